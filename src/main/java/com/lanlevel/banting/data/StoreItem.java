/*
 * Describes one shop entry, either coins or emojectiles, with its id, name, description, integer
 * price, quantity, deal flag and an "old" value. The display price string and currency are held
 * separately and default to "USD" and "$". The class also fixes the product and item id strings,
 * and PRODUCT_IDS lists the six pack ids in ascending order of the number in their names, followed
 * by the four promo ids.
 */
package com.lanlevel.banting.data;

public class StoreItem {
    public static final String ID = "id";
    public static final String NAME = "nm";
    public static final String TYPE = "ty";
    public static final String QUANTITY = "qx";
    public static final String PRICE = "pr";
    public static final String DESCRIPTION = "dc";
    public static final String DEAL = "dl";
    public static final String OLD = "ol";
    
    /**
     * Each kind carries a short id, "cn" or "ej".
     */
    public enum StoreItemType {
        COINS("cn"),
        EMOJECTILE("ej");
        
        private String id;
        
        private StoreItemType(String id) {
            this.id = id;
        }
        
        public String getId() {
            return id;
        }
    }
    
    /**
     * Item id string, kept apart from the coin pack product ids below.
     */
    public static final String ASIAN_POKER_CURRENCY_ITEM_ID = "asian_poker_gold";
    // product
    public static final String TENGOLD_PACK_PRODUCT_ID = "com_lanlevel_banting_coin_10";
    public static final String FIFTYGOLD_PACK_PRODUCT_ID = "com_lanlevel_banting_coin_50";
    public static final String SIXTYGOLD_PACK_PRODUCT_ID = "com_lanlevel_banting_coin_60";
    public static final String FIVEGOLD_PACK_PRODUCT_ID = "com_lanlevel_banting_coin_5";
    public static final String THREEGOLD_PACK_PRODUCT_ID = "com_lanlevel_banting_coin_3";
    public static final String THIRTYGOLD_PACK_PRODUCT_ID = "com_lanlevel_banting_coin_30";
    
    // promo product
    public static final String TENGOLD_PROMO_PRODUCT_ID = "com_lanlevel_banting_offer_10";
    /**
     * Promo ids mirror the pack ids except that there is no promo for the five- and thirty-count
     * packs.
     */
    public static final String FIFTYGOLD_PROMO_PRODUCT_ID = "com_lanlevel_banting_offer_50";
    public static final String SIXTYGOLD_PROMO_PRODUCT_ID = "com_lanlevel_banting_offer_60";
    public static final String THREEGOLD_PROMO_PRODUCT_ID = "com_lanlevel_banting_offer_3";
    
    // emojectile
    public static final String EMOJECTILE_BOMB_ITEM_ID = "emojectile_bomb_5";
    /**
     * These item ids embed the long names used by Inventory.Emojectile, for example the KISS
     * constant holds "lips".
     */
    public static final String EMOJECTILE_JOKER_ID = "emojectile_joker_5";
    public static final String EMOJECTILE_KISS_ITEM_ID = "emojectile_lips_5";
    public static final String EMOJECTILE_MISSILE_ITEM_ID = "emojectile_missile_5";
    public static final String EMOJECTILE_TOMATO_ID = "emojectile_tomato_5";
    
    // Product IDs
    public static final String[] PRODUCT_IDS = {
            THREEGOLD_PACK_PRODUCT_ID,
            FIVEGOLD_PACK_PRODUCT_ID,
            TENGOLD_PACK_PRODUCT_ID,
            THIRTYGOLD_PACK_PRODUCT_ID,
            FIFTYGOLD_PACK_PRODUCT_ID,
            SIXTYGOLD_PACK_PRODUCT_ID,
            //Promo Offer starts here
            THREEGOLD_PROMO_PRODUCT_ID,
            TENGOLD_PROMO_PRODUCT_ID,
            FIFTYGOLD_PROMO_PRODUCT_ID,
            SIXTYGOLD_PROMO_PRODUCT_ID
    };
            
            
    /**
     * Null until setPriceReal; getPriceAndCurrency then yields the text "$ null" through string
     * concatenation.
     */
    private String priceReal;
    private String currencyCode;
    private String currencySymbol;
    
    private final StoreItemType storeItemType;
    private String name;
    private final String id;
    private String description;
    private final int price;
    private final int quantity;
    private final boolean deal;
    private final int old;
    
    /**
     * priceReal is not derived from the integer price; the two are set and read independently.
     */
    public StoreItem(StoreItemType storeItemType, String id, String name, String description, int price, 
            int quantity, boolean deal, int old) {
        currencyCode = "USD";
        currencySymbol = "$";
        
        this.storeItemType = storeItemType;
        this.name = name;
        this.id = id;
        this.description = description;
        this.price = price;
        this.quantity = quantity;
        this.deal = deal;
        this.old = old;
    }
    
    public StoreItemType getStoreItemType() {
        return storeItemType;
    }

    public String getId() {
        return id;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getPrice() {
        return price;
    }

    public boolean isDeal() {
        return deal;
    }

    public int getOld() {
        return old;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getPriceReal() {
        return priceReal;
    }

    public void setPriceReal(String priceReal) {
        this.priceReal = priceReal;
    }

    /**
     * Example: symbol "$" and priceReal "0.99" give "$ 0.99"; a null or empty symbol returns
     * priceReal alone.
     */
    public String getPriceAndCurrency() {
        return currencySymbol != null && !currencySymbol.isEmpty()? 
                currencySymbol + " " + priceReal:
                    priceReal;
    }
}
