/*
 * Sets up the browse window for CfopPadrao records backed by CfopPadraoRN. The duplicate, include
 * and audit buttons are hidden, and the matching permission checks always return false.
 * criaTransacaoFilha supplies a CfopPadraoTransacao built with this window's id.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CfopPadraoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class CfopPadraoWW extends JanelaTrabalharCom<CfopPadraoRN> {

	protected CfopPadraoWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(CfopPadraoRN.getInstance());
		setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));

		setBtnDuplicarVisible(false);
		setBtnIncluirVisible(false);
		setBtnAuditoriaVisible(false);
		// montaJanela runs last, so the business rule, description column and button visibility
		// are already set when it runs.
		montaJanela();
	}

	/**
	 * Returns false whatever the state, so duplication is refused even if it is reached without
	 * the hidden button.
	 */
	@Override
	protected boolean podeDuplicar() throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	protected boolean podeIncluir() throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	protected JanelaTransacao<CfopPadraoView> criaTransacaoFilha() {
		return new CfopPadraoTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}

}
