/*
 * Tests that an e-commerce customer read from JSON still gets a non-null person type for a
 * non-natural person and a non-null sex for an empty value. FISICA and FEMININO must still map to
 * their own constants. The public fields IsPessoa and Sexo are read directly.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.tos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.SexoCliente;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.TipoCliente;

import org.junit.jupiter.api.Test;

/**
 * The customer of an e-commerce order read the way ECommerceWSClient reads it for ECommerceJob: PedidoData files a customer that
 * is not a natural person as a company, and one neither male nor female as undefined, so such an order must be read at all.
 */
class ClienteTest {

    @Test
    void clienteQueNaoEPessoaFisica() {
        // IsPessoa "JURIDICA" must become some TipoCliente other than FISICA, never null.
        Cliente cliente = JSONUtil.getObject("{\"Codigo\":\"7\",\"IsPessoa\":\"JURIDICA\"}", Cliente.class);

        assertNotNull(cliente.IsPessoa);
        assertNotEquals(TipoCliente.FISICA, cliente.IsPessoa);
        // A control case: FISICA still maps to its constant, so the check above is not passing
        // only because every value fails to map.
        assertEquals(TipoCliente.FISICA, JSONUtil.getObject("{\"IsPessoa\":\"FISICA\"}", Cliente.class).IsPessoa);
    }

    @Test
    void clienteSemSexoInformado() {
        // An empty Sexo must still give a SexoCliente value that is neither of the two sexes,
        // instead of null.
        Cliente cliente = JSONUtil.getObject("{\"Codigo\":\"7\",\"Sexo\":\"\"}", Cliente.class);

        assertNotNull(cliente.Sexo);
        assertNotEquals(SexoCliente.MASCULINO, cliente.Sexo);
        assertNotEquals(SexoCliente.FEMININO, cliente.Sexo);
        // A control case: FEMININO maps to its own constant, so the empty case is not hiding a
        // mapping that fails for every value.
        assertEquals(SexoCliente.FEMININO, JSONUtil.getObject("{\"Sexo\":\"FEMININO\"}", Cliente.class).Sexo);
    }
}
