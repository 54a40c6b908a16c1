/*
 * Municipal IBS rate figures kept as text: the base rate, the effective rate and the reduction
 * percentage. Each is stored as TextoXml.texto of the argument and written under its field name,
 * since no alias is declared.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class MunicipioValoresIbsIPM {

    private String AliquotaIbs;
    private String AliquotaIbsEfetiva;
    private String PercentualReducaoAliquota;

    public void setAliquotaIbs(Object value) {
        this.AliquotaIbs = TextoXml.texto(value);
    }

    public void setAliquotaIbsEfetiva(Object value) {
        this.AliquotaIbsEfetiva = TextoXml.texto(value);
    }

    public void setPercentualReducaoAliquota(Object value) {
        this.PercentualReducaoAliquota = TextoXml.texto(value);
    }
}
