/*
 * Applies business rules to sales contracts. Lifecycle methods (close, reactivate, block, unblock,
 * extend) save the contract first and then record a contract event. Selection methods choose
 * contracts to bill, extend or readjust, and gerarNotasFiscais and atualizarValoresContratos act
 * on a selected list. Each selection method follows the same path: clear the client cache, reject
 * an inactive client filter, load from the DAO unless a list is passed in, drop ineligible
 * contracts, fill display data from cached clients and contract types, then sort by client name
 * and billing day. The billing and readjust selections also compute per-item amounts, attach the
 * qualifying items to each contract and drop contracts whose total is null or zero. Two instance
 * maps cache clients and contract types by id, and only some methods clear them.
 */
package br.telnerio.commons.modulo.contrato.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.SaldoLicenca;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.TipoAgendamentoContratoVenda;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentacaoContratoVenda;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItem;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItemObservacaoFaturamento;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaWidget;
import br.telnerio.commons.domain.pojo.vendas.StatusContrato;
import br.telnerio.commons.domain.pojo.vendas.StatusContratoVendaItem;
import br.telnerio.commons.domain.pojo.vendas.TipoContrato;
import br.telnerio.commons.domain.pojo.vendas.TipoEventoContrato;
import br.telnerio.commons.domain.regranegocio.ContratoVendaCommonRN;
import br.telnerio.commons.domain.regranegocio.ContratoVendaEventoCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoContratoCommonRN;
import br.telnerio.commons.modulo.contrato.dao.ContratoVendaDAO;
import br.telnerio.commons.modulo.telnerio.regranegocio.ContratoVendaAgendamentoRN;
import br.telnerio.commons.modulo.telnerio.regranegocio.SaldoLicencaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Extends ContratoVendaCommonRN and hands it a ContratoVendaDAO; getDao narrows the inherited DAO
 * back to that type so the contract-specific queries used below can be called.
 */
public class ContratoVendaRN extends ContratoVendaCommonRN {

	/**
	 * Builds its own ContratoVendaDAO; the protected constructor below lets a subclass supply a
	 * different DAO instance.
	 */
	public ContratoVendaRN() {
		super(new ContratoVendaDAO());
	}

	protected ContratoVendaRN(ContratoVendaDAO dao) {
		super(dao);
	}

	/**
	 * Clients by id, filled lazily by getCliente. The selection methods and gerarNotasFiscais
	 * clear it at their start so inactive flags are reread for each run.
	 */
	private HashMap<Long, Entidade> cacheCliente;
	/**
	 * Contract types by id, filled lazily by getTipoContrato. Only gerarNotasFiscais clears it, so
	 * selection calls on the same instance reuse types loaded by earlier calls.
	 */
	private HashMap<Long, TipoContrato> cacheTipoContrato;

	/**
	 * The caches belong to whichever instance PoolRegraNegocio returns here, not to each call.
	 */
	public static ContratoVendaRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ContratoVendaRN.class);
	}

	/** Contratos da filial com o status informado (todos quando null), filtrando pelo CNPJ/CPF do cliente final. */
	public GridControler<ContratoVendaRN> getGridPorStatusCNPJ(Sessao sessao, StatusContrato status, String cnpj) {
		// Five grid columns are defined. The first has width 0 and the false flag; the other four
		// have widths from 80 to 250 and the true flag.
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 130, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
		GridControler<ContratoVendaRN> grid = new GridControler<>(sessao, this, colunas);
		// A null status adds no status condition, so contracts of every status are listed.
		if (status != null) {
			grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, status.getId()));
		}
		// Only the digits of the document are kept, so a masked value such as 12.345 is matched as
		// 12345 by the CONTEM condition. A null argument, or one with no digits, adds no document
		// filter.
		String numeros = cnpj == null ? "" : Util.apenasNumeros(cnpj);
		if (!numeros.isEmpty()) {
			grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, numeros));
		}
		grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
		return grid;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public GridControler getGridNotaFiscalContrato(Sessao sessao) {
		List colunas = new ArrayList();

		colunas.add(new ColunaSQL("",
				XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunas.add(new ColunaSQL("",
				XorStringDecoderB.decryptWithFixedKey(""), 40,
				false));
		colunas.add(new ColunaSQL(
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""),
				200, true));
		colunas.add(new ColunaSQL(
				XorStringDecoderB
						.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""),
				150, true));
		colunas.add(new ColunaSQL(
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""),
				40, true));
		colunas.add(new ColunaSQL(
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""),
				40, true));
		colunas.add(new ColunaSQL(
				XorStringDecoderB.decryptWithFixedKey(""), "", 40,
				true));
		colunas.add(new ColunaSQL(
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""),
				40, true));

		GridControler gridControler = new GridControler(sessao, this, colunas, false);
		gridControler
				.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")));
		gridControler.addCodicaoDefault(new Condicao(
				XorStringDecoderB.decryptWithFixedKey(""),
				Operador.IGUAL,
				sessao.getFilial().getId()));
		return gridControler;
	}

	/**
	 * Returns the day difference that Util.getDiferencaEmDias computes between today, as given by
	 * DataHoraFactory.getData, and the supplied date.
	 */
	public Integer getDiasVencerContrato(LocalDate data) {
		return Util.getDiferencaEmDias(DataHoraFactory.getData(), data);
	}

	/**
	 * Closes a contract. A null contract returns without doing anything. The contract is saved as
	 * ENCERRADO with the closing date before the ENCERRAMENTO event is recorded. License movements
	 * happen only when the TELNERIO module is active.
	 */
	public void encerrarContrato(
			Sessao sessao,
			ContratoVenda contratoVenda,
			LocalDate dataEncerramento,
			Long idUsuario,
			String motivo) throws UnicoMensagemUsuarioException {
		if (contratoVenda == null) {
			return;
		}
		// grava encerramento
		contratoVenda.setDataEncerramento(dataEncerramento);
		contratoVenda.setStatus(StatusContrato.ENCERRADO);
		alterar(contratoVenda, sessao);
		// grava evento encerramento
		ContratoVendaEventoCommonRN.getInstance().gravarEvento(sessao, contratoVenda, TipoEventoContrato.ENCERRAMENTO,
				idUsuario, motivo);

		// desativa os contratos itens
		if (ModuloManager.getInstance().isAtivo(Modulo.TELNERIO)) {
			// Items are loaded by contract id after the save, so each item's license movement runs
			// for a contract that is already stored as closed.
			List<ContratoVendaItem> listaContratoItens = ContratoVendaItemRN.getInstance().buscaListaPorContrato(
					contratoVenda.getId());

			// A null item list is treated as having no items to deactivate.
			if (listaContratoItens != null) {
				for (ContratoVendaItem contratoItem : listaContratoItens) {

					// Only NORMAL items move licenses out; items in any other status are left
					// untouched.
					if (!StatusContratoVendaItem.NORMAL.equals(contratoItem.getStatus())) {
						continue;
					}

					// Each NORMAL item gets a DESATIVACAO movement dated on the closing date. Its
					// description is a fixed text followed by the contract code.
					ContratoVendaItemRN.getInstance().movimentarLicenca(
							sessao,
							contratoVenda,
							contratoItem,
							dataEncerramento,
							TipoMovimentacaoContratoVenda.DESATIVACAO,
							XorStringDecoderB.decryptWithFixedKey("") + contratoVenda.getCodigo());
				}
			}
		}

	}

	/**
	 * Reopens a contract as ABERTO, saves it and records the REATIVACAO event under idUsuario. A
	 * null contract returns at once.
	 */
	public void reativarContrato(
			Sessao sessao,
			ContratoVenda contratoVenda,
			LocalDate dataReativacao,
			int diasAgendamento,
			Long idUsuario,
			String justificativa) throws UnicoMensagemUsuarioException {
		if (contratoVenda == null) {
			return;
		}
		// grava reativacao
		contratoVenda.setDataReativacao(dataReativacao);
		contratoVenda.setStatus(StatusContrato.ABERTO);
		alterar(contratoVenda, sessao);
		// grava evento reativacao
		ContratoVendaEventoCommonRN.getInstance().gravarEvento(sessao, contratoVenda, TipoEventoContrato.REATIVACAO,
				idUsuario, justificativa);

		// A positive diasAgendamento schedules an ENCERRAMENTO counted from today, not from
		// dataReativacao. For example, 30 gives today plus 30 days. The schedule is recorded under
		// the session user, while the event above uses idUsuario. Zero or a negative value
		// schedules nothing.
		if (diasAgendamento > 0) {
			ContratoVendaAgendamentoRN.getInstance().gravarAgendamento(
					sessao,
					contratoVenda.getId(),
					TipoAgendamentoContratoVenda.ENCERRAMENTO,
					sessao.getIdUsuario(),
					DataHoraFactory.getData().plusDays(diasAgendamento),
					null,
					XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(dataReativacao, ""));
		}
	}

	/**
	 * Sets BLOQUEADO with the blocking date, saves, then records the BLOQUEIO event with the given
	 * user and reason. A null contract does nothing.
	 */
	public void bloquearContrato(
			Sessao sessao,
			ContratoVenda contratoVenda,
			LocalDate dataBloqueio,
			Long idUsuario,
			String motivo) throws UnicoMensagemUsuarioException {
		if (contratoVenda == null) {
			return;
		}
		// grava bloqueio
		contratoVenda.setDataBloqueio(dataBloqueio);
		contratoVenda.setStatus(StatusContrato.BLOQUEADO);
		alterar(contratoVenda, sessao);
		// grava evento bloqueio
		ContratoVendaEventoCommonRN.getInstance().gravarEvento(sessao, contratoVenda, TipoEventoContrato.BLOQUEIO,
				idUsuario, motivo);
	}

	/**
	 * Returns the contract to ABERTO with the release date and records DESBLOQUEIO. This
	 * gravarEvento overload receives no user id, only a text argument.
	 */
	public void desbloquearContrato(
			Sessao sessao,
			ContratoVenda contratoVenda,
			LocalDate dataLiberacao) throws UnicoMensagemUsuarioException {
		if (contratoVenda == null) {
			return;
		}
		// grava liberacao
		contratoVenda.setDataLiberacao(dataLiberacao);
		contratoVenda.setStatus(StatusContrato.ABERTO);
		alterar(contratoVenda, sessao);
		// grava evento liberacao
		ContratoVendaEventoCommonRN.getInstance().gravarEvento(sessao, contratoVenda, TipoEventoContrato.DESBLOQUEIO,
				"");
	}

	/**
	 * Each contract's dataFinal is moved forward with plusMonths, which clamps to the end of the
	 * month. For example, a final date on the 31st plus one month lands on the 30th of a 30-day
	 * month. Every contract in the list must have a dataFinal.
	 */
	public void prorrogarContratos(
			Sessao sessao,
			List<ContratoVenda> listaContratos,
			int meses) throws UnicoMensagemUsuarioException {
		if (Util.listNullOrEmpty(listaContratos)) {
			return;
		}

		// Each contract is saved separately through prorrogarContrato, so contracts processed
		// before a failure stay extended.
		for (ContratoVenda contratoVenda : listaContratos) {
			LocalDate novaDataFinal = contratoVenda.getDataFinal().plusMonths(meses);
			prorrogarContrato(sessao, contratoVenda, novaDataFinal);
		}

	}

	/**
	 * The new final date is always saved. The PRORROGACAO event is written only for ABERTO
	 * contracts, so blocked or closed contracts are extended without an event.
	 */
	public void prorrogarContrato(
			Sessao sessao,
			ContratoVenda contratoVenda,
			LocalDate novaDataFinal) throws UnicoMensagemUsuarioException {
		if (contratoVenda == null) {
			return;
		}
		// grava prorrogacao
		contratoVenda.setDataFinal(novaDataFinal);
		alterar(contratoVenda, sessao);
		// grava evento prorrogacao
		if (StatusContrato.ABERTO.equals(contratoVenda.getStatus())) {
			ContratoVendaEventoCommonRN.getInstance().gravarEvento(sessao, contratoVenda, TipoEventoContrato.PRORROGACAO,
					"");
		}
	}

	/**
	 * Selects the contracts to bill on dataFaturamento. Each contract that passes the status and
	 * date filters is enriched with client data and registered in mapaContratos. The items to bill
	 * and their amounts are then added by atualizaValoresParciaisContratoFaturamento. Contracts
	 * left with a null or zero valorParaFaturar are dropped.
	 */
	@SuppressWarnings("unchecked")
	public List<ContratoVenda> buscarContratosAptosParaFaturar(
			Sessao sessao,
			LocalDate dataFaturamento,
			Long idCliente,
			Long diaFaturamento,
			int tipoGeracao,
			List<ContratoVenda> listaContratos) throws UnicoMensagemUsuarioException {
		// A null billing date means today.
		if (dataFaturamento == null) {
			dataFaturamento = DataHoraFactory.getData();
		}
		getCacheCliente().clear();
		// When a client filter is given and that client is inactive, a user message is thrown
		// instead of returning an empty list.
		validaClienteInativo(idCliente);

		// When the flag read from this filial property is false, closed, migrated and (unless
		// gerarFaturamentoBloqueado is set) blocked contracts are discarded early. When it is true
		// they go on to the date checks further down.
		boolean lacAtrasoDiaFaturamento = PropriedadeRN.getInstance().getPropriedadeBoolean(
				sessao.getFilial(),
				604);
		boolean gerarFaturamentoBloqueado = PropriedadeRN.getInstance().getPropriedadeBoolean(
				sessao.getFilial(),
				647);

		// For a billing date in month M, these three dates are the 1st of M−1, the last day of M−1
		// and the 1st of M. The same previous-month window is rebuilt in
		// atualizaValoresParciaisContratoFaturamento.
		LocalDate dataInicialFaturadoMesAnterior = DataHoraFactory.of(
				dataFaturamento.getYear(),
				dataFaturamento.getMonthValue(), 1).minusMonths(1);
		LocalDate dataFinalFaturadoMesAnterior = dataFaturamento.minusMonths(1).with(
				TemporalAdjusters.lastDayOfMonth());

		HashMap<Long, ContratoVenda> mapaContratos = new HashMap<Long, ContratoVenda>();

		LocalDate dataInicialFaturadoMesAtual = DataHoraFactory.of(
				dataFaturamento.getYear(),
				dataFaturamento.getMonthValue(), 1);

		List<ContratoVenda> listaRetorno = new ArrayList<ContratoVenda>();

		// A caller-supplied list is used as given. Otherwise the DAO is queried with the client,
		// billing day and tipoGeracao, using the last day of the previous month as a date bound.
		if (Util.listNullOrEmpty(listaContratos)) {
			listaContratos = getDao().buscarContratosPorClienteDiaFaturamentoStatus(idCliente, diaFaturamento,
					tipoGeracao, null, null, dataFinalFaturadoMesAnterior, null, null);
		}
		if (!Util.listNullOrEmpty(listaContratos)) {

			List<Long> listIds = listaContratos.stream().map(ContratoVenda::getId).collect(Collectors.toList());
			// Last billing dates for all candidate contracts are fetched in one call and looked up
			// per contract below.
			HashMap<Long, LocalDate> mapaUltimoFaturamentoContratos = ContratoVendaNotaFiscalRN.getInstance()
					.buscaMapUltimoFaturamentoContratos(
							idCliente,
							listIds);

			for (ContratoVenda contratoVenda : listaContratos) {

				// Contracts in DEGUSTACAO or DEGUSTACAO_ENCERRADA status, and those with a total
				// of zero or less, are never billed.
				if (contratoVenda.getStatus().in(StatusContrato.DEGUSTACAO, StatusContrato.DEGUSTACAO_ENCERRADA)) {
					continue;
				}

				if (contratoVenda.getValorTotal().compareTo(BigDecimal.ZERO) <= 0) {
					continue;
				}

				Entidade cliente = getCliente(contratoVenda.getIdCliente());

				// A client that cannot be found (null) does not exclude the contract; only a known
				// inactive client does.
				if (cliente != null && cliente.isInativo()) {
					continue;
				}

				if (!lacAtrasoDiaFaturamento) {
					// descarta contratos encerrados/migrados e, se nao
					// permitido, os bloqueados
					if (contratoVenda.getStatus().in(StatusContrato.ENCERRADO, StatusContrato.MIGRADO)) {
						continue;
					}
					if (!gerarFaturamentoBloqueado && StatusContrato.BLOQUEADO.equals(contratoVenda.getStatus())) {
						continue;
					}
				}

				// The looked-up date replaces the contract's own last billing date only when the
				// map has an entry for it.
				if (mapaUltimoFaturamentoContratos.containsKey(contratoVenda.getId())) {
					contratoVenda.setDataUltimoFaturamento(mapaUltimoFaturamentoContratos.get(contratoVenda.getId()));
				}

				if (contratoVenda.getStatus().in(StatusContrato.ENCERRADO, StatusContrato.MIGRADO)) {
					// descarta contrato que o mes atual já foi faturado mas
					// esta encerrado
					if (contratoVenda.getDataUltimoFaturamento() != null) {
						LocalDate proximaDataFinal = DataHoraFactory.of(
								contratoVenda.getDataUltimoFaturamento().getYear(),
								contratoVenda.getDataUltimoFaturamento().getMonthValue(), 1);

						if (contratoVenda.getDataEncerramento() != null
								&& contratoVenda.getDataEncerramento().compareTo(proximaDataFinal) >= 0) {
							// encerrado a partir do mes do ultimo faturamento:
							// descarta se anterior ao mes anterior
							if (contratoVenda.getDataEncerramento().compareTo(dataInicialFaturadoMesAnterior) < 0) {
								continue;
							}
						} else {
							continue;
						}

					}
				}

				// Blocked contracts follow the same rule, but the blocking date must fall strictly
				// after the 1st of the last billed month. With gerarFaturamentoBloqueado set, this
				// check is skipped.
				if (!gerarFaturamentoBloqueado && StatusContrato.BLOQUEADO.equals(contratoVenda.getStatus())) {
					// descarta contrato que o mes anterior já foi faturado mas
					// esta bloqueado
					if (contratoVenda.getDataUltimoFaturamento() != null) {
						LocalDate proximaDataFinal = DataHoraFactory.of(
								contratoVenda.getDataUltimoFaturamento().getYear(),
								contratoVenda.getDataUltimoFaturamento().getMonthValue(), 1);

						if (contratoVenda.getDataBloqueio() != null
								&& contratoVenda.getDataBloqueio().compareTo(proximaDataFinal) > 0) {
							// bloqueado depois do mes do ultimo faturamento:
							// descarta se anterior ao mes anterior
							if (contratoVenda.getDataBloqueio().compareTo(dataInicialFaturadoMesAnterior) < 0) {
								continue;
							}
						} else {
							continue;
						}

					}
				}

				// A last billed month equal to or later than the current month means the contract
				// is already up to date. For example, last billed in M with billing in M is
				// skipped, while last billed in M−1 goes on. The check after it reads
				// getDataParaUltimoFaturamento, which must be non-null here.
				if (contratoVenda.getDataUltimoFaturamento() != null) {
					if (contratoVenda.getDataUltimoFaturamento().getYear() < 2000) {
						// data invalida: ignora sem interromper o faturamento
					} else {
						LocalDate dataCalculando = DataHoraFactory.of(
								contratoVenda.getDataUltimoFaturamento().getYear(),
								contratoVenda.getDataUltimoFaturamento().getMonthValue(), 1);

						if (dataCalculando.compareTo(dataInicialFaturadoMesAtual) >= 0) {
							// nao gerar o contrato para esse mes, pois esta em
							// dia o faturamento
							continue;
						}
						// descarta se o mes da data para o ultimo faturamento
						// e anterior ao mes atual
						if (DataHoraFactory.of(contratoVenda.getDataParaUltimoFaturamento().getYear(),
								contratoVenda.getDataParaUltimoFaturamento().getMonthValue(), 1).compareTo(
								dataInicialFaturadoMesAtual) == -1) {
							continue;
						}
					}
				}

				// The flag from filial property 749 decides whether the client's own billing day
				// replaces the contract's billing day.
				carregarDadosContratoVenda(
						contratoVenda,
						PropriedadeRN.getInstance().getPropriedadeBoolean(
								sessao.getFilial(),
								749));
				// The map lets the item loader attach items and accumulate amounts on the same
				// contract objects that are in listaRetorno.
				mapaContratos.put(contratoVenda.getId(), contratoVenda);
				listaRetorno.add(contratoVenda);
			} // listaContratos

		} // !listaContratos.isEmpty()

		// Alimentar contratos com valores que serão faturados
		Long[] iids = listaRetorno.stream().map(contratoVenda -> contratoVenda.getId())
				.toArray(Long[]::new);
		if (!Util.arrayNullOrEmpty(iids)) {
			atualizaValoresParciaisContratoFaturamento(sessao, mapaContratos, iids, dataFaturamento);
		}

		// Limpar os sem valores dentro
		listaRetorno.removeIf(p -> Util.bigDecimalNullOrZero(p.getValorParaFaturar()));

		ordenarListaContratos(listaRetorno);
		return listaRetorno;
	}

	/**
	 * A null or zero id skips the check. The message includes the client's string form between two
	 * fixed texts.
	 */
	private void validaClienteInativo(Long idCliente) throws UnicoMensagemUsuarioException {
		if (Util.longNullOuZero(idCliente)) {
			return;
		}
		Entidade cliente = getCliente(idCliente);
		if (cliente != null && cliente.isInativo()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + cliente + XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void atualizaValoresParciaisContratoFaturamento(
			Sessao sessao,
			HashMap<Long, ContratoVenda> mapaContratos,
			Long[] iids,
			LocalDate dataFaturamento)
			throws UnicoMensagemUsuarioException {

		// This is the same previous-month window as in the caller: the 1st to the last day of M−1
		// for a billing date in month M.
		LocalDate dataInicial = DataHoraFactory.of(
				dataFaturamento.getYear(),
				dataFaturamento.getMonthValue(), 1).minusMonths(1);
		LocalDate dataFinal = dataFaturamento.minusMonths(1).with(
				TemporalAdjusters.lastDayOfMonth());
		// eventos do mes anterior e eventos anteriores a ele
		Map mapaEventos = ContratoVendaEventoRN.getInstance()
				.buscarEventosContratosPorIdDataTipo(iids, dataInicial, dataFinal);
		Map mapaEventosAnteriores = ContratoVendaEventoRN.getInstance()
				.buscarEventosContratosPorIdDataTipo(iids, null, dataInicial.minusDays(1));

		List<ContratoVendaItem> listaItens = ContratoVendaItemRN.getInstance()
				.buscaListaItensPorIdsContrato(iids);
		if (!Util.listNullOrEmpty(listaItens)) {
			for (ContratoVendaItem contratoItem : listaItens) {
				ContratoVenda contratoVenda = mapaContratos.get(contratoItem.getIdContrato());
				if (contratoVenda == null) {
					continue;
				}

				// Items with a total of zero or less are never billed.
				if (contratoItem.getValorTotal().compareTo(BigDecimal.ZERO) <= 0) {
					continue;
				}

				// so trata itens sem data de inclusao ou incluidos antes do
				// ultimo dia do mes anterior, fora de degustacao
				if ((contratoItem.getDataInclusao() == null || (contratoItem.getDataInclusao() != null && contratoItem
						.getDataInclusao()
						.compareTo(dataFinal) < 0))
						&& !StatusContratoVendaItem.DEGUSTACAO.equals(contratoItem.getStatus())
						&& !StatusContratoVendaItem.DEGUSTACAO_ENCERRADA.equals(contratoItem.getStatus())) {
					// EXCLUIDO items are skipped even when they pass the date and trial test.
					if (StatusContratoVendaItem.EXCLUIDO.equals(contratoItem.getStatus())) {
						continue;
					}

					List listaEventos = (List) mapaEventos.get(contratoVenda.getId());
					List listaEventosAnteriores = (List) mapaEventosAnteriores
							.get(contratoVenda.getId());

					// A null observation means the rules found nothing to bill for this item.
					ContratoVendaItemObservacaoFaturamento contratoVendaItemObservacaoFaturamento = ContratoVendaItemObservacaoFaturamentoRN
							.getInstance()
							.getObsFaturamento(
									sessao,
									contratoVenda,
									contratoItem,
									dataFaturamento,
									listaEventos,
									listaEventosAnteriores);

					if (contratoVendaItemObservacaoFaturamento == null) {
						continue;
					}

					// Proration applies only when partial days are positive and the observation
					// carries no readjustment. Otherwise the item's existing valorParaFaturar is
					// used. For example, a total of 300.00, a previous month of 30 days, 10 days
					// and a quantity of 2 give 300/30 = 10.0000000000, times 10 = 100.00, divided
					// by 2 = 50.00 per unit.
					if (contratoVendaItemObservacaoFaturamento.getQuantidadeDiasFaturarParcialmente() > 0
							&& contratoVendaItemObservacaoFaturamento.getReajuste() == null) {
						BigDecimal valorParcial = contratoItem.getValorTotal()
								.divide(new BigDecimal(dataFinal.getDayOfMonth()), 10, RoundingMode.HALF_EVEN)
								.multiply(new BigDecimal(contratoVendaItemObservacaoFaturamento
										.getQuantidadeDiasFaturarParcialmente()))
								.setScale(2, RoundingMode.HALF_EVEN)
								.divide(contratoItem.getQuantidade(), 6,
										RoundingMode.HALF_EVEN)
								.setScale(2, RoundingMode.HALF_EVEN);

						// The amount is rebuilt as quantity × rounded unit value. In the example
						// above this is 2 × 50.00 = 100.00, which keeps the billed total
						// consistent with the unit price.
						contratoItem.setValorParaFaturar(contratoItem.getQuantidade()
								.multiply(valorParcial).setScale(2, RoundingMode.HALF_EVEN));
					}

					// valorParaFaturar must be non-null here. Non-positive amounts are not added
					// to the contract.
					if (contratoItem.getValorParaFaturar().compareTo(BigDecimal.ZERO) <= 0) {
						continue;
					}

					contratoItem.setObservacaoPeriodo(contratoVendaItemObservacaoFaturamento.getObservacaoPeriodo());

					// Only billed items are added to the contract's item list, and their amounts
					// are summed onto the contract's valorParaFaturar.
					contratoVenda.setValorParaFaturar(contratoVenda.getValorParaFaturar()
							.add(contratoItem.getValorParaFaturar()));
					contratoVenda.getItens().add(contratoItem);
				} else {
					continue;
				}
			}
		}
	}

	/**
	 * Selects contracts to extend. Statuses, extension dates and contract final-date ranges go to
	 * the DAO with tipoGeracao 0. Contracts of inactive clients are removed. No amounts are
	 * computed, and billing days are never replaced by the client's.
	 */
	public List<ContratoVenda> buscarContratosParaProrrogacao(
			LocalDate dataProrrogacaoDe,
			LocalDate dataProrrogacaoAte,
			LocalDate dataFinalContratoDe,
			LocalDate dataFinalContratoAte,
			Long idCliente,
			Long diaFaturamento,
			List<StatusContrato> listaStatus,
			List<ContratoVenda> listaContratos) throws UnicoMensagemUsuarioException {

		getCacheCliente().clear();
		validaClienteInativo(idCliente);

		if (Util.listNullOrEmpty(listaContratos)) {
			listaContratos = getDao().buscarContratosPorClienteDiaFaturamentoStatus(idCliente, diaFaturamento, 0,
					listaStatus, dataProrrogacaoDe, dataProrrogacaoAte, dataFinalContratoDe,
					dataFinalContratoAte);
		}
		if (!Util.listNullOrEmpty(listaContratos)) {
			// getCliente must find every contract's client here, because isInativo is called on
			// the result without a null check.
			listaContratos.removeIf(p -> getCliente(p.getIdCliente()).isInativo());
			for (ContratoVenda contratoVenda : listaContratos) {
				carregarDadosContratoVenda(contratoVenda, false);
			}
		}

		ordenarListaContratos(listaContratos);
		return listaContratos;
	}

	/**
	 * Selects contracts to readjust and simulates the new totals. Items are priced by
	 * atualizaValoresParciaisContratoReajuste. atualizarValoresContratos is then called in
	 * simulation mode, which sets valorReajustado without saving anything.
	 */
	public List<ContratoVenda> buscarContratosAptosParaReajustar(
			Sessao sessao,
			LocalDate dataReajusteDe,
			LocalDate dataReajusteAte,
			LocalDate dataFinalContratoDe,
			LocalDate dataFinalContratoAte,
			Long idCliente,
			Long diaFaturamento,
			List<StatusContrato> listaStatus,
			BigDecimal reajuste,
			LocalDate dataReferencia,
			int mesesMinimos,
			List<ContratoVenda> listaContratos) throws UnicoMensagemUsuarioException {

		getCacheCliente().clear();
		validaClienteInativo(idCliente);

		String licenca = sessao.getFilial().getCnpj();

		// When the filial CNPJ equals the literal compared here, the caller's status list is
		// replaced by ABERTO and BLOQUEADO.
		if (licenca.equals("")) {
			listaStatus = Arrays.asList(StatusContrato.ABERTO, StatusContrato.BLOQUEADO);
		}

		HashMap<Long, ContratoVenda> mapaContratos = new HashMap<Long, ContratoVenda>();

		List<ContratoVenda> listaRetorno = new ArrayList<ContratoVenda>();

		if (Util.listNullOrEmpty(listaContratos)) {
			listaContratos = getDao().buscarContratosPorClienteDiaFaturamentoStatus(idCliente, diaFaturamento, 0,
					listaStatus, dataReajusteDe, dataReajusteAte, dataFinalContratoDe,
					dataFinalContratoAte);
		}

		if (!Util.listNullOrEmpty(listaContratos)) {
			for (ContratoVenda contratoVenda : listaContratos) {

				Entidade cliente = getCliente(contratoVenda.getIdCliente());

				if (cliente != null && cliente.isInativo()) {
					continue;
				}
				carregarDadosContratoVenda(contratoVenda, false);
				mapaContratos.put(contratoVenda.getId(), contratoVenda);
				listaRetorno.add(contratoVenda);
			}
			// Alimentar contratos com valores que serão reajustados
			Long[] iids = listaRetorno.stream().map(contratoVenda -> contratoVenda.getId())
					.toArray(Long[]::new);
			if (!Util.arrayNullOrEmpty(iids)) {
				// dataReferencia is the value received there as dataFinalContrato, so the readjust
				// eligibility dates are measured against it.
				atualizaValoresParciaisContratoReajuste(sessao, mapaContratos, iids, reajuste, dataReferencia,
						mesesMinimos);
			}

			// Contracts with no readjusted item are dropped before the simulation. The value was
			// accumulated only from items that passed the eligibility checks.
			listaRetorno.removeIf(p -> Util.bigDecimalNullOrZero(p.getValorReajustado()));

			listaRetorno = atualizarValoresContratos(sessao, listaRetorno, reajuste, true);
		}

		ordenarListaContratos(listaRetorno);
		return listaRetorno;
	}

	/**
	 * Items that are EXCLUIDO, CANCELADO or DEGUSTACAO_ENCERRADA are ignored. Items without an
	 * inclusion date are attached with a fixed note and no new price. Held-back items are also
	 * attached with a note but add nothing to valorReajustado.
	 */
	public void atualizaValoresParciaisContratoReajuste(
			Sessao sessao,
			HashMap<Long, ContratoVenda> mapaContratos,
			Long[] iids,
			BigDecimal percentualDeReajuste,
			LocalDate dataFinalContrato,
			int mesesMinimos) {
		List<ContratoVendaItem> listaItens = ContratoVendaItemRN.getInstance().buscaListaItensPorIdsContrato(iids);
		BigDecimal valorReajuste;
		BigDecimal valorReajusteAcumulado = BigDecimal.ZERO;

		if (!Util.listNullOrEmpty(listaItens)) {
			for (ContratoVendaItem contratoItem : listaItens) {
				ContratoVenda contratoVenda = mapaContratos.get(contratoItem.getIdContrato());
				if (contratoVenda == null) {
					continue;
				}
				if (StatusContratoVendaItem.EXCLUIDO.equals(contratoItem.getStatus())
						|| StatusContratoVendaItem.CANCELADO.equals(contratoItem.getStatus())) {
					continue;
				}

				if (StatusContratoVendaItem.DEGUSTACAO_ENCERRADA.equals(contratoItem.getStatus())) {
					continue;
				}

				LocalDate dataInclusao = contratoItem.getDataInclusao();
				if (dataInclusao == null) {
					contratoItem.setObservacaoPeriodo(XorStringDecoderB.decryptWithFixedKey(""));
					contratoVenda.getItens().add(contratoItem);
					continue;
				}

				LocalDate dataUltimoReajuste = contratoItem.getDataUltimoReajuste();
		        String licenca = sessao.getFilial().getCnpj();

		        // The two branches use different eligibility rules, chosen by comparing the filial
		        // CNPJ with the literal here; it is read again for every item.
		        if (licenca.equals("")) {
			        LocalDate dataCalculo;

			        // The base is the 1st of the same month one year after the last readjustment.
			        // With no readjustment, it is one year after inclusion plus two months. For
			        // example, an item included in month M of year Y gives the 1st of month M+2 of
			        // year Y+1. A base after dataFinalContrato holds the item back.
			        if (dataUltimoReajuste != null) {
			        	dataCalculo = DataHoraFactory.of(dataUltimoReajuste.getYear()+1, dataUltimoReajuste.getMonthValue(), 1);
			        } else {
			        	dataCalculo = DataHoraFactory.of(dataInclusao.getYear()+1, dataInclusao.getMonthValue(), 1).plusMonths(2);
			        }

				    if (dataCalculo.compareTo(dataFinalContrato) > 0) {
				    	contratoItem.setObservacaoPeriodo(XorStringDecoderB.decryptWithFixedKey(""));
				    	contratoVenda.getItens().add(contratoItem);
				    	continue;
				    }
		        } else {
			        // Without an item readjust date, the contract's last readjust date is used
			        // when the item was included before it. Otherwise the inclusion date is used.
			        if (dataUltimoReajuste == null) {
			        	if (contratoVenda.getDataUltimoReajuste() != null
								&& dataInclusao.compareTo(contratoVenda.getDataUltimoReajuste()) < 0) {
			        		// item incluido antes do ultimo reajuste do contrato: usa a data do contrato
							dataUltimoReajuste = contratoVenda.getDataUltimoReajuste();
			        	} else {
							dataUltimoReajuste = dataInclusao;
			        	}
			        }

			        // The value from Util.getDiferencaEmDias between the base date and
			        // dataFinalContrato is compared with mesesMinimos; a smaller value holds the
			        // item back with a note.
			        int meses = Util.getDiferencaEmDias(dataUltimoReajuste, dataFinalContrato);

			        if (meses < mesesMinimos) {
				    	contratoItem.setObservacaoPeriodo(XorStringDecoderB.decryptWithFixedKey(""));
				    	contratoVenda.getItens().add(contratoItem);
				    	continue;
			        }

		 		}

				// The increase is rounded to cents before it is added. For example, a unit price
				// of 50.00 at 10 gives 50 × 10 / 100 = 5.00, a new unit price of 55.00 and, for a
				// quantity of 3, a new value of 165.00.
				valorReajuste = contratoItem.getPrecoUnitario()
						.multiply(percentualDeReajuste)
						.divide(Util.CEM, 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);

				contratoItem.setPrecoUnitarioParaReajustar(contratoItem.getPrecoUnitario().add(
						valorReajuste));
				contratoItem.setValorParaReajustar(contratoItem.getPrecoUnitarioParaReajustar()
						.multiply(contratoItem.getQuantidade())
						.setScale(2, RoundingMode.HALF_EVEN));

				// The period note combines fixed texts with the contract's final date and the base
				// readjust date used above.
				contratoItem.setObservacaoPeriodo(XorStringDecoderB.decryptWithFixedKey("")
						+ Util.formataDataHora(contratoVenda.getDataFinal(), XorStringDecoderB.decryptWithFixedKey(""))
						+ XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(dataUltimoReajuste,
								XorStringDecoderB.decryptWithFixedKey("")));

				// valorReajustado must be non-null on entry, because each eligible item's new
				// value is added to it.
				contratoVenda.setValorReajustado(contratoVenda.getValorReajustado().add(
						contratoItem.getValorParaReajustar()));
				contratoVenda.getItens().add(contratoItem);
				valorReajusteAcumulado = valorReajusteAcumulado.add(valorReajuste);
			}
		}
	}

	/**
	 * A client that is not found leaves code, name and billing day unchanged. The billing day is
	 * replaced only when the flag is set and the client's day is greater than zero.
	 */
	private void carregarDadosContratoVenda(ContratoVenda contratoVenda, boolean permiteAlterarDiaFaturamento) {
		Entidade cliente = getCliente(contratoVenda.getIdCliente());
		if (cliente != null) {
			contratoVenda.setCodigoCliente(cliente.getCodigo());
			contratoVenda.setNomeCliente(cliente.getNome());
			if (permiteAlterarDiaFaturamento && cliente.getDiaFaturamentoContrato() > 0) {
				contratoVenda.setDiaFaturamento(cliente.getDiaFaturamentoContrato());
			}
		}
		TipoContrato tipoContrato = getTipoContrato(contratoVenda.getIdTipoContrato());
		if (tipoContrato != null) {
			contratoVenda.setNomeTipoContrato(tipoContrato.getDescricao());
		}
	}

	/**
	 * A null result is stored in the cache but still counts as a miss, so a missing type is looked
	 * up again on every call.
	 */
	private TipoContrato getTipoContrato(Long idTipoContrato) {
		TipoContrato tipoContrato;
		tipoContrato = getCacheTipoContrato().get(idTipoContrato);
		if (tipoContrato == null) {
			tipoContrato = TipoContratoCommonRN.getInstance().buscarPorId(idTipoContrato);
			getCacheTipoContrato().put(idTipoContrato, tipoContrato);
		}
		return tipoContrato;
	}

	/**
	 * Works like getTipoContrato: a missing client is queried again on each call.
	 */
	private Entidade getCliente(Long idCliente) {
		Entidade cliente;
		cliente = getCacheCliente().get(idCliente);
		if (cliente == null) {
			cliente = EntidadeCommonRN.getInstance().buscarPorId(idCliente);
			getCacheCliente().put(idCliente, cliente);
		}
		return cliente;
	}

	/**
	 * Sorts by client name, then billing day, through Util.compararObjetos. The two arrays belong
	 * to this comparator and are overwritten on every comparison. Ties keep their input order
	 * because Collections.sort is stable.
	 */
	private void ordenarListaContratos(List<ContratoVenda> listaContratoVenda) {

		Collections.sort(listaContratoVenda, new Comparator<ContratoVenda>() {
			Comparable[] objs1 = new Comparable[2];
			Comparable[] objs2 = new Comparable[2];

			@Override
			public int compare(ContratoVenda contrato1, ContratoVenda contrato2) {
				objs1[0] = contrato1.getNomeCliente();
				objs1[1] = contrato1.getDiaFaturamento();
				objs2[0] = contrato2.getNomeCliente();
				objs2[1] = contrato2.getDiaFaturamento();
				return Util.compararObjetos(objs1, objs2);
			}
		});
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void gerarNotasFiscais(
			Sessao sessao,
			List<ContratoVenda> listaContratos) throws UnicoMensagemUsuarioException {
		getCacheCliente().clear();
		getCacheTipoContrato().clear();

		if (Util.listNullOrEmpty(listaContratos)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}

		Serie serie = SerieRN.getInstance().buscarSerieDefaultPorFilial(sessao.getFilial().getId());
		if (serie == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}

		// With filial property 372 set, the contract type's fiscal operation id is required.
		// Otherwise a CFOP is chosen by comparing the client's address state with the filial's
		// state.
		boolean propriedadeCfe = PropriedadeRN.getInstance().getPropriedadeBoolean(
				sessao.getFilial(),
				372);
		// -- Agrupa os contratos por cliente e data de vencimento para a
		// criação das notas
		HashMap<String, List<ContratoVenda>> mapaContratosStr = new HashMap<String, List<ContratoVenda>>();
		for (ContratoVenda contratoVenda : listaContratos) {
			Long idOperacaoFiscal = null;
			TipoContrato tipoContrato = getTipoContrato(contratoVenda.getIdTipoContrato());
			if (tipoContrato == null) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey("")
								+ contratoVenda.getCodigo());
			}
			if (propriedadeCfe) {
				idOperacaoFiscal = tipoContrato.getIdOperacaoFiscal();
				if (Util.longNullOuZero(idOperacaoFiscal)) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey("")
									+ tipoContrato.getCodigo());

				}
			} else {
				Long idCfop = null;
				Entidade cliente = getCliente(contratoVenda.getIdCliente());
				// A client that is not found leaves idCfop null, which raises the CFOP message
				// below. A found client must have an address.
				if (cliente != null) {
					if (cliente.getEndereco().getIdEstado().compareTo(sessao.getFilial().getIdEstado()) == 0) {
						idCfop = tipoContrato.getIdCfopDentroEstado();
					} else {
						idCfop = tipoContrato.getIdCfopForaEstado();
					}
				}
				if (Util.longNullOuZero(idCfop)) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey("")
									+ tipoContrato.getCodigo());

				}
			}

			// Contracts sharing a client id and formatted due date fall under the same key and so
			// end up in one invoice.
			String key = contratoVenda.getIdCliente()
					+ "" + Util.formataDataHora(contratoVenda.getDataVencimentoDocumento(), XorStringDecoderB.decryptWithFixedKey(""));
			List<ContratoVenda> listaTemp = mapaContratosStr.get(key);
			if (listaTemp == null) {
				listaTemp = new ArrayList<ContratoVenda>();
			}
			listaTemp.add(contratoVenda);
			mapaContratosStr.put(key, listaTemp);
		}

		// These two maps are shared by every importarContrato call in the loop rather than created
		// per invoice.
		HashMap mapFormasPagamento = new HashMap();
        HashMap mapCondicoesPagamento = new HashMap();
        // Every invoice uses the cash payment condition returned here.
        Long idCondicaoPagamento = CondicaoPagamentoRN.getInstance().buscarCondicaoAVista();

		for (Map.Entry<String, List<ContratoVenda>> entrySet : mapaContratosStr.entrySet()) {
			List<ContratoVenda> listaContratoVenda = entrySet.getValue();
			String dataVencimento = entrySet.getKey().split("")[1];
			// Day, month and year are read from characters 0–1, 2–3 and 4–7 of the text taken from
			// the key.
			LocalDate dataVencimentoDate = DataHoraFactory.of(
					Integer.parseInt(dataVencimento.substring(4, 8)),
					Integer.parseInt(dataVencimento.substring(2, 4)),
					Integer.parseInt(dataVencimento.substring(0, 2)));

			// Every contract in a group shares the client, so the first contract's client stands
			// for the group.
			Entidade cliente = getCliente(listaContratoVenda.get(0).getIdCliente());
			NotaFiscal notaFiscal = NotaFiscalRN.getInstance().importarContrato(
					sessao,
					null,
					cliente,
					idCondicaoPagamento,
					listaContratoVenda,
					null,
					null,
					serie,
					dataVencimentoDate,
					mapFormasPagamento,
					mapCondicoesPagamento);

			List<Long> listIdContratoVenda = listaContratoVenda.stream().map(ContratoVenda::getId)
					.collect(Collectors.toList());
			HashMap mapaOrigem = new HashMap();
			// The contract ids are stored under origin key 20.
			mapaOrigem.put(20, listIdContratoVenda);
			notaFiscal.setMapOrigens(mapaOrigem);
			notaFiscal.setListaContratosOrigem(listaContratoVenda);
			// Each invoice is committed in its own transaction. A failure rolls back only that
			// invoice and rethrows, so invoices committed earlier stay. Which groups ran first
			// follows HashMap iteration order.
			try {
				UnicoTransacao.beginTransaction();
				NotaFiscalRN.getInstance().gravarNotaFiscal(0, notaFiscal, sessao);
				UnicoTransacao.commit();
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTransacao.rollback();
				throw e;
			}
		}
	}

	/**
	 * Applies a readjustment for real. The list should come from buscarContratosAptosParaReajustar
	 * so that items carry valorParaReajustar and precoUnitarioParaReajustar.
	 */
	public void reajustarContratos(
			Sessao sessao,
			List<ContratoVenda> listaContratos,
			BigDecimal percetualReajuste) throws UnicoMensagemUsuarioException {
		atualizarValoresContratos(sessao, listaContratos, percetualReajuste, false);
	}

	/**
	 * Each contract gets its own transaction when simulacao is false. In a simulation every item's
	 * new value counts toward valorReajustado and nothing is saved. In a real run only NORMAL
	 * items are summed, and the contract's total becomes that sum. Items with an inclusion date
	 * get a history record, a new price and total, and today as the readjust date. A contract with
	 * no items is left unchanged.
	 */
	public List<ContratoVenda> atualizarValoresContratos(
			Sessao sessao,
			List<ContratoVenda> listaContratos,
			BigDecimal percetualReajuste,
			boolean simulacao) throws UnicoMensagemUsuarioException {
		if (!Util.listNullOrEmpty(listaContratos)) {
			for (ContratoVenda contratoVenda : listaContratos) {
				try {
					if (!simulacao) {
						UnicoTransacao.beginTransaction();
					}

					List<ContratoVendaItem> itens = contratoVenda.getItens();
					if (!Util.listNullOrEmpty(itens)) {
						BigDecimal novoValorTotalContrato = BigDecimal.ZERO;
						for (ContratoVendaItem contratoItem : itens) {
							BigDecimal novoValorItem = contratoItem.getValorParaReajustar();
							if (simulacao || StatusContratoVendaItem.NORMAL.equals(contratoItem.getStatus())) {
								novoValorTotalContrato = novoValorTotalContrato.add(novoValorItem);
							}
							if (!simulacao && contratoItem.getDataInclusao() != null) {
								ContratoVendaItemReajusteRN.getInstance().gravarReajuste(
										sessao,
										contratoItem,
										percetualReajuste,
										contratoVenda.getDataFinal());

								contratoItem.setPrecoUnitario(contratoItem.getPrecoUnitarioParaReajustar());
								contratoItem.setValorTotal(novoValorItem);
								contratoItem.setDataUltimoReajuste(DataHoraFactory.getData());
								ContratoVendaItemRN.getInstance().alterar(contratoItem, sessao);
							}
						}
						contratoVenda.setValorReajustado(novoValorTotalContrato);
						if (!simulacao) {
							contratoVenda.setValorTotal(novoValorTotalContrato);
							alterar(contratoVenda, sessao);
						}
					}
					if (!simulacao) {
						UnicoTransacao.commit();
					}
				} catch (UnicoMensagemUsuarioException e) {
					if (!simulacao) {
						UnicoTransacao.rollback();
						throw e;
					}
				}
			}
		}
		return listaContratos;
	}

	/**
	 * Builds seven custom grid columns: two character-varying columns of size 2 and 20, then a
	 * datetime, three smallint columns and a text column, the last five marked virtual.
	 */
	public List<Coluna> getColunaGridCustomozaveisWW() {
		List<Coluna> list = new ArrayList<Coluna>();
		list.add(new Coluna(XorStringDecoderB.decryptWithFixedKey(""),
				TipoDadoBase.CHARACTER_VARYING, 2,
				XorStringDecoderB.decryptWithFixedKey("")));
		list.add(new Coluna(XorStringDecoderB.decryptWithFixedKey(""),
				TipoDadoBase.CHARACTER_VARYING, 20,
				XorStringDecoderB.decryptWithFixedKey("")));
		Coluna colunaData = new Coluna(XorStringDecoderB.decryptWithFixedKey(""), TipoDadoBase.DATETIME,
				XorStringDecoderB.decryptWithFixedKey(""));
        colunaData.setVirtual(true);
		list.add(colunaData);
		Coluna colunaInteiraPrimeira = new Coluna(XorStringDecoderB.decryptWithFixedKey(""),
				TipoDadoBase.SMALLINT, XorStringDecoderB.decryptWithFixedKey(""));
        colunaInteiraPrimeira.setVirtual(true);
		list.add(colunaInteiraPrimeira);
		Coluna colunaInteiraSegunda = new Coluna(XorStringDecoderB.decryptWithFixedKey(""), TipoDadoBase.SMALLINT,
				XorStringDecoderB.decryptWithFixedKey(""));
        colunaInteiraSegunda.setVirtual(true);
		list.add(colunaInteiraSegunda);
		Coluna colunaInteiraTerceira = new Coluna(XorStringDecoderB.decryptWithFixedKey(""), TipoDadoBase.SMALLINT,
				XorStringDecoderB.decryptWithFixedKey(""));
        colunaInteiraTerceira.setVirtual(true);
		list.add(colunaInteiraTerceira);
		Coluna colunaTexto = new Coluna(XorStringDecoderB.decryptWithFixedKey(""),
				TipoDadoBase.CHARACTER_VARYING,
				XorStringDecoderB.decryptWithFixedKey(""));
        colunaTexto.setVirtual(true);
		list.add(colunaTexto);
		return list;
	}

	@Override
	public ColunaSQL atualizaColunaSQLGrid(Sessao sessao, ColunaSQL colunaSQL) {

		if (colunaSQL.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
			colunaSQL.setNome(XorStringDecoderB.decryptWithFixedKey(""));
			colunaSQL.setAlias(XorStringDecoderB.decryptWithFixedKey(""));
			colunaSQL.setChavesEstrangeiras(new String[] { XorStringDecoderB.decryptWithFixedKey("") });
			return colunaSQL;
		}

		if (colunaSQL.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
			colunaSQL.setNome(XorStringDecoderB.decryptWithFixedKey(""));
			colunaSQL.setAlias(XorStringDecoderB.decryptWithFixedKey(""));
			colunaSQL.setChavesEstrangeiras(new String[] { XorStringDecoderB.decryptWithFixedKey("") });
			return colunaSQL;
		}

		if (colunaSQL.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
			USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
			select.setLimit(1);

			ColunaSQL colunaNova = new ColunaSQL(select,
					XorStringDecoderB.decryptWithFixedKey(""), 100, true);
			colunaNova.setNome(colunaSQL.getNome());
			colunaNova.setAlias(colunaSQL.getAlias());
			colunaNova.setVisivel(colunaSQL.isVisivel());
			colunaNova.setTamanho(colunaSQL.getTamanho());
			colunaNova.setDescricao(colunaSQL.getDescricao());
			return colunaNova;
		} else if (colunaSQL.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
			USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
			select.setLimit(1);

			ColunaSQL colunaNova = new ColunaSQL(select,
					XorStringDecoderB.decryptWithFixedKey(""), 80, true);
			// The enum class set here, and on the next two subquery columns, controls how their
			// stored values are shown.
			colunaNova.setClasseEnum(TipoEventoContrato.class);
			colunaNova.setNome(colunaSQL.getNome());
			colunaNova.setAlias(colunaSQL.getAlias());
			colunaNova.setVisivel(colunaSQL.isVisivel());
			colunaNova.setTamanho(colunaSQL.getTamanho());
			colunaNova.setDescricao(colunaSQL.getDescricao());
			return colunaNova;
		} else if (colunaSQL.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
			USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
			select.setLimit(1);

			ColunaSQL colunaNova = new ColunaSQL(select,
					XorStringDecoderB.decryptWithFixedKey(""), 80, true);
			colunaNova.setClasseEnum(EnumSimNao.class);
			colunaNova.setNome(colunaSQL.getNome());
			colunaNova.setAlias(colunaSQL.getAlias());
			colunaNova.setVisivel(colunaSQL.isVisivel());
			colunaNova.setTamanho(colunaSQL.getTamanho());
			colunaNova.setDescricao(colunaSQL.getDescricao());
			return colunaNova;
		} else if (colunaSQL.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
			USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			// The two DIFERENTE conditions exclude rows whose compared columns hold 1.
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),Operador.DIFERENTE, 1));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),Operador.DIFERENTE, 1));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
			select.setLimit(1);

			ColunaSQL colunaNova = new ColunaSQL(select,
					XorStringDecoderB.decryptWithFixedKey(""), 80, true);
			colunaNova.setClasseEnum(TipoAgendamentoContratoVenda.class);
			colunaNova.setNome(colunaSQL.getNome());
			colunaNova.setAlias(colunaSQL.getAlias());
			colunaNova.setVisivel(colunaSQL.isVisivel());
			colunaNova.setTamanho(colunaSQL.getTamanho());
			colunaNova.setDescricao(colunaSQL.getDescricao());
			return colunaNova;
		} else if (colunaSQL.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
			USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),Operador.DIFERENTE, 1));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),Operador.DIFERENTE, 1));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
			select.setLimit(1);

			ColunaSQL colunaNova = new ColunaSQL(select,
					XorStringDecoderB.decryptWithFixedKey(""), 100,
					true);
			colunaNova.setNome(colunaSQL.getNome());
			colunaNova.setAlias(colunaSQL.getAlias());
			colunaNova.setVisivel(colunaSQL.isVisivel());
			colunaNova.setTamanho(colunaSQL.getTamanho());
			colunaNova.setDescricao(colunaSQL.getDescricao());
			return colunaNova;
		}
		return colunaSQL;
	}

	public List<ContratoVenda> buscarPorIdRevendaCNPJLicena(Long idRevenda, String cnpj, String licenca, boolean ativo) {
		return getDao().buscarPorIdRevendaCNPJLicena(idRevenda, cnpj, licenca, ativo);
	}

	public List<ContratoVenda> buscarListaPorIdCliente(Long idCliente) {
		return getDao().buscarListaPorIdCliente(idCliente);
	}

	/**
	 * Sets extra10 to a fixed text and saves. An id with no contract does nothing.
	 */
	public void cancelarVersaoEvdemexSefaz(Sessao sessao, Long idContratoVenda) throws UnicoMensagemUsuarioException {
		ContratoVenda contratoVenda = buscarPorId(idContratoVenda);
		if (contratoVenda != null) {
			contratoVenda.setExtra10(XorStringDecoderB.decryptWithFixedKey(""));
			alterar(contratoVenda, sessao);
		}
	}

	/**
	 * Initialises the map on first use and returns the live map, so callers may read or clear the
	 * same cache used here.
	 */
	public HashMap<Long, Entidade> getCacheCliente() {
		if (cacheCliente == null) {
			cacheCliente = new HashMap<Long, Entidade>();
		}
		return cacheCliente;
	}

	public HashMap<Long, TipoContrato> getCacheTipoContrato() {
		if (cacheTipoContrato == null) {
			cacheTipoContrato = new HashMap<Long, TipoContrato>();
		}
		return cacheTipoContrato;
	}

	public ContratoVenda buscarContratoPorCNPJCliente(String cnpj) {
		return getDao().buscarContratoPlusPorCNPJCliente(cnpj);
	}

	public String getCaminhoArquivoWeb(Long idFilial) {
		return getDao().getCaminhoArquivoWeb(idFilial);
	}

	public List<ContratoVenda> buscarPorIdsWeb(List<Long> listaId) {
		return getDao().buscarPorIdsWeb(listaId);
	}

	/**
	 * The cast holds because both constructors pass a ContratoVendaDAO to the superclass.
	 */
	@Override
	public ContratoVendaDAO getDao() {
		return (ContratoVendaDAO) super.getDao();
	}

	/**
	 * Checks the client's license balance before a sale. It returns without checking when the
	 * TELNERIO module is inactive, the quantity is zero or less, or the product ignores stock. It
	 * throws when no balance exists or the quantity exceeds it. For example, a balance of 5 allows
	 * 5 and rejects 6. The quantity must be non-null and the product must exist.
	 */
	public void validarEstoque(Long idCliente, Long idProduto, BigDecimal quantidadeParaVenda,
			String descricaoProduto) throws UnicoMensagemUsuarioException {
		if (!ModuloManager.getInstance().isAtivo(Modulo.TELNERIO)) {
			return;
		}
		if (quantidadeParaVenda.compareTo(BigDecimal.ZERO) <= 0) {
			return;
		}

		if (ProdutoRN.getInstance().buscarPorId(idProduto).isIgnorarEstoque()) {
			return;
		}

		SaldoLicenca saldoCliente = SaldoLicencaRN.getInstance().buscarPorIdClienteIdProduto(idCliente, idProduto);
		// A missing balance record is treated like an insufficient balance.
		if (saldoCliente == null || quantidadeParaVenda.compareTo(saldoCliente.getQuantidade()) > 0) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + descricaoProduto
							+ XorStringDecoderB.decryptWithFixedKey(""));
		}

	}

	public String verificarJobWeb(List<Long> listaId) {
		return getDao().verificarJobWeb(listaId);
	}

	public ContratoVendaWidget buscarDadosWidgetWeb() {
		return getDao().buscarDadosWidgetWeb();
	}

	public Map<String, Object> buscarDadosParaAvaliacaoPorRevenda(Long idRevenda) {
		return getDao().buscarDadosParaAvaliacaoPorRevenda(idRevenda);
	}

}
