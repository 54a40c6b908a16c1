/*
 * Reads and updates product data through the USelect builder, which collects columns, references,
 * conditions, groupings, orderings and paging. Most methods either return the built select for the
 * caller to run, or hand it to inherited helpers such as buscarLista, buscarPor or
 * transformarSqlParaListaMap. Others step through a Sql cursor themselves and fill Produto
 * objects, REST objects, maps or id lists. Feature switches from FuncionalidadeManager and branch
 * properties 157 and 706 from PropriedadeRN decide which filters and subqueries are added, so one
 * method can issue different SQL on different installations. A few methods write with SqlNativo
 * commands assembled by string concatenation, and rethrow$ lets checked exceptions leave methods
 * that do not declare them.
 */
package br.telnerio.commons.modulo.produto.dao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorDatas;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.dao.annotations.ExcluirFilhos;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.FeedGoogle;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.GrupoProdutoEvlarix;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.ProdutoWidget;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoUsoLicenca;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.estoque.MetodoLote;
import br.telnerio.commons.domain.pojo.enuns.integracao.TipoIntegracaoFiscal;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.balanca.FornecedorProdutoBalancaPOJO;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.custo.patches.RProdutoCustoMedio;
import br.telnerio.commons.modulo.integracao.integracaoaccera.pojo.ProdutoAccera;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.ProdutoAuxMercaFacil;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoProdutoEvlarixRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEmpresaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.r2d2rest.conversor.ConversorProdutoREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoPrecoREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoREST;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;
import org.jetbrains.annotations.NotNull;
import evlarix.unimobile.pojo.OpcionalRP;
import evlarix.unimobile.pojo.ProdutoRP;
import lombok.SneakyThrows;

/**
 * Data access object responsável por recuperar as informação de produto.
 */
@ExcluirFilhos(tabelas
	= {"produtofornecedor", "produtosimilar", "produtoean", "variacao",
			"produtotributacaoestado", "produtoecommerce", "produtoimagemmercadolivre",
			"produtofretemercadolivre", "produtoatributocategoriaml"},
	campos = {"idproduto", "idproduto", "idproduto", "idproduto", "idproduto",
			"idproduto", "idproduto", "idproduto", "idproduto"})
public class ProdutoDAO extends ProdutoCommonDAO
{
	
	// Builds the select but does not run it; the caller decides how it is executed. It holds two
	// columns and two references, each reference followed by its own filter (one an equality, one
	// excluding the value 1), plus a single ordering.
	public USelect getSelectComboLicencas() {
		USelect select = new USelect(getTabela());
			select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
		select.add(new Ordem(XorStringDecoderB.decode("")));

		return select;
	}

	// Hands the table, an ordering, a filter equal to 1, two aliased columns and one aliased
	// reference to the USelect constructor in one call. Nothing is executed here; callers receive
	// the configured select.
	public USelect getSelectComboCrm() {
		return new USelect(
				getTabela(), 
				new Ordem(XorStringDecoderB.decode("")),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1),
				new ColunaSQL("",""),
				new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
				new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	}

	// Same shape as getSelectComboCrm: the same kinds of parts, passed to the constructor in the
	// same order, so a change to one of these combo selects usually has to be copied to the other.
	public USelect getSelectComboProdutoModeloFichaTecnica() {
		return new USelect(
				getTabela(),
				new Ordem(XorStringDecoderB.decode("")),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1),
				new ColunaSQL("",""),
				new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
				new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	}

	public Produto buscarPorNome(String nome) {
		// The name is rewritten with a regular-expression replaceAll before the lookup, so the
		// equality test compares the stored value with the rewritten text, not with the raw input.
		// A null name throws NullPointerException here before any query runs.
		nome = nome.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		
		Condicao condicao = new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nome);
		return buscarPor(condicao);
	}

	public int getCasasDecimais(String pIdProduto)
	{
		// Default returned whenever the id cannot be parsed or the stored value is missing or not
		// positive.
		int casasDecimais = 2;
		long idProduto;
		try {
			// A null id is passed on unchanged by the ternary, so parseLong throws
			// NumberFormatException for null as well as for blank or non-numeric text, and the
			// catch returns 2 without querying. Trimming accepts padded input: " 15 " becomes 15.
			idProduto = Long.parseLong(pIdProduto == null ? null : pIdProduto.trim());
		} catch (NumberFormatException e) {
			return casasDecimais;
		}
		// Only the parsed long is placed between the two fixed SQL fragments. The cast expects the
		// single value to come back as an Integer; any other numeric type would fail the cast at
		// runtime.
		Integer resultado = (Integer)SqlNativo.executaQueryValor(XorStringDecoderB.decode("")+idProduto+XorStringDecoderB.decode(""));
		// Null, zero and negative results are ignored, so the default of 2 stays. Example: a
		// stored 3 returns 3, and a stored 0 still returns 2.
		if(resultado != null && resultado > 0){
			casasDecimais = resultado;
		}
		
		return casasDecimais;
	}

	// Expands the group into all of its child hierarchies through HierarquiaGrupoProdutoRN, so
	// products filed under sub-groups also match. Raw List types are used throughout, which is why
	// the unchecked warning is suppressed.
	@SuppressWarnings("unchecked")
	public List<Produto> buscarListaPorGrupoSugestaoCompra(Long idGrupo, List<Long> idsExcluidos, boolean incluirInativos) {
		List hierarquiasFilhas = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idGrupo);
		List condicoes = new ArrayList();
		// The hierarchies are converted to a HierarquiaGrupoProduto array and then viewed as
		// AbstractPojo[], the value type this CONTIDO_EM condition receives.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[])hierarquiasFilhas.toArray(new HierarquiaGrupoProduto[0])));
		// Util.listNullOrEmpty treats null and empty the same, so either one skips the exclusion
		// filter instead of adding a NAO_CONTIDO_EM with no values.
		if(!Util.listNullOrEmpty(idsExcluidos)){
			condicoes.add(new Condicao("", Operador.NAO_CONTIDO_EM, (Long[])idsExcluidos.toArray(new Long[]{})));
		}
		// With incluirInativos false, a flag must equal the id of EnumSimNao.NAO. With true, that
		// flag is not filtered at all.
		if(!incluirInativos){
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		return buscarLista((Condicao[])condicoes.toArray(new Condicao[0]));
	}
	
	// Same filter layout as the group variant, but FamiliaProdutoRN.buscaHierarquiasFilhas already
	// returns a Long array, so no pojo conversion is needed for the CONTIDO_EM condition.
	@SuppressWarnings("unchecked")
	public List<Produto> buscarListaPorFamiliaSugestaoCompra(Long idFamilia, List<Long> idsExcluidos, boolean incluirInativos) {
		Long[] hierarquiasFilhas = FamiliaProdutoRN.getInstance().buscaHierarquiasFilhas(idFamilia);
		List condicoes = new ArrayList();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, hierarquiasFilhas));
		if(!Util.listNullOrEmpty(idsExcluidos)){
			condicoes.add(new Condicao("", Operador.NAO_CONTIDO_EM, (Long[])idsExcluidos.toArray(new Long[]{})));
		}
		if(!incluirInativos){
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		return buscarLista((Condicao[])condicoes.toArray(new Condicao[0]));
	}

	// Only a direct equality on the supplier id, with no hierarchy expansion. The flag and
	// exclusion filters follow the same rules as the group and family variants; a null
	// idFornecedor is passed into the equality unchanged.
	@SuppressWarnings("unchecked")
	public List<Produto> buscarListaPorFornecedorSugestaoCompra(Long idFornecedor, List<Long> idsExcluidos, boolean incluirInativos) {
		List condicoes = new ArrayList();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFornecedor));
		if(!incluirInativos){
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		if(!Util.listNullOrEmpty(idsExcluidos)){
			condicoes.add(new Condicao("", Operador.NAO_CONTIDO_EM, (Long[])idsExcluidos.toArray(new Long[]{})));
		}
		return buscarLista((Condicao[])condicoes.toArray(new Condicao[0]));
	}
	
	// Unlike the other suggestion queries, this one runs its own select and returns partly filled
	// Produto objects. Only id, code, name, average cost, cost price, supplier id and hierarchy id
	// are set; every other field keeps the Produto default. filial must not be null because its id
	// feeds both cost subqueries.
	@SuppressWarnings("unchecked")
	public List<Produto> buscaListaProdutosSugestaoCompra(Filial filial, List<Long> idsExcluidos, boolean incluirInativos) {
		// Despite the name, this raw list ends up holding the Produto rows returned, not
		// conditions.
		List condicoes = new ArrayList();
		USelect select = new USelect(getTabela()); 
		select.add(new ColunaSQL("",""));
		select.add(new ColunaSQL("",""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("",XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		// The two ProdutoRN calls add the branch's cost and average cost as computed columns. The
		// row loop below reads them back by alias, so the aliases passed here and the names read
		// later must stay in step.
		ProdutoRN.getInstance().addSubQueryCusto(select, filial.getId(), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),"");
		ProdutoRN.getInstance().addSubQueryCustoMedio(select, filial.getId(),
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),"");
		
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		// The reference is added only together with the flag filter, so that extra reference
		// exists in the SQL only when inactive rows are to be excluded.
		if(!incluirInativos){
			select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		if(!Util.listNullOrEmpty(idsExcluidos)){
			select.add(new Condicao("", Operador.NAO_CONTIDO_EM, (Long[])idsExcluidos.toArray(new Long[]{})));
		}
		// The cursor is read to the end and then closed before the list is returned.
		Sql sql = new Sql(select); 
		sql.executaQuery(); 
		while (sql.next()) { 
			Produto p = new Produto();
			p.setId(sql.getLong("")); 
			p.setCodigo(sql.getString("")); 
			p.setNome(sql.getString(XorStringDecoderB.decode(""))); 
			p.setCustoMedio(sql.getBigDecimal(XorStringDecoderB.decode(""))); 
			p.setPrecoCusto(sql.getBigDecimal(XorStringDecoderB.decode(""))); 
			p.setIdFornecedor(sql.getLong(XorStringDecoderB.decode("")));
			p.setIdHierarquia(sql.getLong(XorStringDecoderB.decode(""))); 
			condicoes.add(p); 
		} 
		sql.close();
		return condicoes;
	}
	
	// Finds rows whose value is zero or null, restricted further by a second column equal to 0.
	@SuppressWarnings("unchecked")
	public List<Produto> buscarListaCustoMedioZero() {
		List condicoes = new ArrayList();
		// The brackets hold the zero-or-null test together as one unit. SQL binds AND tighter than
		// OR, so without them a row with a zero value would match whatever the trailing equality
		// said.
		condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, BigDecimal.ZERO));
		condicoes.add(new Condicao(OperadorLogico.OU));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL,0));
		return buscarLista((Condicao[])condicoes.toArray(new Condicao[0]));
	}
	
	// All three filters are always added: supplier equality, child hierarchies of the group and
	// child hierarchies of the family. The result is the intersection of the three. How null group
	// or family ids are handled is left to the RN lookups.
	@SuppressWarnings("unchecked")
	public List<Produto> buscarListaPorGrupoFornecedorFamilia(Long idFornecedor, Long idGrupo,
			Long idFamilia, boolean incluirInativos) {
		List hierarquiasFilhas = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idGrupo);
		List condicoes = new ArrayList();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFornecedor));
		if(!incluirInativos){
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[])hierarquiasFilhas.toArray(new HierarquiaGrupoProduto[0])));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, FamiliaProdutoRN.getInstance().buscaHierarquiasFilhas(idFamilia)));
		return buscarLista((Condicao[])condicoes.toArray(new Condicao[0]));
	}

	// A null supplier returns null before any query, so a reference is only ever looked up
	// together with a supplier. Both conditions must match.
	public Produto buscarPorReferenciaFornecedor(String referencia, Long idFornecedor) {
		if(idFornecedor == null){
			return null;
		}
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, referencia),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFornecedor));
	}

	// Tries three summary lookups in a fixed order, code, then reference, then EAN, and stops at
	// the first non-null result. A string that is one product's code and another product's EAN
	// therefore resolves to the code match. A value found only as an EAN costs three queries.
	public Produto buscarResumidoPorCodigoReferenciaEan(String ReferenciaEan) {
		Produto produto = null;
		produto = this.buscarResumidoPorCodigo(ReferenciaEan);

		if(produto == null) {
			produto = this.buscarResumidoPorReferencia(ReferenciaEan);
		}

		if(produto == null) {
			produto = this.buscarResumidoPorEan(ReferenciaEan);
		}

		return produto;
	}

	public Produto buscarPorCodigoReferenciaEan(String ReferenciaEan) {
		
		Produto produto = null; 
		
		// Full-object counterpart of buscarResumidoPorCodigoReferenciaEan: three buscarPor calls
		// on different columns with the same first-hit precedence, each run only when the previous
		// one returned null.
		produto = this.buscarPor(new Condicao("",Operador.IGUAL,ReferenciaEan));
		
		if(produto == null) {
			produto = this.buscarPor(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL,ReferenciaEan));
		}
		
		if (produto == null) {
			produto = this.buscarPor(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL,ReferenciaEan));
		}
		
		return produto;
	}

	public Produto buscarPorReferencia(String referencia) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, referencia));
	}

	// COUNT is given an alias, and the value is read back by that alias. If no row comes back the
	// method returns 0.
	public int getCountPorReferencia(String referencia){
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.COUNT,"",XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, referencia));
        
		Sql sql = new Sql(select);
		sql.executaQuery();
		int row = 0;
		if(sql.next()){
			row = sql.getInt(XorStringDecoderB.decode(""));
		}
		sql.close();
		
		return row;
	}

	// Always requires a flag equal to 0, then picks at most one price-date strategy. (1) A
	// subquery when PrecoProdutoRN.isBuscarPrecoFormacaoPrecoProduto is on and idPreco is null or
	// zero. (2) Otherwise, a subquery when idPreco is non-zero and PAUTA_PRECO_CADASTRO is active.
	// (3) Otherwise, date columns on the product itself when idPreco is non-null and at most 4. An
	// idPreco of 5 or more with neither feature, or a null idPreco with the first mode off, leaves
	// only the flag filter.
	public List<Produto> buscarProdutosComAlteracaoPreco(Sessao sessao, Long idPreco, LocalDateTime dataInicio, 
			LocalDateTime dataFim) {
    	List<Condicao> condicoes = new ArrayList<>();
		
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
    	
		// caso exista nova formacao de preco ativo
		if (PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto() && Util.longNullOuZero(idPreco)) { 
            
			USelect procuradtvigenciamax = new USelect(XorStringDecoderB.decode(""));
    		procuradtvigenciamax.add(new ColunaSQL(XorStringDecoderB.decode("")));
    		procuradtvigenciamax.add(new Referencia(XorStringDecoderB.decode("")));
    		procuradtvigenciamax.add(new Referencia(XorStringDecoderB.decode("")));
	    	// Both subqueries are tied to the session's branch, so sessao and its filial must be
	    	// present on these paths.
	    	procuradtvigenciamax.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
	    	// Given dates bound the period on their own. Only when both are null does the subquery
	    	// fall back to the bracketed test below.
	    	if (dataInicio != null || dataFim != null) {
		    	if (dataInicio != null) {
		    		procuradtvigenciamax.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		    	}
		    	if (dataFim != null) {
		    		procuradtvigenciamax.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
		    	}
	    	} else {
	    		// Fallback with no dates: an extra reference and an E linking a bracketed OR. A
	    		// row qualifies when one date expression is later than another, or when the first
	    		// is set and the second is null.
	    		procuradtvigenciamax.add(new Referencia(XorStringDecoderB.decode("")));
	    		procuradtvigenciamax.add(new Condicao(OperadorLogico.E));
	    		procuradtvigenciamax.add(new Condicao(Separador.ABRE_PARENTESIS));
		    	procuradtvigenciamax.add(new Condicao(XorStringDecoderB.decode(""), OperadorDatas.MAIOR_QUE, XorStringDecoderB.decode("")));
		    	procuradtvigenciamax.add(new Condicao(OperadorLogico.OU));	
	    		procuradtvigenciamax.add(new Condicao(Separador.ABRE_PARENTESIS));
		    	procuradtvigenciamax.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));	
		    	procuradtvigenciamax.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));	
	    		procuradtvigenciamax.add(new Condicao(Separador.FECHA_PARENTESIS));	
	    		procuradtvigenciamax.add(new Condicao(Separador.FECHA_PARENTESIS));
	    	}
    		
    		// The outer query keeps rows whose value appears in the single column produced by the
    		// subquery.
    		condicoes.add(new Condicao("", Operador.CONTIDO_EM, procuradtvigenciamax));
    	} else if (!Util.longNullOuZero(idPreco) &&  
    			FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			
    		// caso exista nova pauta de  preco ativa
    		USelect procuradtvigenciamax = new USelect(XorStringDecoderB.decode(""));
    		procuradtvigenciamax.add(new ColunaSQL(XorStringDecoderB.decode("")));
    		procuradtvigenciamax.add(new Referencia(XorStringDecoderB.decode("")));
    		procuradtvigenciamax.add(new Referencia(XorStringDecoderB.decode("")));
	    	procuradtvigenciamax.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
	    	if (dataInicio != null) {
	    		procuradtvigenciamax.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
	    	}
	    	if (dataFim != null) {
	    		procuradtvigenciamax.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
	    	}
	    	condicoes.add(new Condicao("", Operador.CONTIDO_EM, procuradtvigenciamax));
    	} else if (idPreco != null && idPreco.compareTo(4L) <= 0) {
			
			// The date column names are derived from idPreco. For 0, and for negatives that reach
			// this branch, only the base fragment is used. For 1 to 4 a fixed fragment and the
			// number are appended, so idPreco 3 yields the base, the fragment and "3". The
			// compareTo bound of 4 keeps the suffix at 4 or below.
			String colunadtInicial = XorStringDecoderB.decode("")
					+ (idPreco > 0 ? XorStringDecoderB.decode("") + idPreco : "");
			String colunadtFinal = XorStringDecoderB.decode("")
					+ (idPreco > 0 ? XorStringDecoderB.decode("") + idPreco : "");
			
	    	// Both the lower and the upper bound compare colunadtInicial; colunadtFinal is used
	    	// only in the no-date fallback below.
	    	if (dataInicio != null || dataFim != null) {
		    	if (dataInicio != null) {
		    		condicoes.add(new Condicao(colunadtInicial, Operador.MAIOR_IGUAL_QUE, dataInicio));
		    	}
		    	if (dataFim != null) {
		    		condicoes.add(new Condicao(colunadtInicial, Operador.MENOR_IGUAL_QUE, dataFim));
		    	}
	    	} else {
		    	// The explicit E attaches the bracketed OR block to the flag filter already in the
		    	// list.
		    	condicoes.add(new Condicao(OperadorLogico.E));
		    	condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
				condicoes.add(new Condicao(colunadtInicial, OperadorDatas.MAIOR_QUE, colunadtFinal));
		    	condicoes.add(new Condicao(OperadorLogico.OU));	
	    		condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
				condicoes.add(new Condicao(colunadtInicial, Operador.IS_NOT_NULL));	
				condicoes.add(new Condicao(colunadtFinal, Operador.IS_NULL));	
	    		condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
	    		condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
	    	}
    	}
    	
    	// All gathered conditions go to the inherited buscarLista in the order they were added,
    	// and the brackets and logical operators depend on that order.
    	return buscarLista(condicoes.toArray(new Condicao[0]));
    }

    // Builds a filtered product select without running it. The price column depends on the table
    // number and two feature switches, and a cost subquery is always added. Each non-null filter
    // argument adds its own reference and condition, and a single ordering is added last.
    // filterFilial must not be null because its id is read on several paths.
    public USelect buscaDadosAlteracaoPreco(Filial filterFilial, String descricaoFiltro, Long idProdutoFiltro, Long idHierarquiaGrupoFiltro, Long idCategoriaFiltro, Long idFamiliaFiltro, Long numeroTabelaFiltro, boolean incluirInativosFiltro, BigDecimal precoInicial, BigDecimal precoFinal) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        
        // A non-null, non-zero table number below 9999 takes the numbered-price path. Negatives
        // pass this test too. Null, zero and 9999 or above fall to the else branch. Example: 3
        // enters, 9999 does not.
        if ((!Util.longNullOuZero(numeroTabelaFiltro) && numeroTabelaFiltro.compareTo(9999L) < 0)) {
        	
        	// TA ATIVA, PRECISA AJUSTAR O SELECT
        	if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
        		// Correlated subquery: IGUAL_REFERENCIA_EXTERNA ties it to the outer product row.
        		// It is limited to the branch and the table number, and its result becomes one
        		// column of the outer select.
        		USelect fromPreco = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            	fromPreco.add(new ColunaSQL(XorStringDecoderB.decode("")));
	            fromPreco.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	            fromPreco.add(new Referencia(XorStringDecoderB.decode(""), ""));
	            fromPreco.add(new Referencia(XorStringDecoderB.decode("")));
	            fromPreco.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
            	fromPreco.add(new Condicao("", Operador.IGUAL, filterFilial.getId()));
                fromPreco.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroTabelaFiltro));
	            select.add(new ColunaSQL(fromPreco));
        	} else {
        		 // Without the price schedule feature, the column name is formed by appending the
        		 // table number to a base name, so table 3 selects a column whose name ends in 3.
        		 select.add(new ColunaSQL(XorStringDecoderB.decode("") + numeroTabelaFiltro, XorStringDecoderB.decode("")));
        	}
        } else {
        	// With PRODUTO_POR_FILIAL... PRECO_POR_FILIAL active, the branch price comes from a
        	// correlated subquery wrapped in Coalesce. When the subquery yields null, the second
        	// expression is used instead.
        	if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
        		USelect fromPreco = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	            fromPreco.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	            fromPreco.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	            fromPreco.add(new Referencia(XorStringDecoderB.decode(""), ""));
	            fromPreco.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
            	fromPreco.add(new Condicao("", Operador.IGUAL, filterFilial.getId()));
	            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	            select.add(new ColunaSQL(new Coalesce(fromPreco, XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
        	} else {
	            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        	}
        }
        
        // The cost subquery is added on every path, keyed to the branch, with its own alias for
        // the caller to read.
        this.addSubQueryCusto(select, filterFilial.getId(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        
        if (!Util.stringNullOrEmpty(descricaoFiltro)) {
        	
        	// A description containing the marker is split, and every word must be contained, all
        	// joined by E inside one bracket: two words give (word1 E word2). Otherwise the whole
        	// text becomes a single CONTEM filter. String.split treats its argument as a regular
        	// expression.
        	if (descricaoFiltro.contains(XorStringDecoderB.decode(""))) {
        		select.add(new Condicao(Separador.ABRE_PARENTESIS));
	            String[] palavras = descricaoFiltro.split(XorStringDecoderB.decode(""));
	            
	            for (int i = 0; i < palavras.length; i++) {
	            	select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, palavras[i]));
	                
	                // E goes only between words, never after the last one, so the bracket closes
	                // on a complete expression.
	                if (i < palavras.length - 1) {
	                	select.add(new Condicao(OperadorLogico.E));
	                }
	            }
	    		select.add(new Condicao(Separador.FECHA_PARENTESIS));
        	} else {
            	select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, descricaoFiltro));
        	}
            
        }

        if (idProdutoFiltro != null) {
        	select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        	select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProdutoFiltro));
        }

        if (idHierarquiaGrupoFiltro != null) {
            // The group filter is expanded to the ids of all child hierarchies through the stream,
            // so products in sub-groups match as well.
            Long[] vetorIds = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idHierarquiaGrupoFiltro).stream()
                    .map(Hierarquia::getId).toArray(Long[]::new);
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, vetorIds));
        }
    	       
        if (idCategoriaFiltro != null) {
        	select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        	select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCategoriaFiltro));
        }
        
    	if (idFamiliaFiltro != null) {
    		// Same expansion for the family: FamiliaProdutoRN returns the ids of the family and
    		// its children, used as one CONTIDO_EM list.
    		Long[] arrayIds = FamiliaProdutoRN.getInstance().buscaHierarquiasFilhas(idFamiliaFiltro);
    		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, arrayIds));
    	}
        
        // This reference and equality are added on every call, whichever filters are set.
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        // With incluirInativosFiltro false, a flag must equal the id of EnumSimNao.NAO.
        if (!incluirInativosFiltro) {
        	select.add(new Referencia(XorStringDecoderB.decode("")));
        	select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        }
        
        // Price bounds apply only when strictly positive. A null, zero or negative bound leaves
        // that side open. Example: precoInicial 0 with precoFinal 50 keeps every value up to 50.
        if (precoInicial != null && precoInicial.compareTo(BigDecimal.ZERO) > 0) {
        	select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, precoInicial));
        }
        if (precoFinal != null && precoFinal.compareTo(BigDecimal.ZERO) > 0) {
        	select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, precoFinal));
        }
         
        select.add(new Ordem(XorStringDecoderB.decode("")));
        
        return select;
    }

	public List<Produto> buscarLista(List<Long> ids) {
		// ids must not be null, since toArray is called on it directly.
		return buscarLista(new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[]{})));
	}

	// Reads one flag for the row matching the code. The result is true only when the flag equals
	// exactly 1; no matching row, or any other value, returns false.
	public boolean isProdutoInativo(String codigo) {
		
		boolean result = false; 
		
		USelect select = new USelect(getTabela());
		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new Referencia("")); 
		
		select.add(new Condicao("", Operador.IGUAL, codigo));
		
		Sql sql = new Sql(select);		
		
		sql.executaQuery();
		
		if(sql.next()) {	
			result = sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1; 
			
		}
		
		sql.close();
		
		return result; 
	}

	//#######################################
	//LISTA TODOS OS PRODUTOS QUE FORAM COMPRADOS DE ESTADOS DIFERENTES
	//#######################################
	public List<Map<String, Object>> buscarListaProdutoCompradosForaEstado(String tribuicaoEstOrigem, LocalDate dataInicio) {
		
		// Inner select over invoice items: emission type TERCEIROS, note type ENTRADA, dated on or
		// after dataInicio, with a field that is set and differs from tribuicaoEstOrigem. Its
		// single column feeds the outer CONTIDO_EM filter, so each product is listed once however
		// many qualifying items it has.
		final USelect selectInterno = new USelect(NotaFiscalItemRN.getInstance().getTabela());
		
		selectInterno.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); 
		
		selectInterno.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		
		selectInterno.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		
		selectInterno.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		
		// This reference takes an extra leading argument compared with the three above; the four
		// references together reach every table the inner conditions read.
		selectInterno.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		
		selectInterno.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));
		
		selectInterno.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		
		selectInterno.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		
		selectInterno.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
		
		selectInterno.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, tribuicaoEstOrigem));
		
		USelect selectExterno = new USelect(getTabela());
		
		selectExterno.add(new ColunaSQL(""));
		
		selectExterno.add(new ColunaSQL(""));
		
		selectExterno.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		selectExterno.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		selectExterno.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		selectExterno.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		// The outer select keeps only products returned by the inner select and orders them.
		selectExterno.add(new Condicao("", Operador.CONTIDO_EM, selectInterno));
		
		selectExterno.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		
		Sql sql = new Sql(selectExterno);
		
		sql.executaQuery();
		
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		
		while(sql.next()) {
			
			// LinkedHashMap keeps the insertion order of the keys, so anything that iterates a row
			// map sees the columns in the order they are put below.
			Map<String, Object> mapa = new LinkedHashMap<String, Object>();
			
			mapa.put("", sql.getLong(""));
			
			mapa.put("", sql.getString(""));
			
			mapa.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			
			mapa.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			
			mapa.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			
			mapa.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			
			ret.add(mapa);
		}
		
		sql.close();
		
		return ret; 
	}

	// Returns true when the product's type value equals the id of TipoProduto.ATIVO_IMOBILIZADO or
	// of MATERIAL_USO_CONSUMO. The value is read once for each comparison. When no row is found
	// the result stays false.
	public boolean isProdutoAtivoImobilizadoUsoConsumo(Long id){
		
		boolean result = false;
		
		USelect select = new USelect(getTabela());
		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new Condicao("", Operador.IGUAL, id)); 
		
		select.add(new Referencia("", ""));
		
		Sql sql = new Sql(select);
		
		sql.executaQuery();
		
		if(sql.next()) {
			result = (sql.getString(XorStringDecoderB.decryptWithFixedKey("")).equals(TipoProduto.ATIVO_IMOBILIZADO.getId()) 
							|| sql.getString(XorStringDecoderB.decryptWithFixedKey("")).equals(TipoProduto.MATERIAL_USO_CONSUMO.getId()));
		}
		
		sql.close();
		
		return result;
	}

	// Collects the ids of products whose referenced flag equals 1. Rows are appended in the order
	// the database returns them, since no ordering is set.
	public List<Long> buscaProdutosNumeroSerie(){
		
		List<Long> ids = new ArrayList<Long>();
		
		USelect select = new USelect(getTabela());
		
		select.add(new ColunaSQL("", ""));
		
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
		
		Sql sql = new Sql(select);

		sql.executaQuery();

		while(sql.next()) {
			ids.add(sql.getLong(""));
		}
		
		sql.close();
		
		return ids;
	}

	public List<Produto> buscarListaPorNome(String nomeProduto) {
		
		// Contains-match on the name, with the ordering passed ahead of the condition array to the
		// inherited buscarLista overload.
		return buscarLista(new Ordem(XorStringDecoderB.decryptWithFixedKey("")), new Condicao[]{
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTEM, nomeProduto)
		});
	}

	public List<Produto> buscarListaProdutosNovos(Integer limit,
			Integer offset) {
		
		// Flag equal to 1, ordered, with limit and offset passed straight to the select for
		// paging.
		USelect select = new USelect(getTabela(), new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
		
		select.add(new Ordem(""));
		
		select.setLimit(limit);
		
		select.setOffset(offset);
		
		return buscarLista(select);
	}

	public List<Produto> buscarLista(Integer limit, Integer offset) {
		
		// The ordering is given to the constructor so paging runs over a fixed sort; without an
		// ORDER BY, LIMIT and OFFSET pages could overlap or skip rows between calls.
		final USelect select = new USelect(getTabela(), new Ordem(""));
		
		select.add(new Condicao("", Operador.DIFERENTE, ""));
		
		select.setLimit(limit);
		
		select.setOffset(offset);
		
		return buscarLista(select);
	}

	// Returns a map keyed by product id. Each Produto carries only id, code, name, unit name and
	// unit id. If an id came back twice, the later row would replace the earlier one. idProdutos
	// must not be null.
	public HashMap<Long, Produto> getProdutosAjusteEstoque(List<Long> idProdutos){
		
		HashMap<Long, Produto> produtos = new HashMap<Long, Produto>();
		
		USelect select = new USelect(getTabela());
		
		select.add(new ColunaSQL(""));
		
		select.add(new ColunaSQL(""));
		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		
		select.add(new Referencia(""));
		
		select.add(new Condicao("", Operador.CONTIDO_EM, idProdutos.toArray(new Long[]{})));
		
		Sql sql = new Sql(select);
		
		sql.executaQuery();
		
		while(sql.next()) {
			Produto produto = new Produto();
			produto.setId(sql.getLong(""));
			produto.setCodigo(sql.getString(""));
			produto.setNome(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			produto.setUnidadeMedida(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			produto.setIdUnidadeMedida(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
			produtos.put(sql.getLong(""), produto);
		}
		
		sql.close();
		
		return produtos;
	}

	public List<Produto> buscarListaECommerce() {
		// A flag equal to 1 plus two exclusion filters, ordered. buscarListaEnvioIfood and
		// buscarListaAbrahao use the same shape.
		USelect select = new USelect(getTabela(), new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1),
													new Condicao("", Operador.DIFERENTE, 0),
													new Condicao("", Operador.DIFERENTE, ""));
		
		select.add(new Ordem(""));
		
		return buscarLista(select);
	}

	public List<Produto> buscarListaDelivery() {
		// A single flag equal to 1, ordered, loaded through the inherited buscarLista.
		USelect select = new USelect(getTabela(), new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,  1));
		
		select.add(new Ordem(""));
		
		return buscarLista(select);
	}

	public List<RProdutoCustoMedio> getProdutosCustoMedioMensal(Long idEstudo, String[] produtos) {
		
		List<RProdutoCustoMedio> produtosCustoMedio = new ArrayList<RProdutoCustoMedio>();
		
		// Starts from the inherited getUSelectIdsProdutos, with idEstudo in the first slot and the
		// code array as the third argument. The four added columns feed the RProdutoCustoMedio
		// constructor, in order, as long, string, string, BigDecimal and int.
		USelect select = getUSelectIdsProdutos(idEstudo, null, produtos, false);
		
		select.add(new ColunaSQL(""));
		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		Sql sql = new Sql(select);
		
		sql.executaQuery();
		
		while(sql.next()) {
			produtosCustoMedio.add(new RProdutoCustoMedio(sql.getLong(""), sql.getString(""), 
														  sql.getString(XorStringDecoderB.decryptWithFixedKey("")), 
														  sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")),
														  sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
		}
		
		sql.close();
		
		return produtosCustoMedio;
	}

	public List<Produto> buscarListaPorGrupoEvlarix(Long idGrupoPrincipal, Long idProduto) {
		
		List<Produto> produtos = new ArrayList<Produto>();
		
		// Expands the principal group to all of its child groups, so products of sub-groups match.
		List<GrupoProdutoEvlarix> grupos = GrupoProdutoEvlarixRN.getInstance().buscarHierarquiasFilhas(idGrupoPrincipal);
		
		USelect select = getUSelectIdsProdutos(idProduto, null, null, false);
		
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, grupos.toArray(new GrupoProdutoEvlarix[]{})));
		
		Sql sql = new Sql(select);
		
		sql.executaQuery();
		
		// Each id found triggers a separate buscarPorId, so N rows cost N+1 queries in total. The
		// parameter idProduto is reused as the loop variable, and the value that was passed in is
		// no longer needed after getUSelectIdsProdutos.
		while(sql.next()) {
			idProduto = sql.getLong("");
			produtos.add(buscarPorId(idProduto));
		}
		
		sql.close();
		
		return produtos;
	}

	public List<Produto> buscarListaComercializavelComEstoque(Filial filial, Integer limit, Integer offset){
		USelect select = new USelect(getTabela(), new Ordem(""));

		// When branch property 157 is on, every TipoProduto id is allowed. When it is off, only
		// PRODUTO_ACABADO and MERCADORIA_PARA_REVENDA pass. The same rule is repeated in the two
		// code-based variants below and in the mobile price query.
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 157)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoProduto.valuesIDS()));
		} else {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoProduto.PRODUTO_ACABADO.getId(), TipoProduto.MERCADORIA_PARA_REVENDA.getId()));
		}
		select.setLimit(limit);
		select.setOffset(offset);
		return buscarLista(select);
	}

	public List<Produto> buscarListaComercializavelComEstoquePorCodigo(Filial filial, String... codigos){
		USelect select = new USelect(getTabela(), new Ordem(""));

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 157)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoProduto.valuesIDS()));
		} else {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoProduto.PRODUTO_ACABADO.getId(), TipoProduto.MERCADORIA_PARA_REVENDA.getId()));
		}
		// The cast to Object[] makes it explicit that the codes array is the whole value list, not
		// a single element of a varargs call.
		select.add(new Condicao("", Operador.CONTIDO_EM, (Object[])codigos));
		return buscarLista(select);
	}

	// Returns the raw bytes stored for the first matching row, or null when no row exists.
	public byte[] getImagem(final Long id) {
		byte[] foto = null;
		final USelect select = new USelect(getTabela());		
		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new Referencia(""));
		
		select.add(new Condicao("", Operador.IGUAL, id));
		
		final Sql sql = new Sql(select);
		
		sql.executaQuery();
		
		if (sql.next()) {
			foto = sql.getBytes(XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		sql.close();
		
		return foto;
	}

	public List<Produto> buscarListaComercializavelComEstoquePorCodigoNaoContidos(Filial filial, Integer limit, Integer offset, String[] codigos){
		USelect select = new USelect(getTabela(), new Ordem(""));

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 157)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoProduto.valuesIDS()));
		} else {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoProduto.PRODUTO_ACABADO.getId(), TipoProduto.MERCADORIA_PARA_REVENDA.getId()));
		}
		// Same type rule as above, but the given codes are excluded rather than required, with
		// paging applied after the filters.
		select.add(new Condicao("", Operador.NAO_CONTIDO_EM, (Object[])codigos));
		select.setLimit(limit);
		select.setOffset(offset);
		return buscarLista(select);
	}

	// Returns an unexecuted select restricted to the given ids. The cost and last-purchase
	// subqueries use the branch id from the session, so sessao must carry a branch.
	public USelect getSelectProdutoResumoReposicao(Sessao sessao, Long[] ids) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		ProdutoRN.getInstance().addSubQueryCusto(select, sessao.getIdFilial(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");

		ProdutoRN.getInstance().addSubQueryPrecoUltimaCompra(select, sessao.getIdFilial(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new Condicao("", Operador.CONTIDO_EM, ids));
		return select;
	}

	public List<Map<String, Object>> buscarListPorTabelaPreco(Long idTabelaPreco) {
		List<String> colunas = new ArrayList<>();
		colunas.add("");
		colunas.add("");
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));

		// Uses the inherited buscarListaValores: the five listed column names become the keys of
		// each row map, ordered, and filtered by equality on the price table id.
		return buscarListaValores(colunas, new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTabelaPreco));
	}

	public Collection<Produto> buscarProdutosOpcionais() {
		// Products with a flag equal to 1, ordered, fully loaded by the inherited buscarLista.
		USelect usql = new USelect(getTabela(), new Ordem(""));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		return buscarLista(usql);
	}

	public List<Produto> buscaDadosProdutoExportacaoAlertaFiscal() {
		USelect usql = new USelect(ProdutoRN.getInstance().getTabela());
		usql.add(new ColunaSQL(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));

		// Rows are first turned into maps and then into Produto objects, so only the selected and
		// referenced columns are filled on each Produto.
		return transformarListaMapResultParaListObjeto(transformarSqlParaListaMap(usql));
	}

	/**
	 * Obtem os ids dos produtos para a integração com o Accera.
	 * 
	 * @param ids
	 *            - ids utilizados para a busca no banco de dados.
	 * @return
	 */
	public List<Map<String, Object>> buscarIDsProdutosIntegracaoAccera(List<Long> ids) {
		// Each row becomes a HashMap with one long and one int value. The mapper form of
		// executaQuery returns the list of mapped rows directly. ids must not be null.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ids.toArray(new Long[0])));

		Sql sql = new Sql(select);
		List<Map<String, Object>> lista = sql.executaQuery(rs -> {
			Map<String, Object> res = new HashMap<>();
			res.put("", rs.getLong(""));
			res.put(XorStringDecoderB.decode(""), rs.getInt(XorStringDecoderB.decode("")));
			return res;
		});

		return lista;
	}

	/**
	 * Obtem a lista dos produtos para a integração com o Accera.
	 * 
	 * @param ids
	 * @param dataLimite
	 * @return
	 */
	public List<ProdutoAccera> buscarProdutosIntegracaoAccera(List<Long> ids, LocalDate dataLimite) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		// Restricted to the given ids. dataLimite, when present, adds an upper bound, and the two
		// orderings sort the rows first by one key, then by the other.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ids.toArray(new Long[0])));
		if (dataLimite != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataLimite));
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));

		Sql sql = new Sql(select);
		List<ProdutoAccera> lista = sql.executaQuery(rs -> {
			ProdutoAccera produto = new ProdutoAccera();
			// The integer flag becomes a boolean by comparing it with 1, so any other value, 0
			// included, gives false.
			produto.setInativo(rs.getInt(XorStringDecoderB.decode("")) == 1);
			produto.setCodigo(rs.getString(""));
			produto.setCodigoBarras(rs.getString(XorStringDecoderB.decode("")));
			produto.setDescricao(rs.getString(XorStringDecoderB.decode("")));
			produto.setCnpjFornecedor((rs.getString(XorStringDecoderB.decode(""))));
			produto.setRazaoSocialFornecedor(rs.getString(XorStringDecoderB.decode("")));
			produto.setDescricaoTipoEmbalagem(rs.getString(XorStringDecoderB.decode("")));
			produto.setDataCadastro(rs.getDate(XorStringDecoderB.decode("")));
			// If the date column is null, the date is derived from a numeric column through
			// DataHoraFactory.long2LocalDate, so rows that store only the numeric value still get
			// a date.
			if (produto.getDataCadastro() == null) {
				produto.setDataCadastro(DataHoraFactory.long2LocalDate(rs.getLong(XorStringDecoderB.decode(""))));
			}
			// All spaces are removed from the group code: "01 02" becomes "0102".
			produto.setCodigoGrupo(rs.getString(XorStringDecoderB.decode("")).replace(" ", ""));
			produto.setDescricaoGrupo(rs.getString(XorStringDecoderB.decode("")));

			// A família só é preenchida quando informada
			String subGrupo = rs.getString(XorStringDecoderB.decode(""));
			if (!Util.stringNullOrEmpty(subGrupo)) {
				produto.setCodigoFamilia(subGrupo.replace(" ", ""));
				produto.setDescricaoFamilia(rs.getString(XorStringDecoderB.decode("")));
			}

			return produto;
		});
		return lista;
	}

	// The select has no conditions, so every product row is read. addRegistroFilial then fans each
	// product out into one copy per branch: 100 products and 3 branches give up to 300 entries.
	public List<ProdutoAuxMercaFacil> buscaProdutosIntegracaoMercaFacil(List<Filial> filiais, Long idFiltro) {
		List<ProdutoAuxMercaFacil> produtosList = new ArrayList<>();

		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		Sql sql = new Sql(select);
		sql.executaQuery();

		while (sql.next()) {
			ProdutoAuxMercaFacil produto = new ProdutoAuxMercaFacil();
			produto.setIdProduto(sql.getLong(""));
			// Spaces are removed from the group before it is stored.
			String grupoProduto = sql.getString(XorStringDecoderB.decode("")).replace(" ", "");
			produto.setGrupoProduto(grupoProduto);
			// An empty group whose registry type resolves to SERVICO gets a fixed group value, so
			// service products still carry a group.
			if (Util.stringNullOrEmpty(grupoProduto)) {
				TipoRegistroProduto tipoRegistro = EnumUtils.getPorId(TipoRegistroProduto.class, sql.getString(XorStringDecoderB.decode("")));
				if (tipoRegistro == TipoRegistroProduto.SERVICO) {
					produto.setGrupoProduto(XorStringDecoderB.decode(""));
				}
			}
			produto.setEan(sql.getString(XorStringDecoderB.decode("")));
			produto.setCodigo(sql.getString(""));
			produto.setNome(sql.getString(XorStringDecoderB.decode("")));
			produto.setUnidade(sql.getString(XorStringDecoderB.decode("")));

			addRegistroFilial(produtosList, produto, filiais, idFiltro);

		}
		sql.close();
		return produtosList;
	}

    // With PRODUTO_EMPRESA active, a product is copied only when ProdutoEmpresaRN allows selling
    // it for idEmpresa; a refused product adds nothing. With the feature off, every product is
    // copied for every branch. clonar gives each branch its own object, so setFilial on one copy
    // leaves the others unchanged.
    private void addRegistroFilial(List<ProdutoAuxMercaFacil> produtos, ProdutoAuxMercaFacil produtoSelecionado, List<Filial> filiais, Long idEmpresa) {
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
            if(ProdutoEmpresaRN.getInstance().isPermiteVenderProdutoEmpresa(produtoSelecionado.getIdProduto(), idEmpresa)) {
                for(Filial filial : filiais) {
                    ProdutoAuxMercaFacil clone = (ProdutoAuxMercaFacil) produtoSelecionado.clonar();
                    clone.setFilial(filial.getCodigo());
                    produtos.add(clone);
                }
            }
        } else {
            for(Filial filial : filiais) {
                ProdutoAuxMercaFacil clone = (ProdutoAuxMercaFacil) produtoSelecionado.clonar();
                clone.setFilial(filial.getCodigo());
                produtos.add(clone);
            }
        }
    }

    // Reads property 157, property 706 and the PRODUTO_EMPRESA switch once at the start, then
    // builds one paged query whose rows getProdutoREST maps. Any Throwable, including checked
    // exceptions from closing the Sql, is passed out unchecked through rethrow$.
    public List<ProdutoREST> buscarListaComercializavelComEstoqueMobile(Filial filial, Integer limit, Integer offset) {
        try {
            boolean utilizarServico = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 157);
            boolean exibirTipoPlastificacao = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 706);
            boolean isPermitePoliticaAssistente = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA);
            USelect select = new USelect(getTabela());
            select.add(new ColunaSQL(""));
            select.add(new ColunaSQL(""));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            // Coalesce yields the second expression when the first is null, so this alias always
            // has a value when the second one does.
            select.add(new ColunaSQL(new Coalesce(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
            // Cost and average cost subqueries are keyed to the branch and read back by alias in
            // getProdutoREST.
            addSubQueryCusto(select, filial.getId(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
            addSubQueryCustoMedio(select, filial.getId(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");

            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));

            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            // The filter reads as: flag = 0 E (a = 1 OU b = 1) E (type rule OU equality). The
            // explicit E and brackets keep each OU inside its own group.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            if(utilizarServico) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoProduto.valuesIDS()));
            } else {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoProduto.PRODUTO_ACABADO.getId(), TipoProduto.MERCADORIA_PARA_REVENDA.getId()));
            }
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
            
            // When property 706 is off, a flag must equal 0; when it is on, that flag is not
            // filtered.
            if (!exibirTipoPlastificacao) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
            }
            // With PRODUTO_EMPRESA active, rows are limited to the branch's company id.
            if (isPermitePoliticaAssistente) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getIdEmpresa()));
            }
            select.add(new Ordem(""));
            select.setLimit(limit);
            select.setOffset(offset);
            // try-with-resources closes the Sql even if a row fails to map.
            try (Sql sql = new Sql(select)){
                return sql.executaQuery(resultado -> getProdutoREST(resultado));
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Maps one cursor row into a ProdutoREST by alias. Integer flags become booleans by comparing
    // with 1, and MetodoLote is resolved from the raw object through EnumUtils.getPorId. The
    // company id is read only when PRODUTO_EMPRESA is active and, in addition, the company mode is
    // enabled, the license is enterprise or the license is a demonstration.
    @NotNull
    private static ProdutoREST getProdutoREST(Sql sql) {
        ProdutoREST produtoREST = new ProdutoREST();
        produtoREST.setIdRepresentada(sql.getLong(""));
        produtoREST.setCodigoRepresentada(sql.getString(""));
        produtoREST.setReferencia(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setCodigoEan(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setInativo(sql.getInt(XorStringDecoderB.decode("")) == 1);
        produtoREST.setDescricao(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setIdFornecedor(sql.getLong(XorStringDecoderB.decode("")));
        produtoREST.setIdUnidadeMedida(sql.getLong(XorStringDecoderB.decode("")));
        produtoREST.setUnidadeMedida(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setPrecoUnitario(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setPrecoPauta1(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setPrecoPauta2(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setPrecoPauta3(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setPrecoPauta4(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setQuantidadePauta1(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setQuantidadePauta2(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setQuantidadePauta3(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setQuantidadePauta4(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setIdHierarquia(sql.getLong(XorStringDecoderB.decode("")));
        produtoREST.setExtra1(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setExtra2(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setExtra3(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setExtra4(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setExtra5(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setExtra6(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setExtra7(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setExtra8(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setExtra9(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setExtra10(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setCasasDecimais(sql.getInt(XorStringDecoderB.decode("")));
        produtoREST.setCodigoNCM(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setKit(sql.getInt(XorStringDecoderB.decode("")) == 1);
        produtoREST.setDataAlteracaoRepresentada(sql.getLong(XorStringDecoderB.decode("")));
        produtoREST.setInformacaoAdicional(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setEnviaMobile(sql.getInt(XorStringDecoderB.decode("")) == 1);
        produtoREST.setPodeSerBrinde(sql.getInt(XorStringDecoderB.decode("")) == 1);
        produtoREST.setIdFamilia(sql.getLong(XorStringDecoderB.decode("")));
        produtoREST.setPorcentagemMaxGerarFlex(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setTipo(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setPossuiLote(sql.getInt(XorStringDecoderB.decode("")) == 1);
        produtoREST.setPossuiVariacao(sql.getInt(XorStringDecoderB.decode("")) == 1);
        produtoREST.setMetodoLote(EnumUtils.getPorId(MetodoLote.class, sql.getObject(XorStringDecoderB.decode(""))));
        produtoREST.setPrecoCusto(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setCustoMedio(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setPorcDescontoMax(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setPorcAcrescimoMax(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setPodeSerFlex(sql.getInt(XorStringDecoderB.decode("")) == 1);
        produtoREST.setPorcentagemMaxFlex(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setPorcentagemMinFlex(sql.getBigDecimal(XorStringDecoderB.decode("")));
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA) && (EmpresaCommonRN.getInstance().isHabilitarEmpresaNoSistema() || LicencaManager.getInstance().isEnterprise() || LicencaManager.getInstance().isDemonstracao())) {
            produtoREST.setIdEmpresa(sql.getLong(XorStringDecoderB.decode("")));
        }
        return produtoREST;
    }

    // Two flag filters are always applied. contemProdutos true adds a registry-type PRODUTO
    // filter; false leaves the registry type unfiltered.
    public List<Produto> buscarListaItemRapido(boolean contemProdutos) {
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        if (contemProdutos)
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));

        return buscarLista(condicoes.toArray(new Condicao[0]));
    }

    // A non-empty id list takes precedence: the company reference and filter are added only when
    // the list is null or empty, PRODUTO_EMPRESA is active and idEmpresa is non-zero. Otherwise
    // neither restriction is added and all matching products come back.
    public List<RProdutoCustoMedio> buscarProdutosCalculoCustoMedioDiario(List<Long> produtosWHERE, Long idEmpresa) {
        List<RProdutoCustoMedio> retorno = new ArrayList<>();
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
        if (!Util.listNullOrEmpty(produtosWHERE)) {
            select.add(new Condicao("", Operador.CONTIDO_EM, produtosWHERE.toArray(new Long[0])));
        } else if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA) && !Util.longNullOuZero(idEmpresa)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
        }
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            // RProdutoCustoMedio receives the id, a BigDecimal and two ints in this order; the
            // aliases read here must match the columns selected above.
            RProdutoCustoMedio p = new RProdutoCustoMedio(sql.getLong(""), sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getInt(XorStringDecoderB.decode("")), sql.getInt(XorStringDecoderB.decode("")));
            retorno.add(p);
        }
        sql.close();
        return retorno;
    }

    // Selects only codes, then loads each product with ProdutoRN.buscarPorCodigo, one extra query
    // per row. text must not be null because it is upper-cased.
    public List<Produto> pesquisaProdutos(String text, boolean buscarMateriaPrima, boolean isButtonBuscarInativos, boolean buscarComecaCom, int qtdRegistros, int paginaSelecionada, int numeroResultadosPagina) {
        List<Produto> retorno = new ArrayList<>();
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        // The reference applies UPPER, and the search text is upper-cased too, which makes the
        // match case-insensitive.
        select.add(new Referencia(Funcao.UPPER, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao("", Operador.DIFERENTE, ""));
        // buscarComecaCom true uses a prefix match on the raw text. Otherwise the text is first
        // cleaned with replace and then matched anywhere.
        if (buscarComecaCom) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, text.toUpperCase()));
        } else {
            text = text.replace(XorStringDecoderB.decode(""), "");
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, text.toUpperCase()));
        }
        // When buscarMateriaPrima is false, the type must be null or one of
        // MERCADORIA_PARA_REVENDA, PRODUTO_ACABADO and SERVICOS; a null type is kept on purpose by
        // the IS_NULL branch.
        if (!buscarMateriaPrima) {
            String[] tipos = { TipoProduto.MERCADORIA_PARA_REVENDA.getId(), TipoProduto.PRODUTO_ACABADO.getId(), TipoProduto.SERVICOS.getId() };
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, tipos));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
        // When isButtonBuscarInativos is false, the flag must be null or 0, so a row with no flag
        // value is treated like one with 0.
        if (!isButtonBuscarInativos) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
        if (qtdRegistros > 0) {
            select.setLimit(qtdRegistros);
        }
        select.add(new Ordem(XorStringDecoderB.decode("")));
        // Pages count from 0: page 2 with 20 rows per page gives offset 40.
        select.setOffset(paginaSelecionada * numeroResultadosPagina);
        select.setLimit(numeroResultadosPagina);
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            Produto produto = ProdutoRN.getInstance().buscarPorCodigo((sql.getString("")));
            retorno.add(produto);
        }
        sql.close();
        return retorno;
    }

    public List<ProdutoPrecoREST> buscarListaPrecoProdutoMobile(Filial filial, Long... idsProdutos) {

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));

        // flag = 0 E (a = 1 OU b = 1), followed by the same property-157 type rule used by the
        // other mobile and sale queries.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        select.add(new Condicao(OperadorLogico.E));

        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 157)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoProduto.valuesIDS()));
        } else {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoProduto.PRODUTO_ACABADO.getId(), TipoProduto.MERCADORIA_PARA_REVENDA.getId()));
        }

        select.add(new Condicao("", Operador.CONTIDO_EM, idsProdutos));
        select.add(new Ordem("", true));

        // Rows go through transformarSqlParaListaMap and are then converted into price REST
        // objects by ConversorProdutoREST.getProdutoPrecoREST.
        return ConversorProdutoREST.getProdutoPrecoREST(transformarSqlParaListaMap(select));
    }

    public List<ProdutoRP> buscarListaMobileComanda(Sessao sessao, Long pageNumber, Long start, List<PautaPreco> pautasAtivafilial) {
        // Property 157 decides whether the type restriction further down is skipped.
        boolean utilizarSubtipoProduto = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 157);
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        // flag = NAO and flag = 1, then a bracket: x = 1 OU (y = 1 OU z = 1).
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        // With property 157 off, only MERCADORIA_PARA_REVENDA, PRODUTO_ACABADO and SERVICOS pass.
        if (!utilizarSubtipoProduto) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoProduto.MERCADORIA_PARA_REVENDA.getId(), TipoProduto.PRODUTO_ACABADO.getId(), TipoProduto.SERVICOS.getId()));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        select.add(new Ordem(""));

        // pageNumber serves as the page size and start as the page index: pageNumber 50 with start
        // 2 gives offset 100 and limit 50. A null or non-positive pageNumber leaves the query
        // unpaged; otherwise start must not be null.
        if (pageNumber != null && pageNumber > 0L) {
            select.setOffset(start.intValue() * pageNumber.intValue());
            select.setLimit(pageNumber.intValue());
        }

        // The active price schedules and the session are handed to the converter together with the
        // row maps.
        return ConversorProdutoREST.getProdutoComandaREST(sessao, transformarSqlParaListaMap(select), pautasAtivafilial);
    }

    public List<OpcionalRP> dadosProdutoOpcionalComanda(List<Long> idsOpcionais) throws UnicoMensagemUsuarioException {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));

        // The select is built before the emptiness check, but it is executed only when the list
        // has entries. A null list throws at toArray.
        select.add(new Condicao("", Operador.CONTIDO_EM, idsOpcionais.toArray(new Long[0])));

        // An empty list returns a new empty ArrayList without querying.
        if(idsOpcionais.isEmpty()) {
            return new ArrayList<>();
        } else {
            return ConversorProdutoREST.getOpcionalComandaREST(transformarSqlParaListaMap(select));
        }
    }

    // Returns the raw icon bytes of the first matching row, or null when the id has no row.
    public byte[] buscarIcone(Long idProduto) {

        byte[] image = null;

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.IGUAL, idProduto));

        Sql sql = new Sql(select);
        sql.executaQuery();

        if (sql.next()) {
            image = sql.getBytes(XorStringDecoderB.decode(""));
        }
        sql.close();

        return image;
    }

    // Returns null when the product has no row; otherwise a map with two path entries. The initial
    // capacity of 1 is only a sizing hint, and the map grows to hold both.
    public Map<String,String> buscarCaminhoImagemIconeWeb(Long idProduto) {

        Map<String,String> caminhosImagem = null;

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.IGUAL, idProduto));

        Sql sql = new Sql(select);
        sql.executaQuery();

        if (sql.next()) {
            caminhosImagem = new HashMap<>(1);
            caminhosImagem.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
            caminhosImagem.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
        }
        sql.close();

        return caminhosImagem;
    }

    // Collects one path per row where the column is not null and also passes the exclusion test;
    // rows come back unordered.
    public List<String> buscarImagemIconeWeb(){

        List<String> caminhosFisicos = new ArrayList<>();

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""),Operador.IS_NOT_NULL));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""),Operador.DIFERENTE,""));

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            caminhosFisicos.add(sql.getString(XorStringDecoderB.decode("")));
        }

        sql.close();

        return caminhosFisicos;
    }

    public List<Produto> buscarPorPrefixoLicenca(String prefixo) {
        // The prefix is trimmed before the equality test, so a null prefix throws
        // NullPointerException.
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, prefixo.trim()));
    }

    public Produto buscarPorCodigoFaturamento (String codigoFaturamento){
        // The code is trimmed before the equality test; a null value throws before any query runs.
        return buscarPor(new Condicao[]{new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoFaturamento.trim())});
    }

	// Builds a product export list in which idEmpresa feeds the average cost subquery. tipoProduto
	// and tipoIntegracao are optional. Ids in idsAExportar are excluded from the result, not
	// selected.
	public List<Produto> buscaDadosProdutoExportacao(Long idEmpresa, TipoProduto tipoProduto, List<Long> idsAExportar, 
			TipoIntegracaoFiscal tipoIntegracao, Operador operador) {
		
		USelect select = new USelect(ProdutoRN.getInstance().getTabela());
		
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(""));
		
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		addSubQueryCustoMedio(select, idEmpresa, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
		
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		
		// Always limited to the NAO flag value and registry type PRODUTO.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
		if(tipoProduto != null){
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoProduto.getId()));
		}
		if(!Util.listNullOrEmpty(idsAExportar)){
			select.add(new Referencia(""));
			select.add(new Condicao("", Operador.NAO_CONTIDO_EM, idsAExportar.toArray(new Long[0])));
		}
		
		if (tipoIntegracao != null) {
			select.add(new Referencia(XorStringDecoderB.decode("")));
			// Operador.IGUAL keeps only rows with exactly this integration type. Any other
			// operador, null included, keeps rows whose type is null or different from it.
			if (Operador.IGUAL.equals(operador)) {
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoIntegracao.getId().intValue()));
			}
			else {
				select.add(new Condicao(OperadorLogico.E));	
				select.add(new Condicao(Separador.ABRE_PARENTESIS));	
				
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
				select.add(new Condicao(OperadorLogico.OU));
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, tipoIntegracao.getId().intValue()));				
				
				select.add(new Condicao(Separador.FECHA_PARENTESIS));	
			}
		}
		
		return transformarListaMapResultParaListObjeto(transformarSqlParaListaMap(select));
	}

	// Each row becomes a Produto carrying only code, name, NCM id, CEST id, taxation, internal
	// ICMS rate and the inactive flag.
	public List<Produto> buscaProdutosInconsistentesBlocoX() {
		
		List<Produto> produtos = new ArrayList<Produto>();
		
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		// First group: TRIBUTADO with a rate of 0 or of Util.CEM and above. A TRIBUTADO row with
		// rate 18 is not caught by this group; one with rate 0 is.
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TributacaoProduto.TRIBUTADO.getId()));
		select.add(new Condicao(OperadorLogico.E));
		
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, BigDecimal.ZERO));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, Util.CEM));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		
		select.add(new Condicao(OperadorLogico.OU));
		
		
		// Second group: a value that is null or 0. It is joined to the first by OU, so a row
		// matching either group is listed.
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		
		select.add(new Condicao(OperadorLogico.OU));
		
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 
				TributacaoProduto.SUBSTITUICAO_TRIBUTARIA.getId()));
		select.add(new Condicao(OperadorLogico.E));
		
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 
				TributacaoProduto.SUBSTITUICAO_TRIBUTARIA.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		
		
		select.add(new Ordem(""));
		
		final Sql produtosSql = new Sql(select);

		produtosSql.executaQuery();
		while (produtosSql.next()) {
			final Produto produto = new Produto();
			produto.setCodigo(produtosSql.getString(""));
			produto.setNome(produtosSql.getString(XorStringDecoderB.decode("")));
			produto.setIdNcm(produtosSql.getLong(XorStringDecoderB.decode("")));
			produto.setIdCest(produtosSql.getLong(XorStringDecoderB.decode("")));
			produto.setTributacao(produtosSql.getString(XorStringDecoderB.decode("")));
			produto.setAliquotaIcmsInterna(produtosSql.getBigDecimal(XorStringDecoderB.decode("")));
			// Any non-zero flag counts as inactive, unlike the == 1 comparisons used elsewhere in
			// this class.
			produto.setInativo(produtosSql.getInt(XorStringDecoderB.decode("")) != 0);
			produtos.add(produto);
		}
		produtosSql.close();
		
		return produtos;
	}

	public List<Produto> buscarListaEnvioIfood() {
		// Same filter shape and ordering as buscarListaECommerce, but kept as a separate method.
		final USelect select = new USelect(getTabela(), 
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1),
				new Condicao("", Operador.DIFERENTE, 0),
				new Condicao("", Operador.DIFERENTE, ""));
		
		select.add(new Ordem(""));
		return buscarLista(select);
	}

	// Throws only when an IPPT value is found and differs from
	// MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE. No matching row, or a value that resolves to a
	// null IPPT, passes without an error.
	public void validarMercadoriaManufaturadaContribuinte(final Long id) throws UnicoMensagemUsuarioException {
		IPPT ippt = null;
		
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(""));
		select.add(new Condicao("", Operador.IGUAL, id));
		
		Sql view = new Sql(select);
		
		view.executaQuery();
		if(view.next()){
			ippt = EnumUtils.getPorId(IPPT.class, view.getString(XorStringDecoderB.decode("")));
		}
		view.close();
		
		if(ippt != null && !ippt.equals(IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE)){
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
					XorStringDecoderB.decode(""));
		}
	}

	public ProdutoWidget getNumeroProdutosServicosAtivosWidgetWeb(){
		
		ProdutoWidget produtoWidget = new ProdutoWidget();
		
		// Native query whose rows pair a registry type with a count.
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
		
		sql.executaQuery();
		while (sql.next()) {
			String tipoRegistro = sql.getString(XorStringDecoderB.decode(""));
			// Registry types are compared case-insensitively against the PRODUTO and SERVICO ids,
			// and other types are ignored. A type with no row leaves that widget count at its
			// default.
			if(TipoRegistroProduto.PRODUTO.getId().equalsIgnoreCase(tipoRegistro)){
				produtoWidget.setQuantidadeProdutos(sql.getInt(XorStringDecoderB.decode("")));
			}
			else if(TipoRegistroProduto.SERVICO.getId().equalsIgnoreCase(tipoRegistro)){
				produtoWidget.setQuantidadeServicos(sql.getInt(XorStringDecoderB.decode("")));
			}
		}
		sql.close();
		
		return produtoWidget;
	}

	public List<ProdutoREST> buscarProdutosPorListaMobile(Long idEmpresa, List<Long> idsProdutos) {

		USelect select = new USelect(this.getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		// idEmpresa is passed where the other mobile queries pass a branch id, so costs are
		// resolved for that id.
		this.addSubQueryCusto(select, idEmpresa, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
		this.addSubQueryCustoMedio(select, idEmpresa, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		select.add(new ColunaSQL(new Coalesce(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));

		// Limited to the given ids and converted by ConversorProdutoREST.getProdutosREST.
		// idsProdutos must not be null.
		select.add(new Condicao("", Operador.CONTIDO_EM, idsProdutos.toArray(new Long[]{})));

		return ConversorProdutoREST.getProdutosREST(transformarSqlParaListaMap(select));
	}

	public Long buscarIdPorEanCodigo(String codigoEan) {
		Long id = null;
		USelect select = new USelect(this.getTabela());
		select.add(new ColunaSQL(""));
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		// One bracket accepts a match on either column, so the same string can be an EAN or a
		// code. The id of the first returned row wins, and null means neither matched.
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoEan));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao("", Operador.IGUAL, codigoEan));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));

		Sql sql = new Sql(select);
		sql.executaQuery();

		if (sql.next()) {
			id = sql.getLong("");
		}
		sql.close();

		return id;
	}

	// Returns the id of the first row with this code, or null when none matches.
	public Long buscarIdPorCodigo(String codigo) {
		Long id = null;
		USelect select = new USelect(this.getTabela());
		select.add(new ColunaSQL(""));
		select.add(new Referencia(""));
		select.add(new Condicao("", Operador.IGUAL, codigo));

		Sql sql = new Sql(select);
		sql.executaQuery();

		if (sql.next()) {
			id = sql.getLong("");
		}
		sql.close();

		return id;
	}

  public List<Map<String, Object>> buscarProdutosEnvioShop(Sessao sessao, List<Long> idsProdutos, Long idTabelaPreco, long idProdutoMinimo)
  {
    Map<String, Object> produtoByName = null;

    USelect select = new USelect(XorStringDecoderB.decode(""));
    select.add(new ColunaSQL(""));
    select.add(new ColunaSQL(""));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    // A non-empty id list restricts the rows to those ids. Otherwise a reference is added and
    // every product at or above idProdutoMinimo is taken.
    if (!Util.listNullOrEmpty(idsProdutos))
      select.add(new Condicao("", Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])));
    else {
      select.add(new Referencia(XorStringDecoderB.decode("")));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, idProdutoMinimo));
    }
    // the parameter list is reused to collect the result rows
    idsProdutos = new ArrayList<Long>();

    Sql sql = new Sql(select);

    sql.executaQuery();

    while (sql.next()) {
      produtoByName = new HashMap<String, Object>();

      produtoByName.put("", sql.getLong(""));
      produtoByName.put("", sql.getString(""));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getInt(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getInt(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getInt(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getInt(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getInt(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getInt(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
      produtoByName.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));

      // A separate ProdutoRN.getPreco call runs for each row, using the session branch and
      // idTabelaPreco, so each row costs one price lookup.
      ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(new ConsultaPrecoProduto(sessao.getFilial(), sql.getLong(""), idTabelaPreco));

      // The promotional price is used unless it is null or zero, in which case the regular price
      // is used: promotion 0 with price 10 gives 10, promotion 8 gives 8.
      produtoByName.put(XorStringDecoderB.decode(""), Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao()) ? produtoPreco.getPreco() : produtoPreco.getPrecoPromocao());
      produtoByName.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));

      ((List)idsProdutos).add(produtoByName);
    }

    sql.close();

    return (List)idsProdutos;
  }

  // The returned map always has exactly one key, idProdutoConfiguracaoShop, mapped to the list of
  // ids found, which may be empty.
  public HashMap<Long, List<Long>> buscaProdutosSemCustoAquisicaoPontoEquilibrioPorDataAlteracao(Long idProdutoConfiguracaoShop, List<Long> idsProdutos, boolean buscaProdutosSemCustoAquisicao)
  {
    HashMap produtosSemCustoAquisicao = new HashMap();
    List produtosId = new ArrayList();
    USelect select = new USelect(ProdutoRN.getInstance().getTabela());
    select.add(new ColunaSQL(""));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    // Always requires a value above zero and the NAO flag value.
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

    // When requested, also requires (a = 0 OU a IS NULL) OU (b = 0 OU b IS NULL) inside an outer
    // bracket, so a product missing either value matches.
    if (buscaProdutosSemCustoAquisicao) {
      select.add(new Condicao(OperadorLogico.E));
      select.add(new Condicao(Separador.ABRE_PARENTESIS));
      select.add(new Condicao(Separador.ABRE_PARENTESIS));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, BigDecimal.ZERO));
      select.add(new Condicao(OperadorLogico.OU));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
      select.add(new Condicao(Separador.FECHA_PARENTESIS));
      select.add(new Condicao(OperadorLogico.OU));
      select.add(new Condicao(Separador.ABRE_PARENTESIS));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, BigDecimal.ZERO));
      select.add(new Condicao(OperadorLogico.OU));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
      select.add(new Condicao(Separador.FECHA_PARENTESIS));
      select.add(new Condicao(Separador.FECHA_PARENTESIS));
    }

    // A null or empty id list leaves every product open to the other filters.
    if (!Util.listNullOrEmpty(idsProdutos)) {
      select.add(new Condicao("", Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])));
    }

    Sql sql = new Sql(select);
    sql.executaQuery();
    while (sql.next()) {
      produtosId.add(sql.getLong(""));
    }
    sql.close();
    produtosSemCustoAquisicao.put(idProdutoConfiguracaoShop, produtosId);
    return produtosSemCustoAquisicao;
  }

    // Lombok's SneakyThrows lets checked exceptions from the Sql resource escape without a throws
    // clause. The method selects up to limit ids in one query, then loads the full products with a
    // second buscarLista.
    @SneakyThrows
    public List<Produto> buscarListaScanntech(Long idInicial, Long idFinal, int limit) {
        // Correlated COUNT subquery, linked to the outer row through IGUAL_REFERENCIA_EXTERNA; the
        // outer select uses it as a reference with an alias.
        USelect subSelect = new USelect(
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""));
        subSelect.add(new ColunaSQL(Funcao.COUNT,
                "", XorStringDecoderB.decryptWithFixedKey("")));
        subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        subSelect.add(new Condicao(
                XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA,
                XorStringDecoderB.decryptWithFixedKey("")));

        USelect select = new USelect(getTabela());

        select.add(new ColunaSQL("",
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(subSelect, XorStringDecoderB.decryptWithFixedKey("")));
        select.add(
                new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        // Registry type PRODUTO, a value above 0 and a flag different from 1 are always required.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
                Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
                Operador.MAIOR_QUE, 0));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
                Operador.DIFERENTE, 1));

        // The lower bound is optional here. The bound on idFinal is always added, so idFinal must
        // be set.
        if (idInicial != null) {
            select.add(new Referencia(
                    XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(
                    XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE,
                    idInicial));
        }

        select.add(new Condicao(
                XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE,
                idFinal));
        select.setLimit(limit);
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), false));

        // The array is sized to limit, the same number set on the query. When fewer rows come
        // back, the remaining slots stay null and are still passed to the CONTIDO_EM list.
        Long[] ids = new Long[limit];
        int count = 0;

        try (Sql sql = new Sql(select)) {
            sql.executaQuery();

            while (sql.next()) {
                ids[count++] = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            }

        }

        // The second query loads full products for the collected ids, sorted by the given
        // ordering.
        return buscarLista(new Ordem("", false),
                new Condicao("", Operador.CONTIDO_EM, ids));
    }

    // Variant of buscarListaScanntech without the count subquery. Here idInicial is always applied
    // as a lower bound together with the bound on idFinal.
    @SneakyThrows
    public List<Produto> buscarListaInativadosScanntech(Long idInicial, Long idFinal, int limit) {
        USelect select = new USelect(getTabela());

        select.add(new ColunaSQL("",
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
                Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
        select.add(
                new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Condicao(
                XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE,
                idInicial));
        select.add(new Condicao(
                XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE,
                idFinal));

        select.setLimit(limit);
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), false));

        // Sized to limit like the variant above; unused slots stay null.
        Long[] ids = new Long[limit];
        int count = 0;

        try (Sql sql = new Sql(select)) {
            sql.executaQuery();

            while (sql.next()) {
                ids[count++] = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            }

        }

        return buscarLista(new Ordem("", false),
                new Condicao("", Operador.CONTIDO_EM, ids));
    }

    // Products whose flag equals EnumSimNao.SIM, optionally limited to a company when idEmpresa is
    // non-zero. The rows are returned as MapResultSet.
    public List<MapResultSet> buscarProdutosParaCalculoCustoMedio(Long idEmpresa) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                        EnumSimNao.SIM.getId().intValue()));
        if (!Util.longNullOuZero(idEmpresa)) {
            select.add(new Condicao("", Operador.IGUAL, idEmpresa));
        }
        return transformarSqlParaListaMap(select);
    }

    // Two steps. First the product's family id is read, requiring it to be set. Then, when found,
    // the other products in that family and its children are listed.
    public List<MapResultSet> buscarProdutosDaMesmaFamilia(Long idProduto) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(""));
        select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao("", Operador.IGUAL, idProduto));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
                Operador.IS_NOT_NULL));

        Long familiaId = null;
        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            familiaId = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
        }
        sql.close();

        List<MapResultSet> produtosMesmaFamilia = new ArrayList<>();
        // No family, or a zero family id, returns an empty list without the second query.
        if (!Util.longNullOuZero(familiaId)) {
            USelect selectLista = new USelect(getTabela());
            selectLista.add(new ColunaSQL(""));
            selectLista.add(new ColunaSQL(""));
            selectLista.add(new ColunaSQL(
                    XorStringDecoderB.decryptWithFixedKey("")));
            selectLista.add(new ColunaSQL(
                    XorStringDecoderB.decryptWithFixedKey("")));
            selectLista.add(new Condicao(
                    XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
                    FamiliaProdutoRN.getInstance()
                            .buscaHierarquiasFilhas(familiaId)));
            // The starting product is excluded, so it never appears in its own family list.
            selectLista.add(new Condicao("", Operador.DIFERENTE, idProduto));

            produtosMesmaFamilia = transformarSqlParaListaMap(selectLista);
        }
        return produtosMesmaFamilia;
    }

    // Two update variants. With calcularContinuo NAO, a single command uses the current timestamp
    // and the id, and the method returns. Any other value, null included, runs the second command,
    // which also embeds dataPrimeiraCompra formatted as text in two places.
    public void atualizarCustoMedioProduto(Long idProduto, EnumSimNao calcularContinuo, LocalDate dataPrimeiraCompra) {
        if (EnumSimNao.NAO.equals(calcularContinuo)) {
            SqlNativo.executaComandoSql(new StringBuilder(
                    XorStringDecoderB.decryptWithFixedKey("")).append(DataHoraFactory.getValorMillisParaSqlNativo())
                            .append(XorStringDecoderB.decryptWithFixedKey("")).append(idProduto)
                            .toString());
            return;
        }

        // The date is formatted once and then used in both places of the command, so both places
        // always get the same text.
        String dataFormatada = Util.formataDataHora(dataPrimeiraCompra,
                "");
        SqlNativo.executaComandoSql(new StringBuilder(
                XorStringDecoderB.decryptWithFixedKey("")).append(dataFormatada).append(XorStringDecoderB.decryptWithFixedKey("")).append(DataHoraFactory.getValorMillisParaSqlNativo())
                        .append(
                                XorStringDecoderB.decryptWithFixedKey(""))
                        .append(idProduto)
                        .append(XorStringDecoderB.decryptWithFixedKey("")).append(dataFormatada).append(XorStringDecoderB.decryptWithFixedKey(""))
                        .toString());
    }

    // A null or empty set does nothing. Otherwise one command sets the supplier and a timestamp
    // for all listed ids.
    public void atualizarFornecedorProdutos(Set<Long> idsProdutos, Long fornecedorId) {
        if (idsProdutos != null && idsProdutos.size() > 0) {
            // The ids are joined with Collectors.joining using a delimiter, prefix and suffix, and
            // the joined text then passes through a replace before being added to the command.
            SqlNativo.executaComandoSql(new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(fornecedorId)
                    .append(
                            XorStringDecoderB.decryptWithFixedKey(""))
                    .append(DataHoraFactory.getValorMillisParaSqlNativo())
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(idsProdutos
                            .stream()
                            .map(v -> v.toString())
                            .collect(Collectors.joining(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                                    XorStringDecoderB.decryptWithFixedKey("")))
                            .replace(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                    .toString());
        }
    }

    public Map<Long, BigDecimal> buscarPrecoCadastroProdutos(List<Long> idsProdutos) {
        Map<Long, BigDecimal> precoCadastroProdutos = new HashMap<>();

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));

        select.add(
                new Condicao("", Operador.CONTIDO_EM,
                        idsProdutos.toArray(new Long[0])));

        // The mapper form of executaQuery fills the map directly; if an id came back twice, the
        // later price would replace the earlier one.
        new Sql(select)
                .executaQuery(r -> precoCadastroProdutos.put(
                        r.getLong(""),
                        r.getBigDecimal(
                                XorStringDecoderB.decryptWithFixedKey(""))));

        return precoCadastroProdutos;
    }

    // Groups rows by supplier and address columns. Because of the grouping, each supplier appears
    // once even when several products point to it.
    public List<FornecedorProdutoBalancaPOJO> buscaFornecedoresProdutoBalanca( int limite ) {
        List<FornecedorProdutoBalancaPOJO> lista = new ArrayList<FornecedorProdutoBalancaPOJO>();
        USelect select = new USelect( getTabela() );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ),
                new String[] { XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) } ) );
        select.add( new ColunaSQL( "", XorStringDecoderB.decode( "" ),
                new String[] { XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) } ) );
        select.add( new Referencia( XorStringDecoderB.decode( "" ) ) );
        select.add( new Referencia( XorStringDecoderB.decode( "" ) ) );
        // The NAO flag value, the SIM flag value and a value above 0 are all required.
        select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, EnumSimNao.NAO.getId().intValue() ) );
        select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, EnumSimNao.SIM.getId().intValue() ) );
        select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.MAIOR_QUE, 0 ) );

        select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
        select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
        select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
        select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
        select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
        select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
        select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
        select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
        select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
        select.add( new Ordem( XorStringDecoderB.decode( "" ) ) );
        select.setLimit( limite );
        // Scale codes are numbered from 1 in row order for each call, so the third row gets 3. The
        // numbers depend on the ordering and on limite.
        int id = 1;
        Sql sql = new Sql( select );
        sql.executaQuery();
        while ( sql.next() ) {
            FornecedorProdutoBalancaPOJO pojo = new FornecedorProdutoBalancaPOJO();
            pojo.setId( sql.getLong( XorStringDecoderB.decode( "" ) ) );
            pojo.setCodigoBalanca( id++ );

            pojo.setNome( sql.getString( XorStringDecoderB.decode( "" ) ) );
            pojo.setCnpjCpf( sql.getString( XorStringDecoderB.decode( "" ) ) );
            pojo.setInscricaoEstadual( sql.getString( XorStringDecoderB.decode( "" ) ) );
            pojo.setEndereco( sql.getString( XorStringDecoderB.decode( "" ) ) );
            pojo.setNumero( sql.getString( XorStringDecoderB.decode( "" ) ) );
            pojo.setBairro( sql.getString( XorStringDecoderB.decode( "" ) ) );
            pojo.setCidade( sql.getString( XorStringDecoderB.decode( "" ) ) );
            pojo.setEstado( sql.getString( XorStringDecoderB.decode( "" ) ) );

            lista.add( pojo );
        }
        sql.close();

        return lista;
    }

    public FeedGoogle buscarFeedGooglePorIdProduto(Long idProduto) {
        FeedGoogle tagsGoogle = null;
        USelect select = new USelect( getTabela() );
        select.add( new ColunaSQL( "" ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) );
        select.add( new Condicao( "", Operador.IGUAL, idProduto ) );
        Sql sql = new Sql( select );
        sql.executaQuery();
        String tags;
        // The && only reads the column when a row exists, and the JSON is parsed only for a
        // non-empty string; otherwise null is returned.
        if ( sql.next() && !Util.stringNullOrEmpty( tags = sql.getString( XorStringDecoderB.decode( "" ) ) ) ) {
            tagsGoogle = JSONUtil.getObject( tags, FeedGoogle.class );
        }
        sql.close();
        return tagsGoogle;
    }

    public List<Produto> buscarListaComboLicencaTelnerio() {
        List<Condicao> clausulas = new ArrayList<Condicao>();

        // Registry type SERVICO, the NAO flag value, an exclusion filter and usage type
        // CONTRATO_PORTAL are all required.
        clausulas.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, TipoRegistroProduto.SERVICO.getId() ) );
        clausulas.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, EnumSimNao.NAO.getId().intValue() ) );
        clausulas.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.DIFERENTE, "" ) );
        clausulas.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, TipoUsoLicenca.CONTRATO_PORTAL.getId().intValue() ) );

        return buscarLista( (Condicao[]) clausulas.toArray( new Condicao[0] ) );
    }

    public HashMap<Long, String> getEanPorIdProduto( List<Long> idProduto ) {
        HashMap<Long, String> eans = new HashMap<Long, String>();
        USelect select = new USelect( getTabela() );
        select.add( new ColunaSQL( "" ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) );

        // Map of id to EAN for the given ids; ids with no row are simply absent from the map.
        select.add( new Condicao( "", Operador.CONTIDO_EM, (Long[])idProduto.toArray( new Long[0] ) ) );

        Sql sql = new Sql( select );
        sql.executaQuery();

        while ( sql.next() ) {
            Long chave = sql.getLong( "" );
            String ean = sql.getString( XorStringDecoderB.decode( "" ) );
            eans.put( chave, ean );
        }
        sql.close();

    return eans;
   }

    public boolean possuiServico() {
        // With limit 1 at most one row is read. The default is FALSE when no row comes back;
        // otherwise the result is true when the id read is non-null and non-zero.
        return new Sql( new USelect( getTabela() )
            .add( new ColunaSQL( "" ) )
            .add( new Referencia( XorStringDecoderB.decode( "" ) ) )
            .add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, TipoRegistroProduto.SERVICO.getId() ) )
            .setLimit( 1 ) )
        .executaValorQuery( Boolean.FALSE, rs -> !Util.longNullOuZero( rs.getLong( "" ) ) );
    }

    public List<Produto> buscarListaAbrahao() {
        // Same filter shape and ordering as buscarListaECommerce and buscarListaEnvioIfood.
        USelect select = new USelect( getTabela(),
                new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, 1 ),
                new Condicao( "", Operador.DIFERENTE, 0 ),
                new Condicao( "", Operador.DIFERENTE, "" ));
        select.add( new Ordem( "" ) );
        return buscarLista( select );
    }

    public Integer buscaPontosFidelidadePorUnidade( final Long id, final String codigo, final boolean confirmarParticipacao ) {
        Integer retorno = 0;
        // A non-zero id takes precedence over the code: one value is read by id, and
        // confirmarParticipacao decides which column. The cast expects an Integer.
        if ( !Util.longNullOuZero( id ) ) {
            return confirmarParticipacao ? (Integer)buscarValorPorID( id, XorStringDecoderB.decode( "" ) ) :
                (Integer)buscarValorPorID( id, XorStringDecoderB.decode( "" ) );
        }
        // Only when there is no id but there is a code is the value read by code. With neither, 0
        // is returned.
        if ( !Util.stringNullOrEmpty( codigo ) ) {
            USelect select = new USelect( getTabela() );
            if ( confirmarParticipacao ) {
                select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
            } else {
                select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
            }
            select.add( new Referencia( "", "" ) );
            select.add( new Condicao( "", Operador.IGUAL, codigo ) );
            select.setLimit( 1 );
            Sql sql = new Sql( select );
            sql.executaQuery();
            if ( sql.next() ) {
                retorno = sql.getInt( XorStringDecoderB.decode( "" ) );
            }
            sql.close();
        }
        return retorno;
    }

    public Map<Long, Map<String, Object>> buscaDadosAtuaisCarregarCotacao( List<Long> idProdutos ) {
		Map<Long, Map<String,Object>> dadosAtuais = new HashMap<Long, Map<String,Object>>();
		USelect select = new USelect( getTabela() );
		select.add( new ColunaSQL( "" ) );
		select.add( new ColunaSQL( "" ) );
		select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) );
		select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) );
		select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) );
		select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
		select.add( new ColunaSQL( "", XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
		select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
		// Each product id maps to a map of seven values, the last read as a string. idProdutos
		// must not be null.
		select.add( new Condicao( "", Operador.CONTIDO_EM, idProdutos.toArray( new Long[]{} ) ) );
		Sql sql = new Sql( select );
		sql.executaQuery();
		while ( sql.next() ) {
			Map<String,Object> dadosProduto = new HashMap<String,Object>();
			dadosProduto.put( "", sql.getObject( "" ) );
			dadosProduto.put( XorStringDecoderB.decode( "" ), sql.getObject( XorStringDecoderB.decode( "" ) ) );
			dadosProduto.put( XorStringDecoderB.decode( "" ), sql.getObject( XorStringDecoderB.decode( "" ) ) );
			dadosProduto.put( XorStringDecoderB.decode( "" ), sql.getObject( XorStringDecoderB.decode( "" ) ) );
			dadosProduto.put( XorStringDecoderB.decode( "" ), sql.getObject( XorStringDecoderB.decode( "" ) ) );
			dadosProduto.put( XorStringDecoderB.decode( "" ), sql.getObject( XorStringDecoderB.decode( "" ) ) );
			dadosProduto.put( XorStringDecoderB.decode( "" ), sql.getString( XorStringDecoderB.decode( "" ) ) );
			// Keyed by id, so a repeated id would keep only the last row's data.
			dadosAtuais.put( sql.getLong( "" ), dadosProduto );
		}
		sql.close();
        return dadosAtuais;
   }

	// Builds a native query from fixed fragments. One extra fragment is added only when
	// isSomenteListaProdutoAtivado is false. The method returns one string column of the first
	// row, or null when there are no rows.
	@SneakyThrows
	public String buscaProdutosFiltradosUniplusMobile(boolean isSomenteListaProdutoAtivado) {

		StringBuilder sql = new StringBuilder();
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		sql.append(XorStringDecoderB.decryptWithFixedKey(""));

		if (!isSomenteListaProdutoAtivado) {
			sql.append(XorStringDecoderB.decryptWithFixedKey(""));
		}

		sql.append(XorStringDecoderB.decryptWithFixedKey(""));

		SqlNativo sqlNativo = new SqlNativo(sql.toString());

		// Java 9 try-with-resources on an effectively final variable closes sqlNativo on both
		// returns.
		try (sqlNativo) {
			sqlNativo.executaQuery();
			if (sqlNativo.next()) {
				return sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey(""));
			}
			return null;

		}
	}

	public void atualizaDataUltimoCustoPorEstorno(Long idProduto, Long idProdutoPai, boolean comVariacao,
			boolean isUltimoLote, LocalDate dataUltimoCustoProduto) {

		// With a null date nothing is written.
		if (dataUltimoCustoProduto != null) {

			if (comVariacao) {
				// With variations there are two variants: the last lot updates by the product id
				// only, otherwise the command also carries idProdutoPai. Without variations, the
				// product id alone is used.
				if (isUltimoLote) {
					String comando = new StringBuilder()
							.insert(0, XorStringDecoderB.decryptWithFixedKey(""))
							.append(Util.formatarDataSQL(dataUltimoCustoProduto))
							.append(XorStringDecoderB.decryptWithFixedKey(""))
							.append(idProduto).toString();
					SqlNativo.executaComandoSql(comando);
				} else {
					String comando = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
							.append(Util.formatarDataSQL(dataUltimoCustoProduto))
							.append(XorStringDecoderB.decryptWithFixedKey(""))
							.append(idProduto)
							.append(XorStringDecoderB.decryptWithFixedKey(""))
							.append(idProdutoPai).toString();
					SqlNativo.executaComandoSql(comando);
				}
			} else {
				String comando = new StringBuilder()
						.insert(0, XorStringDecoderB.decryptWithFixedKey(""))
						.append(Util.formatarDataSQL(dataUltimoCustoProduto))
						.append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(idProduto).toString();
				SqlNativo.executaComandoSql(comando);
			}
		}
	}

	// Keeps only the given ids whose registry type is PRODUTO. A null or empty input returns an
	// empty list without a query.
	public List<Long> buscaNaListaSomenteTipoProduto(List<Long> idsProduto) {

		List<Long> lista = new ArrayList<>();

		if (!Util.listNullOrEmpty(idsProduto)) {

			USelect select = new USelect(this.getTabela());
			select.add(new ColunaSQL("", ""));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao("", Operador.CONTIDO_EM, (Long[]) idsProduto.toArray(new Long[0])));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));

			Sql sql = new Sql(select);
			sql.executaQuery();
			while (sql.next()) {
				lista.add(sql.getLong(""));
			}
			sql.close();
		}
		return lista;
	}

	public Produto buscarProdutoPorCondicao(Condicao... condicoes) {
		
		return this.buscarPor(condicoes);
	}

	public List<Produto> buscarListaProdutoPos(Sessao sessao) {

		// Property 157 decides whether the type restriction below is skipped.
		boolean isSomenteListaProdutoAtivado = PropriedadeRN.getInstance()
			    .getPropriedadeBoolean(sessao.getFilial(), 157);

		USelect select = new USelect(this.getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		// The NAO flag value E (a = 1 OU b = 1 OU (c = 1 OU d = 1)).
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),Operador.IGUAL, 1));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));

		// With property 157 off, only MERCADORIA_PARA_REVENDA, PRODUTO_ACABADO and SERVICOS pass.
		if (!isSomenteListaProdutoAtivado) {
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),Operador.CONTIDO_EM,TipoProduto.MERCADORIA_PARA_REVENDA.getId(),TipoProduto.PRODUTO_ACABADO.getId(),TipoProduto.SERVICOS.getId()));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
		select.add(new Ordem(""));

		return this.transformarListaMapResultParaListObjeto(this.transformarSqlParaListaMap(select));
	}

	public Long buscarNcmPorCodigoProduto(String codigo){
		// Returns 0L when no row matches the code, so a caller cannot tell a missing product from
		// a stored zero.
		return new Sql(
			new USelect(getTabela())
				.add(new Condicao("", Operador.IGUAL, codigo))
				.add(new ColunaSQL(XorStringDecoderB.decode("")))
				.add(new Referencia(""))
		).executaValorQuery(0L, (l) -> l.getLong(XorStringDecoderB.decode("")));
	}

	// Busca produtos por codigo, nome ou referencia, restringindo a empresa da filial informada
	public List<Produto> buscarListaProdutoPorEmpresa(Map<String, String> options, String leitura, Long idFilial, boolean ignorarProdutosInativos){
		// Builds one search with an optional company restriction and paging read from options,
		// then converts the row maps into Produto objects.
		USelect usqlSelect = new USelect(getTabela());

		usqlSelect.add(new ColunaSQL(""));
		usqlSelect.add(new ColunaSQL(""));
		usqlSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usqlSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usqlSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usqlSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usqlSelect.add(new Referencia(XorStringDecoderB.decode("")));

		Filial filial;
		// The company reference and filter are added only when idFilial is non-zero, the branch is
		// found and it has a non-zero company id. Otherwise products of every company match.
		if(!Util.longNullOuZero(idFilial) && (filial = FilialRN.getInstance().buscarPorId(idFilial)) != null && !Util.longNullOuZero(filial.getIdEmpresa())) {
			usqlSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			usqlSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getIdEmpresa()));
			// The E links the company filter to the bracketed search group added next.
			usqlSelect.add(new Condicao(OperadorLogico.E));
		}
		
		// Within the group the text matches by equality on one column, OU containment on another,
		// OU equality on a third.
		usqlSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
		usqlSelect.add(new Condicao("", Operador.IGUAL, leitura));
		usqlSelect.add(new Condicao(OperadorLogico.OU));
		usqlSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, leitura));
		usqlSelect.add(new Condicao(OperadorLogico.OU));
		usqlSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, leitura));
		usqlSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
		
		// When ignorarProdutosInativos is false, a flag must equal 0; when it is true, that flag
		// is not filtered.
		if(!ignorarProdutosInativos)
			usqlSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		
		usqlSelect.add(new Ordem(""));

		int limite, pagina;

		// The limit and the page number are read as text from options and converted with
		// Util.string2int.
		limite = Util.string2int(options.getOrDefault(XorStringDecoderB.decode(""), "")); // Numero de registros
		pagina = Util.string2int(options.getOrDefault(XorStringDecoderB.decode(""), "")); // Numero da pagina

		if(limite > 0)
			usqlSelect.setLimit(limite);

		// Pages count from 0: limite 25 with pagina 2 gives offset 50. A page above 0 with limite
		// 0 gives offset 0.
		if(pagina > 0)
			usqlSelect.setOffset(pagina * limite);

		// Retorna a lista de resposta
		return transformarListaMapResultParaListObjeto(transformarSqlParaListaMap(usqlSelect));
	}

    /**
     * Repassa a exceção (verificada ou não) sem declará-la: o chamador escreve {@code throw rethrow$(e)}.
     */
    private static RuntimeException rethrow$(Throwable erro) {
        // lancar$ always throws, so the outer throw is never reached; its only job is to let
        // callers write throw rethrow$(e) as a statement the compiler accepts.
        throw ProdutoDAO.<RuntimeException>lancar$(erro);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T lancar$(Throwable erro) throws T {
        // T is inferred as RuntimeException at the call site. The generic cast is erased, so no
        // cast check happens at runtime and the original Throwable, checked or not, propagates
        // unchanged.
        throw (T) erro;
    }
}
