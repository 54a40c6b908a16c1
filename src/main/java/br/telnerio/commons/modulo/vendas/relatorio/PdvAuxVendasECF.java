package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class PdvAuxVendasECF {

    private BigDecimal vendas;
    private Integer pdv;

    public BigDecimal getVendas() {
        return vendas;
    }

    public Integer getPdv() {
        return pdv;
    }
}
