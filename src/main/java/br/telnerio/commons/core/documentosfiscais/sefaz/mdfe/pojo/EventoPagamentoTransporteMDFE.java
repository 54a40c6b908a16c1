package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import java.util.List;

public class EventoPagamentoTransporteMDFE {

    private String descricaoEvento;
    private String protocolo;
    private InformacaoViagemMDFE informacaoViagemMDFE;
    private List<InformacaoPagamentoFreteMDFE> informacoesPagamentoFreteMDFE;

    public void setDescricaoEvento(String value) {
        this.descricaoEvento = value;
    }

    public void setProtocolo(String value) {
        this.protocolo = value;
    }

    public void setInformacaoViagemMDFE(InformacaoViagemMDFE value) {
        this.informacaoViagemMDFE = value;
    }

    public void setInformacoesPagamentoFreteMDFE(List<InformacaoPagamentoFreteMDFE> value) {
        this.informacoesPagamentoFreteMDFE = value;
    }
}
