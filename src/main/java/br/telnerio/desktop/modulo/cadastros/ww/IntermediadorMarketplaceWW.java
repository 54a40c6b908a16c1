/*
 * A listing window for marketplace intermediaries backed by IntermediadorMarketplaceRN. Each child
 * transaction it opens is an IntermediadorMarketplaceTransacao created with this window's id.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.modulo.cadastros.regranegocio.IntermediadorMarketplaceRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class IntermediadorMarketplaceWW extends JanelaTrabalharCom<IntermediadorMarketplaceRN> {

	public IntermediadorMarketplaceWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));

		setRegraNegocio(IntermediadorMarketplaceRN.getInstance());
		
		montaJanela();
		setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new IntermediadorMarketplaceTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));

	}
}
