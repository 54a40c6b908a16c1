/*
 * Moves its child components across the panel by shifting a shared offset on a Swing timer. Each
 * avancar tick adds scrollAmount to deslocamento and lays the children out again. doLayout places
 * them side by side, starting at the right inner edge minus that offset. The pause flag, and the
 * hover flag when scrollWhenFocused is false, make ticks do nothing without stopping the timer.
 */
package br.telnerio.desktop.modulo.tabelaprecos.painelpreco;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Painel que faz os componentes nele adicionados correrem da direita para a esquerda, como um letreiro.
 */
public class MarqueePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final Timer timer;
	private int scrollFrequency = 5;
	private int scrollAmount = 5;
	private int deslocamento;
	private boolean scrollWhenFocused = true;
	private boolean pausado;
	private boolean mouseSobre;

	public MarqueePanel() {
		// Null layout manager, so positions come only from the overridden doLayout.
		super(null);
		// Field initializers have already run, so the delay is 1000 / 5 = 200 ms; at 5 px per tick
		// that is 25 px per second.
		timer = new Timer(1000 / scrollFrequency, e -> avancar());
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				mouseSobre = true;
			}

			@Override
			public void mouseExited(MouseEvent e) {
				mouseSobre = false;
			}
		});
	}

	public void setScrollFrequency(int scrollFrequency) {
		// The clamp to at least 1 avoids division by zero; integer division rounds the delay down,
		// e.g. 3 gives 333 ms.
		this.scrollFrequency = Math.max(1, scrollFrequency);
		timer.setDelay(1000 / this.scrollFrequency);
	}

	public void setScrollAmount(int scrollAmount) {
		this.scrollAmount = scrollAmount;
	}

	public void setScrollWhenFocused(boolean scrollWhenFocused) {
		this.scrollWhenFocused = scrollWhenFocused;
	}

	public void startScrolling() {
		// Offset 0 puts the first child at the right inner edge, just outside view, so the content
		// enters from the right.
		deslocamento = 0;
		pausado = false;
		doLayout();
		timer.start();
	}

	public void stopScrolling() {
		timer.stop();
		deslocamento = 0;
		doLayout();
		repaint();
	}

	public void pauseScrolling() {
		pausado = true;
	}

	public void resumeScrolling() {
		pausado = false;
	}

	private void avancar() {
		if (pausado || (!scrollWhenFocused && mouseSobre)) {
			return;
		}
		deslocamento += scrollAmount;
		// Wraps once the content has fully left on the left: with width 400 and content 300, the
		// offset resets after passing 700.
		if (deslocamento > getWidth() + getLarguraConteudo()) {
			deslocamento = 0;
		}
		doLayout();
		repaint();
	}

	private int getLarguraConteudo() {
		int largura = 0;
		for (Component componente : getComponents()) {
			largura += componente.getPreferredSize().width;
		}
		return largura;
	}

	@Override
	public void doLayout() {
		Insets insets = getInsets();
		int x = getWidth() - insets.right - deslocamento;
		int altura = getHeight() - insets.top - insets.bottom;
		for (Component componente : getComponents()) {
			Dimension tamanho = componente.getPreferredSize();
			// Children are centered vertically; one taller than the free height is aligned to the
			// top inset instead.
			componente.setBounds(x, insets.top + Math.max(0, (altura - tamanho.height) / 2), tamanho.width, tamanho.height);
			x += tamanho.width;
		}
	}

	@Override
	public Dimension getPreferredSize() {
		Insets insets = getInsets();
		int altura = 0;
		for (Component componente : getComponents()) {
			altura = Math.max(altura, componente.getPreferredSize().height);
		}
		// Height fits the tallest child plus insets; width comes from JPanel.
		return new Dimension(super.getPreferredSize().width, altura + insets.top + insets.bottom);
	}
}
