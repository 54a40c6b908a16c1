/*
 * Builds a financial position report whose documents are grouped by their modeloDocumentoFiscal
 * value, in either a detailed or a summary layout chosen once at construction. getRelatorio
 * dispatches on the analitico flag. Both paths group the shared documentos list into a TreeMap and
 * then empty that list. They open a UViewer and let PosicaoFinanceiroRelatorio supply the font and
 * parameter block, then write a title row, per-group output and grand totals before returning the
 * viewer's Remessa. Because the list is cleared while the report is built, each instance yields a
 * populated report only once.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.expedicao.Rota;
import br.telnerio.commons.modulo.financeiro.relatorio.PosicaoFinanceiroRelatorio.RDocumento;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.XorStringDecoderB;

/**
 * Implements PosicaoFinanceiroInterface by reusing the formatting helpers of the
 * PosicaoFinanceiroRelatorio it is given; it keeps no state beyond its three constructor
 * arguments.
 */
public class PosicaoFinanceiroAgrupadoPorModeloDocFiscal implements PosicaoFinanceiroInterface {
	/**
	 * Supplies the report font, parameter block, footers and document ordering; every helper call
	 * in both layouts goes through it.
	 */
	private final PosicaoFinanceiroRelatorio posicaoFinanceiro;
	/**
	 * Kept by reference as passed in: both report paths call clear() on it after grouping, so the
	 * caller's list is empty afterwards and a second call groups nothing.
	 */
	private final List<RDocumento> documentos;
	/**
	 * true selects getRelatorioAnalitico, false getRelatorioSintetico.
	 */
	private final boolean analitico;
	
	public PosicaoFinanceiroAgrupadoPorModeloDocFiscal(PosicaoFinanceiroRelatorio posicaoFinanceiro,
			List<RDocumento> documentos,boolean analitico){
		this.posicaoFinanceiro = posicaoFinanceiro;
		this.documentos = documentos;
		this.analitico = analitico;
	}
	/**
	 * Forwards every argument unchanged to the layout picked by analitico; any
	 * UnicoMensagemUsuarioException raised there propagates to the caller.
	 */
	@Override
	public Remessa getRelatorio(String locale, SaidaRelatorio saida,
			String nomeApresentacao, List<Filial> selecionadas,
			LocalDate dataInicial, LocalDate dataFinal,
			LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal,
			LocalDate vencimentoInicial, LocalDate vencimentoFinal,
			LocalDate dataPagamento, LocalDateTime dataHoraInicial,
			LocalDateTime dataHoraFinal, String tipoDocumento,
			Entidade entidadeInicial, Entidade entidadeFinal, Long idModelo,
			Rota rota, boolean exibirObservacoes, List<Long> entidadesSelecionadas,
			Long opcao, Entidade entidadeSessao) throws UnicoMensagemUsuarioException {
		
		if(analitico){
			return getRelatorioAnalitico(locale,saida,nomeApresentacao,selecionadas,
					dataInicial,dataFinal,dataEmissaoInicial,dataEmissaoFinal,vencimentoInicial,
					vencimentoFinal,dataPagamento,dataHoraInicial,dataHoraFinal,tipoDocumento,
					entidadeInicial,entidadeFinal,idModelo,rota,exibirObservacoes,
					entidadesSelecionadas,opcao,entidadeSessao);
		}else{
			return getRelatorioSintetico(locale,saida,nomeApresentacao,selecionadas,
					dataInicial,dataFinal,dataEmissaoInicial,dataEmissaoFinal,vencimentoInicial,
					vencimentoFinal,dataPagamento,dataHoraInicial,dataHoraFinal,tipoDocumento,
					entidadeInicial,entidadeFinal,idModelo,rota,exibirObservacoes,
					entidadesSelecionadas,opcao,entidadeSessao);
		}
	}
	
	/**
	 * Detailed layout: writes a header line for each model group followed by one 16-column row per
	 * document and optional observation lines. Group subtotals are written only when a group holds
	 * more than one document, and grand totals close the report. exibirObservacoes is only read
	 * here; the summary layout ignores it.
	 */
	private Remessa getRelatorioAnalitico(String locale,
			SaidaRelatorio saida, String nomeApresentacao,
			List<Filial> selecionadas, LocalDate dataInicial,
			LocalDate dataFinal, LocalDate dataEmissaoInicial,
			LocalDate dataEmissaoFinal, LocalDate vencimentoInicial,
			LocalDate vencimentoFinal, LocalDate dataPagamento,
			LocalDateTime dataHoraInicial, LocalDateTime dataHoraFinal,
			String tipoDocumento, Entidade entidadeInicial,
			Entidade entidadeFinal, Long idModelo, Rota rota,
			boolean exibirObservacoes, List<Long> entidadesSelecionadas,
			Long opcao, Entidade entidadeSessao) throws UnicoMensagemUsuarioException {

		// TreeMap yields groups in ascending key order; with natural ordering a null
		// modeloDocumentoFiscal makes get throw NullPointerException, keys must be mutually
		// Comparable, and the later (String) casts require every key to be a String.
		TreeMap<Object,List<RDocumento>> agrupados = new TreeMap<>();
		for(final RDocumento doc : documentos){
			// Get-or-create: the first document of a model creates its list and later ones append,
			// so documents keep their input order inside a group until they are reordered below.
			List<RDocumento> docs = agrupados.get(doc.modeloDocumentoFiscal);
			if(docs==null){
				docs = new ArrayList<>();
				agrupados.put(doc.modeloDocumentoFiscal, docs);
			}
			docs.add(doc);
		}
		//limpa a lista de documentos
		documentos.clear();

		
		// Receives an empty column-width array, whereas the summary path passes explicit widths.
		UViewer viewer = new UViewer(saida, nomeApresentacao,new int[]{});
		
		viewer.setFonte(posicaoFinanceiro.getFonteRelatorio());
		// Calls follow the sequence font, inicioRelatorio, parameter block, title row between
		// inicioTitulo and fimTitulo, body, fimRelatorio; the summary path uses the same sequence.
		viewer.inicioRelatorio();
		posicaoFinanceiro.escreveParametrosRelatorio(viewer, selecionadas, dataInicial, dataFinal, 
				dataEmissaoInicial, dataEmissaoFinal, vencimentoInicial, vencimentoFinal, dataPagamento, dataHoraInicial, dataHoraFinal, tipoDocumento, 
				entidadeInicial, entidadeFinal, idModelo, locale,rota, entidadesSelecionadas, opcao,entidadeSessao);
		// Sixteen title cells, one per column written for each document below. The boolean is true
		// for the cells from valor through the received amount and false elsewhere. Adding a
		// column therefore means adding a title here and a cell in the row loop at the same
		// position.
		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo("",false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo("", true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.fimTitulo();

		// Grand totals are built by adding each group's subtotals once that group is finished.
		BigDecimal totalValor = BigDecimal.ZERO;
		BigDecimal totalEncargos = BigDecimal.ZERO;
		BigDecimal totalDescontos = BigDecimal.ZERO;
		BigDecimal totalSaldo = BigDecimal.ZERO;
		BigDecimal totalPago = BigDecimal.ZERO;
		BigDecimal totalBaixado = BigDecimal.ZERO;
		BigDecimal totalSubstituido = BigDecimal.ZERO;
		BigDecimal totalDevolucoes = BigDecimal.ZERO;
		BigDecimal totalJuros = BigDecimal.ZERO;
		BigDecimal totalMulta = BigDecimal.ZERO;
		
		// Groups arrive in TreeMap key order; each starts with a blank line and a header line made
		// of a label plus the key.
		for(Map.Entry<Object,List<RDocumento>> entry : agrupados.entrySet()){
			// Per-group subtotals, reset for every group.
			BigDecimal totalValorAgrupado = BigDecimal.ZERO;
			BigDecimal totalEncargosAgrupado = BigDecimal.ZERO;
			BigDecimal totalDescontosAgrupado = BigDecimal.ZERO;
			BigDecimal totalSaldoAgrupado = BigDecimal.ZERO;
			BigDecimal totalPagoAgrupado = BigDecimal.ZERO;
			BigDecimal totalBaixadoAgrupado = BigDecimal.ZERO;
			BigDecimal totalSubstituidoAgrupado = BigDecimal.ZERO;
			BigDecimal totalDevolucoesAgrupado = BigDecimal.ZERO;
			BigDecimal totalJurosAgrupado = BigDecimal.ZERO;
			BigDecimal totalMultaAgrupado = BigDecimal.ZERO;
			
			final List<RDocumento> docs = entry.getValue();
			viewer.saltaLinha();
			viewer.inicioLinha();
			viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey("")+(String)entry.getKey());
			viewer.fimLinha();
			// Any reordering happens in place on the group's list after its header is written and
			// before any row, so rows appear in the order this helper leaves them.
			posicaoFinanceiro.ordenaDocumentosPorVencimento(docs);
			
			for(final RDocumento doc : docs){
				
				// situacao and valorRecebido summarise how the document was settled.
				// compareTo(...) == 1 means strictly greater than zero, so zero or negative
				// amounts add nothing. Example: valorBaixa 50, valorPago 30 and the others 0 give
				// valorRecebido 80.
				String situacao="";
				BigDecimal valorRecebido=BigDecimal.ZERO;
				if(doc.valorBaixa.compareTo(BigDecimal.ZERO) == 1){
					situacao = XorStringDecoderB.decryptWithFixedKey("");
					valorRecebido = doc.valorBaixa;
				}
				// Later branches add to valorRecebido rather than replace it, and append a
				// separator to situacao only when it already holds text, so no separator leads the
				// cell.
				if(doc.valorPago.compareTo(BigDecimal.ZERO) == 1){
					if(!situacao.equals(""))
						situacao = situacao.concat(XorStringDecoderB.decryptWithFixedKey(""));
					situacao = situacao.concat("");
					valorRecebido = valorRecebido.add(doc.valorPago);
				}
				if(doc.valorSubstituido.compareTo(BigDecimal.ZERO) == 1){
					if(!situacao.equals(""))
						situacao = situacao.concat(XorStringDecoderB.decryptWithFixedKey(""));
					situacao = situacao.concat("");
					valorRecebido = valorRecebido.add(doc.valorSubstituido);
				}
				if(doc.valorDevolucao.compareTo(BigDecimal.ZERO) == 1){
					if(!situacao.equals(""))
						situacao = situacao.concat(XorStringDecoderB.decryptWithFixedKey(""));
					situacao = situacao.concat("");
					valorRecebido = valorRecebido.add(doc.valorDevolucao);
				}
				
				// Column order must match the sixteen titles above; valorRecebido fills the column
				// after saldo and situacao the one after that.
				viewer.inicioLinha();
				viewer.escreveColuna(doc.numeroDocumento);
				viewer.escreveColuna(doc.codigoFilial);
				viewer.escreveColuna(doc.tipoDocumento);
				viewer.escreveColuna(doc.codigoEntidade);
				viewer.escreveColuna(doc.nomeEntidade);
				viewer.escreveColuna(doc.emissao);
				viewer.escreveColuna(doc.vencimento);
				viewer.escreveColuna(doc.pagamento);
				viewer.escreveColuna(doc.valor);
				viewer.escreveColuna(doc.getEncargos());
				viewer.escreveColuna(doc.descontos);
				viewer.escreveColuna(doc.saldo);
				viewer.escreveColuna(valorRecebido);
				viewer.escreveColuna(situacao);
				viewer.escreveColuna(doc.jurosDosLancamentos);
				viewer.escreveColuna(doc.multaDosLancamentos);
				
				viewer.fimLinha();
				// An observation line is written only when the option is on and at least one of
				// the two observations is non-empty; obsLancamento is appended after a separator
				// even when observacao is empty.
				if(exibirObservacoes 
						&& (!Util.stringNullOrEmpty(doc.observacao)
								|| !Util.stringNullOrEmpty(doc.obsLancamento)
								)
						){
					String observacao = "";
					if(!Util.stringNullOrEmpty(doc.observacao))
						observacao = doc.observacao;
					if(!Util.stringNullOrEmpty(doc.obsLancamento))
						observacao += XorStringDecoderB.decryptWithFixedKey("")+doc.obsLancamento;
					viewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("")+observacao);
				}
				// Subtotals use the raw amounts: valorPago, valorBaixa, valorSubstituido and
				// valorDevolucao are summed separately, and negative values reduce them.
				// valorRecebido, by contrast, only counts positive amounts.
				totalValorAgrupado = totalValorAgrupado.add(doc.valor);
				totalEncargosAgrupado = totalEncargosAgrupado.add(doc.getEncargos());
				totalDescontosAgrupado = totalDescontosAgrupado.add(doc.descontos);
				totalSaldoAgrupado  = totalSaldoAgrupado.add(doc.saldo);
				totalPagoAgrupado = totalPagoAgrupado.add(doc.valorPago);
				totalBaixadoAgrupado = totalBaixadoAgrupado.add(doc.valorBaixa);
				totalSubstituidoAgrupado = totalSubstituidoAgrupado.add(doc.valorSubstituido);
				totalDevolucoesAgrupado = totalDevolucoesAgrupado.add(doc.valorDevolucao);
				totalJurosAgrupado=totalJurosAgrupado.add(doc.jurosDosLancamentos);
				totalMultaAgrupado=totalMultaAgrupado.add(doc.multaDosLancamentos);
			}
			
			// Group subtotals roll into the grand totals whether or not the group footer is
			// printed.
			totalValor = totalValor.add(totalValorAgrupado);
			totalEncargos = totalEncargos.add(totalEncargosAgrupado);
			totalDescontos = totalDescontos.add(totalDescontosAgrupado);
			totalSaldo = totalSaldo.add(totalSaldoAgrupado);
			totalPago = totalPago.add(totalPagoAgrupado);
			totalBaixado = totalBaixado.add(totalBaixadoAgrupado);
			totalSubstituido = totalSubstituido.add(totalSubstituidoAgrupado);
			totalDevolucoes = totalDevolucoes.add(totalDevolucoesAgrupado);
			totalJuros=totalJuros.add(totalJurosAgrupado);
			totalMulta=totalMulta.add(totalMultaAgrupado);
			// A group with a single document gets no footer, its subtotal being equal to that row;
			// two or more documents print the amount footer and the totals per settlement type.
			if(docs.size() > 1){
				posicaoFinanceiro.escreveRodape(viewer, 8, XorStringDecoderB.decryptWithFixedKey(""), totalValorAgrupado, totalEncargosAgrupado, totalDescontosAgrupado, 
						totalSaldoAgrupado, totalJurosAgrupado, totalMultaAgrupado);
				posicaoFinanceiro.escreveTotalBaixadoPorTipo(viewer, XorStringDecoderB.decryptWithFixedKey(""), totalPagoAgrupado, 
						totalBaixadoAgrupado, totalSubstituidoAgrupado, totalDevolucoesAgrupado);
			}
		}
		// Grand totals are always written; with no documents every total is zero.
		viewer.saltaLinha();
		posicaoFinanceiro.escreveRodape(viewer, 8, XorStringDecoderB.decryptWithFixedKey(""), totalValor, 
				totalEncargos, totalDescontos, totalSaldo, totalJuros, totalMulta);
		posicaoFinanceiro.escreveTotalBaixadoPorTipo(viewer, XorStringDecoderB.decryptWithFixedKey(""), totalPago, 
				totalBaixado, totalSubstituido, totalDevolucoes);
		viewer.fimRelatorio();
		return viewer.getRemessa();
	}
	/**
	 * Summary layout: writes no per-document rows, only one row per model with ten summed amounts,
	 * then a single grand-total footer. exibirObservacoes and document reordering are not used
	 * here.
	 */
	private Remessa getRelatorioSintetico(String locale,
			SaidaRelatorio saida, String nomeApresentacao,
			List<Filial> selecionadas, LocalDate dataInicial,
			LocalDate dataFinal, LocalDate dataEmissaoInicial,
			LocalDate dataEmissaoFinal, LocalDate vencimentoInicial,
			LocalDate vencimentoFinal, LocalDate dataPagamento,
			LocalDateTime dataHoraInicial, LocalDateTime dataHoraFinal,
			String tipoDocumento, Entidade entidadeInicial,
			Entidade entidadeFinal, Long idModelo, Rota rota,
			boolean exibirObservacoes, List<Long> entidadesSelecionadas,
			Long opcao, Entidade entidadeSessao) throws UnicoMensagemUsuarioException {

		// Same grouping and clearing as the detailed path, with the same TreeMap key requirements.
		TreeMap<Object,List<RDocumento>> agrupados = new TreeMap<>();
		for(final RDocumento doc : documentos){
			List<RDocumento> docs = agrupados.get(doc.modeloDocumentoFiscal);
			if(docs==null){
				docs = new ArrayList<>();
				agrupados.put(doc.modeloDocumentoFiscal, docs);
			}
			docs.add(doc);
		}
		//limpa a lista de documentos
		documentos.clear();
		
		// Eleven widths for the eleven columns: 20 for the model key, 10 for each of the next
		// eight amounts and 7 for the last two, 114 in total.
		int[] colunas = new int[]{20,10,10,10,10,10,10,10,10,7,7};
		
		UViewer viewer = new UViewer(saida, nomeApresentacao,colunas);
		
		
		
		viewer.setFonte(posicaoFinanceiro.getFonteRelatorio());
		viewer.inicioRelatorio();
		posicaoFinanceiro.escreveParametrosRelatorio(viewer, selecionadas, dataInicial, dataFinal, 
				dataEmissaoInicial, dataEmissaoFinal, vencimentoInicial, vencimentoFinal, dataPagamento, dataHoraInicial, dataHoraFinal, tipoDocumento, 
				entidadeInicial, entidadeFinal, idModelo, locale,rota, entidadesSelecionadas, opcao,entidadeSessao);
		viewer.inicioTitulo();
		// Eleven title cells matching the eleven row columns; only the first, over the model key,
		// is written with false.
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo("", true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		viewer.fimTitulo();

		BigDecimal totalValor = BigDecimal.ZERO;
		BigDecimal totalEncargos = BigDecimal.ZERO;
		BigDecimal totalDescontos = BigDecimal.ZERO;
		BigDecimal totalSaldo = BigDecimal.ZERO;
		BigDecimal totalPago = BigDecimal.ZERO;
		BigDecimal totalBaixado = BigDecimal.ZERO;
		BigDecimal totalSubstituido = BigDecimal.ZERO;
		BigDecimal totalDevolucoes = BigDecimal.ZERO;
		BigDecimal totalJuros = BigDecimal.ZERO;
		BigDecimal totalMulta = BigDecimal.ZERO;
		
		// The explicit iterator only walks the entries; nothing is removed while iterating.
		for(Iterator<Map.Entry<Object,List<RDocumento>>> iterator=agrupados.entrySet().iterator() ; iterator.hasNext() ;){
			Map.Entry<Object,List<RDocumento>> entry = iterator.next();
			BigDecimal totalValorAgrupado = BigDecimal.ZERO;
			BigDecimal totalEncargosAgrupado = BigDecimal.ZERO;
			BigDecimal totalDescontosAgrupado = BigDecimal.ZERO;
			BigDecimal totalSaldoAgrupado = BigDecimal.ZERO;
			BigDecimal totalPagoAgrupado = BigDecimal.ZERO;
			BigDecimal totalBaixadoAgrupado = BigDecimal.ZERO;
			BigDecimal totalSubstituidoAgrupado = BigDecimal.ZERO;
			BigDecimal totalDevolucoesAgrupado = BigDecimal.ZERO;
			final List<RDocumento> docs = entry.getValue();
			BigDecimal totalJurosAgrupado = BigDecimal.ZERO;
			BigDecimal totalMultaAgrupado = BigDecimal.ZERO;
			
			// Each group's documents are summed before its row is written, since the row contains
			// only totals.
			for(Iterator<RDocumento> itDocs =docs.iterator() ; itDocs.hasNext();){
				final RDocumento doc=itDocs.next();
				
				totalValorAgrupado = totalValorAgrupado.add(doc.valor);
				totalEncargosAgrupado = totalEncargosAgrupado.add(doc.getEncargos());
				totalDescontosAgrupado = totalDescontosAgrupado.add(doc.descontos);
				totalSaldoAgrupado  = totalSaldoAgrupado.add(doc.saldo);
				totalPagoAgrupado = totalPagoAgrupado.add(doc.valorPago);
				totalBaixadoAgrupado = totalBaixadoAgrupado.add(doc.valorBaixa);
				totalSubstituidoAgrupado = totalSubstituidoAgrupado.add(doc.valorSubstituido);
				totalDevolucoesAgrupado = totalDevolucoesAgrupado.add(doc.valorDevolucao);
				totalJurosAgrupado=totalJurosAgrupado.add(doc.jurosDosLancamentos);
				totalMultaAgrupado=totalMultaAgrupado.add(doc.multaDosLancamentos);
			}
			
			// Columns follow the title order: totalPagoAgrupado is followed by
			// totalSubstituidoAgrupado and only then totalBaixadoAgrupado, which differs from the
			// accumulation order above. Titles and footer must follow this same order.
			viewer.inicioLinha();
			viewer.escreveColuna((String)entry.getKey());
			viewer.escreveColuna(totalValorAgrupado);
			viewer.escreveColuna(totalEncargosAgrupado);
			viewer.escreveColuna(totalDescontosAgrupado);
			viewer.escreveColuna(totalSaldoAgrupado);
			viewer.escreveColuna(totalPagoAgrupado);
			viewer.escreveColuna(totalSubstituidoAgrupado);
			viewer.escreveColuna(totalBaixadoAgrupado);
			viewer.escreveColuna(totalDevolucoesAgrupado);
			viewer.escreveColuna(totalJurosAgrupado);
			viewer.escreveColuna(totalMultaAgrupado);
			viewer.fimLinha();
			
			// Grand totals accumulate each group's sums after its row is written.
			totalValor = totalValor.add(totalValorAgrupado);
			totalEncargos = totalEncargos.add(totalEncargosAgrupado);
			totalDescontos = totalDescontos.add(totalDescontosAgrupado);
			totalSaldo = totalSaldo.add(totalSaldoAgrupado);
			totalPago = totalPago.add(totalPagoAgrupado);
			totalBaixado = totalBaixado.add(totalBaixadoAgrupado);
			totalSubstituido = totalSubstituido.add(totalSubstituidoAgrupado);
			totalDevolucoes = totalDevolucoes.add(totalDevolucoesAgrupado);
			totalJuros=totalJuros.add(totalJurosAgrupado);
			totalMulta=totalMulta.add(totalMultaAgrupado);
		}
		// The footer receives the totals in the same order as the row columns, with
		// totalSubstituido before totalBaixado; the two leading integers are passed straight to
		// escreveRodapeSintetico.
		viewer.saltaLinha();
		posicaoFinanceiro.escreveRodapeSintetico(viewer, 2, 1, XorStringDecoderB.decryptWithFixedKey(""), totalValor, 
				totalEncargos, totalDescontos, totalSaldo,totalPago,totalSubstituido,totalBaixado,totalDevolucoes,totalJuros,totalMulta);
		// Closes the report; getRemessa is read only after fimRelatorio, as in the detailed path.
		viewer.fimRelatorio();
		return viewer.getRemessa();
	}

}
