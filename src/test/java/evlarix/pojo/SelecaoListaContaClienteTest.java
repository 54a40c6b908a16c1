/*
 * Checks that ContaCliente equality follows the id, so List.contains and indexOf find an account
 * that was built anew with the same id. The helper conta creates instances with only the id set.
 */
package evlarix.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The account grouping screen (AgrupamentoContaAcao) checks a freshly fetched account against the accounts already in
 * its table, and the delivery screen (EntregaAcao) finds each reloaded order among the ones listed before.
 */
class SelecaoListaContaClienteTest {

    @Test
    void contaBuscadaDeNovoEEncontradaNaTabela() {
        List<ContaCliente> tabela = new ArrayList<>();
        tabela.add(conta(4L));
        ContaCliente jaNaTabela = conta(9L);
        tabela.add(jaNaTabela);

        // conta(9L) is a new object, not jaNaTabela, so this passes only through equals.
        assertTrue(tabela.contains(conta(9L)));
        // Index 1 is expected, so the id 4 account at index 0 must not count as equal.
        assertEquals(1, tabela.indexOf(conta(9L)));
    }

    private static ContaCliente conta(Long id) {
        ContaCliente conta = new ContaCliente();
        conta.setId(id);
        return conta;
    }
}
