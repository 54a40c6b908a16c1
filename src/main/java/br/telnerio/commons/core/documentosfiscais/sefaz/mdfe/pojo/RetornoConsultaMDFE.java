/*
 * Maps the retConsSitMDFe answer to a status query: cStat and xMotivo, the protMDFe protocol and
 * the procEventoMDFe events. XStream fills the fields when parsing; there are no setters.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("retConsSitMDFe")
public class RetornoConsultaMDFE {

    @XStreamAlias("cStat")
    private Integer codigoStatus;
    @XStreamAlias("xMotivo")
    private String descricaoStatus;
    @XStreamAlias("protMDFe")
    private ProtocoloRecebimentoMDFE protocoloRecebimentoMDFE;
    /**
     * Implicit list of procEventoMDFe elements; when the answer carries none, XStream leaves it
     * null rather than empty.
     */
    @XStreamImplicit(itemFieldName = "procEventoMDFe")
    private List<EventoMdfeDistribuicao> listaEventoMDFE;

    public Integer getCodigoStatus() {
        return codigoStatus;
    }

    public String getDescricaoStatus() {
        return descricaoStatus;
    }

    public ProtocoloRecebimentoMDFE getProtocoloRecebimentoMDFE() {
        return protocoloRecebimentoMDFE;
    }

    public List<EventoMdfeDistribuicao> getListaEventoMDFE() {
        return listaEventoMDFE;
    }
}
