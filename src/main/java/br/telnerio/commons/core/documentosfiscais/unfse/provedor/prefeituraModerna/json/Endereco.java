/*
 * Address whose parts are all Objects, stored and returned exactly as set, with null for any part
 * never set.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

public class Endereco {

    private Object logradouro;
    private Object numero;
    private Object complemento;
    private Object bairro;
    private Object municipio;
    private Object cep;

    public Object getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(Object value) {
        this.logradouro = value;
    }

    public Object getNumero() {
        return numero;
    }

    public void setNumero(Object value) {
        this.numero = value;
    }

    public Object getComplemento() {
        return complemento;
    }

    public void setComplemento(Object value) {
        this.complemento = value;
    }

    public Object getBairro() {
        return bairro;
    }

    public void setBairro(Object value) {
        this.bairro = value;
    }

    public Object getMunicipio() {
        return municipio;
    }

    public void setMunicipio(Object value) {
        this.municipio = value;
    }

    public Object getCep() {
        return cep;
    }

    public void setCep(Object value) {
        this.cep = value;
    }
}
