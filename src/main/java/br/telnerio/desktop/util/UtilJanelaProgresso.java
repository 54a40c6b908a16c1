/*
 * Runs a supplied task on a background SwingWorker while a progress dialog is on screen, then
 * reports the outcome on the calling thread. iniciar starts the worker, titles and shows the
 * dialog, and then blocks on get() until the outcome arrives. The worker's done hook hides the
 * dialog. When iniciarTransacao is set, the task runs between ConnectionSql.inicioTransacao and
 * ConnectionSql.commit. The supplier's value is kept in result for getResult to read after iniciar
 * returns.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.SupplierUnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.jidesoft.utils.SwingWorker;

import javax.swing.JDialog;

import unnamed.XorStringDecoderA;

public class UtilJanelaProgresso<RESULT> {

	private JanelaProgresso janelaProgresso;

	private SwingWorker<Boolean, Void> worker;

	private final SupplierUnicoMensagemUsuarioException<RESULT> supplier;

	private final String titulo;

	private final String mensagemAposProcessar;

	private final boolean iniciarTransacao;

	private RESULT result;

	public UtilJanelaProgresso(SupplierUnicoMensagemUsuarioException<RESULT> supplier, String titulo,
			String mensagemAposProcessar, boolean iniciarTransacao) {
		this.supplier = supplier;
		this.titulo = titulo;
		this.mensagemAposProcessar = mensagemAposProcessar;
		this.iniciarTransacao = iniciarTransacao;
	}

	private JanelaProgresso getJanelaProgresso() {
		if (janelaProgresso == null) {
			janelaProgresso = new JanelaProgresso();
			// Closing the window is ignored, so the dialog disappears only when the worker's done
			// hook hides it.
			janelaProgresso.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		}
		return janelaProgresso;
	}

	/**
	 * Created lazily and kept, so the execute and get calls in iniciar act on one worker.
	 */
	private SwingWorker<Boolean, Void> getWorker() {
		if (worker == null) {
			worker = new SwingWorker<Boolean, Void>() {

				@Override
				protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
					if (iniciarTransacao) {
						ConnectionSql.inicioTransacao();
					}
					// If the supplier throws, commit is skipped and the exception reaches iniciar
					// wrapped by get().
					result = supplier.get();
					if (iniciarTransacao) {
						ConnectionSql.commit();
					}
					return true;
				}

				@Override
				protected void done() {
					getJanelaProgresso().setVisible(false);
				}
			};
		}
		return worker;
	}

	public boolean iniciar() {
		getJanelaProgresso().setTitle(titulo);
		getWorker().execute();
		getJanelaProgresso().setVisible(true);

		boolean sucesso = false;

		try {
			if ((sucesso = getWorker().get()) && mensagemAposProcessar != null) {
				MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), mensagemAposProcessar);
			}

		} catch (Throwable e) {

			// The cause of the wrapped failure decides the outcome. A user-message exception goes
			// to the handler and iniciar returns false, since sucesso was never set. Any other
			// failure is rethrown inside a UnicoException.
			if (e.getCause() instanceof UnicoMensagemUsuarioException) {
				UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e.getCause());

			} else {
				throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
			}
		}
		return sucesso;
	}

	public RESULT getResult() {
		return result;
	}

}
