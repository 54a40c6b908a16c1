/*
 * Creates, rebuilds, settles and reports salesperson commission records (ComissaoVendedor) for
 * sales made as fiscal notes or as point-of-sale operations. The generation path loads a
 * document's items, totals them with getTotaisVenda, splits the value per salesperson and item
 * percentage in buscarValoresTotaisComissaoVenda, then writes one record per salesperson in
 * geraComissaoItensFaturamento. The recalculation path first deletes the automatic records with
 * validaApagaComissoesLancada, which also restores the commission balances of the financial
 * documents. It then runs generation again for notes, operations, settlements and returns over a
 * date range. geraDuplicataPagarDasComissoes nets the selected records into one payable document
 * and baixarComissoes links each record to it. One CacheLocal is created per run and passed down
 * so the lookups made inside that run share it.
 */
package br.telnerio.commons.modulo.comissao.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.DevolucaoComissaoFinanceiro;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.OperacaoValores;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoComissao;
import br.telnerio.commons.domain.pojo.financeiro.Comissao;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoComissao;
import br.telnerio.commons.domain.pojo.enuns.TipoPagamentoPOS;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.financeiro.ComissaoVendedor;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalOrigem;
import br.telnerio.commons.domain.regranegocio.ComissaoVendedorCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalOrigemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TrocaPdvCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.dao.ComissaoVendedorDAO;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroOrigemRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroLancamentoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItemComissao;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemComissaoRN;

/**
 * RN que gerencia a tabela ComissaoVendedorDAO.
 */
public class ComissaoVendedorRN extends ComissaoVendedorCommonRN {

	/**
	 * Construtor. Instancia as classes DAO utilizadas.
	 */
	public ComissaoVendedorRN() {
		// The DAO given to the superclass is the one getDao casts back to ComissaoVendedorDAO, so
		// it has to be of that type.
		super(new ComissaoVendedorDAO());
	}

	/**
	 * Returns the instance held by PoolRegraNegocio instead of building a new one, the same way
	 * this class reaches the other business rules.
	 */
	public static ComissaoVendedorRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ComissaoVendedorRN.class);
	}

	/**
	 * Verifica se a nota fiscal atual possui valores de comissão a ser gerado.
	 */
	public void verificaGeraComissaoFaturamento(Sessao sessao, NotaFiscal notaFiscal, boolean baixarDocumentosComissao,
			Long idEntidadeComissionadaManualmente, CacheLocal cacheLocal) throws UnicoMensagemUsuarioException {
		// A null note is rejected with a user message before any of its fields are read.
		if (notaFiscal == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}

		Long idNotaFiscal = notaFiscal.getId();
		Long idFilial = notaFiscal.getIdFilial();
		Long idVendedor1 = notaFiscal.getIdRepresentante();
		Long idVendedor2 = notaFiscal.getIdRepresentante2();
		LocalDate dataNota = notaFiscal.getEmissao();
		// A note without a first representative produces no commission, even when it has a second
		// representative.
		if (Util.longNullOuZero(idVendedor1)) {
			// nota não tem vendedor
			return;
		}

		// Items already attached to the note are used; otherwise they are loaded by note id, so a
		// note passed without items still gets its commission.
		List itensNota = notaFiscal.getNotaFiscalItens();
		if (Util.listNullOrEmpty(itensNota)) {
			itensNota = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(idNotaFiscal);
		}

		// The refresh of item shares and of the settlement commission on the note's documents runs
		// before generation because generation reads the commission percentages stored on those
		// items.
		if (baixarDocumentosComissao) {
			// atualiza a participacao dos vendedores nos itens
			NotaFiscalItemRN.getInstance().atualizaComissaoItensNota(sessao, notaFiscal, itensNota);
			FinanceiroDadoRN.getInstance().atualizaComissaoQuitacaoDocumentos(sessao, notaFiscal, cacheLocal);
		}

		// busca valores de totais da venda
		HashMap<String, BigDecimal> totaisVenda = getTotaisVenda(sessao, notaFiscal, itensNota);

		// verifica gerar comissao itens faturamento
		geraComissaoItensFaturamento(sessao, dataNota, idFilial, idNotaFiscal, null, idVendedor1, idVendedor2,
				totaisVenda.get(XorStringDecoderB.decode("")),
				totaisVenda.get(XorStringDecoderB.decode("")),
				totaisVenda.get(XorStringDecoderB.decode("")), itensNota,
				NotaFiscalRN.getInstance().getValorTaxaVendaComCartao(idNotaFiscal, TipoPagamentoPOS.AVISTA),
				NotaFiscalRN.getInstance().getValorTaxaVendaComCartao(idNotaFiscal, TipoPagamentoPOS.APRAZO),
				idEntidadeComissionadaManualmente, TipoMovimentoComissao.CREDITO, true, cacheLocal, null, null);
	}

	/**
	 * Verifica se a a nota de venda atual possui valores de comissão a ser gerado.
	 * 
	 * @param sessao
	 * @param idOperacao
	 * @throws UnicoMensagemUsuarioException
	 */
	public void verificaGeraComissaoOperacao(Sessao sessao, Long idOperacao) throws UnicoMensagemUsuarioException {
		// The operation is passed on without a null check; the overload below rejects a null
		// operation with a user message.
		Operacao operacao = OperacaoRN.getInstance().buscarPorId(idOperacao);
		verificaGeraComissaoFaturamento(sessao, operacao);
	}

	/**
	 * Verifica se a nota de venda atual possui valores de comissão a ser gerado.
	 * 
	 * @param sessao
	 * @param operacao
	 * @throws UnicoMensagemUsuarioException
	 */
	public void verificaGeraComissaoFaturamento(Sessao sessao, Operacao operacao) throws UnicoMensagemUsuarioException {
		// Uses baixarDocumentosComissao false and no manually chosen entity, so documents are not
		// refreshed and every salesperson found on the items can receive a record.
		verificaGeraComissaoFaturamento(sessao, operacao, false, null);
	}

	/**
	 * Verifica se a nota de venda atual possui valores de comissão a ser gerado.
	 * 
	 * @param sessao
	 * @param operacao
	 * @param baixarDocumentosComissao
	 * @param idEntidadeComissionadaManualmente
	 * @throws UnicoMensagemUsuarioException
	 */
	public void verificaGeraComissaoFaturamento(Sessao sessao, Operacao operacao, boolean baixarDocumentosComissao,
			Long idEntidadeComissionadaManualmente) throws UnicoMensagemUsuarioException {
		if (operacao == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
		// The exchange is loaded onto the operation first because buscaDadosComissaoOperacaoTroca
		// later reads getTroca to lower the commission base.
		operacao.setTroca(TrocaPdvCommonRN.getInstance().buscarPorOperacao(operacao.getId()));
		// The branch is looked up by the operation's branch code; an unknown code stops generation
		// with a user message.
		Filial filial = FilialRN.getInstance().buscarPorCodigo(operacao.getFilial());
		if (filial == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}

		// This overload starts its own cache, so lookups are shared only within this one
		// operation.
		CacheLocal cacheLocal = new CacheLocal();
		Long idOperacao = operacao.getId();
		Long idFilial = filial.getId();
		LocalDate dataNota = operacao.getData();

		List<Item> itens = ItemRN.getInstance().buscarListaPorIdOperacao(idOperacao);

		// Only an operation with at least one item of type PRODUTO goes on to generation; an
		// operation with other item types only ends here with no record written.
		if (itens.stream().anyMatch(c -> TipoRegistroProduto.PRODUTO.equals(c.getTipo()))) {
			if (baixarDocumentosComissao) {
				// atualiza a participacao dos vendedores nos itens
				ItemRN.getInstance().atualizaComissaoItensOperacao(itens, sessao, filial);
				FinanceiroDadoRN.getInstance().atualizaComissaoQuitacaoDocumentos(sessao, operacao, cacheLocal);
			}
			// The Operacao overload gives the full base, the base of the items that have a second
			// salesperson, and the amount paid.
			HashMap<String, BigDecimal> totaisVenda = getTotaisVenda(sessao, operacao, itens);
			BigDecimal baseCalculo = totaisVenda.get(XorStringDecoderB.decode(""));
			BigDecimal baseCalculoVendedor2 = totaisVenda.get(XorStringDecoderB.decode(""));
			BigDecimal totalPagamentos = totaisVenda.get(XorStringDecoderB.decode(""));
			// The card fee values are filtered by the session's branch, not by the operation's
			// branch; true requests the cash amount and false the term amount.
			BigDecimal totalCartaoAVista = OperacaoRN.getInstance().getValorTaxaVendaComCartao(idOperacao, true,
					sessao.getIdFilial());
			BigDecimal totalCartaoAPrazo = OperacaoRN.getInstance().getValorTaxaVendaComCartao(idOperacao, false,
					sessao.getIdFilial());
			HashMap<String, BigDecimal> totaisDevolucaoOperacao = null;
			// Without an exchange the devolution map stays null, and geraComissaoItensFaturamento
			// then applies no reduction to the base.
			if (operacao.getTroca() != null) {
				totaisDevolucaoOperacao = buscaDadosComissaoOperacaoTroca(sessao, operacao, cacheLocal);
			}
			// verifica gerar comissao itens faturamento
			geraComissaoItensFaturamento(sessao, dataNota, idFilial, null, idOperacao, null, null, baseCalculo,
					baseCalculoVendedor2, totalPagamentos, itens, totalCartaoAVista, totalCartaoAPrazo,
					idEntidadeComissionadaManualmente, TipoMovimentoComissao.CREDITO, false, cacheLocal, null,
					totaisDevolucaoOperacao);
		}
	}

	/**
	 * A null operation id does nothing.
	 */
	public void excluirComissoesPorOperacao(Sessao sessao, Long idOperacao) throws UnicoMensagemUsuarioException {
		if (idOperacao == null) {
			return;
		}
		// The check for records already settled runs before anything is deleted, so an operation
		// with a settled record keeps all its records.
		if (getDao().temComissaoOperacaoJaBaixada(idOperacao)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
		// Operation records are found through idCupomFiscal because generation stores the
		// operation id in that field.
		List<ComissaoVendedor> comissoes = getDao().buscarComissoesPorIdCupomFiscal(idOperacao);
		if (comissoes != null) {
			for (ComissaoVendedor comissao : comissoes) {
				excluir(comissao, sessao);
			}
		}

	}

	/**
	 * Metodo que a partir dos dados passados faz a consulta de comissões.
	 * 
	 * @param tipoEntidade
	 * @param tipo
	 * @param idVendedor
	 * @param dataInicial
	 * @param dataFinal
	 * @param apenasNaoBaixadas
	 * @return List<ComissaoVendedor>
	 */
	public List<ComissaoVendedor> buscaComissoesPorVendedor(TipoEntidade tipoEntidade, int tipo, Long idVendedor,
			LocalDate dataInicial, LocalDate dataFinal, List<Long> idsFilial, boolean apenasNaoBaixadas) {
		// Passes the filters straight to the DAO, which does the selection.
		return getDao().buscaComissoesPorVendedor(tipoEntidade, tipo, idVendedor, dataInicial, dataFinal, idsFilial,
				apenasNaoBaixadas);
	}

	/**
	 * Metodo que gera uma duplicata a partir das comissões passadas.
	 * 
	 * @param sessao
	 * @param listaComissoes
	 * @param idEntidade
	 * @param dataInicial
	 * @param dataFinal
	 * @param tipoDocumento
	 * @param emissao
	 * @param vencimento
	 * @throws UnicoMensagemUsuarioException
	 */
	public void geraDuplicataPagarDasComissoes(Sessao sessao, List<ComissaoVendedor> listaComissoes, Long idEntidade,
			LocalDate dataInicial, LocalDate dataFinal, TipoDocumentoFinanceiro tipoDocumento, LocalDate emissao,
			LocalDate vencimento, List<Long> idsFilial) throws UnicoMensagemUsuarioException {

		// The entity is used only for its code in the document number and is not checked for null.
		Entidade entidade = EntidadeRN.getInstance().buscarPorId(idEntidade);
		BigDecimal valorDebito = BigDecimal.ZERO;
		BigDecimal valorCredito = BigDecimal.ZERO;
		// A null or empty list is rejected by the else branch at the end of the method.
		if (listaComissoes != null && listaComissoes.size() > 0) {
			for (ComissaoVendedor comissao : listaComissoes) {
				// DEBITO records subtract and any other movement type adds. For example, credits
				// of 150.00 and 30.00 with a debit of 20.00 give a net of 160.00.
				if (TipoMovimentoComissao.DEBITO.equals(comissao.getTipoMovimento())) {
					valorDebito = valorDebito.add(comissao.getValorComissao());
				} else {
					valorCredito = valorCredito.add(comissao.getValorComissao());
				}
			}
			BigDecimal valor = valorCredito.subtract(valorDebito);
			// A zero net and a negative net each stop the method with a message, so only a
			// positive net becomes a payable.
			if (valor.compareTo(BigDecimal.ZERO) == 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""));
			}
			if (valor.compareTo(BigDecimal.ZERO) < 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""));
			}

			// The event uses the PAGAR financial type and the CADASTRO event type, the current
			// date and time, and the session user. Its origin type -7 is the same value later set
			// on the destination document.
			EventoFinanceiro eventoAux = new EventoFinanceiro(DataHoraFactory.getDataHora(), DataHoraFactory.getData(),
					"", -7, BigDecimal.ZERO, null, "", null,
					sessao.getIdUsuario(), TipoFinanceiro.PAGAR.getId(), TipoEventoFinanceiro.CADASTRO.getId());
			FinanceiroDado destino1 = new FinanceiroDado();
			// The document number is the entity code followed by the formatted start date and the
			// formatted end date of the period.
			destino1.setDocumento(entidade.getCodigo() + ""
					+ Util.formataDataHora(dataInicial, XorStringDecoderB.decode(""))
					+ XorStringDecoderB.decode("")
					+ Util.formataDataHora(dataFinal, XorStringDecoderB.decode("")));
			destino1.setStatus("");
			destino1.setParcela(1);
			// A filter with exactly one branch sets that branch; a null filter or one with several
			// branches falls back to the session branch. For example, [4] gives 4 and [4, 5] gives
			// the session branch.
			destino1.setIdFilial(idsFilial == null ? sessao.getIdFilial()
					: idsFilial.size() == 1 ? idsFilial.get(0) : sessao.getIdFilial());
			destino1.setIdEntidade(idEntidade);
			destino1.setTipo("");
			destino1.setTipoOrigem(-7);
			destino1.setTipoDocumento(tipoDocumento);
			destino1.setEmissao(emissao);
			destino1.setEntrada(emissao);
			destino1.setRegistro(DataHoraFactory.getDataHora());
			destino1.setVencimento(vencimento);
			// Value and balance both start at the net, so the payable opens fully unpaid.
			destino1.setValor(valor);
			destino1.setSaldo(valor);
			destino1.setHistorico(new StringBuilder().insert(0, XorStringDecoderB.decode(""))
					.append(Util.formataDataHora(dataInicial, "")).append(XorStringDecoderB.decode(""))
					.append(Util.formataDataHora(dataFinal, "")).toString());
			destino1.setIdUsuario(sessao.getIdUsuario());
			// The destination is attached before grava so that it is recorded together with the
			// event.
			eventoAux.addListaDestinos(destino1);
			Long idFinanceiro = null;
			eventoAux.setIdEntidade(idEntidade);
			// idEntidade is reused to hold the id that grava returns. The entity id is no longer
			// needed because it was already set on the event and on the destination.
			idEntidade = EventoFinanceiroRN.getInstance().grava(eventoAux, false, sessao);
			EventoFinanceiro evento = EventoFinanceiroRN.getInstance().buscarPorId(idEntidade);
			if (evento != null) {
				List<FinanceiroDado> listaDestinos = evento.getListaDestinos();
				if (listaDestinos != null) {
					// The first destination with a non-zero id becomes the payable. If none has
					// one, idFinanceiro ends null or zero and baixarComissoes rejects it.
					for (FinanceiroDado financeiroEvento : listaDestinos) {
						idFinanceiro = financeiroEvento.getId();
						if (idFinanceiro != null && idFinanceiro != 0) {
							break;
						}
					}
				}
			}
			// Every record in the list, debits included, is marked with the new payable.
			baixarComissoes(sessao, listaComissoes, idFinanceiro);
		} else {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
	}

	/**
	 * Perfoma a baixa das comissões marcando o id do financeiro neles.
	 * 
	 * @param listaComissoes
	 * @param idFinanceiro
	 * @throws UnicoMensagemUsuarioException
	 */
	public void baixarComissoes(Sessao sessao, List<ComissaoVendedor> listaComissoes, Long idFinanceiro)
			throws UnicoMensagemUsuarioException {
		// A missing payable id is rejected before any record is changed.
		if (idFinanceiro == null || idFinanceiro == 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		} else {
			if (listaComissoes != null) {
				for (ComissaoVendedor comissao : listaComissoes) {
					// Each record is given the payable id and saved individually with alterar.
					comissao.setIdDuplicataPagar(idFinanceiro);
					alterar(comissao, sessao);
				}
			}
		}
	}

	/**
	 * Regera todas as comissões dentro do periodo informado.
	 * 
	 * @param sessao
	 * @param dataInicial
	 * @param dataFinal
	 * @throws UnicoMensagemUsuarioException
	 * @param cambio 
	 */
	public void recalcularComissoes(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, boolean cambio) throws UnicoMensagemUsuarioException {
		// A null salesperson id asks for the records of all salespeople in the period.
		List<ComissaoVendedor> comissoes = getDao().buscarComissoesPorIdVendedor(null, dataInicial, dataFinal);
		// Deletes those records, except manual ones, and gives settled documents their commission
		// balances back.
		validaApagaComissoesLancada(sessao, comissoes);

		List<Long> listaNotasDevolucao;
		// The return notes are assigned inside the condition so the same list can be used again at
		// the end. Their devolution deductions are removed before anything is regenerated.
		if ((listaNotasDevolucao = NotaFiscalRN.getInstance().buscaNotasFiscaisEntradaOriginadasDeDevolucao(null, dataInicial, dataFinal, true)) != null ) {
			for (Long idNotaDevolucao : listaNotasDevolucao) {
				DevolucaoComissaoFinanceiroRN.getInstance().excluirPorIdNotaFiscalDevolucao(sessao, idNotaDevolucao,true, false, null);
			}
		}
		// One cache serves every salesperson in this run.
		CacheLocal cacheLocal = new CacheLocal();
		List<Entidade> vendedores = EntidadeRN.getInstance().buscarListaVendedores(null, null, false, true);
		if (vendedores != null) {
			for (Entidade vendedor : vendedores) {
				// apenasDevolucoes is true, so the per-salesperson pass does not delete or reload
				// what was already handled above for everyone and does not process the return
				// notes itself. cambio becomes verificaEstorno.
				recalcularComissoes(sessao, vendedor, dataInicial, dataFinal, cambio, true, listaNotasDevolucao, cacheLocal);
			}
		}
		
		// Return notes are processed once here, after every salesperson has been regenerated.
		if (listaNotasDevolucao != null) {
			for (Long idNota : listaNotasDevolucao) {
				NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNota);
				verificaGeraEstornoDevolucaoComissao(sessao, notaFiscal, cambio, null, cacheLocal, true);
			}
		}

	}

	/**
	 * Faz a validação se tem alguma comissão já lançada para apagá-la
	 * 
	 * @param sessao
	 * @param listaComissoes
	 * @throws UnicoMensagemUsuarioException
	 */
	public void validaApagaComissoesLancada(Sessao sessao, List<ComissaoVendedor> listaComissoes) throws UnicoMensagemUsuarioException {
		// A null list does nothing.
		if (listaComissoes != null) {
			for (ComissaoVendedor comissao : listaComissoes) {
				// se a comissão foi inserida manualmente não será alterada nem apagada
				if(comissao.getTipoComissao().equals(TipoComissao.MANUAL)) {
					continue;
				}
				// se a comissão já foi baixada, restaura os saldos de comissão do documento
				if (!Util.longNullOuZero(comissao.getIdBaixaFinanceiro())) {
					// limpa o cache do sistema
					CacheSistema.getInstance().limparCache();
					
					// The system cache is cleared just before, so the document and its settlements
					// are read from stored state rather than from cached copies.
					FinanceiroDado financeiroIdRepresentante = FinanceiroDadoRN.getInstance().buscarPorId(comissao.getIdFinanceiro());
					if (financeiroIdRepresentante != null) 
					{
						List<FinanceiroLancamento> listaBaixas =
						FinanceiroLancamentoRN.getInstance().buscarPorIdFinanceiro(financeiroIdRepresentante.getId());
						if (listaBaixas != null) 
						{
							for (FinanceiroLancamento baixa : listaBaixas) 
							{
								// Return deductions are looked up only for settlements that carry
								// a replaced value, through the settlement's event.
								if (!Util.bigDecimalNullOrZero(baixa.getValorSubstituido())) 
								{
									List<DevolucaoComissaoFinanceiro> listaParaRecalcularValores = 
									DevolucaoComissaoFinanceiroRN.getInstance().buscarPorIdEventoFinanceiro(baixa.getEvento());
									if (!Util.listNullOrEmpty(listaParaRecalcularValores)) 
									{
										for (DevolucaoComissaoFinanceiro devolucao : listaParaRecalcularValores) 
										{
											// Each deduction that belongs to this document is
											// added back to the original commission value and then
											// deleted. For example, an original of 50.00 with a
											// deduction of 10.00 returns to 60.00.
											if (devolucao.getIdfinanceiro().equals(financeiroIdRepresentante.getId())) 
											{
												financeiroIdRepresentante.setValorOriginalComissao(financeiroIdRepresentante.getValorOriginalComissao().add(devolucao.getValor()));
												// A deduction with no representative, or with the
												// first representative, goes back to the first
												// balance; a deduction of the second representative
												// goes back to the second balance.
												if(Util.longNullOuZero(devolucao.getIdRepresentante()) || devolucao.getIdRepresentante().equals(financeiroIdRepresentante.getIdRepresentante())) {
													financeiroIdRepresentante.setSaldoComissao(financeiroIdRepresentante.getSaldoComissao().add(devolucao.getValor()));
												} else if (devolucao.getIdRepresentante().equals(financeiroIdRepresentante.getIdRepresentante2())) {
													financeiroIdRepresentante.setSaldoComissao2(financeiroIdRepresentante.getSaldoComissao2().add(devolucao.getValor()));
												}
												DevolucaoComissaoFinanceiroRN.getInstance().excluir(devolucao,sessao);
											}
										}
									}
								}
							}
							
						}
						financeiroIdRepresentante.setVerificaFinanceiroCliente(false);
						// The balance of the representative who matches the record's salesperson
						// is reset to that representative's full original value, undoing what the
						// settlement consumed. A salesperson who matches neither representative
						// leaves both balances unchanged.
						if(comissao.getIdVendedor().equals(financeiroIdRepresentante.getIdRepresentante())) {
							financeiroIdRepresentante.setSaldoComissao(financeiroIdRepresentante.getValorOriginalComissao());
							
						} else if (comissao.getIdVendedor().equals(financeiroIdRepresentante.getIdRepresentante2())){
							financeiroIdRepresentante.setSaldoComissao2(financeiroIdRepresentante.getValorOriginalComissao2());
						}
						FinanceiroDadoRN.getInstance().alterar(financeiroIdRepresentante, sessao);
						
						
					}
				}

				// Every non-manual record reaches this point and is deleted, whether or not it was
				// settled.
				excluir(comissao, sessao);
			}
		}
	}

	/**
	 * Busca as comissões de um vendedor para uma nota fiscal e uma filial.
	 * 
	 * @param idVendedor
	 * @param idNotaFiscal
	 * @param idFIlial
	 */
	public List<ComissaoVendedor> buscarComissoesPorVendedorNotaFilial(Long idVendedor, Long idNotaFiscal, Long idFIlial) {
		// Passes the filters straight to the DAO query.
		return getDao().buscarComissoesPorVendedorNotaFilial(idVendedor, idNotaFiscal, idFIlial);
	}

	/**
	 * Regera as comissões para a entidade passada.
	 * 
	 * @param sessao
	 * @param entidade
	 * @param dataInicial
	 * @param dataFinal
	 * @param verificaEstorno
	 * @param apenasDevolucoes
	 * @param cacheLocal 
	 * @throws UnicoMensagemUsuarioException
	 */
	public void recalcularComissoes(Sessao sessao, Entidade entidade, LocalDate dataInicial, LocalDate dataFinal, boolean verificaEstorno,
			boolean apenasDevolucoes, List<Long> listaNotasDevolucao, CacheLocal cacheLocal) throws UnicoMensagemUsuarioException {
		// A null entity does nothing.
		if (entidade == null) {
			return;
		}
		// This check runs before any deletion in this method and stops the whole recalculation if
		// the DAO finds a settled record for the salesperson in the period.
		if (getDao().temComissaoJaBaixada(entidade.getId(), dataInicial, dataFinal)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
		// When apenasDevolucoes is true the caller has already deleted the records, so deletion is
		// skipped here.
		if (!apenasDevolucoes) {
			List<ComissaoVendedor> comissoes = getDao().buscarComissoesPorIdVendedor(entidade.getId(), dataInicial, dataFinal);
			validaApagaComissoesLancada(sessao, comissoes);
		}
		
		//buscar notas de devolução, nota fiscal de entrada de mercadoria referente a devolução de vendas
		// buscar as devoluções para esse vendedor
		if (!apenasDevolucoes) {
			// This replaces the listaNotasDevolucao parameter with this salesperson's return
			// notes. With apenasDevolucoes true, the caller's list is kept and used instead.
			if ((listaNotasDevolucao = NotaFiscalRN.getInstance().buscaNotasFiscaisEntradaOriginadasDeDevolucao(entidade.getId(), dataInicial, dataFinal, true)) != null ) {
				for (Long idNotaDevolucao : listaNotasDevolucao) {
					DevolucaoComissaoFinanceiroRN.getInstance().excluirPorIdNotaFiscalDevolucao(sessao, idNotaDevolucao,true, false, entidade.getId());
				}
			}
		}
		List<Long> listaEventosParaApagarDevolucoes; 
		// Deductions tied to financial events of this salesperson's documents are removed whatever
		// the value of apenasDevolucoes.
		if (!Util.listNullOrEmpty(listaEventosParaApagarDevolucoes =
				EventoFinanceiroOrigemRN.getInstance().buscarIdsEventoFinanceiroDocumentosPorVendedor(entidade.getId(), dataInicial, dataFinal))) {
			for(Long idEvento : listaEventosParaApagarDevolucoes ) {
				DevolucaoComissaoFinanceiroRN.getInstance().excluirPorIdEventoFinanceiro(sessao, idEvento,true,false);
			}
		}		
		
		// The entity id is passed as the manually chosen entity, so only this salesperson's record
		// is written even when a note has two representatives. verificaEstorno is passed as
		// baixarDocumentosComissao.
		List<NotaFiscal> notasFatura = NotaFiscalRN.getInstance().buscaNotasFiscaisPorVendedor(entidade.getId(), dataInicial, dataFinal, true);
		if (notasFatura != null) {
			for (NotaFiscal notaFiscal : notasFatura) {
				verificaGeraComissaoFaturamento(sessao, notaFiscal, verificaEstorno, entidade.getId(), cacheLocal);
			}
		}
		
		// Operations are found by the entity code, not by its id; cancelled ones are skipped and
		// the loaded operation is not checked for null.
		List<Long> listaCupons = OperacaoRN.getInstance().buscarIdsCuponsPorPeriodoVendedor(entidade.getCodigo(), dataInicial, dataFinal);

		if(listaCupons != null) {
			for (Long idCupom : listaCupons) {
				Operacao operacao = OperacaoRN.getInstance().buscarPorId(idCupom);
				if (operacao.isCancelado()) {
					continue;
				}
				verificaGeraComissaoFaturamento(sessao, operacao, verificaEstorno, entidade.getId());
			}
		}

		// verifica baixas dos duplicatas e gera comissões
		List<FinanceiroLancamento> baixas = FinanceiroLancamentoRN.getInstance().buscarBaixasDocumentos(entidade.getId(), dataInicial, dataFinal);
		// Commission on the settlements of the salesperson's documents is rebuilt after the sales
		// commission.
		recalculaComissoesBaixas(sessao, baixas, entidade.getId(), cacheLocal);

		
		// Return reversals run here only on a direct call; the all-salespeople pass does them once
		// at its end.
		if (!apenasDevolucoes && listaNotasDevolucao != null) {
			for (Long idNota : listaNotasDevolucao) {
				NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNota);
				verificaGeraEstornoDevolucaoComissao(sessao, notaFiscal, verificaEstorno, entidade.getId(), cacheLocal, apenasDevolucoes);
			}
		}
		
		// This runs even with apenasDevolucoes true and uses whichever list is current at this
		// point, the caller's or the one reloaded above.
		verificaComissaDevolucoesSegundoComissionado(sessao, listaNotasDevolucao, entidade.getId(), dataInicial, dataFinal, cacheLocal);
	}

	public void verificaComissaDevolucoesSegundoComissionado(Sessao sessao, List<Long> listaNotasDevolucao,
			Long idEntidade, LocalDate dataInicial, LocalDate dataFInal, CacheLocal cacheLocal) throws UnicoMensagemUsuarioException {
		// Each return note is mapped to its origin notes of type 3, null results are dropped and
		// the origin ids are flattened. For example, return note 10 with origins 7 and 8 gives [7,
		// 8].
		List<Long> listaNotasRelacionadas = new ArrayList<Long>();
		if (listaNotasDevolucao != null) {
			listaNotasRelacionadas = listaNotasDevolucao.stream()
					.map(c -> NotaFiscalOrigemCommonRN.getInstance()
							.buscaNotasFiscaisOrigemPorIdNota(c, 3))
					.filter(Objects::nonNull).flatMap(c -> c.stream()).map(NotaFiscalOrigem::getIdOrigem)
					.collect(Collectors.toList());
		}
		// The list is replaced by the returns in the period where this entity is the second
		// commissioned; when there are any, each one is reversed through the list overload.
		listaNotasDevolucao = DevolucaoRN.getInstance().buscarDevolucoesComNotaPorSegundoComissionadoNoPeriodo(
				listaNotasRelacionadas, idEntidade, dataInicial, dataFInal);
		if (!Util.listNullOrEmpty(listaNotasDevolucao)) {
			verificaGeraEstornoDevolucaoComissao(sessao, listaNotasDevolucao, idEntidade, cacheLocal);
		}
	}

	/**
	 * Metodo que a partir dos dados passados faz a consulta de comissões, preenchendo as descrições resumidas dos
	 * documentos de cada comissão.
	 * 
	 * @return List<ComissaoVendedor>
	 */
	public List<ComissaoVendedor> buscaComissoesParaManutencao(Long idVendedor, LocalDate dataInicial, LocalDate dataFinal,
			List<Long> idsFilial, boolean apenasNaoBaixadas) {

		// The type filter 1 and the null entity type are fixed here; only the salesperson, period,
		// branches and the unsettled flag vary.
		List<ComissaoVendedor> comissoes = buscaComissoesPorVendedor(null, 1, idVendedor, dataInicial, dataFinal, idsFilial,
				apenasNaoBaixadas);
		if (comissoes != null) {
			for (ComissaoVendedor comissao : comissoes) {
				Entidade cliente = null;
				String documento = null;
				String numeroNota = null;
				BigDecimal valorDocumento = BigDecimal.ZERO;
				Map<String,Object> valores;

				Long idFinanceiro = comissao.getIdFinanceiro();
				// The financial document is the first source for client, document text and
				// document value.
				if (idFinanceiro != null) {
					valores = FinanceiroDadoRN.getInstance().buscarValoresPorID(idFinanceiro,
							XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
							"");
					
					if ( !Util.mapNullOrEmpty(valores)) {
						Long idCliente = (Long) valores.get(XorStringDecoderB.decode(""));
						if (idCliente != null) {
							cliente = EntidadeRN.getInstance().buscarPorId(idCliente);
						}
	
						documento = (String) valores.get(XorStringDecoderB.decode(""));
						valorDocumento = (BigDecimal) valores.get("");
					}
				} 
				
				Long idNotaFiscal = comissao.getIdNotaFiscal();
				// The note fills its fields only when no client has been found yet, so a financial
				// document that provided a client takes precedence.
				if (idNotaFiscal != null) {
					valores = NotaFiscalRN.getInstance().buscarValoresPorID(idNotaFiscal,
							XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
							,XorStringDecoderB.decode(""));
					
					if ( !Util.mapNullOrEmpty(valores)) {
						if (cliente == null) {
							Long idCliente = (Long) valores.get(XorStringDecoderB.decode(""));
							if (idCliente != null) {
								cliente = EntidadeRN.getInstance().buscarPorId(idCliente);
							}
							documento = XorStringDecoderB.decode("") + valores.get(XorStringDecoderB.decode(""));
							numeroNota = (String) valores.get(XorStringDecoderB.decode(""));
							valorDocumento = (BigDecimal) valores.get(XorStringDecoderB.decode(""));
						}
					}
				} 

				Long idCupomFiscal = comissao.getIdCupomFiscal();
				// The operation follows the same rule, but it checks only that the map is not
				// null; the client is looked up by CPF or CNPJ.
				if (idCupomFiscal != null) {
					valores = OperacaoRN.getInstance().buscarValoresPorID(idCupomFiscal
							, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
							, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
							, XorStringDecoderB.decode(""),XorStringDecoderB.decode(""));
					if (valores != null && cliente == null) {
						String cpfCnpj = (String) valores.get(XorStringDecoderB.decode(""));
						if (!Util.stringNullOrEmpty(cpfCnpj)) {
							cliente = EntidadeRN.getInstance().buscarPorCodigo(cpfCnpj);
						}
						
						String numero = (String) valores.get(XorStringDecoderB.decode(""));
						// With a number present, the document prefix depends on whether the model
						// is the SAT coupon; without one, the document text joins two other fields
						// of the operation.
						if (!Util.stringNullOrEmpty(numero)) {
							if (valores.get(XorStringDecoderB.decode("")).equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId())) {
								documento = XorStringDecoderB.decode("") + numero;
							} else {
								documento = XorStringDecoderB.decode("") + numero;
							}
						} else {
							documento = XorStringDecoderB.decode("") + valores.get(XorStringDecoderB.decode("")) + "" + valores.get(XorStringDecoderB.decode(""));
						}
						valorDocumento = (BigDecimal) valores.get(XorStringDecoderB.decode(""));
					}
				} 
				
				Long idNotaFiscalDevolucao = comissao.getIdNotaFiscalDevolucao();
				// A return note always overrides the document text and value, even when an earlier
				// source already set them.
				if (idNotaFiscalDevolucao != null) {
					valores = NotaFiscalRN.getInstance().buscarValoresPorID(idNotaFiscalDevolucao, XorStringDecoderB.decode(""),
							XorStringDecoderB.decode(""));
					if (!Util.mapNullOrEmpty(valores)) {
						documento = XorStringDecoderB.decode("") + valores.get(XorStringDecoderB.decode(""));
						valorDocumento = (BigDecimal) valores.get(XorStringDecoderB.decode(""));
					}
				} 
				
				// Only the note branch sets the note number; the other sources leave it null.
				comissao.setNumeroNota(numeroNota);
				comissao.setDocumento(documento);
				comissao.setNomeCliente(cliente != null ? cliente.getNome() : null);
				comissao.setValorDocumento(valorDocumento);
			}
		}

		// The comparator's two arrays are reused on every compare call and are local to this one
		// sort. The keys are passed in the order movement date, commission-type sequence, id.
		Collections.sort(comissoes, new Comparator<ComissaoVendedor>() {
			final Comparable<?> objs1[] = new Comparable<?>[3];
			final Comparable<?> objs2[] = new Comparable<?>[3];

			@Override
			public int compare(ComissaoVendedor m1, ComissaoVendedor m2) {
				objs1[0] = m1.getDataMovimento();
				objs1[1] = m1.getTipoComissao().getSequencia();
				objs1[2] = m1.getId();
				objs2[0] = m2.getDataMovimento();
				objs2[1] = m2.getTipoComissao().getSequencia();
				objs2[2] = m2.getId();
				return Util.compararObjetos(objs1, objs2);
			}
		});

		return comissoes;
	}

	public List<ComissaoVendedor> buscarListaComissaoPorIdBaixaFinanceiro(Long idFinanceiro) {
		return getDao().buscarListaComissaoPorIdBaixaFinanceiro(idFinanceiro);
	}

	public void atualizarRegistrosComissaoPorDocumento(Sessao sessao, FinanceiroDado documento, FinanceiroLancamento baixa)
			throws UnicoMensagemUsuarioException {
		// Only the records tied to this settlement are undone; with none the method returns
		// without changing the document.
		List<ComissaoVendedor> lista = buscarListaComissaoPorIdBaixaFinanceiro(baixa.getId());
		if (Util.listNullOrEmpty(lista)) {
			return;
		}
		for (ComissaoVendedor baixaComissao : lista) {
			// A record already included in a payable stops the method. Records handled in earlier
			// iterations have already been changed by then.
			if (baixaComissao.getIdDuplicataPagar() != null && !baixaComissao.getIdDuplicataPagar().equals(0L)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""));
			}
			BigDecimal valorTotalCredito = BigDecimal.ZERO;
			// The credit total of the document is recomputed for each settlement record.
			List<ComissaoVendedor> lista2 = getDao().buscarComissoesPorIdFinanceiroTipoMovimento(documento.getId(), TipoMovimentoComissao.CREDITO);
			if (lista2 != null) {
				for (ComissaoVendedor comissao : lista2) {
					valorTotalCredito = valorTotalCredito.add(comissao.getValorComissao());
				}
			}

			// proporção da comissão baixada sobre o total de créditos do documento
			BigDecimal aliquota = baixaComissao.getValorComissao().divide(valorTotalCredito, 10, RoundingMode.HALF_EVEN);

			lista2 = getDao().buscarComissoesPorIdFinanceiroTipoMovimento(documento.getId(), TipoMovimentoComissao.DEBITO);
			if(lista2 != null) {
				for (ComissaoVendedor comissao : lista2) {
					// Each debit is reduced by the same ratio: with the ratio 0.25, a debit of
					// 12.00 loses 3.00 and becomes 9.00. A debit whose reduction reaches its full
					// value is deleted instead.
					BigDecimal valor = comissao.getValorComissao().multiply(aliquota).setScale(2, RoundingMode.HALF_EVEN);
					if (valor.compareTo(comissao.getValorComissao()) >= 0) {
						excluir(comissao, sessao);
					} else {
						comissao.setValorComissao(comissao.getValorComissao().subtract(valor));
						alterar(comissao, sessao);
					}
					// The document's original value and balance are lowered by the reduction for
					// the representative who owns the debit.
					if (comissao.getIdVendedor().equals(documento.getIdRepresentante())) {
						documento.setValorOriginalComissao(documento.getValorOriginalComissao().subtract(valor));
						documento.setSaldoComissao(documento.getSaldoComissao().subtract(valor));
					} else if (comissao.getIdVendedor().equals(documento.getIdRepresentante2())){
						documento.setValorOriginalComissao2(documento.getValorOriginalComissao2().subtract(valor));
						documento.setSaldoComissao2(documento.getSaldoComissao2().subtract(valor));
					}
					
					// A DevolucaoComissaoFinanceiro record keeps the amount removed, per
					// representative and document, together with the debit's return note.
					DevolucaoComissaoFinanceiro devolucao = new DevolucaoComissaoFinanceiro();
					devolucao.setIdRepresentante(comissao.getIdVendedor());
					devolucao.setIdfinanceiro(documento.getId());
					devolucao.setIdNotaFiscalDevolucao(comissao.getIdNotaFiscalDevolucao());
					devolucao.setValor(valor);
					DevolucaoComissaoFinanceiroRN.getInstance().incluir(devolucao, sessao);
					
				}
			}
			
			// The settlement commission is then added back to the balance of its representative.
			// This method changes the passed documento but does not save it.
			if(baixaComissao.getIdVendedor().equals(documento.getIdRepresentante())) {
				documento.setSaldoComissao(documento.getSaldoComissao().add(baixaComissao.getValorComissao()));
			} else if (baixaComissao.getIdVendedor().equals(documento.getIdRepresentante2())){
				documento.setSaldoComissao2(documento.getSaldoComissao2().add(baixaComissao.getValorComissao()));
			}
			
			excluir(baixaComissao, sessao);
		}
	}

	/**
	 * Faz recalculo dos valores de comissao nuais referencias aos itens tendo com base os documentos.
	 * 
	 * @param sessao
	 * @param entidades
	 * @param dataInicial
	 * @param dataFinal
	 * @throws UnicoMensagemUsuarioException
	 */
	public void recalcularValoresComissaoDocumentos(Sessao sessao, List<Entidade> entidades, LocalDate dataInicial,
			LocalDate dataFinal, CacheLocal cacheLocal) throws UnicoMensagemUsuarioException {
		// The entity list is not checked for null; for each salesperson only the item shares and
		// the documents' settlement commission are refreshed, and no commission record is written.
		for (Entidade entidade : entidades) {
			List<NotaFiscal> notasFatura = NotaFiscalRN.getInstance()
					.buscaNotasFiscaisPorVendedor(entidade.getId(), dataInicial, dataFinal, true);
			if (notasFatura != null) {
				for (NotaFiscal notaFiscal : notasFatura) {
					// Items are always reloaded from storage here, even when the note already
					// carries items.
					List itensNota = NotaFiscalItemRN.getInstance()
							.buscarListaByIdNotaFiscal(notaFiscal.getId());
					// atualiza a participacao dos vendedores nos itens
					NotaFiscalItemRN.getInstance().atualizaComissaoItensNota(sessao, notaFiscal, itensNota);
					FinanceiroDadoRN.getInstance().atualizaComissaoQuitacaoDocumentos(sessao, notaFiscal, cacheLocal);
				}
			}
			List<Long> listaCupons = OperacaoRN.getInstance().buscarIdsCuponsPorPeriodoVendedor(entidade.getCodigo(), dataInicial,
					dataFinal);
			if (listaCupons != null) {
				for (Long idCupom : listaCupons) {
					Operacao operacao = OperacaoRN.getInstance().buscarPorId(idCupom);
					if (operacao.isCancelado()) {
						continue;
					}
					List<Item> itensCupom = ItemRN.getInstance().buscarListaPorIdOperacao(idCupom);
					// The branch of each operation is looked up by its branch code through
					// FilialCommonRN.
					ItemRN.getInstance().atualizaComissaoItensOperacao(itensCupom, sessao,
							FilialCommonRN.getInstance().buscarPorCodigo(operacao.getFilial()));
					FinanceiroDadoRN.getInstance().atualizaComissaoQuitacaoDocumentos(sessao, operacao, cacheLocal);
				}
			}
		}
	}

	/**
	 * Busca a comissao a ser lançada para o documento informado e o item informado.
	 * 
	 * @param sessao
	 * @param documento
	 * @param itemOrigem
	 * @param incluirSeguro
	 * @param cacheLocal
	 * @param operacaoValores 
	 * @return
	 * @throws UnicoMensagemUsuarioException
	 */
	public ComissaoVendedor buscaComissaoVenda(Sessao sessao, AbstractPojo documento, AbstractPojo itemOrigem,
			boolean incluirSeguro, CacheLocal cacheLocal, OperacaoValores operacaoValores) throws UnicoMensagemUsuarioException {
		// Builds a single-item commission preview as a ComissaoVendedor that is returned without
		// being saved.
		Long idVendedor1 = null;
		Long idVendedor2 = null;
		NotaFiscal notaFiscal = null;

		// A null document gives null.
		if (documento == null) {
			return null;
		}
		Long idOperacao = documento.getId();
		// A note without a first representative gives null. Any other document is treated as an
		// operation, and its item is cast to Item.
		if (documento instanceof NotaFiscal) {
			notaFiscal = (NotaFiscal) documento;
			idVendedor1 = notaFiscal.getIdRepresentante();
			idVendedor2 = notaFiscal.getIdRepresentante2();
			if (Util.longNullOuZero(idVendedor1)) {
				// nota não tem vendedor
				return null;
			}
		} else {
			Item item = (Item) itemOrigem;
			idVendedor1 = item.getIdVendedor() != null ? item.getIdVendedor() : null;
			idVendedor2 = item.getIdVendedor2() != null ? item.getIdVendedor2() : null;
		}
		// busca valores de totais da venda
		HashMap<String, BigDecimal> totaisVenda = getTotaisVenda(sessao, documento, Collections.singletonList(itemOrigem), operacaoValores);
		BigDecimal baseCalculo = totaisVenda.get(XorStringDecoderB.decode(""));
		BigDecimal baseCalculoVendedor2 = totaisVenda.get(XorStringDecoderB.decode(""));
		BigDecimal totalPagamentos = totaisVenda.get(XorStringDecoderB.decode(""));

		BigDecimal totalCartaoAVista = null;
		BigDecimal totalCartaoAPrazo = null;
		if (documento instanceof NotaFiscal) {
			// For a note, the card fees are split into cash and term amounts only when their total
			// is positive; otherwise both stay null and count as zero.
			BigDecimal totalCartao = cacheLocal.getValorTaxaVendaComCartao(idOperacao, null);
			if (totalCartao.compareTo(BigDecimal.ZERO) > 0) {
				totalCartaoAVista = cacheLocal.getValorTaxaVendaComCartao(idOperacao, TipoPagamentoPOS.AVISTA);
				totalCartaoAPrazo = cacheLocal.getValorTaxaVendaComCartao(idOperacao, TipoPagamentoPOS.APRAZO);
			}
		} else if (operacaoValores == null){
			BigDecimal totalCartao = cacheLocal.getValorTaxaVendaComCartaoOperacao(idOperacao, null, sessao.getIdFilial());
			if (totalCartao.compareTo(BigDecimal.ZERO) > 0) {
				totalCartaoAVista = cacheLocal.getValorTaxaVendaComCartaoOperacao(idOperacao, true, sessao.getIdFilial());
				totalCartaoAPrazo = cacheLocal.getValorTaxaVendaComCartaoOperacao(idOperacao, false, sessao.getIdFilial());
			}
		} else {
			totalCartaoAVista = operacaoValores.getValoresTaxaAvista().getOrDefault(idOperacao, BigDecimal.ZERO);
			totalCartaoAPrazo = operacaoValores.getValoresTaxaAprazo().getOrDefault(idOperacao, BigDecimal.ZERO);
		}
		
		// verifica gerar comissao
		HashMap totaisComissao = buscarValoresTotaisComissaoVenda(sessao, idVendedor1,
				idVendedor2, baseCalculo, baseCalculoVendedor2, totalPagamentos, Collections.singletonList(itemOrigem), totalCartaoAVista,
				totalCartaoAPrazo, true, true, notaFiscal, cacheLocal, false);
		// Reads the nine maps built by buscarValoresTotaisComissaoVenda: three of base, three of
		// commission and three of help commission.
		HashMap mapaBaseCalculoVendedor1 = (HashMap) totaisComissao.get(XorStringDecoderB.decode(""));
		HashMap mapaBaseCalculoVendedor2 = (HashMap) totaisComissao.get(XorStringDecoderB.decode(""));
		HashMap mapaBaseCalculoVendedor3 = (HashMap) totaisComissao.get(XorStringDecoderB.decode(""));
		HashMap mapaComissaoVendedor1 = (HashMap) totaisComissao.get(XorStringDecoderB.decode(""));
		HashMap mapaComissaoVendedor2 = (HashMap) totaisComissao.get(XorStringDecoderB.decode(""));
		HashMap mapaComissaoVendedor3 = (HashMap) totaisComissao.get(XorStringDecoderB.decode(""));
		HashMap mapaComissaoAjuda = (HashMap) totaisComissao.get(XorStringDecoderB.decode(""));
		HashMap mapaComissaoAjuda2 = (HashMap) totaisComissao.get(XorStringDecoderB.decode(""));
		HashMap mapaComissaoAjuda3 = (HashMap) totaisComissao.get(XorStringDecoderB.decode(""));
		BigDecimal baseCalculoMonetaria = somaValorMap(mapaBaseCalculoVendedor1).add(somaValorMap(mapaBaseCalculoVendedor2))
				.add(somaValorMap(mapaBaseCalculoVendedor3)).setScale(2, RoundingMode.HALF_EVEN);
		BigDecimal valorComissao = somaValorMap(mapaComissaoVendedor1).add(somaValorMap(mapaComissaoVendedor2))
				.add(somaValorMap(mapaComissaoVendedor3)).setScale(2, RoundingMode.HALF_EVEN);
		// The help commission maps are added only when incluirSeguro is set.
		if (incluirSeguro) {
			valorComissao = valorComissao.add(somaValorMap(mapaComissaoAjuda)).add(somaValorMap(mapaComissaoAjuda2))
					.add(somaValorMap(mapaComissaoAjuda3));
		}

		ComissaoVendedor comissao = new ComissaoVendedor();
		comissao.setValorBaseCalculo(baseCalculoMonetaria);
		// A zero or null base leaves the percentage unset. For example, a commission of 3.00 on a
		// base of 60.00 gives 5.00.
		if (!Util.bigDecimalNullOrZero(baseCalculoMonetaria)) {
			comissao.setPercentualComissao(
					valorComissao.divide(baseCalculoMonetaria, 10, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN));
		}
		comissao.setValorComissao(valorComissao);
		return comissao;
	}

	/**
	 * Returns zero for an empty map.
	 */
	private BigDecimal somaValorMap(HashMap<Long, BigDecimal> mapa) {
		BigDecimal valorSomado = BigDecimal.ZERO;
		for (BigDecimal valor : mapa.values()) {
			valorSomado = valorSomado.add(valor);
		}
		return valorSomado;
	}

	/**
	 * Retornando o DAO.
	 */
	@Override
	protected ComissaoVendedorDAO getDao() {
		// Safe to cast because the constructor hands the superclass a ComissaoVendedorDAO.
		return (ComissaoVendedorDAO) super.getDao();
	}

	private static BigDecimal nz(BigDecimal valor) {
		return valor == null ? BigDecimal.ZERO : valor;
	}

	/** Valor do item considerado na comissao (itens cancelados nao contam; o do cupom e o seu preco liquido ou, sem ele, o total). */
	private static BigDecimal valorItemComissao(Object item) {
		// A note item counts at its total, or zero when the total is null; cancellation is checked
		// only on operation items.
		if (item instanceof NotaFiscalItem) {
			return nz(((NotaFiscalItem) item).getTotal());
		}
		if (item instanceof Item) {
			Item itemCupom = (Item) item;
			// A non-cancelled operation item uses its net price when that is non-zero, otherwise
			// its total. For example, a net price of 0 with a total of 25.00 gives 25.00.
			return itemCupom.isCancelado() ? BigDecimal.ZERO : itemCupom.getPrecoLiquido().signum() != 0 ? itemCupom.getPrecoLiquido() : nz(itemCupom.getTotal());
		}
		return BigDecimal.ZERO;
	}

	/**
	 * The three totals are stored in this order under the keys that callers read back: base, base
	 * of the second salesperson, amount paid.
	 */
	private static HashMap<String, BigDecimal> montaTotais(BigDecimal baseCalculo, BigDecimal baseCalculoVendedor2, BigDecimal totalPagamentos) {
		HashMap<String, BigDecimal> totais = new HashMap<>();
		totais.put(XorStringDecoderB.decode(""), baseCalculo);
		totais.put(XorStringDecoderB.decode(""), baseCalculoVendedor2);
		totais.put(XorStringDecoderB.decode(""), totalPagamentos);
		return totais;
	}

	/** Base de calculo dos vendedores e total pago da nota fiscal. */
	private HashMap<String, BigDecimal> getTotaisVenda(Sessao sessao, NotaFiscal notaFiscal, List<? extends AbstractPojo> itens) {
		// Both salesperson bases are the sum of the item values. When the note's financial total
		// is zero or null, the amount paid falls back to that sum; items of 40 and 60 with no
		// financial total give 100 for all three.
		BigDecimal base = BigDecimal.ZERO;
		if (itens != null) {
			for (Object item : itens) {
				base = base.add(valorItemComissao(item));
			}
		}
		BigDecimal pagamentos = nz(notaFiscal.getTotalFinanceiro());
		return montaTotais(base, base, pagamentos.signum() == 0 ? base : pagamentos);
	}

	/** Base de calculo dos vendedores (cada um pelos itens em que participa) e total pago do cupom. */
	private HashMap<String, BigDecimal> getTotaisVenda(Sessao sessao, Operacao operacao, List<Item> itens) {
		// The second base counts only items that have a second salesperson. For example, items of
		// 30 (with a second salesperson) and 70 give a base of 100 and a second base of 30.
		BigDecimal base = BigDecimal.ZERO;
		BigDecimal base2 = BigDecimal.ZERO;
		for (Item item : itens) {
			BigDecimal valor = valorItemComissao(item);
			base = base.add(valor);
			if (!Util.longNullOuZero(item.getIdVendedor2())) {
				base2 = base2.add(valor);
			}
		}
		// A null operation or a zero net value makes the amount paid equal to the base.
		BigDecimal pagamentos = operacao == null ? BigDecimal.ZERO : nz(operacao.getValorLiquido());
		return montaTotais(base, base2, pagamentos.signum() == 0 ? base : pagamentos);
	}

	/**
	 * Totais para a comissao de um item do documento: a base e o total do documento (o da nota, ou o liquido do cupom ou, sem ele, o
	 * pago a vista e a prazo; sem nenhum, o dos itens), sobre o qual o item leva sua parte da taxa de cartao do documento.
	 */
	private HashMap<String, BigDecimal> getTotaisVenda(Sessao sessao, AbstractPojo documento, List<AbstractPojo> itens, OperacaoValores operacaoValores) {
		// For a note, a non-zero note total fills all three totals; a zero total falls back to the
		// sum of the items.
		if (documento instanceof NotaFiscal) {
			BigDecimal totalNota = nz(((NotaFiscal) documento).getValorTotalNota());
			return totalNota.signum() == 0 ? getTotaisVenda(sessao, (NotaFiscal) documento, itens) : montaTotais(totalNota, totalNota, totalNota);
		}
		// For an operation, a zero net value is replaced by the sum of the cash and term values in
		// operacaoValores. For example, 50 plus 30 gives 80 for all three totals.
		BigDecimal totalCupom = documento instanceof Operacao ? ((Operacao) documento).getValorLiquido() : BigDecimal.ZERO;
		if (totalCupom.signum() == 0 && operacaoValores != null) {
			totalCupom = nz(operacaoValores.getValoresAvista().get(documento.getId())).add(nz(operacaoValores.getValoresAprazo().get(documento.getId())));
		}
		if (totalCupom.signum() != 0) {
			return montaTotais(totalCupom, totalCupom, totalCupom);
		}
		// Without any document total, only Item entries are kept and the totals come from them.
		List<Item> itensCupom = itens.stream().filter(Item.class::isInstance).map(Item.class::cast).collect(Collectors.toList());
		return getTotaisVenda(sessao, (Operacao) (documento instanceof Operacao ? documento : null), itensCupom);
	}

	/**
	 * Calcula, item a item, a base e a comissao de cada vendedor. A taxa de cartao e abatida da base na proporcao do item. Devolve os
	 * mapas (por vendedor) de base de calculo, de comissao e de comissao de ajuda dos tres comissionados.
	 */
	private HashMap<String, HashMap<Long, BigDecimal>> buscarValoresTotaisComissaoVenda(Sessao sessao, Long idVendedor1, Long idVendedor2,
			BigDecimal baseCalculo, BigDecimal baseCalculoVendedor2, BigDecimal totalPagamentos, List<?> itens, BigDecimal totalCartaoAVista,
			BigDecimal totalCartaoAPrazo, boolean descontarTaxaCartao, boolean calcularVendedor2, NotaFiscal notaFiscal, CacheLocal cacheLocal,
			boolean comissaoQuitacao) throws UnicoMensagemUsuarioException {
		// Every map is keyed by salesperson id. The three maps with suffix 3 are returned empty,
		// and the help maps only receive a zero for each salesperson found.
		HashMap<Long, BigDecimal> base1 = new HashMap<>();
		HashMap<Long, BigDecimal> base2 = new HashMap<>();
		HashMap<Long, BigDecimal> base3 = new HashMap<>();
		HashMap<Long, BigDecimal> comissao1 = new HashMap<>();
		HashMap<Long, BigDecimal> comissao2 = new HashMap<>();
		HashMap<Long, BigDecimal> comissao3 = new HashMap<>();
		HashMap<Long, BigDecimal> ajuda1 = new HashMap<>();
		HashMap<Long, BigDecimal> ajuda2 = new HashMap<>();
		HashMap<Long, BigDecimal> ajuda3 = new HashMap<>();

		// With descontarTaxaCartao off, no card fee is taken from the items.
		BigDecimal taxaCartao = descontarTaxaCartao ? nz(totalCartaoAVista).add(nz(totalCartaoAPrazo)) : BigDecimal.ZERO;
		BigDecimal percentualVendedor2Nota = BigDecimal.ZERO;
		// For a note, the second salesperson's percentage is the one stored on the note. When that
		// is zero, it comes from the salesperson's registry entry, using the settlement percentage
		// when comissaoQuitacao is set.
		if (calcularVendedor2 && !Util.longNullOuZero(idVendedor2) && notaFiscal != null) {
			// o percentual do segundo vendedor gravado na nota; sem ele, o do cadastro do vendedor
			percentualVendedor2Nota = nz(comissaoQuitacao ? notaFiscal.getPercentualComissaoQuitacao2() : notaFiscal.getPercentualComissaoFaturamento2());
			Entidade vendedor2 = percentualVendedor2Nota.signum() != 0 ? null : EntidadeRN.getInstance().buscarPorId(idVendedor2);
			if (vendedor2 != null) {
				percentualVendedor2Nota = nz(comissaoQuitacao ? vendedor2.getComissaoQuitacao() : vendedor2.getComissao());
			}
		}
		if (itens != null) {
			for (Object item : itens) {
				BigDecimal valor = valorItemComissao(item);
				// Zero-value items, including cancelled operation items, are skipped and add no
				// salesperson key.
				if (valor.signum() == 0) {
					continue;
				}
				// The item bears its share of the card fee in proportion to its value. For
				// example, an item of 200 with a base of 1000 and fees of 30 keeps 194.
				if (taxaCartao.signum() != 0 && !Util.bigDecimalNullOrZero(baseCalculo)) {
					valor = valor.subtract(valor.multiply(taxaCartao).divide(baseCalculo, 10, RoundingMode.HALF_EVEN));
				}
				Long vendedor1 = idVendedor1;
				Long vendedor2 = calcularVendedor2 ? idVendedor2 : null;
				BigDecimal percentual1;
				BigDecimal percentual2 = percentualVendedor2Nota;
				// An operation item names its own salespeople, falling back to the arguments, and
				// its own percentages replace the note-level second percentage even when they are
				// zero.
				if (item instanceof Item) {
					Item itemCupom = (Item) item;
					vendedor1 = itemCupom.getIdVendedor() != null ? itemCupom.getIdVendedor() : idVendedor1;
					vendedor2 = calcularVendedor2 ? (itemCupom.getIdVendedor2() != null ? itemCupom.getIdVendedor2() : idVendedor2) : null;
					percentual1 = comissaoQuitacao ? nz(itemCupom.getComissaoQuitacao()) : nz(itemCupom.getComissao());
					percentual2 = comissaoQuitacao ? nz(itemCupom.getComissaoQuitacao2()) : nz(itemCupom.getComissao2());
				} else {
					// For a note item, the second percentage comes from the item's commission
					// entry for that salesperson when one exists; otherwise the note-level value
					// stays.
					NotaFiscalItem itemNota = (NotaFiscalItem) item;
					percentual1 = comissaoQuitacao ? nz(itemNota.getComissaoQuitacao()) : nz(itemNota.getComissao());
					NotaFiscalItemComissao comissaoItem2 = NotaFiscalItemComissaoRN.getInstance().buscarNaListaDoItem(itemNota, vendedor2);
					if (comissaoItem2 != null) {
						percentual2 = comissaoQuitacao ? nz(comissaoItem2.getComissaoQuitacao()) : nz(comissaoItem2.getComissao());
					}
				}
				// Values add up per salesperson. For example, 194 at 5% adds 9.7 to the commission
				// map; the 10-digit scale defers rounding to the callers.
				if (!Util.longNullOuZero(vendedor1)) {
					base1.merge(vendedor1, valor, BigDecimal::add);
					comissao1.merge(vendedor1, valor.multiply(percentual1).divide(Util.CEM, 10, RoundingMode.HALF_EVEN), BigDecimal::add);
					ajuda1.putIfAbsent(vendedor1, BigDecimal.ZERO);
				}
				if (!Util.longNullOuZero(vendedor2)) {
					base2.merge(vendedor2, valor, BigDecimal::add);
					comissao2.merge(vendedor2, valor.multiply(percentual2).divide(Util.CEM, 10, RoundingMode.HALF_EVEN), BigDecimal::add);
					ajuda2.putIfAbsent(vendedor2, BigDecimal.ZERO);
				}
			}
		}
		// The keys hold the base maps first, then the commission maps, then the help maps, each in
		// the order salesperson 1, 2 and 3.
		HashMap<String, HashMap<Long, BigDecimal>> totais = new HashMap<>();
		totais.put(XorStringDecoderB.decode(""), base1);
		totais.put(XorStringDecoderB.decode(""), base2);
		totais.put(XorStringDecoderB.decode(""), base3);
		totais.put(XorStringDecoderB.decode(""), comissao1);
		totais.put(XorStringDecoderB.decode(""), comissao2);
		totais.put(XorStringDecoderB.decode(""), comissao3);
		totais.put(XorStringDecoderB.decode(""), ajuda1);
		totais.put(XorStringDecoderB.decode(""), ajuda2);
		totais.put(XorStringDecoderB.decode(""), ajuda3);
		return totais;
	}

	/**
	 * Gera os registros de comissao de cada vendedor do documento (nota fiscal ou cupom). Numa troca os valores devolvidos
	 * abatem a base; com um comissionado informado manualmente so ele recebe.
	 */
	private void geraComissaoItensFaturamento(Sessao sessao, LocalDate data, Long idFilial, Long idNotaFiscal, Long idOperacao, Long idVendedor1,
			Long idVendedor2, BigDecimal baseCalculo, BigDecimal baseCalculoVendedor2, BigDecimal totalPagamentos, List<?> itens,
			BigDecimal totalCartaoAVista, BigDecimal totalCartaoAPrazo, Long idEntidadeComissionadaManualmente, TipoMovimentoComissao tipoMovimento,
			boolean isNotaFiscal, CacheLocal cacheLocal, Long idFinanceiro, HashMap<String, BigDecimal> totaisDevolucao)
			throws UnicoMensagemUsuarioException {
		// The returned value of an exchange lowers every salesperson's base; without an exchange
		// it is zero.
		BigDecimal abatimento = totaisDevolucao == null ? BigDecimal.ZERO : nz(totaisDevolucao.get(XorStringDecoderB.decode("")));
		// No note is passed, so the note-level second percentage stays zero and a note item
		// without a matching commission entry gives the second salesperson nothing.
		HashMap<String, HashMap<Long, BigDecimal>> totais = buscarValoresTotaisComissaoVenda(sessao, idVendedor1, idVendedor2, baseCalculo,
				baseCalculoVendedor2, totalPagamentos, itens, totalCartaoAVista, totalCartaoAPrazo, true, true, null, cacheLocal, false);
		HashMap<Long, BigDecimal> valores = new HashMap<>();
		HashMap<Long, BigDecimal> bases = new HashMap<>();
		// comissao e base dos vendedores 1, 2 e 3
		totais.get(XorStringDecoderB.decode("")).forEach((k, v) -> valores.merge(k, v, BigDecimal::add));
		totais.get(XorStringDecoderB.decode("")).forEach((k, v) -> valores.merge(k, v, BigDecimal::add));
		totais.get(XorStringDecoderB.decode("")).forEach((k, v) -> valores.merge(k, v, BigDecimal::add));
		// The base maps are merged the same way, so a salesperson who is first on some items and
		// second on others gets one record with the combined base and commission.
		totais.get(XorStringDecoderB.decode("")).forEach((k, v) -> bases.merge(k, v, BigDecimal::add));
		totais.get(XorStringDecoderB.decode("")).forEach((k, v) -> bases.merge(k, v, BigDecimal::add));
		totais.get(XorStringDecoderB.decode("")).forEach((k, v) -> bases.merge(k, v, BigDecimal::add));
		for (Map.Entry<Long, BigDecimal> entry : valores.entrySet()) {
			Long idVendedor = entry.getKey();
			// With a manually chosen entity, every other salesperson is skipped.
			if (idEntidadeComissionadaManualmente != null && !idEntidadeComissionadaManualmente.equals(idVendedor)) {
				continue;
			}
			BigDecimal base = nz(bases.get(idVendedor));
			BigDecimal valor = entry.getValue();
			// The commission shrinks with the base. For example, a base of 200 and a commission of
			// 10 with 50 returned become a base of 150 and a commission of 7.5; a return at or
			// above the base brings both to zero.
			if (abatimento.signum() != 0 && base.signum() != 0) {
				BigDecimal novaBase = base.subtract(abatimento).max(BigDecimal.ZERO);
				valor = valor.multiply(novaBase).divide(base, 10, RoundingMode.HALF_EVEN);
				base = novaBase;
			}
			valor = valor.setScale(2, RoundingMode.HALF_EVEN);
			// A commission that rounds to zero is not recorded.
			if (valor.signum() == 0) {
				continue;
			}
			ComissaoVendedor comissao = new ComissaoVendedor();
			comissao.setTipoMovimento(tipoMovimento);
			comissao.setTipoComissao(TipoComissao.FATURAMENTO);
			comissao.setIdVendedor(idVendedor);
			comissao.setDataMovimento(data);
			comissao.setIdFilial(idFilial);
			comissao.setIdNotaFiscal(idNotaFiscal);
			comissao.setIdCupomFiscal(idOperacao);
			comissao.setIdFinanceiro(idFinanceiro);
			// The document value stored is the amount paid, not the salesperson's base.
			comissao.setValorDocumento(totalPagamentos);
			comissao.setValorBaseCalculo(base.setScale(2, RoundingMode.HALF_EVEN));
			comissao.setValorComissao(valor);
			if (base.signum() != 0) {
				// For example, 7.50 times 100 divided by 150 gives 5.00.
				comissao.setPercentualComissao(valor.multiply(Util.CEM).divide(base, 2, RoundingMode.HALF_EVEN));
			}
			// Each record is saved as soon as it is built.
			incluir(comissao, sessao);
		}
	}

	/** Valores da mercadoria devolvida numa troca feita no PDV, que abatem a base da comissao do cupom novo. */
	private HashMap<String, BigDecimal> buscaDadosComissaoOperacaoTroca(Sessao sessao, Operacao operacao, CacheLocal cacheLocal) {
		// Only the net value of the exchange is used; the map carries that single value.
		BigDecimal valorDevolvido = operacao.getTroca() == null ? BigDecimal.ZERO : nz(operacao.getTroca().getValorLiquido());
		HashMap<String, BigDecimal> totais = new HashMap<>();
		totais.put(XorStringDecoderB.decode(""), valorDevolvido);
		return totais;
	}

	public void verificaGeraEstornoDevolucaoComissao(Sessao sessao, List<Long> listaNotasDevolucao, Long idEntidade, CacheLocal cacheLocal)
			throws UnicoMensagemUsuarioException {
		// Each note is reloaded and reversed with verificaEstorno true and apenasDevolucoes false;
		// the list must not be null.
		for (Long idNota : listaNotasDevolucao) {
			verificaGeraEstornoDevolucaoComissao(sessao, NotaFiscalRN.getInstance().buscarPorId(idNota), true, idEntidade, cacheLocal, false);
		}
	}

	/**
	 * Comissao sobre a quitacao da venda (operacao), por vendedor: o representante, o percentual e o valor da comissao
	 * na quitacao, e os mesmos do segundo vendedor, nas chaves que o PDV le. O valor soma, item a item, o total do item
	 * pelo percentual de comissao na quitacao (itens cancelados nao contam); o percentual e o valor sobre o total dos itens.
	 */
	public HashMap<String, Object> buscarValorComissaoQuitacaoOperacao(Sessao sessao, Long idOperacao, CacheLocal cacheLocal) {
		HashMap<String, Object> valores = new HashMap<>();
		// A null id leaves every value empty: the representatives stay null and the amounts zero.
		List<Item> itens = idOperacao == null ? null : ItemRN.getInstance().buscarListaPorIdOperacao(idOperacao);
		Long idRepresentante = null;
		Long idRepresentante2 = null;
		BigDecimal total = BigDecimal.ZERO;
		BigDecimal valor = BigDecimal.ZERO;
		BigDecimal valor2 = BigDecimal.ZERO;
		if (itens != null) {
			for (Item item : itens) {
				BigDecimal totalItem = item.isCancelado() || item.getTotal() == null ? BigDecimal.ZERO : item.getTotal();
				total = total.add(totalItem);
				// The representatives are the first non-empty salespeople found in item order.
				if (idRepresentante == null && !Util.longNullOuZero(item.getIdVendedor())) {
					idRepresentante = item.getIdVendedor();
				}
				if (idRepresentante2 == null && !Util.longNullOuZero(item.getIdVendedor2())) {
					idRepresentante2 = item.getIdVendedor2();
				}
				if (item.getComissaoQuitacao() != null) {
					// For example, items of 100 at 2% and 50 at 4% give 4.00 on a total of 150,
					// which is 2.6667%.
					valor = valor.add(totalItem.multiply(item.getComissaoQuitacao()).divide(new BigDecimal(100), 6, RoundingMode.HALF_EVEN));
				}
				if (item.getComissaoQuitacao2() != null) {
					valor2 = valor2.add(totalItem.multiply(item.getComissaoQuitacao2()).divide(new BigDecimal(100), 6, RoundingMode.HALF_EVEN));
				}
			}
		}
		valores.put(XorStringDecoderB.decode(""), idRepresentante);
		valores.put(XorStringDecoderB.decode(""), percentualSobre(valor, total));
		valores.put(XorStringDecoderB.decode(""), valor.setScale(2, RoundingMode.HALF_EVEN));
		valores.put(XorStringDecoderB.decode(""), idRepresentante2);
		valores.put(XorStringDecoderB.decode(""), percentualSobre(valor2, total));
		valores.put(XorStringDecoderB.decode(""), valor2.setScale(2, RoundingMode.HALF_EVEN));
		return valores;
	}

	/**
	 * A zero or null total gives zero instead of dividing.
	 */
	private static BigDecimal percentualSobre(BigDecimal valor, BigDecimal total) {
		if (total == null || total.signum() == 0) {
			return BigDecimal.ZERO;
		}
		return valor.multiply(new BigDecimal(100)).divide(total, 4, RoundingMode.HALF_EVEN);
	}

	/**
	 * Totais da venda (nota fiscal ou cupom) para a comissao: as bases de calculo dos vendedores e o total pago, mais o
	 * total bruto e o total liquido dos itens e o percentual geral de desconto dos itens sobre o bruto.
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, BigDecimal> getTotaisVenda(Sessao sessao, Object origem, List<? extends AbstractPojo> itens) {
		// Adds the gross item total, the net item total and the discount percentage to the three
		// base totals. For example, a gross of 200 and a net of 180 give 10.000000.
		HashMap<String, BigDecimal> totais;
		if (origem instanceof NotaFiscal) {
			totais = getTotaisVenda(sessao, (NotaFiscal) origem, itens);
		} else {
			// For a non-note origin, only Item entries count toward the base totals, while the
			// gross and net loop below counts every entry.
			List<Item> itensCupom = itens == null ? new ArrayList<>()
					: itens.stream().filter(Item.class::isInstance).map(Item.class::cast).collect(Collectors.toList());
			totais = getTotaisVenda(sessao, origem instanceof Operacao ? (Operacao) origem : null, itensCupom);
		}
		BigDecimal totalBruto = BigDecimal.ZERO;
		BigDecimal totalLiquido = BigDecimal.ZERO;
		if (itens != null) {
			for (AbstractPojo item : itens) {
				totalBruto = totalBruto.add(valorBrutoItemComissao(item));
				totalLiquido = totalLiquido.add(valorItemComissao(item));
			}
		}
		totais.put(XorStringDecoderB.decode(""), totalBruto);
		totais.put(XorStringDecoderB.decode(""), totalLiquido);
		totais.put(XorStringDecoderB.decode(""), totalBruto.signum() == 0 ? BigDecimal.ZERO
				: totalBruto.subtract(totalLiquido).multiply(Util.CEM).divide(totalBruto, 6, RoundingMode.HALF_EVEN));
		return totais;
	}

	/** Valor bruto (antes do desconto) do item considerado na comissao; itens cancelados nao contam. */
	private static BigDecimal valorBrutoItemComissao(Object item) {
		// A note item is counted whether or not it is cancelled.
		if (item instanceof NotaFiscalItem) {
			NotaFiscalItem itemNota = (NotaFiscalItem) item;
			// preco vezes quantidade, sem o desconto do item (getTotalBruto ja o desconta)
			return itemNota.getPrecoUnitario() != null && itemNota.getQuantidade() != null ? itemNota.getTotalBrutoComDesconto()
					: nz(itemNota.getTotal()).add(nz(itemNota.getDesconto()));
		}
		if (item instanceof Item) {
			Item itemCupom = (Item) item;
			if (itemCupom.isCancelado()) {
				return BigDecimal.ZERO;
			}
			// An operation item without a gross total is rebuilt from total plus discount. For
			// example, 90 plus 10 gives 100.
			return itemCupom.getTotalBruto() != null ? itemCupom.getTotalBruto() : nz(itemCupom.getTotal()).add(nz(itemCupom.getDesconto()));
		}
		return BigDecimal.ZERO;
	}

	/**
	 * A comissao gravada no item da venda (item da nota fiscal ou, sem nota, item do cupom): os percentuais de comissao
	 * e de comissao na quitacao com que o item foi vendido.
	 */
	public Comissao getComissaoGravadaItem(NotaFiscal notaFiscal, Object item) {
		// The notaFiscal argument is not read; null percentages become zero and an unknown item
		// type gives zero for both percentages.
		Comissao comissao = new Comissao();
		if (item instanceof NotaFiscalItem) {
			NotaFiscalItem itemNota = (NotaFiscalItem) item;
			comissao.setComissao(nz(itemNota.getComissao()));
			comissao.setComissaoQuitacao(nz(itemNota.getComissaoQuitacao()));
		} else if (item instanceof Item) {
			Item itemCupom = (Item) item;
			comissao.setComissao(nz(itemCupom.getComissao()));
			comissao.setComissaoQuitacao(nz(itemCupom.getComissaoQuitacao()));
		} else {
			comissao.setComissao(BigDecimal.ZERO);
			comissao.setComissaoQuitacao(BigDecimal.ZERO);
		}
		return comissao;
	}

	/** Valor do item que serve de base para a comissao (itens cancelados contam zero). */
	public BigDecimal getValorBaseComissaoItem(Sessao sessao, Object item) {
		// Applies the same rule as the totals, so the per-item base matches what the document
		// totals add up.
		return valorItemComissao(item);
	}

	/**
	 * Comissao do item: a base vezes o percentual de comissao gravado. Com {@code aplicarDesconto}, quando a base ainda
	 * nao tem o desconto geral da venda, ela e reduzida na proporcao do total liquido sobre o bruto (ou pelo percentual
	 * geral de desconto dos itens).
	 */
	public BigDecimal getValorComissaoCalculado(Comissao comissao, BigDecimal valorBase, BigDecimal totalBruto, BigDecimal totalLiquido,
			BigDecimal percentualDescontoItensGeral, boolean aplicarDesconto) {
		// A missing commission, a null base or a zero percentage all give zero.
		if (comissao == null || valorBase == null || Util.bigDecimalNullOrZero(comissao.getComissao())) {
			return BigDecimal.ZERO;
		}
		BigDecimal base = valorBase;
		if (aplicarDesconto) {
			// The first rule applies only when the gross is known, the net is below it and the
			// base is still above the net. For example, a base of 200 with a gross of 250 and a
			// net of 225 becomes 180.
			if (!Util.bigDecimalNullOrZero(totalBruto) && totalLiquido != null && totalLiquido.compareTo(totalBruto) < 0
					&& valorBase.compareTo(totalLiquido) > 0) {
				base = valorBase.multiply(totalLiquido).divide(totalBruto, 10, RoundingMode.HALF_EVEN);
			} else if (!Util.bigDecimalNullOrZero(percentualDescontoItensGeral) && Util.bigDecimalNullOrZero(totalBruto)) {
				base = valorBase.subtract(valorBase.multiply(percentualDescontoItensGeral).divide(Util.CEM, 10, RoundingMode.HALF_EVEN));
			}
		}
		// Rounded to cents here. For example, 180 at 5% gives 9.00.
		return base.multiply(comissao.getComissao()).divide(Util.CEM, 2, RoundingMode.HALF_EVEN);
	}
}
