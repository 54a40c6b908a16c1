/*
 * Checks the Sicredi wallet's barcode, built through the UBoleto facade. Fixed positions hold the
 * bank, the currency, the check digit, the due-date factor and the amount, and the free field
 * follows. The helper gives every slip the same beneficiary, amount and number-generation date,
 * and varies only our number and the due date. Three due dates show three factor rules, and an
 * oversized our number shows the length check.
 */
package br.telnerio.commons.core.uboleto.bancos.sicredi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.uboleto.UBoleto;
import br.telnerio.commons.core.uboleto.boleto.Beneficiario;
import br.telnerio.commons.core.uboleto.boleto.Boleto;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;

/**
 * The Sicredi bank slip's barcode: bank, currency, general check digit, due-date factor, amount and the free field
 * closed by its own modulo 11 digit.
 */
class AbstractCarteiraSicrediTest {

    private static Boleto boleto(String nossoNumero, LocalDate vencimento) {
        // como a cobranca escritural monta o boleto: pela fachada, com o banco e o nome da carteira da conta
        Beneficiario beneficiario = Beneficiario.novoBeneficiario()
                .comAgencia("1234").comPosto("01").comNumeroConvenio("12345");
        return new UBoleto("748", "1").novoBoleto().comBeneficiario(beneficiario).comNossoNumero(nossoNumero)
                .comDataVencimento(vencimento).comValorBoleto(new BigDecimal("150.75"))
                .comDataGeracaoNossoNumero(LocalDate.of(2025, 2, 1));
    }

    @Test
    void codigoDeBarrasTemFatorDeVencimentoValorEDigitos() throws Exception {
        // vencimento depois de 22/02/2025: o fator recomeca em 1000
        Boleto boleto = boleto("123", LocalDate.of(2025, 3, 1));
        String barras = boleto.getCarteira().geraCodigoDeBarrasPara(boleto);
        assertEquals("748", barras.substring(0, 3));
        assertEquals('9', barras.charAt(3));
        // Positions 5 to 8 hold the factor, which restarts at 1000 once it rolls over; this due
        // date lies seven days past that point, giving 1007.
        assertEquals("1007", barras.substring(5, 9));
        // Positions 9 to 18 hold the amount in cents, padded to ten digits: 150.75 becomes 15075,
        // then 0000015075.
        assertEquals("0000015075", barras.substring(9, 19));
        // campo livre fechado pelo digito modulo 11 (pesos 2 a 9) e digito geral do codigo
        assertEquals("11230123401123457", barras.substring(19));
        // Position 4 is the general check digit over the other digits, so a change anywhere else
        // in the code changes it.
        assertEquals('4', barras.charAt(4));

        // vencimento ainda na contagem antiga: dias desde 07/10/1997
        Boleto antigo = boleto("123", LocalDate.of(2024, 12, 31));
        // The whole code for a due date in the old day count: factor 9947, the same amount and
        // free field, and general digit 7.
        assertEquals("748979947000001507511230123401123457", antigo.getCarteira().geraCodigoDeBarrasPara(antigo));

        // sem vencimento (contra-apresentacao): fator zerado
        Boleto semVencimento = boleto("123", null);
        // With no due date the factor is 0000, and the general digit becomes 3.
        assertEquals("748930000000001507511230123401123457", semVencimento.getCarteira().geraCodigoDeBarrasPara(semVencimento));
    }

    @Test
    void nossoNumeroMaiorQueOCampoNaoGeraBoleto() {
        // Seven digits exceed the our-number field, so building the barcode fails with a user
        // message.
        Boleto boleto = boleto("1234567", LocalDate.of(2025, 3, 1));
        assertThrows(UnicoMensagemUsuarioException.class, () -> boleto.getCarteira().geraCodigoDeBarrasPara(boleto));
    }
}
