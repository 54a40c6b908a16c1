/*
 * Runs buscarPorNome with a null state against a buscarLista that records its conditions and
 * returns one city. The test therefore sees both the query that was built and the row picked from
 * the result.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Cidade;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class CidadeCommonDAOTest {

    private Condicao[] condicoes;

    /**
     * EntidadeCommonRN (importacao de clientes) busca a cidade sem estado quando o estado nao e achado; o CEP, a janela do
     * cliente e os enderecos do e-commerce acham a cidade pelo nome em outra caixa.
     */
    @Test
    void semEstadoBuscaCidadeSemEstadoPeloNomeEmOutraCaixa() {
        // This is the only row returned. Its name differs from the searched "CAMPINAS" only in
        // letter case.
        Cidade cidade = new Cidade();
        cidade.setNome("Campinas");
        Cidade achada = new CidadeCommonDAO() {
            @Override
            public List<Cidade> buscarLista(Condicao... c) {
                condicoes = c;
                return Arrays.asList(cidade);
            }
        }.buscarPorNome("CAMPINAS", null);
        // The state condition comes first and, with a null state, tests for a missing value rather
        // than comparing with null.
        assertEquals(Operador.IS_NULL, condicoes[0].getOperador());
        // Because this is the sole row, a non-null result shows that buscarPorNome accepted it
        // despite the case difference.
        assertNotNull(achada);
    }
}
