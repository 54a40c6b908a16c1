/*
 * Records every condition EntidadeDAO's CPF/CNPJ lookups pass to buscarPor, then compares the flag
 * operands against EnumSimNao ids. JUnit creates a fresh instance for each test method, so the
 * shared list starts empty each time. A last case calls buscarValoresPorID on an unstubbed DAO
 * with a null id.
 */
package br.telnerio.commons.modulo.entidade.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;

/**
 * The lookups of an active customer by CPF/CNPJ (import of orders and activations) keep out the entities marked
 * inactive: active is "not inactive", as in the first-commit queries of the entity. Each entity type is a mark of
 * its own on the entity (customer, supplier ...): asking for some types takes an entity with any of their marks.
 */
class EntidadeDAOTest {

    /**
     * Accumulates across calls within one test; a lookup that queried twice would show up here as
     * duplicated flags.
     */
    private final List<Condicao> condicoes = new ArrayList<>();

    private final EntidadeDAO dao = new EntidadeDAO() {
        @Override
        public Entidade buscarPor(Condicao... lista) {
            condicoes.addAll(List.of(lista));
            return null;
        }
    };

    /**
     * Drops null operands and the document number, leaving only flag values, in condition order.
     */
    private List<Object> valoresSimNao() {
        return condicoes.stream().map(Condicao::getOperando1).filter(v -> v != null && !"12345678909".equals(v)).collect(Collectors.toList());
    }

    @Test
    void clienteAtivoPorCpfCnpjNaoEstaInativo() {
        dao.buscarPorCpfCnpjAtivo("12345678909");
        // Exactly one flag condition, compared as an int, so the operand has to be an Integer
        // equal to the NAO id.
        assertEquals(List.of(EnumSimNao.NAO.getId().intValue()), valoresSimNao());
    }

    @Test
    void somenteAtivasPorCpfCnpjNaoEstaoInativas() {
        // The active-only flag is the second argument; the other flags and the null argument must
        // add no flag condition.
        dao.buscarPorCpfCnpj("12345678909", true, true, null);
        assertEquals(List.of(EnumSimNao.NAO.getId().intValue()), valoresSimNao());
    }

    @Test
    void tiposPedidosSaoMarcasDaEntidade() {
        dao.buscarPorCpfCnpj("12345678909", new TipoEntidade[] {TipoEntidade.CLIENTE, TipoEntidade.FORNECEDOR});
        // One SIM per requested type, and exactly one condition joined by OU, so the two marks are
        // alternatives rather than both required.
        assertEquals(List.of(EnumSimNao.SIM.getId().intValue(), EnumSimNao.SIM.getId().intValue()), valoresSimNao());
        assertEquals(1, condicoes.stream().filter(c -> c.getOperadorLogico() == OperadorLogico.OU).count());
    }

    /** EntidadeRN.isClienteUtilizaWebServiceNovo 1205 le a falta de mapa como pedido sem cliente, sem licencas a movimentar. */
    @Test
    void pedidoSemClienteNaoTemMapaDaEntidade() {
        // No stub here: a null id has to give a null map before any query.
        assertNull(new EntidadeDAO().buscarValoresPorID(null, "campo"));
    }
}
