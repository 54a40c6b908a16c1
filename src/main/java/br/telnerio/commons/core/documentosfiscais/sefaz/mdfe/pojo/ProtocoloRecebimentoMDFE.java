package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class ProtocoloRecebimentoMDFE {

    private InformacaoProtocoloMDFE informacaoProtocoloMDFE;

    public InformacaoProtocoloMDFE getInformacaoProtocoloMDFE() {
        return informacaoProtocoloMDFE;
    }

    public void setInformacaoProtocoloMDFE(InformacaoProtocoloMDFE informacaoProtocoloMDFE) {
        this.informacaoProtocoloMDFE = informacaoProtocoloMDFE;
    }
}
