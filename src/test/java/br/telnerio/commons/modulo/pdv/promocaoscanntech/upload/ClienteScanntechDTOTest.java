/*
 * Checks the JSON shape of ClienteScanntechDTO on the way out and of RetornoEnvioClienteDTO on the
 * way back, both through JSONUtil.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.upload;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.JSONUtil;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

/**
 * The customers EnvioDadosScanntech sends to the Scanntech CRM (JSONUtil.objectToJson of the list EntidadeDAO builds)
 * and the send's reply it reads back (RetornoEnvioClienteDTO, whose errors name the customer by its token).
 */
class ClienteScanntechDTOTest {

    @Test
    void clienteVaiComOsDadosDoCadastroSemOCpfReal() {
        ClienteScanntechDTO cliente = new ClienteScanntechDTO(5L, "tok", "89000000", "M", LocalDate.of(1990, 1, 2));
        // The CPF is set after construction so the expected JSON can show it is left out; the id 5
        // is absent too, and only the token goes as documentNumber.
        cliente.setCpf("12345678909");

        // The exact string also fixes the key order and the ISO form of the birth date.
        assertEquals("{\"documentNumber\":\"tok\",\"zipCode\":\"89000000\",\"gender\":\"M\",\"birthDate\":\"1990-01-02\"}",
                JSONUtil.objectToJson(cliente));
    }

    @Test
    void retornoComErroDoClienteEhLido() {
        RetornoEnvioClienteDTO retorno = JSONUtil.getObject("{\"errors\":[{\"client\":{\"documentNumber\":\"tok\"},\"errors\":[\"x\"]}]}",
                RetornoEnvioClienteDTO.class);

        // The reply's nested documentNumber is read into the client's token field, the same name
        // mapping used when sending.
        assertEquals("tok", retorno.getErrors().get(0).getClient().getTokenCpf());
    }
}
