/*
 * Builds a report that pairs each sold item's selling price with a stored minimum price, for one
 * branch and an optional date range. Rows come from fiscal notes, PDV coupons and orders,
 * depending on the chosen origin. getRelatorio picks the loaders to run. Each loader runs its own
 * USelect query and appends RegistroPrecoMinimoRelatorio rows to one shared list. escreveRelatorio
 * then sorts that list and writes it into a UViewer whose header getRelatorio has already written,
 * and the viewer's Remessa is returned.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.OrigemVenda;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields, so nothing carries over between calls: each call to getRelatorio builds its own
 * list, queries and viewer.
 */
public class VendasAbaixoPrecoMinimoRelatorio extends AbstractRelatorio {

	/**
	 * NENHUM merges all three sources. Any origin other than NOTA_FISCAL, PDV or NENHUM goes to
	 * getDadosPedido alone, which then filters on that origin's id. The data is loaded before the
	 * viewer is created, so a failing query stops the call before any output is started.
	 */
	public Remessa getRelatorio(Filial filial, LocalDate dataInicio, LocalDate dataFim, OrigemVenda origem, SaidaRelatorio saida) 
			throws UnicoMensagemUsuarioException {
	
		// The loaders fill this one list in place; with NENHUM it holds pedido, nota fiscal and
		// PDV rows appended in that order, before sorting.
		List<RegistroPrecoMinimoRelatorio> registros = new ArrayList<>();
		
		if(origem == OrigemVenda.NOTA_FISCAL) {
			this.getDadosNotaFiscal(filial, dataInicio, dataFim, registros, origem);
		} else if(origem == OrigemVenda.PDV) {
			this.getDadosPdv(filial, dataInicio, dataFim, registros);
		} else if(origem == OrigemVenda.NENHUM) {
			this.getDadosRelatorio(filial, dataInicio, dataFim, registros, origem);
		} else {
		    this.getDadosPedido(filial, dataInicio, dataFim, registros, origem);			
		}		
		
		UViewer viewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[] {});
		
		// The report must be opened first. The period parameter and the title block follow it,
		// then the data rows, then the close in escreveRelatorio.
		viewer.inicioRelatorio();		
		// The period text comes from the inherited getDataPeriodo, so a missing start or end date
		// is rendered however that method handles nulls.
		viewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataInicio, dataFim));
		// Eight titles are written, one for each of the eight columns that escreveRelatorio writes
		// per row, in the same position order. The two marked true sit in the positions of the two
		// BigDecimal price columns.
		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo("", false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.fimTitulo();
		
		// Rows go in only after fimTitulo, so the header block is complete before any data line.
		this.escreveRelatorio(registros, viewer);
		
		return viewer.getRemessa();
		
	}
	
	private void escreveRelatorio(List<RegistroPrecoMinimoRelatorio> registros, UViewer viewer)
			throws UnicoMensagemUsuarioException {
		
		// The sort key is all eight fields, compared by Util.compararObjetos in the same order as
		// the columns. Code is compared first, then origin, client, product, date, supervisor and
		// the two prices.
		Collections.sort(registros, new Comparator<RegistroPrecoMinimoRelatorio>() {
			
			// These two arrays are reused by every compare call instead of being allocated each
			// time. All eight slots are overwritten on every call, so no value from an earlier
			// comparison survives.
			Comparable[] objs1 = new Comparable[8];
			Comparable[] objs2 = new Comparable[8];
			
			@Override
			public int compare(RegistroPrecoMinimoRelatorio registro1, RegistroPrecoMinimoRelatorio registro2) {
				objs1[0] = registro1.codigo;
				objs1[1] = registro1.origem;
				objs1[2] = registro1.nomeCliente;
				objs1[3] = registro1.produto;
				objs1[4] = registro1.dataVenda;
				objs1[5] = registro1.nomeSupervisor;
				objs1[6] = registro1.precoMinimo;
				objs1[7] = registro1.precoVenda;
				objs2[0] = registro2.codigo;
				objs2[1] = registro2.origem;
				objs2[2] = registro2.nomeCliente;
				objs2[3] = registro2.produto;
				objs2[4] = registro2.dataVenda;
				objs2[5] = registro2.nomeSupervisor;
				objs2[6] = registro2.precoMinimo;
				objs2[7] = registro2.precoVenda;

				return Util.compararObjetos(objs1, objs2);
			}
		});
		
		// Each record becomes exactly one line, with its columns in the order of the titles
		// written by getRelatorio.
		for(RegistroPrecoMinimoRelatorio registro : registros) {
			
			viewer.inicioLinha();
			
			viewer.escreveColuna(registro.codigo);
			viewer.escreveColuna(registro.origem);
			viewer.escreveColuna(registro.nomeCliente);
			viewer.escreveColuna(registro.produto);
			viewer.escreveColuna(registro.dataVenda);
			viewer.escreveColuna(registro.nomeSupervisor);
			viewer.escreveColuna(registro.precoMinimo);
			viewer.escreveColuna(registro.precoVenda);
			
			viewer.fimLinha();
		}
		
		// A blank line follows the last row before the report is closed. An empty list still
		// produces the header, this blank line and the close.
		viewer.saltaLinha();
		viewer.fimRelatorio();
	}
	
	/**
	 * The pedido query receives NENHUM, so it adds no origin filter and labels each row from its
	 * own origin column. Nota fiscal rows are labelled with NOTA_FISCAL's description.
	 */
	private void getDadosRelatorio(Filial filial, LocalDate dataInicio, LocalDate dataFim, 
			List<RegistroPrecoMinimoRelatorio> registros, OrigemVenda origem) {
		
		this.getDadosPedido(filial, dataInicio, dataFim, registros, origem);
		this.getDadosNotaFiscal(filial, dataInicio, dataFim, registros, OrigemVenda.NOTA_FISCAL);
		this.getDadosPdv(filial, dataInicio, dataFim, registros);

	}

	/**
	 * Joins the note data through the Referencia entries and keeps rows that pass two not-null
	 * checks and one value greater than zero, for the branch's id. Each date bound is optional and
	 * inclusive. With only dataFim set, every matching row up to and including that day is
	 * returned; with neither set, the branch's whole history is returned.
	 */
	private void getDadosNotaFiscal(Filial filial, LocalDate dataInicio, LocalDate dataFim,
			List<RegistroPrecoMinimoRelatorio> registros, OrigemVenda origem) {
		
		USelect select = new USelect(XorStringDecoderB.decode(""));
		
		select.add(new ColunaSQL("", ""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		select.add(new Referencia("", ""));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
		
		if (dataInicio != null) {
			select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicio));
		}
		if (dataFim != null) {
			select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFim));
		}
		
		Sql rs = new Sql(select);
		rs.executaQuery();
		
		while(rs.next()) {
			
			BigDecimal prcVenda = rs.getBigDecimal(XorStringDecoderB.decode(""));
			BigDecimal prcUnitario = rs.getBigDecimal(XorStringDecoderB.decode(""));
			int numCasaDecimal = rs.getInt(XorStringDecoderB.decode(""));
			// The unit price is rounded to the per-row decimal count with banker's rounding. With
			// 2 decimals, 2.345 becomes 2.34 and 2.355 becomes 2.36. The minimum price here keeps
			// its database scale, unlike in getDadosPdv.
			BigDecimal prcVendaComScale = prcUnitario.setScale(numCasaDecimal, RoundingMode.HALF_EVEN);
			
			RegistroPrecoMinimoRelatorio registro = new RegistroPrecoMinimoRelatorio();
			
			registro.codigo = rs.getString("");
			registro.dataVenda = rs.getDate(""); 
			registro.produto = rs.getString(XorStringDecoderB.decode(""));
			registro.precoMinimo = prcVenda;
			registro.precoVenda = prcVendaComScale;
			registro.nomeSupervisor = rs.getString(XorStringDecoderB.decode(""));
			registro.nomeCliente = rs.getString(XorStringDecoderB.decode(""));
			// Every row from this query gets the same label, taken from the origem passed in
			// rather than from the data. Both callers pass NOTA_FISCAL.
			registro.origem = origem.getDescricao();
			
			registros.add(registro);
		}
		
		// The result set is released only after the whole loop has run.
		rs.close();
		
	}

	/**
	 * Reads PDV sales. The filters are two flag columns equal to NAO, the operation type VENDA and
	 * one value greater than zero, plus the same optional inclusive date bounds as the other
	 * loaders.
	 */
	private void getDadosPdv(Filial filial, LocalDate dataInicio, LocalDate dataFim,
			List<RegistroPrecoMinimoRelatorio> registros) {
		
		USelect select = new USelect(XorStringDecoderB.decode(""));
		
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", ""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));		
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", "", XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		// The PDV data is matched on the branch's getCodigo, while the nota fiscal and pedido
		// queries match on filial.getId().
		select.add(new Condicao("", Operador.IGUAL, filial.getCodigo()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.VENDA.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));

		if (dataInicio != null) {
			select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicio));
		}
		if (dataFim != null) {
			select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFim));
		}
		
		Sql rs = new Sql(select);
		rs.executaQuery();
		
		while (rs.next()) {
			
			// The report code for a coupon is the text of two result columns joined into one
			// string.
			String serieCupom = rs.getString(XorStringDecoderB.decode("")) + "" + rs.getString(XorStringDecoderB.decode(""));
			int numDecimais = rs.getInt(XorStringDecoderB.decode(""));
			BigDecimal prcVendaTotal = rs.getBigDecimal(XorStringDecoderB.decode(""));
			BigDecimal qtd = rs.getBigDecimal("");
			// The unit price is derived as the line total divided by the quantity, using the row's
			// decimal count and half-even rounding. For example, a total of 10.00 over a quantity
			// of 3 with 2 decimals gives 3.33.
			BigDecimal prcUnit = prcVendaTotal.divide(qtd, numDecimais, BigDecimal.ROUND_HALF_EVEN);
		
			RegistroPrecoMinimoRelatorio registro = new RegistroPrecoMinimoRelatorio();
			registro.codigo = serieCupom;
			registro.dataVenda = rs.getDate("");
			registro.nomeSupervisor = rs.getString(XorStringDecoderB.decode(""));
			registro.origem = "";
			// The minimum price is rescaled to the same decimal count as the derived unit price,
			// so both price columns show matching precision.
			registro.precoMinimo = rs.getBigDecimal(XorStringDecoderB.decode("")).setScale(numDecimais, BigDecimal.ROUND_HALF_EVEN);
			registro.precoVenda = prcUnit;
			registro.produto = rs.getString(XorStringDecoderB.decode(""));
			registro.nomeCliente = rs.getString(XorStringDecoderB.decode(""));
			
			registros.add(registro);
		}
		
		rs.close();
		
	}

	/**
	 * Reads orders and similar documents whose status equals StatusDAV.FECHADO, for the branch's
	 * id. It keeps rows that pass two not-null checks and one value greater than zero.
	 */
	private void getDadosPedido(Filial filial, LocalDate dataInicio, LocalDate dataFim,
			List<RegistroPrecoMinimoRelatorio> registros, OrigemVenda origem) {
		
		USelect select = new USelect(XorStringDecoderB.decode(""));
		
		select.add(new ColunaSQL("", ""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		select.add(new Referencia("", ""));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDAV.FECHADO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
		// Se a origem for nota fiscal ou nenhum, não faz o filtro
		if (origem != OrigemVenda.NOTA_FISCAL && origem != OrigemVenda.NENHUM) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, origem.getId().intValue()));
		}
		
		if (dataInicio != null) {
			select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicio));
		}
		if (dataFim != null) {
			select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFim));
		}

		Sql rs = new Sql(select);
		rs.executaQuery();
		
		while (rs.next()) {
			
			BigDecimal prcVenda = rs.getBigDecimal(XorStringDecoderB.decode(""));
			BigDecimal prcUnitario = rs.getBigDecimal(XorStringDecoderB.decode(""));
			int numDecimais = rs.getInt(XorStringDecoderB.decode(""));
			// Rounding matches getDadosNotaFiscal: the unit price is brought to the row's decimal
			// count with HALF_EVEN, and the minimum price is left as read.
			BigDecimal prcVendaComScale = prcUnitario.setScale(numDecimais, RoundingMode.HALF_EVEN);
			RegistroPrecoMinimoRelatorio registro = new RegistroPrecoMinimoRelatorio();
			
			registro.codigo = rs.getString("");
			registro.dataVenda = rs.getDate(""); 
			registro.produto = rs.getString(XorStringDecoderB.decode(""));
			registro.precoMinimo = prcVenda;
			registro.precoVenda = prcVendaComScale;
			registro.nomeSupervisor = rs.getString(XorStringDecoderB.decode(""));
			registro.nomeCliente = rs.getString(XorStringDecoderB.decode(""));
			
			// Sem nome no resultado, busca o nome pela entidade
			if(Util.stringNullOrEmpty(registro.nomeCliente)) {			
				Entidade cliente = EntidadeRN.getInstance().buscarPorId(rs.getLong(XorStringDecoderB.decode("")));
				if(cliente != null) {
					registro.nomeCliente = cliente.getNome();
				}
			}
			// The label comes from each row's own origin column, not from the origem parameter.
			// This is why a NENHUM run still shows each document's actual type.
			registro.origem = this.getTipoDocumento(rs.getInt(XorStringDecoderB.decode("")));
			
			registros.add(registro);
		}
		
		rs.close();
	}

	/**
	 * Returns the description of DAV_OS, ORCAMENTO, PEDIDO or PEDIDO_FATURAMENTO when the id
	 * equals that constant's getId(), tested in that order. Any other id, such as one matching
	 * none of these four, yields PREVENDA's description.
	 */
	private String getTipoDocumento(Integer origemVenda) {
		
		if(origemVenda.equals(OrigemVenda.DAV_OS.getId())) {
			return OrigemVenda.DAV_OS.getDescricao();
		}
		if(origemVenda.equals(OrigemVenda.ORCAMENTO.getId())) {
			return OrigemVenda.ORCAMENTO.getDescricao();
		}
		if(origemVenda.equals(OrigemVenda.PEDIDO.getId())) {
			return OrigemVenda.PEDIDO.getDescricao();
		}
		if(origemVenda.equals(OrigemVenda.PEDIDO_FATURAMENTO.getId())) {
			return OrigemVenda.PEDIDO_FATURAMENTO.getDescricao();
		} 
		
		return OrigemVenda.PREVENDA.getDescricao();
	}
}
