/*
 * Counts down to the moment the fiscal printer will accept leaving daylight saving time, one hour
 * after its last Z reduction. The release time is computed once in the constructor from the
 * printer. If nothing remains, the constructor returns before building or showing anything.
 * Otherwise a Swing timer ticks every second and refreshes the minutes and seconds left; when the
 * remainder reaches zero, it stops itself and closes the window.
 */
package Sistema.View;

import Sistema.Componentes.Dialog;
import Sistema.Componentes.Label;
import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.ImpressoraFiscalInterface;
import Sistema.Util.FontePdv;

import java.awt.BorderLayout;
import java.time.Duration;
import java.time.LocalDateTime;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import unnamed.XorStringDecoderA;

/**
 * Espera para a saída do horário de verão no ECF: a impressora só aceita sair do horário de verão uma hora
 * após a última Redução Z. A janela mostra o tempo que falta e fecha sozinha quando a hora se completa (ou
 * logo, se já passou). Abre ao ser criada.
 */
public class JanelaSaidaHorarioVerao extends Dialog {

	private static final long serialVersionUID = 1L;
	private static final PdvControl PC = PdvControl.getPdvControl();
	private static final Duration ESPERA_APOS_REDUCAO_Z = Duration.ofHours(1);

	private final Label labelTempo = new Label();
	private final LocalDateTime liberacao;
	private Timer timer;

	public JanelaSaidaHorarioVerao() {
		super(PC.getFrame(), XorStringDecoderA.decode(""), false, false);
		// Null when there is no printer or it reports no last Z reduction, which getRestante
		// treats as nothing left to wait.
		liberacao = getLiberacao(PC.getImpressoraFiscal());
		// With nothing to wait for, the window is left unbuilt and is never shown.
		if (getRestante().isZero()) {
			return;
		}
		initComponents();
		setSize(420, 160);
		setLocationRelativeTo(PC.getFrame());
		// Created only after the early return, so atualiza never runs with a null timer.
		timer = new Timer(1000, e -> atualiza());
		timer.start();
		setVisible(true);
	}

	private static LocalDateTime getLiberacao(ImpressoraFiscalInterface impressora) {
		LocalDateTime ultimaReducaoZ = impressora == null ? null : impressora.getDataHoraUltimaReducaoZ();
		// Example: a Z reduction at 14:20 gives a release at 15:20.
		return ultimaReducaoZ == null ? null : ultimaReducaoZ.plus(ESPERA_APOS_REDUCAO_Z);
	}

	private Duration getRestante() {
		if (liberacao == null) {
			return Duration.ZERO;
		}
		Duration restante = Duration.between(LocalDateTime.now(), liberacao);
		// Release times already past clamp to zero, so a negative wait is never shown.
		return restante.isNegative() ? Duration.ZERO : restante;
	}

	private void initComponents() {
		Label labelMensagem = new Label(XorStringDecoderA.decode(""));
		labelMensagem.setFont(FontePdv.NEGRITO_14);
		labelMensagem.setHorizontalAlignment(SwingConstants.CENTER);
		labelTempo.setFont(FontePdv.NEGRITO_18);
		labelTempo.setHorizontalAlignment(SwingConstants.CENTER);
		// The first value is shown at once instead of waiting a second for the first tick.
		mostraRestante(getRestante());

		getContentPane().setLayout(new BorderLayout(5, 5));
		((JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getContentPane().add(labelMensagem, BorderLayout.NORTH);
		getContentPane().add(labelTempo, BorderLayout.CENTER);
	}

	private void atualiza() {
		Duration restante = getRestante();
		if (restante.isZero()) {
			timer.stop();
			setVisible(false);
			dispose();
			return;
		}
		mostraRestante(restante);
	}

	private void mostraRestante(Duration restante) {
		// Fractions of a second are dropped, so the display can read zero for up to a second
		// before the window closes. Example: 1830 seconds give 30 minutes (1830 / 60) and 30
		// seconds (1830 % 60).
		long segundos = restante.getSeconds();
		labelTempo.setText(String.format(XorStringDecoderA.decode(""), segundos / 60, segundos % 60));
	}
}
