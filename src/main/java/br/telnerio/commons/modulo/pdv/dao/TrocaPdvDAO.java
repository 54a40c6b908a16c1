/*
 * Queries PDV exchanges three ways: those made from an origin operation, the one tied to an
 * exchange operation, and the summed net value of exchanges filtered by period, branches, seller,
 * customer and PDV. The first two use the inherited buscarLista and buscarPor. The sum builds a
 * USelect, runs it through Sql and adds the rows in Java.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.TrocaPdvCommonDAO;
import br.telnerio.commons.domain.pojo.TrocaPdv;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TrocaPdvDAO extends TrocaPdvCommonDAO {

    public List<TrocaPdv> buscarListaPorOperacaoOrigem(Long idOperacao) {
        return buscarLista(new Ordem(""), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
    }

    public TrocaPdv buscarPorOperacaoTroca(Long idOperacaoTroca) {
        // buscarPor returns a single TrocaPdv, so one exchange operation maps to at most one
        // result here.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacaoTroca));
    }

    /**
     * Soma do valor líquido das trocas feitas no período, nas filiais, pelo vendedor, cliente e PDV informados.
     */
    public BigDecimal buscarValorTroca(LocalDate dataInicial, LocalDate dataFinal, List<String> codigosFiliais, Long idVendedor, Long idEntidade, Integer pdv) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Both date bounds are always added, unlike the optional filters below.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        // A null or empty branch list applies no branch filter.
        if (!Util.listNullOrEmpty(codigosFiliais)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, codigosFiliais.toArray(new String[0])));
        }
        // A null or zero id means no seller or customer filter. pdv is skipped only when null, so
        // a pdv of 0 still filters.
        if (!Util.longNullOuZero(idVendedor)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendedor));
        }
        if (!Util.longNullOuZero(idEntidade)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
        }
        if (pdv != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pdv));
        }
        // The total starts at zero, so no matching rows returns BigDecimal.ZERO rather than null.
        BigDecimal total = BigDecimal.ZERO;
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            BigDecimal valor = sql.getBigDecimal(XorStringDecoderB.decode(""));
            // Null values are skipped: rows of 10.00, null and 5.50 sum to 15.50.
            if (valor != null) {
                total = total.add(valor);
            }
        }
        sql.close();
        return total;
    }
}
