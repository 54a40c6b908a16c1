package br.telnerio.commons.core.documentosfiscais.gnre.enums;

import br.telnerio.commons.core.util.UnicoPaletaCor;

import unnamed.XorStringDecoderB;

/**
 * Where a GNRE stands in its transmission, with the colour that the screens show for it.
 */
public enum StatusGnre {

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

    public static StatusGnre getPorId(Integer id) {
        for (StatusGnre status : values())
            if (status.id.equals(id))
                return status;
        return null;
    }
}
