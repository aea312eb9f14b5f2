package com.lanlevel.banting.ui.buddies;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Scaling;
import com.lanlevel.banting.setting.ProfilePictureManager;
import com.lanlevel.ui.VerticalList;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

/**
 * Abstract invitation row laid out from "data/invitation.xml". The constructor does not lay it
 * out; a subclass calls initialize(skin) once its own fields are set.
 */
public abstract class InvitationListItem extends WidgetGroup implements VerticalList.Selectable,
		LocalizationHelper,
		ProfilePictureManager.ProfilePictureListener {
	private Drawable background;
	private Drawable selectedBackground;

	private Image profilePicture;

	private Texture profileTexture;
	private Image unread;

	protected int buddyIndex;
	protected final I18NBundle bundle;

	private boolean select;
	private ImageTextButton reject;
	private ImageTextButton accept;
	protected boolean read;

	public InvitationListItem(Skin skin,
			String backgroundName,
			String selectedBackgroundName,
			I18NBundle bundle,
			int index) {
		this.bundle = bundle;
		this.buddyIndex = index;
		if (backgroundName != null) {
			background = skin.getDrawable(backgroundName);
		}
		if (selectedBackgroundName != null) {
			selectedBackground = skin.getDrawable(selectedBackgroundName);
		}
	}

	protected void initialize(Skin skin) {
		setSize(getPrefWidth(), getPrefHeight());

		LayoutHelper.layoutFromXml("data/invitation.xml",
				skin,
				this,
				this,
				true,
				0.95f);

		unread = (Image) findActor("Imageunread");

		Image separator = (Image) findActor("Imageseparator");

		profilePicture = (Image) findActor("Imageprofile-picture");

		Label id = (Label) findActor("Labelid-invitation");
		id.setPosition(separator.getX(),
				0);
		// The width depends on where the XML layout put the separator and the picture, so this
		// must follow layoutFromXml.
		id.setSize(this.profilePicture.getX() - separator.getX(),
				getPrefHeight());
		id.setAlignment(Align.left | Align.center, Align.left);
		id.setFontScale(1.3f / 1.235f);

		// rebuild the button so the icon sits above its label
		accept = (ImageTextButton) findActor("ImageTextButtonaccept");
		accept.getLabel().setFontScale(1f);
		// The existing image and label are removed, then re-added as two rows in 124-wide cells:
		// the icon in a 72-high cell padded 10 from the top, and the label beneath it.
		accept.clearChildren();
		accept.defaults().width(124f).space(0f).pad(0f);
		accept.getImage().setScaling(Scaling.none);
		accept.add(accept.getImage()).height(72f).center().padTop(10f);
		accept.row();
		accept.add(accept.getLabel());
		// Makes the rebuilt button receive touches, so listeners added through addAcceptListener
		// fire.
		accept.setTouchable(Touchable.enabled);

		Label invitation = (Label) findActor("Labelinvitation");
		invitation.setEllipsis(true);
		invitation.setFontScale(1.3f / 1.235f);
		invitation.setY(getPrefHeight() / 2 - 15);
		// The text ends 5 units left of the accept button, so accept is set up first.
		invitation.setWidth(accept.getX() - 5f - invitation.getX());
		invitation.setAlignment(Align.left | Align.center, Align.left);

		Label name = (Label) findActor("Labelname-invitation");
		name.setEllipsis(true);
		name.setFontScale(1.4736842f);
		name.setY(getPrefHeight() / 2 - 5);
		// The name ends 5 units left of the invitation text, so it is sized after that label.
		name.setWidth(invitation.getX() - 5f - name.getX());
		name.setAlignment(Align.left | Align.center, Align.left);

		// Rebuilt the same way as accept.
		reject = (ImageTextButton) findActor("ImageTextButtonreject");
		reject.getLabel().setFontScale(1f);
		reject.clearChildren();
		reject.defaults().width(124f).space(0f).pad(0f);
		reject.getImage().setScaling(Scaling.none);
		reject.add(reject.getImage()).height(72f).center().padTop(10f);
		reject.row();
		reject.add(reject.getLabel());
		reject.setTouchable(Touchable.enabled);

		setTransform(false);
	}

	public void addAcceptListener(ChangeListener listener) {
		accept.addListener(listener);
	}

	public void addRejectListener(ChangeListener listener) {
		reject.addListener(listener);
	}


	@Override
	public void onCircularProfilePictureDownloaded(String uniqueId,
			FileHandle fileHandle) {
	}

	@Override
	public void onProfilePictureDownloaded(String uniqueId,
			FileHandle fileHandle) {
		// Only a row with a non-empty id reacts, and only to its own id.
		if ((getUniqueId() != null)
				&& !getUniqueId().isEmpty()
				&& uniqueId.contentEquals(getUniqueId())) {
			Texture texture = new Texture(fileHandle);
			profilePicture.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
			if (profileTexture != null) {
				profileTexture.dispose();
			}
			profileTexture = texture;
		}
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
		drawBackground(batch,
				parentAlpha);
		super.draw(batch,
				parentAlpha);
	}

	@Override
	public void setSelected(boolean selected) {
		this.select = selected;
		// Selecting marks the row read and hides the unread marker. Deselecting does not bring it
		// back.
		if (selected) {
			read();
		}
	}

	@Override
	public boolean isSelected() {
		return select;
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

	public void read() {
		unread.setVisible(false);
	}

	/**
	 * Shows the unread marker again; only this method does so.
	 */
	public void unread() {
		unread.setVisible(true);
	}
}
