package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.time.LocalDateTime;
import java.util.List;

public class RetornoEnvioNFE {

    private List<NfeXML> xmlsAssinados;
    private Integer codigoStatus;
    private String descricaoStatus;
    private InformacaoReciboNFE informacaoReciboNFE;
    private LocalDateTime dataRecebimento;
    private ProtocoloRecebimentoNFE protocoloRecebimentoNFE;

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
}
