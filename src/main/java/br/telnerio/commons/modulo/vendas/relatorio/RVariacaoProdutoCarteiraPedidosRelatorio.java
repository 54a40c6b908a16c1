package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class RVariacaoProdutoCarteiraPedidosRelatorio {

    String descricaoVariacao;
    BigDecimal quantidadeVariacao;
    private BigDecimal saldo;
    BigDecimal faturadoVariacao;
    BigDecimal estoqueVariacao;

    public BigDecimal getSaldo() {
        return saldo;
    }
}
