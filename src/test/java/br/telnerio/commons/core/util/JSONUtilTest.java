package br.telnerio.commons.core.util;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;

import org.json.JSONException;
import org.junit.jupiter.api.Test;

/** JSONUtil.getObject falha com a JSONException que os serviços do servidor do PDV e os clientes tratam. */
class JSONUtilTest {

    @Test
    void respostaInvalidaFalhaComJSONException() {
        assertThrows(JSONException.class, () -> JSONUtil.getObject("{", BigDecimal.class));
    }
}
