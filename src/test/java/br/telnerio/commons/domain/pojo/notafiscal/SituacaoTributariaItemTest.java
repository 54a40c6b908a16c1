/*
 * Runs the code-to-enum lookups that ItemTributavelInterface provides as default methods, through
 * a dynamic proxy, so no concrete item class takes part. It then checks the enum attributes the
 * tax logic branches on: own ICMS calculation, base reduction, earlier ST, ST base modality and
 * Simples Nacional credit. It also checks the exit-to-entry CST mapping for PIS/COFINS and IPI.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

/**
 * The tax situation codes of an invoice item read back as their tables (ICMS CST, CSOSN, PIS/COFINS, IPI):
 * the enum the tax calculation branches on, the PAF-ECF letter written on the product and the entry code
 * that a returned or transferred item takes.
 */
class SituacaoTributariaItemTest {

    /** An item that answers only its ICMS codes; the lookups run the interface's own default methods. */
    private static ItemTributavelInterface item(String cst, String csosn) {
        // Default methods are forwarded to the interface's own bodies through invokeDefault, so
        // getCstIcms and getCstIcmsSN run their real code over the two stubbed getters.
        InvocationHandler handler = (proxy, metodo, args) -> {
            if (metodo.isDefault()) {
                return InvocationHandler.invokeDefault(proxy, metodo, args);
            }
            // Only the two raw code getters are stubbed. Every other abstract method answers null,
            // which a proxy cannot turn into a primitive return value.
            switch (metodo.getName()) {
                case "getSituacaotributaria":
                    return cst;
                case "getSituacaotributariaSN":
                    return csosn;
                default:
                    return null;
            }
        };
        // The interface's class loader defines the proxy class, and the cast holds because the
        // proxy implements exactly that interface.
        return (ItemTributavelInterface) Proxy.newProxyInstance(ItemTributavelInterface.class.getClassLoader(),
                new Class<?>[] {ItemTributavelInterface.class}, handler);
    }

    @Test
    void codigoDoItemViraACstEALetraDaTributacaoDoPaf() {
        // Codes are matched as the exact strings given: 00 and 60 find their CSTs.
        assertEquals(CstICMS.TRIBUTADO_INTEGRALMENTE, item("00", null).getCstIcms());
        assertEquals(CstICMS.SUBSTITUICAO_TRIBUTARIA, item("60", null).getCstIcms());
        assertEquals("F", item("60", null).getCstIcms().getTributacaoProduto().getId());
        assertEquals("T", item("20", null).getCstIcms().getTributacaoProduto().getId());
        assertEquals("I", item("40", null).getCstIcms().getTributacaoProduto().getId());
        assertEquals("N", item("41", null).getCstIcms().getTributacaoProduto().getId());
        // A one-digit 6 is not 60 and finds nothing, so the lookup does no padding. A null code
        // answers null rather than throwing.
        assertNull(item("6", null).getCstIcms());
        assertNull(item(null, null).getCstIcms());

        // the Simples Nacional code takes the letter of its equivalent CST
        assertEquals(CstSNICMS.ICMS_COBRADO_ANTERIORMENTE_SUBSTITUICAO_TRIBUTARIA, item(null, "500").getCstIcmsSN());
        // CSOSN 500 maps to the same ST CST that 60 found directly.
        assertEquals(CstICMS.SUBSTITUICAO_TRIBUTARIA, item(null, "500").getCstIcmsSN().getCstIcmsEquivalente());
        assertEquals("T", item(null, "102").getCstIcmsSN().getCstIcmsEquivalente().getTributacaoProduto().getId());
        assertEquals("I", item(null, "103").getCstIcmsSN().getCstIcmsEquivalente().getTributacaoProduto().getId());
        // 900 maps to the general OUTROS CST, while 50 matches no CSOSN and answers null.
        assertEquals(CstICMS.OUTROS, item(null, "900").getCstIcmsSN().getCstIcmsEquivalente());
        assertNull(item(null, "50").getCstIcmsSN());
    }

    @Test
    void cstDizSeOItemTemIcmsProprioReducaoOuSubstituicao() {
        // Full taxation has its own ICMS calculation but no base reduction, while both reduction
        // codes report one.
        assertTrue(CstICMS.TRIBUTADO_INTEGRALMENTE.isPossuiCalculoIcms());
        assertTrue(CstICMS.REDUCAO_BASE_CALCULO.isPossuiReducaoBaseIcms());
        assertTrue(CstICMS.REDUCAO_BASE_CALCULO_SUBSTITUICAO_TRIBUTARIA.isPossuiReducaoBaseIcms());
        assertFalse(CstICMS.TRIBUTADO_INTEGRALMENTE.isPossuiReducaoBaseIcms());
        assertFalse(CstICMS.ISENTA.isPossuiCalculoIcms());
        // ST charged earlier has no own ICMS to calculate but counts as earlier ST. The
        // taxed-with-ST code is not earlier ST, yet it requires an ST base modality.
        assertFalse(CstICMS.SUBSTITUICAO_TRIBUTARIA.isPossuiCalculoIcms());
        assertTrue(CstICMS.SUBSTITUICAO_TRIBUTARIA.isIcmsStAnterior());
        assertFalse(CstICMS.TRIBUTADO_COM_SUBSTITUICAO_TRIBUTARIA.isIcmsStAnterior());
        assertTrue(CstICMS.TRIBUTADO_COM_SUBSTITUICAO_TRIBUTARIA.isModalidadeBaseCalculoIcmsSTObrigatoria());

        // only the codes "with permission of credit" (101, 201, 900) carry the credit to the buyer
        assertTrue(CstSNICMS.TRIBUTADO_COM_PERMISSAO_CREDITO.isAproveitaCredito());
        assertFalse(CstSNICMS.TRIBUTADO_SEM_PERMISSAO_CREDITO.isAproveitaCredito());
        // Looked up by id through EnumUtils, 201 keeps the credit and 202 does not, the same way
        // the constants do.
        assertTrue(EnumUtils.getPorId(CstSNICMS.class, "201").isAproveitaCredito());
        assertFalse(EnumUtils.getPorId(CstSNICMS.class, "202").isAproveitaCredito());
    }

    @Test
    void cstDeSaidaViraACstDeEntradaDaDevolucao() {
        // PIS/COFINS: taxed exits (01-05) give the credit code 50; 49 gives 98; the others 70; entry codes stay
        assertEquals("50", CstPisCofins.getById("01").getCstEntrada());
        assertEquals("50", CstPisCofins.getById("05").getCstEntrada());
        // 06 and 04 both map to 70 and 49 maps to 98, while 99 maps to itself.
        assertEquals("70", CstPisCofins.getById("06").getCstEntrada());
        assertEquals("70", CstPisCofins.getById("04").getCstEntrada());
        assertEquals("98", CstPisCofins.getById("49").getCstEntrada());
        assertEquals("99", CstPisCofins.getById("99").getCstEntrada());
        // The taxed flag is a Boolean object, compared against Boolean.TRUE for 01 and
        // Boolean.FALSE for 06.
        assertEquals(Boolean.TRUE, CstPisCofins.getById("01").getTributado());
        assertEquals(Boolean.FALSE, CstPisCofins.getById("06").getTributado());

        // IPI: exit 5x and 99 give entry 0x and 49
        assertEquals("00", EnumUtils.getPorId(CstIPI.class, "50").getCstEntrada());
        assertEquals("02", EnumUtils.getPorId(CstIPI.class, "52").getCstEntrada());
        assertEquals("05", EnumUtils.getPorId(CstIPI.class, "55").getCstEntrada());
        assertEquals("49", EnumUtils.getPorId(CstIPI.class, "99").getCstEntrada());
        assertEquals("03", EnumUtils.getPorId(CstIPI.class, "03").getCstEntrada());
    }
}
