/*
 * Fixed-size 1361 by 515 panel built from a layout file, whose host chat label text can be
 * replaced through setText. The constructor sizes the group from its preferred size, loads the
 * layout, then adjusts the fonts of the two labels.
 */
package com.lanlevel.banting.ui.tooltip;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

public class Tooltip extends WidgetGroup {
  private Label hostChatLabel;

  public Tooltip(Skin skin, LocalizationHelper localizationHelper) {
    init(skin, localizationHelper);
  }

  private void init(Skin skin, LocalizationHelper localizationHelper) {
    setSize(getPrefWidth(), getPrefHeight());
    LayoutHelper.layoutFromXml("data/tooltip.xml",
      skin,
      this,
      localizationHelper,
      true,
      0.95f);

    hostChatLabel = findActor("Labelhost-chat");
    hostChatLabel.setFontScale(16f / 19f);
    // Text is anchored to the label's top-left corner and each line is left aligned.
    hostChatLabel.setAlignment(Align.top | Align.left, Align.left);

    Label continueLabel = findActor("Labelcontinue");
    continueLabel.setFontScale(15f / 14f);
  }

  @Override
  public float getPrefHeight() {
    return 515;
  }

  @Override
  public float getPrefWidth() {
    return 1361;
  }

  public void setText(CharSequence newText) {
    hostChatLabel.setText(newText);
  }
}
