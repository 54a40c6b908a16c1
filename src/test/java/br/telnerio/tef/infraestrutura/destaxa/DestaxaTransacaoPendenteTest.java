/*
 * Checks that DestaxaTransacaoPendente encodes every field into a file name of '-'-separated parts
 * ending in ".trn", and that decodeFile restores them from that name. In order, the name holds the
 * branch and the identifier (together the prefix), the operation, the payment form as a number,
 * the amount in cents, the counter, the host NSU, the timestamp as digits from year down to
 * second, and the confirmed flag. Fields left unset are written as zeros and false.
 */
package br.telnerio.tef.infraestrutura.destaxa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.tef.domain.enums.UniTefFormaPagamento;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

/**
 * The pending card transaction kept only in its file name, which the point of sale reads back after
 * a crash to confirm or undo it.
 */
class DestaxaTransacaoPendenteTest {

    @Test
    void nomeDoArquivoGuardaAPendenciaELeituraATrazDeVolta() {
        DestaxaTransacaoPendente pendente = new DestaxaTransacaoPendente();
        pendente.setCodigoFilial("0001");
        pendente.setIdentificador("V17");
        pendente.setOperacao("PAGAMENTO");
        pendente.setFormaPagamento(UniTefFormaPagamento.CREDITO_PARCELADO_ADMINISTRADORA);
        pendente.setValor(new BigDecimal("150.90"));
        pendente.setContador(2);
        pendente.setNsuHost("987654");
        pendente.setDataHoraTransacao(LocalDateTime.of(2026, 12, 13, 10, 45, 7));
        pendente.setConfirmada(true);

        String nome = pendente.getNomeArquivo();
        // 150.90 becomes 15090 (times 100, no separator), and the timestamp is written with no
        // separators between year, month, day, hour, minute and second.
        assertEquals("0001-V17-PAGAMENTO-7-15090-2-987654-20261213104507-true.trn", nome);
        // The prefix is just the first two parts, branch and identifier.
        assertEquals("0001-V17", pendente.getPrefixo());

        DestaxaTransacaoPendente lida = new DestaxaTransacaoPendente();
        // The File is never created here, so everything decoded comes from the name alone.
        lida.decodeFile(new File(nome));
        assertEquals("0001", lida.getCodigoFilial());
        assertEquals("V17", lida.getIdentificador());
        assertEquals("PAGAMENTO", lida.getOperacao());
        assertEquals(UniTefFormaPagamento.CREDITO_PARCELADO_ADMINISTRADORA, lida.getFormaPagamento());
        // The cents come back with scale 2; BigDecimal.equals compares scale, so 150.9 would not
        // match 150.90.
        assertEquals(new BigDecimal("150.90"), lida.getValor());
        assertEquals(2, lida.getContador());
        assertEquals("987654", lida.getNsuHost());
        assertEquals(LocalDateTime.of(2026, 12, 13, 10, 45, 7), lida.getDataHoraTransacao());
        assertTrue(lida.isConfirmada());
    }

    @Test
    void operacaoAdministrativaSemFormaNemValorGravaZeros() {
        // Payment form, amount and counter are left unset, as for an operation with no sale
        // amount.
        DestaxaTransacaoPendente pendente = new DestaxaTransacaoPendente();
        pendente.setCodigoFilial("0001");
        pendente.setIdentificador("ADM");
        pendente.setOperacao("CANCELAMENTO");
        pendente.setNsuHost("1");
        pendente.setDataHoraTransacao(LocalDateTime.of(2026, 1, 2, 3, 4, 5));

        String nome = pendente.getNomeArquivo();
        // The missing form, amount and counter each become 0, and an unset confirmation becomes
        // false.
        assertEquals("0001-ADM-CANCELAMENTO-0-0-0-1-20260102030405-false.trn", nome);

        DestaxaTransacaoPendente lida = new DestaxaTransacaoPendente();
        lida.decodeFile(new File(nome));
        // A form written as 0 decodes to null rather than to one of the enum values.
        assertNull(lida.getFormaPagamento());
        // signum is used because the scale of the decoded zero is not fixed; equals would also
        // compare scale.
        assertEquals(0, lida.getValor().signum());
        assertFalse(lida.isConfirmada());
    }
}
