package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

import java.math.BigDecimal;

public class OperacaoCobrancaItau {

    private String codigo;
    private BigDecimal valor;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
}
