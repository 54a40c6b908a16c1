/*
 * When a customer is set, shows that customer's PDV information text as an informational message
 * below a header line. Nothing is shown for a null customer or for null or empty text.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.desktop.tooltip.MensagemSistema;

import unnamed.XorStringDecoderA;

public class VerificaMensagemClienteNaVenda {

    private Entidade cliente;


    private void verificaCliente() {
        if(cliente == null) {
            return;
        }
        if(!Util.stringNullOrEmpty(cliente.getInformacaoPdv())) {
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                                                   XorStringDecoderA.decode("") + Util.lineSeparator +
                                                   cliente.getInformacaoPdv());
        }
    }

    /**
     * Each call shows the message again, even for the same customer.
     */
    public void setCliente(Entidade cliente) {
        this.cliente = cliente;
        verificaCliente();
    }
}
