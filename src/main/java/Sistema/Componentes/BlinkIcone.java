package Sistema.Componentes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * 
 * Blinking Icone that can be turned on and off easily.
 *
 */
public class BlinkIcone extends JLabel {
	static final long serialVersionUID = 1L;

	private static final int BLINKING_RATE = 1000;

	private boolean blinkingOn = true;
	
	private boolean quandoNaoPiscando;

	private Timer timer; 
	
	public BlinkIcone(boolean visivel) {
		super();
		
		quandoNaoPiscando = visivel;

		timer = new Timer(BLINKING_RATE, new TimerListener(this));
		timer.setInitialDelay(0);
		timer.start();
	}

	public void parar() {
		timer.stop();
		setVisible(false);
	}

	// turns off or turns on the icone's blinking.
	public void setBlinking(boolean piscando) {
		blinkingOn = piscando;
	}
	
	// Listens for the timer ticks.
	// On each tick, while blinking, it reverses the current visibility of the icone.
	// If the icone is not blinking, its visibility is set to quandoNaoPiscando.
	private class TimerListener implements ActionListener {
		private BlinkIcone blinkIcone;
		private boolean isLigado = true;
		public TimerListener(BlinkIcone icone) {
			this.blinkIcone = icone;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			if (blinkIcone.blinkingOn == true) {
				blinkIcone.setVisible(isLigado);
				isLigado = !isLigado;
			} else {
				blinkIcone.setVisible(quandoNaoPiscando);
				isLigado = quandoNaoPiscando;
			}
		}
	}
}
