/*
 * Maps the evPagtoOperMDFe detail of a transport payment event for XStream. The description and
 * protocol number come first, then one infViagens group and any number of infPag groups, in that
 * declared order.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("evPagtoOperMDFe")
public class EventoPagamentoTransporteMDFE {

    @XStreamAlias("descEvento")
    private String descricaoEvento;
    @XStreamAlias("nProt")
    private String protocolo;
    /**
     * One infViagens group, serialised through the mapping of InformacaoViagemMDFE.
     */
    @XStreamAlias("infViagens")
    private InformacaoViagemMDFE informacaoViagemMDFE;
    /**
     * Implicit collection: each item is written as an infPag element straight under
     * evPagtoOperMDFe with no wrapping list element, and a null list writes no infPag at all.
     */
    @XStreamImplicit(itemFieldName = "infPag")
    private List<InformacaoPagamentoFreteMDFE> informacoesPagamentoFreteMDFE;

    public void setDescricaoEvento(String value) {
        this.descricaoEvento = value;
    }

    public void setProtocolo(String value) {
        this.protocolo = value;
    }

    public void setInformacaoViagemMDFE(InformacaoViagemMDFE value) {
        this.informacaoViagemMDFE = value;
    }

    public void setInformacoesPagamentoFreteMDFE(List<InformacaoPagamentoFreteMDFE> value) {
        this.informacoesPagamentoFreteMDFE = value;
    }

    public String getDescricaoEvento() {
        return descricaoEvento;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public InformacaoViagemMDFE getInformacaoViagemMDFE() {
        return informacaoViagemMDFE;
    }

    public List<InformacaoPagamentoFreteMDFE> getInformacoesPagamentoFreteMDFE() {
        return informacoesPagamentoFreteMDFE;
    }
}
