/*
 * One entry of FrancesasItauResponse, nesting a Posicao object whose only value is a LocalDate
 * position date.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

import java.time.LocalDate;

public class DadoFrancesaItau {

    private Posicao posicao;

    public Posicao getPosicao() {
        return posicao;
    }

    public void setPosicao(Posicao posicao) {
        this.posicao = posicao;
    }

    /**
     * Static nested class, so it can be created on its own, without an enclosing DadoFrancesaItau
     * instance.
     */
    public static class Posicao {

        private LocalDate dataPosicao;

        public LocalDate getDataPosicao() {
            return dataPosicao;
        }

        public void setDataPosicao(LocalDate dataPosicao) {
            this.dataPosicao = dataPosicao;
        }
    }
}
