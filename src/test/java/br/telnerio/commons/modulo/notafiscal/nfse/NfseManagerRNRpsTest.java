/*
 * Tests three paths of NfseManagerRN. isOutroRps compares the RPS number in a lot result with the
 * invoice number. inutilizarNumeracao and consultar run against a TransmissorNfseLocal subclass
 * that records the arguments it receives. getInstanciaNfse, gerarPrestador and, for the query,
 * gerarRps are replaced, so no provider or real issuer data is needed.
 */
package br.telnerio.commons.modulo.notafiscal.nfse;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroNFSE;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

/** aplicarRetorno: the lot result of a provider that sends the RPS number without leading zeros (Giss, IssWeb, Planej). */
class NfseManagerRNRpsTest {

    @Test
    void resultadoDoLoteSemZerosEhDesteRps() {
        NotaFiscal nota = new NotaFiscal();
        // The invoice number has leading zeros that the provider's reply lacks.
        nota.setNumeroNotaFiscal("000123");
        // false, because 123 and 000123 are the same RPS once the zeros are ignored; true, because
        // 124 is another RPS.
        assertFalse(NfseManagerRN.isOutroRps(NFSeRetornoLote.novaNFSeRetorno().comNumeroRps("123"), nota));
        assertTrue(NfseManagerRN.isOutroRps(NFSeRetornoLote.novaNFSeRetorno().comNumeroRps("124"), nota));
    }

    /** JanelaProcessoNfseUnico hands model, series, number, number; ProvedorInfisc takes number, final number, series. */
    @Test
    void inutilizacaoEntregaNumeroESerieAoProvedor() throws Exception {
        Filial filial = new Filial();
        filial.setParametroNFSE(new ParametroNFSE());
        // An array is used because the anonymous class cannot assign the test's local variables,
        // only change the elements of one.
        String[] recebidos = new String[3];
        TransmissorNfseLocal transmissor = new TransmissorNfseLocal(filial, null, false, null) {
            @Override
            public RetornoProvedor inutilizarNumeracao(Prestador prestador, String a, String b, String c) {
                recebidos[0] = a;
                recebidos[1] = b;
                recebidos[2] = c;
                return null;
            }
        };
        NfseManagerRN rn = new NfseManagerRN(new Sessao()) {
            @Override
            protected TransmissorNfseLocal getInstanciaNfse() {
                return transmissor;
            }

            @Override
            protected Prestador gerarPrestador(Filial f) {
                return new Prestador();
            }
        };
        // Model 99, series 1, numbers 15 to 15: the transmitter must get 15, 15, 1, with the model
        // left out.
        rn.inutilizarNumeracao("99", "1", "15", "15");
        assertArrayEquals(new String[] {"15", "15", "1"}, recebidos);
    }

    /** consultar hands the lot protocol kept on the invoice back to the provider (SIAT, Smarapd and Tinus query by it). */
    @Test
    void consultaEntregaOProtocoloDoLote() throws Exception {
        Filial filial = new Filial();
        filial.setParametroNFSE(new ParametroNFSE());
        String[] recebido = new String[1];
        TransmissorNfseLocal transmissor = new TransmissorNfseLocal(filial, null, false, null) {
            @Override
            public RetornoProvedor consultarRps(Prestador prestador, String numeroRps, String serie, String tipoRps, String numeroNfse,
                    String cnpjCPfTomador, Long numeroLote, String protocolo, String chaveAutenticacao, LocalDate dataEmissaoTomador) {
                recebido[0] = protocolo;
                return null;
            }
        };
        NfseManagerRN rn = new NfseManagerRN(new Sessao()) {
            @Override
            protected TransmissorNfseLocal getInstanciaNfse() {
                return transmissor;
            }

            @Override
            protected Prestador gerarPrestador(Filial f) {
                return new Prestador();
            }

            // gerarRps is replaced with an empty Rps, so the invoice needs nothing beyond its
            // protocol.
            @Override
            protected Rps gerarRps(Filial f, NotaFiscal notaFiscal) {
                return new Rps();
            }
        };
        NotaFiscal nota = new NotaFiscal();
        // The lot protocol is kept in protocoloNfe, and consultar must pass it on unchanged as the
        // protocol argument.
        nota.setProtocoloNfe("4711");
        rn.consultar(new Sessao(), nota);
        assertEquals("4711", recebido[0]);
    }
}
