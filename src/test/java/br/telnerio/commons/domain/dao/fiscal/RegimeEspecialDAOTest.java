package br.telnerio.commons.domain.dao.fiscal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.fiscal.RegimeEspecial;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class RegimeEspecialDAOTest {

    private Condicao[] condicoes;

    /** O SPED Fiscal (GeradorSpedFiscal) busca o regime pela data inicial do periodo: vale o regime iniciado ate ela. */
    @Test
    void regimeIniciadoAteOInicioDoPeriodo() {
        new RegimeEspecialDAO() {
            @Override
            public RegimeEspecial buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarRegimeEspecialSped(1L, LocalDate.of(2026, 3, 1));
        assertEquals(Operador.MENOR_IGUAL_QUE, condicoes[1].getOperador());
    }
}
