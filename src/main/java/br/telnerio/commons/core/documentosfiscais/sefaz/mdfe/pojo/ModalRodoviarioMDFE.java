/*
 * Maps the rodo group of the road modal: infANTT, the traction vehicle and the trailers. The ciot,
 * registroNacional and valePedagio fields are marked @XStreamOmitField, so XStream neither writes
 * nor reads them, and they are exposed through getters only.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.List;

@XStreamAlias("rodo")
public class ModalRodoviarioMDFE {

    @XStreamAlias("infANTT")
    private InformacaoANTT informacaoANTT;
    @XStreamAlias("veicTracao")
    private VeiculoMDFE veiculoPrincipal;
    /**
     * Implicit list: each trailer becomes a veicReboque element right after veicTracao, with no
     * wrapper. A null or empty list writes none, and parsing a rodo without trailers leaves the
     * list null.
     */
    @XStreamImplicit(itemFieldName = "veicReboque")
    private List<VeiculoMDFE> reboques;
    @XStreamOmitField
    private Object ciot;
    @XStreamOmitField
    private String registroNacional;
    @XStreamOmitField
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
