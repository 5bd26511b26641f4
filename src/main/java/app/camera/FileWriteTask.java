package app.camera;

/**
 * Library-internal piece: a finished picture-file write, told to its callback.
 */
public final class FileWriteTask {
    public final FileCallback callback;

    public FileWriteTask(FileCallback callback) {
        this.callback = callback;
    }
}
