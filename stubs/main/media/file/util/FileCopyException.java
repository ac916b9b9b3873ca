// Stand-in for the exception of an outside file-copy library (media.file.util) that can't be had.
package media.file.util;

public class FileCopyException extends Exception {
    private static final long serialVersionUID = 1L;

    public FileCopyException(String message, Throwable cause) {
        super(message, cause);
    }
}
