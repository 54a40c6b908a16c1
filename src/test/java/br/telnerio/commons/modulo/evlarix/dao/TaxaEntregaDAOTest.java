/*
 * Checks that TaxaEntregaDAO.buscarPorCodigo answers a null code with null.
 */
package br.telnerio.commons.modulo.evlarix.dao;

import static org.junit.jupiter.api.Assertions.assertNull;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.TaxaEntrega;

import org.junit.jupiter.api.Test;

class TaxaEntregaDAOTest {

    /** CepWW (taxa de entrega dos CEPs selecionados): o combo tem item vazio, que tira a taxa dos CEPs. */
    @Test
    void semCodigoNaoTemTaxa() {
        TaxaEntrega taxa = new TaxaEntregaDAO() {
            @Override
            public TaxaEntrega buscarPor(Condicao... condicoes) {
                // Returns a non-null fee for any query, so a null result shows the null code never
                // yields the stub's answer.
                return new TaxaEntrega();
            }
        }.buscarPorCodigo((Long) null);
        assertNull(taxa);
    }
}
