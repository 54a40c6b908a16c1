/*
 * Accumulates the points attributed to one named finaliser. Points start at zero and only grow
 * through somarPontos.
 */
package br.telnerio.commons.modulo.cadastros.relatorio;

import java.math.BigDecimal;

public class RFinalizador {

    private String nome;
    private BigDecimal pontos = BigDecimal.ZERO;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public BigDecimal getPontos() {
        return pontos;
    }

    /**
     * A null value is ignored, so the total never becomes null. For example, adding 1.5 and then 2
     * gives 3.5.
     */
    public void somarPontos(BigDecimal valor) {
        if (valor != null) {
            pontos = pontos.add(valor);
        }
    }
}
