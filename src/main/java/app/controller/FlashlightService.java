package app.controller;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * The device's torch, shared by the screens that offer a flashlight while scanning or searching.
 * isFlashOn holds the state last set.
 */
public class FlashlightService {

    public boolean isFlashOn = false;

    private final Context context;

    public FlashlightService(Context context) {
        this.context = context;
    }

    public boolean hasFlashlight() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Turns the torch of the first camera that has a flash on or off. Without one, only the state
     * is kept.
     */
    public void setFlash(Context context, boolean on) {
        isFlashOn = on;
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            return;
        }
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                Boolean hasFlash = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(hasFlash)) {
                    cameraManager.setTorchMode(cameraId, on);
                    return;
                }
            }
        } catch (CameraAccessException e) {
            isFlashOn = false;
        }
    }
}
