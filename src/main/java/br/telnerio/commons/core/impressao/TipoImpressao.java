/*
 * Print methods available for a model. Each has a persisted numeric id, a description, and a flag
 * saying whether the user must pick a non-fiscal printer. toString returns the description, so
 * lists and combos show it directly.
 */
package br.telnerio.commons.core.impressao;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Forma de impressão de um modelo: o relatório padrão do documento, o layout gráfico, a impressora não fiscal
 * (térmica), o relatório iReport configurado ou a impressora matricial.
 */
public enum TipoImpressao implements AbstractEnum<Integer> {

    DEFAULT(1, false),
    GRAFICO(2, false),
    IMPRESSORA_NAO_FISCAL(3, true),
    IREPORT_CONFIGURADO(4, false),
    MATRICIAL(5, true);

    private final Integer id;
    private final String descricao;
    /**
     * True only for IMPRESSORA_NAO_FISCAL and MATRICIAL.
     */
    private final boolean pedeImpressoraNaoFiscal;

    TipoImpressao(Integer id, boolean pedeImpressoraNaoFiscal) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
        this.pedeImpressoraNaoFiscal = pedeImpressoraNaoFiscal;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    /** As formas de impressão que uma impressora não fiscal configurada aceita. */
    public static List<TipoImpressao> getListaImpressaoNaoFiscal() {
        // Also contains GRAFICO, whose flag is false, so this list is wider than the set of types
        // that ask for the printer. The returned list cannot be modified.
        return Collections.unmodifiableList(Arrays.asList(IMPRESSORA_NAO_FISCAL, GRAFICO, MATRICIAL));
    }

    /** Se a impressão precisa que o usuário escolha a impressora não fiscal. */
    public boolean isPedeImpressoraNaoFiscal() {
        return pedeImpressoraNaoFiscal;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
