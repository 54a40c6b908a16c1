package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class EventoIncluirCondutorMDFE {

    private String descricaoEvento;
    private CondutorVeiculoMDFE condutor;

    public void setDescricaoEvento(String value) {
        this.descricaoEvento = value;
    }

    public CondutorVeiculoMDFE getCondutor() {
        return condutor;
    }

    public void setCondutor(CondutorVeiculoMDFE value) {
        this.condutor = value;
    }
}
