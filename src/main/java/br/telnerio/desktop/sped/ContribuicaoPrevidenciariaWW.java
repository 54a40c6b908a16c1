/*
 * List window for ContribuicaoPrevidenciaria records: it binds the ContribuicaoPrevidenciariaRN
 * singleton, then builds the inherited layout with montaJanela and sets the description column,
 * and it opens a ContribuicaoPrevidenciariaTransacao carrying its own id whenever a child
 * transaction is needed.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.ContribuicaoPrevidenciariaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ContribuicaoPrevidenciariaWW extends JanelaTrabalharCom<ContribuicaoPrevidenciariaRN>{

	public static final long serialVersionUID = -6756547396384588446L;

	public ContribuicaoPrevidenciariaWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(ContribuicaoPrevidenciariaRN.getInstance());
		montaJanela();
        setColunaDescricao(XorStringDecoderA.decode(""));
	}
	
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
        return new ContribuicaoPrevidenciariaTransacao(getId(), XorStringDecoderA.decode(""));
	}

}
