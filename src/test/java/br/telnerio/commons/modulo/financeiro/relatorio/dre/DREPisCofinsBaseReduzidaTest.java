/*
 * Checks the PIS/COFINS of an item with a base reduction, from CalculoPisCofins through
 * DREDeducoesReceitaBruta. calculo builds the item's calculation, and detalhe copies the item's
 * full base, CST and reduction percentage onto a DREDetalhe under one ECF series. The test first
 * checks the item's own values, then feeds two equal coupons into addPis and addCofins and checks
 * the totals.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.dre;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.CalculoPisCofins;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;

/**
 * PIS/COFINS with a base reduction in the income statement: each item's values come from the reduced base while the
 * base kept on the detail stays before the reduction, so that the fiscal-printer group, which sums the kept bases and
 * applies the item's reduction percentage again, reduces only once.
 */
class DREPisCofinsBaseReduzidaTest {

    /** The item's calculation as DRERN makes it for a sale with its own CST, rates and reduction percentage. */
    private static CalculoPisCofins calculo(String valor, String reducao) {
        // Only the base and the reduction percentage vary; the CST, the PIS and COFINS rates and
        // the other arguments stay fixed, so every difference in the results comes from those two.
        return new CalculoPisCofins(CstPisCofins.getById("01"), BigDecimal.ONE, new BigDecimal(valor), new BigDecimal("1.65"),
                new BigDecimal("7.60"), new BigDecimal("18.00"), (Filial) null, new BigDecimal(reducao));
    }

    /** The detail DRERN hands to the deductions with the item's PIS (or COFINS) value and its base. */
    private static DREDetalhe detalhe(CalculoPisCofins calculo, BigDecimal valor, BigDecimal aliquota) {
        DREDetalhe detalhe = new DREDetalhe(LocalDate.of(2025, 3, 5), 1L, "77", ModeloNotaFiscal.CUPOM_FISCAL, "P1", "Produto", valor);
        // getBaseCalculo is the base before the reduction, so the detail carries the full base and
        // the reduction percentage separately; the group applies the percentage again to the
        // summed bases.
        detalhe.setBasePisCofins(calculo.getBaseCalculo());
        detalhe.setCstPisCofins(calculo.getCstPisCofins());
        detalhe.setPercentualReducaoPisCofins(calculo.getPercentualReducaoPisCofins());
        detalhe.setEcfSerie("ECF1");
        detalhe.setAliquotaPisCofins(aliquota);
        return detalhe;
    }

    @Test
    void valoresSaemDaBaseReduzidaEOGrupoDoEcfReduzUmaVezSo() {
        // 100,00 com 40 % de reducao: PIS 60 x 1,65 % = 0,99 e COFINS 60 x 7,6 % = 4,56; sem abater o ICMS (filial sem o processo)
        CalculoPisCofins item = calculo("100.00", "40");
        assertEquals(new BigDecimal("100.00"), item.getBaseCalculo());
        assertEquals(new BigDecimal("40"), item.getPercentualReducaoPisCofins());
        // compareTo is used instead of equals because BigDecimal.equals also compares scale, and
        // the scale of the reduced base is not what is tested.
        assertEquals(0, new BigDecimal("60").compareTo(item.getBaseCalculoPercentual()));
        assertEquals(new BigDecimal("0.99"), item.getValorPis());
        assertEquals(new BigDecimal("4.56"), item.getValorCofins());
        assertEquals(BigDecimal.ZERO, item.getDeducaoIcmsBasePisCofins());

        // sem reducao a base do calculo percentual e a propria base
        CalculoPisCofins semReducao = calculo("100.00", "0");
        assertEquals(0, new BigDecimal("100").compareTo(semReducao.getBaseCalculoPercentual()));
        assertEquals(new BigDecimal("1.65"), semReducao.getValorPis());

        // dois cupons do mesmo ECF: bases somadas 200,00, reduzidas uma vez a 120,00
        DREDeducoesReceitaBruta deducoes = new DREDeducoesReceitaBruta();
        CalculoPisCofins outro = calculo("100.00", "40");
        deducoes.addPis(detalhe(item, item.getValorPis(), item.getAliquotaPis()));
        deducoes.addPis(detalhe(outro, outro.getValorPis(), outro.getAliquotaPis()));
        deducoes.addCofins(detalhe(item, item.getValorCofins(), item.getAliquotaCofins()));
        deducoes.addCofins(detalhe(outro, outro.getValorCofins(), outro.getAliquotaCofins()));
        // Both totals match a single reduction of the summed bases: 200.00 reduced by 40 % is
        // 120.00, and 120 x 1.65 % = 1.98 while 120 x 7.6 % = 9.12. Reducing twice would give
        // 72.00 and a PIS of about 1.19.
        assertEquals(new BigDecimal("1.98"), deducoes.getValorPis());
        assertEquals(new BigDecimal("9.12"), deducoes.getValorCofins());
    }
}
