/*
 * Builds a TextButton style whose pressed background can be replaced by a shrunk copy of another
 * drawable. No constructor here calls initialize, so down stays as passed until a caller invokes
 * it. initialize then derives down from down, or from up when down is null, and converts only
 * SpriteDrawable and TextureRegionDrawable sources.
 */
package com.lanlevel.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ScaleDownTextButtonStyle extends TextButton.TextButtonStyle
{
	private float scaleDown;
	
	public ScaleDownTextButtonStyle()
	{
		super();
		scaleDown = 0.95f;
	}
	
	public ScaleDownTextButtonStyle(float scaleDown)
	{
		super();
		this.scaleDown = scaleDown;
	}
	
	public ScaleDownTextButtonStyle(Drawable up, Drawable down, Drawable checked, BitmapFont font, float scaleDown)
	{
		super(up, down, checked, font);
		this.scaleDown = scaleDown;
	}
	
	public ScaleDownTextButtonStyle(TextButton.TextButtonStyle style, float scaleDown) 
	{
		super(style);
		this.scaleDown = scaleDown;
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
			// The copy is scaled around its centre with rotation reset, and stored as a new
			// SpriteDrawable so the source drawable stays unchanged.
			s.setOriginCenter();
			s.setRotation(0f);
			s.setScale(scaleDown);
			down = new SpriteDrawable(s);
		}
	}
}
