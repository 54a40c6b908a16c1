/*
 * Work-with window that lists CST conversion entries through TabelaConversaoCstRN. The constructor
 * sets the business rule and description column before montaJanela builds the window.
 * criaTransacaoFilha opens a TabelaConversaoCstTransacao with this window's id for editing.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.modulo.notafiscal.regranegocio.TabelaConversaoCstRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class TabelaConversaoCstWW extends JanelaTrabalharCom<TabelaConversaoCstRN> {
	
	public static final long serialVersionUID = -5312125273074863118L;
	
	public TabelaConversaoCstWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(TabelaConversaoCstRN.getInstance());
		setColunaDescricao(XorStringDecoderA.decode(""));
		montaJanela();
	}
	
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new TabelaConversaoCstTransacao(getId(), XorStringDecoderA.decode(""));
	}
	
}
