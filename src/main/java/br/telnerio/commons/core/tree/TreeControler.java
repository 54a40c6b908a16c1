/*
 * Builds and runs the query behind a tree-shaped grid, then nests its flat rows into parent/child
 * arrays, and manages the per-profile grid views that decide which columns appear and in what
 * order. Columns come from the constructor list or from the current VisaoGrid, which is merged
 * with that original list. The select is built from columns plus default, quick-search and user
 * conditions, orders and references, and is cached until the view is reconfigured. Subclasses
 * decide what a root row is and which row is the child of which. Views are read and written
 * through VisaoGridCommonRN under explicit transactions.
 */
package br.telnerio.commons.core.tree;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.InterfaceColunaCustomizavel;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.ConversorResultSet;
import br.telnerio.commons.core.sql.ConversorResultSet2;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.SQLServerManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.model.ChaveEstrangeira;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.sql.usql.ColunaCustomizavelGrid;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ColunaVisaoGrid;
import br.telnerio.commons.domain.pojo.VisaoGrid;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.SemaforoCommonRN;
import br.telnerio.commons.domain.regranegocio.VisaoGridCommonRN;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.iiiIiiiiiIiIIi;

/**
 * Subclasses implement isPrincipal and isFilhoDe; the RN instance supplies the table name used for
 * the query, data-dictionary lookups and view storage.
 */
@SuppressWarnings("unchecked")
public abstract class TreeControler<RN extends AbstractRegraNegocio> implements Serializable, InterfaceColunaCustomizavel {

	protected RN regraNegocio;
	/**
	 * Current view; filled by buscarVisao, replaced by trocarVisao or excluirVisaoAtual, and set
	 * to null by resetarVisaoDefault.
	 */
	private VisaoGrid visaoGrid;
	/**
	 * Active columns in query order; null means getColunas rebuilds them on the next call.
	 */
	private List<ColunaSQL> colunasSql;
	/**
	 * The first list given to setColunasSql, kept as the source of settings a stored view does not
	 * hold (formula, subquery, function, listener) and of the columns used to reset the Default
	 * view.
	 */
	private List<ColunaSQL> colunasSqlOriginais;
	private String aliasTabela;

	/**
	 * Cached query; getSelect builds it only when null, while getDados rebuilds it on every call.
	 */
	private USelect select;
	private boolean usarVisao;
	private List<Condicao> condicoes;
	private List<Ordem> ordens;
	private List<Referencia> referencias;

	private List<Condicao> condicoesDefault;
	private List<Condicao> condicoesPesquisaRapida;
	private List<Ordem> ordensDefault;
	private List<Referencia> referenciasDefault;
	/**
	 * Once true, criarSelect returns at once, so later changes to columns, conditions, orders or
	 * references no longer reach the query.
	 */
	private boolean atribuiuSelectPersonalizado;

	/**
	 * Positions, within colunasSql, of columns that have an enum class and may have their enum
	 * value changed; filled only in web mode.
	 */
	private List<Integer> colunasEnum;

	private HashMap<String, ColunaCustomizavelGrid> mapColunasCustomizaveisPorNome;
	private HashMap<String, ColunaCustomizavelGrid> mapColunasCustomizaveisPorAlias;

	public TreeControler(Sessao sessao, RN regraNegocio, List<ColunaSQL> colunasSql) {
		this(sessao, regraNegocio, colunasSql, true);
	}

	public TreeControler(Sessao sessao, RN regraNegocio, List<ColunaSQL> colunasSql, String aliasTabela) {
		this(sessao, regraNegocio, colunasSql, aliasTabela, true);
	}

	/**
	 * The table name becomes the alias, so buscarVisao looks the view up by alias unless that name
	 * is empty.
	 */
	public TreeControler(Sessao sessao, RN regraNegocio, List<ColunaSQL> colunasSql, boolean usarVisao) {
		this(sessao, regraNegocio, colunasSql, regraNegocio.getTabela(), usarVisao);
	}

	/**
	 * setColunasSql runs before the lists below exist; this works because buscarColunas never
	 * touches them, though with usarVisao it may already read or write the stored view.
	 */
	public TreeControler(Sessao sessao, RN regraNegocio, List<ColunaSQL> colunasSql, String aliasTabela, boolean usarVisao) {
		this.regraNegocio = regraNegocio;
		this.usarVisao = usarVisao;
		this.aliasTabela = aliasTabela;
		setColunasSql(colunasSql);
		this.ordens = new ArrayList<Ordem>();
		this.condicoes = new ArrayList<Condicao>();
		this.referencias = new ArrayList<Referencia>();
		this.ordensDefault = new ArrayList<Ordem>();
		this.condicoesDefault = new ArrayList<Condicao>();
		this.condicoesPesquisaRapida = new ArrayList<Condicao>();
		this.referenciasDefault = new ArrayList<Referencia>();
	}

	/**
	 * Feeds the totals query in getMapValoresTotalizados with only the columns flagged to be
	 * totalled.
	 */
	private List<ColunaSQL> getColunasTotalizaveis() {
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		for(ColunaSQL c : getColunas()) {
			if (c.isTotalizar()) {
				colunas.add(c);
			}
		}
		return colunas;
	}

	/**
	 * colunasSql is null only after resetarVisaoDefault, and buscarColunas then reloads the
	 * columns from the stored view.
	 */
	public List<ColunaSQL> getColunas() {
		if(colunasSql == null) {
			buscarColunas();
		}
		return colunasSql;
	}

	/**
	 * When no current view is stored, a Default view is written from whatever getColunas returns
	 * at that moment.
	 */
	private void buscarVisao() {
		if(!Util.stringNullOrEmpty(aliasTabela)) {
			visaoGrid = VisaoGridCommonRN.getInstance().getVisaoAtualTabelaPorIdPerfilAliasTabela(Contexto.getInstance().getUsuario().getIdPerfil(), aliasTabela);			
		}
		else {
			visaoGrid = VisaoGridCommonRN.getInstance().getVisaoAtualTabelaPorIdPerfilTabela(Contexto.getInstance().getUsuario().getIdPerfil(), regraNegocio.getTabela());
		}

		if(visaoGrid == null) {
			visaoGrid = gravaVisaoDefault();
		}
	}

	/**
	 * Without views the given list is kept and only its enum classes are filled from the data
	 * dictionary. With views, the view's columns come first in view order, and hidden original
	 * columns missing from the view are appended so they still reach the query. Example: view A,B
	 * and originals A, B, C (hidden) give A, B, C.
	 */
	private void buscarColunas() {
		if(!usarVisao) {
			for(ColunaSQL c : colunasSql) {
				List<String> chaves = Util.array2List(c.getChavesEstrangeiras());
				Class classeEnum = buscarClassEnum(regraNegocio.getTabela(), c.getNome(), chaves);
				c.setClasseEnum(classeEnum);
			}
			return;
		}

		if(visaoGrid == null) {
			buscarVisao();
		}

		// LinkedHashMap keeps insertion order and deduplicates by alias; a repeated alias replaces
		// the value but keeps its first position.
		Map<String, ColunaSQL> ordemColunas = new LinkedHashMap<String, ColunaSQL>();
		for(ColunaVisaoGrid vg : visaoGrid.getColunas()) {
			ColunaSQL c = colunaTabela2ColunaSQL(vg);
			ordemColunas.put(c.getAlias(), c);
		}
		for(ColunaSQL c : colunasSqlOriginais) {
			if(!c.isVisivel() && !ordemColunas.containsKey(c.getAlias())) {
				ordemColunas.put(c.getAlias(), c);
			}
		}
		colunasSql = new ArrayList<ColunaSQL>(ordemColunas.values());
		
		// Example: columns id, status (enum), nome give colunasEnum = [1].
		if(UnicoSistema.isWeb()) {
			colunasEnum = new ArrayList<Integer>();
			int ordemColuna = 0;
			for(ColunaSQL c : colunasSql) {
				if (c.getClasseEnum() != null && !c.isNaoAlterarValorEnum()) {
					colunasEnum.add(ordemColuna);
				}
				ordemColuna++;
			}	
		}
	}

	private void setColunasSql(List<ColunaSQL> colunasSql) {
		this.colunasSql = colunasSql;
		// Only the first list is recorded as original, so later calls cannot overwrite the source
		// used by colunaTabela2ColunaSQL and resetarVisaoDefault.
		if(this.colunasSqlOriginais == null) {
			this.colunasSqlOriginais = colunasSql;
		}
		buscarColunas();
	}

	public void setRegraNegocio(RN regraNegocio) {
		this.regraNegocio = regraNegocio;
	}

	public USelect getSelect() {
		if(select == null) {
			criarSelect();
		}
		return select;
	}

	/**
	 * The given select is used as it stands; criarSelect will not rebuild it afterwards.
	 */
	public void setSelect(USelect select) {
		this.select = select;
		this.atribuiuSelectPersonalizado = true;
	}

	/**
	 * Adds parts in a fixed order: columns, default conditions, quick-search conditions, default
	 * orders, default references, then user conditions, orders and references, so default orders
	 * always precede user orders.
	 */
	private void criarSelect() {
		if(this.atribuiuSelectPersonalizado) {
			return;
		}
		select = new USelect(regraNegocio.getTabela());

		for(ColunaSQL c : getColunas()) {
			select.add(c);
		}

		for(Condicao c : condicoesDefault) {
			select.add(c);
		}

		for(Condicao c : condicoesPesquisaRapida) {
			select.add(c);
		}

		for(Ordem o : ordensDefault) {
			select.add(o);
		}

		for(Referencia r : referenciasDefault) {
			select.add(r);
		}

		for(Condicao c : condicoes) {
			select.add(c);
		}

		for(Ordem o : ordens) {
			select.add(o);
		}

		for(Referencia r : referencias) {
			select.add(r);
		}
	}

	private void limparOrdenacoes() {
		ordens.clear();
	}

	public void setOrdemSQL(Ordem ordem) {
		limparOrdenacoes();
		ordens.add(ordem);
	}

	public void addOrdem(Ordem ordem) {
		ordens.add(ordem);
	}

	/**
	 * Returns the live list; changes to it take effect the next time the select is built.
	 */
	public List<Ordem> getOrdens() {
		return this.ordens;
	}

	/**
	 * The argument must not be the list returned by getOrdens, because clearing it first would
	 * leave nothing to copy; the same holds for setCondicoes and setReferencias.
	 */
	public void setOrdens(List<Ordem> ordens) {
		limparOrdenacoes();
		this.ordens.addAll(ordens);
	}

	public void setOrdensDefault(List<Ordem> ordens) {
		limparOrdensDefault();
		getOrdensDefault().addAll(ordens);
	}

	public void limparCondicoes() {
		this.condicoes.clear();
	}

	public List<Condicao> getCondicoes() {
		return condicoes;
	}

	public void setCondicao(Condicao condicao) {
		limparCondicoes();
		condicoes.add(condicao);
	}

	public void setCondicoes(List<Condicao> condicoes) {
		this.condicoes.clear();
		this.condicoes.addAll(condicoes);
	}

	public void addCondicao(Condicao condicao) {
		condicoes.add(condicao);
	}

	public void limparReferencias() {
		this.referencias.clear();
	}

	public List<Referencia> getReferencias() {
		return referencias;
	}

	public void setReferencias(List<Referencia> referencias) {
		limparReferencias();
		this.referencias.addAll(referencias);
	}

	public void addReferencia(Referencia referencia) {
		referencias.add(referencia);
	}

	public List<Condicao> getCondicoesDefault() {
		return condicoesDefault;
	}

	private void limparCondicoesDefault() {
		condicoesDefault.clear();
	}

	public void addCodicaoDefault(Condicao condicao) {
		condicoesDefault.add(condicao);
	}

	public void setCondicaoDefault(Condicao condicao) {
		limparCondicoesDefault();
		addCodicaoDefault(condicao);
	}

	private List<Ordem> getOrdensDefault() {
		return ordensDefault;
	}

	private void limparOrdensDefault() {
		this.getOrdensDefault().clear();
	}

	public void addOrdemDefault(Ordem ordem) {
		getOrdensDefault().add(ordem);
	}

	public void setOrdemDefault(Ordem ordem) {
		limparOrdensDefault();
		addOrdemDefault(ordem);
	}

	private List<Referencia> getReferenciasDefault() {
		return referenciasDefault;
	}

	private void limparReferenciasDefault() {
		getReferenciasDefault().clear();
	}

	public void addReferenciaDefault(Referencia referencia) {
		getReferenciasDefault().add(referencia);
	}

	public void setReferenciaDefault(Referencia referencia) {
		limparReferenciasDefault();
		addReferenciaDefault(referencia);
	}

	/**
	 * Used when the query returns no rows: columns found in the data dictionary get its enum
	 * class, and their value class becomes String for enum columns and the dictionary data class
	 * otherwise. Columns not found are left unchanged.
	 */
	private void popularValorColunas() {
		for(ColunaSQL col : getColunas()) {
			List<String> chaves = Util.array2List(col.getChavesEstrangeiras());
			Coluna c = buscarColuna(regraNegocio.getTabela(), col.getNome(), chaves);
			if(c != null) {
				col.setClasseEnum(c.getClasseEnum());
				if(c.getClasseEnum() != null) {
					col.setClasseValor(String.class);
				}
				else {
					col.setClasseValor(c.getClasseDado());
				}
			}
		}
	}

	/**
	 * The sort is stable and moves visible columns ahead of hidden ones while keeping each group's
	 * order. Example: A (hidden), B, C (hidden), D gives B, D, A, C. criarSelect then rebuilds the
	 * select in that order.
	 */
	public List<Object[]> getDados() {
		colunasSql = colunasSql.stream().sorted((c1, c2) -> Boolean.compare(c2.isVisivel(), c1.isVisivel())).collect(Collectors.toList());
		criarSelect();
		// The flag is 1 only in web mode on a SQL Server manager, and it is passed unchanged to
		// the converter.
		int usarIsConstantesNoEscapado = 0;
		if(UnicoSistema.isWeb() && SGBDManager.getInstance() instanceof SQLServerManager) {
			usarIsConstantesNoEscapado = 1;
		}
		Sql sql = new Sql(getSelect());
		List<Object[]> linhas = ConversorResultSet2.converterSql(getColunas(), sql, false, usarIsConstantesNoEscapado);
		// With no rows, column value classes are still filled in from the dictionary so the grid
		// can describe its columns.
		if(Util.listNullOrEmpty(linhas)) {
			popularValorColunas();
		}
		sql.close();
		// Roots are chosen by isPrincipal. A row with children is copied with one extra trailing
		// element holding its List of child rows, so row length tells whether children are
		// attached. Rows are never removed once placed, so a row matched by several parents
		// appears under each of them.
		List<Object[]> retorno = getPrincipais(linhas);

		for(int i = 0; i < retorno.size(); i ++) {
			Object[] pai = retorno.get(i);
			List<Object[]> filhos = buscarFilhos(pai, linhas);
			if(!filhos.isEmpty()) {
				Object[] paiComFilhos = Arrays.copyOf(pai, pai.length + 1);
				paiComFilhos[paiComFilhos.length -1] = filhos;
				retorno.set(i, paiComFilhos);
			}
		}

		return retorno;
	}

	private List<Object[]> getPrincipais(List<Object[]> linhas) {
		return linhas.stream().filter(this::isPrincipal).collect(Collectors.toList());
	}

	/**
	 * Scans every row for children of pai and recurses on each match before copying it. Example:
	 * R1 root, R2 child of R1, R3 child of R2 gives R1 + [[R2 + [[R3]]]]. isFilhoDe must not form
	 * a cycle, since no visited set stops the recursion.
	 */
	private List<Object[]> buscarFilhos(Object[] pai, List<Object[]> linhas) {
		List<Object[]> filhos = new ArrayList<Object[]>();
		for(Object[] filho : linhas) {
			if(isFilhoDe(pai, filho)) {
				List<Object[]> subFilhos = buscarFilhos(filho, linhas);
				if(!subFilhos.isEmpty()) {
					filho = Arrays.copyOf(filho, filho.length + 1);
					filho[filho.length - 1] = subFilhos;
				}
				filhos.add(filho);
			}
		}
		return filhos;
	}

	protected abstract boolean isPrincipal(Object[] linha);

	protected abstract boolean isFilhoDe(Object[] pai, Object[] filho);

	/**
	 * The session argument is not used; the count comes from the current select.
	 */
	public int getTotalRegistros(Sessao sessao) {
		return getTotalRegistros();
	}

	/**
	 * Turns the current select into a count query and reads one integer from its first row; the
	 * count column's name comes from the same helper call that transformCount receives.
	 */
	private int getTotalRegistros() {
		USelect selectCount = getSelect().transformCount("", iiiIiiiiiIiIIi.IIiIiiiiiiIiIi(""));
		Sql rs = new Sql(selectCount);
		rs.executaQuery();
		rs.next();
		int qtdeRegistros;
		qtdeRegistros = rs.getInt(iiiIiiiiiIiIIi.IIiIiiiiiiIiIi(""));
		rs.close();
		return qtdeRegistros;
	}

	/**
	 * Writes, in its own transaction, a view named Default for the user's profile, holding the
	 * current columns numbered 0 to n-1. Operation code 0 is the one reconfigurarColunas uses for
	 * a new view. A business exception is rethrown wrapped in UnicoException.
	 */
	private VisaoGrid gravaVisaoDefault() {
		try {
			ConnectionSql.inicioTransacao();

			VisaoGrid visao = new VisaoGrid();
			visao.setDescricao("Default");
			visao.setTabela(regraNegocio.getTabela());
			visao.setAliasTabela(aliasTabela);
			visao.setIdPerfil(Contexto.getInstance().getUsuario().getIdPerfil());
			visao.setAtual(true);

			List<ColunaVisaoGrid> colunasVisao = new ArrayList<ColunaVisaoGrid>();
			int ordem = 0;
			for(int i = 0; i < getColunas().size(); i ++) {
				ColunaVisaoGrid colunaVisao = colunaSQL2ColunaTabela(getColunas().get(i));
				colunaVisao.setOrdem(ordem ++);
				colunasVisao.add(colunaVisao);
			}
			visao.setColunas(colunasVisao);
			VisaoGridCommonRN.getInstance().gravar(0, visao, Contexto.getInstance().getSessao());
			ConnectionSql.commit();
			return visao;
		}
		catch(UnicoMensagemUsuarioException e) {
			throw new UnicoException(iiiIiiiiiIiIIi.IIiIiiiiiiIiIi(""), e);
		}
	}

	/**
	 * A blank alias falls back to the column code, e.g. code valor with no alias gives alias
	 * valor. When an original column has the same alias, its settings replace those read from the
	 * view, including totalizar and virtual. The enum class is then looked up again in the
	 * dictionary and overrides the copied one.
	 */
	private ColunaSQL colunaTabela2ColunaSQL(ColunaVisaoGrid c) {
		ColunaSQL colunaSQL = new ColunaSQL(c.getCodigo(), !Util.stringNullOrEmpty(c.getAlias()) ? c.getAlias() : c.getCodigo());
		colunaSQL.setTamanho(c.getLargura());
		colunaSQL.setVisivel(c.isVisivel());
		colunaSQL.setDescricao(c.getTexto());
		colunaSQL.setChavesEstrangeiras(c.getChaves());
		colunaSQL.setOrdem(c.getOrdem());
		colunaSQL.setTotalizar(c.isTotalizar());
		colunaSQL.setVirtual(c.isVirtual());
		for(ColunaSQL co : colunasSqlOriginais) {
			if(co.getAlias().equals(colunaSQL.getAlias())) {
				// copia as configurações da coluna original de mesmo alias
				colunaSQL.setFormula(co.getFormula());
				colunaSQL.setCoalesce(co.getCoalesce());
				colunaSQL.setEscolha(co.getEscolha());
				colunaSQL.setFuncao(co.getFuncao());
				colunaSQL.setParametrosFuncao(co.getParametrosFuncao());
				colunaSQL.setReferencia(co.isReferencia());
				colunaSQL.setSelecao(co.isSelecao());
				colunaSQL.setSubquery(co.getSubquery());
				colunaSQL.setTotalizar(co.isTotalizar());
				colunaSQL.setNaoAlterarValorEnum(co.isNaoAlterarValorEnum());
				colunaSQL.setChavesEstrangeiras(co.getChavesEstrangeiras());
				colunaSQL.setClasseValor(co.getClasseValor());
				colunaSQL.setClasseEnum(co.getClasseEnum());
				colunaSQL.setVirtual(co.isVirtual());
				colunaSQL.setColunaSQLBuscarValorListener(co.getColunaSQLBuscarValorListener());
				break;
			}
		}
		List<String> chaves = Util.array2List(colunaSQL.getChavesEstrangeiras());
		Class classeEnum = buscarClassEnum(regraNegocio.getTabela(), colunaSQL.getNome(), chaves);
		colunaSQL.setClasseEnum(classeEnum);
		return colunaSQL;
	}

	/**
	 * Keeps only the fields a view stores; formula, subquery and the other settings are recovered
	 * from the original columns when the view is loaded.
	 */
	private ColunaVisaoGrid colunaSQL2ColunaTabela(ColunaSQL c) {
		ColunaVisaoGrid colunaVisaoGrid = new ColunaVisaoGrid();
		colunaVisaoGrid.setCodigo(c.getNome());
		colunaVisaoGrid.setLargura(c.getTamanho());
		colunaVisaoGrid.setTexto(c.getDescricao());
		colunaVisaoGrid.setAlias(c.getAlias());
		colunaVisaoGrid.setVisivel(c.isVisivel());
		colunaVisaoGrid.setChaves(c.getChavesEstrangeiras());
		colunaVisaoGrid.setOrdem(c.getOrdem());
		colunaVisaoGrid.setTotalizar(c.isTotalizar());
		return colunaVisaoGrid;
	}

	/**
	 * Exact alias match, returning null when absent; getIndexColunaSQL below ignores case and
	 * returns -1 when absent.
	 */
	public ColunaSQL getColunaSQL(String alias) {
		for(ColunaSQL c : getColunas()) {
			if(c.getAlias().equals(alias)) {
				return c;
			}
		}
		return null;
	}

	public int getIndexColunaSQL(String alias) {
		for(int i = 0; i < getColunas().size(); i ++) {
			if(getColunas().get(i).getAlias().equalsIgnoreCase(alias)) {
				return i;
			}
		}
		return -1;
	}

	private Class buscarClassEnum(String tabela, String nomeColuna, List<String> chavesEstrangeiras) {
		Coluna c = buscarColuna(tabela, nomeColuna, chavesEstrangeiras);
		if(c != null && c.getClasseEnum() != null) {
			return c.getClasseEnum();
		}
		return null;
	}

	/**
	 * Follows the foreign-key chain: each key is resolved on the current table, the walk moves to
	 * the referenced table, and the first key is removed from the list passed in, which is changed
	 * in place. Example: table pedido, keys [fk_cliente], column Nome resolves fk_cliente, then
	 * looks up nome in the referenced table. A missing table or key gives null.
	 */
	private Coluna buscarColuna(String tabela, String nomeColuna, List<String> chavesEstrangeiras) {
		if(!Util.listNullOrEmpty(chavesEstrangeiras)) {
			Tabela t = DicionarioDados.getInstance().getTabela(tabela);
			if(t != null) {
				ChaveEstrangeira ce = t.getChaveEstrangeira(chavesEstrangeiras.get(0));
				if(ce != null) {
					chavesEstrangeiras.remove(0);
					return buscarColuna(ce.getTabelaReferencia(), nomeColuna.toLowerCase(), chavesEstrangeiras);
				}
			}
		}
		else {
			Tabela t = DicionarioDados.getInstance().getTabela(tabela);
			if(t != null) {
				return t.getColuna(nomeColuna.toLowerCase());
			}
		}
		return null;
	}

	/**
	 * Does nothing unless views are enabled. It replaces the active columns, drops the cached
	 * select and renumbers the order. A non-blank description writes a new view with code 0,
	 * gravarFixo rewrites the current view with code 1, and with neither the change stays in
	 * memory only.
	 */
	public void reconfigurarColunas(List<ColunaSQL> colunasSql, String descricaoVisao, boolean gravarFixo) {
		if(!usarVisao) {
			return;
		}
		
		List<ColunaVisaoGrid> colunaVisaoGrid = new ArrayList<ColunaVisaoGrid>();

		int ordem = 0;
		this.colunasSql = colunasSql;
		this.select = null;

		for(int i = 0; i < colunasSql.size(); i ++) {
			ColunaVisaoGrid c = colunaSQL2ColunaTabela(colunasSql.get(i));
			c.setOrdem(ordem ++);
			colunaVisaoGrid.add(c);
		}
		boolean gravarNova = !Util.stringNullOrEmpty(descricaoVisao);
		if(gravarNova) {
			visaoGrid = new VisaoGrid();
			visaoGrid.setDescricao(descricaoVisao);
			visaoGrid.setTabela(regraNegocio.getTabela());
			visaoGrid.setAliasTabela(aliasTabela);
			visaoGrid.setIdPerfil(Contexto.getInstance().getUsuario().getIdPerfil());
		}

		if(gravarNova || gravarFixo) {
			try {
				visaoGrid.setColunas(colunaVisaoGrid);
				visaoGrid.setAtual(true);
				ConnectionSql.inicioTransacao();
				VisaoGridCommonRN.getInstance().gravar(gravarNova ? 0 : 1, visaoGrid, Contexto.getInstance().getSessao());
				ConnectionSql.commit();
			}
			catch(UnicoMensagemUsuarioException e) {
				throw new UnicoException(iiiIiiiiiIiIIi.IIiIiiiiiiIiIi(""), e);
			}
		}
	}

	public VisaoGrid getVisaoGrid() {
		return visaoGrid;
	}

	public int getQuantidadeVisao() {
		return VisaoGridCommonRN.getInstance().getQuantidadeVisaoPorTabelaOUAliasTabelaIdPerfil(Contexto.getInstance().getUsuario().getIdPerfil(), regraNegocio.getTabela(), aliasTabela);
	}

	/**
	 * Deletion needs more than one view for the profile and a current view not named Default
	 * (case-insensitive).
	 */
	public boolean isPermiteExcluirVisao() {
		// verifica tmb que não é a visão default
		if(getQuantidadeVisao() > 1 && !getVisaoGrid().getDescricao().equalsIgnoreCase("Default")) {
			return true;
		}
		return false;
	}

	public void excluirVisaoAtual() throws UnicoMensagemUsuarioException {
		// exclui a visão atual
		VisaoGridCommonRN.getInstance().gravar(2, visaoGrid, Contexto.getInstance().getSessao());

		// busca outra para subistituir
		visaoGrid = VisaoGridCommonRN.getInstance().buscarVisaoDefault(Contexto.getInstance().getUsuario().getIdPerfil(), regraNegocio.getTabela(), aliasTabela);
		// When no default view is stored, buscarVisao picks the current one or writes a new
		// Default; otherwise the found view is marked current and saved with code 1.
		if(visaoGrid == null) {
			buscarVisao();
		}
		else {
			visaoGrid.setAtual(true);
			VisaoGridCommonRN.getInstance().gravar(1, visaoGrid, Contexto.getInstance().getSessao());
		}
		buscarColunas();
		// A null description and false only refresh the columns and drop the cached select,
		// without writing again.
		reconfigurarColunas(colunasSql, null, false);
	}

	/**
	 * Returns false when the id is not found or is already the current view; otherwise the new
	 * view is loaded and saved as current with code 1.
	 */
	public boolean trocarVisao(Long idVisaoGrid) {
		VisaoGrid novaVisao = VisaoGridCommonRN.getInstance().buscarPorId(idVisaoGrid);
		if(novaVisao != null && !novaVisao.getId().equals(getVisaoGrid().getId())) {
			visaoGrid = novaVisao;
			buscarColunas();
			reconfigurarColunas(colunasSql, null, true);
			return true;
		}
		return false;
	}

	public void salvarVisaoAtual() throws UnicoMensagemUsuarioException {
		// Salva alteração dos campos da visão atual ignorando túdo o resto
		if(usarVisao) {
			List<ColunaVisaoGrid> colunaVisaoGrid = new ArrayList<ColunaVisaoGrid>();
			for(ColunaSQL c : getColunas()) {
				colunaVisaoGrid.add(colunaSQL2ColunaTabela(c));
			}
			ConnectionSql.inicioTransacao();
			// The view table is locked through the semaphore inside the transaction before the
			// current view is overwritten with the in-memory columns.
			SemaforoCommonRN.getInstance().travarTabela(Contexto.getInstance().getSessao(), VisaoGridCommonRN.getInstance().getTabela());
			visaoGrid.setColunas(colunaVisaoGrid);
			visaoGrid.setAliasTabela(aliasTabela);
			visaoGrid.setAtual(true);
			VisaoGridCommonRN.getInstance().gravar(1, visaoGrid, Contexto.getInstance().getSessao());
			ConnectionSql.commit();
		}
	}

	/**
	 * True only for an exact alias match on a column that is both flagged to be totalled and
	 * visible.
	 */
	public boolean isColunaTotalizavel(String nomeColuna) {
		for(ColunaSQL c : getColunas()) {
			if(c.getAlias().equals(nomeColuna) && c.isTotalizar() && c.isVisivel()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Expects the first converted row to be a LinkedHashMap from alias to BigDecimal and copies it
	 * into a HashMap; no rows gives an empty map.
	 */
	public Map<String, BigDecimal> getMapValoresTotalizados() {
		Map<String, BigDecimal> map = new HashMap<String, BigDecimal>();
		Sql sql = new Sql(getSelect(), true);
		List<?> list = ConversorResultSet.getInstance().converterSql(getColunasTotalizaveis(), sql, false);
		if(!Util.listNullOrEmpty(list)) {
			map = ((LinkedHashMap<String, BigDecimal>)list.get(0)).entrySet().stream()
					.collect(Collectors.toMap(Map.Entry::getKey, e -> (BigDecimal) e.getValue()));
		}
		sql.close();
		return map;
	}

	public boolean isUsarVisao() {
		return usarVisao;
	}

	/**
	 * Affects only later column loads; columns already built are kept.
	 */
	public void setUsarVisao(boolean usarVisao) {
		this.usarVisao = usarVisao;
	}

	public RN getRegraNegocio() {
		return regraNegocio;
	}

	/**
	 * Used by later view lookups and saves; the current view and columns are not reloaded.
	 */
	public void setAliasTabela(String aliasTabela) {
		this.aliasTabela = aliasTabela;
	}

	public String getAliasTabela() {
		return aliasTabela;
	}

	/**
	 * Quick-search conditions live in their own list, so clearing them keeps default and user
	 * conditions.
	 */
	public void limparCondicoesPesquisaRapida() {
		condicoesPesquisaRapida.clear();
	}

	public void addCodicaoPesquisaRapida(Condicao condicao) {
		this.condicoesPesquisaRapida.add(condicao);
	}

	public void resetarVisaoDefault() {
		try {
			// A transaction is started and committed here only when none is open, so a caller's
			// transaction is left for the caller to commit.
			boolean gerenciarTransacao = !ConnectionSql.isTransacaoIniciada();
			if(!ConnectionSql.isTransacaoIniciada()) {
				ConnectionSql.inicioTransacao();
			}
			VisaoGrid visao = VisaoGridCommonRN.getInstance().buscarVisaoDefault(Contexto.getInstance().getUsuario().getIdPerfil(), regraNegocio.getTabela(), aliasTabela);
			// The stored default view is updated with code 1 when found; otherwise a new Default
			// view is written with code 0. Either way it receives the original columns in their
			// original order.
			boolean gravarAlteracao = visao != null;
			if(!gravarAlteracao) {
				visao = new VisaoGrid();
				visao.setDescricao("Default");
				visao.setTabela(regraNegocio.getTabela());
				visao.setAliasTabela(aliasTabela);
				visao.setIdPerfil(Contexto.getInstance().getUsuario().getIdPerfil());
			}
			visao.setAtual(true);

			List<ColunaVisaoGrid> colunasVisao = new ArrayList<ColunaVisaoGrid>();
			int ordem = 0;
			for(int i = 0; i < colunasSqlOriginais.size(); i ++) {
				ColunaVisaoGrid colunaVisao = colunaSQL2ColunaTabela(colunasSqlOriginais.get(i));
				colunaVisao.setOrdem(ordem ++);
				colunasVisao.add(colunaVisao);
			}
			visao.setColunas(colunasVisao);
			VisaoGridCommonRN.getInstance().gravar(gravarAlteracao ? 1 : 0, visao, Contexto.getInstance().getSessao());
			if(gerenciarTransacao) {
				ConnectionSql.commit();
			}
			// Clearing both makes the next getColunas reload the columns from the view just
			// stored.
			colunasSql = null;
			visaoGrid = null;
		}
		catch(UnicoMensagemUsuarioException e) {
			throw new UnicoException(iiiIiiiiiIiIIi.IIiIiiiiiiIiIi(""), e);
		}
	}

	/**
	 * Compares descriptions only, so any view described as Default, in any case, counts.
	 */
	public boolean isVisaoDefault() {
		return getVisaoGrid().getDescricao().equalsIgnoreCase("Default");
	}

	@Override
	public HashMap<String, ColunaCustomizavelGrid> getMapColunasCustomizaveisPorNome() {
		// Created on first use; every later call returns the same map instance.
		if(mapColunasCustomizaveisPorNome == null){
			mapColunasCustomizaveisPorNome = new HashMap<String, ColunaCustomizavelGrid>();
		}
		return mapColunasCustomizaveisPorNome;
	}

	@Override
	public HashMap<String, ColunaCustomizavelGrid> getMapColunasCustomizaveisPorAlias() {
		if(mapColunasCustomizaveisPorAlias == null){
			mapColunasCustomizaveisPorAlias = new HashMap<String, ColunaCustomizavelGrid>();
		}
		return mapColunasCustomizaveisPorAlias;
	}
}
