/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities.match;

/**
 * Names of room properties a MatchExpression can test
 * besides room variables. The game-server stand-in evaluates them.
 */
public class RoomProperties {
	public static final String HAS_FREE_PLAYER_SLOTS = "${HFP}";
	public static final String IS_GAME = "${ISG}";
	public static final String IS_TYPE_SFSGAME = "${IST}";
	public static final String IS_PRIVATE = "${ISP}";
	public static final String USER_COUNT = "${UC}";
}
