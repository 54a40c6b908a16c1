package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class EnderecoMDFE {

    private String bairro;
    private String cep;
    private Long codigoMunicipio;
    private String complemento;
    private String email;
    private String fone;
    private String logradouro;
    private String nomeCidade;
    private String numero;
    private String uf;

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String value) {
        this.bairro = value;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String value) {
        this.cep = value;
    }

    public void setCodigoMunicipio(Long value) {
        this.codigoMunicipio = value;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String value) {
        this.complemento = value;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public void setFone(String value) {
        this.fone = value;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String value) {
        this.logradouro = value;
    }

    public String getNomeCidade() {
        return nomeCidade;
    }

    public void setNomeCidade(String value) {
        this.nomeCidade = value;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String value) {
        this.numero = value;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String value) {
        this.uf = value;
    }
}
