/*
 * Full-stage overlay that ignores input, builds its widgets from a layout file and shows two hint
 * pointers that bob up and down while visible; each pointer is an image plus a label. The
 * constructor lays out the group, looks up the four named actors, scales their fonts and hides
 * both pointers. The two visibility setters then turn each pointer on or off on its own and
 * restart its animation.
 */
package com.lanlevel.banting.ui.tooltip;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class Pointer extends WidgetGroup {
  private Image inviteImage;
  private Image playImage;
  private Label inviteLabel;
  private Label playnowLabel;

  public Pointer(Skin skin,
                 LocalizationHelper localizationHelper,
                 float stageWidth,
                 float stageHeight) {
    init(skin,
      localizationHelper,
      stageWidth,
      stageHeight);
  }

  private void init(Skin skin,
                    LocalizationHelper localizationHelper,
                    float stageWidth,
                    float stageHeight) {
    setSize(stageWidth, stageHeight);
    LayoutHelper.layoutFromXml("data/pointer.xml",
      skin,
      this,
      localizationHelper,
      true,
      0.95f);

    // The actors are looked up by the names given in the layout file; if a name is missing,
    // findActor returns null and the font and visibility calls below fail.
    inviteImage = findActor("Imageinvite");
    playImage = findActor("Imageplay");

    inviteLabel = findActor("Labelinvite");
    inviteLabel.setFontScale(16f / 15f);

    playnowLabel = findActor("Labelplaynow");
    playnowLabel.setFontScale(24f / 18f);

    setInviteVisibility(false);
    setPlayVisibility(false);

    // With touch disabled, neither this group nor its children receive input, so the overlay never
    // blocks taps on the widgets under it.
    setTouchable(Touchable.disabled);
  }

  public void setInviteVisibility(boolean visible) {
    inviteImage.setVisible(visible);
    inviteLabel.setVisible(visible);
    // Old actions are cleared first so that repeated calls never stack several bobbing loops on
    // the same actors.
    inviteImage.clearActions();
    inviteLabel.clearActions();

    // Each cycle moves down 5, up 10 and down 5 over 2 seconds, a net change of zero, so the actor
    // is back at its start every loop. The 1.1-second delay holds it still after it appears.
    if (visible) {
      inviteImage.addAction(delay(1.1f, forever(sequence(
        Actions.moveBy(0, -5, 0.5f, Interpolation.linear),
        Actions.moveBy(0, 10, 1f, Interpolation.linear),
        Actions.moveBy(0, -5, 0.5f, Interpolation.linear)))));

      inviteLabel.addAction(delay(1.1f, forever(sequence(
        Actions.moveBy(0, -5, 0.5f, Interpolation.linear),
        Actions.moveBy(0, 10, 1f, Interpolation.linear),
        Actions.moveBy(0, -5, 0.5f, Interpolation.linear)))));
    }
  }

  public void setPlayVisibility(boolean visible) {
    playImage.setVisible(visible);
    playnowLabel.setVisible(visible);
    playImage.clearActions();
    playnowLabel.clearActions();

    // Mirrors the invite animation but moves up first, so the two pointers bob in opposite
    // directions.
    if (visible) {
      playImage.addAction(delay(1.1f, forever(sequence(
        Actions.moveBy(0, 5, 0.5f, Interpolation.linear),
        Actions.moveBy(0, -10, 1f, Interpolation.linear),
        Actions.moveBy(0, 5, 0.5f, Interpolation.linear)))));

      playnowLabel.addAction(delay(1.1f, forever(sequence(
        Actions.moveBy(0, 5, 0.5f, Interpolation.linear),
        Actions.moveBy(0, -10, 1f, Interpolation.linear),
        Actions.moveBy(0, 5, 0.5f, Interpolation.linear)))));
    }
  }
}
