/*
 * Holds the infAdic group: free text for the tax authority, complementary text, and any number of
 * contributor and tax observations. The two lists use XStreamImplicit, so each entry becomes its
 * own obsCont or obsFisco element directly inside infAdic. A null list writes nothing.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class InformacaoAdicionalNFE {

    @XStreamAlias("infAdFisco")
    private String informacoesFisco;
    /**
     * Both texts are plain Strings written as given; null ones are left out of the XML.
     */
    @XStreamAlias("infCpl")
    private String informacoesComplementares;
    @XStreamImplicit(itemFieldName = "obsCont")
    private List<ObservacaoContribuinte> observacoesContribuinte;
    @XStreamImplicit(itemFieldName = "obsFisco")
    private List<ObservacaoFisco> observacoesFisco;

    public String getInformacoesFisco() {
        return informacoesFisco;
    }

    public void setInformacoesFisco(String value) {
        this.informacoesFisco = value;
    }

    public String getInformacoesComplementares() {
        return informacoesComplementares;
    }

    public void setInformacoesComplementares(String value) {
        this.informacoesComplementares = value;
    }

    public void setObservacoesFisco(List<ObservacaoFisco> value) {
        this.observacoesFisco = value;
    }

    public void setObservacoesContribuinte(List<ObservacaoContribuinte> value) {
        this.observacoesContribuinte = value;
    }
}
