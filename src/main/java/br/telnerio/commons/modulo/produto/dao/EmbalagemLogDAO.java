/*
 * Reads the packaging change log. Two lookups return a single entry: the newest one for a product
 * and unit, and the newest one before a cut-off that matches unit, type and price. Two methods
 * only build USelect queries, which callers run themselves: the price report and the past values
 * of a packaging. Optional filters are added only when their argument is non-null.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.EmbalagemLog;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

public class EmbalagemLogDAO extends AbstractDAO<EmbalagemLog> {

    public EmbalagemLog buscaUltimoRegistro(Long idProduto, Long idUnidadeMedida) {
        // o registro mais recente do par produto e unidade (EmbalagemLogRN.gravaLog compara o novo com ele)
        return buscarPor(1, new Ordem(CAMPO_ID, true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUnidadeMedida));
    }

    public EmbalagemLog buscarLogAnteriorPorData(Long idProduto, LocalDateTime dataLimite, Long idUnidadeMedida, TipoEmbalagem tipoEmbalagem, BigDecimal preco) {
        // o registro mais recente antes da data limite (como FormacaoPrecoProdutoLogDAO.buscarLogAnteriorPorData)
        return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, dataLimite), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUnidadeMedida), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEmbalagem.getId()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, preco));
    }

    /**
     * Consulta do histórico de preços das embalagens no período, para o relatório (filtros nulos não filtram).
     */
    public USelect consultaParaRelatorioPreco(LocalDateTime dataInicial, LocalDateTime dataFinal, Long idProduto, Long idUnidadeMedida, Usuario usuario) {
        // The columns and references are always the same; only the WHERE part and the sort change
        // with the arguments.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        // Both date bounds are inclusive. When both are null, the report covers the whole log.
        if (dataInicial != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        if (idProduto != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        }
        if (idUnidadeMedida != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUnidadeMedida));
        }
        if (usuario != null) {
            // The filter uses only the user's id, so usuario needs nothing beyond getId.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, usuario.getId()));
        }
        // Two ascending orderings are applied: the first sorts the rows and the second breaks
        // ties.
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    /**
     * Consulta dos valores da embalagem registrados antes da data limite, do mais recente ao mais antigo.
     */
    public USelect consultaValoresAntigos(LocalDateTime dataLimite, Long idProduto, Long idUnidadeMedida) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Product and cut-off always apply.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        // The comparison is strictly before, so an entry stamped exactly at dataLimite is not
        // counted as old.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, dataLimite));
        // The unit is optional: a null unit returns the past values of every unit of the product.
        if (idUnidadeMedida != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUnidadeMedida));
        }
        // Newest first, with no limit, so the caller receives every older entry.
        select.add(new Ordem(XorStringDecoderB.decode(""), true));
        return select;
    }
}
