/*
 * State IBS rate values, placed under ValoresNfIbsCbsIPM as ValoresIbsCbsUf. The rate, the
 * effective rate and the reduction percentage are each stored as the text TextoXml.texto makes of
 * the given Object.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class UfValoresIbsIPM {

    private String AliquotaIBS;
    private String PercentualAliquotaEfetiva;
    private String PercentualReducaoAliquota;

    public void setAliquotaIBS(Object value) {
        this.AliquotaIBS = TextoXml.texto(value);
    }

    public void setPercentualAliquotaEfetiva(Object value) {
        this.PercentualAliquotaEfetiva = TextoXml.texto(value);
    }

    public void setPercentualReducaoAliquota(Object value) {
        this.PercentualReducaoAliquota = TextoXml.texto(value);
    }
}
