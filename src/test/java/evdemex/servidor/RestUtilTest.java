/*
 * Round-trips records that the PDV and the server exchange through RestUtil's JSON writers and
 * readers, and checks that one field of each survives. It also checks the failure type on
 * malformed input. Each test writes with getJSONObject or getJSONArray, turns the result into the
 * string that would be sent, and reads it back with getObject or getObjectCollection for the same
 * class.
 */
package evdemex.servidor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.telnerio.commons.domain.pojo.estoque.Vasilhame;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import br.telnerio.commons.domain.pojo.replicador.ReplicadorLog;

import evdemex.dto.blocox.BlocoXPendenteResponse;
import evdemex.dto.pdv.InclusaoVasilhameRequest;

import java.math.BigDecimal;
import java.util.Collections;

import org.json.JSONException;
import org.junit.jupiter.api.Test;

/**
 * RestUtil.getObject falha com a JSONException que os clientes e servicos REST do PDV tratam; os registros que o PDV
 * e o servidor trocam chegam com o que o outro lado le.
 */
class RestUtilTest {

    @Test
    void respostaInvalidaFalhaComJSONException() {
        // An unterminated object must surface as org.json's JSONException, not as an exception of
        // another type.
        assertThrows(JSONException.class, () -> RestUtil.getObject("{", BigDecimal.class));
    }

    @Test
    void sobraDeVasilhameChegaAoServidorComVasilhameOrigem() {
        // TotalizacaoVasilhameAcao sends it; VasilhameRN.incluirVasilhame saves it
        Vasilhame sobra = new Vasilhame();
        sobra.setIdVasilhameOrigem(7L);
        // The vasilhame is nested inside the request, so the origin id has to survive serialising
        // the inner object.
        String enviado = RestUtil.getJSONObject(new InclusaoVasilhameRequest(sobra)).toString();
        assertEquals(7L, RestUtil.getObject(enviado, InclusaoVasilhameRequest.class).getVasilhame().getIdVasilhameOrigem());
    }

    @Test
    void logDeReplicacaoChegaAoPdvComMiles() {
        // ServicePdvImpl sends it; ReplicaLogTarefa saves it again on a secondary PDV server
        ReplicadorLog log = new ReplicadorLog();
        log.setMiles(1234L);
        // Logs travel as a JSON array and come back as a list, and the first element's miles must
        // read back as 1234.
        String enviado = RestUtil.getJSONArray(Collections.singletonList(log)).toString();
        assertEquals(1234L, RestUtil.getObjectCollection(enviado, ReplicadorLog.class).get(0).getMiles());
    }

    @Test
    void pendenciaDoBlocoXChegaAoPdvComFilial() {
        // BlocoXHelper.buscarListaPendentes sends it; VerificaGeraBlocoX lists the local copies by branch
        EnvioBlocoX envio = new EnvioBlocoX();
        envio.setIdFilial(3L);
        BlocoXPendenteResponse pendentes = new BlocoXPendenteResponse();
        // A new response already holds a list that can be added to; the branch id 3 must come back
        // on the first reduction.
        pendentes.getReducoes().add(envio);
        String enviado = RestUtil.getJSONObject(pendentes).toString();
        assertEquals(3L, RestUtil.getObject(enviado, BlocoXPendenteResponse.class).getReducoes().get(0).getIdFilial());
    }
}
