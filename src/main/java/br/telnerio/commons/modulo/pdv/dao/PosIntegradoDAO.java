/*
 * Lists integrated POS terminals by filial, by pending replication mark, or by a given set of
 * terminals.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.PosIntegrado;

import java.util.List;

import unnamed.XorStringDecoderB;

public class PosIntegradoDAO extends AbstractDAO<PosIntegrado> {

    public List<PosIntegrado> buscarListaPorFilial(Long id) {
        // All terminals of the filial, in CAMPO_ID order.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    /** Terminais ainda não replicados ao servidor (a replicação zera a marca, como em ReplicaOperacaoTarefa). */
    public List<PosIntegrado> buscarListaPendenteReplicacao() {
        // Any non-zero mark counts as pending, not only the value 1.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 0));
    }

    public List<PosIntegrado> buscarOnline(List<PosIntegrado> valor) {
        // Re-reads the given terminals by id through an IN list, so the result holds the stored
        // rows in CAMPO_ID order, and terminals with no stored row drop out.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, valor.stream().map(PosIntegrado::getId).toArray()));
    }
}
