/*
 * Checks that a closed DAV, the status every DAV is saved with, may be altered and is removed by
 * the plain delete action.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * DavTransacao saves every DAV as FECHADO; DavWW enables Alterar on isPodeAlterar and cancels only a status whose
 * delete action is EXCLUIR (as DavApiController.delete), and under PAF ImpressaoDAVUtil prints only what can be altered.
 */
class StatusDAVTest {

    @Test
    void davFechadoPodeSerAlteradoECancelado() {
        assertTrue(StatusDAV.FECHADO.isPodeAlterar());
        // assertEquals on the enum constant, so a null delete action fails as well as any other
        // action.
        assertEquals(TipoAcaoExcluir.EXCLUIR, StatusDAV.FECHADO.getTipoAcaoExcluir());
    }
}
