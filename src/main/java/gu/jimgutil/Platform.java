package gu.jimgutil;

/**
 * Tells which platform the running JVM is on, from its own system properties.
 */
class Platform {

	/**
	 * Read once at class load; the empty default makes a missing property answer false instead of
	 * throwing.
	 */
	private static final String OS_NAME = System.getProperty("os.name", "");

	static boolean isAndroid() {
		// Android reports os.name "Linux", so its VM vendor tells it apart.
		return System.getProperty("java.vendor", "").contains("Android");
	}

	static boolean isWindows() {
		return OS_NAME.startsWith("Windows");
	}

	/**
	 * Android also reports Linux, so callers exclude it with isAndroid.
	 */
	static boolean isLinux() {
		return OS_NAME.startsWith("Linux");
	}
}
