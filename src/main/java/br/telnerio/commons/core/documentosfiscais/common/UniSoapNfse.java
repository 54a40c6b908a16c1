/*
 * Adapts the SOAP envelope to NFS-e providers by wrapping the message in the operation's element
 * instead of the base one. The opening adds the provider's namespace when setXmlNs was called and
 * the layout version when one was given; the closing repeats the operation name. Without an
 * operation both fall back to UniSoap's elements.
 */
package br.telnerio.commons.core.documentosfiscais.common;

import br.telnerio.commons.core.util.Util;

import unnamed.XorStringDecoderB;

/**
 * SOAP client of the NFS-e providers. The message goes inside the element of the operation, in
 * the namespace of the provider, with the version of the layout when the provider asks for it.
 */
public class UniSoapNfse extends UniSoap {

    protected String operacao;
    protected String versao;
    protected String xmlNs;

    /**
     * No operation here, so the envelope is the base one and only the URL and action differ.
     */
    public UniSoapNfse(String url, String soapAction) {
        super(url, soapAction);
    }

    public UniSoapNfse(String url, String soapAction, String operacao) {
        super(url, soapAction);
        this.operacao = operacao;
    }

    public UniSoapNfse(String url, String soapAction, String operacao, String versao) {
        this(url, soapAction, operacao);
        this.versao = versao;
    }

    /**
     * Read when the envelope is built, so it must be set before consumir.
     */
    public void setXmlNs(String xmlNs) {
        this.xmlNs = xmlNs;
    }

    @Override
    protected String getAberturaMensagem() {
        // Opening and closing test the same field, so both fall back together and the tags always
        // match.
        if (Util.stringNullOrEmpty(this.operacao))
            return super.getAberturaMensagem();
        StringBuilder abertura = new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(this.operacao);
        // The namespace attribute is written only when one was set; a provider without it gets a
        // bare element.
        if (!Util.stringNullOrEmpty(this.xmlNs))
            abertura.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.xmlNs).append(XorStringDecoderB.decryptWithFixedKey(""));
        abertura.append(XorStringDecoderB.decryptWithFixedKey(""));
        // The version part is added only when the four-argument constructor received one.
        if (!Util.stringNullOrEmpty(this.versao))
            abertura.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.versao).append(XorStringDecoderB.decryptWithFixedKey(""));
        return abertura.append(XorStringDecoderB.decryptWithFixedKey("")).toString();
    }

    @Override
    protected String getFechamentoMensagem() {
        if (Util.stringNullOrEmpty(this.operacao))
            return super.getFechamentoMensagem();
        return XorStringDecoderB.decryptWithFixedKey("") + this.operacao + XorStringDecoderB.decryptWithFixedKey("");
    }
}
