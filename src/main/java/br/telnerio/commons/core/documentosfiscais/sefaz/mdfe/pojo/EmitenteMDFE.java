package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class EmitenteMDFE {

    private String razaoSocial;
    private String nomeFantasia;
    private String cpf;
    private String cnpj;
    private String inscricaoEstadual;
    private EnderecoMDFE enderecoMDFE;

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String value) {
        this.razaoSocial = value;
    }

    public void setNomeFantasia(String value) {
        this.nomeFantasia = value;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String value) {
        this.inscricaoEstadual = value;
    }

    public EnderecoMDFE getEnderecoMDFE() {
        return enderecoMDFE;
    }

    public void setEnderecoMDFE(EnderecoMDFE value) {
        this.enderecoMDFE = value;
    }
}
