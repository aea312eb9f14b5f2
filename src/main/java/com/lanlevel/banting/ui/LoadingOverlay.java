/*
 * A full-size overlay with a title, a subtitle and a looping card animation, placed around its
 * vertical center. layout positions all three whenever the overlay is laid out, and showTitle and
 * hideTitle only toggle the title's visibility.
 */
package com.lanlevel.banting.ui;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.lanlevel.ui.AnimatedImage;

public class LoadingOverlay extends WidgetGroup {

	private Label titleLabel;
	private Label subTitleLabel;
	private AnimatedImage cardAnimatedImage;

	public LoadingOverlay(Skin skin, String title, String subTitle, float frameDuration) {
		
		titleLabel = new Label(title, skin, "title");
		titleLabel.setName("Labeltitle");
		titleLabel.setAlignment(Align.center);
		
		GlyphLayout bounds = titleLabel.getGlyphLayout();
		
		// Width is the measured text width plus 100, which gives 50 units of room on each side of
		// the centered text.
		titleLabel.setWidth(bounds.width + 100);
		
		addActor(titleLabel);
		
		subTitleLabel = new Label(subTitle, skin, "title");
		subTitleLabel.setName("Labelsubtitle");
		subTitleLabel.setAlignment(Align.center);
		
		GlyphLayout subTitleBounds = subTitleLabel.getGlyphLayout();
		
		subTitleLabel.setWidth(subTitleBounds.width + 100);
		
		addActor(subTitleLabel);
		
		// The animation frames are every atlas region named "card".
		Array<TextureAtlas.AtlasRegion> regions = skin.getAtlas().findRegions("card");
		cardAnimatedImage = new AnimatedImage(frameDuration, regions, Animation.PlayMode.LOOP);
		cardAnimatedImage.setSize(300, 200);
		// The animation fills a fixed 300 by 200 box. Scaling.none with center alignment draws
		// each frame at its own size in the middle of that box.
		cardAnimatedImage.setScaling(Scaling.none);
		cardAnimatedImage.setAlign(Align.center);
		cardAnimatedImage.restartAnimation();
		addActor(cardAnimatedImage);
		
	}

	public void showTitle() {
		titleLabel.setVisible(true);
	}
	
	public void hideTitle() {
		titleLabel.setVisible(false);
	}
	
	@Override
	public void layout() {
		super.layout();
		
		// The offsets are measured from the vertical center. With height 1080 the center is 540,
		// so the title sits at 748, the animation at 534 and the subtitle at 428.
		titleLabel.setPosition((getWidth() - titleLabel.getWidth())/2, getHeight()/2 + 208);
		
		subTitleLabel.setPosition((getWidth() - subTitleLabel.getWidth())/2, getHeight()/2 - 112);
		
		cardAnimatedImage.setPosition((getWidth() - cardAnimatedImage.getWidth())/2, getHeight()/2 - 6);
	}
}
