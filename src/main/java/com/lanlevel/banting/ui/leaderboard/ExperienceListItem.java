/*
 * A leaderboard row for the experience board that adds a level number, a rank title and a level
 * prefix to the shared row. Each constructor lets the base class store the bundles and data, then
 * calls initialize, which lays out the shared row first and this row's own XML second.
 */
package com.lanlevel.banting.ui.leaderboard;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.data.LeaderboardData;
import com.lanlevel.utils.LayoutHelper;

public class ExperienceListItem extends LeaderboardListItem {
    protected Label level;
    protected Label rank;
    protected Label lv;

    public ExperienceListItem(Skin skin, I18NBundle bundle, I18NBundle rankBundle, LeaderboardData data) {
        super(skin, bundle, rankBundle, data);
        initialize(skin);
    }

    public ExperienceListItem(Skin skin, String background, I18NBundle bundle, I18NBundle rankBundle, LeaderboardData data) {
        super(skin, background, bundle, rankBundle, data);
        initialize(skin);
    }

    @Override
    protected void initialize(Skin skin) {
        super.initialize(skin);

        // The lookups below rely on this layout having added actors with these names; a missing
        // name makes findActor return null and the following setFontScale call fail.
        LayoutHelper.layoutFromXml("data/leaderboard-item-exp.xml",skin, this, this, true, 0.95f);
        lv = findActor("Labellv");
        lv.setFontScale(25 / 19f);
        level = findActor("Labellevel");
        level.setFontScale(20 / 12f);
        rank = findActor("Labelrank");
        rank.setFontScale(26 / 13f);
    }

    @Override
    public String getLocalizedString(String key) {
        // Three keys are answered here: lv comes from the bundle or falls back to Lv., level is
        // the data's level as text or 1, and rank is read from rankBundle as title plus the
        // category, so category 3 reads title3; without rankBundle or data it is Newbie. Any other
        // key goes to the base row.
        return (key.contentEquals("lv") ? (bundle != null ? bundle.get("lv") : "Lv.") :
                key.contentEquals("level") ? (data != null ? ("" + data.getLevel()) : "1") :
                        key.contentEquals("rank") ? (rankBundle != null && data != null ? rankBundle.get("title" + data.getCategory()) : "Newbie") : super.getLocalizedString(key));
    }

}
