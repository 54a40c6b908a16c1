/*
 * Tests JSONUtil round trips: getJSONObject turns a record into JSON, and getObject reads that
 * text back into the class. The flex balance, a message's title and LocalDateTime, and a DAV
 * item's gift flag all survive the trip, while unfinished JSON text throws JSONException.
 */
package br.telnerio.commons.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.pojo.Flex;
import br.telnerio.commons.domain.pojo.MensagemUsuario;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import unico.importacao.TabelaDavItem;

/**
 * JSONUtil.getObject falha com a JSONException que os serviços do servidor do PDV e os clientes tratam; os registros
 * que o servidor REST troca com o aplicativo do vendedor chegam com o que o outro lado le.
 */
class JSONUtilTest {

    @Test
    void respostaInvalidaFalhaComJSONException() {
        // A lone opening brace is unterminated JSON, so parsing fails before any conversion to
        // BigDecimal.
        assertThrows(JSONException.class, () -> JSONUtil.getObject("{", BigDecimal.class));
    }

    @Test
    void saldoFlexChegaAoAplicativo() {
        // UsuarioFacade.getFlex preenche o saldo e responde com JSONUtil.getJSONObject
        Flex flex = new Flex();
        flex.setSaldoFlex(BigDecimal.TEN);
        // The balance is read only after a full trip through the JSON text, so both the writer and
        // the reader must handle BigDecimal.
        assertEquals(BigDecimal.TEN, JSONUtil.getObject(JSONUtil.getJSONObject(flex).toString(), Flex.class).getSaldoFlex());
    }

    @Test
    void mensagemChegaComTituloEData() {
        // RESTClient.enviarMensagem envia a mensagem que a tela preencheu
        MensagemUsuario mensagem = new MensagemUsuario();
        mensagem.setTitulo("Visita");
        mensagem.setDataCriacao(LocalDateTime.of(2024, 5, 10, 8, 30));
        MensagemUsuario enviada = JSONUtil.getObject(JSONUtil.getJSONObject(mensagem).toString(), MensagemUsuario.class);
        assertEquals("Visita", enviada.getTitulo());
        // The date-time must come back exact to the minute, so the writer's text form for it must
        // be one the reader parses.
        assertEquals(LocalDateTime.of(2024, 5, 10, 8, 30), enviada.getDataCriacao());
    }

    @Test
    void brindeDoItemDeDavVoltaDoAplicativo() {
        // DavController envia o item com getIsBrinde; DavFacade le o DAV devolvido e GeradorDAVItemRestCommon o brinde
        TabelaDavItem item = new TabelaDavItem();
        item.setBrinde(true);
        JSONObject enviado = JSONUtil.getJSONObject(item);
        // Any "campos" entry is dropped before reading back, so only the item's own properties,
        // such as the gift flag, are parsed.
        enviado.remove("campos");
        // The setter is setBrinde while the getter is getIsBrinde; passing here shows the flag
        // survives under whatever key the writer uses.
        assertTrue(JSONUtil.getObject(enviado.toString(), TabelaDavItem.class).getIsBrinde());
    }
}
