/*
 * Shows a promotion dialog built from an XML layout for a single store item. setStoreItem stores
 * the item, reveals the offer image whose actor name is "Image" followed by the item id, and
 * refreshes the banner and buy texts through getLocalizedString. When no item or no bundle is set,
 * getLocalizedString supplies fallbacks: 250000 coins, "$3.00", or the raw id. Offer images start
 * hidden and are only ever revealed, so an image shown by an earlier call stays visible.
 */
package com.lanlevel.banting.ui.popup;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.data.StoreItem;
import com.lanlevel.ui.FreeDialog;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

/**
 * Promotion pop up.
 */
public class PromoOffer extends FreeDialog implements LocalizationHelper {
	private Image balon;
	private TextButton buy;
	private Button close;
	private Label sale;
	private Label banner;
	private Label chat;
	private Image frame;
	private Image host;
	private Image offer3;
	private Image offer10;
	private Image offer50;
	private Image offer60;
	private Label title;
	private Label was;
   /**
    * May be null; getLocalizedString then builds English text or returns the id itself.
    */
   private final I18NBundle promoBundle;
   
   /**
    * Null until setStoreItem is called, and while null getLocalizedString uses its fixed defaults.
    */
   private StoreItem storeItem = null;

    /**
     * Basic constructor.
     *
     * @param skin the skin for the dialog
     * @param backColor name of the back ground for the dialog
     * @param promoBundle the locale bundle to use
     */
    public PromoOffer(Skin skin, String backColor, I18NBundle promoBundle) {
        super(skin, backColor);
        this.promoBundle = promoBundle;
        initialize(skin);
    }
    
    public PromoOffer(Skin skin, String backColor, String profilePictBackColor, I18NBundle promoBundle) {
        super(skin, backColor, profilePictBackColor);
        this.promoBundle = promoBundle;
        initialize(skin);
    }
    
    /**
     * Sizes the dialog to 919x700 before loading the layout, looks up actors by type prefix plus
     * id, and hides the four offer images and the was/sale labels.
     */
    private void initialize(Skin skin) {
    	setSize(getPrefWidth(), getPrefHeight());
    	LayoutHelper.layoutFromXml("data/promo.xml", skin, this, this, true, 0.95f);
    	
		host = (Image) findActor("Imagehost");
		balon = (Image) findActor("Imagebalon");
		frame = (Image) findActor("Imageframe");
		
		offer3 = (Image) findActor("Imagecom_lanlevel_banting_offer_3");
		offer3.setVisible(false);
		
		offer10 = (Image) findActor("Imagecom_lanlevel_banting_offer_10");
		offer10.setVisible(false);
		
		offer50 = (Image) findActor("Imagecom_lanlevel_banting_offer_50");
		offer50.setVisible(false);
		
		offer60 = (Image) findActor("Imagecom_lanlevel_banting_offer_60");
		offer60.setVisible(false);
		
		chat = (Label) findActor("Labelchat");
		chat.setFontScale(1.5714285f);
		
		title = (Label) findActor("Labeltitle");
		title.setFontScale(2.666666666f);
		
		banner = (Label) findActor("Labelbanner");
		banner.setFontScale(1.428571428f);
		
		was = (Label) findActor("Labelwas");
		was.setFontScale(1.2857143f);
		was.setVisible(false);
		
		sale = (Label) findActor("Labelsale");
		sale.setFontScale(1.428571428f);
		sale.setVisible(false);
		
		buy = (TextButton) findActor("TextButtonbuy");
		buy.getLabel().setFontScale(1.428571428f);
		
		close = (Button) findActor("Buttonclose");
		
		setClip(false);
    }
    
	/**
	 * Listeners are added, not replaced, so each call attaches one more handler.
	 */
	public void addCloseListener(EventListener listener) {
		close.addListener(listener);
	}

	public void addBuyListener(EventListener eventListener) {
		buy.addListener(eventListener);
	}
	
	@Override
    public float getPrefHeight() {
        return 700f;
    }

    @Override
    public float getPrefWidth() {
        return 919f;
    }

    /**
     * For "banner" the bundle pattern receives the item quantity. For example, a quantity of
     * 500000 gives format("banner", 500000), or "500000 coins" without a bundle. For "buy" the
     * price-and-currency string is preferred, falling back to the bare price as text.
     */
    @Override
    public String getLocalizedString(String id) {
    	if (id.contentEquals("banner")) {
    		if (storeItem != null) {
    			if (promoBundle != null) {
    				return promoBundle.format(id, storeItem.getQuantity());
    			} else {
    				return storeItem.getQuantity() + " coins";
    			}
    		} else {
    			if (promoBundle != null) {
    				return promoBundle.format(id, 250000);
    			} else {
    				return 250000 + " coins";
    			}
    		}
    	} else if (id.contentEquals("buy")) {
    		if (storeItem != null) {
    			if (storeItem.getPriceAndCurrency() != null) {
    				return storeItem.getPriceAndCurrency();
    			}  else {
    				return storeItem.getPrice() + "";
    			}
    		} else {
    			return "$3.00";
    		}
    	}else {
    		if (promoBundle != null) {
    			return promoBundle.get(id);
    		} else {
    			return id;
    		}
    	}
    }

	/**
	 * @param storeItem the storeItem to set
	 */
	public void setStoreItem(StoreItem storeItem) {
		this.storeItem = storeItem;
		
		// A null item only clears the field and leaves the widgets as they were.
		if (this.storeItem != null) {
			// The actor name must match the item id exactly, so "com_lanlevel_banting_offer_10"
			// finds "Imagecom_lanlevel_banting_offer_10". An id with no matching image is skipped
			// by the null check.
			Image image = (Image) findActor("Image" + this.storeItem.getId());
			if (image != null) {
				image.setVisible(true);
			}
			
			// This looks the banner up again in the layout instead of using the field, and the buy
			// button below is handled the same way.
			Label banner = (Label) findActor("Labelbanner");
			if (banner != null) {
				banner.setText(getLocalizedString("banner"));
			}
		
			TextButton buy = (TextButton) findActor("TextButtonbuy");
			if (buy != null) {
				buy.getLabel().setText(getLocalizedString("buy"));
			}
		}
		
	}

	/**
	 * @return the storeItem
	 */
	public StoreItem getStoreItem() {
		return storeItem;
	}
}
