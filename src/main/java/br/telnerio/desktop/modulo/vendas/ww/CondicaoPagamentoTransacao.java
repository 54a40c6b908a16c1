/*
 * Opens the payment-conditions window. It is printable, shows CondicaoPagamentoView as its form,
 * and uses the CondicaoPagamentoRN singleton for its business rules.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class CondicaoPagamentoTransacao extends JanelaTransacao {

    public static final long serialVersionUID = 6555844712424790618L;

    public CondicaoPagamentoTransacao(String programa, String titulo) {
        super(programa, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new CondicaoPagamentoView());
        setRegraNegocio(CondicaoPagamentoRN.getInstance());
    }

}
