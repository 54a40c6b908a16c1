/*
 * Checks DestaxaClient against a fake DestaxaJNA. The parameter map is joined into "key=value"
 * pairs separated by ';' in the map's order and handed over with its byte length. The two-byte
 * result code and the reply buffer are then read back into a DestaxaResult whose map splits the
 * reply on ';' and on the first '=' of each pair. It also checks DestaxaErro.excecao: the reply's
 * "mensagem" field after the given prefix, else a table text for the code, else "Erro
 * desconhecido".
 */
package br.telnerio.tef.infraestrutura.destaxa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The exchange with the Destaxa library: parameters sent as "key=value;..." and the reply buffer
 * read back into a result, and the error text raised from a result.
 */
class DestaxaClientTest {

    @Test
    void transacaoEnviaParametrosELeRetorno() {
        // The fake records the operation and the sent text, and writes codigo and resposta into
        // the buffers the client passes in.
        BibliotecaFalsa jna = new BibliotecaFalsa();
        DestaxaClient client = new DestaxaClient(jna);
        // LinkedHashMap keeps insertion order, so the joined string checked below has a fixed
        // order.
        Map<String, String> parametros = new LinkedHashMap<>();
        parametros.put("transacao_valor", "150.90");
        parametros.put("transacao_parcela", "3");

        jna.codigo = "99";
        // The reply ends with a key that has no '=' at all, to check how such a key is parsed.
        jna.resposta = "automacao_coleta_mensagem=Confirma?;automacao_coleta_opcao=Sim|Nao;"
                + "transacao_payment_id=YWJjZA==;automacao_coleta_retorno";
        DestaxaResult inicio = client.iniciarTransacao("CRT", parametros);

        assertEquals("CRT", jna.operacao);
        // Pairs are separated by ';' with none after the last one; the fake decodes only the
        // length the client reported, so this also checks that length.
        assertEquals("transacao_valor=150.90;transacao_parcela=3", jna.enviado);
        assertEquals("99", inicio.getCode());
        assertEquals("Sim|Nao", inicio.getMap().getString("automacao_coleta_opcao"));
        // Only the first '=' separates key and value.
        assertEquals("YWJjZA==", inicio.getMap().getString("transacao_payment_id"));
        // A key without '=' is kept and maps to the empty string rather than being dropped.
        assertEquals("", inicio.getMap().getString("automacao_coleta_retorno"));

        // The reply buffer is reused: a shorter reply must not bring back the earlier one's data.
        jna.codigo = "00";
        // This reply is shorter than the first and is written into the same saida array without
        // clearing it.
        jna.resposta = "transacao_nsu=123";
        DestaxaResult fim = client.continuarTransacao("informacao=Sim");

        assertEquals("informacao=Sim", jna.enviado);
        assertEquals("00", fim.getCode());
        // The fake overwrites only the first bytes of saida and reports the new length, so the
        // tail of the earlier, longer reply is still in the buffer; this equality shows that tail
        // is not parsed.
        assertEquals(Map.of("transacao_nsu", "123"), fim.getMap().getWrapped());
    }

    @Test
    void erroUsaMensagemDoClienteAntesDaTabela() {
        // The reply's mensagem field wins over the table and is appended to the given prefix.
        assertEquals("Erro ao iniciar: Pinpad desconectado",
                DestaxaErro.excecao(new DestaxaResult("08", "mensagem=Pinpad desconectado"), "Erro ao iniciar: ")
                        .getMessage());
        // With an empty reply, code 08 falls back to its table text.
        assertEquals("Tempo limite de espera excedido.",
                DestaxaErro.excecao(new DestaxaResult("08", ""), "").getMessage());
        // Code 00 has neither a message nor a table text, so the generic text is used.
        assertEquals("Erro desconhecido", DestaxaErro.excecao(new DestaxaResult("00", ""), "").getMessage());
    }

    /**
     * Stands in for the native library: records what was sent and fills the code and reply
     * buffers.
     */
    private static final class BibliotecaFalsa implements DestaxaJNA {
        /**
         * Result code copied into resultado; it must encode to at least two bytes or the arraycopy
         * in responder throws.
         */
        String codigo;
        /**
         * Reply written to the start of saida; it must fit in the array the client allocates.
         */
        String resposta;
        /**
         * Operation name decoded from the whole operacao array.
         */
        String operacao;
        /**
         * Text the client sent, decoded from only the first tamanho bytes.
         */
        String enviado;

        @Override
        public void iniciaClientDestaxa(byte[] resultado, byte[] parametros, int tamanho) {
            // Not reached by these tests; any call fails the test.
            throw new UnsupportedOperationException();
        }

        @Override
        public void iniciaTransacaoDestaxa(byte[] resultado, byte[] operacao, byte[] parametros, int tamanho,
                                           byte[] saida, int[] tamanhoSaida) {
            this.operacao = new String(operacao, StandardCharsets.UTF_8);
            responder(resultado, parametros, tamanho, saida, tamanhoSaida);
        }

        @Override
        public void continuaTransacaoDestaxa(byte[] resultado, byte[] dados, int tamanho, byte[] saida,
                                             int[] tamanhoSaida) {
            responder(resultado, dados, tamanho, saida, tamanhoSaida);
        }

        @Override
        public void finalizaTransacaoDestaxa(byte[] resultado, int modo) {
            throw new UnsupportedOperationException();
        }

        private void responder(byte[] resultado, byte[] dados, int tamanho, byte[] saida, int[] tamanhoSaida) {
            // Decoding only tamanho bytes means a wrong length from the client shows up as a wrong
            // string.
            enviado = new String(dados, 0, tamanho, StandardCharsets.UTF_8);
            // Exactly two bytes are copied: the result code is a fixed two-character field.
            System.arraycopy(codigo.getBytes(StandardCharsets.UTF_8), 0, resultado, 0, 2);
            byte[] bytes = resposta.getBytes(StandardCharsets.UTF_8);
            // saida is not cleared first, so earlier bytes past the new reply stay in place as in
            // a reused buffer.
            System.arraycopy(bytes, 0, saida, 0, bytes.length);
            // The reply length goes back through a one-element array used as an out-parameter.
            tamanhoSaida[0] = bytes.length;
        }
    }
}
