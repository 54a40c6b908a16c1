/*
 * CBS rate values under ValoresNfIbsCbsIPM: rate, effective rate and reduction percentage, kept as
 * text from TextoXml.texto. The field names match UfValoresIbsIPM except for AliquotaCBS, so the
 * two blocks differ in XML only by that element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class ValoresCbsIPM {

    private String AliquotaCBS;
    private String PercentualAliquotaEfetiva;
    private String PercentualReducaoAliquota;

    public void setAliquotaCBS(Object value) {
        this.AliquotaCBS = TextoXml.texto(value);
    }

    public void setPercentualAliquotaEfetiva(Object value) {
        this.PercentualAliquotaEfetiva = TextoXml.texto(value);
    }

    public void setPercentualReducaoAliquota(Object value) {
        this.PercentualReducaoAliquota = TextoXml.texto(value);
    }
}
