// Stand-in for the cloud-storage upload wrapper (cloud.storage.upload.manager): uploads one file with a token
// through the Qiniu UploadManager stand-in.
package cloud.storage.upload.manager;

import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

public class FileUploadManager {
    private final UploadManager uploadManager = new UploadManager();

    public void uploadFile(File file, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        uploadManager.put(file, key, token, handler, options);
    }
}
