/*
 * Writes an extra field's label and type to Extras by property name with BeanUtil, then reads both
 * back the same way.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.pojo.enuns.TipoCampoExtra;

import org.junit.jupiter.api.Test;

/**
 * UnicoExtraComponente.configuraCampo stores an extra field's label, type and mask on Extras by property name
 * (BeanUtil.set) before saving, and initComponent reads them back the same way.
 */
class ExtrasBeanUtilTest {

    @Test
    void configuracaoDoCampoExtraFicaNoRegistro() {
        Extras extras = new Extras();
        BeanUtil.set(extras, "extra1", "Cor");
        // Both names must resolve to properties of Extras; the type comes back as the same enum
        // constant, not as text.
        BeanUtil.set(extras, "tipoExtra1", TipoCampoExtra.DATA);
        assertEquals("Cor", BeanUtil.get(extras, "extra1"));
        assertEquals(TipoCampoExtra.DATA, BeanUtil.get(extras, "tipoExtra1"));
    }
}
