// Stand-in for the CropImage entry points of the canhub image cropper before 4.5 (activity(), ActivityBuilder,
// getActivityResult, the request codes), which no registry serves. It drives the served cropper 4.5.0:
// its CropImageActivity picks and crops the image and hands back a CropImage.ActivityResult.
package com.canhub.cropper.legacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE =
            com.canhub.cropper.CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE;

    private CropImage() {
    }

    /** A crop screen that first lets the user pick the image (gallery or camera). */
    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The result the crop screen put in its result intent, or null. */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        return data == null ? null : (CropImageView.CropResult) data.getParcelableExtra(
                com.canhub.cropper.CropImage.CROP_IMAGE_EXTRA_RESULT);
    }

    public static final class ActivityBuilder {
        private final CropImageOptions options = new CropImageOptions();

        public ActivityBuilder setAspectRatio(int x, int y) {
            options.aspectRatioX = x;
            options.aspectRatioY = y;
            options.fixAspectRatio = true;
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            options.guidelines = guidelines;
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height, CropImageView.RequestSizeOptions how) {
            options.outputRequestWidth = width;
            options.outputRequestHeight = height;
            options.outputRequestSizeOptions = how;
            return this;
        }

        public Intent getIntent(Context context) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(com.canhub.cropper.CropImage.CROP_IMAGE_EXTRA_OPTIONS, options);
            return new Intent(context, CropImageActivity.class)
                    .putExtra(com.canhub.cropper.CropImage.CROP_IMAGE_EXTRA_BUNDLE, bundle);
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
