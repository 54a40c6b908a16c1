/*
 * Checks the JSON order that MPOrder builds from a TefRequest and its TefMPRequest. Card kinds
 * produce a "point" order for the configured terminal, with default_type chosen from the payment
 * kind and default_installments only for credit. A digital wallet produces a "qr" order bound to
 * the cash register's external id. Each test parses getJson back with org.json, so the key names
 * and their nesting are pinned exactly.
 */
package br.telnerio.tef.infraestrutura.mercadopago.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.telnerio.tef.domain.enums.UniTefFormaPagamento;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefMPRequest;
import br.telnerio.tef.domain.model.TefRequest;

import java.math.BigDecimal;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The order sent to Mercado Pago: a card payment goes to the point machine with its card type and
 * instalments, a digital wallet payment to the cash register's dynamic QR code.
 */
class MPOrderTest {

    /**
     * Builds a request with fixed amount 99.90, identifier V17 and description "Venda 17", varying
     * only the payment kind, the instalment count and the cash register id, which the card cases
     * leave null.
     */
    private static TefRequest request(UniTefFormaPagamento forma, int parcelas, String caixa) {
        TefMPRequest mp = new TefMPRequest();
        mp.setMaquininha("PAX_A910__SMARTPOS123");
        mp.setCaixa(caixa);
        mp.setDescricaoVenda("Venda 17");
        TefRequest request = new TefRequest();
        request.setFormaPagamento(forma);
        request.setParcelas(parcelas);
        request.setValor(new BigDecimal("99.90"));
        request.setIdentificador("V17");
        request.setMercadoPagoRequest(mp);
        return request;
    }

    @Test
    void cartaoVaiParaAMaquininhaComTipoEParcelas() throws Exception {
        JSONObject credito = new JSONObject(new MPOrder(request(UniTefFormaPagamento.CREDITO_PARCELADO_ADMINISTRADORA, 4, null)).getJson());
        assertEquals("point", credito.getString("type"));
        assertEquals("V17", credito.getString("external_reference"));
        assertEquals("Venda 17", credito.getString("description"));
        // The amount is read back as the text 99.90 under transactions.payments[0], keeping both
        // decimals.
        assertEquals("99.90", credito.getJSONObject("transactions").getJSONArray("payments").getJSONObject(0).getString("amount"));
        JSONObject config = credito.getJSONObject("config");
        assertEquals("PAX_A910__SMARTPOS123", config.getJSONObject("point").getString("terminal_id"));
        assertEquals("credit_card", config.getJSONObject("payment_method").getString("default_type"));
        assertEquals(4, config.getJSONObject("payment_method").getInt("default_installments"));

        JSONObject avista = new JSONObject(new MPOrder(request(UniTefFormaPagamento.CREDITO_A_VISTA, 0, null)).getJson());
        // For à vista credit, a request count of 0 still becomes 1 instalment in the order.
        assertEquals(1, avista.getJSONObject("config").getJSONObject("payment_method").getInt("default_installments"));

        JSONObject debito = new JSONObject(new MPOrder(request(UniTefFormaPagamento.DEBITO_A_VISTA, 0, null)).getJson());
        assertEquals("debit_card", debito.getJSONObject("config").getJSONObject("payment_method").getString("default_type"));
        // Debit gets its default_type but no default_installments key at all, which is why the
        // check uses has instead of comparing a value.
        assertFalse(debito.getJSONObject("config").getJSONObject("payment_method").has("default_installments"));

        JSONObject voucher = new JSONObject(new MPOrder(request(UniTefFormaPagamento.ALIMENTACAO, 0, null)).getJson());
        // ALIMENTACAO is sent as voucher_card.
        assertEquals("voucher_card", voucher.getJSONObject("config").getJSONObject("payment_method").getString("default_type"));
    }

    @Test
    void carteiraDigitalUsaOQrDoCaixaQueTemDeEstarConfigurado() throws Exception {
        JSONObject qr = new JSONObject(new MPOrder(request(UniTefFormaPagamento.CARTEIRA_DIGITAL, 0, "CAIXA01")).getJson());
        assertEquals("qr", qr.getString("type"));
        // expiration_time is an ISO 8601 duration, and PT5M is five minutes.
        assertEquals("PT5M", qr.getString("expiration_time"));
        assertEquals("CAIXA01", qr.getJSONObject("config").getJSONObject("qr").getString("external_pos_id"));
        assertEquals("dynamic", qr.getJSONObject("config").getJSONObject("qr").getString("mode"));

        // A caixa of a single space counts as not configured, so building this order throws
        // UniTefException instead of sending an empty external_pos_id.
        assertThrows(UniTefException.class, () -> new MPOrder(request(UniTefFormaPagamento.CARTEIRA_DIGITAL, 0, " ")).getJson());
    }
}
