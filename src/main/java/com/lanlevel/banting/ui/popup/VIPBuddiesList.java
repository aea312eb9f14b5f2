/*
 * Shows the player's buddies in a selectable vertical list inside a dialog, with a header text
 * entry that narrows the list by name and buttons read from an XML layout. The constructors store
 * their collaborators and call initialize, which builds the filter and list, fills the list once,
 * then adds the header and scroll pane and looks up the layout's widgets. Each call to show
 * rebuilds the list from the buddy manager. Selection changes redraw the count label through
 * getLocalizedString. Callers attach button behaviour with the add*Listener methods and read or
 * set the selection through getSelection and selectAllBuddies.
 */
package com.lanlevel.banting.ui.popup;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ArraySelection;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.setting.ProfilePictureManager;
import com.lanlevel.banting.ui.buddies.AcceptedBuddiesListItem;
import com.lanlevel.banting.ui.buddies.BuddiesInvitationHeader;
import com.lanlevel.banting.ui.buddies.BuddiesListItem;
import com.lanlevel.ui.FilterCriteria;
import com.lanlevel.ui.FreeDialogTable;
import com.lanlevel.ui.VerticalList;
import com.lanlevel.utils.CustomTextInputListener;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;
import com.lanlevel.utils.TextChangedListener;

import java.util.List;

import sfs2x.client.entities.Buddy;
import sfs2x.client.entities.managers.IBuddyManager;

public class VIPBuddiesList extends FreeDialogTable implements LocalizationHelper, Disposable {

    private final I18NBundle bundle;
    private final I18NBundle rankBundle;
    private final IBuddyManager buddyManager;
    private final ProfilePictureManager profilePictureManager;

    private final CustomTextInputListener customTextInputListener;

    private BuddiesInvitationHeader buddiesInvitationHeader;
    private Label count;
    private ImageTextButton broadcast;
    private TextButton play;
    private Button close;

    private VerticalList<AcceptedBuddiesListItem> buddiesList;
    private ScrollPane buddiesScrollPane;

    private final Skin skin;

    public VIPBuddiesList(Skin skin, String background, String stageBackground, I18NBundle bundle, I18NBundle rankBundle, IBuddyManager buddyManager, CustomTextInputListener customTextInputListener, ProfilePictureManager profilePictureManager) {
        super(skin, background, stageBackground);

        this.bundle = bundle;
        this.rankBundle = rankBundle;
        this.buddyManager = buddyManager;
        this.customTextInputListener = customTextInputListener;
        this.profilePictureManager = profilePictureManager;

        this.skin = skin;

        initialize();
    }

    public VIPBuddiesList(Skin skin, String background, I18NBundle bundle, I18NBundle rankBundle, IBuddyManager buddyManager, CustomTextInputListener customTextInputListener, ProfilePictureManager profilePictureManager) {
        super(skin, background);
        this.bundle = bundle;
        this.rankBundle = rankBundle;
        this.buddyManager = buddyManager;
        this.customTextInputListener = customTextInputListener;
        this.profilePictureManager = profilePictureManager;

        this.skin = skin;

        initialize();
    }

    private void initialize() {
        setSize(getPrefWidth(), getPrefHeight());

        // Both filter methods read the header's current entry on every call and apply one rule: a
        // null or empty entry keeps every item, otherwise the buddy name must contain the entry,
        // ignoring case. For example, entry "AL" keeps "alice" and "Sally" but not "bob".
        // matchCount short-cuts to the full size when there is no entry.
        FilterCriteria<AcceptedBuddiesListItem> filter = new FilterCriteria<AcceptedBuddiesListItem>() {

            @Override
            public boolean match(AcceptedBuddiesListItem item) {
                String entry = buddiesInvitationHeader.getEntryText();
                return entry == null || entry.isEmpty() || item.getBuddy().getName().toLowerCase().contains(entry.toLowerCase());
            }

            @Override
            public int matchCount(Array<AcceptedBuddiesListItem> items) {
                String entry = buddiesInvitationHeader.getEntryText();

                if (entry == null || entry.isEmpty()) {
                    return items.size;
                } else {
                    int count = 0;
                    for (AcceptedBuddiesListItem item : items) {
                        if (item.getBuddy().getName().toLowerCase().contains(entry.toLowerCase())) {
                            count++;
                        }
                    }
                    return count;
                }
            }
        };


        // Buddies List
        buddiesList = new VerticalList<>(false, true, filter);
        // With toggle on, choosing an already selected row deselects it, so players can build a
        // multi-buddy selection by clicking.
        buddiesList.getSelection().setToggle(true);
        // Every change event from the list rewrites the count label, which getLocalizedString
        // formats from the current selection size.
        buddiesList.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                count.setText(getLocalizedString("vip-count"));
            }
        });

        buddiesScrollPane = new ScrollPane(buddiesList);
        // 1570 is the same width used for the scroll pane's cell and for the scrollTo rectangle
        // below.
        buddiesScrollPane.setWidth(1570f);

        defaults().pad(0).space(0);
        refreshBuddies();

        buddiesInvitationHeader = new BuddiesInvitationHeader(skin, bundle, customTextInputListener);
        buddiesInvitationHeader.setTextChangedListener(new TextChangedListener() {
            @Override
            public void onTextChanged(String oldValue, String value) {
                // Scrolls only when the new text is non-null and differs from the old text, so
                // repeated notifications with unchanged text leave the scroll position alone.
                if (value != null && !(oldValue != null && oldValue.contentEquals(value))) {
                    buddiesScrollPane.scrollTo(0f, buddiesScrollPane.getHeight(), 1570f, buddiesScrollPane.getHeight());
                }
            }
        });


        add(buddiesInvitationHeader).expandX().fill();
        row();
        add(buddiesScrollPane).expand().fill().width(1570f);

        // The buttons and count label come from this layout file; the lookups below use names
        // formed from the widget type followed by its id.
        LayoutHelper.layoutFromXml("data/vip-invite-buttons.xml", skin, this, this, true, 0.95f);

        count = (Label) findActor("Labelvip-count");
        count.setFontScale(4f / 3f);

        play = (TextButton) findActor("TextButtonvip-play");
        play.getLabel().setFontScale(2f);

        broadcast = (ImageTextButton) findActor("ImageTextButtonvip-broadcast");
        broadcast.getLabel().setFontScale(2f);

        close = (Button) findActor("Buttonvip-close");

        // Turning clipping off lets children draw outside the dialog's bounds.
        setClip(false);
    }

    /**
     * Builds a fresh item array with online buddies first, then offline ones. count starts at 1
     * and is the 1-based position handed to each item; null buddies are skipped without using a
     * number. With 3 online and 2 offline buddies the items are numbered 1 to 5, count ends at 6
     * and 5 is returned. If the manager is not initialised, the list gets an empty array and 0 is
     * returned.
     */
    private int refreshBuddies() {
        // Update buddies to the latest state
        Array<AcceptedBuddiesListItem> buddiesListItems = new Array<AcceptedBuddiesListItem>(BuddiesListItem.class);
        int count = 1;
        if (buddyManager.isInited()) {
            // Add ONLINE buddies
            List<Buddy> buddies = buddyManager.getOnlineBuddies();
            for (Buddy buddy : buddies) {
                if (buddy != null) {
                    AcceptedBuddiesListItem buddiesListItem = new AcceptedBuddiesListItem(skin, null, "selected", bundle, rankBundle, count, buddy);
                    // Each item is handed to the picture manager before it is added to the list.
                    profilePictureManager.getPicture(buddiesListItem);
                    buddiesListItems.add(buddiesListItem);
                    count++;
                }
            }

            // Add OFFLINE buddies
            buddies = buddyManager.getOfflineBuddies();
            for (Buddy buddy : buddies) {
                if (buddy != null) {
                    AcceptedBuddiesListItem buddiesListItem = new AcceptedBuddiesListItem(skin, null, "selected", bundle, rankBundle, count, buddy);
                    profilePictureManager.getPicture(buddiesListItem);
                    buddiesListItems.add(buddiesListItem);
                    count++;
                }
            }
        }
        buddiesList.setItems(buddiesListItems);
        return count - 1;
    }

    public void addCloseListener(ChangeListener listener) {
        close.addListener(listener);
    }

    public void addPlayListener(ChangeListener listener) {
        play.addListener(listener);
    }

    public void addBroadcastListener(ChangeListener listener) {
        broadcast.addListener(listener);
    }

    /**
     * Does nothing when the list has no items; otherwise it puts every item the list returns into
     * the selection.
     */
    public void selectAllBuddies() {
        if (buddiesList != null && buddiesList.getItems() != null && buddiesList.getItems().size > 0) {
            buddiesList.getSelection().setAll(buddiesList.getItems());
        }

    }

    /**
     * Rebuilding before each show keeps the list in step with the manager's online and offline
     * buddies at the time the dialog opens.
     */
    @Override
    public FreeDialogTable show(Stage stage, Action action) {
        refreshBuddies();
        return super.show(stage, action);
    }

    /**
     * Fixed preferred size; initialize uses it for setSize.
     */
    @Override
    public float getPrefHeight() {
        return 768f;
    }

    @Override
    public float getPrefWidth() {
        return 1599f;
    }

    private int getSelectedBuddyCount() {
        return buddiesList.getSelection().size();
    }

    public ArraySelection<AcceptedBuddiesListItem> getSelection() {
        return buddiesList.getSelection();
    }

    /**
     * "vip-count" is formatted with the selection size, so 3 selected rows give
     * bundle.format("vip-count", 3). Any other key is read directly from the bundle. With no
     * bundle, every key yields an empty string.
     */
    @Override
    public String getLocalizedString(String key) {
        if (key.contentEquals("vip-count")) {
            if (bundle != null) {
                return bundle.format(key, getSelectedBuddyCount());
            }
        } else {
            if (bundle != null) {
                return bundle.get(key);
            }
        }
        return "";
    }

    /**
     * Empties the list's items first, then removes all children from this table.
     */
    @Override
    public void dispose() {
        buddiesList.clearItems();
        clear();
    }
}
