package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.util.List;

public class RetornoConsultaSituacaoNFE {

    private Integer codigoStatus;
    private ProtocoloRecebimentoNFE protocoloRecebimentoNFE;
    private String descricaoStatus;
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
}
