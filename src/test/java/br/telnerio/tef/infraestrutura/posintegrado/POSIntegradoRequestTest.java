/*
 * Checks the payload that POSIntegradoRequest builds for an integrated POS. The outer JSON keeps
 * only fixed flags and defaults. The real transaction is serialised, encrypted with TefCrypt using
 * the machine's UUID text as key, and placed in objTransaction. The tests decrypt that field to
 * check the inner values and how UniTefFormaPagamento maps to the POS's payment names.
 */
package br.telnerio.tef.infraestrutura.posintegrado;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.tef.domain.enums.UniTefFormaPagamento;
import br.telnerio.tef.domain.model.TefPOS;
import br.telnerio.tef.domain.model.TefPOSRequest;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.utils.cypher.TefCrypt;

import java.math.BigDecimal;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The payment request sent to an integrated POS machine: the transaction goes only inside
 * "objTransaction", encrypted with the machine's UUID, with the payment kind in the POS's terms.
 */
class POSIntegradoRequestTest {

    /**
     * The machine's UUID text is the encryption key; OPERACAO is a different UUID, used to show
     * that the wrong key does not decrypt.
     */
    private static final UUID POS = UUID.fromString("3f2a9c1e-0b7d-4e55-9a61-2c8f0e4d7b10");
    private static final UUID OPERACAO = UUID.fromString("00000000-0000-0000-0000-000000000042");

    /**
     * Builds and serialises a request for PDV 3, user OPER1 and amount 150.90, varying only the
     * payment kind and the instalment count.
     */
    private static String json(UniTefFormaPagamento forma, int parcelas) {
        TefPOS pos = new TefPOS();
        pos.setUuid(POS);
        TefPOSRequest posRequest = new TefPOSRequest();
        posRequest.setPdv(3);
        posRequest.setUuidOperacao(OPERACAO);
        TefRequest request = new TefRequest();
        request.setUsuario("OPER1");
        request.setFormaPagamento(forma);
        request.setParcelas(parcelas);
        request.setValor(new BigDecimal("150.90"));
        request.setPosRequest(posRequest);
        return new POSIntegradoRequest(pos, request).getJson();
    }

    @Test
    void transacaoSoVaiCifradaComOUuidDaMaquina() {
        JSONObject envio = new JSONObject(json(UniTefFormaPagamento.CREDITO_PARCELADO_ADMINISTRADORA, 3));

        // The outer fields carry no amount, no POS id and zero instalments; the real values exist
        // only inside the encrypted object.
        assertTrue(envio.isNull("valor"));
        assertTrue(envio.isNull("uuidPos"));
        assertEquals(0, envio.getInt("numParcelas"));
        assertFalse(envio.getBoolean("impressao"));
        assertTrue(envio.getBoolean("retornarStringComprovante"));

        String cifrado = envio.getString("objTransaction");
        // Decrypting with the operation UUID gives null rather than an exception, which shows the
        // key is the machine's UUID and not the operation's.
        assertNull(TefCrypt.decript(cifrado, OPERACAO.toString()));
        JSONObject transacao = new JSONObject(TefCrypt.decript(cifrado, POS.toString()));
        assertEquals(POS.toString(), transacao.getString("uuidPos"));
        assertEquals(3, transacao.getInt("pdv"));
        assertEquals("OPER1", transacao.getString("codigoUsuario"));
        assertEquals(OPERACAO.toString(), transacao.getString("uuidOperacao"));
        assertEquals("CREDITO_PARC_ADM", transacao.getString("formaPagamentoTef"));
        assertEquals(3, transacao.getInt("numParcelas"));
        // The amount travels as text with both decimals.
        assertEquals("150.90", transacao.getString("valor"));
        // The inner object has no nested objTransaction, so the encrypted part is not wrapped
        // twice.
        assertTrue(transacao.isNull("objTransaction"));
    }

    @Test
    void formaDePagamentoNosTermosDoPos() {
        assertEquals("DEBITO", forma(UniTefFormaPagamento.DEBITO_A_VISTA));
        assertEquals("CREDITO_PARC_LOJISTA", forma(UniTefFormaPagamento.CREDITO_PARCELADO_ESTABELECIMENTO));
        assertEquals("VOUCHER_REFEICAO", forma(UniTefFormaPagamento.REFEICAO));
        assertEquals("CARTEIRA_DIGITAL", forma(UniTefFormaPagamento.CARTEIRA_DIGITAL));
        // a kind the POS does not take goes as null
        JSONObject sem = new JSONObject(TefCrypt.decript(new JSONObject(json(UniTefFormaPagamento.DEBITO_PRE_DATADO, 0))
                .getString("objTransaction"), POS.toString()));
        assertTrue(sem.isNull("formaPagamentoTef"));
    }

    /**
     * Builds a request with 0 instalments, decrypts its objTransaction with the machine's UUID and
     * returns the formaPagamentoTef it carries.
     */
    private static String forma(UniTefFormaPagamento forma) {
        String cifrado = new JSONObject(json(forma, 0)).getString("objTransaction");
        return new JSONObject(TefCrypt.decript(cifrado, POS.toString())).getString("formaPagamentoTef");
    }
}
