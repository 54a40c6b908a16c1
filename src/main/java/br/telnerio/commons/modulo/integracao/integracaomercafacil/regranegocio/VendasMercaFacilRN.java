/*
 * Collects invoiced sales, their items, their payments and the codes of cancelled sales for a date
 * range and a set of branches, and turns each row into an auxiliary object for an external
 * integration. buscaVendas and buscaItensVendas each build a USelect with the same filters:
 * inclusive dates, invoiced statuses and branch codes. Each then runs it and maps every row.
 * buscaPagamentosVendas takes the list from buscaVendas and, for each sale, reads payments either
 * from point-of-sale operation payments or from the invoice's cash and term split. Document codes
 * are a digit prefix, "1" for operations and "2" for invoices, followed by the sale id passed
 * through Util.zeroEsquerda with 10, and buscaVendasCanceladas uses the same "2" form.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.TipoDocumentoFinanceiroMercaFacil;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.VendaAuxMercaFacil;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.VendaItemAuxMercaFacil;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.VendaPagamentoAuxMercaFacil;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class VendasMercaFacilRN extends AbstractRegraNegocioSimplificada {
	/**
	 * Single shared instance, created on the first call to getInstance and returned by every later
	 * call.
	 */
	private static VendasMercaFacilRN instance;

	/**
	 * -- Método que busca as vendas que serão enviadas para o Merca Fácil
	 * 
	 * @param filiais
	 * @param dataInicial
	 * @param dataFinal
	 * @return lista das vendas encontradas
	 */
	public List<VendaAuxMercaFacil> buscaVendas(final List<Filial> filiais,
			final LocalDate dataInicial, final LocalDate dataFinal) {
		// Stays empty when no row matches, so callers get an empty list rather than null.
		final List<VendaAuxMercaFacil> vendas = new ArrayList<VendaAuxMercaFacil>();

		final USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		// Together with the next condition this makes both date bounds inclusive, so a sale dated
		// exactly on dataInicial or dataFinal is included.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		// Only sales whose status is in StatusNotaFiscal.getListaFaturadas are read.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
				StatusNotaFiscal.getListaFaturadas()));
		// The branch filter compares against each Filial's code, so the Filial objects only need
		// getCodigo filled.
		select.add(new Condicao("", Operador.CONTIDO_EM, filiais.stream()
				.map(Filial::getCodigo).toArray(String[]::new)));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

		final Sql sql = new Sql(select);
		// The cursor is read row by row after the query runs and is closed only once the loop
		// ends.
		sql.executaQuery();
		while (sql.next()) {
			final VendaAuxMercaFacil venda = new VendaAuxMercaFacil();
			venda.setId(sql.getLong(""));
			venda.setDocumento(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			venda.setFilial(sql.getString(""));
			venda.setNumeroCaixa(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
			venda.setDataVenda(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
			venda.setHoraVenda(sql.getDateTime(XorStringDecoderB.decryptWithFixedKey("")));
			final BigDecimal valorTotalLiquido = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			final BigDecimal valorDesconto = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			// The gross total is rebuilt as net plus discount, for example net 90.00 and discount
			// 10.00 give a total of 100.00.
			venda.setValorTotal(valorTotalLiquido.add(valorDesconto));
			venda.setValorTotalLiquido(valorTotalLiquido);
			venda.setValorDesconto(valorDesconto);
			venda.setCliente(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			venda.setCodigoCliente(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			vendas.add(venda);
		}
		sql.close();

		return vendas;
	}

	/**
	 * -- Método que busca os itens das vendas que serão enviadas para o Merca
	 * Fácil
	 * 
	 * @param filiais
	 * @param dataInicial
	 * @param dataFinal
	 * @return lista de itens encontrados
	 */
	public List<VendaItemAuxMercaFacil> buscaItensVendas(final List<Filial> filiais,
			final LocalDate dataInicial, final LocalDate dataFinal) {
		final List<VendaItemAuxMercaFacil> itensVenda = new ArrayList<>();

		// Uses the same date, status and branch filters as buscaVendas, so the items belong to the
		// same set of sales, and adds a Referencia to the select.
		final USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
				StatusNotaFiscal.getListaFaturadas()));
		select.add(new Condicao("", Operador.CONTIDO_EM, filiais.stream()
				.map(Filial::getCodigo).toArray(String[]::new)));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

		final Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			final VendaItemAuxMercaFacil venda = new VendaItemAuxMercaFacil();
			// The sale id on each item is what ties it back to the matching VendaAuxMercaFacil
			// from buscaVendas.
			venda.setIdVenda(sql.getLong(""));
			venda.setDocumento(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			venda.setFilial(sql.getString(""));
			venda.setNumeroCaixa(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
			venda.setProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			venda.setQuantidade(sql.getBigDecimal(""));
			final BigDecimal divisor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal valorUnitario = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			// o valor lido é dividido quando o divisor é maior que um
			if ((!Util.bigDecimalNullOrZero(divisor)) && (divisor.compareTo(BigDecimal.ONE) > 0)) {
				// The division keeps 10 decimal places with HALF_EVEN, then the result is rescaled
				// to the scale read from the row, for example 10.00 / 3 = 3.3333333333, which
				// becomes 3.33 at scale 2, and 12.00 / 12 becomes 1.00.
				valorUnitario = valorUnitario
						.divide(divisor, 10, RoundingMode.HALF_EVEN)
						.setScale(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")), RoundingMode.HALF_EVEN);
			}
			venda.setValorUnitario(valorUnitario);
			final BigDecimal valorTotalLiquido = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			final BigDecimal valorDesconto = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			// The total is net plus discount, as for the sale header.
			venda.setValorTotal(valorTotalLiquido.add(valorDesconto));
			venda.setValorDesconto(valorDesconto);
			venda.setValorTotalLiquido(valorTotalLiquido);
			venda.setCodigoRepresentante(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			itensVenda.add(venda);
		}
		sql.close();
		return itensVenda;
	}

	/**
	 * -- Método que busca os pagamentos das vendas que serão enviadas para o
	 * Merca Fácil
	 * 
	 * @param vendas
	 * @return lista dos pagamentos encontrados
	 * @throws UnicoMensagemUsuarioException
	 */
	public List<VendaPagamentoAuxMercaFacil> buscaPagamentosVendas(
			final List<VendaAuxMercaFacil> vendas) throws UnicoMensagemUsuarioException {
		// One flat list for all sales, in the order of the input list; each entry's document code
		// links it back to its sale.
		final List<VendaPagamentoAuxMercaFacil> pagamentos = new ArrayList<>();
		for (final VendaAuxMercaFacil venda : vendas) {
			// A non-zero cashier number sends the sale to the operation-payment path, and zero
			// sends it to the invoice path, so numeroCaixa must be filled for every sale passed
			// in.
			if (venda.getNumeroCaixa() != 0) {
				buscaDadosOperacao(pagamentos, venda);
			}
			else {
				buscaDadosNotaFiscal(pagamentos, venda);
			}
		}
		return pagamentos;
	}

	/**
	 * -- Método que busca os dados dos pagamentos para as vendas oriundas do PDV
	 * 
	 * @param pagamentos
	 * @param venda
	 * @throws UnicoMensagemUsuarioException
	 */
	private void buscaDadosOperacao(final List<VendaPagamentoAuxMercaFacil> pagamentos,
			final VendaAuxMercaFacil venda) throws UnicoMensagemUsuarioException {
		// The sale id is used as the operation id when looking up its payments.
		final List<Pagamento> listaPagamentos = PagamentoRN.getInstance().buscarListaPorOperacao(
				venda.getId());
		// A sale with no payments found adds no entries.
		if (!Util.listNullOrEmpty(listaPagamentos)) {
			for (final Pagamento pagamento : listaPagamentos) {
				final VendaPagamentoAuxMercaFacil pagamentoVenda = new VendaPagamentoAuxMercaFacil();
				pagamentoVenda.setFilial(venda.getFilial());
				// For example id 123 becomes "1" followed by Util.zeroEsquerda(123, 10), and the
				// "1" prefix keeps operation codes apart from the "2" invoice codes.
				pagamentoVenda.setDocumento("1" + Util.zeroEsquerda(venda.getId(), 10));

				// The payment's finalizer code is resolved to a Finalizador and then to a
				// financial document type, and getTipoDocumento throws when no type can be found.
				final TipoDocumentoFinanceiro tipoDocumento = getTipoDocumento(FinalizadorRN
						.getInstance().buscarPorCodigo(pagamento.getFinalizador()));
				// Negative ids are the fixed document types, such as -1 and -4 from
				// getTipoDocumento, and are translated to the integration's own id and
				// description; non-negative ids are sent as they are.
				if (tipoDocumento.getId().compareTo(0L) < 0) {
					final TipoDocumentoFinanceiroMercaFacil tipoMercaFacil = TipoDocumentoFinanceiroMercaFacil
							.getTipoDocumento(tipoDocumento.getId());
					pagamentoVenda.setIdentificacaoFormaPgmto(tipoMercaFacil.getIdMercaFacil().toString());
					pagamentoVenda.setDescricaoFormaPgmto(tipoMercaFacil.getDescricao());
				}
				else {
					pagamentoVenda.setIdentificacaoFormaPgmto(tipoDocumento.getId().toString());
					pagamentoVenda.setDescricaoFormaPgmto(tipoDocumento.getDescricao());
				}

				pagamentoVenda.setNumeroCaixa(venda.getNumeroCaixa());
				// Each operation payment is reported as one installment, carrying its installment
				// value and its total.
				pagamentoVenda.setNumerosParcelas(1);
				pagamentoVenda.setValorParcela(pagamento.getValorParcela());
				pagamentoVenda.setValorPago(pagamento.getValorTotal());
				pagamentos.add(pagamentoVenda);
			}
		}
	}

	/**
	 * -- Método que busca os dados dos pagamentos para as vendas oriundas do
	 * faturamento
	 * 
	 * @param pagamentos
	 * @param venda
	 * @throws UnicoMensagemUsuarioException
	 */
	private void buscaDadosNotaFiscal(final List<VendaPagamentoAuxMercaFacil> pagamentos,
			final VendaAuxMercaFacil venda) throws UnicoMensagemUsuarioException {
		// The sale id is used as the invoice id, and all rows built below share the same
		// "2"-prefixed document code.
		final NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(venda.getId());
		final String documento = "2" + Util.zeroEsquerda(venda.getId(), 10);

		// The cash, return and other amounts are checked only when the invoice has a non-zero
		// cash-sale amount, and each of them that is non-zero becomes its own entry, so up to
		// three entries come from this block.
		if (notaFiscal.getAVista().compareTo(BigDecimal.ZERO) != 0) {
			if (notaFiscal.getDinheiro().compareTo(BigDecimal.ZERO) != 0) {
				final VendaPagamentoAuxMercaFacil pagamentoVenda = new VendaPagamentoAuxMercaFacil();
				pagamentoVenda.setFilial(venda.getFilial());
				pagamentoVenda.setDocumento(documento);

				final TipoDocumentoFinanceiroMercaFacil tipoMercaFacil = TipoDocumentoFinanceiroMercaFacil.DINHEIRO;
				pagamentoVenda.setIdentificacaoFormaPgmto(tipoMercaFacil.getIdMercaFacil().toString());
				pagamentoVenda.setDescricaoFormaPgmto(tipoMercaFacil.getDescricao());

				// Cash-type entries carry zero installments and a zero installment value; the
				// whole amount goes into valorPago.
				pagamentoVenda.setNumerosParcelas(0);
				pagamentoVenda.setValorParcela(BigDecimal.ZERO);
				pagamentoVenda.setValorPago(notaFiscal.getDinheiro());
				pagamentos.add(pagamentoVenda);
			}

			if (notaFiscal.getDevolucao().compareTo(BigDecimal.ZERO) != 0) {
				final VendaPagamentoAuxMercaFacil pagamentoVenda = new VendaPagamentoAuxMercaFacil();
				pagamentoVenda.setFilial(venda.getFilial());
				pagamentoVenda.setDocumento(documento);

				final TipoDocumentoFinanceiroMercaFacil tipoMercaFacil = TipoDocumentoFinanceiroMercaFacil.DEVOLUCAO;
				pagamentoVenda.setIdentificacaoFormaPgmto(tipoMercaFacil.getIdMercaFacil().toString());
				pagamentoVenda.setDescricaoFormaPgmto(tipoMercaFacil.getDescricao());

				pagamentoVenda.setNumerosParcelas(0);
				pagamentoVenda.setValorParcela(BigDecimal.ZERO);
				pagamentoVenda.setValorPago(notaFiscal.getDevolucao());
				pagamentos.add(pagamentoVenda);
			}

			if (notaFiscal.getOutros().compareTo(BigDecimal.ZERO) != 0) {
				final VendaPagamentoAuxMercaFacil pagamentoVenda = new VendaPagamentoAuxMercaFacil();
				pagamentoVenda.setFilial(venda.getFilial());
				pagamentoVenda.setDocumento(documento);

				final TipoDocumentoFinanceiroMercaFacil tipoMercaFacil = TipoDocumentoFinanceiroMercaFacil.OUTROS;
				pagamentoVenda.setIdentificacaoFormaPgmto(tipoMercaFacil.getIdMercaFacil().toString());
				pagamentoVenda.setDescricaoFormaPgmto(tipoMercaFacil.getDescricao());

				pagamentoVenda.setNumerosParcelas(0);
				pagamentoVenda.setValorParcela(BigDecimal.ZERO);
				pagamentoVenda.setValorPago(notaFiscal.getOutros());
				pagamentos.add(pagamentoVenda);
			}
		}

		// The term amount is checked on its own, not in an else branch, so one invoice can yield
		// both cash-type and term entries.
		if (notaFiscal.getAPrazo().compareTo(BigDecimal.ZERO) != 0) {
			// Financial records are looked up with origin type 2 and the sale id, and each record
			// becomes one entry.
			final List<FinanceiroDado> listaDados = FinanceiroDadoRN.getInstance()
					.buscarListaPorIdOrigemTipoOrigem(2, venda.getId());

			for (final FinanceiroDado dados : listaDados) {
				final VendaPagamentoAuxMercaFacil pagamentoVenda = new VendaPagamentoAuxMercaFacil();
				pagamentoVenda.setFilial(venda.getFilial());
				pagamentoVenda.setDocumento(documento);

				// The same negative-id translation as in the operation path applies to each
				// record's document type.
				if (dados.getTipoDocumento().getId().compareTo(0L) < 0) {
					final TipoDocumentoFinanceiroMercaFacil tipoMercaFacil = TipoDocumentoFinanceiroMercaFacil
							.getTipoDocumento(dados.getTipoDocumento().getId());
					pagamentoVenda.setIdentificacaoFormaPgmto(tipoMercaFacil.getIdMercaFacil().toString());
					pagamentoVenda.setDescricaoFormaPgmto(tipoMercaFacil.getDescricao());
				}
				else {
					pagamentoVenda.setIdentificacaoFormaPgmto(dados.getTipoDocumento().getId().toString());
					pagamentoVenda.setDescricaoFormaPgmto(dados.getTipoDocumento().getDescricao());
				}

				pagamentoVenda.setNumerosParcelas(1);
				pagamentoVenda.setValorParcela(dados.getValor());
				// Each entry keeps its own installment value but repeats the invoice's whole term
				// amount as the paid value, for example a term amount of 300 in three records of
				// 100 gives three entries with valorParcela 100 and valorPago 300.
				pagamentoVenda.setValorPago(notaFiscal.getAPrazo());
				pagamentos.add(pagamentoVenda);
			}
		}
	}

	/**
	 * -- Método que busca as vendas canceladas
	 * 
	 * @param filiais
	 * @param dataInicial
	 * @param dataFinal
	 * @return lista de cancelamentos
	 */
	public List<String> buscaVendasCanceladas(final List<Filial> filiais, final LocalDate dataInicial,
			final LocalDate dataFinal) {
		// Each cancelled invoice id is turned into "2" plus Util.zeroEsquerda(id, 10), the same
		// code buscaDadosNotaFiscal gives invoice payments, so a cancellation matches the document
		// sent earlier.
		final List<String> vendasCanceladas = NotaFiscalRN.getInstance()
				.buscaIdsNotasCanceladas(filiais, dataInicial, dataFinal).stream()
				.map(e -> 2 + Util.zeroEsquerda(e, 10)).collect(Collectors.toList());
		return vendasCanceladas;
	}

	/**
	 * -- Método que retorna o tipo de documento de acordo com os dados do
	 * Finalizador
	 * 
	 * @param finalizador
	 * @return tipo de documento
	 * @throws UnicoMensagemUsuarioException
	 */
	private TipoDocumentoFinanceiro getTipoDocumento(final Finalizador finalizador)
			throws UnicoMensagemUsuarioException {
		// A configured back-office document type wins over the cash and other checks; it is parsed
		// with Long.valueOf, and if the lookup returns null the flow goes straight to the
		// exception, because the branches below are else-if.
		if (!Util.stringNullOrEmpty(finalizador.getTipoDocumentoRetaguarda())) {
			final TipoDocumentoFinanceiro tipoDocumentoFinanceiro = TipoDocumentoFinanceiroRN
					.getInstance()
					.buscarPorId(Long.valueOf(finalizador
							.getTipoDocumentoRetaguarda()));
			if (tipoDocumentoFinanceiro != null) {
				return tipoDocumentoFinanceiro;
			}
		}
		else if (FormaPagamentoNFE.DINHEIRO.equals(finalizador.getFormaPagamentoNfce())
				|| TipoDocumentoFinalizador.DINHEIRO.equals(finalizador.getTipoDocumento())) {
			// Cash finalizers, by NFC-e payment form or by finalizer document type, map to the
			// fixed document keyed -1.
			return TipoDocumentoFinanceiroRN.getInstance().getListaDocumentosFixos()
					.get(-1L);
		}
		else if (FormaPagamentoNFE.OUTROS.equals(finalizador.getFormaPagamentoNfce())
				|| TipoDocumentoFinalizador.SEM_DOCUMENTO.equals(finalizador.getTipoDocumento())) {
			// Finalizers marked as other or as having no document map to the fixed document keyed
			// -4.
			return TipoDocumentoFinanceiroRN.getInstance().getListaDocumentosFixos()
					.get(-4L);
		}

		// Reached for any finalizer with no configured type and neither cash nor other, or whose
		// configured id was not found; the finalizer's name is appended to the message.
		throw new UnicoMensagemUsuarioException(
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + finalizador.getNome());
	}

	/**
	 * Creates the instance lazily on first use and returns the same one afterwards.
	 */
	public static VendasMercaFacilRN getInstance() {
		if (instance == null) {
			instance = new VendasMercaFacilRN();
		}
		return instance;
	}

}
