package br.telnerio.commons.modulo.estoque.relatorio;

import java.math.BigDecimal;

public class ValorizacaoPrecoEstoque {

    private BigDecimal preco;
    private boolean modoCalculo;
    private BigDecimal margemMarkup;

    public BigDecimal getPreco() {
        return preco;
    }

    public boolean getModoCalculo() {
        return modoCalculo;
    }

    public BigDecimal getMargemMarkup() {
        return margemMarkup;
    }
}
