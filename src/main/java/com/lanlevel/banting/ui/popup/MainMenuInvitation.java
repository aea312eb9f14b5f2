/*
 * Builds an invitation dialog from an XML layout, then fills and shows its widgets according to
 * the InvitationData set on it. setInvitationData stores the data, sets the button, title and name
 * text through getLocalizedString, hides every optional widget and then reveals only the group for
 * the invitation type and game mode. getLocalizedString maps each widget key to text, returning
 * hard-coded fallbacks or empty strings while the bundle or data is missing. Profile picture
 * callbacks swap the picture only when the downloaded user id equals the current data's unique id.
 * Callers attach their own listeners to receive close, accept and reject actions.
 */
package com.lanlevel.banting.ui.popup;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Scaling;
import com.lanlevel.banting.data.InvitationData;
import com.lanlevel.banting.data.InvitationData.InvitationType;
import com.lanlevel.banting.data.mode.GameMode;
import com.lanlevel.banting.setting.ProfilePictureManager;
import com.lanlevel.banting.utils.AsianPokerFormatter;
import com.lanlevel.ui.FreeDialog;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

import sfs2x.client.entities.invitation.Invitation;

/**
 * Main menu invitation pop up.
 */
public class MainMenuInvitation extends FreeDialog implements LocalizationHelper, ProfilePictureManager.ProfilePictureListener {
	private ImageTextButton accept;
	private Label buyIn;
	private Image buyInCoin;
	private Label buyInSum;
	private Image card;
	private Button close;
	private Image coin;
	private Label min;
	private Label minCoins;
	private Label name;
	private Label namestatus;
	private Image picture;
	/**
	 * Texture currently shown in picture, kept so it can be disposed when a newer download
	 * replaces it.
	 */
	private Texture pictureTexture;
	private ImageTextButton reject;
	private Label stake;
	private Label stakeCoins;
	private Label status;
	private Label tableName;
	private Label text;
	private Label title;
	private Image winCoin;
	private Label winnings;
	private Label winningsSum;
	
	/**
	 * Read for its locale during initialize, so it must be non-null at construction even though
	 * getLocalizedString null-checks it.
	 */
	private final I18NBundle bundle;

    /**
     * Only stored and returned for callers; no text or visibility decision reads it.
     */
    private Invitation invitation;
	
    /**
     * Drives every text and visibility choice; it stays null until setInvitationData is called.
     */
    private InvitationData invitationData;

    /**
     * The bundle is assigned before initialize because initialize reads its locale.
     */
    public MainMenuInvitation(Skin skin, String backColor, String profilePictBackColor, I18NBundle bundle) {
        super(skin, backColor, profilePictBackColor);
        this.bundle = bundle;
        initialize(skin);
    }

    public MainMenuInvitation(Skin skin, String backColor, I18NBundle bundle) {
        super(skin, backColor);
        this.bundle = bundle;
        initialize(skin);
    }
    
    /**
     * Sizes the dialog to its preferred 608x749 before loading the layout, then finds each actor
     * by its type prefix plus layout id. A missing actor fails at the first call on it, so the XML
     * must define all of them.
     */
    private void initialize(Skin skin){
    	setSize(getPrefWidth(), getPrefHeight());
    	LayoutHelper.layoutFromXml("data/mainmenu-invitation.xml", skin, this, this, true, 0.95f);
    	
    	picture = (Image) findActor("Imageinvitation-picture");
    	
    	title = (Label) findActor("Labelinvitation-title");
    	title.setFontScale(1.66666666f);
    	
    	name = (Label) findActor("Labelinvitation-name");
    	name.setFontScale(0.789473684f);
    	
    	close = (Button) findActor("Buttoninvitation-close");
    	
    	accept = (ImageTextButton) findActor("ImageTextButtoninvitation-accept");
		accept.getLabel().setFontScale(1f);
		// Replaces the button's default layout with an image stacked above its label in a 124-wide
		// column. The image cell is 72 high with 10 padding on top, and Scaling.none keeps the
		// image at its natural size.
		accept.clearChildren();
		accept.defaults().width(124).space(0).pad(0);
		accept.getImage().setScaling(Scaling.none);
		accept.add(accept.getImage()).height(72).center().padTop(10);
		accept.row();
		accept.add(accept.getLabel());
		accept.setTouchable(Touchable.enabled);

		reject = (ImageTextButton) findActor("ImageTextButtoninvitation-reject");
		reject.getLabel().setFontScale(1f);
		reject.clearChildren();
		reject.defaults().width(124).space(0).pad(0);
		reject.getImage().setScaling(Scaling.none);
		reject.add(reject.getImage()).height(72).center().padTop(10);
		reject.row();
		reject.add(reject.getLabel());
		reject.setTouchable(Touchable.enabled);
    	
    	status = (Label) findActor("Labelinvitation-status");
		status.setFontScale(0.578947368f);
		// Optional rows start hidden, and setInvitationData reveals only those that match the
		// data.
		status.setVisible(false);
		
		namestatus = (Label) findActor("Labelinvitation-namestatus");
		namestatus.setFontScale(1.357142857f);
		namestatus.setVisible(false);
		
		tableName = (Label) findActor("Labelinvitation-table-name");
		tableName.setFontScale(1.357142857f);
		tableName.setVisible(false);
		
		text = (Label) findActor("Labelinvitation-text");
		text.setFontScale(0.789473684f);
		text.setVisible(false);
		
		buyInCoin = (Image) findActor("Imageinvitation-buyin-coin");
		buyInCoin.setVisible(false);
		
		// Moves the buy-in coin to x=71 only when the bundle's locale reports the language code
		// "in".
		if (bundle.getLocale().getLanguage().contentEquals("in")) {
			buyInCoin.setX(71f);
		}
		
		buyIn = (Label) findActor("Labelinvitation-buy-in");
		buyIn.setFontScale(0.789473684f);
		buyIn.setVisible(false);
		
		buyInSum = (Label) findActor("Labelinvitation-buy-in-sum");
		buyInSum.setFontScale(0.789473684f);
		buyInSum.setVisible(false);
		
		winCoin = (Image) findActor("Imageinvitation-win-coin");
		winCoin.setVisible(false);
		
		winnings = (Label) findActor("Labelinvitation-winnings");
		winnings.setFontScale(0.789473684f);
		winnings.setVisible(false);
		
		winningsSum = (Label) findActor("Labelinvitation-winnings-sum");
		winningsSum.setFontScale(0.789473684f);
		winningsSum.setVisible(false);
		
		card = (Image) findActor("Imageinvitation-card");
		card.setVisible(false);
		
		stake = (Label) findActor("Labelinvitation-stake");
		stake.setFontScale(0.789473684f);
		stake.setVisible(false);
		
		stakeCoins = (Label) findActor("Labelinvitation-stake-coins");
		stakeCoins.setFontScale(0.789473684f);
		stakeCoins.setVisible(false);
		
		coin = (Image) findActor("Imageinvitation-coin");
		coin.setVisible(false);
		
		min = (Label) findActor("Labelinvitation-min");
		min.setFontScale(0.789473684f);
		min.setVisible(false);
		
		minCoins = (Label) findActor("Labelinvitation-min-coins");
		minCoins.setFontScale(0.789473684f);
		minCoins.setVisible(false);
		
		// Turns off the dialog's transform and clipping and makes it touchable.
		setTransform(false);
		setTouchable(Touchable.enabled);
		setClip(false);
    }

    /**
     * Each call adds another listener rather than replacing one, and the same holds for accept and
     * reject.
     */
    public void addCloseListener(ChangeListener listener) {
		close.addListener(listener);
	}
    
    public void addAcceptListener(ChangeListener listener) {
		accept.addListener(listener);
	}
    
    public void addRejectListener(ChangeListener listener) {
		reject.addListener(listener);
	}

    /**
     * Fixed size that initialize applies before the layout is built.
     */
    @Override
    public float getPrefHeight() {
        return 749f;
    }

    @Override
    public float getPrefWidth() {
        return 608f;
    }

    /**
     * The key is a layout id without its type prefix. For title, accept and reject the bundle key
     * gets a suffix: "-buddies" for buddy invitations, "-casual" or "-expert" for VIP invitations
     * in that mode, "-vip" for other VIP modes, and none for other types. For example, an EXPERT
     * VIP invitation asks for "invitation-accept-expert". Detail keys return "" unless type and
     * mode match, so hidden rows hold empty text.
     */
    @Override
    public String getLocalizedString(String name) {
    	// Both the name and namestatus keys resolve to the sender's name, not to a bundle lookup.
    	if (!name.contentEquals("invitation-name") && !name.contentEquals("invitation-namestatus")) { 
	    	if (name.contentEquals("invitation-title")) {
	    		if (bundle != null && invitationData != null) {
	        		switch(invitationData.getInvitationType()) {
	        		case BUDDIES_PENDING:
	        			return bundle.get(name + "-buddies");
	        		case VIP_INVITATION:
	        			switch(invitationData.getMode().getMode()) {
	        			case CASUAL:
	        				return bundle.get(name + "-casual");
	        			case EXPERT:
	        				return bundle.get(name + "-expert");
	        			default:
	        				return bundle.get(name + "-vip");
	        			}
	        		default:
	        			return bundle.get(name);
	        		}
	        	} else {
	        		return "INVITATION!";
	        	} 
	    	} else if (name.contentEquals("invitation-accept")) {
	    		if (bundle != null && invitationData != null) {
	        		switch(invitationData.getInvitationType()) {
	        		case BUDDIES_PENDING:
	        			return bundle.get(name + "-buddies");
	        		case VIP_INVITATION:
	        			switch(invitationData.getMode().getMode()) {
	        			case CASUAL:
	        				return bundle.get(name + "-casual");
	        			case EXPERT:
	        				return bundle.get(name + "-expert");
	        			default:
	        				return bundle.get(name + "-vip");
	        			}
	        		default:
	        			return bundle.get(name);
	        		}
	        	} else {
	        		return "ACCEPT";
	        	}
	    	} else if (name.contentEquals("invitation-reject")) {
	    		if (bundle != null && invitationData != null) {
	        		switch(invitationData.getInvitationType()) {
	        		case BUDDIES_PENDING:
	        			return bundle.get(name + "-buddies");
	        		case VIP_INVITATION:
	        			switch(invitationData.getMode().getMode()) {
	        			case CASUAL:
	        				return bundle.get(name + "-casual");
	        			case EXPERT:
	        				return bundle.get(name + "-expert");
	        			default:
	        				return bundle.get(name + "-vip");
	        			}
	        		default:
	        			return bundle.get(name);
	        		}
	        	} else {
	        		return "REJECT";
	        	}
	    	} else if (name.contentEquals("invitation-status")) {
	    		if (bundle != null && invitationData != null) {
	        		if (invitationData.getInvitationType() == InvitationType.BUDDIES_PENDING) {
	        			return bundle.get(name + "-buddies");
	        		} else {
	        			return "";
	        		}
	        	} else {
	        		return "";
	        	}
	    	} else if (name.contentEquals("invitation-table-name")) {
	    		if (bundle != null && invitationData != null) {
	        		if (invitationData.getInvitationType() == InvitationType.VIP_INVITATION) {
	        			// The bundle pattern receives two arguments: the mode's text and the table
	        			// name.
	        			return bundle.format(name + "-vip", invitationData.getMode().getMode().getText(), invitationData.getMode().getName());
	        		} else {
	        			return "";
	        		}
	        	} else {
	        		return "";
	        	}
	    	} else if (name.contentEquals("invitation-text")) {
	    		if (bundle != null && invitationData != null) {
	        		if (invitationData.getInvitationType() == InvitationType.VIP_INVITATION) {
	        			return bundle.get(name + "-vip");
	        		} else {
	        			return "";
	        		}
	        	} else {
	        		return "";
	        	}
	    	} else if (name.contentEquals("invitation-buy-in") || name.contentEquals("invitation-winnings")) {
	    		if (bundle != null && invitationData != null) {
	        		if ((invitationData.getInvitationType() == InvitationType.VIP_INVITATION) && (invitationData.getMode().getMode() == GameMode.CASUAL)) {
	        			return bundle.get(name + "-casual");
	        		} else {
	        			return "";
	        		}
	        	} else {
	        		return "";
	        	}
	    	} else if (name.contentEquals("invitation-buy-in-sum")) {
	    		if (bundle != null && invitationData != null) {
	        		if ((invitationData.getInvitationType() == InvitationType.VIP_INVITATION) && (invitationData.getMode().getMode() == GameMode.CASUAL)) {
	        			// Buy-in sum and min-coins are both formatted from getBet, winnings from
	        			// getWinnings, and stake from getCardValue, each abbreviated by
	        			// abbreviateGold.
	        			return AsianPokerFormatter.abbreviateGold(invitationData.getMode().getBet());
	        		} else {
	        			return "";
	        		}
	        	} else {
	        		return "";
	        	} 
	    	} else if (name.contentEquals("invitation-winnings-sum")) {
	    		if (bundle != null && invitationData != null) {
	        		if ((invitationData.getInvitationType() == InvitationType.VIP_INVITATION) && (invitationData.getMode().getMode() == GameMode.CASUAL)) {
	        			return AsianPokerFormatter.abbreviateGold(invitationData.getMode().getWinnings());
	        		} else {
	        			return "";
	        		}
	        	} else {
	        		return "";
	        	} 
	    	} else if (name.contentEquals("invitation-stake") || name.contentEquals("invitation-min")){
	    		if (bundle != null && invitationData != null) {
	        		if ((invitationData.getInvitationType() == InvitationType.VIP_INVITATION) && (invitationData.getMode().getMode() == GameMode.EXPERT)) {
	        			return bundle.get(name + "-expert");
	        		} else {
	        			return "";
	        		}
	        	} else {
	        		return "";
	        	}
	    	} else if (name.contentEquals("invitation-stake-coins")) {
	    		if (bundle != null && invitationData != null) {
	        		if ((invitationData.getInvitationType() == InvitationType.VIP_INVITATION) && (invitationData.getMode().getMode() == GameMode.EXPERT)) {
	        			return AsianPokerFormatter.abbreviateGold(invitationData.getMode().getCardValue());
	        		} else {
	        			return "";
	        		}
	        	} else {
	        		return "";
	        	}
	    	} else if (name.contentEquals("invitation-min-coins")) {
	    		if (bundle != null && invitationData != null) {
	        		if ((invitationData.getInvitationType() == InvitationType.VIP_INVITATION) && (invitationData.getMode().getMode() == GameMode.EXPERT)) {
	        			return AsianPokerFormatter.abbreviateGold(invitationData.getMode().getBet());
	        		} else {
	        			return "";
	        		}
	        	} else {
	        		return "";
	        	}
	    	} else {
	    		// Any other key gets a "-buddies" or "-vip" suffix by type, or "" for other types
	    		// through the final return. This branch reads invitationData without checking it,
	    		// so the data must already be set.
	    		switch(invitationData.getInvitationType()) {
	    		case BUDDIES_PENDING:
	    			return bundle != null ? bundle.get(name+"-buddies") : "";
	    		case VIP_INVITATION:
	    			return bundle != null ? bundle.get(name+"-vip") : "";
	    		default:
	    			break;
	    		}
	    	}
    	} else {
    		if (invitationData != null) {
    			return invitationData.getSenderName();
    		} else {
    			return "";
    		}
    	}
        return "";
    }

	/**
	 * @return the invitation data
	 */
	public InvitationData getInvitationData() {
		return invitationData;
	}

	/**
	 * @param invitationData the invitation data to set
	 */
	public void setInvitationData(InvitationData invitationData) {
		// The field is stored first because every getLocalizedString call below reads it. The
		// argument must be non-null, since the switch further down reads its type.
		this.invitationData = invitationData;

		accept.setText(getLocalizedString("invitation-accept"));
		reject.setText(getLocalizedString("invitation-reject"));
		title.setText(getLocalizedString("invitation-title"));
		name.setText(getLocalizedString("invitation-name"));
		
		// Resets every optional widget so that rows from a previously shown invitation don't
		// remain visible.
		namestatus.setVisible(false);
		status.setVisible(false);
		tableName.setVisible(false);
		text.setVisible(false);
		buyInCoin.setVisible(false);
		buyIn.setVisible(false);
		buyInSum.setVisible(false);
		winCoin.setVisible(false);
		winnings.setVisible(false);
		winningsSum.setVisible(false);
		card.setVisible(false);
		stake.setVisible(false);
		stakeCoins.setVisible(false);
		coin.setVisible(false);
		min.setVisible(false);
		minCoins.setVisible(false);
		
		// Buddy invitations show the name status and status lines. A CASUAL VIP invitation shows
		// the table name, text, buy-in row and winnings row, while an EXPERT one shows the card,
		// stake and minimum rows. Any other type or mode shows only the title, name and buttons.
		switch(invitationData.getInvitationType()) {
		case BUDDIES_PENDING:
			namestatus.setText(getLocalizedString("invitation-namestatus"));
			namestatus.setVisible(true);
			status.setText(getLocalizedString("invitation-status"));
			status.setVisible(true);
			return;
		case VIP_INVITATION:
			tableName.setText(getLocalizedString("invitation-table-name"));
			tableName.setVisible(true);
			text.setText(getLocalizedString("invitation-text"));
			text.setVisible(true);
			switch (invitationData.getMode().getMode()) {
			case CASUAL:
				buyInCoin.setVisible(true);
				buyIn.setText(getLocalizedString("invitation-buy-in"));
				buyIn.setVisible(true);
				buyInSum.setText(getLocalizedString("invitation-buy-in-sum"));
				buyInSum.setVisible(true);
				winCoin.setVisible(true);
				winnings.setText(getLocalizedString("invitation-winnings"));
				winnings.setVisible(true);
				winningsSum.setText(getLocalizedString("invitation-winnings-sum"));
				winningsSum.setVisible(true);
				return;
			case EXPERT:
				card.setVisible(true);
				stake.setText(getLocalizedString("invitation-stake"));
				stake.setVisible(true);
				stakeCoins.setText(getLocalizedString("invitation-stake-coins"));
				stakeCoins.setVisible(true);
				coin.setVisible(true);
				min.setText(getLocalizedString("invitation-min"));
				min.setVisible(true);
				minCoins.setText(getLocalizedString("invitation-min-coins"));
				minCoins.setVisible(true);
				return;
			default:
				return;
			}
		default:
			return;
		}
	}

	/**
	 * @return the invitation
	 */
	public Invitation getInvitation() {
		return invitation;
	}

	/**
	 * @param invitation the invitation to set
	 */
	public void setInvitation(Invitation invitation) {
		this.invitation = invitation;
	}

	@Override
	public void onCircularProfilePictureDownloaded(String userId, FileHandle fileHandle) { 
		// Ignores callbacks when no unique id is set or when the download belongs to another user.
		if (getUniqueId() != null && getUniqueId().isEmpty() == false) {
			if (userId.contentEquals(getUniqueId())) {
				Texture texture = new Texture(fileHandle);
				// The new texture is shown before the old one is disposed, so the image never
				// draws a disposed texture.
				picture.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
				if (pictureTexture != null) {
					pictureTexture.dispose();
				}
				pictureTexture = texture;
			}
		}
	}

	/**
	 * Only circular pictures are used, so plain picture downloads are ignored.
	 */
	@Override
	public void onProfilePictureDownloaded(String userId, FileHandle fileHandle) {
	}
	
	@Override
	public String getUniqueId() {
		// Returns null while no data is set, which makes the download callback ignore every
		// picture.
		return invitationData != null ? invitationData.getUniqueId() : null;
	}

	@Override
	public String getProfilePicture() {
		return invitationData != null ? invitationData.getProfilePicture() : null;
	}
	
	/**
	 * Lets the caller block acceptance, for example while an accept is already being processed.
	 */
	public void setAcceptDisabledState(boolean isDisabled) {
		accept.setDisabled(isDisabled);
	}
}
