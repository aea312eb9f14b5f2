/*
 * A TextButton that draws itself shrunk around its centre while pressed and enabled, and wraps
 * every non-scaling style it gets in a ScaleDownTextButtonStyle with the same factor.
 */
package com.lanlevel.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

public class ScaleDownTextButton extends TextButton
{	
	private float scaleDown;
	
	public ScaleDownTextButton(String text, Skin skin, float scaleDown)
	{
		super(text, skin);
		this.scaleDown = scaleDown;
		// setStyle is repeated after scaleDown is assigned, so any wrapping done before the field
		// was set is replaced by one using this factor.
		setTransform(true);
		setStyle(skin.get(TextButtonStyle.class));
	}
	
	public ScaleDownTextButton(String text, Skin skin, String styleName, float scaleDown)
	{
		super(text, skin, styleName);
		this.scaleDown = scaleDown;
		setTransform(true);
		setStyle(skin.get(styleName, TextButtonStyle.class));
	}
	
	public ScaleDownTextButton(String text, TextButtonStyle style, float scaleDown)
	{
		super(text, style);
		this.scaleDown = scaleDown;
		setTransform(true);
		setStyle(style);
	}
	
	@Override
	public void setStyle(ButtonStyle style)
	{
		if(style == null)
			throw new NullPointerException("style cannot be null");
		if(!(style instanceof TextButtonStyle))
			throw new IllegalArgumentException("style must be a TextButtonStyle.");
		
		if(style instanceof ScaleDownTextButtonStyle)
		{
			super.setStyle(style);
		}
		else
		{
			super.setStyle(new ScaleDownTextButtonStyle((TextButtonStyle)style, scaleDown));
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		boolean pressed = isPressed();
		boolean disabled = isDisabled();
		
		// Chosen anew each frame: with scaleDown 0.9 a pressed 100×40 button draws as 90×36 about
		// its centre, and releasing or disabling it restores scale 1.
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
