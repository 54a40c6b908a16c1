package com.jidesoft.chart;

import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.render.PieSegmentRenderer;
import com.jidesoft.chart.render.PieSegmentRenderer2D;
import com.jidesoft.chart.style.ChartStyle;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;

/**
 * Renders a chart that iterates over <em>y</em> values circularly.
 *
 * The <em>y</em> values are represented as circle segments of different angles, drawn by the chart's pie segment renderer.
 */
class PieChartRenderer implements ChartRenderer {

	/**
	 * Serialization version number
	 */
	private static final long serialVersionUID = -819446300819357633L;

	/**
	 * Pie diameter in pixels, or null if the diameter is determined automatically
	 */
	private Integer diameter = null;

	/**
	 * Graphics for label measuring
	 */
	private Graphics labelGraphics;

	/**
	 * Constructor
	 */
	public PieChartRenderer()
	{
		super();
	}

	/**
	 * Get pie diameter
	 *
	 * @return pie diameter
	 */
	public Integer getDiameter()
	{
		return diameter;
	}

	/**
	 * Set pie diameter. If not null, the diameter overrides automatic layout
	 */
	public void setDiameter(Integer diameter)
	{
		this.diameter = diameter;
	}

	/**
	 * Set graphics needed to measure labels
	 *
	 * @param labelGraphics
	 *            graphics needed to measure labels
	 */
	public void setLabelGraphics(Graphics labelGraphics)
	{
		this.labelGraphics = labelGraphics;
	}

	/**
	 * Compute segment angles for chartable model
	 *
	 * @param model
	 *            model to analyze
	 * @param totalAngle
	 *            sum of y-values, assumed to represent the entire pie cake
	 * @param animationPart
	 *            fraction during an animation when the pie is partly rendered. Value 1 represents the final state
	 * @return segment angles in degrees
	 */
	protected int[] angles(ChartModel model, double totalAngle, double animationPart)
	{
		/* animation affects the number of degrees shared among the segments */
		int pointCount = model.getPointCount();
		int segmentAngles[] = new int[pointCount];
		// The degrees to share shrink with the animation: at part 0.5 only 180 degrees are split
		// among the segments.
		int remainingAngles = (int) (animationPart * 360);

		/*
		 * Compute the angles based on how much part of the remaining sum of y values the value represents, so that the last one gets all the remaining
		 * degree angles
		 */

		int index = 0;
		while (index < pointCount)
		{
			double angleForIndex = model.getPoint(index).getY().position();
			// Each segment takes its share of what is left, not of the full total, so rounding
			// errors do not accumulate and the segments sum to the available degrees. Example:
			// values 1,1,1 over 360 give 120, then 1*240/2 = 120, then 120.
			segmentAngles[index] = (int) Math.round(angleForIndex * remainingAngles / totalAngle);
			// Subtracting the used value keeps totalAngle equal to the sum of the values still to
			// be placed.
			totalAngle -= angleForIndex;
			remainingAngles -= segmentAngles[index];
			index += 1;
		}
		return segmentAngles;
	}

	/**
	 * Compute segment angles for chartable model
	 *
	 * @param model
	 *            model to analyze
	 * @param totalAngle
	 *            sum of y-values, assumed to represent the entire pie cake
	 * @param animationPart
	 *            fraction during an animation when the pie is partly rendered. Value 1 represents the final state
	 * @return segment angles in degrees
	 */
	protected float[] angles2D(ChartModel model, double totalAngle, double animationPart)
	{

		/*
		 * Compute the angles based on how much part of the total the value represents
		 */

		int pointCount = model.getPointCount();
		float segmentAngles[] = new float[pointCount];
		float remainingAngles = (float) (animationPart * 360);
		int index = 0;
		while (index < pointCount)
		{
			double angleForIndex = model.getPoint(index).getY().position();
			// Float angles need no redistribution of rounding, so each is a plain proportion of
			// the full total.
			segmentAngles[index] = (float) (angleForIndex * remainingAngles / totalAngle);
			index += 1;
		}
		return segmentAngles;
	}

	@Override
	public void drawChart(Graphics graphics,
						  Chart chart,
						  ChartModel model,
						  int userXStart,
						  UserToPixelTransform transform,
						  boolean drawLabels) {
		// Do nothing when the graphics is null
		if (graphics == null) {
			return;
		}

		Graphics2D g2d = (Graphics2D) graphics;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		ChartStyle style = model == null? null: chart.getStyle(model);
		ChartStyle actualStyle = (style == null)? new ChartStyle(): style;
		float yieldExtentRatio = actualStyle.getPieExplosionRatio();

		double renderRatio = chart.getAnimationPosition();
		PieSegmentRenderer pieRenderer = chart.getPieSegmentRenderer();
		pieRenderer.setLabelGraphics(labelGraphics);
		pieRenderer.clearShapes();

		// find the actual size depending on chart layout

		int tickLength = pieRenderer.getTickLength();
		Insets insets = chart.getInsets();
		int width = chart.getWidth() - insets.left - insets.right;
		// Room for a tick and one line of label text is reserved below the pie.
		int descent = graphics.getFontMetrics().getDescent();
		int ascent = graphics.getFontMetrics().getAscent();
		int titleHeight = chart.titleHeight();
		int height = chart.getHeight() - insets.top - insets.bottom - tickLength - ascent - descent -
				titleHeight;
		// An explicit diameter overrides the fitted size, even if it exceeds the available area.
		int diameter = this.diameter == null ? Math.min(width, height) : this.diameter;
		float radius;
		if (chart.isSelectionShowsExplodedSegments()) {
			// The radius is shrunk so that a segment pushed out by the explosion ratio still fits
			// inside the diameter; e.g. diameter 200 and ratio 0.25 give radius 80.
			radius = diameter / (2f * (1 + yieldExtentRatio));
		} else if (!actualStyle.isPieSegmentsAlwaysExploded()) {
			radius = diameter / 2f;
		} else {
			radius = diameter / (2f * (1 + yieldExtentRatio));
		}

		// center of the area left for the pie below the title
		double centerX = insets.left + (width / 2.);
		// The vertical center adds back the reserved label space, so the pie is centered in the
		// area below the title.
		double centerY = insets.top + titleHeight + ((height + ascent + descent + tickLength) / 2.);

		if (model != null) {

			double totalAngle = chart.getYSum(model);
			// A 2D renderer gets float angles and a fractional center; other renderers get rounded
			// integer values.
			if (pieRenderer instanceof PieSegmentRenderer2D) {
				PieSegmentRenderer2D pieRenderer2D = (PieSegmentRenderer2D) pieRenderer;
				float[] floatAngles = angles2D(model, totalAngle, renderRatio);
				pieRenderer2D.renderSegments(g2d, chart, model, new Point2D.Double(centerX, centerY), radius,
						floatAngles);
			} else {
				int[] angles = angles(model, totalAngle, renderRatio);
				pieRenderer.renderSegments(g2d, chart, model, new Point((int) centerX, (int) centerY), (int) radius,
						angles);
			}
		}
	}
}
