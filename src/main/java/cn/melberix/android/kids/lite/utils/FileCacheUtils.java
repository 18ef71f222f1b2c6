/*
 * Manages the on-disk course cache under the math root path. clearDownloadCache deletes every
 * resource record from the database and, once that succeeds, removes the math root directory. It
 * also clears the current user's link-record stores right away, without waiting for the database.
 * The other helpers delete files and directories recursively, measure a directory's total size and
 * format byte counts as MB, GB or TB text.
 */
package cn.melberix.android.kids.lite.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.melberix.android.kids.lite.common.display.MathPaths;
import cn.melberix.android.kids.lite.db.RealmDBHelper;
import cn.melberix.android.kids.lite.db.listener.RealmResult;
import cn.melberix.android.kids.lite.db.table.MathCourseResDB;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

public class FileCacheUtils {


    /**
     * 清除下载元件缓存
     */
    public static void clearDownloadCache(final Context context, final FileCacheCallback callback, String... filePaths) {
        // onStart runs synchronously, and onSuccess2 or onError2 follows later from the database
        // delete callback.
        if (callback != null) callback.onStart();
        RealmDBHelper.getInstance().delete(MathCourseResDB.class, new RealmResult() {
            @Override
            public void onSuccess(List list) {
                // Files are removed only after the records are gone, so a failed database delete
                // leaves the files in place; filterNeedDownload consults those records.
                deleteDirectory(MathPaths.getMathRootPath());
                if (callback != null) callback.onSuccess2();
            }

            @Override
            public void onError(Throwable ex) {
                if (callback != null) callback.onError2();
            }
        });
        // These per-user stores are cleared at once, whatever the outcome of the database delete.
        KeyValueStore.getInstance("math_link_record_" + MelbeRixAccountHelper.getUserId()).clear();
        KeyValueStore.getInstance("interactive_link_record_" + MelbeRixAccountHelper.getUserId()).clear();
    }

    /**
     * 清除整个目录缓存
     *
     * @param context
     */
    public static void clearCache(final Context context, final FileCacheCallback callback) {
        clearDownloadCache(context, callback, MathPaths.getMathRootPath());
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param filePath 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String filePath) {
        boolean flag = false;
        // 如果filePath不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        // A missing path or a plain file returns false without deleting anything.
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        flag = true;
        // The loop stops at the first failed deletion, and the directory itself is then kept and
        // false returned; files deleted before the failure stay deleted.
        File[] files = dirFile.listFiles();
        // 遍历删除文件夹下的所有文件(包括子目录)
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                // 删除子文件
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                // 删除子目录
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        //删除当前空目录
        return dirFile.delete();
    }


    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // A directory or a missing path returns false.
        if (file.isFile() && file.exists()) {
            boolean deleteResult = file.delete();
            Log.d("FileCacheUtils", "删除结果：deleteFile: " + deleteResult + " | " + file.getAbsolutePath());
            return deleteResult;
        }
        return false;
    }


    /**
     * 根据路径删除指定的目录或文件，无论存在与否
     *
     * @param filePath               要删除的目录或文件
     * @param isNeedDeleteCurrentDir 是否要删除根目录. 例如 abc/version中的version目录是否要删除
     */
    public static void clearDirectory(String filePath, boolean isNeedDeleteCurrentDir) {
        // Unlike deleteDirectory, this reports nothing: it clears children recursively, deletes
        // each child and ignores the result of every delete.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            File dir = new File(filePath);
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    clearDirectory(files[i].getAbsolutePath(), true);
                }
            }
            // With false, only the contents are removed and the top folder stays.
            if (!isNeedDeleteCurrentDir) {
                return;
            }
            if (!dir.isDirectory()) {
                dir.delete();
            } else {
                // A directory is deleted only when it is empty after clearing, since File.delete
                // cannot remove a non-empty directory.
                if (dir.listFiles().length == 0) {
                    dir.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取根目录所占空间
     */
    public static String getExternalFilesSize(Context context) {
        String sizeAll = "";
        try {
            File file = new File(MathPaths.getMathRootPath());
            // If anything throws, the caller gets an empty string.
            double totalSize = getDirectorySize(file);
            sizeAll = formatSize(totalSize);
            Log.d("FileCacheUtils", ": externalFilesSize: " + sizeAll + " | " + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sizeAll;
    }


    /**
     * 递归方式 计算文件的大小
     *
     * @param file
     * @return
     * @throws Exception
     */
    public static long getDirectorySize(File file) throws Exception {
        long totalSize = 0;

        try {
            File flist[] = file.listFiles();
            // An empty or unreadable directory, or a plain file, for which listFiles gives null,
            // counts as 0.
            if (flist == null || flist.length == 0) {
                return 0;
            }
            for (int i = 0; i < flist.length; i++) {
                //如果是文件夹，递归
                if (flist[i].isDirectory()) {
                    // Subdirectories add their files' lengths recursively, while directory entries
                    // themselves add nothing.
                    totalSize = totalSize + getDirectorySize(flist[i]);
                } else {
                    //如果是文件，直接增加文件大小
                    totalSize = totalSize + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalSize;
    }

    /**
     * 换算文件大小单位
     */
    public static String formatSize(double length) {
        // Sizes under 1 GB are shown in MB with two decimals, rounded half up; for example,
        // 1,572,864 bytes gives "1.50MB" and 1,610,612,736 bytes gives "1.50GB".
        if (length == 0) {
            return "0.00MB";
        }
        double sizeMB = length / 1024 / 1024;
        double sizeGB = sizeMB / 1024;
        if (sizeGB < 1) {
            BigDecimal decimal = new BigDecimal(Double.toString(sizeMB)).setScale(2, BigDecimal.ROUND_HALF_UP);
            return decimal.toPlainString() + "MB";
        }
        double sizeTB = sizeGB / 1024;
        if (sizeTB < 1) {
            BigDecimal decimal = new BigDecimal(Double.toString(sizeGB)).setScale(2, BigDecimal.ROUND_HALF_UP);
            return decimal.toPlainString() + "GB";
        } else {
            BigDecimal decimal = new BigDecimal(sizeTB).setScale(2, BigDecimal.ROUND_HALF_UP);
            return decimal.toPlainString() + "TB";
        }
    }

    /**
     * clearDownloadCache reports progress through this callback: onStart first, then onSuccess2 or
     * onError2.
     */
    public interface FileCacheCallback {
        void onStart();

        void onError2();

        void onSuccess2();
    }
}
