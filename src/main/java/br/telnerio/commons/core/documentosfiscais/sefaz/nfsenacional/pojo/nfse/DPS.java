/*
 * Root DPS element: the default namespace, the ns1, ns2 and xsi prefixes, the schema location and
 * versao are all attributes, and infDPS holds the declaration content. Only xmlns starts with a
 * value, taken from XorStringDecoderB. The other attributes stay out of the XML until they are
 * set, and setXmlns(null) drops the default namespace too.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import unnamed.XorStringDecoderB;

@XStreamAlias("DPS")
public class DPS {

    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String xmlns = XorStringDecoderB.decode("");

    /**
     * An alias with a colon produces a prefixed attribute such as xmlns:ns1, and null leaves it
     * out.
     */
    @XStreamAsAttribute
    @XStreamAlias("xmlns:ns1")
    private String xmlns1;

    @XStreamAsAttribute
    @XStreamAlias("xmlns:ns2")
    private String xmlns2;

    @XStreamAsAttribute
    @XStreamAlias("xmlns:xsi")
    private String xmlnsxsi;

    /**
     * xsi:schemaLocation needs the xsi prefix to be declared, so set xmlnsxsi together with it.
     */
    @XStreamAsAttribute
    @XStreamAlias("xsi:schemaLocation")
    private String xsiSchemaLocation;

    @XStreamAsAttribute
    @XStreamAlias("versao")
    private String versao;

    @XStreamAlias("infDPS")
    private InformacoesDPS infDPS;

    public InformacoesDPS getInfDPS() {
        return infDPS;
    }

    public void setInfDPS(InformacoesDPS value) {
        this.infDPS = value;
    }

    public void setVersao(String value) {
        this.versao = value;
    }

    public void setXmlns1(String value) {
        this.xmlns1 = value;
    }

    public void setXmlns2(String value) {
        this.xmlns2 = value;
    }

    public void setXmlnsxsi(String value) {
        this.xmlnsxsi = value;
    }

    public void setXsiSchemaLocation(String value) {
        this.xsiSchemaLocation = value;
    }

    public void setXmlns(String value) {
        this.xmlns = value;
    }
}
