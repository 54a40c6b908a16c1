/*
 * Queries the packaging rows of products on top of EmbalagemCommonDAO. Most methods combine
 * equality and CONTIDO_EM conditions on product, unit, type, barcode or id, pass them to the
 * inherited buscarPor, buscarLista or getQuantidadeRegistros, and sort lists by id. The active
 * filter is applied in memory after the query. The margin method builds its own USelect and
 * returns the raw rows in a map keyed by product and packaging id.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.dao.EmbalagemCommonDAO;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.PrecoProdutoDerivado;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class EmbalagemDAO extends EmbalagemCommonDAO {

    public Embalagem buscarPorIdProdutoIdUnidadeTipo(Long idProduto, Long idUnidadeMedida, TipoEmbalagem tipo, BigDecimal quantidade) {
        // quantidade zero (EmbalagemRN.buscarPorIdProdutoIdUnidadeTipo sem fator): a embalagem da unidade e tipo, de qualquer fator
        if (quantidade == null || quantidade.signum() == 0) {
            // A null quantity is treated the same as zero. tipo must not be null, because its
            // getId is called.
            return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUnidadeMedida), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
        }
        // A non-zero quantity adds a fourth condition. For example, a quantity of 12 matches only
        // the packaging whose factor is exactly 12.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUnidadeMedida), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, quantidade));
    }

    public List<Embalagem> buscarPorIdProdutoTipo(Long idProduto, TipoEmbalagem valor) {
        // valor must not be null, because its id is compared and not the enum itself.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor.getId()));
    }

    public List<Embalagem> buscarListaAtivaPorTipo(Long idProduto, boolean ativa, TipoEmbalagem[] tiposEmbalagem) {
        // The database returns every type listed in tiposEmbalagem whether the row is active or
        // not. With ativa false, inactive and active packaging both come back.
        List<Embalagem> embalagens = buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, tiposEmbalagem));
        // removeIf works on the list that buscarLista returned, so that list must be modifiable.
        if (ativa) {
            // ativa: a não marcada como inativa (inativo nulo conta como ativa, como em EmbalagemRN.buscarEmbalagensExportarBalanca)
            embalagens.removeIf(embalagem -> embalagem.getInativo() != null && embalagem.getInativo() == 1);
        }
        return embalagens;
    }

    public Embalagem buscaEmbalagemEtiqueta(Long id) {
        // A single equality condition on the given id.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    public List<Embalagem> buscarListaPorTipo(TipoEmbalagem[] tiposEmbalagem) {
        // No product filter is applied: this returns the packaging of every product whose type is
        // in the array.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, tiposEmbalagem));
    }

    public Embalagem buscarUnidadeMedidaTributavel(Long idProduto, TipoEmbalagem[] tiposEmbalagem) {
        // The product and a set of allowed types together must identify the tributable unit.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, tiposEmbalagem));
    }

    public boolean possuiEmbalagemVenda(Long idProduto) {
        // Any count above zero means the product has at least one matching packaging.
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto)) > 0;
    }

    public List<Embalagem> buscarEmbalagemParaPrecificacao(List<PrecoProdutoDerivado> precos) {
        // Each price's packaging id is mapped into an Object array for the IN condition. Duplicate
        // ids in precos just repeat the same value.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, precos.stream().map(PrecoProdutoDerivado::getIdEmbalagem).toArray()));
    }

    public List<Embalagem> buscarEmbalagemParaPrecificacao(Long idProduto, List<Embalagem> embalagens) {
        // Re-reads the product's current packaging rows for the units that the given packaging
        // list already holds.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, embalagens.stream().map(Embalagem::getIdUnidadeMedida).toArray()));
    }

    public Embalagem buscarEmbalagemIdProdutoCodigoBarras(Long idProduto, String codigoBarras) {
        // Both the product and the exact barcode text must match.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoBarras));
    }

    public List<Embalagem> buscarListaEmbalagemEcommerce(Long idProduto) {
        // Only the product is filtered, so every packaging row of the product comes back in id
        // order.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }

    /**
     * Dados para a margem bruta das embalagens dos produtos (preço, fator de conversão, custo), uma entrada por
     * embalagem, com a chave do produto e da embalagem.
     */
    public Map<String, Map<String, Object>> buscarInformacoesMargemBrustaPorListaProduto(List<Long> idsProduto) {
        // LinkedHashMap keeps the rows in the order of the query, which is by id.
        Map<String, Map<String, Object>> retorno = new LinkedHashMap<>();
        // A null or empty list returns an empty map without querying, which also avoids an empty
        // IN list.
        if ((idsProduto == null) || idsProduto.isEmpty()) {
            return retorno;
        }
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(CAMPO_ID));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // The ids are copied into a Long array for the IN condition.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProduto.toArray(new Long[0])));
        select.add(new Ordem(CAMPO_ID));
        for (MapResultSet linha : this.<MapResultSet>transformarSqlParaListaMap(select)) {
            // The key is the product value, a fixed separator, then the packaging id, each passed
            // through String.valueOf, so a null product becomes the text "null". A later row with
            // the same key replaces the earlier one.
            retorno.put(String.valueOf(linha.get(XorStringDecoderB.decode(""))) + XorStringDecoderB.decode("") + String.valueOf(linha.get(CAMPO_ID)), linha);
        }
        return retorno;
    }
}
