/*
 * A list window for fiscal rules backed by RegraFiscalRN. Each record it opens is edited in a
 * RegraFiscalTransacao that carries this window's id.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.modulo.notafiscal.regranegocio.RegraFiscalRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import static unnamed.StringDecoder.decrypt;

public class RegraFiscalWW extends JanelaTrabalharCom<RegraFiscalRN> {

	public RegraFiscalWW() 	{
		super(null, decrypt(""));
		// The rule object is set before montaJanela builds the window.
		this.setRegraNegocio(RegraFiscalRN.getInstance());
		this.montaJanela();
	}
	
	@Override
	protected JanelaTransacao<RegraFiscalView> criaTransacaoFilha() {
		return new RegraFiscalTransacao(this.getId(), decrypt(""));
	}
	
}
