/*
 * Checks the messages AuttarErroUtil builds. getExceptionFluxo puts a status description above the
 * description of the flow error code, and drops the status line for status 20. It falls back to
 * the supplied text when the code is unknown, then to "Erro desconhecido: " plus the code. A null
 * status is accepted. getExceptionFuncao puts the caller's context on the first line and the
 * function error's description, or the same unknown-code text, on the second.
 */
package br.telnerio.tef.infraestrutura.auttar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The message shown when an Auttar function fails or a transaction is not approved.
 */
class AuttarErroUtilTest {

    @Test
    void naoAprovadaCombinaStatusEErroDoFluxo() {
        // Status 05 contributes its own line, joined by a newline to the description of 5302; the
        // supplied text "x" is ignored because 5302 has a description.
        assertEquals("Transação não autorizada\nCartão vencido",
                AuttarErroUtil.getExceptionFluxo("05", "5302", "x").getMessage());
        // Status 20 is never shown with a flow error, but alone it still is.
        assertEquals("Cartão vencido", AuttarErroUtil.getExceptionFluxo("20", "5302", "x").getMessage());
        // 9999 has a description of its own, so the empty supplied text is never consulted.
        assertEquals("Dados de entrada inválidos", AuttarErroUtil.getExceptionFluxo("20", "9999", "").getMessage());
        // Codes looked up as sent: "1" is not "0001".
        assertEquals("Senha incorreta", AuttarErroUtil.getExceptionFluxo("99", "1", "Senha incorreta").getMessage());
        // With neither a known code nor text, the code is appended exactly as received, here "1".
        assertEquals("Erro desconhecido: 1", AuttarErroUtil.getExceptionFluxo("99", "1", "").getMessage());
    }

    @Test
    void capturaDeCpfNaoTemStatus() {
        // AuttarCpf reports a failed capture with no status code.
        assertEquals("Operação cancelada pelo usuário",
                AuttarErroUtil.getExceptionFluxo(null, "5317", "").getMessage());
    }

    @Test
    void falhaDeFuncaoJuntaContextoEDescricao() {
        // Function code 04 has a description, which goes on the line after the context.
        assertEquals("Erro ao iniciar pagamento Auttar\nErro nos parâmetros da função iniciaTransacaoCTF",
                AuttarErroUtil.getExceptionFuncao("04", "Erro ao iniciar pagamento Auttar").getMessage());
        // 06 has no description, so the unknown-code text with the raw code takes its place while
        // the context line is kept.
        assertEquals("Erro ao iniciar pagamento Auttar\nErro desconhecido: 06",
                AuttarErroUtil.getExceptionFuncao("06", "Erro ao iniciar pagamento Auttar").getMessage());
    }
}
