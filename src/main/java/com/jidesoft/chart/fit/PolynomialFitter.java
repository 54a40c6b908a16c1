/*
 * Fits a least-squares polynomial of a set order to a chart model, and samples polynomials back
 * into new chart models. performRegression builds the normal equations from sums of powers of the
 * points' X and Y positions. It solves them with a commons-math matrix and wraps the solution as
 * polynomial coefficients. The createModel overloads evaluate a polynomial either at evenly spaced
 * X values across a range or at given X values.
 */
package com.jidesoft.chart.fit;

import com.jidesoft.chart.model.AnnotatedChartModel;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.range.Range;

import java.awt.geom.Point2D;
import java.util.List;

import org.apache.commons.math.linear.RealMatrix;
import org.apache.commons.math.linear.RealMatrixImpl;

/**
 * A polynomial fitter - The polynomial order specified is used for the
 * regressions this class is capable of calculating.
 */
public class PolynomialFitter implements CurveFitter {
    private int order;

    public PolynomialFitter(int order) {
        setOrder(order);
    }

    public void setOrder(int order) {
        // Checked only when assertions are enabled.
        assert order >= 0;
        this.order = order;
    }

    @Override
    public Polynomial performRegression(ChartModel model) {
        // Entry [row][col] is the sum of x^(row+col) over all points, because x^0 is 1 for each
        // point. For order 1 this gives [[n, Σx], [Σx, Σx²]].
        double[][] rawCoefficients = new double[order + 1][order + 1];
        for (int row = 0; row <= order; row++) {
            for (int col = 0; col <= order; col++) {
                double powerSum = powerSum(model, row + col, 0);
                rawCoefficients[row][col] = powerSum;
            }
        }
        // Entry i is the sum of x^i·y. Solving yields the coefficients lowest power first, the
        // same intercept-then-slope order that LineFitter passes to Polynomial.
        double[] b = new double[order + 1];
        for (int i = 0; i <= order; i++) {
            b[i] = powerSum(model, i, 1);
        }

        RealMatrix matrix = new RealMatrixImpl(rawCoefficients);
        double[] solution = matrix.solve(b);
        return new Polynomial(solution);
    }

    @Override
    public AnnotatedChartModel performRegression(String id, ChartModel model, Range<?> range, int steps) {
        return createModel(id, performRegression(model), range, steps);
    }

    @Override
    public AnnotatedChartModel createModel(Polynomial poly, Range<?> range, int steps) {
        return createModel(null, poly, range, steps);
    }

    @Override
    public AnnotatedChartModel createModel(String id, Polynomial poly, Range<?> range, int steps) {
        double min = range.minimum();
        double max = range.maximum();
        DefaultChartModel model = id == null ? new DefaultChartModel() : new DefaultChartModel(id);
        // Puts the first sample at min and the last at max: min 0, max 10 and steps 5 give step
        // 2.5 and X values 0, 2.5, 5, 7.5, 10. With steps of 1 this divides by zero, so the single
        // X becomes NaN.
        double step = (max - min) / (steps - 1);
        for (int i = 0; i < steps; i++) {
            double x = min + i * step;
            model.addPoint(x, poly.eval(x));
        }
        return model;
    }

    public AnnotatedChartModel createModel(String id, Polynomial polynomial, Double[] params) {
        DefaultChartModel model = id == null ? new DefaultChartModel() : new DefaultChartModel(id);
        // Samples at each given X in array order. A null element throws when it is unboxed.
        for (Double x : params) {
            double y = polynomial.eval(x);
            model.addPoint(x.doubleValue(), y);
        }
        return model;
    }

    public Polynomial performRegression(List<? extends Point2D> points) {
        throw new UnsupportedOperationException();
    }

    /**
     * An empty model gives 0 for every power pair.
     */
    private double powerSum(ChartModel model, int powerx, int powery) {
        double ret = 0.0;
        for (Chartable point : model) {
            double n1 = point.getX().position();
            double n2 = point.getY().position();
            ret += Math.pow(n1, powerx) * Math.pow(n2, powery);
        }
        return ret;
    }
}
