/*
 * Checks that the PDV totals add instalment rows by their own instalment value. Three CREDIARIO
 * rows of 100.00 each repeat the 300.00 payment total and have no change. Both the promotional
 * coupon value and the accounts receivable must come to 300.00, where adding the total column
 * would give 900.00.
 */
package evdemex.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * GravarOperacao stores one payment row per instalment, each carrying the whole payment's total; the promotional
 * coupon value (GeraCupomPromocional) adds the rows read back, so each row counts its own instalment.
 */
class TotalizadoresPdvHelperTest {

    @Test
    void crediarioEmTresParcelasContaUmaVez() {
        List<Pagamento> linhas = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Pagamento parcela = new Pagamento();
            parcela.setTipoDocumentoFinalizador(TipoDocumentoFinalizador.CREDIARIO);
            parcela.setValorTotal(new BigDecimal("300.00"));
            parcela.setValorParcela(new BigDecimal("100.00"));
            parcela.setTroco(BigDecimal.ZERO);
            linhas.add(parcela);
        }
        assertEquals(new BigDecimal("300.00"), TotalizadoresPdvHelper.getValorCupomPromocional(linhas));
        assertEquals(new BigDecimal("300.00"), TotalizadoresPdvHelper.getValorContasReceber(linhas));
    }
}
