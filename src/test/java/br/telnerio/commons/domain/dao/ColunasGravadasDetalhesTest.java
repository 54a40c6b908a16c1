package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.modulo.edi.dao.EDIItemDAO;
import br.telnerio.commons.modulo.producao.dao.FaseOperacaoOrdemProducaoDAO;
import org.junit.jupiter.api.Test;

/**
 * Phases of a production operation and EDI items are stored under their parent's id, which their lookups filter on.
 */
class ColunasGravadasDetalhesTest {

    private static boolean temColuna(AbstractDAO<?> dao, String coluna) {
        return dao.getAtributos().stream().anyMatch(a -> a.getNomeAtributo().equals(coluna));
    }

    @Test
    void detalhesGravamOIdDoPai() {
        assertTrue(temColuna(new FaseOperacaoOrdemProducaoDAO(), "idoperacao"));
        assertTrue(temColuna(new EDIItemDAO(), "idedi"));
    }
}
