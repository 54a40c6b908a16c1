/*
 * Captures the conditions of both current-view lookups by overriding buscarPor. Each lookup,
 * called with a null profile, must carry an IS_NULL condition somewhere among its conditions.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.VisaoCadastro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class VisaoCadastroCommonDAOTest {

    /**
     * JanelaTransacao grava a visao do cadastro com o perfil do usuario (nulo para quem nao tem perfil) e a busca de
     * volta com o mesmo perfil: quem nao tem perfil le as visoes sem perfil.
     */
    @Test
    void usuarioSemPerfilBuscaAsVisoesSemPerfil() {
        // One entry per buscarPor call, so the size check below also shows that each lookup ran
        // the query exactly once.
        List<Condicao[]> consultas = new ArrayList<>();
        VisaoCadastroCommonDAO dao = new VisaoCadastroCommonDAO() {
            @Override
            public VisaoCadastro buscarPor(Condicao... c) {
                consultas.add(c);
                return null;
            }
        };
        dao.getVisaoAtualCadastroPorIdPerfilTabela(null, "t");
        dao.getVisaoAtualCadastroPorIdPerfilAliasTabela(null, "a");
        // The size of 2 guards against a lookup that skips the query, which allMatch alone would
        // pass on a shorter list; the IS_NULL condition may sit in any position.
        assertTrue(consultas.size() == 2 && consultas.stream()
                .allMatch(c -> Arrays.stream(c).anyMatch(condicao -> condicao.getOperador() == Operador.IS_NULL)));
    }
}
