/*
 * Shows one store offer as a fixed-size widget. Its labels and buttons come from an XML layout and
 * are found by actor name; updateUI then hides every optional widget and shows the ones for the
 * current StoreItem's type. setStoreItem and setMyPrivateProfile both rerun updateUI. The text
 * comes from getLocalizedString, which builds most strings from the store item's fields and not
 * from plain bundle lookups. Touches are caught by two invisible full-size hit boxes, one per item
 * type, whose listeners the owner attaches; coinIndex picks the artwork for coin offers only.
 */
package com.lanlevel.banting.ui.shop;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Scaling;
import com.lanlevel.banting.data.Inventory;
import com.lanlevel.banting.data.StoreItem;
import com.lanlevel.banting.model.MyPrivateProfile;
import com.lanlevel.utils.Formatter;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

public class ShopItem extends WidgetGroup implements LocalizationHelper
{
    private Label was;
    private Label bestDeal;
    private Label disc;
    private Label banner;
    private Label counter;
    private Image content;
    private Button buyCoinHitBox;
    private Button buyEmojectileHitBox;
    private TextButton buyTextButton;
    private ImageTextButton buyImageTextButton;

    /**
     * The bundle containing localized strings
     */
    private final I18NBundle bundle;
    private Skin skin;

    /**
     * The data behind the view
     */
    private StoreItem storeItem;
    private MyPrivateProfile myPrivateProfile;

    /**
     * Zero-based position that picks the coin artwork: index 0 selects drawable "content-1" and
     * index 2 selects "content-3". Emojectile items ignore it and take their drawable from the
     * store item's name.
     */
    private int coinIndex;

    /**
     * Create a shop item.
     * @param skin the skin to use
     * @param index the index
     * @param bundle the bundle for localization
     */
    public ShopItem(Skin skin, int index, I18NBundle bundle)
    {
        this.coinIndex = index;
        this.bundle = bundle;
        // initialize ends in updateUI, and with no store item yet every optional widget starts
        // hidden.
        initialize(skin);
    }

    private void initialize(Skin skin)
    {
        this.skin = skin;

        setSize(getPrefWidth(), getPrefHeight());
        LayoutHelper.layoutFromXml("data/shop-item.xml", skin, this, this, true, 0.95f);
        setTouchable(Touchable.enabled);

        // Find the buttons and labels from the layout
        buyImageTextButton = (ImageTextButton) findActor("ImageTextButtonbuy");
        // These lookups depend on actor names from data/shop-item.xml. A name that is not found
        // gives null, and the setFontScale call on that widget would then throw a
        // NullPointerException.
        buyImageTextButton.getLabel().setFontScale(2.0f / 1.4f);
        buyTextButton = (TextButton) findActor("TextButtonbuy");
        buyTextButton.getLabel().setFontScale(2.0f / 1.4f);
        counter = (Label) findActor("Labelcounter");
        banner = (Label) findActor("Labelbanner");
        banner.setFontScale(2.0f / 1.5f);
        bestDeal = (Label) findActor("Labelbestdeal");
        bestDeal.setFontScale(1.6f / 1.4f);
        disc = (Label) findActor("Labeldisc");
        was = (Label) findActor("Labelwas");
        Image frame = (Image) findActor("Imageframe");
        content = new Image();
        // The artwork box is 256 by 256, and Scaling.fit keeps each drawable's aspect ratio inside
        // it.
        content.setSize(256, 256);
        content.setPosition(frame.getX() + 29, frame.getY() + 29);
        content.setScaling(Scaling.fit);
        content.setAlign(Align.center);
        // Inserting the image directly after the frame in child order draws it over the frame but
        // under every actor that comes later, including the hit boxes.
        addActorAfter(frame, content);

        // Create an invisible touch button to handle user touches.
        buyCoinHitBox = new Button(skin, "transparent");
        // Both hit boxes are the full 381 by 763 item size and are added last, so they sit above
        // every laid-out child. Hidden actors take no touches, so only the hit box that updateUI
        // shows for the current type can fire a listener.
        buyCoinHitBox.setSize(getPrefWidth(), getPrefHeight());
        buyCoinHitBox.setVisible(false);
        addActor(buyCoinHitBox);

        buyEmojectileHitBox = new Button(skin, "transparent");
        buyEmojectileHitBox.setSize(getPrefWidth(), getPrefHeight());
        buyEmojectileHitBox.setVisible(false);
        addActor(buyEmojectileHitBox);

        updateUI();
    }

    /**
     * Swaps the data and redraws at once. Passing null leaves every optional widget hidden, while
     * the banner and artwork keep whatever they last showed.
     */
    public void setStoreItem(final StoreItem storeItem)
    {
        this.storeItem = storeItem;
        updateUI();
    }

    /**
     * Hiding everything first means switching an item from one type to the other leaves none of
     * the old type's widgets showing. The banner and content image are never hidden, only
     * overwritten inside the type branches.
     */
    private void updateUI()
    {
        // Default display values
        was.setVisible(false);
        disc.setVisible(false);
        bestDeal.setVisible(false);
        counter.setVisible(false);
        buyImageTextButton.setVisible(false);
        buyTextButton.setVisible(false);
        buyEmojectileHitBox.setVisible(false);
        buyCoinHitBox.setVisible(false);

        if (storeItem != null)
        {
            // An item with no type keeps both buttons and hit boxes hidden, so it cannot be
            // bought, but its best-deal flag is still applied below.
            if (storeItem.getStoreItemType() != null)
            {
                // Update UI based on the type of item
                switch (storeItem.getStoreItemType())
                {
                    case COINS:
                        // Set button text and visibility
                        buyTextButton.setText(getLocalizedString("coin-buy"));
                        buyTextButton.setVisible(true);
                        buyCoinHitBox.setVisible(true);

                        // For example, coinIndex 1 loads the skin drawable "content-2".
                        content.setDrawable(skin, "content-" + (1 + coinIndex));
                        banner.setText(getLocalizedString("coin-name"));
                        // A previous price of zero or less means no discount. It also keeps the
                        // disc and was strings from being built, since the disc percentage divides
                        // by getOld().
                        if (storeItem.getOld() > 0)
                        {
                            disc.setText(getLocalizedString("coin-disc"));
                            disc.setVisible(true);
                            was.setText(getLocalizedString("coin-was"));
                            was.setVisible(true);
                        }
                        break;

                    case EMOJECTILE:
                        // Set button and visibility
                        buyImageTextButton.setText(getLocalizedString("emojectile-buy"));
                        buyImageTextButton.setVisible(true);
                        buyEmojectileHitBox.setVisible(true);

                        // The counter shows how many of this emojectile the profile owns, which is
                        // why setMyPrivateProfile reruns updateUI.
                        counter.setText(getLocalizedString("counter"));
                        counter.setVisible(true);

                        // The item name serves both as the skin drawable name here and as the
                        // emojectile type parsed for the counter.
                        String emo = storeItem.getName();
                        content.setDrawable(skin, emo);

                        banner.setText(getLocalizedString("emojectile-name"));
                        if (storeItem.getOld() > 0)
                        {
                            disc.setText(getLocalizedString("emojectile-disc"));
                            disc.setVisible(true);
                            was.setText(getLocalizedString("emojectile-was"));
                            was.setVisible(true);
                        }
                        break;
                }
            }
            bestDeal.setVisible(storeItem.isDeal());
        }
    }

    /**
     * Listeners add up: each call attaches another one. They fire only for COINS items, because
     * that is the only case that shows this hit box.
     */
    public void addBuyCoinListener(ChangeListener listener)
    {
        buyCoinHitBox.addListener(listener);
    }

    public void addBuyEmojectileListener(ChangeListener listener)
    {
        buyEmojectileHitBox.addListener(listener);
    }

    /**
     * Returns an empty string when either the store item or the bundle is null. Keys that need
     * item-specific arguments are filled from the current store item, and any other key goes to a
     * plain bundle lookup.
     */
    @Override public String getLocalizedString(String name)
    {
        String localizedString = "";
        if (storeItem != null && bundle != null)
        {
            if (name.contentEquals("coin-name"))
            {
                localizedString = storeItem.getDescription();
            }
            else if (name.contentEquals("coin-buy"))
            {
                // A ready-made price-with-currency string is preferred; without one, the numeric
                // price is formatted instead.
                if (storeItem.getPriceAndCurrency() != null)
                {
                    localizedString = bundle.format("coin-buy", storeItem.getPriceAndCurrency());
                }
                else
                {
                    localizedString = bundle.format("coin-buy", Formatter.format(storeItem.getPrice()));
                }
            }
            else if (name.contentEquals("emojectile-name"))
            {
                localizedString = bundle.format("emojectile-name", storeItem.getDescription(), storeItem.getQuantity());
            }
            else if (name.contentEquals("emojectile-buy"))
            {
                localizedString = bundle.format("emojectile-buy", Formatter.format(storeItem.getPrice()));
            }
            else if (name.contentEquals("counter"))
            {
                // With no profile the counter reads a bare "0", not formatted through the bundle's
                // counter pattern.
                if (myPrivateProfile != null)
                {
                    localizedString = bundle.format("counter", myPrivateProfile.getEmojectileCount(Inventory.Emojectile.parseType(storeItem.getName())));
                }
                else
                {
                    localizedString = "0";
                }
            }
            else if(name.contentEquals("emojectile-was"))
            {
                localizedString = bundle.format("emojectile-was", Formatter.format(storeItem.getOld()));
            }
            else if(name.contentEquals("emojectile-disc"))
            {
                // Gives the price as a whole percentage of the old price, cut short by integer
                // division: price 2 and old 3 give 200/3 = 66. updateUI asks for this key only
                // when getOld() is above zero; any other caller must ensure the same, or the
                // division throws ArithmeticException.
                int discount = storeItem.getPrice()*100/storeItem.getOld();
                localizedString = bundle.format("emojectile-disc", discount);
            }
            else if(name.contentEquals("coin-was"))
            {
                localizedString = bundle.format("coin-was", Formatter.format(storeItem.getOld()));
            }
            else if(name.contentEquals("coin-disc"))
            {
                // Same percentage as the emojectile case, for example price 40 and old 50 give
                // 4000/50 = 80.
                int discount = storeItem.getPrice()*100/storeItem.getOld();
                localizedString = bundle.format("coin-disc", discount);
            }
            else
            {
                // I18NBundle.get throws MissingResourceException for a key the bundle does not
                // contain.
                localizedString = bundle.get(name);
            }
        }
        return localizedString;
    }

    public StoreItem getStoreItem()
    {
        return storeItem;
    }

    /**
     * This 381 by 763 preferred size also sizes the group and both hit boxes, and it matches the
     * 763 height of the shop window's item list.
     */
    @Override public float getPrefHeight()
    {
        return 763.0f;
    }

    @Override public float getPrefWidth()
    {
        return 381.0f;
    }

    /**
     * Set my private profile data.
     * @param myPrivateProfile the private profile data
     */
    public void setMyPrivateProfile(MyPrivateProfile myPrivateProfile)
    {
        // Rerunning updateUI refreshes the emojectile counter, which reads the owned count from
        // this profile.
        this.myPrivateProfile = myPrivateProfile;
        updateUI();
    }

    /**
     * Covers all four buttons, so a disabled item rejects both kinds of purchase. The shop window
     * disables every item while a purchase request is pending.
     */
    public void setDisabled(boolean isDisabled)
    {
        buyImageTextButton.setDisabled(isDisabled);
        buyTextButton.setDisabled(isDisabled);
        buyCoinHitBox.setDisabled(isDisabled);
        buyEmojectileHitBox.setDisabled(isDisabled);
    }

    /**
     * No redraw happens here. A new index shows only after the next updateUI, triggered by
     * setStoreItem or setMyPrivateProfile.
     */
    public void setCoinIndex(int coinIndex)
    {
        this.coinIndex = coinIndex;
    }
}
