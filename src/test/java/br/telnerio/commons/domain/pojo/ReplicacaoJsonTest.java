/*
 * Sends replicated records through the RestUtil JSON conversion and reads them back into the same
 * class, then checks that each field that was set comes out equal. idaEVolta is the only path:
 * getJSONObject builds the JSON from the getters, and getObject rebuilds the object through the
 * setters. A field that lacks either accessor fails its assertion. The second test wraps the
 * operation in OperacaoRequest, so the nested payment list is checked through the wrapper's own
 * getter.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.pafecf.DocumentoEcf;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import evdemex.dto.pdv.replicacao.OperacaoRequest;
import evdemex.servidor.RestUtil;

import org.junit.jupiter.api.Test;

// Registros que o PDV replica ao servidor: o JSON (getters) e a leitura (setters) levam os campos gravados
class ReplicacaoJsonTest {

    /**
     * The result is assigned back to the test's variable, so the assertions read what came out of
     * the JSON rather than the object the test filled in.
     */
    private static <T> T idaEVolta(Object registro, Class<T> classe) {
        return RestUtil.getObject(RestUtil.getJSONObject(registro), classe);
    }

    @Test
    void registrosReplicadosChegamAoServidorComSeusCampos() {
        DocumentoEcf doc = new DocumentoEcf();
        doc.setDatahora(LocalDateTime.of(2024, 5, 1, 10, 0));
        doc.setDenominacao("RG");
        doc.setGnf(7);
        doc = idaEVolta(doc, DocumentoEcf.class);
        assertEquals(LocalDateTime.of(2024, 5, 1, 10, 0), doc.getDatahora());
        assertEquals("RG", doc.getDenominacao());
        assertEquals(7, doc.getGnf());

        ControleSupervisorPdv controle = new ControleSupervisorPdv();
        controle.setIdFinalizador(4L);
        controle.setComplemento("x");
        controle.setReplicacao(StatusReplicacao.REPLICAR_OPERACAO);
        controle = idaEVolta(controle, ControleSupervisorPdv.class);
        assertEquals(Long.valueOf(4L), controle.getIdFinalizador());
        assertEquals("x", controle.getComplemento());
        // The status is set as an enum but comes back as the string form of the enum's id, so
        // setter and getter differ in type and the expected value must be built with
        // String.valueOf.
        assertEquals(String.valueOf(StatusReplicacao.REPLICAR_OPERACAO.getId()), controle.getReplicacao());

        UUID uuid = UUID.randomUUID();
        EventoSistema evento = new EventoSistema();
        evento.setUuid(uuid);
        evento.setAvisar(true);
        evento = idaEVolta(evento, EventoSistema.class);
        assertEquals(uuid, evento.getUuid());
        assertTrue(evento.isAvisar());
    }

    @Test
    void operacaoReplicadaChegaComTotaisEPagamentos() {
        Operacao operacao = new Operacao();
        operacao.setFrete(new BigDecimal("2.5"));
        operacao.setWeb(true);
        Pagamento pagamento = new Pagamento();
        pagamento.setNsu("123");
        operacao.setPagamentos(new ArrayList<>(List.of(pagamento)));
        // Only the wrapper is converted, and getOperacao unwraps what came back. The freight, the
        // web flag and the payment list must therefore survive as part of OperacaoRequest's JSON.
        operacao = idaEVolta(new OperacaoRequest(operacao), OperacaoRequest.class).getOperacao();
        assertEquals(new BigDecimal("2.5"), operacao.getFrete());
        assertTrue(operacao.isWeb());
        assertEquals("123", operacao.getPagamentos().get(0).getNsu());
    }
}
