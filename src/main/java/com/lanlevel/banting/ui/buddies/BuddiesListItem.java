/*
 * A fixed-size buddy-list row widget that draws a normal or selected background behind child
 * actors built from an XML layout, and replaces its profile image when a matching picture download
 * arrives. A subclass constructs it and then calls initialize, which looks up the named child
 * actors, adjusts their placement and font scale, and finishes with the subclass's updateState.
 * setSelected only stores a flag, and draw reads that flag to pick the background. The item keeps
 * the texture it is showing and disposes of the previous one whenever a new picture replaces it.
 */
package com.lanlevel.banting.ui.buddies;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.setting.ProfilePictureManager;
import com.lanlevel.ui.VerticalList;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

public abstract class BuddiesListItem extends WidgetGroup implements VerticalList.Selectable,
		LocalizationHelper,
		ProfilePictureManager.ProfilePictureListener {
	/**
	 * Either background stays null when its skin name was null, and drawBackground then draws
	 * nothing for that state.
	 */
	private Drawable background;
	private Drawable selectedBackground;

	protected Label index;

	protected Label online;
	protected Label offline;
	protected Label level;
	protected Label name;
	protected Label rank;

	protected Image profilePicture;
	protected Image separator;
	protected Image red;
	protected Image green;

	protected Label lv;

	protected int buddyIndex;
	protected final I18NBundle bundle;

	protected final I18NBundle rankBundle;

	private boolean select;

	/**
	 * The texture currently shown in profilePicture, created and owned by this item.
	 */
	private Texture profileTexture;

	public abstract void setOnline(boolean isOnline);

	public abstract void updateState();

	public BuddiesListItem(Skin skin,
			String backgroundName,
			String selectedBackgroundName,
			I18NBundle bundle,
			I18NBundle rankBundle,
			int index) {
		this.bundle = bundle;
		this.rankBundle = rankBundle;
		this.buddyIndex = index;
		if (backgroundName != null) {
			background = skin.getDrawable(backgroundName);
		}
		if (selectedBackgroundName != null) {
			selectedBackground = skin.getDrawable(selectedBackgroundName);
		}
	}

	/**
	 * Subclasses call this after setting their own fields, since it ends by calling the abstract
	 * updateState and so needs their state to be ready.
	 */
	protected void initialize(Skin skin) {
		setSize(getPrefWidth(), getPrefHeight());

		LayoutHelper.layoutFromXml("data/buddies.xml",
				skin,
				this,
				this,
				true,
				0.95f);

		separator = (Image) findActor("Imageseparator");

		profilePicture = (Image) findActor("Imageprofile-picture");

		// the index label fills the space between the separator and the profile picture
		index = (Label) findActor("Labelindex");
		index.setPosition(separator.getX(),
				0);
		index.setSize(this.profilePicture.getX() - this.separator.getX(),
				getPrefHeight());
		index.setAlignment(Align.left | Align.center, Align.left);
		index.setFontScale(1.3f / 1.235f);

		red = (Image) findActor("Imagered");
		green = (Image) findActor("Imagegreen");

		lv = (Label) findActor("Labellv");
		lv.setFontScale(1.3157895f);
		// With the fixed height of 144 this gives y = 72 - 15 = 57, the same baseline used for
		// level and rank.
		lv.setY(getPrefHeight() / 2 - 15);

		name = (Label) findActor("Labelname");
		name.setEllipsis(true);
		name.setFontScale(1.4736842f);
		name.setY(getPrefHeight() / 2 - 5);
		// The name stops 5 units short of the lv label, so with ellipsis on, a long name is cut
		// instead of overlapping it.
		name.setWidth(lv.getX() - 5f - name.getX());
		name.setAlignment(Align.left | Align.center, Align.left);

		offline = (Label) findActor("Labeloffline");
		offline.setFontScale(0.6315789473684210526315789473684f);
		offline.setAlignment(Align.left | Align.center, Align.left);
		offline.setY(0);
		// Offline and online share the band from the bottom up to the name's y (72 - 5 = 67) and
		// are centred vertically within it.
		offline.setHeight(name.getY());

		online = (Label) findActor("Labelonline");
		online.setFontScale(0.6315789473684210526315789473684f);
		online.setAlignment(Align.left | Align.center, Align.left);
		online.setY(0);
		online.setHeight(name.getY());

		level = (Label) findActor("Labellevel");
		level.setY(getPrefHeight() / 2 - 15);
		level.setFontScale(1.6666666666666666666666666666667f);

		rank = (Label) findActor("Labelrank");
		rank.setFontScale(2f);
		rank.setY(getPrefHeight() / 2 - 15);

		// With transform off, the group draws its children offset by its position without pushing
		// a transform matrix onto the batch.
		setTransform(false);
		updateState();
	}

	@Override
	public float getPrefHeight() {
		return 144f;
	}

	@Override
	public float getPrefWidth() {
		return 1570.0f;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The background is drawn first so the child actors render on top of it.
		drawBackground(batch,
				parentAlpha);
		super.draw(batch,
				parentAlpha);
	}

	protected void drawBackground(Batch batch,
			float parentAlpha) {
		Drawable drawable = null;
		if (select) {
			drawable = selectedBackground;
		} else {
			drawable = background;
		}
		if (drawable != null) {
			Color color = getColor();
			// Tinting with the actor colour times parentAlpha makes the background fade together
			// with its parents.
			batch.setColor(color.r,
					color.g,
					color.b,
					color.a * parentAlpha);
			drawable.draw(batch,
					getX(),
					getY(),
					getWidth(),
					getHeight());
		}
	}

	@Override
	public void onProfilePictureDownloaded(String uniqueId,
			FileHandle fileHandle) {
		// Downloads for other ids are ignored, as are all downloads when this item has no id.
		if ((getUniqueId() != null)
				&& !getUniqueId().isEmpty()
				&& uniqueId.contentEquals(getUniqueId())) {
			Texture texture = new Texture(fileHandle);
			profilePicture.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
			// The old texture is disposed only after the new drawable is installed, so the image
			// never refers to a disposed texture.
			if (profileTexture != null) {
				profileTexture.dispose();
			}
			profileTexture = texture;
		}
	}

	@Override
	public void onCircularProfilePictureDownloaded(String uniqueId,
			FileHandle fileHandle) {
	}

	@Override
	public void setSelected(boolean selected) {
		this.select = selected;
	}

	@Override
	public boolean isSelected() {
		return select;
	}
}
