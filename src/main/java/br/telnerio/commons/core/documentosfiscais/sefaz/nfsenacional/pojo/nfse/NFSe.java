/*
 * XStream reads and writes the root element NFSe through the alias on the class; xmlns and versao
 * become attributes, and infNFSe is the single child. The empty constructor serves callers that
 * set the fields later, and the other wraps an existing InfNFSe.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Documento da NFS-e (padrão nacional): as informações da nota, que envolvem a DPS assinada.
 */
@XStreamAlias("NFSe")
public class NFSe {

    /** Namespace do layout da NFS-e lida, mantido quando a nota é escrita de novo. */
    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String xmlns;

    /** Versão do layout da NFS-e lida, mantida quando a nota é escrita de novo. */
    @XStreamAsAttribute
    @XStreamAlias("versao")
    private String versao;

    @XStreamAlias("infNFSe")
    private InfNFSe infNFSe;

    public NFSe() {
    }

    /**
     * Leaves xmlns and versao null, so a note built this way has neither attribute unless they are
     * set afterwards.
     */
    public NFSe(InfNFSe infNFSe) {
        this.infNFSe = infNFSe;
    }

    public InfNFSe getInfNFSe() {
        return infNFSe;
    }

    public void setInfNFSe(InfNFSe infNFSe) {
        this.infNFSe = infNFSe;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }

    public String getXmlns() {
        return xmlns;
    }

    public void setXmlns(String xmlns) {
        this.xmlns = xmlns;
    }
}
