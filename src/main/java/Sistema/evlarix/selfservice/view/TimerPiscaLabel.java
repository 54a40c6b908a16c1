package Sistema.evlarix.selfservice.view;

import br.telnerio.commons.core.util.Util;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Timer utilizado para efeito de piscagem de labels.<br>
 * Aplica um efeito de onda senoidal de forma que as labels alternam entre
 * transparentes e opacas.
 */
public class TimerPiscaLabel extends Timer {
	private static final int FPS = 25;
	private static final int DT = 1000 / FPS; // Tempo em milisegundos.

	private double totalTime;
	private JLabel[] labels;

	public TimerPiscaLabel(final JLabel... labels) {
		super(DT, null);
		this.labels = labels;
		this.addActionListener(evento -> {
			step();
			totalTime += DT;
		});
		this.setRepeats(true);
	}

	@Override
	public void start() {
		if (isRunning()) {
			return;
		}

		totalTime = 0.0;
		setLabelAlpha(0xFF);
		super.start();
	}

	@Override
	public void stop() {
		setLabelAlpha(0xFF);
		super.stop();
	}

	private void step() {
		setLabelAlpha(Util.clamp((int) (onda01(totalTime / 1000) * 0xFF), 0, 0xFF));
	}

	/** Onda senoidal em valor absoluto, entre 0 e 1. */
	private double onda01(double t) {
		t = t % (2 * Math.PI);
		t = Math.sin(t);
		if (t < 0) {
			t *= -1.0;
		}
		return t;
	}

	private void setLabelAlpha(int alpha) {
		for (JLabel label : labels) {
			final Color cor = label.getForeground();
			label.setForeground(new Color(cor.getRed(), cor.getGreen(), cor
					.getBlue(), alpha));
		}
	}
}
