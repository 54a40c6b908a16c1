/*
 * Newly constructed series and card-configuration objects start their next-number fields at 1, so
 * a record saved without setting them issues number 1 first.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.conhecimento.SerieConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.manifesto.SerieManifestoDocumento;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * Series and card numberings saved by screens whose next-number field binds nothing: the first document or card is
 * number 1, as the first-commit creators start them (SerieCommonRN.incluirSerieSCANFilias, NfceHelper.getProximoNumeroNfce).
 */
class PrimeiroNumeroDaSerieTest {

    @Test
    void primeiroDocumentoDeUmaSerieNovaEONumeroUm() {
        // ConhecimentoTransporteCommonRN.gravar 324 and ConhecimentoTransporteView 6122: the new CT-e takes the series' next number
        assertEquals("1", new SerieConhecimentoTransporte().getProximoNumeroConhecimento().toString());
        // ManifestoDocumentoCommonRN.getProximoNumero 64-67: the new MDF-e takes the series' next number
        assertEquals("1", new SerieManifestoDocumento().getProximoNumero().toString());
        // NfceHelper.getProximoNumeroNfce 235 and ValidaNumeracaoNfce 86-88 (nothing emitted: "0" + 1) on an NFC-e series from SerieView
        assertEquals(0, new Serie().getSequencialnotafiscal().compareTo(new BigDecimal("0").add(BigDecimal.ONE)));
        // GerarCodigoCartaoFidelidadeView 34 shows it, CartaoFidelidadeConfiguracaoTransacao 36 reads it as int
        assertEquals("1", new CartaoFidelidadeConfiguracao().getProximoNumeroCartao().toString());
    }
}
