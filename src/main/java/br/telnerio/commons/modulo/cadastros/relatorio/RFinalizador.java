package br.telnerio.commons.modulo.cadastros.relatorio;

public class RFinalizador {

    private String nome;
    private String pontos;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getPontos() {
        return pontos;
    }
}
