/*
 * Builds a SAT branch whose state, city and sale CFOP are empty objects, so the state names no
 * country, and expects ValidarParametrosServidor.validar to accept it without throwing. The
 * validation must tolerate the missing country rather than reject the branch.
 */
package evdemex.servidor;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametroNfceSat;
import br.telnerio.commons.domain.pojo.enuns.IntegracaoSatNfce;

import org.junit.jupiter.api.Test;

/**
 * The PDV server starts a branch whose state has no country: the NFC-e/SAT documents take Brazil (1058) then,
 * as ServidorPdvHelper.novoDocE and NfceSatDocumentoEletronico do.
 */
class ValidarParametrosServidorTest {

    @Test
    void filialSemPaisSobe() {
        ParametroNfceSat parametroNfceSat = new ParametroNfceSat();
        parametroNfceSat.setIntegracaoNfceSat(IntegracaoSatNfce.SAT);
        Filial filial = new Filial();
        filial.setId(9101L);
        filial.setParametroNfceSat(parametroNfceSat);
        ParametrosNfceSatServidor parametros = new ParametrosNfceSatServidor();
        parametros.setFilial(filial);
        // A bare Estado has no country set, which is the case under test.
        parametros.setEstado(new Estado());
        parametros.setCidade(new Cidade());
        parametros.setCfopVenda(new NaturezaOperacao());

        assertDoesNotThrow(() -> new ValidarParametrosServidor().validar(parametros));
    }
}
