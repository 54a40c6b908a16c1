package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.time.LocalDateTime;
import java.util.List;

public class RetornoConsultaReciboNFE {

    private Integer codigoStatus;
    private String descricaoStatus;
    private String codigoMensagem;
    private String descricaoMensagem;
    private List<ProtocoloRecebimentoNFE> protocoloRecebimentoNFE;
    private LocalDateTime dataRecebimento;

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
}
