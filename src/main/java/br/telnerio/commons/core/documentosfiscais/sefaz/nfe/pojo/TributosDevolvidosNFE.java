package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class TributosDevolvidosNFE {

    private Object percentualDevolucao;
    private InformacaoIPIDevolvidoNFE informacaoIPIDevolvidoNFE;

    public void setPercentualDevolucao(Object value) {
        this.percentualDevolucao = value;
    }

    public InformacaoIPIDevolvidoNFE getInformacaoIPIDevolvidoNFE() {
        return informacaoIPIDevolvidoNFE;
    }

    public void setInformacaoIPIDevolvidoNFE(InformacaoIPIDevolvidoNFE value) {
        this.informacaoIPIDevolvidoNFE = value;
    }
}
