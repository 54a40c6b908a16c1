package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import java.util.List;

public class InformacaoANTT {

    private List<InformacaoCIOT> informacaoCIOT;
    private String registroNacional;
    private ValePedagioMDFE valePedagio;
    private List<InformacaoContratante> informacaoContratante;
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
}
