/*
 * Holds the reward egg state of one course path chapter. All three fields are private and only
 * readable, and the class is Serializable so it can be serialized along with the objects that hold
 * it.
 */
package cn.melberix.android.kids.lite.module.course.model;

/**
 * The reward egg of a course path chapter.
 */
public class SourceWizard implements java.io.Serializable {

    private boolean answerStatus;

    private boolean awardStatus;

    private long configId;

    public boolean isAnswerStatus() {
        return answerStatus;
    }

    public boolean isAwardStatus() {
        return awardStatus;
    }

    public long getConfigId() {
        return configId;
    }
}
