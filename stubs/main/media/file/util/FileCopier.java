// Stand-in for an outside file-copy library (media.file.util) that can't be had:
// only the copy(String, String) call the app uses.
package media.file.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public final class FileCopier {
    private FileCopier() {
    }

    /** Copies the file's bytes from sourcePath to targetPath, overwriting the target. */
    public static void copy(String sourcePath, String targetPath) throws FileCopyException {
        try {
            Files.copy(Paths.get(sourcePath), Paths.get(targetPath), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new FileCopyException("cannot copy " + sourcePath + " to " + targetPath, e);
        }
    }
}
