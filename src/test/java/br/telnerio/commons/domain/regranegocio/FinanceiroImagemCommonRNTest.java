/*
 * Checks how gravarArquivosPorIdFinanceiro spreads attachments over several financial documents.
 * It deletes no existing attachments and inserts one row per document. With two documents, the
 * first insert is a different object from the one passed in.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.FinanceiroImagemCommonDAO;
import br.telnerio.commons.domain.pojo.FinanceiroImagem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/** FinanceiroDadoCommonRN.gravarArquivoNoDocumento exclui so os anexos do documento editado e conta com a gravacao para incluir. */
class FinanceiroImagemCommonRNTest {

    @Test
    void gravarEmTodosDocumentosMantemOsOutrosAnexos() throws Exception {
        List<Long> excluidos = new ArrayList<>();
        List<FinanceiroImagem> incluidos = new ArrayList<>();
        FinanceiroImagemCommonRN rn = new FinanceiroImagemCommonRN(new FinanceiroImagemCommonDAO() {
            @Override
            public void excluirPorIdFinanceiro(Sessao sessao, Long id) {
                excluidos.add(id);
            }

            @Override
            public Long incluir(Sessao sessao, FinanceiroImagem objeto) {
                incluidos.add(objeto);
                // Ids come out as 101, 102 and 103 in insert order, so the test can see which id
                // the passed object received.
                return 100L + incluidos.size();
            }
        });
        FinanceiroImagem arquivo = new FinanceiroImagem();
        rn.gravarArquivosPorIdFinanceiro(null, Collections.singletonList(arquivo), Collections.singletonList(1L));
        // With one document, the passed object itself is inserted and gets id 101.
        assertEquals(Long.valueOf(101L), arquivo.getId());
        rn.gravarArquivosPorIdFinanceiro(null, Collections.singletonList(arquivo), Arrays.asList(1L, 2L));
        // Neither call deletes anything, so the other attachments of those documents stay in
        // place.
        assertTrue(excluidos.isEmpty());
        assertEquals(3, incluidos.size());
        // There are three inserts in all, one from the first call and one per document in the
        // second; the second call's first insert is not the object passed in.
        assertNotSame(arquivo, incluidos.get(1));
    }
}
