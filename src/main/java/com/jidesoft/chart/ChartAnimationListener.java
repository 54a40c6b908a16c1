package com.jidesoft.chart;

import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.LeanChartModel;
import com.jidesoft.range.Positionable;
import com.jidesoft.swing.AnimatorListener;

import java.awt.Component;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

/**
 * Animates chart content by updating the chart's animation position on every frame
 */
class ChartAnimationListener implements AnimatorListener
{

	/**
	 * Parent chart holding animated content
	 */
	private Chart chart;

	/**
	 * Cache for pixel positions of data series during animation phases
	 */
	private Map<String, Integer> positionCache = new HashMap<>();

	/**
	 * Constructor
	 *
	 * @param chart
	 *            parent chart holding animated content, non-null
	 */
	public ChartAnimationListener(Chart chart)
	{
		assert chart != null;

		this.chart = chart;
	}

	/**
	 * Nothing to do when the animation ends
	 */
	@Override
	public void animationEnds(Component component)
	{

	}

	/**
	 * Handle one animation frame
	 */
	@Override
	public void animationFrame(Component component, int frameCount, int frameNumber)
	{
		// Position runs from 0 to 1; frameCount of zero gives NaN or infinity here.
		double relativePosition = frameNumber / (double) frameCount;
		chart.setAnimationPosition(relativePosition);

		// The chart is refreshed once more on the final frame, when the position has reached
		// exactly 1.
		if (frameNumber == frameCount)
		{
			chart.update();
		}

	}

	/**
	 * Initialize animated chart position
	 */
	@Override
	public void animationStarts(Component component)
	{
		chart.setAnimationPosition(0);
		// Cached average y positions are dropped so each animation recomputes them from current
		// data.
		positionCache.clear();
	}

	/**
	 * Animate user x pixel coordinate for a chartable. Default coordinate is the desired final x position and the animation is centered horizontally, growing
	 * from the middle of the x range towards the edge
	 *
	 * @param xPixel
	 *            desired final x pixel position in user space
	 * @param chartable
	 *            chartable to be animated
	 * @return current animated pixel x coordinate in user space
	 */
	int getAnimatedX(int xPixel, ChartModel chartable)
	{
		int x = xPixel;

		if (chart.isAnimateOnShow())
		{
			int xCenter = (chart.getXStart() + chart.getXEnd()) / 2; // x pixel coordinate in the center of the chart
			// Doubling and clamping makes x reach its final value halfway through: at position
			// 0.25 the factor is 0.5, from 0.5 on it is 1.
			double animationPosition = 2 * chart.getAnimationPosition();

			if (animationPosition > 1)
			{
				animationPosition = 1;
			}
			// move from xCenter towards xPixel during the animation
			x = xCenter - (int) (animationPosition * (xCenter - xPixel));
		}
		return x;
	}

	/**
	 * Animate user y pixel coordinate. During the first half of the animation the points stay at the average y position of their model, then they move to
	 * their desired position.
	 *
	 * @param yPixel
	 *            desired final position in user space
	 * @param chartable
	 *            the model that's being animated
	 * @return current animation position of the point in user space
	 */
	int getAnimatedY(int yPixel, ChartModel chartable)
	{
		int y = yPixel;
		if (chart.isAnimateOnShow())
		{
			double relativePosition = chart.getAnimationPosition();
			int relation = Double.compare(relativePosition, 1);
			// At position 1 or beyond the final yPixel is returned unchanged.
			if (relation < 0)
			{
				if (chartable == null)
				{
					return yPixel;
				}
				String chartableName = chartable.getName();
				// Models without a name are never looked up, so their average is recomputed on
				// every call.
				Integer yAll = chartableName == null ? null : positionCache.get(chartableName);
				if (yAll == null)
				{
					int pointCount = chartable.getPointCount();
					// An empty model starts from the vertical middle of the chart instead of an
					// average.
					yAll = pointCount == 0 ? (chart.getYStart() + chart.getYEnd()) / 2 : averageVisibleY(chartable);
					positionCache.put(chartableName, yAll);
				}

				// zero during the first half of the animation, then rising from 0 to 1
				double firstPhaseTime = chart.getAnimationPosition() < 0.5 ? 0 : 2 * (chart.getAnimationPosition() - 0.5);
				// The sine eases the second half: phase 0.5 gives sin(pi/4), about 0.71 of the
				// way.
				firstPhaseTime = Math.sin(Math.PI / 2 * firstPhaseTime);
				int difference = Double.compare(firstPhaseTime, 0);
				if (difference < 0)
				{
					firstPhaseTime = 0;
				}
				// Example: yAll 150, yPixel 50, phase 0.5 gives 150 - (int)(0.5 * 100) = 100.
				y = yAll - (int) (firstPhaseTime * (yAll - yPixel));
			}

		}
		return y;
	}

	/**
	 * Compute average y pixel coordinate for visible points
	 *
	 * @param model
	 *            model to analyze
	 * @return average y pixel coordinate
	 */
	private int averageVisibleY(ChartModel model)
	{
		int result = 0;
		double totalY = 0;
		int valueCount = 0;
		// The model is locked so its point count and points stay consistent during the loop.
		synchronized (model)
		{
			UserToPixelTransform transform = chart.getTransformForModel(model);
			for (int i = 0; i < model.getPointCount(); ++i)
			{
				Point pixelPoint;
				if (model instanceof LeanChartModel)
				{
					double[] positions = ((LeanChartModel) model).getPointPositions(i);
					pixelPoint = chart.calculatePixelPoint(new Point2D.Double(positions[0], positions[1]), transform);
				}
				else
				{
					Chartable point = model.getPoint(i);
					Positionable yPosition = point == null ? null : point.getY();
					pixelPoint = yPosition == null ? null
							: chart.calculatePixelPoint(new Point2D.Double(0.0, yPosition.position()), transform);
				}
				if (pixelPoint == null)
				{
					continue;
				}
				int pixel = pixelPoint.y;
				// Pixel y grows downward, so yEnd is the top and yStart the bottom; points outside
				// that band are left out of the average.
				if (pixel >= chart.getYEnd() && pixel <= chart.getYStart())
				{
					totalY += pixel;
					valueCount++;
				}
			}
		}
		// With no visible points the result stays 0.
		if (valueCount != 0)
		{
			result = (int) (totalY / valueCount);
		}
		return result;
	}

}
