/*
 * An ImageTextButton that draws itself shrunk around its centre while pressed and enabled, and
 * that wraps every non-scaling style it is given in a ScaleDownImageTextButtonStyle carrying the
 * same factor.
 */
package com.lanlevel.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

public class ScaleDownImageTextButton extends ImageTextButton
{
	private float scaleDown;
	
	public ScaleDownImageTextButton(String text, Skin skin, float scaleDown)
	{
		super(text, skin);
		this.scaleDown = scaleDown;
		// Transform must be on for the setScale calls in draw to change how the button and its
		// children are drawn; setStyle runs again after scaleDown is set so the wrapped style gets
		// this factor rather than the field's default of 0.
		setTransform(true);
		setStyle(skin.get(ImageTextButtonStyle.class));
	}
	
	public ScaleDownImageTextButton(String text, Skin skin, String styleName, float scaleDown)
	{
		super(text, skin, styleName);
		this.scaleDown = scaleDown;
		setTransform(true);
		setStyle(skin.get(styleName, ImageTextButtonStyle.class));
	}
	
	public ScaleDownImageTextButton(String text, ImageTextButtonStyle style, float scaleDown)
	{
		super(text, style);
		this.scaleDown = scaleDown;
		setTransform(true);
		setStyle(style);
	}
	
	@Override
	public void setStyle(ButtonStyle style)
	{
		// A null style also fails this check and raises IllegalArgumentException.
		if(!(style instanceof ImageTextButtonStyle))
			throw new IllegalArgumentException("style must be a ImageTextButtonStyle.");
		
		if(style instanceof ScaleDownImageTextButtonStyle)
		{
			super.setStyle(style);
		}
		else
		{
			super.setStyle(new ScaleDownImageTextButtonStyle((ImageTextButtonStyle)style, scaleDown));
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		boolean pressed = isPressed();
		boolean disabled = isDisabled();
		
		if(!disabled && pressed)
		{
			setScale(scaleDown);
			setOrigin(Align.center);
		}
		else
		{
			setScale(1f);
		}
		super.draw(batch, parentAlpha);
	}
}
