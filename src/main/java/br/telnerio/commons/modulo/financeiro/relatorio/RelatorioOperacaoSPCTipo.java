/*
 * Enumerates three operation states for the SPC report, each with a fixed integer id for
 * AbstractEnum. Each description is obtained from XorStringDecoderB when the constant is built.
 * in() tests membership by identity, and toString returns the description.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum RelatorioOperacaoSPCTipo implements AbstractEnum<Integer> {

    INCLUIR(0),
    INCLUSO(1),
    RETIRAR(2);

    private final Integer id;
    private final String descricao;

    RelatorioOperacaoSPCTipo(Integer id) {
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

    /**
     * With no arguments the loop never runs and the result is false. A null element never matches
     * because the comparison is by identity.
     */
    public boolean in(RelatorioOperacaoSPCTipo... valores) {
        for (RelatorioOperacaoSPCTipo valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Printing the constant shows its description, not the constant name.
        return descricao;
    }
}
