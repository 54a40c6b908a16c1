/*
 * Holds the root of an NF-e number-voiding request for XStream: an inutNFe element whose versao
 * and xmlns fields become attributes and whose single infInut child comes from an
 * InutilizacaoNfeXML object.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import unnamed.XorStringDecoderB;

@XStreamAlias("inutNFe")
public class EnvioInutilizacaoNFE {

    /**
     * Has no initializer, so versao stays null until setVersao is called; XStream skips null
     * fields, so the attribute is then left out of the written XML.
     */
    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;
    @XStreamAlias("xmlns")
    @XStreamAsAttribute
    private String xmlns = XorStringDecoderB.decode("");
    @XStreamAlias("infInut")
    private InutilizacaoNfeXML inutilizacaoNfe;

    public InutilizacaoNfeXML getInutilizacaoNfe() {
        return inutilizacaoNfe;
    }

    public void setInutilizacaoNfe(InutilizacaoNfeXML value) {
        this.inutilizacaoNfe = value;
    }

    public void setVersao(String value) {
        this.versao = value;
    }

    public void setXmlns(String value) {
        this.xmlns = value;
    }
}
