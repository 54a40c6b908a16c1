/*
 * Replaces RegraFiscalDAO.buscarLista to record the conditions that buscarRegras builds from a
 * filter. It checks that a filter for COMPRA yields an IGUAL condition on that operation type.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoOperacaoRegraFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscalFiltro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * RegraFiscalRN sets the operation type (sale, purchase ...) on the filter and does not score it: the rules looked up
 * are those of the operation type only, so a purchase rule is never applied to a sale.
 */
class RegraFiscalDAOTest {

    @Test
    void regrasSaoDoTipoDeOperacaoDoFiltro() {
        List<Condicao> lidas = new ArrayList<>();
        RegraFiscalFiltro filtro = new RegraFiscalFiltro();
        filtro.setTipoOperacao(TipoOperacaoRegraFiscal.COMPRA);
        new RegraFiscalDAO() {
            @Override
            public List<RegraFiscal> buscarLista(Ordem ordem, Condicao... condicoes) {
                lidas.addAll(Arrays.asList(condicoes));
                // An empty result is enough: only the conditions are checked, not what
                // buscarRegras does with the rules.
                return new ArrayList<>();
            }
        }.buscarRegras(filtro);
        // == is reliable for the enum constant; other conditions built from the filter may also be
        // present.
        assertTrue(lidas.stream().anyMatch(c -> c.getOperador() == Operador.IGUAL && c.getOperando1() == TipoOperacaoRegraFiscal.COMPRA));
    }
}
