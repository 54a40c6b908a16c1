/*
 * Accumulates the payments of one finalizer in a cash tape operation. The value starts at zero and
 * somarValor adds each amount while ignoring nulls, so getValor never returns null.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import java.math.BigDecimal;

/**
 * Finalizador usado numa operação da fita de caixa, com o valor somado dos pagamentos.
 */
public class FinalizadorFitaCaixa {

    private String nome;
    private BigDecimal valor = BigDecimal.ZERO;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void somarValor(BigDecimal valor) {
        if (valor != null) {
            this.valor = this.valor.add(valor);
        }
    }
}
