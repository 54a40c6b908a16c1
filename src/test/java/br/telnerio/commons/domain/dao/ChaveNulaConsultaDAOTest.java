/*
 * Feeds null keys to four DAO lookups and checks the operator or count of the conditions they
 * build. Each lookup is subclassed so that buscarLista or buscarPor only records its conditions
 * and returns null. All four share the condicoes field, so each assertion must follow its own call
 * before the next lookup overwrites the field.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;

import br.telnerio.commons.domain.pojo.Configuracao;
import br.telnerio.commons.domain.pojo.ConfiguracaoCampoExtra;
import br.telnerio.commons.domain.pojo.VisaoCadastro;
import br.telnerio.commons.domain.pojo.compras.AnaliseCompraFiltro;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Lookups whose first-commit callers hand a null key: the rows without one, or no condition. */
class ChaveNulaConsultaDAOTest {

    private Condicao[] condicoes;

    @Test
    void chaveNulaBuscaLinhasSemChave() {
        new ConfiguracaoCampoExtraCommonDAO() {
            @Override
            public List<ConfiguracaoCampoExtra> buscarLista(Ordem ordem, Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarPorIdPainelPrograma(null, 5);
        // The null panel id is the first argument, and its condition sits first, with the program
        // 5 condition after it.
        assertEquals(Operador.IS_NULL, condicoes[0].getOperador());
        new AnaliseCompraFiltroDAO() {
            @Override
            public AnaliseCompraFiltro buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscaFiltroPorUsuario(1L, null);
        // Here the null key is the second argument, after user 1, so its IS_NULL condition is
        // expected at index 1.
        assertEquals(Operador.IS_NULL, condicoes[1].getOperador());
        new VisaoCadastroCommonDAO() {
            @Override
            public VisaoCadastro buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        }.getVisaoAtualCadastroPorIdPerfilTabela(1L, null);
        // Same layout as the filter lookup: profile 1 comes first and the null key's IS_NULL
        // condition is second.
        assertEquals(Operador.IS_NULL, condicoes[1].getOperador());
    }

    @Test
    void filialNulaNaoFiltra() {
        new ConfiguracaoCommonDAO() {
            @Override
            public List<Configuracao> buscarLista(Ordem ordem, Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarListaPorIdFilial(null);
        // A null branch produces an empty condition array, so the whole table is listed rather
        // than only the rows whose branch is null.
        assertEquals(0, condicoes.length);
    }
}
