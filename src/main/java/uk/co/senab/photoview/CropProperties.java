package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Crop window properties
 */
public class CropProperties {

    private Matrix mMatrix;

    private RectF mCropRect;

    private float mCropWindowWidth;

    private float mCropWindowHeight;


    /**
     * Leaves matrix and crop rect null and both window sizes at zero until the setters fill them.
     */
    public CropProperties() {

    }

    /**
     * Keeps the given Matrix and RectF by reference, so later changes the caller makes to them
     * show through here, and the getters hand back those same objects.
     */
    public CropProperties(Matrix mMatrix, RectF mCropRect, float mCropWindowWidth,
                          float mCropWindowHeight) {
        this.mMatrix = mMatrix;
        this.mCropRect = mCropRect;
        this.mCropWindowWidth = mCropWindowWidth;
        this.mCropWindowHeight = mCropWindowHeight;
    }

    public Matrix getmMatrix() {
        return mMatrix;
    }

    public void setmMatrix(Matrix mMatrix) {
        this.mMatrix = mMatrix;
    }

    public RectF getmCropRect() {
        return mCropRect;
    }

    public void setmCropRect(RectF mCropRect) {
        this.mCropRect = mCropRect;
    }

    public float getmCropWindowWidth() {
        return mCropWindowWidth;
    }

    public void setmCropWindowWidth(float mCropWindowWidth) {
        this.mCropWindowWidth = mCropWindowWidth;
    }

    public float getmCropWindowHeight() {
        return mCropWindowHeight;
    }

    public void setmCropWindowHeight(float mCropWindowHeight) {
        this.mCropWindowHeight = mCropWindowHeight;
    }
}
