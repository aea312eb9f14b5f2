/*
 * Builds an ImageButton style whose pressed background and pressed image are shrunk copies of
 * other drawables. The constructors that take drawables or another style copy those fields through
 * the superclass and then call initialize. initialize makes down from down, or from up when down
 * is null, and makes imageDown from imageDown or imageUp the same way. Only SpriteDrawable and
 * TextureRegionDrawable sources are converted; other drawable types leave the field unchanged. The
 * two constructors without drawables skip initialize, so fields filled in later need an explicit
 * call.
 */
package com.lanlevel.ui;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ScaleDownImageButtonStyle extends ImageButton.ImageButtonStyle
{
	/**
	 * Scale applied to the pressed sprites; 0.95 draws a 200×80 up sprite as 190×76 when pressed.
	 */
	private float scaleDown;
	
	public ScaleDownImageButtonStyle()
	{
		super();
		scaleDown = 0.95f;
	}
	
	public ScaleDownImageButtonStyle(float scaleDown)
	{
		super();
		this.scaleDown = scaleDown;
	}
	
	public ScaleDownImageButtonStyle (Drawable up, Drawable down, Drawable checked, Drawable imageUp,
		Drawable imageDown, Drawable imageChecked, float scaleDown) 
	{
		super(up, down, checked, imageUp, imageDown, imageChecked);
		this.scaleDown = scaleDown;
		initialize();
	}

	public ScaleDownImageButtonStyle(Button.ButtonStyle buttonStyle, float scaleDown)
	{
		super(buttonStyle);
		this.scaleDown = scaleDown;
		initialize();
	}

	public ScaleDownImageButtonStyle(ImageButton.ImageButtonStyle style, float scaleDown)
	{
		super(style);
		this.scaleDown = scaleDown;
		initialize();
	}

	public void initialize()
	{
		// Stays null when neither down nor up can be converted, and then down keeps its current
		// value.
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
			// Centring the origin makes the scale shrink toward the middle instead of the
			// bottom-left corner, and zero rotation keeps a copied rotated sprite upright.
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
