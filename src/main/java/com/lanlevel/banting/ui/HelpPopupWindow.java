/*
 * A two-page help dialog. Page 0 is a scrolling column holding an objective text and thirteen rule
 * images; page 1 is a modes panel built from an XML layout. next and back cycle the page index
 * modulo PAGE_COUNT, and updatePage sets the title and which panel is visible. Strings come from
 * the I18NBundle, or from built-in English text when the bundle is null. The rule textures are
 * created by this window, disposed when it leaves a stage, and loaded again when it is added back.
 */
package com.lanlevel.banting.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Scaling;
import com.lanlevel.ui.FreeDialog;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

public class HelpPopupWindow extends FreeDialog implements LocalizationHelper {
	
	private Button close;

	private int index = 0;

	private ScrollPane rulePane;

	private WidgetGroup helpMode;

	/**
	 * This may be null; getLocalizedString then uses its fallback text.
	 */
	private final I18NBundle bundle;
	
	private Label title;
	
	private static final int PAGE_COUNT = 2;
	
	private final Array<Image> ruleImages = new Array<Image>();
	
	private final Array<Texture> ruleTextures = new Array<Texture>();
	
	
	public HelpPopupWindow(Skin skin, String background, I18NBundle bundle) {
		super(skin, background);
		this.bundle = bundle;
		initialize(skin);
	}

	public HelpPopupWindow(Skin skin, String background, String stageBackground, I18NBundle bundle) {
		super(skin, background, stageBackground);
		this.bundle = bundle;
		initialize(skin);
	}
	
	private void initialize(Skin skin) {
		
		setSize(getPrefWidth(), getPrefHeight());
		
		// The layout must define actors named TextButtonback, TextButtonnext, Buttonclose,
		// Labeltitle and Imageseparator; each is looked up by name and used right away below.
		LayoutHelper.layoutFromXml("data/help-window.xml", skin, this, this, true, 0.95f);
		
		TextButton back = (TextButton) findActor("TextButtonback");
		back.getLabel().setFontScale(2);
		back.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				back();
			}
		});
		
		TextButton next = (TextButton) findActor("TextButtonnext");
		next.getLabel().setFontScale(2);
		next.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				next();
			}
		});
		
		close = (Button) findActor("Buttonclose");
		
		title = (Label) findActor("Labeltitle");
		title.setFontScale(1.4f);
		
		Image separator = (Image) findActor("Imageseparator");
		
		VerticalGroup content = new VerticalGroup().left();
		content.padLeft(50);
		content.setWidth(getPrefWidth() - 20);
		
		Label objectiveTitle = new Label(getLocalizedString("objective-title"), skin, "objective-title");
		objectiveTitle.setFontScale(1.3333334f);
		
		content.addActor(objectiveTitle);
		
		Label objectiveText = new Label(getLocalizedString("objective-text"), skin, "objective-text");
		
		objectiveText.setFontScale(0.7368421f);
		
		
		content.addActor(objectiveText);
		
		// These images show images/GR-01.png through GR-13.png in order; loadRuleTextures pads
		// the number to two digits with %02d.
		for (int i = 1; i <= 13; i++) {
			// Images start with no drawable. loadRuleTextures fills them and loops over
			// ruleImages.size, so this loop decides how many textures are loaded.
			Image img = new Image((TextureRegionDrawable) null, Scaling.none, Align.left);
			ruleImages.add(img);
			content.addActor(img);
		}
		// Loading here makes ruleTextures non-empty, so the first setStage with a stage does not
		// load them a second time.
		loadRuleTextures();
		rulePane = new ScrollPane(content);		
		// The pane spans the separator's width and runs from y 25 up to 10 units below the
		// separator.
		rulePane.setSize(separator.getWidth(), separator.getY() - 35);
		rulePane.setPosition(separator.getX(), 25);
		
		addActor(rulePane);
		
		helpMode = new WidgetGroup();
		helpMode.setSize(getPrefWidth(), getPrefHeight());
		helpMode.setY(10);
		
		LayoutHelper.layoutFromXml("data/help-mode.xml", skin, helpMode, this, true, 0.95f);
		
		Label expertText = (Label) helpMode.findActor("Labelexpert-text");
		expertText.setAlignment(Align.left, Align.left);
		// The help-mode labels reuse the title and text font scales of the rules page, so both
		// pages look the same.
		expertText.setFontScale(0.7368421f);

		Label expertTitle = (Label) helpMode.findActor("Labelexpert-title");
		expertTitle.setFontScale(1.3333334f);
		
		Label casualText = (Label) helpMode.findActor("Labelcasual-text");
		casualText.setAlignment(Align.left, Align.left);
		casualText.setFontScale(0.7368421f);
		
		Label casualTitle = (Label) helpMode.findActor("Labelcasual-title");
		casualTitle.setFontScale(1.3333334f);
		
		addActor(helpMode);
		
		setClip(false);
		
		// index is 0 at this point, so the dialog opens on the rules page.
		updatePage();
	}
	
	
	private void next() {
		index = (index + 1)%PAGE_COUNT;
		updatePage();
	}
	
	private void back() {
		// Adding PAGE_COUNT keeps the operand non-negative, since Java's % keeps the sign; going
		// back from 0 gives (0 + 2 - 1) % 2 = 1.
		index = (index + PAGE_COUNT - 1)%PAGE_COUNT;
		updatePage();
	}


	public void updatePage() {
		// The title is rebuilt from the current index on every page change.
		title.setText(getLocalizedString("title"));
		
		switch(index) {
		case 0:
			rulePane.setVisible(true);
			helpMode.setVisible(false);
			break;
		case 1:
			rulePane.setVisible(false);
			helpMode.setVisible(true);
			break;
		}
	}
	
	@Override
	public float getPrefHeight() {
		return 851;
	}
	
	@Override
	public float getPrefWidth() {
		return 1598;
	}
	
	public void addCloseListener(ChangeListener listener) {
		close.addListener(listener);
	}
	
	private void loadRuleTextures() {
		for (int i = 0; i < ruleImages.size; i++) {
			// Each call creates new textures owned by this window. They are tracked in
			// ruleTextures for disposal, and each image's drawable is replaced to point at its new
			// texture.
			Texture texture = new Texture(Gdx.files.internal(String.format("images/GR-%02d.png", i + 1)));
			ruleTextures.add(texture);
			ruleImages.get(i).setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
		}
	}
	
	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);
		// Removal from the stage disposes every texture. Loading happens only when the list is
		// empty, which keeps textures from piling up over repeated setStage calls.
		if (stage == null) {
			for (Texture texture : ruleTextures) {
				texture.dispose();
			}
			ruleTextures.clear();
		} else if (ruleTextures.size == 0) {
			loadRuleTextures();
		}
	}
	

	@Override
	public String getLocalizedString(String name) {
			
		// With a bundle, "title" becomes the "rules" or "modes" key, depending on the page. Every
		// other name is looked up as given, so the bundle must contain each requested key.
		if (bundle != null) {
			if (name.contentEquals("title")) {
				switch (index) {
				case 0:
					name = bundle.get("rules");
					break;
				case 1:
					name = bundle.get("modes");
					break;
				default: name = "";
				}
			} else {
				name = bundle.get(name);
			}
		} else {
			
			
			// Names not listed here come back unchanged, so a missing key shows the key itself.
			if (name.contentEquals("back")) {
				name = "BACK";
			} else if (name.contentEquals("next")) {
				name = "NEXT";
			} else
			if (name.contentEquals("title")) {
				switch (index) {
				case 0:
					name = "GAME RULES";
					break;
				case 1:
					name = "GAME MODES";
					break;
				default: name = "";
				}
			} else if (name.contentEquals("objective-title")) {
				name = "OBJECTIVE";
			} else if (name.contentEquals("objective-text")) {
				name = "- Get rid of all of your cards before everyone else"
						+ "\n- or minimize the amount of cards left in your hand to reduce penalty";
			} else if (name.contentEquals("expert-title")) {
				name = "EXPERT";
			} else if (name.contentEquals("expert-text")) {
				name = "Winning prize is determined by the number of cards of the 3 losing players have at the end of the\n"
						+ "game. If you consider yourself an Asian Tiger, you should play the expert mode.";
			} else if (name.contentEquals("casual-title")) {
				name = "CASUAL";
			} else if (name.contentEquals("casual-text")) {
				name = "Winning pot is determined by initial bet of all  four players. The simplest game mode is CASUAL, you\n"
						+ "don\u2019t need  to be a pro to win here.";
			} 
		}

		return name;
	}


}
