/*
 * Checks that PostProductBatchManager posts a flushed batch to the path named by the branch's
 * Scanntech code, not by the branch's own code. The client is subclassed so that post only records
 * the path, and the batch is sent after push and flush.
 */
package br.telnerio.commons.core.scanntechcanaisvenda;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.scanntechcanaisvenda.json.Product;
import br.telnerio.commons.domain.pojo.Filial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Products go to each branch's store as Scanntech knows it: the branch's Scanntech code, the store id that
 * SincronizadorScanntechCanaisVenda gives prices and warehouses too.
 */
class PostProductBatchManagerTest {

    @Test
    void produtosVaoParaALojaDoCodigoScanntechDaFilial() throws Exception {
        List<String> caminhos = new ArrayList<>();
        HttpClientScanntechCanaisVenda cliente = new HttpClientScanntechCanaisVenda(null, null) {
            @Override
            public void post(String caminho, Object dados) {
                caminhos.add(caminho);
            }
        };
        Filial filial = new Filial();
        // Code 7 differs from the Scanntech code 42, so the assertion shows which of the two
        // reached the path.
        filial.setCodigo("7");
        filial.setCodigoScanntech(42);

        PostProductBatchManager lote = new PostProductBatchManager(cliente, Collections.singletonList(filial));
        lote.push(new Product());
        lote.flush();

        // Exactly one post, to path "42": one branch and one product flushed once.
        assertEquals(Collections.singletonList("42"), caminhos);
    }
}
