/*
 * Transaction window for one fiscal document adjustment, marked printable, with
 * AjusteDocumentoFiscalView as its form and AjusteDocumentoFiscalRN as its business rule.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.modulo.notafiscal.regranegocio.AjusteDocumentoFiscalRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class AjusteDocumentoFiscalTransacao extends
        JanelaTransacao<AjusteDocumentoFiscalView> {

    public AjusteDocumentoFiscalTransacao(String id, String titulo) {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new AjusteDocumentoFiscalView());

        setRegraNegocio(AjusteDocumentoFiscalRN.getInstance());
    }

}
