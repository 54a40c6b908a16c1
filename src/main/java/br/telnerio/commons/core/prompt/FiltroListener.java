/*
 * Turns prompt input into query conditions for PromptControler. getFiltros defaults to a
 * one-element or empty list built from getFiltro.
 */
package br.telnerio.commons.core.prompt;

import br.telnerio.commons.core.sql.usql.Condicao;

import java.util.ArrayList;
import java.util.List;

/**
 * Filtro de um prompt: transforma o texto digitado em condições de busca. Implementa-se um dos dois métodos: a
 * condição única ou a lista de condições (ligadas por E). Sem condição, o filtro não se aplica ao texto.
 */
public interface FiltroListener {

    default Condicao getFiltro(String valor) {
        return null;
    }

    default List<Condicao> getFiltros(String valor) {
        final List<Condicao> condicoes = new ArrayList<>();
        final Condicao condicao = getFiltro(valor);
        if (condicao != null) {
            // An implementor that overrides neither method yields an empty list, which
            // PromptControler.executaFiltros skips.
            condicoes.add(condicao);
        }
        return condicoes;
    }
}
