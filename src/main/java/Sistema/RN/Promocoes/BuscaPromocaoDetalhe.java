/*
 * Finds the promotion that applies to a product as a chain of search links, where each subclass
 * searches by its own key and hands off to the next link when it finds nothing. buscar asks the
 * subclass whether its key is present, and only then runs executaSql. executaSql takes the
 * subclass's base select, adds the conditions every link shares, and keeps each row whose
 * promotion passes the branch check. Each kept row becomes a Promocao, and the cheapest one is
 * returned. Every candidate row costs extra queries: one for its branches and one for its
 * finalizadores.
 */
package Sistema.RN.Promocoes;

import Sistema.Model.ProdutoPdv;
import Sistema.Model.Promocao;
import Sistema.RN.Operacao.CancelaOperacaoAberta;
import Sistema.evlarix.ContaStruct;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BuscaPromocaoDetalhe {

	/**
	 * Next link in the chain; null makes this the last link, so buscar returns null when this link
	 * finds nothing.
	 */
	private BuscaPromocaoDetalhe proximo;
	
	protected BuscaPromocaoDetalhe(BuscaPromocaoDetalhe proximo) {
		this.proximo = proximo;
	}

	/**
	 * When this returns false, the query is skipped and the search moves straight to the next
	 * link.
	 */
	protected abstract boolean isIdentificadorNaoNulo(BuscaPromocaoParam param);
	
	/**
	 * executaSql appends the shared conditions from condicaoPromocao to the select returned here.
	 */
	protected abstract USelect getUSelect(BuscaPromocaoParam param);
	
	public Promocao buscar(BuscaPromocaoParam param) {
		Promocao promocao;
		// The assignment inside the condition only runs when the identifier is present; a null
		// result falls through to the next link instead of ending the search.
		if(isIdentificadorNaoNulo(param) && (promocao = executaSql(param)) != null) {
			return promocao;
		}
		if(proximo != null) {
			return proximo.buscar(param);
		}
		else {
			return null;
		}
	}
	
	protected Promocao executaSql(BuscaPromocaoParam param) {
		List<Promocao> promocoes = new ArrayList<Promocao>();		
		USelect select = getUSelect(param);
		condicaoPromocao(select, param);
		
		Sql sql = new Sql(select);
		sql.executaQuery();
		
		// Rows that fail isPromocaoValida are dropped before mapping, so they never trigger the
		// finalizadores query in sqlToPromocao.
		while(sql.next()) {			
			if(this.isPromocaoValida(param, sql)) {
				promocoes.add(this.sqlToPromocao(param.getProduto(), sql));
			}
		}
		
		sql.close();
		
		if(promocoes.isEmpty()) {
			return null;
		}
		else {
			// Sorting ascending by price puts the lowest price first: with candidates at 10.00 and
			// 8.50, the 8.50 promotion is returned. List.sort is stable, so on equal prices the
			// row read first wins.
			promocoes.sort(Comparator.comparing(Promocao::getPreco));
			Promocao resultado = promocoes.get(0);
			return resultado;
		}		
	}
	
	/**
	 * By default the only check is the branch check; subclasses can override this to add more
	 * checks per row.
	 */
	protected boolean isPromocaoValida(BuscaPromocaoParam param, Sql sql) {
		return this.isPromocaoParaFilial(param.getFilial(), sql.getLong(CancelaOperacaoAberta.decodeString("")));		
	}
	
	/**
	 * Adds the shared filters: a flag that must equal NAO's id, the param date inside a start/end
	 * window, the loyalty flag as 1 or 0, a customer-category rule and a promotion-type rule.
	 */
	private void condicaoPromocao(USelect select, BuscaPromocaoParam param) {
		select.add(new Condicao(ContaStruct.decodeString(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(CancelaOperacaoAberta.decodeString(""), Operador.MENOR_IGUAL_QUE, param.getData()));
		select.add(new Condicao(ContaStruct.decodeString(""), Operador.MAIOR_IGUAL_QUE, param.getData()));
		select.add(new Condicao(CancelaOperacaoAberta.decodeString(""), Operador.IGUAL, param.isCartaoFidelidade()?1:0));
		
		// With no customer category (null or zero), only rows whose category column is 0 or null
		// match; otherwise the column must equal the given category.
		if(Util.longNullOuZero(param.getIdCategoriaCliente())) {
			select.add(new Condicao(OperadorLogico.E));			
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(CancelaOperacaoAberta.decodeString(""), Operador.IGUAL, 0));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(ContaStruct.decodeString(""), Operador.IS_NULL));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));			
		}
		else {
			select.add(new Condicao(ContaStruct.decodeString(""), Operador.IGUAL, param.getIdCategoriaCliente()));
		}
		
		// Type 3 is searched only when asked for explicitly; any other requested type matches
		// every row whose type is not 3 or is null, and is not compared to the requested value.
		if(param.getTipoPromocao() == 3) {
			select.add(new Condicao(CancelaOperacaoAberta.decodeString(""), Operador.IGUAL, param.getTipoPromocao()));			
		}
		else {
			select.add(new Condicao(OperadorLogico.E));			
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(ContaStruct.decodeString(""), Operador.DIFERENTE, 3));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(CancelaOperacaoAberta.decodeString(""), Operador.IS_NULL));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
	}

	/**
	 * Loads the set of branches linked to the promotion. An empty set means the promotion holds
	 * for every branch; otherwise the filial must be in it, so {"01","02"} with filial "03" gives
	 * false.
	 */
	private boolean isPromocaoParaFilial(String filial, Long idPromocao) {
		Set<String> filiaisPromocao = new HashSet<String>();
		
		USelect select = new USelect(ContaStruct.decodeString(""));
		select.add(new ColunaSQL(CancelaOperacaoAberta.decodeString("")));
		select.add(new Referencia(ContaStruct.decodeString("")));		
		select.add(new Condicao(CancelaOperacaoAberta.decodeString(""), Operador.IGUAL, idPromocao));
		
		Sql sql = new Sql(select);
		sql.executaQuery();
		
		while(sql.next()) {
			filiaisPromocao.add(sql.getString(ContaStruct.decodeString("")));
		}
		
		sql.close();
		
		if(Util.collectionNullOrEmpty(filiaisPromocao) || filiaisPromocao.contains(filial)) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * A positive fixed promotional price wins; a zero or negative one means the price is derived
	 * from the product's price and the percentage, rounded to the product's price decimals.
	 */
	protected Promocao sqlToPromocao(ProdutoPdv produto, Sql sql) {
		BigDecimal precoPromocao = sql.getBigDecimal(CancelaOperacaoAberta.decodeString(""), produto.getCasasDecimaisPreco());
		BigDecimal percentualPromocao = sql.getBigDecimal(ContaStruct.decodeString(""), 2);
		BigDecimal preco;
		
		if(precoPromocao.compareTo(BigDecimal.ZERO) > 0) {
			preco = precoPromocao;
		}
		else {
			preco = Util.valorComDesconto(produto.getPreco(), percentualPromocao, produto.getCasasDecimaisPreco());
		}
		
		Promocao promocao = new Promocao();
		promocao.setId(sql.getLong(CancelaOperacaoAberta.decodeString("")));
		promocao.setIdPromocao(sql.getLong(ContaStruct.decodeString("")));
		promocao.setCodigoPromocao(sql.getString(CancelaOperacaoAberta.decodeString("")));
		promocao.setCodigoTabelaFinanciamento(sql.getString(ContaStruct.decodeString("")));
		promocao.setPularParaMes(sql.getInt(CancelaOperacaoAberta.decodeString("")));
		// Only the value 1 maps to true; any other value maps to false.
		promocao.setAplicaPromocaoPrazo(sql.getInt(ContaStruct.decodeString("")) == 1);
		promocao.setLimitePromocao(sql.getInt(CancelaOperacaoAberta.decodeString("")));
		promocao.setPautaPreco(sql.getLong(ContaStruct.decodeString("")));
		promocao.setIdCategoriaCliente(sql.getLong(CancelaOperacaoAberta.decodeString("")));		
		promocao.setPreco(preco);
		promocao.setPercentual(percentualPromocao);
		promocao.setNome(sql.getString(ContaStruct.decodeString("")));
		promocao.setFinalizadores(this.getFinalizadores(promocao.getIdPromocao()));
		return promocao;
	}
	
	/**
	 * Collects the distinct integer ids linked to the promotion; it returns an empty set when none
	 * are linked.
	 */
	private Set<Integer> getFinalizadores(Long idPromocao){
		Set<Integer> finalizadores = new HashSet<Integer>();
		USelect select = new USelect(CancelaOperacaoAberta.decodeString(""));
		select.add(new Referencia(ContaStruct.decodeString("")));
		select.add(new ColunaSQL(CancelaOperacaoAberta.decodeString("")));
		select.add(new Condicao(ContaStruct.decodeString(""), Operador.IGUAL, idPromocao));
		
		Sql sql = new Sql(select);
		sql.executaQuery();
		
		while(sql.next()) {
			finalizadores.add(sql.getInt(CancelaOperacaoAberta.decodeString("")));
		}
		
		sql.close();
		
		return finalizadores;
	}
	
}
