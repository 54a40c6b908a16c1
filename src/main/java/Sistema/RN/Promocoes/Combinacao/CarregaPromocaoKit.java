/*
 * Finds the kit promotion that applies to a sale item and builds it as a PromocaoKit. It looks up
 * the barcode first, then the product code, then the family. Results are cached, both hits and
 * misses, in maps owned by the current OperacaoContexto, so each key reaches the database at most
 * once per context. Each lookup extends one shared base query with a key filter. It then takes the
 * first candidate row whose promotion passes the common validity check and the branch check. A
 * found id becomes a PromocaoKit only once, through the shared id map, and is loaded together with
 * its items, gifts, discounts and card BIN rows.
 */
package Sistema.RN.Promocoes.Combinacao;

import Sistema.Control.PdvControl;
import Sistema.Model.PromocaoItemKit;
import Sistema.Model.PromocaoKit;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.ValidaLimiteCredito;
import Sistema.Tef.Elgin.ElginTefInicioOperacaoDTO;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PromocaoKitBinCartao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocaoItemKit;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocaoKit;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoScanntechCommonRN;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import evdemex.pojo.Cliente;

/**
 * Holds no cache of its own: all four maps come from the operation context, so separate instances
 * created under the same context share hits and misses.
 */
public class CarregaPromocaoKit {

    private final PdvControl pc = PdvControl.getPdvControl();
    /**
     * The context is captured once at construction, so an instance keeps using the maps of the
     * context that was current when it was created.
     */
    private final OperacaoContexto contexto = pc.getOperacaoContexto();

    /**
     * In the three key maps, a null value means the key was looked up and has no promotion; only a
     * missing key means it was never looked up.
     */
    private final Map<String, PromocaoKit> mapProduto = contexto.getPromocoesKitProduto();
    private final Map<String, PromocaoKit> mapEan = contexto.getPromocoesKitEan();
    private final Map<String, PromocaoKit> mapFamilia = contexto.getPromocoesKitFamilia();
    /**
     * Keyed by promotion id and shared by the barcode, product and family lookups, so different
     * keys that resolve to the same id get the same PromocaoKit object.
     */
    private final Map<Long, PromocaoKit> mapPromocoes = contexto.getPromocoesKit();
    
    /**
     * Precedence is fixed: a barcode match wins over a product match, which wins over a family
     * match. For example, if the barcode has no promotion but the product does, the product's
     * promotion is returned and the family is never queried.
     */
    public PromocaoKit getPromocao(String produto, String ean, String familia) {
        PromocaoKit promocao = getPromocaoEan(ean);
        
        if (promocao != null)
            return promocao;
        
        promocao = getPromocaoProduto(produto);
        
        if (promocao != null)
            return promocao;
        
        return getPromocaoFamilia(familia);
    }

    /**
     * A null or empty barcode returns null straight away and is not cached.
     */
    public PromocaoKit getPromocaoEan(String ean) {
        if (Util.stringNullOrEmpty(ean)) return null;
        
        Long idPromocao = null;

        // containsKey is needed instead of a null test on get, because a stored null is a cached
        // miss and must not trigger another query.
        if (mapEan.containsKey(ean))
            return mapEan.get(ean);
        
        // The id is assigned inside the condition; getPromocao(Long) then resolves it through the
        // shared id cache before the barcode entry is stored.
        if ((idPromocao = getIdPromocao(getSelectEan(ean))) != null) {
            PromocaoKit promocao = getPromocao(idPromocao);
            mapEan.put(ean, promocao);
            return promocao;
        }
        
        // Caching the miss keeps repeated scans of the same barcode from querying again within
        // this context.
        mapEan.put(ean, null);
        
        return null;
    }

    /**
     * Unlike the barcode and family lookups, this method has no null or empty guard, so the
     * product value goes to the cache and the query exactly as given.
     */
    public PromocaoKit getPromocaoProduto(String produto) {
        Long idPromocao = null;
        
        if (mapProduto.containsKey(produto))
            return mapProduto.get(produto);
        
        if ((idPromocao = getIdPromocao(getSelectProduto(produto))) != null) {
            PromocaoKit promocao = getPromocao(idPromocao);
            mapProduto.put(produto, promocao);
            return promocao;
        }
        
        mapProduto.put(produto, null);
        
        return null;
    }

    /**
     * Private, so it is reached only as the last fallback of getPromocao(String, String, String).
     * Its empty-key and caching rules match the barcode lookup.
     */
    private PromocaoKit getPromocaoFamilia(String familia) {
        if (Util.stringNullOrEmpty(familia)) return null;
        
        Long idPromocao = null;

        if (mapFamilia.containsKey(familia))
            return mapFamilia.get(familia);
        
        if ((idPromocao = getIdPromocao(getSelectFamilia(familia))) != null) {
            PromocaoKit promocao = getPromocao(idPromocao);
            mapFamilia.put(familia, promocao);
            return promocao;
        }
        
        mapFamilia.put(familia, null);
        
        return null;
    }

    /**
     * Walks the candidate rows in the order the query returns them and stops at the first one
     * whose promotion passes isPromocaoValida for the session's branch. It returns null when there
     * are no rows or none pass. Every candidate checked costs one extra branch query, so keys with
     * many rejected candidates are slower.
     */
    private Long getIdPromocao(USelect select) {
        String codigoFilial = pc.getSessao().getCodigoFilial();
        Long codPromocao = null;
        
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            // One column of the row feeds the validity check, and the value returned is read from
            // the column named by the next line.
            if (isPromocaoValida(codigoFilial, sql.getLong(ValidaLimiteCredito.IIiIiiiIIIII("")))) {
                codPromocao = sql.getLong(ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""));
                break;
            }
        }
        sql.close();
        
        return codPromocao;
    }
    
    /**
     * Shared base for the three key queries: two columns selected, several joined references, a
     * flag equal to NAO, and today's date checked against two date columns. The first date must be
     * on or before today and the second on or after, so both bounds are inclusive. Callers append
     * their own key and item-type conditions afterwards.
     */
    private USelect getSelect() {
        LocalDate data = DataHoraFactory.getData();

        USelect select = new USelect(ValidaLimiteCredito.IIiIiiiIIIII(""));
        select.add(new ColunaSQL(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
        select.add(new ColunaSQL(ValidaLimiteCredito.IIiIiiiIIIII("")));
        select.add(new Referencia(new Coalesce(ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""), ""), ValidaLimiteCredito.IIiIiiiIIIII("")));
        select.add(new Referencia(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
        select.add(new Referencia(ValidaLimiteCredito.IIiIiiiIIIII("")));
        select.add(new Referencia(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
        select.add(new Referencia(ValidaLimiteCredito.IIiIiiiIIIII(""), ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""), ValidaLimiteCredito.IIiIiiiIIIII("")));
        select.add(new Referencia(ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""), ValidaLimiteCredito.IIiIiiiIIIII(""), ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
        select.add(new Referencia(ValidaLimiteCredito.IIiIiiiIIIII(""), ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""), ValidaLimiteCredito.IIiIiiiIIIII("")));
        select.add(new Referencia(ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""), ValidaLimiteCredito.IIiIiiiIIIII(""), ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
        select.add(new Condicao(ValidaLimiteCredito.IIiIiiiIIIII(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""), Operador.MENOR_IGUAL_QUE, data));
        select.add(new Condicao(ValidaLimiteCredito.IIiIiiiIIIII(""), Operador.MAIOR_IGUAL_QUE, data));
        
        // Stays true unless the CRM branch below adds its own restriction; when true, the generic
        // grouped filter is appended instead.
        boolean tratarCRM = true;
        
        // The CRM restriction is used only when the setting is active, a customer is set, the
        // customer's document has content after Util.apenasNumeros, and the id lookup returns a
        // non-empty list. Any other case falls through to the generic filter.
        if(ConfiguracaoScanntechCommonRN.getInstance().isCrmAtivo()) {
        	// Reads the context again from pc rather than using the field, and tolerates a null
        	// context by treating it as having no customer.
        	Cliente cliente = pc.getOperacaoContexto() != null ? pc.getOperacaoContexto().getCliente() : null;
        	
        	List<Long> idsPromocaoCRM = null;
        	
        	String cpf;
        	if(cliente != null && !Util.stringNullOrEmpty(cpf = Util.apenasNumeros(cliente.getCpfCnpj()))) {
        		idsPromocaoCRM = PromocaoRN.getInstance().buscarIdsPromocaoScanntechCrmPorCPF(cpf);
        	}
        	
        	// With ids found, the query requires a flag equal to SIM, joins one more reference,
        	// and limits the promotion column to those ids with CONTIDO_EM.
        	if(!Util.listNullOrEmpty(idsPromocaoCRM)) {
        		select.add(new Condicao(ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        		select.add(new Referencia(ValidaLimiteCredito.IIiIiiiIIIII(""), ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""), ValidaLimiteCredito.IIiIiiiIIIII("")));
        		select.add(new Condicao(ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""), Operador.CONTIDO_EM, idsPromocaoCRM.toArray(new Long[] {})));
        		
        		tratarCRM = false;
        	}
        }
        
        // The explicit parentheses keep the OR inside the group; without them the OR would sit
        // beside all the earlier AND conditions and let rows through that fail them.
        if(tratarCRM) {
        	select.add(new Condicao(OperadorLogico.E));
        	select.add(new Condicao(Separador.ABRE_PARENTESIS));
        	
        	select.add(new Condicao(ValidaLimiteCredito.IIiIiiiIIIII(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        	select.add(new Condicao(OperadorLogico.OU));
        	select.add(new Condicao(ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""), Operador.IS_NULL));
        	
        	select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
        
        return select;
    }
    
    /**
     * Matches the product column and restricts items to TipoPromocaoItemKit.PRODUTO.
     */
    private USelect getSelectProduto(String produto) {
        USelect select = getSelect();
        select.add(new Condicao(ValidaLimiteCredito.IIiIiiiIIIII(""), Operador.IGUAL, produto));
        select.add(new Condicao(ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""), Operador.IGUAL, TipoPromocaoItemKit.PRODUTO.getId().intValue()));

        return select;
    }
    
    /**
     * Also filters on the PRODUTO item type, like the product query, but matches the barcode
     * against a different column.
     */
    private USelect getSelectEan(String ean) {
        USelect select = getSelect();
        select.add(new Condicao(ValidaLimiteCredito.IIiIiiiIIIII(""), Operador.IGUAL, ean));
        select.add(new Condicao(ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""), Operador.IGUAL, TipoPromocaoItemKit.PRODUTO.getId().intValue()));

        return select;
    }

    /**
     * Matches the family column and restricts items to TipoPromocaoItemKit.FAMILIA.
     */
    private USelect getSelectFamilia(String familia) {
        USelect select = getSelect();
        select.add(new Condicao(ValidaLimiteCredito.IIiIiiiIIIII(""), Operador.IGUAL, familia));
        select.add(new Condicao(ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""), Operador.IGUAL, TipoPromocaoItemKit.FAMILIA.getId().intValue()));

        return select;
    }

    /**
     * Builds the promotion only on the first request for an id. When the header query finds no
     * row, the lambda returns null, and by the Map.computeIfAbsent contract nothing is stored, so
     * a later call for that id queries again.
     */
    private PromocaoKit getPromocao(Long idPromocao) {
        return mapPromocoes.computeIfAbsent(idPromocao, id -> {
                PromocaoKit promocao = null;

                USelect select = new USelect(ValidaLimiteCredito.IIiIiiiIIIII(""));
                select.add(new Referencia(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
                select.add(new ColunaSQL(ValidaLimiteCredito.IIiIiiiIIIII("")));
                select.add(new ColunaSQL(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
                select.add(new ColunaSQL(ValidaLimiteCredito.IIiIiiiIIIII("")));
                select.add(new ColunaSQL(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
                select.add(new ColunaSQL(ValidaLimiteCredito.IIiIiiiIIIII("")));
                select.add(new ColunaSQL(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
                select.add(new ColunaSQL(ValidaLimiteCredito.IIiIiiiIIIII("")));
                select.add(new ColunaSQL(ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""), ValidaLimiteCredito.IIiIiiiIIIII(""), ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
                select.add(new ColunaSQL(ValidaLimiteCredito.IIiIiiiIIIII(""), ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""), ValidaLimiteCredito.IIiIiiiIIIII("")));
                select.add(new ColunaSQL(ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""), ValidaLimiteCredito.IIiIiiiIIIII(""), ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
                select.add(new ColunaSQL(ValidaLimiteCredito.IIiIiiiIIIII(""), ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""), ValidaLimiteCredito.IIiIiiiIIIII("")));
                select.add(new ColunaSQL(ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""), ValidaLimiteCredito.IIiIiiiIIIII(""), ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
                select.add(new Condicao(ValidaLimiteCredito.IIiIiiiIIIII(""), Operador.IGUAL, id));
                
                Sql sql = new Sql(select);
                sql.executaQuery();
                // Only the first header row is used; further rows for the same id are ignored.
                if (sql.next()) {
                    promocao = new PromocaoKit();
                    promocao.setId(id);
                    promocao.setCodigoPromocao(sql.getString(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
                    // The description joins two columns with a fixed separator between them.
                    promocao.setDescricao(new StringBuilder().append(sql.getString(ValidaLimiteCredito.IIiIiiiIIIII("")))
                    		.append(ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""))
                    		.append(sql.getString(ValidaLimiteCredito.IIiIiiiIIIII(""))).toString());
                    promocao.setDataInicial(sql.getDate(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
                    promocao.setDataFinal(sql.getDate(ValidaLimiteCredito.IIiIiiiIIIII("")));
                    promocao.setSequencia(sql.getInt(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
                    promocao.setPautaPreco(sql.getLong(ValidaLimiteCredito.IIiIiiiIIIII("")));
                    promocao.setValor(sql.getBigDecimal(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
                    promocao.setQuantidade(sql.getBigDecimal(ValidaLimiteCredito.IIiIiiiIIIII("")));
                    // The stored integer is mapped to TipoPromocaoKit through EnumUtils.getPorId.
                    promocao.setTipo(EnumUtils.getPorId(TipoPromocaoKit.class, sql.getInt(ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""))));
                    promocao.setLimitePromocao(sql.getInt(ValidaLimiteCredito.IIiIiiiIIIII("")));
                    // Any positive value turns this on; it decides which column addItem reads as
                    // the item key.
                    promocao.setBuscarPeloEan(sql.getInt(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")) > 0);
                    
                    // Items and BINs are loaded before the lambda returns, so the cached object is
                    // complete when other lookups see it.
                    addItens(promocao);
                    addBins(promocao);
                }
                sql.close();
                
                return promocao;
            });
    }
    
    /**
     * Selects the kit's item rows by promotion code and sequence. Family rows are expanded into
     * their products; every other row goes through addItem.
     */
    private void addItens(PromocaoKit promocao) {
        USelect select = new USelect(ValidaLimiteCredito.IIiIiiiIIIII(""));
        select.add(new ColunaSQL(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
        select.add(new ColunaSQL(ValidaLimiteCredito.IIiIiiiIIIII("")));
        select.add(new ColunaSQL(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
        select.add(new ColunaSQL(ValidaLimiteCredito.IIiIiiiIIIII("")));
        select.add(new ColunaSQL(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
        select.add(new ColunaSQL(ValidaLimiteCredito.IIiIiiiIIIII("")));
        select.add(new ColunaSQL(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
        select.add(new Referencia(ValidaLimiteCredito.IIiIiiiIIIII("")));
        select.add(new Referencia(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
        select.add(new Condicao(ValidaLimiteCredito.IIiIiiiIIIII(""), Operador.IGUAL, promocao.getCodigoPromocao()));
        select.add(new Condicao(ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""), Operador.IGUAL, promocao.getSequencia()));
        
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            if (EnumUtils.getPorId(TipoPromocaoItemKit.class, sql.getInt(ValidaLimiteCredito.IIiIiiiIIIII(""))) == TipoPromocaoItemKit.FAMILIA)
                explodirFamilia(promocao, sql.getLong(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
            else
                addItem(promocao, sql);
        }
        sql.close();
    }

    /**
     * Adds every product of the family as a plain item with zero quantity and zero percentage,
     * keyed by product code. For example, a family with products A and B adds two entries, and a
     * product already in itens is replaced.
     */
    private void explodirFamilia(PromocaoKit promocao, Long familiaId) {
        USelect select = new USelect(ValidaLimiteCredito.IIiIiiiIIIII(""));
        select.add(new ColunaSQL(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
        select.add(new Referencia(ValidaLimiteCredito.IIiIiiiIIIII("")));
        select.add(new Condicao(ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""), Operador.IGUAL, familiaId));

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            String produto = sql.getString(ValidaLimiteCredito.IIiIiiiIIIII(""));
            PromocaoItemKit item = new PromocaoItemKit();
            item.setProduto(produto);
            item.setQuantidade(BigDecimal.ZERO);
            item.setPercentual(BigDecimal.ZERO);
            promocao.getItens().put(produto, item);
        }
        sql.close();
    }

    /**
     * Sorts an item into one of three maps. A gift flag of 1 sends it to brindes. Otherwise a
     * percentage above zero sends it to descontos, and everything else goes to itens. For example,
     * percentage 10 with flag 0 lands in descontos, and percentage 0 with flag 0 lands in itens. A
     * repeated key in the same map overwrites the earlier item.
     */
    private void addItem(PromocaoKit promocao, Sql sql) {
        // When buscarPeloEan is set, the key comes from a different column, so map keys and lookup
        // keys must use the same kind of code.
        String produto = promocao.isBuscarPeloEan() ? sql.getString(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")) : sql.getString(ValidaLimiteCredito.IIiIiiiIIIII(""));
        PromocaoItemKit item = new PromocaoItemKit();
        item.setProduto(produto);
        item.setQuantidade(sql.getBigDecimal(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
        item.setPercentual(sql.getBigDecimal(ValidaLimiteCredito.IIiIiiiIIIII("")));
        item.setBrinde(sql.getInt(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")) == 1);
        
        if (item.isBrinde())
            promocao.getBrindes().put(produto, item);
        else if (item.getPercentual().compareTo(BigDecimal.ZERO) > 0)
            promocao.getDescontos().put(produto, item);
        else
            promocao.getItens().put(produto, item);
    }

    /**
     * Loads card BIN rows by promotion id and sequence, whereas the items query filters by
     * promotion code; each row is appended, so duplicates are kept.
     */
    private void addBins(PromocaoKit promocao) {
        USelect select = new USelect(ValidaLimiteCredito.IIiIiiiIIIII(""));
        select.add(new ColunaSQL(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
        select.add(new ColunaSQL(ValidaLimiteCredito.IIiIiiiIIIII("")));
        select.add(new Referencia(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
        select.add(new Referencia(ValidaLimiteCredito.IIiIiiiIIIII("")));
        select.add(new Condicao(ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""), Operador.IGUAL, promocao.getId()));
        select.add(new Condicao(ValidaLimiteCredito.IIiIiiiIIIII(""), Operador.IGUAL, promocao.getSequencia()));

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            PromocaoKitBinCartao bin = new PromocaoKitBinCartao();
            bin.setBinCartao(sql.getString(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
            bin.setTipo(sql.getInt(ValidaLimiteCredito.IIiIiiiIIIII("")));
            promocao.getBinCartoes().add(bin);
        }
        sql.close();
    }

    /**
     * The branch query runs only after the common validity check passes, so invalid promotions
     * cost no extra query.
     */
    private boolean isPromocaoValida(String filial, Long idPromocao) {
        if (!PromocaoCommonRN.getInstance().isPromocaoValida(idPromocao)) {
            return false;
        }
        if (filialPertencePromocao(filial, idPromocao) == false) {
            // Se a filial atual não pertencer a promoção não é para aparecer para o operador
            return false;
        }
        return true;
    }

    // Sem filiais cadastradas a promoção vale para todas
    private boolean filialPertencePromocao(String filial, Long idPromocao) {
        // Counts the branch rows read and stops once a match is found. No rows, or a match,
        // returns true, and rows without a match return false. For example, with rows 01 and 02,
        // branch 02 gives true and branch 03 gives false.
        boolean pertence = false;
        int contador = 0;

        USelect select = new USelect(ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""));
        select.add(new ColunaSQL(ValidaLimiteCredito.IIiIiiiIIIII("")));
        select.add(new Referencia(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")));
        select.add(new Condicao(ValidaLimiteCredito.IIiIiiiIIIII(""), Operador.IGUAL, idPromocao));

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next() && pertence == false) {
            contador++;
            if (sql.getString(ElginTefInicioOperacaoDTO.IIiIiiiIIIII("")).equals(filial)) {
                pertence = true;
            }
        }
        sql.close();
        
        if (contador == 0 || pertence == true) {
            return true;
        } else {
            return false;
        }
    }
}
