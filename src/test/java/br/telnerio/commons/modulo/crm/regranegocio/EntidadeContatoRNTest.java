/*
 * Captures the conditions that buscaListaEntidadesContatosCotacao passes to the contact DAO's
 * buscarLista, with the DAO placed through an overridden getDao.
 */
package br.telnerio.commons.modulo.crm.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.EntidadeContatoCommonDAO;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class EntidadeContatoRNTest {

    /** CotacaoCompraRN / TomadaPrecoRN mandam a cotacao so aos contatos do fornecedor marcados para cotacao (gravados 1/0). */
    @Test
    void contatosCotacaoSoOsMarcados() {
        // Collects every condition from every call, so the size check also catches a repeated
        // query.
        List<Condicao> condicoes = new ArrayList<>();
        EntidadeContatoCommonDAO dao = new EntidadeContatoCommonDAO() {
            @Override
            public List<EntidadeContato> buscarLista(Condicao... lista) {
                condicoes.addAll(Arrays.asList(lista));
                return new ArrayList<>();
            }
        };
        new EntidadeContatoRN() {
            @Override
            protected EntidadeContatoCommonDAO getDao() {
                return dao;
            }
        }.buscaListaEntidadesContatosCotacao(7L);
        // Two conditions are expected, the second an equality marking contacts flagged for
        // quotation.
        assertEquals(2, condicoes.size());
        assertEquals(Operador.IGUAL, condicoes.get(1).getOperador());
        // assertEquals boxes 1 to Integer, so the operand has to be an Integer 1; a Long or
        // Boolean would not be equal.
        assertEquals(1, condicoes.get(1).getOperando1());
    }
}
