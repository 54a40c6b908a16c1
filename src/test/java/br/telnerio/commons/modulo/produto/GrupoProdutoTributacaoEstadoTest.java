/*
 * Checks that the Simples Nacional CST and the presumed ICMS rate set on a group row reach a
 * product row through a reflective copy of AbstractTributacaoEstado's declared fields, done with
 * BeanUtil get and set.
 */
package br.telnerio.commons.modulo.produto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.pojo.AbstractTributacaoEstado;
import br.telnerio.commons.domain.pojo.ProdutoTributacaoEstado;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;

class GrupoProdutoTributacaoEstadoTest {

    /** ProdutoRN copies a group's per-state taxes onto its products field by field (AbstractTributacaoEstado's fields). */
    @Test
    void simplesCstAndPresumedRateCopyOntoTheProductsRow() {
        GrupoProdutoTributacaoEstado grupo = new GrupoProdutoTributacaoEstado();
        grupo.setTributacaoSN(CstSNICMS.TRIBUTADO_SEM_PERMISSAO_CREDITO);
        grupo.setAliquotaIcmsPresu(BigDecimal.ONE);
        ProdutoTributacaoEstado produto = new ProdutoTributacaoEstado();
        // getDeclaredFields returns only fields declared on AbstractTributacaoEstado itself, so
        // both values must be declared there, with bean accessors of matching names.
        for (Field campo : AbstractTributacaoEstado.class.getDeclaredFields()) {
            // id is skipped so the product row keeps its own identity instead of taking the
            // group's.
            if (!campo.getName().equals("id")) {
                BeanUtil.set(produto, campo.getName(), BeanUtil.get(grupo, campo.getName()));
            }
        }
        assertEquals(CstSNICMS.TRIBUTADO_SEM_PERMISSAO_CREDITO, produto.getTributacaoSN());
        assertEquals(BigDecimal.ONE, produto.getAliquotaIcmsPresu());
    }
}
