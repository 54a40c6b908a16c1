/*
 * Builds a financial position report that groups financial documents by entity and renders it
 * through UViewer as either a detailed (analytical) or a summary (synthetic) layout. The
 * constructor takes a document list and options, and getRelatorio picks the layout from the
 * analitico flag. Both layouts bucket the documents into REntidadePosicaoFinanceiro objects keyed
 * by entity id, optionally load each entity's address and its open documents due before or after
 * the listed ones, then sum ten amount totals per entity and for the whole report. Both layouts
 * empty the document list they were given, so each instance yields one meaningful report.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.EnumJoin;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.expedicao.Rota;
import br.telnerio.commons.domain.pojo.financeiro.PosicaoFinanceiroProximaAnterior;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.relatorio.PosicaoFinanceiroRelatorio.RDocumento;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Holds the inputs for one report run; the shared PosicaoFinanceiroRelatorio does the common work
 * (parameter header, footers, document sorting, charge calculation, new document objects) while
 * this class handles per-entity grouping and layout.
 */
public class PosicaoFinanceiroAgrupadoPorEntidade implements PosicaoFinanceiroInterface {

	/**
	 * Owner object that supplies the report font, the parameter header, the footer writers, the
	 * sorting of documents by due date, fresh RDocumento instances and the charge calculation used
	 * for extra documents.
	 */
	private final PosicaoFinanceiroRelatorio posicaoFinanceiro;

	/**
	 * Documents to report; whichever layout runs reads them once into the per-entity map and then
	 * clears this same list.
	 */
	private final List<RDocumento> documentos;

	/**
	 * When true, each entity also gets its open documents due strictly after its latest listed due
	 * date.
	 */
	private boolean incluirProximasContas;

	/**
	 * When true, the address is queried for each entity as it is first created and written under
	 * the entity in both layouts.
	 */
	private boolean incluirEndereco;

	/**
	 * When true, each entity also gets its open documents due strictly before its earliest listed
	 * due date.
	 */
	private boolean incluirContasAnteriores;

	/**
	 * Charge parameters keyed by branch (filial) id; buscarContas uses this map only as the last
	 * fallback, after the bank-account and document-type maps.
	 */
	private Map<Long, ParametroCalculoEncargo> parametrosEncargo;

	/**
	 * Reference date handed to the charge calculation for documents loaded by buscarContas.
	 */
	private LocalDate dataCalculoEncargo;

	/**
	 * Selects the layout in getRelatorio: true gives one row per document, false gives one row per
	 * entity.
	 */
	private boolean analitico;

	public PosicaoFinanceiroAgrupadoPorEntidade(final PosicaoFinanceiroRelatorio posicaoFinanceiroRelatorio, final List<RDocumento> documentos, final boolean incluirProximasContas, final boolean incluirEndereco, final boolean incluirContasAnteriores, final Map<Long, ParametroCalculoEncargo> parametrosEncargo, final LocalDate dataCalculoEncargo, final boolean analitico) {
		this.posicaoFinanceiro = posicaoFinanceiroRelatorio;
		this.documentos = documentos;
		this.incluirProximasContas = incluirProximasContas;
		this.incluirEndereco = incluirEndereco;
		this.incluirContasAnteriores = incluirContasAnteriores;
		this.parametrosEncargo = parametrosEncargo;
		this.dataCalculoEncargo = dataCalculoEncargo;
		this.analitico = analitico;
	}

	/**
	 * Pure dispatcher: all arguments are forwarded unchanged, and only the analitico flag set at
	 * construction decides which layout runs.
	 */
	@Override
	public Remessa getRelatorio(final String tipoRelatorio, final SaidaRelatorio saida, final String titulo, List<Filial> filiais, final LocalDate dataInicial, final LocalDate dataFinal, final LocalDate vencimentoInicial, final LocalDate vencimentoFinal, final LocalDate pagamentoInicial, final LocalDate pagamentoFinal, final LocalDate dataMovimentacao, final LocalDateTime dataMovimentacaoInicial, final LocalDateTime dataMovimentacaoFinal, final String status, final Entidade entidadeInicial, final Entidade entidadeFinal, final Long tipoRota, final Rota rota, final boolean incluirObsLancamentos, final List<Long> tiposDocumento, final Long idVendedor, final Entidade vendedor) throws UnicoMensagemUsuarioException {
		if(this.analitico) {
			return getRelatorioAnalitico(tipoRelatorio, saida, titulo, filiais, dataInicial, dataFinal, vencimentoInicial, vencimentoFinal, pagamentoInicial, pagamentoFinal, dataMovimentacao, dataMovimentacaoInicial, dataMovimentacaoFinal, status, entidadeInicial, entidadeFinal, tipoRota, rota, incluirObsLancamentos, tiposDocumento, idVendedor, vendedor);
		}

		return getRelatorioSintetico(tipoRelatorio, saida, titulo, filiais, dataInicial, dataFinal, vencimentoInicial, vencimentoFinal, pagamentoInicial, pagamentoFinal, dataMovimentacao, dataMovimentacaoInicial, dataMovimentacaoFinal, status, entidadeInicial, entidadeFinal, tipoRota, rota, incluirObsLancamentos, tiposDocumento, idVendedor, vendedor);
	}

	/**
	 * Detailed layout: per entity, a header line with code, name and phones (plus address if
	 * requested), then one row per current, earlier and next document, an entity footer when there
	 * are two or more rows, and a grand footer at the end.
	 */
	private Remessa getRelatorioAnalitico(final String tipoRelatorio, final SaidaRelatorio saida, final String titulo, List<Filial> filiais, final LocalDate dataInicial, final LocalDate dataFinal, final LocalDate vencimentoInicial, final LocalDate vencimentoFinal, final LocalDate pagamentoInicial, final LocalDate pagamentoFinal, final LocalDate dataMovimentacao, final LocalDateTime dataMovimentacaoInicial, final LocalDateTime dataMovimentacaoFinal, final String status, final Entidade entidadeInicial, final Entidade entidadeFinal, final Long tipoRota, final Rota rota, final boolean incluirObsLancamentos, final List<Long> tiposDocumento, final Long idVendedor, final Entidade vendedor) throws UnicoMensagemUsuarioException  {
		// Groups documents by idEntidade; an entity object is created only when its first document
		// arrives, so every entity in the map has at least one document in its documentos list.
		Map<Long, REntidadePosicaoFinanceiro> mapaEntidades = new HashMap<Long, REntidadePosicaoFinanceiro>();
		for(RDocumento titulosFinanceiros : this.documentos){
			REntidadePosicaoFinanceiro entidadeRelatorio = mapaEntidades.get(titulosFinanceiros.idEntidade);
			if(entidadeRelatorio == null){
				entidadeRelatorio = new REntidadePosicaoFinanceiro();
				entidadeRelatorio.id = titulosFinanceiros.idEntidade;
				entidadeRelatorio.codigo = titulosFinanceiros.codigoEntidade;
				entidadeRelatorio.nome = titulosFinanceiros.nomeEntidade;
				entidadeRelatorio.telefone = titulosFinanceiros.telefoneEntidade;
				entidadeRelatorio.celular = titulosFinanceiros.celularEntidade;
				entidadeRelatorio.whatsapp = titulosFinanceiros.whatsappEntidade;

				// The address query runs once per distinct entity, not once per document, because
				// it sits inside the first-seen branch.
				if(this.incluirEndereco){
					this.buscarEndereco(entidadeRelatorio);
				}

				mapaEntidades.put(titulosFinanceiros.idEntidade, entidadeRelatorio);
			}
			entidadeRelatorio.addDocumento(titulosFinanceiros);
		}
		// The documents now live only inside the entity objects; clearing empties the list passed
		// to the constructor, so a second getRelatorio call on this instance would find nothing to
		// group.
		this.documentos.clear();

		List<REntidadePosicaoFinanceiro> entidades = Util.criarLista(mapaEntidades.values());
		// Entities are printed in order of name as compared by Util.compararObjetos; documents
		// inside an entity are sorted later by due date.
		Collections.sort(entidades, new Comparator<REntidadePosicaoFinanceiro>() {
			@Override
			public int compare(final REntidadePosicaoFinanceiro entidadeRelatorioA, final REntidadePosicaoFinanceiro entidadeRelatorioB) {
				return Util.compararObjetos(entidadeRelatorioA.nome, entidadeRelatorioB.nome);
			}
		});

		// Empty column width array; widths are not set here.
		UViewer relatorio = new UViewer(saida, titulo, new int[]{});
		relatorio.setFonte(this.posicaoFinanceiro.getFonteRelatorio());
		relatorio.inicioRelatorio();

		// The report header lists the filter values the caller used, delegated to the owner so
		// both layouts and other groupings print it the same way.
		this.posicaoFinanceiro.escreveParametrosRelatorio(relatorio, filiais, dataInicial, dataFinal, vencimentoInicial, vencimentoFinal, pagamentoInicial, pagamentoFinal, dataMovimentacao, dataMovimentacaoInicial, dataMovimentacaoFinal, status, entidadeInicial, entidadeFinal, tipoRota, tipoRelatorio, rota, tiposDocumento, idVendedor, vendedor);

		// Column headings for the per-document rows written by escreverDocumento; they must stay
		// in the same order as the escreveColuna calls there, and the boolean passed with each
		// heading differs per column.
		relatorio.inicioTitulo();

		relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		relatorio.escreveTitulo("", false);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
		relatorio.escreveTitulo("", true);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		relatorio.fimTitulo();

		// Grand totals accumulate each entity's totals after that entity is finished, so they
		// include earlier and next documents as well as the listed ones.
		BigDecimal totalValorGeral = BigDecimal.ZERO;
		BigDecimal totalEncargosGeral = BigDecimal.ZERO;
		BigDecimal totalDescontosGeral = BigDecimal.ZERO;
		BigDecimal totalSaldoAbertoGeral = BigDecimal.ZERO;
		BigDecimal totalBaixaGeral = BigDecimal.ZERO;
		BigDecimal totalPagoGeral = BigDecimal.ZERO;
		BigDecimal totalSubstituidoGeral = BigDecimal.ZERO;
		BigDecimal totalDevolucaoGeral = BigDecimal.ZERO;
		BigDecimal totalJurosGeral = BigDecimal.ZERO;
		BigDecimal totalMultaGeral = BigDecimal.ZERO;

		// Per-entity totals restart at zero for every entity and cover the three document lists in
		// turn.
		for(REntidadePosicaoFinanceiro entidadeRelatorio : entidades){
			BigDecimal totalValor = BigDecimal.ZERO;
			BigDecimal totalEncargos = BigDecimal.ZERO;
			BigDecimal totalDescontos = BigDecimal.ZERO;
			BigDecimal totalSaldoAberto = BigDecimal.ZERO;
			BigDecimal totalBaixa = BigDecimal.ZERO;
			BigDecimal totalPago = BigDecimal.ZERO;
			BigDecimal totalSubstituido = BigDecimal.ZERO;
			BigDecimal totalDevolucao = BigDecimal.ZERO;
			BigDecimal totalJuros = BigDecimal.ZERO;
			BigDecimal totalMulta = BigDecimal.ZERO;

			relatorio.inicioLinha();

			// The prefix before the entity code is chosen by comparing tipoRelatorio, ignoring
			// case, with a fixed value; any other value gets the second prefix.
			String tituloEntidade = null;
			if(tipoRelatorio.equalsIgnoreCase(XorStringDecoderB.decode(""))){
				tituloEntidade = XorStringDecoderB.decode("");
			}else{
				tituloEntidade = XorStringDecoderB.decode("");
			}

			relatorio.saltaLinha();

			// Each contact number gets its own prefix and is left out completely when null or
			// empty, so an entity with only a mobile number shows just that one.
			String telefone = Util.stringNullOrEmpty(entidadeRelatorio.telefone)? "" : XorStringDecoderB.decode("")+entidadeRelatorio.telefone;
			String celular = Util.stringNullOrEmpty(entidadeRelatorio.celular)? "" : XorStringDecoderB.decode("")+entidadeRelatorio.celular;
			String whatsapp = Util.stringNullOrEmpty(entidadeRelatorio.whatsapp)? "" : XorStringDecoderB.decode("")+entidadeRelatorio.whatsapp;
			relatorio.escreveTexto(tituloEntidade + entidadeRelatorio.codigo + "" + entidadeRelatorio.nome + telefone + celular + whatsapp);

			// The address starts from the street and appends number, complement, district and city
			// in that order, each only when non-empty; the state is appended only together with a
			// non-empty city.
			if(this.incluirEndereco){
				String endereco = entidadeRelatorio.endereco;
				if(!Util.stringNullOrEmpty(entidadeRelatorio.numero)){
					endereco += XorStringDecoderB.decode("")+entidadeRelatorio.numero;
				}
				if(!Util.stringNullOrEmpty(entidadeRelatorio.complemento)){
					endereco += XorStringDecoderB.decode("")+entidadeRelatorio.complemento;
				}
				if(!Util.stringNullOrEmpty(entidadeRelatorio.bairro)){
					endereco += XorStringDecoderB.decode("")+entidadeRelatorio.bairro;
				}
				if(!Util.stringNullOrEmpty(entidadeRelatorio.cidade)){
					endereco += XorStringDecoderB.decode("")+entidadeRelatorio.cidade+""+entidadeRelatorio.estado;
				}
				relatorio.escreveTexto(XorStringDecoderB.decode("") + endereco);
			}
			relatorio.fimLinha();

			// The earliest due date among the listed documents becomes the cut-off: buscarContas
			// then adds open documents due strictly before it. For example, listed due dates on
			// days 10 and 5 of a month give day 5 as the cut-off.
			if(this.incluirContasAnteriores){
				LocalDate menorDataMovimentacao = null;
				for(RDocumento documento : entidadeRelatorio.documentos){
					if((menorDataMovimentacao == null) || (documento.vencimento.compareTo(menorDataMovimentacao) < 0)){
						menorDataMovimentacao = documento.vencimento;
					}
				}
				this.buscarContas(entidadeRelatorio.id, menorDataMovimentacao, entidadeRelatorio.documentosAnteriores, PosicaoFinanceiroProximaAnterior.CONTAS_ANTERIORES, tipoRelatorio, filiais);
			}

			// The latest listed due date becomes the cut-off for documents due strictly after it;
			// with due dates on days 10 and 5 the cut-off is day 10, so the two lookups never
			// return a listed date itself.
			if(this.incluirProximasContas){
				LocalDate maiorDataMovimentacao = null;
				for(RDocumento documento : entidadeRelatorio.documentos){
					if((maiorDataMovimentacao == null) || (maiorDataMovimentacao.compareTo(documento.vencimento) < 0)){
						maiorDataMovimentacao = documento.vencimento;
					}
				}
				this.buscarContas(entidadeRelatorio.id, maiorDataMovimentacao, entidadeRelatorio.documentosProximos, PosicaoFinanceiroProximaAnterior.PROXIMAS_CONTAS, tipoRelatorio, filiais);
			}

			// Sorting happens after the extra lookups, and the extra lists are sorted separately,
			// so each section is in due-date order on its own.
			this.posicaoFinanceiro.ordenaDocumentosPorVencimento(entidadeRelatorio.documentos);

			// Each document row is written and its amounts added to the entity totals in the same
			// pass; encargos come from getEncargos() rather than a field, the same value
			// escreverDocumento prints.
			for(RDocumento documento : entidadeRelatorio.documentos){
				this.escreverDocumento(relatorio, documento, incluirObsLancamentos);

				totalValor = totalValor.add(documento.valor);
				totalEncargos = totalEncargos.add(documento.getEncargos());
				totalDescontos = totalDescontos.add(documento.descontos);
				totalSaldoAberto = totalSaldoAberto.add(documento.saldo);
				totalBaixa = totalBaixa.add(documento.valorBaixa);
				totalPago = totalPago.add(documento.valorPago);
				totalSubstituido = totalSubstituido.add(documento.valorSubstituido);
				totalDevolucao = totalDevolucao.add(documento.valorDevolucao);
				totalJuros = totalJuros.add(documento.jurosDosLancamentos);
				totalMulta = totalMulta.add(documento.multaDosLancamentos);

			}

			// The earlier-documents section, with its own heading line, is printed only when the
			// lookup returned something, and its amounts count toward the entity total just like
			// the listed documents.
			if(entidadeRelatorio.documentosAnteriores.size() > 0){
				this.posicaoFinanceiro.ordenaDocumentosPorVencimento(entidadeRelatorio.documentosAnteriores);
				relatorio.saltaLinha();
				relatorio.escreveTexto(XorStringDecoderB.decode(""));
				for(RDocumento documento : entidadeRelatorio.documentosAnteriores){
					this.escreverDocumento(relatorio, documento, incluirObsLancamentos);

					totalValor = totalValor.add(documento.valor);
					totalEncargos = totalEncargos.add(documento.getEncargos());
					totalDescontos = totalDescontos.add(documento.descontos);
					totalSaldoAberto = totalSaldoAberto.add(documento.saldo);
					totalBaixa = totalBaixa.add(documento.valorBaixa);
					totalPago = totalPago.add(documento.valorPago);
					totalSubstituido = totalSubstituido.add(documento.valorSubstituido);
					totalDevolucao = totalDevolucao.add(documento.valorDevolucao);
					totalJuros = totalJuros.add(documento.jurosDosLancamentos);
					totalMulta = totalMulta.add(documento.multaDosLancamentos);

				}
			}

			// Same handling for documents due after the latest listed one: sorted, preceded by a
			// section heading and added to the entity totals.
			if(entidadeRelatorio.documentosProximos.size() > 0){
				this.posicaoFinanceiro.ordenaDocumentosPorVencimento(entidadeRelatorio.documentosProximos);
				relatorio.saltaLinha();
				relatorio.escreveTexto(XorStringDecoderB.decode(""));
				for(RDocumento documento : entidadeRelatorio.documentosProximos){
					this.escreverDocumento(relatorio, documento, incluirObsLancamentos);

					totalValor = totalValor.add(documento.valor);
					totalEncargos = totalEncargos.add(documento.getEncargos());
					totalDescontos = totalDescontos.add(documento.descontos);
					totalSaldoAberto = totalSaldoAberto.add(documento.saldo);
					totalBaixa = totalBaixa.add(documento.valorBaixa);
					totalPago = totalPago.add(documento.valorPago);
					totalSubstituido = totalSubstituido.add(documento.valorSubstituido);
					totalDevolucao = totalDevolucao.add(documento.valorDevolucao);
					totalJuros = totalJuros.add(documento.jurosDosLancamentos);
					totalMulta = totalMulta.add(documento.multaDosLancamentos);

				}
			}
			// The entity's totals are added to the grand totals whether or not the entity footer
			// is printed below.
			relatorio.saltaLinha();
			totalValorGeral = totalValorGeral.add(totalValor);
			totalEncargosGeral = totalEncargosGeral.add(totalEncargos);
			totalDescontosGeral = totalDescontosGeral.add(totalDescontos);
			totalSaldoAbertoGeral = totalSaldoAbertoGeral.add(totalSaldoAberto);
			totalBaixaGeral = totalBaixaGeral.add(totalBaixa);
			totalPagoGeral = totalPagoGeral.add(totalPago);
			totalSubstituidoGeral = totalSubstituidoGeral.add(totalSubstituido);
			totalDevolucaoGeral = totalDevolucaoGeral.add(totalDevolucao);
			totalJurosGeral = totalJurosGeral.add(totalJuros);
			totalMultaGeral = totalMultaGeral.add(totalMulta);

			// The entity footer appears only when the entity has two or more rows across all three
			// sections; with 1 listed and 1 earlier document the count is 2 and the footer is
			// written, while a single row would only repeat its own values.
			if((entidadeRelatorio.documentos.size() + entidadeRelatorio.documentosAnteriores.size() + entidadeRelatorio.documentosProximos.size()) > 1){
				this.posicaoFinanceiro.escreveRodape(relatorio, 6, XorStringDecoderB.decode(""), totalValor, totalEncargos, totalDescontos, totalSaldoAberto, totalJuros, totalMulta);
				this.posicaoFinanceiro.escreveTotalBaixadoPorTipo(relatorio, XorStringDecoderB.decode(""), totalPago, totalBaixa, totalSubstituido, totalDevolucao);
			}
		}
		// The grand footer is always written, even when there are no documents, in which case
		// every total is zero.
		relatorio.saltaLinha();
		this.posicaoFinanceiro.escreveRodape(relatorio, 6, XorStringDecoderB.decode(""), totalValorGeral, totalEncargosGeral, totalDescontosGeral, totalSaldoAbertoGeral, totalJurosGeral, totalMultaGeral);
		this.posicaoFinanceiro.escreveTotalBaixadoPorTipo(relatorio, XorStringDecoderB.decode(""), totalPagoGeral, totalBaixaGeral, totalSubstituidoGeral, totalDevolucaoGeral);

		relatorio.fimRelatorio();

		return relatorio.getRemessa();
	}

	/**
	 * Summary layout: same grouping and extra lookups as the detailed one, but it writes one row
	 * per entity holding its code, a single contact number and ten totals, followed by one summary
	 * footer.
	 */
	private Remessa getRelatorioSintetico(final String tipoRelatorio, final SaidaRelatorio saida, final String titulo, List<Filial> filiais, final LocalDate dataInicial, final LocalDate dataFinal, final LocalDate vencimentoInicial, final LocalDate vencimentoFinal, final LocalDate pagamentoInicial, final LocalDate pagamentoFinal, final LocalDate dataMovimentacao, final LocalDateTime dataMovimentacaoInicial, final LocalDateTime dataMovimentacaoFinal, final String status, final Entidade entidadeInicial, final Entidade entidadeFinal, final Long tipoRota, final Rota rota, final boolean incluirObsLancamentos, final List<Long> tiposDocumento, final Long idVendedor, final Entidade vendedor) throws UnicoMensagemUsuarioException {
		Map<Long, REntidadePosicaoFinanceiro> mapaEntidades = new HashMap<Long, REntidadePosicaoFinanceiro>();
		for(RDocumento titulosFinanceiros : this.documentos){
			REntidadePosicaoFinanceiro entidadeRelatorio = mapaEntidades.get(titulosFinanceiros.idEntidade);
			if(entidadeRelatorio == null){
				entidadeRelatorio = new REntidadePosicaoFinanceiro();
				entidadeRelatorio.id = titulosFinanceiros.idEntidade;
				entidadeRelatorio.codigo = titulosFinanceiros.codigoEntidade;
				entidadeRelatorio.nome = titulosFinanceiros.nomeEntidade;
				entidadeRelatorio.telefone = titulosFinanceiros.telefoneEntidade;
				entidadeRelatorio.celular = titulosFinanceiros.celularEntidade;
				entidadeRelatorio.whatsapp = titulosFinanceiros.whatsappEntidade;

				if(this.incluirEndereco){
					this.buscarEndereco(entidadeRelatorio);
				}

				mapaEntidades.put(titulosFinanceiros.idEntidade, entidadeRelatorio);
			}
			entidadeRelatorio.addDocumento(titulosFinanceiros);
		}
		this.documentos.clear();

		List<REntidadePosicaoFinanceiro> entidades = Util.criarLista(mapaEntidades.values());
		// Same name ordering as the detailed layout.
		Collections.sort(entidades, (final REntidadePosicaoFinanceiro e1, final REntidadePosicaoFinanceiro e2) -> Util.compararObjetos(e1.nome, e2.nome));

		UViewer relatorio = new UViewer(saida, titulo, new int[]{});
		relatorio.setFonte(this.posicaoFinanceiro.getFonteRelatorio());
		relatorio.inicioRelatorio();

		this.posicaoFinanceiro.escreveParametrosRelatorio(relatorio, filiais, dataInicial, dataFinal, vencimentoInicial, vencimentoFinal, pagamentoInicial, pagamentoFinal, dataMovimentacao, dataMovimentacaoInicial, dataMovimentacaoFinal, status, entidadeInicial, entidadeFinal, tipoRota, tipoRelatorio, rota, tiposDocumento, idVendedor, vendedor);

		relatorio.inicioTitulo();

		relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		// The second heading depends on tipoRelatorio in the same case-insensitive way as the
		// entity prefix in the detailed layout.
		relatorio.escreveTitulo(tipoRelatorio.equalsIgnoreCase(XorStringDecoderB.decode(""))? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
		relatorio.escreveTitulo("", true);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
		relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
		relatorio.fimTitulo();

		BigDecimal totalValorGeral = BigDecimal.ZERO;
		BigDecimal totalEncargosGeral = BigDecimal.ZERO;
		BigDecimal totalDescontosGeral = BigDecimal.ZERO;
		BigDecimal totalSaldoAbertoGeral = BigDecimal.ZERO;
		BigDecimal totalBaixaGeral = BigDecimal.ZERO;
		BigDecimal totalPagoGeral = BigDecimal.ZERO;
		BigDecimal totalSubstituidoGeral = BigDecimal.ZERO;
		BigDecimal totalDevolucaoGeral = BigDecimal.ZERO;
		BigDecimal totalJurosGeral = BigDecimal.ZERO;
		BigDecimal totalMultaGeral = BigDecimal.ZERO;

		for(REntidadePosicaoFinanceiro entidadeRelatorio : entidades){
			BigDecimal totalValor = BigDecimal.ZERO;
			BigDecimal totalEncargos = BigDecimal.ZERO;
			BigDecimal totalDescontos = BigDecimal.ZERO;
			BigDecimal totalSaldoAberto = BigDecimal.ZERO;
			BigDecimal totalBaixa = BigDecimal.ZERO;
			BigDecimal totalPago = BigDecimal.ZERO;
			BigDecimal totalSubstituido = BigDecimal.ZERO;
			BigDecimal totalDevolucao = BigDecimal.ZERO;
			BigDecimal totalJuros = BigDecimal.ZERO;
			BigDecimal totalMulta = BigDecimal.ZERO;

			// The cut-off dates are derived exactly as in the detailed layout, so both layouts
			// total the same set of documents for the same options.
			if(this.incluirContasAnteriores){
				LocalDate menorDataMovimentacao = null;
				for(RDocumento documento : entidadeRelatorio.documentos){
					if((menorDataMovimentacao == null) || (documento.vencimento.compareTo(menorDataMovimentacao) < 0)){
						menorDataMovimentacao = documento.vencimento;
					}
				}
				this.buscarContas(entidadeRelatorio.id, menorDataMovimentacao, entidadeRelatorio.documentosAnteriores, PosicaoFinanceiroProximaAnterior.CONTAS_ANTERIORES, tipoRelatorio, filiais);
			}

			if(this.incluirProximasContas){
				LocalDate maiorDataMovimentacao = null;
				for(RDocumento documento : entidadeRelatorio.documentos){
					if((maiorDataMovimentacao == null) || (maiorDataMovimentacao.compareTo(documento.vencimento) < 0)){
						maiorDataMovimentacao = documento.vencimento;
					}
				}
				this.buscarContas(entidadeRelatorio.id, maiorDataMovimentacao, entidadeRelatorio.documentosProximos, PosicaoFinanceiroProximaAnterior.PROXIMAS_CONTAS, tipoRelatorio, filiais);
			}

			// Documents are only summed here, not printed, so no due-date sort is needed for this
			// list.
			for(RDocumento documento : entidadeRelatorio.documentos){
				totalValor = totalValor.add(documento.valor);
				totalEncargos = totalEncargos.add(documento.getEncargos());
				totalDescontos = totalDescontos.add(documento.descontos);
				totalSaldoAberto = totalSaldoAberto.add(documento.saldo);
				totalBaixa = totalBaixa.add(documento.valorBaixa);
				totalPago = totalPago.add(documento.valorPago);
				totalSubstituido = totalSubstituido.add(documento.valorSubstituido);
				totalDevolucao = totalDevolucao.add(documento.valorDevolucao);
				totalJuros = totalJuros.add(documento.jurosDosLancamentos);
				totalMulta = totalMulta.add(documento.multaDosLancamentos);
			}

			// Earlier documents add to the entity totals without printing any rows.
			if(entidadeRelatorio.documentosAnteriores.size() > 0){
				for(RDocumento documento : entidadeRelatorio.documentosAnteriores){
					totalValor = totalValor.add(documento.valor);
					totalEncargos = totalEncargos.add(documento.getEncargos());
					totalDescontos = totalDescontos.add(documento.descontos);
					totalSaldoAberto = totalSaldoAberto.add(documento.saldo);
					totalBaixa = totalBaixa.add(documento.valorBaixa);
					totalPago = totalPago.add(documento.valorPago);
					totalSubstituido = totalSubstituido.add(documento.valorSubstituido);
					totalDevolucao = totalDevolucao.add(documento.valorDevolucao);
					totalJuros = totalJuros.add(documento.jurosDosLancamentos);
					totalMulta = totalMulta.add(documento.multaDosLancamentos);
				}
			}

			// Each next document is written as a detail row with escreverDocumento before the
			// entity row, in addition to being added to the totals.
			if(entidadeRelatorio.documentosProximos.size() > 0){
				for(RDocumento documento : entidadeRelatorio.documentosProximos){
					this.escreverDocumento(relatorio, documento, incluirObsLancamentos);

					totalValor = totalValor.add(documento.valor);
					totalEncargos = totalEncargos.add(documento.getEncargos());
					totalDescontos = totalDescontos.add(documento.descontos);
					totalSaldoAberto = totalSaldoAberto.add(documento.saldo);
					totalBaixa = totalBaixa.add(documento.valorBaixa);
					totalPago = totalPago.add(documento.valorPago);
					totalSubstituido = totalSubstituido.add(documento.valorSubstituido);
					totalDevolucao = totalDevolucao.add(documento.valorDevolucao);
					totalJuros = totalJuros.add(documento.jurosDosLancamentos);
					totalMulta = totalMulta.add(documento.multaDosLancamentos);
				}
			}
			// When at least two contact numbers exist, a grey line lists the ones not shown in the
			// entity row's phone column, and the grey level is set back to 1 right after so the
			// following lines are unaffected.
			if(this.isTemVariosTelefones(entidadeRelatorio)){
				relatorio.setGrauCinza(0.9f);
				relatorio.inicioLinha();
				String celular = "";
				String whatsapp = "";
				// The phone column shows the landline first, then the mobile, then WhatsApp. With
				// no landline, two numbers exist only if mobile and WhatsApp are both set, so the
				// mobile is already in the column and only WhatsApp goes here.
				if(Util.stringNullOrEmpty(entidadeRelatorio.telefone)){
					if(!Util.stringNullOrEmpty(entidadeRelatorio.celular)){
						whatsapp = Util.stringNullOrEmpty(entidadeRelatorio.whatsapp)? "" : XorStringDecoderB.decode("")+entidadeRelatorio.whatsapp;
					}
				}else{
					// With a landline in the column, the extra line shows whichever of mobile and
					// WhatsApp exist; the WhatsApp prefix changes depending on whether a mobile
					// part was written before it.
					celular = Util.stringNullOrEmpty(entidadeRelatorio.celular)? "" : XorStringDecoderB.decode("")+entidadeRelatorio.celular;
					whatsapp = Util.stringNullOrEmpty(entidadeRelatorio.whatsapp)? "" : (Util.stringNullOrEmpty(celular) ? XorStringDecoderB.decode("")+entidadeRelatorio.whatsapp : XorStringDecoderB.decode("")+entidadeRelatorio.whatsapp);
				}
				relatorio.escreveTextoSemFundo(XorStringDecoderB.decode("") + celular + whatsapp);
				relatorio.fimLinha();
				relatorio.setGrauCinza(1f);
			}
			relatorio.inicioLinha();
			relatorio.escreveColuna(entidadeRelatorio.codigo);
			relatorio.escreveColuna(entidadeRelatorio.nome);
			// Fallback chain for the single phone column: landline, else mobile, else WhatsApp,
			// even when WhatsApp is also empty.
			relatorio.escreveColuna(!Util.stringNullOrEmpty(entidadeRelatorio.telefone) ? entidadeRelatorio.telefone : !Util.stringNullOrEmpty(entidadeRelatorio.celular) ? entidadeRelatorio.celular : entidadeRelatorio.whatsapp);
			// The amount columns follow the heading order above: value, charges, discounts, open
			// balance, paid, substituted, written off, returned, interest, fine, each with 2
			// decimals.
			relatorio.escreveColuna(totalValor, 2);
			relatorio.escreveColuna(totalEncargos, 2);
			relatorio.escreveColuna(totalDescontos, 2);
			relatorio.escreveColuna(totalSaldoAberto, 2);
			relatorio.escreveColuna(totalPago, 2);
			relatorio.escreveColuna(totalSubstituido, 2);
			relatorio.escreveColuna(totalBaixa, 2);
			relatorio.escreveColuna(totalDevolucao, 2);
			relatorio.escreveColuna(totalJuros, 2);
			relatorio.escreveColuna(totalMulta, 2);
			relatorio.fimLinha();

			// The address is built with the same concatenation rules as the detailed layout but
			// written as an unshaded text line under the entity row.
			if(this.incluirEndereco) {
				String endereco = entidadeRelatorio.endereco;
				if(!Util.stringNullOrEmpty(entidadeRelatorio.numero)) {
					endereco += XorStringDecoderB.decode("") + entidadeRelatorio.numero;
				}
				if(!Util.stringNullOrEmpty(entidadeRelatorio.complemento)) {
					endereco += XorStringDecoderB.decode("") + entidadeRelatorio.complemento;
				}
				if(!Util.stringNullOrEmpty(entidadeRelatorio.bairro)) {
					endereco += XorStringDecoderB.decode("") + entidadeRelatorio.bairro;
				}
				if(!Util.stringNullOrEmpty(entidadeRelatorio.cidade)) {
					endereco += XorStringDecoderB.decode("") + entidadeRelatorio.cidade + "" + entidadeRelatorio.estado;
				}
				relatorio.escreveTextoSemFundo(XorStringDecoderB.decode("") + endereco);
			}

			// Grand totals collect every entity's totals, including earlier and next documents.
			totalValorGeral = totalValorGeral.add(totalValor);
			totalEncargosGeral = totalEncargosGeral.add(totalEncargos);
			totalDescontosGeral = totalDescontosGeral.add(totalDescontos);
			totalSaldoAbertoGeral = totalSaldoAbertoGeral.add(totalSaldoAberto);
			totalBaixaGeral = totalBaixaGeral.add(totalBaixa);
			totalPagoGeral = totalPagoGeral.add(totalPago);
			totalSubstituidoGeral = totalSubstituidoGeral.add(totalSubstituido);
			totalDevolucaoGeral = totalDevolucaoGeral.add(totalDevolucao);
			totalJurosGeral = totalJurosGeral.add(totalJuros);
			totalMultaGeral = totalMultaGeral.add(totalMulta);
		}
		relatorio.saltaLinha();
		// A single summary footer carries all ten grand totals in the same order as the entity
		// columns.
		this.posicaoFinanceiro.escreveRodapeSintetico(relatorio, 4, 2, XorStringDecoderB.decode(""), totalValorGeral, totalEncargosGeral, totalDescontosGeral, totalSaldoAbertoGeral, totalPagoGeral, totalSubstituidoGeral, totalBaixaGeral, totalDevolucaoGeral, totalJurosGeral, totalMultaGeral);

		relatorio.fimRelatorio();
		return relatorio.getRemessa();
	}

	/**
	 * True when at least two of landline, mobile and WhatsApp are non-empty, checked pairwise;
	 * with only one or none it returns false.
	 */
	private boolean isTemVariosTelefones(REntidadePosicaoFinanceiro entidadeRelatorio) {
		if((!Util.stringNullOrEmpty(entidadeRelatorio.telefone) && (!Util.stringNullOrEmpty(entidadeRelatorio.celular))) ||
			((!Util.stringNullOrEmpty(entidadeRelatorio.telefone) && (!Util.stringNullOrEmpty(entidadeRelatorio.whatsapp)))) ||
			((!Util.stringNullOrEmpty(entidadeRelatorio.celular) && (!Util.stringNullOrEmpty(entidadeRelatorio.whatsapp) )))){
				return true;
		}
		return false;
	}

	/**
	 * Writes one document row; the written-off column shows the sum of the settlement amounts that
	 * are strictly positive, next to a text naming which kinds of settlement contributed.
	 */
	private void escreverDocumento(final UViewer relatorio, final RDocumento documento, final boolean incluirObservacao){
		String strTipoBaixa = "";
		BigDecimal totalBaixado = BigDecimal.ZERO;
		// compareTo returning 1 means strictly greater than zero, so zero or negative amounts add
		// neither a label nor a value.
		if (documento.valorBaixa.compareTo(BigDecimal.ZERO) == 1 ) {
			strTipoBaixa = XorStringDecoderB.decode("");
			totalBaixado = totalBaixado.add(documento.valorBaixa);
		}

		// A separator is added only when an earlier label already exists, so the text never starts
		// with a separator. For example, pago 40 and devolucao 10 with the rest zero gives
		// totalBaixado 50 and two label parts joined once.
		if (documento.valorPago.compareTo(BigDecimal.ZERO) == 1 ) {
			if (!strTipoBaixa.equals("")) {
				strTipoBaixa = strTipoBaixa.concat(XorStringDecoderB.decode(""));
			}
			strTipoBaixa = strTipoBaixa.concat("");
			totalBaixado = totalBaixado.add(documento.valorPago);
		}

		if (documento.valorSubstituido.compareTo(BigDecimal.ZERO) == 1 ) {
			if (!strTipoBaixa.equals("")) {
				strTipoBaixa = strTipoBaixa.concat(XorStringDecoderB.decode(""));
			}
			strTipoBaixa = strTipoBaixa.concat("");
			totalBaixado = totalBaixado.add(documento.valorSubstituido);
		}

		if (documento.valorDevolucao.compareTo(BigDecimal.ZERO) == 1 ) {
			if (!strTipoBaixa.equals("")) {
				strTipoBaixa = strTipoBaixa.concat(XorStringDecoderB.decode(""));
			}
			strTipoBaixa = strTipoBaixa.concat("");
			totalBaixado = totalBaixado.add(documento.valorDevolucao);
		}

		// The column order here must match the headings written in the detailed layout; interest
		// and fine are written without the 2-decimal argument that the other amounts get.
		relatorio.inicioLinha();
		relatorio.escreveColuna(documento.numeroDocumento);
		relatorio.escreveColuna(documento.codigoFilial);
		relatorio.escreveColuna(documento.tipoDocumento);
		relatorio.escreveColuna(documento.emissao);
		relatorio.escreveColuna(documento.vencimento);
		relatorio.escreveColuna(documento.pagamento);
		relatorio.escreveColuna(documento.valor, 2);
		relatorio.escreveColuna(documento.getEncargos(), 2);
		relatorio.escreveColuna(documento.descontos, 2);
		relatorio.escreveColuna(documento.saldo, 2);
		relatorio.escreveColuna(totalBaixado, 2);
		relatorio.escreveColuna(strTipoBaixa);
		relatorio.escreveColuna(documento.jurosDosLancamentos);
		relatorio.escreveColuna(documento.multaDosLancamentos);
		relatorio.escreveColuna(documento.nossoNumero);
		relatorio.fimLinha();

		// Notes are printed only when requested and at least one of the two fields is non-empty;
		// the document note comes first and the entry note follows after a separator.
		if(incluirObservacao){
			if(!Util.stringNullOrEmpty(documento.observacao) || !Util.stringNullOrEmpty(documento.obsLancamento)){
				String strObservacao = "";
				strObservacao = !Util.stringNullOrEmpty(documento.observacao)? documento.observacao : "";
				strObservacao += !Util.stringNullOrEmpty(documento.obsLancamento)? XorStringDecoderB.decode("")+documento.obsLancamento : "";

				relatorio.escreveTextoSemFundo(XorStringDecoderB.decode("") + strObservacao);
			}
		}
	}

	/**
	 * Loads the address of one entity by its id and copies it into the entity object; when no row
	 * is found the address fields are left as they were.
	 */
	private void buscarEndereco(final REntidadePosicaoFinanceiro entidadeRelatorio) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new Referencia(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// Filters on the entity id, so at most the first returned row is read below.
		select.add(new Condicao("", Operador.IGUAL, entidadeRelatorio.id));

		Sql sql = new Sql(select);
		sql.executaQuery();
		if(sql.next()){
			// The first column is trimmed and tested for blankness to choose between two groups of
			// columns as the source for street, district, number, complement, city and state.
			if(!sql.getString(XorStringDecoderB.decode("")).trim().isEmpty()){
				entidadeRelatorio.endereco = sql.getString(XorStringDecoderB.decode(""));
				entidadeRelatorio.bairro = sql.getString(XorStringDecoderB.decode(""));
				entidadeRelatorio.numero = sql.getString(XorStringDecoderB.decode(""));
				entidadeRelatorio.complemento = sql.getString(XorStringDecoderB.decode(""));
				entidadeRelatorio.cidade = sql.getString(XorStringDecoderB.decode(""));
				entidadeRelatorio.estado = sql.getString(XorStringDecoderB.decode(""));
			}else{
				entidadeRelatorio.endereco = sql.getString(XorStringDecoderB.decode(""));
				entidadeRelatorio.bairro = sql.getString(XorStringDecoderB.decode(""));
				entidadeRelatorio.numero = sql.getString(XorStringDecoderB.decode(""));
				entidadeRelatorio.complemento = sql.getString(XorStringDecoderB.decode(""));
				entidadeRelatorio.cidade = sql.getString(XorStringDecoderB.decode(""));
				entidadeRelatorio.estado = sql.getString(XorStringDecoderB.decode(""));
			}
		}
		// The query is closed after the single read, whether or not a row was found.
		sql.close();
	}

	/**
	 * Loads the entity's open documents whose compared date is strictly after (PROXIMAS_CONTAS) or
	 * strictly before (any other tipo) dataMovimentacao, builds one RDocumento per document with
	 * settlements and charges applied, and appends them to the contas list it was given.
	 */
	private void buscarContas(final Long idEntidade, final LocalDate dataMovimentacao, final List<RDocumento> contas, final PosicaoFinanceiroProximaAnterior tipo, final String tipoRelatorio, List<Filial> filiais) {
		// Charge parameters by document type and by bank account are fetched on every call, that
		// is once per entity and direction.
		Map<Long, ParametroCalculoEncargo> parametroCalculoEncargoPorTipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance().getParametrosCalculoEncargoPorTipoDocumento();
		Map<Long, ParametroCalculoEncargo> parametroCalculoEncargoPorContaCorrente = ContaCorrenteRN.getInstance().getParametrosCalculoEncargoPorContaCorrente();

		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[] {XorStringDecoderB.decode("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[] {XorStringDecoderB.decode("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[] {XorStringDecoderB.decode("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[] {XorStringDecoderB.decode("")}));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[] {XorStringDecoderB.decode("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[] {XorStringDecoderB.decode("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", "", EnumJoin.RIGHT_JOIN, new String[] {XorStringDecoderB.decode("")}));
		select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// The branch filter is added only for a non-null, non-empty list; otherwise documents from
		// every branch are returned.
		if(!Util.listNullOrEmpty(filiais)){
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));
		}
		// Filters on the report type, the entity and the open status; the open status is also what
		// gets stamped on every document built below.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoRelatorio));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()));

		String atributoComparacao = XorStringDecoderB.decode("");
		Operador operador = null;
		LocalDate valorComparacao = null;
		// The only difference between the two directions is the operator; the comparison value is
		// the same cut-off date in both.
		if(tipo.equals(PosicaoFinanceiroProximaAnterior.PROXIMAS_CONTAS)){
			operador = Operador.MAIOR_QUE;
			valorComparacao = dataMovimentacao;
		}else{
			operador = Operador.MENOR_QUE;
			valorComparacao = dataMovimentacao;
		}
		select.add(new Condicao(atributoComparacao, operador, valorComparacao));

		// The query can return several rows per document (one per settlement entry), so rows are
		// merged by document id and the header fields are read only from the first row seen for
		// each document.
		Map<Long,RDocumento> mapaDocumentos = new HashMap<Long,RDocumento>();
		Sql sql = new Sql(select);
		sql.executaQuery();
		while(sql.next()){
			RDocumento conta = mapaDocumentos.get(sql.getLong(XorStringDecoderB.decode("")));
			if(conta == null){
				conta = this.posicaoFinanceiro.getNovoDocumento();
				conta.idDocumento = sql.getLong(XorStringDecoderB.decode(""));
				conta.idTipoDocumentoFinanceiro = sql.getLong(XorStringDecoderB.decode(""));
				conta.numeroDocumento = sql.getString(XorStringDecoderB.decode(""));
				conta.observacao = sql.getString(XorStringDecoderB.decode(""));
				conta.codigoFilial = sql.getString(XorStringDecoderB.decode(""));
				conta.idFilial = sql.getLong(XorStringDecoderB.decode(""));
				conta.tipoDocumento = sql.getString(XorStringDecoderB.decode(""));
				conta.emissao = sql.getDate(XorStringDecoderB.decode(""));
				conta.vencimento = sql.getDate(XorStringDecoderB.decode(""));
				conta.pagamento = sql.getDate(XorStringDecoderB.decode(""));
				conta.valor = sql.getBigDecimal("");
				conta.status = StatusDocumentoFinanceiro.ABERTO.getId();
				conta.idContaGeraBoleto = sql.getLong(XorStringDecoderB.decode(""));
				mapaDocumentos.put(sql.getLong(XorStringDecoderB.decode("")), conta);
			}
			// Settlement amounts from every row of a document are passed to the same RDocumento,
			// and the last row's date is applied through setPagamento.
			conta.somarValorPago(sql.getBigDecimal(XorStringDecoderB.decode("")));
			conta.somarDescontos(sql.getBigDecimal(XorStringDecoderB.decode("")));
			conta.somarJurosPago(sql.getBigDecimal(XorStringDecoderB.decode("")));
			conta.somarMultaPaga(sql.getBigDecimal(XorStringDecoderB.decode("")));
			conta.setPagamento(sql.getDate(XorStringDecoderB.decode("")));

			// The balance is recomputed on every row from the document's current valorPago and
			// descontos, so the value left after the last row is the one kept; for example value
			// 100, paid 50 and discounts 5 give 45.
			conta.saldo = conta.valor.subtract(conta.valorPago).subtract(conta.descontos);

			// Parameter lookup order: by the bank account that issues the boleto when its id is
			// neither null nor zero, then by document type, then by branch from the constructor
			// map; for a document with no account and an unmapped type, the branch entry is used.
			ParametroCalculoEncargo parametroEncargo = null;
			if(!Util.longNullOuZero(conta.idContaGeraBoleto)){
				parametroEncargo = parametroCalculoEncargoPorContaCorrente.get(conta.idContaGeraBoleto);
			}
			if(parametroEncargo == null){
				parametroEncargo = parametroCalculoEncargoPorTipoDocumento.get(conta.idTipoDocumentoFinanceiro);
				if(parametroEncargo == null){
					parametroEncargo = this.parametrosEncargo.get(conta.idFilial);
				}
			}

			// Charges are calculated on every row, so the final calculation sees the balance after
			// all rows merged so far.
			this.posicaoFinanceiro.calcularEncargosFinanceiros(conta, this.dataCalculoEncargo, parametroEncargo, tipoRelatorio);
		}
		sql.close();

		// Documents are appended in the map's iteration order; the detailed layout sorts them by
		// due date afterwards.
		if(!mapaDocumentos.isEmpty()){
			contas.addAll(mapaDocumentos.values());
		}
	}
}
