/*
 * Mutable row of a product report holding code, name, unit, average cost and balance. The balance
 * value is never set by callers; getValorSaldo recomputes it from the balance and average cost on
 * every call and caches it in its field.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import java.math.BigDecimal;

public class RegistroProduto {

    private String codigo;
    private String nome;
    private String unidadeMedida;
    private BigDecimal custoMedio;
    private BigDecimal saldo;
    private BigDecimal valorSaldo;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public BigDecimal getCustoMedio() {
        return custoMedio;
    }

    public void setCustoMedio(BigDecimal custoMedio) {
        this.custoMedio = custoMedio;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo;
    }

    /** Valor do saldo em estoque: saldo x custo medio. */
    public BigDecimal getValorSaldo() {
        // Either factor being null gives zero. Otherwise the product is rounded half-even to 2
        // places: saldo 3 times custoMedio 1.235 gives 3.705, which is stored as 3.70.
        valorSaldo = saldo == null || custoMedio == null ? BigDecimal.ZERO
                : saldo.multiply(custoMedio).setScale(2, java.math.RoundingMode.HALF_EVEN);
        return valorSaldo;
    }
}
