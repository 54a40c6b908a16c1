package br.telnerio.commons.modulo.contabilidade.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.contabil.LoteContabilizado;
import br.telnerio.commons.domain.pojo.contabil.LoteContabilizadoItem;
import br.telnerio.commons.domain.pojo.contabil.MesContabil;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The closing lot of the fiscal year (encerraExercicio) is built on a new lot, adding its entries to the lot's list; the
 * balance update then sums them per account.
 */
class SaldoContabilRNTest {

    private static LoteContabilizadoItem item(TipoMovimentoContabil tipo, long conta, String valor) {
        LoteContabilizadoItem item = new LoteContabilizadoItem();
        item.setTipoMovimento(tipo);
        item.setIdContaContabil(conta);
        item.setValor(new BigDecimal(valor));
        return item;
    }

    @Test
    void loteNovoRecebeOsLancamentosDoEncerramento() {
        LoteContabilizado lote = new LoteContabilizado();
        lote.setIdExercicio(1L);
        lote.setIdFilial(2L);
        lote.setMes(MesContabil.DEZEMBRO);
        lote.setData(LocalDate.of(2025, 12, 31));
        lote.getLancamentos().add(item(TipoMovimentoContabil.CREDITO, 10L, "150.00"));
        lote.getLancamentos().add(item(TipoMovimentoContabil.DEBITO, 20L, "150.00"));

        Map<String, LancamentoSaldo> saldos = new SaldoContabilRN().geraLancamentos(Collections.singletonList(lote));

        assertEquals(2, saldos.size());
        for (LancamentoSaldo saldo : saldos.values()) {
            BigDecimal esperado = new BigDecimal("150.00");
            assertEquals(0, esperado.compareTo(saldo.getIdConta() == 10L ? saldo.getValorCredito() : saldo.getValorDebito()));
        }
    }
}
