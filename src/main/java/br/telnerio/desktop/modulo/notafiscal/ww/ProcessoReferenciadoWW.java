/*
 * Lists referenced processes through ProcessoReferenciadoRN and opens
 * ProcessoReferenciadoTransacao for the chosen record.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.regranegocio.ProcessoReferenciadoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ProcessoReferenciadoWW extends JanelaTrabalharCom<ProcessoReferenciadoRN>{

	public ProcessoReferenciadoWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(ProcessoReferenciadoRN.getInstance());
		montaJanela();
	}
	
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// Builds a new transaction on each call, passing this window's id.
		return new ProcessoReferenciadoTransacao(getId(), XorStringDecoderA.decode(""));
	}
}
