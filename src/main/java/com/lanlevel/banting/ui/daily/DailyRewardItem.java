/*
 * One day's tile in the daily reward strip, loaded from an XML layout: a day caption, a gold
 * amount with a coin, and a closed or opened box. setData stores the day, amount and opened flag,
 * then refreshes the labels and picks the box look. openBox plays the opening with a spinning
 * light and switches to the opened look after three seconds, and fade reveals the highlight frame.
 * getLocalizedString formats the day and gold text, with plain fallbacks when no bundle is given.
 */
package com.lanlevel.banting.ui.daily;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.utils.Formatter;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

public class DailyRewardItem extends WidgetGroup implements LocalizationHelper {
    protected final I18NBundle bundle;
    protected Image frame;
    protected Image coin;
    protected Label giftValue;
    protected Label day;
    protected Image box;
    protected Image boxClosed;
    protected Image boxOpened;
    protected Label opened;
    protected Image spinningLight;
    /**
     * dayCount, gold and isOpened hold the values from the last setData call.
     */
    protected int dayCount;
    protected long gold;
    protected boolean isOpened;
    /**
     * Set to true by openBox; nothing in this class clears it.
     */
    protected boolean opening;

    public DailyRewardItem(Skin skin, I18NBundle bundle) {
        this.bundle = bundle;
        initialize(skin);
    }

    protected void initialize(Skin skin) {
        // Fixed 332 by 414 size, applied before the layout is loaded.
        setSize(getPrefWidth(), getPrefHeight());
        LayoutHelper.layoutFromXml("data/daily-reward-day.xml", skin, this,
                this, true, 0.95f);
        day = findActor("Labelday");
        day.setFontScale(1.1428572f);
        frame = findActor("Imageframe");
        box = findActor("Imagebox");
        // The highlight frame stays hidden until fade runs.
        frame.setVisible(false);
        boxClosed = findActor("Imagebox-closed");
        coin = findActor("Imagecoin");
        giftValue = findActor("Labelgift-value");
        giftValue.setFontScale(1.5f);
        boxOpened = findActor("Imagebox-opened");
        boxOpened.setVisible(false);
        opened = findActor("Labelopened");
        opened.setFontScale(1.3571428f);
        opened.setVisible(false);
        spinningLight = findActor("Imagespinning-light");
        // Origin at the centre so the rotation in openBox spins the light in place.
        spinningLight.setOrigin(spinningLight.getWidth() / 2, spinningLight.getHeight() / 2);
        spinningLight.setVisible(false);
    }

    @Override
    public String getLocalizedString(String key) {
        // day and gift-value are formatted by the bundle with dayCount and the Formatter string
        // for gold; without a bundle they are the bare values, so day 3 gives "3".
        if (key.contentEquals("day")) {
            if (bundle != null) {
                key = bundle.format(key, dayCount);
            } else {
                key = String.valueOf(dayCount);
            }
        } else if (key.contentEquals("gift-value")) {
            if (bundle != null) {
                key = bundle.format(key, Formatter.format(gold));
            } else {
                key = Formatter.format(gold);
            }
        } else if (key.contentEquals("opened")) {
            if (bundle != null) {
                key = bundle.get(key);
            } else {
                key = "Opened";
            }
        } else if (bundle != null) {
            key = bundle.get(key);
        }
        return key;
    }

    public void setData(int day, long gold, boolean isOpened) {
        this.dayCount = day;
        this.gold = gold;
        this.isOpened = isOpened;
        updateData();
    }

    /**
     * Labels are refreshed first, and then the flag picks between the two box looks.
     */
    private void updateData() {
        day.setText(getLocalizedString("day"));
        giftValue.setText(getLocalizedString("gift-value"));
        if (isOpened) {
            openedState();
        } else {
            notOpenedState();
        }
    }

    public void openBox() {
        // Coin and value stay visible during the animation. The light turns 360 degrees every 3
        // seconds with no end (repeat -1), and after 3 seconds the delayed run calls openedState,
        // which hides the coin and value and shows the Opened label while the light keeps
        // spinning.
        opening = true;
        boxClosed.setVisible(false);
        coin.setVisible(true);
        giftValue.setVisible(true);
        boxOpened.setVisible(true);
        opened.setVisible(false);
        spinningLight.setVisible(true);
        spinningLight.addAction(Actions.parallel(
                Actions.repeat(-1, Actions.rotateBy(360, 3, Interpolation.linear)),
                Actions.delay(3, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        openedState();
                    }
                }))
        ));
    }

    private void notOpenedState() {
        coin.setVisible(true);
        giftValue.setVisible(true);
        boxClosed.setVisible(true);
        boxOpened.setVisible(false);
        opened.setVisible(false);
    }

    private void openedState() {
        coin.setVisible(false);
        giftValue.setVisible(false);
        boxClosed.setVisible(false);
        boxOpened.setVisible(true);
        opened.setVisible(true);
    }

    @Override
    public float getPrefHeight() {
        return 414;
    }

    @Override
    public float getPrefWidth() {
        return 332;
    }

    public void fade() {
        // After one second the frame is set fully transparent, made visible, and faded in over
        // half a second.
        frame.addAction(Actions.sequence(
                Actions.delay(1),
                Actions.alpha(0),
                Actions.visible(true),
                Actions.fadeIn(.5f)
        ));
    }
}
