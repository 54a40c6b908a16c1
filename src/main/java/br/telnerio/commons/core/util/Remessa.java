/*
 * Immutable pair of a Malote and an optional spreadsheet extension, serializable like the Malote
 * it carries.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.domain.pojo.enuns.TipoExtensaoPlanilha;

import java.io.Serializable;

/**
 * O que um relatório entrega para ser visualizado ou impresso: o malote com os arquivos e, para planilhas, a
 * extensão pedida.
 */
public class Remessa implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Malote malote;
    private final TipoExtensaoPlanilha tipoExtensao;

    public Remessa(Malote malote) {
        // The extension is null when none is given.
        this(malote, null);
    }

    public Remessa(Malote malote, TipoExtensaoPlanilha tipoExtensao) {
        this.malote = malote;
        this.tipoExtensao = tipoExtensao;
    }

    public Malote getMalote() {
        return malote;
    }

    public TipoExtensaoPlanilha getTipoExtensao() {
        return tipoExtensao;
    }
}
