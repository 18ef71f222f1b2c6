/*
 * Holds one chapter's id, name, background url and list of ChapterInfo stops in private fields.
 * The fields are readable only through getters, with no setters or constructor to fill them.
 */
package cn.melberix.android.kids.lite.module.course.model;

import java.util.List;

/**
 * A chapter of the course path with its stops.
 */
public class ChaptersBean implements java.io.Serializable {

    private long chapterId;

    private String chapterName;

    private String backgroundUrl;

    private List<ChapterInfo> infos;

    public long getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public List<ChapterInfo> getInfos() {
        return infos;
    }
}
