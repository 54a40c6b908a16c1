/*
 * Holds the infAdic block of a CF-e: a free-text complement and a list of tax authority
 * observations. InformacaoCFE reaches it through informacoesAdicionais.
 */
package br.telnerio.commons.core.SAT;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("infAdic")
public class InformacaoAdicionalCFE {

    @XStreamAlias("infCpl")
    private String informacoesComplementares;

    /**
     * An implicit list: each ObsFiscoCFE is written as a sibling obsFisco element directly under
     * infAdic, with no wrapping element. A null list writes none.
     */
    @XStreamImplicit(itemFieldName = "obsFisco")
    private List<ObsFiscoCFE> observacoesFisco;

    public String getInformacoesComplementares() {
        return informacoesComplementares;
    }

    public void setInformacoesComplementares(String informacoesComplementares) {
        this.informacoesComplementares = informacoesComplementares;
    }

    public List<ObsFiscoCFE> getObservacoesFisco() {
        return observacoesFisco;
    }

    public void setObservacoesFisco(List<ObsFiscoCFE> observacoesFisco) {
        this.observacoesFisco = observacoesFisco;
    }
}
