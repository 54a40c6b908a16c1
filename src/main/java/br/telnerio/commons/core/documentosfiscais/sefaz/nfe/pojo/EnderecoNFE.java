package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class EnderecoNFE {

    private String estado;
    private String logradouro;
    private String numero;
    private String complemento;
    private String bairro;
    private String cnpj;
    private String cpf;
    private Long codigoCidade;
    private String cidade;
    private String cep;
    private String fone;
    private int codigoPais;
    private String pais;
    private String razaoSocialNome;
    private Object email;
    private String inscricaoEstadual;

    public String getEstado() {
        return estado;
    }

    public void setEstado(String value) {
        this.estado = value;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String value) {
        this.logradouro = value;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String value) {
        this.numero = value;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String value) {
        this.complemento = value;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String value) {
        this.bairro = value;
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

    public Long getCodigoCidade() {
        return codigoCidade;
    }

    public void setCodigoCidade(Long value) {
        this.codigoCidade = value;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String value) {
        this.cidade = value;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String value) {
        this.cep = value;
    }

    public String getFone() {
        return fone;
    }

    public void setFone(String value) {
        this.fone = value;
    }

    public int getCodigoPais() {
        return codigoPais;
    }

    public void setCodigoPais(int value) {
        this.codigoPais = value;
    }

    public void setPais(String value) {
        this.pais = value;
    }

    public void setRazaoSocialNome(String value) {
        this.razaoSocialNome = value;
    }

    public void setEmail(Object value) {
        this.email = value;
    }

    public void setInscricaoEstadual(String value) {
        this.inscricaoEstadual = value;
    }
}
