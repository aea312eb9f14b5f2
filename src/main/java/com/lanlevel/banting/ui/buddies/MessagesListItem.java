/*
 * Builds one row of a message list from an XML layout, answers text lookups for it through
 * getLocalizedString, and tracks selection and read state. The layout call is given this row, and
 * getLocalizedString answers the keys that match its label names (id, message, name-message) from
 * the stored index and message data. Selecting the row hides the unread marker and, the first time
 * an unread message is selected, tells the connector before flagging the data as read. Profile
 * picture callbacks install a new texture only when the reported id matches the sender's, and
 * dispose the texture the row held before.
 */
package com.lanlevel.banting.ui.buddies;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Scaling;
import com.lanlevel.banting.data.MessageData;
import com.lanlevel.banting.setting.ProfilePictureManager;
import com.lanlevel.banting.smartfox.AsianPokerConnector;
import com.lanlevel.ui.VerticalList;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

public class MessagesListItem extends WidgetGroup implements VerticalList.Selectable, LocalizationHelper,
        ProfilePictureManager.ProfilePictureListener {
    private final I18NBundle bundle;
    private final MessageData messageData;
    private final AsianPokerConnector connector;
    /**
     * Shown as the row number; for example 7 is rendered as "7.".
     */
    private int buddyIndex;
    /**
     * Chooses which of the two backgrounds drawBackground paints.
     */
    private boolean select;
    private Drawable background;
    private Drawable selectedBackground;
    private Image profilePicture;
    private Image green;
    private Label onlineMessage;
    private Image red;
    private Label offlineMessage;
    private ImageTextButton reply;
    private ImageTextButton delete;
    private Image unread;
    /**
     * Texture this row created for the current profile picture, kept so it can be disposed when a
     * newer picture replaces it.
     */
    private Texture profileTexture;

    public MessagesListItem(Skin skin, String background, String selectedBackground, I18NBundle bundle,
                            int buddyIndex, MessageData messageData, AsianPokerConnector connector) {
        this.bundle = bundle;
        this.buddyIndex = buddyIndex;
        this.messageData = messageData;
        this.connector = connector;
        // Either background name may be null, and drawBackground then paints nothing for that
        // state.
        if (background != null) {
            this.background = skin.getDrawable(background);
        }
        if (selectedBackground != null) {
            this.selectedBackground = skin.getDrawable(selectedBackground);
        }
        // Runs last because initialize ends in updateState, which reads messageData.
        initialize(skin);
    }

    private void initialize(Skin skin) {
        // Gives the group its fixed 1570 by 144 size before the layout is loaded; the position
        // maths below uses that height.
        setSize(getPrefWidth(), getPrefHeight());
        LayoutHelper.layoutFromXml("data/messages.xml", skin, this,
                this, true, 0.95f);
        unread = findActor("Imageunread");
        Image separator = findActor("Imageseparator");
        profilePicture = findActor("Imageprofile-picture");
        Label id = findActor("Labelid");
        // The id label fills the gap from the separator's x to the profile picture's x over the
        // full row height.
        id.setPosition(separator.getX(), 0);
        id.setSize(profilePicture.getX() - separator.getX(), getPrefHeight());
        id.setAlignment(Align.left | Align.center, Align.left);
        id.setFontScale(1.0526316f);
        red = findActor("Imagered");
        green = findActor("Imagegreen");
        reply = findActor("ImageTextButtonreply");
        reply.getLabel().setFontScale(1f);
        // The button's cell layout is rebuilt as an image row 72 high with 10 padding above,
        // stacked over the label, each cell 124 wide.
        reply.clearChildren();
        reply.defaults().width(124).space(0).pad(0);
        reply.getImage().setScaling(Scaling.none);
        reply.add(reply.getImage()).height(72).center().padTop(10);
        reply.row();
        reply.add(reply.getLabel());
        reply.setTouchable(Touchable.enabled);
        Label message = findActor("Labelmessage");
        message.setEllipsis(true);
        message.setFontScale(1.0526316f);
        // With the row height of 144, the message label sits at y 57 and the name label at y 67.
        message.setY(getPrefHeight() / 2 - 15);
        // Widths are derived from neighbours: the message ends 5 units before the reply button's
        // x, and the name ends 5 units before the message's x.
        message.setWidth(reply.getX() - 5 - message.getX());
        message.setAlignment(Align.left | Align.center, Align.left);
        Label nameMessage = findActor("Labelname-message");
        nameMessage.setEllipsis(true);
        nameMessage.setFontScale(1.4736842f);
        nameMessage.setY(getPrefHeight() / 2 - 5);
        nameMessage.setWidth(message.getX() - 5 - nameMessage.getX());
        nameMessage.setAlignment(Align.left | Align.center, Align.left);
        offlineMessage = findActor("Labeloffline-message");
        offlineMessage.setFontScale(0.6315789f);
        offlineMessage.setAlignment(Align.left | Align.center, Align.left);
        offlineMessage.setY(0);
        // The status labels span from the bottom edge up to the name's y, which is 67 here.
        offlineMessage.setHeight(nameMessage.getY());
        onlineMessage = findActor("Labelonline-message");
        onlineMessage.setFontScale(0.6315789f);
        onlineMessage.setAlignment(Align.left | Align.center, Align.left);
        onlineMessage.setY(0);
        onlineMessage.setHeight(nameMessage.getY());
        delete = findActor("ImageTextButtondelete");
        delete.getLabel().setFontScale(1f);
        delete.clearChildren();
        delete.defaults().width(124).space(0).pad(0);
        delete.getImage().setScaling(Scaling.none);
        delete.add(delete.getImage()).height(72).center().padTop(10);
        delete.row();
        delete.add(delete.getLabel());
        delete.setTouchable(Touchable.enabled);
        // Without a transform, children draw in the parent's coordinates, which is why
        // drawBackground places the background at getX and getY.
        setTransform(false);
        updateState();
    }

    public void addReplyListener(ChangeListener listener) {
        reply.addListener(listener);
    }

    public void addDeleteListener(ChangeListener listener) {
        delete.addListener(listener);
    }

    /**
     * The argument is not read; all four online and offline indicators are hidden in every case.
     */
    public void setOnline(boolean online) {
        green.setVisible(false);
        onlineMessage.setVisible(false);
        red.setVisible(false);
        offlineMessage.setVisible(false);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        drawBackground(batch, parentAlpha);
        super.draw(batch, parentAlpha);
    }

    protected void drawBackground(Batch batch, float parentAlpha) {
        Drawable drawable;
        if (select) {
            drawable = selectedBackground;
        } else {
            drawable = background;
        }
        if (drawable != null) {
            Color color = getColor();
            // The tint multiplies this actor's alpha by parentAlpha; for example 0.5 under a
            // parent alpha of 0.8 draws at 0.4.
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            drawable.draw(batch, getX(), getY(), getWidth(), getHeight());
        }
    }

    @Override
    public void setSelected(boolean select) {
        this.select = select;
        // Deselecting only clears the flag; the unread marker and the read state stay as they are.
        if (select) {
            read();
            if (messageData != null) {
                // Because setRead(true) follows, the connector is called at most once per message
                // through this row, even if it is selected again.
                if (!messageData.isRead()) {
                    connector.readMessage(messageData.getMessageId());
                }
                messageData.setRead(true);
            }
        }
    }

    @Override
    public boolean isSelected() {
        return select;
    }

    /**
     * Keys other than the three row keys go to the bundle, or come back unchanged when there is no
     * bundle; a null message gives an empty text and a null message data gives Guest as the name.
     */
    @Override
    public String getLocalizedString(String key) {
        if (key.contentEquals("id")) {
            key = buddyIndex + ".";
        } else if (key.contentEquals("message")) {
            if (messageData != null) {
                key = messageData.getMessage();
            } else {
                key = "";
            }
        } else if (key.contentEquals("name-message")) {
            if (messageData != null) {
                key = messageData.getSenderName();
            } else {
                key = "Guest";
            }
        } else if (bundle != null) {
            key = bundle.get(key);
        }

        return key;
    }

    @Override
    public float getPrefHeight() {
        return 144;
    }

    @Override
    public float getPrefWidth() {
        return 1570;
    }

    /**
     * Copies messageData's read flag into the unread marker; with null data the marker's
     * visibility is left as it was.
     */
    public void updateState() {
        setOnline(false);
        if (messageData != null) {
            if (messageData.isRead()) {
                read();
            } else {
                unread();
            }
        }
    }

    public void read() {
        unread.setVisible(false);
    }

    public void unread() {
        unread.setVisible(true);
    }

    @Override
    public String getUniqueId() {
        return messageData != null ? messageData.getSenderUniqueId() : null;
    }

    @Override
    public String getProfilePicture() {
        return messageData != null ? messageData.getSenderProfilePicture() : null;
    }

    @Override
    public void onCircularProfilePictureDownloaded(String uniqueId, FileHandle file) {

    }

    @Override
    public void onProfilePictureDownloaded(String uniqueId, FileHandle file) {
        // A row without a sender id never matches; the incoming uniqueId must not be null, because
        // contentEquals is called on it.
        if (getUniqueId() != null && !getUniqueId().isEmpty() && uniqueId.contentEquals(getUniqueId())) {
            Texture texture = new Texture(file);
            // The new texture is installed before the old one is disposed, so the image is never
            // left holding a disposed texture.
            profilePicture.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
            if (profileTexture != null) {
                profileTexture.dispose();
            }
            profileTexture = texture;
        }
    }
}
