/*
 * Applies OperacaoCanceladaAnalise to a stored sale that is already processed and to an ECF copy
 * that carries only the cancelled flag. After aplicar, the stored sale must be cancelled, name its
 * own user 0001 as the canceller, and move from PROCESSADO to PROCESSAR_CANCELAMENTO. Its status
 * then marks work still pending rather than done.
 */
package evdemex.importacao.erroanalises;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;

import org.junit.jupiter.api.Test;

/**
 * A sale the ECF registered as cancelled is corrected as cancelled by its own user and left for the
 * transaction processor to reverse, as the NFC-e query does with a cancelled note.
 */
class OperacaoCanceladaAnaliseTest {

    @Test
    void cancelamentoDoEcfFicaParaProcessar() {
        Operacao gravada = new Operacao();
        gravada.setUsuario("0001");
        gravada.setStatusProcessamento(StatusProcessamento.PROCESSADO);
        Operacao ecf = new Operacao();
        ecf.setCancelado(true);

        new OperacaoCanceladaAnalise(gravada, ecf).aplicar(gravada, ecf);

        assertTrue(gravada.isCancelado());
        assertEquals("0001", gravada.getCanceladoUsuario());
        assertEquals(StatusProcessamento.PROCESSAR_CANCELAMENTO, gravada.getStatusProcessamento());
    }
}
