/*
 * Holds the business rules for customer accounts of type table, order card, delivery or counter:
 * opening them, adding, changing and cancelling items, totalling, closing and deleting them, plus
 * lookups passed straight to ContaClienteDAO and the footer text for printed receipts. Writes
 * through incluirItemNaConta, alterarItemDaConta, cancelarItemDaConta, abrirConta and alterar
 * first lock the account row by its hash and check that the stored version timestamp is not newer
 * than the caller's copy. incluir and alterar then save the account's vouchers, payments, extra
 * fees and partial payments keyed by the hash, and clear the per-branch caches of table and card
 * status. calcularTotalConta fills the price-list difference, subtotal, service fee, cover charge,
 * partial payments and total in that order, because later values read earlier ones; totalizarConta
 * adds combinations, spreads the service fee over the items and saves. Callers get the shared
 * instance through getInstance.
 */
package evlarix.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.StatusSincEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoContaEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusAguardarVenda;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CombinacaoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.goomer.regranegocio.PedidoGoomerRN;
import br.telnerio.commons.modulo.ifood.regranegocio.PedidoIfoodRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PendenciaProcessamentoRN;
import br.telnerio.commons.modulo.produto.regranegocio.OpcionalRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.OrdemProducaoEvlarixRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import evlarix.dao.ContaClienteDAO;
import evlarix.helper.PedidoUtil;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ModoOpcional;
import evlarix.pojo.PagamentoParcial;
import evlarix.pojo.ParametrosConsultaConta;
import evlarix.pojo.RastreioPedidoEvlarix;
import evlarix.pojo.StatusContaCliente;
import evlarix.pojo.TipoIntegracaoEvlarix;
import evlarix.unipluspos.CacheTemporario;
import evlarix.unipluspos.ContaMesaStatusPos;

import evdemex.servidor.PdvSrvLog;

import unnamed.XorStringDecoderB;

/**
 * Uses ContaClienteDAO for data access and overrides the inherited incluir, alterar and excluir to
 * add row locking, version checks, turnstile and integration records, and the rows that depend on
 * the account.
 */
public class ContaClienteRN extends AbstractRegraNegocio<ContaCliente, ContaClienteDAO>
{
	/**
	 * Per-branch cached status lists for tables and order cards, exposed through the getters
	 * below; limpaCaches drops a branch's entries whenever an account of that branch is inserted,
	 * changed or deleted outside web mode.
	 */
	private final CacheTemporario<Long, List<ContaMesaStatusPos>> cacheMesas = new CacheTemporario<>(30L);
	private final CacheTemporario<Long, List<ContaMesaStatusPos>> cacheComandas = new CacheTemporario<>(30L);

	public ContaClienteRN()
	{
		super(new ContaClienteDAO());
	}

	public List<ContaCliente> buscarContasAbertas(TipoPedidoEvlarix pTipoPedido, Long pIdFilial, int pFrom, int pLimite)
	{
		return getDao().buscarContasAbertas(pTipoPedido, pIdFilial, pFrom, pLimite);
	}

	public int buscarNumeroContasAbertas(TipoPedidoEvlarix pTipoPedido, Long pIdFilial)
	{
		return getDao().buscarNumeroContasAbertas(pTipoPedido, pIdFilial);
	}

	@Override
	public void validarObjeto(final int pAcao, final ContaCliente pContaCliente, final Sessao pSessao) throws UnicoMensagemUsuarioException
	{
		// Only action codes 0 and 1 are validated; any other code returns without checks.
		if (pAcao == 0 || pAcao == 1)
		{
			if (Util.longNullOuZero(pContaCliente.getNumeroConta()))
			{
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
														XorStringDecoderB.decode(""));
			}

			if (pContaCliente.getData() == null)
			{
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
														XorStringDecoderB.decode(""));
			}
		}
	}

	/**
	 * @param pNumeroConta A conta para consulta em aberto
	 */
	public ContaCliente buscarContaEmAberto(Long pNumeroConta, TipoPedidoEvlarix pTipoPedido, Long pIdFilial)
	{
		// The assertion only runs when the JVM has assertions enabled; otherwise a null type
		// reaches the DAO.
		assert pTipoPedido != null;

		// A null or zero number returns null without querying, so callers must treat "no number"
		// the same as "no open account".
		if (Util.longNullOuZero(pNumeroConta))
		{
			return null;
		}

		return getDao().buscarContaEmAberto(pNumeroConta, pTipoPedido, pIdFilial);
	}

	/**
	 * carregarContaCompleta passes null through, so a missing account yields null here as well.
	 */
	public ContaCliente buscarContaEmAbertoCompleta(Long pNumeroConta, TipoPedidoEvlarix pTipoPedido, Long pIdFilial)
	{
		return carregarContaCompleta(buscarContaEmAberto(pNumeroConta, pTipoPedido, pIdFilial));
	}

	public List<ContaCliente> buscarPorCliente(Long pIdCliente)
	{
		return getDao().buscarPorCliente(pIdCliente);
	}

	public List<ContaCliente> buscarListaDeliveryPorCliente(Long pIdCliente, Long pIdFilial)
	{
		return getDao().buscarListaDeliveryPorCliente(pIdCliente, pIdFilial);
	}

	public List<ContaCliente> buscarListaDeliveryEmAbertoPorCliente(Long pIdCliente, Long pIdFilial)
	{
		return getDao().buscarListaDeliveryEmAbertoPorCliente(pIdCliente, pIdFilial);
	}

	public int numeroDeContasPorCliente(Long pIdCliente)
	{
		return getDao().numeroDeContasPorCliente(pIdCliente);
	}

	public List<ContaCliente> buscarContasEmAberto()
	{
		return getDao().buscarContasEmAberto();
	}

	public ContaCliente buscarPorHash(UUID pHash)
	{
		return getDao().buscarPorHash(pHash);
	}

	public BigDecimal calcularSubtotal(Long pIdConta, List<ContaClienteItem> pItens)
	{
		// An empty or null list does not mean a zero subtotal: the DAO then computes it from the
		// stored items, which is how the item methods below recompute totals after saving an item.
		if (Util.listNullOrEmpty(pItens))
		{
			return getDao().calcularSubtotal(pIdConta);
		}

		BigDecimal bigTotal = BigDecimal.ZERO;
		BigDecimal totalDesconto = BigDecimal.ZERO;

		// Cancelled, service-fee and cover-charge items are left out. Example: items of 10.00 with
		// a 1.00 promotion discount and 5.555 with none give 15.555 − 1.00 = 14.555, rounded
		// HALF_EVEN to 14.56.
		for (ContaClienteItem item : pItens)
		{
			if (item.isCancelado())
			{
				continue;
			}

			if (item.isTaxaServico())
			{
				continue;
			}

			if (item.isCouvertArtistico())
			{
				continue;
			}

			bigTotal = bigTotal.add(item.getValorTotal());
			totalDesconto = totalDesconto.add(item.getDescontoPromocao());
		}

		BigDecimal subtotal = bigTotal.subtract(totalDesconto).setScale(2, RoundingMode.HALF_EVEN);
		return subtotal;
	}

	public BigDecimal calcularTotalDescontoDosItens(Long pIdConta, List<ContaClienteItem> pItens)
	{
		// Falls back to the DAO for an empty list, like calcularSubtotal.
		if (Util.listNullOrEmpty(pItens))
		{
			return getDao().calcularTotalDescontoDosItens(pIdConta);
		}

		BigDecimal totalDesconto = BigDecimal.ZERO;

		// Unlike calcularSubtotal, cover-charge items are not skipped here and the sum is not
		// rounded.
		for (ContaClienteItem item : pItens)
		{
			if (item.isCancelado())
			{
				continue;
			}

			if (item.isTaxaServico())
			{
				continue;
			}

			totalDesconto = totalDesconto.add(item.getDescontoPromocao());
		}

		return totalDesconto;
	}

	public BigDecimal calcularTotal(final ContaCliente pConta, final List<ContaClienteItem> pItens)
	{
		// With null items the subtotal comes from the DAO. Each account amount below must be
		// non-null, because BigDecimal add and subtract throw NullPointerException on null.
		BigDecimal subtotal = calcularSubtotal(pConta.getId(), pItens);
		BigDecimal desconto = pConta.getDesconto();
		BigDecimal descontoPauta = pConta.getDescontoPautaPrecos();
		BigDecimal acrescimoPauta = pConta.getAcrescimoPautaPrecos();
		BigDecimal taxaServico = pConta.getValorTaxaServico();
		BigDecimal taxaEntrega = pConta.getValorEntrega();
		BigDecimal acrescimo = pConta.getValorAcrescimo();
		BigDecimal couvert = pConta.getValorCouvertArtistico();
		// Total = subtotal − discount + service fee + delivery fee + surcharge + cover +
		// price-list surcharge − price-list discount. Example: 100 − 10 + 9 + 0 + 0 + 5 + 2 − 0 =
		// 106.00.
		BigDecimal total = subtotal.subtract(desconto).add(taxaServico).add(taxaEntrega).add(acrescimo).add(couvert).add(acrescimoPauta).subtract(descontoPauta).setScale(2, RoundingMode.HALF_EVEN);
		return total;
	}

	public BigDecimal getValorTotalItem(final ContaClienteItem pItem)
	{
		return ContaClienteItemRN.getInstance().getValorTotalItem(pItem);
	}

	public Long incluirItemNaConta(Sessao pSessao, final ContaCliente pConta, final ContaClienteItem pItem) throws UnicoMensagemUsuarioException
	{
		// Locks the account row and checks its version before anything is changed, so a copy
		// loaded before another writer's save is rejected.
		travarTabelaConta(pConta, XorStringDecoderB.decode(""), pSessao);

		validarContaModificada(pConta);

		pConta.setStatusSinc(StatusSincEvlarix.PENDENTE);

		// Automatically added items keep the values they arrive with; only manual items have their
		// discount and total recomputed.
		if (!pItem.isLancamentoAutomatico())
		{
			if (pItem.getKit().equals(TipoKit.SEM_KIT.getId()) && !pItem.isDescontoManual())
			{
				// Apenas itens SEM_KIT podem ter ajuste no desconto ao adicionar na conta.
				// O desconto passa a ser o desconto unitario multiplicado pela quantidade
				BigDecimal descontoPermitido = pItem.getDescontoUnitario().multiply(pItem.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
				// Example: unit discount 0.50 and quantity 3 give a promotion discount of 1.50.
				// Items flagged with a manual discount keep theirs.
				pItem.setDescontoPromocao(descontoPermitido);
			}

			pItem.setValorTotal(getValorTotalItem(pItem));
			// The customer discount is applied after the total is set, so it works on the
			// recomputed value.
			ContaClienteItemRN.getInstance().aplicarDescontoPorCliente(pItem, pConta.getIdCliente());
		}

		// Adicionando os dados necessarios para o item
		pItem.setData(pConta.getData());
		// Copies the account's number, date, opening time and branch CNPJ onto the item so the
		// item row matches its account.
		pItem.setNumeroConta(pConta.getNumeroConta());
		pItem.setHoraAbertura(pConta.getHoraAbertura());
		pItem.setCnpjFilial(pConta.getCnpjFilial());
		pItem.setIdContaCliente(pConta.getId());

		// The item is saved before its kit rows, because insereByContaClienteItem receives the
		// item with the id set on the line below.
		Long idItem = ContaClienteItemRN.getInstance().incluir(pItem, pSessao);
		pItem.setId(idItem);

		ContaClienteKitRN.getInstance().insereByContaClienteItem(pSessao, pItem);

		pConta.setHoraUltimoConsumo(DataHoraFactory.getDataHora());
		// Passing null makes the subtotal come from the DAO, which now sees the item just saved.
		pConta.setValorTotal(calcularTotal(pConta, null));
		// alterar locks and version-checks again before writing, then refreshes the account's
		// timestamp.
		alterar(pConta, pSessao);

		return idItem;
	}

	public void alterarItemDaConta(Sessao pSessao, final ContaCliente pConta, final ContaClienteItem pItem) throws UnicoMensagemUsuarioException
	{
		travarTabelaConta(pConta, XorStringDecoderB.decode(""), pSessao);

		validarContaModificada(pConta);

		// Recomputes the item value and customer discount before saving it, then recomputes the
		// account total from the stored items.
		pItem.setValorTotal(getValorTotalItem(pItem));
		ContaClienteItemRN.getInstance().aplicarDescontoPorCliente(pItem, pConta.getIdCliente());
		ContaClienteItemRN.getInstance().alterar(pItem, pSessao);

		pConta.setStatusSinc(StatusSincEvlarix.PENDENTE);
		pConta.setValorTotal(calcularTotal(pConta, null));
		alterar(pConta, pSessao);
	}

	private void travarTabelaConta(ContaCliente pConta, String pAcao, Sessao pSessao) throws UnicoMensagemUsuarioException
	{
		// Delegates with the account's hash, type and number; only the hash decides whether the
		// row lock query runs.
		travarTabelaConta(pConta.getHash(), pConta.getTipoPedido(), pConta.getNumeroConta(), pAcao, pSessao);
	}

	private void travarTabelaConta(UUID pHashConta, TipoPedidoEvlarix pTipoPedido, Long pNumeroConta, String pAcao, Sessao pSessao) throws UnicoMensagemUsuarioException
	{
		// Null parts become empty strings so Util.joinSemVazios leaves them out of the log
		// message.
		String hash = pHashConta != null ? pHashConta.toString() : "";
		String tipoPedido = pTipoPedido != null ? pTipoPedido.getDescricao() : "";
		String numeroConta = pNumeroConta != null ? String.valueOf(pNumeroConta) : "";

		String msg = Util.joinSemVazios(
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				hash, tipoPedido, numeroConta, pAcao);

		PdvSrvLog.PDV_SRV.info(XorStringDecoderB.decode("") + msg);

		// Without a hash nothing is locked and the method only writes the two log lines.
		if (pHashConta != null)
		{
			// verificaInicioTransacao runs before the native query, which is built by
			// concatenating the hash text.
			verificaInicioTransacao();

			String sql = new StringBuilder()
								 .append(XorStringDecoderB.decode(""))
								 .append(hash)
								 .append(XorStringDecoderB.decode(""))
								 .toString();

			try (SqlNativo sqlNativo = new SqlNativo(sql))
			{
				sqlNativo.executaQuery();
				PdvSrvLog.PDV_SRV.info(XorStringDecoderB.decode(""));
			}
			catch (Throwable ex)
			{
				PdvSrvLog.PDV_SRV.info(XorStringDecoderB.decode(""), ex);
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
														XorStringDecoderB.decode(""), ex);
			}
		}

		PdvSrvLog.PDV_SRV.info(XorStringDecoderB.decode("") + msg);
	}

	public void cancelarItemDaConta(Sessao pSessao, final ContaCliente pConta, final ContaClienteItem pItem) throws UnicoMensagemUsuarioException
	{
		travarTabelaConta(pConta, XorStringDecoderB.decode(""), pSessao);

		validarContaModificada(pConta);

		// The item row is kept and flagged as cancelled rather than deleted;
		// canceladoAntesDeConfirmar records whether it was cancelled before confirmation, and the
		// printed quantity is reset to zero.
		pItem.setCancelado(true);
		pItem.setCanceladoAntesDeConfirmar(!pItem.isConfirmado());
		pItem.setQuantidadeImpressa(BigDecimal.ZERO);
		// The cancelling user's code is taken from the session, or left null when the session has
		// no user.
		pItem.setUsuarioCancelamento((pSessao.getUsuario() != null) ? pSessao.getUsuario().getCodigo() : null);
		ContaClienteItemRN.getInstance().alterar(pItem, pSessao);

		// The total is recomputed from the stored items after the cancelled item is saved.
		pConta.setValorTotal(calcularTotal(pConta, null));
		pConta.setHoraUltimoConsumo(DataHoraFactory.getDataHora());
		alterar(pConta, pSessao);
	}

	public void inicializarConta(ContaCliente pConta, Long pIdUsuario, Filial pFilial)
	{
		// Esse metodo popula os campos do ContaCliente com valores default caso nao estejam preenchidos.
		pConta.setIdUsuario(pIdUsuario);
		pConta.setStatus(StatusContaCliente.ABERTA);
		pConta.setIdFilial(pFilial.getId());
		pConta.setCnpjFilial(pFilial.getCnpj());

		if (pConta.getSituacao() == null)
		{
			pConta.setSituacao(SituacaoEvlarix.EM_PEDIDO);
		}

		if (pConta.getData() == null)
		{
			pConta.setData(DataHoraFactory.getData());
		}

		if (pConta.getHoraAbertura() == null)
		{
			pConta.setHoraAbertura(DataHoraFactory.getDataHora());
		}

		// A null or zero number of people becomes 1.
		if (Util.intNullOuZero(pConta.getNumeroPessoas()))
		{
			pConta.setNumeroPessoas(1);
		}

		// A hash is generated here because locking and dependent records are keyed by it.
		if (pConta.getHash() == null)
		{
			pConta.setHash(UUID.randomUUID());
		}

		if (pConta.getTipoIntegracao() == null)
		{
			pConta.setTipoIntegracao(TipoIntegracaoEvlarix.SEM_INTEGRACAO);
		}
	}

	public Long abrirConta(Sessao pSessao, ContaCliente pConta, Long pIdUsuario) throws UnicoMensagemUsuarioException
	{
		// Locks and version-checks before validating, so a failing validation still happens inside
		// the lock.
		travarTabelaConta(pConta, XorStringDecoderB.decode(""), pSessao);

		validarContaModificada(pConta);

		if (Util.longNullOuZero(pConta.getNumeroConta()))
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
													XorStringDecoderB.decode(""));
		}

		if (pConta.getTipoPedido() == null)
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
													XorStringDecoderB.decode(""));
		}

		// Only order cards are checked against the configured number range.
		if (pConta.getTipoPedido() == TipoPedidoEvlarix.COMANDA)
		{
			validarIntervaloComanda(pSessao, pConta.getNumeroConta());
		}

		// Counter orders skip the duplicate check, so several can share a number; any other type
		// fails when an account with the same number and type is already open in the session's
		// branch.
		if (!PedidoUtil.isPedidoAtendidoEmBalcao(pConta) && buscarContaEmAberto(pConta.getNumeroConta(), pConta.getTipoPedido(), pSessao.getIdFilial()) != null)
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
													XorStringDecoderB.decode("") +
													pConta.getNumeroConta() + XorStringDecoderB.decode(""));
		}

		// Defaults are filled only after validation, so validation sees the values exactly as the
		// caller set them.
		inicializarConta(pConta, pIdUsuario, pSessao.getFilial());

		return incluir(pConta, pSessao);
	}

	public void fecharContaClienteFaturada(Sessao pSessao, UUID pHashContaCliente, Integer pCooCupom, String pEcfCupom, boolean pDestravarConta) throws UnicoMensagemUsuarioException
	{
		// Closes the account as FATURADA.
		fecharContaCliente(pSessao, pHashContaCliente, StatusContaCliente.FATURADA, pCooCupom, pEcfCupom, pDestravarConta);
	}

	public void fecharDadosContaSemMovimento(Sessao pSessao, UUID pHashContaCliente, Integer pCooCupom, String pEcfCupom, boolean pDestravarConta) throws UnicoMensagemUsuarioException
	{
		// Closes the account as CANCELADA.
		fecharContaCliente(pSessao, pHashContaCliente, StatusContaCliente.CANCELADA, pCooCupom, pEcfCupom, pDestravarConta);
	}

	public ContaCliente fecharContaCliente(Sessao pSessao, UUID pHashContaCliente, StatusContaCliente pStatus, Integer pCooCupom, String pEcfCupom, boolean pDestravarConta) throws UnicoMensagemUsuarioException
	{
		// A null hash, or a hash with no stored account, returns null without changes.
		if (pHashContaCliente == null)
		{
			return null;
		}

		// Locks by hash alone, then reloads the account, so the stored state is closed rather than
		// a copy held by the caller.
		travarTabelaConta(pHashContaCliente, null, null, XorStringDecoderB.decode(""), pSessao);

		ContaCliente conta = getInstance().buscarPorHash(pHashContaCliente);

		if (conta == null)
		{
			return null;
		}

		// An account already in the target status is returned as is: no coupon data is written,
		// nothing is unlocked and no reservation is closed.
		if (conta.getStatus() == pStatus)
		{
			return conta;
		}

		LocalDateTime dataHoraFechado = DataHoraFactory.getDataHora();

		conta.setCooCupom(pCooCupom);
		conta.setEcfCupom(pEcfCupom);
		conta.setStatus(pStatus);
		conta.setHoraFechamento(dataHoraFechado);

		// The account is saved before the unlock, reservation and recovered-account steps, which
		// read its number and type.
		alterar(conta, pSessao);

		// Unlocks the account's number and type in the session's branch only when the caller asks
		// for it.
		if (pDestravarConta)
		{
			TravaContaRN.getInstance().destravarConta(conta.getNumeroConta(),
													  conta.getTipoPedido(),
													  pSessao.getCodigoFilial(),
													  pSessao);
		}

		// The reservation is matched by the closing date, hour and minute; closing at 21:47 passes
		// hour 21 and minute 47.
		ReservaContaRN.getInstance().fecharReservaCasoExista(dataHoraFechado.toLocalDate(),
															 dataHoraFechado.getHour(),
															 dataHoraFechado.getMinute(),
															 conta.getNumeroConta(),
															 conta.getTipoPedido(),
															 pSessao);

		// Após o fechamento da conta, atualiza a conta recuperada, se houver
		atualizarContaRecuperada(conta);

		return conta;
	}

	private void atualizarContaRecuperada(ContaCliente pContaCaixa)
	{
		try
		{
			// Only a FATURADA account that points to a recovered account causes an update; any
			// other case returns silently.
			if (pContaCaixa.getHashContaRecuperada() == null)
			{
				return;
			}

			if (pContaCaixa.getStatus() != StatusContaCliente.FATURADA)
			{
				return;
			}

			ContaCliente contaDaAgulha = buscarPorHash(pContaCaixa.getHashContaRecuperada());

			if (contaDaAgulha == null)
			{
				return;
			}

			Long idContaDAgulha = contaDaAgulha.getId();

			// Writes a single column with the RECUPERADA id directly through UUpdate, bypassing
			// alterar, so no lock, version check, timestamp refresh or dependent-record save
			// happens for that account.
			ColunaUPD colunaUPD = new ColunaUPD(XorStringDecoderB.decode(""), StatusAguardarVenda.RECUPERADA.getId());

			UUpdate uUpdate = new UUpdate(getTabela(), getDao().getClazz(), idContaDAgulha, colunaUPD);

			try (Sql sql = new Sql(uUpdate))
			{
				sql.executaUpdate();
				sql.close();
			}
		}
		catch (Throwable th)
		{
			// Relanca a excecao sem exigir sua declaracao
			throw relancar(th);
		}
	}

	public String[] getRodapeCupomFiscal(final ContaCliente pConta, final List<ContaClienteItem> pItens, final boolean pCozinha)
	{
		String rodape = "";

		// Kitchen footers list the account reference and the extra amounts; other footers carry
		// the conference block and, for counter orders, the account number.
		if (pCozinha)
		{
			if (PedidoUtil.isPedidoAtendidoEmBalcao(pConta))
			{
				rodape += XorStringDecoderB.decode("") + pConta.getNumeroConta();
			}
			else
			{
				// The leading line break makes the first element of the split array empty.
				rodape += "\n" + getContasCupomFiscal(pConta, pItens);
			}

			// Delivery orders show the delivery fee and other types the service fee; null or zero
			// amounts are left out, and every amount is formatted with 2 decimals.
			if (pConta.getTipoPedido() == TipoPedidoEvlarix.DELIVERY)
			{
				BigDecimal entrega = pConta.getValorEntrega();

				if (!Util.bigDecimalNullOrZero(entrega))
				{
					rodape += XorStringDecoderB.decode("") + Util.formataNumero(entrega, "", 2);
				}
			}
			else
			{
				BigDecimal taxaServico = pConta.getValorTaxaServico();

				if (!Util.bigDecimalNullOrZero(taxaServico))
				{
					rodape += XorStringDecoderB.decode("") + Util.formataNumero(taxaServico, "", 2);
				}
			}

			if (!Util.bigDecimalNullOrZero(pConta.getValorAcrescimo()))
			{
				rodape += XorStringDecoderB.decode("") + Util.formataNumero(pConta.getValorAcrescimo(), "", 2);
			}

			if (!Util.bigDecimalNullOrZero(pConta.getDesconto()))
			{
				rodape += XorStringDecoderB.decode("") + Util.formataNumero(pConta.getDesconto(), "", 2);
			}

			if (!Util.bigDecimalNullOrZero(pConta.getDescontoPautaPrecos()))
			{
				rodape += XorStringDecoderB.decode("") + Util.formataNumero(pConta.getDescontoPautaPrecos(), "", 2);
			}

			if (!Util.bigDecimalNullOrZero(pConta.getAcrescimoPautaPrecos()))
			{
				rodape += XorStringDecoderB.decode("") + Util.formataNumero(pConta.getAcrescimoPautaPrecos(), "", 2);
			}
		}
		else
		{
			// A non-zero conference COO selects the conference block; otherwise the block for
			// accounts without a conference is used.
			if (!Util.intNullOuZero(pConta.getCooConferencia()))
			{
				rodape += conferenciaContaCliente(pConta);
			}
			else
			{
				rodape += semConferenciaContaCliente(pConta);
			}

			if (PedidoUtil.isPedidoAtendidoEmBalcao(pConta))
			{
				rodape += XorStringDecoderB.decode("") + pConta.getNumeroConta();
			}
		}

		// The footer is returned as one array element per line break.
		return rodape.split("\n");
	}

	private String getContasCupomFiscal(final ContaCliente pConta, final List<ContaClienteItem> pItens)
	{
		// The HashSet removes repeated numbers and does not keep their order. Example: account 12
		// with items transferred from 7 and again from 7 gives {12, 7}, so the plural type
		// description is used.
		Set<Long> contas = new HashSet<>();
		contas.add(pConta.getNumeroConta());

		for (ContaClienteItem item : pItens)
		{
			if (!Util.longNullOuZero(item.getNumeroContaTransferida()))
			{
				contas.add(item.getNumeroContaTransferida());
			}
		}

		String concat = contas.stream()
							  .map(String::valueOf)
							  .collect(Collectors.joining(XorStringDecoderB.decode("")));

		// The type's plural description is used when more than one distinct number is listed.
		String desc = contas.size() > 1 ? pConta.getTipoPedido().getDescricaoPlural() : pConta.getTipoPedido().getDescricao();

		return desc + XorStringDecoderB.decode("") + concat;
	}

	private String conferenciaContaCliente(final ContaCliente pConta)
	{
		String cmdMesa = pConta.getTipoPedido() == TipoPedidoEvlarix.MESA ? XorStringDecoderB.decode("")
																		  : XorStringDecoderB.decode("");

		StringBuilder sb = new StringBuilder();
		sb.append(XorStringDecoderB.decode("")).append(Util.zeroEsquerda(pConta.getEcf(), 3)).append(XorStringDecoderB.decode(""))
		  .append(XorStringDecoderB.decode("")).append(cmdMesa).append(XorStringDecoderB.decode(""));

		// The CER segment is added only when the value is greater than zero; getCer must not be
		// null.
		if (pConta.getCer().intValue() > 0)
		{
			sb.append(XorStringDecoderB.decode("")).append(Util.zeroEsquerda(pConta.getCer(), 6)).append(XorStringDecoderB.decode(""));
		}

		sb.append(XorStringDecoderB.decode("")).append(Util.zeroEsquerda(pConta.getCooConferencia(), 6));
		return sb.toString();
	}

	private String semConferenciaContaCliente(final ContaCliente pConta)
	{
		String cmdMesa = pConta.getTipoPedido() == TipoPedidoEvlarix.MESA ? XorStringDecoderB.decode("")
																		  : XorStringDecoderB.decode("");
		Long numeroConta = pConta.getNumeroConta();

		StringBuilder sb = new StringBuilder();
		sb.append(XorStringDecoderB.decode(""));
		sb.append(cmdMesa).append(Util.zeroEsquerda(numeroConta, 10)).append(XorStringDecoderB.decode(""));

		// The closing segment differs for tables and for every other type.
		if (pConta.getTipoPedido() == TipoPedidoEvlarix.MESA)
		{
			sb.append(XorStringDecoderB.decode(""));
		}
		else
		{
			sb.append(XorStringDecoderB.decode(""));
		}

		return sb.toString();
	}

	private void validarContaModificada(final ContaCliente pContaAModificada) throws UnicoMensagemUsuarioException
	{
		// Reads the stored version timestamp by id for an optimistic concurrency check.
		Long timestampAlteracao = (Long) buscarValoresPorID(pContaAModificada.getId(),
															XorStringDecoderB.decode("")).get(XorStringDecoderB.decode(""));

		// Rejects the write when the stored value is newer than the caller's copy. Example: stored
		// 1000 and copy 900 fail, while a copy of 1000 passes; a null stored value always passes.
		if (timestampAlteracao != null && timestampAlteracao > pContaAModificada.getTimestampAlteracao())
		{
			// Versao invalida
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
													XorStringDecoderB.decode(""));
		}
	}

	public List<String> relatorioContasEmAberta(boolean pIgnorarSemItens)
	{
		List<ContaCliente> contas = buscarContasEmAberto();
		List<String> linhas = new ArrayList<>();

		// An empty report is returned only when the caller asks to skip it and there are no open
		// accounts; otherwise header lines are printed even with no accounts.
		if (pIgnorarSemItens && Util.collectionNullOrEmpty(contas))
		{
			return linhas;
		}

		List<ContaCliente> listaMesas = contas.stream().filter(e ->
		{
			if (e.getTipoPedido() == TipoPedidoEvlarix.MESA)
			{
				return true;
			}

			return false;
		}).collect(Collectors.toList());

		// Every type other than table goes into the second section, so delivery and counter
		// accounts appear with the order cards.
		List<ContaCliente> listaComandas = contas.stream().filter(e ->
		{
			if (e.getTipoPedido() != TipoPedidoEvlarix.MESA)
			{
				return true;
			}

			return false;
		}).collect(Collectors.toList());

		linhas.add(XorStringDecoderB.decode(""));
		linhas.add(XorStringDecoderB.decode(""));
		linhas.add(XorStringDecoderB.decode(""));

		if (!listaMesas.isEmpty())
		{
			// Each account adds four lines: number, date and opening time, one fixed line and a
			// blank line; an empty section adds a single line instead.
			for (ContaCliente conta : listaMesas)
			{
				linhas.add(XorStringDecoderB.decode("") + conta.getNumeroConta());

				linhas.add(XorStringDecoderB.decode("") + Util.formataDataHora(conta.getData(), "") + " " + Util.formataDataHora(conta.getHoraAbertura(), XorStringDecoderB.decode("")));

				linhas.add(XorStringDecoderB.decode(""));

				linhas.add("");
			}

			linhas.add("");
		}
		else
		{
			linhas.add(XorStringDecoderB.decode(""));
		}

		linhas.add(XorStringDecoderB.decode(""));

		linhas.add(XorStringDecoderB.decode(""));

		linhas.add(XorStringDecoderB.decode(""));

		if (!listaComandas.isEmpty())
		{
			for (ContaCliente conta : listaComandas)
			{
				linhas.add(XorStringDecoderB.decode("") + conta.getNumeroConta());

				linhas.add(XorStringDecoderB.decode("") + Util.formataDataHora(conta.getData(), "") + " " + Util.formataDataHora(conta.getHoraAbertura(), XorStringDecoderB.decode("")));

				linhas.add(XorStringDecoderB.decode(""));

				linhas.add("");
			}

			linhas.add("");
		}
		else
		{
			linhas.add(XorStringDecoderB.decode(""));
		}

		return linhas;
	}

	public ContaCliente getContaBalcaoAbertaUsuario(Long pIdUsuario, TipoPedidoEvlarix pTipoPedido)
	{
		return getDao().getContaBalcaoAbertaUsuario(pIdUsuario, pTipoPedido);
	}

	public ContaCliente getUltimoBalcaoFeitoPeloUsuario(Long pIdUsuario, Long pIdFilial)
	{
		return getDao().getUltimoBalcaoFeitoPeloUsuario(pIdUsuario, pIdFilial);
	}

	public void travarTabela(Sessao pSessao)
	{
		// Table-level lock through SemaforoRN, separate from the per-row lock that
		// travarTabelaConta takes.
		SemaforoRN.getInstance().travarTabela(pSessao, getTabela());
	}

	public boolean isControlePorConta(final Sessao pSessao)
	{
		boolean controlePorConta = false;

		// True when either of the two branch properties read here is enabled.
		if (PropriedadeRN.getInstance().isHabilitaDavOsContaCliente(pSessao.getFilial())
		||  PropriedadeRN.getInstance().getPropriedadeBoolean(pSessao.getFilial(), 129))
		{
			controlePorConta = true;
		}

		return controlePorConta;
	}

	public List<ContaCliente> getContasClienteParaCancelar(final LocalDate pDataLimite)
	{
		/*Verifica contas em aberto com data inferior a data limite*/
		List<ContaCliente> listContasCliente = buscarContasEmAberto();

		List<ContaCliente> listContaAux = new ArrayList<>(listContasCliente.size());

		for (ContaCliente conta : listContasCliente)
		{
			/*Entra no if somente se a data da conta cliente eh inferior a data limite*/
			if (conta.getData().compareTo(pDataLimite) < 0)
			{
				// Accounts still pending processing are left out, and the items are loaded only
				// for the accounts that are returned.
				if (!PendenciaProcessamentoRN.getInstance().isContaClientePendenteDeProcessamento(conta.getHash()))
				{
					conta.setItens(ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId()));
					listContaAux.add(conta);
				}
			}
		}

		return listContaAux;
	}

	public static ContaClienteRN getInstance()
	{
		// Returns the instance managed by PoolRegraNegocio rather than creating a new one.
		return PoolRegraNegocio.getInstance().getRegraNegocio(ContaClienteRN.class);
	}

	/**
	 * Retorna o total de itens de pedido
	 *
	 * @param pItens Lista de itens a contar
	 */
	public BigDecimal getNumeroDeItensDaConta(List<ContaClienteItem> pItens)
	{
		BigDecimal quantidade = BigDecimal.ZERO;

		// Cancelled items are skipped; items in the compared unit of measure add their quantity,
		// and any other item counts as one. Example: quantity 3 in that unit plus one item of 2.5
		// in another unit gives 4.
		for (ContaClienteItem item : pItens)
		{
			if (item.isCancelado())
			{
				continue;
			}

			if (XorStringDecoderB.decode("").equals(item.getUnidadeMedida()))
			{
				quantidade = quantidade.add(item.getQuantidade());
			}
			else
			{
				quantidade = quantidade.add(BigDecimal.ONE);
			}
		}

		return quantidade;
	}

	public List<ContaCliente> buscarListaComClienteParaEntrega(Long pIdFilial)
	{
		return getDao().buscarListaComClienteParaEntrega(pIdFilial);
	}

	public List<ContaCliente> buscarDeliveriesParaCarregarNaEntrega(Long pIdFilial)
	{
		return getDao().buscarDeliveriesParaCarregarNaEntrega(pIdFilial);
	}

	public List<Long> buscarNumerosDasMesasAbertas(Long pIdFilial)
	{
		return getDao().buscarNumerosDasMesasAbertas(pIdFilial);
	}

	public boolean temItens(Long pIdConta)
	{
		return getDao().temItens(pIdConta);
	}

	public List<ContaCliente> buscarContasAbertasLimite(Long pIdFilial, TipoPedidoEvlarix pTipoPedido, Long pInicio, Long pFim)
	{
		return getDao().buscarContasAbertasLimite(pIdFilial, pTipoPedido, pInicio, pFim);
	}

	public List<Long> buscarNumerosDasComandasAbertas(Long pIdFilial)
	{
		return getDao().buscarNumerosDasComandasAbertas(pIdFilial);
	}

	public List<Long> buscarTodasAsContasAbertas(final TipoPedidoEvlarix pTipoPedido, Long pIdFilial)
	{
		assert pTipoPedido != null;
		return getDao().buscarTodasAsContasAbertas(pTipoPedido, pIdFilial);
	}

	public void desfazKit(UUID pHashKit, ContaCliente pConta, Sessao pSessao) throws UnicoMensagemUsuarioException
	{
		// Turns each kit member into a plain item with no discount and no kit links.
		for (ContaClienteItem item : ContaClienteItemRN.getInstance().buscarItensDoKit(pHashKit, pConta.getId()))
		{
			item.setDescontoUnitario(BigDecimal.ZERO);
			item.setDescontoPromocao(BigDecimal.ZERO);
			item.setHashKit(null);
			item.setIdProdutoKitPai(null);
			item.setKit(TipoKit.SEM_KIT.getId());
			// Each item is saved through alterarItemDaConta, which locks, version-checks and
			// recomputes the account total per item; the loop passes the version check on later
			// iterations because alterar refreshes pConta's timestamp in memory.
			getInstance().alterarItemDaConta(pSessao, pConta, item);
		}
	}

	/**
	 * Obtem o modo do opcional, que pode ser {@link ModoOpcional#LEGADO} ou {@link ModoOpcional#PRODUTO_COMO_OPCIONAL}
	 *
	 * @return Modo do opcional
	 */
	public ModoOpcional getModoOpcional()
	{
		// The legacy mode is chosen when any legacy optional exists; otherwise products act as
		// optionals.
		if (OpcionalRN.getInstance().existeOpcional())
		{
			return ModoOpcional.LEGADO;
		}
		else
		{
			return ModoOpcional.PRODUTO_COMO_OPCIONAL;
		}
	}

	public BigDecimal getValorTaxaServico(ContaCliente pContaCliente, BigDecimal pValorSubTotal, BigDecimal pPercentualServico)
	{
		BigDecimal taxaServico = BigDecimal.ZERO;

		// A null account or one marked as exempt from the service fee yields zero.
		if (pContaCliente != null && !pContaCliente.isSemTaxaServico())
		{
			BigDecimal valorTotalDeItensSemTaxaServico = getDao().getValorTotalDeItensSemTaxaServico(pContaCliente.getId());

			// Base = subtotal − discount − price-list discount + price-list surcharge − value of
			// items exempt from the fee. Example: 200 − 20 − 0 + 0 − 30 = 150.
			BigDecimal valorBaseTaxaServico = pValorSubTotal.subtract(pContaCliente.getDesconto())
															.subtract(pContaCliente.getDescontoPautaPrecos())
															.add(pContaCliente.getAcrescimoPautaPrecos())
															.subtract(valorTotalDeItensSemTaxaServico);

			// A base of zero or below gives no fee; a positive base is multiplied by the
			// percentage, divided by Util.CEM and rounded HALF_EVEN to 2 places.
			if (valorBaseTaxaServico.compareTo(BigDecimal.ZERO) > 0)
			{
				taxaServico = valorBaseTaxaServico.multiply(pPercentualServico).divide(Util.CEM, 2, RoundingMode.HALF_EVEN);
			}
		}

		return taxaServico;
	}

	public List<ContaCliente> buscarListaDeliveryPorEntregador(Long pIdEntregador, Long pIdFilial)
	{
		return getDao().buscarListaDeliveryPorEntregador(pIdEntregador, pIdFilial);
	}

	public Collection<Long> getIdGarcomConta(Long pIdConta)
	{
		return getDao().getIdGarcomConta(pIdConta);
	}

	public Map<String, RastreioPedidoEvlarix> getRastreioPedidosIntegrados(final TipoIntegracaoEvlarix pTipoIntegracao)
	{
		return getDao().getRastreioPedidosIntegrados(pTipoIntegracao);
	}

	/**
	 * @see AbstractRegraNegocio#incluir(Object, Sessao)
	 */
	@Override
	public Long incluir(ContaCliente pConta, Sessao pSessao) throws UnicoMensagemUsuarioException
	{
		// A hash is assigned before saving because the lock, the turnstile check and the dependent
		// records below are keyed by it.
		if (pConta.getHash() == null)
		{
			pConta.setHash(UUID.randomUUID());
		}

		// Turnstile control runs before the insert, so it compares the new status with whatever
		// status is already stored for the hash.
		gravarControleCatraca(pConta, pSessao);

		// The timestamp set here is the version that validarContaModificada later compares
		// against.
		pConta.setTimestampAlteracao(System.currentTimeMillis());
		Long id = super.incluir(pConta, pSessao);

		// Dependent records are saved only after the account row exists, keyed by the account's
		// hash.
		VoucherPedidoEvlarixRN.getInstance().gravarVouchersPedido(pConta.getVouchers(), pConta.getHash(), pSessao);
		PagamentoPedidoEvlarixRN.getInstance().gravarPagamentosPedido(pConta.getPagamentos(), pConta.getHash(), pSessao);
		TaxaAdicionalEvlarixRN.getInstance().gravarTaxasPedido(pConta.getTaxasAdicionais(), pConta.getHash(), pSessao);
		PagamentoParcialRN.getInstance().gravarPagamentosPedido(pConta.getPagamentosParciais(), pConta.getHash(), pSessao);
		limpaCaches(pSessao.getIdFilial());
		return id;
	}

	/**
	 * @see AbstractRegraNegocio#alterar(Object, Sessao)
	 */
	@Override
	public void alterar(ContaCliente pConta, Sessao pSessao) throws UnicoMensagemUsuarioException
	{
		// Locking and the version check live here as well, so every save path through alterar is
		// guarded, including those from the item methods.
		travarTabelaConta(pConta, XorStringDecoderB.decode(""), pSessao);
		validarContaModificada(pConta);

		// Turnstile and integration records are written before the row is overwritten, because
		// gravarControleCatraca compares against the status still stored.
		gravarControleCatraca(pConta, pSessao);
		gravarControleIntegracao(pConta, pSessao);

		// Refreshes the version timestamp on the caller's object too, so that object can be saved
		// again.
		pConta.setTimestampAlteracao(System.currentTimeMillis());
		super.alterar(pConta, pSessao);

		VoucherPedidoEvlarixRN.getInstance().gravarVouchersPedido(pConta.getVouchers(), pConta.getHash(), pSessao);
		PagamentoPedidoEvlarixRN.getInstance().gravarPagamentosPedido(pConta.getPagamentos(), pConta.getHash(), pSessao);
		TaxaAdicionalEvlarixRN.getInstance().gravarTaxasPedido(pConta.getTaxasAdicionais(), pConta.getHash(), pSessao);
		PagamentoParcialRN.getInstance().gravarPagamentosPedido(pConta.getPagamentosParciais(), pConta.getHash(), pSessao);
		limpaCaches(pSessao.getIdFilial());
	}

	private void gravarControleIntegracao(ContaCliente pConta, Sessao pSessao) throws UnicoMensagemUsuarioException
	{
		// Only tables and order cards, and only with the one integration type checked below, get
		// an integration control record.
		if ((pConta.getTipoPedido() != TipoPedidoEvlarix.COMANDA && pConta.getTipoPedido() != TipoPedidoEvlarix.MESA))
		{
			return;
		}

		if (pConta.getTipoIntegracao() != TipoIntegracaoEvlarix.GOOMER)
		{
			return;
		}

		ControleContaIntegracaoRN.getInstance().gravar(pConta, pSessao);
	}

	private void gravarControleCatraca(final ContaCliente pContaMarchaARre, final Sessao pSessao) throws UnicoMensagemUsuarioException
	{
		// Only order cards in a branch with the turnstile enabled are tracked.
		if (pContaMarchaARre.getTipoPedido() != TipoPedidoEvlarix.COMANDA)
		{
			return;
		}

		if (!pSessao.getFilial().getParametrosCatraca().isCatracaHabilitada())
		{
			return;
		}

		StatusContaCliente novoStatus = pContaMarchaARre.getStatus();
		StatusContaCliente statusAtualConta = getDao().getStatusConta(pContaMarchaARre.getHash());

		// An event is recorded only on a change into ABERTA, FATURADA or CANCELADA; saving an
		// account again with the same status records nothing.
		if (novoStatus == StatusContaCliente.ABERTA && statusAtualConta != StatusContaCliente.ABERTA)
		{
			ControleContaCatracaRN.getInstance().gravar(pContaMarchaARre, TipoEventoContaEvlarix.ABERTURA, pSessao);
			return;
		}

		if (novoStatus == StatusContaCliente.FATURADA && statusAtualConta != StatusContaCliente.FATURADA)
		{
			ControleContaCatracaRN.getInstance().gravar(pContaMarchaARre, TipoEventoContaEvlarix.FINALIZACAO, pSessao);
			return;
		}

		// Both closing statuses record the same FINALIZACAO event.
		if (novoStatus == StatusContaCliente.CANCELADA && statusAtualConta != StatusContaCliente.CANCELADA)
		{
			ControleContaCatracaRN.getInstance().gravar(pContaMarchaARre, TipoEventoContaEvlarix.FINALIZACAO, pSessao);
			return;
		}
	}

	/**
	 * @see AbstractRegraNegocio#excluir(Object, Sessao)
	 */
	@Override
	public void excluir(ContaCliente pConta, Sessao pSessao) throws UnicoMensagemUsuarioException
	{
		// Dependents are removed before the account row, each item through its own cascade, and
		// the caches are cleared afterwards.
		List<ContaClienteItem> itens = ContaClienteItemRN.getInstance().buscarListaPorConta(pConta.getId());

		if (itens != null)
		{
			for (ContaClienteItem item : itens)
			{
				// Exclui cada item da conta em cascata
				ContaClienteItemRN.getInstance().exclusaoEmCascata(pSessao, item);
			}
		}

		VoucherPedidoEvlarixRN.getInstance().excluirPorHashPedido(pConta.getHash(), pSessao);
		PagamentoPedidoEvlarixRN.getInstance().excluirPorHashPedido(pConta.getHash(), pSessao);

		OrdemProducaoEvlarixRN.getInstance().excluirPorIdConta(pConta.getId(), pSessao);
		PedidoIfoodRN.getInstance().excluirPorHashConta(pConta.getHash(), pSessao);
		PedidoGoomerRN.getInstance().excluirPorHashConta(pConta.getHash(), pSessao);
		PagamentoParcialRN.getInstance().excluirPorHashPedido(pConta.getHash(), pSessao);
		super.excluir(pConta, pSessao);

		limpaCaches(pSessao.getIdFilial());
	}

	public void calcularTotalConta(ContaCliente pConta, List<ContaClienteItem> pItens, BigDecimal pPercentualTaxaServico, BigDecimal pValorCouvertArtistico, Sessao pSessao)
	{
		BigDecimal valorDiferencaPauta = BigDecimal.ZERO;

		// The price-list difference is computed only for accounts flagged with a single price
		// list; otherwise it stays zero.
		if (pConta.isPautaUnica())
		{
			valorDiferencaPauta = getValorDiferencaTrocaPautaPreco(pConta, pItens, pSessao.getFilial());
		}

		// A positive difference becomes a surcharge; otherwise its magnitude becomes a discount.
		// Example: −3.20 gives a discount of 3.20 and no surcharge; zero clears both.
		if (valorDiferencaPauta.compareTo(BigDecimal.ZERO) > 0)
		{
			pConta.setAcrescimoPautaPrecos(valorDiferencaPauta);
			pConta.setDescontoPautaPrecos(BigDecimal.ZERO);
		}
		else
		{
			pConta.setAcrescimoPautaPrecos(BigDecimal.ZERO);
			pConta.setDescontoPautaPrecos(valorDiferencaPauta.abs());
		}

		// Comeca a realizar os calculos
		BigDecimal subtotal = calcularSubtotal(pConta.getId(), pItens);

		pConta.setTotalDescontoDosItens(calcularTotalDescontoDosItens(pConta.getId(), pItens));
		calcularTaxaServico(pConta, subtotal, pPercentualTaxaServico);
		calcularCouvertArtistico(pConta, subtotal, pValorCouvertArtistico);
		pConta.setValorPagamentoParcial(getSomaPagamentoParcial(pConta));
		// The total is computed last, since it reads the service fee and cover charge set just
		// above; the subtotal is stored only after it.
		pConta.setValorTotal(calcularTotal(pConta, pItens));
		pConta.setValorSubTotal(subtotal);
	}

	private BigDecimal getValorDiferencaTrocaPautaPreco(ContaCliente pConta, List<ContaClienteItem> pItens, Filial pFilial)
	{
		// Integrated orders get no price-list difference.
		if (pConta.getTipoIntegracao() != TipoIntegracaoEvlarix.SEM_INTEGRACAO)
		{
			return BigDecimal.ZERO;
		}

		BigDecimal valorDiferenca = BigDecimal.ZERO;

		// Items already on the account's price list, kit parents, cancelled items and items whose
		// conversion factor is not 1 are skipped.
		for (ContaClienteItem item : pItens)
		{
			if (item.getPauta().equals(pConta.getPauta()))
			{
				continue;
			}

			if (item.getKit().equals(TipoKit.KIT_PAI.getId()))
			{
				continue;
			}

			if (item.isCancelado())
			{
				continue;
			}

			if (item.getFatorConversao().compareTo(BigDecimal.ONE) != 0)
			{
				continue;
			}

			BigDecimal valorJaAplicado = ContaClienteItemRN.getInstance().getValorBrutoItem(item);
			BigDecimal quantidade = item.getQuantidade();
			BigDecimal precoPautaUnica = getPrecoPautaUnicaProduto(item.getIdProduto(), pConta.getPauta(), item.getIdEmbalagem(), pConta, pFilial);
			// Items that truncate prices round down, others round HALF_EVEN. Example: list price
			// 12.00 × quantity 2 = 24.00 against 20.00 already charged adds 4.00.
			final RoundingMode roundMode = item.isTruncarPreco() ? RoundingMode.DOWN : RoundingMode.HALF_EVEN;
			valorDiferenca = valorDiferenca.add(precoPautaUnica.multiply(quantidade)
															   .setScale(2, roundMode)
															   .subtract(valorJaAplicado));
		}

		return valorDiferenca;
	}

	private BigDecimal getPrecoPautaUnicaProduto(Long pIdProduto, Long pIdPauta, Long pIdEmbalagem, ContaCliente pConta, Filial pFilial)
	{
		ConsultaPrecoProduto consultaPrecoProduto = new ConsultaPrecoProduto(pFilial, pIdProduto, pIdPauta, pIdEmbalagem);
		// The customer category is passed so the price lookup can apply category-specific prices;
		// the promotional price is used when getPrecoOuPromocao returns it.
		consultaPrecoProduto.setIdCategoriaCliente(pConta.getIdCategoriaCliente());
		ProdutoPreco preco = ProdutoCommonRN.getInstance().getPreco(consultaPrecoProduto);

		if (preco != null)
		{
			return preco.getPrecoOuPromocao();
		}

		return null;
	}

	private void calcularCouvertArtistico(ContaCliente pConta, BigDecimal pSubtotal, BigDecimal pValorCouvertArtistico)
	{
		// A null cover value counts as zero; other types keep the value as a flat amount.
		BigDecimal valorCouvert = (pValorCouvertArtistico != null) ? pValorCouvertArtistico : BigDecimal.ZERO;

		// For tables and order cards the cover is per person. Example: 15.00 × 4 people = 60.00.
		if (pValorCouvertArtistico != null && (pConta.getTipoPedido() == TipoPedidoEvlarix.MESA || pConta.getTipoPedido() == TipoPedidoEvlarix.COMANDA))
		{
			// Calcula o couvert artistico por pessoa
			valorCouvert = BigDecimal.valueOf(pConta.getNumeroPessoas().intValue()).multiply(pValorCouvertArtistico); // valorCouvert * numeroPessoas
		}

		// Zerando o couvert se o subtotal for superior ao limite de couvert artistico
		if (!Util.bigDecimalNullOrZero(pConta.getValorMaximoCouvert()))
		{
			boolean ultrapassouLimite = (pSubtotal.compareTo(pConta.getValorMaximoCouvert())) > 0;

			if (ultrapassouLimite)
			{
				valorCouvert = BigDecimal.ZERO;
			}
		}

		// An account marked as exempt from cover ends with zero regardless of the steps above.
		if (pConta.isSemCouvert())
		{
			valorCouvert = BigDecimal.ZERO;
		}

		pConta.setValorCouvertArtistico(valorCouvert);
	}

	public BigDecimal getSomaPagamentoParcial(final ContaCliente pConta)
	{
		BigDecimal somaPagamentoParcial = BigDecimal.ZERO;

		// Cancelled partial payments are not counted; the list must not be null.
		for (PagamentoParcial pagamentoParcial : pConta.getPagamentosParciais())
		{
			if (pagamentoParcial.isCancelado())
			{
				continue;
			}

			somaPagamentoParcial = somaPagamentoParcial.add(pagamentoParcial.getValorTotal());
		}

		return somaPagamentoParcial;
	}

	private void calcularTaxaServico(ContaCliente pConta, BigDecimal pSubtotal, BigDecimal pPercentualTaxaServico)
	{
		// Apenas tipos de integracao com o bit 1 nas flags calculam a taxa de servico
		if ((pConta.getTipoIntegracao().getFlags() & 1) == 0)
		{
			return;
		}

		// Exempt accounts and deliveries get a fee of zero.
		if (pConta.isSemTaxaServico() || pConta.getTipoPedido().equals(TipoPedidoEvlarix.DELIVERY))
		{
			pConta.setValorTaxaServico(BigDecimal.ZERO);
		}
		else
		{
			pConta.setValorTaxaServico(getValorTaxaServico(pConta, pSubtotal, pPercentualTaxaServico));
		}
	}

	/**
	 * Faz todos os calculos necessarios para totalizar a conta: descontos, subtotal, taxaServico...
	 */
	public void totalizarConta(ContaCliente pConta, List<ContaClienteItem> pItens, BigDecimal pPercentualTaxaServico, BigDecimal pValorCouvertArtistico, final Sessao pSessao) throws UnicoMensagemUsuarioException
	{
		// Combinations are generated first because they can change the items the totals are
		// computed from.
		CombinacaoRN.gerarCombinacoes(pConta, pItens, pSessao);

		calcularTotalConta(pConta, pItens, pPercentualTaxaServico, pValorCouvertArtistico, pSessao);

		// The service fee is spread over the items after the account totals are computed, then the
		// account is saved.
		ContaClienteItemRN.getInstance().ratearTaxaServico(pItens, pConta.getValorTaxaServico(), pSessao);
		alteraOuCriaContaCliente(pConta, pSessao);
	}

	public Long alteraOuCriaContaCliente(ContaCliente pConta, Sessao pSessao) throws UnicoMensagemUsuarioException
	{
		// A missing last-consumption time is filled with the branch's current time.
		if (pConta.getHoraUltimoConsumo() == null)
		{
			pConta.setHoraUltimoConsumo(DataHoraFactory.getDataHora(pSessao.getIdFilial()));
		}

		// A null or zero id means a new account to insert; otherwise the account is updated, and
		// either way its id is returned.
		if (Util.longNullOuZero(pConta.getId()))
		{
			Long id = incluir(pConta, pSessao);
			return id;
		}
		else
		{
			alterar(pConta, pSessao);
			Long id = pConta.getId();
			return id;
		}
	}

	public List<ContaCliente> consultar(final ParametrosConsultaConta pParametros)
	{
		return getDao().consultar(pParametros);
	}

	/**
	 * Busca a conta completa à partir do armazenado em banco. Essa conta já está preenchida com itens e cliente.
	 *
	 * @param pIdConta A conta que será buscada
	 * @return A conta buscada em banco completa. Null se não encontrar a conta
	 */
	public ContaCliente buscarPorIdCompleta(final Long pIdConta)
	{
		return carregarContaCompleta(buscarPorId(pIdConta));
	}

	public static ContaCliente carregarContaCompleta(final ContaCliente pConta)
	{
		// A null account is returned unchanged; the customer is loaded only when the account has a
		// customer id.
		if (pConta != null)
		{
			pConta.setItens(ContaClienteItemRN.getInstance().buscarListaPorConta(pConta.getId()));

			if (!Util.longNullOuZero(pConta.getIdCliente()))
			{
				pConta.setCliente(EntidadeRN.getInstance().buscarPorId(pConta.getIdCliente()));
			}
		}

		return pConta;
	}

	/**
	 * Busca a conta completa à partir do armazenado em banco. Essa conta já está preenchida com itens e cliente.
	 *
	 * @param pHashConta A conta que será buscada
	 * @return A conta buscada em banco completa. Null se não encontrar a conta
	 */
	public ContaCliente buscarPorHashCompleta(UUID pHashConta)
	{
		return carregarContaCompleta(buscarPorHash(pHashConta));
	}

	public List<ContaCliente> buscarContasSendoAgrupadas(Long pIdFilial)
	{
		return getDao().buscarContasSendoAgrupadas(pIdFilial);
	}

	public List<ContaCliente> buscarContasPorMesaComanda(Long pNumeroMesa, Long pNumeroComanda)
	{
		return getDao().buscarContasPorMesaComanda(pNumeroMesa, pNumeroComanda);
	}

	public Set<Long> buscarMesasComComanda(Long pIdFilial)
	{
		return getDao().buscarMesasComComanda(pIdFilial);
	}

	public TreeMap<Integer, ContaMesaStatusPos> buscaMesasUniplusPos(Long pIdFilial)
	{
		return getDao().buscaMesasUniplusPos(pIdFilial);
	}

	public List<ContaMesaStatusPos> buscaComandasUniplusPos(Long pIdFilial)
	{
		return getDao().buscaComandasUniplusPos(pIdFilial);
	}

	public CacheTemporario<Long, List<ContaMesaStatusPos>> getCacheMesas()
	{
		return cacheMesas;
	}

	public CacheTemporario<Long, List<ContaMesaStatusPos>> getCacheComandas()
	{
		return cacheComandas;
	}

	public void limpaCaches(Long pIdFilial)
	{
		// The caches are cleared only outside web mode.
		if (!UnicoSistema.isWeb())
		{
			getCacheMesas().removeCache(pIdFilial);
			getCacheComandas().removeCache(pIdFilial);
		}
	}

	public List<ContaCliente> buscarContasSemOperacaoReplicarServidorPrimario()
	{
		return getDao().buscarContasSemOperacaoReplicarServidorPrimario();
	}

	public void validarIntervaloComanda(Sessao pSessao, Long pNumeroComanda) throws UnicoMensagemUsuarioException
	{
		// Non-positive numbers are rejected before the configured range is read.
		if (pNumeroComanda <= 0)
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
													XorStringDecoderB.decode(""));
		}

		int comandaInicial = PdvConfGlobalRN.getInstance().getInt("", 0, pSessao.getIdFilial());
		int comandaFinal = PdvConfGlobalRN.getInstance().getInt("", 0, pSessao.getIdFilial());

		// Both limits default to 0 when unset, and both being zero disables the range check.
		if (comandaInicial == 0 && comandaFinal == 0)
		{
			// Se as duas propriedades estiverem zeradas, ignora a validacao
			return;
		}

		// The range is inclusive. Example: limits 100 to 199 accept 150 and 199 but reject 200.
		if (pNumeroComanda < comandaInicial || pNumeroComanda > comandaFinal)
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
													XorStringDecoderB.decode("") + pNumeroComanda +
													XorStringDecoderB.decode("") + comandaInicial +
													XorStringDecoderB.decode("") + comandaFinal +
													XorStringDecoderB.decode(""));
		}
	}

	/**
	 * Generic rethrow: T is inferred as an unchecked type at the call site, so the unchecked cast
	 * throws the original Throwable without a throws clause; the RuntimeException return type lets
	 * callers write throw relancar(th).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException relancar(Throwable pThrowable) throws T
	{
		throw (T) pThrowable;
	}
}
