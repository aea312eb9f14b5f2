/*
 * Builds a two-tab dialog that lists the player's buddies and pending invitations, and passes
 * accept, reject, invite and profile actions on to the lobby screen's game connector. The two tab
 * buttons sit in a ButtonGroup that allows exactly one checked tab. Checking a tab clears the
 * table, rebuilds that tab's rows from the connector's buddy manager and the four pending arrays,
 * then re-adds the tabs and close button as free actors. Callers fill the pending arrays through
 * the setters or the live arrays the getters return, and most rebuilds and actions push a
 * game-invitation count to the toolbar notification. Nearly all server work is skipped while no
 * MainMenuLobbyScreen is attached, and setMainMenuLobbyScreen rebuilds both lists whenever it is
 * called.
 */
package com.lanlevel.banting.ui.buddies;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.data.InvitationData;
import com.lanlevel.banting.data.mode.GameMode;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.banting.screens.MainMenuLobbyScreen;
import com.lanlevel.banting.utils.BotChecker;
import com.lanlevel.ui.FreeDialogTable;
import com.lanlevel.ui.ScaleDownImageTextButton;
import com.lanlevel.ui.VerticalList;
import com.lanlevel.utils.CustomTextInputListener;
import com.lanlevel.utils.LocalizationHelper;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sfs2x.client.entities.Buddy;
import sfs2x.client.entities.User;
import sfs2x.client.entities.invitation.Invitation;
import sfs2x.client.entities.managers.IBuddyManager;

/**
 * The window owns its pending arrays: the setters copy entries into them and the getters hand them
 * out directly.
 */
public class BuddiesWindow
		extends FreeDialogTable
		implements LocalizationHelper
{

	/**
	 * Kept because list rows are recreated with this skin on every rebuild.
	 */
	private Skin	skin;

	/**
	 * Its checked button decides which view refreshList rebuilds and which rows updateList
	 * touches.
	 */
	private ButtonGroup<ImageTextButton>	buttonGroup;
	private ImageTextButton	                buddies;
	private ImageTextButton	                invitationImageTextButton;
	/**
	 * Free-positioned container for the two tab buttons; it is re-added after every clearChildren
	 * and placed above the table's top edge by rePositionTabsAndClose.
	 */
	private WidgetGroup	                    tabs;
	private Button	                        close;
	private ScrollPane	                        buddiesScrollPane;
	private ScrollPane	                        invitationScrollPane;
	private VerticalList<BuddiesListItem>	    buddiesList;
	private VerticalList<InvitationListItem>	invitationList;
	private ImageTextButton	                recruit;
	private BuddiesSearchHeader	            buddiesSearchHeader;
	private ImageTextButton	                facebookInvite;
	private ImageTextButton	                twitterShare;
	private final I18NBundle	                bundle;
	private final I18NBundle	                rankBundle;
	/**
	 * Offline game invitations; listed first in the invitations tab and counted in the toolbar
	 * notification.
	 */
	private Array<InvitationData>	            pendingOfflineGameInvitations;
	/**
	 * Incoming buddy requests; listed last in the invitations tab and not counted in the toolbar
	 * notification.
	 */
	private Array<InvitationData>	            pendingInboundBuddiesInvitations;
	/**
	 * Buddy requests this player sent; shown as pending rows after the online and offline buddies.
	 */
	private Array<InvitationData>	                pendingOutboundBuddiesInvitations;
	/**
	 * Live game invitations; there is no setter, so callers add to the array returned by
	 * getPendingGameInvitations.
	 */
	private Array<Invitation>	                pendingGameInvitations;
	private MainMenuLobbyScreen	            mainMenuLobbyScreen;

	/**
	 * The bundle must be assigned before initialize, because initialize reads it through
	 * getLocalizedString for every button label.
	 */
	public BuddiesWindow(Skin skin, String backgroundName, String stageBackgroundName, I18NBundle bundle, I18NBundle rankBundle, CustomTextInputListener customTextInputListener)
	{
		super(skin, backgroundName, stageBackgroundName);
		this.skin = skin;
		this.bundle = bundle;
		this.rankBundle = rankBundle;
		initialize(skin, customTextInputListener);
	}

	/**
	 * Same as the other constructor except for the backgrounds passed to the superclass.
	 */
	public BuddiesWindow(Skin skin, String backgroundName, I18NBundle bundle, I18NBundle rankBundle, CustomTextInputListener customTextInputListener)
	{
		super(skin, backgroundName);
		this.skin = skin;
		this.bundle = bundle;
		this.rankBundle = rankBundle;
		initialize(skin, customTextInputListener);
	}

	private void initialize(Skin skin, CustomTextInputListener customTextInputListener)
	{
		// The arrays are created once and kept for the window's life; setters and resetData only
		// clear and refill them, so references handed out by the getters stay valid.
		pendingOfflineGameInvitations = new Array<>(InvitationData.class);
		pendingInboundBuddiesInvitations = new Array<>(InvitationData.class);
		pendingOutboundBuddiesInvitations = new Array<>(InvitationData.class);
		pendingGameInvitations = new Array<>(Invitation.class);
		// No stage is attached yet and tabs is still null here, so getPrefHeight takes its fixed
		// fallback (660 on mobile, 780 elsewhere) and never reads tabs.
		setSize(getPrefWidth(), getPrefHeight());

		buddies = new ImageTextButton(getLocalizedString("buddies"), skin, "buddies");
		// The default layout is cleared and rebuilt as two rows: the icon on top in an 80-high
		// cell with 52 padding above it, and the centered label below.
		buddies.clearChildren();
		buddies.getImage().setAlign(Align.center);
		buddies.add(buddies.getImage()).align(Align.center).expandX().height(80f).padTop(52f).fillY();
		buddies.row();
		buddies.getLabel().setAlignment(Align.center, Align.center);
		buddies.add(buddies.getLabel()).expand();
		buddies.setSize(266f, 174f);
		// On check, the icon cell grows to height 120 with 14 padding (134 in total, against 132
		// unchecked), the button is raised above its overlapping neighbour and the buddies view is
		// rebuilt. On uncheck, the cell returns to its small size.
		buddies.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				if (buddies.isChecked())
				{
					buddies.getImageCell().padTop(14f).height(120f);
					buddies.invalidate();
					buddies.toFront();
					showBuddies();
				}
				else
				{
					buddies.getImageCell().padTop(52f).height(80f);
					buddies.invalidate();
				}
			}
		});
		// Built the same way as the buddies tab so both tabs share size and layout.
		invitationImageTextButton = new ImageTextButton(getLocalizedString("invitation"), skin, "invitation");
		invitationImageTextButton.clearChildren();
		invitationImageTextButton.getImage().setAlign(Align.center);
		invitationImageTextButton.add(invitationImageTextButton.getImage()).align(Align.center).expandX().height(80f).padTop(52f).fillY();
		invitationImageTextButton.row();
		invitationImageTextButton.getLabel().setAlignment(Align.center, Align.center);
		invitationImageTextButton.add(invitationImageTextButton.getLabel()).expand();
		invitationImageTextButton.setSize(266f, 174f);
		// Mirrors the buddies tab listener but rebuilds the invitations view when checked.
		invitationImageTextButton.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				if (invitationImageTextButton.isChecked())
				{
					invitationImageTextButton.getImageCell().padTop(14f).height(120f);
					invitationImageTextButton.invalidate();
					invitationImageTextButton.toFront();
					showInvitation();
				}
				else
				{
					invitationImageTextButton.getImageCell().padTop(52f).height(80f);
					invitationImageTextButton.invalidate();
				}
			}
		});

		// A minimum and maximum check count of 1 plus uncheckLast keep exactly one tab checked:
		// checking the other tab unchecks the current one, and clicking the checked tab cannot
		// uncheck it.
		buttonGroup = new ButtonGroup<>(buddies, invitationImageTextButton);
		buttonGroup.setMinCheckCount(1);
		buttonGroup.setMaxCheckCount(1);
		buttonGroup.setUncheckLast(true);

		tabs = new WidgetGroup();
		tabs.setSize(480f, 174f);
		// Both tabs are 266 wide and the second starts at x 224, so they overlap by 42; toFront in
		// the listeners keeps the checked tab drawn over the other.
		buddies.setX(0f);
		tabs.addActor(buddies);
		invitationImageTextButton.setX(224f);
		tabs.addActor(invitationImageTextButton);
		// Tabs and close are added as plain actors, not table cells, so they keep manual positions
		// outside the table layout.
		addActor(tabs);
		close = new Button(skin, "close");
		addActor(close);

		buddiesList = new VerticalList<>(false, false);
		buddiesScrollPane = new ScrollPane(buddiesList);
		invitationList = new VerticalList<>(false, false);
		invitationScrollPane = new ScrollPane(invitationList);

		// Shown in place of the buddies list when refreshBuddies returns zero rows; its listeners
		// come only from addRecruitListener.
		recruit = new ScaleDownImageTextButton(getLocalizedString("recruit"), skin, "recruit", 0.95f);
		recruit.clearChildren();
		recruit.getImage().setAlign(Align.center);
		recruit.add(recruit.getImage()).align(Align.center).expandX().height(143f).padTop(16f).fillY();
		recruit.row();
		recruit.getLabel().setAlignment(Align.center, Align.center);
		recruit.getLabel().setFontScale(4f / 3f);
		recruit.add(recruit.getLabel()).expand();
		recruit.setSize(242f, 451f);

		buddiesSearchHeader = new BuddiesSearchHeader(skin, bundle, customTextInputListener);
		// Runs a chain of checks on the entered id and sends a buddy invite only when every check
		// passes; each failed check shows an alert and clears isValidId, which skips the later
		// checks.
		buddiesSearchHeader.addAddBuddyListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				String uniqueId = buddiesSearchHeader.getEntryText();
				// Nothing happens for an empty entry, with no screen, game or connector attached,
				// or when not logged in, and no alert is shown in those cases.
				if (!uniqueId.isEmpty() && mainMenuLobbyScreen != null && mainMenuLobbyScreen.getGame() != null && mainMenuLobbyScreen.getGame().getConnector() != null && mainMenuLobbyScreen.getGame().isLoggedIn())
				{
					boolean isValidId = true;

					// First check: the id equals the current user's own unique id.
					if (mainMenuLobbyScreen.getGame().getCurrentUser().getUniqueId().contentEquals(uniqueId))
					{
						mainMenuLobbyScreen.getGame().alert(getLocalizedString("add-self-title"), getLocalizedString("add-self-text"));
						isValidId = false;
					}

					if (isValidId)
					{
						// Second check: the id matches a row already in the buddies list, either
						// an accepted buddy or a pending outbound request, each with its own
						// alert.
						Array<BuddiesListItem> items = buddiesList.getItems();
						for (BuddiesListItem buddiesListItem : items)
						{
							if (buddiesListItem instanceof AcceptedBuddiesListItem)
							{
								AcceptedBuddiesListItem buddyItem = (AcceptedBuddiesListItem)buddiesListItem;
								if (buddyItem.getUniqueId().contentEquals(uniqueId))
								{
									mainMenuLobbyScreen.getGame().alert(getLocalizedString("add-buddyAccept-title"), getLocalizedString("add-buddyAccept-text"));
									isValidId = false;
									break;
								}
							}
							else if (buddiesListItem instanceof PendingBuddiesListItem)
							{
								PendingBuddiesListItem buddyItem = (PendingBuddiesListItem)buddiesListItem;
								if (buddyItem.getUniqueId().contentEquals(uniqueId))
								{
									mainMenuLobbyScreen.getGame().alert(getLocalizedString("add-buddyPending-title"), getLocalizedString("add-buddyPending-text"));
									isValidId = false;
									break;
								}
							}
						}
					}

					if (isValidId)
					{
						// Third check, against the server-side buddy list, which can hold buddies
						// not yet shown as rows; buddies without the "$uq" variable are passed
						// over. The whole check is skipped while the buddy list is not
						// initialized.
						if (mainMenuLobbyScreen.getGame().getConnector().isBuddyListInitialized())
						{
							List<Buddy> buddyList = mainMenuLobbyScreen.getGame().getConnector().getBuddyManager().getBuddyList();
							for (Buddy buddy : buddyList)
							{
								if (buddy.containsVariable("$uq"))
								{
									String value = buddy.getVariable("$uq").getStringValue();
									if (value.contentEquals(uniqueId))
									{
										mainMenuLobbyScreen.getGame().alert(getLocalizedString("add-buddyAccept-title"), getLocalizedString("add-buddyAccept-text"));
										isValidId = false;
										break;
									}
								}
							}
						}
					}

					if (isValidId)
					{
						// After the invite is sent, an event named Buddy System is tagged with
						// action invite and type mainmenu.
						mainMenuLobbyScreen.getGame().getConnector().inviteBuddy(uniqueId);
						Map<String, String> eventValues = new HashMap<>();
						eventValues.put("action", "invite");
						eventValues.put("type", "mainmenu");
						mainMenuLobbyScreen.getGame().tagEventToLocalytics("Buddy System", eventValues);
					}
				}
			}
		});

		// These two buttons are not placed here: showBuddies adds at most one of them according to
		// the saved type preference, and show positions it on mobile.
		facebookInvite = new ImageTextButton(getLocalizedString("invite"), skin, "invite");
		facebookInvite.getLabel().setFontScale(25f / 14f);
		facebookInvite.setSize(320f, 110f);
		twitterShare = new ImageTextButton(null, skin, "share");
		twitterShare.getLabel().setFontScale(4f / 3f);
		twitterShare.setSize(320f, 110f);

		// Clipping is off so the tabs above the top edge and the social buttons placed below the
		// bottom edge still draw.
		setClip(false);
	}

	/**
	 * Each call adds another listener; none are removed here.
	 */
	public void addRecruitListener(ChangeListener listener)
	{
		recruit.addListener(listener);
	}

	public void addCloseButtonListener(ChangeListener listener)
	{
		close.addListener(listener);
	}
	
	public void addFacebookInviteButtonListener(ChangeListener listener)
	{
		facebookInvite.addListener(listener);
	}
	
	public void addTwitterShareButtonListener(ChangeListener listener)
	{
		twitterShare.addListener(listener);
	}

	/**
	 * Asks each existing row to refresh its own display without rebuilding the list, so rows are
	 * neither added nor removed for buddies whose set has changed.
	 */
	private void updateBuddies()
	{
		Array<BuddiesListItem> items = buddiesList.getItems();
		for (BuddiesListItem buddiesListItem : items)
		{
			buddiesListItem.updateState();
		}
	}

	/**
	 * Rebuilds every buddies row and returns how many were added. Rows are numbered from 1 in a
	 * fixed order: online buddies, offline buddies, then pending outbound requests. For example, 2
	 * online, 1 offline and 1 pending give indices 1 to 4; i ends at 5 and 4 is returned.
	 */
	private int refreshBuddies()
	{
		Array<BuddiesListItem> buddiesListItems = new Array<>(BuddiesListItem.class);
		int i = 1;

		// When the screen, game or connector is missing or the buddy list is not initialized, the
		// list is replaced by an empty one and 0 is returned, which makes showBuddies show the
		// recruit prompt.
		if (mainMenuLobbyScreen != null && mainMenuLobbyScreen.getGame() != null && mainMenuLobbyScreen.getGame().getConnector() != null && mainMenuLobbyScreen.getGame().getConnector().isBuddyListInitialized())
		{
			IBuddyManager buddyManager = mainMenuLobbyScreen.getGame().getConnector().getBuddyManager();
			if (buddyManager != null && buddyManager.isInited())
			{
				for (final Buddy buddy : buddyManager.getOnlineBuddies())
				{
					if (buddy != null)
					{
						final BuddiesListItem item = new AcceptedBuddiesListItem(skin, null, "selected", bundle, rankBundle, i, buddy);
						// Each new row asks the profile picture manager for its picture.
						mainMenuLobbyScreen.getGame().getProfilePictureManager().getPicture(item);
						item.addListener(new ClickListener()
						{
							@Override
							public void clicked(InputEvent event, float x, float y)
							{
								// The profile request picks its third argument from the "$uq"
								// value: an id longer than 4 characters whose last 4 characters
								// form an integer passes false, and any other id passes true. For
								// example, "abc1234" ends in "1234" and passes false, while "abcd"
								// is not longer than 4 and passes true. Without "$uq", the profile
								// is requested by name with true.
								if (buddy.containsVariable("$uq"))
								{
									String uniqueId = buddy.getVariable("$uq").getStringValue();
									if (uniqueId.length() > 4)
									{
										String uniqueIdCounter = uniqueId.substring(uniqueId.length() - 4);
										if (BotChecker.isInteger(uniqueIdCounter))
										{
											mainMenuLobbyScreen.getGame().getConnector().requestPublicProfileByUniqueId(buddy.getId(), uniqueId, false, buddy.isOnline());
										}
										else
										{
											mainMenuLobbyScreen.getGame().getConnector().requestPublicProfileByUniqueId(buddy.getId(), uniqueId, true, buddy.isOnline());
										}
									}
									else
									{
										mainMenuLobbyScreen.getGame().getConnector().requestPublicProfileByUniqueId(buddy.getId(), uniqueId, true, buddy.isOnline());
									}
								}
								else
								{
									mainMenuLobbyScreen.getGame().getConnector().requestPublicProfileByName(buddy.getId(), buddy.getName(), true, buddy.isOnline());
								}
							}
						});
						buddiesListItems.add(item);
						i++;
					}
				}

				// Offline buddies get the same rows and the same click handling as online ones,
				// continuing the numbering.
				for (final Buddy buddy : buddyManager.getOfflineBuddies())
				{
					if (buddy != null)
					{
						final BuddiesListItem item = new AcceptedBuddiesListItem(skin, null, "selected", bundle, rankBundle, i, buddy);
						mainMenuLobbyScreen.getGame().getProfilePictureManager().getPicture(item);
						item.addListener(new ClickListener()
						{
							@Override
							public void clicked(InputEvent event, float x, float y)
							{
								if (buddy.containsVariable("$uq"))
								{
									String uniqueId = buddy.getVariable("$uq").getStringValue();
									if (uniqueId.length() > 4)
									{
										String uniqueIdCounter = uniqueId.substring(uniqueId.length() - 4);
										if (BotChecker.isInteger(uniqueIdCounter))
										{
											mainMenuLobbyScreen.getGame().getConnector().requestPublicProfileByUniqueId(buddy.getId(), uniqueId, false, buddy.isOnline());
										}
										else
										{
											mainMenuLobbyScreen.getGame().getConnector().requestPublicProfileByUniqueId(buddy.getId(), uniqueId, true, buddy.isOnline());
										}
									}
									else
									{
										mainMenuLobbyScreen.getGame().getConnector().requestPublicProfileByUniqueId(buddy.getId(), uniqueId, true, buddy.isOnline());
									}
								}
								else
								{
									mainMenuLobbyScreen.getGame().getConnector().requestPublicProfileByName(buddy.getId(), buddy.getName(), true, buddy.isOnline());
								}
							}
						});
						buddiesListItems.add(item);
						i++;
					}
				}
				// Pending outbound requests are listed only when the buddy manager is ready, even
				// though they come from the local array.
				if (pendingOutboundBuddiesInvitations != null && pendingOutboundBuddiesInvitations.size > 0)
				{
					for (final InvitationData invitationData : pendingOutboundBuddiesInvitations)
					{
						if (invitationData != null)
						{
							final BuddiesListItem item = new PendingBuddiesListItem(skin, null, "selected", bundle, rankBundle, i, invitationData);
							mainMenuLobbyScreen.getGame().getProfilePictureManager().getPicture(item);
							item.addListener(new ClickListener()
							{
								@Override
								public void clicked(InputEvent event, float x, float y)
								{
									// A pending row with no unique id does nothing when clicked.
									String uniqueId = invitationData.getUniqueId();
									if (uniqueId != null)
									{
										mainMenuLobbyScreen.getGame().getConnector().requestPublicProfileByUniqueId(uniqueId);
									}
								}
							});
							buddiesListItems.add(item);
							i++;
						}
					}
				}
			}
		}
		// The list is always replaced, so a rebuild with no connector clears any previous rows.
		buddiesList.setItems(buddiesListItems);
		return i - 1;
	}

	/**
	 * Returns the live array, not a copy; changes appear after the next refresh.
	 */
	public Array<InvitationData> getPendingOfflineGameInvitations()
	{
		return pendingOfflineGameInvitations;
	}

	public Array<InvitationData> getPendingInboundBuddiesInvitations()
	{
		return pendingInboundBuddiesInvitations;
	}

	/**
	 * The only way to add live game invitations, since this array has no setter; callers add here
	 * and then call a refresh method.
	 */
	public Array<Invitation> getPendingGameInvitations()
	{
		return pendingGameInvitations;
	}

	public Array<InvitationData> getPendingOutboundBuddiesInvitations()
	{
		return pendingOutboundBuddiesInvitations;
	}

	/**
	 * Rebuilds the whole table body for the buddies tab. clearChildren also detaches tabs and
	 * close, so they are re-added after the cells.
	 */
	private void showBuddies()
	{
		clearChildren();
		defaults().pad(0f).space(0f);
		int count = refreshBuddies();

		buddiesScrollPane.setWidth(1570f);
		add(buddiesSearchHeader).expandX().fill();
		row();
		if (count >= 1)
		{
			add(buddiesScrollPane).expand().fill().width(1570f);
		}
		else
		{
			// no buddies yet: show the recruit prompt
			add(recruit).expand().center();
		}
		addActor(tabs);
		addActor(close);

		// Both social buttons are removed first so at most one is present: "fb" in the saved type
		// preference adds facebookInvite, "tw" adds twitterShare, and any other value or a missing
		// key adds neither.
		facebookInvite.remove();
		twitterShare.remove();
		if (mainMenuLobbyScreen != null && mainMenuLobbyScreen.getGame() != null && mainMenuLobbyScreen.getGame().getDefaultPreferences() != null && mainMenuLobbyScreen.getGame().getDefaultPreferences().contains("type"))
		{
			String curType = mainMenuLobbyScreen.getGame().getDefaultPreferences().getString("type");
			if (curType.contentEquals("fb"))
			{
				addActor(facebookInvite);
			}
			else if (curType.contentEquals("tw"))
			{
				addActor(twitterShare);
			}
		}
		
		if (mainMenuLobbyScreen != null)
        {
			// The notification counts only game invitations, live and offline; buddy requests are
			// left out.
			mainMenuLobbyScreen.getToolbar().setNotification(getPendingGameInvitations().size + getPendingOfflineGameInvitations().size);
        }
	}

	/**
	 * Rebuilds the invitations rows in the order offline game invitations, live game invitations,
	 * then inbound buddy requests, numbered from 1 across all three. Each row's accept and reject
	 * listeners remove their entry from the backing array by identity and drop the row without
	 * rebuilding the list.
	 */
	private void refreshInvitation()
	{
		Array<InvitationListItem> invitationListItems = new Array<>(InvitationListItem.class);
		int i = 1;

		if (mainMenuLobbyScreen != null && pendingOfflineGameInvitations != null && pendingOfflineGameInvitations.size > 0)
		{
			for (final InvitationData invitationData : pendingOfflineGameInvitations)
			{
				if (invitationData != null)
				{
					final OfflineGameInvitationListItem gameInvitationListItem = new OfflineGameInvitationListItem(skin, null, "selected", bundle, i, invitationData);
					mainMenuLobbyScreen.getGame().getProfilePictureManager().getPicture(gameInvitationListItem);
					gameInvitationListItem.addAcceptListener(new ChangeListener()
					{
						@Override
						public void changed(ChangeEvent event, Actor actor)
						{
							acceptGameInvitation(invitationData);
							pendingOfflineGameInvitations.removeValue(invitationData, true);
							invitationList.removeItem(gameInvitationListItem);
						}
					});
					gameInvitationListItem.addRejectListener(new ChangeListener()
					{
						@Override
						public void changed(ChangeEvent event, Actor actor)
						{
							// Rejecting an offline game invitation only removes it locally; no
							// connector call is made.
							pendingOfflineGameInvitations.removeValue(invitationData, true);
							invitationList.removeItem(gameInvitationListItem);
						}
					});
					gameInvitationListItem.addListener(new ClickListener()
					{
						@Override
						public void clicked(InputEvent event, float x, float y)
						{
							mainMenuLobbyScreen.showInvitation(invitationData);
						}
					});
					invitationListItems.add(gameInvitationListItem);
					i++;
				}
			}
		}

		if (mainMenuLobbyScreen != null && pendingGameInvitations != null && pendingGameInvitations.size > 0)
		{
			for (final Invitation invitation : pendingGameInvitations)
			{
				if (invitation != null)
				{
					final GameInvitationListItem gameInvitationListItem = new GameInvitationListItem(skin, null, "selected", bundle, i, invitation);
					mainMenuLobbyScreen.getGame().getProfilePictureManager().getPicture(gameInvitationListItem);
					gameInvitationListItem.addAcceptListener(new ChangeListener()
					{
						@Override
						public void changed(ChangeEvent event, Actor actor)
						{
							// Accepting hands the invitation to acceptGameInvitation, which opens
							// the VIP screen for its mode and table, before the entry is removed.
							acceptGameInvitation(invitation);
							pendingGameInvitations.removeValue(invitation, true);
							invitationList.removeItem(gameInvitationListItem);
						}
					});
					gameInvitationListItem.addRejectListener(new ChangeListener()
					{
						@Override
						public void changed(ChangeEvent event, Actor actor)
						{
							// Rejecting sends a refusal through the connector before removing the
							// entry.
							rejectGameInvitation(invitation);
							pendingGameInvitations.removeValue(invitation, true);
							invitationList.removeItem(gameInvitationListItem);
						}
					});
					gameInvitationListItem.addListener(new ClickListener()
					{
						@Override
						public void clicked(InputEvent event, float x, float y)
						{
							// Clicking turns the live invitation into an InvitationData so the
							// lobby screen can show it like the offline kinds. The params supply
							// the picture ("pp"), level ("lv"), mode string ("gm") and table id
							// ("ti"); a mode other than casual or expert leaves the mode null.
							User inviter = invitation.getInviter();
							ISFSObject arguments = invitation.getParams();
							String profilePicture = arguments.getUtfString("pp");
							int level = arguments.getInt("lv");
							
							String mode = arguments.getUtfString("gm");
							int id = arguments.getInt("ti");
							Mode modeObject = null;
							if (mode.contentEquals(GameMode.CASUAL.getMode()))
							{
								modeObject = mainMenuLobbyScreen.getGame().getCasual(id);
							}
							else if (mode.contentEquals(GameMode.EXPERT.getMode()))
							{
								modeObject = mainMenuLobbyScreen.getGame().getExpert(id);
							}
							String uniqueId = inviter.getVariable("uq").getStringValue();
							
							final InvitationData invitationData = new InvitationData(InvitationData.InvitationType.VIP_INVITATION, inviter.getName(), uniqueId, profilePicture, level, modeObject);
							mainMenuLobbyScreen.showInvitation(invitationData);
						}
					});
					
					invitationListItems.add(gameInvitationListItem);
					i++;
				}
			}
		}

		if (mainMenuLobbyScreen != null && pendingInboundBuddiesInvitations != null && pendingInboundBuddiesInvitations.size > 0)
		{
			for (final InvitationData invitationData : pendingInboundBuddiesInvitations)
			{
				if (invitationData != null)
				{
					// Inbound buddy requests send accept or reject through the connector using the
					// request's id.
					final BuddiesInvitationListItem buddiesInvitationListItem = new BuddiesInvitationListItem(skin, null, "selected", bundle, i, invitationData);
					mainMenuLobbyScreen.getGame().getProfilePictureManager().getPicture(buddiesInvitationListItem);
					buddiesInvitationListItem.addAcceptListener(new ChangeListener()
					{
						@Override
						public void changed(ChangeEvent event, Actor actor)
						{
							acceptBuddiesInvitation(invitationData);
							pendingInboundBuddiesInvitations.removeValue(invitationData, true);
							invitationList.removeItem(buddiesInvitationListItem);
						}
					});
					buddiesInvitationListItem.addRejectListener(new ChangeListener()
					{
						@Override
						public void changed(ChangeEvent event, Actor actor)
						{
							rejectBuddiesInvitation(invitationData);
							pendingInboundBuddiesInvitations.removeValue(invitationData, true);
							invitationList.removeItem(buddiesInvitationListItem);
						}
					});
					buddiesInvitationListItem.addListener(new ClickListener()
					{
						@Override
						public void clicked(InputEvent event, float x, float y)
						{
							mainMenuLobbyScreen.showInvitation(invitationData);
						}
					});
					invitationListItems.add(buddiesInvitationListItem);
					i++;
				}
			}
		}
		invitationList.setItems(invitationListItems);
		
		if (mainMenuLobbyScreen != null)
        {
			mainMenuLobbyScreen.getToolbar().setNotification(getPendingGameInvitations().size + getPendingOfflineGameInvitations().size);
        }
	}

	/**
	 * Invitations view: only the scroll pane is laid out, and both social buttons are removed
	 * because they belong to the buddies view.
	 */
	private void showInvitation()
	{
		clearChildren();
		defaults().pad(0f).space(0f);
		refreshInvitation();

		invitationScrollPane.setWidth(1570f);
		add(invitationScrollPane).expand().fill().width(1570f);
		addActor(tabs);
		addActor(close);
		
		facebookInvite.remove();
		twitterShare.remove();
		
		if (mainMenuLobbyScreen != null)
        {
			mainMenuLobbyScreen.getToolbar().setNotification(getPendingGameInvitations().size + getPendingOfflineGameInvitations().size);
        }
	}

	/**
	 * Rebuilds whichever tab is checked; with no checked tab, only the notification is refreshed.
	 */
	public void refreshList()
	{
		Button checked = buttonGroup.getChecked();
		if (checked != null)
		{
			if (checked == buddies)
			{
				showBuddies();
			}
			else if (checked == invitationImageTextButton)
			{
				showInvitation();
			}
		}
		if (mainMenuLobbyScreen != null)
        {
			mainMenuLobbyScreen.getToolbar().setNotification(getPendingGameInvitations().size + getPendingOfflineGameInvitations().size);
        }
	}

	/**
	 * Lighter than refreshList: refreshes each buddies row in place whatever tab is checked, and
	 * leaves the invitations rows untouched.
	 */
	public void updateAll()
	{
		updateBuddies();
		if (mainMenuLobbyScreen != null)
        {
			mainMenuLobbyScreen.getToolbar().setNotification(getPendingGameInvitations().size + getPendingOfflineGameInvitations().size);
        }
	}

	/**
	 * Rebuilds both lists without re-laying out the table, so the recruit prompt is not swapped in
	 * or out here even if the buddy count crosses zero.
	 */
	public void refreshAll()
	{
		refreshBuddies();
		refreshInvitation();
		if (mainMenuLobbyScreen != null)
        {
			mainMenuLobbyScreen.getToolbar().setNotification(getPendingGameInvitations().size + getPendingOfflineGameInvitations().size);
        }
	}

	/**
	 * Updates buddies rows in place only when the buddies tab is checked; the invitations tab has
	 * no in-place update.
	 */
	public void updateList()
	{
		Button checked = buttonGroup.getChecked();
		if (checked != null)
		{
			if (checked == buddies)
			{
				updateBuddies();
			}
		}
	}

	@Override
	public String getLocalizedString(String name)
	{
		// Without a bundle the key itself is returned, so labels show keys such as "buddies".
		return bundle != null ? bundle.get(name) : name;
	}

	@Override
	public FreeDialogTable show(Stage stage)
	{
		// After the base show, the window is moved down by (174 - 5) / 2 = 84.5, half of the 169
		// that the tabs stick out above its top edge.
		super.show(stage);
		moveBy(0f, -(((tabs.getHeight() - 5f) / 2f)));
		if (mainMenuLobbyScreen != null)
		{
			ApplicationType type = Gdx.app.getType();
			// On Android and iOS the window is moved up by 110, and the matching social button is
			// centered below it with its bottom 110 under the window; getPrefHeight already
			// subtracts 120 on these platforms.
			if (type == ApplicationType.Android || type == ApplicationType.iOS)
			{
				moveBy(0f, 110f);

	    		String socialType = mainMenuLobbyScreen.getGame().getDefaultPreferences().getString("type");
	            if (socialType.contentEquals("fb"))
	    		{
	    			facebookInvite.setPosition(getWidth() / 2f, -110f, Align.center | Align.bottom);
	    		}
	            else if (socialType.contentEquals("tw"))
	    		{
	    			twitterShare.setPosition(getWidth() / 2f, -110f, Align.center | Align.bottom);
	    		}
			}
		}
		// Tabs and close are placed last, from the final size.
		rePositionTabsAndClose();
		return this;
	}

	@Override
	public FreeDialogTable show(Stage stage, Action action)
	{
		// Unlike show(Stage), this variant does not shift the window down for the tabs. It checks
		// the buddies tab, which fires that tab's listener and rebuilds its view only if the tab
		// was not already checked.
		super.show(stage, action);
		buddies.setChecked(true);
		if (mainMenuLobbyScreen != null)
		{
			ApplicationType type = Gdx.app.getType();
			if (type == ApplicationType.Android || type == ApplicationType.iOS)
			{
				moveBy(0f, 110f);

	    		String socialType = mainMenuLobbyScreen.getGame().getDefaultPreferences().getString("type");
	            if (socialType.contentEquals("fb"))
	    		{
	    			facebookInvite.setPosition(getWidth() / 2f, -110f, Align.center | Align.bottom);
	    		}
	            else if (socialType.contentEquals("tw"))
	    		{
	    			twitterShare.setPosition(getWidth() / 2f, -110f, Align.center | Align.bottom);
	    		}
			}
		}
		rePositionTabsAndClose();
		return this;
	}

	private void rePositionTabsAndClose()
	{
		// Tabs are centered and raised so only 5 of their 174 height overlap the top edge; at
		// width 1586 they start at x (1586 - 480) / 2 = 553. The close button sits 53 in from the
		// right and 51 below the top.
		tabs.setPosition((getWidth() - tabs.getWidth()) / 2f, getHeight() - 5f);
		close.setPosition(getWidth() - 53f, getHeight() - 51f);
	}

	@Override
	public float getPrefHeight()
	{
		Stage stage = getStage(); // null until the window is added to a stage
		// With a stage, the height fills it minus the tabs and a 50 margin, and mobile also
		// reserves 120 more for the social button. For example, a 1080-high stage gives 1080 - 174
		// - 50 = 856 on desktop and 736 on mobile.
		ApplicationType type = Gdx.app.getType();
		return (type == ApplicationType.Android || type == ApplicationType.iOS) ? 
			stage != null ? stage.getHeight() - tabs.getHeight() - 50f - 120f : 660f
			: stage != null ? stage.getHeight() - tabs.getHeight() - 50f : 780f;
	}

	@Override
	public float getPrefWidth()
	{
		// Fixed width, 16 more than the 1570 used for the scroll panes.
		return 1586f;
	}

	/**
	 * Copies the entries into the window's own array and rebuilds the invitations rows. Passing
	 * the array from the getter leaves it empty, because it is cleared before being copied from.
	 */
	public void setPendingInboundBuddiesInvitations(Array<InvitationData> pendingInboundBuddiesInvitations)
	{
		this.pendingInboundBuddiesInvitations.clear();
		this.pendingInboundBuddiesInvitations.addAll(pendingInboundBuddiesInvitations);
		refreshInvitation();
	}

	/**
	 * Copies the entries and rebuilds the buddies rows, which is where outbound requests appear;
	 * the table layout is not redone.
	 */
	public void setPendingOutboundBuddiesInvitations(Array<InvitationData> pendingOutboundBuddiesInvitations)
	{
		this.pendingOutboundBuddiesInvitations.clear();
		this.pendingOutboundBuddiesInvitations.addAll(pendingOutboundBuddiesInvitations);
		refreshBuddies();
	}

	/**
	 * Does nothing without a screen, game or connector; the connector receives only the request's
	 * id.
	 */
	public void acceptBuddiesInvitation(InvitationData invitationData)
	{
		if (mainMenuLobbyScreen != null && mainMenuLobbyScreen.getGame() != null && mainMenuLobbyScreen.getGame().getConnector() != null)
		{
			mainMenuLobbyScreen.getGame().getConnector().acceptBuddiesInvitation(invitationData.getId());
		}
	}

	public void rejectBuddiesInvitation(InvitationData invitationData)
	{
		if (mainMenuLobbyScreen != null && mainMenuLobbyScreen.getGame() != null && mainMenuLobbyScreen.getGame().getConnector() != null)
		{
			mainMenuLobbyScreen.getGame().getConnector().rejectBuddiesInvitation(invitationData.getId());
		}
	}

	/**
	 * Needs params holding both "gm" and "ti". The mode string is matched against casual and
	 * expert, and the table id looks up the mode object that goes to the VIP screen along with the
	 * invitation; any other mode opens nothing.
	 */
	public void acceptGameInvitation(Invitation data)
	{
		if (mainMenuLobbyScreen != null)
		{
			if (data.getParams() != null && data.getParams().containsKey("gm") && data.getParams().containsKey("ti"))
			{
				String mode = data.getParams().getUtfString("gm");
				int id = data.getParams().getInt("ti");
				if (mode.contentEquals(GameMode.CASUAL.getMode()))
				{
					mainMenuLobbyScreen.getGame().goToCasualVIPScreen(mainMenuLobbyScreen.getGame().getCasual(id), data);
				}
				else if (mode.contentEquals(GameMode.EXPERT.getMode()))
				{
					mainMenuLobbyScreen.getGame().goToExpertVIPScreen(mainMenuLobbyScreen.getGame().getExpert(id), data);
				}
			}
		}
		if (mainMenuLobbyScreen != null)
        {
			mainMenuLobbyScreen.getToolbar().setNotification(getPendingGameInvitations().size + getPendingOfflineGameInvitations().size);
        }
	}

	public void rejectGameInvitation(Invitation data)
	{
		if (mainMenuLobbyScreen != null)
		{
			// The refusal carries an empty params object.
			ISFSObject params = new SFSObject();
			// send the refusal to the inviter
			mainMenuLobbyScreen.getGame().getConnector().refuseInvitation(data, params);
			mainMenuLobbyScreen.getToolbar().setNotification(getPendingGameInvitations().size + getPendingOfflineGameInvitations().size);
		}
	}

	/**
	 * Offline invitations already hold their mode object, so the VIP screen is chosen by switching
	 * on its game mode; a null mode or any other mode does nothing.
	 */
	public void acceptGameInvitation(InvitationData data)
	{
		if (mainMenuLobbyScreen != null)
		{
			if (data.getMode() != null)
			{
				switch (data.getMode().getMode())
				{
					case CASUAL:
						mainMenuLobbyScreen.getGame().goToCasualVIPScreen(data);
						break;
					case EXPERT:
						mainMenuLobbyScreen.getGame().goToExpertVIPScreen(data);
						break;
					default:
						break;
				}
			}
		}
		if (mainMenuLobbyScreen != null)
        {
			mainMenuLobbyScreen.getToolbar().setNotification(getPendingGameInvitations().size + getPendingOfflineGameInvitations().size);
        }
	}

	/**
	 * Detaching the screen first makes the refreshAll inside setMainMenuLobbyScreen rebuild both
	 * lists empty; the arrays are cleared after that and keep their identity.
	 */
	public void resetData()
	{
		setMainMenuLobbyScreen(null);
		pendingOfflineGameInvitations.clear();
		pendingGameInvitations.clear();
		pendingInboundBuddiesInvitations.clear();
		pendingOutboundBuddiesInvitations.clear();
		if (mainMenuLobbyScreen != null)
        {
			mainMenuLobbyScreen.getToolbar().setNotification(getPendingGameInvitations().size + getPendingOfflineGameInvitations().size);
        }
	}

	/**
	 * Every assignment, null included, rebuilds both lists, so the rows always reflect the current
	 * screen.
	 */
	public void setMainMenuLobbyScreen(MainMenuLobbyScreen mainMenuLobbyScreen)
	{
		this.mainMenuLobbyScreen = mainMenuLobbyScreen;
		refreshAll();
	}
}
