/*
 * Service provider block holding identification, names, contact data, registrations and tax
 * regime, plus a nested address object written under end. Every text setter takes an Object and
 * stores TextoXml.texto of it, so callers can pass numbers or strings alike; setEnd is the only
 * setter that does not.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class PrestadorInfisc {

    /**
     * Fields without an alias, such as CNPJ, IM and IE, are written with their Java field name as
     * the element name.
     */
    private String CNPJ;
    @XStreamAlias("xNome")
    private String XNome;
    @XStreamAlias("xFant")
    private String XFant;
    private String IM;
    @XStreamAlias("xEmail")
    private String XEmail;
    @XStreamAlias("xSite")
    private String XSite;
    @XStreamAlias("end")
    private EnderecoPrestadorInfisc End;
    @XStreamAlias("fone")
    private String Fone;
    private String IE;
    @XStreamAlias("regimeTrib")
    private String RegimeTrib;

    public void setCNPJ(Object value) {
        this.CNPJ = TextoXml.texto(value);
    }

    /**
     * The address object is kept by reference, so later changes to it show up in the serialized
     * output.
     */
    public void setEnd(EnderecoPrestadorInfisc value) {
        this.End = value;
    }

    public void setFone(Object value) {
        this.Fone = TextoXml.texto(value);
    }

    public void setIE(Object value) {
        this.IE = TextoXml.texto(value);
    }

    public void setIM(Object value) {
        this.IM = TextoXml.texto(value);
    }

    public void setRegimeTrib(Object value) {
        this.RegimeTrib = TextoXml.texto(value);
    }

    public void setxEmail(Object value) {
        this.XEmail = TextoXml.texto(value);
    }

    public void setxFant(Object value) {
        this.XFant = TextoXml.texto(value);
    }

    public void setxNome(Object value) {
        this.XNome = TextoXml.texto(value);
    }

    public void setxSite(Object value) {
        this.XSite = TextoXml.texto(value);
    }
}
