/*
 * Builds scene2d widgets from an XML layout file, and later re-sizes and re-places the same
 * widgets when the target group's size changes. layoutFromXml reads each uielement and picks a
 * widget class from its type text. It styles the widget from the skin under the element's name,
 * sets text through the localization helper, sizes and places it from its image entries, and adds
 * it to the group. Each actor is named with its widget class plus the element name (for Image,
 * plus the image name), and relayoutFromXml finds actors by those same keys, so both must run on
 * the same file and group. The three align helpers turn a 1-9 keypad anchor into libGDX Align bits
 * for text.
 */
package com.lanlevel.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.SplitPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.XmlReader;
import com.lanlevel.ui.ScaleDownButton;
import com.lanlevel.ui.ScaleDownCheckBox;
import com.lanlevel.ui.ScaleDownImageButton;
import com.lanlevel.ui.ScaleDownImageTextButton;
import com.lanlevel.ui.ScaleDownTextButton;

/**
 * Holds only static methods and no state; each call builds its own XmlReader and PositionHelper,
 * so calls do not affect one another.
 */
public class LayoutHelper {

    // Anchors 1-9 follow a numeric keypad layout: 1 = top left, 5 = center, 9 = bottom right.
    public static int getAlign(int anchor) {
        // Starting from Align.center gives every input a result, and anchors outside 1-9,
        // including 0, reach the default label; for example getAlign(0) returns Align.center.
        int align = Align.center;
        switch (anchor) {
            case 1:
                align = Align.topLeft;
                break;
            case 2:
                // OR-ing with Align.center adds no horizontal bit, so the text sits at the top and
                // stays centered left to right; 4, 6 and 8 use the same pattern for their own
                // edge.
                align = Align.top | Align.center;
                break;
            case 3:
                align = Align.topRight;
                break;
            case 4:
                align = Align.left | Align.center;
                break;
            // The default label shares the body of case 5, so any unknown anchor gives the same
            // alignment as anchor 5.
            default:
            case 5:
                align = Align.center;
                break;
            case 6:
                align = Align.right | Align.center;
                break;
            case 7:
                align = Align.bottomLeft;
                break;
            case 8:
                align = Align.bottom | Align.center;
                break;
            case 9:
                align = Align.bottomRight;
                break;
        }
        return align;
    }

    /**
     * Keeps only the row of the keypad anchor: 1-3 give top, 4-6 center and 7-9 bottom, so anchor
     * 6 gives Align.center and anchor 8 gives Align.bottom. Values outside 1-9 match no case and
     * keep the starting Align.center.
     */
    public static int getVerticalAlign(int anchor) {
        int align = Align.center;
        switch (anchor) {
            case 1:
            case 2:
            case 3:
                align = Align.top;
                break;
            case 4:
            case 5:
            case 6:
                align = Align.center;
                break;
            case 7:
            case 8:
            case 9:
                align = Align.bottom;
                break;
        }
        return align;
    }

    /**
     * Keeps only the column of the keypad anchor: 1, 4 and 7 give left, 2, 5 and 8 center, and 3,
     * 6 and 9 right, so anchor 9 gives Align.right. layoutFromXml uses this for TextField, whose
     * alignment has a horizontal part only. Unknown anchors stay centered.
     */
    public static int getHorizontalAlign(int anchor) {
        int align = Align.center;
        switch (anchor) {
            case 1:
            case 4:
            case 7:
                align = Align.left;
                break;
            case 2:
            case 5:
            case 8:
                align = Align.center;
                break;
            case 3:
            case 6:
            case 9:
                align = Align.right;
                break;
        }
        return align;
    }

    /**
     * Reads the XML at filePath from internal files and adds one actor per recognised uielement to
     * targetGroup in document order, so later elements are drawn over earlier ones. Styles are
     * looked up in skin under the element name. When scaleDownButtons is true, the five
     * button-like types use their ScaleDown classes with the given scale; otherwise scale is not
     * used. Elements whose type matches no branch add nothing.
     */
    public static void layoutFromXml(String filePath, Skin skin,
                                     Group targetGroup,
                                     LocalizationHelper localization,
                                     boolean scaleDownButtons,
                                     float scale) {
        // Positions are worked out against the group's width and height as they are at this
        // moment, so the group must already be sized; after a resize, relayoutFromXml rebuilds the
        // helper from the new size.
        PositionHelper positionHelper = new PositionHelper(new Vector2(targetGroup.getWidth(), targetGroup.getHeight()));
        // Only the two filter fields of this object are read below, to give textures loaded
        // straight from the images folder linear filtering when they are scaled.
        TextureLoader.TextureParameter textureParam = new TextureLoader.TextureParameter();
        textureParam.minFilter = Texture.TextureFilter.Linear;
        textureParam.magFilter = Texture.TextureFilter.Linear;
        XmlReader reader = new XmlReader();
        XmlReader.Element xml;
        // Holds the name of the element being handled, only to prefix the error log; it stays
        // empty if parsing fails before the first element is reached.
        String currelm = "";
        try {
            // The parse and the whole loop share one try block, so an exception in any element
            // abandons that element and every one after it, while actors already added stay in the
            // group.
            xml = reader.parse(Gdx.files.internal(filePath));
            // Finds uielement nodes at any depth in document order; nesting in the file does not
            // nest the actors, because each one is added directly to targetGroup.
            Array<XmlReader.Element> uielements = xml.getChildrenByNameRecursively("uielement");

            for (XmlReader.Element elm : uielements) {
                // type and name are the text of child elements; when a child is missing,
                // getChildByName returns null, the call throws, and the outer catch ends the pass.
                String type = elm.getChildByName("type").getText();
                String name = elm.getChildByName("name").getText();
                currelm = name;
                // The image entries drive size, position and text, and each entry's own type text
                // (background, up, static or dynamic) decides which branch of a widget's loop uses
                // it.
                Array<XmlReader.Element> subelms = elm.getChildByName("images").getChildrenByName("image");
                // Type strings are compared exactly, including case, so a value such as image in
                // lower case matches no branch and adds nothing.
                if (type.contentEquals("Image")) {
                    // Image elements read only their first entry; further entries are ignored and
                    // an empty list throws.
                    XmlReader.Element subelm = subelms.first();
                    String sub_type = subelm.getChildByName("type").getText();
                    String sub_name = subelm.getChildByName("name").getText();
                    Image image;
                    // A background entry loads the file name exactly as given, with no extension
                    // added, and the image is made to fill its parent, so the entry's width and
                    // height are not read.
                    if (sub_type.contentEquals("background")) {
                        // The texture is created here and is reachable only through the image's
                        // drawable; nothing in this class disposes it.
                        Texture texture = new Texture("images/" + sub_name);
                        texture.setFilter(textureParam.minFilter, textureParam.magFilter);
                        // Scaling.fill keeps the texture's aspect ratio while covering the whole
                        // actor, so on a group with a different aspect ratio the picture reaches
                        // past one pair of edges.
                        image = new Image(new TextureRegionDrawable(new TextureRegion(texture)), Scaling.fill, Align.center);
                        image.setFillParent(true);
                    } else {
                        // Other images are first looked up as a skin drawable of that name; any
                        // exception there falls back to loading images/<name>.png, drawn unscaled
                        // in the middle of the actor.
                        try {
                            image = new Image(skin, sub_name);
                        } catch (Exception ex) {
                            Texture texture = new Texture("images/" + sub_name + ".png");
                            texture.setFilter(textureParam.minFilter, textureParam.magFilter);
                            image = new Image(new TextureRegionDrawable(new TextureRegion(texture)), Scaling.none, Align.center);
                        }
                        // Width and height default to 0 when absent, which leaves a zero-sized
                        // actor; unlike the background case, these values are applied.
                        float width = subelm.getFloat("width", 0);
                        float height = subelm.getFloat("height", 0);
                        image.setSize(width, height);
                    }
                    // The actor name uses the image entry's name rather than the element's, and
                    // relayoutFromXml looks up the same Image plus image-name key.
                    image.setName("Image" + sub_name);
                    // Anchor 0, the default here, skips positioning and leaves the actor at (0, 0)
                    // in the group; any other anchor is passed with x and y to the position
                    // helper.
                    int anchor = subelm.getInt("anchor", 0);
                    if (anchor != 0) {
                        float x = subelm.getFloat("x", 0);
                        float y = subelm.getFloat("y", 0);
                        Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                        // setPosition with no alignment argument sets the actor's bottom-left
                        // corner to the point the helper returned.
                        image.setPosition(position.x, position.y);
                    }
                    targetGroup.addActor(image);

                } else if (type.contentEquals("Label")) {
                    // The label starts with text looked up under the element name and the label
                    // style of that name in the skin; a later static or dynamic entry replaces the
                    // text.
                    Label label = new Label(localization.getLocalizedString(name), skin, name);
                    label.setName("Label" + name);
                    // Records whether a background entry has been seen. After one, static and
                    // dynamic entries set only text and alignment, because the background entry
                    // already gave the position. The flag knows only about earlier entries, so a
                    // background listed after a text entry moves the label again.
                    boolean containsBG = false;
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        String sub_name = subelm.getChildByName("name").getText();
                        if (sub_type.contentEquals("background")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            label.setSize(width, height);
                            // Background entries default to anchor 0, which means no placement,
                            // whereas text entries below default to anchor 5.
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                label.setPosition(position.x, position.y);
                            }
                            containsBG = true;
                        } else if (sub_type.contentEquals("static")) {
                            // The text is looked up under the entry's own name. The anchor, 5 when
                            // absent, sets the alignment of the text inside the label and, when no
                            // background came first, the anchor used for placement; for example
                            // anchor 3 aligns the text top right.
                            label.setText(localization.getLocalizedString(sub_name));
                            int anchor = subelm.getInt("anchor", 5);
                            int align = getAlign(anchor);
                            label.setAlignment(align);
                            if (!containsBG) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                label.setPosition(position.x, position.y);
                            }
                        } else if (sub_type.contentEquals("dynamic")) {
                            // A dynamic entry clears the text; its alignment and placement follow
                            // the same steps as a static entry.
                            label.setText("");
                            int anchor = subelm.getInt("anchor", 5);
                            int align = getAlign(anchor);
                            label.setAlignment(align);
                            if (!containsBG) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                label.setPosition(position.x, position.y);
                            }
                        }
                    }
                    // A label that no entry sized keeps the size the Label constructor gave it
                    // from its preferred size.
                    targetGroup.addActor(label);

                } else if (type.contentEquals("ImageTextButton")) {
                    ImageTextButton imageTextButton;
                    // Both paths produce an ImageTextButton with the same text and style name, so
                    // the rest of the branch does not depend on scaleDownButtons.
                    if (scaleDownButtons) {
                        imageTextButton = new ScaleDownImageTextButton(localization.getLocalizedString(name), skin, name, scale);
                    } else {
                        imageTextButton = new ImageTextButton(localization.getLocalizedString(name), skin, name);
                    }
                    // This key must stay in step with the lookup in relayoutFromXml, which finds
                    // the actor by the same prefix and element name.
                    imageTextButton.setName("ImageTextButton" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        String sub_name = subelm.getChildByName("name").getText();
                        // Only up entries give size and position. Every up entry is applied in
                        // turn, so the last one decides here, while relayoutFromXml stops at the
                        // first.
                        if (sub_type.contentEquals("up")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            imageTextButton.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                imageTextButton.setPosition(position.x, position.y);
                            }
                        } else if (sub_type.contentEquals("static")) {
                            imageTextButton.setText(localization.getLocalizedString(sub_name));
                            int anchor = subelm.getInt("anchor", 5);
                            int align = getAlign(anchor);
                            // The first argument aligns the text block inside the label using the
                            // keypad anchor, and the second centers each line within it; for
                            // example anchor 7 puts the text at the bottom left. The button itself
                            // is never placed from these entries.
                            imageTextButton.getLabel().setAlignment(align, Align.center);
                        } else if (sub_type.contentEquals("dynamic")) {
                            imageTextButton.setText("");
                            int anchor = subelm.getInt("anchor", 5);
                            int align = getAlign(anchor);
                            imageTextButton.getLabel().setAlignment(align, Align.center);
                        }
                    }
                    targetGroup.addActor(imageTextButton);

                } else if (type.contentEquals("TextButton")) {
                    // Follows the same steps as the ImageTextButton branch: style from the element
                    // name, optional ScaleDown class, bounds from up entries, and text and
                    // alignment from static or dynamic entries.
                    TextButton textButton;
                    if (scaleDownButtons) {
                        textButton = new ScaleDownTextButton(localization.getLocalizedString(name), skin, name, scale);
                    } else {
                        textButton = new TextButton(localization.getLocalizedString(name), skin, name);
                    }
                    textButton.setName("TextButton" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        String sub_name = subelm.getChildByName("name").getText();
                        if (sub_type.contentEquals("up")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            textButton.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                textButton.setPosition(position.x, position.y);
                            }
                        } else if (sub_type.contentEquals("static")) {
                            textButton.setText(localization.getLocalizedString(sub_name));
                            int anchor = subelm.getInt("anchor", 5);
                            int align = getAlign(anchor);
                            textButton.getLabel().setAlignment(align, Align.center);
                        } else if (sub_type.contentEquals("dynamic")) {
                            textButton.setText("");
                            int anchor = subelm.getInt("anchor", 5);
                            int align = getAlign(anchor);
                            textButton.getLabel().setAlignment(align, Align.center);
                        }
                    }
                    targetGroup.addActor(textButton);

                } else if (type.contentEquals("ImageButton")) {
                    // An ImageButton has no text, so only up entries are used; every entry still
                    // needs a type child, or the lookup throws.
                    ImageButton imageButton;
                    if (scaleDownButtons) {
                        imageButton = new ScaleDownImageButton(skin, name, scale);
                    } else {
                        imageButton = new ImageButton(skin, name);
                    }
                    imageButton.setName("ImageButton" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("up")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            imageButton.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                imageButton.setPosition(position.x, position.y);
                            }
                        }
                    }
                    targetGroup.addActor(imageButton);

                } else if (type.contentEquals("CheckBox")) {
                    // The alignment calls below act on the check box's text label, not on the box
                    // image beside it.
                    CheckBox checkBox;
                    if (scaleDownButtons) {
                        checkBox = new ScaleDownCheckBox(localization.getLocalizedString(name), skin, name, scale);
                    } else {
                        checkBox = new CheckBox(localization.getLocalizedString(name), skin, name);
                    }
                    checkBox.setName("CheckBox" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        String sub_name = subelm.getChildByName("name").getText();
                        if (sub_type.contentEquals("up")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            checkBox.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                checkBox.setPosition(position.x, position.y);
                            }
                        } else if (sub_type.contentEquals("static")) {
                            checkBox.setText(localization.getLocalizedString(sub_name));
                            int anchor = subelm.getInt("anchor", 5);
                            int align = getAlign(anchor);
                            checkBox.getLabel().setAlignment(align, Align.center);
                        } else if (sub_type.contentEquals("dynamic")) {
                            checkBox.setText("");
                            int anchor = subelm.getInt("anchor", 5);
                            int align = getAlign(anchor);
                            checkBox.getLabel().setAlignment(align, Align.center);
                        }

                    }
                    targetGroup.addActor(checkBox);

                } else if (type.contentEquals("Button")) {
                    Button button;
                    if (scaleDownButtons) {
                        button = new ScaleDownButton(skin, name, scale);
                    } else {
                        button = new Button(skin, name);
                    }
                    button.setName("Button" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("up")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            button.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                button.setPosition(position.x, position.y);
                            }
                            // The button branch stops at the first up entry, which matches
                            // relayoutFromXml, while the other button branches in this method
                            // apply every up entry.
                            break;
                        }
                    }
                    targetGroup.addActor(button);

                } else if (type.contentEquals("List")) {
                    // The list starts with no items, using the list style named after the element;
                    // only background entries apply, giving the size and, for a non-zero anchor,
                    // the position.
                    List<Object> list = new List<>(skin, name);
                    list.setName("List" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("background")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            list.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                list.setPosition(position.x, position.y);
                            }
                        }
                    }
                    targetGroup.addActor(list);

                } else if (type.contentEquals("SplitPane")) {
                    // Built with no child widgets and a vertical split, and neither sized nor
                    // placed from the file; relayoutFromXml has no branch for this type, so
                    // resizing leaves it as it is.
                    SplitPane splitPane = new SplitPane(null, null, true, skin, name);
                    splitPane.setName("SplitPane" + name);
                    targetGroup.addActor(splitPane);

                } else if (type.contentEquals("Window")) {
                    // The title starts as the text looked up under the element name. Static and
                    // dynamic entries change only the title label, and background entries set the
                    // window's size and position.
                    Window window = new Window(localization.getLocalizedString(name), skin, name);
                    window.setName("Window" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        String sub_name = subelm.getChildByName("name").getText();
                        if (sub_type.contentEquals("background")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            window.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                window.setPosition(position.x, position.y);
                            }
                        } else if (sub_type.contentEquals("static")) {
                            window.getTitleLabel().setText(localization.getLocalizedString(sub_name));
                            int anchor = subelm.getInt("anchor", 5);
                            int align = getAlign(anchor);
                            window.getTitleLabel().setAlignment(align);
                        } else if (sub_type.contentEquals("dynamic")) {
                            window.getTitleLabel().setText("");
                            int anchor = subelm.getInt("anchor", 5);
                            int align = getAlign(anchor);
                            window.getTitleLabel().setAlignment(align);
                        }
                    }
                    targetGroup.addActor(window);

                } else if (type.contentEquals("Touchpad")) {
                    // The first argument is the dead zone radius, 50; only background entries size
                    // and place the touchpad.
                    Touchpad touchpad = new Touchpad(50.0f, skin, name);
                    touchpad.setName("Touchpad" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("background")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            touchpad.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                touchpad.setPosition(position.x, position.y);
                            }
                        }
                    }
                    targetGroup.addActor(touchpad);

                } else if (type.contentEquals("SelectBox")) {
                    // The select box starts with no items; nothing in the file adds any.
                    SelectBox<Object> selectBox = new SelectBox<>(skin, name);
                    selectBox.setName("SelectBox" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("background")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            selectBox.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                selectBox.setPosition(position.x, position.y);
                            }
                        }
                    }
                    targetGroup.addActor(selectBox);

                } else if (type.contentEquals("TextField")) {
                    // The field starts empty, showing the string looked up under the element name
                    // as its message text until something is typed; a static entry sets real text.
                    TextField textField = new TextField("", skin, name);
                    textField.setMessageText(localization.getLocalizedString(name));
                    textField.setName("TextField" + name);
                    // Follows the same background-first rule as the label branch: a static or
                    // dynamic entry places the field only when no background entry came before it.
                    boolean containsBG = false;
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        String sub_name = subelm.getChildByName("name").getText();
                        if (sub_type.contentEquals("background")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            textField.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                textField.setPosition(position.x, position.y);
                            }
                            containsBG = true;
                        } else if (sub_type.contentEquals("static")) {
                            textField.setText(localization.getLocalizedString(sub_name));
                            int anchor = subelm.getInt("anchor", 5);
                            // Only the column of the anchor is used for alignment, so anchor 9
                            // gives Align.right and anchor 4 gives Align.left, while the full
                            // anchor still drives placement.
                            int align = getHorizontalAlign(anchor);
                            textField.setAlignment(align);
                            if (!containsBG) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                textField.setPosition(position.x, position.y);
                            }
                        } else if (sub_type.contentEquals("dynamic")) {
                            textField.setText("");
                            int anchor = subelm.getInt("anchor", 5);
                            int align = getHorizontalAlign(anchor);
                            textField.setAlignment(align);
                            if (!containsBG) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                textField.setPosition(position.x, position.y);
                            }
                        }
                    }
                    targetGroup.addActor(textField);

                } else if (type.contentEquals("Tree")) {
                    // The tree starts with no nodes, using the tree style named after the element;
                    // the file gives only its bounds.
                    Tree tree = new Tree(skin, name);
                    tree.setName("Tree" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("background")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            tree.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                tree.setPosition(position.x, position.y);
                            }
                        }
                    }
                    targetGroup.addActor(tree);

                } else if (type.contentEquals("ScrollPane")) {
                    // The pane is created with no content widget; only its size and position come
                    // from the file.
                    ScrollPane scrollPane = new ScrollPane(null, skin, name);
                    scrollPane.setName("ScrollPane" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("background")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            scrollPane.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                scrollPane.setPosition(position.x, position.y);
                            }
                        }
                    }
                    targetGroup.addActor(scrollPane);

                } else if (type.contentEquals("ProgressBar")) {
                    // The range is always 0 to 100 in steps of 1, horizontal, whatever the file
                    // holds; only background entries size and place the bar.
                    ProgressBar progressBar = new ProgressBar(0.0f, 100.0f, 1.0f, false, skin, name);
                    progressBar.setName("ProgressBar" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("background")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            progressBar.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                progressBar.setPosition(position.x, position.y);
                            }
                        }
                    }
                    targetGroup.addActor(progressBar);

                } else if (type.contentEquals("Slider")) {
                    // The same fixed range, step and orientation as the progress bar; only
                    // background entries size and place the slider.
                    Slider slider = new Slider(0.0f, 100.0f, 1.0f, false, skin, name);
                    slider.setName("Slider" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("background")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            slider.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                slider.setPosition(position.x, position.y);
                            }
                        }
                    }
                    // Each recognised element adds exactly one actor, so laying out a file twice
                    // into the same group produces duplicate keys, and later lookups find only the
                    // first match.
                    targetGroup.addActor(slider);
                }
            }
        } catch (Exception e) {
            // Every failure lands here with the element name prefixed, and nothing is
            // rethrown. Examples are a missing child element (getChildByName returns null), an
            // empty images list, or a style name the skin does not contain.
            Gdx.app.error(LayoutHelper.class.getSimpleName(), currelm + ":" + e.getLocalizedMessage(), e);
        }
    }

    /**
     * Resizes and repositions actors built earlier by layoutFromXml from the same file, using the
     * group's current width and height, for example after a screen resize. Actors are found with
     * findActor under the same "<Type><name>" keys. The search covers all descendants, and with a
     * duplicate key only the first match is moved. Text, alignment, styles and textures are left
     * as they are. Only parse failures are caught. A missing actor (findActor returns null) or an
     * actor of another class throws a runtime exception that reaches the caller, and elements
     * after it are not updated.
     */
    public static void relayoutFromXml(String filePath, Group targetGroup) {
        // Rebuilding the helper from the group's current width and height is what moves anchored
        // actors after a resize. Width and height are read again from the file and set as they
        // were at layout time.
        PositionHelper positionHelper = new PositionHelper(new Vector2(targetGroup.getWidth(), targetGroup.getHeight()));
        XmlReader reader = new XmlReader();
        XmlReader.Element xml;
        try {
            xml = reader.parse(Gdx.files.internal(filePath));
            Array<XmlReader.Element> uielements = xml.getChildrenByNameRecursively("uielement");
            // Elements are visited in the same order as in layoutFromXml. Types with no branch
            // here, SplitPane among them, are left untouched.
            for (XmlReader.Element elm : uielements) {
                String type = elm.getChildByName("type").getText();
                String name = elm.getChildByName("name").getText();
                // Each branch follows the matching branch of layoutFromXml but changes only size
                // and position, never text, alignment or style.
                Array<XmlReader.Element> subelms = elm.getChildByName("images").getChildrenByName("image");
                if (type.contentEquals("Image")) {
                    XmlReader.Element subelm = subelms.first();
                    String sub_type = subelm.getChildByName("type").getText();
                    String sub_name = subelm.getChildByName("name").getText();
                    // Background images were set to fill their parent, so their entries are
                    // skipped here.
                    if (!sub_type.contentEquals("background")) {
                        // The key is Image plus the image entry's name, the same key layoutFromXml
                        // set, whichever of the skin drawable or the PNG fallback was used.
                        Image image = (Image) targetGroup.findActor("Image" + sub_name);
                        float width = subelm.getFloat("width", 0);
                        float height = subelm.getFloat("height", 0);
                        image.setSize(width, height);
                        int anchor = subelm.getInt("anchor", 0);
                        if (anchor != 0) {
                            float x = subelm.getFloat("x", 0);
                            float y = subelm.getFloat("y", 0);
                            Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                            image.setPosition(position.x, position.y);
                        }
                    }

                } else if (type.contentEquals("Label")) {
                    // containsBG plays the same role as in layoutFromXml, so the same entry order
                    // gives the same placement; text and alignment are not applied again.
                    boolean containsBG = false;
                    Label label = (Label) targetGroup.findActor("Label" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("background")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            label.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                label.setPosition(position.x, position.y);
                            }
                            containsBG = true;
                        } else if (sub_type.contentEquals("static")) {
                            // The anchor still defaults to 5 and is used only for placement, and
                            // only when no background entry came before this one.
                            int anchor = subelm.getInt("anchor", 5);
                            if (!containsBG) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                label.setPosition(position.x, position.y);
                            }
                        } else if (sub_type.contentEquals("dynamic")) {
                            int anchor = subelm.getInt("anchor", 5);
                            if (!containsBG) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                label.setPosition(position.x, position.y);
                            }
                        }
                    }

                } else if (type.contentEquals("ImageTextButton")) {
                    // Only the first up entry is applied before the loop stops, whereas
                    // layoutFromXml applies each one; the two passes agree when an element has a
                    // single up entry.
                    ImageTextButton imageTextButton = (ImageTextButton) targetGroup.findActor("ImageTextButton" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("up")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            imageTextButton.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                imageTextButton.setPosition(position.x, position.y);
                            }
                            break;
                        }
                    }

                } else if (type.contentEquals("TextButton")) {
                    // The key does not depend on scaleDownButtons, so a ScaleDown button is found
                    // and updated the same way as a plain one.
                    TextButton textButton = (TextButton) targetGroup.findActor("TextButton" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("up")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            textButton.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                textButton.setPosition(position.x, position.y);
                            }
                            break;
                        }
                    }

                } else if (type.contentEquals("ImageButton")) {
                    // Only bounds change; the drawables and style set at construction stay as they
                    // are.
                    ImageButton imageButton = (ImageButton) targetGroup.findActor("ImageButton" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("up")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            imageButton.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                imageButton.setPosition(position.x, position.y);
                            }
                            break;
                        }
                    }

                } else if (type.contentEquals("CheckBox")) {
                    // The checked state is left as it is; only bounds from the first up entry are
                    // updated.
                    CheckBox checkBox = (CheckBox) targetGroup.findActor("CheckBox" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("up")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            checkBox.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                checkBox.setPosition(position.x, position.y);
                            }
                            break;
                        }
                    }

                } else if (type.contentEquals("Button")) {
                    // Here and in layoutFromXml only the first up entry is used, so both passes
                    // give a button the same size.
                    Button button = (Button) targetGroup.findActor("Button" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("up")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            button.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                button.setPosition(position.x, position.y);
                            }
                            break;
                        }
                    }

                } else if (type.contentEquals("List")) {
                    // The cast to List<Object> is unchecked, because generic types are erased at
                    // runtime; it checks only that the actor is a List.
                    List<Object> list = (List<Object>) targetGroup.findActor("List" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("background")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            list.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                list.setPosition(position.x, position.y);
                            }
                            break;
                        }
                    }

                } else if (type.contentEquals("Window")) {
                    // With a non-zero anchor the window is put back at the position from the file,
                    // even if it was moved since layout.
                    Window window = (Window) targetGroup.findActor("Window" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("background")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            window.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                window.setPosition(position.x, position.y);
                            }
                            break;
                        }
                    }

                } else if (type.contentEquals("Touchpad")) {
                    // The dead zone and the knob state stay as set at construction; only bounds
                    // are updated.
                    Touchpad touchpad = (Touchpad) targetGroup.findActor("Touchpad" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("background")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            touchpad.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                touchpad.setPosition(position.x, position.y);
                            }
                            break;
                        }
                    }

                } else if (type.contentEquals("SelectBox")) {
                    // This cast is unchecked in the same way as the List cast; the items and the
                    // selection are kept.
                    SelectBox<Object> selectBox = (SelectBox<Object>) targetGroup.findActor("SelectBox" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("background")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            selectBox.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                selectBox.setPosition(position.x, position.y);
                            }
                            break;
                        }
                    }

                } else if (type.contentEquals("TextField")) {
                    // Uses the same background-first rule as the label branch; typed text and
                    // alignment are left as they are.
                    TextField textField = (TextField) targetGroup.findActor("TextField" + name);
                    boolean containsBG = false;
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("background")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            textField.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                textField.setPosition(position.x, position.y);
                            }
                            containsBG = true;
                        } else if (sub_type.contentEquals("static")) {
                            // The anchor defaults to 5 as in layoutFromXml, so an entry without
                            // one is placed with anchor 5 unless a background entry came first.
                            int anchor = subelm.getInt("anchor", 5);
                            if (!containsBG) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                textField.setPosition(position.x, position.y);
                            }
                        } else if (sub_type.contentEquals("dynamic")) {
                            int anchor = subelm.getInt("anchor", 5);
                            if (!containsBG) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                textField.setPosition(position.x, position.y);
                            }
                        }
                    }

                } else if (type.contentEquals("Tree")) {
                    // The tree's nodes and their expanded state are left as they are; only the
                    // first background entry is used.
                    Tree tree = (Tree) targetGroup.findActor("Tree" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("background")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            tree.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                tree.setPosition(position.x, position.y);
                            }
                            break;
                        }
                    }

                } else if (type.contentEquals("ScrollPane")) {
                    // The scroll position and any content widget are left as they are; only the
                    // first background entry is used.
                    ScrollPane scrollPane = (ScrollPane) targetGroup.findActor("ScrollPane" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("background")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            scrollPane.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                scrollPane.setPosition(position.x, position.y);
                            }
                            break;
                        }
                    }

                } else if (type.contentEquals("ProgressBar")) {
                    // The current value and the fixed 0 to 100 range are kept; only the bar's
                    // bounds follow the file.
                    ProgressBar progressBar = (ProgressBar) targetGroup.findActor("ProgressBar" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("background")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            progressBar.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                progressBar.setPosition(position.x, position.y);
                            }
                            break;
                        }
                    }

                } else if (type.contentEquals("Slider")) {
                    // The slider's value is kept; as in the other branches, the first background
                    // entry gives its size and, for a non-zero anchor, its position.
                    Slider slider = (Slider) targetGroup.findActor("Slider" + name);
                    for (XmlReader.Element subelm : subelms) {
                        String sub_type = subelm.getChildByName("type").getText();
                        if (sub_type.contentEquals("background")) {
                            float width = subelm.getFloat("width", 0);
                            float height = subelm.getFloat("height", 0);
                            slider.setSize(width, height);
                            int anchor = subelm.getInt("anchor", 0);
                            if (anchor != 0) {
                                float x = subelm.getFloat("x", 0);
                                float y = subelm.getFloat("y", 0);
                                Vector2 position = positionHelper.getAbsolutePosition(x, y, anchor);
                                slider.setPosition(position.x, position.y);
                            }
                            break;
                        }
                    }
                }
            }
        } catch (SerializationException e) {
            // Unlike the log in layoutFromXml, this one has no element name, only the parser's
            // message and the exception under the class's simple name.
            Gdx.app.error(LayoutHelper.class.getSimpleName(), e.getLocalizedMessage(), e);
        }
    }

}
