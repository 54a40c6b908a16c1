/*
 * Checks CustoAliquotaCredPresumidoPERN.gravarAliquotaSPED for a month with no stored row. getDao
 * and gravar are overridden, so the lookup finds nothing and the written object is captured
 * instead of stored.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.CustoAliquotaCredPresumidoPE;
import br.telnerio.commons.modulo.produto.dao.CustoAliquotaCredPresumidoPEDAO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CustoAliquotaCredPresumidoPERNTest {

    /** O SPED (CustoProdutoRN.atualizarCustoCreditoPresumidoPEAliquotaSPED) grava a aliquota de um mes ainda sem registro. */
    @Test
    void aliquotaDoSpedGravadaEmMesSemRegistro() throws Exception {
        List<CustoAliquotaCredPresumidoPE> gravados = new ArrayList<>();
        // buscarPor always returns null, which stands for a month with no row yet.
        CustoAliquotaCredPresumidoPEDAO dao = new CustoAliquotaCredPresumidoPEDAO() {
            @Override
            public CustoAliquotaCredPresumidoPE buscarPor(Condicao... c) {
                return null;
            }
        };
        // getDao is overridden so the method reads through the stub above; gravar records the
        // object and reports id 1.
        boolean gravou = new CustoAliquotaCredPresumidoPERN() {
            @Override
            protected CustoAliquotaCredPresumidoPEDAO getDao() {
                return dao;
            }

            @Override
            public Long gravar(int tipo, CustoAliquotaCredPresumidoPE objeto, Sessao sessao) {
                gravados.add(objeto);
                return 1L;
            }
        }.gravarAliquotaSPED(new Sessao(1L, 2L), LocalDate.of(2026, 11, 1), 2L, new BigDecimal("3.50"));
        // A true result means a row was written, and the SPED rate 3.50 must be in that new row's
        // aliquotaMediaSPED.
        assertTrue(gravou);
        // get(0) also fails the test if nothing was written.
        assertEquals(new BigDecimal("3.50"), gravados.get(0).getAliquotaMediaSPED());
    }
}
