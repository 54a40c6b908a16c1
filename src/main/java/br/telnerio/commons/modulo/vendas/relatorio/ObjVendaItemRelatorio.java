package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class ObjVendaItemRelatorio {

    BigDecimal acrescimo;
    BigDecimal frete;
    BigDecimal desconto;
    BigDecimal quantidade;
    BigDecimal total;
    BigDecimal icmsStFcp;
    BigDecimal ipi;
    String codigo;
    String descricao;
    String unidade;
    BigDecimal precoUnitario;
    Integer casasDecimaisUnidade;
    private String variacoes;
    Integer contador;

    public String getVariacoes() {
        return variacoes;
    }
}
