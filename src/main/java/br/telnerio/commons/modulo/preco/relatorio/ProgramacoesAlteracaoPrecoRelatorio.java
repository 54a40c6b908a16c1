/*
 * Builds a report of scheduled price-change items for a date range, with optional filters for
 * branch, supplier, product, price situation, status and product type. getRelatorio stores the
 * filters in instance fields, then calls buscaDados, which reads those fields to build a USelect
 * over the ProgramacaoAlteracaoPrecoItemRN table, runs it and maps each row to a
 * ProgramacaoPrecoAux. escreveRelatorio then writes the parameters, headers and rows through a
 * UViewer and returns its Remessa. Because every call overwrites the shared fields, one instance
 * should not serve overlapping calls.
 */
package br.telnerio.commons.modulo.preco.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorNumeros;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.SituacaoProgramacaoAlteracaoPreco;
import br.telnerio.commons.domain.pojo.enuns.StatusProgramacaoAlteracaoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.preco.regranegocio.ProgramacaoAlteracaoPrecoItemRN;

import com.lowagie.text.Font;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Report built on AbstractRelatorio, whose imprimirParametroFilias is used to print the branch
 * parameter.
 */
public class ProgramacoesAlteracaoPrecoRelatorio extends AbstractRelatorio {
	
	/**
	 * Lower bound of the scheduled date, applied inclusively by buscaDados with MAIOR_IGUAL_QUE.
	 */
	private LocalDate dataInicial;
	
	/**
	 * Upper bound of the scheduled date, applied inclusively with MENOR_IGUAL_QUE.
	 */
	private LocalDate dataFinal;
	
	/**
	 * A null or empty list adds no branch filter.
	 */
	private List<Filial> filiais;
	
	/**
	 * When null, rows are not filtered by product.
	 */
	private Produto produto;
	
	/**
	 * When null, rows are not filtered by supplier.
	 */
	private Entidade fornecedor;
	
	/**
	 * Picks which of three price comparisons filters the rows; null adds none.
	 */
	private SituacaoProgramacaoAlteracaoPreco situacao;
	
	/**
	 * Drives both the query filter and which optional column groups the report shows.
	 */
	private StatusProgramacaoAlteracaoPreco status;
	
	/**
	 * A null or empty list adds no product-type filter.
	 */
	private List<TipoProduto> tiposProduto;
	
	/**
	 * Entry point: the fields must be assigned before buscaDados and escreveRelatorio run, since
	 * both read them instead of taking parameters.
	 */
	public Remessa getRelatorio(final SaidaRelatorio saida,
			final LocalDate dataInicial,
			final LocalDate dataFinal,
			final StatusProgramacaoAlteracaoPreco status,
			final SituacaoProgramacaoAlteracaoPreco situacao,
			final List<Filial> filiais,
			final Entidade fornecedor,
			final Produto produto,
			final List<TipoProduto> tiposProduto) throws UnicoMensagemUsuarioException {

		this.dataInicial = dataInicial;
		
		this.dataFinal = dataFinal;
		
		this.status = status;
		
		this.situacao = situacao;
		
		this.filiais = filiais;
		
		this.fornecedor = fornecedor;
		
		this.produto = produto;
		
		this.tiposProduto = tiposProduto;
		
		// The query completes and returns its full list before any report output begins.
		return this.escreveRelatorio(saida, buscaDados());
	}
	
	private Remessa escreveRelatorio(final SaidaRelatorio saida, final List<ProgramacaoPrecoAux> programacoes) throws UnicoMensagemUsuarioException {
		
		// The release columns appear only when no status is chosen or the status is LIBERADA.
		final boolean mostarLiberados = (status == null || status == StatusProgramacaoAlteracaoPreco.LIBERADA);
		
		// Conferral columns also appear whenever release columns do. Example: status null gives 8
		// + 2 + 2 = 12 columns, CONFERIDA gives 10, AGENDADO gives 8.
		final boolean mostarConferidos = (mostarLiberados) || (status == StatusProgramacaoAlteracaoPreco.CONFERIDA);
		
		final UViewer relatorio;
		
		// The layout must match the column count. Both groups shown takes the first layout,
		// AGENDADO the second, and every other case, including CONFERIDA, the third.
		if (mostarConferidos && mostarLiberados) {
			
			relatorio = new UViewer(saida, 
			XorStringDecoderB.decode(""), 
			new int[]{});
		
		} else if (status == StatusProgramacaoAlteracaoPreco.AGENDADO) {
			
			relatorio = new UViewer(saida, 
			XorStringDecoderB.decode(""), 
			new int[]{});
			
		}else {
			
			relatorio = new UViewer(saida, 
			XorStringDecoderB.decode(""), 
			new int[]{});
			
		}
		
		// Small size-6 Helvetica, applied before output starts.
		relatorio.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
		
		// inicioRelatorio must precede the parameter and title calls.
		relatorio.inicioRelatorio();
		
		this.imprimirParametroFilias(relatorio, this.filiais);
		
		// The period parameter is always written, unlike the optional ones below.
		relatorio.escreveParametro(XorStringDecoderB.decode(""), Util.formataDataHora(this.dataInicial, "") + XorStringDecoderB.decode("") +  Util.formataDataHora(this.dataFinal, ""));
		
		if (fornecedor != null)
			relatorio.escreveParametro(XorStringDecoderB.decode(""), this.fornecedor.getCodigo() + XorStringDecoderB.decode("") + this.fornecedor.getNome());
		
		if (produto != null)
			relatorio.escreveParametro(XorStringDecoderB.decode(""), this.produto.getCodigo() + XorStringDecoderB.decode("") + this.produto.getNome());
		
		if (this.situacao != null)
			relatorio.escreveParametro(XorStringDecoderB.decode(""), this.situacao.getDescricao());
		
		if (this.status != null)
			relatorio.escreveParametro(XorStringDecoderB.decode(""), this.status.getDescricao());
		
		// Each product type becomes its id and description, and the entries are joined into one
		// parameter value.
		if (!Util.listNullOrEmpty(this.tiposProduto))
			relatorio.escreveParametro(XorStringDecoderB.decode(""), this.tiposProduto
					.stream()
					.map(tipoProduto -> tipoProduto.getId().toString() + XorStringDecoderB.decode("") + tipoProduto.getDescricao())
					.collect(Collectors.joining(XorStringDecoderB.decode(""))));
		
		// Headers must follow the same order as the columns written per row below: eight fixed
		// columns, then the optional conferral pair, then the release pair.
		relatorio.inicioTitulo();
		relatorio.escreveTitulo("", false);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		relatorio.escreveTitulo("", false);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		
		if (mostarConferidos) {
			relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
			relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		}
		
		if (mostarLiberados) {
			relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
			relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		}
		
		relatorio.fimTitulo();
		
		// One line per item, in query order. With an empty list, only parameters and headers are
		// written.
		for (final ProgramacaoPrecoAux p : programacoes) {
			
			relatorio.inicioLinha();
			relatorio.escreveColuna(p.getFilial());
			relatorio.escreveColuna(p.getCodigoProduto());
			relatorio.escreveColuna(p.getNomeProduto());
			relatorio.escreveColuna(Util.formataDataHora(p.getDataProgramada(), ""));
			relatorio.escreveColuna(p.getDescricaoProgramacao());
			relatorio.escreveColuna(p.getPrecoAtual());
			relatorio.escreveColuna(p.getPrecoNovo());
			relatorio.escreveColuna(p.getStatus().getDescricao());
			
			// These guards repeat the header conditions, so each row has exactly as many cells as
			// there are headers.
			if (mostarConferidos) {
				relatorio.escreveColuna(p.getUsuarioConferencia());
				relatorio.escreveColuna(Util.formataDataHora(p.getDataConferencia(), ""));
			}
			
			if (mostarLiberados) {
				relatorio.escreveColuna(p.getUsuarioLiberacao());
				relatorio.escreveColuna(Util.formataDataHora(p.getDataLiberacao(), ""));
			}
			
			relatorio.fimLinha();
		}
		
		// fimRelatorio must come before getRemessa so the returned output is complete.
		relatorio.saltaLinha();
		relatorio.fimRelatorio();
		
		return relatorio.getRemessa();
	}
	
	/**
	 * Builds the select from the current field values, executes it and converts every result row
	 * into a ProgramacaoPrecoAux.
	 */
	private List<ProgramacaoPrecoAux> buscaDados() {
		
		final USelect usql = new USelect(ProgramacaoAlteracaoPrecoItemRN
				.getInstance()
				.getTabela());
		
		// Fourteen column definitions, read back by name in the loop below.
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		// Both date bounds are always applied, so the range is required, not optional.
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, this.dataInicial));
		
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, this.dataFinal));
		
		// Each optional filter that needs a Referencia adds it just before its Condicao, so
		// nothing is added when the filter is absent.
		if (!Util.listNullOrEmpty(this.filiais)) {
			
			usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			// The branch list is turned into an AbstractPojo array for the CONTIDO_EM membership
			// test.
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) this.filiais.toArray(new Filial[this.filiais.size()])));
			
		}
		
		if (this.fornecedor != null) {
			
			usql.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			// The supplier is matched by its id.
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, fornecedor.getId()));
		
		}
		
		if (this.produto != null)
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.produto.getId()));
		
		// The two named situations select IGUAL and MAIOR_QUE. Any other value falls to MENOR_QUE.
		// These use OperadorNumeros rather than Operador.
		if (this.situacao != null) {
			
			if (this.situacao == SituacaoProgramacaoAlteracaoPreco.PRECO_ATUAL_IGUAL_PRECO_VENDA)
				usql.add(new Condicao(XorStringDecoderB.decode(""), OperadorNumeros.IGUAL, XorStringDecoderB.decode("")));
			
			else if (this.situacao == SituacaoProgramacaoAlteracaoPreco.PRECO_ATUAL_MAIOR_PRECO_VENDA)
				usql.add(new Condicao(XorStringDecoderB.decode(""), OperadorNumeros.MAIOR_QUE, XorStringDecoderB.decode("")));
			
			else usql.add(new Condicao(XorStringDecoderB.decode(""), OperadorNumeros.MENOR_QUE, XorStringDecoderB.decode("")));
		
		}
		
		// The status is compared through its numeric id as an int.
		if (this.status != null)
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.status.getId().intValue()));
		
		if (!Util.listNullOrEmpty(this.tiposProduto)) {
			
			// Type ids are collected as strings for the CONTIDO_EM test.
			final List<String> ids = new ArrayList<String>();
			tiposProduto.forEach(tipoProduto -> ids.add(tipoProduto.getId()));
			
			usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ids.toArray(new String[ids.size()])));
			
		}
		
		final List<ProgramacaoPrecoAux> programacoes = new ArrayList<ProgramacaoPrecoAux>();
		
		// The query runs once, and next() advances through its rows until none remain.
		final Sql sql = new Sql(usql);
		sql.executaQuery();

		while (sql.next()) {
			
			final ProgramacaoPrecoAux p = new ProgramacaoPrecoAux();
			p.setCodigoProduto(sql.getString(XorStringDecoderB.decode("")));
			p.setNomeProduto(sql.getString(XorStringDecoderB.decode("")));
			p.setDescricaoProgramacao(sql.getString(XorStringDecoderB.decode("")));
			p.setPrecoAtual(sql.getBigDecimal(XorStringDecoderB.decode("")));
			p.setPrecoNovo(sql.getBigDecimal(XorStringDecoderB.decode("")));
			p.setUsuarioConferencia(sql.getString(XorStringDecoderB.decode("")));
			p.setDataConferencia(sql.getDate(XorStringDecoderB.decode("")));
			p.setUsuarioLiberacao(sql.getString(XorStringDecoderB.decode("")));
			p.setDataLiberacao(sql.getDate(XorStringDecoderB.decode("")));
			// The branch label joins two result columns with a separator into one display string.
			p.setFilial(sql.getString(XorStringDecoderB.decode(""))
					+ XorStringDecoderB.decode("")
					+ sql.getString(XorStringDecoderB.decode("")));
			p.setDataProgramada(sql.getDate(XorStringDecoderB.decode("")));
			// The stored integer is turned back into the status enum through EnumUtils.getPorId.
			p.setStatus((StatusProgramacaoAlteracaoPreco) EnumUtils.getPorId(StatusProgramacaoAlteracaoPreco.class, Integer.valueOf(sql.getInt(XorStringDecoderB.decode("")))));
			
			programacoes.add(p);
		
		}
		
		// The query is closed only after every row has been read, and the list is returned in
		// result order.
		sql.close();
		
		return programacoes;
	}
	
}
