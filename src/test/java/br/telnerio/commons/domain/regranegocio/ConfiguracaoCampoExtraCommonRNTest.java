/*
 * Checks that gravarLista compares the given fields with those stored for the program and updates
 * the ones that changed; here only the order within the same linha changes.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ConfiguracaoCampoExtraCommonDAO;
import br.telnerio.commons.domain.pojo.ConfiguracaoCampoExtra;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class ConfiguracaoCampoExtraCommonRNTest {

    /**
     * Builds a field with description C plus its id, linha 1 and program 5; only id and ordem vary
     * between calls.
     */
    private static ConfiguracaoCampoExtra campo(long id, int ordem) {
        ConfiguracaoCampoExtra campo = new ConfiguracaoCampoExtra();
        campo.setId(id);
        campo.setDescricao("C" + id);
        campo.setLinha(1);
        campo.setOrdem(ordem);
        campo.setPrograma(5);
        return campo;
    }

    /** ConfiguradorCamposExtraView numera os campos (setOrdem) e gravarLista grava so os alterados. */
    @Test
    void novaOrdemNaMesmaLinhaEhGravada() throws Exception {
        List<ConfiguracaoCampoExtra> alterados = new ArrayList<>();
        ConfiguracaoCampoExtraCommonRN rn = new ConfiguracaoCampoExtraCommonRN((ConfiguracaoCampoExtraCommonDAO) null) {
            @Override
            public List<ConfiguracaoCampoExtra> buscarPorPrograma(int programa) {
                // Stored order: field 1 first (ordem 0), then field 2 (ordem 1).
                return Arrays.asList(campo(1, 0), campo(2, 1));
            }

            @Override
            public void alterar(ConfiguracaoCampoExtra objeto, Sessao sessao) {
                alterados.add(objeto);
            }
        };
        // The new order swaps them, so both fields differ from storage and both must be updated.
        rn.gravarLista(new Sessao(7L, 1L), 5, Arrays.asList(campo(2, 0), campo(1, 1)));
        assertEquals(2, alterados.size());
    }
}
