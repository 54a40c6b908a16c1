/*
 * Reads and deletes EnvioBlocoX records for the point-of-sale module. Most methods build Condicao
 * and USelect criteria and pass them to the inherited buscarPor, buscarLista or
 * transformarSqlParaListaMap. A few run Sql or SqlNativo directly, walk the cursor and close it
 * after the loop. Queries are narrowed by a TipoArquivoBlocoX id (REDUCAOZ or ESTOQUE) and by
 * StatusEnvioBlocoX ids. The class keeps no state of its own beyond what AbstractDAO provides.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.EnumJoin;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusEnvioBlocoX;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoArquivoBlocoX;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import br.telnerio.commons.modulo.pdv.blocox.CredenciamentoBlocoX;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.XorStringDecoderB;

public class EnvioBlocoXDAO extends AbstractDAO<EnvioBlocoX>{

	/**
	 * Returns the single match from buscarPor for one equality condition on the given file name.
	 */
	public EnvioBlocoX buscarPorArquivo(String nomeArquivo) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nomeArquivo)); 
	}
	
	/**
	 * Runs two separate queries, both limited to the session's filial id. The first fetches
	 * REDUCAOZ envios dated before that filial's Reducao Z obligation date from
	 * CredenciamentoBlocoX. The second fetches ESTOQUE envios dated before its stock obligation
	 * date. The results are concatenated with the reductions first, and an empty list means
	 * neither query matched.
	 */
	public List<EnvioBlocoX> buscarListaAntesInicioObrigacao(Sessao sessao) {
		List<EnvioBlocoX> lista = new ArrayList<EnvioBlocoX>();
				
		lista.addAll(buscarLista( 
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoArquivoBlocoX.REDUCAOZ.getId().intValue()),
				new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, CredenciamentoBlocoX.getDataObrigacaoReducaoZ(sessao.getFilial())),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial())
			));

		lista.addAll(buscarLista(
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoArquivoBlocoX.ESTOQUE.getId().intValue()),
				new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, CredenciamentoBlocoX.getDataObrigacaoEstoque(sessao.getFilial())),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial())
			));
		
		return lista;
	}
	

	/**
	 * Selects the ids of REDUCAOZ envios whose status is not SUCESSO and whose referenced column
	 * is null. It then deletes each one through excluir.
	 */
	public void removerEnviosSemObjeto(Sessao sessao) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL("")); 
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""),  Operador.IGUAL, TipoArquivoBlocoX.REDUCAOZ.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""),  Operador.DIFERENTE, StatusEnvioBlocoX.SUCESSO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		
		Sql sql = new Sql(select);
		sql.executaQuery();
		
		// Each row triggers a buscarPorId and an excluir while the cursor is still open, so one
		// row means two extra database calls.
		while(sql.next()) {
			excluir(sessao, buscarPorId(sql.getLong(""))); 
		}
		
		sql.close();
	}
	
	/**
	 * For each row of the native query, reads a long value and loads every envio whose column
	 * equals it. All results are gathered into one list and returned to the caller.
	 */
	public List<EnvioBlocoX> removerObjectosDuplicado() {
		List<EnvioBlocoX> listaTodos = new ArrayList<EnvioBlocoX>();
		
		SqlNativo consulta = new SqlNativo(XorStringDecoderB.decode(""));
		consulta.executaQuery();
		while(consulta.next()) {
			
			// Busca os objetos do banco de dados
			List<EnvioBlocoX> listRemover = buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, consulta.getLong(XorStringDecoderB.decode("")) ));

			// Adiciona todos os envios encontrados na lista de retorno
			listRemover.forEach(envio -> {listaTodos.add(envio);});
		}
		
		consulta.close();
		
		return listaTodos;
	}

	
	/**
	 * Pending-send batch: envios of the given type in status ENVIAR, AGUARDANDO or ERRO, ordered,
	 * capped at 100 rows per call.
	 */
	public List<EnvioBlocoX> buscarListaPendentesEnvio(TipoArquivoBlocoX tipo) {
		USelect select = new USelect(getTabela(), 
				new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusEnvioBlocoX.ENVIAR.getId(), StatusEnvioBlocoX.AGUARDANDO.getId(), StatusEnvioBlocoX.ERRO.getId()),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId().intValue()));
		 
		select.add(new Ordem(XorStringDecoderB.decode("")));
		
		select.setLimit(100);
				
		return buscarLista(select); 
	}
	
	/**
	 * Collects one string column from the rows matching both the type id and the given code. The
	 * HashSet drops repeated names and keeps no row order.
	 */
	public Set<String> getSetNomeArquivos(Long codigo, TipoArquivoBlocoX tipo) { 
		Set<String> lista = new HashSet<String>();

		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
		
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			lista.add(sql.getString(XorStringDecoderB.decode("")));
		}
		sql.close();
		
		return lista;
	}
	

	/**
	 * Differs from buscarListaPendentesEnvio in two ways: ERRO is excluded, so only ENVIAR and
	 * AGUARDANDO qualify, and the cap is 10 rows instead of 100.
	 */
	public List<EnvioBlocoX> buscarListaPendentesEnvioMonitor(TipoArquivoBlocoX tipo) {
		USelect select = new USelect(getTabela(), 
				new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusEnvioBlocoX.ENVIAR.getId(), StatusEnvioBlocoX.AGUARDANDO.getId()),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId().intValue()));
		 
		select.add(new Ordem(XorStringDecoderB.decode("")));
		
		select.setLimit(10);
		
		return buscarLista(select); 
	}
	
	
	/**
	 * Single lookup by one equality on the given encerrante value, returning what buscarPor
	 * yields.
	 */
	public EnvioBlocoX buscarPorArquivoEstoque(Long encerrante) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, encerrante)); 
	}
	
	public EnvioBlocoX buscarPorReducaoZ(Long numero) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numero)); 
	}
	
	
	/**
	 * The filtro and REDUCAOZ conditions are always applied. Each date bound is added only when
	 * non-null, and both bounds are inclusive.
	 */
	public List<EnvioBlocoX> consultarReducaoZ(Long filtro, LocalDate dataInicio, LocalDate dataFim, String texto, boolean todos){
		List<Condicao> lista = new ArrayList<Condicao>();
		lista.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filtro));
		lista.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoArquivoBlocoX.REDUCAOZ.getId().intValue()));
		
		if(dataInicio != null) {
			lista.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		}
		
		if(dataFim != null) {
			lista.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
		}

		if(todos) {
			lista.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, StatusEnvioBlocoX.SUCESSO.getId(), StatusEnvioBlocoX.ECF_INATIVA.getId()));
		}
		
		// The CONTEM condition is added only when texto is neither null nor empty.
		if (!Util.stringNullOrEmpty(texto)) {
			lista.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, "" + texto + "")); 
		}
		
		return buscarLista(lista.toArray(new Condicao[lista.size()]));
	}
	
	/**
	 * Same date-bound logic as consultarReducaoZ, but for ESTOQUE and with no status or text
	 * filter.
	 */
	public List<EnvioBlocoX> consultarEstoque(Long filtro, LocalDate dataInicio, LocalDate dataFim){
		List<Condicao> lista = new ArrayList<Condicao>();
		lista.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filtro));
		lista.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoArquivoBlocoX.ESTOQUE.getId().intValue()));
		
		if(dataInicio != null) {
			lista.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		}
		
		if(dataFim != null) {
			lista.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
		}
		
		return buscarLista(lista.toArray(new Condicao[lista.size()]));
	}
	
		
	/**
	 * Combines several RIGHT_JOIN columns with an IS_NULL condition and an equality on filtro. The
	 * rows come back as MapResultSet maps rather than entities.
	 */
	public List<MapResultSet> buscarReducoesFaltantes(String filtro, LocalDate dataInicio, LocalDate dataFim, String chave) {
		USelect select = new USelect(XorStringDecoderB.decode(""))
				.add(new Referencia(""))
				.add(new ColunaSQL("", XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[] {XorStringDecoderB.decode("")}))
				.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[] {XorStringDecoderB.decode("")}))
				.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[] {XorStringDecoderB.decode("")}))
				.add(new ColunaSQL("", "", EnumJoin.RIGHT_JOIN, new String[] {XorStringDecoderB.decode("")}))
				.add(new ColunaSQL("", "", EnumJoin.RIGHT_JOIN, new String[] {XorStringDecoderB.decode("")}))
				.add(new Condicao("", Operador.IGUAL, filtro))
				.add(new Condicao("", Operador.IS_NULL));
				
		if(dataInicio != null) {
			select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicio));
		}
		
		if(dataFim != null) {
			select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFim));
		}
		
		// The chave condition is applied only for a non-empty string.
		if(!Util.stringNullOrEmpty(chave)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave));
		}
		
		
		return transformarSqlParaListaMap(select);
	}
	
	/**
	 * Counts non-SUCESSO REDUCAOZ envios for chave within each group of the grouping column.
	 */
	public int getQuantidadeDiasSemTransmitir(Long chave) {
		USelect select = new USelect(getTabela());
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoArquivoBlocoX.REDUCAOZ.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusEnvioBlocoX.SUCESSO.getId().intValue()));
		
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		
		// Maior contagem entre os grupos; -1 quando nao ha registros
		int maximo = -1;
		
		Sql sql = new Sql(select);
		sql.executaQuery();
		// Keeps the largest group count. For example, groups counting 2, 5 and 3 return 5.
		while (sql.next()) {
			int quantidade = sql.getInt(XorStringDecoderB.decode(""));
			
			if(quantidade > maximo) {
				maximo = quantidade;
			}
		}
		
		sql.close();
		
		return maximo;
	}
}
