package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class EmitenteNFE {

    private String razaoSocial;
    private String cnpj;
    private String cpf;
    private String inscricaoEstadual;
    private EnderecoNFE endereco;
    private String nomeFantasia;
    private String inscricaoEstadualST;
    private String inscricaoMunicipal;
    private String cnae;
    private Object codigoRegimeTributario;

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String value) {
        this.razaoSocial = value;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String value) {
        this.inscricaoEstadual = value;
    }

    public EnderecoNFE getEndereco() {
        return endereco;
    }

    public void setEndereco(EnderecoNFE value) {
        this.endereco = value;
    }

    public String getNomeFantasia() {
        return nomeFantasia;
    }

    public void setNomeFantasia(String value) {
        this.nomeFantasia = value;
    }

    public void setInscricaoEstadualST(String value) {
        this.inscricaoEstadualST = value;
    }

    public void setInscricaoMunicipal(String value) {
        this.inscricaoMunicipal = value;
    }

    public void setCnae(String value) {
        this.cnae = value;
    }

    public void setCodigoRegimeTributario(Object value) {
        this.codigoRegimeTributario = value;
    }
}
