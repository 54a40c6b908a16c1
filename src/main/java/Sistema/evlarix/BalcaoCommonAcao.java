/*
 * Shared counter-order helpers. abreNovoPedido starts a terminal for a new order.
 * getBalcaoPendente checks the server for a pending order in a background SwingWorker while a
 * modal progress dialog blocks the caller, then returns the worker's result through the retorno
 * field. The class also has two static string helpers.
 */
package Sistema.evlarix;

import Sistema.Componentes.EvlarixLabel;
import Sistema.Control.PdvControl;
import Sistema.RN.GeraDanfeMei;
import Sistema.RN.Operacao.IdentificaConsumidor;
import Sistema.Remoto.Model.Conveniado;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import evlarix.pojo.ContaCliente;

public class BalcaoCommonAcao {
	
	/**
	 * Taken from the singleton when the object is created, independently of any pdvControl field a
	 * subclass keeps.
	 */
	private PdvControl pdvControl = PdvControl.getPdvControl();
	/**
	 * Holds the worker's result for the caller; it is reset at the start of each call, so a failed
	 * check returns null rather than an earlier result.
	 */
	private ContaCliente retorno;

	public void abreNovoPedido(TipoPedidoEvlarix tipoPedido) {
		pdvControl.executaAcao(TerminalFactory.criaTerminalBalcao(tipoPedido));
	}

	protected ContaCliente getBalcaoPendente(final ContaCliente contaBalcao, TipoPedidoEvlarix tipoPedido) throws UnicoMensagemUsuarioException {
		// A null account returns at once without showing a dialog or contacting the server.
		if (contaBalcao == null) {
			return null;
		}

		retorno = null;
		final JProgressBar progressBar = new JProgressBar(0, 100);
		progressBar.setPreferredSize(new Dimension(300, 25));

		final JDialog dialog = new JDialog(PdvControl.getPdvControl().getFrame());
		dialog.setSize(350, 100);
		dialog.setTitle(IdentificaConsumidor.decodeText(""));
		dialog.setLocationRelativeTo(PdvControl.getPdvControl().getFrame());
		dialog.setResizable(false);
		dialog.setModal(true);

		EvlarixLabel lblPorFavorAguarde = new EvlarixLabel(GeraDanfeMei.decodeXorString(""), EvlarixLabel.Estilo.NEGRITO, 14f);
		lblPorFavorAguarde.setHorizontalAlignment(SwingConstants.CENTER);

		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(lblPorFavorAguarde, IdentificaConsumidor.decodeText(""));
		panel.add(progressBar, GeraDanfeMei.decodeXorString(""));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		dialog.getContentPane().add(panel);

		new SwingWorker<ContaCliente, Void>() {
			@Override
			public ContaCliente doInBackground() {
				ContaCliente contaServidor = null;
				try {
					// The progress bar is passed to the server check so it can show progress; if
					// the check fails, the message is shown and null is returned.
					contaServidor = SincronizadorEvlarix.get().verificaPedidoBalcaoPendenteNoServidor(contaBalcao, progressBar);
				} catch (UnicoMensagemUsuarioException ex) {
					pdvControl.exibeMensagem(ex);
				}
				return contaServidor;
			}
			@Override
			public void done() {
				try {
					// get() returns the doInBackground value; an interrupted or failed execution
					// is only logged, which leaves retorno null.
					retorno = get();
				} catch (InterruptedException | ExecutionException ex) {
					pdvControl.getLog().escreve(Conveniado.unscramble(""), ex.getMessage());
				} finally {
					// Hiding the dialog in finally always releases the modal setVisible(true)
					// below, even when get() fails.
					dialog.setVisible(false);
				}
			}
		}.execute();
		// Because the dialog is modal, this call blocks until done hides it, which is why retorno
		// can be read on the next line.
		dialog.setVisible(true);
		
		return retorno;
	}

	/* Decodifica o texto aplicando XOR alternado a partir do último caractere */
	public static String decodeString(String s) {
		int len = s.length();
		char[] r = new char[len];
		// Two XOR keys computed from constant expressions; the last character takes the first key
		// and then the keys alternate toward index 0.
		int even = (2 ^ 5) << 4 ^ 4 << 1;
		int odd = 5 << 4;
		int i = len - 1;
		while (i >= 0) {
			// The second guard handles odd lengths: with length 3, index 2 takes the first key,
			// index 1 the second and index 0 the first, and the loop then ends.
			if (i >= 0)
				r[i] = (char) (s.charAt(i--) ^ even);
			if (i >= 0)
				r[i] = (char) (s.charAt(i--) ^ odd);
		}
		return new String(r);
	}
	

	/**
	 * Returns the argument unchanged.
	 */
	public static String IIiIiiiIIIII(String s) {
		return s;
	}
}
