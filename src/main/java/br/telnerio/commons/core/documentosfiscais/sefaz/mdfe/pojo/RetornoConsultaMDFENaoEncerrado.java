package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import java.util.List;

public class RetornoConsultaMDFENaoEncerrado {

    private String codigoStatus;
    private List<InformacaoConsultaMDFENaoEncerrado> informacaoConsultaMDFENaoEncerrado;
    private String descricaoStatus;

    public String getCodigoStatus() {
        return codigoStatus;
    }

    public List<InformacaoConsultaMDFENaoEncerrado> getInformacaoConsultaMDFENaoEncerrado() {
        return informacaoConsultaMDFENaoEncerrado;
    }

    public String getDescricaoStatus() {
        return descricaoStatus;
    }
}
