/*
 * Builds one feature with its active flag set and reads the flag back through BeanUtil, using the
 * property name that the grid column uses.
 */
package br.telnerio.commons.domain.pojo.configurador;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.BeanUtil;

import org.junit.jupiter.api.Test;

/**
 * The configurator's feature grid (ConfiguradorView, a UnicoTable) reads each column by its property name: a feature's
 * active flag must be readable that way, or every feature shows unticked.
 */
class ConfiguradorFuncionalidadeTest {

    @Test
    void funcionalidadeAtivaEhLidaPeloNomeDaPropriedade() {
        // Only the value read as "ativo" is checked. It must come back as Boolean.TRUE, so a
        // missing property or any other value fails.
        ConfiguradorFuncionalidade funcionalidade = new ConfiguradorFuncionalidade(1, null, true, true);
        assertEquals(Boolean.TRUE, BeanUtil.get(funcionalidade, "ativo"));
    }
}
