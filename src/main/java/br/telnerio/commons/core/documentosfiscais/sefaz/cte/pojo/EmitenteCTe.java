package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class EmitenteCTe {

    private EnderecoEmitenteCTe endereco;
    private String nome;
    private String cnpj;
    private String inscricaoEstadual;
    private String razaoSocial;
    private Object codigoRegimeTributario;

    public EnderecoEmitenteCTe getEndereco() {
        return endereco;
    }

    public void setEndereco(EnderecoEmitenteCTe value) {
        this.endereco = value;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String value) {
        this.nome = value;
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

    public void setRazaoSocial(String value) {
        this.razaoSocial = value;
    }

    public void setCodigoRegimeTributario(Object value) {
        this.codigoRegimeTributario = value;
    }
}
