/*
 * Checks that Variacao compares by value: List.contains calls equals, so a Variacao rebuilt with
 * the same grade value id, type, order and description must be found, and one with other values
 * must not. The non-matching case differs in id, order and description at once, so this does not
 * pin down which of those fields equals reads.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;

import org.junit.jupiter.api.Test;

/**
 * The standard grade window (JanelaCadastroGradePadrao) refuses to save when the distributed grade differs from the
 * chosen one; it builds both lists anew from the grade values, so an unchanged grade must compare equal.
 */
class VariacaoTest {

    @Test
    void gradeMontadaDeNovoComOsMesmosValoresNaoEhAlterada() {
        List<Variacao> distribuida = List.of(variacao(10L, 1, "P"), variacao(11L, 2, "M"));

        assertTrue(distribuida.contains(variacao(10L, 1, "P")));
        assertFalse(distribuida.contains(variacao(12L, 3, "G")));
    }

    private static Variacao variacao(Long idGradeValor, int ordem, String descricao) {
        Variacao variacao = new Variacao();
        variacao.setIdGradeValor(idGradeValor);
        variacao.setTipo(TipoVariacao.TIPO_LINHA);
        variacao.setOrdem(ordem);
        variacao.setDescricao(descricao);
        return variacao;
    }
}
