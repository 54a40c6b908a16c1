/*
 * Binds national NFS-e JSON replies to DPSResponse and EventoResponse through JSONUtil and checks
 * the authorisation flags and the user message they build. A DPS counts as authorised when it
 * brings the access key, a lot entry's XML or an explicit autorizada flag, and no error list
 * appears at the top level or in a lot entry. An event counts as registered when its XML or lot
 * comes back without errors, or, for a response built in code, when the stored status is 201.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponseCode;
import br.telnerio.commons.core.util.JSONUtil;

import org.junit.jupiter.api.Test;

/**
 * The national NFS-e service's JSON replies read as UniRest reads them, and the authorisation that NFSeManagerRN takes
 * from them: a DPS is authorised when the reply brings the note (its key or the provider lot's XML) without errors, a
 * protocol alone waits; an event is registered when it comes back without errors, or with status 201 from the
 * providers answered by SOAP; the errors reach the user one a line.
 */
class RespostaNFSeNacionalTest {

    /**
     * A fixed access key reused by the DPS cases; only its presence in chaveAcesso matters to the
     * assertions.
     */
    private static final String CHAVE = "42054072211222333000181000000000001525021234567890";

    /**
     * Both helpers go through JSONUtil.getObject, so the keys in the JSON literals must match the
     * names the response classes bind.
     */
    private static DPSResponse dps(String json) {
        return JSONUtil.getObject(json, DPSResponse.class);
    }

    private static EventoResponse evento(String json) {
        return JSONUtil.getObject(json, EventoResponse.class);
    }

    @Test
    void dpsAutorizadaPelaChaveOuPeloXmlDoLoteSemErros() {
        assertTrue(dps("{\"chaveAcesso\":\"" + CHAVE + "\",\"nfseXmlGZipB64\":\"H4sIAAAA\"}").isAutorizada());
        // There is no access key here: a lot entry carrying xmlGZipB64 is enough on its own.
        assertTrue(dps("{\"loteProvedores\":[{\"xmlGZipB64\":\"H4sIAAAA\"}]}").isAutorizada());
        // The explicit autorizada field also gives true without any key or XML.
        assertTrue(dps("{\"autorizada\":true}").isAutorizada());

        // so o protocolo: aguarda o processamento
        DPSResponse protocolada = dps("{\"protocolo\":\"2025000123\"}");
        assertFalse(protocolada.isAutorizada());
        assertEquals("2025000123", protocolada.getProtocolo());

        // erros na resposta ou no lote: rejeitada, mesmo trazendo a chave ou o XML
        DPSResponse rejeitada = dps("{\"chaveAcesso\":\"" + CHAVE + "\",\"erros\":[{\"codigo\":\"E0008\",\"mensagem\":\"Data futura\"},"
                + "{\"codigo\":\"E0160\",\"mensagem\":\"Inscricao nao cadastrada\"}]}");
        // Top-level erros outweigh the key, so these two errors make isAutorizada false.
        assertFalse(rejeitada.isAutorizada());
        // An error inside a lot entry also rejects the DPS. Lot errors use descricao where
        // top-level errors use mensagem.
        assertFalse(dps("{\"loteProvedores\":[{\"xmlGZipB64\":\"H4sIAAAA\",\"erros\":[{\"codigo\":\"L1\",\"descricao\":\"Lote\"}]}]}")
                .isAutorizada());

        // getMensagemUsuario joins the errors with the platform line separator, so splitting on it
        // gives one line per error in reply order: E0008 first, E0160 second.
        String[] linhas = rejeitada.getMensagemUsuario().split(System.lineSeparator());
        assertEquals(2, linhas.length);
        // Only the start and the end of each line are checked, so any separator between the code
        // and the text is accepted.
        assertTrue(linhas[0].startsWith("E0008") && linhas[0].endsWith("Data futura"), linhas[0]);
        assertTrue(linhas[1].startsWith("E0160") && linhas[1].endsWith("Inscricao nao cadastrada"), linhas[1]);
    }

    @Test
    void eventoRegistradoSemErrosOuPeloStatus201() {
        // Either the event XML or a lot entry counts as registered when no error list appears.
        assertTrue(evento("{\"eventoXmlGZipB64\":\"H4sIAAAA\"}").isEventoAutorizado());
        assertTrue(evento("{\"lote\":[{\"xmlGZipB64\":\"H4sIAAAA\"}]}").isEventoAutorizado());
        // Event replies name their list erro, in the singular, unlike the DPS reply's erros. One
        // entry is enough to reject the event even though its XML is present.
        assertFalse(evento("{\"eventoXmlGZipB64\":\"H4sIAAAA\",\"erro\":[{\"codigo\":\"E1235\",\"mensagem\":\"Nota cancelada\"}]}")
                .isEventoAutorizado());

        EventoResponse loteComErro = evento("{\"lote\":[{\"xmlGZipB64\":\"H4sIAAAA\",\"erros\":[{\"codigo\":\"L9\",\"descricao\":\"Evento duplicado\"}]}]}");
        assertFalse(loteComErro.isEventoAutorizado());
        // With a single lot error the user message is just that error: the code L9 at the start
        // and its descricao at the end.
        assertTrue(loteComErro.getMensagemUsuario().startsWith("L9") && loteComErro.getMensagemUsuario().endsWith("Evento duplicado"));

        // provedores por SOAP/XML: so o status que o transmissor grava
        EventoResponse aceito = new EventoResponse();
        // A response built without JSON has no body and no status, so it is not authorised and has
        // no message to show.
        assertFalse(aceito.isEventoAutorizado());
        assertNull(aceito.getMensagemUsuario());
        // Only the numeric status counts: 201 with an empty text turns the same object into a
        // registered event.
        aceito.setResponseCode(new UniRestResponseCode(201, ""));
        assertTrue(aceito.isEventoAutorizado());
        EventoResponse recusado = new EventoResponse();
        // A 400 status stays unregistered even though its text carries an error code.
        recusado.setResponseCode(new UniRestResponseCode(400, "E0840"));
        assertFalse(recusado.isEventoAutorizado());
    }
}
