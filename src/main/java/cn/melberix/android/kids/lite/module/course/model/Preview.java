package cn.melberix.android.kids.lite.module.course.model;

import java.util.List;

/**
 * The picture-book preview card of a course detail.
 */
public class Preview {

    public List<String> prepareUrls;

    /**
     * FINISH_PREPARE once the preview was read.
     */
    public String userPrepareStatus;

    public boolean wasDisplayPreview;

    public boolean wasUnlock;

    public DetailSourceWizard sourceWizard;
}
