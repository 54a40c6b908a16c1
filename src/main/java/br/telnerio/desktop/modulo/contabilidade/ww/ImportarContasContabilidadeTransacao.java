/*
 * Imports a chart of accounts from a file chosen in ImportarContasContabilidadeView. grava checks
 * that the file exists and hands it to importarArquivo. importarArquivo requires an accounting
 * system unless in SPED mode, shows a progress window, and runs the import on a SwingWorker inside
 * a database transaction. The worker commits on success and rolls back on failure. The window's
 * own save transaction is turned off; the worker opens and closes its own.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.contabilidade.enums.SistemaContabilEnum;
import br.telnerio.commons.modulo.contabilidade.regranegocio.integracao.UnicoIntegracaoContabilidade;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.io.File;
import java.util.concurrent.ExecutionException;

import unnamed.XorStringDecoderA;

public class ImportarContasContabilidadeTransacao extends JanelaTransacao<ImportarContasContabilidadeView> {

	public static final long serialVersionUID = 1L;
	
	/**
	 * Selects the SPED import path, decides whether an accounting system is required, and is
	 * passed negated to UnicoIntegracaoContabilidade.
	 */
	boolean isSpedContabil;

	public ImportarContasContabilidadeTransacao(boolean spedContabil) {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		isSpedContabil = spedContabil;
		setFormPanel(new ImportarContasContabilidadeView(spedContabil));
		setUsarTransacaoAoGravar(false);
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		// The selected combo item is cast to File. A null or nonexistent file raises a user
		// message instead of importing.
		final File fileSelecionado = (File) getFormPanel().getComboArquivo().getSelectedItem();
		if (fileSelecionado != null && fileSelecionado.exists()) {
			importarArquivo(sessao, fileSelecionado);
		} else {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
	}

	public void importarArquivo(final Sessao sessao, final File arquivo) throws UnicoMensagemUsuarioException {
		final SistemaContabilEnum sistemaContabilEnum = getFormPanel().getComboSistemaContabil().getSelectedItem();

		// In SPED mode a null system is accepted and passed on as null to the integration class.
		if (!isSpedContabil && sistemaContabilEnum == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}

		// The wait cursor is reset only in the finally block of done.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		final JanelaProgresso janelaProgresso = new JanelaProgresso();
		janelaProgresso.setTitle(XorStringDecoderA.decryptWithFixedKey(""));

		SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {

			@Override
			public Boolean doInBackground() {
				try {
					// The file travels to the integration layer inside a Malote wrapped in a
					// Remessa.
					final Remessa remessa = new Remessa(new Malote());
					remessa.getMalote().inclui(XorStringDecoderA.decryptWithFixedKey(""), arquivo);
					// The transaction starts before the integration call. A
					// UnicoMensagemUsuarioException rolls it back, shows the error and returns
					// false, so done shows no success message.
					ConnectionSql.inicioTransacao();
					UnicoIntegracaoContabilidade unicoIntegracaoContabilidade = new UnicoIntegracaoContabilidade(sistemaContabilEnum, !isSpedContabil);
					if (isSpedContabil) {
						unicoIntegracaoContabilidade.importarPlanoContasContabilSped(sessao, remessa);
					} else {
						unicoIntegracaoContabilidade.importarPlanoContasContabil(sessao, remessa);
					}
					ConnectionSql.commit();
					return true;
				} catch (UnicoMensagemUsuarioException e) {
					ConnectionSql.rollback();
					UnicoTratamentoExcecao.tratarErro(e);
					return false;
				}
			}

			@Override
			public void done() {
				janelaProgresso.setVisible(false);
				try {
					if (get()) {
						MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					}
				} catch (ExecutionException | InterruptedException e) {
					// Any other exception thrown in doInBackground reaches here through get() as
					// an ExecutionException. It triggers a rollback if a transaction is still
					// open, then is logged and shown as an error message.
					if (e instanceof UnicoMensagemUsuarioException) {
						UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e);
					} else {

						if (ConnectionSql.isTransacaoIniciada()) {
							ConnectionSql.rollback();
						}
						UnicoTratamentoExcecao.logar(e);
						MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					}
				} finally {
					setCursor(Cursor.getDefaultCursor());
				}
			}
		};
		worker.execute();
		// The progress window is shown after the worker starts, and done hides it when the import
		// ends.
		janelaProgresso.setVisible(true);
	}
}
