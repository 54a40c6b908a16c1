package br.telnerio.commons.modulo.notafiscal.relatorio;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

/**
 * The ECF sales' PIS/COFINS rows are grouped per day, ECF and CFOP: the report prints each row with its own.
 */
class ApuracaoImpostoItemRelatorioTest {

    @Test
    void chavePisCofinsEcfSeparaDiaEcfECfop() {
        ApuracaoImpostoItemRelatorio item = item(LocalDate.of(2026, 3, 2), "ECF1", "5102");

        assertNotEquals(item.getKeyPisCofinsECF(), item(LocalDate.of(2026, 3, 3), "ECF1", "5102").getKeyPisCofinsECF());
        assertNotEquals(item.getKeyPisCofinsECF(), item(LocalDate.of(2026, 3, 2), "ECF2", "5102").getKeyPisCofinsECF());
        assertNotEquals(item.getKeyPisCofinsECF(), item(LocalDate.of(2026, 3, 2), "ECF1", "5405").getKeyPisCofinsECF());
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
