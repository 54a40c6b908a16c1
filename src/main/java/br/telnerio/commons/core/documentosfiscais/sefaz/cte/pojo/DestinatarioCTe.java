package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class DestinatarioCTe extends EntidadeCTe {

    private String inscricaoSuframa;
    private String razaoSocial;
    private String cnpj;
    private String inscricaoEstadual;
    private EnderecoCTe endereco;
    private Object cpf;
    private String fone;
    private String email;

    public String getInscricaoSuframa() {
        return inscricaoSuframa;
    }

    public void setInscricaoSuframa(String value) {
        this.inscricaoSuframa = value;
    }

    public void setRazaoSocial(String value) {
        this.razaoSocial = value;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setInscricaoEstadual(String value) {
        this.inscricaoEstadual = value;
    }

    public void setEndereco(EnderecoCTe value) {
        this.endereco = value;
    }

    public void setCpf(Object value) {
        this.cpf = value;
    }

    public void setFone(String value) {
        this.fone = value;
    }

    public void setEmail(String value) {
        this.email = value;
    }
}
