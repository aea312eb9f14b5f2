/*
 * Builds the sign-in method chooser from an XML layout, with three image buttons that do nothing
 * until callers attach listeners. The body label is placed below the social buttons and the title
 * above them, so both follow the button row's position in the XML. On desktop, the two social
 * buttons are disabled.
 */
package com.lanlevel.banting.ui.signin;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.ui.FreeDialog;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

public class SignInDialog extends FreeDialog implements LocalizationHelper {

    /**
     * I18N bundle. Can be <code>null</code>.
     */
    private final I18NBundle bundle;

    /**
     * Their actions come only from the add*Listener methods below.
     */
    private ImageButton facebook;
    private ImageButton twitter;
    private ImageButton email;

    public SignInDialog(Skin skin, String backgroundName, String stageBackgroundName, I18NBundle bundle) {
        super(skin, backgroundName, stageBackgroundName);

        this.bundle = bundle;

        initialize(skin);
    }

    public SignInDialog(Skin skin, String backgroundName, I18NBundle bundle) {
        super(skin, backgroundName);

        this.bundle = bundle;

        initialize(skin);
    }

    private void initialize(Skin skin) {
        setSize(getPrefWidth(), getPrefHeight());

        // A name missing from this layout makes findActor return null and causes a
        // NullPointerException on the following lines.
        LayoutHelper.layoutFromXml("data/signin.xml", skin, this, this, true, 0.95f);

        facebook = findActor("ImageButtonfb");
        twitter = findActor("ImageButtontwitter");
        email = findActor("ImageButtonemail");

        Label body = findActor("Labelbody-signin");
        body.setFontScale(1.315789474f);
        body.setAlignment(Align.center);
        // The body runs from y 20 up to the bottom of the facebook button; for example, a button y
        // of 300 gives a height of 280 and a width of 1564 - 40 = 1524.
        body.setPosition(20.0f, 20.0f);
        body.setSize(getPrefWidth() - 40.0f, facebook.getY() - 20.0f);

        Label title = findActor("Labeltitle");
        title.setFontScale(1.733333333f);
        title.setAlignment(Align.center);
        // The title runs from the top of the facebook button to the dialog's top edge, so its
        // height is 706 minus that top.
        title.setPosition(20.0f, facebook.getTop());
        title.setSize(getPrefWidth() - 40.0f, getPrefHeight() - facebook.getTop());

        // social sign-in is not available on desktop
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            // The email button is left enabled on every platform.
            facebook.setDisabled(true);
            twitter.setDisabled(true);
        }
    }

    public void addFacebookListener(ChangeListener changeListener) {
        facebook.addListener(changeListener);
    }

    public void addTwitterListener(ChangeListener changeListener) {
        twitter.addListener(changeListener);
    }

    public void addEmailListener(ChangeListener changeListener) {
        email.addListener(changeListener);
    }

    @Override
    public String getLocalizedString(String s) {
        // Keys are prefixed with signin-; with no bundle, the bare key is returned.
        return (bundle != null) ? bundle.get("signin-" + s) : s;
    }

    @Override
    public float getPrefWidth() {
        return 1564.0f;
    }

    @Override
    public float getPrefHeight() {
        return 706.0f;
    }

}
