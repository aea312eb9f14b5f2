/*
 * Builds a fixed 600 by 738 dialog for writing a new message to the player in gameProfile. Widgets
 * come from an XML layout and are found by name, and a 140-character text area is added on top of
 * them. getLocalizedString fills the name from the profile and the title from the bundle. When a
 * circular profile picture arrives for the profile's id, the picture callback swaps in that
 * texture. Callers attach send and close listeners, can move focus to the text area with
 * focusMessageTextField, and read the text with getMessage.
 */
package com.lanlevel.banting.ui.message;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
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
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Scaling;
import com.lanlevel.banting.data.profile.GameProfile;
import com.lanlevel.banting.setting.ProfilePictureManager;
import com.lanlevel.ui.FreeDialog;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

public class SendMessage extends FreeDialog implements LocalizationHelper, ProfilePictureManager.ProfilePictureListener {

    private Button close;
    private Image picture;
    /**
     * Texture owned by this dialog for picture; null until a matching download, then replaced and
     * disposed on each new one.
     */
    private Texture pictureTexture;
    private ImageTextButton send;
    private final GameProfile gameProfile;
    private TextArea message;
    private final I18NBundle bundle;

    public SendMessage(Skin skin, String backgroundName, String stageBackgroundName, GameProfile gameProfile, I18NBundle bundle) {
        super(skin, backgroundName, stageBackgroundName);
        this.gameProfile = gameProfile;
        this.bundle = bundle;
        initialize(skin);
    }

    public SendMessage(Skin skin, String backgroundName, GameProfile gameProfile, I18NBundle bundle) {
        super(skin, backgroundName);
        this.gameProfile = gameProfile;
        this.bundle = bundle;
        initialize(skin);
    }

    private void initialize(Skin skin) {
        setSize(getPrefWidth(), getPrefHeight());

        LayoutHelper.layoutFromXml("data/send-message.xml", skin, this, this, true, 0.95f);

        // Names must match the layout file; findActor gives null for an unknown name, failing at
        // the first call on that actor.
        picture = (Image) findActor("Imagepopup-picture");

        Label title = (Label) findActor("Labelpopup-title");
        // 600 / 450 is about 1.33, so the title grows; 1.5 / 1.9 below is about 0.79, so the name
        // shrinks.
        title.setFontScale((600.0f / 450.0f));

        Label name = (Label) findActor("Labelpopup-name");
        name.setFontScale(1.5f / 1.9f);

        close = (Button) findActor("Buttonpopup-close");

        send = (ImageTextButton) findActor("ImageTextButtonpopup-send");
        send.getLabel().setFontScale(1.0f);

        // The button's table is rebuilt so the image takes a 128 by 60 cell above the label, with
        // Scaling.none keeping the image at its own size.
        send.clearChildren();
        send.getImage().setScaling(Scaling.none);
        send.add(send.getImage()).size(128, 60);
        send.row();
        send.add(send.getLabel());

        message = new TextArea("", skin, "popup-send");
        // 546 wide at x = 27 centres the area in the 600-wide dialog; 307 high from y = 196 puts
        // its top edge at 503, taller than the reply dialog's 174.
        message.setSize(600.0f * 0.91f, 307.0f);
        message.setPosition(27.0f, 196.0f);
        message.setMessageText(getLocalizedString("popup-empty-message"));
        // Typing stops at 140 characters.
        message.setMaxLength(140);
        message.setName("TextAreapopup-send");

        // Typed keys report the full text to afterMessageTextChanged except on iOS and Android,
        // where no listener is set.
        if (Gdx.app.getType() != Application.ApplicationType.iOS && Gdx.app.getType() != Application.ApplicationType.Android) {
            message.setTextFieldListener(new TextField.TextFieldListener() {
                @Override
                public void keyTyped(TextField textField, char c) {
                    afterMessageTextChanged(textField.getText());
                }
            });
        }

        addActor(message);

        // No clip and no transform: children draw directly into the batch and ignore any scale or
        // rotation of this dialog.
        setClip(false);
        setTransform(false);
    }

    public void addSendListener(ChangeListener listener) {
        send.addListener(listener);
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

    @Override
    public String getLocalizedString(String s) {
        // A null gameProfile gives an empty name rather than failing. The title key gets -send
        // appended, e.g. popup-title looks up popup-title-send, and I18NBundle.get throws
        // MissingResourceException when that key is absent. Without a bundle, every other key is
        // returned as is.
        if (s.contentEquals("popup-name")) {
            if (gameProfile != null) {
                s = gameProfile.getName();
            } else {
                s = "";
            }
        } else if (s.contentEquals("popup-title")) {
            if (bundle != null) {
                s = bundle.get(s + "-send");
            } else {
                s = "Send Message";
            }
        } else {
            if (bundle != null) {
                s = bundle.get(s);
            }
        }
        return s;
    }

    public String getMessage() {
        return message.getText();
    }

    public void focusMessageTextField() {
        // A synthetic touchDown makes the text area's own listeners react as if it were tapped.
        // The event is borrowed from the pool and returned right after fire, so no listener may
        // keep a reference to it.
        InputEvent event = Pools.obtain(InputEvent.class);
        event.setType(InputEvent.Type.touchDown);
        message.fire(event);
        Pools.free(event);
    }

    private void afterMessageTextChanged(String s) {
    }

    @Override
    public void onCircularProfilePictureDownloaded(String uniqueId, FileHandle picture) {
        // Only a non-empty profile id equal to uniqueId updates the picture.
        if (getUniqueId() != null && !getUniqueId().isEmpty() && uniqueId.contentEquals(getUniqueId())) {
            // The new Texture needs the GL context, so this runs on the rendering thread; the
            // drawable is swapped before the previous texture is disposed, so picture never draws
            // a freed texture.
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
        // Key the picture callbacks are compared with; null with no profile, which makes those
        // callbacks do nothing.
        return gameProfile != null ? gameProfile.getUniqueId() : null;
    }

    @Override
    public String getProfilePicture() {
        return gameProfile != null ? gameProfile.getProfilePicture() : null;
    }
}
