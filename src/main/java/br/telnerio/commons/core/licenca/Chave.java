/*
 * Stateless singleton. string2Chave takes the CRC32 of the text's UTF-8 bytes, treating null as
 * empty text, so equal texts always give equal blocks.
 */
package br.telnerio.commons.core.licenca;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Converte os dados da instalação (CNPJ, razão social, CPF, data) nos blocos da chave de instalação, e as partes da
 * chave de ativação no número que a validação confere.
 */
public final class Chave {

    private static final Chave INSTANCE = new Chave();

    private Chave() {
    }

    public static Chave getInstance() {
        return INSTANCE;
    }

    /**
     * Forma de chave do texto: um bloco hexadecimal quando {@code hexadecimal}, senão um número decimal.
     */
    public String string2Chave(String texto, boolean hexadecimal) {
        final CRC32 crc = new CRC32();
        crc.update((texto == null ? "" : texto).getBytes(StandardCharsets.UTF_8));
        final long valor = crc.getValue();
        if (hexadecimal) {
            // Keeps the low 16 bits with no zero padding: a CRC of 0x1A2B00C3 yields C3, not 00C3.
            return Long.toHexString(valor & 0xFFFFL).toUpperCase();
        }
        // Last five decimal digits, unpadded: 3000012345 gives 12345, and 100000 gives 0.
        return Long.toString(valor % 100000L);
    }
}
