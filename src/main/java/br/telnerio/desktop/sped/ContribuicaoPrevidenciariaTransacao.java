/*
 * Transaction window that gives JanelaTransacao a new ContribuicaoPrevidenciariaView form and the
 * shared ContribuicaoPrevidenciariaRN instance; it does not call setTransacaoImprimivel.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.ContribuicaoPrevidenciariaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ContribuicaoPrevidenciariaTransacao extends JanelaTransacao<ContribuicaoPrevidenciariaView>{
	public static final long serialVersionUID = 7015978482687251661L;
	public ContribuicaoPrevidenciariaTransacao(String id, String titulo) {
		super(id, titulo);
		setFormPanel(new ContribuicaoPrevidenciariaView());
        setRegraNegocio(ContribuicaoPrevidenciariaRN.getInstance());
	}
	
}
