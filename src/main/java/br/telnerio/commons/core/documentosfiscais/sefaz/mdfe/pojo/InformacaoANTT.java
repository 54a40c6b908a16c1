/*
 * Maps the infANTT group of the road modal for XStream: the RNTRC registration, CIOT entries, toll
 * voucher, contracting parties and freight payments. The lists are implicit, so their items appear
 * as repeated elements straight inside infANTT in declared field order, and null lists or fields
 * add nothing.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("infANTT")
public class InformacaoANTT {

    @XStreamAlias("RNTRC")
    private String registroNacional;
    /**
     * Each item is written as one infCIOT element using InformacaoCIOT; there is no wrapper
     * element.
     */
    @XStreamImplicit(itemFieldName = "infCIOT")
    private List<InformacaoCIOT> informacaoCIOT;
    /**
     * A single valePed element, not a list, mapped by ValePedagioMDFE.
     */
    @XStreamAlias("valePed")
    private ValePedagioMDFE valePedagio;
    /**
     * Repeated infContratante elements; the list order is kept in the XML.
     */
    @XStreamImplicit(itemFieldName = "infContratante")
    private List<InformacaoContratante> informacaoContratante;
    /**
     * Same infPag element and type as in the payment event, so one InformacaoPagamentoFreteMDFE
     * mapping serves both.
     */
    @XStreamImplicit(itemFieldName = "infPag")
    private List<InformacaoPagamentoFreteMDFE> pagamentos;

    public List<InformacaoCIOT> getInformacaoCIOT() {
        return informacaoCIOT;
    }

    public void setInformacaoCIOT(List<InformacaoCIOT> value) {
        this.informacaoCIOT = value;
    }

    public String getRegistroNacional() {
        return registroNacional;
    }

    public void setRegistroNacional(String value) {
        this.registroNacional = value;
    }

    public ValePedagioMDFE getValePedagio() {
        return valePedagio;
    }

    public void setValePedagio(ValePedagioMDFE value) {
        this.valePedagio = value;
    }

    public void setInformacaoContratante(List<InformacaoContratante> value) {
        this.informacaoContratante = value;
    }

    public void setPagamentos(List<InformacaoPagamentoFreteMDFE> value) {
        this.pagamentos = value;
    }

    public List<InformacaoContratante> getInformacaoContratante() {
        return informacaoContratante;
    }

    public List<InformacaoPagamentoFreteMDFE> getPagamentos() {
        return pagamentos;
    }
}
