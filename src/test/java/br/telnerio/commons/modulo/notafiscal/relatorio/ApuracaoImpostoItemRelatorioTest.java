/*
 * Checks two keys of ApuracaoImpostoItemRelatorio: getKeyPisCofinsECF must change when the date,
 * the ECF series or the CFOP changes, and getKeyAgrupamentoPorProduto(false) must change with the
 * PIS CST. The item helper fixes the product code, so each comparison differs in one field only.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;

/**
 * The ECF sales' PIS/COFINS rows are grouped per day, ECF and CFOP, and the product, group and NCM rows by their PIS/COFINS
 * CST: the report prints each row with its own.
 */
class ApuracaoImpostoItemRelatorioTest {

    @Test
    void chavePisCofinsEcfSeparaDiaEcfECfop() {
        ApuracaoImpostoItemRelatorio item = item(LocalDate.of(2026, 3, 2), "ECF1", "5102");

        // Each line changes one field of the base item: first the day, then the ECF, then the
        // CFOP.
        assertNotEquals(item.getKeyPisCofinsECF(), item(LocalDate.of(2026, 3, 3), "ECF1", "5102").getKeyPisCofinsECF());
        assertNotEquals(item.getKeyPisCofinsECF(), item(LocalDate.of(2026, 3, 2), "ECF2", "5102").getKeyPisCofinsECF());
        assertNotEquals(item.getKeyPisCofinsECF(), item(LocalDate.of(2026, 3, 2), "ECF1", "5405").getKeyPisCofinsECF());
    }

    @Test
    void chaveAgrupamentoSemSpedContribuicoesSeparaCstPisCofins() {
        ApuracaoImpostoItemRelatorio normal = item(LocalDate.of(2026, 3, 2), "ECF1", "5102");
        normal.setCstPis(CstPisCofins.TRIBUTAVEL_ALIQUOTA_NORMAL);
        ApuracaoImpostoItemRelatorio monofasico = item(LocalDate.of(2026, 3, 2), "ECF1", "5102");
        monofasico.setCstPis(CstPisCofins.TRIBUTAVEL_MONOFASICO);

        // Date, ECF, CFOP and product are the same and only the PIS CST differs, so equal keys
        // would merge the two rows.
        assertNotEquals(normal.getKeyAgrupamentoPorProduto(false), monofasico.getKeyAgrupamentoPorProduto(false));
    }

    private static ApuracaoImpostoItemRelatorio item(LocalDate data, String ecf, String cfop) {
        ApuracaoImpostoItemRelatorio item = new ApuracaoImpostoItemRelatorio();
        item.setCodigoProduto("10");
        item.setData(data);
        item.setEcfSerie(ecf);
        item.setCodigoCfop(cfop);
        return item;
    }
}
