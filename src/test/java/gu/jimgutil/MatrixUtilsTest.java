/*
 * Runs every check twice over the same fixed expected bytes, once per class listed in paths, with
 * the parameterized runner putting that class into impl. Each check reaches the class only through
 * call, which finds a static method by name and argument count and invokes it by reflection.
 * Conversions read padded rows into a caller's array, rotations and flips work in place, and the
 * rejection tests check both the exception message and that no bytes were written.
 */
package gu.jimgutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

/**
 * Every test runs twice against the same expected bytes: through MatrixUtils, which takes the
 * native path where the library loaded, and through the pure Java code in CsCvtUniImpl.
 */
@RunWith(Parameterized.class)
public class MatrixUtilsTest {

	/**
	 * The name pattern labels each run with its class, so a failure shows which path broke.
	 */
	@Parameters(name = "{0}")
	public static Object[] paths() {
		return new Object[] { MatrixUtils.class, CsCvtUniImpl.class };
	}

	@Parameter
	public Class<?> impl;

	// 2x2 images; pure red gives gray 75 and pure blue 29, so swapped weights show.
	private static final byte[] RGBA = bytes(10, 20, 30, 40, 50, 60, 70, 80, 255, 0, 0, 255, 0, 0, 255, 0);
	private static final byte[] RGB = bytes(10, 20, 30, 50, 60, 70, 255, 0, 0, 0, 0, 255);
	private static final byte[] BGR = bytes(30, 20, 10, 70, 60, 50, 0, 0, 255, 255, 0, 0);
	private static final byte[] GRAY = bytes(18, 58, 75, 29);

	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
		return b;
	}

	/** Calls impl's static method of that name with args.length arguments. */
	private void call(String name, Object... args) throws Throwable {
		// The first declared method with a matching name and argument count is taken, and boxed
		// Integer arguments are unboxed into int parameters by Method.invoke.
		for (Method m : impl.getDeclaredMethods()) {
			if (m.getName().equals(name) && (m.getParameterCount() == args.length)) {
				m.setAccessible(true);
				try {
					m.invoke(null, args);
				} catch (InvocationTargetException e) {
					// Rethrowing the cause lets assertThrows see the callee's own exception
					// instead of the reflection wrapper.
					throw e.getCause();
				}
				return;
			}
		}
		fail(impl + " has no " + name);
	}

	/**
	 * Converts packed rows through impl into a caller's array, from rows padded past the row end,
	 * and through MatrixUtils in the allocating form.
	 */
	private void checkConversion(String name, int bpp, byte[] packed, byte[] expected) throws Throwable {
		// For bpp 4, row is 8 and stride 11, so each row is followed by three filler bytes of 99
		// that must never reach the output.
		int width = 2, height = 2, row = width * bpp, stride = row + 3;
		// Only MatrixUtils is checked through the three-argument allocating form.
		if (MatrixUtils.class == impl) {
			Method allocating = MatrixUtils.class.getMethod(name, byte[].class, int.class, int.class);
			assertArrayEquals(expected, (byte[]) allocating.invoke(null, packed, width, height));
		}
		byte[] padded = new byte[stride * height];
		Arrays.fill(padded, (byte) 99);
		for (int y = 0; y < height; y++) System.arraycopy(packed, y * row, padded, y * stride, row);
		byte[] output = new byte[expected.length];
		call(name, padded, width, height, stride, output);
		assertArrayEquals(expected, output);
	}

	@Test
	public void rgba2bgr() throws Throwable {
		checkConversion("RGBA2BGR", 4, RGBA, BGR);
	}

	@Test
	public void rgba2rgb() throws Throwable {
		checkConversion("RGBA2RGB", 4, RGBA, RGB);
	}

	@Test
	public void rgba2gray() throws Throwable {
		checkConversion("RGBA2GRAY", 4, RGBA, GRAY);
	}

	@Test
	public void rgb2bgr() throws Throwable {
		checkConversion("RGB2BGR", 3, RGB, BGR);
	}

	@Test
	public void rgb2gray() throws Throwable {
		checkConversion("RGB2GRAY", 3, RGB, GRAY);
	}

	@Test
	public void rotate() throws Throwable {
		// width 2, height 3: 180 must also mirror the odd middle row
		byte[][] expected = { bytes(1, 2, 3, 4, 5, 6), bytes(5, 3, 1, 6, 4, 2), bytes(6, 5, 4, 3, 2, 1),
				bytes(2, 4, 6, 1, 3, 5) };
		// Each angle starts from a fresh copy, since rotate changes the array and the turns do not
		// build on each other.
		for (int angle = 0; angle < 360; angle += 90) {
			byte[] image = bytes(1, 2, 3, 4, 5, 6);
			call("rotate", image, 2, 3, 1, angle);
			assertArrayEquals("angle " + angle, expected[angle / 90], image);
		}
	}

	@Test
	public void hflip() throws Throwable {
		// width 3, 2 bytes a pixel: pixels move whole and the middle one stays
		byte[] image = bytes(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
		call("hflip", image, 3, 2, 2);
		assertArrayEquals(bytes(5, 6, 3, 4, 1, 2, 11, 12, 9, 10, 7, 8), image);
	}

	@Test
	public void vflip() throws Throwable {
		byte[] image = bytes(1, 2, 3, 4, 5, 6);
		call("vflip", image, 2, 3, 1);
		assertArrayEquals(bytes(5, 6, 3, 4, 1, 2), image);
	}

	private static void assertRejected(String message, ThrowingRunnable run) {
		assertEquals(message, assertThrows(IllegalArgumentException.class, run).getMessage());
	}

	@Test
	public void nullInputIsRejected() {
		assertThrows(NullPointerException.class, () -> call("RGB2GRAY", null, 2, 2, 6, new byte[4]));
		assertThrows(NullPointerException.class, () -> call("RGBA2BGR", RGBA.clone(), 2, 2, 8, null));
		assertThrows(NullPointerException.class, () -> call("rotate", null, 2, 3, 1, 90));
	}

	@Test
	public void rejectedConversionLeavesOutputUntouched() {
		byte[] output = bytes(7, 7, 7, 7);
		// Two 6-byte rows need 12 bytes, so an 11-byte input is one short.
		assertRejected("INVALID INPUT SIZE", () -> call("RGB2GRAY", new byte[11], 2, 2, 6, output));
		// The 14 bytes equal stride times height, but a stride of 7 is shorter than the 8-byte row
		// and is still rejected as an input size.
		assertRejected("INVALID INPUT SIZE", () -> call("RGBA2GRAY", new byte[14], 2, 2, 7, output));
		byte[] longer = bytes(7, 7, 7, 7, 7);
		// The output must match in length exactly, so one spare byte is rejected too.
		assertRejected("INVALID OUTPUT SIZE", () -> call("RGBA2GRAY", RGBA.clone(), 2, 2, 8, longer));
		assertArrayEquals(bytes(7, 7, 7, 7), output);
		assertArrayEquals(bytes(7, 7, 7, 7, 7), longer);
	}

	@Test
	public void rejectedInPlaceLeavesInputUntouched() {
		byte[] image = bytes(1, 2, 3, 4, 5, 6);
		// The in-place methods need exactly width times height times bpp bytes, here 4, so the
		// 6-byte image is rejected.
		assertRejected("INVALID INPUT SIZE", () -> call("hflip", image, 2, 2, 1));
		assertRejected("INVALID bpp,available value:1,2,3,4", () -> call("vflip", new byte[0], 2, 3, 0));
		// The 30 bytes fit 2x3 pixels of 5 bytes each, so only the bpp check can reject this call.
		assertRejected("INVALID bpp,available value:1,2,3,4", () -> call("rotate", new byte[30], 2, 3, 5, 90));
		assertRejected("INVALID angle,available value:0,90,180,270", () -> call("rotate", image, 2, 3, 1, 45));
		assertArrayEquals(bytes(1, 2, 3, 4, 5, 6), image);
	}

	@Test
	public void nativeLoadedOnLinux() {
		// A broken native build must not hide behind the pure Java fallback.
		assumeTrue((MatrixUtils.class == impl) && Platform.isLinux() && !Platform.isAndroid());
		// Skipped through assumeTrue, not failed, for the pure Java run and on other platforms.
		assertTrue(CsCvtNativeImpl.isNativeLoaded());
	}
}
