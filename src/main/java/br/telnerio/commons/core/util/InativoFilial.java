/*
 * Enum of branch status codes, with a helper that decides whether a branch counts as inactive by
 * comparing its inativo value with NAO.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

/**
 * Situação da filial: ativa, inativada pelo usuário ou inativada por falta de licença.
 */
public enum InativoFilial implements AbstractEnum<Integer> {

    NAO(0),
    SIM(1),
    INATIVO_POR_LICENCA(2);

    private final Integer id;
    private final String descricao;

    InativoFilial(Integer id) {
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

    /** A filial não existe ou não está ativa. */
    public static boolean isFilialInativa(Filial filial) {
        if (filial == null) {
            return true;
        }
        Object inativo = filial.getInativo();
        // A null branch is inactive, but a null inativo counts as active. Otherwise the value is
        // active only when it is the NAO constant or its string form equals NAO's id, as with
        // Integer 0 or "0". SIM, INATIVO_POR_LICENCA, 1 and 2 are inactive.
        return inativo != null && inativo != NAO && !String.valueOf(NAO.getId()).equals(String.valueOf(inativo));
    }

    @Override
    public String toString() {
        return descricao;
    }
}
