/*
 * getListaAutorizada builds a new array on every call, so a caller may change the returned array
 * without affecting later calls.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

/**
 * Status codes (cStat) that the event reception answers.
 */
public enum StatusRetornoEvento {

    REGISTRADO_VINCULADO(135), REGISTRADO_NAO_VINCULADO(136), CANCELAMENTO_FORA_PRAZO(155), DUPLICIDADE(573);

    private final Integer id;

    StatusRetornoEvento(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    /**
     * The codes of an event that the authority registered.
     */
    public static Integer[] getListaAutorizada() {
        // DUPLICIDADE (573) is left out, so a 573 reply is not counted among these registered
        // codes.
        return new Integer[]{REGISTRADO_VINCULADO.id, REGISTRADO_NAO_VINCULADO.id, CANCELAMENTO_FORA_PRAZO.id};
    }
}
