/*
 * DAO over EnvioIntegracaoFiscalProduto whose one method runs a native query and returns its first
 * column as a list of Longs.
 */
package br.telnerio.commons.modulo.integracao.dao;

import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.integracao.EnvioIntegracaoFiscalProduto;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EnvioIntegracaoFiscalProdutoDAO extends AbstractDAO<EnvioIntegracaoFiscalProduto> {

    /** Ids dos produtos vendidos pela filial no período que ainda não foram enviados ao integrador fiscal. */
    public List<Long> buscaIdsProdutosVendidosNaoEnviados(Long idFilial, LocalDate dataInicial, LocalDate dataFinal) {
        SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
        // Parameters are positional (1 branch, 2 start date, 3 end date) and must follow the
        // placeholder order in the query.
        sql.setLong(1, idFilial);
        sql.setDate(2, dataInicial);
        sql.setDate(3, dataFinal);
        return sql.executaQuery(s -> s.getLong(1));
    }
}
