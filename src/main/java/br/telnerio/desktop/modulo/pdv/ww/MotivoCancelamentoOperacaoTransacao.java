/*
 * An edit window for cancellation reasons that binds MotivoCancelamentoOperacaoView to
 * MotivoCancelamentoOperacaoRN and adds no behaviour of its own.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.modulo.pdv.regranegocio.MotivoCancelamentoOperacaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class MotivoCancelamentoOperacaoTransacao extends JanelaTransacao<MotivoCancelamentoOperacaoView>{
    
	public MotivoCancelamentoOperacaoTransacao(String id, String titulo) {
		super(id, titulo);
		setFormPanel(new MotivoCancelamentoOperacaoView());
		setRegraNegocio(MotivoCancelamentoOperacaoRN.getInstance());
	}
}
