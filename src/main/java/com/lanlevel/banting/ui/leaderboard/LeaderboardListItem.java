/*
 * The shared base for one leaderboard row keeps the two bundles and the row's data, lays out the
 * index, name, separator and profile picture, and answers text keys for the layout. Subclass
 * constructors call initialize after this constructor, and each override calls this one first so
 * the shared actors exist before their own. A background named from the skin is drawn behind the
 * children, and a downloaded profile picture replaces the picture image when its id matches the
 * row.
 */
package com.lanlevel.banting.ui.leaderboard;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.data.LeaderboardData;
import com.lanlevel.banting.setting.ProfilePictureManager;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

public abstract class LeaderboardListItem extends WidgetGroup implements LocalizationHelper, ProfilePictureManager.ProfilePictureListener {
    protected final I18NBundle bundle;
    protected final I18NBundle rankBundle;
    protected Label position;
    protected Image separator;
    protected Image profilePicture;
    protected Label name;
    protected LeaderboardData data;
    private Drawable background;
    /**
     * The texture currently shown as the profile picture; this row creates it and disposes it when
     * a newer picture replaces it.
     */
    private Texture profileTexture;

    public LeaderboardListItem(Skin skin, I18NBundle bundle, I18NBundle rankBundle, LeaderboardData data) {
        this.bundle = bundle;
        this.rankBundle = rankBundle;
        this.data = data;

        background = null;
    }

    public LeaderboardListItem(Skin skin, String background, I18NBundle bundle, I18NBundle rankBundle, LeaderboardData data) {
        this.bundle = bundle;
        this.rankBundle = rankBundle;
        this.data = data;

        // A null name leaves background null, so drawBackground draws nothing, the same as with
        // the constructor that takes no background.
        if(background != null) {
            this.background = skin.getDrawable(background);
        }
    }

    protected void initialize(Skin skin) {
        // Sizing first gives the layout the fixed 1570 by 144 box from the preferred size methods.
        setSize(getPrefWidth(), getPrefHeight());

        LayoutHelper.layoutFromXml("data/leaderboard-item.xml", skin,this, this, true, 0.95f);
        separator = findActor("Imageseparator");
        profilePicture = findActor("Imageprofile-picture");
        position = findActor("Labelindex");
        position.setAlignment(Align.center | Align.left, Align.left);
        position.setFontScale(20 / 19f);
        name = findActor("Labelname");
        name.setEllipsis(true);
        name.setFontScale(28 / 19f);
        name.setAlignment(Align.center | Align.left, Align.left);

        // Without transform the group draws its children straight into the batch instead of
        // applying its own transform first.
        setTransform(false);
    }

    @Override
    public String getLocalizedString(String key) {
        // The index key shows the position with a dot, so position 7 gives 7.; name shows the
        // player's name or Player; any other key is read from the bundle, or returned as is when
        // there is no bundle.
        return key.contentEquals("index") ? (data != null ? (data.getPosition() + ".") : "") : key.contentEquals("name") ? (data != null ? data.getName() : "Player") : (bundle != null ? bundle.get(key) : key);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The background goes first so the children are drawn over it.
        drawBackground(batch, parentAlpha);
        super.draw(batch, parentAlpha);
    }

    protected void drawBackground(Batch batch, float parentAlpha) {
        if (background != null) {
            Color color = getColor();
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            background.draw(batch, getX(), getY(), getWidth(), getHeight());
        }
    }

    @Override
    public void onCircularProfilePictureDownloaded(String id, FileHandle handle) {
    }

    @Override
    public String getProfilePicture() {
        return data != null ? data.getProfilePicture() : "";
    }

    @Override
    public String getUniqueId() {
        return data != null ? data.getUniqueId() : null;
    }

    @Override
    public void onProfilePictureDownloaded(String uniqueId, FileHandle handle) {
        // Downloads for other rows are ignored, as are rows with no id or an empty one; the new
        // texture is shown before the old one is disposed, so the image never holds a disposed
        // texture.
        if(getUniqueId() != null && !getUniqueId().isEmpty() && uniqueId.contentEquals(getUniqueId())) {
            Texture texture = new Texture(handle);
            profilePicture.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
            if (profileTexture != null) {
                profileTexture.dispose();
            }
            profileTexture = texture;
        }
    }

    @Override
    public float getPrefHeight() {
        return 144;
    }

    @Override
    public float getPrefWidth() {
        return 1570;
    }
}
