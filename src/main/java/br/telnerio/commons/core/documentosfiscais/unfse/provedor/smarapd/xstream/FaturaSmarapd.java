/*
 * One invoice entry of a note, the fatura element, with number, value and due date all stored as
 * text through TextoXml.texto.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("fatura")
public class FaturaSmarapd {

    @XStreamAlias("numerofatura")
    private String Numerofatura;
    @XStreamAlias("valorfatura")
    private String Valorfatura;
    @XStreamAlias("vencimentofatura")
    private String Vencimentofatura;

    public void setNumerofatura(Object value) {
        this.Numerofatura = TextoXml.texto(value);
    }

    /**
     * Value and due date are held as text, so no number or date converter applies to them.
     */
    public void setValorfatura(Object value) {
        this.Valorfatura = TextoXml.texto(value);
    }

    public void setVencimentofatura(Object value) {
        this.Vencimentofatura = TextoXml.texto(value);
    }
}
