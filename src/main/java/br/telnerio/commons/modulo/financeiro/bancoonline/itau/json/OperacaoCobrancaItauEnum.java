/*
 * Names the four charge-operation kinds by Integer id 0 to 3 through AbstractEnum. Each constant
 * computes its description once, in the constructor, and toString returns that description.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum OperacaoCobrancaItauEnum implements AbstractEnum<Integer> {

    JUROS(0),
    MULTA(1),
    DESCONTO(2),
    TARIFA(3);

    /**
     * Fixed per constant; no lookup from id to constant exists here, so a caller must search
     * values() itself.
     */
    private final Integer id;
    private final String descricao;

    OperacaoCobrancaItauEnum(Integer id) {
        this.id = id;
        // Runs once per constant at class initialization, and the result is kept for getDescricao
        // and toString.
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

    /**
     * Identity check over the given constants. An empty argument list returns false, and a null
     * array throws NullPointerException in the for-each loop.
     */
    public boolean in(OperacaoCobrancaItauEnum... valores) {
        for (OperacaoCobrancaItauEnum valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns descricao rather than the constant name, so string concatenation shows descricao;
     * use name() to get the constant's name.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
