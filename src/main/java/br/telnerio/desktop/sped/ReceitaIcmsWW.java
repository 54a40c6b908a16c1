/*
 * List window for ReceitaIcms records, wired to the ReceitaIcmsRN singleton; criaTransacaoFilha
 * hands out a new ReceitaIcmsTransacao that carries this window's id.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.ReceitaIcmsRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ReceitaIcmsWW extends JanelaTrabalharCom<ReceitaIcmsRN> {

	public ReceitaIcmsWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(ReceitaIcmsRN.getInstance());
		montaJanela();
		// The description column is set only after montaJanela has built the window.
		setColunaDescricao(XorStringDecoderA.decode(""));
	}
	
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new ReceitaIcmsTransacao(getId(), XorStringDecoderA.decode(""));
	}

}
