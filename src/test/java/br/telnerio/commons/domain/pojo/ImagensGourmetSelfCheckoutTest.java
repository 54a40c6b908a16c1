/*
 * Checks by reflection that the group's banner and icon fields and the combo's image field carry
 * BDLazy.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.pojo.annotations.BDLazy;

import org.junit.jupiter.api.Test;

/**
 * The self-checkout workers load a group's banner/icon and a combo's image through AbstractDAO.carregarAtributosLazy,
 * which reloads only the fields marked lazy.
 */
class ImagensGourmetSelfCheckoutTest {

    @Test
    void imagensSaoLazy() throws NoSuchFieldException {
        // getDeclaredField throws NoSuchFieldException for an unknown name, so renaming a field
        // fails the test just as a missing annotation does.
        assertTrue(GrupoGourmetSelfCheckout.class.getDeclaredField("banner").isAnnotationPresent(BDLazy.class));
        assertTrue(GrupoGourmetSelfCheckout.class.getDeclaredField("icone").isAnnotationPresent(BDLazy.class));
        assertTrue(Combinacao.class.getDeclaredField("imagem").isAnnotationPresent(BDLazy.class));
    }
}
