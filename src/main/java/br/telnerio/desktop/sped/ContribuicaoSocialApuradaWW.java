/*
 * List window for ContribuicaoSocialApurada records: it binds the ContribuicaoSocialApuradaRN
 * singleton, builds the inherited layout with montaJanela, sets the description column, and opens
 * a ContribuicaoSocialApuradaTransacao with its own id for each child transaction.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.ContribuicaoSocialApuradaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ContribuicaoSocialApuradaWW extends JanelaTrabalharCom<ContribuicaoSocialApuradaRN>{
	public static final long serialVersionUID = 1645078611386455336L;

	public ContribuicaoSocialApuradaWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(ContribuicaoSocialApuradaRN.getInstance());
		montaJanela();
        setColunaDescricao(XorStringDecoderA.decode(""));
	}
	
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
        return new ContribuicaoSocialApuradaTransacao(getId(), XorStringDecoderA.decode(""));
	}

}
