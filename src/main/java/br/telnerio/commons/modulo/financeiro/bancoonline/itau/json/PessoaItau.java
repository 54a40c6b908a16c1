package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

public class PessoaItau {

    private String nome;
    private TipoPessoaItauJuridica tipoPessoa;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public TipoPessoaItauJuridica getTipoPessoa() {
        return tipoPessoa;
    }

    public void setTipoPessoa(TipoPessoaItauJuridica tipoPessoa) {
        this.tipoPessoa = tipoPessoa;
    }
}
