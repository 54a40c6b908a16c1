/*
 * Pins id 3 of TipoPromocao to PRAZO through EnumUtils.getPorId. A renumbered enum fails here
 * before the lookup by that type can go wrong.
 */
package Sistema.RN.Promocoes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;

import org.junit.jupiter.api.Test;

/** The point of sale looks up a product's instalment promotion by promotion type 3, and the others by any other type. */
class BuscaPromocaoDetalheTest {

    @Test
    void promocaoAPrazoEhOTipoQueOPdvBusca() {
        assertEquals(TipoPromocao.PRAZO, EnumUtils.getPorId(TipoPromocao.class, 3));
    }
}
