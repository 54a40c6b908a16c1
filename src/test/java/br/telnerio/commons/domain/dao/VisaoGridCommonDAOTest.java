/*
 * Uses the same capture approach for the grid views: three lookups, including the default-view
 * search, are called with a null profile, and each must query once with an IS_NULL condition.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.VisaoGrid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class VisaoGridCommonDAOTest {

    /**
     * GridControler e TreeControler gravam a visao da grade com o perfil do usuario (nulo para quem nao tem perfil) e a
     * buscam de volta com o mesmo perfil: quem nao tem perfil le as visoes sem perfil.
     */
    @Test
    void usuarioSemPerfilBuscaAsVisoesSemPerfil() {
        List<Condicao[]> consultas = new ArrayList<>();
        VisaoGridCommonDAO dao = new VisaoGridCommonDAO() {
            @Override
            public VisaoGrid buscarPor(Condicao... c) {
                consultas.add(c);
                return null;
            }
        };
        dao.getVisaoAtualTabelaPorIdPerfilTabela(null, "t");
        dao.getVisaoAtualTabelaPorIdPerfilAliasTabela(null, "a");
        // The third argument is null too; the test only requires that some condition of this call
        // be IS_NULL, not which one.
        dao.buscarVisaoDefault(null, "t", null);
        // Size 3 demands one buscarPor call per lookup, because allMatch alone would pass if a
        // lookup never queried.
        assertTrue(consultas.size() == 3 && consultas.stream()
                .allMatch(c -> Arrays.stream(c).anyMatch(condicao -> condicao.getOperador() == Operador.IS_NULL)));
    }
}
