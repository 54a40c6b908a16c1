/*
 * Maps the retConsMDFeNaoEnc answer: cStat, xMotivo and one InformacaoConsultaMDFENaoEncerrado per
 * infMDFe element, filled only by XStream parsing.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("retConsMDFeNaoEnc")
public class RetornoConsultaMDFENaoEncerrado {

    @XStreamAlias("cStat")
    private Integer codigoStatus;
    @XStreamAlias("xMotivo")
    private String descricaoStatus;
    /**
     * Implicit list with no wrapper element; an answer with no infMDFe entries leaves it null, so
     * callers check for null before iterating.
     */
    @XStreamImplicit(itemFieldName = "infMDFe")
    private List<InformacaoConsultaMDFENaoEncerrado> informacaoConsultaMDFENaoEncerrado;

    public Integer getCodigoStatus() {
        return codigoStatus;
    }

    public List<InformacaoConsultaMDFENaoEncerrado> getInformacaoConsultaMDFENaoEncerrado() {
        return informacaoConsultaMDFENaoEncerrado;
    }

    public String getDescricaoStatus() {
        return descricaoStatus;
    }
}
