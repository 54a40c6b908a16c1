/*
 * Tests the return-file helpers of UtilBoleto: fixed-position reads with 1-based starts, amounts
 * with implied decimals, and file checks that throw UnicoMensagemUsuarioException on any layout
 * mismatch. It also covers line splitting, digit stripping, CNPJ detection, day differences and
 * left zero padding.
 */
package br.telnerio.commons.core.uboleto.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Reading and checking a bank's return (retorno) file: fixed-position fields, amounts with implied decimals, and the
 * refusal of a file that does not follow the layout.
 */
class UtilBoletoTest {

    /**
     * Pads the given start with blanks up to the fixed line width, so each record has the exact
     * length validaArquivo demands. A start that is already longer than the width comes back
     * unchanged.
     */
    private static String linha(int tamanho, String inicio) {
        StringBuilder sb = new StringBuilder(inicio);
        while (sb.length() < tamanho) {
            sb.append(' ');
        }
        return sb.toString();
    }

    @Test
    void camposDoRetornoSaoLidosPorPosicaoComDecimaisImplicitos() throws Exception {
        // posicoes 1-3 banco, 4-18 valor (13 inteiros + 2 decimais), 19-33 em branco, 34-38 texto com brancos
        String linha = "748" + "000000000015075" + "               " + " AB  ";

        assertEquals("748", UtilBoleto.getString(linha, 1, 3));
        // getString trims the field it reads: positions 34 to 38 hold " AB  " and come back as
        // "AB".
        assertEquals("AB", UtilBoleto.getString(linha, 34, 5));
        // Positions 4 to 18 hold 000000000015075, and the last two digits are the decimals, which
        // gives 150.75.
        assertEquals(new BigDecimal("150.75"), UtilBoleto.getValor(linha, 4, 13, 2));
        // A blank amount field reads as zero instead of failing. BigDecimal equality includes the
        // scale, so the value must equal BigDecimal.ZERO itself, not 0.00.
        assertEquals(BigDecimal.ZERO, UtilBoleto.getValor(linha, 19, 13, 2));

        // parseBigDecimal moves the point left by the given scale, so 12345 with 3 decimals is
        // 12.345. Text with a non-digit, or null, yields zero.
        assertEquals(new BigDecimal("12.345"), UtilBoleto.parseBigDecimal("12345", 3));
        assertEquals(BigDecimal.ZERO, UtilBoleto.parseBigDecimal("12A45", 2));
        assertEquals(BigDecimal.ZERO, UtilBoleto.parseBigDecimal(null, 2));
    }

    @Test
    void arquivoDeRetornoForaDoLayoutERecusado() throws Exception {
        // The header starts with the file type code and carries the expected file number. The
        // detail line starts with 1 and the trailer with 9, the trailer marker passed as the last
        // argument.
        String header = linha(400, "02RETORNO000123");
        String detalhe = linha(400, "1");
        String trailer = linha(400, "9");

        List<String> valido = Arrays.asList(header, detalhe, trailer);
        // The valid file passes without throwing: every line is 400 long, the header holds "02"
        // and "000123", and the last line starts with "9".
        UtilBoleto.validaArquivo(valido, 400, "02", "000123", 10, "9");

        // CNAB 400 pede ao menos header, um detalhe e trailer; CNAB 240 ao menos cinco linhas
        assertThrows(UnicoMensagemUsuarioException.class,
                () -> UtilBoleto.validaArquivo(Arrays.asList(header, trailer), 400, "02", "000123", 10, "9"));
        // These four lines fall below the 240 layout's minimum of five, and each is also 400 long,
        // so either check refuses the file.
        assertThrows(UnicoMensagemUsuarioException.class,
                () -> UtilBoleto.validaArquivo(Arrays.asList(header, detalhe, detalhe, trailer), 240, "02", "000123", 10, "9"));
        // linha com tamanho diferente do layout
        assertThrows(UnicoMensagemUsuarioException.class,
                () -> UtilBoleto.validaArquivo(Arrays.asList(header, detalhe.substring(1), trailer), 400, "02", "000123", 10, "9"));
        // header de outro tipo de arquivo
        assertThrows(UnicoMensagemUsuarioException.class,
                () -> UtilBoleto.validaArquivo(valido, 400, "01", "000123", 10, "9"));
        // numero do arquivo no header diferente do esperado
        assertThrows(UnicoMensagemUsuarioException.class,
                () -> UtilBoleto.validaArquivo(valido, 400, "02", "000124", 10, "9"));
        // ultima linha nao e trailer
        assertThrows(UnicoMensagemUsuarioException.class,
                () -> UtilBoleto.validaArquivo(Arrays.asList(header, detalhe, detalhe), 400, "02", "000123", 10, "9"));
    }

    @Test
    void leituraDoArquivoSeparaAsLinhasEConfereDocumentos() throws Exception {
        // leArquivo splits on both CRLF and LF, and keeps a last line that has no terminator.
        List<String> linhas = UtilBoleto.leArquivo(new ByteArrayInputStream("A1\r\nB2\nC3".getBytes(StandardCharsets.UTF_8)));
        assertEquals(Arrays.asList("A1", "B2", "C3"), linhas);

        // apenasNumeros drops the mask characters. isCnpj accepts the masked 14-digit CNPJ and
        // rejects the masked 11-digit CPF.
        assertEquals("12345678000195", UtilBoleto.apenasNumeros("12.345.678/0001-95"));
        assertTrue(UtilBoleto.isCnpj("12.345.678/0001-95"));
        assertFalse(UtilBoleto.isCnpj("123.456.789-09"));

        // getDiferencaEmDias counts calendar days from the first date to the second, including a
        // leap day. It is negative when the second date is earlier, so one leap year back gives
        // -366.
        assertEquals(2, UtilBoleto.getDiferencaEmDias(LocalDate.of(2024, 2, 28), LocalDate.of(2024, 3, 1)));
        assertEquals(-366, UtilBoleto.getDiferencaEmDias(LocalDate.of(2025, 1, 1), LocalDate.of(2024, 1, 1)));

        // um campo maior que o tamanho do layout nao pode ser gravado
        assertThrows(UnicoMensagemUsuarioException.class, () -> UtilBoleto.zeroesq("123456", 5));
    }
}
