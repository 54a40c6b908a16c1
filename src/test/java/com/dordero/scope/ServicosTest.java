/*
 * Checks how Servicos parses the configuration buffer. A 30-byte header holds the flags, a
 * little-endian maximum rate, a 16-byte working key and the service count, and one record per
 * service follows it. The format constant passed to the constructor decides how the brand code is
 * read: two little-endian bytes in SERVICO_FORMATO_2, one unsigned byte in SERVICO_FORMATO_1. The
 * configuracao helper writes the same header and record for both formats.
 */
package com.dordero.scope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The service configuration that Scope returns, which tells the point of sale which card networks,
 * brands and instalment limits it may offer.
 */
class ServicosTest {

    /**
     * Service records start right after the 30-byte header.
     */
    private static final int CABECALHO = 30;

    /** Header with the given flags, a 300 maximum rate and one service record after it. */
    private static Buffer configuracao(int formato) {
        Buffer buffer = new Buffer();
        byte[] b = buffer.bArray;
        b[0] = 1;                       // aceita digitacao
        b[1] = 0;                       // 4 ultimos digitos
        b[2] = 2;                       // taxa de servico: only exactly 1 means yes
        // 0x2C + 0x01 × 256 = 44 + 256 = 300.
        b[4] = 0x2C;                    // maximum rate, little-endian 300
        b[5] = 0x01;
        b[6] = 1;                       // senha
        byte[] chave = "0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);
        // The working key takes bytes 9 to 24 and is read back as text.
        System.arraycopy(chave, 0, b, 9, 16);
        b[26] = 1;                      // one service

        int r = CABECALHO;
        if (formato == Servicos.SERVICO_FORMATO_2) {
            b[r] = 0x2C;                // brand 300, two bytes
            b[r + 1] = 0x01;
        } else {
            // (byte) 204 is stored as -52, and reading it as unsigned gives back 204.
            b[r] = (byte) 204;          // brand 204, one unsigned byte; the next is ignored
            b[r + 1] = 0x7F;
        }
        b[r + 2] = 1;                   // service
        b[r + 3] = 1;                   // network inactive
        b[r + 4] = 2;                   // network
        b[r + 8] = 1;                   // instalment count mandatory
        b[r + 17] = 12;                 // instalments
        byte[] inferior = "  0001234,59".getBytes(StandardCharsets.US_ASCII);
        byte[] superior = "000001000007".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(inferior, 0, b, r + 20, 12);
        System.arraycopy(superior, 0, b, r + 32, 12);
        // 0xF4 + 0x01 × 256 = 244 + 256 = 500.
        b[r + 47] = (byte) 0xF4;        // first instalment limit, little-endian 500
        b[r + 48] = 0x01;
        return buffer;
    }

    @Test
    void cabecalhoLeFlagsTaxaEChave() {
        Servicos servicos = new Servicos(configuracao(Servicos.SERVICO_FORMATO_2), 0, Servicos.SERVICO_FORMATO_2);

        assertTrue(servicos.isAceitaDigitacao());
        assertFalse(servicos.isSolicita4UltimosDigitos());
        assertFalse(servicos.isAceitaTaxaServico());
        // The boolean getter gives false, while getAceitaTxServico still returns the raw byte 2.
        assertEquals(2, servicos.getAceitaTxServico());
        assertEquals(300, servicos.getMaxTaxPercent());
        assertTrue(servicos.isSolicitaSenha());
        assertEquals("0123456789ABCDEF", servicos.getWorkingKeyDecode());
        assertEquals(1, servicos.getNumServicos());
    }

    @Test
    void registroDeServicoLeRedeBandeiraParcelasELimitesDeValor() {
        Servicos servicos = new Servicos(configuracao(Servicos.SERVICO_FORMATO_2), 0, Servicos.SERVICO_FORMATO_2);

        assertEquals(1, servicos.getAtributos().size());
        // Brand 300 and network 2 are matched against the code of the Bandeira and Rede constants,
        // so changing either enum code breaks these checks.
        assertEquals(Bandeira.B_VALECARD_DEB.getCodigo(), servicos.getAtributoCodBandeira(0));
        assertEquals(Rede.R_ITAU.getCodigo(), servicos.getAtributoCodRede(0));
        assertEquals(1, servicos.getAtributoRedeInativa(0));
        assertEquals(12, servicos.getAtributoQtdParcela(0));
        assertEquals(12345L, servicos.getAtributoLimiteInfValor(0));
        assertEquals(100000L, servicos.getAtributoLimiteSupValor(0));
        assertEquals(500, servicos.getAtributoLimite1aParcela(0));
        // toString marks the inactive network with "-off" and the mandatory instalment count with
        // "-mandat".
        assertTrue(servicos.getAtributos(0).toString().contains("-off"));
        assertTrue(servicos.getAtributos(0).toString().contains("{Quantidade de parcela=12-mandat"));
    }

    @Test
    void formatoUmLeABandeiraDeUmByteSemSinal() {
        Servicos servicos = new Servicos(configuracao(Servicos.SERVICO_FORMATO_1), 0, Servicos.SERVICO_FORMATO_1);

        // The same record read in format 1 gives brand 204, while the network, instalments and
        // first-instalment limit stay at their offsets.
        assertEquals(Bandeira.B_BRASILCARDSENHA.getCodigo(), servicos.getAtributoCodBandeira(0));
        assertEquals(Rede.R_ITAU.getCodigo(), servicos.getAtributoCodRede(0));
        assertEquals(12, servicos.getAtributoQtdParcela(0));
        assertEquals(500, servicos.getAtributoLimite1aParcela(0));
    }
}
