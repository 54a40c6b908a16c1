/*
 * Splits a sample adjustment code by character position and checks that its 3rd and 4th characters
 * load the expected tax and use.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The E111 adjustment-code screen reads the code's 3rd character as the tax and the 4th as its use (table 5.1.1). */
class UtilizacaoAjusteApuracaoTest {

    @Test
    void caracteresDoCodigoDeAjusteDaApuracao() {
        String codigo = "SP140001";
        // substring(2, 3) is the single character at index 2, "1", which must load ICMS_ST;
        // substring(3, 4) is "4", which must load DEDUCOES.
        assertEquals(TipoImpostoAjusteApuracao.ICMS_ST, EnumUtils.getPorId(TipoImpostoAjusteApuracao.class, codigo.substring(2, 3)));
        assertEquals(UtilizacaoAjusteApuracao.DEDUCOES, EnumUtils.getPorId(UtilizacaoAjusteApuracao.class, codigo.substring(3, 4)));
    }
}
