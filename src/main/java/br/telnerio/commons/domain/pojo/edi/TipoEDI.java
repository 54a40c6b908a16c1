package br.telnerio.commons.domain.pojo.edi;

public enum TipoEDI {

    ;

    public String getTipoDado() {
        throw new UnsupportedOperationException(); // TODO p10
    }
}
