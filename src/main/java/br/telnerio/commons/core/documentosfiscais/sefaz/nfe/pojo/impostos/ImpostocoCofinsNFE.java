package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import java.math.BigDecimal;

public class ImpostocoCofinsNFE {

    private Object cstCofins;
    private BigDecimal valorBase;
    private BigDecimal aliquota;
    private BigDecimal valor;

    public Object getCstCofins() {
        return cstCofins;
    }

    public BigDecimal getValorBase() {
        return valorBase;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public BigDecimal getValor() {
        return valor;
    }
}
