/*
 * Checks the messages that SitefErro builds from return codes. continuaFuncao looks codes up in
 * the flow table and configuracao in the start and configuration table, and each puts the given
 * prefix before the text. A code missing from the chosen table yields "Erro desconhecido".
 */
package br.telnerio.tef.infraestrutura.sitef;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The message raised for CliSiTef return codes: start/configuration codes and flow codes come from
 * separate tables.
 */
class SitefErroTest {

    @Test
    void retornoDoFluxo() {
        // Any positive return during the flow is a denial by the authorizer.
        assertEquals("Transação negada pelo autorizador", SitefErro.continuaFuncao(2, "").getMessage());
        assertEquals("Sem comunicação com o SiTef", SitefErro.continuaFuncao(-5, "").getMessage());
        assertEquals("Erro desconhecido", SitefErro.continuaFuncao(-42, "").getMessage());
    }

    @Test
    void retornoDaConfiguracaoComContexto() {
        assertEquals("Erro ao iniciar pagamento no Sitef: Código da loja inválido",
                SitefErro.configuracao(2, "Erro ao iniciar pagamento no Sitef: ").getMessage());
        // -5 is known to the flow table but not to the configuration table, so the two lookups
        // never share entries.
        assertEquals("Erro desconhecido", SitefErro.configuracao(-5, "").getMessage());
    }
}
