/*
 * Transaction window for machine types that binds a ProducaoTipoMaquinaView form to
 * ProducaoTipoMaquinaRN. All other behaviour comes from JanelaTransacao.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.modulo.producao.regranegocio.ProducaoTipoMaquinaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ProducaoTipoMaquinaTransacao extends JanelaTransacao<ProducaoTipoMaquinaView> {

	public ProducaoTipoMaquinaTransacao(String idBinding, String trabalharComId) {
		super(idBinding, trabalharComId);
		setFormPanel(new ProducaoTipoMaquinaView());
		setRegraNegocio(ProducaoTipoMaquinaRN.getInstance());
	}

}
