/*
 * Holds one static, process-wide file path that SketchActivity2 reads to load a pending
 * background.
 */
package cn.melberix.android.sketch;

public class PendingBase64Store {
    /**
     * 保存 base64 数据的文件路径（"前缀,base64内容"）
     */
    public static String base64FilePath = null;
}
