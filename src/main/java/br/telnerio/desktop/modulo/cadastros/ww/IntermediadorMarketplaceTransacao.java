/*
 * An edit transaction for marketplace intermediaries that is printable, uses
 * IntermediadorMarketplaceView as its form and IntermediadorMarketplaceRN as its business rule.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.modulo.cadastros.regranegocio.IntermediadorMarketplaceRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class IntermediadorMarketplaceTransacao extends JanelaTransacao<IntermediadorMarketplaceView> {

	public IntermediadorMarketplaceTransacao(String id, String titulo) {
		super(id, titulo);
		
		setTransacaoImprimivel(true);
		setFormPanel(new IntermediadorMarketplaceView());
		setRegraNegocio(IntermediadorMarketplaceRN.getInstance());
		
	}

}
