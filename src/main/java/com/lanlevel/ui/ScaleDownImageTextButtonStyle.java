/*
 * Builds an ImageTextButton style whose pressed background and pressed image are shrunk copies of
 * other drawables. Constructors that take drawables or an existing style copy them through the
 * superclass and then call initialize. initialize derives down from down or else up, and imageDown
 * from imageDown or else imageUp. Only SpriteDrawable and TextureRegionDrawable sources are
 * converted, each into a new SpriteDrawable; other types keep the field as it was.
 * ScaleDownImageTextButton's setStyle wraps plain styles with the ImageTextButtonStyle
 * constructor.
 */
package com.lanlevel.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ScaleDownImageTextButtonStyle extends ImageTextButton.ImageTextButtonStyle
{
	/**
	 * Absolute scale set on each pressed sprite; it is not multiplied, so calling initialize again
	 * keeps the copies at this factor instead of shrinking them further.
	 */
	private float scaleDown;
	
	public ScaleDownImageTextButtonStyle()
	{
		super();
		scaleDown = 0.95f;
	}
	
	public ScaleDownImageTextButtonStyle(float scaleDown)
	{
		super();
		this.scaleDown = scaleDown;
	}
	
	public ScaleDownImageTextButtonStyle(Drawable up, Drawable down, Drawable checked, BitmapFont font, float scaleDown)
	{
		super(up, down, checked, font);
		this.scaleDown = scaleDown;
		initialize();
	}
	
	public ScaleDownImageTextButtonStyle(TextButton.TextButtonStyle style, float scaleDown) 
	{
		super(style);
		this.scaleDown = scaleDown;
		initialize();
	}
	
	public ScaleDownImageTextButtonStyle(ImageTextButton.ImageTextButtonStyle style, float scaleDown) 
	{
		super(style);
		this.scaleDown = scaleDown;
		initialize();
	}
	
	public void initialize()
	{
		Sprite s = null;
		if(down == null)
		{
			if(up == null)
			{
			}
			else
			{
				// Each branch copies into a new Sprite, so the source drawable and any other style
				// sharing it are left unscaled.
				if(up instanceof SpriteDrawable)
					s = new Sprite(((SpriteDrawable)up).getSprite());
				else if(up instanceof TextureRegionDrawable)
					s = new Sprite(((TextureRegionDrawable)up).getRegion());
			}
		}
		else
		{
			if(down instanceof SpriteDrawable)
				s = new Sprite(((SpriteDrawable)down).getSprite());
			else if(down instanceof TextureRegionDrawable)
				s = new Sprite(((TextureRegionDrawable)down).getRegion());
		}
		if(s != null)
		{
			s.setOriginCenter();
			s.setRotation(0f);
			s.setScale(scaleDown);
			down = new SpriteDrawable(s);
		}
		Sprite si = null;
		if(imageDown == null)
		{
			if(imageUp == null)
			{
			}
			else
			{
				if(imageUp instanceof SpriteDrawable)
					si = new Sprite(((SpriteDrawable)imageUp).getSprite());
				else if(imageUp instanceof TextureRegionDrawable)
					si = new Sprite(((TextureRegionDrawable)imageUp).getRegion());
			}
		}
		else
		{
			if(imageDown instanceof SpriteDrawable)
				si = new Sprite(((SpriteDrawable)imageDown).getSprite());
			else if(imageDown instanceof TextureRegionDrawable)
				si = new Sprite(((TextureRegionDrawable)imageDown).getRegion());
		}
		if(si != null)
		{
			si.setOriginCenter();
			si.setRotation(0f);
			si.setScale(scaleDown);
			imageDown = new SpriteDrawable(si);
		}
	}
}
