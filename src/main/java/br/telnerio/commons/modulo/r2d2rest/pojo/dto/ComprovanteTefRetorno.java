package br.telnerio.commons.modulo.r2d2rest.pojo.dto;

import java.math.BigDecimal;

public class ComprovanteTefRetorno {

    private BigDecimal valor;

    public BigDecimal getValor() {
        return valor;
    }
}
