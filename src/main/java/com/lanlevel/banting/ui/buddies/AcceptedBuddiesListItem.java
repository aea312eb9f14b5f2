/*
 * Fills one row of the accepted-buddies list from a server Buddy. The constructor reads the
 * buddy's "$cl" object, holding category, level and experience, into a Level, or uses category 0,
 * level 1 and no experience when it is missing. getLocalizedString gives the level, rank title,
 * index and display name that the base row shows, and updateState refreshes the online markers and
 * those labels.
 */
package com.lanlevel.banting.ui.buddies;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.data.Level;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import sfs2x.client.entities.Buddy;

public class AcceptedBuddiesListItem extends BuddiesListItem {

    private Buddy buddy;
    private Level currentLevel;

    public AcceptedBuddiesListItem(Skin skin, String background, String reward, final I18NBundle bundle, I18NBundle rankBundle, int index, Buddy buddy) {
        super(skin, background, reward, bundle, rankBundle, index);
        this.buddy = buddy;
        if (buddy != null && buddy.containsVariable("$cl")) {

            ISFSObject sfsObject = buddy.getVariable("$cl").getSFSObjectValue();
            Integer category = sfsObject.getInt("ct");
            Integer level = sfsObject.getInt("lv");
            Integer experiencePoints = sfsObject.getInt("xp");

            currentLevel = new Level(category, level, experiencePoints);
        } else {
            currentLevel = new Level(0, 1, 0);
        }

        initialize(skin);
    }

    /**
     * The green/online pair and the red/offline pair are always shown opposite to each other.
     */
    @Override
    public void setOnline(boolean online) {

        green.setVisible(online);
        this.online.setVisible(online);
        red.setVisible(!online);
        offline.setVisible(!online);
    }

    public Buddy getBuddy() {
        return buddy;
    }

    @Override
    public String getLocalizedString(String key) {

        if (key.contentEquals("level")) {
            return currentLevel.getLevel() + "";
        } else if (key.contentEquals("rank")) {
            // The rank title key is "title" plus the category number, for example "title3" for
            // category 3.
            if (rankBundle != null)
                return rankBundle.get("title" + currentLevel.getCategory());
            else
                return "Newbie";
        } else if (key.contentEquals("index")) {
            return buddyIndex + ".";
        } else if (key.contentEquals("name")) {
            if (buddy != null) {
                // The nickname is used only when the buddy is online and has a non-empty one;
                // otherwise the account name is shown.
                return buddy.isOnline() && buddy.getNickName() != null && !buddy.getNickName().isEmpty() ?
                        buddy.getNickName() : buddy.getName();
            } else {
                return "Guest";
            }
        } else {
            if (bundle != null)
                return bundle.get(key);
            else
                return key;
        }
    }

    @Override
    public void updateState() {

        // Needs a non-null buddy, unlike the getters below.
        setOnline(buddy.isOnline());
        rank.setText(getLocalizedString("rank"));
        level.setText(getLocalizedString("level"));
    }

    @Override
    public String getProfilePicture() {
        return buddy != null && buddy.containsVariable("$pp") ? buddy.getVariable("$pp").getStringValue() : null;
    }

    @Override
    public String getUniqueId() {
        return buddy != null && buddy.containsVariable("$uq") ? buddy.getVariable("$uq").getStringValue() : null;
    }
}
