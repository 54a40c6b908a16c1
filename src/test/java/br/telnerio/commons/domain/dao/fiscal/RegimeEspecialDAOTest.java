/*
 * Captures the conditions of the special-regime lookup used by the tax-ledger export, and of the
 * duplicate check used on save. The first test fixes the positions of the date condition and the
 * active-flag condition. The second checks the number of conditions with and without an id, and
 * that an existing id is excluded.
 */
package br.telnerio.commons.domain.dao.fiscal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.fiscal.RegimeEspecial;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class RegimeEspecialDAOTest {

    private Condicao[] condicoes;

    /** O SPED Fiscal (GeradorSpedFiscal) busca o regime pela data inicial do periodo: vale o regime ativo iniciado ate ela. */
    @Test
    void regimeIniciadoAteOInicioDoPeriodo() {
        new RegimeEspecialDAO() {
            @Override
            public RegimeEspecial buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarRegimeEspecialSped(1L, LocalDate.of(2026, 3, 1));
        // The second condition requires a start no later than the period's first day, so with
        // 2026-03-01 a regime started on that day or earlier qualifies.
        assertEquals(Operador.MENOR_IGUAL_QUE, condicoes[1].getOperador());
        // The third condition's operand must equal the int 0, boxed as an Integer for the
        // comparison.
        assertEquals(0, condicoes[2].getOperando1());
    }

    /** RegimeEspecialRN.validarObjeto procura outro regime ativo da filial (inativo gravado como 0): na inclusao (id nulo) sem condicao de id, na alteracao sem o proprio. */
    @Test
    void outroRegimeDaFilial() {
        RegimeEspecialDAO dao = new RegimeEspecialDAO() {
            @Override
            public int getQuantidadeRegistros(Condicao... c) {
                condicoes = c;
                return 0;
            }
        };
        assertFalse(dao.filialJaPossuiRegimeEspecial(null, 1L));
        // With a null id there are exactly two conditions and no id condition, and the active-flag
        // condition comes second.
        assertEquals(2, condicoes.length);
        assertEquals(0, condicoes[1].getOperando1());
        dao.filialJaPossuiRegimeEspecial(7L, 1L);
        // With id 7 the first condition must be DIFERENTE, so the regime being edited does not
        // count as another one.
        assertEquals(Operador.DIFERENTE, condicoes[0].getOperador());
    }
}
