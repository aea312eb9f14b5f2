/*
 * Buddy-list row reused for a pending buddy invitation: the name, picture and id come from an
 * InvitationData, and the online, offline, level and rank widgets inherited from the superclass
 * are kept hidden. initialize runs only after the data field is set.
 */
package com.lanlevel.banting.ui.buddies;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.data.InvitationData;

public class PendingBuddiesListItem extends BuddiesListItem {
    private InvitationData invitationData;

    public PendingBuddiesListItem(Skin skin, String background, String selectedBackground, I18NBundle bundle, I18NBundle rankBundle,
                                  int buddyIndex, InvitationData invitationData) {
        super(skin, background, selectedBackground, bundle, rankBundle, buddyIndex);
        this.invitationData = invitationData;
        initialize(skin);
    }

    @Override
    public void setOnline(boolean online) {
        green.setVisible(false);
        this.online.setVisible(false);
        red.setVisible(false);
        offline.setVisible(false);
    }

    @Override
    public String getLocalizedString(String key) {
        // The lv key is answered with the bundle's invitation-pending text or an English fallback;
        // index 4 gives "4."; name falls back to Guest only when the data is null, and passes a
        // null sender name through.
        return key.contentEquals("lv") ?
                bundle != null ? bundle.get("invitation-pending") : "Pending Buddies Invitation" :
                key.contentEquals("index") ?
                        buddyIndex + "." :
                        key.contentEquals("name") ?
                                invitationData != null ?
                                        invitationData.getSenderName() :
                                        "Guest" :
                                bundle != null ?
                                        bundle.get(key) :
                                        key;
    }

    @Override
    public void updateState() {
        setOnline(false);
        level.setVisible(false);
        rank.setVisible(false);
    }

    @Override
    public String getProfilePicture() {
        // Without data this returns an empty string, whereas getUniqueId returns null.
        return invitationData != null ?
                invitationData.getProfilePicture() :
                "";
    }

    @Override
    public String getUniqueId() {
        return invitationData != null ?
                invitationData.getUniqueId() :
                null;
    }
}
