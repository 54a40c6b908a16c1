package br.telnerio.commons.modulo.inventarioestoque.relatorio;

import java.math.BigDecimal;

public class AuxProdutoContagem {

    private BigDecimal quantidade;
    private Integer contagem;

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public Integer getContagem() {
        return contagem;
    }

    public void setContagem(Integer contagem) {
        this.contagem = contagem;
    }
}
