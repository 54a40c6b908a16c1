/*
 * Builds the Ginfes header, written as the element ns2:cabecalho with the namespace and versao as
 * attributes and versaoDados as a child element. It is write-only, and any field left unset is
 * left out of the output.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("ns2:cabecalho")
public class CabecalhoGinfes {

    /**
     * The ns2 prefix in the element name is written literally, so the prefix is declared only when
     * this attribute is set.
     */
    @XStreamAsAttribute
    @XStreamAlias("xmlns:ns2")
    private String Xmlns;
    @XStreamAsAttribute
    @XStreamAlias("versao")
    private String Versao;
    @XStreamAlias("versaoDados")
    private String VersaoDados;

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setVersao(String value) {
        this.Versao = value;
    }

    public void setVersaoDados(String value) {
        this.VersaoDados = value;
    }
}
