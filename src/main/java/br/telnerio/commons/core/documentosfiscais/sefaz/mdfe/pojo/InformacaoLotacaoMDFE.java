package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

/**
 * Locais de carregamento e descarregamento da carga lotação (grupo infLotacao) do produto predominante.
 */
public class InformacaoLotacaoMDFE {

    private InformacaoLocalLotacaoMDFE localCarregamento;
    private InformacaoLocalLotacaoMDFE localDescarregamento;

    public InformacaoLotacaoMDFE() {
    }

    public InformacaoLotacaoMDFE(InformacaoLocalLotacaoMDFE localCarregamento, InformacaoLocalLotacaoMDFE localDescarregamento) {
        this.localCarregamento = localCarregamento;
        this.localDescarregamento = localDescarregamento;
    }

    public InformacaoLocalLotacaoMDFE getLocalCarregamento() {
        return localCarregamento;
    }

    public void setLocalCarregamento(InformacaoLocalLotacaoMDFE localCarregamento) {
        this.localCarregamento = localCarregamento;
    }

    public InformacaoLocalLotacaoMDFE getLocalDescarregamento() {
        return localDescarregamento;
    }

    public void setLocalDescarregamento(InformacaoLocalLotacaoMDFE localDescarregamento) {
        this.localDescarregamento = localDescarregamento;
    }
}
