/*
 * Produces a sales-by-product report for a date range and branch list, optionally grouped by one
 * criterion. getRelatorio turns the filters into two USelect queries, one read as sales and one as
 * returns or exchanges. It prints the filters and column titles through a UViewer, then hands both
 * queries to the grouping routine chosen by the AgrupadorVendasProdutoPeriodoRelatorio value. The
 * routines fold rows into maps keyed by product, and by group where one applies, then print
 * name-sorted lines, subtotals and totals. Instance fields carry filters and running totals
 * between these steps, so one instance builds one report at a time.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ListaProduto;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.Marca;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.RegiaoEntidade;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.entidade.CategoriaCliente;
import br.telnerio.commons.domain.pojo.entidade.ListaEntidade;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.venda.AgrupadorVendasProdutoPeriodoRelatorio;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.entidade.ListaEntidadeItemRN;
import br.telnerio.commons.domain.regranegocio.entidade.ListaEntidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.CategoriaClienteRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.RegiaoEntidadeRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoLocalEstoqueRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TrocaPdvRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

// Report of product sales over a period, grouped by a chosen criterion.
public class VendasProdutoPeriodoRelatorio extends AbstractRelatorio {
	
	private static final int VENDAS = 0;
	private static final int DEVOLUCOES = 1;
	
	/**
	 * Branch list from the current getRelatorio call, kept so getSaltoEstoqueProduto asks stock
	 * balances over the same branches that filtered the sales.
	 */
	private List<Filial> filiais        = null;

	/**
	 * Running totals per unit-of-measure string. It is replaced with an empty map on each
	 * getRelatorio call, filled by somaTotaisUN as detail lines are written, and printed by
	 * escreveRodapeTotaisUN after the grand total.
	 */
	private Map<String, RegistroProdutoAuxRelatorio> totaisUnidadeMedida    = null;
	
	/**
	 * Gates both per-unit total methods. It starts true and is only ever cleared, by agruparDados
	 * when it groups on the one column whose product key is the bare product code.
	 */
	private boolean imprimeTotalUnidadeMedida = true;
	
	/**
	 * PDV exchange values keyed by a Long id. They are filled through TrocaPdvRN.carregaMapTroca
	 * while sales rows are summed, and totalled by escreveRodapeTrocaMercadoria, which prints its
	 * two exchange lines only when this map holds entries.
	 */
	private final HashMap<Long, BigDecimal> mapValorTrocaPDV = new HashMap<>();
	
	/**
	 * Stock-location filter of the current report. When non-zero, escreveColunas uses it for every
	 * line's stock column instead of the location read from the row.
	 */
	private Long idLocalEstoqueFiltro;
	
	/**
	 * True when a stock location is filtered or the grouping is LOCAL_ESTOQUE. It makes
	 * getRegistroProduto read each row's location id and lets getSaltoEstoqueProduto use the
	 * per-location balance instead of the branch balance.
	 */
	private boolean isFiltrarEstoque = false;
    /**
     * Mode flags for agruparDados: 0 sums a row as a sale and 1 as a return or exchange. The other
     * grouping loops test the literals 0 and 1 directly, so these values must stay as they are.
     */
    private final static int ESCRITA_VENDA = 0;
    private final static int ESCRITA_TROCAS_DEVOLUCOES = 1;
	
	/**
	 * Builds the whole report and returns the viewer's Remessa. Order matters: filter-derived
	 * fields are set first because the row readers use them, and both queries are fully assembled
	 * before the viewer starts. Parameters and titles are written before any row, and the queries
	 * are closed only after fimRelatorio. filiaisFiltro must not be null, since toArray is called
	 * on it for the returns query. crit must not be null, because the dispatch calls crit.in on it
	 * once the first three equality tests fail.
	 */
	public Remessa getRelatorio( Sessao sessao, SaidaRelatorio saidaRelatorio,
								 LocalDate dataInicial, LocalDate dataFinal,
								 List<Filial> filiaisFiltro, Long idGrupoProduto,
								 Long idCidade, Long idEstado,
								 Entidade entidade, Entidade vendedor, Entidade transportador, Long idFamiliaProduto,
								 boolean considerarPromocao, Produto produtoFiltro, Promocao promocao,
								 Long idPautaPreco, Long idRegiao, int tipoIndustrializacao, Usuario usuario,
								 boolean notasPositivas, Long idMarca, Long idEntidade, Entidade representante,
								 List<ModeloNotaFiscal> lstModeloNotaFiscal, String cfops, Long idCategoriaCliente,
								 Long idLocalEstoque, AgrupadorVendasProdutoPeriodoRelatorio crit,
								 String pesquisaArea, Long idListaProduto, Long idListaEntidade) throws UnicoMensagemUsuarioException {
		
		// Read once. When the PAUTA_PRECO_ITEM feature is active, the price-list filter compares
		// the id against a different column.
		boolean pautaPrecoItem = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);
		idLocalEstoqueFiltro = idLocalEstoque; 
		// A location filter counts only when it is non-null and non-zero. Grouping by
		// LOCAL_ESTOQUE turns location handling on even without a filter.
		isFiltrarEstoque = Util.longNullOuZero(idLocalEstoque) == false || AgrupadorVendasProdutoPeriodoRelatorio.LOCAL_ESTOQUE.equals(crit);
		this.filiais        = filiaisFiltro;
		this.totaisUnidadeMedida     = new HashMap<>();
		// A promotion with a positive id forces considerarPromocao on. Besides adding the
		// promotion conditions, that flag goes to the grouping routines, which skip the returns
		// query when it is set. The GRUPO_PRODUTO routine still runs that query when any sales
		// group exists. Example: promotion id 7 makes the flag true, while id 0 or -1 leaves the
		// caller's value unchanged.
		if( promocao != null && promocao.getId() > 0L ) {
			considerarPromocao = true;
		}
		
		List lstHierarquiaProduto = null;
		// The product-group filter expands the chosen group into its child hierarchies. A null or
		// empty result adds no condition.
		if( idGrupoProduto != null ) {
			lstHierarquiaProduto = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas( idGrupoProduto );
		}
		
		Long[] hierarquiasFamiliaProduto = null;
		// Likewise, the family filter becomes an array of child hierarchy ids. A null or empty
		// array adds no condition.
		if( idFamiliaProduto != null ) {
			hierarquiasFamiliaProduto = FamiliaProdutoRN.getInstance().buscaHierarquiasFilhas( idFamiliaProduto );
		}
		
		//Se as datas são nulas, vou faze-las de forma que pegue todos os registros, até 31/12/9999
		if( dataInicial == null ){
			dataInicial= DataHoraFactory.of(1753, 1, 1);
		}
		if( dataFinal == null ){
			dataFinal= DataHoraFactory.of(9999, 12, 31);
		}
		
		// Stays null unless the CFOP text is non-empty. getCfops can still return null when
		// nothing remains after cleanup. In that case neither the CFOP condition nor the CFOP
		// parameter line is written.
		String [] vetorCfops = null;
		if( Util.stringNullOrEmpty( cfops ) == false ) {
			vetorCfops = getCfops( cfops );
		}
		
		USelect sqlSelect;
		(sqlSelect = new USelect(XorStringDecoderB.decode(""))).add( new ColunaSQL( "", XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( "", XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), "" ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( "", XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelect.add( new ColunaSQL( "", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( "", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelect.add( new ColunaSQL( "", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelect.add( new ColunaSQL( "", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( "", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( "", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		
		// Subconsultas correlacionadas com a linha externa.
		USelect sqlSubselectDev;
		(sqlSubselectDev = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))).add( new ColunaSQL("", "") );
		sqlSubselectDev.add( new Referencia("", "") );
		sqlSubselectDev.add( new  Condicao("", Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( sqlSubselectDev ));
		
		USelect sqlSubselectDevBC;
		(sqlSubselectDevBC = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))).add( new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
		sqlSubselectDevBC.add( new Referencia("", "") );
		sqlSubselectDevBC.add( new Condicao("", Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("") ) );
		sqlSelect.add( new ColunaSQL( sqlSubselectDevBC ));
		
		ColunaSQL colunaData = new ColunaSQL( Funcao.DATE_TO_CHAR, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") );
		sqlSelect.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		// The DATE_TO_CHAR column receives its function argument through setParametrosFuncao
		// rather than the constructor, and it is configured before it is added.
		colunaData.setParametrosFuncao( new Object[]{XorStringDecoderB.decode("")} );
		sqlSelect.add( colunaData );

		// Only the PROMOCAO grouping selects these two extra columns. For that criterion,
		// imprimirRelatorioAgrupadoPorPromocao groups the sales rows by column names it passes to
		// agruparDados.
		if( AgrupadorVendasProdutoPeriodoRelatorio.PROMOCAO.equals( crit ) ) {
			sqlSelect.add( new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
			sqlSelect.add( new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
		}
		
		// Vincula as tabelas da consulta.
		sqlSelect.add( new Referencia(XorStringDecoderB.decode("")) );
		sqlSelect.add( new Referencia("") );
		sqlSelect.add( new Referencia(XorStringDecoderB.decode("")) );
		sqlSelect.add( new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
		sqlSelect.add( new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
		sqlSelect.add( new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
		sqlSelect.add( new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
		sqlSelect.add( new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
		sqlSelect.add( new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
		// This table reference and the PRODUTO record-type condition further down are both gated
		// by isGnioOrPlus and belong together. The returns query has neither.
		if( UnicoSistema.isGnioOrPlus() ) {
			sqlSelect.add( new Referencia(XorStringDecoderB.decode("")) );
		}
		
		// Branches go through Util.formataArrayCodigo here, while the returns query receives them
		// as a Filial array. Both queries must keep the same branch set.
		sqlSelect.add( new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiaisFiltro)) );
		// Both date bounds are inclusive. Because null dates were replaced above, the range always
		// has two finite ends.
		sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial) );
		sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal) );
		// notasPositivas adds a greater-than-zero test to each of the two queries, so flipping it
		// changes sales and returns together.
		if( notasPositivas ) {
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0) );				
		}
		if( UnicoSistema.isGnioOrPlus() ) {
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()) );
		}
		
		if( lstHierarquiaProduto != null && lstHierarquiaProduto.size() > 0 ) {	
			// The cast to AbstractPojo[] picks the Condicao form that takes an array of pojos.
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) lstHierarquiaProduto.toArray(new HierarquiaGrupoProduto[0])) );
		}
		
		if( Util.arrayNullOrEmpty( hierarquiasFamiliaProduto ) == false ) {
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, hierarquiasFamiliaProduto) );
		}

		// Each optional filter adds a condition only when set. Objects count when non-null; ids
		// count when Util.longNullOuZero is false, so 0 and null both mean no filter. The returns
		// query repeats most of these filters against its own columns.
		if( entidade != null ) {
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getId()) );	
		}

		if( usuario != null ) {				
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, usuario.getCodigo()) );						
		}

		if( Util.longNullOuZero( idCidade ) == false ) {				
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCidade) );						
		}
		if( Util.longNullOuZero( idRegiao ) == false ) {				
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegiao) );						
		}

		if( Util.longNullOuZero( idEstado ) == false ) {				
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado) );						
		}

		if( vendedor != null ) {
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getId()) );	
		}
		
		if( transportador != null ) {
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, transportador.getId()) );	
		}

		if( produtoFiltro != null ) {
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produtoFiltro.getId()) );	
		}

		// Cada termo da pesquisa vira uma condição separada, ligadas por E.
		if( Util.stringNullOrEmpty(pesquisaArea) == false ) {
			if( pesquisaArea.contains(XorStringDecoderB.decode("")) ){
				String [] texto= pesquisaArea.split(XorStringDecoderB.decode(""));
				for ( int i=0;i<texto.length;i++) {					
					sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, texto[i]) );
					// The E goes only between terms. Three terms give term, E, term, E, term, with
					// no operator after the last.
					if( i < texto.length - 1 ) {
						sqlSelect.add( new Condicao(OperadorLogico.E) );
					}
				}
			} else {
				sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, pesquisaArea) );
			}				
		}

		if( representante != null ) {
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, representante.getId()) );										
		}
				
		// A value of 1 keeps goods manufactured by the taxpayer and 2 keeps those manufactured by
		// third parties. Any other value adds no industrialization filter.
		if( tipoIndustrializacao == 1 ) {
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.getId()) );					
		} else if( tipoIndustrializacao == 2 ) { 
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS.getId()) );
		}

		// The promotion table is joined when promotions are considered or a promotion other than
		// -1 is given. considerarPromocao adds the non-null and non-zero checks, and a given
		// promotion adds equality on its id. Example: promotion 7 yields all three conditions. A
		// promotion with id 0 and considerarPromocao false yields only the equality with 0.
		if( considerarPromocao || ( promocao != null && promocao.getId().longValue() != -1 ) ) {
			sqlSelect.add( new Referencia(XorStringDecoderB.decode("")) );
			
			if( considerarPromocao ) {
				sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL) );
				sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 0L ) );
			}

			if( promocao != null && promocao.getId().longValue() != -1 ) {
				sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, promocao.getId() ) );
			}

		}

		// Price-list filter, skipped for null or -1. The separators build E ( ( col = id, col IS
		// NULL ) OU ( ( col = id [OU col = -1] ) col IS NOT NULL ) ), where the first column
		// depends on pautaPrecoItem. Four opening and four closing separators balance, so any edit
		// must add or remove them in pairs.
		if( idPautaPreco != null && !idPautaPreco.equals(-1L) ) {				
			sqlSelect.add( new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
			sqlSelect.add( new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
			sqlSelect.add( new Condicao(OperadorLogico.E));
			sqlSelect.add( new Condicao(Separador.ABRE_PARENTESIS));
			sqlSelect.add( new Condicao(Separador.ABRE_PARENTESIS));
			
			if(pautaPrecoItem) {
				sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPautaPreco ) );	
			} else {
				sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPautaPreco ) );	
			}

			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL) );
			sqlSelect.add( new Condicao(Separador.FECHA_PARENTESIS));									
			sqlSelect.add( new Condicao(OperadorLogico.OU) );					
			sqlSelect.add( new Condicao(Separador.ABRE_PARENTESIS));
			sqlSelect.add( new Condicao(Separador.ABRE_PARENTESIS));
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPautaPreco ) );
			
			// With price list 0, the second branch also accepts -1 in that column, so id 0 matches
			// either value.
			if( idPautaPreco.equals(0L) ) {
				sqlSelect.add( new Condicao(OperadorLogico.OU) );
				sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, -1 ) );
			}
			
			sqlSelect.add( new Condicao(Separador.FECHA_PARENTESIS));
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
			sqlSelect.add( new Condicao(Separador.FECHA_PARENTESIS));
			sqlSelect.add( new Condicao(Separador.FECHA_PARENTESIS));
		}
		
		if( Util.longNullOuZero( idMarca ) == false )  {
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMarca) );	
		}
		
		if( Util.longNullOuZero( idEntidade ) == false )  {
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade) );	
		}
		
		// Product-list ids are fetched here and fetched again for the returns query. The condition
		// restricts rows to those product ids.
		if( Util.longNullOuZero( idListaProduto ) == false ) {
			List<Long> lstIds = ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(idListaProduto);
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, lstIds.toArray(new Long[0])) );	
		}
		
		if( Util.listNullOrEmpty( lstModeloNotaFiscal ) == false ) {
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, lstModeloNotaFiscal) );	
		}
		
		// CFOPs match by prefix. Each entry becomes a COMECE_COM test, and the tests are joined by
		// OU inside one parenthesis group that an explicit E attaches to the earlier conditions.
		// Example: entries 51 and 61 give E ( c starts with 51 OU c starts with 61 ).
		if( Util.arrayNullOrEmpty( vetorCfops ) == false ) {
			sqlSelect.add( new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
			sqlSelect.add( new Condicao(OperadorLogico.E) );
			
			sqlSelect.add( new Condicao(Separador.ABRE_PARENTESIS));
			for ( int i=0;i<vetorCfops.length;i++) {
				if( i > 0 ) {
					sqlSelect.add( new Condicao(OperadorLogico.OU) );
				}					
				sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, vetorCfops[i]) );

			}
			sqlSelect.add( new Condicao(Separador.FECHA_PARENTESIS));
		}
		
		if( Util.longNullOuZero( idCategoriaCliente ) == false )  {
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCategoriaCliente) );	
		}

		if( Util.longNullOuZero( idLocalEstoque ) == false ) {
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque) );	
		}
		
		if( Util.longNullOuZero( idListaEntidade ) == false ) {
			List<Long> lstIds = ListaEntidadeItemRN.getInstance().buscarIdsEntidades(idListaEntidade);
			sqlSelect.add( new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, lstIds.toArray(new Long[0])) );	
		}
		
		// Returns and exchanges query, read through somaDadosTrocaDevolucao. It repeats most sales
		// filters against its own columns and adds a kit-type condition. It has no promotion,
		// price-list, note-model or CFOP conditions, so a new filter usually has to be added in
		// both queries.
		USelect sqlSelectR;
		(sqlSelectR = new USelect( XorStringDecoderB.decode("") )).add( new ColunaSQL( "", XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelectR.add( new ColunaSQL( "", XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelectR.add( new ColunaSQL( "", XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelectR.add( new ColunaSQL( "", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( "", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( "", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( "", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode("") ) );
		sqlSelectR.add( new ColunaSQL( "" ) );
		// Formula.mais chains the named columns into one summed expression, selected as a single
		// computed column.
		sqlSelectR.add( new ColunaSQL( new Formula( XorStringDecoderB.decode("") ).mais( XorStringDecoderB.decode("") ).mais( XorStringDecoderB.decode("") ), XorStringDecoderB.decode("") ) );
		sqlSelectR.add( new ColunaSQL( new Formula( XorStringDecoderB.decode("") ).mais( XorStringDecoderB.decode("") ), XorStringDecoderB.decode("") ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelectR.add( new ColunaSQL( "", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( "", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( "", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( "", XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		ColunaSQL colunaDataR;
		(colunaDataR = new ColunaSQL( Funcao.DATE_TO_CHAR, "", XorStringDecoderB.decode(""), XorStringDecoderB.decode("") )).setParametrosFuncao( new Object[]{XorStringDecoderB.decode("")} );
		sqlSelectR.add( colunaDataR );
		sqlSelectR.add( new ColunaSQL( "", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		// Coalesce yields the second expression whenever the first column is null.
		sqlSelectR.add( new ColunaSQL( new Coalesce( XorStringDecoderB.decode(""), "" ), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") ) );
		sqlSelectR.add( new ColunaSQL( "", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( "", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );
		sqlSelectR.add( new ColunaSQL( XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")} ) );

		sqlSelectR.add( new Referencia("", "", XorStringDecoderB.decode("")) );
		sqlSelectR.add( new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
		sqlSelectR.add( new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
		sqlSelectR.add( new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
		sqlSelectR.add( new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
		sqlSelectR.add( new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
		sqlSelectR.add( new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
		sqlSelectR.add( new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
		sqlSelectR.add( new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
		sqlSelectR.add( new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
		sqlSelectR.add( new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
		sqlSelectR.add( new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
		sqlSelectR.add( new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
		sqlSelectR.add( new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );
		sqlSelectR.add( new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );

		if( notasPositivas ) {
			sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0) );
		}
		// Only rows whose kit type is SEM_KIT or KIT_COMPONENTE are read. The sales query has no
		// such restriction.
		sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()) );
		sqlSelectR.add( new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial) );
		sqlSelectR.add( new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal) );
		// Branches go in as a Filial array. This toArray call is why filiaisFiltro must not be
		// null.
		sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiaisFiltro.toArray(new Filial[0])) );

		if( transportador != null ) {
			sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, transportador.getId()) );
		}

		if( entidade != null ) {
			sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getId()) );	
		}

		if( usuario != null ) {				
			sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, usuario.getId()) );						
		}

		if( Util.longNullOuZero( idRegiao ) == false ) {				
			sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegiao) );						
		}

		if( Util.longNullOuZero( idCidade ) == false ) {				
			sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCidade) );						
		}
		if( Util.longNullOuZero( idEstado ) == false ) {				
			sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado) );						
		}

		if( lstHierarquiaProduto != null && lstHierarquiaProduto.size() > 0 ) {
			sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) lstHierarquiaProduto.toArray(new HierarquiaGrupoProduto[0])) );
		}
	
		if( Util.arrayNullOrEmpty( hierarquiasFamiliaProduto ) == false ) {	
			sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, hierarquiasFamiliaProduto) );
		}

		if( vendedor != null ) {
			sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getId()) );	
		}

		if( produtoFiltro != null ) {
			sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produtoFiltro.getId()) );			
		}

		if(  Util.stringNullOrEmpty(pesquisaArea) == false ) {
			if( pesquisaArea.contains(XorStringDecoderB.decode("")) ){
				String [] texto= pesquisaArea.split(XorStringDecoderB.decode(""));
				for ( int i=0;i<texto.length;i++) {					
					sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, texto[i]) );
					if( i < texto.length - 1 ) {
						sqlSelectR.add( new Condicao(OperadorLogico.E) );
					}
				}
			} else {
				sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, pesquisaArea) );
			}				
		}

		if( tipoIndustrializacao == 1 ) {
			sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.getId()) );					
		} else if( tipoIndustrializacao == 2 ) { 
			sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS.getId()) );
		}
		
		if( Util.longNullOuZero( idMarca ) == false )  {
			sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMarca) );	
		}
		
		if( Util.longNullOuZero( idEntidade ) == false )  {
			sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade) );	
		}

		if( representante != null ) {
			sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, representante.getId()) );										
		}
		
		if( Util.longNullOuZero( idListaProduto ) == false ) {
			List<Long> lstIds = ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(idListaProduto);
			sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, lstIds.toArray(new Long[0])) );	
		}

		if( Util.longNullOuZero( idCategoriaCliente ) == false )  {
			sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCategoriaCliente) );	
		}

		if( Util.longNullOuZero( idLocalEstoque ) == false ) {
			sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque) );	
		}
		if( Util.longNullOuZero( idListaEntidade ) == false ) {
			List<Long> lstIds = ListaEntidadeItemRN.getInstance().buscarIdsEntidades(idListaEntidade);
			sqlSelectR.add( new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, lstIds.toArray(new Long[0])) );	
		}
		// slqConsultaDetalhe wraps the returns query and slqConsultaResumo the sales query. The
		// dispatch passes Resumo as the sales argument and Detalhe as the returns argument, so
		// swapping them would sum sales as returns.
		final Sql slqConsultaDetalhe;
		slqConsultaDetalhe = new Sql ( sqlSelectR );
		final Sql slqConsultaResumo;
		slqConsultaResumo = new Sql ( sqlSelect );

		final int LINHAS_POR_PAGINA = saidaRelatorio.isImprimirPaisagem() ? 45 : 30;
	
		final UViewer viewer; 
				
		// GRUPO_PRODUTO gets its own layout because its lines have no stock column. The titles
		// below leave out the last heading for the same criterion, matching escreveColunas with
		// temGrupoProduto true.
		if( !AgrupadorVendasProdutoPeriodoRelatorio.GRUPO_PRODUTO.equals( crit ) ) {
			viewer = new UViewer( saidaRelatorio, XorStringDecoderB.decode(""), new int[]{} );  
		} else {
			viewer = new UViewer( saidaRelatorio, XorStringDecoderB.decode(""), new int[]{} );			
		}
		
		// The font and inicioRelatorio must come before any parameter is written.
		viewer.setFonte( new Font(Font.HELVETICA, 6, Font.NORMAL) );
		viewer.inicioRelatorio();
		
		// Parameter block. Each active filter is echoed, with a readable value looked up by id
		// where only an id is known. Brand, manufacturer, category, location and list lookups
		// print only when found. pesquisaArea prints whenever it is non-null, even when empty.
		imprimirParametroFilias(viewer, filiaisFiltro);
		
		viewer.escreveParametro( XorStringDecoderB.decode(""), getDataPeriodo(dataInicial, dataFinal) );
		
		imprimirParametroGrupoProduto(viewer, idGrupoProduto);
		
		if( idFamiliaProduto != null ) {
			FamiliaProduto familiaProduto = FamiliaProdutoRN.getInstance().buscarPorId(idFamiliaProduto);
			if( familiaProduto != null ) {
				viewer.escreveParametro(XorStringDecoderB.decode(""), familiaProduto.getNome() );
			}
		}
		
		if( Util.longNullOuZero(idRegiao) == false ) {
			RegiaoEntidade regiaoEntidade = RegiaoEntidadeRN.getInstance().buscarPorId(idRegiao);
			viewer.escreveParametro(XorStringDecoderB.decode(""), regiaoEntidade.getNome() );			
		}
		
		if( Util.longNullOuZero(idCidade) == false ) {
			Cidade cidade = CidadeRN.getInstance().buscarPorId(idCidade);
			viewer.escreveParametro(XorStringDecoderB.decode(""), cidade.getNome() );			
		}
		
		if( Util.longNullOuZero(idEstado) == false ) {
			Estado estado = EstadoRN.getInstance().buscarPorId(idEstado);
			viewer.escreveParametro(XorStringDecoderB.decode(""), estado.getNome() );			
		}
		
		if( entidade != null ) {
			viewer.escreveParametro(XorStringDecoderB.decode(""), entidade.getCodigo() + XorStringDecoderB.decode("") + entidade.getNome() );
		}
		
		// The raw CFOP text is echoed rather than the split entries, and only when parsing
		// produced an array.
		if( vetorCfops != null ) {
			viewer.escreveParametro(XorStringDecoderB.decode(""), cfops );
		}
		
		if( usuario != null ) {
			viewer.escreveParametro(XorStringDecoderB.decode(""), usuario.getCodigo() );
		}

		if( vendedor != null ) {
			viewer.escreveParametro(XorStringDecoderB.decode(""), vendedor.getCodigo() + XorStringDecoderB.decode("") + vendedor.getNome() );
		}
		
		if( transportador != null ) {
			viewer.escreveParametro(XorStringDecoderB.decode(""), transportador.getCodigo() + XorStringDecoderB.decode("") + transportador.getNome() );
		}

		if( produtoFiltro != null ) {
			viewer.escreveParametro(XorStringDecoderB.decode(""), produtoFiltro.getCodigo() + XorStringDecoderB.decode("") + produtoFiltro.getNome() );
		}
		
		if( pesquisaArea != null ) {
			viewer.escreveParametro(XorStringDecoderB.decode(""), pesquisaArea );
		}

		if( promocao != null ) {
			viewer.escreveParametro(XorStringDecoderB.decode(""), promocao.getCodigo() + XorStringDecoderB.decode("") + promocao.getNome() );
		}
		
		if(Util.listNullOrEmpty( lstModeloNotaFiscal ) == false ){
			viewer.escreveParametro(XorStringDecoderB.decode(""), lstModeloNotaFiscal.stream().map(ModeloNotaFiscal::toString).collect(Collectors.joining(XorStringDecoderB.decode(""))))  ;
		}
		
		// The description source depends on configuration. With PAUTA_PRECO_CADASTRO active, the
		// registry lookup is used for any id. Otherwise, ids above -1 use the session-based
		// PautaPreco lookup and -1 gets the fixed text. An empty result prints nothing.
		if( idPautaPreco != null ) {
			String descricaoPautaPreco;
			if( FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				descricaoPautaPreco = PautaPrecoRN.getInstance().getDescricaoPauta(idPautaPreco);
			} else if( idPautaPreco > -1L ) {
				descricaoPautaPreco = PautaPreco.getInstance().getDescricaoPautaPreco(sessao, idPautaPreco);
			} else {
				descricaoPautaPreco = XorStringDecoderB.decode("");
			}
			if(Util.stringNullOrEmpty( descricaoPautaPreco ) == false ) {
				viewer.escreveParametro(XorStringDecoderB.decode(""), descricaoPautaPreco );	
			}			
		}

		if( Util.longNullOuZero(idMarca) == false ) {
			Marca marca = MarcaRN.getInstance().buscarPorId(idMarca);
			if( marca != null ) {
				viewer.escreveParametro(XorStringDecoderB.decode(""), marca.getDescricao() );
			}
		}
		
		if( Util.longNullOuZero(idEntidade) == false ) {
			Entidade fabricante = EntidadeRN.getInstance().buscarPorId(idEntidade);
			if( fabricante != null ) {
				viewer.escreveParametro(XorStringDecoderB.decode(""), fabricante.getNome() );
			}
		}
		if( representante != null ) {
			viewer.escreveParametro(XorStringDecoderB.decode(""), representante.getNome() );
		}

		if( Util.longNullOuZero(idCategoriaCliente) == false ) {
			CategoriaCliente categoriaCliente = CategoriaClienteRN.getInstance().buscarPorId(idCategoriaCliente);
			if( categoriaCliente != null ) {
				viewer.escreveParametro(XorStringDecoderB.decode(""), categoriaCliente.getDescricao() );
			}
		}
		
		if( Util.longNullOuZero(idLocalEstoque) == false ) {
			LocalEstoque localEstoque = LocalEstoqueRN.getInstance().buscarPorId(idLocalEstoque);
			if( localEstoque != null ) {
				viewer.escreveParametro(XorStringDecoderB.decode(""), localEstoque.getDescricao() );
			}
		}
		
		if( Util.longNullOuZero(idListaProduto) == false ) {
			ListaProduto listaProduto = ListaProdutoRN.getInstance().buscarPorId(idListaProduto);
			if( listaProduto != null ) {
				viewer.escreveParametro(XorStringDecoderB.decode(""), listaProduto.getDescricao() );
			}
		}
		
		if( Util.longNullOuZero(idListaEntidade) == false ) {
			ListaEntidade listaEntidade = ListaEntidadeRN.getInstance().buscarPorId(idListaEntidade);
			if( listaEntidade != null ) {
				viewer.escreveParametro(XorStringDecoderB.decode(""), listaEntidade.getDescricao() );
			}
		}

		// The first five headings, passed false, and the next nine, passed true, line up with the
		// five text and nine numeric columns escreveColunas writes. The fifteenth heading, for the
		// stock column, is added only outside GRUPO_PRODUTO.
		viewer.inicioTitulo();

		viewer.escreveTitulo( XorStringDecoderB.decode(""), false );
		viewer.escreveTitulo( XorStringDecoderB.decode(""), false );
		viewer.escreveTitulo( XorStringDecoderB.decode(""), false );
		viewer.escreveTitulo( XorStringDecoderB.decode(""), false );
		viewer.escreveTitulo( XorStringDecoderB.decode(""), false );
		viewer.escreveTitulo( XorStringDecoderB.decode(""), true );
		viewer.escreveTitulo( XorStringDecoderB.decode(""), true );
		viewer.escreveTitulo( XorStringDecoderB.decode(""), true );
		viewer.escreveTitulo( XorStringDecoderB.decode(""), true );
		viewer.escreveTitulo( XorStringDecoderB.decode(""), true );
		viewer.escreveTitulo( XorStringDecoderB.decode(""), true );
		viewer.escreveTitulo( XorStringDecoderB.decode(""), true );
		viewer.escreveTitulo( XorStringDecoderB.decode(""), true );
		viewer.escreveTitulo( XorStringDecoderB.decode(""), true );
		if(!AgrupadorVendasProdutoPeriodoRelatorio.GRUPO_PRODUTO.equals( crit )) {
			viewer.escreveTitulo( XorStringDecoderB.decode(""), true );
		}
		viewer.fimTitulo();
		
		// Dispatch on the grouping. PROMOCAO reads only the sales query, so its returns query is
		// never executed. CIDADE and CIDADE_CLIENTE share one routine, which the criterion tells
		// apart. Any criterion not listed falls to the generic agruparDados path.
		if( AgrupadorVendasProdutoPeriodoRelatorio.SEM_AGRUPAMENTO.equals( crit ) ) {
			imprimirRelatorioSemAgrupamento(slqConsultaResumo, slqConsultaDetalhe, viewer, considerarPromocao);
		} else if( AgrupadorVendasProdutoPeriodoRelatorio.PROMOCAO.equals( crit ) ) {
			imprimirRelatorioAgrupadoPorPromocao( viewer, slqConsultaResumo );
		} else if( AgrupadorVendasProdutoPeriodoRelatorio.CONDICAO_PAGAMENTO.equals( crit ) ) {
			imprimirRelatorioPorCondicaoPagamento(slqConsultaResumo, slqConsultaDetalhe, viewer, crit, considerarPromocao ) ;
		} else if( crit.in( AgrupadorVendasProdutoPeriodoRelatorio.CIDADE_CLIENTE, AgrupadorVendasProdutoPeriodoRelatorio.CIDADE) ) {
			imprimirRelatorioPorCidadeCliente(slqConsultaResumo, slqConsultaDetalhe, viewer, crit, considerarPromocao);
		} else if( AgrupadorVendasProdutoPeriodoRelatorio.ESTADO_CLIENTE.equals( crit ) ) {
			imprimirRelatorioPorEstadoCliente(slqConsultaResumo, slqConsultaDetalhe, viewer, crit, considerarPromocao);
		} else if( AgrupadorVendasProdutoPeriodoRelatorio.REGIAO.equals( crit ) ) {
			imprimirRelatorioPorRegiaoCliente(slqConsultaResumo, slqConsultaDetalhe, viewer, crit, considerarPromocao);
		} else if( AgrupadorVendasProdutoPeriodoRelatorio.GRUPO_PRODUTO.equals( crit ) ) {
			imprimirRelatorioComGrupos( slqConsultaResumo, slqConsultaDetalhe, viewer, considerarPromocao );
		} else {

			// The generic path takes the key and description column names from the criterion. If
			// either is missing, the user exception is thrown after the viewer has started but
			// before any row is read.
			String chave             = crit.getCodigoAgrupador();
			String	descricao        = crit.getNomeAgrupador();
			
			if( Util.stringNullOrEmpty(chave) || Util.stringNullOrEmpty(descricao) ) {
				throw new UnicoMensagemUsuarioException( XorStringDecoderB.decode(""), XorStringDecoderB.decode("") );
			}
			
			imprimirRelatorioAgrupado(viewer, agruparDados( slqConsultaResumo, slqConsultaDetalhe, chave, descricao, considerarPromocao ), crit);
		}
		
		// The viewer is finished first, then both queries are closed. The grouping loops also
		// close each query they read.
		viewer.fimRelatorio();
		
		slqConsultaDetalhe.close();
		slqConsultaResumo.close();
		return viewer.getRemessa();
	}

	/**
	 * Reads every row of sql into mapa, with one group per value of campoAgrupador and one product
	 * record per product key inside it. A new group's description comes from campoGrupoCodigo and
	 * is extended for one grouping column. The product key is the product id, a separator and the
	 * version. For one grouping column the bare id is used instead, and per-unit totals are
	 * disabled. Rows whose product id is null or zero share the empty key. tipo chooses sale or
	 * return summing.
	 */
	private void agruparDados(int tipo, Sql sql, 
			final Map<String, RegistroAgrupamentoProdutoAuxRelatorio> mapa,			
			String campoAgrupador,			
			String campoGrupoCodigo) {
		sql.executaQuery();
		String chave;
		String codigoAgrupador;
		Long codigoProduto;
		String numeroVersaoProduto;
		RegistroAgrupamentoProdutoAuxRelatorio registroSaida;
		RegistroProdutoAuxRelatorio registroAux;
		while (sql.next()) {			
			codigoAgrupador = sql.getString(campoAgrupador);			
			registroSaida = mapa.get(codigoAgrupador);
			if (registroSaida == null) {
				registroSaida = new RegistroAgrupamentoProdutoAuxRelatorio();
				registroSaida.setCodigo(codigoAgrupador);
				String descricao = sql.getString(campoGrupoCodigo);
				// Customer grouping: the description gets last purchase date, address and city
				if (campoAgrupador.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
					// The extra description parts are built only when the group is first created.
					// So the last-purchase lookup runs once per group, and only for a non-zero
					// client code.
					Long codigoCliente = sql.getLong(XorStringDecoderB.decode(""));
					LocalDate dataUltimaCompra = null;
					if (!Util.longNullOuZero(codigoCliente)) {
						dataUltimaCompra = NotaFiscalRN.getInstance().getUltimaDataCompraDoCliente(codigoCliente);
					}
					if (dataUltimaCompra != null) {
						descricao += XorStringDecoderB.decode("") + Util.formataDataHora(dataUltimaCompra, "");
					}
					// The two optional parts are appended only if at least one is present, each
					// behind its own emptiness test, so a missing part adds no separator text.
					if (!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode(""))) || !Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))) {
						if (!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))) {
							descricao += XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode(""));
						}
						if (!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))) {
							descricao += XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode(""));
						}
					}
					if (!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))) {
						descricao += XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode(""));
					}
				}				
				registroSaida.setDescricao(descricao);				
				mapa.put(codigoAgrupador, registroSaida);
			}
			// Reset per row so that a row without a product id never reuses the previous row's
			// key.
			chave = "";
			if (!Util.longNullOuZero(codigoProduto = sql.getLong(XorStringDecoderB.decode("")))) {
				if (!campoAgrupador.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
					chave = codigoProduto + XorStringDecoderB.decode("");
					numeroVersaoProduto = sql.getString(XorStringDecoderB.decode(""));
					chave = chave + numeroVersaoProduto;
				} else {
					chave = codigoProduto.toString();
					imprimeTotalUnidadeMedida = false;
				}
			}
			// The first row seen for a key fixes the record's descriptive fields. Later rows with
			// the same key only add amounts.
			if ((registroAux = registroSaida.getProduto(chave)) == null) {
				registroAux = getRegistroProduto(sql);
				registroSaida.addProduto(chave, registroAux);
			}            
            if (tipo == ESCRITA_VENDA) {
                somaDadosVenda(registroAux, sql);
            } else {
                somaDadosTrocaDevolucao(registroAux, sql);
            }
		}
		sql.close();
	}

	/**
	 * Fresh map per report. Sales are read first, then returns go into the same map, so a
	 * product's sale and return figures land on one record. isNotaAgrupadora receives
	 * considerarPromocao, and when it is true the returns query is never executed.
	 */
	private Map<String, RegistroAgrupamentoProdutoAuxRelatorio> agruparDados(final Sql sqlVendas,
			final Sql sqlTrocas,
			final String campoAgrupador, 			
			final String campoGrupoCodigo,
			final boolean isNotaAgrupadora) {
		final Map<String, RegistroAgrupamentoProdutoAuxRelatorio> mapa = new HashMap<String, RegistroAgrupamentoProdutoAuxRelatorio>();
		agruparDados(ESCRITA_VENDA, sqlVendas, mapa, campoAgrupador, campoGrupoCodigo);
		if (!isNotaAgrupadora) {
			agruparDados(ESCRITA_TROCAS_DEVOLUCOES, sqlTrocas, mapa, campoAgrupador, campoGrupoCodigo);
		}
		return mapa;
	}

	/**
	 * Prints a grouped report from mapa. Groups are sorted by description and products within a
	 * group by name. Each group gets a header line, its product lines, and a subtotal only when it
	 * holds more than one product. The grand total, the PDV exchange lines and the per-unit totals
	 * follow, plus a group count for CLIENTE.
	 */
	private void imprimirRelatorioAgrupado(final UViewer saida, final Map<String, RegistroAgrupamentoProdutoAuxRelatorio> mapa, final AgrupadorVendasProdutoPeriodoRelatorio agrupador) {
		List<RegistroAgrupamentoProdutoAuxRelatorio> listaAgrupadores = new ArrayList<RegistroAgrupamentoProdutoAuxRelatorio>(mapa.values());
		listaAgrupadores.sort((o1, o2) -> {
			// Month groups sort by year, then month
			if (AgrupadorVendasProdutoPeriodoRelatorio.MES.equals(agrupador)) {
				// Characters 3 to 6 are put before characters 0 and 1, so a description shaped
				// MM/YYYY compares as YYYYMM. MES descriptions must therefore have at least seven
				// characters.
				return Util.compararObjetos(o1.getDescricao().substring(3, 7) + o1.getDescricao().substring(0, 2), o2.getDescricao().substring(3, 7) + o2.getDescricao().substring(0, 2));
			}
			return Util.compararObjetos(o1.getDescricao(), o2.getDescricao());
		});
		// Label prefix for each group header, chosen by criterion. Criteria not listed get an
		// empty prefix.
		String coluna = "";
		String colunaAgrupador = "";
		if (AgrupadorVendasProdutoPeriodoRelatorio.GRUPO_PRODUTO_MAIS_PRODUTO.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.CLIENTE.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.VENDEDOR.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.FORNECEDOR.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.CONDICAO_PAGAMENTO.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");
		} else if (agrupador.in(AgrupadorVendasProdutoPeriodoRelatorio.CIDADE_CLIENTE, AgrupadorVendasProdutoPeriodoRelatorio.CIDADE)) {
			coluna = XorStringDecoderB.decode("");
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.ESTADO_CLIENTE.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.PROMOCAO.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");			
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.MES.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");			
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.REGIAO.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");			
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.MARCA.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.FABRICANTE.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.REPOSITOR.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.NCM.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");
		}
		RegistroProdutoAuxRelatorio registroAux;
		RegistroProdutoAuxRelatorio registroTotal = new RegistroProdutoAuxRelatorio();
		for (RegistroAgrupamentoProdutoAuxRelatorio entry : listaAgrupadores) {
			saida.saltaLinha();
			// The header shows the code alone when it equals the description, and code, separator
			// and description otherwise. For the code-less groupings (payment condition, cities,
			// state, region) it shows the description alone when present. Every other case gets a
			// fixed text.
			if (!entry.getCodigo().isEmpty()) {
				if (entry.getCodigo().equals(entry.getDescricao())) {
					colunaAgrupador = entry.getCodigo();
				} else {
					colunaAgrupador = entry.getCodigo() + XorStringDecoderB.decode("") + entry.getDescricao();
				}
			} else if (agrupador.in(AgrupadorVendasProdutoPeriodoRelatorio.CONDICAO_PAGAMENTO, AgrupadorVendasProdutoPeriodoRelatorio.CIDADE_CLIENTE, AgrupadorVendasProdutoPeriodoRelatorio.CIDADE, AgrupadorVendasProdutoPeriodoRelatorio.ESTADO_CLIENTE, AgrupadorVendasProdutoPeriodoRelatorio.REGIAO) && !Util.stringNullOrEmpty(entry.getDescricao())) {
				colunaAgrupador = entry.getDescricao();
			} else {
				colunaAgrupador = XorStringDecoderB.decode("");
			}
			saida.inicioLinha();
			saida.escreveTexto(coluna + colunaAgrupador);
			saida.fimLinha();
			RegistroProdutoAuxRelatorio registroSaida = new RegistroProdutoAuxRelatorio();
			int contador = 0;
			for (Iterator<RegistroProdutoAuxRelatorio> iterator = ordenaRegistroProduto(entry.getProdutos().values()).iterator(); iterator.hasNext();) {
				registroAux = iterator.next();
				contador ++;
				escreveColunas(saida, registroAux, false);
				somaRegistrosProdutos(registroSaida, registroAux);
				somaTotaisUN(registroAux);
			}
			// The group subtotal feeds the grand total even when it is not printed.
			somaRegistrosProdutos(registroTotal, registroSaida);
			if (contador > 1) {
				escreveRodape(saida, XorStringDecoderB.decode(""), registroSaida);
			}
		}
		saida.saltaLinha();
		escreveRodape(saida, XorStringDecoderB.decode(""), registroTotal);
		// The exchange footer compares exchanges with the grand total's gross sales before
		// surcharge.
		escreveRodapeTrocaMercadoria(saida, registroTotal.getValorVendaBrutaSemAcrescimo());
		escreveRodapeTotaisUN(saida);
		// For CLIENTE, a closing line reports how many client groups were printed.
		if (AgrupadorVendasProdutoPeriodoRelatorio.CLIENTE.equals(agrupador)) {
			saida.saltaLinha();
			saida.escreveTexto(XorStringDecoderB.decode("") + listaAgrupadores.size());
		}
	}

	/**
	 * Payment-condition grouping. Sales, and returns unless isNotaAgrupadora is set, are collected
	 * by agrupaPorCondicaoPagamento into one map and printed by the shared grouped printer.
	 */
	private void imprimirRelatorioPorCondicaoPagamento(Sql sqlVendas, Sql sqlTrocas,
			final UViewer saida, final AgrupadorVendasProdutoPeriodoRelatorio agrupador,
			final boolean isNotaAgrupadora) {
		final Map<String, RegistroAgrupamentoProdutoAuxRelatorio> mapa = new HashMap<String, RegistroAgrupamentoProdutoAuxRelatorio>();
		agrupaPorCondicaoPagamento(ESCRITA_VENDA, mapa, sqlVendas);
		if (!isNotaAgrupadora) {
			agrupaPorCondicaoPagamento(ESCRITA_TROCAS_DEVOLUCOES, mapa, sqlTrocas);
		}		
		imprimirRelatorioAgrupado(saida, mapa, agrupador);
	}

	/**
	 * Promotion grouping reads the sales query alone with ESCRITA_VENDA, so no returns are merged.
	 */
	private void imprimirRelatorioAgrupadoPorPromocao(final UViewer saida, Sql sql) {
		final Map<String, RegistroAgrupamentoProdutoAuxRelatorio> mapa = new HashMap<String, RegistroAgrupamentoProdutoAuxRelatorio>();
		agruparDados(ESCRITA_VENDA, sql, mapa, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		imprimirRelatorioAgrupado(saida, mapa, AgrupadorVendasProdutoPeriodoRelatorio.PROMOCAO);
	}

	/**
	 * Groups rows by payment-condition description. For returns, and for sales rows where a given
	 * id column is non-zero, the description comes from OperacaoRN.getCondicaoPagamento, looked up
	 * on every row. Other sales rows take it from a column. Null or empty descriptions become the
	 * empty key.
	 */
	private void agrupaPorCondicaoPagamento(int tipo, Map<String, RegistroAgrupamentoProdutoAuxRelatorio> groups, Sql zsql) {
		zsql.executaQuery();

		while (zsql.next()) {
			Long idCondPagto = zsql.getLong(XorStringDecoderB.decode(""));
			String descricao = null;

			if ((0 != tipo) || (!Util.longNullOuZero(zsql.getLong(XorStringDecoderB.decode(""))))) {
				CondicaoPagamento cond = null;

				if ((cond = OperacaoRN.getInstance().getCondicaoPagamento(idCondPagto)) != null) {
					descricao = cond.getDescricao();
				}
			} else {
				descricao = zsql.getString(XorStringDecoderB.decode(""));
			}

			if ((descricao == null) || (descricao.isEmpty())) {
				descricao = "";
			}

			// Groups are keyed by description text, so two conditions with the same text merge.
			// The empty code makes the header print that description.
			RegistroAgrupamentoProdutoAuxRelatorio g = groups.get(descricao);

			if (g == null) {
				g = new RegistroAgrupamentoProdutoAuxRelatorio();
				g.setCodigo("");
				g.setDescricao(descricao);

				groups.put(descricao, g);
			}

			// Products use the same number-separator-text composite key as the other grouping
			// loops, so a product's sales and returns meet on one record.
			String identificador = zsql.getLong(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
					+ zsql.getString(XorStringDecoderB.decode(""));
			RegistroProdutoAuxRelatorio prod = g.getProduto(identificador);

			if (prod == null) {
				prod = getRegistroProduto(zsql);

				g.addProduto(identificador, prod);
			}

			if (tipo == 0) {
				somaDadosVenda(prod, zsql);
			} else {
				somaDadosTrocaDevolucao(prod, zsql);
			}
		}

		zsql.close();
	}

	/**
	 * State grouping. irrestrito carries considerarPromocao and skips the returns pass. The region
	 * and city wrappers below follow the same shape.
	 */
	private void imprimirRelatorioPorEstadoCliente(Sql sqlVendas, Sql sqlTrocas, UViewer viewer, AgrupadorVendasProdutoPeriodoRelatorio agrupador, boolean irrestrito) {
		Map<String, RegistroAgrupamentoProdutoAuxRelatorio> agrupamentos = new HashMap<String, RegistroAgrupamentoProdutoAuxRelatorio>();

		agruparRelatorioPorEstadoCliente(0, agrupamentos, sqlVendas);

		if (!irrestrito) {
			agruparRelatorioPorEstadoCliente(1, agrupamentos, sqlTrocas);
		}

		imprimirRelatorioAgrupado(viewer, agrupamentos, agrupador);
	}

	private void imprimirRelatorioPorRegiaoCliente(Sql sqlVendas, Sql sqlTrocas, UViewer viewer, AgrupadorVendasProdutoPeriodoRelatorio agrupador, boolean irrestrito) {
		Map<String, RegistroAgrupamentoProdutoAuxRelatorio> agrupamentos = new HashMap<String, RegistroAgrupamentoProdutoAuxRelatorio>();

		agruparRelatorioPorRegiaoCliente(0, agrupamentos, sqlVendas);

		if (!irrestrito) {
			agruparRelatorioPorRegiaoCliente(1, agrupamentos, sqlTrocas);
		}

		imprimirRelatorioAgrupado(viewer, agrupamentos, agrupador);
	}

	private void imprimirRelatorioPorCidadeCliente(Sql sqlVendas, Sql sqlTrocas, UViewer viewer, AgrupadorVendasProdutoPeriodoRelatorio agrupador, boolean irrestrito) {
		Map<String, RegistroAgrupamentoProdutoAuxRelatorio> agrupamentos = new HashMap<String, RegistroAgrupamentoProdutoAuxRelatorio>();

		agruparRelatorioPorCidadeCliente(0, agrupamentos, sqlVendas, agrupador);

		if (!irrestrito) {
			agruparRelatorioPorCidadeCliente(1, agrupamentos, sqlTrocas, agrupador);
		}

		imprimirRelatorioAgrupado(viewer, agrupamentos, agrupador);
	}

	/**
	 * City grouping. For CIDADE the key is the city column alone. For CIDADE_CLIENTE further
	 * columns and optional parts are appended, so one city splits into several groups. The
	 * composed text is both the map key and the printed description, with an empty code.
	 */
	private void agruparRelatorioPorCidadeCliente(int tipo, Map<String, RegistroAgrupamentoProdutoAuxRelatorio> agrupamentos, Sql zsql, AgrupadorVendasProdutoPeriodoRelatorio agrupador) {
		zsql.executaQuery();

		while (zsql.next()) {
			String cidadeCliente = zsql.getString(XorStringDecoderB.decode(""));

			if (AgrupadorVendasProdutoPeriodoRelatorio.CIDADE_CLIENTE.equals(agrupador)) {
				cidadeCliente += XorStringDecoderB.decode("") + zsql.getString(XorStringDecoderB.decode(""))
						+ XorStringDecoderB.decode("") + zsql.getString(XorStringDecoderB.decode(""));

				// The two optional parts are appended only when at least one exists, each behind
				// its own emptiness test, so a missing part adds no separator text.
				if ((!Util.stringNullOrEmpty(zsql.getString(XorStringDecoderB.decode(""))))
						|| (!Util.stringNullOrEmpty(zsql.getString(XorStringDecoderB.decode(""))))) {
					if (!Util.stringNullOrEmpty(zsql.getString(XorStringDecoderB.decode("")))) {
						cidadeCliente += XorStringDecoderB.decode("");

						cidadeCliente += zsql.getString(XorStringDecoderB.decode(""));
					}

					if (!Util.stringNullOrEmpty(zsql.getString(XorStringDecoderB.decode("")))) {
						cidadeCliente += XorStringDecoderB.decode("");
						cidadeCliente += zsql.getString(XorStringDecoderB.decode(""));
					}
				}

				if (!Util.stringNullOrEmpty(zsql.getString(XorStringDecoderB.decode("")))) {
					cidadeCliente += XorStringDecoderB.decode("");
					cidadeCliente += zsql.getString(XorStringDecoderB.decode(""));
				}
			}

			RegistroAgrupamentoProdutoAuxRelatorio g = agrupamentos.get(cidadeCliente);

			if (g == null) {
				g = new RegistroAgrupamentoProdutoAuxRelatorio();
				g.setCodigo("");
				g.setDescricao(cidadeCliente);

				agrupamentos.put(cidadeCliente, g);
			}

			String identificador = zsql.getLong(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
					+ zsql.getString(XorStringDecoderB.decode(""));
			RegistroProdutoAuxRelatorio prod = g.getProduto(identificador);

			if (prod == null) {
				prod = getRegistroProduto(zsql);

				g.addProduto(identificador, prod);
			}

			if (tipo == 0) {
				somaDadosVenda(prod, zsql);
			} else {
				somaDadosTrocaDevolucao(prod, zsql);
			}
		}

		zsql.close();
	}

	/**
	 * State grouping keyed by the raw column text, which is also the printed description. Product
	 * keying and summing follow the city loop.
	 */
	private void agruparRelatorioPorEstadoCliente(int tipo, Map<String, RegistroAgrupamentoProdutoAuxRelatorio> groups, Sql zsql) {
		zsql.executaQuery();

		while (zsql.next()) {
			String estadoCliente = zsql.getString(XorStringDecoderB.decode(""));
			RegistroAgrupamentoProdutoAuxRelatorio g = groups.get(estadoCliente);

			if (g == null) {
				g = new RegistroAgrupamentoProdutoAuxRelatorio();
				g.setCodigo("");
				g.setDescricao(estadoCliente);

				groups.put(estadoCliente, g);
			}

			String identificador = zsql.getLong(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
					+ zsql.getString(XorStringDecoderB.decode(""));
			RegistroProdutoAuxRelatorio prod = g.getProduto(identificador);

			if (prod == null) {
				prod = getRegistroProduto(zsql);

				g.addProduto(identificador, prod);
			}

			if (tipo == 0) {
				somaDadosVenda(prod, zsql);
			} else {
				somaDadosTrocaDevolucao(prod, zsql);
			}
		}

		zsql.close();
	}

	/**
	 * Region grouping, the same as the state loop except for the key column.
	 */
	private void agruparRelatorioPorRegiaoCliente(int tipo, Map<String, RegistroAgrupamentoProdutoAuxRelatorio> groups, Sql zsql) {
		zsql.executaQuery();

		while (zsql.next()) {
			String regiaoCliente = zsql.getString(XorStringDecoderB.decode(""));
			RegistroAgrupamentoProdutoAuxRelatorio g = groups.get(regiaoCliente);

			if (g == null) {
				g = new RegistroAgrupamentoProdutoAuxRelatorio();
				g.setCodigo("");
				g.setDescricao(regiaoCliente);

				groups.put(regiaoCliente, g);
			}

			String identificador = zsql.getLong(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
					+ zsql.getString(XorStringDecoderB.decode(""));
			RegistroProdutoAuxRelatorio prod = g.getProduto(identificador);

			if (prod == null) {
				prod = getRegistroProduto(zsql);

				g.addProduto(identificador, prod);
			}

			if (tipo == 0) {
				somaDadosVenda(prod, zsql);
			} else {
				somaDadosTrocaDevolucao(prod, zsql);
			}
		}

		zsql.close();
	}

	/**
	 * Ungrouped report with one record per product key. Sales are summed first, then returns are
	 * merged inline unless irrestrito is set. Lines are sorted by name and followed by the total,
	 * exchange and per-unit footers, with no subtotals.
	 */
	private void imprimirRelatorioSemAgrupamento(Sql sqlVendas, Sql sqlTrocas, UViewer viewer, boolean irrestrito) {

		Map<String, RegistroProdutoAuxRelatorio> produtos = new HashMap<String, RegistroProdutoAuxRelatorio>();
		RegistroProdutoAuxRelatorio prod;
		String identificador;

		agruparDadosRelatorioSemAgrupamento(produtos, sqlVendas);

		if (!irrestrito) {

			sqlTrocas.executaQuery();

			// The returns loop builds the same key shape as agruparDadosRelatorioSemAgrupamento,
			// so a product's returns add to the record its sales created.
			while (sqlTrocas.next()) {
				identificador = sqlTrocas.getLong(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
						+ sqlTrocas.getString(XorStringDecoderB.decode(""));

				prod = produtos.get(identificador);

				if (prod == null) {
					prod = getRegistroProduto(sqlTrocas);
					produtos.put(identificador, prod);
				}

				somaDadosTrocaDevolucao(prod, sqlTrocas);
			}

			sqlTrocas.close();
		}

		List<RegistroProdutoAuxRelatorio> produtosOrdenados = ordenaRegistroProduto(produtos.values());

		RegistroProdutoAuxRelatorio registro;
		RegistroProdutoAuxRelatorio somaTotais;

		somaTotais = new RegistroProdutoAuxRelatorio();

		for (Iterator<RegistroProdutoAuxRelatorio> iterator = produtosOrdenados.iterator(); iterator.hasNext();) {

			registro = iterator.next();

			escreveColunas(viewer, registro, false);

			somaRegistrosProdutos(somaTotais, registro);

			somaTotaisUN(registro);
		}

		escreveRodape(viewer, XorStringDecoderB.decode(""), somaTotais);
		escreveRodapeTrocaMercadoria(viewer, somaTotais.getValorVendaBrutaSemAcrescimo());
		escreveRodapeTotaisUN(viewer);
	}

	private void agruparDadosRelatorioSemAgrupamento(Map<String, RegistroProdutoAuxRelatorio> produtos, Sql zsql) {
		RegistroProdutoAuxRelatorio prod;
		String identificador;

		zsql.executaQuery();

		while (zsql.next()) {
			identificador = zsql.getLong(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
					+ zsql.getString(XorStringDecoderB.decode(""));

			prod = produtos.get(identificador);

			if (prod == null) {
				prod = getRegistroProduto(zsql);
				produtos.put(identificador, prod);
			}

			somaDadosVenda(prod, zsql);
		}

		zsql.close();
	}

	/**
	 * Group-level report with one record per product-group id, built by getRegistroGrupoProduto.
	 * Lines are written with temGrupoProduto true, so they have no stock column. Group records
	 * carry an empty unit, so the per-unit totals collapse into one empty-unit entry.
	 */
	private void imprimirRelatorioComGrupos(Sql sqlVendas, Sql sqlTrocas, UViewer viewer, boolean irrestrito) {

		Map<Long, RegistroProdutoAuxRelatorio> produtosPorGrupo = new HashMap<Long, RegistroProdutoAuxRelatorio>();
		RegistroProdutoAuxRelatorio prodAux;

		agruparRelatorioComGrupos(produtosPorGrupo, sqlVendas);

		// With irrestrito false the returns pass always runs. With irrestrito true it still runs
		// whenever the sales pass produced at least one group, so only an empty sales result skips
		// it.
		if ((!irrestrito) || (!produtosPorGrupo.isEmpty())) {

			sqlTrocas.executaQuery();

			while (sqlTrocas.next()) {

				Long chave = sqlTrocas.getLong(XorStringDecoderB.decode(""));

				prodAux = produtosPorGrupo.get(chave);

				if (prodAux == null) {

					prodAux = getRegistroGrupoProduto(sqlTrocas);
					produtosPorGrupo.put(chave, prodAux);
				}

				somaDadosTrocaDevolucao(prodAux, sqlTrocas);
			}

			sqlTrocas.close();
		}

		List<RegistroProdutoAuxRelatorio> produtosOrdenados = ordenaRegistroProduto(produtosPorGrupo.values());
		RegistroProdutoAuxRelatorio somaTotais = new RegistroProdutoAuxRelatorio();

		for (Iterator<RegistroProdutoAuxRelatorio> iterator = produtosOrdenados.iterator(); iterator.hasNext();) {
			RegistroProdutoAuxRelatorio registro = iterator.next();
			escreveColunas(viewer, registro, true);
			somaRegistrosProdutos(somaTotais, registro);
			somaTotaisUN(registro);
		}

		escreveRodape(viewer, XorStringDecoderB.decode(""), somaTotais);
		escreveRodapeTrocaMercadoria(viewer, somaTotais.getValorVendaBrutaSemAcrescimo());
		escreveRodapeTotaisUN(viewer);
	}

    /**
     * Sums each sales row into the record of its group id, creating the record from the first row
     * of that group.
     */
    private void agruparRelatorioComGrupos(final Map<Long, RegistroProdutoAuxRelatorio> mapaRegistros, final Sql consulta) {
        consulta.executaQuery();

        while (consulta.next()) {
            final Long idGrupo = consulta.getLong(XorStringDecoderB.decode(""));
            RegistroProdutoAuxRelatorio relatorio;

            if ((relatorio = mapaRegistros.get(idGrupo)) == null) {
                relatorio = getRegistroGrupoProduto(consulta);
                mapaRegistros.put(idGrupo, relatorio);
            }

            somaDadosVenda(relatorio, consulta);
        }

        consulta.close();

    }

    /**
     * Writes one detail line: five text columns, then nine numeric ones, with money at two
     * decimals. The stock column is added only outside group mode and for records with a product
     * id. Its location is the report filter when set, otherwise the row's location, which
     * getRegistroProduto reads only when isFiltrarEstoque is true.
     */
    private void escreveColunas(final UViewer viewer, final RegistroProdutoAuxRelatorio registro, final boolean temGrupoProduto) {
        viewer.inicioLinha();
        viewer.escreveColuna(registro.getCodigoProduto());
        viewer.escreveColuna(registro.getEan());
        viewer.escreveColuna(registro.getNomeProduto());
        viewer.escreveColuna(registro.getUnidadeMedida());
        viewer.escreveColuna(registro.getIppt());
        viewer.escreveColuna(registro.getQtdVendaBruta());
        viewer.escreveColuna(registro.getPrecoMedioVenda());
        viewer.escreveColuna(registro.getValorVendaBrutaSemAcrescimo(),2);
        viewer.escreveColuna(registro.getValorAcrescimo(),2);
        viewer.escreveColuna(registro.getQtdDevolvida());
        viewer.escreveColuna(registro.getValorDevolvidoSemAcrescimo(),2);
        viewer.escreveColuna(registro.getValorAcrescimoDevolvido(),2);
        viewer.escreveColuna(registro.getQtdVendaLiquida());
        viewer.escreveColuna(registro.getValorVendaLiquida(),2);
        if (!temGrupoProduto && !Util.longNullOuZero(registro.getIdProduto())) {
            viewer.escreveColuna(getSaltoEstoqueProduto(!Util.longNullOuZero(idLocalEstoqueFiltro) ? idLocalEstoqueFiltro : registro.getIdLocalEstoque(), registro.getIdProduto()));
        }
        viewer.fimLinha();
    }

    /**
     * Footer cells by position: 1 empty, 2 the label, 6 the gross quantity, and 8 to 14 the summed
     * amounts. Positions 3 to 5 and the average price at 7 stay empty. Money is rounded HALF_EVEN
     * to two decimals; quantities are not rounded.
     */
    private void escreveRodape(final UViewer viewer, final String cfop, final RegistroProdutoAuxRelatorio registro) {
        viewer.inicioRodape();
        viewer.escreveRodape(1, "");
        viewer.escreveRodape(2, cfop);
        viewer.escreveRodape(6, registro.getQtdVendaBruta());
        viewer.escreveRodape(8, registro.getValorVendaBrutaSemAcrescimo().setScale(2, RoundingMode.HALF_EVEN));
        viewer.escreveRodape(9, registro.getValorAcrescimo().setScale(2, RoundingMode.HALF_EVEN));
        viewer.escreveRodape(10, registro.getQtdDevolvida());
        viewer.escreveRodape(11, registro.getValorDevolvidoSemAcrescimo().setScale(2, RoundingMode.HALF_EVEN));
        viewer.escreveRodape(12, registro.getValorAcrescimoDevolvido().setScale(2, RoundingMode.HALF_EVEN));
        viewer.escreveRodape(13, registro.getQtdVendaLiquida());
        viewer.escreveRodape(14, registro.getValorVendaLiquida().setScale(2, RoundingMode.HALF_EVEN));
        viewer.fimRodape();
    }

    /**
     * Writes two lines, only when exchanges were collected. The first shows the exchange total
     * negated in the gross value column, the second the gross sales total minus that total.
     * Example: gross 1000.00 and exchanges 150.00 print -150.00 and 850.00.
     */
    private void escreveRodapeTrocaMercadoria(final UViewer viewer, final BigDecimal totalVenda) {
        if (!Util.mapNullOrEmpty(mapValorTrocaPDV)) {
            final BigDecimal totalTroca = mapValorTrocaPDV.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);
            viewer.inicioRodape();
            viewer.escreveRodape(1, "");
            viewer.escreveRodape(2, XorStringDecoderB.decode(""));
            viewer.escreveRodape(8, totalTroca.negate());
            viewer.fimRodape();

            viewer.inicioRodape();
            viewer.escreveRodape(1, "");
            viewer.escreveRodape(2, XorStringDecoderB.decode(""));
            viewer.escreveRodape(8, totalVenda.subtract(totalTroca).setScale(2, RoundingMode.HALF_EVEN));
            viewer.fimRodape();
        }
    }

    /**
     * Adds a finished line to the total for its unit of measure, creating that total on first use.
     * It does nothing once imprimeTotalUnidadeMedida is false.
     */
    private void somaTotaisUN(final RegistroProdutoAuxRelatorio registro) {
        if (imprimeTotalUnidadeMedida) {
            RegistroProdutoAuxRelatorio relatorio;

            if ((relatorio = totaisUnidadeMedida.get(registro.getUnidadeMedida())) == null) {
                relatorio = new RegistroProdutoAuxRelatorio();
            }

            somaRegistrosProdutos(relatorio, registro);

            totaisUnidadeMedida.put(registro.getUnidadeMedida(), relatorio);
        }
    }

    /**
     * Prints a heading line, then one footer per unit. totaisUnidadeMedida is a HashMap, so units
     * appear in no defined order.
     */
    private void escreveRodapeTotaisUN(final UViewer viewer) {
        if (imprimeTotalUnidadeMedida) {
            Map.Entry<String, RegistroProdutoAuxRelatorio> infoEntry;
            viewer.saltaLinha();
            viewer.inicioLinha();
            viewer.escreveTexto(XorStringDecoderB.decode(""));
            viewer.fimLinha();
            for (final Iterator iterator = totaisUnidadeMedida.entrySet().iterator(); iterator.hasNext(); ) {
                infoEntry = (Map.Entry) iterator.next();
                viewer.inicioLinha();
                escreveRodape(viewer, infoEntry.getKey(), infoEntry.getValue());
                viewer.fimLinha();
            }
        }
    }

    /**
     * Builds a record from the row's descriptive columns only; amounts are added afterwards by the
     * summing methods. The location id is read only when isFiltrarEstoque is true, so in that case
     * both queries must carry that column.
     */
    private RegistroProdutoAuxRelatorio getRegistroProduto(final Sql sql) {
        final RegistroProdutoAuxRelatorio registro = new RegistroProdutoAuxRelatorio();

        registro.setCodigoProduto(sql.getString(XorStringDecoderB.decode("")));
        registro.setIdProduto(sql.getLong(XorStringDecoderB.decode("")));
        registro.setEan(sql.getString(XorStringDecoderB.decode("")));
        registro.setNomeProduto(sql.getString(XorStringDecoderB.decode("")));
        registro.setUnidadeMedida(sql.getString(XorStringDecoderB.decode("")));
        registro.setIppt(sql.getString(XorStringDecoderB.decode("")));

        if (isFiltrarEstoque) {
            registro.setIdLocalEstoque(sql.getLong(XorStringDecoderB.decode("")));
        }

        return registro;
    }

    /**
     * Record for a product group. The group code and name go into the product fields, the unit is
     * empty, and no product id is set.
     */
    private RegistroProdutoAuxRelatorio getRegistroGrupoProduto(final Sql sql) {
        final RegistroProdutoAuxRelatorio registro = new RegistroProdutoAuxRelatorio();

        registro.setCodigoProduto(sql.getString(XorStringDecoderB.decode("")));
        registro.setNomeProduto(sql.getString(XorStringDecoderB.decode("")));
        registro.setUnidadeMedida("");
        registro.setIppt(sql.getString(XorStringDecoderB.decode("")));

        return registro;

    }

    /**
     * Returns a copy ordered by product name through Util.compararObjetos. The input collection is
     * not changed.
     */
    private List<RegistroProdutoAuxRelatorio> ordenaRegistroProduto(final Collection<RegistroProdutoAuxRelatorio> registros) {
        final List<RegistroProdutoAuxRelatorio> listaRegistros = new ArrayList<>(registros);

        listaRegistros.sort((r1, r2) -> (Util.compararObjetos(r1.getNomeProduto(),r2.getNomeProduto())));

        return listaRegistros;
    }

    /**
     * Return quantity, converted by Util.calculaFatorConversaoQuantidade from the quantity column
     * and two further columns, one of them read as an int.
     */
    private BigDecimal getQuantidadeDevolucao(final Sql sql) {
        return Util.calculaFatorConversaoQuantidade(
                sql.getBigDecimal(""),
                sql.getBigDecimal(XorStringDecoderB.decode("")),
                sql.getInt(XorStringDecoderB.decode(""))
        );
    }

    /**
     * Sale quantity rounded HALF_EVEN to the scale given by an integer column. Example: 2.345 at
     * scale 2 gives 2.34, and 2.5 at scale 0 gives 2.
     */
    private BigDecimal getQuantidadeVenda(final Sql sql) {
        return sql.getBigDecimal("")
                .setScale(sql.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN);
    }

    /**
     * Classifies each row with TrocaPdvRN.isTroca. The value adds two amounts at two decimals and
     * subtracts a third, for example 100.00 + 5.00 - 10.00 = 95.00. Exchanges add quantity and
     * value to the exchange totals. Returns add them to the returned totals, plus a separate sum
     * of two columns as the returned surcharge.
     */
    private void somaDadosTrocaDevolucao(final RegistroProdutoAuxRelatorio registroProdutoAuxRelatorio, final Sql sql) {
        final boolean isTroca = TrocaPdvRN.getInstance().isTroca(sql.getLong(XorStringDecoderB.decode("")));
        final BigDecimal quantidadeDevolucao = getQuantidadeDevolucao(sql);
        final BigDecimal valorTotalDevolvido = sql.getBigDecimal(XorStringDecoderB.decode(""), 2)
                .add(sql.getBigDecimal(XorStringDecoderB.decode(""), 2))
                .subtract(sql.getBigDecimal(XorStringDecoderB.decode("")));

        if (isTroca) {
            registroProdutoAuxRelatorio.somarQtdTrocada(quantidadeDevolucao);
            registroProdutoAuxRelatorio.somarValorTroca(valorTotalDevolvido);
        } else {
            registroProdutoAuxRelatorio.somarValorAcrescimoDevolvido(sql.getBigDecimal(XorStringDecoderB.decode(""), 2).add(sql.getBigDecimal(XorStringDecoderB.decode(""), 2)));
            registroProdutoAuxRelatorio.somarQtdDevolvida(quantidadeDevolucao);
            registroProdutoAuxRelatorio.somarValorDevolvido(valorTotalDevolvido);
        }
    }

    /**
     * Adds toSum's eight reported totals into totalizador, which is how line, group, grand and
     * per-unit totals are built.
     */
    private void somaRegistrosProdutos(final RegistroProdutoAuxRelatorio totalizador, final RegistroProdutoAuxRelatorio toSum) {
        totalizador.somarQtdVendaBruta(toSum.getQtdVendaBruta());
        totalizador.somarValorVendaBruta(toSum.getValorVendaBruta());
        totalizador.somarValorAcrescimo(toSum.getValorAcrescimo());
        totalizador.somarQtdDevolvida(toSum.getQtdDevolvida());
        totalizador.somarValorDevolvido(toSum.getValorDevolvido());
        totalizador.somarValorAcrescimoDevolvido(toSum.getValorAcrescimoDevolvido());
        totalizador.somarQtdVendaLiquida(toSum.getQtdVendaLiquida());
        totalizador.somarValorVendaLiquida(toSum.getValorVendaLiquida());

    }

    /**
     * Adds one sales row. When a given text column is non-empty, the matching exchange data is
     * loaded into mapValorTrocaPDV for the exchange footer. Then the quantity from
     * getQuantidadeVenda and the gross value and surcharge at two decimals are added.
     */
    private void somaDadosVenda(final RegistroProdutoAuxRelatorio relatorio, final Sql sql) {

        if (!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))) {
            TrocaPdvRN.getInstance().carregaMapTroca(sql.getLong(XorStringDecoderB.decode("")), mapValorTrocaPDV);
        }

        relatorio.somarQtdVendaBruta(
                getQuantidadeVenda(sql)
        );

        relatorio.somarValorVendaBruta(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
        relatorio.somarValorAcrescimo(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));

    }

    /**
     * Normalizes the CFOP text: Windows line breaks are replaced first, a second replacement
     * follows, and all spaces are removed before splitting. Example: an entry typed 5 102 becomes
     * 5102. Text left empty returns null, which getRelatorio treats as no CFOP filter.
     */
    private String[] getCfops(String cfops) {
        cfops = cfops.replace("\r\n", XorStringDecoderB.decode(""));
        cfops = cfops.replace(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        if (cfops.contains(" ")) {
            cfops = cfops.replace(" ", "");
        }

        if (!cfops.isEmpty()) {
            return cfops.split(XorStringDecoderB.decode(""));
        } else {
            return null;
        }
    }

    /**
     * Stock shown on a line. It is the per-location balance from SaldoLocalEstoqueRN when a
     * location id is known and location handling is on. Otherwise it is the product's balance over
     * the report's branches from SaldoEstoqueRN.
     */
    private BigDecimal getSaltoEstoqueProduto(final Long idLocalEstoque, final Long idProduto) {

        if (!Util.longNullOuZero(idLocalEstoque) && isFiltrarEstoque) {
            return SaldoLocalEstoqueRN.getInstance().getQuantidade(this.filiais, idLocalEstoque, 0, idProduto);
        }
        return SaldoEstoqueRN.getInstance().getQuantidade(this.filiais, idProduto);
    }

}
