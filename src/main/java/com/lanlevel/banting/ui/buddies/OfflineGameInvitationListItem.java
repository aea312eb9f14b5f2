/*
 * Invitation row that takes its sender name, id and picture from an InvitationData and its row
 * number from the index given to the superclass. initialize is called only once invitationData has
 * been assigned.
 */
package com.lanlevel.banting.ui.buddies;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.data.InvitationData;

public class OfflineGameInvitationListItem extends InvitationListItem {
    private InvitationData invitationData;

    public OfflineGameInvitationListItem(Skin skin, String background, String selectedBackground, I18NBundle bundle,
                                         int buddyIndex, InvitationData invitationData) {
        super(skin, background, selectedBackground, bundle, buddyIndex);
        this.invitationData = invitationData;
        initialize(skin);
    }

    @Override
    public String getLocalizedString(String key) {
        // For example, index 2 gives "2." for id-invitation; invitation looks up the bundle key
        // invitation-game or falls back to fixed English text; name-invitation gives an empty
        // string when the data or the name is null; other keys go to the bundle or come back
        // unchanged.
        return key.contentEquals("id-invitation") ?
                buddyIndex + "." :
                key.contentEquals("invitation") ?
                        bundle != null ? bundle.get(key + "-game") : "Invites you to join game" :
                        key.contentEquals("name-invitation") ?
                                invitationData != null ?
                                        invitationData.getSenderName() != null ?
                                                invitationData.getSenderName() :
                                                "" :
                                        "" :
                                bundle != null ? bundle.get(key) : key;

    }

    @Override
    public String getUniqueId() {
        // Null when there is no data or the data has no id.
        return invitationData != null ?
                invitationData.getUniqueId() != null ?
                        invitationData.getUniqueId() :
                        null :
                null;
    }

    @Override
    public String getProfilePicture() {
        // Null when there is no data or the data has no picture.
        return invitationData != null ?
                invitationData.getProfilePicture() != null ?
                        invitationData.getProfilePicture() :
                        null :
                null;
    }

}
