/*
 * Builds a service-charge report from billed account items and returns it as a Remessa.
 * getRelatorio checks the optional hour range, builds a USelect with columns, joins, filters,
 * grouping and ordering, and reads the rows into Conta objects keyed by account id, each holding
 * Item objects. It then calls ratearDescontoSubtotal to spread each account's discount over its
 * items, and turns every item into a Linha kept both in a flat list and in a per-waiter map. A
 * UViewer writes the parameters, titles, rows and footer totals, as one block per waiter or a
 * single block, through excreveDadosRelatorio.
 */
package br.telnerio.commons.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.TurnoUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import evlarix.pojo.StatusContaCliente;
import evlarix.regranegocio.ContaClienteItemRN;

import unnamed.XorStringDecoderB;

public class RelatorioTaxaServico extends AbstractRelatorio{
	
	
	/**
	 * Gera relatório da Taxa de Serviço, com os parâmetros informados
	 * @param saida
	 * @param dataInicial
	 * @param dataFinal
	 * @param garcom
	 * @param agrupadoPorGarcom
	 * @param turnoInicial
	 * @param turnoFinal
	 * @param filiais
	 * @param incluirContasTaxaZeradas
	 * @param tipoPedido
	 * @param horaInicial 
	 * @param horaFinal 
	 * @return
	 * @throws UnicoMensagemUsuarioException
	 */
	public Remessa getRelatorio(SaidaRelatorio saida,
			LocalDate dataInicial, LocalDate dataFinal,
			Entidade garcom, boolean agrupadoPorGarcom,
			int turnoInicial,
			int turnoFinal,
			List<Filial> filiais,			
			boolean incluirContasTaxaZeradas,
			TipoPedidoEvlarix tipoPedido,
			String horaInicial, String horaFinal
			) throws UnicoMensagemUsuarioException {
		// The shift filter takes its branch from filiais.get(0), so an empty filiais list throws
		// IndexOutOfBoundsException before any other check runs.
		TurnoUtil.FiltroTurno turno = TurnoUtil.getFiltroDoTurno(turnoInicial,turnoFinal,dataInicial,dataFinal, filiais.get(0));
		// Validation runs only when both hours are given; if just one is given, the row filter
		// below fills in the other.
		if (horaInicial != null && horaFinal != null) {
			String mensagemErro = null;
			// A null from montaLocalTimeHora means the text could not be read as an hour. The
			// checks run in order (start, end, then their order), so only the first failure is
			// reported.
			if (montaLocalTimeHora(horaInicial) == null) {
				mensagemErro = unnamed.XorStringDecoderB.decryptWithFixedKey("");
			} else if (montaLocalTimeHora(horaFinal) == null) {
				mensagemErro = unnamed.XorStringDecoderB.decryptWithFixedKey("");
			} else {
				// Both hours are reduced to integers by removing the same pattern and converting
				// with Util.string2int, so the order check compares numbers, not strings.
				final int horaInicialInt = Util.string2int(horaInicial.replaceAll(unnamed.XorStringDecoderB.decryptWithFixedKey(""), ""));
				final int horaFinalInt = Util.string2int(horaFinal.replaceAll(unnamed.XorStringDecoderB.decryptWithFixedKey(""), ""));
				if (horaInicialInt > horaFinalInt) mensagemErro = unnamed.XorStringDecoderB.decryptWithFixedKey("");
			}
			// The exception is thrown only when one of the three checks set a message; otherwise
			// the report goes on.
			if (!Util.stringNullOrEmpty(mensagemErro)) {
				throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), mensagemErro);
			}
		}
		// The query is based on the table of ContaClienteItemRN, and each result row describes an
		// item group of one account.
		USelect select = new USelect(ContaClienteItemRN.getInstance().getTabela());
		select.add(new ColunaSQL("", unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		// The three SUM columns are aggregated over the two Agrupamento keys added below, so the
		// other columns must stay consistent with that grouping.
		select.add(new ColunaSQL(Funcao.SUM, unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(Funcao.SUM, unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(Funcao.SUM, unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		
		// Each Referencia joins a related table whose columns are selected above.
		select.add(new Referencia(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia("", "", unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia("", "", unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		
		// The order-type filter is optional and compares against the enum's numeric id.
		if(tipoPedido != null) {
			select.add(new Condicao(unnamed.XorStringDecoderB.decryptWithFixedKey(""),Operador.IGUAL, tipoPedido.getId().intValue()));
		}
		
		// The plain dates bound the query only when the shift filter gave no boundary date; when
		// turno has dataPrimeiroTurno or dataUltimoTurno, the shift bounds below replace them.
		if (dataInicial != null && (turno == null || turno.dataPrimeiroTurno == null)) {
			select.add(new Condicao("",Operador.MAIOR_IGUAL_QUE, dataInicial));
		}
		if (dataFinal != null && (turno == null || turno.dataUltimoTurno == null)) {
			select.add(new Condicao("",Operador.MENOR_IGUAL_QUE, dataFinal));
		}
		if (turno != null && turno.dataPrimeiroTurno != null) {
			select.add(new Condicao(unnamed.XorStringDecoderB.decryptWithFixedKey(""),Operador.MAIOR_IGUAL_QUE, turno.dataPrimeiroTurno));
		}
		if (turno != null && turno.dataUltimoTurno != null) {
			select.add(new Condicao(unnamed.XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, turno.dataUltimoTurno));
		}
		// With incluirContasTaxaZeradas false, rows whose value in this column is not greater than
		// zero are excluded.
		if (!incluirContasTaxaZeradas) {
			select.add(new Condicao(unnamed.XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0));
		}
		// These three equality-to-zero conditions are applied on every run, whatever the
		// parameters.
		select.add(new Condicao(unnamed.XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
		select.add(new Condicao(unnamed.XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
		select.add(new Condicao(unnamed.XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
		// Limits the rows to the given branches, whose codes Util.formataArrayCodigo turns into a
		// CONTIDO_EM list.
		select.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
		// Only accounts whose status is FATURADA are counted.
		select.add(new Condicao(unnamed.XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusContaCliente.FATURADA.getId().intValue()));
		if(garcom != null) {
			select.add(new Condicao(unnamed.XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, garcom.getId()));
		}
		select.add(new Agrupamento(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Agrupamento(unnamed.XorStringDecoderB.decryptWithFixedKey("")));		
		select.add(new Ordem(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Ordem(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Ordem(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Ordem(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		
		Sql sql = new Sql(select);
		sql.executaQuery();
		// Keyed by account id in a TreeMap, so accounts are later processed in ascending id order
		// whatever the SQL Ordem is; items inside an account keep the row order.
		SortedMap<Long, Conta> contas = new TreeMap<Long, RelatorioTaxaServico.Conta>();
		while (sql.next()) {
			LocalDateTime dataHora = sql.getDateTime(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
			// The SQL bounds work on dates only; this per-row check drops rows that fall outside
			// the shift window.
			if (TurnoUtil.isForaDoTurno(dataHora, turno)) {
				continue;
			}
			// Applies if either hour is non-empty; a missing bound is replaced by a default and
			// written back into the parameter, so later rows skip that replacement.
			if (!Util.stringNullOrEmpty(horaInicial) || !Util.stringNullOrEmpty(horaFinal)) {
				if (Util.stringNullOrEmpty(horaInicial)) horaInicial = unnamed.XorStringDecoderB.decryptWithFixedKey("");
				if (Util.stringNullOrEmpty(horaFinal)) horaFinal = unnamed.XorStringDecoderB.decryptWithFixedKey("");
				// Seconds and nanos are cleared so the comparison works at minute precision; with
				// an end of 17:00, a row at 17:00:45 still counts. Both bounds are inclusive.
				LocalTime horaAtual = dataHora.toLocalTime().withSecond(0).withNano(0);
				boolean foraDoIntervalo = horaAtual.compareTo(montaLocalTimeHora(horaInicial)) < 0 || horaAtual.compareTo(montaLocalTimeHora(horaFinal)) > 0;
				if (foraDoIntervalo) continue;
			}
			Long idConta = sql.getLong(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
			// Account-level fields are read only from the first row of each account; later rows of
			// the same account only add items.
			if (!contas.containsKey(idConta)) {
				BigDecimal numeroPessoas = sql.getBigDecimal(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
				LocalDateTime horaAbertura = sql.getDateTime(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
				TipoPedidoEvlarix tipoConta = EnumUtils.getPorId(TipoPedidoEvlarix.class, sql.getInt(unnamed.XorStringDecoderB.decryptWithFixedKey("")));			
				Long mesa = sql.getLong(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
				BigDecimal desconto = sql.getBigDecimal(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
				Conta conta = new Conta();
				conta.setNumeroPessoas(numeroPessoas);
				conta.setHoraAbertura(horaAbertura);
				conta.setTipoPedido(tipoConta);
				conta.setNumeroMesa(mesa);
				conta.setDesconto(desconto);
				contas.put(idConta, conta);
			}
			Long idGarcom = sql.getLong(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
			String nomeGarcom = sql.getString(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
			String codigoGarcom = sql.getString(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal valorTaxa = sql.getBigDecimal(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal valorTotal = sql.getBigDecimal(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal descontoPromocao = sql.getBigDecimal(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
			Item item = new Item();
			item.setIdGarcom(idGarcom);
			item.setNomeGarcom(nomeGarcom);
			item.setCodigoGarcom(codigoGarcom);
			item.setValorTaxaServico(valorTaxa);
			item.setValorTotal(valorTotal);
			item.setDescontoPromocao(descontoPromocao);
			Conta conta = contas.get(idConta);
			conta.getItens().add(item);
			// The subtotal adds up each item's net value (valorTotal minus descontoPromocao). For
			// example, items of 100 with a promotion of 10, and 50 with none, give 140. This is
			// the base used to split the discount.
			conta.setSubtotal(conta.getSubtotal().add(item.getValorTotal().subtract(item.getDescontoPromocao())));
		}
		sql.close();

		// A HashMap, so in grouped output the waiter blocks come out in hash order, not sorted by
		// id or name.
		Map<Long, List<Linha>> linhasPorGarcom = new HashMap<Long, List<Linha>>();
		List<Linha> linhas = new ArrayList<Linha>();
		BigDecimal somaValorTotal = BigDecimal.ZERO;
		BigDecimal somaValorTaxa = BigDecimal.ZERO;
		BigDecimal somaNumeroPessoas = BigDecimal.ZERO;
		for (Conta c : contas.values()) {
			// Must run before the lines are built, because valorTotal of each Linha subtracts the
			// descontoSubtotal set here.
			ratearDescontoSubtotal(c.getItens(), c.getDesconto(), c.getSubtotal());
			for (Item i : c.getItens()) {
				if (!linhasPorGarcom.containsKey(i.getIdGarcom())) {
					linhasPorGarcom.put(i.getIdGarcom(), new ArrayList<Linha>());
				}
				Linha l = new Linha();
				l.tipo = c.getTipoPedido();
				l.conta = c.getNumeroMesa();
				l.dataHora = c.getHoraAbertura();
				// Net line value. For example, total 100, promotion 10 and prorated discount 14
				// give 76.
				l.valorTotal = i.getValorTotal().subtract(i.getDescontoPromocao()).subtract(i.getDescontoSubtotal());
				l.numeroPessoas = c.getNumeroPessoas();
				l.valorTaxaServico = i.getValorTaxaServico();
				l.codigoGarcom = i.getCodigoGarcom();
				l.nomeGarcom = i.getNomeGarcom();
				linhasPorGarcom.get(i.getIdGarcom()).add(l);
				linhas.add(l);
				somaValorTotal = somaValorTotal.add(l.valorTotal);
				somaValorTaxa = somaValorTaxa.add(l.valorTaxaServico);
				// These grand totals are printed only in the grouped footer; the ungrouped footer
				// recomputes its own in excreveDadosRelatorio.
				somaNumeroPessoas = somaNumeroPessoas.add(l.numeroPessoas);
			}
		}
			
		UViewer v = null;
		// Column weights: six columns when grouped (no waiter-name column), seven otherwise. The
		// titles below and the columns in excreveDadosRelatorio must keep the same count.
		if (agrupadoPorGarcom) {
			v = new UViewer(saida, unnamed.XorStringDecoderB.decryptWithFixedKey(""), new int[] { 2, 1, 1, 1, 1, 1 });
		} else {
			v = new UViewer(saida, unnamed.XorStringDecoderB.decryptWithFixedKey(""), new int[] { 2, 1, 1, 1, 1, 1, 1 });
		}
		v.setFonte(new Font(Font.BOLD, 6f, Font.NORMAL));
		v.inicioRelatorio();		
		imprimirParametroFilias(v, filiais);
		v.escreveParametro(unnamed.XorStringDecoderB.decryptWithFixedKey(""), Util.formataDataHora(dataInicial, "") + 
				unnamed.XorStringDecoderB.decryptWithFixedKey("") + 
				Util.formataDataHora(dataFinal, ""));
		// The shift range is printed only when both shift numbers are positive.
		if(turnoInicial > 0 && turnoFinal > 0){
			v.escreveParametro(unnamed.XorStringDecoderB.decryptWithFixedKey(""), turnoInicial + unnamed.XorStringDecoderB.decryptWithFixedKey("") + turnoFinal);	
		}
		if (garcom != null) {
			v.escreveParametro(unnamed.XorStringDecoderB.decryptWithFixedKey(""), garcom.getCodigo() + unnamed.XorStringDecoderB.decryptWithFixedKey("") + garcom.getNome());
		}
		if(tipoPedido != null) {
			v.escreveParametro(unnamed.XorStringDecoderB.decryptWithFixedKey(""), tipoPedido.getDescricao());
		}
		v.inicioTitulo();
		v.escreveTitulo(unnamed.XorStringDecoderB.decryptWithFixedKey(""), false);
		v.escreveTitulo(unnamed.XorStringDecoderB.decryptWithFixedKey(""), false);
		v.escreveTitulo(unnamed.XorStringDecoderB.decryptWithFixedKey(""), true);
		// This title is the waiter-name column, so it appears only in the seven-column layout.
		if (!agrupadoPorGarcom) {
			v.escreveTitulo(unnamed.XorStringDecoderB.decryptWithFixedKey(""), false);
		}
		v.escreveTitulo(unnamed.XorStringDecoderB.decryptWithFixedKey(""), true);
		v.escreveTitulo(unnamed.XorStringDecoderB.decryptWithFixedKey(""), true);
		v.escreveTitulo(unnamed.XorStringDecoderB.decryptWithFixedKey(""), true);
		v.fimTitulo();
		// Grouped mode writes a heading and a block with its own footer for each waiter, then an
		// overall footer with the combined count and sums.
		if (agrupadoPorGarcom) {
			int numeroLinhas = 0;
			for (Map.Entry<Long, List<Linha>> entry : linhasPorGarcom.entrySet()) {
				// The waiter is looked up by the item's id. If none is found, the heading shows a
				// fixed text instead of toString.
				Entidade garcomAtual = EntidadeRN.getInstance().buscarPorIdUsadoPeloCacheSistema(entry.getKey());
				v.escreveTexto(unnamed.XorStringDecoderB.decryptWithFixedKey("") + (garcomAtual != null ? garcomAtual.toString() : unnamed.XorStringDecoderB.decryptWithFixedKey("")));
				List<Linha> linhasGarcom = entry.getValue();
				excreveDadosRelatorio(v, linhasGarcom, true);
				// Sums the group sizes, so the final count equals the total number of lines.
				numeroLinhas += linhasGarcom.size();
			}
			v.saltaLinha();
			v.inicioRodape();
			v.escreveRodape(1, "");
			v.escreveRodape(3, numeroLinhas);
			v.escreveRodape(4, somaValorTotal, 2);
			v.escreveRodape(5, somaValorTaxa, 2);
			v.escreveRodape(6, somaNumeroPessoas, 0);
			v.fimRodape();			
			v.saltaLinha();
		} else {
			excreveDadosRelatorio(v, linhas, false);
		}		
		v.fimRelatorio();		
		return v.getRemessa();
	}
	
	
		
	/**
	 * Writes one row per Linha, summing value, fee and people, then a footer. The footer positions
	 * shift by one when not grouped because of the extra waiter-name column. An empty list still
	 * writes a footer with count 0 and zero sums. A null account number is printed as 0.
	 */
	private void excreveDadosRelatorio(UViewer v, List<Linha> linhas, boolean agrupadoPorGarcom) {
		BigDecimal somaValorTotal = BigDecimal.ZERO;
		BigDecimal somaValorTaxa = BigDecimal.ZERO;
		BigDecimal somaNumeroPessoas = BigDecimal.ZERO;
		for (Linha l : linhas) {
			v.inicioLinha();
			v.escreveColuna(l.dataHora);
			v.escreveColuna(l.tipo.getDescricao());
			v.escreveColuna(l.conta != null ? l.conta : 0);
			if (!agrupadoPorGarcom) {
				v.escreveColuna(l.nomeGarcom);
			}
			v.escreveColuna(l.valorTotal, 2);
			v.escreveColuna(l.valorTaxaServico, 2);
			v.escreveColuna(l.numeroPessoas);
			v.fimLinha();
			v.saltaLinha();
			somaValorTotal = somaValorTotal.add(l.valorTotal);
			somaValorTaxa = somaValorTaxa.add(l.valorTaxaServico);
			somaNumeroPessoas = somaNumeroPessoas.add(l.numeroPessoas);
		}
		v.saltaLinha();
		v.inicioRodape();
		// Grouped footer: count in position 3, then value, fee and people in 4 to 6, matching the
		// six-column layout.
		if (agrupadoPorGarcom) {			
			v.escreveRodape(1, "");
			v.escreveRodape(2, "");
			v.escreveRodape(3, linhas.size());
			v.escreveRodape(4, somaValorTotal, 2);
			v.escreveRodape(5, somaValorTaxa, 2);
			v.escreveRodape(6, somaNumeroPessoas, 0);
		} else {
			// Ungrouped footer: position 4 is left blank under the waiter column, so the sums move
			// to positions 5 to 7.
			v.escreveRodape(1, "");
			v.escreveRodape(2, "");
			v.escreveRodape(3, linhas.size());
			v.escreveRodape(4, "");
			v.escreveRodape(5, somaValorTotal, 2);
			v.escreveRodape(6, somaValorTaxa, 2);
			v.escreveRodape(7, somaNumeroPessoas, 0);
		}
		v.fimRodape();
		v.saltaLinha();
	}

	/**
	 * Splits an account's discount across its items in proportion to each item's net value. The
	 * rate is desconto/subtotal at 10 decimals, and each share is rounded to 2 places with
	 * HALF_EVEN. Any rounding remainder goes to the item with the largest net value. For example,
	 * a discount of 10 over three items of net 1 gives a rate of 3.3333333333 and shares of 3.33
	 * each, summing to 9.99; the 0.01 left goes to the first item, giving 3.34. A zero subtotal
	 * makes divide throw ArithmeticException.
	 */
	private void ratearDescontoSubtotal(List<Item> itens,
			BigDecimal desconto, BigDecimal subtotal)  {
		BigDecimal percentual = desconto.divide(subtotal, 10, BigDecimal.ROUND_HALF_EVEN);
		BigDecimal sumDescontoRateado = BigDecimal.ZERO;		
		BigDecimal somaMaiorTotalLiquido = BigDecimal.ZERO;
		Item itemComSomaMaiorTotalLiquido = null;
		for (int i = 0; i < itens.size(); i++) {
			Item item = itens.get(i);
			BigDecimal totalLiquido = item.getValorTotal().subtract(item.getDescontoPromocao());
			// Checked before each share: once the shares reach the discount, the loop stops and
			// the remaining items keep a descontoSubtotal of zero.
			if(sumDescontoRateado.compareTo(desconto) >= 0){
				break;
			}
			BigDecimal descontoRateado = totalLiquido.multiply(percentual).setScale(2, BigDecimal.ROUND_HALF_EVEN);
			sumDescontoRateado = sumDescontoRateado.add(descontoRateado);
			item.setDescontoSubtotal(descontoRateado);
			// The strict comparison keeps the earliest item among ties, and an item whose net
			// value is zero or less is never chosen.
			if (totalLiquido.compareTo(somaMaiorTotalLiquido) > 0) {
				somaMaiorTotalLiquido = totalLiquido;
				itemComSomaMaiorTotalLiquido = item;
			}
		}
		
		// The difference can be negative when rounding went over the discount; adding it then
		// reduces the chosen item's share.
		BigDecimal diferenca = desconto.subtract(sumDescontoRateado);
		if (itemComSomaMaiorTotalLiquido != null && diferenca.compareTo(BigDecimal.ZERO) != 0) {
			itemComSomaMaiorTotalLiquido.setDescontoSubtotal(itemComSomaMaiorTotalLiquido.getDescontoSubtotal().add(diferenca));
		}		
	}
	
	/**
	 * Per-account holder built from the first row of each account. Its zero defaults let subtotal
	 * be added to at once, and it owns the list that items are appended to.
	 */
	static class Conta {
		private BigDecimal numeroPessoas = BigDecimal.ZERO;
		private LocalDateTime horaAbertura;
		private TipoPedidoEvlarix tipoPedido;
		private Long numeroMesa;
		private BigDecimal desconto = BigDecimal.ZERO;
		private BigDecimal subtotal = BigDecimal.ZERO;
		private List<Item> itens = new ArrayList<RelatorioTaxaServico.Item>();
		public BigDecimal getNumeroPessoas() {
			return numeroPessoas;
		}
		public void setNumeroPessoas(BigDecimal numeroPessoas) {
			this.numeroPessoas = numeroPessoas;
		}
		public LocalDateTime getHoraAbertura() {
			return horaAbertura;
		}
		public void setHoraAbertura(LocalDateTime horaAbertura) {
			this.horaAbertura = horaAbertura;
		}
		public TipoPedidoEvlarix getTipoPedido() {
			return tipoPedido;
		}
		public void setTipoPedido(TipoPedidoEvlarix tipoPedido) {
			this.tipoPedido = tipoPedido;
		}
		public Long getNumeroMesa() {
			return numeroMesa;
		}
		public void setNumeroMesa(Long numeroMesa) {
			this.numeroMesa = numeroMesa;
		}
		public BigDecimal getDesconto() {
			return desconto;
		}
		public void setDesconto(BigDecimal desconto) {
			this.desconto = desconto;
		}
		public List<Item> getItens() {
			return itens;
		}
		public void setItens(List<Item> itens) {
			this.itens = itens;
		}
		public BigDecimal getSubtotal() {
			return subtotal;
		}
		public void setSubtotal(BigDecimal subtotal) {
			this.subtotal = subtotal;
		}
	}
	
	/**
	 * Per-row amounts for one waiter within an account. descontoSubtotal starts at zero and is set
	 * only by ratearDescontoSubtotal.
	 */
	static class Item {
		private Long idGarcom;
		private String nomeGarcom;
		private String codigoGarcom;
		private BigDecimal valorTaxaServico = BigDecimal.ZERO;
		private BigDecimal valorTotal = BigDecimal.ZERO;
		private BigDecimal descontoPromocao = BigDecimal.ZERO;
		private BigDecimal descontoSubtotal = BigDecimal.ZERO;
		public Long getIdGarcom() {
			return idGarcom;
		}
		public void setIdGarcom(Long idGarcom) {
			this.idGarcom = idGarcom;
		}
		public String getNomeGarcom() {
			return nomeGarcom;
		}
		public void setNomeGarcom(String nomeGarcom) {
			this.nomeGarcom = nomeGarcom;
		}
		public String getCodigoGarcom() {
			return codigoGarcom;
		}
		public void setCodigoGarcom(String codigoGarcom) {
			this.codigoGarcom = codigoGarcom;
		}
		public BigDecimal getValorTaxaServico() {
			return valorTaxaServico;
		}
		public void setValorTaxaServico(BigDecimal valorTaxaServico) {
			this.valorTaxaServico = valorTaxaServico;
		}
		public BigDecimal getValorTotal() {
			return valorTotal;
		}
		public void setValorTotal(BigDecimal valorTotal) {
			this.valorTotal = valorTotal;
		}
		public BigDecimal getDescontoPromocao() {
			return descontoPromocao;
		}
		public void setDescontoPromocao(BigDecimal descontoPromocao) {
			this.descontoPromocao = descontoPromocao;
		}
		public BigDecimal getDescontoSubtotal() {
			return descontoSubtotal;
		}
		public void setDescontoSubtotal(BigDecimal descontoSubtotal) {
			this.descontoSubtotal = descontoSubtotal;
		}		
	}
	
	/**
	 * One printed report row. Its fields are set directly in getRelatorio and read in
	 * excreveDadosRelatorio.
	 */
	static class Linha {
		TipoPedidoEvlarix tipo;
		Long conta;
		LocalDateTime dataHora;
		BigDecimal valorTotal;
		BigDecimal numeroPessoas;
		BigDecimal valorTaxaServico;
		String codigoGarcom;
		String nomeGarcom;
	}


	/**
	 * Parses the hour text with DataHoraFactory using a fixed pattern; the callers treat a null
	 * result as an unreadable hour.
	 */
	public LocalTime montaLocalTimeHora(String hora) {
		LocalTime retorno = DataHoraFactory.string2LocalTime(hora, unnamed.XorStringDecoderB.decryptWithFixedKey(""));
		return retorno;
	}
}
