package com.jidesoft.chart;

import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.CopiedChartModel;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.chart.util.Immutable;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.lang.annotation.Annotation;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Creates an image for one chart model
 *
 */
class ModelImageTask extends CancellableTask<Image>
{

	private final static transient Logger logger = Logger.getLogger(ModelImageTask.class.getName());

	/** Parent chart */
	private Chart chart;

	/** Model to rasterize */
	private ChartModel model;

	/** Cached model name */
	private String modelName;

	private int xOffset;

	/**
	 * Mapping from model name to transform to pixel space, taken from the chart
	 */
	private Map<String, UserToPixelTransform> transformsByName;

	/**
	 * Width of the image
	 */
	private int width;

	/**
	 * Height of the image
	 */
	private int height;

	/**
	 * Constructor
	 *
	 * @param chart
	 *            parent chart
	 * @param model
	 *            model to rasterize
	 * @param xOffset
	 *            x offset passed to the chart's drawing methods
	 * @param width
	 *            required image width
	 * @param height
	 *            required image height
	 */
	ModelImageTask(Chart chart, ChartModel model, int xOffset, int width, int height)
	{
		this.chart = chart;
		this.model = model;
		this.modelName = model.getName();
		this.xOffset = xOffset;
		this.width = width;
		this.height = height;
		// The transform map is taken once here, so compute() draws with the transforms the chart
		// held when the task was built.
		this.transformsByName = chart.getModelTransforms();
	}

	public String getModelName()
	{
		return modelName;
	}

	@Override
	public Image compute()
	{
		// A zero or negative size yields no image at all, since BufferedImage rejects non-positive
		// dimensions.
		if (width <= 0)
		{
			return null;
		}

		if (height <= 0)
		{
			return null;
		}

		final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g2d = image.createGraphics();
		if (chart.isAntiAliasing())
		{
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		else
		{
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		}
		chart.prepareForDrawing();

		try
		{
			final ChartModel localModel;
			// Models whose class carries the Immutable annotation are drawn directly; all others
			// go through a CopiedChartModel so drawing works on a copy.
			if (!hasImmutableAnnotation(model))
			{
				// models that are not marked immutable are drawn from a copy
				localModel = new CopiedChartModel(model);
			}
			else
			{
				localModel = model;
			}
			ChartStyle style = chart.getStyle(localModel);
			UserToPixelTransform transform = transformsByName.get(localModel.getName());

			// A missing style falls back to a default ChartStyle, so the visibility checks below
			// never see null.
			ChartStyle styleLocal = (style == null) ? new ChartStyle() : style; // ensure it's not null

			boolean cancelled;
			if (styleLocal.isBarsVisible()) {
				chart.drawBars(g2d, localModel, xOffset, transform);
			}
			// Cancellation is checked between layers, so a cancelled task returns the image with
			// only the layers drawn so far.
			cancelled = isCancelled();
			if(cancelled) {
				return image;
			}
			if (styleLocal.isLinesVisible()) {
				chart.drawLines(g2d, localModel, xOffset, transform);
			}
			cancelled = isCancelled();
			if(cancelled) {
				return image;
			}
			if (styleLocal.isPointsVisible()) {
				chart.drawPoints(g2d, localModel, xOffset, transform);
			}
			cancelled = isCancelled();
			if (!cancelled) {
				return image;
			}
			return image;
		}
		catch (Exception e)
		{
			// Any drawing failure still returns the partly drawn image rather than propagating the
			// exception.
			e.printStackTrace();
			return image;
		}
		finally
		{
			// The graphics context is disposed on every exit path, including the early returns
			// after cancellation.
			g2d.dispose();
		}
	}

	@Override
	protected void onCompletion(Image result, Throwable exception, boolean cancelled)
	{
	}

	private boolean hasImmutableAnnotation(ChartModel localModel)
	{
		boolean immutable = false;
		// Only annotations on the model's runtime class are examined, not annotations on its
		// interfaces.
		for(Annotation annotation : localModel.getClass().getAnnotations()) {
			if(annotation instanceof Immutable) {
				immutable = true;
			}
		}
		return immutable;
	}
}
