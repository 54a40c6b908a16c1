/*
 * Fields accumulate through the package-private soma methods, each of which ignores null, while
 * somaQuantidadeVenda counts one sale per call. getCV then divides the summed amount by that
 * count. Callers fill the variation map through its getter.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

/** Vendas de um produto (ou grupo) num turno: valor, quantidade, numero de vendas e as variacoes vendidas. */
public class VendasTurnoRelatorio {

    String codigoProdutoGrupo;
    String descricaoProdutoGrupo;
    private final HashMap<String, VariacoesItens> variacoesItens = new HashMap<>();
    BigDecimal valorVenda = BigDecimal.ZERO;
    BigDecimal quantidade = BigDecimal.ZERO;
    int quantidadeVenda;

    VendasTurnoRelatorio(String codigoProdutoGrupo, String descricaoProdutoGrupo) {
        this.codigoProdutoGrupo = codigoProdutoGrupo;
        this.descricaoProdutoGrupo = descricaoProdutoGrupo;
    }

    void somaQuantidade(BigDecimal valor) {
        if (valor != null) {
            quantidade = quantidade.add(valor);
        }
    }

    void somaValorVenda(BigDecimal valor) {
        if (valor != null) {
            valorVenda = valorVenda.add(valor);
        }
    }

    void somaQuantidadeVenda() {
        quantidadeVenda++;
    }

    public HashMap<String, VariacoesItens> getVariacoesItens() {
        return variacoesItens;
    }

    /** Valor medio por venda no turno. */
    public BigDecimal getCV() {
        if (quantidadeVenda == 0) {
            return BigDecimal.ZERO;
        }
        // Divides to 10 decimal places with HALF_EVEN rounding so that a non-terminating quotient
        // does not throw; for example, 100 over 3 sales gives 33.3333333333. Zero sales return
        // zero above instead of dividing by zero.
        return valorVenda.divide(new BigDecimal(quantidadeVenda), 10, RoundingMode.HALF_EVEN);
    }
}
