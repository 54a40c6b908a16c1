/*
 * Reads the retInutCTe answer, with its version attribute and its infInut result. The
 * xmlDistribuicao text travels with it but is never part of the parsed XML.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

@XStreamAlias("retInutCTe")
public class RetornoInutilizacaoCTe {

    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;

    @XStreamAlias("infInut")
    private InformacaoInutilizacaoCTe informacaoInutilizacaoCTe;
    /**
     * XStream never reads or writes this field; it stays null after parsing until
     * setXmlDistribuicao is called.
     */
    @XStreamOmitField
    private String xmlDistribuicao;

    public InformacaoInutilizacaoCTe getInformacaoInutilizacaoCTe() {
        return informacaoInutilizacaoCTe;
    }

    public String getXmlDistribuicao() {
        return xmlDistribuicao;
    }

    /** The signed request (inutCTe) that this answer replies to. */
    public void setXmlDistribuicao(String value) {
        this.xmlDistribuicao = value;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String value) {
        this.versao = value;
    }
}
