/*
 * Runs an integration export from a transaction window: the window shows the integration's view,
 * and saving writes the integration's files to the export path read from that view. verificaGravar
 * first lets the integration check itself and then runs the superclass checks. grava then takes
 * one of two paths. By default it exports on the calling thread under a wait cursor. If a subclass
 * has called setGravarComJanelaPrograsso(true), it exports on a SwingWorker behind a progress
 * window. The constructor turns off the window's use-transaction-on-save setting.
 */
package br.telnerio.desktop.modulo.integracao.ww;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.desktop.modulo.integracao.IntegracaoConfiguracao;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

public class IntegracaoTransacao extends JanelaTransacao{
	private IntegracaoConfiguracao integracao;
	private boolean gravarComJanelaPrograsso;

	public IntegracaoTransacao(IntegracaoConfiguracao integracao) {
		this(null, integracao);
	}

	public IntegracaoTransacao(String viewID, IntegracaoConfiguracao integracao) {
		super(viewID, integracao.getTitulo());
		this.setFormPanel(integracao.getView());
		this.integracao = integracao;
		this.getBtnGravar().setText(XorStringDecoderA.decode(""));
		this.getBtnGravar().setToolTipText(XorStringDecoderA.decode(""));
		this.setUsarTransacaoAoGravar(false);
	}

	/**
	 * Ignores both arguments: saving is always permitted, and the window's own getIdPrograma() is
	 * passed instead of idPrograma.
	 */
	@Override
	protected void setPermiteGravarVisaoTela(boolean permiteGravar, int idPrograma) {
		super.setPermiteGravarVisaoTela(true, getIdPrograma());
	}

	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		integracao.verificaGeracaoIntegracao();
		super.verificaGravar();
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		if (gravarComJanelaPrograsso) {
			gravarComJanelaProgresso(sessao);
		} else {
			gravarPadrao(sessao);
		}
	}

	/**
	 * The cursor goes back to default both on success and when the export raises a user-message
	 * exception, which is rethrown unchanged to the caller.
	 */
	private void gravarPadrao(Sessao sessao) throws UnicoMensagemUsuarioException {
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			integracao.exportarArquivos(integracao.getView().getPathExportacao());
			this.setCursor(Cursor.getDefaultCursor());
		} catch (UnicoMensagemUsuarioException e) {
			this.setCursor(Cursor.getDefaultCursor());
			throw e;
		}
	}

	/**
	 * Errors from the background export never reach grava's caller. done() shows a user-message
	 * exception through the error handler and wraps any other failure in UnicoException. The
	 * progress window is disposed in every case.
	 */
	private void gravarComJanelaProgresso(Sessao sessao) {
		final JanelaProgresso janelaProgresso = new JanelaProgresso();
		janelaProgresso.setTitle(XorStringDecoderA.decode(""));

		SwingWorker<Boolean, Void> swingWorker = new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
				integracao.exportarArquivos(getIntegracao().getView().getPathExportacao());
				return Boolean.TRUE;
			}

			@Override
			protected void done() {
				try {
					get();
				} catch (InterruptedException | ExecutionException e) {
					// get() wraps what doInBackground threw in an ExecutionException, so the
					// user-message exception is found as the cause.
					if (e.getCause() instanceof UnicoMensagemUsuarioException) {
						UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e.getCause());
					} else {
						throw new UnicoException(XorStringDecoderA.decode(""), e);
					}
				} finally {
					janelaProgresso.dispose();
				}
			}
		};

		// The worker starts before the progress window is shown, so the export is already running
		// when the window appears.
		swingWorker.execute();
		janelaProgresso.setVisible(true);
	}


	public IntegracaoConfiguracao getIntegracao() {
		return integracao;
	}

	/**
	 * Chooses the progress-window path; it only affects saves made after it is called, since grava
	 * reads the flag each time.
	 */
	protected void setGravarComJanelaPrograsso(boolean manterJanelaProgresso) {
		this.gravarComJanelaPrograsso = manterJanelaProgresso;
	}

}
