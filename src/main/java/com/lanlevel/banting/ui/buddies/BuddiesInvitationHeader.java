/*
 * Provides the search bar of the invite-buddies screen: a text field for an id, a search button
 * and a clear button. On iOS and Android the on-screen keyboard is replaced by a text-input
 * dialog, from the custom listener if one is given or else from Gdx. The dialog's result goes back
 * through setEntryText. On other platforms each key typed reports the new text directly. Both
 * paths end in afterEntryTextChanged, which shows the clear button only for non-empty text and
 * passes the old and new text to the TextChangedListener.
 */
package com.lanlevel.banting.ui.buddies;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.utils.CustomTextInputListener;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;
import com.lanlevel.utils.TextChangedListener;

public class BuddiesInvitationHeader extends WidgetGroup implements LocalizationHelper {

    protected final I18NBundle bundle;
    private Button search;
    private Button clear;
    private TextField searchId;
    private Label header;
    /**
     * True while a text-input dialog is open, so that further keyboard requests do not open a
     * second one.
     */
    private boolean showingTextInput;
    private final CustomTextInputListener customTextInputListener;

    private TextChangedListener textChangedListener;

    public BuddiesInvitationHeader(Skin skin, I18NBundle bundle, CustomTextInputListener customTextInputListener) {
        this.bundle = bundle;
        this.customTextInputListener = customTextInputListener;
        initialize(skin);
    }

    public void setTextChangedListener(TextChangedListener listener) {
        this.textChangedListener = listener;
    }

    protected void initialize(Skin skin) {

        setSize(getPrefWidth(), getPrefHeight());

        LayoutHelper.layoutFromXml("data/vip-invite-header.xml", skin, this, this, true, 0.95f);

        header = (Label)findActor("Labelvip-header");
        header.setFontScale(1.5789474f);

        searchId = (TextField) findActor("TextFieldvip-search");
        searchId.setAlignment(Align.center);

        if (Gdx.app.getType() == Application.ApplicationType.iOS || Gdx.app.getType() == Application.ApplicationType.Android) {

            searchId.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
                @Override
                public void show(boolean visible) {

                    // Only a request to show the keyboard, with no dialog already open, starts the
                    // input dialog.
                    if (visible && !showingTextInput) {

                        Input.TextInputListener listener = new Input.TextInputListener() {
                            @Override
                            public void input(String text) {
                                // Both the entered text and a cancel clear the flag so the next
                                // tap can open a dialog again.
                                setEntryText (text);
                                showingTextInput = false;
                            }

                            @Override
                            public void canceled() {
                                showingTextInput = false;
                            }
                        };

                        if (customTextInputListener != null) {
                            // The header text is the dialog title, the field's text is the start
                            // value and its hint is the placeholder; the two trailing flags go to
                            // the custom listener as given.
                            customTextInputListener.getTextInput(listener, header.getText().toString(),
                                    searchId.getText(), searchId.getMessageText(), false, true);
                        } else {
                            Gdx.input.getTextInput(listener, header.getText().toString(), searchId.getText(), searchId.getMessageText());
                        }

                        showingTextInput = true;
                    }
                }
            });
        } else {
            searchId.setTextFieldListener(new TextField.TextFieldListener() {
                @Override
                public void keyTyped(TextField textField, char c) {
                    // On this path the previous text is not tracked, so listeners get an empty
                    // string as the previous value.
                    afterEntryTextChanged("", textField.getText());
                }
            });
        }

        search = (Button)findActor("Buttonvip-search");

        clear = (Button)findActor("Buttonvip-clear");
        clear.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Clearing goes through setEntryText, so the clear button hides itself and
                // listeners are told.
                setEntryText ("");
            }
        });
        // Hidden at start because the field starts empty.
        clear.setVisible(false);

        setTransform(false);
    }

    public void addSearchBuddyListener(ChangeListener listener) {
        search.addListener(listener);
    }

    @Override
    public String getLocalizedString(String key) {
        if (bundle != null)
            return bundle.get(key);
        else
            return "";
    }

    @Override
    public float getPrefHeight() {
        return 144;
    }

    @Override
    public float getPrefWidth() {
        return 1570;
    }

    private void setEntryText(String text) {
        // Keeps the old text so the listener gets both values.
        String previous = searchId.getText();
        searchId.setText(text);
        afterEntryTextChanged(previous, text);
    }

    private void afterEntryTextChanged(String previous, String text) {
        clear.setVisible(text != null && text.length() > 0);
        if (textChangedListener != null)
            textChangedListener.onTextChanged(previous, text);
    }

    public String getEntryText() {
        return searchId.getText();
    }
}
