/*
 * Checks how ScopeDadosTransacao splits a fixed 216-byte record into fields by offset. Text fields
 * drop their zero-byte padding and numeric fields are parsed to int. Bytes 213 and 214 hold the
 * status and situation codes, which are turned into words, and byte 215 is the typed-card flag.
 * The registro helper builds one valid record that each test then alters.
 */
package com.dordero.scope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The record of a card transaction that Scope returns on a query: zero-padded text fields at fixed
 * offsets, numeric codes parsed, status and situation codes told in words, and the "typed card"
 * flag as a raw byte.
 */
class ScopeDadosTransacaoTest {

    /**
     * Copies ASCII text into the record at the given offset; the span written is exactly the
     * text's length, and the bytes around it stay zero.
     */
    private static void campo(byte[] b, int inicio, String texto) {
        byte[] bytes = texto.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, b, inicio, bytes.length);
    }

    /** A record with the numeric spans filled; the text spans are zero bytes unless given. */
    private static byte[] registro() {
        // Bytes left unwritten stay 0, which is the padding the reader strips; the establishment
        // code span is never written.
        byte[] b = new byte[216];
        campo(b, 0, "00010");
        campo(b, 5, "0002");
        campo(b, 10, "P01");
        campo(b, 14, "2");
        campo(b, 18, "125");
        campo(b, 38, "123456");
        campo(b, 45, "1312104507");
        campo(b, 72, "000000015090");
        campo(b, 111, "5555XXXXXXXX1234");
        campo(b, 154, "03");
        campo(b, 179, "AUT987");
        campo(b, 190, "00");
        campo(b, 193, "998877665544");
        campo(b, 206, "1");
        campo(b, 209, "30");
        b[213] = 'R';
        b[214] = 'C';
        return b;
    }

    @Test
    void camposLidosNasPosicoesSemOsZerosDePreenchimento() {
        byte[] b = registro();
        // The typed flag is the byte value 1, not the character '1'.
        b[215] = 1;
        ScopeDadosTransacao dados = new ScopeDadosTransacao(b);

        assertEquals("00010", dados.getEmpresa());
        assertEquals("0002", dados.getFilial());
        assertEquals("P01", dados.getPos());
        assertEquals(2, dados.getCodBandeira());
        assertEquals(125, dados.getCodRede());
        // An all-zero span reads as the empty string.
        assertEquals("", dados.getCodEstabelecimento());
        assertEquals("123456", dados.getNsu());
        assertEquals("1312104507", dados.getDataHoraEstab());
        // The amount stays text with its leading zeros, unlike the fields parsed to int.
        assertEquals("000000015090", dados.getValor());
        assertEquals("5555XXXXXXXX1234", dados.getCartao());
        assertEquals(3, dados.getNumParcelas());
        assertEquals("AUT987", dados.getCodAutorizacao());
        assertEquals("00", dados.getCodResp());
        assertEquals("998877665544", dados.getNsuHost());
        assertEquals(30, dados.getCodServico());
        // 'R' at byte 213 gives "Confirmada real-time", and 'C' at byte 214 gives "Cancelado".
        assertEquals('R', dados.getStatusCode());
        assertEquals("Confirmada real-time", dados.getStatusMsg());
        assertEquals("Cancelado", dados.getSituacaoMsg());
        assertTrue(dados.isDigitado());
    }

    @Test
    void digitadoSoComOByteUmECodigoNumericoVazioERecusado() {
        byte[] b = registro();
        // The character '1', byte value 49, leaves isDigitado false.
        b[215] = '1';
        b[214] = 'k';
        ScopeDadosTransacao dados = new ScopeDadosTransacao(b);
        assertFalse(dados.isDigitado());
        assertEquals("Cancelamento pendente", dados.getSituacaoMsg());

        byte[] semParcelas = registro();
        semParcelas[154] = 0;
        semParcelas[155] = 0;
        // Zeroing the instalment span leaves no digits to parse, so the constructor throws
        // NumberFormatException instead of using a default.
        assertThrows(NumberFormatException.class, () -> new ScopeDadosTransacao(semParcelas));
    }
}
