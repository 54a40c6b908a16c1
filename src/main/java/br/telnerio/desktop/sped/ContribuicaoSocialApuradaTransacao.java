/*
 * Transaction window that hands JanelaTransacao a new ContribuicaoSocialApuradaView form and the
 * shared ContribuicaoSocialApuradaRN instance; it does not call setTransacaoImprimivel.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.ContribuicaoSocialApuradaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ContribuicaoSocialApuradaTransacao extends JanelaTransacao<ContribuicaoSocialApuradaView> {
	public static final long serialVersionUID = -4194511398483727190L;

	public ContribuicaoSocialApuradaTransacao(String id, String titulo) {
		super(id, titulo);
		setFormPanel(new ContribuicaoSocialApuradaView());
        setRegraNegocio(ContribuicaoSocialApuradaRN.getInstance());
	}

}
