package cn.melberix.android.sketch.view.edit;

/**
 * Receives one scale factor through setScale.
 */
public interface Scalable {

    /**
     * Sets scale value to scaling instance.
     *
     * @param scale Scaling value.
     */
    void setScale(float scale);

}
