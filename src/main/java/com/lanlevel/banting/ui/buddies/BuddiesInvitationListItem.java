/*
 * Fills one row of the buddy-invitation list from an InvitationData. It gives the index label, the
 * invitation text, looked up under the key with "-buddies" appended, and the sender's name. Each
 * has an English fallback when the bundle or data is null, and the unique id and profile picture
 * come from the same data or are null.
 */
package com.lanlevel.banting.ui.buddies;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.data.InvitationData;

public class BuddiesInvitationListItem extends InvitationListItem {

    private final InvitationData invitationData;

    public BuddiesInvitationListItem(Skin skin, String background, String reward, final I18NBundle bundle, int index, InvitationData invitationData) {
        super(skin, background, reward, bundle, index);
        this.invitationData = invitationData;

        initialize(skin);
    }

    @Override
    public String getLocalizedString(String key) {

        if (key.contentEquals("id-invitation")) {
            // Shows the row number followed by a dot, for example "3.".
            return buddyIndex + ".";
        } else if (key.contentEquals("invitation")) {
            if (bundle != null)
                return bundle.get(key + "-buddies");
            else
                return "Wants to add you as a buddy";
        } else if (key.contentEquals("name-invitation")) {
            if (invitationData != null)
                return invitationData.getSenderName();
            else
                return "Guest";
        } else {
            if (bundle != null)
                return bundle.get(key);
            else
                return key;
        }
    }

    @Override
    public String getUniqueId() {
        // Returns null when there is no invitation data.
        return invitationData != null ? invitationData.getUniqueId() : null;
    }

    @Override
    public String getProfilePicture() {
        return invitationData != null ? invitationData.getProfilePicture() : null;
    }
}
