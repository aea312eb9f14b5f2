/*
 * Holds the outcome of one round: the dragon flag, winner index, bottom experience, and per-player
 * coins and remaining hands, keyed by player index. The long constructor also sets penalties,
 * mode, bottom index, names and the category, level, coin and experience values; after the short
 * constructor these come from the setters. Per-index getters supply defaults for missing entries,
 * an empty name, a fresh Hand and a penalty of 1, except getCoins.
 */
package com.lanlevel.banting.data;

import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.IntMap;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.banting.gamemodel.Hand;

public class ResultData {
    
    public final static String KEY_DRAGON = "dr";
    public final static String KEY_GOLD = "gd";
    public final static String KEY_HAND_LEFT = "hl";
    public final static String KEY_WINNER_INDEX = "id";
    public final static String KEY_PENALTY = "pn";
    public final static String KEY_EXP_GAIN = "eg";
    
    private final boolean dragon;
    private final int winnerIndex;
    /**
     * Boxed values: getCoins unboxes the result, so asking for an index with no entry throws
     * NullPointerException.
     */
    private final IntMap<Long> coins;
    private final IntMap<Hand> cardsLeft;
    private final int bottomExp;
    /**
     * May stay null; getPenalty then treats every index as 1.
     */
    private IntIntMap penalty;
    private Mode mode;
    private int bottomIndex;
    private IntMap<String> names;
    private int category;
    private int level;
    private long coin;
    private int currentExp;
    private int nextExp;
    private int exp;
    
    /**
     * Names stays null here, so getNames needs setNames first.
     */
    public ResultData(boolean dragon, int winnerIndex, IntMap<Long> coins, IntMap<Hand> cardsLeft, int bottomExp) {
        this.dragon = dragon;
        this.winnerIndex = winnerIndex;
        this.coins = coins;
        this.cardsLeft = cardsLeft;
        this.bottomExp = bottomExp;
    }
    
    public ResultData(boolean dragon, int winnerIndex, IntMap<Long> coins, IntMap<Hand> cardsLeft, int bottomExp, IntIntMap penalty, Mode mode, 
            int bottomIndex, IntMap<String> names, int category, int level, long coin, int currentExp, int nextExp, int exp) {
        this.dragon = dragon;
        this.winnerIndex = winnerIndex;
        this.coins = coins;
        this.cardsLeft = cardsLeft;
        this.bottomExp = bottomExp;
        this.penalty = penalty;
        this.mode = mode;
        this.bottomIndex = bottomIndex;
        this.names = names;
        this.category = category;
        this.level = level;
        this.coin = coin;
        this.currentExp = currentExp;
        this.nextExp = nextExp;
        this.exp = exp;
    }

    public Mode getMode() {
        return mode;
    }
    
    public void setMode(Mode mode) {
        this.mode = mode;
    }
    
    public int getBottomIndex() {
        return bottomIndex;
    }
    
    public void setBottomIndex(int bottomIndex) {
        this.bottomIndex = bottomIndex;
    }
    
    /**
     * Returns "" for a player index with no stored name.
     */
    public String getNames(int index) {
        return names.get(index, "");
    }
    
    public void setNames(IntMap<String> names) {
        this.names = names;
    }
    
    public int getCategory() {
        return category;
    }
    
    public void setCategory(int category) {
        this.category = category;
    }
    
    public int getLevel() {
        return level;
    }
    
    public void setLevel(int level) {
        this.level = level;
    }
    
    public long getCoin() {
        return coin;
    }
    
    public void setCoin(long coin) {
        this.coin = coin;
    }
    
    public boolean isDragon() {
        return dragon;
    }
    public int getWinnerIndex() {
        return winnerIndex;
    }
    public long getCoins(int index) {
        return coins.get(index);
    }
    public Hand getCardsLeft(int index) {
        // The default is a Hand from its no-arg constructor, built on every call because arguments
        // are evaluated eagerly; it is not stored in the map.
        return cardsLeft.get(index, new Hand());
    }

    public int getBottomExp() {
        return bottomExp;
    }

    public int getPenalty(int index) {
        // Example: with a map holding {2: 3}, index 2 gives 3 and index 0 gives 1; with no map,
        // every index gives 1.
        return penalty != null? penalty.get(index, 1): 1;
    }
    
    public void setPenalty(IntIntMap penalty) {
        this.penalty = penalty;
    }
	
	public int getCurrentExp() {
        return currentExp;
    }
	
	public void setCurrentExp(int currentExp) {
        this.currentExp = currentExp;
    }
	
	public int getNextExp() {
        return nextExp;
    }
	
	public void setNextExp(int nextExp) {
        this.nextExp = nextExp;
    }
	
	public int getExp() {
        return exp;
    }
	
	public void setExp(int exp) {
        this.exp = exp;
    }
    
}
