/*
 * Identifies an RPS by number, series and type.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcIdentificacaoRps {

    private String Numero;
    private String Serie;
    private String Tipo;

    public void setNumero(String value) {
        this.Numero = value;
    }

    public void setSerie(String value) {
        this.Serie = value;
    }

    /**
     * Numero and Serie accept only Strings, while Tipo accepts any object and stores the text that
     * TextoXml.texto derives from it.
     */
    public void setTipo(Object value) {
        this.Tipo = TextoXml.texto(value);
    }
}
