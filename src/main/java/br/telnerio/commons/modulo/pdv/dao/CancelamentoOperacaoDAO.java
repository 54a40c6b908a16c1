/*
 * Data access for operation cancellations: a lookup by operation, a limited batch of rows awaiting
 * replication, and the cancellations still waiting on their status.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CancelamentoOperacaoStatus;
import br.telnerio.commons.domain.pojo.pafecf.CancelamentoOperacao;

import java.util.List;

import unnamed.XorStringDecoderB;

public class CancelamentoOperacaoDAO extends AbstractDAO<CancelamentoOperacao> {

    public CancelamentoOperacao buscarPorIdOperacao(Long id) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    /**
     * Cancelamentos feitos no PDV local que ainda não foram replicados (replicação 3, como CancelaNfce os grava),
     * no máximo a quantidade informada, do mais antigo.
     */
    public List<CancelamentoOperacao> buscarListaCancelamentosPendentesReplicacao(int limite) {
        // The condition is fixed at value 3, so records with any other value are never returned
        // here.
        USelect select = new USelect(getTabela(), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 3));
        select.add(new Ordem(CAMPO_ID));
        // The limit applies after ordering by id, so repeated calls return the same first rows
        // until their value moves away from 3.
        select.setLimit(limite);
        return buscarLista(select);
    }

    /** Cancelamentos de NFC-e que aguardam o retorno da SEFAZ (pendentes ou autorizando). */
    public List<CancelamentoOperacao> buscarCancelamentosPendentes() {
        // Only the two listed status ids match, so a cancellation moved to any other status leaves
        // this list; the rows are ordered by id.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                CancelamentoOperacaoStatus.PENDENTE.getId(), CancelamentoOperacaoStatus.AUTORIZANDO.getId()));
    }
}
