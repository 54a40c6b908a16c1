/*
 * Lists the GNRE transmission states, each with an id and a screen colour, and answers which
 * actions each state allows. The three states before the portal accepts a guide allow editing,
 * deleting and transmitting. Only PROCESSADA_SUCESSO allows printing and cancelling.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.enums;

import br.telnerio.commons.core.util.UnicoPaletaCor;

import unnamed.XorStringDecoderB;

/**
 * Where a GNRE stands in its transmission, with the colour that the screens show for it.
 */
public enum StatusGnre {

    /**
     * Ids run from 0 to 6 in declaration order, and getPorId matches on them.
     */
    NORMAL(0, UnicoPaletaCor.BLUE),
    LOTE_PROCESSADO(1, UnicoPaletaCor.YELLOW),
    PROCESSADA_SUCESSO(2, UnicoPaletaCor.GREEN),
    ERRO_TRANSMISSAO_LOTE(3, UnicoPaletaCor.RED),
    ERRO_CONSULTAR_RECIBO(4, UnicoPaletaCor.RED),
    ERRO_COMUNICAO(5, UnicoPaletaCor.RED),
    CANCELADO(6, UnicoPaletaCor.ORANGE);

    private final Integer id;
    private final UnicoPaletaCor paleta;
    private final String descricao;

    StatusGnre(Integer id, UnicoPaletaCor paleta) {
        this.id = id;
        this.paleta = paleta;
        this.descricao = XorStringDecoderB.decryptWithFixedKey("");
    }

    public Integer getId() {
        return id;
    }

    public UnicoPaletaCor getPaleta() {
        return paleta;
    }

    public String getDescricao() {
        return descricao;
    }

    /** A guide not yet accepted by the portal can still be changed. */
    public boolean isPermiteAlterar() {
        // Editing, deleting and transmitting share the same three states: not yet sent, lot error
        // and communication error.
        return in(NORMAL, ERRO_TRANSMISSAO_LOTE, ERRO_COMUNICAO);
    }

    public boolean isPermiteExcluir() {
        return in(NORMAL, ERRO_TRANSMISSAO_LOTE, ERRO_COMUNICAO);
    }

    public boolean isPermiteTransmitir() {
        return in(NORMAL, ERRO_TRANSMISSAO_LOTE, ERRO_COMUNICAO);
    }

    /** Only a guide processed by the portal has a bar code to print. */
    public boolean isPermiteImprimir() {
        return this == PROCESSADA_SUCESSO;
    }

    /** Only a guide processed by the portal is cancelled instead of deleted. */
    public boolean isPermiteCancelar() {
        return this == PROCESSADA_SUCESSO;
    }

    /**
     * Membership test by identity; with no arguments it returns false.
     */
    public boolean in(StatusGnre... status) {
        for (StatusGnre s : status)
            if (this == s)
                return true;
        return false;
    }

    /**
     * An unknown or null id returns null.
     */
    public static StatusGnre getPorId(Integer id) {
        for (StatusGnre status : values())
            if (status.id.equals(id))
                return status;
        return null;
    }
}
