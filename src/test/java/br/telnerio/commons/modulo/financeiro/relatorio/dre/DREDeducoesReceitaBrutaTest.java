/*
 * Feeds DREDetalhe rows into DREDeducoesReceitaBruta through its add methods and checks the totals
 * it reports. Two helpers build rows that differ only in model and value. The second also sets the
 * ECF serial, the PIS/COFINS base and the rate that the recalculation uses.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.dre;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;

/**
 * The income statement's deductions from gross revenue: PIS/COFINS of fiscal-printer sales recalculated once per
 * printer and rate on the summed base, other documents at their stored value, and the total of every deduction.
 */
class DREDeducoesReceitaBrutaTest {

    /**
     * Date, ids and product are fixed; only the model and the stored value vary.
     */
    private static DREDetalhe detalhe(ModeloNotaFiscal modelo, String valor) {
        return new DREDetalhe(LocalDate.of(2025, 1, 10), 1L, "1", modelo, "P1", "Produto", new BigDecimal(valor));
    }

    /**
     * The rate is a percentage: "0.65" means 0.65% of the base.
     */
    private static DREDetalhe detalheEcf(String serie, String base, String aliquota, String valor) {
        DREDetalhe detalhe = detalhe(ModeloNotaFiscal.CUPOM_FISCAL, valor);
        detalhe.setEcfSerie(serie);
        detalhe.setBasePisCofins(new BigDecimal(base));
        detalhe.setAliquotaPisCofins(new BigDecimal(aliquota));
        return detalhe;
    }

    @Test
    void pisECofinsDeCupomSaoRecalculadosNaBaseSomadaPorEcfEAliquota() {
        DREDeducoesReceitaBruta deducoes = new DREDeducoesReceitaBruta();
        // dois itens do mesmo ECF: 0,07 + 0,07 item a item, mas 20,20 x 0,65% = 0,13 no grupo
        deducoes.addPis(detalheEcf("ECF1", "10.10", "0.65", "0.07"));
        deducoes.addPis(detalheEcf("ECF1", "10.10", "0.65", "0.07"));
        // outro ECF forma outro grupo: 10,10 x 0,65% = 0,07
        deducoes.addPis(detalheEcf("ECF2", "10.10", "0.65", "0.07"));
        // nota eletronica entra pelo valor gravado; item sem modelo nao entra
        deducoes.addPis(detalhe(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, "5.00"));
        deducoes.addPis(detalhe(null, "9.99"));
        // The 0.13 of the ECF1 group, the 0.07 of ECF2 and the NF-e's 5.00 make 5.20, one cent
        // less than summing the stored values.
        assertEquals(new BigDecimal("5.20"), deducoes.getValorPis());

        // 20,20 x 3% = 0,606 -> 0,61 no grupo; 10,10 x 3% = 0,303 -> 0,30
        deducoes.addCofins(detalheEcf("ECF1", "10.10", "3.00", "0.30"));
        deducoes.addCofins(detalheEcf("ECF1", "10.10", "3.00", "0.30"));
        deducoes.addCofins(detalheEcf("ECF2", "10.10", "3.00", "0.30"));
        // A consumer sales note with an ECF serial is recalculated too: 50.00 × 7.60% = 3.80
        // replaces its stored 1.00.
        DREDetalhe cupomAntigo = detalhe(ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR, "1.00");
        cupomAntigo.setEcfSerie("ECF3");
        cupomAntigo.setBasePisCofins(new BigDecimal("50.00"));
        cupomAntigo.setAliquotaPisCofins(new BigDecimal("7.60"));
        deducoes.addCofins(cupomAntigo);
        deducoes.addCofins(detalhe(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, "2.00"));
        // 0.61 + 0.30 + 3.80 + the NF-e's 2.00 = 6.71.
        assertEquals(new BigDecimal("6.71"), deducoes.getValorCofins());
    }

    @Test
    void totalSomaTodasAsDeducoes() {
        DREDeducoesReceitaBruta deducoes = new DREDeducoesReceitaBruta();
        deducoes.addDevolucao(detalhe(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, "100.00"));
        deducoes.addDevolucao(detalhe(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, "20.00"));
        deducoes.addIcms(detalhe(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, "18.00"));
        deducoes.addPis(detalhe(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, "1.65"));
        deducoes.addCofins(detalhe(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, "7.60"));
        // Simples Nacional is set as a value rather than added from a row, yet it still counts in
        // the total.
        deducoes.setValorSimplesNacional(new BigDecimal("4.00"));
        deducoes.addIss(detalhe(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, "5.00"));
        deducoes.addIpi(detalhe(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, "10.00"));
        deducoes.addIcmsst(detalhe(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, "3.00"));
        deducoes.addIssRetido(detalhe(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, "1.00"));
        deducoes.addImpostoRenda(detalhe(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, "2.00"));
        deducoes.addInss(detalhe(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, "0.50"));
        deducoes.addCSLL(detalhe(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, "0.25"));

        // The two returns add to 120.00.
        assertEquals(new BigDecimal("120.00"), deducoes.getValorDevolucoes());
        // 120.00 + 18.00 + 1.65 + 7.60 + 4.00 + 5.00 + 10.00 + 3.00 + 1.00 + 2.00 + 0.50 + 0.25 =
        // 173.00, so every deduction, the withheld ones included, enters the total.
        assertEquals(new BigDecimal("173.00"), deducoes.getTotal());
    }
}
