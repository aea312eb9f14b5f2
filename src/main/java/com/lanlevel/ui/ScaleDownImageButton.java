/*
 * An ImageButton that shrinks by scaleDown around its center while it is pressed and enabled. Its
 * setStyle override takes only ImageButtonStyle and wraps others in a ScaleDownImageButtonStyle
 * with this factor. The drawable constructors build that style directly, passing null for the
 * three leading drawables and the image drawables after them. Every constructor sets the style
 * again once scaleDown is assigned, because the superclass constructor had already called the
 * override while the field was 0.
 */
package com.lanlevel.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class ScaleDownImageButton extends ImageButton {
	
	private float scaleDown;
	
	public ScaleDownImageButton(Drawable imageUp, Drawable imageDown, Drawable imageChecked, float scaleDown) {
		super(imageUp, imageDown, imageChecked);
		setTransform(true);
		this.scaleDown = scaleDown;
		setStyle(new ScaleDownImageButtonStyle(null, null, null, imageUp, imageDown, imageChecked, scaleDown));
	}
	
	public ScaleDownImageButton(Drawable imageUp, Drawable imageDown, float scaleDown) {
		super(imageUp, imageDown);
		setTransform(true);
		this.scaleDown = scaleDown;
		setStyle(new ScaleDownImageButtonStyle(null, null, null, imageUp, imageDown, null, scaleDown));
	}
	
	public ScaleDownImageButton(Drawable imageUp, float scaleDown) {
		super(imageUp);
		setTransform(true);
		this.scaleDown = scaleDown;
		setStyle(new ScaleDownImageButtonStyle(null, null, null, imageUp, null, null, scaleDown));
	}
	
	public ScaleDownImageButton(ImageButtonStyle style, float scaleDown) {
		super(style);
		setTransform(true);
		this.scaleDown = scaleDown;
		setStyle(new ScaleDownImageButtonStyle(style, scaleDown));
	}
	
	public ScaleDownImageButton(Skin skin, String styleName, float scaleDown) {
		super(skin, styleName);
		setTransform(true);
		this.scaleDown = scaleDown;
		setStyle(skin.get(styleName, ImageButtonStyle.class));
	}
	
	public ScaleDownImageButton(Skin skin, float scaleDown) {
		super(skin);
		setTransform(true);
		this.scaleDown = scaleDown;
		setStyle(skin.get(ImageButtonStyle.class));
	}
	
	@Override
	public void setStyle(ButtonStyle style) {
		// null also fails this instanceof check, so it throws here; an existing
		// ScaleDownImageButtonStyle passes through with its own factor.
		if (!(style instanceof ImageButtonStyle))
			throw new IllegalArgumentException("style must be an ImageButtonStyle.");
		if (style instanceof ScaleDownImageButtonStyle) {
			super.setStyle(style);
		} else {
			super.setStyle(new ScaleDownImageButtonStyle((ImageButtonStyle)style, scaleDown));
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha){
		boolean pressed = isPressed(), disabled = isDisabled();
		// The scale only shows because each constructor turned transform on; the origin is
		// re-centered on each pressed frame so a resize does not shift the shrink.
		if (!disabled && pressed) {
			setScale(scaleDown);
			setOrigin(Align.center);
		} else {
			setScale(1);
		}
		super.draw(batch, parentAlpha);
	}
}
