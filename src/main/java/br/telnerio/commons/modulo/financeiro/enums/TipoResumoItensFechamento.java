/*
 * Selects which items the closing summary lists: none, all, sold or cancelled, with ids 0 to 3.
 * The description is also what toString returns.
 */
package br.telnerio.commons.modulo.financeiro.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoResumoItensFechamento implements AbstractEnum<Integer> {

    NENHUM(0),
    TODOS(1),
    VENDIDOS(2),
    CANCELADOS(3);

    private final Integer id;
    private final String descricao;

    TipoResumoItensFechamento(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    public boolean in(TipoResumoItensFechamento... valores) {
        for (TipoResumoItensFechamento valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
