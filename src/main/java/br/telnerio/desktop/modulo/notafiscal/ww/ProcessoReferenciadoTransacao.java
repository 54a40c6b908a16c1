/*
 * Edit transaction for a referenced process. It pairs ProcessoReferenciadoView with
 * ProcessoReferenciadoRN as its business rule and marks the transaction as printable.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.regranegocio.ProcessoReferenciadoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ProcessoReferenciadoTransacao extends JanelaTransacao<ProcessoReferenciadoView>{

	public ProcessoReferenciadoTransacao(String id, String nomePrograma) {
		super(id, nomePrograma);
		setTransacaoImprimivel(true);
		setFormPanel(new ProcessoReferenciadoView());
		setRegraNegocio(ProcessoReferenciadoRN.getInstance());
	
	}
}
