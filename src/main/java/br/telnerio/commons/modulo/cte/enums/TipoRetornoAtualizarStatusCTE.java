/*
 * Defines four constants with fixed integer ids 0 to 3, exposed to the shared
 * AbstractEnum<Integer> contract through getId and getDescricao.
 */
package br.telnerio.commons.modulo.cte.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoRetornoAtualizarStatusCTE implements AbstractEnum<Integer> {

    CHAVE_ACESSO(0),
    JUSTIFICATIVA(1),
    XML(2),
    ATUALIZADO_SUCESSO(3);

    private final Integer id;
    private final String descricao;

    private TipoRetornoAtualizarStatusCTE(Integer id) {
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

    /**
     * Printing a constant or concatenating it into a string yields its description, not the
     * constant's name.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
