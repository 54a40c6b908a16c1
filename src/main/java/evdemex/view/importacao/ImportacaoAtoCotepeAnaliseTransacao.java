/*
 * A transaction window that analyses a chosen file. On save it checks that the file exists, builds
 * an ImportacaoAtoCotepeModel from the form, and registers a ProcessoManager listener that calls
 * ImportacaoAtoCotepeRN.analisa. A non-null result is shown as an error message followed by its
 * report. A null result gets an information message.
 */
package evdemex.view.importacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.desktop.modulo.importacao.ww.ImportacaoProgresso;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.ProcessoManager;

import java.io.File;

import evdemex.importacao.ImportacaoAtoCotepeModel;
import evdemex.importacao.ImportacaoAtoCotepeRN;

import unnamed.XorStringDecoderA;

public class ImportacaoAtoCotepeAnaliseTransacao extends JanelaTransacao<ImportacaoAtoCotepeAnaliseView> {

	public static final long serialVersionUID = 8334277186925371469L;
	private ImportacaoAtoCotepeModel model;

	public ImportacaoAtoCotepeAnaliseTransacao() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setFormPanel(new ImportacaoAtoCotepeAnaliseView());
		// These flags keep the window open after grava and run grava without a transaction.
		setFecharAoGravar(false);
		setUsarTransacaoAoGravar(false);
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		final File arquivo = new File(getFormPanel().getTextArquivoTDM().getValorString());
		// Stops before any model is built when the path does not name an existing file.
		if (!arquivo.exists()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		model = new ImportacaoAtoCotepeModel();
		model.setPdv(getFormPanel().getTextPdv().getValor().intValue());
		model.setSessao(sessao);
		// The model gets an empty group object rather than one loaded from storage.
		model.setGrupoProduto(new HierarquiaGrupoProduto());
		// The selected positions of these combos are passed as integers, so the order of their
		// items matters.
		model.setIat(getFormPanel().getComboIndicadorAT().getSelectedIndex());
		model.setIncidenciaDescontoIss(getFormPanel().getComboDescontoSubTotalIncideIss().getSelectedIndex());
		// The encoding, malote and remessa are captured as final locals for the listener below.
		final String encode = getFormPanel().getComboEncode().getTextoSelecionado();
		final Malote malote = new Malote();
		malote.inclui(XorStringDecoderA.decryptWithFixedKey(""), arquivo.getAbsolutePath());
		final Remessa remessaParaImportar = new Remessa(malote);
		final ProcessoManager pm;
		pm = ImportacaoProgresso.getInstance(true);
		model.setProgresso(pm.getJanelaProgresso());
		// The listener reports the result of the analysis itself and returns null.
		pm.setProcessarListener(() -> {
			final Remessa remessa = ImportacaoAtoCotepeRN.getInstance().analisa(remessaParaImportar, model, encode);
			if (remessa != null) {
				MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				JanelaRelatorio.visualizar(remessa);
			} else {
				MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}
			return null;
		});
		pm.iniciar();
	}
}
