/*
 * Transaction window that pairs a new ConfiguracaoDanfeNfceView form with the shared
 * ConfiguracaoDanfeNfceRN instance, passing the menu name and label on to JanelaTransacao.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.domain.regranegocio.ConfiguracaoDanfeNfceRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ConfiguracaoDanfeNfceTransacao extends JanelaTransacao<ConfiguracaoDanfeNfceView> {
	
	public ConfiguracaoDanfeNfceTransacao(String nomeMenu, String label) {
		
		super(nomeMenu, label);
		
		this.setFormPanel(new ConfiguracaoDanfeNfceView());
		this.setRegraNegocio(ConfiguracaoDanfeNfceRN.getInstance());
	}
	
}
