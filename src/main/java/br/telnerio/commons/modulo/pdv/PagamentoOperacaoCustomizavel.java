/*
 * Enumerates the customizable point-of-sale payment operations, each exposing an id and a
 * description through AbstractEnum.
 */
package br.telnerio.commons.modulo.pdv;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum PagamentoOperacaoCustomizavel implements AbstractEnum<String> {

    PAGAMENTO,
    ADMINISTRADO_CARTAO,
    BANDEIRA_CARTAO;

    private final String id;
    private final String descricao;

    PagamentoOperacaoCustomizavel() {
        this.id = XorStringDecoderB.decode("");
        this.descricao = XorStringDecoderB.decode("");
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    /**
     * Compares by identity, which is exact for enum constants; with no arguments it returns false,
     * and a null element simply never matches.
     */
    public boolean in(PagamentoOperacaoCustomizavel... valores) {
        for (PagamentoOperacaoCustomizavel valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Gives the description rather than the constant name, so display code shows the text.
        return descricao;
    }
}
