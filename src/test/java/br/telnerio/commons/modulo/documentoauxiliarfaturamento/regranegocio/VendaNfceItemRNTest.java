/*
 * Checks that VendaNfceItemRN.buscarListaPorIdFaturamento with a null id returns null and never
 * calls the DAO's buscarLista.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import static org.junit.jupiter.api.Assertions.assertNull;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.VendaNfceItem;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao.VendaNfceItemDAO;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class VendaNfceItemRNTest {

    /**
     * Set only if buscarLista runs, so staying null proves that no query was made.
     */
    private Condicao[] condicoes;

    /** Venda nova (AbstractFaturamentoTransacao, modo 0, carregaItensFaturamento(null)): sem itens e sem consulta, como AbstractFaturamentoItemRN. */
    @Test
    void vendaNovaNaoConsulta() {
        List<VendaNfceItem> itens = new VendaNfceItemRN(new VendaNfceItemDAO() {
            @Override
            public List<VendaNfceItem> buscarLista(Condicao... c) {
                condicoes = c;
                return new ArrayList<>();
            }
        }).buscarListaPorIdFaturamento(null);
        // The stub would have returned an empty list, so null also shows the result did not come
        // from the DAO.
        assertNull(itens);
        assertNull(condicoes);
    }
}
