package evdemex.servidor;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;

import org.json.JSONException;
import org.junit.jupiter.api.Test;

/** RestUtil.getObject falha com a JSONException que os clientes e servicos REST do PDV tratam. */
class RestUtilTest {

    @Test
    void respostaInvalidaFalhaComJSONException() {
        assertThrows(JSONException.class, () -> RestUtil.getObject("{", BigDecimal.class));
    }
}
