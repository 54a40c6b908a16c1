/*
 * Lists the WhatsApp integration kinds. Each has a numeric id (PADRAO is 1, WHATS_GW is 2) and a
 * description that is set once in the constructor.
 */
package br.telnerio.commons.core.whatsapp;

import unnamed.XorStringDecoderB;

public enum TipoIntegracaoWhatsAppEnum {

    PADRAO(1),
    WHATS_GW(2);

    private final Integer id;
    private final String descricao;

    TipoIntegracaoWhatsAppEnum(Integer id) {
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
