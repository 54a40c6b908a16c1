/*
 * XStream mapping of the cabecalho header element. The namespace declarations and versao are
 * written as attributes of the element itself, while versaoDados becomes a child element. There
 * are only setters, so objects of this class are built to be serialized and are not read back.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("cabecalho")
public class Cabecalho {

    /**
     * The alias makes XStream write this value as an attribute named xmlns on cabecalho, and a
     * null value leaves the attribute out.
     */
    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;
    @XStreamAsAttribute
    @XStreamAlias("xmlns:xsd")
    private String XmlnsXsd;
    @XStreamAsAttribute
    @XStreamAlias("xmlns:xsi")
    private String XmlnsXsi;
    @XStreamAsAttribute
    @XStreamAlias("versao")
    private String Versao;
    @XStreamAlias("versaoDados")
    private String VersaoDados;

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setXmlnsXsd(String value) {
        this.XmlnsXsd = value;
    }

    public void setXmlnsXsi(String value) {
        this.XmlnsXsi = value;
    }

    public void setVersao(String value) {
        this.Versao = value;
    }

    public void setVersaoDados(String value) {
        this.VersaoDados = value;
    }
}
