/*
 * Fills the print fields of a DAV, runs the DAO's clearing step, and checks that they are reset.
 */
package br.telnerio.commons.domain.pojo.pvdav;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.telnerio.commons.domain.dao.DavCommonDAO;

import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

/**
 * A DAV duplicated on its screen (DavView, mode 7, through limparCamposParaDuplicar) does not carry the print data
 * that DavRN.duplicarDav clears, primitive fields (the COO) included.
 */
class DavDuplicadaTest {

    @Test
    void duplicadaNaoLevaAImpressao() {
        Dav dav = new Dav();
        dav.setDataHoraImpressao(LocalDateTime.of(2026, 1, 10, 9, 30));
        dav.setCoo(123);
        // The DAO is built directly and used only for this step. The DAV is changed in place, so
        // the same instance is checked.
        new DavCommonDAO().limparCamposParaDuplicar(dav);
        assertNull(dav.getDataHoraImpressao());
        // The COO is a primitive int, so cleared means 0 rather than null.
        assertEquals(0, dav.getCoo());
    }
}
