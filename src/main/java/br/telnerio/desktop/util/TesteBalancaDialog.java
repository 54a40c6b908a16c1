/*
 * Shows a modal test window for a scale that is already configured, listing its settings and then
 * streaming weights and log messages from it. testa prints the configuration, attaches a listener
 * that forwards weights to the label and messages to the list, starts the scale and then blocks in
 * setVisible. When the dialog closes, by its button or its window control, the scale is ended.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.periferico.balanca.UnicoBalanca;
import br.telnerio.commons.core.periferico.balanca.UnicoBalancaListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.math.BigDecimal;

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

import unnamed.XorStringDecoderA;

public class TesteBalancaDialog extends JDialog {

	private final JList<?> saida;
	private final DefaultListModel<String> model;
	private final JLabel labelPeso;

	/**
	 * Pausing hides output only; the scale keeps running and calling the listener.
	 */
	private boolean pausado;

	private final UnicoBalanca unicoBalanca;

	public TesteBalancaDialog(UnicoBalanca unicoBalanca) {
		setTitle(XorStringDecoderA.decode(""));
		setSize(600, 500);
		setModal(true);
		setLocationRelativeTo(null);

		this.unicoBalanca = unicoBalanca;

		model = new DefaultListModel<>();
		saida = new JList<>(model);
		JScrollPane scroll = new JScrollPane(saida);

		final JButton btnPausaContinua = new JButton(XorStringDecoderA.decode(""));
		final JButton btnFecha = new JButton(XorStringDecoderA.decode(""));

		btnPausaContinua.addActionListener(e -> {
			pausado = !pausado;

			if (pausado) {
				btnPausaContinua.setText(XorStringDecoderA.decode(""));
			} else {
				btnPausaContinua.setText(XorStringDecoderA.decode(""));
			}
		});

		// finaliza ends the scale and disposes the dialog, which lets testa continue past
		// setVisible.
		btnFecha.addActionListener(e -> finaliza());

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
	 * A weight that arrives while paused is dropped rather than shown later.
	 */
	public void escrevePeso(final BigDecimal peso) {
		if (pausado) {
			return;
		}
		labelPeso.setText(XorStringDecoderA.decode("") + peso + XorStringDecoderA.decode(""));
		labelPeso.repaint();
	}

	public void escreveLinha(String linha) {

		if (pausado) {
			return;
		}

		// The list change is queued on the event thread, and the two regular-expression rewrites
		// run in order on each line.
		SwingUtilities.invokeLater(() -> {
			String texto = linha;
			texto = texto.replaceAll(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			texto = texto.replaceAll(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

			model.addElement(texto);

			int ultimoIndice = saida.getModel().getSize() - 1;
			if (ultimoIndice >= 0) {
				saida.ensureIndexIsVisible(ultimoIndice);
			}
		});
	}

	public void testa() {
		escreveLinha(XorStringDecoderA.decode(""));
		escreveLinha(XorStringDecoderA.decode(""));
		escreveLinha(XorStringDecoderA.decode(""));
		escreveLinha(XorStringDecoderA.decode("") + unicoBalanca.getModelo());
		escreveLinha(XorStringDecoderA.decode("") + unicoBalanca.getPortaSerial());
		escreveLinha(XorStringDecoderA.decode("") + unicoBalanca.getBaudRate());
		escreveLinha(XorStringDecoderA.decode("") + unicoBalanca.getParidade());
		escreveLinha(XorStringDecoderA.decode("") + unicoBalanca.getDataBits());
		escreveLinha(XorStringDecoderA.decode("") + unicoBalanca.getStopBits());
		escreveLinha(XorStringDecoderA.decode("") + unicoBalanca.getDividePor());
		escreveLinha(XorStringDecoderA.decode("") + unicoBalanca.getMultiplicaPor());
		escreveLinha(XorStringDecoderA.decode("") + unicoBalanca.getInicioPeso() + XorStringDecoderA.decode("") + unicoBalanca.getFimPeso());
		escreveLinha(
				XorStringDecoderA.decode("") + unicoBalanca.getInicioProtocolo() + XorStringDecoderA.decode("") + unicoBalanca.getFimProtocolo());
		escreveLinha(XorStringDecoderA.decode("") + unicoBalanca.getConfiguracaoProtocolo());
		escreveLinha(XorStringDecoderA.decode(""));

		// The origin passed to logar is not shown; only the message text reaches the list.
		final UnicoBalancaListener listener = new UnicoBalancaListener() {

			@Override
			public void setPeso(BigDecimal peso) {
				escrevePeso(peso);
			}

			@Override
			public void logar(String origem, String mensagem) {
				escreveLinha(mensagem);
			}

			@Override
			public void erro(String clazz) {
				escreveLinha(clazz);
			}

		};

		unicoBalanca.setListener(listener);
		// The listener must be set before start so the first readings reach the dialog.
		unicoBalanca.start();

		setVisible(true);
		// Runs after the modal dialog closes, which also covers closing it through the window
		// control, where finaliza is not called.
		unicoBalanca.end();
	}

	void finaliza() {
		if (unicoBalanca != null) {
			unicoBalanca.end();
		}
		dispose();
	}

}
