/*
 * Loads a JNI library once, when the class is first initialized, but only on Android, Windows or
 * Linux, and records success in a static flag. The native methods below may be called only while
 * isNativeLoaded returns true; the class itself never checks the flag before they run.
 */
package gu.jimgutil;

class CsCvtNativeImpl {

	/**
	 * Stays false when the platform is unsupported or loading throws; nothing retries later.
	 */
	private static boolean nativeLoaded = false;
	private static final String LIB_NAME = "jimgutil_jni";

	static {
		if (Platform.isAndroid() || Platform.isWindows() || Platform.isLinux()) {
			try {
				NativeUtils.loadLibraryFromResource(LIB_NAME, CsCvtNativeImpl.class);
				nativeLoaded = true;
			} catch (Throwable x) {
				System.out.println(x.getMessage());
			}
		} else {
			System.out.println("native library UNSUPPORTED this platform");
		}
	}

	static boolean isNativeLoaded() {
		return nativeLoaded;
	}

	static native void RGBA2BGR(byte[] input, int width, int height, int stride, byte[] out)
			throws NullPointerException, IllegalArgumentException;
	static native void RGBA2RGB(byte[] input, int width, int height, int stride, byte[] out)
			throws NullPointerException, IllegalArgumentException;
	static native void RGBA2GRAY(byte[] input, int width, int height, int stride, byte[] out)
			throws NullPointerException, IllegalArgumentException;

	static native void RGB2BGR(byte[] input, int width, int height, int stride, byte[] out)
			throws NullPointerException, IllegalArgumentException;
	static native void RGB2GRAY(byte[] input, int width, int height, int stride, byte[] out)
			throws NullPointerException, IllegalArgumentException;

	static native void rotate(byte[] input, int width, int height, int bpp, int angle);
	static native void hflip(byte[] input, int width, int height, int bpp);
	static native void vflip(byte[] input, int width, int height, int bpp);
}
