/*
 * Maintains vendor commission entries, kept as credit and debit movements, and keeps the remaining
 * commission balances on financial documents in step with them. Commission on a payment is a share
 * of the document's commission in proportion to the amount paid, and it is subtracted from the
 * document's balance; deleting payment commissions adds the amounts back, and reversing payments
 * either deletes unpaid credits or books a matching debit. Documents created by renegotiation
 * inherit vendors and balances from their origins, and returned goods produce debits in proportion
 * to the returned amount. Document balances are written through FinanceiroDadoCommonRN, and
 * entries through the inherited incluir and excluir.
 */
package br.telnerio.commons.domain.regranegocio;

import java.util.List;
import java.util.ArrayList;
import java.math.RoundingMode;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalOrigem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoComissao;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoComissao;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ComissaoVendedorCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.ComissaoVendedor;

import java.math.BigDecimal;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import unnamed.XorStringDecoderB;

public class ComissaoVendedorCommonRN extends AbstractRegraNegocio<ComissaoVendedor, ComissaoVendedorCommonDAO> {

	public ComissaoVendedorCommonRN() {
		super(new ComissaoVendedorCommonDAO());
	}

	public ComissaoVendedorCommonRN(ComissaoVendedorCommonDAO dao) {
		super(dao);
	}

	public static ComissaoVendedorCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ComissaoVendedorCommonRN.class);
	}

	public void excluirComissoesPorNotaFiscal(Sessao sessao, Long id) {
		getDao().excluirComissoesPorNotaFiscal(sessao, id);
	}

	public BigDecimal buscarValorComissaoJaGeradaPorDocumento(Long id, Long valor2) {
		return getDao().buscarValorComissaoJaGeradaPorDocumento(id, valor2);
	}

	/** Exclui as comissoes do documento financeiro; com o vendedor informado, apenas as dele (recalculo de um vendedor). */
	public void excluirComissoesPorIdFinanceiro(Sessao sessao, Long idFinanceiro, Long idVendedor) throws UnicoMensagemUsuarioException {
		// as comissoes das baixas voltam ao saldo de comissao do documento (geraComissaoBaixa o abate), como no estorno da baixa (EventoFinanceiroCommonRN)
		FinanceiroDado documento = FinanceiroDadoCommonRN.getInstance().buscarPorId(idFinanceiro);
		// When no document is found, no balance is restored, but the commissions are still deleted
		// below.
		if (documento != null) {
			boolean devolveu = false;
			// Restoring has to happen before the delete at the end, because the amounts are read
			// from the very rows that get removed.
			for (ComissaoVendedor comissao : getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFinanceiro))) {
				// Rows without a payment id are skipped, since only payment commissions were taken
				// from the balance by geraComissaoBaixa; when a vendor is passed, rows of other
				// vendors are skipped too.
				if (Util.longNullOuZero(comissao.getIdBaixaFinanceiro()) || !Util.longNullOuZero(idVendedor) && !idVendedor.equals(comissao.getIdVendedor())) {
					continue;
				}
				// A row goes back to the first balance if its vendor is the first representative,
				// otherwise to the second balance if it is the second; rows of any other vendor
				// restore nothing.
				if (comissao.getIdVendedor().equals(documento.getIdRepresentante())) {
					documento.setSaldoComissao(nz(documento.getSaldoComissao()).add(nz(comissao.getValorComissao())));
					devolveu = true;
				} else if (comissao.getIdVendedor().equals(documento.getIdRepresentante2())) {
					documento.setSaldoComissao2(nz(documento.getSaldoComissao2()).add(nz(comissao.getValorComissao())));
					devolveu = true;
				}
			}
			// The document is saved once, and only if some balance changed.
			if (devolveu) {
				documento.setVerificaFinanceiroCliente(false);
				FinanceiroDadoCommonRN.getInstance().alterar(documento, sessao);
			}
		}
		// A null or zero vendor deletes every commission of the document; otherwise only the rows
		// that match both the document and the vendor are deleted.
		if (Util.longNullOuZero(idVendedor)) {
			getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFinanceiro));
		} else {
			getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFinanceiro),
					new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendedor));
		}
	}

	/**
	 * Null amounts count as zero, so sums and balance updates never handle null.
	 */
	private static BigDecimal nz(BigDecimal valor) {
		return valor == null ? BigDecimal.ZERO : valor;
	}

	/** Exclui as comissoes geradas pelas baixas do documento; as ja pagas ao vendedor recebem um lancamento de estorno. */
	public void estornarBaixaComissoes(Sessao sessao, Long idFinanceiro) throws UnicoMensagemUsuarioException {
		if (Util.longNullOuZero(idFinanceiro)) {
			return;
		}
		// Collects the ids of the document's payments as returned by FinanceiroLancamentoCommonRN
		// with the false flag; when there are none, nothing is reversed.
		List<Long> baixas = new ArrayList<>();
		for (FinanceiroLancamento baixa : FinanceiroLancamentoCommonRN.getInstance().buscarPorIdFinanceiro(idFinanceiro, false)) {
			baixas.add(baixa.getId());
		}
		if (baixas.isEmpty()) {
			return;
		}
		// comissoes de quitacao: ligadas as baixas do documento (as do faturamento nao tem baixa)
		for (ComissaoVendedor comissao : getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, baixas.toArray()))) {
			// Only credits are reversed; debits from earlier reversals or returns are left as they
			// are.
			if (comissao.getTipoMovimento() != TipoMovimentoComissao.CREDITO) {
				continue;
			}
			// A credit not yet tied to a payable duplicate is simply deleted; one that is tied
			// keeps its row and is offset by a debit of the same amount, dated today.
			if (Util.longNullOuZero(comissao.getIdDuplicataPagar())) {
				excluir(comissao, sessao);
			} else {
				ComissaoVendedor estorno = new ComissaoVendedor();
				estorno.setTipoMovimento(TipoMovimentoComissao.DEBITO);
				estorno.setTipoComissao(comissao.getTipoComissao());
				estorno.setIdVendedor(comissao.getIdVendedor());
				estorno.setDataMovimento(DataHoraFactory.getData());
				estorno.setIdFinanceiro(comissao.getIdFinanceiro());
				estorno.setIdNotaFiscal(comissao.getIdNotaFiscal());
				estorno.setIdCupomFiscal(comissao.getIdCupomFiscal());
				estorno.setValorBaseCalculo(comissao.getValorBaseCalculo());
				estorno.setValorComissao(nz(comissao.getValorComissao()));
				estorno.setObservacao(comissao.getObservacao());
				incluir(estorno, sessao);
			}
		}
	}

	/**
	 * Para cada baixa de duplicata do vendedor gera a comissao de quitacao proporcional ao valor recebido (visivel no pacote das
	 * regras comuns; ComissaoVendedorRN tem a sua propria).
	 */
	public void recalculaComissoesBaixas(Sessao sessao, List<FinanceiroLancamento> baixas, Long idVendedor, CacheLocal cacheLocal)
			throws UnicoMensagemUsuarioException {
		// A null or empty list does nothing; payments whose document is missing or has a null or
		// zero value are skipped, which also keeps the division in geraComissaoBaixa from dividing
		// by zero.
		if (Util.listNullOrEmpty(baixas)) {
			return;
		}
		for (FinanceiroLancamento baixa : baixas) {
			FinanceiroDado documento = FinanceiroDadoCommonRN.getInstance().buscarPorId(baixa.getIdFinanceiro());
			if (documento == null || Util.bigDecimalNullOrZero(documento.getValor())) {
				continue;
			}
			// Without a vendor, both representatives get their share, each from its own original
			// commission; with a vendor, only the slot holding that vendor is generated, and a
			// vendor in neither slot gets nothing.
			if (idVendedor == null) {
				geraComissaoBaixa(sessao, documento, baixa, documento.getIdRepresentante(), documento.getValorOriginalComissao());
				geraComissaoBaixa(sessao, documento, baixa, documento.getIdRepresentante2(), documento.getValorOriginalComissao2());
			} else if (idVendedor.equals(documento.getIdRepresentante())) {
				geraComissaoBaixa(sessao, documento, baixa, idVendedor, documento.getValorOriginalComissao());
			} else if (idVendedor.equals(documento.getIdRepresentante2())) {
				geraComissaoBaixa(sessao, documento, baixa, idVendedor, documento.getValorOriginalComissao2());
			}
		}
	}

	private void geraComissaoBaixa(Sessao sessao, FinanceiroDado documento, FinanceiroLancamento baixa, Long idVendedor, BigDecimal comissaoDocumento)
			throws UnicoMensagemUsuarioException {
		// An empty representative slot or a document without commission yields no entry.
		if (Util.longNullOuZero(idVendedor) || Util.bigDecimalNullOrZero(comissaoDocumento)) {
			return;
		}
		BigDecimal valorBaixa = nz(baixa.getValor());
		// The share is the document commission times the payment, divided by the document value,
		// at two places half-even: a commission of 50.00 with 300.00 paid on a 1000.00 document
		// gives 15.00, and a share that rounds to 0.00 is not recorded.
		BigDecimal valor = comissaoDocumento.multiply(valorBaixa).divide(documento.getValor(), 2, RoundingMode.HALF_EVEN);
		if (valor.signum() == 0) {
			return;
		}
		ComissaoVendedor comissao = new ComissaoVendedor();
		comissao.setTipoMovimento(TipoMovimentoComissao.CREDITO);
		comissao.setTipoComissao(TipoComissao.QUITACAO);
		comissao.setIdVendedor(idVendedor);
		comissao.setDataMovimento(baixa.getPagamento());
		comissao.setIdFilial(documento.getIdFilial());
		comissao.setIdFinanceiro(documento.getId());
		comissao.setIdBaixaFinanceiro(baixa.getId());
		comissao.setDocumento(documento.getDocumento());
		comissao.setValorDocumento(documento.getValor());
		comissao.setValorBaseCalculo(valorBaixa);
		comissao.setValorComissao(valor);
		// The percentage is the share over the payment, scaled by Util.CEM, at two places
		// half-even.
		if (valorBaixa.signum() != 0) {
			comissao.setPercentualComissao(valor.multiply(Util.CEM).divide(valorBaixa, 2, RoundingMode.HALF_EVEN));
		}
		incluir(comissao, sessao);
		// a comissao da baixa sai do saldo de comissao do documento, que o estorno da baixa devolve (EventoFinanceiroCommonRN, ComissaoVendedorRN)
		if (idVendedor.equals(documento.getIdRepresentante())) {
			documento.setSaldoComissao(nz(documento.getSaldoComissao()).subtract(valor));
		} else {
			documento.setSaldoComissao2(nz(documento.getSaldoComissao2()).subtract(valor));
		}
		documento.setVerificaFinanceiroCliente(false);
		FinanceiroDadoCommonRN.getInstance().alterar(documento, sessao);
	}

	/** Gera as comissoes de quitacao das baixas do evento financeiro (documentos a receber com comissao na quitacao). */
	public void verificaGeraComissaoQuitacao(Sessao sessao, List<Long> idsLancamentos, List<FinanceiroDado> documentosDestino, Long idEvento,
			Long idVendedor, CacheLocal cacheLocal) throws UnicoMensagemUsuarioException {
		if (Util.listNullOrEmpty(idsLancamentos)) {
			return;
		}
		List<FinanceiroLancamento> baixas = new ArrayList<>();
		for (Long idLancamento : idsLancamentos) {
			FinanceiroLancamento baixa = FinanceiroLancamentoCommonRN.getInstance().buscarPorId(idLancamento);
			// Missing payments and payments with a null or zero value are dropped.
			if (baixa == null || Util.bigDecimalNullOrZero(baixa.getValor())) {
				continue;
			}
			// Payments that settle one of the destination documents are left out of the
			// generation.
			if (!Util.listNullOrEmpty(documentosDestino)
					&& documentosDestino.stream().anyMatch(d -> d.getId() != null && d.getId().equals(baixa.getIdFinanceiro()))) {
				continue;
			}
			// baixa que ja gerou as suas comissoes
			if (!Util.listNullOrEmpty(getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, baixa.getId())))) {
				continue;
			}
			baixas.add(baixa);
		}
		// The remaining payments go through recalculaComissoesBaixas with the given vendor, where
		// null means both representatives.
		recalculaComissoesBaixas(sessao, baixas, idVendedor, cacheLocal);
	}

	/**
	 * Documentos gerados por negociacao/renegociacao herdam os vendedores e o saldo de comissao dos documentos de origem,
	 * rateado pelo valor de cada novo documento.
	 */
	public void configuraComissaoNovosDocumentosGerados(Sessao sessao, Long idEvento, List<FinanceiroDado> origens, List<FinanceiroDado> destinos,
			boolean apenasVendedores) throws UnicoMensagemUsuarioException {
		if (Util.listNullOrEmpty(origens) || Util.listNullOrEmpty(destinos)) {
			return;
		}
		Long idVendedor = null;
		Long idVendedor2 = null;
		BigDecimal comissao = BigDecimal.ZERO;
		BigDecimal comissao2 = BigDecimal.ZERO;
		BigDecimal totalOrigem = BigDecimal.ZERO;
		// The first non-empty first and second representatives among the origins win, while the
		// balances of all origins are summed per slot.
		for (FinanceiroDado origem : origens) {
			if (idVendedor == null && !Util.longNullOuZero(origem.getIdRepresentante())) {
				idVendedor = origem.getIdRepresentante();
			}
			if (idVendedor2 == null && !Util.longNullOuZero(origem.getIdRepresentante2())) {
				idVendedor2 = origem.getIdRepresentante2();
			}
			comissao = comissao.add(nz(origem.getSaldoComissao()));
			comissao2 = comissao2.add(nz(origem.getSaldoComissao2()));
			totalOrigem = totalOrigem.add(nz(origem.getValor()));
		}
		// Origins without any representative leave the destinations untouched.
		if (idVendedor == null && idVendedor2 == null) {
			return;
		}
		BigDecimal totalDestino = BigDecimal.ZERO;
		for (FinanceiroDado destino : destinos) {
			totalDestino = totalDestino.add(nz(destino.getValor()));
		}
		for (FinanceiroDado destino : destinos) {
			destino.setIdRepresentante(idVendedor);
			destino.setIdRepresentante2(idVendedor2);
			// Each destination's share is its value over the destination total at ten places,
			// applied to each summed balance and rounded to two: balances of 100.00 over
			// destinations of 300.00 and 700.00 give 30.00 and 70.00. Because each share is
			// rounded on its own, the shares can differ from the summed balance by cents. With
			// apenasVendedores, or with a zero destination total, only the vendors are copied.
			if (!apenasVendedores && totalDestino.signum() != 0) {
				BigDecimal fator = nz(destino.getValor()).divide(totalDestino, 10, RoundingMode.HALF_EVEN);
				BigDecimal valor = comissao.multiply(fator).setScale(2, RoundingMode.HALF_EVEN);
				BigDecimal valor2 = comissao2.multiply(fator).setScale(2, RoundingMode.HALF_EVEN);
				destino.setValorOriginalComissao(valor);
				destino.setSaldoComissao(valor);
				destino.setValorOriginalComissao2(valor2);
				destino.setSaldoComissao2(valor2);
			}
			// Destinations without an id are changed only in memory, so only the caller's objects
			// carry the new values.
			if (destino.getId() != null) {
				FinanceiroDadoCommonRN.getInstance().alterar(destino, sessao);
			}
		}
	}

	/**
	 * Estorna (debito) a comissao da mercadoria devolvida: as notas de venda de origem da devolucao perdem, para os seus vendedores,
	 * a comissao proporcional ao valor devolvido.
	 */
	public void verificaGeraEstornoDevolucaoComissao(Sessao sessao, NotaFiscal notaDevolucao, boolean verificaEstorno, Long idEntidade,
			CacheLocal cacheLocal, boolean apenasDevolucoes) throws UnicoMensagemUsuarioException {
		// A note that is null or has no id, or that has no origins of that kind, produces nothing.
		if (notaDevolucao == null || notaDevolucao.getId() == null) {
			return;
		}
		List<NotaFiscalOrigem> origens = NotaFiscalOrigemCommonRN.getInstance().buscaNotasFiscaisOrigemPorIdNota(notaDevolucao.getId(), 3);
		if (Util.listNullOrEmpty(origens)) {
			return;
		}
		// When verificaEstorno is set, the debits already booked on this return note are deleted
		// first, either all of them or only those of idEntidade, so a rerun does not book them
		// twice.
		if (verificaEstorno) {
			for (ComissaoVendedor existente : getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, notaDevolucao.getId()))) {
				if (existente.getTipoMovimento() == TipoMovimentoComissao.DEBITO
						&& (idEntidade == null || idEntidade.equals(existente.getIdVendedor()))) {
					excluir(existente, sessao);
				}
			}
		}
		// The returned amount is the sum of the note's item totals, and this same sum is used
		// against every sale note reached.
		BigDecimal valorDevolvido = BigDecimal.ZERO;
		for (NotaFiscalItem item : NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(notaDevolucao.getId())) {
			valorDevolvido = valorDevolvido.add(nz(item.getTotal()));
		}
		for (NotaFiscalOrigem origem : origens) {
			// a origem 3 da nota de devolucao e a devolucao; a nota de venda e a origem dela (origem 2)
			Devolucao devolucao = DevolucaoCommonRN.getInstance().buscarPorId(origem.getIdOrigem());
			// Origins that do not lead to a sale note are skipped, and so are sale notes with a
			// zero or null total.
			NotaFiscal notaVenda = devolucao == null || devolucao.getOrigem() != 2 ? null : NotaFiscalCommonRN.getInstance().buscarPorId(devolucao.getIdOrigem());
			if (notaVenda == null) {
				continue;
			}
			BigDecimal totalVenda = nz(notaVenda.getValorTotalNota());
			if (totalVenda.signum() == 0) {
				continue;
			}
			for (ComissaoVendedor comissaoVenda : getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, notaVenda.getId()))) {
				// Only the sale's credits are reversed, and when idEntidade is given, only that
				// vendor's.
				if (comissaoVenda.getTipoMovimento() != TipoMovimentoComissao.CREDITO
						|| (idEntidade != null && !idEntidade.equals(comissaoVenda.getIdVendedor()))) {
					continue;
				}
				// The debit is the sale commission times the returned amount, divided by the sale
				// total: 40.00 on a 1000.00 sale with 250.00 returned gives 10.00, and a result of
				// 0.00 is not recorded.
				BigDecimal valor = nz(comissaoVenda.getValorComissao()).multiply(valorDevolvido).divide(totalVenda, 2, RoundingMode.HALF_EVEN);
				if (valor.signum() == 0) {
					continue;
				}
				ComissaoVendedor estorno = new ComissaoVendedor();
				estorno.setTipoMovimento(TipoMovimentoComissao.DEBITO);
				estorno.setTipoComissao(comissaoVenda.getTipoComissao());
				estorno.setIdVendedor(comissaoVenda.getIdVendedor());
				// The debit is dated by the return note's issue date and is tied to the return
				// note both as note and as return note.
				estorno.setDataMovimento(notaDevolucao.getEmissao());
				estorno.setIdFilial(notaDevolucao.getIdFilial());
				estorno.setIdNotaFiscal(notaDevolucao.getId());
				estorno.setIdNotaFiscalDevolucao(notaDevolucao.getId());
				estorno.setValorDocumento(valorDevolvido);
				estorno.setValorBaseCalculo(valorDevolvido);
				estorno.setValorComissao(valor);
				incluir(estorno, sessao);
			}
		}
	}
}
