/*
 * Drives excluirReferenciaPorIDNotaFiscal with a null session and note 5. The DAO's buscarLista
 * returns one document linked to that note, and its alterar only collects the objects it is given.
 * The test then checks that the document is updated and that its link to the note is cleared.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.DocumentoDestinado;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class DocumentoDestinadoCommonDAOTest {

    /** Excluir a nota tira do documento destinado so a referencia a ela: o documento baixado continua na lista. */
    @Test
    void excluirReferenciaMantemDocumento() throws Exception {
        // Document 7 points at note 5, the note being removed.
        DocumentoDestinado documento = new DocumentoDestinado();
        documento.setId(7L);
        documento.setIdNotaFiscal(5L);
        // Collects every object passed to alterar, in call order.
        List<DocumentoDestinado> alterados = new ArrayList<>();
        new DocumentoDestinadoCommonDAO() {
            @Override
            public List<DocumentoDestinado> buscarLista(Condicao... c) {
                return Collections.singletonList(documento);
            }

            @Override
            public void alterar(Sessao sessao, DocumentoDestinado objeto) {
                alterados.add(objeto);
            }
        }.excluirReferenciaPorIDNotaFiscal(null, 5L);
        // Exactly one update is expected, for the one document returned by buscarLista.
        assertEquals(1, alterados.size());
        // Reads the private field directly, so the check sees the stored value rather than what
        // the getter returns.
        Field campo = DocumentoDestinado.class.getDeclaredField("idNotaFiscal");
        campo.setAccessible(true);
        // The same instance that was passed to alterar now has a null note id.
        assertNull(campo.get(documento));
    }
}
