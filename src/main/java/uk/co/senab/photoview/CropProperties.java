/*
 * Mutable holder that bundles a transformation matrix, a crop rectangle and the crop window's
 * width and height; the getters and setters store and return the references as given, without
 * copying them.
 */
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
     * Leaves every field unset: the matrix and rect stay null and both sizes stay 0 until the
     * setters run.
     */
    public CropProperties() {

    }

    /**
     * Keeps the passed Matrix and RectF by reference, so later changes made by the caller show
     * through the getters.
     */
    public CropProperties(Matrix matrix, RectF cropRect, float cropWindowWidth,
                          float cropWindowHeight) {
        this.mMatrix = matrix;
        this.mCropRect = cropRect;
        this.mCropWindowWidth = cropWindowWidth;
        this.mCropWindowHeight = cropWindowHeight;
    }

    public Matrix getMatrix() {
        return mMatrix;
    }

    public void setMatrix(Matrix matrix) {
        this.mMatrix = matrix;
    }

    public RectF getCropRect() {
        return mCropRect;
    }

    public void setCropRect(RectF cropRect) {
        this.mCropRect = cropRect;
    }

    public float getCropWindowWidth() {
        return mCropWindowWidth;
    }

    public void setCropWindowWidth(float cropWindowWidth) {
        this.mCropWindowWidth = cropWindowWidth;
    }

    public float getCropWindowHeight() {
        return mCropWindowHeight;
    }

    public void setCropWindowHeight(float cropWindowHeight) {
        this.mCropWindowHeight = cropWindowHeight;
    }
}
