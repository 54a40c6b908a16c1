package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class CondutorVeiculoMDFE {

    private String nome;
    private String cpf;

    public CondutorVeiculoMDFE() {
    }

    public CondutorVeiculoMDFE(String nome, String cpf) {
        this.nome = nome;
        this.cpf = cpf;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String value) {
        this.nome = value;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }
}
