/*
 * Card acquirer list for the CF-e, with a single constant, OUTROS, id 999. Its descricao is
 * decoded once, when the enum is initialized.
 */
package br.telnerio.commons.core.SAT;

import unnamed.XorStringDecoderB;

public enum CredenciadoraCartaoCFE {

    OUTROS(999);

    private final Integer id;
    private final String descricao;

    CredenciadoraCartaoCFE(Integer id) {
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
