/*
 * Address for the Sigcorp layout, with every part held as a string and stored unchanged by its
 * setter.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.sigcorp.rtc;

public class TcEndereco2Sigcorp {

    /**
     * There are no getters, so whatever reads these values does so from the fields; setters do no
     * trimming or validation, so a null or empty part is kept as given.
     */
    private String Logradouro;
    private String Numero;
    private String Complemento;
    private String Bairro;
    private String CodigoMunicipio;
    private String Uf;
    private String Cep;

    public void setNumero(String value) {
        this.Numero = value;
    }

    public void setBairro(String value) {
        this.Bairro = value;
    }

    public void setCep(String value) {
        this.Cep = value;
    }

    public void setCodigoMunicipio(String value) {
        this.CodigoMunicipio = value;
    }

    public void setComplemento(String value) {
        this.Complemento = value;
    }

    public void setLogradouro(String value) {
        this.Logradouro = value;
    }

    public void setUf(String value) {
        this.Uf = value;
    }
}
