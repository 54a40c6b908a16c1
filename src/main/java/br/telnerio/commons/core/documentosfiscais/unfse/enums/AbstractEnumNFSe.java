package br.telnerio.commons.core.documentosfiscais.unfse.enums;

public class AbstractEnumNFSe<T> {

    private Object id;

    public Object getId() {
        return id;
    }
}
