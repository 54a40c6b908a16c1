/*
 * Wraps an inutilização record (ProcInutNFe) for XStream. The request (inutNFe) and its return
 * (retInutNFe) are sibling child elements, and xmlns and versao are written as attributes on the
 * root. The namespace starts with the value set in its initializer and can be replaced through
 * setXmlns. versao has no default and stays absent from the output until it is set.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import unnamed.XorStringDecoderB;

@XStreamAlias("ProcInutNFe")
public class InutilizacaoNfeDistribuicao {

    @XStreamAlias("xmlns")
    @XStreamAsAttribute
    private String xmlns = XorStringDecoderB.decode("");
    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;
    @XStreamAlias("inutNFe")
    private EnvioInutilizacaoNFE envioInutilizacaoNFE;
    @XStreamAlias("retInutNFe")
    private RetornoInutilizacaoNFE retornoInutilizacaoNFE;

    public void setVersao(String value) {
        this.versao = value;
    }

    public EnvioInutilizacaoNFE getEnvioInutilizacaoNFE() {
        return envioInutilizacaoNFE;
    }

    public void setEnvioInutilizacaoNFE(EnvioInutilizacaoNFE value) {
        this.envioInutilizacaoNFE = value;
    }

    public RetornoInutilizacaoNFE getRetornoInutilizacaoNFE() {
        return retornoInutilizacaoNFE;
    }

    public void setRetornoInutilizacaoNFE(RetornoInutilizacaoNFE value) {
        this.retornoInutilizacaoNFE = value;
    }

    public String getXmlns() {
        return xmlns;
    }

    public void setXmlns(String value) {
        this.xmlns = value;
    }
}
