/*
 * Tests that linking a product sent to Conecta Venda copies its active or inactive mark into the
 * link's status. The private method relacionaAtualizaProdutoEcommerce is called by reflection with
 * the sent product and a link. The link's private status field is then read back by reflection and
 * compared with the text form of a StatusProdutoEcommerce id. The same link is used twice, so the
 * second call must overwrite the first status.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.conectavenda;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.StatusProdutoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.StatusEcommerceConectavenda;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.produto.ProdutoEcommerceConectavenda;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * A product sent to Conecta Venda is marked active or inactive with StatusEcommerceConectavenda, and the link saved after the send
 * reads that mark back (with StatusProdutoEcommerceClimba): an inactive product must be linked as inactive.
 */
class ProcessarEcommerceConectavendaTest {

    @Test
    void produtoInativoEnviadoFicaInativo() throws Exception {
        // The method is private, so it is found by its exact parameter types. Changing its
        // signature makes getDeclaredMethod throw NoSuchMethodException.
        Method relaciona = ProcessarEcommerceConectavenda.class.getDeclaredMethod("relacionaAtualizaProdutoEcommerce",
                ConfiguracaoEcommerce.class, Produto.class, ProdutoEcommerceConectavenda.class, ProdutoEcommerce.class);
        relaciona.setAccessible(true);
        // status is read through the field rather than a getter, and it holds the id as a String.
        Field status = ProdutoEcommerce.class.getDeclaredField("status");
        status.setAccessible(true);
        ProdutoEcommerceConectavenda enviado = new ProdutoEcommerceConectavenda();
        // The variation list is set but empty. Configuration and product are passed as null below,
        // so only the sent product and the link take part.
        enviado.setListaVariacoes(new ArrayList<>());
        ProdutoEcommerce vinculo = new ProdutoEcommerce();

        enviado.setAtivo(StatusEcommerceConectavenda.INATIVO.getId());
        relaciona.invoke(new ProcessarEcommerceConectavenda(), null, null, enviado, vinculo);
        assertEquals(String.valueOf(StatusProdutoEcommerce.INACTIVE.getId()), status.get(vinculo));

        // Switching to ATIVO on the same link checks that the status is rewritten, not just set
        // once.
        enviado.setAtivo(StatusEcommerceConectavenda.ATIVO.getId());
        relaciona.invoke(new ProcessarEcommerceConectavenda(), null, null, enviado, vinculo);
        assertEquals(String.valueOf(StatusProdutoEcommerce.ACTIVE.getId()), status.get(vinculo));
    }
}
