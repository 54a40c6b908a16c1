/*
 * Contact block holding email and phone; both setters accept any object and store the text that
 * TextoXml.texto derives from it.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcContato {

    private String Email;
    private String Telefone;

    public void setEmail(Object value) {
        this.Email = TextoXml.texto(value);
    }

    public void setTelefone(Object value) {
        this.Telefone = TextoXml.texto(value);
    }
}
