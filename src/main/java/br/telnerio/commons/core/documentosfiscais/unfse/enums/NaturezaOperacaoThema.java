package br.telnerio.commons.core.documentosfiscais.unfse.enums;

public enum NaturezaOperacaoThema {

    DENTRO_IMPOSTO_RECOLHIDO_SN, FORA_IMPOSTO_RECOLHIDO_SN;

    private Object id;

    public Object getId() {
        return id;
    }
}
