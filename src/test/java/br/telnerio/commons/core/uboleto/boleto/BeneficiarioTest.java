/*
 * Checks that a beneficiary built with the fluent builder, given one billing parameter whose value
 * is "S", reports that the slip informs a discount.
 */
package br.telnerio.commons.core.uboleto.boleto;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.pojo.financeiro.ParametroCobranca;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * The account's billing parameters switched on with "S" (as ParametroCobrancaRN.isParametroTrue reads them) inform
 * the discount on the slip.
 */
class BeneficiarioTest {

    @Test
    void parametroLigadoComS() {
        Beneficiario beneficiario = Beneficiario.novoBeneficiario()
                .comParametrosCobranca(Collections.singletonList(new ParametroCobranca("", "S")));

        // isInformaDesconto reads the list handed to comParametrosCobranca, so the flag can only
        // be checked after the builder call.
        assertTrue(beneficiario.isInformaDesconto());
    }
}
