/*
 * Checks that both overloads of LancamentoSpedDAO.buscarLancamentoParaSped and
 * ApuracaoImpostoDAO.buscaApuracaoPorPeriodo query by the first day of the month of the date
 * given. Each stubbed DAO method appends its conditions to the shared consultas list, and the
 * assertions read that list by call order. Under JUnit's default per-method instance the list
 * starts empty in each test.
 */
package br.telnerio.commons.sped.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImposto;
import br.telnerio.commons.domain.pojo.fiscal.LancamentoSped;
import br.telnerio.commons.domain.pojo.fiscal.TipoRegistroSped;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PeriodoMensalSpedDAOTest {

    /**
     * Conditions of every captured query, in call order; index 0 is the first query made.
     */
    private final List<Condicao[]> consultas = new ArrayList<>();

    /** O lancamento e gravado no primeiro dia do mes (LancamentoSpedRN.validarObjeto); a apuracao o busca pela data inicial informada. */
    @Test
    void qualquerDiaDoMesAchaOLancamentoGravado() {
        // Both list and single lookups are captured, since the assertions rely only on the order
        // of the calls.
        LancamentoSpedDAO dao = new LancamentoSpedDAO() {
            @Override
            public List<LancamentoSped> buscarLista(Condicao... c) {
                consultas.add(c);
                return new ArrayList<>();
            }

            @Override
            public LancamentoSped buscarPor(Condicao... c) {
                consultas.add(c);
                return null;
            }
        };
        // Branch with id 2 for the overload that takes a Filial.
        Filial filial = new Filial();
        filial.setId(2L);
        // 15 March 2026 is expected to be queried as 1 March.
        dao.buscarLancamentoParaSped(TipoRegistroSped.F700, LocalDate.of(2026, 3, 15), 2L);
        dao.buscarLancamentoParaSped(TipoRegistroSped.M211_M611, LocalDate.of(2026, 3, 15), filial, 7L);
        // In these queries the date is the second condition, index 1; in the assessment query
        // below it is the first.
        assertEquals(LocalDate.of(2026, 3, 1), consultas.get(0)[1].getOperando1());
        assertEquals(LocalDate.of(2026, 3, 1), consultas.get(1)[1].getOperando1());
    }

    /** A apuracao e gravada no primeiro dia do mes (ApuracaoImpostoRN, ApuracaoImpostoView); o relatorio de apuracao busca o saldo credor pela data inicial informada. */
    @Test
    void qualquerDiaDoMesAchaAApuracaoGravada() {
        new ApuracaoImpostoDAO() {
            @Override
            public ApuracaoImposto buscarPor(Condicao... c) {
                consultas.add(c);
                return null;
            }
        }.buscaApuracaoPorPeriodo(LocalDate.of(2026, 3, 15), 2L);
        assertEquals(LocalDate.of(2026, 3, 1), consultas.get(0)[0].getOperando1());
    }
}
