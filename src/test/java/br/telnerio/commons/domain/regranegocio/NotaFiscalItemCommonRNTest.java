/*
 * Covers two NotaFiscalItemCommonRN edge cases: a null invoice id yields an empty item list, and a
 * prior ICMS ST built from no XML has a zero pass-through base and value.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.NotaFiscalItemCommonDAO;
import br.telnerio.commons.domain.pojo.notafiscal.IcmsSTAnterior;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class NotaFiscalItemCommonRNTest {

    /** JanelaConsignacao lista os itens da nota escolhida e avisa quando nao ha itens; sem nota escolhida o id e nulo. */
    @Test
    void semNotaNaoTemItens() {
        // getDao is overridden with a DAO that throws on any list query, so the empty result
        // cannot come from a successful query.
        List<NotaFiscalItem> itens = new NotaFiscalItemCommonRN() {
            @Override
            protected NotaFiscalItemCommonDAO getDao() {
                return new NotaFiscalItemCommonDAO() {
                    @Override
                    public List<NotaFiscalItem> buscarLista(Ordem ordem, Condicao... c) {
                        throw new IllegalArgumentException("operando nulo");
                    }
                };
            }
        }.buscarListaByIdNotaFiscal(null);
        assertTrue(itens.isEmpty());
    }

    /** CalculoImposto copia os valores de repasse do ST anterior para a base e o valor do ST da UF de destino do item. */
    @Test
    void icmsStAnteriorSemXmlTemRepasseZerado() {
        IcmsSTAnterior icms = new NotaFiscalItemCommonRN().gerarIcmsSTAnterior((byte[]) null, BigDecimal.ONE, BigDecimal.ONE);
        // Both values must equal BigDecimal.ZERO, not null; BigDecimal equals also compares scale.
        assertEquals(BigDecimal.ZERO, icms.getValorBaseStDestinoRepasse());
        assertEquals(BigDecimal.ZERO, icms.getValorIcmsStDestinoRepasse());
    }
}
