package br.telnerio.commons.core.documentosfiscais.unfse.enums;

public enum TipoEnquadramentoFiscal {

    SIMPLES_NACIONAL;

    private Object codigo;

    public Object getCodigo() {
        return codigo;
    }
}
