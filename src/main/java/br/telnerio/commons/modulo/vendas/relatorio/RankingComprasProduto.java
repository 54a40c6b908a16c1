package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class RankingComprasProduto {

    private BigDecimal custo;
    private Long idFilial;
    private Long idProduto;
    private Long idNotaFiscal;

    public BigDecimal getCusto() {
        return custo;
    }

    public void setCusto(BigDecimal custo) {
        this.custo = custo;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }
}
