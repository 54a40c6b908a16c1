package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.DevolucaoBaixaFinanceiroCommonDAO;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

public class DevolucaoBaixaFinanceiroDAO extends DevolucaoBaixaFinanceiroCommonDAO {

    /** Soma dos valores baixados no financeiro da devolução informada. */
    public BigDecimal buscarTotalBaixadoPorDevolucao(Long idDevolucao) {
        BigDecimal retorno = BigDecimal.ZERO;
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDevolucao));
        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            BigDecimal total = sql.getBigDecimal(XorStringDecoderB.decode(""));
            if (total != null) {
                retorno = total;
            }
        }
        sql.close();
        return retorno;
    }
}
