package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import java.util.List;

public class RetornoConsultaMDFE {

    private String codigoStatus;
    private String descricaoStatus;
    private ProtocoloRecebimentoMDFE protocoloRecebimentoMDFE;
    private List<EventoMdfeDistribuicao> listaEventoMDFE;

    public String getCodigoStatus() {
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
