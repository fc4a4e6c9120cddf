package gu.jimgutil;

/**
 * Public entry points. Conversions either return a new packed array or write into an array the
 * caller supplies. rotate, hflip and vflip modify input in place. Each call goes to the native
 * code if the library loaded when CsCvtNativeImpl was initialized, else to CsCvtUniImpl.
 */
public class MatrixUtils {

	/**
	 * converts RGBA to BGR
	 * 
	 * @param input raw input data laid out as follows:
	 *              <br>
	 *              r = data[i] & 0xFF; <br>
	 *              g = data[i + 1] & 0xFF; <br>
	 *              b = data[i + 2] & 0xFF; <br>
	 *              a = data[i + 3] & 0xFF;
	 * @param width input Mat width
	 * @param height input Mat height
	 * @param stride input stride, caclulated as: width*4 <= stride <br>
	 *               (stride aligning,see android bitmap
	 *               stride)
	 * @return Mat in BGR format
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public static byte[] RGBA2BGR(byte[] input, int width, int height) throws NullPointerException,
			IllegalArgumentException {
		// A stride of width*4 means rows have no padding, so input.length must be exactly
		// width*height*4.
		return RGBA2BGR(input, width, height, width * 4);
	}

	/**
	 * converts RGBA to BGR
	 * 
	 * @param input raw input data laid out as follows:
	 *              <br>
	 *              r = data[i] & 0xFF; <br>
	 *              g = data[i + 1] & 0xFF; <br>
	 *              b = data[i + 2] & 0xFF; <br>
	 *              a = data[i + 3] & 0xFF;
	 * @param width input Mat width
	 * @param height input Mat height
	 * @param stride input stride, caclulated as: width*4 <= stride <br>
	 *               (stride aligning,see android bitmap
	 *               stride)
	 * @return Mat in BGR format
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public static byte[] RGBA2BGR(byte[] input, int width, int height, int stride) throws NullPointerException,
			IllegalArgumentException {
		// Allocated at exactly the size the output check requires, so only the input checks can
		// reject the call.
		byte[] output = new byte[width * height * 3];
		RGBA2BGR(input, width, height, stride, output);
		return output;
	}

	/**
	 * convert RGBA to RGB
	 * 
	 * @param input raw input data laid out as follows:
	 *              <br>
	 *              r = data[i] & 0xFF; <br>
	 *              g = data[i + 1] & 0xFF; <br>
	 *              b = data[i + 2] & 0xFF; <br>
	 *              a = data[i + 3] & 0xFF;
	 * @param width input Mat width
	 * @param height input Mat height
	 * @param stride input stride, caclulated as: width*4 <= stride <br>
	 *               (stride aligning,see android bitmap
	 *               stride)
	 * @return data RGB format
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public static byte[] RGBA2RGB(byte[] input, int width, int height) throws NullPointerException,
			IllegalArgumentException {
		// A stride of width*4 means rows have no padding, so input.length must be exactly
		// width*height*4.
		return RGBA2RGB(input, width, height, width * 4);
	}

	/**
	 * convert RGBA to RGB
	 * 
	 * @param input raw input data laid out as follows:
	 *              <br>
	 *              r = data[i] & 0xFF; <br>
	 *              g = data[i + 1] & 0xFF; <br>
	 *              b = data[i + 2] & 0xFF; <br>
	 *              a = data[i + 3] & 0xFF;
	 * @param width input Mat width
	 * @param height input Mat height
	 * @param stride input stride, caclulated as: width*4 <= stride <br>
	 *               (stride aligning,see android bitmap
	 *               stride)
	 * @return data RGB format
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public static byte[] RGBA2RGB(byte[] input, int width, int height, int stride) throws NullPointerException,
			IllegalArgumentException {
		// Sized to match the output check, 3 bytes per pixel with no padding.
		byte[] output = new byte[width * height * 3];
		RGBA2RGB(input, width, height, stride, output);
		return output;
	}

	/**
	 * convert RGBA to GRAY
	 * 
	 * @param input raw input data laid out as follows:
	 *              <br>
	 *              r = data[i] & 0xFF; <br>
	 *              g = data[i + 1] & 0xFF; <br>
	 *              b = data[i + 2] & 0xFF; <br>
	 *              a = data[i + 3] & 0xFF;
	 * @param width input Mat width
	 * @param height input Mat height
	 * @param stride input stride, caclulated as: width*4 <= stride <br>
	 *               (stride aligning,see android bitmap
	 *               stride)
	 * @return data GRAY format
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public static byte[] RGBA2GRAY(byte[] input, int width, int height) throws NullPointerException,
			IllegalArgumentException {
		// A stride of width*4 means rows have no padding, so input.length must be exactly
		// width*height*4.
		return RGBA2GRAY(input, width, height, width * 4);
	}

	/**
	 * convert RGBA to GRAY
	 * 
	 * @param input raw input data laid out as follows:
	 *              <br>
	 *              r = data[i] & 0xFF; <br>
	 *              g = data[i + 1] & 0xFF; <br>
	 *              b = data[i + 2] & 0xFF; <br>
	 *              a = data[i + 3] & 0xFF;
	 * @param width input Mat width
	 * @param height input Mat height
	 * @param stride input stride, caclulated as: width*4 <= stride <br>
	 *               (stride aligning,see android bitmap
	 *               stride)
	 * @return data GRAY format
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public static byte[] RGBA2GRAY(byte[] input, int width, int height, int stride) throws NullPointerException,
			IllegalArgumentException {
		// One byte per pixel, matching the output length check.
		byte[] output = new byte[width * height];
		RGBA2GRAY(input, width, height, stride, output);
		return output;
	}

	/**
	 * convert RGB to BGR
	 * 
	 * @param input raw input data laid out as follows:
	 *              <br>
	 *              r = data[i] & 0xFF; <br>
	 *              g = data[i + 1] & 0xFF; <br>
	 *              b = data[i + 2] & 0xFF;
	 * @param width input Mat width
	 * @param height input Mat height
	 * @param stride input stride, caclulated as: width*3 <= stride <br>
	 *               (stride aligning,see android bitmap
	 *               stride)
	 * @return data BGR format
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public static byte[] RGB2BGR(byte[] input, int width, int height) throws NullPointerException,
			IllegalArgumentException {
		// A stride of width*3 means rows have no padding, so input.length must be exactly
		// width*height*3.
		return RGB2BGR(input, width, height, width * 3);
	}

	/**
	 * convert RGB to BGR
	 * 
	 * @param input raw input data laid out as follows:
	 *              <br>
	 *              r = data[i] & 0xFF; <br>
	 *              g = data[i + 1] & 0xFF; <br>
	 *              b = data[i + 2] & 0xFF;
	 * @param width input Mat width
	 * @param height input Mat height
	 * @param stride input stride, caclulated as: width*3 <= stride <br>
	 *               (stride aligning,see android bitmap
	 *               stride)
	 * @return data BGR format
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public static byte[] RGB2BGR(byte[] input, int width, int height, int stride) throws NullPointerException,
			IllegalArgumentException {
		// Sized to match the output check, 3 bytes per pixel with no padding.
		byte[] output = new byte[width * height * 3];
		RGB2BGR(input, width, height, stride, output);
		return output;
	}

	/**
	 * convert RGB to GRAY
	 * @param input raw input data laid out as follows:
	 *              <br>
	 *              r = data[i] & 0xFF; <br>
	 *              g = data[i + 1] & 0xFF; <br>
	 *              b = data[i + 2] & 0xFF;
	 * @param width input Mat width
	 * @param height input Mat height
	 * @param stride input stride, caclulated as: width*3 <= stride <br>
	 *               (stride aligning,see android bitmap
	 *               stride)
	 * @return data GRAY format
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public static byte[] RGB2GRAY(byte[] input, int width, int height) throws NullPointerException,
			IllegalArgumentException {
		// A stride of width*3 means rows have no padding, so input.length must be exactly
		// width*height*3.
		return RGB2GRAY(input, width, height, width * 3);
	}

	/**
	 * Same as the three-argument form, but takes an explicit stride of at least width*3 bytes. The
	 * returned array is packed, width*height bytes.
	 */
	public static byte[] RGB2GRAY(byte[] input, int width, int height, int stride) throws NullPointerException,
			IllegalArgumentException {
		// One byte per pixel, matching the output length check.
		byte[] output = new byte[width * height];
		RGB2GRAY(input, width, height, stride, output);
		return output;
	}

	/**
	 * convert RGBA to BGR
	 * @param input raw input data laid out as follows:
	 *              <br>
	 *              r = data[i] & 0xFF; <br>
	 *              g = data[i + 1] & 0xFF; <br>
	 *              b = data[i + 2] & 0xFF; <br>
	 *              a = data[i + 3] & 0xFF;
	 * @param width input Mat width
	 * @param height input Mat height
	 * @param stride input stride, caclulated as: width*4 <= stride <br>
	 *               (stride aligning,see android bitmap
	 *               stride)
	 * @param output byte array, caller-allocated memory in BGR format. < br> it should be 3 bytes each pixel, so:
	 *               output.length == width*height*3 <br> an Exception will be thrown if this precondation violated
	 *               <br>
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public static void RGBA2BGR(byte[] input, int width, int height, int stride, byte[] output)
			throws NullPointerException, IllegalArgumentException {

		// The flag is fixed once CsCvtNativeImpl finishes initializing, so every call in a process
		// takes the same path.
		if (CsCvtNativeImpl.isNativeLoaded()) {
			CsCvtNativeImpl.RGBA2BGR(input, width, height, stride, output);
		} else {
			CsCvtUniImpl.RGBA2BGR(input, width, height, stride, output);
		}
	}

	/**
	 * convert RGBA to RGB
	 * @param input raw input data laid out as follows:
	 *              <br>
	 *              r = data[i] & 0xFF; <br>
	 *              g = data[i + 1] & 0xFF; <br>
	 *              b = data[i + 2] & 0xFF; <br>
	 *              a = data[i + 3] & 0xFF;
	 * @param width input Mat width
	 * @param height input Mat height
	 * @param stride input stride, caclulated as: width*4 <= stride <br>
	 *               (stride aligning,see android bitmap
	 *               stride)
	 * @param output byte array, caller-allocated memory in RGB format. < br> it should be 3 bytes each pixel, so:
	 *               output.length == width*height*3 <br> an Exception will be thrown if this precondation violated
	 *               <br>
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public static void RGBA2RGB(byte[] input, int width, int height, int stride, byte[] output)
			throws NullPointerException, IllegalArgumentException {

		// Same dispatch rule as RGBA2BGR.
		if (CsCvtNativeImpl.isNativeLoaded()) {
			CsCvtNativeImpl.RGBA2RGB(input, width, height, stride, output);
		} else {
			CsCvtUniImpl.RGBA2RGB(input, width, height, stride, output);
		}
	}

	/**
	 * convert RGBA to GRAY
	 * @param input raw input data laid out as follows:
	 *              <br>
	 *              r = data[i] & 0xFF; <br>
	 *              g = data[i + 1] & 0xFF; <br>
	 *              b = data[i + 2] & 0xFF; <br>
	 *              a = data[i + 3] & 0xFF;
	 * @param width input Mat width
	 * @param height input Mat height
	 * @param stride input stride, caclulated as: width*4 <= stride <br>
	 *               (stride aligning,see android bitmap
	 *               stride)
	 * @param output byte array, caller-allocated memory in GRAY format. < br> it should be 1 byte each pixel, so:
	 *               output.length == width*height <br> an Exception will be thrown if this precondation violated
	 *               <br>
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public static void RGBA2GRAY(byte[] input, int width, int height, int stride, byte[] output)
			throws NullPointerException, IllegalArgumentException {

		// Same dispatch rule as RGBA2BGR.
		if (CsCvtNativeImpl.isNativeLoaded()) {
			CsCvtNativeImpl.RGBA2GRAY(input, width, height, stride, output);
		} else {
			CsCvtUniImpl.RGBA2GRAY(input, width, height, stride, output);
		}
	}

	/**
	 * convert RGB to BGR
	 * @param input raw input data laid out as follows:
	 *              <br>
	 *              r = data[i] & 0xFF; <br>
	 *              g = data[i + 1] & 0xFF; <br>
	 *              b = data[i + 2] & 0xFF;
	 * @param width input Mat width
	 * @param height input Mat height
	 * @param stride input stride, caclulated as: width*3 <= stride <br>
	 *               (stride aligning,see android bitmap
	 *               stride)
	 * @param output byte array, caller-allocated memory in BGR format. < br> it should be 3 bytes each pixel, so:
	 *               output.length == width*height*3 <br> an Exception will be thrown if this precondation violated
	 *               <br>
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public static void RGB2BGR(byte[] input, int width, int height, int stride, byte[] output)
			throws NullPointerException, IllegalArgumentException {

		// Same dispatch rule as RGBA2BGR.
		if (CsCvtNativeImpl.isNativeLoaded()) {
			CsCvtNativeImpl.RGB2BGR(input, width, height, stride, output);
		} else {
			CsCvtUniImpl.RGB2BGR(input, width, height, stride, output);
		}
	}

	/**
	 * convert RGB to GRAY
	 * @param input raw input data laid out as follows:
	 *              <br>
	 *              r = data[i] & 0xFF; <br>
	 *              g = data[i + 1] & 0xFF; <br>
	 *              b = data[i + 2] & 0xFF;
	 * @param width input Mat width
	 * @param height input Mat height
	 * @param stride input stride, caclulated as: width*3 <= stride <br>
	 *               (stride aligning,see android bitmap
	 *               stride)
	 * @param output byte array, caller-allocated memory in GRAY format. < br> it should be 1 byte each pixel, so:
	 *               output.length == width*height <br> an Exception will be thrown if this precondation violated
	 *               <br>
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public static void RGB2GRAY(byte[] input, int width, int height, int stride, byte[] output)
			throws NullPointerException, IllegalArgumentException {

		// Same dispatch rule as RGBA2BGR.
		if (CsCvtNativeImpl.isNativeLoaded()) {
			CsCvtNativeImpl.RGB2GRAY(input, width, height, stride, output);
		} else {
			CsCvtUniImpl.RGB2GRAY(input, width, height, stride, output);
		}
	}

	/**
	 * The pure Java path requires input.length == width*height*bpp, bpp from 1 to 4 and angle 0,
	 * 90, 180 or 270. After 90 or 270 the buffer holds width rows of height pixels.
	 */
	public static void rotate(byte[] input, int width, int height, int bpp, int angle)
			throws NullPointerException, IllegalArgumentException {

		if (CsCvtNativeImpl.isNativeLoaded()) {
			CsCvtNativeImpl.rotate(input, width, height, bpp, angle);
		} else {
			CsCvtUniImpl.rotate(input, width, height, bpp, angle);
		}
	}

	/**
	 * Mirrors each row in place. The pure Java path requires input.length == width*height*bpp and
	 * bpp from 1 to 4.
	 */
	public static void hflip(byte[] input, int width, int height, int bpp)
			throws NullPointerException, IllegalArgumentException {

		if (CsCvtNativeImpl.isNativeLoaded()) {
			CsCvtNativeImpl.hflip(input, width, height, bpp);
		} else {
			CsCvtUniImpl.hflip(input, width, height, bpp);
		}
	}

	/**
	 * Reverses the row order in place, with the same size and bpp rules as hflip.
	 */
	public static void vflip(byte[] input, int width, int height, int bpp)
			throws NullPointerException, IllegalArgumentException {

		if (CsCvtNativeImpl.isNativeLoaded()) {
			CsCvtNativeImpl.vflip(input, width, height, bpp);
		} else {
			CsCvtUniImpl.vflip(input, width, height, bpp);
		}
	}
}
