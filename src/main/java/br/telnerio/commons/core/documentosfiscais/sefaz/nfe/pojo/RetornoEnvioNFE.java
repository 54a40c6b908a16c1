/*
 * Models the retEnviNFe reply to an NF-e submission: the status code and text, the dhRecbto
 * receipt time, and the infRec and protNFe groups, either of which stays null when its element is
 * absent. Fields without setters are filled only when XStream parses the reply, by setting them
 * directly. The signed XMLs that were sent travel beside the parsed data without passing through
 * XML.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFusoConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import java.time.LocalDateTime;
import java.util.List;

@XStreamAlias("retEnviNFe")
public class RetornoEnvioNFE {

    @XStreamAlias("xmlns")
    @XStreamAsAttribute
    private String xmlns;
    /**
     * This is an Integer, so compare it with equals; == is only guaranteed to match boxed values
     * from -128 to 127.
     */
    @XStreamAlias("cStat")
    private Integer codigoStatus;
    @XStreamAlias("xMotivo")
    private String descricaoStatus;
    /**
     * XStreamDataHoraFusoConverter reads dhRecbto into a LocalDateTime, and that type holds no
     * offset.
     */
    @XStreamAlias("dhRecbto")
    @XStreamConverter(XStreamDataHoraFusoConverter.class)
    private LocalDateTime dataRecebimento;
    @XStreamAlias("infRec")
    private InformacaoReciboNFE informacaoReciboNFE;
    @XStreamAlias("protNFe")
    private ProtocoloRecebimentoNFE protocoloRecebimentoNFE;
    /**
     * Marked omitted, so it is null after parsing until setXmlsAssinados is called.
     */
    @XStreamOmitField
    private List<NfeXML> xmlsAssinados;

    public List<NfeXML> getXmlsAssinados() {
        return xmlsAssinados;
    }

    public Integer getCodigoStatus() {
        return codigoStatus;
    }

    public String getDescricaoStatus() {
        return descricaoStatus;
    }

    public InformacaoReciboNFE getInformacaoReciboNFE() {
        return informacaoReciboNFE;
    }

    public LocalDateTime getDataRecebimento() {
        return dataRecebimento;
    }

    public ProtocoloRecebimentoNFE getProtocoloRecebimentoNFE() {
        return protocoloRecebimentoNFE;
    }

    public void setXmlsAssinados(List<NfeXML> xmlsAssinados) {
        this.xmlsAssinados = xmlsAssinados;
    }

    public String getXmlns() {
        return xmlns;
    }

    public void setXmlns(String value) {
        this.xmlns = value;
    }
}
