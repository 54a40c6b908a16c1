/*
 * Runs a live test of a serial scale inside a modal dialog, building the scale connection from
 * serial settings, a scale model and a divisor and multiplier set beforehand. testar starts a
 * worker thread and then blocks in setVisible until that thread disposes the dialog. The worker
 * first retries opening the port, then reads weights in a loop until the close button sets
 * cancelado. Each weight and log line reaches the screen through escrevePeso and escreveLinha,
 * which queue their updates on the Swing event thread and drop them while paused.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.periferico.balanca.ModeloBalanca;
import br.telnerio.commons.core.periferico.balanca.Parity;
import br.telnerio.commons.core.periferico.balanca.StopBit;
import br.telnerio.commons.core.periferico.balanca.deluxe.BalancaConfiguracao;
import br.telnerio.commons.core.periferico.balanca.deluxe.LogBalanca;
import br.telnerio.commons.core.periferico.balanca.deluxe.RetornoBalanca;
import br.telnerio.commons.core.periferico.balanca.deluxe.UnicoBalancaDeluxe;
import br.telnerio.commons.core.periferico.balanca.deluxe.extrator.ExtratorBalancaGenerico;
import br.telnerio.commons.core.periferico.balanca.deluxe.extrator.ExtratorPesoBalanca;
import br.telnerio.commons.core.util.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import evdemex.pdvconf.Serial;

import unnamed.XorStringDecoderA;

public class TesteBalancaDeluxeDialog extends JDialog {

	/**
	 * Formats each RetornoBalanca into the text line shown in the list.
	 */
	private final LogBalanca logBalanca;
	private final JList<?> saida;
	private final DefaultListModel<String> model;
	private final JLabel labelPeso;

	/**
	 * Pausing only hides output; the worker keeps reading the scale while this is true.
	 */
	private boolean pausado;
	/**
	 * Set by the close button; it ends both the port-opening loop and the reading loop.
	 */
	private boolean cancelado;

	private ModeloBalanca modelo;
	private String portaSerial;
	private Serial serial;
	private BigDecimal divisor;
	private BigDecimal multiplicador;

	/**
	 * Created by the worker thread inside testar, so it stays null until then.
	 */
	private UnicoBalancaDeluxe balanca;

	public TesteBalancaDeluxeDialog() {
		setTitle(XorStringDecoderA.decode(""));
		setSize(600, 500);
		setModal(true);
		setLocationRelativeTo(null);

		this.logBalanca = new LogBalanca();

		model = new DefaultListModel<>();
		saida = new JList<>(model);
		JScrollPane scroll = new JScrollPane(saida);

		final JButton btnPausaContinua = new JButton(XorStringDecoderA.decode(""));
		final JButton btnFecha = new JButton(XorStringDecoderA.decode(""));

		btnPausaContinua.addActionListener(e -> {
			pausado = !pausado;

			String texto = "";
			if (pausado) {
				texto = XorStringDecoderA.decode("");
			} else {
				texto = XorStringDecoderA.decode("");
			}
			btnPausaContinua.setText(texto);
		});

		// The button only signals; the worker thread finalizes the scale and disposes the dialog
		// when its loop sees the flag. Cancelling the scale as well lets a pending read end, and
		// before the scale exists only the flag is set.
		btnFecha.addActionListener(e -> {
			btnFecha.setEnabled(false);
			cancelado = true;
			if (balanca != null)
				balanca.setCancelado(true);
		});

		labelPeso = new JLabel(XorStringDecoderA.decode(""));
		labelPeso.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		labelPeso.setFont(labelPeso.getFont().deriveFont(18f));
		labelPeso.setHorizontalAlignment(SwingConstants.CENTER);

		JPanel pnlBtn = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pnlBtn.add(btnPausaContinua);
		pnlBtn.add(btnFecha);

		JPanel pnlPrincipal = new JPanel(new BorderLayout());
		pnlPrincipal.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		pnlPrincipal.add(labelPeso, XorStringDecoderA.decode(""));
		pnlPrincipal.add(scroll, XorStringDecoderA.decode(""));
		pnlPrincipal.add(pnlBtn, XorStringDecoderA.decode(""));

		add(pnlPrincipal);
	}

	/**
	 * Called from the worker thread, so the label change is queued on the event thread; a weight
	 * that arrives while paused is dropped, not kept for later.
	 */
	public void escrevePeso(final BigDecimal peso) {
		if (pausado) {
			return;
		}

		SwingUtilities.invokeLater(() -> {
			labelPeso.setText(XorStringDecoderA.decode("") + peso + XorStringDecoderA.decode(""));
			labelPeso.repaint();
		});
	}

	public void escreveLinha(String linha) {

		if (pausado) {
			return;
		}

		SwingUtilities.invokeLater(() -> {
			String texto = linha;
			// replaceAll treats its first argument as a regular expression, and the three rewrites
			// run in this order on each line before it is added.
			texto = texto.replaceAll(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			texto = texto.replaceAll(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			texto = texto.replaceAll(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

			model.addElement(texto);

			// Scrolls to the newest entry so the list follows the log.
			int ultimoIndice = saida.getModel().getSize() - 1;
			if (ultimoIndice >= 0) {
				saida.ensureIndexIsVisible(ultimoIndice);
			}
		});
	}

	/**
	 * setSerial, setModelo, setDivisor and setMultiplicador must be called before this, since
	 * getBalanca reads all four.
	 */
	public void testar() {
		new Thread(() -> {

			balanca = getBalanca();

			abrirPortaSerial();

			while (!cancelado) {
				RetornoBalanca retorno = balanca.getPeso();
				// Rounds to three decimals half-even, so 1.2345 shows as 1.234 and 1.2355 as
				// 1.236.
				escrevePeso(retorno.getPeso().setScale(3, RoundingMode.HALF_EVEN));
				escreveLinha(logBalanca.getLog(retorno));

				// After an error the loop waits one second before the next read; a successful read
				// is followed by the next one at once.
				if (retorno.isErro()) {
					Util.espera(1_000);
				}
			}
			balanca.finalizar();
			// Disposing the modal dialog lets the setVisible call in testar return.
			dispose();
		}, XorStringDecoderA.decode("")).start();

		setVisible(true);
	}

	private void abrirPortaSerial() {
		escreveLinha(XorStringDecoderA.decode("") + balanca.getConfig().getPortaSerial());

		// Retries every second until inicializar returns null, which is taken as the port being
		// open, or until the dialog is closed.
		while (!cancelado) {
			RetornoBalanca retorno = balanca.inicializar();
			if (retorno == null) {
				escreveLinha(XorStringDecoderA.decode(""));
				break;
			}

			escreveLinha(logBalanca.getLog(retorno));

			Util.espera(1_000);
		}
	}

	private UnicoBalancaDeluxe getBalanca() {
		BalancaConfiguracao config = new BalancaConfiguracao();
		config.setPortaSerial(portaSerial);
		config.setBaudeRate(getBaudRate(Util.string2int(serial.getVelocidade())));
		config.setParity(getParity(Util.string2int(serial.getParidade())));
		// A stop-bit code of 0 gives one stop bit; any other value gives two.
		config.setStopBits(Util.string2int(serial.getStopbits()) == 0 ? StopBit.ONE : StopBit.TWO);
		// The stored word-length code is offset by five, so code 3 gives 8 data bits and code 0
		// gives 5.
		config.setDataBits((byte) (Util.string2byte(serial.getPalavra()) + 5));

		ExtratorPesoBalanca extrator = getExtrator(modelo);
		// Only values above one are passed on, so a divisor or multiplier of one or less leaves
		// the extractor's own setting.
		if (divisor.compareTo(BigDecimal.ONE) > 0) {
			extrator.setDivisor(divisor);
		}
		if (multiplicador.compareTo(BigDecimal.ONE) > 0) {
			extrator.setMultiplicador(multiplicador);
		}

		return new UnicoBalancaDeluxe(config, extrator);
	}

	/**
	 * Each code step doubles the rate from 150: code 1 gives 150, code 4 gives 150 × 2³ = 1200,
	 * code 7 gives 9600; zero or a negative code gives 110.
	 */
	private int getBaudRate(final int valor) {
		if (valor <= 0) {
			return 110;
		}

		return 150 * (int) Math.pow(2, (valor - 1));
	}

	/**
	 * Codes 0 to 3 give none, odd, even and mark; every other value, negative ones included, falls
	 * through to space.
	 */
	private Parity getParity(final int valor) {
		if (valor == 0) {
			return Parity.NONE;
		} else {
			if (valor == 1) {
				return Parity.ODD;
			} else {
				if (valor == 2) {
					return Parity.EVEN;
				} else {
					if (valor == 3) {
						return Parity.MARK;
					} else {
						return Parity.SPACE;
					}
				}
			}
		}
	}

	/**
	 * A model that supplies its own extractor gets it, cast to ExtratorPesoBalanca; otherwise a
	 * generic extractor is built for the model.
	 */
	private ExtratorPesoBalanca getExtrator(final ModeloBalanca modeloBalanca) {
		Supplier<?> s = modeloBalanca.getExtrator();
		if (s != null) {
			return (ExtratorPesoBalanca) s.get();
		}

		return new ExtratorBalancaGenerico(modeloBalanca);
	}

	public void setPortaSerial(String portaSerial) {
		this.portaSerial = portaSerial;
	}

	public void setSerial(Serial serial) {
		this.serial = serial;
	}

	public void setModelo(ModeloBalanca modelo) {
		this.modelo = modelo;
	}

	public void setDivisor(BigDecimal divisor) {
		this.divisor = divisor;
	}

	public void setMultiplicador(BigDecimal multiplicador) {
		this.multiplicador = multiplicador;
	}

}
