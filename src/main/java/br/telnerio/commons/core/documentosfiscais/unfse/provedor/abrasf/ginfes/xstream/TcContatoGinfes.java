/*
 * Contact block of a Ginfes taker. Telefone is written before Email because of field order,
 * whatever order the setters run in, and each value goes through TextoXml.texto.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcContatoGinfes {

    private String Telefone;
    private String Email;

    public void setEmail(Object value) {
        this.Email = TextoXml.texto(value);
    }

    public void setTelefone(Object value) {
        this.Telefone = TextoXml.texto(value);
    }
}
