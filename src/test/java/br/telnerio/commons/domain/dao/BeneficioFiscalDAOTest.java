/*
 * Tests BeneficioFiscalDAO with its query methods overridden. isExigirBeneficio is false when the
 * tax code is null, even if records exist. buscarListaPorEstado turns a state code into a
 * condition on that state's id, which it gets by asking EstadoCommonRN from PoolRegraNegocio.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.fiscal.BeneficioFiscal;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Each test overrides the DAO's query methods in an anonymous subclass, so no database is touched.
 */
class BeneficioFiscalDAOTest {

    /** BeneficioFiscalRN valida o produto com a tributacao especial NFC-e/SAT, que fica vazia na maioria dos produtos. */
    @Test
    void semCstNaoExigeBeneficio() {
        // getQuantidadeRegistros answers 1, so the false result comes from the null second
        // argument and not from an empty table.
        assertFalse(new BeneficioFiscalDAO() {
            @Override
            public int getQuantidadeRegistros(Condicao... c) {
                return 1;
            }
        }.isExigirBeneficio("X", null));
    }

    /** A importacao grava o id do estado; BeneficioFiscalRN 386 busca pela UF: a condicao leva o id do estado da UF. */
    @Test
    @SuppressWarnings("unchecked")
    void buscaPelaUfComparaOIdDoEstado() throws Exception {
        // The pool's private regras map is reached by reflection and its EstadoCommonRN entry is
        // replaced, so buscarListaPorEstado gets a rule that answers id 26 for SP.
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        Object anterior = regras.get(EstadoCommonRN.class);
        regras.put(EstadoCommonRN.class, new EstadoCommonRN() {
            @Override
            public Estado buscarPorCodigo(String codigo) {
                Estado estado = new Estado();
                estado.setId("SP".equals(codigo) ? 26L : null);
                return estado;
            }
        });
        Condicao[][] condicoes = new Condicao[1][];
        try {
            new BeneficioFiscalDAO() {
                @Override
                public List<BeneficioFiscal> buscarLista(Condicao... c) {
                    condicoes[0] = c;
                    return null;
                }
            }.buscarListaPorEstado("SP");
        } finally {
            // The previous entry is put back, or the key removed, inside finally, because the pool
            // is shared and later tests would otherwise get this rule.
            if (anterior != null) {
                regras.put(EstadoCommonRN.class, anterior);
            } else {
                regras.remove(EstadoCommonRN.class);
            }
        }
        // The first condition's operand is the state id 26, not the text SP.
        assertEquals(26L, condicoes[0][0].getOperando1());
    }
}
