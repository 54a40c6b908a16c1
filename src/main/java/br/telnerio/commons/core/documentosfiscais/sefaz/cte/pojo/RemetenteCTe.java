package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class RemetenteCTe extends EntidadeCTe {

    private String razaoSocial;
    private String cnpj;
    private String inscricaoEstadual;
    private EnderecoCTe endereco;
    private Object cpf;
    private String nome;
    private String fone;
    private String email;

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

    public void setNome(String value) {
        this.nome = value;
    }

    public void setFone(String value) {
        this.fone = value;
    }

    public void setEmail(String value) {
        this.email = value;
    }
}
