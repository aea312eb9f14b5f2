/*
 * A leaderboard row for the gold board that adds a gold amount label and a coin image to the
 * shared row, laying out its own XML in initialize after the shared one.
 */
package com.lanlevel.banting.ui.leaderboard;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.data.LeaderboardData;
import com.lanlevel.banting.utils.AsianPokerFormatter;
import com.lanlevel.utils.LayoutHelper;

public class GoldListItem extends LeaderboardListItem {
    protected Label gold;
    protected Image coins;

    public GoldListItem(Skin skin, I18NBundle bundle, I18NBundle rankBundle, LeaderboardData data) {
        super(skin, bundle, rankBundle, data);
        initialize(skin);
    }

    public GoldListItem(Skin skin, String background, I18NBundle bundle, I18NBundle rankBundle, LeaderboardData data) {
        super(skin, background, bundle, rankBundle, data);
        initialize(skin);
    }

    @Override
    protected void initialize(Skin skin) {
        super.initialize(skin);

        LayoutHelper.layoutFromXml("data/leaderboard-item-coins.xml", skin,this, this, true, 0.95f);
        gold = findActor("Labelgold");
        gold.setFontScale(20 / 12f);
        coins = findActor("Imagecoin");
    }

    @Override
    public String getLocalizedString(String key) {
        // Only the gold key is answered here, formatting the amount with AsianPokerFormatter or
        // showing 0 when there is no data; every other key goes to the base row.
        return key.contentEquals("gold") ? (data != null ? AsianPokerFormatter.format(data.getGold()) : "0") : super.getLocalizedString(key);
    }
}
