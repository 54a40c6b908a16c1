/*
 * Feeds Operacao.accumulateAllIbsCbsIs hand-built items and reads the header totals it stores
 * back: which items it skips, that it tolerates items carrying no values, and that each call
 * replaces the previous totals instead of adding to them.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.pojo.enuns.TipoKit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The IBS/CBS totals of a sale's header, which the NFC-e and SAT documents carry: the point of sale
 * totals every other value over the live items (cancelled items and kit parents out) and then hands the
 * whole item list to accumulateAllIbsCbsIs.
 */
class OperacaoTest {

    private static Item item(String base, String ibsUf, String ibsMun, String cbs) {
        Item item = new Item();
        item.setBaseCalculoIbsCbs(new BigDecimal(base));
        item.setValorIbsUf(new BigDecimal(ibsUf));
        item.setValorIbsMun(new BigDecimal(ibsMun));
        // Builds an item whose IBS is the sum of its state and municipal parts, so the expected
        // header IBS equals the expected state plus municipal totals.
        item.setValorIbs(new BigDecimal(ibsUf).add(new BigDecimal(ibsMun)));
        item.setValorCbs(new BigDecimal(cbs));
        return item;
    }

    @Test
    void totaisDeIbsECbsSomamOsItensVivosSemCanceladosNemPaiDeKit() {
        Item primeiro = item("100.00", "0.10", "0.00", "0.90");
        Item segundo = item("35.50", "0.04", "0.00", "0.32");
        Item cancelado = item("20.00", "0.02", "0.00", "0.18");
        cancelado.setCancelado(true);
        Item paiDoKit = item("35.50", "0.04", "0.00", "0.32");
        paiDoKit.setKit(TipoKit.KIT_PAI);
        // An item with no values set must be passed over without failing and without changing the
        // sums.
        Item semValores = new Item();

        Operacao operacao = new Operacao();
        operacao.accumulateAllIbsCbsIs(Arrays.asList(primeiro, cancelado, paiDoKit, segundo, semValores));

        // Only the first and second items count: base 100.00 + 35.50 = 135.50, state IBS 0.10 +
        // 0.04 = 0.14, CBS 0.90 + 0.32 = 1.22; the cancelled item and the kit parent are skipped
        // although listed.
        assertEquals(new BigDecimal("135.50"), operacao.getBaseCalculoIbsCbs());
        assertEquals(new BigDecimal("0.14"), operacao.getValorIbsUf());
        assertEquals(new BigDecimal("0.00"), operacao.getValorIbsMun());
        assertEquals(new BigDecimal("0.14"), operacao.getValorIbs());
        assertEquals(new BigDecimal("1.22"), operacao.getValorCbs());
    }

    @Test
    void novaTotalizacaoSubstituiAAnterior() {
        Operacao operacao = new Operacao();
        operacao.accumulateAllIbsCbsIs(Arrays.asList(item("50.00", "0.05", "0.00", "0.45")));
        List<Item> semItens = new ArrayList<>();
        operacao.accumulateAllIbsCbsIs(semItens);

        // An empty list leaves BigDecimal.ZERO at scale zero, not the 50.00 and 0.45 from the
        // first call.
        assertEquals(BigDecimal.ZERO, operacao.getBaseCalculoIbsCbs());
        assertEquals(BigDecimal.ZERO, operacao.getValorCbs());
    }

    // NfceSatDocumentoEletronico takes the abs() of a new sale's subtotal discount unchecked
    @Test
    void descontoSubtotalDeVendaNovaComecaEmZero() {
        assertEquals(BigDecimal.ZERO, new Operacao().getDescontoSubtotal().abs());
    }

    // ComprovanteCreditoHelper prints a SAT sale's CF-e number and the NFC-e/SAT header from these
    @Test
    void vendaSatPeloModeloDoDocumento() {
        Operacao operacao = new Operacao();
        // The SAT coupon's model id alone makes the sale count both as SAT and as NFC-e-or-SAT.
        operacao.setModeloNfce(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId());
        assertTrue(operacao.isModeloSat());
        assertTrue(operacao.isModeloNfceOuSat());
    }
}
