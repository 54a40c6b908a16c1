/*
 * Checks that a wallet listed by UBoleto.getCarteiras for bank 136 can be named on a new UBoleto
 * and produces a barcode with the expected bank, amount and free field.
 */
package br.telnerio.commons.core.uboleto.bancos.unicred;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.uboleto.UBoleto;
import br.telnerio.commons.core.uboleto.boleto.Beneficiario;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.uboleto.enums.BancoDisponivel;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;

/**
 * A bank whose wallet class is abstract in the first commit (Unicred) offers its wallet to the account, and the slip
 * of that wallet gets its barcode.
 */
class AbstractCarteiraUnicredTest {

    @Test
    void carteiraDaContaGeraCodigoDeBarras() throws Exception {
        // como a conta corrente guarda a carteira: o nome escolhido entre as carteiras que o banco lista
        String carteira = UBoleto.getCarteiras(BancoDisponivel.getPorCodigo("136")).get(0).getNomeDaCarteira();
        // Agency, account and account digit are the inputs from which the free field is built.
        Beneficiario beneficiario = Beneficiario.novoBeneficiario()
                .comAgencia("1234").comContaCorrente("12345").comDigitoContaCorrente("6");
        Boleto boleto = new UBoleto("136", carteira).novoBoleto().comBeneficiario(beneficiario).comNossoNumero("123")
                .comDataVencimento(LocalDate.of(2025, 3, 1)).comValorBoleto(new BigDecimal("150.75"));

        // Positions 19 to 31 read 1234, then 123456 (account 12345 with digit 6), then 123, placed
        // side by side.
        String barras = boleto.getCarteira().geraCodigoDeBarrasPara(boleto);
        assertEquals("1369", barras.substring(0, 4));
        // Positions 5 to 18 hold factor 1007 followed by the amount 150.75 in cents, padded to ten
        // digits.
        assertEquals("10070000015075", barras.substring(5, 19));
        // campo livre: agência, conta com dígito e nosso número
        assertEquals("1234123456123", barras.substring(19, 32));
    }
}
