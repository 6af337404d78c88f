/*
 * Rotates a view about its vertical (Y) axis from one angle to another while moving it along the
 * camera's depth axis, which gives a 3D flip. The camera is built in initialize and reused on
 * every frame. applyTransformation derives each frame's matrix from the camera and shifts the
 * pivot to the given centre.
 */
package com.fenneLin.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class Rotate3dAnimation extends Animation
{    
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final boolean reverse;
    private Camera camera;
 
    public Rotate3dAnimation(float fromDegrees, float toDegrees,float centerX, float centerY, boolean reverse)
    {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        // Fixed depth: at full depth the view sits 310 units farther from the camera and looks
        // smaller.
        this.depthZ = 310.0F;
        this.reverse = reverse;
    }
 
    public final void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }
 
    protected final void applyTransformation(float interpolatedTime, Transformation t)
    {
        final float fromDegrees = this.fromDegrees;
        // Linear interpolation; for example, 0 to 90 degrees at time 0.5 gives 45.
        final float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        final float centerX = this.centerX;
        final float centerY = this.centerY;
 
        final Camera camera = this.camera;
        final Matrix matrix = t.getMatrix();
 
        camera.save();
        // With reverse set, the view recedes from depth 0 to 310 over the run; otherwise it comes
        // forward from 310 to 0. At time 0.25, reverse gives 77.5 and forward gives 232.5.
        if (this.reverse)
        {
            camera.translate(0.0F, 0.0F, depthZ * interpolatedTime);
        } else
        {
            camera.translate(0.0F, 0.0F, depthZ * (1.0F - interpolatedTime));
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
         
        // Moving the centre to the origin before the rotation and back after it makes the turn
        // happen around (centerX, centerY) instead of the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
