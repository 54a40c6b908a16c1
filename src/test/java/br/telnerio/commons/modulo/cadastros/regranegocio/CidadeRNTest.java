/*
 * Checks that CidadeRN gives null, without a usable lookup, when the key it needs is missing: a
 * null IBGE code or a null state.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import static org.junit.jupiter.api.Assertions.assertNull;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.dao.CidadeCommonDAO;
import br.telnerio.commons.domain.pojo.Cidade;

import org.junit.jupiter.api.Test;

class CidadeRNTest {

    /** CadastrarCepDialog: o CEP da API pode vir sem codigo IBGE; sem cidade, busca pelo nome. */
    @Test
    void semCodigoIBGENaoBuscaCidade() {
        // The stubbed DAO answers any condition with a non-null Cidade, so a null result proves
        // buscarPorCodigoIBGE returned before reaching the lookup.
        Cidade cidade = new CidadeRN() {
            @Override
            protected CidadeCommonDAO getDao() {
                return new CidadeCommonDAO() {
                    @Override
                    public Cidade buscarPor(Condicao... condicoes) {
                        return new Cidade();
                    }
                };
            }
        }.buscarPorCodigoIBGE((Long) null);
        assertNull(cidade);
    }

    /** VendasProdutoPeriodoView: o combo de cidades carrega sem estado escolhido; sem estado, nenhuma cidade. */
    @Test
    void semEstadoNaoMontaComboDeCidades() {
        // No stub here: the null has to come back before the DAO is ever used.
        assertNull(new CidadeRN().getComboPorEstado(null));
    }
}
