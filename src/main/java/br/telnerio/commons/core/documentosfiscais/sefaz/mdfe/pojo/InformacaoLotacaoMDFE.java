/*
 * Pairs the loading and unloading places of lotação cargo for XStream, both as
 * InformacaoLocalLotacaoMDFE, under infLocalCarrega and infLocalDescarrega in that order.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Locais de carregamento e descarregamento da carga lotação (grupo infLotacao) do produto predominante.
 */
@XStreamAlias("infLotacao")
public class InformacaoLotacaoMDFE {

    /**
     * The same type as localDescarregamento; only the alias decides which element it becomes.
     */
    @XStreamAlias("infLocalCarrega")
    private InformacaoLocalLotacaoMDFE localCarregamento;
    @XStreamAlias("infLocalDescarrega")
    private InformacaoLocalLotacaoMDFE localDescarregamento;

    public InformacaoLotacaoMDFE() {
    }

    /**
     * Stores both places as given; either may be null, and its element is then left out.
     */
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
