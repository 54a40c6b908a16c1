/*
 * Window transaction that edits the observations of one invoice. The form panel lists them in a
 * table, and saving hands the table's whole data list to NotaFiscalObsLancamentoFiscalRN, which
 * updates them for that invoice id.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalObsLancamentoFiscalRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.List;

import unnamed.XorStringDecoderA;

public class NotaFiscalObsLancamentoFiscalTransacao extends JanelaTransacao<NotaFiscalObsLancamentoFiscalView> {

	/**
	 * Kept so grava can tell the business rule which invoice the saved observations belong to.
	 */
	private final Long idNotaFiscal;

	public NotaFiscalObsLancamentoFiscalTransacao(String dialogTitle, Long idNotaFiscal, ModeloNotaFiscal modeloNotaFiscal) throws UnicoMensagemUsuarioException {
		super(null, XorStringDecoderA.decode(""));
		setUsarTransacaoAoGravar(false);
		this.idNotaFiscal = idNotaFiscal;
		setFormPanel(new NotaFiscalObsLancamentoFiscalView(idNotaFiscal, modeloNotaFiscal));
		setRegraNegocio(NotaFiscalObsLancamentoFiscalRN.getInstance());
		getBtnGravar().setText(XorStringDecoderA.decode(""));
		setIdBinding(null);
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		// The full table contents are passed, not only the edited rows, so the rule receives the
		// complete list for the invoice.
		@SuppressWarnings("unchecked") List obs = getFormPanel().getTableObservacao().getFonteDados();
		NotaFiscalObsLancamentoFiscalRN.getInstance().atualizarObservacoesPorNotaFiscal(sessao, idNotaFiscal, obs);
	}

	@Override
	public int getModo() {
		return 1;
	}

}
