/*
 * Dialog that lays out five DailyRewardItem tiles named item1 to item5 and fills them from a map
 * of day number to gold. setData merges the given rewards and marks days before the last reward
 * day as opened. show fades in the frame of that day's tile, and claim opens its box and relabels
 * the button to close. Both look up the tile for dayLastReward, so setData must have set it to 1
 * to 5 first, since findActor returns null for any other name.
 */
package com.lanlevel.banting.ui.daily;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.IntMap;
import com.lanlevel.ui.FreeDialog;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

public class DailyRewardWindow extends FreeDialog implements LocalizationHelper {
    private final I18NBundle bundle;
    private int dayLastReward;
    /**
     * Accumulates across setData calls; entries are never removed.
     */
    private IntMap<Long> rewards;
    private TextButton claim;

    public DailyRewardWindow(Skin skin, String bg, String imageBg, I18NBundle bundle) {
        super(skin, bg, imageBg);
        this.bundle = bundle;
        initialize(skin);
    }

    public DailyRewardWindow(Skin skin, String bg, I18NBundle bundle) {
        super(skin, bg);
        this.bundle = bundle;
        initialize(skin);
    }

    private void initialize(Skin skin) {
        rewards = new IntMap<>();
        setSize(getPrefWidth(), getPrefHeight());
        LayoutHelper.layoutFromXml("data/daily-reward.xml", skin, this,
                this, true, 0.95f);
        claim = findActor("TextButtonclaim");
        claim.getLabel().setFontScale(2f);
        ((Label) findActor("Labeltitle")).setFontScale(2.4f);
        // Tiles start at x 21 and step 310, giving x 21, 331, 641, 951 and 1261, all at y 44.
        float x = 21;
        for (int i = 1; i <= 5; i++) {
            DailyRewardItem item = new DailyRewardItem(skin, bundle);
            item.setPosition(x, 44);
            item.setName("item" + i);
            x += 310;
            addActor(item);
        }
        // With clipping off, tile content is not cut at the dialog's bounds.
        setClip(false);
    }

    public void addClaimListener(ChangeListener listener) {
        claim.addListener(listener);
    }

    public void setData(int lastDay, IntMap<Long> rewards) {
        dayLastReward = lastDay;
        // putAll merges, so days from an earlier call stay unless the new map overwrites them.
        this.rewards.putAll(rewards);
        updateData();
    }

    private void updateData() {
        for (IntMap.Entry<Long> entry : rewards) {
            DailyRewardItem item = findActor("item" + entry.key);
            // Each key must be 1 to 5 to find a tile. A day counts as opened when it is below
            // dayLastReward; for example, last day 3 opens days 1 and 2 and leaves day 3 closed
            // for claim.
            item.setData(entry.key, entry.value, entry.key < dayLastReward);
        }
    }

    @Override
    public float getPrefHeight() {
        return 570;
    }

    @Override
    public float getPrefWidth() {
        return 1614;
    }

    @Override
    public String getLocalizedString(String key) {
        // title, claim and close have English fallbacks; other keys go to the bundle or come back
        // unchanged.
        if (key.contentEquals("title")) {
            if (bundle != null) {
                key = bundle.get(key);
            } else {
                key = "DAILY REWARDS";
            }
        } else if (key.contentEquals("claim")) {
            if (bundle != null) {
                key = bundle.get(key);
            } else {
                key = "CLAIM";
            }
        } else if (key.contentEquals("close")) {
            if (bundle != null) {
                key = bundle.get(key);
            } else {
                key = "CLOSE";
            }
        } else if (bundle != null) {
            key = bundle.get(key);
        }
        return key;
    }

    public void claim() {
        // The tile's isOpened field is not changed here; only its look changes, through openBox's
        // delayed action.
        claim.setText(getLocalizedString("close"));
        DailyRewardItem item = findActor("item" + dayLastReward);
        item.openBox();
    }

    @Override
    public DailyRewardWindow show(Stage stage, Action action) {
        super.show(stage, action);
        // The current day's frame starts fading in one second after the dialog is shown.
        DailyRewardItem item = findActor("item" + dayLastReward);
        item.fade();
        return this;
    }
}
