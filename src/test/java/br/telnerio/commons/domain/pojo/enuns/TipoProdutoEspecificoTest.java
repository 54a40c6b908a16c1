/*
 * Checks how specific product types are stored and shown: code 1 must load VEICULO, and the
 * default-window flag is on for guns and off for NENHUM.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The invoice item rule and screen read the stored specific-product code 1 as a vehicle (chassis, vehicle data). */
class TipoProdutoEspecificoTest {

    @Test
    void veiculoTemCodigoUm() {
        // Renumbering VEICULO would make stored rows with code 1 load as another type.
        assertEquals(TipoProdutoEspecifico.VEICULO, EnumUtils.getPorId(TipoProdutoEspecifico.class, 1));
    }

    /** The invoice and order screens open the default window (gun or medicine panel) from it; the invoice refuses a gun without its data. */
    @Test
    void janelaDefaultParaArmaENaoParaNenhum() {
        // Both cases are checked only with the argument false.
        assertTrue(TipoProdutoEspecifico.ARMA.isUtilizaJanelaDefault(false));
        assertFalse(TipoProdutoEspecifico.NENHUM.isUtilizaJanelaDefault(false));
    }
}
