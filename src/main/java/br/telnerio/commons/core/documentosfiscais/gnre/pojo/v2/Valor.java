package br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2;

import java.math.BigDecimal;

public class Valor {

    private String tipo;
    private BigDecimal valor;

    public void setTipo(String value) {
        this.tipo = value;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }
}
