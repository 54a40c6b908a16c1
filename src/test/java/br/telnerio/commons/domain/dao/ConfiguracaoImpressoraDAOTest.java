/*
 * Checks that buscarPorId fills in a printer's model types. It swaps the
 * ConfImpressoraTipoModeloRN entry in the shared PoolRegraNegocio singleton for a subclass that
 * always answers the DEVOLUCAO model. The DAO's own buscarPor is overridden to return printer 5,
 * so the models on the result can only come from the pooled rule. The pool entry is restored
 * afterwards, even when the assertion fails.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.ConfiguracaoImpressora;
import br.telnerio.commons.domain.regranegocio.ConfImpressoraTipoModeloRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ConfiguracaoImpressoraDAOTest {

    /** A impressora aberta para alteração traz os tipos de modelo ligados: a ConfiguracaoImpressoraView os marca e a gravação os regrava. */
    @Test
    @SuppressWarnings("unchecked")
    void impressoraCarregadaComOsModelosLigados() throws Exception {
        // The pool keeps its rules in a private map named regras. Reflection reaches that map so a
        // replacement rule can be put under the class key.
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        // Kept so the pool can be restored later. It is null when no rule was registered yet for
        // this class.
        Object anterior = regras.get(ConfImpressoraTipoModeloRN.class);
        regras.put(ConfImpressoraTipoModeloRN.class, new ConfImpressoraTipoModeloRN() {
            @Override
            public List<TipoModelo> buscarPorIdConfImpressora(Long idConfImpressora) {
                return Collections.singletonList(TipoModelo.DEVOLUCAO);
            }
        });
        // The swap must be undone in finally: the pool is a singleton, so a leftover entry would
        // change every later test that uses this rule.
        try {
            ConfiguracaoImpressora impressora = new ConfiguracaoImpressoraDAO() {
                @Override
                public ConfiguracaoImpressora buscarPor(Condicao... c) {
                    ConfiguracaoImpressora gravada = new ConfiguracaoImpressora();
                    gravada.setId(5L);
                    gravada.setCurrentTimeMillis(1L);
                    return gravada;
                }
            }.buscarPorId(5L);
            // The list can only have come from the replaced rule, so equality shows that
            // buscarPorId consulted the pool instead of leaving getModelos empty.
            assertEquals(Collections.singletonList(TipoModelo.DEVOLUCAO), impressora.getModelos());
        } finally {
            // Removing the key, rather than putting null, returns the map to exactly the state it
            // had before the test.
            if (anterior == null) {
                regras.remove(ConfImpressoraTipoModeloRN.class);
            } else {
                regras.put(ConfImpressoraTipoModeloRN.class, anterior);
            }
        }
    }
}
