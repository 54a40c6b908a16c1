/*
 * Extends PagamentoCommonDAO with payment queries by operation, by finalizador group, by NSU and
 * by settled document. Most go through buscarLista and return whole Pagamento objects; the NSU
 * lookup builds its own USelect and reads a single column as text.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.PagamentoCommonDAO;
import br.telnerio.commons.domain.pojo.Pagamento;

import java.util.List;

import unnamed.XorStringDecoderB;

public class PagamentoDAO extends PagamentoCommonDAO {

    public List<Pagamento> buscarListaPorOperacao(Long idOperacao) {
        return buscarLista(new Ordem(""), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
    }

    public List<Pagamento> buscarPorGrupo(Long idOperacao, Integer grupoFinalizador) {
        // Filters by both the operation id and the finalizador group number.
        return buscarLista(new Ordem(""), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, grupoFinalizador));
    }

    /**
     * Identificador da transação do smart POS gravado no pagamento com o NSU informado; null quando não há.
     */
    public String buscarSmartPosTransactionIdPorNsu(String nsu) {
        USelect select = new USelect(getTabela(), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nsu),
                new ColunaSQL(XorStringDecoderB.decode("")));
        // The lambda maps each row to its first column as a String, so the result is a list of
        // ids.
        List<String> ids = new Sql(select).executaQuery(resultSet -> resultSet.getString(1));
        // A null or empty result gives null; when several payments share the NSU, only the first
        // row read is returned.
        return ids == null || ids.isEmpty() ? null : ids.get(0);
    }

    /**
     * Pagamentos de outras operações que baixaram o documento com o finalizador informado (o pagamento não guarda a
     * filial: ela é a da operação).
     */
    public List<Pagamento> buscarBaixasDocumento(String documento, int codigoFinalizador, Long idOperacaoDesconsiderar) {
        // Three conditions: document equality, finalizador code equality and inequality with the
        // operation to ignore, which keeps that operation's own payments out. No ordering is
        // passed, unlike the other lists here.
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, documento),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoFinalizador),
                new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, idOperacaoDesconsiderar));
    }
}
