package com.jidesoft.chart.fit;

import com.jidesoft.chart.axis.AxisType;
import com.jidesoft.chart.model.AnnotatedChartModel;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.range.Range;

import java.awt.geom.Point2D;
import java.util.Collection;

/**
 * A line fitter - the regressions this class performs are only capable of
 * calculating the first order (slope) and bias (constant) terms in a linear
 * model.
 */
public class LineFitter implements CurveFitter {
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static LineFitter instance;

    private LineFitter() {
    }

    public static LineFitter getInstance() {
        if (instance == null)
            instance = new LineFitter();
        return instance;
    }

    /**
     * Performs a regression of the specified model and returns an
     * AnnotatedChartModel representing the calculated line over the
     * specified range. The line is always drawn with two points.
     *
     * @param id    - the id of the specified AnnotatedChartModel
     * @param model - the model to regress on for the purpose of
     *              determining the curve.
     * @param range - the range over which the calculated line
     *              is to be plotted.
     * @param steps - ignored, a line only needs its two end points
     * @return an AnnotatedChartModel representing the calculated line
     *         over the specified range.
     */
    @Override
    public AnnotatedChartModel performRegression(String id, ChartModel model, Range<?> range, int steps) {
        // steps is not passed on; the line is always built from its two end points.
        return createModel(id, performRegression(model), range, 2);
    }

    @Override
    public AnnotatedChartModel createModel(Polynomial polynomial, Range<?> range, int steps) {
        return createModel(null, polynomial, range, steps);
    }

    @Override
    public AnnotatedChartModel createModel(String id, Polynomial polynomial, Range<?> range, int steps) {
        // steps is ignored here. The result holds exactly two points, at the range minimum and
        // maximum.
        double minX = range.minimum();
        double maxX = range.maximum();
        DefaultChartModel model = id == null ? new DefaultChartModel() : new DefaultChartModel(id);
        model.addPoint(minX, polynomial.eval(minX));
        model.addPoint(maxX, polynomial.eval(maxX));
        return model;
    }

    public AnnotatedChartModel createModel(String id, Polynomial polynomial, Double[] params) {
        DefaultChartModel model = id == null ? new DefaultChartModel() : new DefaultChartModel(id);
        // Adds one point per entry, in array order. A null entry fails when unboxed.
        for (Double x : params) {
            double y = polynomial.eval(x);
            model.addPoint(x.doubleValue(), y);
        }
        return model;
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
        // Ordinary least squares. For (0,1),(1,3),(2,5) the means are 1 and 3, slope is 4/2 = 2,
        // and intercept is 3 - 2*1 = 1.
        double xAvg = computeMean(AxisType.x, model);
        double yAvg = computeMean(AxisType.y, model);

        double slope = computeSlope(model, xAvg, yAvg);
        double intercept = computeIntercept(xAvg, yAvg, slope);
        // Coefficients are in ascending power order: the constant term first, then the slope.
        return new Polynomial(intercept, slope);
    }

    /**
     * Invokes regression on the given points and returns the
     * calculated polynomial.
     *
     * @param points - a collection of points to obtain the polynomial for.
     * @return the Polynomial representing the model.
     */
    public Polynomial performRegression(Collection<? extends Point2D> points) {
        // Same computation as the ChartModel version, reading Point2D coordinates directly.
        double xAvg = computeMean(AxisType.x, points);
        double yAvg = computeMean(AxisType.y, points);

        double slope = computeSlope(points, xAvg, yAvg);
        double intercept = computeIntercept(xAvg, yAvg, slope);
        return new Polynomial(intercept, slope);
    }

    private double computeSlope(ChartModel model, double xAvg, double yAvg) {
        double slopeNumerator = 0;
        double slopeDenominator = 0;

        for (Chartable point : model) {
            double value = (point.getX().position() - xAvg);
            double y = point.getY().position();

            slopeNumerator += value * (y - yAvg);
            slopeDenominator += value * value;
        }
        // If every x equals the mean, the denominator is 0 and the slope comes out infinite or NaN
        // instead of throwing.
        return slopeNumerator / slopeDenominator;
    }

    private double computeSlope(Collection<? extends Point2D> points, double xAvg, double yAvg) {
        double slopeNumerator = 0;
        double slopeDenominator = 0;

        for (Point2D point : points) {
            double value = (point.getX() - xAvg);
            double y = point.getY();

            slopeNumerator += value * (y - yAvg);
            slopeDenominator += value * value;
        }
        return slopeNumerator / slopeDenominator;
    }

    private double computeIntercept(double xAvg, double yAvg, double slope) {
        return yAvg - slope * xAvg;
    }

    /**
     * An empty model divides 0 by 0, so the mean and everything derived from it are NaN.
     */
    private double computeMean(AxisType dimension, ChartModel model) {
        double avg = 0.0;
        if (dimension == AxisType.x) {
            for (Chartable point : model) {
                double n = point.getX().position();
                avg += n;
            }
            avg /= model.getPointCount();
            return avg;
        }
        else {
            for (Chartable point : model) {
                double n = point.getY().position();
                avg += n;
            }
            avg /= model.getPointCount();
            return avg;
        }
    }

    private double computeMean(AxisType dimension, Collection<? extends Point2D> points) {
        double avg = 0.0;
        if (dimension == AxisType.x) {
            for (Point2D point : points) {
                double n = point.getX();
                avg += n;
            }
            avg /= points.size();
            return avg;
        }
        else {
            for (Point2D point : points) {
                double n = point.getY();
                avg += n;
            }
            avg /= points.size();
            return avg;
        }
    }

}
