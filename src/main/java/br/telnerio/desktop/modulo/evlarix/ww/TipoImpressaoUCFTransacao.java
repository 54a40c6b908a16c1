/*
 * Builds the edit window for TipoImpressaoUCF records by pairing a TipoImpressaoUCFView form with
 * the TipoImpressaoUCFRN singleton. Unlike the delivery-fee window, it leaves the printable
 * setting at its inherited value.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.modulo.evlarix.regranegocio.TipoImpressaoUCFRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TipoImpressaoUCFTransacao
        extends JanelaTransacao<TipoImpressaoUCFView> {

    public TipoImpressaoUCFTransacao(String idJanelaPai, String nomeTela) {
        super(idJanelaPai, nomeTela);
        setFormPanel(new TipoImpressaoUCFView());
        setRegraNegocio(TipoImpressaoUCFRN.getInstance());
    }
}
