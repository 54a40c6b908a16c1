package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

public class DadoFrancesaItau {

    private String posicao;

    public String getPosicao() {
        return posicao;
    }

    public void setPosicao(String posicao) {
        this.posicao = posicao;
    }
}
