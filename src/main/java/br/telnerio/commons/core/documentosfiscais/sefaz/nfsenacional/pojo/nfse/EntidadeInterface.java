package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class EntidadeInterface {

    private String cnpj;
    private String cpf;
    private String im;
    private String fone;
    private String email;
    private String xNome;
    private Endereco end;

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public void setIm(String value) {
        this.im = value;
    }

    public void setFone(String value) {
        this.fone = value;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public void setxNome(String value) {
        this.xNome = value;
    }

    public void setEnd(Endereco value) {
        this.end = value;
    }
}
