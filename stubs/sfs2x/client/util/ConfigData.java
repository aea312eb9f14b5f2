/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.util;

/**
 * Connection settings. The stand-in client loads no
 * configuration, so SmartFox.getConfig() returns null and this is only a type the code names.
 */
public class ConfigData {
	private final String host;

	/**
	 * The host comes only through this constructor; the SmartFox 2X ConfigData is built empty and
	 * set through setHost.
	 */
	public ConfigData(String host) {
		this.host = host;
	}

	public String getHost() {
		return host;
	}
}
