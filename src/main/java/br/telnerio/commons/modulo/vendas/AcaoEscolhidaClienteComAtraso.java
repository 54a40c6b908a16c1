/*
 * The four actions that can be chosen for a client with overdue payments, each with a fixed id and
 * a description that toString returns.
 */
package br.telnerio.commons.modulo.vendas;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum AcaoEscolhidaClienteComAtraso implements AbstractEnum<Integer> {

    /**
     * The ids 0 to 3 are explicit, so getId() does not depend on the order the constants are
     * declared in.
     */
    CANCELAR(0),
    LIBERAR_A_VISTA(1),
    PERMITIR(2),
    LIBERAR_COM_SUPERVISOR(3);

    private final Integer id;
    private final String descricao;

    private AcaoEscolhidaClienteComAtraso(Integer id) {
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
