/*
 * Shows a modal, always-on-top progress dialog while a database reconnection runs, driven by
 * listener callbacks. The first conectando call builds and shows the dialog, and later calls
 * update its label with the current and total counts. Both sucesso and erro dispose the dialog;
 * erro also warns the user and shuts the system down. The abriuJanela flag and the dialog field
 * are shared across calls, so each sucesso or erro must follow at least one conectando, because
 * both dereference dialog.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ReconectarBancoDadosListener;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

public class ReconectaBancoDadosImpl implements ReconectarBancoDadosListener {

	private JDialog dialog;

	private JLabel labelAcao;
	/**
	 * Set by the first conectando and cleared by sucesso or erro, so the next reconnection round
	 * builds a fresh dialog.
	 */
	private boolean abriuJanela;

	private JDialog criaDialog() {
		dialog = new JDialog();
		dialog.setLayout(new FlowLayout());
		dialog.setIconImage(AbstractTema.getInstance().getIcone().getImage());
		dialog.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
		dialog.setModal(true);
		// Closing the window is ignored, so the dialog goes away only through sucesso or erro.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.setAlwaysOnTop(true);

		labelAcao = new JLabel();
		labelAcao.setPreferredSize(new Dimension(400, 30));
		labelAcao.setHorizontalAlignment(SwingConstants.CENTER);
		labelAcao.setVerticalTextPosition(SwingConstants.CENTER);

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JPanel panelBottom = new JPanel(new BorderLayout());
		panelBottom.setBorder(BorderFactory.createTitledBorder(""));
		panelBottom.add(labelAcao, XorStringDecoderA.decryptWithFixedKey(""));
		panel.add(panelBottom, XorStringDecoderA.decryptWithFixedKey(""));

		dialog.setContentPane(panel);
		dialog.pack();
		dialog.setLocationRelativeTo(null);

		// the modal dialog blocks, so it is shown from a separate thread
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				dialog.setVisible(true);

			}
		};
		new Thread(runnable).start();

		// Spins until the other thread has made the dialog visible, so that getGraphics below
		// returns a usable context for painting.
		while (!dialog.isVisible()) {
		}
		// Paints synchronously so the dialog appears before control returns to the caller.
		dialog.paint(dialog.getGraphics());
		
		return dialog;
	}

	@Override
	public void conectando(int atual, int total) {
		if (!abriuJanela) {
			abriuJanela = true;
			criaDialog();
		}
		// Places the two counters between decoded text fragments, so atual 2 and total 5 show 2
		// before 5.
		labelAcao.setText(new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(atual).append(XorStringDecoderA.decryptWithFixedKey("")).append(total).toString());
		labelAcao.updateUI();
		// Repaints at once so the new count shows even while the calling thread stays busy with
		// the reconnection.
		dialog.paint(dialog.getGraphics());
	}

	@Override
	public void sucesso() {
		abriuJanela = false;
		dialog.dispose();
		dialog = null;
	}

	@Override
	public void erro() {
		abriuJanela = false;
		dialog.dispose();
		dialog = null;
		// The dialog is disposed before the warning, so the always-on-top modal cannot cover the
		// message.
		MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		try {
			// A failure while shutting down goes to the shared error handler instead of
			// propagating out of the listener.
			SairSistema.getInstance().shutDown(false);
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

}
