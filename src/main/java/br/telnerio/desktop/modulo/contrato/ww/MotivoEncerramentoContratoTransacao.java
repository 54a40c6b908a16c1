/*
 * Pairs the closure-reason form with MotivoEncerramentoContratoRN so the generic transaction
 * window can work on a MotivoEncerramentoContrato record; the action and name go unchanged to the
 * superclass.
 */
package br.telnerio.desktop.modulo.contrato.ww;

import br.telnerio.commons.modulo.contrato.regranegocio.MotivoEncerramentoContratoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class MotivoEncerramentoContratoTransacao extends JanelaTransacao<MotivoEncerramentoContratoView>
{
    public static final long serialVersionUID = 1L;

    public MotivoEncerramentoContratoTransacao(String acao,
			String nome) {
		super(acao, nome );

        setFormPanel(new MotivoEncerramentoContratoView());
        setRegraNegocio(MotivoEncerramentoContratoRN.getInstance());
    }
}
