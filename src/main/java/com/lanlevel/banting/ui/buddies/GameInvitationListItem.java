/*
 * A list item for a game invitation received through the SFS2X client. It supplies label text, a
 * unique id and a profile picture, taking each from the invitation's params or from the inviter's
 * user variables. The invitation is stored before initialize is called, so the layout and
 * updateState can already read it.
 */
package com.lanlevel.banting.ui.buddies;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;

import sfs2x.client.entities.invitation.Invitation;

public class GameInvitationListItem extends InvitationListItem {
	private Invitation invitation;

	public GameInvitationListItem(Skin skin,
			String backgroundName,
			String selectedBackgroundName,
			I18NBundle bundle,
			int index,
			Invitation invitation) {
		super(skin,
				backgroundName,
				selectedBackgroundName,
				bundle,
				index);
		this.invitation = invitation;
		initialize(skin);
	}

	@Override
	public String getLocalizedString(String name) {
		// For example, with buddyIndex 3, "id-invitation" gives "3."; "invitation" reads
		// "invitation-game" from the bundle, or an English fallback when there is none;
		// "name-invitation" gives the inviter's name or ""; any other key comes from the bundle,
		// or is returned unchanged without one.
		return name.contentEquals("id-invitation") ? "" + buddyIndex + "."
				: (name.contentEquals("invitation") ? (bundle != null ? bundle.get(name + "-game")
						: "Invites you to join game")
						: (name.contentEquals("name-invitation") ? (invitation != null && invitation.getInviter()
								.getName() != null ? invitation.getInviter().getName() : "")
										: (bundle != null ? bundle.get(name) : name))
				);
	}


	@Override
	public String getUniqueId() {
		// The "qi" invitation parameter takes precedence over the inviter's "uq" variable; null is
		// returned when neither exists.
		if (invitation != null) {
			if (invitation.getParams() != null && invitation.getParams().containsKey("qi")) {
				return invitation.getParams().getUtfString("qi");
			} else if (invitation.getInviter() != null && invitation.getInviter().containsVariable("uq")) {
				return invitation.getInviter().getVariable("uq").getStringValue();
			}
		}
		return null;
	}

	@Override
	public String getProfilePicture() {
		// Same precedence as getUniqueId: the "pp" parameter first, then the inviter's "pp"
		// variable, otherwise null.
		if (invitation != null) {
			if (invitation.getParams() != null && invitation.getParams().containsKey("pp")) {
				return invitation.getParams().getUtfString("pp");
			} else if (invitation.getInviter() != null && invitation.getInviter().containsVariable("pp")) {
				return invitation.getInviter().getVariable("pp").getStringValue();
			}
		}
		return null;
	}
}
