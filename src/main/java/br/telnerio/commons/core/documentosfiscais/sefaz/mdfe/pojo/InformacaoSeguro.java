/*
 * Maps one seg group of an MDF-e: who is responsible for the insurance
 * (InformacaoResponsavelSeguro), the insurer (InformacaoSeguradora), the policy number and the
 * nAver numbers. The nested objects are marshalled as infResp and infSeg child elements in the
 * order of the fields, and null ones are left out.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("seg")
public class InformacaoSeguro {

    @XStreamAlias("infResp")
    private InformacaoResponsavelSeguro informacaoResponsavelSeguro;
    @XStreamAlias("infSeg")
    private InformacaoSeguradora informacaoSeguradora;
    @XStreamAlias("nApol")
    private String numeroApolice;
    /**
     * Implicit list of plain strings: each entry becomes one nAver element directly under seg, and
     * a null list writes none.
     */
    @XStreamImplicit(itemFieldName = "nAver")
    private List<String> averbacoes;

    public InformacaoResponsavelSeguro getInformacaoResponsavelSeguro() {
        return informacaoResponsavelSeguro;
    }

    public void setInformacaoResponsavelSeguro(InformacaoResponsavelSeguro value) {
        this.informacaoResponsavelSeguro = value;
    }

    public InformacaoSeguradora getInformacaoSeguradora() {
        return informacaoSeguradora;
    }

    public void setInformacaoSeguradora(InformacaoSeguradora value) {
        this.informacaoSeguradora = value;
    }

    public String getNumeroApolice() {
        return numeroApolice;
    }

    public void setNumeroApolice(String value) {
        this.numeroApolice = value;
    }

    public List<String> getAverbacoes() {
        return averbacoes;
    }

    public void setAverbacoes(List<String> value) {
        this.averbacoes = value;
    }
}
