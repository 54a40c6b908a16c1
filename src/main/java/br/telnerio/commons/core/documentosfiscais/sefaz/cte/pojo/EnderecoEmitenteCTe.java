package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class EnderecoEmitenteCTe {

    private String uf;
    private String endereco;
    private String numero;
    private String complemento;
    private String bairro;
    private String nomeCidade;
    private String cep;
    private String codigoIbgeCidade;
    private String telefone;

    public String getUf() {
        return uf;
    }

    public void setUf(String value) {
        this.uf = value;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String value) {
        this.endereco = value;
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

    public String getNomeCidade() {
        return nomeCidade;
    }

    public void setNomeCidade(String value) {
        this.nomeCidade = value;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String value) {
        this.cep = value;
    }

    public String getCodigoIbgeCidade() {
        return codigoIbgeCidade;
    }

    public void setCodigoIbgeCidade(String value) {
        this.codigoIbgeCidade = value;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String value) {
        this.telefone = value;
    }
}
