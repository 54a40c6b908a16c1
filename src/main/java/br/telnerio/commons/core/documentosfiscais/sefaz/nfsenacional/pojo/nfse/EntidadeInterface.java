package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

/**
 * Dados de identificação, contato e endereço comuns ao prestador e às pessoas (tomador, intermediário) da DPS.
 */
public abstract class EntidadeInterface {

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

    public String getCnpj() {
        return cnpj;
    }

    public String getCpf() {
        return cpf;
    }

    public String getIm() {
        return im;
    }

    public String getFone() {
        return fone;
    }

    public String getEmail() {
        return email;
    }

    public String getxNome() {
        return xNome;
    }

    public Endereco getEnd() {
        return end;
    }
}
