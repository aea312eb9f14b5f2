/*
 * Builds a fixed 600 by 738 dialog for answering a received message. Widgets come from an XML
 * layout and are then found by name, and a 140-character text area is added on top of them. Layout
 * strings resolve through getLocalizedString, which fills the sender's name and message from
 * messageData and the title from the bundle. When a circular profile picture arrives for the
 * sender's id, the picture callback swaps in that texture. Callers attach listeners to the reply
 * and close buttons and read the typed text through getMessage.
 */
package com.lanlevel.banting.ui.message;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Scaling;
import com.lanlevel.banting.data.MessageData;
import com.lanlevel.banting.setting.ProfilePictureManager;
import com.lanlevel.ui.FreeDialog;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

public class ReplyMessage extends FreeDialog implements LocalizationHelper, ProfilePictureManager.ProfilePictureListener {
    private Button close;
    private Image picture;
    private ImageTextButton reply;
    private final MessageData messageData;
    private TextArea replyMessage;
    private final I18NBundle bundle;
    /**
     * Texture owned by this dialog and shown in picture; it stays null until a matching picture
     * arrives, and each new one replaces and disposes the last.
     */
    private Texture pictureTexture;

    public ReplyMessage(Skin skin, String backgroundName, String stageBackgroundName, MessageData messageData, I18NBundle bundle) {
        super(skin, backgroundName, stageBackgroundName);
        this.messageData = messageData;
        this.bundle = bundle;
        initialize(skin);
    }

    public ReplyMessage(Skin skin, String backgroundName, MessageData messageData, I18NBundle bundle) {
        super(skin, backgroundName);
        this.messageData = messageData;
        this.bundle = bundle;
        initialize(skin);
    }

    private void initialize(Skin skin) {
        setSize(getPrefWidth(), getPrefHeight());

        LayoutHelper.layoutFromXml("data/reply-message.xml", skin, this, this, true, 0.95f);

        // Each lookup must match a name in the layout file exactly; findActor returns null for an
        // unknown name, so a renamed entry fails at its first use below.
        picture = (Image) findActor("Imagepopup-picture");

        Label name = (Label) findActor("Labelpopup-name");
        // 1.5 / 1.9 is about 0.79, shrinking the name text; the message label below uses the same
        // factor.
        name.setFontScale(1.5f / 1.9f);

        close = (Button) findActor("Buttonpopup-close");

        Label title = (Label) findActor("Labelpopup-title");
        // 600 / 450 is about 1.33, enlarging the title.
        title.setFontScale((600.0f / 450.0f));

        Label message = (Label) findActor("Labelpopup-message");
        message.setWrap(true);
        message.setFontScale(1.5f / 1.9f);

        reply = (ImageTextButton) findActor("ImageTextButtonpopup-reply");
        reply.getLabel().setFontScale(1.0f);

        // Clearing drops the button's default cells so the image sits in a 128 by 60 cell with the
        // label on the row beneath; Scaling.none draws the image at its own size instead of
        // stretching it to the cell.
        reply.clearChildren();
        reply.getImage().setScaling(Scaling.none);
        reply.add(reply.getImage()).size(128, 60);
        reply.row();
        reply.add(reply.getLabel());

        replyMessage = new TextArea("", skin, "popup-reply");
        // 600 * 0.91 = 546 wide at x = 27 leaves a 27-unit margin on both sides; 174 high from y =
        // 196 puts its top edge at 370.
        replyMessage.setSize(600.0f * 0.91f, 174.0f);
        replyMessage.setPosition(27.0f, 196.0f);
        // Placeholder shown while empty; with no bundle the raw key itself appears.
        replyMessage.setMessageText(getLocalizedString("popup-empty-message"));
        replyMessage.setMaxLength(140);
        replyMessage.setName("TextAreapopup-send");

        // On any platform but iOS and Android, each typed key passes the whole current text to
        // afterMessageTextChanged; mobile builds register no listener.
        if (Gdx.app.getType() != Application.ApplicationType.iOS && Gdx.app.getType() != Application.ApplicationType.Android) {
            replyMessage.setTextFieldListener(new TextField.TextFieldListener() {
                @Override
                public void keyTyped(TextField textField, char c) {
                    afterMessageTextChanged(textField.getText());
                }
            });
        }
        addActor(replyMessage);

        // With clipping and transform off, children draw straight into the batch, so scale or
        // rotation set on this dialog does not reach them.
        setClip(false);
        setTransform(false);
    }

    public void addReplyListener(ChangeListener listener) {
        reply.addListener(listener);
    }

    public void addCloseListener(ChangeListener listener) {
        close.addListener(listener);
    }

    @Override
    public float getPrefHeight() {
        return 738f;
    }

    @Override
    public float getPrefWidth() {
        return 600.0f;
    }

    /**
     * Name and message read messageData without a null check, so those keys need a non-null
     * messageData. The title key gets -reply appended, e.g. popup-title becomes popup-title-reply,
     * and I18NBundle.get throws MissingResourceException for an absent key. Other keys go through
     * the bundle, or come back unchanged when bundle is null.
     */
    @Override
    public String getLocalizedString(String s) {
        if (s.contentEquals("popup-name")) {
            s = messageData.getSenderName();
        } else if (s.contentEquals("popup-message")) {
            s = messageData.getMessage();
        } else if (s.contentEquals("popup-title")) {
            if (bundle != null) {
                s = bundle.get(s + "-reply");
            } else {
                s = "Reply Message";
            }
        } else {
            if (bundle != null) {
                s = bundle.get(s);
            }
        }
        return s;
    }

    public MessageData getMessageData() {
        return messageData;
    }

    public String getMessage() {
        return replyMessage.getText();
    }

    private void afterMessageTextChanged(String s) {
    }

    @Override
    public void onCircularProfilePictureDownloaded(String uniqueId, FileHandle picture) {
        // Pictures for any id other than the sender's non-empty id leave the dialog unchanged.
        if (getUniqueId() != null && !getUniqueId().isEmpty() && uniqueId.contentEquals(getUniqueId())) {
            // Creating a Texture needs the GL context, so this must run on the rendering thread;
            // the drawable switches before the old texture is disposed, so the image never points
            // at freed memory.
            Texture texture = new Texture(picture);
            this.picture.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
            if (pictureTexture != null) {
                pictureTexture.dispose();
            }
            pictureTexture = texture;
        }
    }

    @Override
    public void onProfilePictureDownloaded(String uniqueId, FileHandle picture) {
    }

    @Override
    public String getUniqueId() {
        // Id that picture callbacks are matched against; null without messageData, which turns the
        // callback into a no-op.
        return messageData != null ? messageData.getSenderUniqueId(): null;
    }

    @Override
    public String getProfilePicture() {
        return messageData != null ? messageData.getSenderProfilePicture(): null;
    }

}
