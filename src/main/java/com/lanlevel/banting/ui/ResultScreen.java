/*
 * Builds and fills the end-of-game results dialog for a four-seat card game. It is laid out from
 * data/result.xml, with the local player in the bottom seat and the others at right, top and left.
 * The constructors run initialize, which looks up the layout's widgets, scales their fonts and
 * creates the card groups. setResultData then stores a ResultData, derives each seat's 1-based
 * index from the bottom index, and fills the labels, card rows, win/lose marks, the animated coin
 * counter and the experience bar. getLocalizedString turns text keys into strings from the stored
 * ResultData and the two bundles, so result-dependent text is only right after setResultData has
 * run.
 */
package com.lanlevel.banting.ui;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.ResultData;
import com.lanlevel.banting.data.mode.GameMode;
import com.lanlevel.banting.gamemodel.Card;
import com.lanlevel.banting.gamemodel.Hand;
import com.lanlevel.banting.model.MyPrivateProfile;
import com.lanlevel.banting.utils.AsianPokerFormatter;
import com.lanlevel.ui.FreeDialog;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;
import com.lanlevel.utils.PositionHelper;

/**
 * Every seat has the same set of widgets: name, coin, info, penalty and "and" labels, win and lose
 * images, a picture, and two card groups sharing one anchor. One group holds face-down cards and
 * the other holds twos.
 */
public class ResultScreen extends FreeDialog implements LocalizationHelper {
	/**
	 * Seat card anchors are offsets that PositionHelper turns into absolute positions from the
	 * dialog's size in initialize; the four X/Y pairs below are used the same way.
	 */
	private static final float BOTTOM_CARD_X = -720;
	private static final float BOTTOM_CARD_Y = -346;
	private static final float CARD_HEIGHT = 73f;
	/**
	 * CARD_SPACING is the horizontal step between card images inside a group. AND_SPACING and
	 * TWO_SPACING set the gap before the "and" label and then before the group of twos, as traced
	 * in setResultData.
	 */
	private static final float CARD_SPACING = 18;
	private static final float TWO_SPACING = 46f;
	private static final float AND_SPACING = 72f;
	private static final float LEFT_CARD_X = -15;
	private static final float LEFT_CARD_Y = 153;
	private static final float RIGHT_CARD_X = -15;
	private static final float RIGHT_CARD_Y = -379;
	private static final float TOP_CARD_X = -15;
	private static final float TOP_CARD_Y = -112;
	/**
	 * Full pixel width of the experience knob at 100% progress; animateExpBar multiplies fractions
	 * by it.
	 */
	private static final float EXP_BAR_WIDTH = 353;
	private WidgetGroup bottomTwo;
	private WidgetGroup leftTwo;
	private WidgetGroup rightTwo;
	private WidgetGroup topTwo;
	private Image topWinImage;
	private Image topLoseImage;
	private Label topNameLabel;
	private Label topCoinLabel;
	private Label topInfoLabel;
	private Label topPenaltyLabel;
	private Label topAndLabel;
	private WidgetGroup topCard;
	private Image topPictureImage;
	private Image leftWinImage;
	private Image leftLoseImage;
	private Label leftNameLabel;
	private Label leftCoinLabel;
	private Label leftInfoLabel;
	private Label leftPenaltyLabel;
	private Label leftAndLabel;
	private WidgetGroup leftCard;
	private Image leftPictureImage;
	private Image rightWinImage;
	private Image rightLoseImage;
	private Label rightNameLabel;
	private Label rightCoinLabel;
	private Label rightInfoLabel;
	private Label rightPenaltyLabel;
	private Label rightAndLabel;
	private WidgetGroup rightCard;
	private Image rightPictureImage;
	private TextButton play;
	private TextButton quit;
	private ImageTextButton shareFb;
	private ImageTextButton shareTwitter;
	private AsianPoker game;
	private Label titleLabel;
	private Label resultLabel;
	private Label coinLabel;
	private Label bottomNameLabel;
	private Label bottomCoinLabel;
	private Label bottomPenaltyLabel;
	private Label bottomInfoLabel;
	private Label bottomTitleLabel;
	private Label bottomCurLevelLabel;
	private Label bottomLevelLabel;
	private Label bottomExpLabel;
	private Label bottomAndLabel;
	private WidgetGroup bottomCard;
	private Image bottomPictureImage;
	private Image bottomExpKnobImage;
	private final I18NBundle bundle;
	/**
	 * expValue is the last clamped experience value, and the min/max fields bound the bar's range.
	 * setExpRange reuses expValue, so a new range re-clamps the previous value.
	 */
	private int expValue;
	private int minExpValue;
	private int maxExpValue;
	private final I18NBundle titleBundle;
	private Skin skin;
	/**
	 * Set by setResultData and read by getLocalizedString; until then every key falls back to its
	 * placeholder text.
	 */
	private ResultData resultData;
	private Label vipNotif;

	public ResultScreen(Skin skin, String resultBackground,
			String closeBackground, I18NBundle bundle, I18NBundle titleBundle,
			AsianPoker game) {
		super(skin, resultBackground, closeBackground);
		// The bundles are assigned before initialize because initialize passes this dialog to
		// LayoutHelper and calls getLocalizedString itself, so both must already be set.
		this.bundle = bundle;
		this.titleBundle = titleBundle;
		this.game = game;
		initialize(skin);
	}

	/**
	 * Same as the other constructor, but no close background is passed to the dialog base.
	 */
	public ResultScreen(Skin skin, String resultBackground, I18NBundle bundle,
			I18NBundle titleBundle, AsianPoker game) {
		super(skin, resultBackground);
		this.bundle = bundle;
		this.titleBundle = titleBundle;
		this.game = game;
		initialize(skin);
	}

	/**
	 * Runs once per instance. Each findActor name is the widget's type name joined to its id in
	 * data/result.xml. A renamed id returns null and the next call on it throws; a changed widget
	 * type throws on the cast.
	 */
	private void initialize(Skin skin) {
		// Set skin.
		this.skin = skin;

		// Width and height.
		setSize(getPrefWidth(), getPrefHeight());

		// Add actors.
		LayoutHelper.layoutFromXml("data/result.xml", skin, this, this, true,
				0.95f);

		// Play button.
		play = (TextButton) findActor("TextButtonplay");
		// Font scales are plain multipliers: 40f / 24f is about 1.67, so the play label draws
		// about two thirds larger.
		play.getLabel().setFontScale(40f / 24f);

		// Quit button.
		quit = (TextButton) findActor("TextButtonquit");
		quit.getLabel().setFontScale(32f / 15f);

		// Top.
		// Penalty label.
		topPenaltyLabel = (Label) findActor("Labeltop-penalty");
		topPenaltyLabel.setFontScale(0.84210527f);

		// Info label.
		topInfoLabel = (Label) findActor("Labeltop-info");
		topInfoLabel.setFontScale(0.84210527f);

		// And label.
		topAndLabel = (Label) findActor("Labeltop-and");
		topAndLabel.setFontScale(1.2666667f);

		// Name label.
		topNameLabel = (Label) findActor("Labeltop-name");
		topNameLabel.setFontScale(0.7894737f);
		topNameLabel.setEllipsis(true);

		// Coin label.
		topCoinLabel = (Label) findActor("Labeltop-coin");
		topCoinLabel.setFontScale(0.92105263f);

		// Picture image.
		topPictureImage = (Image) findActor("Imagetop-picture");

		// Lose image.
		topLoseImage = (Image) findActor("Imagetop-lose");

		// Win image.
		topWinImage = (Image) findActor("Imagetop-win");
		// Win images start hidden; setResultData shows either the win or the lose image for each
		// side seat.
		topWinImage.setVisible(false);

		// Left.
		// Penalty label.
		leftPenaltyLabel = (Label) findActor("Labelleft-penalty");
		leftPenaltyLabel.setFontScale(0.84210527f);

		// Info label.
		leftInfoLabel = (Label) findActor("Labelleft-info");
		leftInfoLabel.setFontScale(0.84210527f);

		// And label.
		leftAndLabel = (Label) findActor("Labelleft-and");
		leftAndLabel.setFontScale(1.2666667f);

		// Name label.
		leftNameLabel = (Label) findActor("Labelleft-name");
		leftNameLabel.setFontScale(0.7894737f);
		leftNameLabel.setEllipsis(true);

		// Coin label.
		leftCoinLabel = (Label) findActor("Labelleft-coin");
		leftCoinLabel.setFontScale(0.92105263f);

		// Picture image.
		leftPictureImage = (Image) findActor("Imageleft-picture");

		// Lose image.
		leftLoseImage = (Image) findActor("Imageleft-lose");

		// Win image.
		leftWinImage = (Image) findActor("Imageleft-win");
		leftWinImage.setVisible(false);

		// Right.
		// Penalty label.
		rightPenaltyLabel = (Label) findActor("Labelright-penalty");
		rightPenaltyLabel.setFontScale(0.84210527f);

		// Info label.
		rightInfoLabel = (Label) findActor("Labelright-info");
		rightInfoLabel.setFontScale(0.84210527f);

		// And label.
		rightAndLabel = (Label) findActor("Labelright-and");
		rightAndLabel.setFontScale(1.2666667f);

		// Name label.
		rightNameLabel = (Label) findActor("Labelright-name");
		rightNameLabel.setFontScale(0.7894737f);
		rightNameLabel.setEllipsis(true);

		// Coin label.
		rightCoinLabel = (Label) findActor("Labelright-coin");
		rightCoinLabel.setFontScale(0.92105263f);

		// Picture image.
		rightPictureImage = (Image) findActor("Imageright-picture");

		// Lose image.
		rightLoseImage = (Image) findActor("Imageright-lose");

		// Win image.
		rightWinImage = (Image) findActor("Imageright-win");
		rightWinImage.setVisible(false);

		// Coin label.
		coinLabel = (Label) findActor("Labelcoin");
		coinLabel.setFontScale(1.0526316f);

		// Result label.
		resultLabel = (Label) findActor("Labelresult");
		resultLabel.setFontScale(2f);

		// Title label.
		titleLabel = (Label) findActor("Labeltitle");
		titleLabel.setFontScale(32f / 12f);

		// Bottom.
		// Penalty label.
		bottomPenaltyLabel = (Label) findActor("Labelbottom-penalty");
		bottomPenaltyLabel.setFontScale(0.84210527f);

		// Info label.
		bottomInfoLabel = (Label) findActor("Labelbottom-info");
		bottomInfoLabel.setFontScale(0.84210527f);

		bottomLevelLabel = (Label) findActor("Labelbottom-level");
		bottomLevelLabel.setFontScale(21f / 19f);

		// Current level label.
		bottomCurLevelLabel = (Label) findActor("Labelbottom-cur-level");
		bottomCurLevelLabel.setAlignment(Align.center);

		// Title label.
		bottomTitleLabel = (Label) findActor("Labelbottom-title");
		bottomTitleLabel.setFontScale(40f / 24f);

		// Coin label.
		bottomCoinLabel = (Label) findActor("Labelbottom-coin");
		bottomCoinLabel.setFontScale(32f / 19f);

		bottomExpLabel = (Label) findActor("Labelbottom-exp");
		bottomExpLabel.setFontScale(15f / 25f);

		// Name label.
		bottomNameLabel = (Label) findActor("Labelbottom-name");
		bottomNameLabel.setFontScale(0.7894737f);
		bottomNameLabel.setEllipsis(true);

		// And label.
		bottomAndLabel = (Label) findActor("Labelbottom-and");
		bottomAndLabel.setFontScale(1.2666667f);

		// Picture image.
		bottomPictureImage = (Image) findActor("Imagebottom-picture");

		// Exp knob image.
		bottomExpKnobImage = (Image) findActor("Imagebottom-exp-knob");
		// The knob starts at zero width, so the experience bar is empty until setExpValue resizes
		// it.
		bottomExpKnobImage.setWidth(0);

		// Vip notification
		vipNotif = (Label) findActor("Labelvip-notif");
		vipNotif.setFontScale(1);
		// Stays hidden until playAgain shows it.
		vipNotif.setVisible(false);

		// Card positions.
		PositionHelper positionHelper = new PositionHelper(new Vector2(
				getWidth(), getHeight()));

		// Top card.
		Vector2 pos = positionHelper.getAbsolutePosition(TOP_CARD_X, TOP_CARD_Y,
				5);
		// topCard holds the face-down cards and topTwo the face-up twos. Both start on the same
		// anchor, and setResultData moves topTwo and the "and" label to the right of the face-down
		// row. The other three seats repeat this setup.
		topCard = new WidgetGroup();
		topCard.setPosition(pos.x, pos.y);
		topCard.setHeight(CARD_HEIGHT);
		addActor(topCard);
		// Only the x of the "and" label is aligned to the anchor; its y stays as the layout file
		// placed it.
		topAndLabel.setX(pos.x);
		topTwo = new WidgetGroup();
		topTwo.setPosition(pos.x, pos.y);
		topTwo.setHeight(CARD_HEIGHT);
		addActor(topTwo);

		// Left card
		pos = positionHelper.getAbsolutePosition(LEFT_CARD_X, LEFT_CARD_Y, 5);
		leftCard = new WidgetGroup();
		leftCard.setPosition(pos.x, pos.y);
		leftCard.setHeight(CARD_HEIGHT);
		addActor(leftCard);
		leftAndLabel.setX(pos.x);
		leftTwo = new WidgetGroup();
		leftTwo.setPosition(pos.x, pos.y);
		leftTwo.setHeight(CARD_HEIGHT);
		addActor(leftTwo);

		// Right card.
		pos = positionHelper.getAbsolutePosition(RIGHT_CARD_X, RIGHT_CARD_Y,
				5);
		rightCard = new WidgetGroup();
		rightCard.setPosition(pos.x, pos.y);
		rightCard.setHeight(CARD_HEIGHT);
		addActor(rightCard);
		rightAndLabel.setX(pos.x);
		rightTwo = new WidgetGroup();
		rightTwo.setPosition(pos.x, pos.y);
		rightTwo.setHeight(CARD_HEIGHT);
		addActor(rightTwo);

		// Bottom card.
		pos = positionHelper.getAbsolutePosition(BOTTOM_CARD_X, BOTTOM_CARD_Y,
				5);
		bottomCard = new WidgetGroup();
		bottomCard.setPosition(pos.x, pos.y);
		bottomCard.setHeight(CARD_HEIGHT);
		addActor(bottomCard);
		bottomAndLabel.setX(pos.x);
		bottomTwo = new WidgetGroup();
		bottomTwo.setPosition(pos.x, pos.y);
		bottomTwo.setHeight(CARD_HEIGHT);
		addActor(bottomTwo);

		// Share Buttons
		pos = PositionHelper
				.getAbsolutePosition(-196, -553, 5,
						new Vector2(getWidth(), getHeight()));

		// Share FB Button
		shareFb = new ImageTextButton(getLocalizedString("coins"), skin, "fb");
		// The share buttons are created here but not added to the dialog; centerInStage adds at
		// most one. resultData is still null at this point, so the "coins" text is the abbreviated
		// zero amount until centerInStage refreshes it.
		shareFb.getLabel().setFontScale(40f / 30f);
		shareFb.setSize(384, 110);
		shareFb.setPosition(pos.x, pos.y);

		// Share Twitter Button;
		shareTwitter = new ImageTextButton(getLocalizedString("coins"), skin,
				"twitter");
		shareTwitter.getLabel().setFontScale(40f / 30f);
		shareTwitter.setSize(384, 110);
		// Both buttons share one position because at most one is on screen.
		shareTwitter.setPosition(pos.x, pos.y);

		// Turns off clipping so children placed outside the dialog's bounds still draw.
		setClip(false);
	}

	/**
	 * Listeners go on buttons built in initialize, so these may be called any time after
	 * construction.
	 */
	public void addPlayListener(ChangeListener listener) {
		play.addListener(listener);
	}

	public void addQuitListener(ChangeListener listener) {
		quit.addListener(listener);
	}

	/**
	 * A disabled button stops firing ChangeEvents to the play listener.
	 */
	public void setPlayDisabled(boolean disabled) {
		play.setDisabled(disabled);
	}

	public void addShareFbListener(ChangeListener listener) {
		shareFb.addListener(listener);
	}

	public void addShareTwitterListener(ChangeListener listener) {
		shareTwitter.addListener(listener);
	}

	@Override
	public void centerInStage(Stage stage) {
		super.centerInStage(stage);

		// On iOS or Android, show the share button matching the stored
		// social type ("fb" or "tw") and remove the other one.
		if (Gdx.app.getType() == ApplicationType.iOS
				|| Gdx.app.getType() == ApplicationType.Android) {
			// On other platforms, or when the stored type is neither value, no share button is
			// added.
			String socialMedia = game.getDefaultPreferences()
					.getString("type");

			if (socialMedia.compareTo("fb") == 0) {
				// Refreshing the text here lets the "coins" amount use a resultData set after
				// construction, so this should run after setResultData to show the bet-based
				// amount.
				shareFb.getLabel().setText(getLocalizedString("coins"));
				shareFb.setVisible(true);
				addActor(shareFb);

				shareTwitter.remove();

			} else if (socialMedia.compareTo("tw") == 0) {
				shareTwitter.getLabel().setText(getLocalizedString("coins"));
				shareTwitter.setVisible(true);
				addActor(shareTwitter);

				shareFb.remove();
			}
		}
	}

	@Override
	public float getPrefWidth() {
		// Fixed preferred size, also used by initialize to size the dialog and place the cards;
		// changing it moves every anchor computed from it.
		return 1584;
	}

	@Override
	public float getPrefHeight() {
		return 835;
	}

	public void setResultData(ResultData data) {
		// Null data is ignored and leaves the dialog as it was.
		if (data != null) {
			this.resultData = data;

			// Seats use 1-based indices 1..4 going around from the bottom seat, with a %4 result
			// of 0 mapped to 4. For bottomIndex 3: right = 4%4 = 0, so 4; top = 5%4 = 1; left =
			// 6%4 = 2. getLocalizedString repeats this arithmetic, so both must change together.
			int winnerIndex = data.getWinnerIndex();
			int bottomIndex = data.getBottomIndex();
			int rightIndex = (bottomIndex + 1) % 4;
			if (rightIndex == 0) {
				rightIndex = 4;
			}
			int topIndex = (bottomIndex + 2) % 4;
			if (topIndex == 0) {
				topIndex = 4;
			}
			int leftIndex = (bottomIndex + 3) % 4;
			if (leftIndex == 0) {
				leftIndex = 4;
			}

			// Top.
			topInfoLabel.setText(getLocalizedString("top-info"));
			topNameLabel.setText(getLocalizedString("top-name"));
			// Each seat starts with its cards, "and" label, twos and penalty hidden. A winner
			// shows none of them, and a loser turns on only what its hand needs.
			topCard.setVisible(false);
			topAndLabel.setVisible(false);
			topTwo.setVisible(false);
			topPenaltyLabel.setVisible(false);
			// The winner gets the win-coin style and win image; a loser gets lose styling and its
			// remaining cards drawn.
			if (topIndex == winnerIndex) {
				topCoinLabel.setStyle(skin.get("win-coin", LabelStyle.class));
				topWinImage.setVisible(true);
				topLoseImage.setVisible(false);
			} else {
				topCoinLabel.setStyle(skin.get("lose-coin", LabelStyle.class));
				topWinImage.setVisible(false);
				topLoseImage.setVisible(true);

				topCard.setVisible(true);
				// Clearing both groups drops images from any earlier call before new ones are
				// added.
				topCard.clear();
				topTwo.clear();

				float curX = 0;
				Image image;
				boolean isTwo = false;
				Hand cardsLeft = data.getCardsLeft(topIndex);
				// Non-two cards are drawn face down in topCard, and twos face up in topTwo.
				// Example with three non-twos then a two: the backs go at 0, 18 and 36, leaving
				// curX at 54. The first two sets curX to 54 - 18 + 72 = 108 for the "and" label,
				// then 154 for topTwo's offset from the anchor, and curX restarts at 0 inside
				// topTwo.
				for (Card c : cardsLeft.getUnplayedCards()) {
					if (c.isTwo()) {
						// Only the first two moves the label and the twos group; later twos stack
						// at 18-pixel steps inside topTwo. Subtracting CARD_SPACING undoes the
						// step taken after the last back.
						if (!isTwo) {
							curX = curX - CARD_SPACING + AND_SPACING;
							topAndLabel.setVisible(true);
							topAndLabel.setX(topCard.getX() + curX);
							curX += TWO_SPACING;
							topTwo.setVisible(true);
							topTwo.setX(topCard.getX() + curX);
							curX = 0;
							isTwo = true;
						}
						image = new Image(skin, c.getValueName());
						image.setX(curX);
						topTwo.addActor(image);
					} else {
						image = new Image(skin, "back");
						image.setX(curX);
						topCard.addActor(image);
					}
					curX += CARD_SPACING;
				}
				// Penalty multipliers show only in EXPERT mode and only for losing seats.
				if (data.getMode().getMode() == GameMode.EXPERT) {
					topPenaltyLabel.setVisible(true);
					topPenaltyLabel.setText(getLocalizedString("top-penalty"));
				} else {
					topPenaltyLabel.setVisible(false);
				}
			}
			topCoinLabel.setText(getLocalizedString("top-coin"));

			// Left.
			leftInfoLabel.setText(getLocalizedString("left-info"));
			leftNameLabel.setText(getLocalizedString("left-name"));
			leftPenaltyLabel.setVisible(false);
			leftCard.setVisible(false);
			leftAndLabel.setVisible(false);
			leftTwo.setVisible(false);
			// Same layout as the top seat, using the left seat's index and widgets.
			if (leftIndex == winnerIndex) {
				leftCoinLabel.setStyle(skin.get("win-coin", LabelStyle.class));
				leftWinImage.setVisible(true);
				leftLoseImage.setVisible(false);
			} else {
				leftCoinLabel.setStyle(skin.get("lose-coin", LabelStyle.class));
				leftWinImage.setVisible(false);
				leftLoseImage.setVisible(true);

				leftCard.setVisible(true);
				leftCard.clear();
				leftTwo.clear();

				float curX = 0;
				Image image;
				boolean isTwo = false;
				Hand cardsLeft = data.getCardsLeft(leftIndex);
				for (Card c : cardsLeft.getUnplayedCards()) {
					if (c.isTwo()) {
						if (!isTwo) {
							curX = curX - CARD_SPACING + AND_SPACING;
							leftAndLabel.setVisible(true);
							leftAndLabel.setX(leftCard.getX() + curX);
							curX += TWO_SPACING;
							leftTwo.setVisible(true);
							leftTwo.setX(leftCard.getX() + curX);
							curX = 0;
							isTwo = true;
						}
						image = new Image(skin, c.getValueName());
						image.setX(curX);
						leftTwo.addActor(image);
					} else {
						image = new Image(skin, "back");
						image.setX(curX);
						leftCard.addActor(image);
					}
					curX += CARD_SPACING;
				}
				if (data.getMode().getMode() == GameMode.EXPERT) {
					leftPenaltyLabel.setVisible(true);
					leftPenaltyLabel
							.setText(getLocalizedString("left-penalty"));
				} else {
					leftPenaltyLabel.setVisible(false);
				}
			}
			leftCoinLabel.setText(getLocalizedString("left-coin"));

			// Right.
			rightInfoLabel.setText(getLocalizedString("right-info"));
			rightNameLabel.setText(getLocalizedString("right-name"));
			rightPenaltyLabel.setVisible(false);
			rightCard.setVisible(false);
			rightAndLabel.setVisible(false);
			rightTwo.setVisible(false);
			// Same layout as the top seat, using the right seat's index and widgets.
			if (rightIndex == winnerIndex) {
				rightCoinLabel.setStyle(skin.get("win-coin", LabelStyle.class));
				rightWinImage.setVisible(true);
				rightLoseImage.setVisible(false);
			} else {
				rightCoinLabel.setStyle(skin
						.get("lose-coin", LabelStyle.class));
				rightWinImage.setVisible(false);
				rightLoseImage.setVisible(true);

				rightCard.setVisible(true);
				rightCard.clear();
				rightTwo.clear();

				float curX = 0;
				Image image;
				boolean isTwo = false;
				Hand cardsLeft = data.getCardsLeft(rightIndex);
				for (Card c : cardsLeft.getUnplayedCards()) {
					if (c.isTwo()) {
						if (!isTwo) {
							curX = curX - CARD_SPACING + AND_SPACING;
							rightAndLabel.setVisible(true);
							rightAndLabel.setX(rightCard.getX() + curX);
							curX += TWO_SPACING;
							rightTwo.setVisible(true);
							rightTwo.setX(rightCard.getX() + curX);
							curX = 0;
							isTwo = true;
						}
						image = new Image(skin, c.getValueName());
						image.setX(curX);
						rightTwo.addActor(image);
					} else {
						image = new Image(skin, "back");
						image.setX(curX);
						rightCard.addActor(image);
					}
					curX += CARD_SPACING;
				}
				if (data.getMode().getMode() == GameMode.EXPERT) {
					rightPenaltyLabel.setVisible(true);
					rightPenaltyLabel
							.setText(getLocalizedString("right-penalty"));
				} else {
					rightPenaltyLabel.setVisible(false);
				}
			}
			rightCoinLabel.setText(getLocalizedString("right-coin"));

			// Bottom.
			bottomInfoLabel.setText(getLocalizedString("bottom-info"));
			bottomNameLabel.setText(getLocalizedString("bottom-name"));
			bottomCurLevelLabel
					.setText(getLocalizedString("bottom-cur-level"));
			bottomExpLabel.setText(getLocalizedString("bottom-exp"));
			bottomTitleLabel.setText(getLocalizedString("bottom-title"));
			resultLabel.setText(getLocalizedString("result"));
			titleLabel.setText(getLocalizedString("title"));
			bottomPenaltyLabel.setVisible(false);
			bottomCard.setVisible(false);
			bottomAndLabel.setVisible(false);
			bottomTwo.setVisible(false);
			// The counter runs from the coins before this game to the current total. Example:
			// getCoin 10000 with a bottom-seat change of -2000 gives startCoin 12000, which counts
			// down to 10000.
			final long endCoin = data.getCoin();
			final long startCoin = data.getCoin()
					- data.getCoins(bottomIndex);
			// After a 0.5 s delay, this action updates coinLabel every frame for 1.5 s. Returning
			// true ends it. The final frame writes endCoin exactly, because progress stays below 1
			// in the interpolating branch.
			coinLabel.addAction(Actions.delay(0.5f, new Action() {
				final float animationDuration = 1.5f;
				float timer = 0;

				@Override
				public boolean act(float delta) {
					boolean done = false;

					if (timer >= animationDuration) {
						setMyCoin(endCoin);
						done = true;
					} else {
						float progress = timer / animationDuration;

						// Count the coin value from start to end.
						float val = Interpolation.linear.apply(
								(float) startCoin, (float) endCoin, progress);
						// The cast to long drops the fraction, so the shown value moves in whole
						// coins.
						setMyCoin((long) val);

						timer += delta;
					}

					return done;
				}
			}));

			// Writes the starting amount at once so the label reads startCoin during the 0.5 s
			// delay.
			setMyCoin(startCoin);
			// The bottom seat has no win or lose images; only its coin style and its cards mark
			// the outcome.
			if (bottomIndex != winnerIndex) {
				bottomCard.setVisible(true);
				bottomCard.clear();
				bottomTwo.clear();

				float curX = 0;
				Image image;
				boolean isTwo = false;
				Hand cardsLeft = data.getCardsLeft(bottomIndex);
				for (Card c : cardsLeft.getUnplayedCards()) {
					if (c.isTwo()) {
						if (!isTwo) {
							curX = curX - CARD_SPACING + AND_SPACING;
							bottomAndLabel.setVisible(true);
							bottomAndLabel.setX(bottomCard.getX() + curX);
							curX += TWO_SPACING;
							bottomTwo.setVisible(true);
							bottomTwo.setX(bottomCard.getX() + curX);
							curX = 0;
							isTwo = true;
						}
						image = new Image(skin, c.getValueName());
						image.setX(curX);
						bottomTwo.addActor(image);
					} else {
						image = new Image(skin, "back");
						image.setX(curX);
						bottomCard.addActor(image);
					}
					curX += CARD_SPACING;
				}
				if (data.getMode().getMode() == GameMode.EXPERT) {
					bottomPenaltyLabel.setVisible(true);
					bottomPenaltyLabel.setText(getLocalizedString("bottom-penalty"));
				} else {
					bottomPenaltyLabel.setVisible(false);
				}
				bottomCoinLabel
						.setStyle(skin.get("lose-coin", LabelStyle.class));
			} else {
				bottomCoinLabel
						.setStyle(skin.get("win-coin", LabelStyle.class));
			}
			bottomCoinLabel.setText(getLocalizedString("bottom-coin"));

			// Set player's exp here.
			int expGained = data.getBottomExp();

			MyPrivateProfile mpp = game.getCurrentUser();

			// Without a profile, the range 0..1 and value 0 leave the bar empty and keep the
			// divisor in setExpValue nonzero.
			if (mpp != null) {
				// max exp value is the total exp needed to level up
				int maxExp = mpp.getNextLevelExperience();
				// min exp value is the total exp the user has when starting a
				// level
				int minExp = mpp.getCurrentLevel() != null ? mpp
						.getCurrentLevel().getExperience() : 0;
				int curExp = mpp.getExperience();

				// setExpRange must come first so setExpValue clamps against the current level's
				// bounds.
				this.setExpRange(minExp, maxExp);

				// expRangeValue is the experience before this game. If it is below the level's
				// starting value, the bar fills, resets and regrows. Example: minExp 1000, maxExp
				// 2000, curExp 1100 and expGained 300 give 800 and diff 200. The bar then starts
				// at 1800 (80%), fills to 100%, empties and grows to 1100 (10%).
				int expRangeValue = curExp - expGained;
				if (expRangeValue < minExp) {
					int diff = minExp - expRangeValue;
					this.setExpValue(maxExp - diff, curExp, true, true);
				} else {
					this.setExpValue(expRangeValue, curExp, true, false);
				}
			} else {
				this.setExpRange(0, 1);
				this.setExpValue(0, 0, false, false);
			}
		}
	}

	@Override
	public String getLocalizedString(String key) {
		String text = key;
		if (key.contentEquals("title")) {
			if (bundle != null && resultData != null&& resultData.getMode() != null ) {
				// The "title" pattern receives the mode's text and the mode's name as its two
				// arguments.
				text = bundle.format("title", resultData.getMode().getMode().getText(), resultData.getMode().getName());
			} else {
				text = "";
			}
		} else if (key.contentEquals("result")) {
			String resultString = "";
			if (bundle != null) {
				if (resultData != null) {
					// Picks the win or lose phrase by comparing the bottom and winner seats, then
					// inserts it into the "result" pattern.
					resultString = resultData.getBottomIndex() == resultData
							.getWinnerIndex() ? bundle.get(key + "-win")
							: bundle.get(key + "-lose");
				} else {
					resultString = bundle.get(key + "-lose");
				}
				text = bundle.format("result", resultString);
			} else {
				if (resultData != null) {
					text = resultData.getBottomIndex() == resultData
							.getWinnerIndex() ? "YOU WIN" : "YOU LOSE";
				} else {
					text = "YOU LOSE";
				}
			}
		} else if (key.contentEquals("bottom-name")) {
			if (resultData != null) {
				int bottomIndex = resultData.getBottomIndex();
				text = resultData.getNames(bottomIndex);
			} else {
				text = "";
			}
		} else if (key.contentEquals("top-name")) {
			if (resultData != null) {
				int bottomIndex = resultData.getBottomIndex();
				int topIndex = (bottomIndex + 2) % 4;
				if (topIndex == 0) {
					topIndex = 4;
				}
				text = resultData.getNames(topIndex);
			} else {
				text = "";
			}
		} else if (key.contentEquals("left-name")) {
			if (resultData != null) {
				int bottomIndex = resultData.getBottomIndex();
				int leftIndex = (bottomIndex + 3) % 4;
				if (leftIndex == 0) {
					leftIndex = 4;
				}
				text = resultData.getNames(leftIndex);
			} else {
				text = "";
			}
		} else if (key.contentEquals("right-name")) {
			if (resultData != null) {
				int bottomIndex = resultData.getBottomIndex();
				int rightIndex = (bottomIndex + 1) % 4;
				if (rightIndex == 0) {
					rightIndex = 4;
				}
				text = resultData.getNames(rightIndex);
			} else {
				text = "";
			}
		} else if (key.contentEquals("bottom-exp")) {
			if (resultData != null) {
				// Prefixes the gained experience with a plus sign, so 120 becomes "+120".
				text = "+" + resultData.getBottomExp();
			} else {
				text = "+0";
			}
		} else if (key.contentEquals("bottom-title")) {
			if (titleBundle != null) {
				if (resultData != null) {
					// Title keys are "title" followed by the category; category 3 reads "title3".
					text = titleBundle.get("title" + resultData.getCategory());

				} else {
					text = titleBundle.get("title1");
				}
			} else {
				text = "Rookie";
			}
		} else if (key.contentEquals("bottom-cur-level")) {
			if (resultData != null) {
				text = "" + resultData.getLevel();
			} else {
				text = "1";
			}
		} else if (key.contentEquals("bottom-info")) {
			if (bundle != null) {
				if (resultData != null) {
					int bottomIndex = resultData.getBottomIndex();
					// Card counts use the hand's size; with no result, the full Hand.HAND_COUNT is
					// shown.
					text = bundle.format("cards-left", resultData
							.getCardsLeft(bottomIndex).getHandSize());
				} else {
					text = bundle.format("cards-left", Hand.HAND_COUNT);
				}
			} else {
				if (resultData != null) {
					int bottomIndex = resultData.getBottomIndex();
					text = "Cards left: "
							+ resultData.getCardsLeft(bottomIndex).getHandSize();
				} else {
					text = "Cards left: 13";
				}
			}
		} else if (key.contentEquals("top-info")) {
			if (bundle != null) {
				if (resultData != null) {
					int bottomIndex = resultData.getBottomIndex();
					int topIndex = (bottomIndex + 2) % 4;
					if (topIndex == 0) {
						topIndex = 4;
					}
					text = bundle.format("cards-left",
							resultData.getCardsLeft(topIndex).getHandSize());
				} else {
					text = bundle.format("cards-left", Hand.HAND_COUNT);
				}
			} else {
				if (resultData != null) {
					int bottomIndex = resultData.getBottomIndex();
					int topIndex = (bottomIndex + 2) % 4;
					if (topIndex == 0) {
						topIndex = 4;
					}
					text = "Cards left: "
							+ resultData.getCardsLeft(topIndex).getHandSize();
				} else {
					text = "Cards left: 13";
				}
			}
		} else if (key.contentEquals("left-info")) {
			if (bundle != null) {
				if (resultData != null) {
					int bottomIndex = resultData.getBottomIndex();
					int leftIndex = (bottomIndex + 3) % 4;
					if (leftIndex == 0) {
						leftIndex = 4;
					}
					text = bundle.format("cards-left",
							resultData.getCardsLeft(leftIndex).getHandSize());
				} else {
					text = bundle.format("cards-left", Hand.HAND_COUNT);
				}
			} else {
				if (resultData != null) {
					int bottomIndex = resultData.getBottomIndex();
					int leftIndex = (bottomIndex + 3) % 4;
					if (leftIndex == 0) {
						leftIndex = 4;
					}
					text = "Cards left: "
							+ resultData.getCardsLeft(leftIndex).getHandSize();
				} else {
					text = "Cards left: 13";
				}
			}
		} else if (key.contentEquals("right-info")) {
			if (bundle != null) {
				if (resultData != null) {
					int bottomIndex = resultData.getBottomIndex();
					int rightIndex = (bottomIndex + 1) % 4;
					if (rightIndex == 0) {
						rightIndex = 4;
					}
					text = bundle.format("cards-left",
							resultData.getCardsLeft(rightIndex).getHandSize());
				} else {
					text = bundle.format("cards-left", Hand.HAND_COUNT);
				}
			} else {
				if (resultData != null) {
					int bottomIndex = resultData.getBottomIndex();
					int rightIndex = (bottomIndex + 1) % 4;
					if (rightIndex == 0) {
						rightIndex = 4;
					}
					text = "Cards left: "
							+ resultData.getCardsLeft(rightIndex).getHandSize();
				} else {
					text = "Cards left: 13";
				}
			}
		} else if (key.contentEquals("coin")) {
			if (resultData != null) {
				text = AsianPokerFormatter.abbreviateGold(resultData.getCoin());
			} else {
				text = AsianPokerFormatter.abbreviateGold(0L);
			}
		} else if (key.contentEquals("bottom-penalty")) {
			if (bundle != null) {
				if (resultData != null) {
					int bottomIndex = resultData.getBottomIndex();
					text = bundle
							.format(key, resultData.getPenalty(bottomIndex));
				} else {
					text = bundle.format(key, 1);
				}
			} else {
				if (resultData != null) {
					int bottomIndex = resultData.getBottomIndex();
					text = "x"
							+ resultData.getPenalty(bottomIndex)
							+ " (PENALTY)";
				} else {
					text = "x1 (PENALTY)";
				}
			}
		} else if (key.contentEquals("top-penalty")) {
			if (bundle != null) {
				if (resultData != null) {
					int bottomIndex = resultData.getBottomIndex();
					int topIndex = (bottomIndex + 2) % 4;
					if (topIndex == 0) {
						topIndex = 4;
					}
					text = bundle
							.format(key, resultData.getPenalty(topIndex));
				} else {
					text = bundle.format(key, 1);
				}
			} else {
				if (resultData != null) {
					int bottomIndex = resultData.getBottomIndex();
					int topIndex = (bottomIndex + 2) % 4;
					if (topIndex == 0) {
						topIndex = 4;
					}
					text = "x" + resultData.getPenalty(topIndex)
							+ " (PENALTY)";
				} else {
					text = "x1 (PENALTY)";
				}
			}
		} else if (key.contentEquals("left-penalty")) {
			if (bundle != null) {
				if (resultData != null) {
					int bottomIndex = resultData.getBottomIndex();
					int leftIndex = (bottomIndex + 3) % 4;
					if (leftIndex == 0) {
						leftIndex = 4;
					}
					text = bundle
							.format(key, resultData.getPenalty(leftIndex));
				} else {
					text = bundle.format(key, 1);
				}
			} else {
				if (resultData != null) {
					int bottomIndex = resultData.getBottomIndex();
					int leftIndex = (bottomIndex + 3) % 4;
					if (leftIndex == 0) {
						leftIndex = 4;
					}
					text = "x" + resultData.getPenalty(leftIndex)
							+ " (PENALTY)";
				} else {
					text = "x1 (PENALTY)";
				}
			}
		} else if (key.contentEquals("right-penalty")) {
			if (bundle != null) {
				if (resultData != null) {
					int bottomIndex = resultData.getBottomIndex();
					int rightIndex = (bottomIndex + 1) % 4;
					if (rightIndex == 0) {
						rightIndex = 4;
					}
					text = bundle
							.format(key, resultData.getPenalty(rightIndex));
				} else {
					text = bundle.format(key, 1);
				}
			} else {
				if (resultData != null) {
					int bottomIndex = resultData.getBottomIndex();
					int rightIndex = (bottomIndex + 1) % 4;
					if (rightIndex == 0) {
						rightIndex = 4;
					}
					text = "x" + resultData.getPenalty(rightIndex)
							+ " (PENALTY)";
				} else {
					text = "x1 (PENALTY)";
				}
			}
		} else if (key.contentEquals("bottom-coin")) {
			if (resultData != null) {
				int bottomIndex = resultData.getBottomIndex();
				// Seat coin keys show the per-seat amount from getCoins in the same abbreviated
				// form as the total.
				text = AsianPokerFormatter.abbreviateGold(resultData
						.getCoins(bottomIndex));
			} else {
				text = AsianPokerFormatter.abbreviateGold(0L);
			}
		} else if (key.contentEquals("top-coin")) {
			if (resultData != null) {
				int bottomIndex = resultData.getBottomIndex();
				int topIndex = (bottomIndex + 2) % 4;
				if (topIndex == 0) {
					topIndex = 4;
				}
				text = AsianPokerFormatter.abbreviateGold(resultData
						.getCoins(topIndex));
			} else {
				text = AsianPokerFormatter.abbreviateGold(0L);
			}
		} else if (key.contentEquals("left-coin")) {
			if (resultData != null) {
				int bottomIndex = resultData.getBottomIndex();
				int leftIndex = (bottomIndex + 3) % 4;
				if (leftIndex == 0) {
					leftIndex = 4;
				}
				text = AsianPokerFormatter.abbreviateGold(resultData
						.getCoins(leftIndex));
			} else {
				text = AsianPokerFormatter.abbreviateGold(0L);
			}
		} else if (key.contentEquals("right-coin")) {
			if (resultData != null) {
				int bottomIndex = resultData.getBottomIndex();
				int rightIndex = (bottomIndex + 1) % 4;
				if (rightIndex == 0) {
					rightIndex = 4;
				}
				text = AsianPokerFormatter.abbreviateGold(resultData
						.getCoins(rightIndex));
			} else {
				text = AsianPokerFormatter.abbreviateGold(0L);
			}
		} else if (key.contentEquals("coins")) {
			int amount = 0;
			if (resultData != null && resultData.getMode() != null) {
				// The share reward is a fraction of the mode's bet, rounded up. A bet of 1000
				// gives 200 in CASUAL and 50 in EXPERT; a bet of 7 in CASUAL gives ceil(1.4) = 2.
				// Other modes and a missing mode give 0.
				switch (resultData.getMode().getMode()) {
				case CASUAL:
					amount = MathUtils.ceilPositive(resultData
							.getMode().getBet() / 5.f);
					break;
				case EXPERT:
					amount = MathUtils.ceilPositive(resultData
							.getMode().getBet() / 20.f);
					break;
				default:
					break;
				}
			}
			text = AsianPokerFormatter.abbreviateGold(amount);
		} else {
			if (bundle != null) {
				// Any other key is looked up directly in the bundle.
				text = bundle.get(key);
			}
		}
		return text;
	}

	/**
	 * Stores the new bounds and re-applies the current expValue without animation. This clamps it
	 * into the new range and queues a knob resize toward it.
	 */
	public void setExpRange(int min, int max) {
		this.minExpValue = min;
		this.maxExpValue = max;

		this.setExpValue(this.expValue, this.expValue, false, false);
	}

	/**
	 * Only newValue is clamped, not oldvalue. Example: with range 1000..2000, old 1800 and new
	 * 2300, expValue becomes 2000, the start fraction is 0.8 and the end fraction 1.0. Callers
	 * keep max above min, as the 0..1 fallback in setResultData does, because both fractions
	 * divide by their difference.
	 */
	public void setExpValue(int oldvalue, int newValue, boolean animated,
			boolean exceed) {
		expValue = MathUtils.clamp(newValue, minExpValue, maxExpValue);

		float startPercentage = (float) (oldvalue - minExpValue)
				/ (this.maxExpValue - minExpValue);

		float endPercentage = (float) (expValue - minExpValue)
				/ (this.maxExpValue - minExpValue);

		this.animateExpBar(startPercentage, endPercentage, animated, exceed);
	}

	private void animateExpBar(float startPercentage, float endPercentage,
			boolean animated, boolean exceed) {
		// Fractions become pixel widths, so 0.8 × 353 = 282.4; the height stays 19 throughout.
		float startWidthPx = startPercentage * EXP_BAR_WIDTH;
		float endWidthPx = endPercentage * EXP_BAR_WIDTH;

		if (animated) {
			// The exceed sequence jumps to the start width, fills to the full bar in 0.5 s, snaps
			// to zero, then grows to the end width in 0.5 s, showing a level rollover.
			if (exceed) {
				// Fill the bar, reset it, then grow to the new value.
				bottomExpKnobImage.addAction(Actions.sequence(
						Actions.sizeTo(startWidthPx, 19f),
						Actions.sizeTo(EXP_BAR_WIDTH, 19f, .5f,
								Interpolation.linear), Actions.sizeTo(0f, 19f),
						Actions.sizeTo(endWidthPx, 19f, .5f,
								Interpolation.linear)));
			} else {
				// Jumps to the start width first, so the growth begins from the old value whatever
				// width an earlier action left.
				bottomExpKnobImage.addAction(Actions.sequence(
						Actions.sizeTo(startWidthPx, 19f),
						Actions.sizeTo(endWidthPx, 19f, .5f,
								Interpolation.linear)));
			}
		} else {
			// Even the unanimated path tweens over 0.5 s, starting from the knob's current width
			// rather than a start width.
			bottomExpKnobImage.addAction(Actions.sizeTo(endWidthPx, 19f, .5f));
		}
	}

	public void removeShareButton() {
		// Removes both buttons, whichever one centerInStage added.
		shareFb.remove();
		shareTwitter.remove();
	}

	public void setMyCoin(long coin) {
		// Uses the same abbreviation as the "coin" key; the counter action in setResultData calls
		// this every frame.
		coinLabel.setText(AsianPokerFormatter.abbreviateGold(coin));
	}

	public void playAgain() {
		// Only reveals the VIP note hidden in initialize; nothing in this class hides it again.
		vipNotif.setVisible(true);
	}

	public void setTopPictureImage(Drawable image) {
		// Each picture setter replaces the drawable the layout loaded for that seat's image.
		topPictureImage.setDrawable(image);
	}

	public void setRightPictureImage(Drawable image) {
		rightPictureImage.setDrawable(image);
	}

	public void setLeftPictureImage(Drawable image) {
		leftPictureImage.setDrawable(image);
	}

	public void setBottomPictureImage(Drawable image) {
		bottomPictureImage.setDrawable(image);
	}

}
