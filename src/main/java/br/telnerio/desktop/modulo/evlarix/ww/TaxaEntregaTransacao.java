/*
 * Builds the edit window for delivery fees. It turns printing off, binds the TaxaEntregaRN
 * singleton as the business rule and installs a TaxaEntregaView as the form.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.modulo.evlarix.regranegocio.TaxaEntregaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TaxaEntregaTransacao extends JanelaTransacao<TaxaEntregaView> {

    public TaxaEntregaTransacao(String idJanelaPai, String nomeTela) {
        super(idJanelaPai, nomeTela);
        setTransacaoImprimivel(false);
        setRegraNegocio(TaxaEntregaRN.getInstance());
        setFormPanel(new TaxaEntregaView());
    }
}
