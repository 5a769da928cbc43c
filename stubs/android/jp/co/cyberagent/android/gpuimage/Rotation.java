// Stand-in for GPUImage's Rotation (an OpenGL renderer that can't run under Robolectric): only NORMAL is used.
package jp.co.cyberagent.android.gpuimage;

public enum Rotation {
    /**
     * GPUImage also has ROTATION_90, ROTATION_180 and ROTATION_270.
     */
    NORMAL
}
