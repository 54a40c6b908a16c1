/*
 * Payer postal address with street, district, postal code, city and state, all kept as strings
 * inside PagadorItau.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

public class EnderecoItau {

    private String logradouro;
    private String bairro;
    /**
     * Stored as a String, so leading zeros and any punctuation are kept exactly as given, and no
     * format is enforced.
     */
    private String cep;
    private String cidade;
    /**
     * Two-letter state codes are expected by the field's name only; nothing here checks the
     * length.
     */
    private String uf;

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

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }
}
