/*
 * Loads authorization records from two queries over a date range, groups them by supervisor code
 * in a sorted map, and renders them through UViewer into a Remessa. getRelatorio calls
 * getDadosRelatorio, which runs the PDV query and then the DAV item query, and both fill the same
 * map. Each map value holds a list of operation rows, and a row carries an item detail object only
 * when its product code is present. The outrasLiberacoes flag narrows the PDV query and also picks
 * the layout: a six-column listing of other authorizations, or a ten-column discount listing with
 * product, gross, percentage and discount.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import unnamed.XorStringDecoderB;

/**
 * Declares no fields of its own, so each method works only from its parameters and the Sql cursor
 * it opens, and an instance keeps no data between calls.
 */
public class RelatorioControleSupervisorPdv extends AbstractRelatorio {

	/**
	 * One flag drives both the PDV query filter and the layout, so the loaded data and the printed
	 * columns stay consistent. A null codigoSupervisor leaves the supervisor unfiltered, and a
	 * null or empty filiais list leaves the branch unfiltered.
	 */
	public Remessa getRelatorio(SaidaRelatorio saidaRelatorio, LocalDateTime dataInicial, LocalDateTime dataFinal, Long codigoSupervisor, boolean outrasLiberacoes,
	        List<Filial> filiais) throws UnicoMensagemUsuarioException {

		// Blocks print in the map's key order, which is text order on the supervisor code: codes
		// "10", "2" and "9" print as 10, 2, 9, not numerically.
		Map<String, ControleSupervisorAuxRelatorio> mapControleSupv = getDadosRelatorio(dataInicial, dataFinal, codigoSupervisor, outrasLiberacoes, filiais);

		if (outrasLiberacoes) {
			return geraRelatorioOutrasLiberacoes(saidaRelatorio, mapControleSupv);
		} else {
			return geraRelatorioDescontoPorSupervisor(saidaRelatorio, mapControleSupv);
		}
	}

	private Remessa geraRelatorioOutrasLiberacoes(SaidaRelatorio saidaRelatorio, Map<String, ControleSupervisorAuxRelatorio> mapControleSupv) throws UnicoMensagemUsuarioException {

		// The alignment array is empty, so no per-column alignment is configured for this layout.
		int[] alinha = {};
		UViewer relatorio = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), alinha);

		// The font is set before inicioRelatorio, the same order both layouts use.
		relatorio.setFonte(new com.lowagie.text.Font(Font.HELVETICA, 8, Font.NORMAL));
		relatorio.inicioRelatorio();

		// Six title entries, the first with a literal blank label, matching the six columns each
		// row writes below (PDV, document, user, date-time, type, detail); keep the two counts in
		// step when adding a column.
		relatorio.inicioTitulo();
		relatorio.escreveTitulo("", false);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		relatorio.fimTitulo();

		// Writes one block per supervisor: a text line with code and name, a skipped line, then
		// one row per operation in the order the loaders added them.
		for (Map.Entry<String, ControleSupervisorAuxRelatorio> entry : mapControleSupv.entrySet()) {

			ControleSupervisorAuxRelatorio controleSupv = entry.getValue();
			relatorio.saltaLinha();
			// The heading joins fixed labels with the code and name stored on the map value, not
			// with values from any operation.
			relatorio.escreveTexto(XorStringDecoderB.decode("") + controleSupv.getCodSupervisor() + XorStringDecoderB.decode("") + controleSupv.getNomeSupervisor());
			relatorio.fimLinha();

			relatorio.saltaLinha();
			for (ControleSupervisorOperacaoAuxRelatorio itemOperacao : controleSupv.getListOp()) {

				TipoLiberacaoSupervisorPdv tipoLiberacao = itemOperacao.getTipoLiberacao();

				relatorio.inicioLinha();
				relatorio.escreveColuna(itemOperacao.getPdv());
				relatorio.escreveColuna(itemOperacao.getDocumento());
				// Code and name of the PDV user go into a single cell, joined around a fixed
				// label.
				relatorio.escreveColuna(itemOperacao.getCodigoUsuarioPdv() + XorStringDecoderB.decode("") + itemOperacao.getNomeUsuarioPdv());
				relatorio.escreveColuna(itemOperacao.getDataHora());
				relatorio.escreveColuna(tipoLiberacao.getDescricao());
				// The last cell's text comes from DetalheLiberacaoSupervisorAuxRelatorio.detalhe,
				// which receives the whole operation row.
				relatorio.escreveColuna(DetalheLiberacaoSupervisorAuxRelatorio.detalhe(itemOperacao));
				relatorio.fimLinha();
			}
		}
		// fimRelatorio is called once after every supervisor block, and only after that is the
		// Remessa taken and returned.
		relatorio.fimRelatorio();
		return relatorio.getRemessa();
	}

	/**
	 * Uses the same skeleton as geraRelatorioOutrasLiberacoes but drops the user column and ends
	 * each row with six item-or-total columns.
	 */
	private Remessa geraRelatorioDescontoPorSupervisor(SaidaRelatorio saidaRelatorio, Map<String, ControleSupervisorAuxRelatorio> mapControleSupv) throws UnicoMensagemUsuarioException {

		int[] alinha = {};
		UViewer relatorio = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), alinha);

		relatorio.setFonte(new Font(com.lowagie.text.Font.HELVETICA, 8, Font.NORMAL));
		relatorio.inicioRelatorio();

		// Ten title entries, two with literal blank labels; the last four pass true and sit over
		// the four numeric columns that end each row (quantity, gross, percentage, discount).
		relatorio.inicioTitulo();
		relatorio.escreveTitulo("", false);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		relatorio.escreveTitulo("", false);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
		relatorio.fimTitulo();

		for (Map.Entry<String, ControleSupervisorAuxRelatorio> entry : mapControleSupv.entrySet()) {

			ControleSupervisorAuxRelatorio controleSupv = entry.getValue();
			relatorio.saltaLinha();
			relatorio.escreveTexto(XorStringDecoderB.decode("") + controleSupv.getCodSupervisor() + XorStringDecoderB.decode("") + controleSupv.getNomeSupervisor());
			relatorio.fimLinha();

			relatorio.saltaLinha();
			// Each row writes PDV, document, date-time and type, then six more cells, ten in all,
			// matching the ten titles.
			for (ControleSupervisorOperacaoAuxRelatorio itemOperacao : controleSupv.getListOp()) {

				TipoLiberacaoSupervisorPdv tipoLiberacao = itemOperacao.getTipoLiberacao();

				relatorio.inicioLinha();
				relatorio.escreveColuna(itemOperacao.getPdv());
				relatorio.escreveColuna(itemOperacao.getDocumento());
				relatorio.escreveColuna(itemOperacao.getDataHora());
				relatorio.escreveColuna(tipoLiberacao.getDescricao());

				// VERIFICA SE A LIBERACAO E POR PRODUTO OU POR TOTAL
				ControleSupervisorItemAuxRelatorio controleSupvItem = itemOperacao.getControleItemAux();

				// An item detail exists only when the loader read a non-empty product code, so
				// this branch prints a per-product discount with gross, percentage and discount
				// taken from the item.
				if (controleSupvItem != null) {
					relatorio.escreveColuna(controleSupvItem.getCodProduto());
					relatorio.escreveColuna(controleSupvItem.getNomeProduto());
					relatorio.escreveColuna(controleSupvItem.getQuantidade());
					relatorio.escreveColuna(controleSupvItem.getValorBruto());
					// The percentage cell passes the item's discount first and its gross second to
					// Util.percentual.
					relatorio.escreveColuna(Util.percentual(controleSupvItem.getValorDesconto(), controleSupvItem.getValorBruto()));
					relatorio.escreveColuna(controleSupvItem.getValorDesconto());
				} else {
					relatorio.escreveColuna("");
					relatorio.escreveColuna("");
					relatorio.escreveColuna("");
					relatorio.escreveColuna(itemOperacao.getValorBruto());
					relatorio.escreveColuna(Util.percentual(itemOperacao.getValorDesconto(), itemOperacao.getValorBruto()));
					relatorio.escreveColuna(itemOperacao.getValorDesconto());
				}
				relatorio.fimLinha();
			}
		}
		relatorio.fimRelatorio();
		return relatorio.getRemessa();
	}

	/**
	 * TreeMap gives a sorted supervisor order whichever query first finds a code. The PDV loader
	 * runs first, so within one supervisor its operations are added before the DAV ones. The DAV
	 * query runs whatever outrasLiberacoes is.
	 */
	private Map<String, ControleSupervisorAuxRelatorio> getDadosRelatorio(LocalDateTime dataInicial, LocalDateTime dataFinal, Long codigoSupervisor, boolean outrasLiberacoes, List<Filial> filiais) {

		Map<String, ControleSupervisorAuxRelatorio> mapControleSupv = new TreeMap<>();
		carregaMapSupervisoVendaPDV(dataInicial, dataFinal, codigoSupervisor, filiais, outrasLiberacoes, mapControleSupv);
		carregaMapVendaDavItem(dataInicial, dataFinal, codigoSupervisor, filiais, mapControleSupv);

		return mapControleSupv;
	}

	/**
	 * Builds the document label. When the first column is non-empty, it is joined with a second
	 * column, so "123" and "4" come out as one string holding both. When the first column is
	 * empty, a third column is used alone.
	 */
	private String getDocumento(Sql sql) {
		String documento = sql.getString(XorStringDecoderB.decode(""));
		if (!documento.isEmpty()) {
			return documento + "" + sql.getString(XorStringDecoderB.decode(""));
		} else {
			return sql.getString(XorStringDecoderB.decode(""));
		}
	}

	// CONSTROI SQL PARA CARREGAR VENDA PDV
	private USelect montaSqlControleSupervisorPdv(LocalDateTime dataInicial, LocalDateTime dataFinal, Long codigoSupervisor, List<Filial> filiais, boolean outrasLiberacoes) {

		// These three discount types split the two layouts: with outrasLiberacoes, only rows whose
		// type is none of them are selected; otherwise, only rows of these types are selected.
		List<TipoLiberacaoSupervisorPdv> listaTiposLiberacoes = new ArrayList<>();
		listaTiposLiberacoes.add(TipoLiberacaoSupervisorPdv.DESCONTO_ITEM);
		listaTiposLiberacoes.add(TipoLiberacaoSupervisorPdv.DESCONTO_SUBTOTAL);
		listaTiposLiberacoes.add(TipoLiberacaoSupervisorPdv.DESCONTO_ITEM_DAV);

		// The loader reads result columns by name, so renaming an output column here requires the
		// matching getString, getBigDecimal, getInt or getDateTime call in
		// carregaMapSupervisoVendaPDV to change with it.
		USelect sql = new USelect(XorStringDecoderB.decode(""));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		sql.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		sql.add(new Referencia(XorStringDecoderB.decode("")));

		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));

		// Both bounds are inclusive, so a record stamped exactly at dataInicial or dataFinal is
		// included.
		sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));

		// Only null skips the supervisor filter; a code of zero still becomes an equality
		// condition here, unlike the DAV query.
		if (codigoSupervisor != null) {
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoSupervisor));
		}

		// The same three-type list is used in both branches, so the two layouts never share a PDV
		// record.
		if (outrasLiberacoes) {
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, listaTiposLiberacoes));
		} else {
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaTiposLiberacoes));
		}

		// A null or empty list adds no branch filter. Otherwise the Filial list is turned into an
		// array typed as AbstractPojo[] for the IN condition.
		if (!Util.listNullOrEmpty(filiais)) {
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));
		}

		// Five sort keys. Grouping goes through the map, so this order only decides the sequence
		// of operations inside each supervisor's list.
		sql.add(new Ordem(XorStringDecoderB.decode("")));
		sql.add(new Ordem(XorStringDecoderB.decode("")));
		sql.add(new Ordem(XorStringDecoderB.decode("")));
		sql.add(new Ordem(XorStringDecoderB.decode("")));
		sql.add(new Ordem(XorStringDecoderB.decode("")));

		return sql;
	}

	/**
	 * Turns each PDV row into one operation and adds it to its supervisor's entry, creating the
	 * entry the first time a code appears.
	 */
	private void carregaMapSupervisoVendaPDV(LocalDateTime dataInicial, LocalDateTime dataFinal, Long codigoSupervisor, List<Filial> filiais, boolean outrasLiberacoes,
	        Map<String, ControleSupervisorAuxRelatorio> mapControleSupv) {

		// The cursor is opened here and closed after the last row has been read.
		Sql sql = new Sql(montaSqlControleSupervisorPdv(dataInicial, dataFinal, codigoSupervisor, filiais, outrasLiberacoes));
		sql.executaQuery();

		ControleSupervisorAuxRelatorio controleSupv;
		ControleSupervisorOperacaoAuxRelatorio controleSupvItem;

		while (sql.next()) {
			String documento = getDocumento(sql);
			// The PDV code falls back to a second column when the first is null or empty.
			String codigoPdv = sql.getString(XorStringDecoderB.decode(""));
			if (Util.stringNullOrEmpty(codigoPdv)) {
				codigoPdv = sql.getString(XorStringDecoderB.decode(""));
			}
			BigDecimal valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
			BigDecimal valorDesconto = sql.getBigDecimal(XorStringDecoderB.decode(""));
			String codSupervisor = sql.getString(XorStringDecoderB.decode(""));
			String nomeSupervisor = sql.getString(XorStringDecoderB.decode(""));
			String codigoUsario = sql.getString(XorStringDecoderB.decode(""));
			String nomeUsuario = sql.getString(XorStringDecoderB.decode(""));
			String codigoFinalizador = sql.getString(XorStringDecoderB.decode(""));
			String finalizador = sql.getString(XorStringDecoderB.decode(""));
			// The date-time is formatted to text with a fixed pattern here, so the report prints a
			// string and any ordering comes from the query, not from this value.
			String dataHoraLiberacao = sql.getDateTime(XorStringDecoderB.decode("")).format(DateTimeFormatter.ofPattern(XorStringDecoderB.decode("")));
			// The type is resolved from an integer id through EnumUtils.getPorId.
			TipoLiberacaoSupervisorPdv tipoLiberacao = EnumUtils.getPorId(TipoLiberacaoSupervisorPdv.class, sql.getInt(XorStringDecoderB.decode("")));

			// The first row seen for a code creates the entry with that row's name; later rows
			// reuse it, so the printed name is the one from the first row for that code.
			if (!mapControleSupv.containsKey(codSupervisor)) {
				controleSupv = new ControleSupervisorAuxRelatorio();
				controleSupv.setCodSupervisor(codSupervisor);
				controleSupv.setNomeSupervisor(nomeSupervisor);
				mapControleSupv.put(codSupervisor, controleSupv);
			} else {
				controleSupv = mapControleSupv.get(codSupervisor);
			}

			controleSupvItem = new ControleSupervisorOperacaoAuxRelatorio();
			controleSupvItem.setDataHora(dataHoraLiberacao);
			controleSupvItem.setTipoLiberacao(tipoLiberacao);
			controleSupvItem.setDocumento(documento);
			controleSupvItem.setPdv(codigoPdv);
			controleSupvItem.setValorBruto(valorTotal);
			controleSupvItem.setValorDesconto(valorDesconto);
			controleSupvItem.setCodigoUsuarioPdv(codigoUsario);
			controleSupvItem.setNomeUsuarioPdv(nomeUsuario);
			controleSupvItem.setCodigoFinalizador(codigoFinalizador);
			controleSupvItem.setNomeFinalizador(finalizador);
			controleSupvItem.setComplemento(sql.getString(XorStringDecoderB.decode("")));

			// A product code means a per-item discount. Without one, the operation stands for a
			// discount on the total and keeps only its own gross and discount.
			String codigoProd = sql.getString(XorStringDecoderB.decode(""));
			if (!Util.stringNullOrEmpty(codigoProd)) {
				ControleSupervisorItemAuxRelatorio controleSupvItemAux = new ControleSupervisorItemAuxRelatorio();
				// Decimal places are read per row and passed to both quantity reads, so each
				// product keeps its own precision.
				int qntDecimais = sql.getInt(XorStringDecoderB.decode(""));

				controleSupvItemAux.setCodProduto(codigoProd);
				controleSupvItemAux.setNomeProduto(sql.getString(XorStringDecoderB.decode("")));
				controleSupvItemAux.setValorBruto(sql.getBigDecimal(XorStringDecoderB.decode("")));
				controleSupvItemAux.setValorDesconto(sql.getBigDecimal(XorStringDecoderB.decode("")));
				controleSupvItemAux.setQuantidade(sql.getBigDecimal("", qntDecimais));
				controleSupvItemAux.setQuantidadeAnterior(sql.getBigDecimal(XorStringDecoderB.decode(""), qntDecimais));

				controleSupvItem.setControleItemAux(controleSupvItemAux);
			}
			// The operation is added whether or not it got an item detail.
			controleSupv.addListOp(controleSupvItem);
		}
		sql.close();
	}

	// CONSTROI SQL PARA CARREGAR DESCONTO DE DAV
	private USelect montaSqlDavItem(LocalDateTime dataInicial, LocalDateTime dataFinal, Long codigoSupervisor, List<Filial> listaLojas) {

		// Columns selected here are read by name in carregaMapVendaDavItem and getControle, so
		// names must change in both places together.
		USelect sql = new USelect(XorStringDecoderB.decode(""));

		sql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(""));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

		// Inclusive date bounds, as in the PDV query.
		sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));

		if (!Util.listNullOrEmpty(listaLojas)) {
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) listaLojas.toArray(new Filial[0])));
		}

		// Appends AND ( first >= 0 OR second >= 0 ). Without the explicit parentheses, AND would
		// bind tighter than OR, and a row matching only the second test would pass even outside
		// the date range.
		sql.add(new Condicao(OperadorLogico.E));
		sql.add(new Condicao(Separador.ABRE_PARENTESIS));
		sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, 0));
		sql.add(new Condicao(OperadorLogico.OU));
		sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, 0));
		sql.add(new Condicao(Separador.FECHA_PARENTESIS));

		// Util.longNullOuZero makes both null and 0 mean no supervisor filter. Otherwise the code
		// must equal either of two columns, wrapped in parentheses for the same precedence reason
		// as above.
		if (!Util.longNullOuZero(codigoSupervisor)) {
			sql.add(new Condicao(OperadorLogico.E));
			sql.add(new Condicao(Separador.ABRE_PARENTESIS));
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoSupervisor));
			sql.add(new Condicao(OperadorLogico.OU));
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoSupervisor));
			sql.add(new Condicao(Separador.FECHA_PARENTESIS));
		}

		sql.add(new Ordem(XorStringDecoderB.decode("")));
		sql.add(new Ordem(XorStringDecoderB.decode("")));

		return sql;
	}

	/**
	 * Adds DAV discounts to the map already filled by the PDV loader, reaching or creating each
	 * supervisor entry through getControle.
	 */
	private void carregaMapVendaDavItem(LocalDateTime dataInicial, LocalDateTime dataFinal, Long codigoSupervisor, List<Filial> listaLojas,
	        Map<String, ControleSupervisorAuxRelatorio> mapControleSupvAux) {

		Sql sql = new Sql(montaSqlDavItem(dataInicial, dataFinal, codigoSupervisor, listaLojas));
		sql.executaQuery();

		while (sql.next()) {
			// The entry is resolved first, while the cursor still sits on this row, because
			// getControle reads the code and name from the current row.
			ControleSupervisorAuxRelatorio controleSupv = getControle(sql, mapControleSupvAux);

			String dataHoraLiberacao = sql.getDateTime(XorStringDecoderB.decode("")).format(DateTimeFormatter.ofPattern(XorStringDecoderB.decode("")));
			ControleSupervisorOperacaoAuxRelatorio operacao = new ControleSupervisorOperacaoAuxRelatorio();
			operacao.setDataHora(dataHoraLiberacao);
			operacao.setDocumento(sql.getString(XorStringDecoderB.decode("")));

			// valorBigDecimal turns null amounts into zero so the additions below never receive
			// null.
			BigDecimal valorOriginal = valorBigDecimal(sql.getBigDecimal(XorStringDecoderB.decode("")));
			BigDecimal descontoOriginal = valorBigDecimal(sql.getBigDecimal(XorStringDecoderB.decode("")));
			BigDecimal descontoApenasLoja = valorBigDecimal(sql.getBigDecimal(XorStringDecoderB.decode("")));

			// Gross is rebuilt by adding both discounts back: original 90, discount 10 and
			// store-only discount 5 give a gross of 105, while the discount shown is only the 10.
			operacao.setValorBruto(valorOriginal.add(descontoOriginal).add(descontoApenasLoja));
			operacao.setValorDesconto(descontoOriginal);
			operacao.setCodigoUsuarioPdv(sql.getString(XorStringDecoderB.decode("")));
			operacao.setNomeUsuarioPdv(sql.getString(XorStringDecoderB.decode("")));

			String codigoProdDav = sql.getString(XorStringDecoderB.decode(""));
			if (!Util.stringNullOrEmpty(codigoProdDav)) {
				ControleSupervisorItemAuxRelatorio controleSupvItem = new ControleSupervisorItemAuxRelatorio();
				// Decimal places are read per row for the quantity, as in the PDV loader.
				int qntDecimais = sql.getInt(XorStringDecoderB.decode(""));

				controleSupvItem.setCodProduto(codigoProdDav);
				controleSupvItem.setNomeProduto(sql.getString(XorStringDecoderB.decode("")));
				BigDecimal valorItem = valorBigDecimal(sql.getBigDecimal(XorStringDecoderB.decode("")));
				BigDecimal descontoItem = valorBigDecimal(sql.getBigDecimal(XorStringDecoderB.decode("")));
				BigDecimal valorTotalItem = valorBigDecimal(sql.getBigDecimal(XorStringDecoderB.decode("")));

				// Item gross is the value plus both discount columns, and item discount is the two
				// discount columns together: 80, 15 and 5 give gross 100 and discount 20.
				controleSupvItem.setValorBruto(valorItem.add(descontoItem).add(valorTotalItem));
				controleSupvItem.setValorDesconto(descontoItem.add(valorTotalItem));
				controleSupvItem.setQuantidade(sql.getBigDecimal("", qntDecimais));
				// One column picks the type: non-null and non-zero gives DESCONTO_SUBTOTAL, null
				// or zero gives DESCONTO_ITEM. The type is assigned only inside this product
				// branch.
				operacao.setTipoLiberacao(!Util.bigDecimalNullOrZero(sql.getBigDecimal(XorStringDecoderB.decode(""))) ? TipoLiberacaoSupervisorPdv.DESCONTO_SUBTOTAL : TipoLiberacaoSupervisorPdv.DESCONTO_ITEM);
				operacao.setControleItemAux(controleSupvItem);
			}
			// Each DAV operation lands after any PDV operations already in that supervisor's list.
			controleSupv.addListOp(operacao);
		}
		// The cursor is closed after the last DAV row.
		sql.close();
	}

	/**
	 * computeIfAbsent is keyed by a supervisor column of the current row. The lambda runs only for
	 * a key not yet in the map and reads code and name from the same row, so it must be called
	 * while the cursor is still on that row.
	 */
	private ControleSupervisorAuxRelatorio getControle(Sql sql, Map<String, ControleSupervisorAuxRelatorio> controlesSupvAux) {
		return controlesSupvAux.computeIfAbsent(sql.getString(XorStringDecoderB.decode("")), codsup -> {
			ControleSupervisorAuxRelatorio controleSupvAux = new ControleSupervisorAuxRelatorio();
			controleSupvAux.setCodSupervisor(sql.getString(XorStringDecoderB.decode("")));
			controleSupvAux.setNomeSupervisor(sql.getString(XorStringDecoderB.decode("")));
			return controleSupvAux;
		});
	}

	/**
	 * Null becomes BigDecimal.ZERO; any non-null value is returned as given.
	 */
	private BigDecimal valorBigDecimal(BigDecimal valor) {
		return Optional.ofNullable(valor).orElse(BigDecimal.ZERO);
	}
}
