/*
 * Callback interface with three hooks for separate camera failure kinds.
 */
package eu.branebex.labs.android.camview.camera.v1;

public interface OnCameraErrorCallback {

    public void onCameraError();

    public void onCameraOrientationError();

    public void onCameraParametersError();
}
