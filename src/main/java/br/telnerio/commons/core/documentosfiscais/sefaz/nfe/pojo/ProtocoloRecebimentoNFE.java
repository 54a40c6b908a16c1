package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class ProtocoloRecebimentoNFE {

    private InformacaoProtocoloNFE informacaoProtocoloNFE;
    private String versao;

    public InformacaoProtocoloNFE getInformacaoProtocoloNFE() {
        return informacaoProtocoloNFE;
    }

    public String getVersao() {
        return versao;
    }
}
