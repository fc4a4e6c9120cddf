package gu.jimgutil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Loads a JNI library packed among a class's resources.
 */
class NativeUtils {

	/**
	 * Finds the library for the running platform at /lib/{os}-{os.arch}/{mapped name} among
	 * clazz's resources, copies it to a temporary file and loads that file. Throws when there is
	 * no such resource.
	 */
	static void loadLibraryFromResource(String name, Class<?> clazz) throws IOException {
		// Every platform other than Android and Windows looks in the linux directories.
		String os = Platform.isAndroid() ? "android" : (Platform.isWindows() ? "windows" : "linux");
		String fileName = System.mapLibraryName(name);
		// For example, name "x" on 64-bit Linux resolves to /lib/linux-amd64/libx.so.
		String path = "/lib/" + os + "-" + System.getProperty("os.arch") + "/" + fileName;
		try (InputStream in = clazz.getResourceAsStream(path)) {
			if (null == in) throw new FileNotFoundException("native library NOT FOUND in resources: " + path);
			// System.load takes a file path only, so the resource is copied out first.
			Path tmp = Files.createTempFile(null, "-" + fileName);
			tmp.toFile().deleteOnExit();
			// createTempFile has already made an empty file, so without REPLACE_EXISTING the copy
			// throws FileAlreadyExistsException.
			Files.copy(in, tmp, StandardCopyOption.REPLACE_EXISTING);
			System.load(tmp.toAbsolutePath().toString());
		}
	}
}
