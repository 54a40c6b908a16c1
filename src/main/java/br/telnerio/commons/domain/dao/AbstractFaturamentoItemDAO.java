/*
 * Loads and aggregates billing item rows for a subclass that fixes the concrete item type E.
 * Objects built by the parent's getObjeto are completed here with product, unit, CFOP, maker, lot
 * and discount-user details, taken from the shared CacheSistema instance and the business-rule
 * singletons. Some finders pass an Ordem and a Condicao array to the inherited buscarLista. The
 * others build a USelect by hand, run it through Sql and map each row into a new PedidoItem or
 * into running totals. Columns read in those loops must be among the ones selected, and each Sql
 * is closed once its loop finishes.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.regranegocio.DavItemLoteCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * 
 * @param <E> Extends AbstractFaturamentoItem
 * 
 */
public abstract class AbstractFaturamentoItemDAO<E extends AbstractFaturamentoItem> extends AbstractDAO<E> {

    @Override
    public String getTabela() {
        return XorStringDecoderB.decode("");
    }

    /**
     * Builds the row object through the parent, then fills display fields that are not stored on
     * the item row; a null from the parent is returned unchanged.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected E getObjeto(Sql query) {
        AbstractFaturamentoItem item = (AbstractFaturamentoItem) super.getObjeto(query);
        
        if(item != null) {
            // Product data comes from the shared cache rather than a query; if the product is not
            // found there, every product-derived field below stays unset, but price, lots and
            // discount user are still filled.
            Produto produto = CacheSistema.getInstance().getProduto(item.getIdproduto());
            
            if(produto != null) {
                // A null or zero unit id falls back to the product's default unit, and this must
                // run before the unit lookup below, which reads whatever id is now on the item.
                // For example, an item with unit id 0 and a product with unit 5 ends up with unit
                // 5 and with that unit's code and decimal places.
                if(Util.longNullOuZero(item.getIdUnidadeMedida())) {
                    item.setIdUnidadeMedida(produto.getIdUnidadeMedida());
                }
                
                Unidademedida unidade = CacheSistema.getInstance().getUnidadeMedida(item.getIdUnidadeMedida());
                if(unidade != null) {
                    item.setUnidadeMedida(unidade.getCodigo());
                    item.setDecimaisQuantidade(unidade.getCasasdecimais());
                }
                
                item.setProduto(produto.getCodigo());
                item.setReferencia(produto.getReferencia());
                item.setNomeProduto(produto.getNome());
                item.setDecimaisPreco(ProdutoCommonRN.getInstance().getCasasDecimais(produto));
                item.setTipo(produto.getTipo().getId());
                
                // The CFOP is resolved only when the item carries a non-zero id; otherwise
                // codigoCfop is left untouched.
                if(!Util.longNullOuZero(item.getIdCfop())) {
                    NaturezaOperacao cfop = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());
                    if(cfop != null) {
                        item.setCodigoCfop(cfop.getCodigo());
                    }
                }

                // The lookup returns a map of the requested values, and getOrDefault turns a
                // missing entry into an empty string instead of null.
                item.setNomeFabricante((String) EntidadeCommonRN.getInstance()
                        .buscarValoresPorID(produto.getIdFabricante(), XorStringDecoderB.decode(""))
                        .getOrDefault(XorStringDecoderB.decode(""), ""));
            }
            
            // The price with surcharge starts equal to the stored price; nothing in this method
            // adds a surcharge to it.
            item.setPrecoComAcrecimo(item.getPreco());
            // Lots are fetched by the item's own id each time an item is built, so every loaded
            // item costs one extra call.
            item.setLotes(DavItemLoteCommonRN.getInstance().buscarPorIdDavItem(item.getId()));

            // The discount user's name is fetched only when a non-zero user id is set; otherwise
            // the name stays as the parent left it.
            if(!Util.longNullOuZero(item.getIdUsuarioDesconto())) {
                String nomeUsario = (String) UsuarioCommonRN.getInstance().buscarValorPorID(item.getIdUsuarioDesconto(), XorStringDecoderB.decode(""));
                item.setNomeUsuarioDesconto(nomeUsario);
            }
        }

        return (E) item;

    }

    /**
     * Returns the items of one DAV through the inherited buscarLista, with a single equality
     * condition and a fixed ordering.
     */
    public List<E> buscarListaPorIdDav(Long iddav) {
        Ordem ordem = new Ordem(XorStringDecoderB.decode(""));
        Condicao condicao = new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, iddav);
        return buscarLista(ordem, new Condicao[] {condicao});
    }
    
    /**
     * Filters by the DAV id and by the id of the session's filial. The session must have a filial
     * set, because getFilial() is dereferenced directly. Unlike the other inherited-list finders,
     * this one passes no ordering.
     */
    public List<E> buscarItensComTransferencia(Sessao sessao, Long idDav) {
        Condicao condicao1 = new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDav);
        Condicao condicao2 = new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL, sessao.getFilial().getId());
        return buscarLista(condicao1, condicao2);
    }

    /**
     * Builds a reduced PedidoItem list straight from the query and skips getObjeto, so product
     * names, units and lots are not filled. All ids in the list go into one CONTIDO_EM condition,
     * and the list must not be null because toArray is called on it. A null or zero item id
     * returns every item of those DAVs, while a non-zero id narrows the result to that one item.
     */
    public List<PedidoItem> buscarListaPorIdPedidoReduzido(List<Long> iddav, Long iddavItem) {
        USelect uSelect = new USelect(XorStringDecoderB.decode(""));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, iddav.toArray(new Long[]{})));
        
        if(!Util.longNullOuZero(iddavItem)) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, iddavItem));
        }
        
        List<PedidoItem> itens = new ArrayList<>();
        
        Sql sql = new Sql(uSelect);
        sql.executaQuery();
        while(sql.next()) {
            // Each row becomes a new PedidoItem whose values are read by the same column names
            // added to the select above, so the two sets must be changed together.
            PedidoItem item = new PedidoItem();
            
            item.setId(sql.getLong(""));
            item.setFrete(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setOutrasDespesas(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setIddav(sql.getLong(XorStringDecoderB.decode("")));
            item.setIdproduto(sql.getLong(XorStringDecoderB.decode("")));
            item.setPreco(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setDescontoSubTotal(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setQuantidade(sql.getBigDecimal(""));
            item.setDecimaisQuantidade(sql.getInt(XorStringDecoderB.decode("")));
            item.setDesconto(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setTotal(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setTipoKit(sql.getInt(XorStringDecoderB.decode("")));
            item.setBrinde(sql.getInt(XorStringDecoderB.decode("")));
            item.setIdUnidadeMedida(sql.getLong(XorStringDecoderB.decode("")));
            item.setIdEmbalagem(sql.getLong(XorStringDecoderB.decode("")));            
            item.setInformacaoAdicional(sql.getString(XorStringDecoderB.decode("")));
            item.setVariacoes(sql.getString(XorStringDecoderB.decode("")));
            
            itens.add(item);
        }
        sql.close();
        
        return itens;
    }
    
    /**
     * Returns one DAV's items without flagged rows and maps them straight into PedidoItem, without
     * the enrichment done in getObjeto. Unlike the reduced variant, it reads a counter, the client
     * order number and a unit code string, and it applies an ordering.
     */
    public List<PedidoItem> buscarListaPorIdPedidoSemCancelados(Long iddav) {
        USelect uSelect = new USelect(XorStringDecoderB.decode(""));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, iddav));
        // The OR pair is wrapped in explicit parentheses so the filter reads id = DAV AND (flag =
        // No OR flag IS NULL). Without them, usual SQL precedence would group it as (A AND B) OR C
        // and admit rows from other DAVs whose flag is null.
        uSelect.add(new Condicao(OperadorLogico.E));
        uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
        // The No value is passed as an int; rows whose flag was never set still count as not
        // flagged through the IS NULL branch that follows.
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        uSelect.add(new Condicao(OperadorLogico.OU));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
        uSelect.add(new Ordem(XorStringDecoderB.decode("")));
        
        List<PedidoItem> montaArrayPedidoItem = new ArrayList<>();
        
        Sql sql = new Sql(uSelect);
        sql.executaQuery();
        while(sql.next()) {
            PedidoItem item = new PedidoItem();
            
            item.setId(sql.getLong(""));
            item.setContador(sql.getInt(XorStringDecoderB.decode("")));
            item.setIdproduto(sql.getLong(XorStringDecoderB.decode("")));
            item.setPreco(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setDescontoSubTotal(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setQuantidade(sql.getBigDecimal(""));
            item.setDecimaisQuantidade(sql.getInt(XorStringDecoderB.decode("")));
            item.setDesconto(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setTotal(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setNumeroPedidoCliente(sql.getString(XorStringDecoderB.decode("")));
            item.setTipoKit(sql.getInt(XorStringDecoderB.decode("")));
            item.setBrinde(sql.getInt(XorStringDecoderB.decode("")));
            item.setUnidadeMedida(sql.getString(XorStringDecoderB.decode("")));
            item.setIddav(sql.getLong(XorStringDecoderB.decode("")));
            
            // Adiciona na lista
            montaArrayPedidoItem.add(item);
        }
        // Closed only after the loop has consumed every row.
        sql.close();

        return montaArrayPedidoItem;
    }

    /**
     * Same pattern as buscarListaPorIdDav, but keyed on the product id.
     */
    public List<E> buscarListaPorIdProduto(Long idProduto) {
        Ordem ordem = new Ordem("");
        Condicao condicao = new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto);
        return buscarLista(ordem, new Condicao[] {condicao});
    }

    /**
     * Sums billed quantity, discount, surcharge and value for one product, counting only rows
     * whose status is NORMAL, NFE_AUTORIZADA or NFSE_AUTORIZADA. When no row matches, every total
     * in the returned map, including the derived one, is zero.
     */
    public Map<String, BigDecimal> getTotalFaturado(Long idProduto) {
        BigDecimal totalQuantidade = BigDecimal.ZERO;
        BigDecimal totalDesconto = BigDecimal.ZERO;
        BigDecimal totalAcrescimo = BigDecimal.ZERO;
        BigDecimal totalFaturado = BigDecimal.ZERO;
        
        USelect uSelect = new USelect(XorStringDecoderB.decode(""));
        
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                                 StatusNotaFiscal.NORMAL.getId(),
                                 StatusNotaFiscal.NFE_AUTORIZADA.getId(),
                                 StatusNotaFiscal.NFSE_AUTORIZADA.getId()));

        Sql query = new Sql(uSelect);
        query.executaQuery();
        
        while(query.next()) {
            BigDecimal valorVenda = query.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal quantidade = query.getBigDecimal("");
            
            // Each row's value is price times quantity, rounded to two places half-even before it
            // is added, so rounding happens per row and not on the final sum. For example, a price
            // of 1.005 and a quantity of 3 give 3.015, which rounds to 3.02; two such rows add up
            // to 6.04.
            totalFaturado      = totalFaturado.add(valorVenda.multiply(quantidade).setScale(2, BigDecimal.ROUND_HALF_EVEN));
            // Quantity, discount and surcharge are summed without rounding and keep whatever scale
            // the columns return.
            totalQuantidade    = totalQuantidade.add(quantidade);
            totalDesconto      = totalDesconto.add(query.getBigDecimal(XorStringDecoderB.decode("")));
            totalAcrescimo     = totalAcrescimo.add(query.getBigDecimal(XorStringDecoderB.decode("")));
        }
        query.close();
        
        BigDecimal totalLiquido = totalFaturado.subtract(totalDesconto).subtract(totalAcrescimo);

        // Results are stored under fixed string keys, and callers must read them with the same
        // keys.
        Map<String, BigDecimal> result = new HashMap<>();
        result.put("", totalQuantidade);
        result.put(XorStringDecoderB.decode(""), totalDesconto);
        result.put(XorStringDecoderB.decode(""), totalAcrescimo);
        result.put(XorStringDecoderB.decode(""), totalFaturado);
        result.put(XorStringDecoderB.decode(""), totalLiquido);
        
        return result;
    }

    /**
     * Narrows the result to one product within one billing record by combining both equality
     * conditions in the inherited buscarLista, with an ordering.
     */
    public List<E> buscarListaPorFaturamentoProduto(Long idFaturamento, Long idproduto) {
        Ordem ordem = new Ordem(XorStringDecoderB.decode(""));
        Condicao condicao1 = new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFaturamento);
        Condicao condicao2 = new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idproduto);
        return buscarLista(ordem, new Condicao[] {condicao1, condicao2});
    }

}
