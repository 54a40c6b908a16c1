/*
 * Posts a receipt-type operation to the financial module by changing the Operacao, its receipt
 * list and the caller's EventoFinanceiro in place. For offline operations it first builds receipts
 * from the client's open documents, then spreads the subtotal discount and the rounding surcharge
 * over them and saves them. It also queues any unpaid balance as an extra destination on the
 * event. It then records one surcharge event for the summed surcharges and, when the
 * chart-of-accounts feature is on, sets interest, fine and discount account ids. Finally it
 * allocates each receipt's paid value across the event's destinations, grouped by document.
 */
package evdemex.processa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Recebimento;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.domain.pojo.enuns.StatusEvento;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.financeiro.StatusFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.cadastros.regranegocio.EventoSistemaRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RecebimentoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import evdemex.dto.pdv.ListaDocumentoReceberRequest;
import evdemex.helper.DocumentoReceberPdv;
import evdemex.pojo.DocumentoReceber;

import unnamed.XorStringDecoderB;

public class ProcessaRecebimento {
	private Sessao sessao;
	private Operacao operacao;
	/**
	 * Event supplied by the caller. This class adds documents and destinations to it and sets
	 * account ids, but never saves it.
	 */
	private EventoFinanceiro eventoFinanceiro;
	/**
	 * Client entity. The offline path requires it, and its id is stamped on the surcharge event
	 * and on the offline balance record.
	 */
	private Entidade cliente;
	
	public ProcessaRecebimento(Sessao sessao, Operacao operacao, Entidade cliente, EventoFinanceiro eventoFinanceiro) {
		this.sessao = sessao;
		this.operacao = operacao;
	    this.cliente = cliente;
		this.eventoFinanceiro = eventoFinanceiro;
	}

	/**
	 * The order of steps matters: the offline step fills the receipts that the surcharge and
	 * allocation steps read afterwards.
	 */
	public void processar() throws UnicoMensagemUsuarioException {
		// Any operation type other than RECEBIMENTO returns without touching anything.
		if (operacao.getTipo() != TipoOperacao.RECEBIMENTO) return;
		// Offline operations arrive without receipts, so the receipts must be generated and saved
		// here before they can be used.
		if (operacao.isEmOffLine()) processarOffLine();
		lancarEventoAcrescimo();

        // The account ids are resolved from filial properties through getPlanoContas, so an
        // unresolved property yields 0L rather than an error.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
            eventoFinanceiro.setIdPlanoContasJuros(getPlanoContas(439));
            eventoFinanceiro.setIdPlanoContasMulta(getPlanoContas(438));
            eventoFinanceiro.setIdPlanoContasDesconto(getPlanoContas(440));
        }
		efetuaLancamentosDosValores();
	}
	
	/**
	 * Sums the surcharge of every receipt and records a single ACRESCIMO event for the client. The
	 * event is saved immediately, separate from the caller's event.
	 */
	private void lancarEventoAcrescimo() throws UnicoMensagemUsuarioException {
		BigDecimal totalAcrescimo = operacao.getRecebimentos().stream().
				map(Recebimento::getAcrescimo).reduce(BigDecimal.ZERO, BigDecimal::add);
		// A zero or negative total writes no event at all.
		if (totalAcrescimo.compareTo(BigDecimal.ZERO) <= 0) return;
		
		EventoFinanceiro eventoAcrescimo = new EventoFinanceiro(DataHoraFactory.getDataHora(),  operacao.getData(), 
				"", 1, totalAcrescimo, cliente.getId(), StatusEvento.NORMAL.getId(), operacao.getId(), sessao.getIdUsuario(),
				TipoFinanceiro.RECEBER.getId(), TipoEventoFinanceiro.ACRESCIMO.getId());
		eventoAcrescimo.setIdPlanoContasAcrescimo(getPlanoContas(474));
		FinanceiroDado financeiroDado;
		for (Recebimento recebimento: operacao.getRecebimentos()) {
			if (recebimento.getAcrescimo().compareTo(BigDecimal.ZERO) > 0) {
				// Receipts whose financial record is not found are left out of the event without
				// any error.
				financeiroDado = FinanceiroDadoRN.getInstance().buscarPorId(recebimento.getIdFinanceiro());
				if (financeiroDado != null) {
					// Discount, interest, fine and paid value are zeroed so that the record
					// carries only the surcharge inside this event.
					financeiroDado.setDesconto(BigDecimal.ZERO);
					financeiroDado.setJuros(BigDecimal.ZERO);
					financeiroDado.setMulta(BigDecimal.ZERO);
					financeiroDado.setValorPago(BigDecimal.ZERO);
					financeiroDado.setAcrescimo(recebimento.getAcrescimo());
					financeiroDado.setPagamento(operacao.getData());
					eventoAcrescimo.addDocumento(financeiroDado);
				}
			}
		}
		EventoFinanceiroRN.getInstance().grava(eventoAcrescimo, true, sessao);
	}

	/**
	 * Spreads each receipt's paid value over the event's destinations and adds the updated
	 * financial record to the event.
	 */
	private void efetuaLancamentosDosValores() throws UnicoMensagemUsuarioException {
		// Builds a running balance per destination document. For example, destinations A 60, A 40
		// and B 50 give A=100 and B=50. The map lives across all receipts, so later receipts only
		// consume what earlier ones left.
		Map<String, BigDecimal> resultados = eventoFinanceiro.getListaDestinos().stream().collect(
				Collectors.groupingBy(FinanceiroDado::getDocumento,
						Collectors.mapping(FinanceiroDado::getValor, Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));
		FinanceiroDado financeiroDado;
		BigDecimal valorConsiderado, valorRestante, valorAPagarDoDocumento;
		for (Recebimento recebimento: operacao.getRecebimentos()) {
			valorConsiderado = recebimento.getValorPago();
			financeiroDado = FinanceiroDadoRN.getInstance().buscarPorId(recebimento.getIdFinanceiro());
			if (financeiroDado != null) {
				financeiroDado.setJuros(recebimento.getJuros());
				financeiroDado.setMulta(recebimento.getMulta());
				financeiroDado.setDesconto(recebimento.getDesconto());
				financeiroDado.setPagamento(operacao.getData());
				// The sum is recomputed from the live map for every receipt; once all balances
				// reach zero, later receipts take the else branch.
				BigDecimal soma = resultados.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);
				if (!Util.bigDecimalNullOrZero(soma)) {
					for (FinanceiroDado destino : eventoFinanceiro.getListaDestinos()) {
						// Stops as soon as this receipt's value is used up. With A=100, B=50 and a
						// receipt of 120: A takes 100, the second A entry is skipped, B takes 20
						// and keeps 30, and the loop ends.
						if (Util.bigDecimalNullOrZero(valorConsiderado)) break;
						valorAPagarDoDocumento = resultados.get(destino.getDocumento());
						// Repeated entries for an already drained document, or documents with no
						// balance, are skipped.
						if (Util.bigDecimalNullOrZero(valorAPagarDoDocumento)) continue;
						// Takes the smaller of the document balance and the receipt's remaining
						// value.
						valorRestante = valorAPagarDoDocumento.compareTo(valorConsiderado) > 0 ? valorConsiderado : valorAPagarDoDocumento;
						if (destino.getTipoDocumento() != null) {
							TipoDocumentoFinanceiro tipoDocumento = destino.getTipoDocumento();
							// The destination's action decides which bucket grows: the receive,
							// card, wallet and cheque actions count as substituted value,
							// DEVOLUCAO as returned, BAIXA as written off, and any other action as
							// paid.
							if (TipoAcaoFinanceiro.RECEBER.equals(tipoDocumento.getAcao()) ||
									TipoAcaoFinanceiro.CARTEIRA_DIGITAL.equals(tipoDocumento.getAcao()) ||
									TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO.equals(tipoDocumento.getAcao()) ||
									TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO.equals(tipoDocumento.getAcao()) ||
									TipoAcaoFinanceiro.CHEQUE.equals(tipoDocumento.getAcao()) ||
									TipoAcaoFinanceiro.CHEQUE_TERCEIRO.equals(tipoDocumento.getAcao())) {
								financeiroDado.setValorSubstituido(financeiroDado.getValorSubstituido().add(valorRestante));
							} else if (tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.DEVOLUCAO)) {
								financeiroDado.setDevolucao(financeiroDado.getDevolucao().add(valorRestante));
							} else if (TipoAcaoFinanceiro.BAIXA.equals(tipoDocumento.getAcao())) {
								financeiroDado.setValorBaixado(financeiroDado.getValorBaixado().add(valorRestante));
							} else {
								financeiroDado.setValorPago(financeiroDado.getValorPago().add(valorRestante));
							}
						} else {
							// When the destination has no document type, the paid value is set to
							// the receipt's whole paid value rather than added. The balance is
							// still reduced by the allocated part.
							financeiroDado.setValorPago(recebimento.getValorPago());
						}
						// Reduces the document balance so the next destination or receipt sees
						// what is left.
						resultados.put(destino.getDocumento(), resultados.get(destino.getDocumento()).subtract(valorRestante));
						valorConsiderado = valorConsiderado.subtract(valorRestante);
					}
					// Any value left after all destinations counts as plainly paid.
					if (!Util.bigDecimalNullOrZero(valorConsiderado)) {
						financeiroDado.setValorPago(financeiroDado.getValorPago().add(valorConsiderado));
					}
				} else {
					// With no destination balance left at all, the whole receipt value counts as
					// paid.
					financeiroDado.setValorPago(recebimento.getValorPago());
				}
				eventoFinanceiro.addDocumento(financeiroDado);
			} else {
				// A receipt without a financial record only logs a system error naming its
				// document and id. Processing goes on with the next receipt.
				EventoSistemaRN.getInstance().gravaEvento(sessao, false, CategoriaEventoSistema.ERRO_PROCESSAMENTO_OPERACAO,
						new StringBuilder().append(XorStringDecoderB.decode(""))
								.append(recebimento.getDocumento()).append(XorStringDecoderB.decode("")).append(recebimento.getId()).append(XorStringDecoderB.decode(""))
						.toString());
			}
		}
	}
	
	/**
	 * Prepares an offline operation: it builds the receipts, applies the discount and rounding
	 * surcharge, saves the receipts, and queues any unpaid balance on the event.
	 */
	private void processarOffLine() throws UnicoMensagemUsuarioException {
		// Offline receipts can only be resolved for a known client. The message includes the
		// consumer's CPF/CNPJ formatted by Util.
		if (cliente == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
					new StringBuilder().append(XorStringDecoderB.decode(""))
					.append(Util.formataCpfCnpj(operacao.getConsumidorCpfCnpj())).toString());
		}
		//Gerar recebimentos offline
		//Calcular desconto e acréscimo do subtotal com os títulos recebidos
		//Gravar recebimentos
		operacao.setRecebimentos(getRecebimentoOffLine());
		// The discount runs first, so the surcharge factor is computed on values already reduced
		// by the discount.
		ratearDescontoSubTotalOffLine();
		ratearAcrescimoSubTotalOffLine();
		gravarRecebimentoOffLine();
		// A null result means nothing is left to receive, so no destination is added.
		FinanceiroDado fd = getSaldoRecebimentoOffLine();
		if (fd != null) {
			fd.setIdEntidade(cliente.getId());
			eventoFinanceiro.addListaDestinos(fd);
		}
	}

	/**
	 * Asks for the client's open documents, accepting partial receipt, up to the operation's gross
	 * value on its date. Each document is turned into a receipt numbered from 1 and bound to the
	 * operation id.
	 */
	private List<Recebimento> getRecebimentoOffLine() {
		ListaDocumentoReceberRequest request = new ListaDocumentoReceberRequest();
        request.setAceitaRecebimentoParcial(true);
		request.setCodigoCliente(cliente.getCodigo());
		request.setValor(operacao.getValorBruto());
		request.setData(operacao.getData());
		request.setSessao(sessao);
		List<DocumentoReceber> documentos = new DocumentoReceberPdv().getLista(request);

		List<Recebimento> recebimentos = new ArrayList<>(documentos.size());
		int contador = 1;
		for (DocumentoReceber documentoReceber: documentos) {
			Recebimento recebimento = documentoReceber.toRecebimento();
			recebimento.setContador(contador++);
			recebimento.setIdOperacao(operacao.getId());
			recebimentos.add(recebimento);
		}
		return recebimentos;
	}

	/**
	 * Spreads the operation's rounding amount over the receipts in proportion to their paid
	 * values, which already reflect the discount.
	 */
	private void ratearAcrescimoSubTotalOffLine() {
		BigDecimal totalAcrescimo = operacao.getArredondamento();
		if (totalAcrescimo.compareTo(BigDecimal.ZERO) <= 0) return;
        // Calcula o total recebido
        BigDecimal totalRecebimentos = operacao.getRecebimentos().stream().map(Recebimento::getValorPago)
                .reduce(BigDecimal.ZERO, BigDecimal::add);

        // Calcula o fator de acréscimo
        BigDecimal fatorAcrescimo = totalAcrescimo.divide(totalRecebimentos, 10, RoundingMode.HALF_EVEN);

        // Sum of the rounded shares, compared against the target total afterwards.
        BigDecimal totalAcrescidoCalculado = BigDecimal.ZERO;
        // Holds the receipt with the largest paid value. Because the comparison is strict, the
        // first one wins on ties.
        Recebimento documentoMaior = null;

        // Distribui o acréscimo proporcionalmente
        for (Recebimento recebimento : operacao.getRecebimentos()) {
            // Each share is paid value × factor rounded to 2 places. For example, 0.10 over three
            // receipts of 10.00 gives 0.03 each, 0.09 in total.
            BigDecimal acrescimoDocumento = recebimento.getValorPago()
                .multiply(fatorAcrescimo).setScale(2, RoundingMode.HALF_EVEN);
			// This replaces any earlier surcharge on the receipt instead of adding to it.
			recebimento.setAcrescimo(acrescimoDocumento);
            recebimento.setValorPago(recebimento.getValorPago().add(acrescimoDocumento));
			totalAcrescidoCalculado = totalAcrescidoCalculado.add(acrescimoDocumento);

			// Atualiza o documento com maior valor
            if (documentoMaior == null || recebimento.getValorPago().compareTo(documentoMaior.getValorPago()) > 0) {
                documentoMaior = recebimento;
            }
        }

        // Calcula a diferença devido a arredondamentos
        BigDecimal diferenca = totalAcrescimo.subtract(totalAcrescidoCalculado);

        // Se houver diferença, ajusta no documento de maior valor
        if (documentoMaior != null && diferenca.compareTo(BigDecimal.ZERO) != 0) {
            // The rounding gap goes to the largest receipt. In the 0.10 example the first receipt
            // gets 0.04 and a paid value of 10.04, so the shares again total 0.10.
            documentoMaior.setAcrescimo(documentoMaior.getAcrescimo().add(diferenca));
            documentoMaior.setValorPago(documentoMaior.getValorPago().add(diferenca));
        }
	}

	/**
	 * Spreads the subtotal discount over the receipts in proportion to their paid values, lowering
	 * each paid value by its share.
	 */
	private void ratearDescontoSubTotalOffLine() throws UnicoMensagemUsuarioException {
		BigDecimal totalDesconto = operacao.getDescontoSubtotal();
		if (totalDesconto.compareTo(BigDecimal.ZERO) <= 0) return;
		// Calcula o total recebido
		BigDecimal totalRecebimentos = operacao.getRecebimentos().stream().map(Recebimento::getValorPago)
				.reduce(BigDecimal.ZERO, BigDecimal::add);

		// Verifica se o desconto é maior ou igual ao total
		if (totalDesconto.compareTo(totalRecebimentos) >= 0) {
			// A discount equal to or above the total received is rejected, since it would leave
			// nothing, or less than nothing, to pay.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					new StringBuilder()
							.append(XorStringDecoderB.decode("")).append(totalDesconto)
							.append(XorStringDecoderB.decode("")).append(totalRecebimentos)
							.append(XorStringDecoderB.decode("")).toString());
		}

		// Calcula o fator de desconto
		BigDecimal fatorDesconto = totalDesconto.divide(totalRecebimentos, 10, RoundingMode.HALF_EVEN);

		BigDecimal totalDescontadoCalculado = BigDecimal.ZERO;
		Recebimento documentoMaior = null;

		// Distribui o desconto proporcionalmente
		for (Recebimento recebimento : operacao.getRecebimentos()) {
			// For example, a discount of 1.00 over three receipts of 10.00 uses a factor of
			// 0.0333333333, giving 0.33 each and 0.99 in total.
			BigDecimal descontoDocumento = recebimento.getValorPago()
					.multiply(fatorDesconto).setScale(2, RoundingMode.HALF_EVEN);

			// Added to any discount the receipt already had.
			recebimento.setDesconto(recebimento.getDesconto().add(descontoDocumento));
			recebimento.setValorPago(recebimento.getValorPago().subtract(descontoDocumento));
			totalDescontadoCalculado = totalDescontadoCalculado.add(descontoDocumento);

			// Atualiza o documento com maior valor
			if (documentoMaior == null || recebimento.getValorPago().compareTo(documentoMaior.getValorPago()) > 0) {
				documentoMaior = recebimento;
			}
		}

		// Calcula a diferença devido a arredondamentos
		BigDecimal diferenca = totalDesconto.subtract(totalDescontadoCalculado);

		// Se houver diferença, ajusta no documento de maior valor
		if (documentoMaior != null && diferenca.compareTo(BigDecimal.ZERO) != 0) {
			// The 0.01 gap in the example goes to the first receipt, which ends with a discount of
			// 0.34 and a paid value of 9.66.
			documentoMaior.setDesconto(documentoMaior.getDesconto().add(diferenca));
			documentoMaior.setValorPago(documentoMaior.getValorPago().subtract(diferenca));
		}
	}

	/**
	 * Saves each receipt one by one after both spreads, so the stored values include the discount
	 * and the surcharge.
	 */
	private void gravarRecebimentoOffLine() throws UnicoMensagemUsuarioException {
		for (Recebimento recebimento: operacao.getRecebimentos()) {
			RecebimentoRN.getInstance().incluir(recebimento, sessao);
		}
	}

	/**
	 * Works out the balance still to receive and returns it as an open financial record, or null
	 * when nothing remains.
	 */
	private FinanceiroDado getSaldoRecebimentoOffLine() throws UnicoMensagemUsuarioException {
		// The rounding amount is taken off, because the surcharge spread covers it separately.
		BigDecimal totalAReceber = operacao.getValorLiquido().subtract(operacao.getArredondamento());
		//Calcular saldo a receber
		BigDecimal totalRecebido = operacao.getRecebimentos().stream().
				map(recebimento -> recebimento.getValor().add(recebimento.getJuros()).add(recebimento.getMulta())).
				reduce(BigDecimal.ZERO, BigDecimal::add);

		// Received value counts each receipt's original value plus interest and fine, not its
		// adjusted paid value. For example, a net value of 150 with one receipt of 100 plus 2
		// interest leaves a balance of 48.
		BigDecimal saldoReceber = totalAReceber.subtract(totalRecebido);
		if (saldoReceber.compareTo(BigDecimal.ZERO) <= 0) return null;

		// The document type comes from a filial property. If it cannot be resolved, an error is
		// raised instead of creating a record without a type.
		Long idTipoDocumento = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 782);
		TipoDocumentoFinanceiro documentoFinanceiro = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idTipoDocumento);
		if (documentoFinanceiro == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		// The document number joins the filial code, PDV and COO, each passed through
		// Util.zeroEsquerda with widths 3, 3 and 9, followed by a fixed suffix.
		String documento = new StringBuilder().append(Util.zeroEsquerda(sessao.getCodigoFilial(),3)).append(Util.zeroEsquerda(operacao.getPdv(),3))
				.append(Util.zeroEsquerda(operacao.getCoo(),9)).append(XorStringDecoderB.decode("")).toString();
		FinanceiroDado financeiroDado = new FinanceiroDado();
		financeiroDado.setStatus(StatusFinanceiro.ABERTO.getId());
		financeiroDado.setParcela(1);
		financeiroDado.setIdOrigem(operacao.getId());
		financeiroDado.setIdFilial(sessao.getIdFilial());
		financeiroDado.setTipo(TipoFinanceiro.PAGAR.getId());
		financeiroDado.setTipoOrigem(1);
		financeiroDado.setDocumento(documento);
		financeiroDado.setTipoDocumento(documentoFinanceiro);
		financeiroDado.setEmissao(operacao.getData());
		financeiroDado.setEntrada(operacao.getData());
		financeiroDado.setVencimento(operacao.getData());
		financeiroDado.setRegistro(DataHoraFactory.getDataHora());
		// The record's value is the balance itself, and it is due on the operation date with a
		// single installment.
		financeiroDado.setValor(saldoReceber);
		financeiroDado.setHistorico(XorStringDecoderB.decode(""));
		return financeiroDado;
	}

	/**
	 * Reads a Long filial property under the given key and looks up the matching account
	 * hierarchy. It returns that account's id, or 0L when no account is found.
	 */
	private Long getPlanoContas(int plcConta) {
		HierarquiaPlanoContas planoContas = HierarquiaPlanoContasRN.getInstance().buscarPorId(
				PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), plcConta));
		return planoContas != null ? planoContas.getId() : 0L;
	}
}
