package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class RegistroVariacaoVendas {

    boolean descricaoVariacao;
    private BigDecimal quantidade;
    String variacao;

    public BigDecimal getQuantidade() {
        return quantidade;
    }
}
