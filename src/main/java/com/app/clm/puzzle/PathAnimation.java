package com.app.clm.puzzle;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation that moves a view along a path
 *
 */
class PathAnimation extends Animation {
	PathMeasure measure;
	float[] pos = new float[2];

	public PathAnimation(Path path) {
		measure = new PathMeasure(path, false);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		//point of the path at this time
		measure.getPosTan(measure.getLength() * interpolatedTime, pos, null);
		t.getMatrix().setTranslate(pos[0], pos[1]);
	}
}
