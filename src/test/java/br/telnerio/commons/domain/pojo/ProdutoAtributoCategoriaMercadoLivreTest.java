/*
 * Builds an attribute's JSON value from the stored value alone when no unit is set, and from value
 * and unit joined by one space, "10 cm", once a unit is set.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A typed Mercado Livre attribute is listed with the value the product screen stored, and its chosen unit. */
class ProdutoAtributoCategoriaMercadoLivreTest {

    @Test
    void valorEnviadoComUnidade() {
        ProdutoAtributoCategoriaMercadoLivre atributo = new ProdutoAtributoCategoriaMercadoLivre();
        atributo.setValor("Acme");
        assertEquals("Acme", atributo.getValorJSON());
        atributo.setValor("10");
        atributo.setUnidade("cm");
        assertEquals("10 cm", atributo.getValorJSON());
    }
}
