/*
 * Turns rows of the sales-ranking queries into the objects sent to the app: one list of documents
 * and one of products, one object per row and in row order. Ids become Long or null, names and
 * codes become text or null, and amounts and quantities are never null because a missing value
 * becomes zero.
 */
package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavRankingREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoRankingREST;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Converte as linhas das consultas de ranking de vendas nos objetos enviados ao aplicativo.
 */
public class ConversorRanking {

    private ConversorRanking() {
    }

    /**
     * A Number of any width becomes a Long; a missing or non-numeric value gives null.
     */
    private static Long getLong(MapResultSet linha, String coluna) {
        Object valor = linha.get(coluna);
        return valor instanceof Number ? ((Number) valor).longValue() : null;
    }

    /**
     * A missing amount is reported as zero, so clients always receive a number.
     */
    private static BigDecimal getValor(MapResultSet linha, String coluna) {
        BigDecimal valor = linha.getBigDecimal(coluna);
        return valor == null ? BigDecimal.ZERO : valor;
    }

    public static List<DavRankingREST> getDavRanking(List<MapResultSet> linhas) {
        List<DavRankingREST> lista = new ArrayList<>();
        for (MapResultSet linha : linhas) {
            DavRankingREST dav = new DavRankingREST();
            dav.setId(getLong(linha, XorStringDecoderB.decode("")));
            dav.setNumero(getLong(linha, XorStringDecoderB.decode("")));
            Object emissao = linha.get(XorStringDecoderB.decode(""));
            // Only a value that is already a LocalDate is kept; any other type leaves the issue
            // date null.
            dav.setEmissao(emissao instanceof LocalDate ? (LocalDate) emissao : null);
            Object cliente = linha.get(XorStringDecoderB.decode(""));
            dav.setNomeCliente(cliente == null ? null : cliente.toString());
            dav.setValorLiquido(getValor(linha, XorStringDecoderB.decode("")));
            lista.add(dav);
        }
        return lista;
    }

    public static List<ProdutoRankingREST> getProdutoRanking(List<MapResultSet> linhas) {
        List<ProdutoRankingREST> lista = new ArrayList<>();
        for (MapResultSet linha : linhas) {
            ProdutoRankingREST produto = new ProdutoRankingREST();
            produto.setIdProduto(getLong(linha, XorStringDecoderB.decode("")));
            Object codigo = linha.get(XorStringDecoderB.decode(""));
            produto.setCodigo(codigo == null ? null : codigo.toString());
            Object nome = linha.get(XorStringDecoderB.decode(""));
            produto.setNome(nome == null ? null : nome.toString());
            // Quantity and net value both default to zero, like the document totals.
            produto.setQuantidade(getValor(linha, XorStringDecoderB.decode("")));
            produto.setValorLiquido(getValor(linha, XorStringDecoderB.decode("")));
            lista.add(produto);
        }
        return lista;
    }
}
