/*
 * Checks that EnumUtils.getPorId resolves the numeric ids used for DAV documents and kit items to
 * the matching TipoDocumentoDAV and TipoKit constants. Changing an id in either enum breaks these
 * lookups.
 */
package evdemex.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;

import org.junit.jupiter.api.Test;

/**
 * The point of sale asks the DAV service for a document by type number (pre-sale 1, quote 2, order 4, service
 * order 5), and the service looks it up by the DAV document type's id.
 */
class DavHelperTipoDavTest {

    @Test
    void tiposQueOPdvPedeSaoOsDoDav() {
        // getPorId matches on each constant's id, so these pass only while the ids stay 1, 2, 4
        // and 5; id 3 is left unchecked.
        assertEquals(TipoDocumentoDAV.PREVENDA, EnumUtils.getPorId(TipoDocumentoDAV.class, 1));
        assertEquals(TipoDocumentoDAV.ORCAMENTO, EnumUtils.getPorId(TipoDocumentoDAV.class, 2));
        assertEquals(TipoDocumentoDAV.PEDIDO, EnumUtils.getPorId(TipoDocumentoDAV.class, 4));
        assertEquals(TipoDocumentoDAV.DAV_OS, EnumUtils.getPorId(TipoDocumentoDAV.class, 5));
    }

    /** The DAV layout import makes a billing order of type 6 and a billing quote of type 7 (ProcessamentoLayoutDav). */
    @Test
    void importacaoDeDavFaturamentoPorTipo() {
        assertEquals(TipoDocumentoDAV.PEDIDO_FATURAMENTO, EnumUtils.getPorId(TipoDocumentoDAV.class, 6));
        assertEquals(TipoDocumentoDAV.ORCAMENTO_FATURAMENTO, EnumUtils.getPorId(TipoDocumentoDAV.class, 7));
    }

    /** The DAV service marks an item as a kit (whose components the sale lists) when its kit type is 1. */
    @Test
    void itemDeKitTemTipoUm() {
        assertEquals(TipoKit.KIT_PAI, EnumUtils.getPorId(TipoKit.class, 1));
    }
}
