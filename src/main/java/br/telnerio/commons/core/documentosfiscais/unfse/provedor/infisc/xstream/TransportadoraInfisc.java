/*
 * Carrier block with municipality and country codes and names, freight type, CPF/CNPJ, address,
 * state registration, plate and state. Each is held as text under its lower-camel alias.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TransportadoraInfisc {

    @XStreamAlias("cMunTrans")
    private String CMunTrans;
    @XStreamAlias("cPaisTrans")
    private String CPaisTrans;
    @XStreamAlias("vTipoFreteTrans")
    private String VTipoFreteTrans;
    @XStreamAlias("xCpfCnpjTrans")
    private String XCpfCnpjTrans;
    @XStreamAlias("xEndTrans")
    private String XEndTrans;
    @XStreamAlias("xInscEstTrans")
    private String XInscEstTrans;
    @XStreamAlias("xMunTrans")
    private String XMunTrans;
    @XStreamAlias("xNomeTrans")
    private String XNomeTrans;
    @XStreamAlias("xPaisTrans")
    private String XPaisTrans;
    @XStreamAlias("xPlacaTrans")
    private String XPlacaTrans;
    @XStreamAlias("xUfTrans")
    private String XUfTrans;

    /**
     * Most setters take an Object and store TextoXml.texto of it, so a numeric municipality code
     * can be passed directly.
     */
    public void setcMunTrans(Object value) {
        this.CMunTrans = TextoXml.texto(value);
    }

    /**
     * The country code is a plain String stored without TextoXml.texto, so pass the exact text to
     * be written.
     */
    public void setcPaisTrans(String value) {
        this.CPaisTrans = value;
    }

    /**
     * The freight type is stored as text, and no set of allowed values is checked here.
     */
    public void setvTipoFreteTrans(Object value) {
        this.VTipoFreteTrans = TextoXml.texto(value);
    }

    /**
     * One field holds either a CPF or a CNPJ, and the class does not tell them apart.
     */
    public void setxCpfCnpjTrans(Object value) {
        this.XCpfCnpjTrans = TextoXml.texto(value);
    }

    public void setxEndTrans(Object value) {
        this.XEndTrans = TextoXml.texto(value);
    }

    public void setxInscEstTrans(Object value) {
        this.XInscEstTrans = TextoXml.texto(value);
    }

    public void setxMunTrans(Object value) {
        this.XMunTrans = TextoXml.texto(value);
    }

    public void setxNomeTrans(Object value) {
        this.XNomeTrans = TextoXml.texto(value);
    }

    /**
     * The country name is likewise stored as given, without TextoXml.texto.
     */
    public void setxPaisTrans(String value) {
        this.XPaisTrans = value;
    }

    public void setxPlacaTrans(Object value) {
        this.XPlacaTrans = TextoXml.texto(value);
    }

    public void setxUfTrans(Object value) {
        this.XUfTrans = TextoXml.texto(value);
    }
}
