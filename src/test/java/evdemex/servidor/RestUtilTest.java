package evdemex.servidor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.telnerio.commons.domain.pojo.estoque.Vasilhame;
import br.telnerio.commons.domain.pojo.replicador.ReplicadorLog;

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
        assertThrows(JSONException.class, () -> RestUtil.getObject("{", BigDecimal.class));
    }

    @Test
    void sobraDeVasilhameChegaAoServidorComVasilhameOrigem() {
        // TotalizacaoVasilhameAcao sends it; VasilhameRN.incluirVasilhame saves it
        Vasilhame sobra = new Vasilhame();
        sobra.setIdVasilhameOrigem(7L);
        String enviado = RestUtil.getJSONObject(new InclusaoVasilhameRequest(sobra)).toString();
        assertEquals(7L, RestUtil.getObject(enviado, InclusaoVasilhameRequest.class).getVasilhame().getIdVasilhameOrigem());
    }

    @Test
    void logDeReplicacaoChegaAoPdvComMiles() {
        // ServicePdvImpl sends it; ReplicaLogTarefa saves it again on a secondary PDV server
        ReplicadorLog log = new ReplicadorLog();
        log.setMiles(1234L);
        String enviado = RestUtil.getJSONArray(Collections.singletonList(log)).toString();
        assertEquals(1234L, RestUtil.getObjectCollection(enviado, ReplicadorLog.class).get(0).getMiles());
    }
}
