package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class InformacaoSeguradora {

    private String nome;
    private String cnpj;
    private String nomeSeguradora;

    public String getNome() {
        return nome;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setNomeSeguradora(String value) {
        this.nomeSeguradora = value;
    }
}
