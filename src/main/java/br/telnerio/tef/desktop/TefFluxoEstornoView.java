/*
 * Modal, undecorated dialog shown while a payment is reversed, implementing the reversal view
 * port. It has two titled panels, one holding a message label and one ("Pagamento") holding a
 * document label. Both setters wrap their text in a centered HTML template and queue the label
 * update with invokeLater, so the TEF side may call them from any thread. Confirmation is
 * delegated to TefOptionPane.
 */
package br.telnerio.tef.desktop;

import br.telnerio.tef.desktop.swing.GbcB;
import br.telnerio.tef.desktop.swing.TefFuncaoView;
import br.telnerio.tef.desktop.swing.TefOptionPane;
import br.telnerio.tef.domain.port.UniTefEstornoView;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class TefFluxoEstornoView extends JDialog implements UniTefEstornoView, TefFuncaoView {

	/**
	 * The literal token msg is the placeholder filled by String.replace; the fixed width makes
	 * long text wrap inside the label.
	 */
	private final String msgFormatada = "<html><div style='text-align:center;width:400px;'>msg</div></html>";

	private JLabel lblDados;
	private JLabel lblMensagem;

	public TefFluxoEstornoView(Window owner) {
		super(owner);
		setTitle("Estornando pagamento");
		setModal(true);
		setUndecorated(true);
		setContentPane(getPanelPrincial());
		setSize(550, 260);
		setLocationRelativeTo(null);
	}

	private JPanel getPanelPrincial() {
		JPanel pd = new JPanel(new GridBagLayout());
		pd.add(getLblDados(), new GridBagConstraints());
		pd.setBorder(BorderFactory.createTitledBorder("Pagamento"));

		JPanel pm = new JPanel(new GridBagLayout());
		pm.add(getLblMensagem(), new GridBagConstraints());
		pm.setBorder(BorderFactory.createTitledBorder(""));

		JPanel p = new JPanel(new GridBagLayout());
		// The message panel and the payment panel get the same weights, so they share the dialog
		// space evenly.
		p.add(pm, new GbcB().insets(5).grid(0, 0).fillBoth().weight(0.5, 1).build());
		p.add(pd, new GbcB().insets(5).grid(1, 0).fillBoth().weight(0.5, 1).build());
		return p;
	}

	/**
	 * Lazily created so the panel build and later text updates use the same label instance.
	 */
	private JLabel getLblDados() {
		if (lblDados == null) {
			lblDados = new JLabel();
			lblDados.setHorizontalAlignment(SwingConstants.CENTER);
			lblDados.setVerticalAlignment(SwingConstants.CENTER);
			lblDados.setFont(lblDados.getFont().deriveFont(Font.BOLD, 24f));
		}
		return lblDados;
	}

	private JLabel getLblMensagem() {
		if (lblMensagem == null) {
			lblMensagem = new JLabel();
			lblMensagem.setHorizontalAlignment(SwingConstants.CENTER);
			lblMensagem.setVerticalAlignment(SwingConstants.CENTER);
			lblMensagem.setFont(lblMensagem.getFont().deriveFont(Font.BOLD, 22f));
		}
		return lblMensagem;
	}

	@Override
	public void infoDocumento(String doc) {
		// Newlines become <br> because HTML rendering would collapse them; only document text gets
		// this, while exibirMensagem inserts its text as is.
		SwingUtilities
				.invokeLater(() -> getLblDados().setText(msgFormatada.replace("msg", doc.replaceAll("\n", "<br>"))));
	}

	@Override
	public void exibirMensagem(String msg) {
		SwingUtilities.invokeLater(() -> getLblMensagem().setText(msgFormatada.replace("msg", msg)));
	}

	@Override
	public boolean confirmar(String msg) {
		// Not queued with invokeLater like the two text setters; the answer comes straight back
		// from TefOptionPane.confirmar.
		return TefOptionPane.confirmar(msg);
	}

}
