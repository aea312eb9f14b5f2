/*
 * Requests leaderboard data through the game's connector and feeds the parsed reply into a
 * leaderboard window. requestLeaderboardData throttles requests to one per 15 minutes unless the
 * window is empty, while forceRequestLeaderboardData always asks; both clear the window first. The
 * reply arrives separately as an SFS object passed to updateLeaderboardData, which converts each
 * present section and refreshes the window once.
 */
package com.lanlevel.banting;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.lanlevel.banting.data.LeaderboardData;
import com.lanlevel.banting.ui.leaderboard.LeaderboardWindow;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

public class LeaderboardController {
    private final AsianPoker game;
    private final LeaderboardWindow window;
    /**
     * 15 × 60 × 1000³ = 900,000,000,000, in nanoseconds because it is compared with
     * TimeUtils.nanoTime differences.
     */
    private static final long THRESHOLD = 15l * 60l * 1000l * 1000l * 1000l; // 15 minutes is the threshold
    /**
     * Zero means no request yet, which forces the first call through.
     */
    private long lastRequestTime = 0l;

    public LeaderboardController(AsianPoker asianPoker, LeaderboardWindow window) {
        this.game = asianPoker;
        this.window = window;
    }

    public void forceRequestLeaderboardData() {
        window.resetData();
        game.getConnector().getLeaderboardData();
    }

    public void requestLeaderboardData() {
        long nanoTime = TimeUtils.nanoTime();
        // lastRequestTime is updated on every call, so the 15 minutes count from the most recent
        // call, whether or not it sent a request.
        if(lastRequestTime == 0 || window.isDataEmpty() || nanoTime - lastRequestTime > THRESHOLD) { //NOTE: its a max about 292 years span
            window.resetData();
            game.getConnector().getLeaderboardData();
        }
        lastRequestTime = nanoTime;
    }

    /**
     * Reads position, id, name and picture for both types, then the type-specific fields: gold
     * from "lgd" for GOLD, level and category from "llv" and "lct" for EXPERIENCE. Any other type
     * leaves the result null.
     */
    private LeaderboardData fromObject(final ISFSObject data, final LeaderboardData.LeaderboardType type) {
        LeaderboardData retVal = null;
        final long position = data.getLong("lpo");
        final String uniqueId = data.getUtfString("lui");
        final String name = data.getUtfString("lun");
        final String profilePicture = data.getUtfString("lpp");
        switch(type) {
            case GOLD:
                final long gold = data.getLong("lgd");
                retVal = new LeaderboardData(position, uniqueId, name, profilePicture, gold);
                break;
            case EXPERIENCE:
                final int level = data.getInt("llv");
                final int category = data.getInt("lct");
                retVal = new LeaderboardData(position, uniqueId, name, profilePicture, level, category);
                break;
        }
        return retVal;
    }

    /**
     * Converts elements in order and drops null results, so the returned array can be shorter than
     * the input.
     */
    private Array<LeaderboardData> fromArray(final ISFSArray data, final LeaderboardData.LeaderboardType type) {
        Array<LeaderboardData> retVal = new Array<LeaderboardData>(LeaderboardData.class);
        final int size = data.size();
        for(int i=0; i<size; i++) {
            LeaderboardData leaderboardData = fromObject(data.getSFSObject(i), type);
            if(leaderboardData != null) {
                retVal.add(leaderboardData);
            }
        }
        return retVal;
    }

    /**
     * Each of the six sections is optional and only those present are replaced; refresh runs once
     * at the end, even when none is present.
     */
    public void updateLeaderboardData(final ISFSObject params) {
        if(params.containsKey("lme")) { //lme = leaderboard me experience
            window.setYourExperienceData(fromObject(params.getSFSObject("lme"), LeaderboardData.LeaderboardType.EXPERIENCE));
        }

        if(params.containsKey("lye")) {
            window.setYourExperienceLeaderboard(fromArray(params.getSFSArray("lye"), LeaderboardData.LeaderboardType.EXPERIENCE));
        }

        if(params.containsKey("lte")) {
            window.setExperienceLeaderboard(fromArray(params.getSFSArray("lte"), LeaderboardData.LeaderboardType.EXPERIENCE));
        }

        if(params.containsKey("lmg")) {
            window.setYourGoldData(fromObject(params.getSFSObject("lmg"), LeaderboardData.LeaderboardType.GOLD));
        }

        if(params.containsKey("lyg")) {
            window.setYourGoldLeaderboard(fromArray(params.getSFSArray("lyg"), LeaderboardData.LeaderboardType.GOLD));
        }

        if(params.containsKey("ltg")) {
            window.setGoldLeaderboard(fromArray(params.getSFSArray("ltg"), LeaderboardData.LeaderboardType.GOLD));
        }

        window.refresh();
    }
}
