/*
 * Serializable result of a drawing board: a result code, the output file path, the role name and
 * the centre point coordinates, each set through its own setter.
 */
package cn.melberix.android.sketch.model;

import java.io.Serializable;

/**
 * What a drawing board hands back as the "resultInfo" extra: the written file, the role name and
 * the actor's centre point.
 */
public class ResultInfo implements Serializable {
    public static final int RESULT_CODE_SUCCESS = 0;

    /**
     * Starts at -1 so that a result whose code was never set does not read as RESULT_CODE_SUCCESS
     * (0).
     */
    private int resultCode = -1;
    private String filePath;
    private String roleName;
    private float centerPointX;
    private float centerPointY;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public float getCenterPointX() {
        return centerPointX;
    }

    public void setCenterPointX(float centerPointX) {
        this.centerPointX = centerPointX;
    }

    public float getCenterPointY() {
        return centerPointY;
    }

    public void setCenterPointY(float centerPointY) {
        this.centerPointY = centerPointY;
    }
}
