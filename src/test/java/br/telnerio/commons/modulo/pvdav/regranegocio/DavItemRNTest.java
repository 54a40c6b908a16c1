/*
 * Calls DavItemRN.buscarTintasVendidasPorClientePeriodo with no customer and captures the
 * conditions it hands the DAO. No equality condition may compare against null. One IS NOT NULL
 * condition must be present to keep only the paint items.
 */
package br.telnerio.commons.modulo.pvdav.regranegocio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.DavItemCommonDAO;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.junit.jupiter.api.Test;

/** ConsultaVendaTintasView filters by the customer field, which is null when no customer is chosen, and lists paints only. */
class DavItemRNTest {

    /**
     * Filled by the DAO stub during the call and inspected afterwards.
     */
    private Condicao[] condicoes;

    @Test
    void tintasSemClienteSemCondicaoNula() {
        DavItemCommonDAO dao = new DavItemCommonDAO() {
            @Override
            public List<DavItem> buscarLista(Condicao... c) {
                condicoes = c;
                // The result is not checked; only the captured conditions matter.
                return null;
            }
        };
        new DavItemRN() {
            @Override
            public DavItemCommonDAO getDao() {
                return dao;
            }
        }.buscarTintasVendidasPorClientePeriodo(null, LocalDate.of(2024, 1, 1), null);
        // Null entries in the array are skipped, so the rule may leave holes for the filters it
        // omits.
        assertTrue(Arrays.stream(condicoes).filter(Objects::nonNull).allMatch(c -> c.getOperador() != Operador.IGUAL || c.getOperando1() != null));
        // only the items that are paints (with a paint type)
        assertTrue(Arrays.stream(condicoes).filter(Objects::nonNull).anyMatch(c -> c.getOperador() == Operador.IS_NOT_NULL));
    }
}
