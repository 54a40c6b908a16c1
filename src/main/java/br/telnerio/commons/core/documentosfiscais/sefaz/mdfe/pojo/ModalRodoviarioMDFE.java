package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import java.util.List;

public class ModalRodoviarioMDFE {

    private InformacaoANTT informacaoANTT;
    private VeiculoMDFE veiculoPrincipal;
    private List<VeiculoMDFE> reboques;
    private Object ciot;
    private String registroNacional;
    private ValePedagioMDFE valePedagio;

    public InformacaoANTT getInformacaoANTT() {
        return informacaoANTT;
    }

    public void setInformacaoANTT(InformacaoANTT value) {
        this.informacaoANTT = value;
    }

    public VeiculoMDFE getVeiculoPrincipal() {
        return veiculoPrincipal;
    }

    public void setVeiculoPrincipal(VeiculoMDFE value) {
        this.veiculoPrincipal = value;
    }

    public List<VeiculoMDFE> getReboques() {
        return reboques;
    }

    public void setReboques(List<VeiculoMDFE> value) {
        this.reboques = value;
    }

    public Object getCiot() {
        return ciot;
    }

    public String getRegistroNacional() {
        return registroNacional;
    }

    public ValePedagioMDFE getValePedagio() {
        return valePedagio;
    }
}
