/*
 * Checks that the Banrisul wallet builds the second remittance instruction for a blank Boleto,
 * which has no fine set, without throwing.
 */
package br.telnerio.commons.core.uboleto.bancos.banrisul;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import br.telnerio.commons.core.uboleto.boleto.Boleto;

import org.junit.jupiter.api.Test;

/** The Banrisul remittance reads the fine percentage of a slip that has no fine. */
class AbstractCarteiraBanrisulTest {

    @Test
    void instrucaoDeBoletoSemMulta() {
        // An anonymous subclass is needed because the class is abstract; getTipoCobranca returns
        // an empty string.
        AbstractCarteiraBanrisul carteira = new AbstractCarteiraBanrisul("1", "", "", true) {
            @Override
            public String getTipoCobranca() {
                return "";
            }
        };
        assertDoesNotThrow(() -> carteira.getInstrucaoCobranca2ParaArquivoRemessa(new Boleto()));
    }
}
