/*
 * Data-access queries for remittance files on top of ArquivoRemessaCommonDAO. One method returns a
 * list of maps for a filtered listing. The other fetches a single entity by limiting a query to
 * one row after ordering by id with the flag set.
 */
package br.telnerio.commons.modulo.cobrancaescritural.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.dao.ArquivoRemessaCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRemessa;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ArquivoRemessaDAO extends ArquivoRemessaCommonDAO {

    /**
     * Arquivos de remessa gravados no período (datas opcionais), da conta corrente informada ou de todas, com a
     * descrição da conta, do mais recente para o mais antigo.
     */
    public List<MapResultSet> buscarArquivosRemessa(LocalDate dataInicial, LocalDate dataFinal, Long idContaCorrente) {
        // Starts from the inherited base select and adds one three-part column next to its
        // columns.
        USelect select = getSelect();
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        if (dataInicial != null) {
            // The date filters are inclusive on both ends, and each one is added only when its
            // date is given.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        if (idContaCorrente != null) {
            // A null account leaves every account in the result.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaCorrente));
        }
        // This is the same id ordering with the flag set that buscarUltimaRemessaPorUsuarioFilial
        // uses to pick its single row.
        select.add(new Ordem(CAMPO_ID, true));
        return transformarSqlParaListaMap(select);
    }

    /** Última remessa gravada pelo usuário na filial informados. */
    public ArquivoRemessa buscarUltimaRemessaPorUsuarioFilial(Long idUsuario, Long idFilial) {
        // Limits the result to one row after ordering by id with the flag, and filters on both the
        // user and the branch.
        return buscarPor(1, new Ordem(CAMPO_ID, true),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    }
}
