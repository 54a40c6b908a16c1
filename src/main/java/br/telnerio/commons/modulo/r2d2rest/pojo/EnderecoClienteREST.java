/*
 * Holds a customer address as flat strings plus an Estados constant, keyed by idCliente. cep and
 * numero are Strings, so leading zeros or letters in a house number are kept as given. estado
 * holds the enum, not text, so a state abbreviation must be resolved to an Estados value before it
 * is set.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

public class EnderecoClienteREST {

    private Long idCliente;
    private String bairro;
    private String cep;
    private String complemento;
    private String endereco;
    private String municipio;
    private String numero;
    /**
     * Null until set; resolving text with Estados.getEstado also yields null for a blank or
     * unknown abbreviation, which would be stored as is.
     */
    private Estados estado;

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long idCliente) {
        this.idCliente = idCliente;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public Estados getEstado() {
        return estado;
    }

    public void setEstado(Estados estado) {
        this.estado = estado;
    }
}
