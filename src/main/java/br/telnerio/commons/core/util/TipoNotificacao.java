/*
 * Notification channels, e-mail and WhatsApp, each with a fixed numeric id (1 and 2) and a
 * description set once when the constant is built.
 */
package br.telnerio.commons.core.util;

import unnamed.XorStringDecoderB;

public enum TipoNotificacao {

    EMAIL(1),
    WHATSAPP(2);

    private final Integer id;
    private final String descricao;

    TipoNotificacao(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }
}
