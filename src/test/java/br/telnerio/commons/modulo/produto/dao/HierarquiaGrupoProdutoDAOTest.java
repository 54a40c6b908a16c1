/*
 * Tests the hierarchy queries of HierarquiaGrupoProdutoDAO over a fixed in-memory tree: root A
 * with child AB and grandchild ABC, plus an unrelated root D.
 */
package br.telnerio.commons.modulo.produto.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;

/** A sub-group's code is its parent's plus a 6-character segment; the level is the number of segments. */
class HierarquiaGrupoProdutoDAOTest {

    /**
     * Each segment is 6 characters, right-aligned. A is a prefix of AB and ABC, while D starts its
     * own branch.
     */
    private static final String A = "     1", AB = A + "     2", ABC = AB + "     3", D = "     4";

    private final HierarquiaGrupoProdutoDAO dao = new HierarquiaGrupoProdutoDAO() {
        @Override
        public List<HierarquiaGrupoProduto> buscarTodos() {
            return List.of(grupo(A), grupo(AB), grupo(ABC), grupo(D));
        }

        @Override
        public List<HierarquiaGrupoProduto> buscarHierarquiasFilhas(String codigoPai) {
            // A prefix match returns the parent itself and all of its descendants, so the DAO
            // methods under test must drop whatever they don't want.
            return buscarTodos().stream().filter(h -> h.getCodigo().startsWith(codigoPai)).collect(Collectors.toList());
        }
    };

    private static HierarquiaGrupoProduto grupo(String codigo) {
        HierarquiaGrupoProduto grupo = new HierarquiaGrupoProduto();
        grupo.setCodigo(codigo);
        return grupo;
    }

    private static List<String> codigos(List<HierarquiaGrupoProduto> grupos) {
        return grupos.stream().map(HierarquiaGrupoProduto::getCodigo).collect(Collectors.toList());
    }

    @Test
    void filhosDoPrimeiroNivelOuTodosOsDescendentes() {
        // With true, only codes one segment longer than A (12 characters) remain, which is AB.
        // With false, every descendant, AB and ABC, comes back. A itself is excluded in both
        // cases.
        assertEquals(List.of(AB), codigos(dao.buscarListaFilhosPrimeiroNivel(A, true)));
        assertEquals(List.of(AB, ABC), codigos(dao.buscarListaFilhosPrimeiroNivel(A, false)));
    }

    @Test
    void gruposPorNivelEPais() {
        // Level 2 means two segments, 12 characters, which matches only AB. The parents are the
        // one-segment codes A and D.
        assertEquals(List.of(AB), codigos(dao.buscarListaGruposPorNivel(2)));
        assertEquals(List.of(A, D), codigos(dao.buscarListaPais()));
    }
}
