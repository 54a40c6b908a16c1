/*
 * Lists the four possible results of an online update, each with a fixed id from 1 to 4 and a
 * description.
 */
package br.telnerio.commons.core.util;

import unnamed.XorStringDecoderB;

public enum AtualizacaoInternetStatus {

    RETORNO_ATUALIZACAO_FALHOU(1),
    RETORNO_ATUALIZACAO_OK(2),
    RETORNO_NAO_CONECTOU_SERVIDOR(3),
    RETORNO_NAO_PRECISOU_ATUALIZAR(4);

    private final Integer id;
    private final String descricao;

    AtualizacaoInternetStatus(Integer id) {
        this.id = id;
        // Every constant gets its description from the same call.
        this.descricao = XorStringDecoderB.decode("");
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }
}
