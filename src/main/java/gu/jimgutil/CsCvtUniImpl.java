/*
 * Pure-Java pixel routines. The colour conversions first check for null and exact array sizes,
 * then read a packed image whose rows may be padded to stride bytes and write a tightly packed
 * output array. The rotations and flips work in place on an unpadded image, moving bpp-byte pixels
 * with swap through a small scratch buffer that each call allocates. Rotating by 90 or 270 degrees
 * also exchanges width and height in the resulting layout. No state is kept between calls.
 */
package gu.jimgutil;

class CsCvtUniImpl {

	public static void RGBA2BGR(byte[] input, int width, int height, int stride, byte[] output)
			throws NullPointerException, IllegalArgumentException {
		if ((null == input) || (null == output)) throw new NullPointerException();
		// Rows may be padded, but the array must hold exactly height rows of stride bytes; width
		// 3, stride 16 and height 2 needs 32 bytes.
		if ((stride < (width * 4)) || (input.length != (stride * height))) {
			throw new IllegalArgumentException("INVALID INPUT SIZE");
		}
		if (output.length != (width * height * 3)) throw new IllegalArgumentException("INVALID OUTPUT SIZE");

		int input_line = 0;
		int output_line = 0;
		for (int y = 0; y < height; y++) {
			// x steps through input bytes by 4 and p through output bytes by 3, so alpha at x+3 is
			// dropped and red and blue trade places.
			for (int x = 0, p = 0; x < (width * 4); x += 4, p += 3) {
				output[output_line + p] = input[input_line + x + 2];
				output[output_line + p + 1] = input[input_line + x + 1];
				output[output_line + p + 2] = input[input_line + x];
			}
			// The input skips its row padding by advancing a full stride, while the output has
			// none.
			input_line += stride;
			output_line += width * 3;
		}
	}

	public static void RGBA2RGB(byte[] input, int width, int height, int stride, byte[] output)
			throws NullPointerException, IllegalArgumentException {
		if ((null == input) || (null == output)) throw new NullPointerException();
		if ((stride < (width * 4)) || (input.length != (stride * height))) {
			throw new IllegalArgumentException("INVALID INPUT SIZE");
		}
		if (output.length != (width * height * 3)) throw new IllegalArgumentException("INVALID OUTPUT SIZE");

		int input_line = 0;
		int output_line = 0;
		for (int i = 0; i < height; i++) {
			for (int x = 0, p = 0; x < (width * 4); x += 4, p += 3) {
				output[output_line + p] = input[input_line + x];
				output[output_line + p + 1] = input[input_line + x + 1];
				output[output_line + p + 2] = input[input_line + x + 2];
			}
			input_line += stride;
			output_line += width * 3;
		}
	}

	public static void RGBA2GRAY(byte[] input, int width, int height, int stride, byte[] output)
			throws NullPointerException, IllegalArgumentException {
		if ((null == input) || (null == output)) throw new NullPointerException();
		if ((stride < (width * 4)) || (input.length != (stride * height))) {
			throw new IllegalArgumentException("INVALID INPUT SIZE");
		}
		if (output.length != (width * height)) throw new IllegalArgumentException("INVALID OUTPUT SIZE");

		// y = 0.299 * r + 0.587 * g + 0.114 * b
		int input_line = 0;
		int output_line = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0, p = 0; x < width; x++, p += 4) {
				// Masking with 0xFF turns signed Java bytes into 0..255.
				int r = input[input_line + p] & 0xFF, g = input[input_line + p + 1] & 0xFF, b = input[input_line + p + 2] & 0xFF;
				// The weights 76, 150 and 30 sum to 256 and approximate 0.299, 0.587 and 0.114
				// scaled by 256, so the shift by 8 divides back. White (255,255,255) gives
				// 255*256>>8 = 255, which still fits a byte.
				int gray = (r * 76 + g * 150 + b * 30) >> 8;
				output[output_line + x] = (byte) gray;
			}
			input_line += stride;
			output_line += width;
		}
	}

	public static void RGB2BGR(byte[] input, int width, int height, int stride, byte[] output)
			throws NullPointerException, IllegalArgumentException {
		if ((null == input) || (null == output)) throw new NullPointerException();
		if ((stride < (width * 3)) || (input.length != (stride * height))) {
			throw new IllegalArgumentException("INVALID INPUT SIZE");
		}
		if (output.length != (width * height * 3)) throw new IllegalArgumentException("INVALID OUTPUT SIZE");

		int input_line = 0;
		int output_line = 0;
		for (int y = 0; y < height; y++) {
			// x indexes both arrays because each pixel is 3 bytes on both sides.
			for (int x = 0; x < (width * 3); x += 3) {
				output[output_line + x] = input[input_line + x + 2];
				output[output_line + x + 1] = input[input_line + x + 1];
				output[output_line + x + 2] = input[input_line + x];
			}
			input_line += stride;
			output_line += width * 3;
		}
	}

	public static void RGB2GRAY(byte[] input, int width, int height, int stride, byte[] output)
			throws NullPointerException, IllegalArgumentException {
		if ((null == input) || (null == output)) throw new NullPointerException();
		if ((stride < (width * 3)) || (input.length != (stride * height))) {
			throw new IllegalArgumentException("INVALID INPUT SIZE");
		}
		if (output.length != (width * height)) throw new IllegalArgumentException("INVALID OUTPUT SIZE");

		// y = 0.299 * r + 0.587 * g + 0.114 * b
		int input_line = 0;
		int output_line = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0, p = 0; x < width; x++, p += 3) {
				int r = input[input_line + p] & 0xFF, g = input[input_line + p + 1] & 0xFF, b = input[input_line + p + 2] & 0xFF;
				int gray = (r * 76 + g * 150 + b * 30) >> 8;
				output[output_line + x] = (byte) gray;
			}
			input_line += stride;
			output_line += width;
		}
	}

	public static void rotate(byte[] input, int width, int height, int bpp, int angle) {
		if (input == null) throw new NullPointerException("input is null");
		// There is no stride here: the image must be exactly width*height*bpp bytes.
		if (input.length != (width * height * bpp)) throw new IllegalArgumentException("INVALID INPUT SIZE");
		if ((bpp < 1) || (bpp > 4)) throw new IllegalArgumentException("INVALID bpp,available value:1,2,3,4");
		switch (angle) {
		case 0:
			return;
		case 90:
			rotate90(input, width, height, bpp);
			return;
		case 180:
			rotate180(input, width, height, bpp);
			return;
		case 270:
			rotate270(input, width, height, bpp);
			return;
		default:
			throw new IllegalArgumentException("INVALID angle,available value:0,90,180,270");
		}
	}

	/**
	 * tmp must hold at least size bytes and is reused across calls. x and y are byte offsets.
	 */
	private static void swap(byte[] array, int x, int y, int size, byte[] tmp) {
		System.arraycopy(array, x, tmp, 0, size);
		System.arraycopy(array, y, array, x, size);
		System.arraycopy(tmp, 0, array, y, size);
	}

	private static void rotate90(byte[] input, int width, int height, int bpp) {
		// rotate 90 degree clockwise
		byte[] tmp = new byte[bpp];
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				// Output pixel (i, j), in a layout of width rows by height columns, comes from
				// source row height-1-j, column i. Indices below the current one are already
				// final, so when the source index is lower, its original pixel was moved by an
				// earlier swap, and the loop follows that chain. For width 3 and height 2,
				// "abc/def" becomes "da/eb/fc"; at index 1 the source index 0 was already
				// overwritten, and 'a' is found at index 3.
				int I = height - 1 - j, J = i;
				while ((i * height + j) > (I * width + J)) {
					int p = I * width + J;
					int tmp_i = p / height, tmp_j = p % height;
					I = height - 1 - tmp_j;
					J = tmp_i;
				}
				swap(input, (i * height + j) * bpp, (I * width + J) * bpp, bpp, tmp);
			}
		}
	}

	private static void rotate180(byte[] input, int width, int height, int bpp) {
		byte[] tmp = new byte[bpp];
		int stride = width * bpp;
		// For width 3, height 1 and bpp 1, pixels 0 and 2 swap and the loop stops at the middle
		// pixel.
		int srcline = 0, dstline = (height - 1) * stride;
		for (int y = 0; y < ((height + 1) >> 1); y++) {
			// Only pairs whose first pixel comes first, so an odd middle row is mirrored once.
			for (int sx = 0, dx = stride - bpp; (sx < stride) && ((srcline + sx) < (dstline + dx)); sx += bpp, dx -= bpp) {
				swap(input, srcline + sx, dstline + dx, bpp, tmp);
			}
			srcline += stride;
			dstline -= stride;
		}
	}

	private static void rotate270(byte[] input, int width, int height, int bpp) {
		// rotate 270 degree clockwise
		byte[] tmp = new byte[bpp];
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				// Output pixel (i, j) comes from source row j, column width-1-i; chains are
				// followed as in rotate90.
				int I = j, J = width - 1 - i;
				while ((i * height + j) > (I * width + J)) {
					int p = I * width + J;
					int tmp_i = p / height, tmp_j = p % height;
					I = tmp_j;
					J = width - 1 - tmp_i;
				}
				swap(input, (i * height + j) * bpp, (I * width + J) * bpp, bpp, tmp);
			}
		}
	}

	public static void hflip(byte[] input, int width, int height, int bpp) {
		if (input == null) throw new NullPointerException("input is null");
		if (input.length != (width * height * bpp)) throw new IllegalArgumentException("INVALID INPUT SIZE");
		if ((bpp < 1) || (bpp > 4)) throw new IllegalArgumentException("INVALID bpp,available value:1,2,3,4");

		byte[] tmp = new byte[bpp];
		int line = 0, stride = width * bpp;
		for (int i = 0; i < height; i++) {
			// Only half the columns are swapped, so for width 5 columns 0↔4 and 1↔3 swap and
			// column 2 stays.
			int end_j = (width >> 1) * bpp;
			for (int j = 0; j < end_j; j += bpp) {
				swap(input, line + j, line + (stride - bpp) - j, bpp, tmp);
			}
			line += stride;
		}
	}

	public static void vflip(byte[] input, int width, int height, int bpp) {
		if (input == null) throw new NullPointerException("input is null");
		if (input.length != (width * height * bpp)) throw new IllegalArgumentException("INVALID INPUT SIZE");
		if ((bpp < 1) || (bpp > 4)) throw new IllegalArgumentException("INVALID bpp,available value:1,2,3,4");

		int stride = width * bpp;
		// The buffer is a whole row because swap moves complete rows.
		byte[] tmp = new byte[stride];
		int srcline = 0, dstline = (height - 1) * stride;
		// An odd middle row is never touched; height 1 gives end_i 0, so there are no swaps.
		int end_i = (height >> 1) * stride;
		while (srcline < end_i) {
			swap(input, srcline, dstline, stride, tmp);
			srcline += stride;
			dstline -= stride;
		}
	}
}
