/*
 * Tests both conversions in CartaoFidelidadeHelper against rules built by regra, an anonymous
 * subclass that overrides getPontos and getValor. pontosParaReais turns points into money rounded
 * to the cent. reaisParaPontos turns money into a whole number of points, and any fraction is
 * dropped.
 */
package Sistema.RN;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The loyalty card exchange at the point of sale: the money a customer's points are worth, and the
 * points a redeemed amount uses up.
 */
class CartaoFidelidadeHelperTest {

    /** The card's rule: the given number of points is worth the given value. */
    private static CartaoFidelidadeConfiguracao regra(int pontos, String valor) {
        return new CartaoFidelidadeConfiguracao() {
            private static final long serialVersionUID = 1L;

            @Override
            public Integer getPontos() {
                return pontos;
            }

            @Override
            public BigDecimal getValor() {
                return new BigDecimal(valor);
            }
        };
    }

    @Test
    void pontosValemDinheiroPelaRegraDoCartaoArredondadoAoCentavo() {
        // 150 points at 1.00 per 100 points is 1.50. The result is compared with equals, so its
        // scale must be exactly two decimals.
        assertEquals(new BigDecimal("1.50"), CartaoFidelidadeHelper.pontosParaReais(new BigDecimal("150"), regra(100, "1.00")));
        // 10 points at 0.50 per 3 points: 1.666... becomes 1.67
        assertEquals(new BigDecimal("1.67"), CartaoFidelidadeHelper.pontosParaReais(BigDecimal.TEN, regra(3, "0.50")));
        // An input with a scale of three does not carry into the result, which is still 1.50.
        assertEquals(new BigDecimal("1.50"), CartaoFidelidadeHelper.pontosParaReais(new BigDecimal("150.000"), regra(100, "1.00")));
    }

    @Test
    void valorResgatadoConsomePontosSemFracao() {
        // 25.37 at 100 points per 1.00 is exactly 2537 points, so nothing is dropped.
        assertEquals(2537, CartaoFidelidadeHelper.reaisParaPontos(new BigDecimal("25.37"), regra(100, "1.00")));
        // 10.00 divided by 0.50, times 3, is exactly 60 points, so this case involves no
        // truncation.
        assertEquals(60, CartaoFidelidadeHelper.reaisParaPontos(new BigDecimal("10.00"), regra(3, "0.50")));
        // 7.77 at 3 points per 0.50 is 46.62 points: the fraction is not charged
        assertEquals(46, CartaoFidelidadeHelper.reaisParaPontos(new BigDecimal("7.77"), regra(3, "0.50")));
    }
}
