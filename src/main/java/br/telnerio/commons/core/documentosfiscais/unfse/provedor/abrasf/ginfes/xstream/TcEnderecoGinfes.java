/*
 * Address block of a Ginfes taker. Every field is filled through TextoXml.texto, so values such as
 * Numero or Cep may be passed as non-text objects. The street field is also named Endereco, so
 * inside TcDadosTomadorGinfes the output nests one Endereco element within another.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcEnderecoGinfes {

    private String Endereco;
    private String Numero;
    private String Complemento;
    private String Bairro;
    private String CodigoMunicipio;
    private String Uf;
    private String Cep;

    public void setBairro(Object value) {
        this.Bairro = TextoXml.texto(value);
    }

    public void setCep(Object value) {
        this.Cep = TextoXml.texto(value);
    }

    public void setCodigoMunicipio(Object value) {
        this.CodigoMunicipio = TextoXml.texto(value);
    }

    public void setComplemento(Object value) {
        this.Complemento = TextoXml.texto(value);
    }

    public void setEndereco(Object value) {
        this.Endereco = TextoXml.texto(value);
    }

    public void setNumero(Object value) {
        this.Numero = TextoXml.texto(value);
    }

    public void setUf(Object value) {
        this.Uf = TextoXml.texto(value);
    }
}
