package com.jidesoft.chart.fit;

import com.jidesoft.chart.model.AnnotatedChartModel;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.range.Range;

import org.apache.commons.math.linear.RealMatrix;
import org.apache.commons.math.linear.RealMatrixImpl;

/**
 * This Quadratic Fitter is a three term second order polynomial fitter.
 */
public class QuadraticFitter implements CurveFitter {
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static QuadraticFitter instance;

    private QuadraticFitter() {
    }

    public static QuadraticFitter getInstance() {
        if (instance == null)
            instance = new QuadraticFitter();
        return instance;
    }

    /**
     * Invokes regression on the given model and returns the
     * calculated polynomial.
     *
     * @param model - the model to perform the regression on.
     * @return the Polynomial representing the model.
     */
    @Override
    public Polynomial performRegression(ChartModel model) {
        // number of points in the model
        final int pointCount = model.getPointCount();

        // Enforced only with assertions enabled. Without them, an empty model yields an all-zero
        // matrix that solve cannot invert.
        assert pointCount > 0 : "Can't perform a regression on a model containing no points!";

        // These are the normal equations of PolynomialFitter at order 2: sums of x^k for k up to
        // 4, plus the sums of y, xy and x²y.
        final double xTerm = powerSum(model, 1, 0);
        final double x2Term = powerSum(model, 2, 0);
        final double x3Term = powerSum(model, 3, 0);
        final double x4Term = powerSum(model, 4, 0);

        final double yTerm = powerSum(model, 0, 1);
        final double xyTerm = powerSum(model, 1, 1);
        final double x2yTerm = powerSum(model, 2, 1);

        // [c0   ] = [a b c]^-1 [yTerm ]
        // [c1   ]   [d e f]    [xyTerm]
        // [c2   ]   [g h i]    [x2yTerm]

        final double[][] alphaPrime = new double[][]{
                {pointCount, xTerm, x2Term},
                {xTerm, x2Term, x3Term},
                {x2Term, x3Term, x4Term},
        };

        final double[] betaPrime = new double[]{
                yTerm,
                xyTerm,
                x2yTerm
        };

        // For (0,1),(1,2),(2,5) the rows are [3,3,5],[3,5,9],[5,9,17] and the right side is
        // [8,12,22], which solve to c = (1,0,1), i.e. y = 1 + x².
        RealMatrix matrix = new RealMatrixImpl(alphaPrime);
        // At least three distinct x values are needed; otherwise the matrix is singular and solve
        // throws.
        double[] c = matrix.solve(betaPrime);

        // c is in ascending power order: constant, linear, quadratic.
        final Polynomial polynomial = new Polynomial(c);
        return polynomial;
    }

    @Override
    public DefaultChartModel createModel(Polynomial poly, Range<?> range, int steps) {
        return createModel(null, poly, range, steps);
    }

    public AnnotatedChartModel createModel(String id, Polynomial polynomial, Double[] params) {
        DefaultChartModel model = id == null ? new DefaultChartModel() : new DefaultChartModel(id);
        for (Double x : params) {
            double y = polynomial.eval(x);
            model.addPoint(x.doubleValue(), y);
        }
        return model;
    }

    @Override
    public DefaultChartModel createModel(String id, Polynomial poly, Range<?> range, int steps) {
        double min = range.minimum();
        double max = range.maximum();
        DefaultChartModel model = id == null ? new DefaultChartModel() : new DefaultChartModel(id);
        // Points are evenly spaced and include both ends, each computed from min. A steps of 1
        // yields one NaN x, and 0 or less yields an empty model.
        double step = (max - min) / (steps - 1);
        for (int i = 0; i < steps; i++) {
            double x = min + i * step;
            model.addPoint(x, poly.eval(x));
        }
        return model;
    }

    /**
     * Performs a regression of the specified model and returns an
     * AnnotatedChartModel representing the calculated function over the
     * specified range calculated for the specified number of points.
     *
     * @param id    - the id of the specified AnnotatedChartModel
     * @param model - the model to regress on for the purpose of
     *              determining the curve.
     * @param range - the range over which the calculated curve
     *              is to be plotted.
     * @param steps - the number of points to be drawn on the generated
     *              curve
     * @return an AnnotatedChartModel representing the calculated curve
     *         over the specified range at the specified number of points.
     */
    @Override
    public AnnotatedChartModel performRegression(String id, ChartModel model, Range<?> range, int steps) {
        return createModel(id, performRegression(model), range, steps);
    }

    private double powerSum(ChartModel model, int powerX, int powerY) {
        double ret = 0.0;

        for (Chartable modelItem : model) {
            final double n1 = modelItem.getX().position();
            final double n2 = modelItem.getY().position();
            ret += Math.pow(n1, powerX) * Math.pow(n2, powerY);
        }

        return ret;
    }
}
