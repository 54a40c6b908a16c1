/*
 * Plain data holder that XStream fills from a response XML whose root element is Retorno, carrying
 * a status, an error message, an access key and an NFSe number as strings; it has no validation,
 * and any element absent from the XML leaves its field null.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.smarapd;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Retorno")
public class NotaFiscalNacionalResponseSmarapd {

    @XStreamAlias("Status")
    private String status;

    @XStreamAlias("MensagemErro")
    private String mensagemErro;

    /**
     * With no alias, XStream maps this field to an element named chaveAcesso.
     */
    private String chaveAcesso;

    /**
     * The element name nNFSe differs from the field name, so renaming needs only this alias kept.
     */
    @XStreamAlias("nNFSe")
    private String numeroNfse;

    public String getStatus() {
        return status;
    }

    public String getMensagemErro() {
        return mensagemErro;
    }

    public void setMensagemErro(String mensagemErro) {
        this.mensagemErro = mensagemErro;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String chaveAcesso) {
        this.chaveAcesso = chaveAcesso;
    }

    public String getNumeroNfse() {
        return numeroNfse;
    }

    public void setNumeroNfse(String numeroNfse) {
        this.numeroNfse = numeroNfse;
    }
}
