package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class ProtocoloMDFE {

    private InformacaoProtocoloMDFE informacaoProtocoloMDFE;

    public InformacaoProtocoloMDFE getInformacaoProtocoloMDFE() {
        return informacaoProtocoloMDFE;
    }
}
