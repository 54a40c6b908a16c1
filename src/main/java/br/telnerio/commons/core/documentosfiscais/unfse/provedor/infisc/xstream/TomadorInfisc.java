/*
 * Service taker block holding CNPJ or CPF, name, an address object under ender, email, the IE, IM
 * and IME registrations, and two phones.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TomadorInfisc {

    private String CNPJ;
    /**
     * CNPJ and CPF are separate fields, and nothing here makes them exclusive. A field left null
     * is omitted from the XML.
     */
    private String CPF;
    @XStreamAlias("xNome")
    private String XNome;
    @XStreamAlias("ender")
    private EnderecoTomadorInfisc Ender;
    @XStreamAlias("xEmail")
    private String XEmail;
    private String IE;
    private String IM;
    private String IME;
    @XStreamAlias("fone")
    private String Fone;
    @XStreamAlias("fone2")
    private String Fone2;

    public void setCNPJ(Object value) {
        this.CNPJ = TextoXml.texto(value);
    }

    public void setxNome(Object value) {
        this.XNome = TextoXml.texto(value);
    }

    /**
     * Unlike the other text setters, setCPF stores the String as given, without TextoXml.texto.
     */
    public void setCPF(String value) {
        this.CPF = value;
    }

    /**
     * The address is kept by reference, so changes made after this call appear in the serialized
     * output.
     */
    public void setEnder(EnderecoTomadorInfisc value) {
        this.Ender = value;
    }

    public void setFone(Object value) {
        this.Fone = TextoXml.texto(value);
    }

    public void setFone2(Object value) {
        this.Fone2 = TextoXml.texto(value);
    }

    public void setIE(Object value) {
        this.IE = TextoXml.texto(value);
    }

    public void setIM(Object value) {
        this.IM = TextoXml.texto(value);
    }

    public void setIME(Object value) {
        this.IME = TextoXml.texto(value);
    }

    public void setxEmail(Object value) {
        this.XEmail = TextoXml.texto(value);
    }
}
