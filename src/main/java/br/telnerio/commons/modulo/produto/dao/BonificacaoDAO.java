/*
 * Data access for Bonificacao. Its one query is built with USelect and returned by
 * transformarSqlParaListaMap as generic MapResultSet rows instead of pojos, so callers read values
 * by column name.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Bonificacao;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class BonificacaoDAO extends AbstractDAO<Bonificacao> {

    /**
     * Itens de notas de entrada do período que ainda podem receber bonificação, com os filtros informados
     * (os nulos não filtram).
     */
    public List<MapResultSet> buscarNotasParaBonificar(Long idEmpresa, LocalDate dataInicio, LocalDate dataFim, Long idProduto, Long idFornecedor,
                                                       Long idCentroCusto) {
        // Seven columns plus two Referencia entries make up each returned map. Callers depend on
        // these column names.
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        // Company and both dates are added with no null check, unlike the three optional ids
        // below, which are skipped when null.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
        // Both dates are inclusive bounds.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
        if (idProduto != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        }
        if (idFornecedor != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFornecedor));
        }
        if (idCentroCusto != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCentroCusto));
        }
        // A single ordering clause sets the row order callers receive.
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return transformarSqlParaListaMap(select);
    }
}
