/*
 * Shared base for the file import windows. grava checks that the chosen file exists, gets a model
 * from the subclass, and packs the file path into a Remessa. It then starts a ProcessoManager
 * whose work validates through the subclass, calls ImportacaoAtoCotepeRN.importa, and decides
 * whether to show the report. Subclasses provide getModel, getEncoding and validarAntesGravar.
 * After a save, depoisGravar runs the Scanntech adjustment when that feature is active.
 */
package evdemex.view.importacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.ProcessamentoScanntechRN;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.ProcessoManager;

import java.io.File;
import java.nio.charset.StandardCharsets;

import evdemex.importacao.ImportacaoAtoCotepeModel;
import evdemex.importacao.ImportacaoAtoCotepeRN;

import unnamed.StringDecoder;

/**
 * Classe base das janelas de importação de arquivos do Ato Cotepe.
 *
 * @param <E> tipo do painel de formulário da janela
 */
public abstract class ImportacaoAtoCotepeTransacao<E extends ImportacaoAtoCotepeView>
	extends JanelaTransacao<E> {

	public static final long serialVersionUID = 3918165227133527007L;
	/**
	 * Filled fresh on every grava call and read inside the process callback.
	 */
	private ImportacaoAtoCotepeModel model;

	public ImportacaoAtoCotepeTransacao(String titulo,
			E formPanel) {
		super(null, titulo);
		this.setFormPanel(formPanel);
		this.setFecharAoGravar(false);
		this.setUsarTransacaoAoGravar(false);
	}

	protected abstract ImportacaoAtoCotepeModel getModel();

	protected abstract String getEncoding();

	protected abstract void
		validarAntesGravar(ImportacaoAtoCotepeModel _model, Remessa remessa)
				throws UnicoMensagemUsuarioException;

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		// A path that does not exist stops the save with a user message before any model or
		// process is created.
		if (!(new File(this.getFormPanel().getTextArquivoTDM().getValorString())).exists()) {
			throw new UnicoMensagemUsuarioException(StringDecoder.decryptWithFixedKey(""), //$NON-NLS-1$
					StringDecoder.decryptWithFixedKey("")); //$NON-NLS-1$
		}

		// Kept in the field so the progress window set next and the callback below share one model
		// instance.
		this.model = this.getModel();

		Malote malote = new Malote();
		// The malote carries the path string as UTF-8 bytes, not the file's contents.
		malote.inclui(StringDecoder.decryptWithFixedKey(""), this.getFormPanel().getTextArquivoTDM().getValorString()
				.getBytes(StandardCharsets.UTF_8));
		final Remessa remessa = new Remessa(malote);

		ProcessoManager<Remessa> processoManager = new ProcessoManager<Remessa>(StringDecoder.decryptWithFixedKey(""), true);
		this.model.setProgresso(processoManager.getJanelaProgresso());
		processoManager.setProcessarListener(() -> {
			// Runs inside the process before the import, so an exception thrown here prevents
			// importa from running.
			this.validarAntesGravar(this.model, remessa);

			// The boolean argument is true only when this object is an
			// ImportacaoAtoCotepeOperacoesTransacao.
			Remessa remessaRetorno = ImportacaoAtoCotepeRN.getInstance().importa(remessa, this.model,
					(this instanceof ImportacaoAtoCotepeOperacoesTransacao), this.getEncoding());

			// o relatório só é exibido se houver críticas/advertências e o usuário confirmar
			boolean mostrarRelatorio = false;
			// With no errors and no warnings, the information message is shown and there is no
			// report. Otherwise the user is asked: answer 0 shows the report, any other answer
			// shows the message instead.
			if ((Util.listNullOrEmpty(this.model.getErros()) && Util.listNullOrEmpty(this.model.getAdvertencias()))
					|| MensagemSistema.showMensagemPerguntaYESNO(StringDecoder.decryptWithFixedKey(""), //$NON-NLS-1$
							StringDecoder.decryptWithFixedKey(""), 0) != 0) { //$NON-NLS-1$
				MensagemSistema.showMensagemInformacao(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey("")); //$NON-NLS-1$
			} else {
				mostrarRelatorio = true;
			}

			if (mostrarRelatorio) {
				JanelaRelatorio.visualizar(remessaRetorno);
			}

			return null;
		});
		// No callback is registered for completion.
		processoManager.setProcessadoListener(null);
		processoManager.iniciar();
	}

	@Override
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		super.depoisGravar();

		// Failures in the Scanntech adjustment are written to the system log and not rethrown, so
		// they do not fail a save that has already completed.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SCANNTECH)) {
			try {
				UnicoTransacao.persistir(() -> {
					ProcessamentoScanntechRN.getInstance().ajustaProcessamentosScanntech();
				});
			} catch (Throwable t) {
				LogSistema.escreve(Log.ERRO, StringDecoder.decryptWithFixedKey("") //$NON-NLS-1$
						+ Util.getStackTrace(t));
			}
		}
	}
}
