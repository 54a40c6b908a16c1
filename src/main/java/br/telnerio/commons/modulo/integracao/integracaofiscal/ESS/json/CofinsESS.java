/*
 * COFINS block holding only a rate; both EntradasESS and SaidasESS use this same type.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

import java.math.BigDecimal;

public class CofinsESS {

    private BigDecimal aliquota;

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal aliquota) {
        this.aliquota = aliquota;
    }
}
