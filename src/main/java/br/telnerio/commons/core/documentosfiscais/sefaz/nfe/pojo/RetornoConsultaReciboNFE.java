/*
 * Reads the retConsReciNFe answer to a receipt query: the batch status and reason, the receipt
 * time, an optional message code and text, and one protocol per note. Getters expose everything,
 * and only xmlns has a setter.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFusoConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.time.LocalDateTime;
import java.util.List;

@XStreamAlias("retConsReciNFe")
public class RetornoConsultaReciboNFE {

    @XStreamAlias("xmlns")
    @XStreamAsAttribute
    private String xmlns;
    @XStreamAlias("cStat")
    private Integer codigoStatus;
    @XStreamAlias("xMotivo")
    private String descricaoStatus;
    @XStreamAlias("dhRecbto")
    @XStreamConverter(XStreamDataHoraFusoConverter.class)
    private LocalDateTime dataRecebimento;
    @XStreamAlias("cMsg")
    private String codigoMensagem;
    @XStreamAlias("xMsg")
    private String descricaoMensagem;
    /**
     * This is an implicit list, so each protNFe element becomes a ProtocoloRecebimentoNFE entry
     * with no wrapper element. When the answer carries none, the getter can return null rather
     * than an empty list.
     */
    @XStreamImplicit(itemFieldName = "protNFe")
    private List<ProtocoloRecebimentoNFE> protocoloRecebimentoNFE;

    public Integer getCodigoStatus() {
        return codigoStatus;
    }

    public String getDescricaoStatus() {
        return descricaoStatus;
    }

    public String getCodigoMensagem() {
        return codigoMensagem;
    }

    public String getDescricaoMensagem() {
        return descricaoMensagem;
    }

    public List<ProtocoloRecebimentoNFE> getProtocoloRecebimentoNFE() {
        return protocoloRecebimentoNFE;
    }

    public LocalDateTime getDataRecebimento() {
        return dataRecebimento;
    }

    public String getXmlns() {
        return xmlns;
    }

    public void setXmlns(String value) {
        this.xmlns = value;
    }
}
