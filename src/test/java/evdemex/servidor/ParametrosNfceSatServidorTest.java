/*
 * Registers two branch parameter sets through the static ParametrosNfceSatServidor.addParametro
 * and expects getParametrosSat to return only the one whose integration is SAT. The registry is
 * class-wide and this test doesn't clear it. The count of one therefore holds only while no other
 * test in the same run has added a SAT entry.
 */
package evdemex.servidor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroNfceSat;
import br.telnerio.commons.domain.pojo.enuns.IntegracaoSatNfce;

import org.junit.jupiter.api.Test;

/**
 * The branches the PDV server starts a SAT device for: only those whose NFC-e/SAT integration is SAT.
 */
class ParametrosNfceSatServidorTest {

    @Test
    void satSoParaFilialComIntegracaoSat() {
        ParametrosNfceSatServidor nfce = parametros(9001L, IntegracaoSatNfce.NFCE);
        ParametrosNfceSatServidor sat = parametros(9002L, IntegracaoSatNfce.SAT);
        ParametrosNfceSatServidor.addParametro(nfce);
        ParametrosNfceSatServidor.addParametro(sat);

        assertTrue(ParametrosNfceSatServidor.getParametrosSat().contains(sat));
        assertEquals(1, ParametrosNfceSatServidor.getParametrosSat().size());
    }

    /**
     * Only the branch id and its integration type are filled in, which is enough for addParametro
     * and the SAT filter here.
     */
    private static ParametrosNfceSatServidor parametros(Long idFilial, IntegracaoSatNfce integracao) {
        ParametroNfceSat parametroNfceSat = new ParametroNfceSat();
        parametroNfceSat.setIntegracaoNfceSat(integracao);
        Filial filial = new Filial();
        filial.setId(idFilial);
        filial.setParametroNfceSat(parametroNfceSat);
        ParametrosNfceSatServidor parametros = new ParametrosNfceSatServidor();
        parametros.setFilial(filial);
        return parametros;
    }
}
