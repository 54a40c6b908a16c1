/*
 * A plain holder for the address fields that BuscaCepApi fills from the CEP service reply, with
 * one getter and setter per field and no validation.
 */
package br.telnerio.commons.core.util.cep;

/**
 * Endereço devolvido pela consulta de um CEP: logradouro, bairro, cidade, UF e o código IBGE do município.
 */
public class EnderecoCEP {

    private String logradouro;
    private String bairro;
    private String uf;
    private String cidade;
    /**
     * Boxed so it can stay null when the reply has no usable IBGE code.
     */
    private Long codigoIBGE;

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public Long getCodigoIBGE() {
        return codigoIBGE;
    }

    public void setCodigoIBGE(Long codigoIBGE) {
        this.codigoIBGE = codigoIBGE;
    }
}
