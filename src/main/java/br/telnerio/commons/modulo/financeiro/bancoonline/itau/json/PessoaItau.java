package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

public class PessoaItau {

    private String nome;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
