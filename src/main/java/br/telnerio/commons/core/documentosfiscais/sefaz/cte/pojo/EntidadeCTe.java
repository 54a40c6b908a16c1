package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class EntidadeCTe {

    private String razaoSocial;
    private String fone;
    private String inscricaoEstadual;
    private EnderecoCTe endereco;
    private String cnpj;
    private String cpf;

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public String getFone() {
        return fone;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public EnderecoCTe getEndereco() {
        return endereco;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getCpf() {
        return cpf;
    }
}
