import java.util.Arrays;

import gu.jimgutil.MatrixUtils;

/** Converts a small RGBA image to BGR and GRAY, rotates a copy by 90 and prints the bytes. */
public class Example {
	public static void main(String[] args) {
		// 3x2 pixels, r g b a each: red, green, blue / white, black, grey
		byte[] rgba = { 100, 0, 0, 100, 0, 100, 0, 100, 0, 0, 100, 100,
				100, 100, 100, 100, 0, 0, 0, 100, 50, 50, 50, 100 };
		// Width 3 and height 2 give 18 BGR bytes here and 6 GRAY bytes on the next line.
		System.out.println("BGR:  " + Arrays.toString(MatrixUtils.RGBA2BGR(rgba, 3, 2)));
		System.out.println("GRAY: " + Arrays.toString(MatrixUtils.RGBA2GRAY(rgba, 3, 2)));
		// Rotation works in place, so a copy keeps rgba as it was.
		byte[] rotated = rgba.clone();
		// rotated in place; the result is 2 pixels wide and 3 high
		MatrixUtils.rotate(rotated, 3, 2, 4, 90);
		System.out.println("ROTATED 90: " + Arrays.toString(rotated));
	}
}
