/*
 * Checks that buscarListaPendentes limits the Mercafacil sends it lists to pending ones. The
 * overridden buscarLista records every condition and returns an empty list, and one empty Filial
 * gives the method a branch to filter by.
 */
package br.telnerio.commons.modulo.pdv.dao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.pafecf.EnvioMercafacil;

/**
 * The PDV server's Mercafacil monitor resends only what is still pending: a send that concluirEnvio marked done
 * (pendente false) is not sent again.
 */
class EnvioMercafacilDAOTest {

    @Test
    void pendentesSoOsAindaPendentes() {
        List<Condicao> filtro = new ArrayList<>();
        new EnvioMercafacilDAO() {
            @Override
            public List<EnvioMercafacil> buscarLista(Ordem ordem, Condicao... condicoes) {
                filtro.addAll(Arrays.asList(condicoes));
                return new ArrayList<>();
            }
        }.buscarListaPendentes(List.of(new Filial()));
        // The pending flag is recognised by an operand equal to Integer 1; a Boolean true or a
        // Long 1 would not match this predicate.
        assertTrue(filtro.stream().anyMatch(c -> Integer.valueOf(1).equals(c.getOperando1())));
    }
}
