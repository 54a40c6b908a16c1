/*
 * RPS identification for Ginfes. Numero and Serie are plain strings that can also be read back,
 * while Tipo stores TextoXml.texto of any object; output order is Numero, Serie, Tipo.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcIdentificacaoRpsGinfes {

    private String Numero;
    private String Serie;
    private String Tipo;

    public String getNumero() {
        return Numero;
    }

    public void setNumero(String value) {
        this.Numero = value;
    }

    public String getSerie() {
        return Serie;
    }

    public void setSerie(String value) {
        this.Serie = value;
    }

    public void setTipo(Object value) {
        this.Tipo = TextoXml.texto(value);
    }
}
