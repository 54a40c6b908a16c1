/*
 * Reads and deletes rows of the table behind FormacaoPrecoProduto, using the table and attribute
 * metadata inherited from AbstractDAO. Most lookups build a USelect from columns, Referencia joins
 * and Condicao filters, then either hand it to the inherited conversion helpers or run it through
 * Sql and read the rows by hand. Methods that open an Sql themselves follow the same order:
 * executaQuery, a next loop, then close before returning. The methods share no state with each
 * other. getModoCalculoPrecoMaisUsado instead runs native SQL, choosing its fragment by a licensed
 * feature and falling back to a default mode based on the branch's tax regime.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.PrecoFilialParaCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evlarix.unimobile.pojo.PrecoRP;

import unnamed.XorStringDecoderB;

/**
 * DAO typed to FormacaoPrecoProduto; getTabela and getAtributos come from AbstractDAO and drive
 * every query below.
 */
public class FormacaoPrecoProdutoCommonDAO extends AbstractDAO<FormacaoPrecoProduto> {

    /**
     * Delegates unchanged to the inherited single-object mapping.
     */
    @Override
    protected FormacaoPrecoProduto getObjeto(Sql sql) {
        return super.getObjeto(sql);
    }

    /**
     * Deletes, within the caller's session, every row that matches a single equality condition on
     * the product id.
     */
    public void excluiPorIdProduto(Sessao sessao, Long idProduto) {
        this.excluir(sessao, new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
    }

    /**
     * Combines a product equality and a branch equality condition and lets the inherited buscarPor
     * return the matching record.
     */
    public FormacaoPrecoProduto buscarFormacaoPrecoPorProdutoFilial(Long idProduto, Long Filial) {
        return buscarPor(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto),
                new Condicao("", Operador.IGUAL, Filial)
        );
    }

    /**
     * Selects a leading column plus one column for each mapped attribute that has a non-empty
     * name, so attributes with no column name are skipped. It then joins one reference, filters by
     * branch and converts the rows into objects through the inherited map-to-object helpers.
     */
    public List<FormacaoPrecoProduto> buscarFormacaoPrecoPorFilial(Long idFilial) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        for (AtributoPojo atributo : getAtributos()) {
            if (!Util.stringNullOrEmpty(atributo.getNomeAtributo())) {
                select.add(new ColunaSQL(atributo.getNomeAtributo()));
            }
        }
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
        return transformarListaMapResultParaListObjeto(transformarSqlParaListaMap(select));
    }

    /**
     * Returns raw MapResultSet rows instead of objects: four fixed columns, no joins and a single
     * branch filter, so callers read each value by column name.
     */
    public List<MapResultSet> buscarMapFormacaoPrecoPorFilial(Long idFilial) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
        return transformarSqlParaListaMap(select);
    }

    /**
     * Builds each row straight into a PrecoFilialParaCalculoPreco, with no intermediate maps.
     * idsProduto must not be null, because toArray is called on it unconditionally.
     */
    public List<PrecoFilialParaCalculoPreco> buscarMapFormacaoPrecoPorListaProduto(List<Long> idsProduto) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProduto.toArray(new Long[0])));
        // The getter order in this lambda must match the constructor's parameter order: long,
        // long, BigDecimal, long, then four BigDecimals; reordering either side silently mixes up
        // the values.
        return new Sql(select).executaQuery((rs) -> new PrecoFilialParaCalculoPreco(
            rs.getLong(""),
            rs.getLong(XorStringDecoderB.decryptWithFixedKey("")),
            rs.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")),
            rs.getLong(XorStringDecoderB.decryptWithFixedKey("")),
            rs.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")),
            rs.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")),
            rs.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")),
            rs.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))
        ));
    }

    /**
     * Returns, for each branch id, the product ids that pass the filters below. The product filter
     * is optional, but idsFilial is required, since toArray on a null list throws. Grouping only
     * works if rows with the same branch id arrive next to each other, so the Ordem clause must
     * keep them together. A branch whose rows are split apart would have its earlier list replaced
     * by a later one in the map.
     */
    public HashMap<Long,List<Long>> buscaProdutosSemCustoAquisicaoPontoEquilibrioPorDataAlteracao(List<Long> idsProduto, boolean isCustoAquisicao, List<Long> idsFilial) {
        HashMap<Long,List<Long>> retorno = new HashMap<>();
        List<Long> lisProdutos = new ArrayList<>();
        USelect uSelect = new USelect(getTabela());
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        // Always applied: a column must be greater than zero.
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
        if (isCustoAquisicao) {
            // When isCustoAquisicao is set, this appends AND ((x = 0 OR x IS NULL) OR (y = 0 OR y
            // IS NULL)). A row then qualifies if either of the two columns is zero or missing. The
            // nested parentheses keep the inner ORs from escaping the AND.
            uSelect.add(new Condicao(OperadorLogico.E));
            uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
            uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, BigDecimal.ZERO));
            uSelect.add(new Condicao(OperadorLogico.OU));
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
            uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
            uSelect.add(new Condicao(OperadorLogico.OU));
            uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, BigDecimal.ZERO));
            uSelect.add(new Condicao(OperadorLogico.OU));
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
            uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
            uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
        // With a null or empty product list no product filter is added, so every product in the
        // given branches is considered.
        if (!Util.listNullOrEmpty(idsProduto)) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
                    idsProduto.toArray(new Long[idsProduto.size()])));
        }
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
                idsFilial.toArray(new Long[idsFilial.size()])));
        uSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        // chaveIdFilial starts at 0 and primeiro marks the first row. That row's product is always
        // added, and its branch becomes the first group key.
        Long chaveIdFilial = 0L;
        boolean primeiro = true;

        while(sql.next()) {
            // Trace with rows (branch 1, product 10), (1, 11), (2, 20). The first row adds 10 and
            // sets key 1. The second row matches key 1 and adds 11. The third row differs, so 1 →
            // [10, 11] is stored, a new list [20] is started and the key becomes 2.
            if (primeiro || chaveIdFilial.equals(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")))) {
                lisProdutos.add(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                if (primeiro) {
                    chaveIdFilial = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
                    primeiro = false;
                }
            } else {
                // A finished group is stored only when its list holds at least one product id.
                if (!Util.listNullOrEmpty(lisProdutos) && lisProdutos.size() > 0) {
                    retorno.put(chaveIdFilial, lisProdutos);
                }
                lisProdutos = new ArrayList<>();
                lisProdutos.add(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                chaveIdFilial = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        sql.close();
        // The last group is never stored inside the loop, so it is stored here. When the query
        // returns no rows the key stays 0, this is skipped and the result is an empty map.
        if (!Util.longNullOuZero(chaveIdFilial)) {
            retorno.put(chaveIdFilial, lisProdutos);
        }
        return retorno;
    }

	/**
	 * Reads one column through two joins, filtered by product and branch. The loop keeps
	 * overwriting, so if several rows match, the last one returned wins. The result is null when
	 * no row matches.
	 */
	public BigDecimal getPrecoProduto(Long idProduto, Long Filial) {
		BigDecimal valorPreco = null;
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, Filial));
		
		Sql sql = new Sql(select);
		sql.executaQuery();
		
		while (sql.next()) {
			valorPreco = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));			
		}
		sql.close();
		return valorPreco;
	}

	/**
	 * Same query shape and row handling as getPrecoProduto: null when nothing matches, the last
	 * row's value when several do.
	 */
	public BigDecimal getCustoProduto(Long idProduto, Long Filial) {
		BigDecimal valorPreco = null;
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, Filial));
		
		Sql sql = new Sql(select);
		sql.executaQuery();
		
		while (sql.next()) {
			valorPreco = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));			
		}
		sql.close();
		return valorPreco;
	}
	
	/**
	 * Same pattern again: a single decimal column, null when no row matches, the last row's value
	 * otherwise.
	 */
	public BigDecimal getPrecoOriginal(Long idProduto, Long IdFilial) {
		BigDecimal valorPreco = null;
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IdFilial));
		
		Sql sql = new Sql(select);
		sql.executaQuery();
		
		while (sql.next()) {
			valorPreco = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));			
		}
		sql.close();
		return valorPreco;
	}
	
	/**
	 * Reads two decimal columns through two joins and only looks at the first row.
	 */
	public Map<String, BigDecimal> getPrecoMinimoVendaProdutoWeb(Long idProduto, Long IdFilial) {
		Map<String, BigDecimal> result = new HashMap<>();
		BigDecimal precoMinimoSite = null;		
		
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IdFilial));
		
		Sql sql = new Sql(select);
		sql.executaQuery();
		
		// When no row matches, both entries are set to BigDecimal.ZERO instead of being left out,
		// so callers always find values under those keys. A matched row can still put null values
		// from the columns.
		if (sql.next()) {
			result.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			result.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
		} else {
			result.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);
			result.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);
		}
		
		sql.close();
		return result;
	}

    /**
     * The product condition is always applied. The branch IN condition is added only for a
     * non-empty list, so null or empty idsFilial returns the product's rows for every branch.
     */
    public List<FormacaoPrecoProduto> buscarPrecosFiliaisProduto(Long idProduto, List<Long> idsFilial) {
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
        if (!Util.listNullOrEmpty(idsFilial)) {
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsFilial.toArray(new Long[0])));
        }
        return buscarLista(condicoes.toArray(new Condicao[0]));
    }

    /**
     * Product and branch ids arrive as strings and are compared as given. The branch condition is
     * skipped when idFilial is null or empty. The rows are joined through one Referencia and
     * converted into objects.
     */
    public List<FormacaoPrecoProduto> buscarPrecosProdutoFilial(String idProduto, String idFilial) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
        if (!Util.stringNullOrEmpty(idFilial))
            select.add(new Condicao("", Operador.IGUAL, idFilial));
        return transformarListaMapResultParaListObjeto(transformarSqlParaListaMap(select));
    }

    /**
     * Starts from one SQL fragment and switches to another when the PRECO_POR_FILIAL feature is
     * active.
     */
    public ModoCalculoPreco getModoCalculoPrecoMaisUsado(Filial filial) {
		String sql = XorStringDecoderB.decryptWithFixedKey("");
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
		    sql = XorStringDecoderB.decryptWithFixedKey("");
		}

		ModoCalculoPreco result = null;
		// The chosen fragment is wrapped between a fixed prefix and suffix to form the full native
		// query.
		SqlNativo sqlNativo = new SqlNativo(XorStringDecoderB.decryptWithFixedKey("") + sql + XorStringDecoderB.decryptWithFixedKey(""));
		sqlNativo.executaQuery();
		int i;
		// Only the first row is read, and only a non-negative value is looked up as a
		// ModoCalculoPreco id.
		if (sqlNativo.next()) {
			i = sqlNativo.getInt(XorStringDecoderB.decryptWithFixedKey(""));
			if(i > -1) {
				result = EnumUtils.getPorId(ModoCalculoPreco.class, i);
			}
		}
		sqlNativo.close();

		// Any case that leaves result null gets a default: no row, a negative value, or a lookup
		// that finds nothing. MARKUP is used for SIMPLESNACIONAL branches. MARGEM_CONTRIBUICAO is
		// used otherwise, including a null branch or a null tax regime.
		if(result == null) {
			if(filial != null && filial.getTipoEnquadramento() != null && filial.getTipoEnquadramento().equals(TipoEnquadramentoFilial.SIMPLESNACIONAL)) {
				result = ModoCalculoPreco.MARKUP;
			} else {
				result = ModoCalculoPreco.MARGEM_CONTRIBUICAO;
			}
		}
		return result;
	}

    /**
     * Busca preços de produtos por uma lista de Ids para o Mobile.
     *
     * @param idsProduto lista de identficadores de produtos
     * @return mapa csujas chaves são Ids de produtos. E o valor é uma lista de preços para o Mobile.
     */
    public HashMap<Long, List<PrecoRP>> buscarPrecosPorProdutosMobile(List<Long> idsProduto) {
        // A null or empty id list returns an empty map without touching the database.
        HashMap<Long, List<PrecoRP>> precosPorIdProduto = new HashMap<>();
        if (idsProduto != null && !idsProduto.isEmpty()) {
            USelect uSelect = new USelect(getTabela());

            uSelect.add(new ColunaSQL(""));
            uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            uSelect.add(new ColunaSQL(""));
            uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

            // All requested product ids go into a single IN condition, so one query covers the
            // whole list.
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProduto.toArray(new Long[idsProduto.size()])));

            Sql sql = new Sql(uSelect);
            sql.executaQuery();

            // Each row becomes its own PrecoRP, with id, product, branch, price, cost price and
            // average cost copied from the row.
            while (sql.next()) {
                PrecoRP precoRP = new PrecoRP();
                Long idProduto = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
                precoRP.setId(sql.getLong(""));
                precoRP.setIdProduto(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                precoRP.setIdFilial(sql.getLong(""));
                precoRP.setPreco(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                precoRP.setPrecoCusto(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                precoRP.setCustoMedio(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));

                // computeIfAbsent creates the list the first time a product id appears, and later
                // rows append to it. Example: two rows for product 7, one per branch, give 7 →
                // [row A, row B] in the order the query returned them.
                precosPorIdProduto.computeIfAbsent(idProduto, produtoId -> new ArrayList<>());
                precosPorIdProduto.get(idProduto).add(precoRP);
            }

            // The cursor is closed only after all rows have been consumed, and only when a query
            // was actually opened.
            sql.close();
        }

        return precosPorIdProduto;
    }

}
