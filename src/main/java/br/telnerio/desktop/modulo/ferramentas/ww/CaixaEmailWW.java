/*
 * "Work with" list window for CaixaEmail records, backed by the CaixaEmailRN singleton. Opening or
 * editing an entry goes through criaTransacaoFilha, which builds a CaixaEmailTransacao window.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.regranegocio.CaixaEmailRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class CaixaEmailWW extends JanelaTrabalharCom<CaixaEmailRN> {

	public CaixaEmailWW() throws UnicoMensagemUsuarioException{
		super(null, XorStringDecoderA.decode(""));
		// The business rule is set before montaJanela so it is already in place while the window
		// is assembled.
		setRegraNegocio(CaixaEmailRN.getInstance());
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// A new transaction window is created on each call and shares this window's id.
		return new CaixaEmailTransacao(getId(), XorStringDecoderA.decode(""));
	}
}
