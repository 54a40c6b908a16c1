/*
 * Monthly total of the behaviour analysis: each week's sums are added into one object whose week,
 * month and year are zero.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

/** Total do mes na analise de comportamento: a soma das semanas. */
public class AnaliseComportamentoAcumulador extends AnaliseComportamentoSemanal {

    public AnaliseComportamentoAcumulador() {
        super(0, 0, 0);
    }

    public void accumulator(AnaliseComportamentoSemanal semana) {
        somar(semana);
    }
}
