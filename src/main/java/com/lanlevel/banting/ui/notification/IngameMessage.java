/*
 * Shows a player or admin message as a panel that slides in from above, stays for a set time and
 * slides back out. The constructor builds the widgets from an XML layout and finds them by name.
 * setMessageData sets which widgets are visible for the message type and fills their text through
 * getLocalizedString. show() and hide() share the show flag, spotY and the ignoreTouchDown
 * listener. The reply and dismiss buttons react only through listeners added from outside.
 */
package com.lanlevel.banting.ui.notification;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.data.MessageData;
import com.lanlevel.banting.setting.ProfilePictureManager;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

public class IngameMessage extends WidgetGroup implements LocalizationHelper, ProfilePictureManager.ProfilePictureListener {
	private final I18NBundle	bundle;

	private Image	picture;
	private Texture	pictureTexture;
	private Label	name, level, message, sender;
	private ImageTextButton	reply, dismiss;
	private boolean	show;
	/** Where the notification rests while shown; a show or hide slides away from it and back. */
	private float	spotY;
	private MessageData messageData;

	// Swallows touches while the notification slides away
	protected InputListener ignoreTouchDown = new InputListener() {
		public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
			event.cancel();
			return false;
		}
	};

	public IngameMessage(Skin skin, I18NBundle bundle) {
		this.bundle = bundle;
		initialize(skin);
	}

	private void initialize(Skin skin) {
		setSize(getPrefWidth(), getPrefHeight());

		LayoutHelper.layoutFromXml("data/ingame-message.xml", skin, this, this, true, 0.95f);

		picture = (Image)findActor("Imagenotification-picture");
		
		name = (Label)findActor("Labelnotification-name");
		name.setFontScale(1f);

		level = (Label)findActor("Labelnotification-level");
		level.setFontScale(15f/14f);
		
		message = (Label)findActor("Labelnotification-message");
		// Long messages are cut with an ellipsis at the label width instead of overflowing.
		message.setEllipsis(true);
		message.setFontScale(15f/19f);

		// The subject label is only scaled here and not kept in a field.
		Label subject = (Label)findActor("Labelnotification-subject");
		subject.setFontScale(10f/19f);

		sender = (Label)findActor("Labelnotification-sender");
		sender.setFontScale(14f/15f);

		reply = (ImageTextButton)findActor("ImageTextButtonnotification-reply");
		reply.getLabel().setFontScale(1f);

		// Neither button hides the panel by itself; only listeners added through addReplyListener
		// and addDismissListener react to it.
		dismiss = (ImageTextButton)findActor("ImageTextButtonnotification-dismiss");
		dismiss.getLabel().setFontScale(1f);

		setTouchable(Touchable.enabled);
		addCaptureListener(new InputListener() {
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				toFront();
				return false;
			}
		});
	}

	public void addReplyListener(ChangeListener l) {
		reply.addListener(l);
	}

	public void addDismissListener(ChangeListener l) {
		dismiss.addListener(l);
	}
	
	@Override
	public float getPrefHeight() {
		return 258;
	}

	@Override
	public float getPrefWidth() {
		return 762;
	}

	@Override
	public String getLocalizedString(String name) {
		String result = "";

		if ((messageData != null) && (messageData.getMessageType() == MessageData.MessageType.Admin)) {
			if (name.contentEquals("notification-message")) {
				result = messageData.getMessage();
			}
		} else if (name.contentEquals("notification-sender")
				|| name.contentEquals("notification-name")) {
			result =  (messageData != null) ? messageData.getSenderName() : "";
		} else if (name.contentEquals("notification-message")) {
			result =  (messageData != null) ? messageData.getMessage() : "";
		} else if (name.contentEquals("notification-level")) {
			result = (messageData != null) ? 
					(bundle != null) ? bundle.format(name, messageData.getSenderLevel()) : ("Lv." + messageData.getSenderLevel()) 
					:
					(bundle != null) ? bundle.format(name, 1) : "Lv.1";
		} else if (bundle != null) {
			result = bundle.get(name + "-message");
		}
		
		return result;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Stage stage = getStage();
		// Takes keyboard focus only when no other actor holds it, then validates so changed text
		// is laid out before drawing.
		if (stage.getKeyboardFocus() == null) stage.setKeyboardFocus(this);

		validate();
		super.draw(batch, parentAlpha);
	}

	@Override
	public void layout() {
		Array<Actor> children = getChildren();
		for (int i = 0, n = children.size; i < n; i++) {
			Actor child = children.get(i);

			if (child instanceof Layout) {
				Layout layout = (Layout)child;
				layout.validate();
			}
		}
	}

	/**
	 * Jumps 300 up, appears, drops back over 1 second with an elastic bounce, rests for duration
	 * seconds, then posts a hide that runs only if still shown.
	 */
	public IngameMessage show(Stage stage, float duration) {
		// Cancels a hide in progress and drops its touch blocker before showing again. Off the
		// stage it rests at its spot; on it, a slide cut short goes back there.
		if (getStage() == null) {
			spotY = getY();
		} else {
			setY(spotY);
		}
		clearActions();
		removeCaptureListener(ignoreTouchDown);

		pack();
		stage.addActor(this);
		this.addAction(Actions.sequence(
				Actions.moveBy(0, 300), 
				Actions.show(),
				Actions.moveBy(0, -300, 1f, Interpolation.elasticOut), 
				Actions.delay(duration),
				Actions.run(new Runnable() {	
					@Override
					public void run() {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								if (show) {
									hide();
								}
							}
						});
					}
				})));
		show = true;

		return this;
	}

	public void hide() {
		// Blocks touches during the 0.5 second slide up, then moves back down while hidden so the
		// next show reads the rest Y, drops the blocker and leaves the stage.
		addCaptureListener(ignoreTouchDown);
		this.addAction(Actions.sequence(
				Actions.moveBy(0, 300, 0.5f, Interpolation.linear), 
				Actions.hide(),
				Actions.moveBy(0, -300), 
				Actions.removeListener(ignoreTouchDown, true), 
				Actions.removeActor()));

		show = false;
	}

	public boolean isShown() {
		return show;
	}

	public MessageData getMessageData() {
		return messageData;
	}

	public void setMessageData(MessageData messageData) {
		// Visibility changes only for a non-null message; null keeps the previous visibility,
		// while the texts below become empty and level shows level 1.
		this.messageData = messageData;
		
		if (messageData != null) {
			switch (messageData.getMessageType()) {
			case Admin:
				name.setVisible(false);
				level.setVisible(false);
				reply.setVisible(false);
				break;
			case Buddy:
			case Private:
				name.setVisible(true);
				level.setVisible(true);
				reply.setVisible(true);
				break;
			default:
				break;
			}
		}

		// Texts are set after messageData is stored because getLocalizedString reads it.
		name.setText(getLocalizedString("notification-name"));
		level.setText(getLocalizedString("notification-level"));
		sender.setText(getLocalizedString("notification-sender"));
		message.setText(getLocalizedString("notification-message"));
	}

	
	@Override
	public void onCircularProfilePictureDownloaded(String id, FileHandle image) {
		// Accepts a picture only when the id matches the current sender's id; the new texture is
		// set before the old one is disposed.
		if ((getUniqueId() != null) && !getUniqueId().isEmpty()) {
			if (id.contentEquals(getUniqueId())) {
				Texture texture = new Texture(image);
				picture.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
				if (pictureTexture != null) {
					pictureTexture.dispose();
				}
				pictureTexture = texture;
			}
		}
	}

	@Override
	public void onProfilePictureDownloaded(String id, FileHandle image) {
	}

	@Override
	public String getUniqueId() {
		return (messageData != null) ? messageData.getSenderUniqueId() : null;
	}

	@Override
	public String getProfilePicture() {
		return (messageData != null) ? messageData.getSenderProfilePicture() : null;
	}
}
