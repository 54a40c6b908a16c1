/*
 * Domestic address for XStream to write: street, number, complement, district, municipality code,
 * state, country code and postal code. All setters store Strings as given. Any left null are
 * omitted, and the elements follow field declaration order.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

public class TcEndereco2 {

    private String Endereco;
    private String Numero;
    private String Complemento;
    private String Bairro;
    private String CodigoMunicipio;
    private String Uf;
    private String CodigoPais;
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

    public void setCodigoPais(String value) {
        this.CodigoPais = value;
    }

    public void setCodigoMunicipio(String value) {
        this.CodigoMunicipio = value;
    }

    public void setComplemento(String value) {
        this.Complemento = value;
    }

    public void setEndereco(String value) {
        this.Endereco = value;
    }

    public void setUf(String value) {
        this.Uf = value;
    }
}
