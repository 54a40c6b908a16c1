/*
 * Maps the retInutNFe reply: the xmlns and versao attributes and the infInut result group, which
 * XStream sets by reflection because there is no setter for it. The signed request that was sent
 * is attached by the caller and is never part of the parsed XML.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

@XStreamAlias("retInutNFe")
public class RetornoInutilizacaoNFE {

    @XStreamAlias("xmlns")
    @XStreamAsAttribute
    private String xmlns;
    /**
     * versao is kept as text exactly as the reply gives it; nothing parses or checks it.
     */
    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;
    @XStreamAlias("infInut")
    private InformacaoInutilizacaoNFE informacaoInutilizacao;
    /**
     * Marked omitted, so XStream neither writes nor reads it, and it stays null until
     * setEnvioInutilizacaoNFEAssinado runs.
     */
    @XStreamOmitField
    private EnvioInutilizacaoNFE envioInutilizacaoNFEAssinado;

    public EnvioInutilizacaoNFE getEnvioInutilizacaoNFEAssinado() {
        return envioInutilizacaoNFEAssinado;
    }

    public void setEnvioInutilizacaoNFEAssinado(EnvioInutilizacaoNFE value) {
        this.envioInutilizacaoNFEAssinado = value;
    }

    public InformacaoInutilizacaoNFE getInformacaoInutilizacao() {
        return informacaoInutilizacao;
    }

    public String getVersao() {
        return versao;
    }

    public String getXmlns() {
        return xmlns;
    }

    public void setXmlns(String value) {
        this.xmlns = value;
    }
}
