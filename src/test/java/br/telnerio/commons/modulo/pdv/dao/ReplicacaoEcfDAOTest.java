/*
 * Checks the pending-replication filters of ReducaoZDAO.buscarListaNaoReplicada and
 * DocumentoEcfDAO.buscarDocumentosParaReplicar. Every stub appends the first condition's operand
 * to the shared pedidos list, and the paged overload also appends the limit. The list's final
 * contents show which overload ran and with what values.
 */
package br.telnerio.commons.modulo.pdv.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.pafecf.DocumentoEcf;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The PDV stores a new Z reduction and a new fiscal document as pending replication (replicacao 1, as
 * ControladorReducaoZPdv and ImpressoraFiscalUtil set it); the replication task asks for those, at most 100 documents.
 */
class ReplicacaoEcfDAOTest {

    /**
     * Filled by both stubs in call order; as an instance field it starts empty in each test
     * instance.
     */
    private final List<Object> pedidos = new ArrayList<>();

    @Test
    void buscaOsPendentesComoOPdvGrava() {
        new ReducaoZDAO() {
            @Override
            public List<ReducaoZ> buscarLista(Ordem ordem, Condicao... c) {
                pedidos.add(c[0].getOperando1());
                return new ArrayList<>();
            }
        }.buscarListaNaoReplicada();
        new DocumentoEcfDAO() {
            @Override
            public List<DocumentoEcf> buscarLista(Ordem ordem, Condicao... c) {
                pedidos.add(c[0].getOperando1());
                return new ArrayList<>();
            }

            // The paged overload is stubbed as well; only it adds the limit, which lets the
            // assertion tell the two paths apart.
            @Override
            public List<DocumentoEcf> buscarLista(Ordem ordem, int offset, int limite, Condicao... c) {
                pedidos.add(c[0].getOperando1());
                pedidos.add(limite);
                return new ArrayList<>();
            }
        }.buscarDocumentosParaReplicar(100);
        // Expected trace: 1 from the Z reduction, 1 from the documents, then the limit 100. A
        // documents call through the unpaged overload would leave [1, 1] and fail.
        assertEquals(Arrays.asList(1, 1, 100), pedidos);
    }
}
