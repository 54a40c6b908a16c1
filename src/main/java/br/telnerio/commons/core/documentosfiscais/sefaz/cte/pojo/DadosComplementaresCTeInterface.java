/*
 * Holds the complementary text of a CT-e: additional transport and service characteristics, the
 * issuing employee, general observations and the taxpayer observations. The class has no alias of
 * its own, so its fields only reach XML through a subclass such as DadosComplementaresCTe, which
 * names the element compl. Every field maps one to one to an XStream alias, and the getters and
 * setters just read and store them.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

public class DadosComplementaresCTeInterface {

    @XStreamAlias("xCaracAd")
    private String caracteristicaAdicionalTransporte;
    @XStreamAlias("xCaracSer")
    private String caracteristicaAdicionalServico;
    @XStreamAlias("xEmi")
    private String funcionarioEmissor;
    @XStreamAlias("xObs")
    private String observacoesGerais;
    /**
     * Implicit, so each ObservacaoContribuinteCTe becomes an ObsCont element directly inside the
     * parent, repeated once per item and with no list element around them.
     */
    @XStreamImplicit(itemFieldName = "ObsCont")
    private List<ObservacaoContribuinteCTe> listaObservacoesContribuinte;

    public String getObservacoesGerais() {
        return observacoesGerais;
    }

    public void setObservacoesGerais(String value) {
        this.observacoesGerais = value;
    }

    public List<ObservacaoContribuinteCTe> getListaObservacoesContribuinte() {
        return listaObservacoesContribuinte;
    }

    public void setListaObservacoesContribuinte(List<ObservacaoContribuinteCTe> value) {
        this.listaObservacoesContribuinte = value;
    }

    public String getCaracteristicaAdicionalTransporte() {
        return caracteristicaAdicionalTransporte;
    }

    public String getCaracteristicaAdicionalServico() {
        return caracteristicaAdicionalServico;
    }

    public String getFuncionarioEmissor() {
        return funcionarioEmissor;
    }

    public void setCaracteristicaAdicionalTransporte(String value) {
        this.caracteristicaAdicionalTransporte = value;
    }

    public void setCaracteristicaAdicionalServico(String value) {
        this.caracteristicaAdicionalServico = value;
    }

    public void setFuncionarioEmissor(String value) {
        this.funcionarioEmissor = value;
    }
}
