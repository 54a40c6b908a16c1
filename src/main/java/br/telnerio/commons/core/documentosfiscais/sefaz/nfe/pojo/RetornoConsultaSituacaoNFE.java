/*
 * Reads the retConsSitNFe answer to a note-status query: status, reason, the note's protocol and
 * the events registered for it.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

@XStreamAlias("retConsSitNFe")
public class RetornoConsultaSituacaoNFE {

    @XStreamAlias("xmlns")
    @XStreamAsAttribute
    private String xmlns;
    @XStreamAlias("cStat")
    private Integer codigoStatus;
    @XStreamAlias("xMotivo")
    private String descricaoStatus;
    /**
     * This answer holds a single protNFe, unlike the receipt answer, which holds a list. The field
     * is null when no protocol element is present.
     */
    @XStreamAlias("protNFe")
    private ProtocoloRecebimentoNFE protocoloRecebimentoNFE;
    /**
     * Each procEventoNFe element becomes one EventoNfeDistribuicao entry. The list stays null when
     * the answer has no events.
     */
    @XStreamImplicit(itemFieldName = "procEventoNFe")
    private List<EventoNfeDistribuicao> listaEventoNfeDistribuicao;

    public Integer getCodigoStatus() {
        return codigoStatus;
    }

    public ProtocoloRecebimentoNFE getProtocoloRecebimentoNFE() {
        return protocoloRecebimentoNFE;
    }

    public String getDescricaoStatus() {
        return descricaoStatus;
    }

    public List<EventoNfeDistribuicao> getListaEventoNfeDistribuicao() {
        return listaEventoNfeDistribuicao;
    }

    public String getXmlns() {
        return xmlns;
    }

    public void setXmlns(String value) {
        this.xmlns = value;
    }
}
