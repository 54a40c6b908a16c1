package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class VendasVariacaoRegistroProduto {

    String nomeProduto;
    private boolean variacoes;
    String codigoProduto;
    BigDecimal quantidade;
    BigDecimal valorTotal;

    public boolean getVariacoes() {
        return variacoes;
    }
}
