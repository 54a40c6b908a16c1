/*
 * Tests that a new CategoriaTrayEcommerce already has a child list to add to.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CategoriaTrayEcommerceTest {

    @Test
    void categoriaCriadaRecebeASubcategoria() {
        // ProcessarEcommerceTray.montaCategoriaPaiFilho adds the next level to the category it has just created
        CategoriaTrayEcommerce pai = new CategoriaTrayEcommerce();
        // getFilhos must return a non-null list that holds what is added. A null would throw, and
        // a copy would leave the size at zero.
        pai.getFilhos().add(new CategoriaTrayEcommerce());
        assertEquals(1, pai.getFilhos().size());
    }
}
