/*
 * A shop dialog with two tabs, coins and emojectiles, that share one horizontally scrolling list
 * of ShopItem widgets. Checking a tab, by touch or through showCoin and showEmojectiles, enlarges
 * that tab's icon, brings it to front and rebuilds the list from that tab's array. The arrays can
 * be set at any time, but the list refreshes at once only when the dialog is shown and the
 * matching tab is checked. A buy touch disables all items and sends a request through the game's
 * connector; updateUI re-enables them with the latest profile. show and hide bracket the visible
 * period with the StoreListener's start and stop calls.
 */
package com.lanlevel.banting.ui.shop;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SnapshotArray;
import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.StoreItem;
import com.lanlevel.banting.model.MyPrivateProfile;
import com.lanlevel.ui.FreeDialog;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;
import com.lanlevel.utils.StoreListener;

public class ShopWindow extends FreeDialog implements LocalizationHelper
{
    /** The bundle containing localized strings */
    private final I18NBundle bundle;

    /** The listener to notify when the store is visible */
    private final StoreListener storeListener;

    /** The skin used for the shop items */
    private Skin skin;

    /** The close button */
    private Button close;

    /** The tabs */
    private ImageTextButton coins;
    private ImageTextButton emojectiles;

    /** The possible coins and emojectiles to buy */
    private Array<StoreItem> coinStoreItems;
    private Array<StoreItem> emojectileStoreItems;

    /** The player's private profile */
    private MyPrivateProfile myPrivateProfile;

    /** The itemlist to display the coins and emojectiles */
    private HorizontalGroup itemList;

    /** The scroll pane to hold the item list */
    private ScrollPane pane;

    /**
     * Supplies the connector, loading overlay, alerts and the current user's gold for the buy
     * listeners.
     */
    private AsianPoker game;

    /**
     * Create the dialog.
     */
    public ShopWindow(Skin skin, String backgroundName, String stageBackgroundName, I18NBundle bundle,
                      StoreListener storeListener, AsianPoker game)
    {
        super(skin, backgroundName, stageBackgroundName);
        this.bundle = bundle;
        this.storeListener = storeListener;
        this.game = game;
        // bundle is assigned first because initialize localizes the tab labels through
        // getLocalizedString.
        initialize(skin);
    }

    public ShopWindow(Skin skin, String backgroundName, I18NBundle bundle, StoreListener storeListener, AsianPoker game)
    {
        super(skin, backgroundName);
        this.bundle = bundle;
        this.storeListener = storeListener;
        this.game = game;
        initialize(skin);
    }

    private void initialize(Skin skin)
    {
        this.skin = skin;

        // The size has to be set before the tab strip is placed, since its position comes from
        // getWidth and getHeight.
        setSize(getPrefWidth(), getPrefHeight());

        LayoutHelper.layoutFromXml("data/shop.xml", skin, this, this, true, 0.95f);

        close = (Button) findActor("Buttonclose");

        Label header = (Label) findActor("Labelheader");
        header.setFontScale(3.0f / 1.5f);

        // Create the coin tab
        coins = new ImageTextButton(getLocalizedString("coins"), skin, "coins");
        // Strip all internal elements from the button and re-add them where we want.
        coins.clearChildren();
        // clearChildren drops only the table cells; the image and label actors remain and are
        // re-added as two rows. The icon goes on top, 80 high with 52 top padding, and the label
        // sits below.
        coins.getImage().setAlign(Align.center);
        coins.getImage().setScaling(Scaling.fit);
        coins.add(coins.getImage()).align(Align.center).expandX().height(80).padTop(52).fillY();
        coins.row();
        coins.getLabel().setAlignment(Align.center, Align.center);
        coins.add(coins.getLabel()).expand();
        coins.setSize(266, 174);
        coins.addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor)
            {
                // The checked tab's icon becomes 120 high with 14 top padding, and the tab is
                // raised over its overlapping neighbour; unchecking restores 52 and 80. Only the
                // checked branch rebuilds the list, so a tab switch refreshes it once.
                if (coins.isChecked())
                {
                    coins.getImageCell().padTop(14).height(120);
                    coins.invalidate();
                    coins.toFront();
                    refreshCoin();
                }
                else
                {
                    coins.getImageCell().padTop(52).height(80);
                    coins.invalidate();
                }
            }
        });

        // Create the emojectile tabs
        emojectiles = new ImageTextButton(getLocalizedString("emojectiles"), skin, "emojectiles");
        // Strip all internal elements from the button and re-add them where we want.
        emojectiles.clearChildren();
        emojectiles.getImage().setAlign(Align.center);
        emojectiles.getImage().setScaling(Scaling.fit);
        emojectiles.add(emojectiles.getImage()).align(Align.center).expandX().height(80).padTop(52).fillY();
        emojectiles.row();
        emojectiles.getLabel().setAlignment(Align.center, Align.center);
        emojectiles.add(emojectiles.getLabel()).expand();
        emojectiles.setSize(266, 174);
        emojectiles.addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor)
            {
                // Same behaviour as the coin tab, rebuilding the list from the emojectile array.
                if (emojectiles.isChecked())
                {
                    emojectiles.getImageCell().padTop(14).height(120);
                    emojectiles.invalidate();
                    emojectiles.toFront();
                    refreshEmojectiles();
                }
                else
                {
                    emojectiles.getImageCell().padTop(52).height(80);
                    emojectiles.invalidate();
                }
            }
        });

        ButtonGroup<ImageTextButton> buttonGroup = new ButtonGroup<>(coins, emojectiles);
        // Exactly one tab stays checked. setUncheckLast makes checking the other tab uncheck the
        // current one instead of refusing, so both tab listeners run.
        buttonGroup.setMinCheckCount(1);
        buttonGroup.setMaxCheckCount(1);
        buttonGroup.setUncheckLast(true);
        WidgetGroup tabs = new WidgetGroup();
        tabs.setSize(466, 174);
        coins.setX(0);
        tabs.addActor(coins);

        // With both tabs 266 wide, x 224 makes them overlap by 42 units, which is why the checked
        // tab is brought to front.
        emojectiles.setX(224);
        tabs.addActor(emojectiles);

        // The strip is centred horizontally and placed at height minus 5, so it sticks out above
        // the dialog's top edge.
        tabs.setPosition((getWidth() - tabs.getWidth()) / 2.0f, getHeight() - 5);

        itemList = new HorizontalGroup();
        itemList.setHeight(763);
        pane = new ScrollPane(itemList);
        pane.setPosition(35.0f, 0);
        // 14 * 125 gives a visible width of 1750, the same width used by scrollTo after each
        // refresh. Starting at x 35 it ends at 1785, inside the 1824-wide dialog.
        pane.setSize(14*125.0f, 763);
        addActor(pane);

        addActor(tabs);

        // Prevent clipping so that the tabs are visible
        setClip(false);
    }

    public void addCloseButtonListener(ChangeListener listener)
    {
        close.addListener(listener);
    }

    /**
     * Matches the list's children to the array by position, using the index as each widget's name.
     * Existing widgets are rebound, missing ones are created, and surplus ones are hidden and
     * queued for removal. A null array hides the whole list but keeps its children. Example: 5
     * existing widgets and 3 store items rebind widgets 0 to 2 and remove widgets 3 and 4 on their
     * next act.
     */
    private void refreshItemListWithArray(Array<StoreItem> storeItems)
    {
        if (storeItems != null)
        {
            itemList.setVisible(true);
            // Reuse existing shop items where possible
            int size = storeItems.size;
            int existingItem = itemList.getChildren().size;
            for (int i = 0; i < size; ++i)
            {
                StoreItem storeItem = storeItems.get(i);

                if (i < existingItem)
                {
                    // Update the existing item on the list
                    ShopItem item = (ShopItem) itemList.findActor("" + i);
                    // A reused widget may have been hidden by an earlier shrink, so it is made
                    // visible again.
                    item.setVisible(true);
                    item.setStoreItem(storeItem);
                    item.setMyPrivateProfile(myPrivateProfile);
                }
                else
                {
                    // Create a new item and add it
                    final ShopItem item = new ShopItem(skin, i, bundle);
                    // The index i becomes the widget's coinIndex, so coin artwork follows list
                    // position. A coin purchase disables every item, shows the loading overlay and
                    // requests a payload for this item's id; items stay disabled until updateUI or
                    // setDisabled(false).
                    item.addBuyCoinListener(new ChangeListener() {
                        @Override public void changed(ChangeEvent event, Actor actor)
                        {
                            setDisabled(true);
                            game.showLoadingOverlay();
                            game.getConnector().requestPayload(item.getStoreItem().getId());
                        }
                    });
                    item.addBuyEmojectileListener(new ChangeListener() {
                        @Override public void changed(ChangeEvent event, Actor actor)
                        {
                            // Nothing happens when the game is absent or not logged in. With too
                            // little gold an alert is shown and no request is sent; otherwise the
                            // flow matches the coin purchase but uses buyItem.
                            if(ShopWindow.this.game != null && ShopWindow.this.game.isLoggedIn())
                            {
                                if(ShopWindow.this.game.getCurrentUser().getGold() >= item.getStoreItem().getPrice())
                                {
                                    setDisabled(true);
                                    game.showLoadingOverlay();
                                    game.getConnector().buyItem(item.getStoreItem().getId());
                                }
                                else
                                {
                                    ShopWindow.this.game.alert(getLocalizedString("buy-emojectile-fail-title"), getLocalizedString("buy-emojectile-fail-message"));
                                }
                            }
                        }
                    });
                    // The name must be the index string, because later refreshes find this widget
                    // with findActor("" + i).
                    item.setName("" + i);
                    itemList.addActor(item);
                    item.setStoreItem(storeItem);
                    item.setMyPrivateProfile(myPrivateProfile);
                }
            }
            // Remove any extra items
            if (existingItem > size)
            {
                // Remove/deactivate the remaining items
                for (int i = size; i < existingItem; ++i)
                {
                    // The widget is hidden at once, while Actions.removeActor takes it out of the
                    // list only when the actor next acts.
                    ShopItem item = (ShopItem)itemList.findActor("" + i);
                    item.setVisible(false);
                    item.addAction(Actions.removeActor());
                }
            }
        }
        else
        {
            itemList.setVisible(false);
        }
        // Scroll back to the start
        pane.scrollTo(0, 0, 1750.0f, 763.0f);
        // Invalidating the hierarchy makes the horizontal group and scroll pane lay out again
        // around the changed children.
        invalidateHierarchy();
    }

    private void refreshCoin()
    {
        refreshItemListWithArray(getCoinStoreItems());
    }

    private void refreshEmojectiles()
    {
        refreshItemListWithArray(getEmojectileStoreItems());
    }

    public void showCoin()
    {
        // Checking a tab fires its listener and rebuilds the list. If the tab is already checked,
        // setChecked(true) changes nothing and no refresh occurs.
        coins.setChecked(true);
    }

    public void showEmojectiles()
    {
        emojectiles.setChecked(true);
    }

    @Override public float getPrefHeight()
    {
        return 767.0f;
    }

    @Override public float getPrefWidth()
    {
        return 1824.0f;
    }

    @Override public String getLocalizedString(String name)
    {
        // With no bundle the key itself is returned as the label text.
        return bundle != null ? bundle.get(name) : name;
    }

    @Override public void centerInStage(Stage stage)
    {
        // Centres the dialog and moves it 100 units below centre; the tabs stick out above its top
        // edge.
        setPosition(Math.round((stage.getWidth() - getWidth()) / 2),
                Math.round((stage.getHeight() - getHeight()) / 2) - 100);
    }

    @Override public FreeDialog show(Stage stage, Action action)
    {
        if (storeListener != null)
        {
            // The listener is told before the dialog is shown; in hide it is told only after the
            // dialog starts hiding.
            storeListener.startShopping();
        }
        return super.show(stage, action);
    }

    @Override public void hide(Action action)
    {
        super.hide(action);
        if (storeListener != null)
        {
            storeListener.stopShoppping();
        }
    }

    public Array<StoreItem> getCoinStoreItems()
    {
        return coinStoreItems;
    }

    public void setCoinStoreItems(Array<StoreItem> coinStoreItems)
    {
        this.coinStoreItems = coinStoreItems;
        // Otherwise the new array is only stored, and it is picked up the next time the coin tab's
        // listener runs.
        if (isShown() && coins.isChecked())
        {
            refreshCoin();
        }
    }

    public Array<StoreItem> getEmojectileStoreItems()
    {
        return emojectileStoreItems;
    }

    public void setEmojectileStoreItems(Array<StoreItem> emojectileStoreItems)
    {
        this.emojectileStoreItems = emojectileStoreItems;
        // Same rule as the coin array, keyed on the emojectile tab.
        if (isShown() && emojectiles.isChecked())
        {
            refreshEmojectiles();
        }
    }

    public void updateUI()
    {
        SnapshotArray<Actor> items = itemList.getChildren();
        // The array from begin() can be longer than the child count, with null slots at the end,
        // which the instanceof check skips. The matching end() call releases the snapshot.
        Actor[] actors = items.begin();
        for (Actor actor : actors)
        {
            // Each item gets the latest profile and is re-enabled; this is how items recover after
            // a purchase disabled them.
            if (actor instanceof ShopItem)
            {
                ((ShopItem) actor).setMyPrivateProfile(myPrivateProfile);
                ((ShopItem) actor).setDisabled(false);
            }
        }
        items.end();
    }

    public void setDisabled(boolean isDisabled)
    {
        SnapshotArray<Actor> items = itemList.getChildren();
        Actor[] actors = items.begin();
        // Uses the same snapshot iteration as updateUI, so changes to the children during the loop
        // do not disturb it.
        for (Actor actor : actors)
        {
            if (actor instanceof ShopItem)
            {
                ((ShopItem) actor).setDisabled(isDisabled);
            }
        }
        items.end();
    }

    /**
     * Set my private profile data.
     * @param myPrivateProfile the private profile data
     */
    public void setMyPrivateProfile(MyPrivateProfile myPrivateProfile)
    {
        this.myPrivateProfile = myPrivateProfile;
        // A null profile is stored but triggers no update, so items keep their previous profile
        // and disabled state.
        if (myPrivateProfile != null)
        {
            updateUI();
        }
    }
}
