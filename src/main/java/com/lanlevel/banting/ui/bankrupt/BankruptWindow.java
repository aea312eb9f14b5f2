/*
 * Shows the out-of-coins dialog: a countdown to a free coin grant, a claim button that unlocks
 * when the countdown ends, and a scrollable list of coin packs to buy. setData stores the seconds
 * left and the coin amount. act lowers that count each frame and redraws the time text from the
 * minutes and seconds fields, which getLocalizedString reads. centerInStage then either creates a
 * TurnTimer over the coin image, whose timeout calls claimNow, or calls claimNow at once when no
 * time is left, so setData has to come before centerInStage. show and hide start and stop the
 * game's store listener.
 */
package com.lanlevel.banting.ui.bankrupt;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.SnapshotArray;
import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.StoreItem;
import com.lanlevel.banting.ui.TurnTimer;
import com.lanlevel.banting.ui.shop.ShopItem;
import com.lanlevel.ui.FreeDialog;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

import java.util.concurrent.TimeUnit;

public class BankruptWindow extends FreeDialog implements LocalizationHelper, Disposable {

    Label title;
    Label forYou;
    private TextButton claimButton;
    private Button close;
    private int coinClaimed;
    private Label header;

    Image coin;

    Label fifty;
    Image portrait;
    Label claim;
    Label toClaim;
    Label time;
    Image timerShadow;
    private TurnTimer claimTimer;

    /**
     * Seconds left before the grant can be claimed; act lowers it by each frame's delta and it is
     * used as a fallback until claimTimer exists.
     */
    protected float timer;
    private final I18NBundle bundle;
    private AsianPoker game;
    private VerticalGroup itemList;
    private ScrollPane pane;
    private Skin skin;

    /**
     * Two-digit strings that act rebuilds each frame and getLocalizedString("time") passes into
     * the bundle's format.
     */
    protected String minutes;
    protected String seconds;

    public BankruptWindow(Skin skin, String window, String background, I18NBundle bundle, AsianPoker game) {
        super(skin, window, background);
        this.skin = skin;
        this.bundle = bundle;
        this.game = game;
        initialize(skin);
    }

    public BankruptWindow(Skin skin, String window, I18NBundle bundle, AsianPoker game) {
        super(skin, window);
        this.skin = skin;
        this.bundle = bundle;
        this.game = game;
        initialize(skin);
    }

    private void initialize(Skin skin) {
        setSize(getPrefWidth(), getPrefHeight());

        // Builds the child widgets from the XML layout; every findActor cast below depends on the
        // names that layout assigns.
        LayoutHelper.layoutFromXml("data/bankrupt.xml", skin, this, this, true, 0.95f);

        portrait = (Image)findActor("Imageportrait");

        header = (Label)findActor("Labelheader");
        header.setFontScale(2f);

        timerShadow = (Image)findActor("Imagetimer-shadow");
        timerShadow.setTouchable(Touchable.disabled);
        coin = (Image)findActor("Imagecoin");

        claimButton = (TextButton)findActor("TextButtonclaimbutton");
        claimButton.getLabel().setFontScale(2f);
        // The claim button stays disabled until claimNow runs.
        claimButton.setDisabled(true);

        close = (Button)findActor("Buttonclose");

        title = (Label)findActor("Labeltitle");
        title.setFontScale(2.6666667f);

        claim = (Label)findActor("Labelclaim");
        claim.setFontScale(1.3333334f);
        claim.setVisible(false);

        toClaim = (Label)findActor("Labelto-claim");
        toClaim.setFontScale(1.3333334f);
        toClaim.setVisible(true);

        time = (Label)findActor("Labeltime");
        time.setFontScale(1.6666666f);
        time.setVisible(true);
        fifty = (Label)findActor("Labelfifty");
        fifty.setFontScale(1.3333334f);

        forYou = (Label)findActor("Labelfor-you");
        forYou.setFontScale(1.3333334f);

        coinClaimed = 0;

        timer = 0;

        minutes = "";
        seconds = "";

        // The coin pack list sits outside the XML layout at a fixed position; clipping is turned
        // off so the pane can still be drawn if it reaches past the dialog's bounds.
        itemList = new VerticalGroup();
        itemList.setWidth(381);

        pane = new ScrollPane(itemList);
        pane.setPosition(1000, 120);
        pane.setSize(381, 653);
        addActor(pane);
        setClip(false);

        // The store list is filled only when a user is logged in; otherwise it stays empty.
        if (game.isLoggedIn()) {
            refreshItemListWithArray(game.getCoinObjects());
            updateUI();
        }
    }

    /**
     * Syncs the ShopItem rows with the array. A row is found by its name, which is its index, so
     * for an index below the current child count the existing row is reused. Higher indices get a
     * new row. Leftover rows are hidden and queued for removal. For example, with 3 rows and 2
     * items, rows "0" and "1" get the new items and row "2" is hidden and then removed on the next
     * act. A null array only hides the list.
     */
    private void refreshItemListWithArray (Array<StoreItem> array) {

        if (array != null) {
            itemList.setVisible(true);

            final int length = array.size, itemCount = itemList.getChildren().size;
            for (int i = 0; i < length; ++i) {
                final StoreItem item = array.get(i);

                if (i < itemCount) {

                    ShopItem shopItem = ((ShopItem)itemList.findActor(i + ""));
                    shopItem.setVisible(true);
                    shopItem.setStoreItem(item);
                    shopItem.setMyPrivateProfile(game.getCurrentUser());

                } else {
                    ShopItem shopItem = new ShopItem(skin, i, bundle);

                    // A purchase disables every row through the window's setDisabled, shows the
                    // loading overlay and asks the connector for the payload of that item's store
                    // id; updateUI turns the rows back on.
                    shopItem.addBuyCoinListener(new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            setDisabled(true);
                            game.showLoadingOverlay();
                            game.getConnector().requestPayload(shopItem.getStoreItem().getId());
                        }
                    });
                    shopItem.setName(i + "");

                    itemList.addActor(shopItem);
                    shopItem.setStoreItem(item);
                    shopItem.setMyPrivateProfile(game.getCurrentUser());
                }
            }

            if (itemCount > length) {
                for (int i = length; i < itemCount; ++i) {
                    ShopItem shopItem = ((ShopItem)itemList.findActor(i + ""));
                    shopItem.setVisible(false);

                    // Removal is deferred to an action, so the row stays a child until the next
                    // act; the visibility change keeps it hidden until then.
                    shopItem.addAction(Actions.removeActor());
                }
            }
        } else {
            itemList.setVisible(false);
        }

        // Scrolls to a fixed rectangle within the list, then invalidates so the group lays out the
        // changed rows again.
        pane.scrollTo(0, 3790, 381, 653);
        invalidateHierarchy();
    }

    public void updateUI() {

        // begin() returns a snapshot, so the children can change during the loop. Its backing
        // array can be longer than the child count with null slots, which the instanceof check
        // skips.
        SnapshotArray<Actor> items = itemList.getChildren();
        Actor[] actors = items.begin();
        for (Actor actor : actors) {
            if (actor instanceof ShopItem)
                ((ShopItem)actor).setMyPrivateProfile(game.getCurrentUser());
        }
        items.end();

        setDisabled (false);
    }

    public void setDisabled(boolean disabled) {
        SnapshotArray<Actor> items = itemList.getChildren();
        Actor[] actors = items.begin();
        for (Actor actor : actors) {
            if (actor instanceof ShopItem)
                ((ShopItem)actor).setDisabled(disabled);
        }
        items.end();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Counts down even after reaching zero; the display only reads it while no claimTimer
        // exists.
        timer -= delta;

        long mins, secs;
        if (claimTimer != null) {
            float remainingTime = claimTimer.getRemainingTime();
            // Splits whole seconds into minutes and the remainder; for example, 125.7 seconds left
            // becomes 125, giving 2 minutes and 5 seconds, shown as "02" and "05".
            int sec = MathUtils.floor(remainingTime);
            mins = TimeUnit.SECONDS.toMinutes(sec);
            secs = sec - TimeUnit.MINUTES.toSeconds(mins);
        } else {
            int sec = MathUtils.floor(timer);
            mins = TimeUnit.SECONDS.toMinutes(sec);
            secs = sec - TimeUnit.MINUTES.toSeconds(mins);
        }

        minutes = String.format("%02d", mins);
        seconds = String.format("%02d", secs);
        // The minutes and seconds fields must be set before this call, since the "time" string is
        // formatted from them.
        time.setText(getLocalizedString("time"));
    }

    @Override
    public void centerInStage(Stage stage) {
        super.centerInStage(stage);

        // Puts the header at a fixed offset from the dialog's new position, since centering moves
        // the dialog.
        header.setY(getY() + 738);
        header.setX(getX() + 830);

        if (timer > 0) {
            if (claimTimer == null) {
                // Created only once; the coin's center is in the dialog's local coordinates, so
                // the dialog position is added to place the timer over the coin on the stage.
                claimTimer = new TurnTimer(
                        coin.getX(Align.center) + getX(), coin.getY(Align.center) + getY(),
                        83, 96, Align.center,
                        timer);
                claimTimer.setCompletionListener(new TurnTimer.TurnTimerCompletionListener() {
                    @Override
                    public void onTimeOut() {
                        claimNow();
                    }
                });
                claimTimer.setTouchable(Touchable.disabled);
                // The timer only displays and counts down here; its timeout is what unlocks the
                // claim.
                claimTimer.disable();
                addActor(claimTimer);
                claimTimer.reset();
            }
        } else {
            claimNow();
        }
    }

    /**
     * Swaps the countdown text for the claim prompt and enables the claim button.
     */
    private void claimNow() {
        claimButton.setDisabled(false);
        claim.setVisible(true);
        time.setVisible(false);
        toClaim.setVisible(false);
    }

    @Override
    public FreeDialog show(Stage stage, Action action) {

        if (game != null && game.getStoreListener() != null)
            game.getStoreListener().startShopping();

        return super.show(stage, action);
    }

    @Override
    public void hide(Action action) {
        super.hide(action);
        if (game != null && game.getStoreListener() != null)
            game.getStoreListener().stopShoppping();
    }

    /**
     * Must be called before centerInStage for the countdown to run; a time of zero or less makes
     * centering enable the claim at once.
     */
    public void setData(int timeForClaim, int coins) {
        timer = timeForClaim;
        coinClaimed = coins;

        fifty.setText(getLocalizedString("fifty"));
    }

    public void addClaimListener(ChangeListener listener) {
        claimButton.addListener(listener);
    }

    public void addCloseListener(ChangeListener listener) {
        close.addListener(listener);
    }

    @Override
    public String getLocalizedString(String key) {

        if (key.contentEquals("title")) {
            if (bundle != null)
                return bundle.get(key);
            else
                return "Out of Coins!";
        } else if (key.contentEquals("claim")) {
            if (bundle != null)
                return bundle.get(key);
            else
                return "Claim it now!";
        } else if (key.contentEquals("claimbutton")) {
            if (bundle != null)
                return bundle.get(key);
            else
                return "CLAIM";
        } else if (key.contentEquals("to-claim")) {
            if (bundle != null)
                return bundle.get(key);
            else
                return "to claim.";
        } else if (key.contentEquals("time")) {
            if (bundle != null)
                return bundle.format(key, minutes, seconds);
            else
                return "10:00";
        } else if (key.contentEquals("fifty")) {
            if (bundle != null)
                return bundle.format(key, coinClaimed);
            else
                return "50 Coins";
        } else if (key.contentEquals("for-you")) {
            if (bundle != null)
                return bundle.get(key);
            else
                return " for you!";
        } else {
            if (bundle != null)
                return bundle.get(key);
            else
                return key;
        }
    }

    @Override
    public float getPrefHeight() {
        return 968;
    }

    @Override
    public float getPrefWidth() {
        return 1598;
    }

    @Override
    public void dispose() {

        if (claimTimer != null) {
            claimTimer.dispose();
            claimTimer.remove();
        }

    }

}
