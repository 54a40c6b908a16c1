/*
 * Captures the conditions that CustoAliquotaCredPresumidoPEDAO.buscarPorPeriodo passes to
 * buscarPor and checks the date it queries with.
 */
package br.telnerio.commons.modulo.produto.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.CustoAliquotaCredPresumidoPE;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class CustoAliquotaCredPresumidoPEDAOTest {

    private Condicao[] condicoes;

    /** A aliquota e gravada no primeiro dia do mes; o custo a busca pela sua propria data, qualquer dia do mes. */
    @Test
    void qualquerDiaDoMesAchaOPeriodoGravado() {
        new CustoAliquotaCredPresumidoPEDAO() {
            @Override
            public CustoAliquotaCredPresumidoPE buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarPorPeriodo(LocalDate.of(2026, 12, 17), 1L);
        // A mid-month date (day 17) becomes day 1 of the same month in the first condition's
        // operand.
        assertEquals(LocalDate.of(2026, 12, 1), condicoes[0].getOperando1());
    }
}
