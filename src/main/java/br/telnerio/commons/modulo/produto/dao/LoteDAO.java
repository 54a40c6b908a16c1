/*
 * Produces the per-lot stock balance of one product for the Accera integration file. It builds a
 * USelect over the lot table with seven named columns and four Referencia entries. The query is
 * filtered by product, by one column compared with 0, and by an optional inclusive date window,
 * then sorted. Each result row is mapped into a SaldoEstoqueAccera by reading its values by name.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.LoteCommonDAO;
import br.telnerio.commons.modulo.integracao.integracaoaccera.pojo.SaldoEstoqueAccera;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class LoteDAO extends LoteCommonDAO {

    /**
     * Saldo por lote do produto para o arquivo de estoque da integração Accera.
     */
    public List<SaldoEstoqueAccera> buscarSaldoLoteIntegracaoAccera(Long idProduto, LocalDate dataInicio, LocalDate dataTermino) {
        USelect select = new USelect(getTabela());
        // The mapper below reads values by name, so the names chosen for these seven columns must
        // match the names it reads.
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));

        // The product filter always applies.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        // The comparison with the literal 0 is added on every call, whatever the arguments.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        // Each date bound is optional and inclusive. With both null, every matching lot is
        // returned whatever its date.
        if (dataInicio != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
        }
        if (dataTermino != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataTermino));
        }
        select.add(new Ordem(XorStringDecoderB.decode("")));

        Sql sql = new Sql(select);
        // executaQuery with a row mapper builds one SaldoEstoqueAccera per row, in the order set
        // above.
        return sql.executaQuery(rs -> {
            SaldoEstoqueAccera saldo = new SaldoEstoqueAccera();
            saldo.setCnpjFornecedor(rs.getString(XorStringDecoderB.decode("")));
            saldo.setCnpjFilial(rs.getString(XorStringDecoderB.decode("")));
            saldo.setCodigoProduto(rs.getString(XorStringDecoderB.decode("")));
            saldo.setCodigoBarras(rs.getString(XorStringDecoderB.decode("")));
            saldo.setLote(rs.getString(XorStringDecoderB.decode("")));
            // Validity is read as a date and quantity as a BigDecimal, so the stock amount stays
            // exact.
            saldo.setValidadeLote(rs.getDate(XorStringDecoderB.decode("")));
            saldo.setQuantidade(rs.getBigDecimal(XorStringDecoderB.decode("")));
            return saldo;
        });
    }
}
