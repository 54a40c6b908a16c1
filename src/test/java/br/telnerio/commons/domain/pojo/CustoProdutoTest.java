/*
 * Checks podeAlterarExcluirCusto for a cost from a production record and for a cost copied from an
 * invoice, before and after the copy's release flag is set.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.pojo.enuns.CustoOrigem;

import org.junit.jupiter.api.Test;

/**
 * A product cost that CustoProdutoRN.validarObjeto lets change or go: the documents' own costs (production, disassembly,
 * invoice) are rewritten and deleted by their rules; a copy of another cost only when the rule releases it.
 */
class CustoProdutoTest {

    @Test
    void custoDoRegistroDeProducaoPodeSerRegravadoEUmaCopiaSoQuandoLiberada() {
        CustoProduto custo = new CustoProduto();
        custo.setOrigem(CustoOrigem.REGISTRO_PRODUCAO);
        assertTrue(custo.podeAlterarExcluirCusto());

        CustoProduto copia = new CustoProduto();
        copia.setOrigem(CustoOrigem.NOTA_FISCAL);
        // The source cost id marks this cost as a copy, and then the invoice origin alone does not
        // allow a change or deletion.
        copia.setIdCustoOrigem(1L);
        assertFalse(copia.podeAlterarExcluirCusto());
        // The release flag lifts the block while the origin and the source id stay the same.
        copia.setLiberarAlteracaoCusto(true);
        assertTrue(copia.podeAlterarExcluirCusto());
    }
}
