package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.util.List;

public class VendasTurnoRelatorio {

    String codigoProdutoGrupo;
    String descricaoProdutoGrupo;
    private List<Object> variacoesItens;
    BigDecimal valorVenda;
    BigDecimal quantidade;
    private BigDecimal cV;
    BigDecimal quantidadeVenda;

    public List<Object> getVariacoesItens() {
        return variacoesItens;
    }

    public BigDecimal getCV() {
        return cV;
    }
}
