/*
 * Immutable pair of a payment description and its amount for the sale receipt. Both are set once
 * in the constructor without null checks, and instances go into ExtratoCfe through addPagamento.
 */
package evdemex.pojo.sat;

import java.math.BigDecimal;

// Meio de pagamento impresso no extrato do CF-e SAT
public class ExtratoCfePagamento {

    private final String descricao;
    private final BigDecimal valor;

    public ExtratoCfePagamento(String descricao, BigDecimal valor) {
        this.descricao = descricao;
        this.valor = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public BigDecimal getValor() {
        return valor;
    }
}
