/*
 * Maps each saved number from 1 to 5 to its TipoTef constant through TipoTef.getPorId. Renumbering
 * either the enum or the configuration's saved values breaks one of these five assertions.
 */
package Sistema.Tef;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.enuns.TipoTef;

import org.junit.jupiter.api.Test;

/**
 * The TEF a terminal gets (TefFactory, PdvControl) is chosen from the number that the PDV configuration's TEF tab
 * (ControleTEFPOS) saves: 1 SiTef, 2 dial-up, 3 none, 4 Scope, 5 integrated POS.
 */
class TefFactoryTest {

    @Test
    void tipoTefDoNumeroGravadoPelaConfiguracao() {
        assertEquals(TipoTef.SITEF, TipoTef.getPorId(1));
        assertEquals(TipoTef.DISCADO, TipoTef.getPorId(2));
        assertEquals(TipoTef.SEM_TEF, TipoTef.getPorId(3));
        assertEquals(TipoTef.SCOPE, TipoTef.getPorId(4));
        assertEquals(TipoTef.POS_INTEGRADO, TipoTef.getPorId(5));
    }
}
