/*
 * Form transaction for a contract's end-client record: it is printable, shows a
 * ContratoVendaClienteFinalView and uses the ContratoVendaClienteFinalRN singleton as its business
 * rule.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.modulo.telnerio.regranegocio.ContratoVendaClienteFinalRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ContratoVendaClienteFinalTransacao extends JanelaTransacao<ContratoVendaClienteFinalView> {

    public ContratoVendaClienteFinalTransacao(String id, String title) {
        super(id, title);
        setTransacaoImprimivel(true);
        setFormPanel(new ContratoVendaClienteFinalView());
        setRegraNegocio(ContratoVendaClienteFinalRN.getInstance());
    }

}
