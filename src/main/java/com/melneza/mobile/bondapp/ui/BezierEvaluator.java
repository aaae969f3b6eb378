/*
 * Gives a property animator points on a cubic Bézier curve. The curve's ends are the animator's
 * start and end values, and its shape comes from the two control points fixed at construction.
 */
package com.melneza.mobile.bondapp.ui;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 使用贝塞尔公式求取三次贝塞尔曲线上的点,两个点是Bezier曲线的起点和终点,两个控制点用来控制Bezier曲线的形状。
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF pointF1;
    private PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float t, PointF startPoint, PointF endPoint) {
        // Cubic form (1-t)^3·P0 + 3(1-t)^2·t·P1 + 3(1-t)·t^2·P2 + t^3·P3. At t=0.5 the weights are
        // 0.125, 0.375, 0.375 and 0.125. At t=0 or t=1 the result equals the start or end point.
        float timeLeft = 1.0f - t;
        PointF point = new PointF();// 结果

        point.x = timeLeft * timeLeft * timeLeft * (startPoint.x)
                + 3 * timeLeft * timeLeft * t * (pointF1.x) + 3 * timeLeft * t
                * t * (pointF2.x) + t * t * t * (endPoint.x);

        point.y = timeLeft * timeLeft * timeLeft * (startPoint.y)
                + 3 * timeLeft * timeLeft * t * (pointF1.y) + 3 * timeLeft * t
                * t * (pointF2.y) + t * t * t * (endPoint.y);

        return point;
    }
}
