/*
 * JNI library jimgutil_jni: the native methods of gu.jimgutil.CsCvtNativeImpl. Each one follows
 * the method of the same name in CsCvtUniImpl: the same size checks before anything is written,
 * the same exceptions and messages, the same results. Built with -fwrapv so that the size
 * arithmetic wraps as Java's int does.
 */
#include <jni.h>

static void throwNew(JNIEnv *env, const char *name, const char *msg) {
	jclass cls = (*env)->FindClass(env, name);
	if (NULL != cls) (*env)->ThrowNew(env, cls, msg);
}

/* Converts one row of width pixels; in and out point at the row starts. */
typedef void (*cvt_row)(const jbyte *in, jbyte *out, jint width);

/*
 * The checks and row walk shared by the five conversions. in_bpp and out_bpp are the bytes per
 * pixel of input and output.
 */
static void convert(JNIEnv *env, jbyteArray input, jint width, jint height, jint stride, jbyteArray output,
		jint in_bpp, jint out_bpp, cvt_row row) {
	if ((NULL == input) || (NULL == output)) {
		throwNew(env, "java/lang/NullPointerException", NULL);
		return;
	}
	if ((stride < (width * in_bpp)) || ((*env)->GetArrayLength(env, input) != (stride * height))) {
		throwNew(env, "java/lang/IllegalArgumentException", "INVALID INPUT SIZE");
		return;
	}
	if ((*env)->GetArrayLength(env, output) != (width * height * out_bpp)) {
		throwNew(env, "java/lang/IllegalArgumentException", "INVALID OUTPUT SIZE");
		return;
	}
	jbyte *in = (*env)->GetPrimitiveArrayCritical(env, input, NULL);
	if (NULL == in) return;
	jbyte *out = (*env)->GetPrimitiveArrayCritical(env, output, NULL);
	if (NULL == out) {
		(*env)->ReleasePrimitiveArrayCritical(env, input, in, JNI_ABORT);
		return;
	}
	jint input_line = 0;
	jint output_line = 0;
	for (jint y = 0; y < height; y++) {
		row(in + input_line, out + output_line, width);
		// Advance by stride, not width*in_bpp, so row padding is skipped.
		input_line += stride;
		output_line += width * out_bpp;
	}
	(*env)->ReleasePrimitiveArrayCritical(env, output, out, 0);
	(*env)->ReleasePrimitiveArrayCritical(env, input, in, JNI_ABORT);
}

static void RGBA2BGR_row(const jbyte *in, jbyte *out, jint width) {
	for (jint x = 0, p = 0; x < (width * 4); x += 4, p += 3) {
		out[p] = in[x + 2];
		out[p + 1] = in[x + 1];
		out[p + 2] = in[x];
	}
}

static void RGBA2RGB_row(const jbyte *in, jbyte *out, jint width) {
	for (jint x = 0, p = 0; x < (width * 4); x += 4, p += 3) {
		out[p] = in[x];
		out[p + 1] = in[x + 1];
		out[p + 2] = in[x + 2];
	}
}

/* y = 0.299 * r + 0.587 * g + 0.114 * b, with the weights 76, 150, 30 of 256 */
static void RGBA2GRAY_row(const jbyte *in, jbyte *out, jint width) {
	for (jint x = 0, p = 0; x < width; x++, p += 4) {
		jint r = in[p] & 0xFF, g = in[p + 1] & 0xFF, b = in[p + 2] & 0xFF;
		out[x] = (jbyte) ((r * 76 + g * 150 + b * 30) >> 8);
	}
}

static void RGB2BGR_row(const jbyte *in, jbyte *out, jint width) {
	for (jint x = 0; x < (width * 3); x += 3) {
		out[x] = in[x + 2];
		out[x + 1] = in[x + 1];
		out[x + 2] = in[x];
	}
}

static void RGB2GRAY_row(const jbyte *in, jbyte *out, jint width) {
	for (jint x = 0, p = 0; x < width; x++, p += 3) {
		jint r = in[p] & 0xFF, g = in[p + 1] & 0xFF, b = in[p + 2] & 0xFF;
		out[x] = (jbyte) ((r * 76 + g * 150 + b * 30) >> 8);
	}
}

JNIEXPORT void JNICALL Java_gu_jimgutil_CsCvtNativeImpl_RGBA2BGR(JNIEnv *env, jclass clazz, jbyteArray input,
		jint width, jint height, jint stride, jbyteArray output) {
	convert(env, input, width, height, stride, output, 4, 3, RGBA2BGR_row);
}

JNIEXPORT void JNICALL Java_gu_jimgutil_CsCvtNativeImpl_RGBA2RGB(JNIEnv *env, jclass clazz, jbyteArray input,
		jint width, jint height, jint stride, jbyteArray output) {
	convert(env, input, width, height, stride, output, 4, 3, RGBA2RGB_row);
}

JNIEXPORT void JNICALL Java_gu_jimgutil_CsCvtNativeImpl_RGBA2GRAY(JNIEnv *env, jclass clazz, jbyteArray input,
		jint width, jint height, jint stride, jbyteArray output) {
	convert(env, input, width, height, stride, output, 4, 1, RGBA2GRAY_row);
}

JNIEXPORT void JNICALL Java_gu_jimgutil_CsCvtNativeImpl_RGB2BGR(JNIEnv *env, jclass clazz, jbyteArray input,
		jint width, jint height, jint stride, jbyteArray output) {
	convert(env, input, width, height, stride, output, 3, 3, RGB2BGR_row);
}

JNIEXPORT void JNICALL Java_gu_jimgutil_CsCvtNativeImpl_RGB2GRAY(JNIEnv *env, jclass clazz, jbyteArray input,
		jint width, jint height, jint stride, jbyteArray output) {
	convert(env, input, width, height, stride, output, 3, 1, RGB2GRAY_row);
}

/* Exchanges size bytes at offsets x and y. When x == y the array is unchanged. */
static void swap(jbyte *array, jint x, jint y, jint size) {
	for (jint k = 0; k < size; k++) {
		jbyte t = array[x + k];
		array[x + k] = array[y + k];
		array[y + k] = t;
	}
}

/* rotate 90 degree clockwise, following displaced pixels as CsCvtUniImpl.rotate90 does */
static void rotate90(jbyte *input, jint width, jint height, jint bpp) {
	for (jint i = 0; i < width; i++) {
		for (jint j = 0; j < height; j++) {
			jint I = height - 1 - j, J = i;
			while ((i * height + j) > (I * width + J)) {
				jint p = I * width + J;
				jint tmp_i = p / height, tmp_j = p % height;
				I = height - 1 - tmp_j;
				J = tmp_i;
			}
			swap(input, (i * height + j) * bpp, (I * width + J) * bpp, bpp);
		}
	}
}

static void rotate180(jbyte *input, jint width, jint height, jint bpp) {
	jint stride = width * bpp;
	jint srcline = 0, dstline = (height - 1) * stride;
	for (jint y = 0; y < ((height + 1) >> 1); y++) {
		// Only pairs whose first pixel comes first, so an odd middle row is mirrored once.
		for (jint sx = 0, dx = stride - bpp; (sx < stride) && ((srcline + sx) < (dstline + dx)); sx += bpp, dx -= bpp) {
			swap(input, srcline + sx, dstline + dx, bpp);
		}
		srcline += stride;
		dstline -= stride;
	}
}

/* rotate 270 degree clockwise */
static void rotate270(jbyte *input, jint width, jint height, jint bpp) {
	for (jint i = 0; i < width; i++) {
		for (jint j = 0; j < height; j++) {
			jint I = j, J = width - 1 - i;
			while ((i * height + j) > (I * width + J)) {
				jint p = I * width + J;
				jint tmp_i = p / height, tmp_j = p % height;
				I = tmp_j;
				J = width - 1 - tmp_i;
			}
			swap(input, (i * height + j) * bpp, (I * width + J) * bpp, bpp);
		}
	}
}

static void hflip(jbyte *input, jint width, jint height, jint bpp) {
	jint line = 0, stride = width * bpp;
	for (jint i = 0; i < height; i++) {
		jint end_j = (width >> 1) * bpp;
		for (jint j = 0; j < end_j; j += bpp) {
			swap(input, line + j, line + (stride - bpp) - j, bpp);
		}
		line += stride;
	}
}

static void vflip(jbyte *input, jint width, jint height, jint bpp) {
	jint stride = width * bpp;
	jint srcline = 0, dstline = (height - 1) * stride;
	jint end_i = (height >> 1) * stride;
	while (srcline < end_i) {
		swap(input, srcline, dstline, stride);
		srcline += stride;
		dstline -= stride;
	}
}

/* The checks of CsCvtUniImpl's in-place methods, in the same order; returns 0 after throwing. */
static int checkInPlace(JNIEnv *env, jbyteArray input, jint width, jint height, jint bpp) {
	if (NULL == input) {
		throwNew(env, "java/lang/NullPointerException", "input is null");
		return 0;
	}
	if ((*env)->GetArrayLength(env, input) != (width * height * bpp)) {
		throwNew(env, "java/lang/IllegalArgumentException", "INVALID INPUT SIZE");
		return 0;
	}
	if ((bpp < 1) || (bpp > 4)) {
		throwNew(env, "java/lang/IllegalArgumentException", "INVALID bpp,available value:1,2,3,4");
		return 0;
	}
	return 1;
}

typedef void (*in_place)(jbyte *input, jint width, jint height, jint bpp);

/* Runs fn on the array's elements and writes them back. */
static void runInPlace(JNIEnv *env, jbyteArray input, jint width, jint height, jint bpp, in_place fn) {
	jbyte *data = (*env)->GetPrimitiveArrayCritical(env, input, NULL);
	if (NULL == data) return;
	fn(data, width, height, bpp);
	(*env)->ReleasePrimitiveArrayCritical(env, input, data, 0);
}

JNIEXPORT void JNICALL Java_gu_jimgutil_CsCvtNativeImpl_rotate(JNIEnv *env, jclass clazz, jbyteArray input,
		jint width, jint height, jint bpp, jint angle) {
	if (!checkInPlace(env, input, width, height, bpp)) return;
	switch (angle) {
	case 0:
		return;
	case 90:
		runInPlace(env, input, width, height, bpp, rotate90);
		return;
	case 180:
		runInPlace(env, input, width, height, bpp, rotate180);
		return;
	case 270:
		runInPlace(env, input, width, height, bpp, rotate270);
		return;
	default:
		throwNew(env, "java/lang/IllegalArgumentException", "INVALID angle,available value:0,90,180,270");
	}
}

JNIEXPORT void JNICALL Java_gu_jimgutil_CsCvtNativeImpl_hflip(JNIEnv *env, jclass clazz, jbyteArray input,
		jint width, jint height, jint bpp) {
	if (checkInPlace(env, input, width, height, bpp)) runInPlace(env, input, width, height, bpp, hflip);
}

JNIEXPORT void JNICALL Java_gu_jimgutil_CsCvtNativeImpl_vflip(JNIEnv *env, jclass clazz, jbyteArray input,
		jint width, jint height, jint bpp) {
	if (checkInPlace(env, input, width, height, bpp)) runInPlace(env, input, width, height, bpp, vflip);
}
