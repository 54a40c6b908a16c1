/*
 * Runs buscarIcentivoFiscal with a null incentive and CFOP id 1. buscarPor is overridden to record
 * its conditions and return null, so the test sees only how the query is built.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.CfopIncentivoFiscal;

import org.junit.jupiter.api.Test;

class CfopIncentivoFiscalCommonDAOTest {

    private Condicao[] condicoes;

    /** CalculoImposto (diferimento, ST presumido) e BeneficioFiscalRN buscam sem incentivo e esperam não achar, não um erro. */
    @Test
    void semIncentivoBuscaLinhasSemIncentivo() {
        new CfopIncentivoFiscalCommonDAO() {
            @Override
            public CfopIncentivoFiscal buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarIcentivoFiscal(null, 1L);
        // Only the first position is checked, so the null-incentive condition must stay first in
        // the array built by buscarIcentivoFiscal.
        assertEquals(Operador.IS_NULL, condicoes[0].getOperador());
    }
}
