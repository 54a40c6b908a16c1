package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

public class Endereco {

    private Object logradouro;
    private Object numero;
    private Object complemento;
    private Object bairro;
    private Object municipio;
    private Object cep;

    public void setLogradouro(Object value) {
        this.logradouro = value;
    }

    public void setNumero(Object value) {
        this.numero = value;
    }

    public void setComplemento(Object value) {
        this.complemento = value;
    }

    public void setBairro(Object value) {
        this.bairro = value;
    }

    public void setMunicipio(Object value) {
        this.municipio = value;
    }

    public void setCep(Object value) {
        this.cep = value;
    }
}
