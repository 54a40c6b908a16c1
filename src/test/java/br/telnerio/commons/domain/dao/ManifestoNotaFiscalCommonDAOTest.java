/*
 * Checks that removing an invoice's links to manifests deletes only the links to cancelled
 * manifests. A stub of `ManifestoDocumentoCommonRN` is placed into the shared `PoolRegraNegocio`
 * map and gives each manifest its status. The DAO's `buscarLista` and both `excluir` overloads are
 * overridden, so the links come from the test and every deletion is recorded. The stub is removed
 * in a `finally` block so that it never reaches other tests.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.enuns.manifesto.StatusManifesto;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoNotaFiscal;
import br.telnerio.commons.domain.regranegocio.ManifestoDocumentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ManifestoNotaFiscalCommonDAOTest {

    /** NotaFiscalRN.2 194 exclui a nota: sai só o vínculo com o MDF-e cancelado, o de um autorizado fica. */
    @Test
    @SuppressWarnings("unchecked")
    void excluiSoDoManifestoCancelado() throws Exception {
        // Reflection reaches the pool's private map so that the DAO obtains the stub instead of
        // the real rule.
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        regras.put(ManifestoDocumentoCommonRN.class, new ManifestoDocumentoCommonRN() {
            @Override
            public ManifestoDocumento buscarPorId(Long id) {
                ManifestoDocumento manifesto = new ManifestoDocumento();
                // Manifest 1 is cancelled and every other manifest is authorized.
                manifesto.setStatus(id == 1L ? StatusManifesto.CANCELADO : StatusManifesto.AUTORIZADO);
                return manifesto;
            }
        });
        // Collects the ids of deleted links in deletion order.
        List<Long> excluidos = new ArrayList<>();
        try {
            new ManifestoNotaFiscalCommonDAO() {
                @Override
                public List<ManifestoNotaFiscal> buscarLista(Condicao... c) {
                    // Link 10 points to manifest 1, which is cancelled, and link 20 to manifest 2,
                    // which is authorized.
                    return Arrays.asList(vinculo(10L, 1L), vinculo(20L, 2L));
                }

                @Override
                public void excluir(Sessao sessao, ManifestoNotaFiscal objeto) {
                    excluidos.add(objeto.getId());
                }

                @Override
                public void excluir(Sessao sessao, Condicao... c) {
                    // A condition-based delete records 0, so a bulk delete by invoice would appear
                    // in the list and fail the assertion.
                    excluidos.add(0L);
                }
            }.excluirPorNotaFiscalManifestoCancelado(null, 5L);
            // Only link 10 is deleted, one at a time; the link to the authorized manifest stays.
            assertEquals(Arrays.asList(10L), excluidos);
        } finally {
            regras.remove(ManifestoDocumentoCommonRN.class);
        }
    }

    private static ManifestoNotaFiscal vinculo(Long id, Long idManifesto) {
        ManifestoNotaFiscal vinculo = new ManifestoNotaFiscal();
        vinculo.setId(id);
        vinculo.setIdManifesto(idManifesto);
        return vinculo;
    }
}
