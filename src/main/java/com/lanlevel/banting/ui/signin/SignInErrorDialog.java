/*
 * Builds a modal error dialog from an XML layout, with a title, a wrapped body message and an OK
 * button whose action callers supply. The body is placed between the top of the OK button and the
 * bottom of the title, so it fills whatever height the XML leaves between them.
 */
package com.lanlevel.banting.ui.signin;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.ui.FreeDialog;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

public class SignInErrorDialog extends FreeDialog implements LocalizationHelper {

    /**
     * I18N bundle. Can be <code>null</code>.
     */
    private final I18NBundle bundle;

    private TextButton ok;

    public SignInErrorDialog(Skin skin, String backgroundName, String stageBackgroundName, I18NBundle bundle) {
        super(skin, backgroundName, stageBackgroundName);

        this.bundle = bundle;

        initialize(skin);
    }

    public SignInErrorDialog(Skin skin, String backgroundName, I18NBundle bundle) {
        super(skin, backgroundName);

        this.bundle = bundle;

        initialize(skin);
    }

    private void initialize(Skin skin) {
        setSize(getPrefWidth(), getPrefHeight());

        // A name missing from this layout makes findActor return null and fails on its first use
        // below.
        LayoutHelper.layoutFromXml("data/error.xml", skin, this, this, true, 0.95f);

        ok = findActor("TextButtonok");
        ok.getLabel().setFontScale(1.666666667f);
        ok.getLabel().setAlignment(Align.center);

        Label title = findActor("Labeltitle");
        title.setFontScale(2.133333333f);
        title.setAlignment(Align.center);
        title.setX(20.0f);
        title.setWidth(getPrefWidth() - 40.0f);

        Label body = findActor("Labelbody");
        body.setFontScale(1.0f);
        body.setWrap(true);
        body.setAlignment(Align.center);
        // Because the position is set first, body.getY() on the next line equals ok.getTop(), so
        // the height is the title's y minus the button's top; with 1053 - 40 the width is 1013.
        body.setPosition(20.0f, ok.getTop());
        body.setSize(getPrefWidth() - 40.0f, title.getY() - body.getY());

        setClip(false);

        // Modal, so actors behind the dialog receive no input while it is shown.
        setModal(true);
    }

    public void addOkListener(ChangeListener changeListener) {
        ok.addListener(changeListener);
    }

    @Override
    public String getLocalizedString(String s) {
        // Keys are prefixed with error-; with no bundle, the bare key is returned.
        return (bundle != null) ? bundle.get("error-" + s) : s;
    }

    @Override
    public float getPrefWidth() {
        return 1053.0f;
    }

    @Override
    public float getPrefHeight() {
        return 542.0f;
    }

}
