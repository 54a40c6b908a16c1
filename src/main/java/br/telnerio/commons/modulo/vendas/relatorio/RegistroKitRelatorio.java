/*
 * Keeps the running quantity and value of one product of a kit. The constructor and the adders are
 * package-private, so only code in this package creates and feeds these records.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class RegistroKitRelatorio {

    String codigoProduto;
    String nomeProduto;
    BigDecimal quantidade;
    BigDecimal valorTotal;

    RegistroKitRelatorio(String codigoProduto, String nomeProduto) {
        this.codigoProduto = codigoProduto;
        this.nomeProduto = nomeProduto;
        // Both sums start at zero, so the adders can add without checking the sums. Null inputs
        // are skipped.
        this.quantidade = BigDecimal.ZERO;
        this.valorTotal = BigDecimal.ZERO;
    }

    void somaQuantidade(BigDecimal valor) {
        if (valor != null) {
            quantidade = quantidade.add(valor);
        }
    }

    void somaValorTotal(BigDecimal valor) {
        if (valor != null) {
            valorTotal = valorTotal.add(valor);
        }
    }

    public String getNomeProduto() {
        return nomeProduto;
    }
}
