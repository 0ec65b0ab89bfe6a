/*
 * Looks up cameras by facing through the legacy android.hardware.Camera API. Both methods scan
 * every camera, note the first back-facing and the first front-facing index, and answer from those
 * two indexes; with no cameras both stay -1.
 */
package com.baidu.exp.cam.video.utils;

import android.hardware.Camera;

public class CameraFinder {

    public static boolean hasCamera(boolean front) {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo[] cameraInfos = new Camera.CameraInfo[numberOfCameras];
        for (int i = 0; i < numberOfCameras; i++) {
            cameraInfos[i] = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfos[i]);
        }
        int backCameraId = -1;
        int frontCameraId = -1;
        for (int i = 0; i < numberOfCameras; i++) {
            if (backCameraId == -1 && cameraInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCameraId = i;
            } else if (frontCameraId == -1 && cameraInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = i;
            }
        }
        // True only if a camera faces the requested way; the other facing is not used as a
        // fallback here.
        return (frontCameraId != -1 && front) || (backCameraId != -1 && !front);
    }

    public static int getCameraId(boolean front) {
        int cameraId = -1;
        // get the number of cameras
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo[] cameraInfos = new Camera.CameraInfo[numberOfCameras];
        for (int i = 0; i < numberOfCameras; i++) {
            cameraInfos[i] = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfos[i]);
        }
        int backCameraId = -1;
        int frontCameraId = -1;
        for (int i = 0; i < numberOfCameras; i++) {
            if (backCameraId == -1 && cameraInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCameraId = i;
            } else if (frontCameraId == -1 && cameraInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = i;
            }
        }
        // The requested facing wins; otherwise whichever facing exists is used, and -1 means there
        // is no camera. Example: cameras [back, front, back] give 1 for front and 0 for back,
        // while a device with only a back camera at 0 returns 0 even when front is asked for.
        if (frontCameraId != -1 && front) {
            cameraId = frontCameraId;
        } else if (backCameraId != -1 && !front) {
            cameraId = backCameraId;
        } else if (frontCameraId != -1) {
            cameraId = frontCameraId;
        } else if (backCameraId != -1) {
            cameraId = backCameraId;
        }
        return cameraId;
    }
}
