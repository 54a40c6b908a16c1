/*
 * Enumerates external accounting systems as an AbstractEnum with an explicit Integer id and a
 * description, which toString returns so each constant displays as its description.
 */
package br.telnerio.commons.modulo.contabilidade.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

/** Sistemas de contabilidade externos com layout de importacao/exportacao. */
public enum SistemaContabilEnum implements AbstractEnum<Integer> {

    /**
     * getId returns these fixed ids 0 to 7, not ordinal(), so reordering the constants leaves each
     * id unchanged.
     */
    WK(0),
    JB(1),
    QUESTOR(2),
    MASTER_CONTABIL(3),
    SCI(4),
    DOMINIO(5),
    ALTERDATA(6),
    IOB(7);

    private final Integer id;
    private final String descricao;

    private SistemaContabilEnum(Integer id) {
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

    /** Sistemas cujo arquivo de lançamentos identifica a empresa pelo número dela na contabilidade. */
    public boolean isInformaNumeroEmpresaContabilidade() {
        return this == JB || this == DOMINIO || this == MASTER_CONTABIL;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
