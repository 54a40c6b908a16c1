package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class RecebedorCTe extends EntidadeCTe {

    private String cnpj;
    private String inscricaoEstadual;
    private Object cpf;
    private String razaoSocial;
    private String fone;
    private String email;
    private EnderecoCTe endereco;

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setInscricaoEstadual(String value) {
        this.inscricaoEstadual = value;
    }

    public void setCpf(Object value) {
        this.cpf = value;
    }

    public void setRazaoSocial(String value) {
        this.razaoSocial = value;
    }

    public void setFone(String value) {
        this.fone = value;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public void setEndereco(EnderecoCTe value) {
        this.endereco = value;
    }
}
