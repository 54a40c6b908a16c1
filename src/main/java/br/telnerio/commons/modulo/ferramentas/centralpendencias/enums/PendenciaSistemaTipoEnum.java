/*
 * Kinds of pending item a check can raise, from backup to NFC-e authorisation, cancellation and
 * number voiding, each with an explicit Integer id and a description that toString returns.
 */
package br.telnerio.commons.modulo.ferramentas.centralpendencias.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum PendenciaSistemaTipoEnum implements AbstractEnum<Integer> {

    BACKUP(0),
    CADASTRO(1),
    ESTOQUE(2),
    CONFIGURACAO(3),
    AUTORIZACAO_NFCE(4),
    CANCELAMENTO_NFCE(5),
    /**
     * The ids are given explicitly rather than taken from the ordinal, so reordering the constants
     * leaves getId unchanged, and a new constant needs an id not already in use.
     */
    INUTILIZACAO_NFCE(6);

    private final Integer id;
    private final String descricao;

    private PendenciaSistemaTipoEnum(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderA.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
