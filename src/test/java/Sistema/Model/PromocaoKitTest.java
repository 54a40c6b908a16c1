/*
 * Tests two things about PromocaoKit: lookup and equality. For lookup, items go straight into the
 * map returned by getItens, and getItem is given a product code and an EAN. The flag set by
 * setBuscarPeloEan decides which of the two is used as the key. Equality is checked on kits built
 * by the kit helper, which sets code, sequence and value.
 */
package Sistema.Model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The kit promotion that the point of sale matches sold items against.
 */
class PromocaoKitTest {

    @Test
    void itemDoKitEhProcuradoPeloEanOuPeloProdutoConformeOKit() {
        PromocaoKit kit = new PromocaoKit();
        PromocaoItemKit porProduto = new PromocaoItemKit();
        PromocaoItemKit porEan = new PromocaoItemKit();
        kit.getItens().put("123", porProduto);
        kit.getItens().put("7891234567895", porEan);

        // With the flag left unset, the product code "123" is the key, so the entry stored under
        // the EAN is ignored.
        assertSame(porProduto, kit.getItem("123", "7891234567895"));

        kit.setBuscarPeloEan(true);
        assertSame(porEan, kit.getItem("123", "7891234567895"));
        // An EAN with no entry gives null; the lookup does not fall back to the product code, even
        // though "123" is in the map.
        assertNull(kit.getItem("123", "000"));
    }

    @Test
    void kitsIguaisPorCodigoESequenciaApenas() {
        PromocaoKit a = kit("PROMO1", 1, "10.00");
        PromocaoKit b = kit("PROMO1", 1, "20.00");

        // The values differ (10.00 against 20.00), yet the kits are equal and hash alike, so value
        // must stay out of both equals and hashCode.
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, kit("PROMO1", 2, "10.00"));
        assertNotEquals(a, kit("PROMO2", 1, "10.00"));
    }

    private static PromocaoKit kit(String codigo, int sequencia, String valor) {
        PromocaoKit kit = new PromocaoKit();
        kit.setCodigoPromocao(codigo);
        kit.setSequencia(sequencia);
        kit.setValor(new BigDecimal(valor));
        return kit;
    }
}
