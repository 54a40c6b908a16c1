/*
 * Round-trips a kitchen order through RestUtil. getJSONArray writes a one-element list as JSON
 * text, and getObjectCollection reads it back. The test then checks that the UUID hash and the
 * LocalDateTime come back equal.
 */
package evlarix.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import evdemex.servidor.RestUtil;

/**
 * The kitchen orders as the PDV server answers them (EvlarixService.buscarListaOrdemProducao) and the PDV's REST
 * client reads them back (ClientEvlarixREST.buscarListaOrdemProducao).
 */
class OrdemProducaoEvlarixTest {

    @Test
    void ordensChegamAoPdvPeloServidor() {
        OrdemProducaoEvlarix ordem = new OrdemProducaoEvlarix();
        // A random hash is used because only its equality after the round trip matters.
        ordem.setHash(UUID.randomUUID());
        ordem.setNumeroDoPedido(12L);
        ordem.setDataHora(LocalDateTime.of(2026, 1, 5, 12, 30));

        String resposta = RestUtil.getJSONArray(Collections.singletonList(ordem)).toString();
        List<OrdemProducaoEvlarix> lidas = RestUtil.getObjectCollection(resposta, OrdemProducaoEvlarix.class);

        assertEquals(ordem.getHash(), lidas.get(0).getHash());
        // LocalDateTime equality covers every field down to nanoseconds. Here the date and the
        // 12:30 time must survive the JSON text.
        assertEquals(ordem.getDataHora(), lidas.get(0).getDataHora());
    }
}
