/*
 * Reads a DAV and a DAV item from JSON with JSONUtil.getObject and checks that the numeric fields
 * come back. Even with a second setter of the same name, the reader must pick the numeric one: 3
 * becomes the Long 3 and tipoKit 1 becomes the int 1.
 */
package evdemex.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.JSONUtil;

import org.junit.jupiter.api.Test;

/**
 * A pre-sale imported at the PDV arrives as JSON (ClientDavRest / ClientDavSpring → JSONUtil.getObject): its price
 * list and its items' kit type read back, although each has a second setter taking the record or the enum.
 */
class DavPdvJsonTest {

    @Test
    void davEItemLidosDoJson() {
        DavPdv dav = JSONUtil.getObject("{\"pautaPreco\":3}", DavPdv.class);
        ItemDav item = JSONUtil.getObject("{\"pautaPreco\":3,\"tipoKit\":1}", ItemDav.class);

        assertEquals(3L, dav.getPautaPreco());
        assertEquals(3L, item.getPautaPreco());
        assertEquals(1, item.getTipoKit());
    }
}
