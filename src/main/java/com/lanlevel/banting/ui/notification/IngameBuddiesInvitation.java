/*
 * Shows a buddy or VIP table invitation as a panel that slides in from above, stays for a set time
 * and slides back out. The constructor builds the widgets from an XML layout and looks them up by
 * name. setInvitationData then picks which labels and icons are visible and fills their text
 * through getLocalizedString, which chooses strings by invitation type and game mode. show() and
 * hide() run scene2d action sequences that share the show flag, spotY and the ignoreTouchDown
 * listener. The accept and reject buttons start hiding the panel before any listener added later
 * runs.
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
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.data.InvitationData;
import com.lanlevel.banting.data.mode.GameMode;
import com.lanlevel.banting.setting.ProfilePictureManager;
import com.lanlevel.banting.utils.AsianPokerFormatter;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

import sfs2x.client.entities.invitation.Invitation;

public class IngameBuddiesInvitation extends WidgetGroup implements LocalizationHelper, ProfilePictureManager.ProfilePictureListener {
	/**
	 * Width of the subject row that the sender label and the VIP text label split between them,
	 * with a 10-unit gap.
	 */
	private static final int SUBJECT_WIDTH = 530;

	private final I18NBundle	bundle;

	private Image	picture;
	private Texture	pictureTexture;
	private Label	name, level, message, minCoin, buyIn, stake, winnings, table, subject, sender, text;
	private ImageTextButton	accept, reject;
	/**
	 * True from show() until hide() is called; the auto-hide at the end of show()'s sequence
	 * checks it, so a panel already hidden by a button is not hidden twice.
	 */
	private boolean	show;
	/** Where the notification rests while shown; a show or hide slides away from it and back. */
	private float	spotY;
	/**
	 * Content on display; null gives a blank sender and level 1, and it also decides which profile
	 * picture download is accepted.
	 */
	private InvitationData	invitationData;
	/**
	 * Kept only for callers to read back; nothing in this class reads it.
	 */
	private Invitation invitation;

	/**
	 * Icons paired with the labels of the same name; setInvitationData shows each icon only
	 * together with its label.
	 */
	private Image	winningsImage;

	private Image	buyInImage;

	private Image	minCoinImage;

	private Image	stakeImage;

	// Swallows touches while the notification slides away
	protected InputListener ignoreTouchDown = new InputListener() {
		public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
			event.cancel();
			return false;
		}
	};

	/**
	 * The bundle may be null; getLocalizedString then uses fixed text such as "Lv.1" or empty
	 * strings.
	 */
	public IngameBuddiesInvitation(Skin skin, I18NBundle bundle) {
		this.bundle = bundle;
		initialize(skin);
	}

	private void initialize(Skin skin) {
		setSize(getPrefWidth(), getPrefHeight());

		LayoutHelper.layoutFromXml("data/ingame-invitation.xml", skin, this, this, true, 0.95f);

		// Widgets are found by the layout's actor names, the widget type prefixed to the key; a
		// name absent from the layout makes findActor return null, so the next call throws
		// NullPointerException.
		picture = (Image)findActor("Imagenotification-picture");
		
		name = (Label)findActor("Labelnotification-name");
		name.setFontScale(1f);

		level = (Label)findActor("Labelnotification-level");
		level.setFontScale(15f/14f);
		
		message = (Label)findActor("Labelnotification-message");
		message.setFontScale(15f/19f);

		winningsImage = (Image)findActor("Imagenotification-winnings");
		buyInImage = (Image)findActor("Imagenotification-buy-in");

		winnings = (Label)findActor("Labelnotification-winnings");
		winnings.setFontScale(15f/19f);

		buyIn = (Label)findActor("Labelnotification-buy-in");
		buyIn.setFontScale(15f/19f);

		stakeImage = (Image)findActor("Imagenotification-stake");
		minCoinImage = (Image)findActor("Imagenotification-min-coin");

		stake = (Label)findActor("Labelnotification-stake");
		stake.setFontScale(15f/19f);

		minCoin = (Label)findActor("Labelnotification-min-coin");
		minCoin.setFontScale(15f/19f);

		text = (Label)findActor("Labelnotification-text");
		text.setFontScale(10f/19f);
		
		table = (Label)findActor("Labelnotification-table");
		table.setFontScale(19f/15f);

		subject = (Label)findActor("Labelnotification-subject");
		subject.setFontScale(10f/19f);

		sender = (Label)findActor("Labelnotification-sender");
		sender.setFontScale(14f/15f);

		accept = (ImageTextButton)findActor("ImageTextButtonnotification-accept");
		accept.getLabel().setFontScale(1f);
		// Registered before any addAcceptListener call, so the panel starts hiding before outside
		// listeners react; the reject button works the same way.
		accept.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				hide();
			}
		});

		reject = (ImageTextButton)findActor("ImageTextButtonnotification-reject");
		reject.getLabel().setFontScale(1f);
		reject.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				hide();
			}
		});

		setTouchable(Touchable.enabled);
		// Brings the panel in front of its siblings on any touch and returns false, so the touch
		// still reaches the buttons.
		addCaptureListener(new InputListener() {
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				toFront();
				return false;
			}
		});

		// Runs last because setInvitationData writes to every widget looked up above; null gives
		// the empty default state.
		setInvitationData(null);
	}

	public void addAcceptListener(ChangeListener l) {
		accept.addListener(l);
	}

	public void addRejectListener(ChangeListener l) {
		reject.addListener(l);
	}
	
	@Override
	public float getPrefHeight() {
		return 258;
	}

	@Override
	public float getPrefWidth() {
		return 762;
	}

	/**
	 * Maps a layout key to display text. The sender, name, level, winnings, buy-in, stake,
	 * min-coin and table keys are built from invitationData. Any other key is read from the bundle
	 * with a suffix chosen by type: "notification-accept" reads "notification-accept-invitation"
	 * for a BUDDIES_INVITATION and "notification-accept-casual" for a VIP casual one. With no data
	 * the key is read unchanged, and with no bundle those keys give "".
	 */
	@Override
	public String getLocalizedString(String name) {
		String result = "";

		if (name.contentEquals("notification-sender")
				|| name.contentEquals("notification-name")) {
			result =  (invitationData != null) ? invitationData.getSenderName() : "";
		} else if (name.contentEquals("notification-level")) {
			// Level 12 without a bundle gives "Lv.12"; with no data the level shown is 1.
			result = (invitationData != null) ? 
					(bundle != null) ? bundle.format(name, invitationData.getLevel()) : "Lv." + invitationData.getLevel() 
					:
					(bundle != null) ? bundle.format(name, 1) : "Lv.1";
		} else if (name.contentEquals("notification-winnings")) {
			// Winnings and buy-in apply only to VIP casual tables, stake and min-coin only to VIP
			// expert tables; every other case gives "".
			result = ((invitationData != null)
				&& (invitationData.getInvitationType() == InvitationData.InvitationType.VIP_INVITATION)
				&& (invitationData.getMode().getMode() == GameMode.CASUAL)) ? 
						AsianPokerFormatter.abbreviateGold(invitationData.getMode().getWinnings()) : "";
		} else if (name.contentEquals("notification-buy-in")) {
			// The bet is negated before formatting, so a bet of 5000 is passed as -5000.
			result = ((invitationData != null)
					&& (invitationData.getInvitationType() == InvitationData.InvitationType.VIP_INVITATION)
					&& (invitationData.getMode().getMode() == GameMode.CASUAL)) ? 
							AsianPokerFormatter.abbreviateGold(-invitationData.getMode().getBet()) : "";
		} else if (name.contentEquals("notification-stake")) {
			result = ((invitationData != null)
					&& (invitationData.getInvitationType() == InvitationData.InvitationType.VIP_INVITATION)
					&& (invitationData.getMode().getMode() == GameMode.EXPERT)) ? 
							AsianPokerFormatter.abbreviateGold(invitationData.getMode().getCardValue()) : "";
		} else if (name.contentEquals("notification-min-coin")) {
			// Min-coin formats the same bet value as buy-in, but not negated.
			result = ((invitationData != null)
					&& (invitationData.getInvitationType() == InvitationData.InvitationType.VIP_INVITATION)
					&& (invitationData.getMode().getMode() == GameMode.EXPERT)) ? 
							AsianPokerFormatter.abbreviateGold(invitationData.getMode().getBet()) : "";
		} else if (name.contentEquals("notification-table")) {
			// Without a bundle the text is the mode text, the table name and "Table" joined by
			// spaces; non-VIP invitations get "".
			result = (bundle != null) ? 
					(invitationData != null)
					&& (invitationData.getInvitationType() == InvitationData.InvitationType.VIP_INVITATION) ? 
						bundle.format(name, invitationData.getMode().getMode().getText(), invitationData.getMode().getName()) 
						: ""
								:
			(invitationData != null)
					&& (invitationData.getInvitationType() == InvitationData.InvitationType.VIP_INVITATION) ? 
							invitationData.getMode().getMode().getText() + " " + invitationData.getMode().getName() + " Table" 
							: "";
		} else if (bundle != null) {
			if (invitationData != null) {
				switch (invitationData.getInvitationType()) {
				case VIP_INVITATION:
					switch (invitationData.getMode().getMode()) {
					case CASUAL:
						result = bundle.get(name + "-casual");
						break;
					case EXPERT:
						result = bundle.get(name + "-expert");
						break;
					default:
						result = bundle.get(name);
						break;
					}
					break;
				case BUDDIES_INVITATION:
					result = bundle.get(name + "-invitation");
					break;
				case BUDDIES_RESPONSE_ACCEPT:
					result = bundle.get(name + "-accept");
					break;
				case BUDDIES_RESPONSE_REJECT:
					result = bundle.get(name + "-reject");
					break;
				default:
					result = bundle.get(name);
					break;
				}
			} else {
				result = bundle.get(name);
			}
		}
		return result;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Stage stage = getStage();
		// Takes keyboard focus only when no other actor holds it.
		if (stage.getKeyboardFocus() == null) stage.setKeyboardFocus(this);

		// Validates first so text changed since the last frame is laid out before drawing.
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

	public IngameBuddiesInvitation show(Stage stage, float duration) {
		// Cancels a hide still in progress and drops its touch blocker, so a notification can be
		// shown again mid-slide. Off the stage it rests at its spot; on it, a slide cut short
		// goes back there.
		if (getStage() == null) {
			spotY = getY();
		} else {
			setY(spotY);
		}
		clearActions();
		removeCaptureListener(ignoreTouchDown);

		// pack() sets the group to its preferred 762 by 258.
		pack();
		stage.addActor(this);
		// Jumps 300 units up at once, becomes visible, drops back to its rest Y over 1 second with
		// an elastic bounce, waits duration seconds, then asks to hide.
		this.addAction(Actions.sequence(
				Actions.moveBy(0, 300), 
				Actions.show(),
				Actions.moveBy(0, -300, 1f, Interpolation.elasticOut), 
				Actions.delay(duration),
				Actions.run(new Runnable() {	
					@Override
					public void run() {
						// The hide is posted to run on a later frame rather than inside the
						// running action, and only if the panel is still shown.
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

		// Each show re-enables accept in case disableAccept(true) was called earlier.
		disableAccept(false);
		return this;
	}

	public void hide() {
		// Blocks touches, slides 300 units up over 0.5 seconds and hides. It moves back down while
		// invisible so its Y is the rest spot again for the next show, then drops the blocker and
		// leaves the stage.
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

	public InvitationData getInvitationData() {
		return invitationData;
	}

	public void setInvitationData(InvitationData invitationData) {
		this.invitationData = invitationData;

		sender.setText(getLocalizedString("notification-sender"));
		sender.layout();
		// sender.layout() runs first so the glyph width matches the new text; the label is then
		// sized to that width plus 10, which the VIP text placement below relies on.
		sender.setWidth(sender.getGlyphLayout().width + 10f);
		level.setText(getLocalizedString("notification-level"));
		name.setText(getLocalizedString("notification-name"));
		reject.setText(getLocalizedString("notification-reject"));
		accept.setText(getLocalizedString("notification-accept"));
		accept.setVisible(true);

		// Every optional widget is hidden first so the switch below only turns on what the current
		// type needs; a null invitation keeps this default.
		text.setVisible(false);
		table.setVisible(false);
		message.setVisible(false);
		subject.setText(getLocalizedString("notification-subject"));
		subject.setVisible(true);

		buyIn.setVisible(false);
		winnings.setVisible(false);
		buyInImage.setVisible(false);
		winningsImage.setVisible(false);

		stake.setVisible(false);
		minCoin.setVisible(false);
		stakeImage.setVisible(false);
		minCoinImage.setVisible(false);
		
		if (invitationData != null) {
			switch (invitationData.getInvitationType()) {
			case BUDDIES_INVITATION:
				message.setText(getLocalizedString("notification-message"));
				message.setVisible(true);
				break;
			case BUDDIES_RESPONSE_ACCEPT:
				// Response types show no accept button; reject stays visible.
				accept.setVisible(false);
				break;
			case BUDDIES_RESPONSE_REJECT:
				accept.setVisible(false);
				break;
			case VIP_INVITATION:
				// Text starts right after the sender label and fills the rest of the subject area
				text.setX(sender.getX(Align.right) + 10f);
				// A sender label 130 wide leaves 530 − 130 − 10 = 390 for the text.
				text.setWidth(SUBJECT_WIDTH - sender.getWidth() - 10f);
				text.setVisible(true);
				
				subject.setVisible(false);
				table.setText(getLocalizedString("notification-table"));
				table.setVisible(true);
				
				switch (invitationData.getMode().getMode()) {
				case CASUAL:
					buyIn.setText(getLocalizedString("notification-buy-in"));
					buyIn.setVisible(true);

					winnings.setText(getLocalizedString("notification-winnings"));
					winnings.setVisible(true);

					buyInImage.setVisible(true);
					winningsImage.setVisible(true);
					break;
				case EXPERT:
					stake.setText(getLocalizedString("notification-stake"));
					stake.setVisible(true);

					minCoin.setText(getLocalizedString("notification-min-coin"));
					minCoin.setVisible(true);
					
					stakeImage.setVisible(true);
					minCoinImage.setVisible(true);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	public Invitation getInvitation() {
		return invitation;
	}

	public void setInvitation(Invitation invitation) {
		this.invitation = invitation;
	}

	@Override
	public void onCircularProfilePictureDownloaded(String id, FileHandle image) {
		// Accepts a picture only for the current invitation's sender id; a null or empty id
		// ignores every download.
		if ((getUniqueId() != null) && !getUniqueId().isEmpty()) {
			if (id.contentEquals(getUniqueId())) {
				Texture texture = new Texture(image);
				// The new texture is set before the old one is disposed, so the image never draws
				// a disposed texture; pictureTexture holds the one in use.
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
		return (invitationData != null) ? invitationData.getUniqueId() : null;
	}

	@Override
	public String getProfilePicture() {
		return (invitationData != null) ? invitationData.getProfilePicture() : null;
	}

	public void disableAccept(boolean disabled) {
		accept.setDisabled(disabled);
	}
}
