/*
 * Marks a system event as a plain event, a pending item or both, each with an explicit Integer id
 * and a description that toString returns.
 */
package br.telnerio.commons.modulo.ferramentas.centralpendencias.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoEventoSistema implements AbstractEnum<Integer> {

    EVENTO(0),
    AMBOS(1),
    /**
     * The ids are explicit, so getId keeps its value if the constants are reordered. AMBOS sits
     * between the other two with id 1.
     */
    PENDENCIA(2);

    private final Integer id;
    private final String descricao;

    private TipoEventoSistema(Integer id) {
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
