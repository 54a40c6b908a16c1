/*
 * Reads and deletes shopping-cart item rows for the shop. Each query method builds a USelect on
 * the table returned by getTabela(), adds columns, joins (Referencia), equality or range filters
 * (Condicao) and sometimes grouping. It then runs the select through Sql, reads every row and
 * closes the Sql before returning. Rows become CarrinhoComprasItem, ItemFrete,
 * ResumoCarrinhoCompras, a boolean, a summed BigDecimal or one HashMap per grouped cart. The class
 * keeps no state of its own between calls; deletion and single-row lookup go through the inherited
 * excluir and buscarPor.
 */
package br.telnerio.commons.domain.dao.b2c;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.b2c.CarrinhoComprasItem;
import br.telnerio.commons.domain.pojo.b2c.ConfiguracaoShop;
import br.telnerio.commons.domain.pojo.b2c.ItemFrete;
import br.telnerio.commons.domain.pojo.b2c.ResumoCarrinhoCompras;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusCarrinhoCompras;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.b2c.TipoEmbalagemShop;
import br.telnerio.commons.domain.regranegocio.b2c.ConfiguracaoShopRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CarrinhoComprasItemDAO extends AbstractDAO<CarrinhoComprasItem> {
	
	/**
	 * Finds one cart line by passing three equality conditions to the inherited buscarPor: cart
	 * id, product id and variation number. The same product in another variation is therefore a
	 * separate line.
	 */
	public CarrinhoComprasItem buscarPorProduto(Long idCarrinhoCompras, Long idProduto, int variacao) {
		return buscarPor(new Condicao[] {
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idCarrinhoCompras),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, variacao) });
	}

	
	/**
	 * Lists a client's cart lines. When calcularTotal is true, the line total is computed here
	 * from quantity times a selected price. When it is false, both price and total are read as
	 * stored values from a different column set.
	 */
	public List<CarrinhoComprasItem> getItens(Long idCarrinhoCompras, Long idCliente, boolean calcularTotal) {
		List<CarrinhoComprasItem> itens = new ArrayList<CarrinhoComprasItem>();

		USelect select = new USelect(getTabela());

		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		// The cart id is copied into escala only to decide below whether the cart filter is added;
		// it is not a decimal scale here.
		Long escala = idCarrinhoCompras;
		// The two branches must select the columns that the matching branch in the read loop asks
		// for, or those reads will find no column.
		if (calcularTotal) {
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		} else {
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		}

		// The cart filter is added only when Util.longNullOuZero returns false for the cart id;
		// otherwise rows are limited by the client condition and join below.
		if (!Util.longNullOuZero(escala)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idCarrinhoCompras));
		}

		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idCliente));

		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			
			CarrinhoComprasItem item = new CarrinhoComprasItem();
			
			item.setId(sql.getLong(""));
			// The cart id comes from the argument, not from the row, so when no cart filter was
			// applied every item carries the same passed value.
			item.setIdCarrinhoCompras(idCarrinhoCompras);
			item.setIdProduto(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
			item.setQuantidade(sql.getBigDecimal(""));
			item.setVariacao(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
			item.setNomeProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));

			if (calcularTotal) {
				item.setPreco(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
				// Example: quantity 3 and price 1.995 give 5.985, and HALF_DOWN at scale 2 yields
				// 5.98, because an exact half is rounded toward zero.
				item.setTotal(item.getQuantidade().multiply(item.getPreco()).setScale(2, RoundingMode.HALF_DOWN));	
			} else {
				item.setPreco(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
				item.setTotal(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));	
			}
			
			itens.add(item);
		}

		sql.close();

		return itens;
	}
	
	/**
	 * Collects the data a shipping quote needs for each cart line: product id and code, price,
	 * quantity, total, package type, dimensions and weight. Rows are filtered by cart id, by the
	 * given code and by a flag equal to EnumSimNao.NAO.
	 */
	public List<ItemFrete> getItensParaFrete(Long idCarrinhoCompras, String codigo) {
		List<ItemFrete> listaItens = new ArrayList<ItemFrete>();
		
		ItemFrete item;
		
		USelect select = new USelect(getTabela());

		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
	
		// Coalesce gives this column a fallback value when its source expression is null, so the
		// row still yields a value for that alias.
		select.add(new ColunaSQL(new Coalesce( XorStringDecoderB.decryptWithFixedKey(""), ""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		// These two joins bring in the tables that supply the product and packaging columns
		// selected above.
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idCarrinhoCompras));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigo));
		// The flag is compared with NAO's integer id, so only rows whose flag holds that id are
		// returned.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		
		Sql sql = new Sql(select);
		
		sql.executaQuery();
		
		while (sql.next()) {
			
			item = new ItemFrete();
			
			item.setIdProduto(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
			item.setCodigoProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			item.setPreco(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			item.setQuantidade(sql.getBigDecimal(""));
			item.setTotal(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			
			// The package type is stored as an integer id and is turned back into a
			// TipoEmbalagemShop through EnumUtils.getPorId; the cast is needed because that
			// helper's result is typed generally.
			item.setTipoEmbalagemShop((TipoEmbalagemShop)
					EnumUtils.getPorId(TipoEmbalagemShop.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
			
			// Dimensions and weight are copied as BigDecimal without rescaling.
			item.setAltura(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			item.setLargura(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			item.setComprimento(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			item.setPeso(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			
			listaItens.add(item);		
			
		}
		
		sql.close();
		
		return listaItens;		

	}
	
	
	/**
	 * Sums totals and quantities over all lines of one cart. An empty cart gives quantity 0 and
	 * total BigDecimal.ZERO.
	 */
	public ResumoCarrinhoCompras getResumo(Long idCarrinhoCompras) {
		BigDecimal total = BigDecimal.ZERO;
		int quantidade = 0;
		
		USelect select = new USelect(getTabela());
		
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idCarrinhoCompras));
		
		Sql sql = new Sql(select);
		
		sql.executaQuery();
		while (sql.next()) {		
			// The totals are added as exact BigDecimal values, with no rounding applied here.
			total = total.add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			// Each line's quantity is truncated to an int before it is added. For example,
			// quantities 1.5 and 2.7 give 1 + 2 = 3, while the total still keeps the exact
			// amounts.
			quantidade += sql.getBigDecimal("", 0).intValue();
		}
		
		sql.close();	
		
		return new ResumoCarrinhoCompras(quantidade, total);
	}

	
	/**
	 * Deletes within the given session every row that matches a single equality condition on the
	 * given id, through the inherited excluir.
	 */
	public void excluirPorIdCarrinhoTipo(Sessao sessao, Long idTipoCarrinho) {
		excluir(sessao, new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idTipoCarrinho));
		
	}
	
	
	/**
	 * Verifica se existe algum item no carrinho informado por parâmetro
	 * 
	 * @param idCarrinhoCompras {@link Long} com o id do carrinho que deve ser verificado
	 *                          
	 * @return boolean
	 */
	public boolean possuiItens(Long idCarrinhoCompras) {
		// Only existence matters, so a limit of one row is set and the first call to next()
		// decides the result.
		boolean possuiItens = false;
		
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idCarrinhoCompras));
		
		select.setLimit(1);
		
		Sql sql = new Sql(select);
		sql.executaQuery();
		
		if(sql.next()) {
			possuiItens = true;
		}
		
		sql.close();
		
		return possuiItens;
	}
	
	
	/**
	 * Encontra a quantidade reservada para um determinado produto em todos os carrinhos
	 * 
	 * @param idEmpresa     {@link Long} contendo o id da empresa do carrinho
	 * @param idLocalEstoque {@link Long} contendo o id do local de estoque usado como filtro opcional
	 *                       
	 * @param idProduto       contendo o id do produto para encontrar a quantidade reservada
	 * 
	 * @return {@link BigDecimal} contendo a quantidade reservada para o produto informado
	 */
	public BigDecimal buscaPrevisaoVendaPorProduto(Long idEmpresa, Long idLocalEstoque, int idProduto){
		// Sums a quantity over the joined carts for one company and product. Only carts with
		// status RESERVADO are counted, and only when a date-time column is at or after the
		// current date-time from DataHoraFactory.
		BigDecimal quantidadePrevisaoVenda = BigDecimal.ZERO;
		
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.SUM, "", ""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusCarrinhoCompras.RESERVADO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, DataHoraFactory.getDataHora()));
		
		// The stock-location join and its filter are added together only when an id is given.
		// Without one, the sum covers reservations in all locations.
		if(!Util.longNullOuZero(idLocalEstoque)){
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idLocalEstoque));
		}
		
		Sql sql = new Sql(select);
		sql.executaQuery();	
		
		// An aggregate query returns one row even when nothing matches, and SQL SUM over no rows
		// is NULL. The result in that case depends on how getBigDecimal maps NULL; ZERO is kept
		// only if no row comes back at all.
		if(sql.next()){
			quantidadePrevisaoVenda = sql.getBigDecimal("");
		}
		
		sql.close();
		
		return quantidadePrevisaoVenda;
	}
	
	
	/**
	 * Busca a lista de carrinhos com reservas de venda
	 * 
	 * @param sessao    uma instancia de {@link Sessao}
	 * @param idEmpresa um {@link Long} contendo o ID da empresa sobre o qual a consulta sera aplicada
	 * @param idCliente um {@link Long} contendo o ID do cliente que sera consultado
	 * @param escala    um int contendo a quantidade de casas decimais sobre a qual o valor sera escalonado
	 * 
	 * @return a {@link List} contendo {@link HashMap} com os dados do carrinhos de reservas de venda
	 */
	public List<HashMap<String, Object>> buscarCarrinhosReservados(Sessao sessao, Long idEmpresa, Long idCliente, int escala){
		// Groups a client's reserved carts into one map per cart, ready for display as sales
		// entries. If the LOCAL_ESTOQUE feature is active and a shop configuration exists, an
		// empty list is returned when the configured stock location differs from the user's
		// working location.
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)){
			ConfiguracaoShop config = ConfiguracaoShopRN.getInstance().buscarConfiguracao();
			if(config != null){
				// The comparison calls equals on the configuration's location id, so the
				// configuration side is the receiver.
				if(!config.getIdLocalEstoque().equals(sessao.getUsuario().getIdLocalEstoqueTrabalho())){
					return list;
				}
			}		
		}
		
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL("", ""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		
		// The filters repeat the reservation rule from buscaPrevisaoVendaPorProduto: same company,
		// status RESERVADO and a date-time at or after now. They add one extra condition on the
		// client.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idCliente));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusCarrinhoCompras.RESERVADO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, DataHoraFactory.getDataHora()));
		
		// The four grouping entries collapse the item rows into one row per cart, with the
		// selected totals aggregated.
		select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Agrupamento(""));
		
		Sql sql = new Sql(select);
		sql.executaQuery();
		while(sql.next()){
			HashMap<String, Object> carrinho = new HashMap<String, Object>();
			
			String numero = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
			// A fixed prefix is put in front of the cart number read from the row before it is
			// stored in the map.
			numero = XorStringDecoderB.decryptWithFixedKey("") + numero;
			
			carrinho.put(XorStringDecoderB.decryptWithFixedKey(""), numero);
			// This key is put with a null value, so the map contains the key even though it has no
			// value.
			carrinho.put(XorStringDecoderB.decryptWithFixedKey(""), null);
			carrinho.put("", sql.getDateTime(XorStringDecoderB.decryptWithFixedKey("")));
			carrinho.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			// The total is rescaled to escala decimal places with HALF_EVEN. With escala 2, 10.125
			// becomes 10.12 and 10.135 becomes 10.14.
			carrinho.put("", sql.getBigDecimal("").setScale(escala, RoundingMode.HALF_EVEN));
			// Every cart returned here is labelled with the description of TipoVenda.DIRETA.
			carrinho.put(XorStringDecoderB.decryptWithFixedKey(""), TipoVenda.DIRETA.getDescricao());
			
			list.add(carrinho);
		}
		
		sql.close();
		
		return list;
	}

}
