/*
 * Sets up a printable transaction window for fiscal incentive records, pairing an
 * IncentivoFiscalView form with the IncentivoFiscalRN singleton as its business rule.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.modulo.notafiscal.regranegocio.IncentivoFiscalRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class IncentivoFiscalTransacao extends JanelaTransacao {

    public IncentivoFiscalTransacao(String id, String titulo) {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new IncentivoFiscalView());
        setRegraNegocio(IncentivoFiscalRN.getInstance());
    }
}
