/*
 * Handles the mobile comanda (order tab) requests of the PDV server. An account sent from a device
 * is opened or checked as still open, its items are merged, and its orders are then printed
 * directly or returned as print jobs, depending on how the account is grouped. Lookup methods
 * return accounts, production orders, waiters, print points, price lists, card operators and
 * payment finalizers, and a kit product can be expanded into priced component items. The class
 * also builds conference reports and, holding a lock on the account, transmits NFC-e or SAT
 * documents and closes the account. Two in-memory maps, keyed by a hash plus the waiter id, record
 * what each waiter has already received, so repeated polling returns only newly ready orders or
 * items.
 */
package evdemex.servidor.facade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscalFactory;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.SessaoComanda;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.PontoImpressao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.EnumFormaBloqueioEstoque;
import br.telnerio.commons.domain.pojo.enuns.EnumMesaStatus;
import br.telnerio.commons.domain.pojo.enuns.IntegracaoSatNfce;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.pafecf.FinalizadorContaCorrente;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorContaCorrenteRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfLocalRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.AdministradoraCartaoREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.FinalizadorREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.RequestConta;
import br.telnerio.commons.modulo.r2d2rest.util.RESTUtil;
import br.telnerio.commons.modulo.evlarix.regranegocio.OrdemProducaoEvlarixRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.PontoImpressaoRN;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.ws.rs.core.Response;

import org.apache.commons.collections.keyvalue.MultiKey;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import evlarix.agrupador.AgrupamentoConta;
import evlarix.agrupador.AgrupamentoContaHelper;
import evlarix.impressao.ConfiguracaoImpressaoPedido;
import evlarix.impressao.ImpressaoPedidoEvlarixManager;
import evlarix.impressao.TrabalhoImpressao;
import evlarix.pojo.ConsultaConta;
import evlarix.pojo.ConsultaContaRest;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemObs;
import evlarix.pojo.ContaClienteTO;
import evlarix.pojo.ContainerContaRest;
import evlarix.pojo.EntidadeResumida;
import evlarix.pojo.MesaStatus;
import evlarix.pojo.OrdemProducaoEvlarix;
import evlarix.pojo.ParametrosConsultaConta;
import evlarix.pojo.StatusContaCliente;
import evlarix.pojo.TravaConta;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;
import evlarix.regranegocio.MesaStatusRN;
import evlarix.regranegocio.RelatorioConferenciaEvlarix;
import evlarix.unimobile.pojo.OrdemProducaoRP;
import evlarix.unimobile.pojo.PautaPrecoRP;

import evdemex.dto.pdv.replicacao.OperacaoMobileRequest;
import evdemex.helper.ConsultaContaHelper;
import evdemex.helper.ContaEvlarixHelper;
import evdemex.helper.FinalizadorComanda;
import evdemex.helper.SaldoEstoqueHelper;
import evdemex.helper.EvlarixHelper;
import evdemex.helper.EvlarixHelperMobile;
import evdemex.helper.EvlarixHelperUniplusPos;
import evdemex.pojo.GarconRest;
import evdemex.pojo.nfce.RetornoAutorizacao;
import evdemex.servidor.FinalizadorConta;
import evdemex.servidor.ImpressaoDocumentoMobile;
import evdemex.servidor.PdvLog;
import evdemex.servidor.PdvSrvLog;
import evdemex.servidor.TransmissaoDocumentoMobile;
import evdemex.servidor.facade.gourmet.EstoqueMobileUtil;
import evdemex.servidor.nfce.funcoes.EmissaoDanfeNfceMobile;

import unnamed.XorStringDecoder;

public class ComandaFacade {

	/**
	 * Key is (account hash, waiter id) and the value is the production orders already returned for
	 * it by getOpsProntasPorGarconComanda. Shown code only adds or replaces entries, so the map
	 * lasts as long as this instance and a new instance starts with nothing marked as sent.
	 */
	private ConcurrentHashMap<MultiKey, List<OrdemProducaoEvlarix>> opsPorGarcom = new ConcurrentHashMap<>();
	/**
	 * Key is (production order hash, waiter id), not the account hash, and the value is the items
	 * already returned by getOpsItensPorGarconComanda. It is separate from opsPorGarcom, so the
	 * two delivery modes track their sent state independently.
	 */
	private ConcurrentHashMap<MultiKey, List<ContaClienteItem>> opsItensPorGarcom = new ConcurrentHashMap<>();

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * The pdvLog argument is not stored; both constructors produce the same state, with empty
	 * delivery maps.
	 */
	public ComandaFacade(PdvLog pdvLog) {
	}

	public ComandaFacade() {

	}

	/**
	 * Does the update through comandaMobileUpdade, serializes the resulting container to JSON and
	 * always answers HTTP 200; business failures leave as UnicoMensagemUsuarioException rather
	 * than as an error status.
	 */
	public Response alterarComandaMobile(SessaoComanda sessaoComanda, ContaClienteTO contaClienteTO,
			String tipoImpressao) throws UnicoMensagemUsuarioException {
		ContainerContaRest containerContaRest = comandaMobileUpdade(sessaoComanda, contaClienteTO, tipoImpressao);
		JSONObject jsonResponse = JSONUtil.getJSONObject(containerContaRest);
		PdvSrvLog.PDV_SRV.info(XorStringDecoder.decodeStr256("") + containerContaRest.toString());
		return RESTUtil.buildResponse(Response.Status.OK, jsonResponse.toString());
	}

	/**
	 * The helper's return value replaces the empty container passed in, so the result is whatever
	 * tratarContaClienteContainerMobile builds for the account found by hash.
	 */
	public ContainerContaRest buscarContaMobile(UUID hash) {
        log.info(XorStringDecoder.decodeStr256(""));

        ContaCliente conta = ContaClienteRN.getInstance().buscarPorHash(hash);

        ContainerContaRest containerContaRest = new ContainerContaRest();

        containerContaRest = EvlarixHelperMobile.tratarContaClienteContainerMobile(containerContaRest, conta);

        return containerContaRest;
	}

	public List<OrdemProducaoRP> buscarOrdemProducao(Sessao sessao, UUID hash) {

		// Each production order of the account is paired with its items; an order whose item list
		// is null or empty maps to null and is then filtered out, so every returned
		// OrdemProducaoRP has at least one item.
		return OrdemProducaoEvlarixRN.getInstance().buscarPorHashDaConta(sessao, hash)
				.stream()
				.map(op -> {
					List<ContaClienteItem> lista;
					OrdemProducaoRP ordemProducaoRP = null;
					if ((lista = ContaClienteItemRN.getInstance().buscarListaPorHashOp(op.getHash())) != null && !lista.isEmpty()) {
						ordemProducaoRP = new OrdemProducaoRP(op, lista);
					}
					return ordemProducaoRP;
				})
				.filter(Objects::nonNull)
				.collect(Collectors.toList());

	}

	/**
	 * Delegates directly to the entity rules, which pick the waiters for the comanda session.
	 */
	public List<GarconRest> getGaconsList(SessaoComanda sessaoComanda) {
		return EntidadeRN.getInstance().buscarListGarcons(sessaoComanda);
	}

	/**
	 * Returns the print points in the form the mobile combo uses, without filtering here.
	 */
	public List<PontoImpressao> getPontosImpressaoList() {
		return PontoImpressaoRN.getInstance().getComboMobile();
	}

	/**
	 * Builds one kit-component account item. Quantity and the share of kit discount come from the
	 * component, and hashKit links every component of the same kit. Decimal places come from the
	 * parent product, not from the component. The total is first set to zero and recomputed at the
	 * end from the fields set in between.
	 */
	private ContaClienteItem montarContaMesaItem(Sessao sessao, ComponenteKitImp componente,
			UUID hashKit, Produto produtoPai, ProdutoPreco produtoPreco) throws UnicoMensagemUsuarioException {
		log.info(XorStringDecoder.decodeStr256(""));
		ContaClienteItem contaClienteItem = new ContaClienteItem();
		contaClienteItem.setQuantidade(componente.getQuantidade());
		contaClienteItem.setDescontoPromocao(componente.getDescontoPromocao());
		contaClienteItem.setKit(TipoKit.KIT_COMPONENTE.getId());
		contaClienteItem.setValorTotal(BigDecimal.ZERO);

		// hashKit is shared by all components created in one buscarListaComponentesKit call, while
		// each item gets its own fresh hash below.
		contaClienteItem.setHashKit(hashKit);
		contaClienteItem.setIdProdutoKitPai(produtoPai.getId());

		contaClienteItem.setHash(UUID.randomUUID());

		Kit kit = componente.getKit();
		contaClienteItem.setIdProduto(kit.getIdproduto());
		contaClienteItem.setCodigoProduto(kit.getCodigoProduto());
		contaClienteItem.setNomeProduto(kit.getDescricaoProduto());
		contaClienteItem.setDecimaisPreco(produtoPai.getCasasDecimais());

		// Define o valor do produto no componente
		if (produtoPreco != null) {
			// When a promotional price exists, the unit price keeps the full price and the
			// difference becomes a unit discount. For example, price 10.00 with promotion 8.00
			// gives unit price 10.00 and unit discount 2.00. When produtoPreco is null, no price
			// is set at all.
			if (produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
				contaClienteItem.setPrecoUnitario(produtoPreco.getPreco());
				contaClienteItem.setDescontoUnitario(produtoPreco.getPreco().subtract(produtoPreco.getPrecoPromocao()));
			} else {
				contaClienteItem.setPrecoUnitario(produtoPreco.getPreco());
			}
		}

		// Must remain the last step, because the total is derived from quantity, price and
		// discounts already set on the item.
		contaClienteItem.setValorTotal(ContaClienteItemRN.getInstance().getValorTotalItem(contaClienteItem));
		return contaClienteItem;
	}

	/**
	 * Expands kit product id into one account item per component. It reads the parent's reference
	 * price and prices each component, then sums the component subtotals. When the parent costs
	 * more than the sum and filial property 205 is false, it throws. Otherwise the difference is
	 * spread over the components as a discount or a surcharge. Each call generates a new kit hash.
	 */
	public List<ContaClienteItem> buscarListaComponentesKit(Sessao sessao, Long id) throws UnicoMensagemUsuarioException {
		log.info(XorStringDecoder.decodeStr256(""));

		List<ComponenteKitImp> componentes = new ArrayList<>();
		List<ContaClienteItem> itens = new ArrayList<>();
		Produto produtoPai =  ProdutoRN.getInstance().buscarPorId(id);
		List<Kit> kits = KitRN.getInstance().buscarListaPorIdProdutoKit(sessao, id);
		// Preco de referencia
		ConsultaPrecoProduto consultaPrecoProduto = new ConsultaPrecoProduto(sessao.getFilial(), id, 0L);
		// Reference price of the kit itself, with price list 0 and no promotional price date; it
		// is the target the component values are spread to match.
		BigDecimal precoPai = ContaClienteItemRN.getInstance().getPrecoUnitarioDoProduto(consultaPrecoProduto, false);

		boolean nunCalculoKits = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 205);
		// The first map step stores a price on each Kit object as a side effect. The loop below
		// reads kit.getPrecoProduto(), so this stream must run before that loop. Each subtotal is
		// rounded to 2 decimals with HALF_DOWN before being summed.
		BigDecimal valorComponentes = kits.stream()
			.map(kit -> {
				kit.setPrecoProduto(ProdutoCommonRN.getInstance()
						.getPreco(new ConsultaPrecoProduto(sessao.getFilial(), kit.getIdproduto(), 0L)).getPreco());
				return kit;
			})
			.map(kit -> kit.getPrecoProduto().multiply(kit.getQuantidade()).setScale(2,
					BigDecimal.ROUND_HALF_DOWN))
			.reduce(BigDecimal.ZERO, BigDecimal::add);

		for (Kit kit : kits) {
			// Computed exactly as in the stream above, so the precoBruto values of the components
			// add up to valorComponentes, which the proportional split relies on.
			BigDecimal subtotal = kit.getPrecoProduto().multiply(kit.getQuantidade()).setScale(2, BigDecimal.ROUND_HALF_DOWN);
			ComponenteKitImp componente = new ComponenteKitImp();
			componente.setKit(kit);
			componente.setQuantidade(kit.getQuantidade());
			componente.setPrecoBruto(subtotal);
			// Starts at zero, so the spread in ratearValorKitNosComponentes adds only the kit
			// difference and no earlier discount.
			componente.setDescontoPromocao(BigDecimal.ZERO);
			componentes.add(componente);
		}

		// Here the parent price is higher than the components, so the split would have to add a
		// surcharge. That is allowed only when property 205 is true; otherwise the user gets an
		// error and no items are built.
		if (precoPai.compareTo(valorComponentes) > 0 && !nunCalculoKits) {
			log.info(XorStringDecoder.decodeStr256(""));
            throw new UnicoMensagemUsuarioException(XorStringDecoder.decodeStr256(""),
					XorStringDecoder.decodeStr256(""));
		}

        componentes = ratearValorKitNosComponentes(componentes, precoPai, valorComponentes);

		UUID hashKit = UUID.randomUUID();
		ProdutoPreco produtoPreco;
		for (ComponenteKitImp componente : componentes) {
			Kit kit = componente.getKit();
			// Price is fetched again per component, now as a ProdutoPreco, so montarContaMesaItem
			// can split the full price and the promotional price into unit price and discount.
			produtoPreco = ProdutoCommonRN.getInstance().getPreco(new ConsultaPrecoProduto(sessao.getFilial(), kit.getIdproduto(), 0L));
			itens.add(montarContaMesaItem(sessao, componente, hashKit, produtoPai, produtoPreco));
		}
		return itens;
	}

	/**
	 * diferencaValores is the component sum minus the parent price. A positive value becomes a
	 * discount and a negative value becomes a surcharge. Each component gets a share proportional
	 * to its subtotal. Rounding is corrected on the most expensive component, so the shares add up
	 * exactly to the difference. Returns the same list, with its elements changed.
	 */
	private List<ComponenteKitImp> ratearValorKitNosComponentes(List<ComponenteKitImp> componentes,
			BigDecimal precoPai,	BigDecimal valorComponentes) {
		BigDecimal diferencaValores = valorComponentes.subtract(precoPai);
        // When the parent price equals the component sum, components keep zero discount and zero
        // surcharge.
        if (diferencaValores.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal percentualAplicadoTotal = BigDecimal.ZERO;
            ComponenteKitImp componenteMaiorPreco = null;
            for (ComponenteKitImp componente : componentes) {
                // Share = precoBruto / valorComponentes (10 digits) × difference, rounded to 2
                // decimals HALF_EVEN. Example: subtotals 3.33, 3.33 and 3.34 (sum 10.00) with
                // parent 9.00 give difference 1.00 and shares 0.33, 0.33 and 0.33, for a total of
                // 0.99.
                BigDecimal percentualAplicado = componente.getPrecoBruto().divide(valorComponentes, 10, BigDecimal.ROUND_HALF_EVEN).multiply(diferencaValores).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                // The existing discount times quantity is added on top of the share; with the zero
                // discount set by the caller, this is just the share.
                BigDecimal padraoAplicado = componente.getDescontoPromocao().multiply(componente.getQuantidade()).setScale(2, BigDecimal.ROUND_HALF_EVEN).add(percentualAplicado);
                if (diferencaValores.compareTo(BigDecimal.ZERO) > 0) {
                	componente.setDescontoPromocao(padraoAplicado);
                } else {
                	componente.setAcrescimoPromocao(padraoAplicado.abs());
                }
                percentualAplicadoTotal = percentualAplicadoTotal.add(percentualAplicado);
                // Strict greater-than, so on equal subtotals the first component found keeps the
                // remainder.
                if (componenteMaiorPreco == null || componente.getPrecoBruto().compareTo(componenteMaiorPreco.getPrecoBruto()) > 0) {
                	componenteMaiorPreco = componente;
                }
            }
            // Assigns the rounding remainder. In the example, the 0.01 left over from 1.00 − 0.99
            // goes to the 3.34 component, whose discount becomes 0.34. For a negative difference,
            // the surcharge grows by |difference| − |sum of shares|.
            if (diferencaValores.compareTo(percentualAplicadoTotal) != 0 && componenteMaiorPreco != null) {
                if (diferencaValores.compareTo(BigDecimal.ZERO) > 0) {
                	componenteMaiorPreco.setDescontoPromocao(componenteMaiorPreco.getDescontoPromocao().add(diferencaValores.subtract(percentualAplicadoTotal)));
                } else {
                	componenteMaiorPreco.setAcrescimoPromocao(componenteMaiorPreco.getAcrescimoPromocao().add(diferencaValores.abs().subtract(percentualAplicadoTotal.abs())));
                }
            }
        }
        return componentes;
	}

	/**
	 * Promotion validity is checked at the TravaConta's date-time when a lock is given, otherwise
	 * at the current time. The price list code selects the price list, and 0 is passed elsewhere
	 * in this class.
	 */
	public BigDecimal getPrecoProduto(Sessao sessao, Long idProduto, TravaConta travaConta, long codigoPauta) {
		LocalDateTime dataHora = travaConta != null ? travaConta.getDataHora() : DataHoraFactory.getDataHora();

		ConsultaPrecoProduto consultaPrecoProduto = new ConsultaPrecoProduto(sessao.getFilial(), idProduto, codigoPauta);
		consultaPrecoProduto.setDataValidacaoPromocao(dataHora);
		return ContaClienteItemRN.getInstance().getPrecoUnitarioDoProduto(consultaPrecoProduto, false);
	}

	/**
	 * Returns zero whenever negative stock is not blocked, or the blocking form is neither
	 * predicted nor current balance. The work stock location of the user is used only when the
	 * local-stock feature is active; otherwise null is passed and the location is not narrowed
	 * here.
	 */
	public BigDecimal getSaldoEstoque(Sessao sessao, Long idProduto) throws UnicoMensagemUsuarioException {
		EstoqueMobileUtil estoqueMobileUtil = new EstoqueMobileUtil();
		EnumFormaBloqueioEstoque tipo = estoqueMobileUtil.getEnumFormaBloqueioEstoque(sessao);
		BigDecimal saldoEstoque = BigDecimal.ZERO;
		if (estoqueMobileUtil.isBloqueiaEstoqueNegativo(sessao)) {
			Long idFilial = sessao.getIdFilial();
			Long idLocalEstoque = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)?
							 sessao.getUsuario().getIdLocalEstoqueTrabalho():
							 null;
			if (EnumFormaBloqueioEstoque.POR_SALDO_PREVISTO.equals(tipo)) {
				saldoEstoque = new SaldoEstoqueHelper().getSaldoPrevistoEstoque(idProduto, 0, 0L, null, idFilial, idLocalEstoque);
			} else if (EnumFormaBloqueioEstoque.POR_SALDO_ATUAL.equals(tipo)) {
				saldoEstoque = new SaldoEstoqueHelper().getSaldoEstoque(idProduto, 0, idFilial, idLocalEstoque);
			}
		}
		return saldoEstoque;
	}

	public List<String> getRelatorioConferencia(SessaoComanda sessaoComanda, ContaCliente contaCliente,
			ModeloImpressoraNaoFiscal modeloImpressora) throws UnicoMensagemUsuarioException {
		String agruparItensNoCupom = XorStringDecoder.decodeStr256("");
		Entidade cliente = null;
		if (contaCliente.getIdCliente() != null) {
			cliente = EntidadeRN.getInstance().buscarPorId(contaCliente.getIdCliente());
		}
		// Any non-empty value of this global setting turns item grouping on; an empty or missing
		// value keeps the items separate.
		Boolean boolAgrupar = !PdvConfGlobalRN.getInstance().getString(agruparItensNoCupom, "", sessaoComanda).equals("");
		List<ContaClienteItem> contaMesaItemList = ContaClienteItemRN.getInstance().agruparItens(contaCliente, boolAgrupar);

		// Colunas por tamanho de fonte, conforme o modelo da impressora
		Integer[] colunas = null;
		// Each array holds three column widths, one per font size. SMART_POS and ESCPOS_32 use
		// fixed widths, other models ask their printer driver, and a null model, or a driver that
		// returns null, falls back to 64/48/24.
		if (ModeloImpressoraNaoFiscal.SMART_POS.equals(modeloImpressora)) {
			colunas = new Integer[]{38, 38, 38};
		} else if (ModeloImpressoraNaoFiscal.ESCPOS_32.equals(modeloImpressora)) {
			colunas = new Integer[]{41, 32, 16};
		} else if (modeloImpressora != null) {
			colunas = ImpressoraNaoFiscalFactory.getImpressora(modeloImpressora).getColunas();
		}
		if (colunas == null) {
			colunas = new Integer[]{64, 48, 24};
		}
		return new RelatorioConferenciaEvlarix(colunas, false, false, false, sessaoComanda)
				.getRelatorioConferenciaConta(contaCliente, contaMesaItemList, cliente);
	}

	/**
	 * Working holder for one kit component while its value is spread. The numeric getters replace
	 * an unset field with zero and store it, so the arithmetic in ratearValorKitNosComponentes
	 * does not meet null amounts.
	 */
	private static class ComponenteKitImp {
		private Kit kit;
		private BigDecimal quantidade;
		private BigDecimal precoBruto;
		private BigDecimal descontoPromocao;
		private BigDecimal acrescimoPromocao;

		public Kit getKit() {
			return kit;
		}

		public void setKit(Kit kit) {
			this.kit = kit;
		}

		public BigDecimal getQuantidade() {
			if (quantidade == null) {
				quantidade = BigDecimal.ZERO;
			}
			return quantidade;
		}

		public void setQuantidade(BigDecimal quantidade) {
			this.quantidade = quantidade;
		}

		public BigDecimal getPrecoBruto() {
			if (precoBruto == null) {
				precoBruto = BigDecimal.ZERO;
			}
			return precoBruto;
		}

		public void setPrecoBruto(BigDecimal precoBruto) {
			this.precoBruto = precoBruto;
		}

		public BigDecimal getDescontoPromocao() {
			if (descontoPromocao == null) {
				descontoPromocao = BigDecimal.ZERO;
			}
			return descontoPromocao;
		}

		public void setDescontoPromocao(BigDecimal descontoPromocao) {
			this.descontoPromocao = descontoPromocao;
		}

		public BigDecimal getAcrescimoPromocao() {
			if (acrescimoPromocao == null) {
				acrescimoPromocao = BigDecimal.ZERO;
			}
			return acrescimoPromocao;
		}

		public void setAcrescimoPromocao(BigDecimal acrescimoPromocao) {
			this.acrescimoPromocao = acrescimoPromocao;
		}
	}

	/**
	 * Item-level delivery for one account and the session's waiter. For each order, it takes the
	 * items ready for mobile and keeps those flagged isProntoNaOp that this waiter has not
	 * received for that order yet. It records them as sent and returns the order only when it has
	 * new items. Items are compared with ContaClienteItem.equals.
	 */
	public List<OrdemProducaoRP> getOpsItensPorGarconComanda(SessaoComanda sessaoComanda, UUID hashContaCliente) {
		List<OrdemProducaoEvlarix> opsPorHashContaGarcom = OrdemProducaoEvlarixRN.getInstance().buscarPorHashContaGarcom(sessaoComanda, hashContaCliente, sessaoComanda.getIdGarcom());
		List<OrdemProducaoRP> opsRP = new ArrayList<>();
		for (OrdemProducaoEvlarix op : opsPorHashContaGarcom) {
			List<ContaClienteItem> itensPorOP = ContaClienteItemRN.getInstance().buscarListaPorHashOpProntaMobile(op.getHash());
			MultiKey chaveAtualPorGarcom = new MultiKey(op.getHash(), sessaoComanda.getIdGarcom());
			// Works on a copy and puts it back into the map as each new item is found, so the map
			// always holds the complete sent list for the key.
			List<ContaClienteItem> itensEnviadosPorGarcom = new ArrayList<>(opsItensPorGarcom.getOrDefault(chaveAtualPorGarcom, new ArrayList<>()));
			if (itensPorOP != null) {
				List<ContaClienteItem> novosItensPorOP = new ArrayList<>();
				for (ContaClienteItem item : itensPorOP) {
					if (!itensEnviadosPorGarcom.contains(item)
							&& item.isProntoNaOp()) {
						novosItensPorOP.add(item);
						itensEnviadosPorGarcom.add(item);
						opsItensPorGarcom.put(chaveAtualPorGarcom, itensEnviadosPorGarcom);
					}
				}
				if (novosItensPorOP.size() > 0){
					OrdemProducaoRP ordemProducaoRP = new OrdemProducaoRP(op, novosItensPorOP);
					opsRP.add(ordemProducaoRP);
				}
			}
		}
		return opsRP;
	}

	/**
	 * Order-level delivery for one account and the session's waiter. Ready orders not yet sent to
	 * this waiter are returned with their full item lists. An order is recorded as sent even when
	 * it has no items at that moment, so it is not offered again on a later poll.
	 */
	public List<OrdemProducaoRP> getOpsProntasPorGarconComanda(SessaoComanda sessaoComanda, UUID hashContaCliente) {
		MultiKey chaveAtualPorGarcom = new MultiKey(hashContaCliente, sessaoComanda.getIdGarcom());
		List<OrdemProducaoEvlarix> opProntasPorComanda = OrdemProducaoEvlarixRN.getInstance().buscarProntasPorHashContaGarcom(sessaoComanda, hashContaCliente, sessaoComanda.getIdGarcom());
		List<OrdemProducaoEvlarix> opsEnviadas = new ArrayList<>(opsPorGarcom.getOrDefault(chaveAtualPorGarcom, new ArrayList<>()));
		List<OrdemProducaoRP> opsRP = new ArrayList<>();
		for (OrdemProducaoEvlarix op : opProntasPorComanda) {
			if (!opsEnviadas.contains(op)){
				opsEnviadas.add(op);
				List<ContaClienteItem> itens = ContaClienteItemRN.getInstance().buscarListaPorHashOp(op.getHash());
				if (itens != null && !itens.isEmpty()) {
					OrdemProducaoRP ordemProducaoRP = new OrdemProducaoRP(op, itens);
					opsRP.add(ordemProducaoRP);
				}
			}
		}
		// Written once after the loop, replacing the previous sent list for this account and
		// waiter with the extended copy.
		opsPorGarcom.put(chaveAtualPorGarcom, opsEnviadas);
		return opsRP;
	}

	/**
	 * Saves a mobile account. A request without a hash opens a new account, while one with a hash
	 * must not belong to a closed account. The service percentage and cover charge are resolved,
	 * the items are merged, and then, unless the request only updates the comanda, printing and
	 * production follow the grouping of the account. A request that only updates the comanda gets
	 * an empty container and prints nothing.
	 */
	public ContainerContaRest comandaMobileUpdade(SessaoComanda sessaoComanda, ContaClienteTO contaClienteTO,
			String tipoImpressao) throws UnicoMensagemUsuarioException {

		final String VALOR_INTERPOR_SERVICO_COMANDA = XorStringDecoder.decodeStr256("");

		// Buscar conta
		ContaCliente contaCliente = contaClienteTO.getConta();
		// Records whether this server is a secondary PDV, so accounts opened here can be told
		// apart as opened offline.
		contaCliente.setAbertaOffline(ControleRN.getInstance().isServidorPdvSecundario());

		// Salvar inteligente
		if (contaCliente.getHash() == null) {
			log.info(XorStringDecoder.decodeStr256("") + contaCliente);
			Long id = ContaClienteRN.getInstance().abrirConta(sessaoComanda, contaCliente, sessaoComanda.getIdUsuario());
			// Reloads the account just opened to get its persisted state; the print point from the
			// request is not part of that state, so it is copied back explicitly.
			contaCliente = ContaClienteRN.getInstance().buscarPorId(id);
			contaCliente.setCodigoPontoImpressao(contaClienteTO.getConta().getCodigoPontoImpressao());
		
			// Links each incoming observation to the id of its item before the merge, so
			// observations are stored against the right item.
			for (ContaClienteItem item: contaClienteTO.getItens()) {
				Collection<ContaClienteItemObs> obsColl = item.getObservacoes();
				if (obsColl != null) {
					for (ContaClienteItemObs obsItem : obsColl) {
						obsItem.setIdItem(item.getId());
					}
				}
			}
		} else {
			// Changes to an account that is already closed are refused with a user message, before
			// any item is merged.
			if (EvlarixHelper.isContaFechada(contaCliente.getHash())) {
				log.error(XorStringDecoder.decodeStr256(""), contaCliente);
				throw new UnicoMensagemUsuarioException(XorStringDecoder.decodeStr256(""),
						XorStringDecoder.decodeStr256(""));
			}
		}

		String sValorServico = PdvConfGlobalRN.getInstance().getString(VALOR_INTERPOR_SERVICO_COMANDA, XorStringDecoder.decodeStr256(""),sessaoComanda);
		// The configured service value is normalized by a character replacement before parsing;
		// text that is still not numeric makes new BigDecimal throw NumberFormatException.
		String sValor = sValorServico.replace(XorStringDecoder.decodeStr256(""), XorStringDecoder.decodeStr256(""));
		BigDecimal servico = new BigDecimal(sValor);

		BigDecimal couvertArtistico = getValorProdutoCouvertArtistico(sessaoComanda);
		log.info(XorStringDecoder.decodeStr256(""));
		// Salvar itens
		contaCliente = EvlarixHelperMobile.mergeContasMobile(contaClienteTO, sessaoComanda, servico, couvertArtistico);
		log.info(XorStringDecoder.decodeStr256(""));

		ContainerContaRest containerContaRest = contaClienteTO.isAtualizarComanda()
				? new ContainerContaRest()
				: trataAgrupamentoConta(sessaoComanda, contaCliente, tipoImpressao);
		log.info(XorStringDecoder.decodeStr256(""));
		return containerContaRest;

	}

	/**
	 * Asks the grouping helper what to do for this account. It prints and produces only the
	 * current account, or every account in the group, or, for any other command, returns an empty
	 * container without printing or generating production orders.
	 */
	private ContainerContaRest trataAgrupamentoConta(SessaoComanda sessaoComanda, ContaCliente contaCliente, String tipoImpressao) throws UnicoMensagemUsuarioException {
		ContainerContaRest containerContaRest = new ContainerContaRest();
		AgrupamentoConta agrupamentoConta = conferenciasAgrupamento(contaCliente.getHash());
		switch (agrupamentoConta.getComando()) {
			case IMPRIMIR_APENAS_CONTA_ATUAL:
				containerContaRest.getTrabalhoImpressaoList().addAll(imprimirProduzirConta(sessaoComanda, contaCliente, tipoImpressao));
				break;
			case IMPRIMIR_TODAS_AS_CONTAS:
				for (ContaCliente cliente : agrupamentoConta.getContas()) {
					containerContaRest.getTrabalhoImpressaoList().addAll(imprimirProduzirConta(sessaoComanda, cliente, tipoImpressao));
				}
				break;
			default:
				break;
		}
		return containerContaRest;
	}

	/**
	 * Prints the account's items and generates its production order. When filial property 562 is
	 * false, it prints directly and returns an empty list; when true, it returns the print jobs
	 * for the caller to handle. In both cases the account is then marked as printed for the given
	 * print type from a MOBILE station.
	 */
	private List<TrabalhoImpressao> imprimirProduzirConta(SessaoComanda sessaoComanda, ContaCliente contaCliente, String tipoImpressao) throws UnicoMensagemUsuarioException {
		List<TrabalhoImpressao> trabalhos = new ArrayList<>();
		List<ContaClienteItem> itens = ContaClienteItemRN.getInstance().buscarListaPorConta(contaCliente.getId());
		Entidade cliente = EntidadeRN.getInstance().buscarPorId(contaCliente.getIdCliente());
		Long codigoPontoImpressao = contaCliente.getCodigoPontoImpressao();
		boolean isTrabalhoImpressao = PropriedadeRN.getInstance().getPropriedadeBoolean(sessaoComanda.getFilial(), 562);
		ConfiguracaoImpressaoPedido configuracaoImpressaoPedido = getConfiguracaoImpressaoPedido(sessaoComanda, codigoPontoImpressao);
		if(!isTrabalhoImpressao) {
			//Imprimir de forma direta
			imprimirItensMobile(contaCliente, cliente, itens, configuracaoImpressaoPedido);
		} else {
			//Gera o trabalho de impressao
			trabalhos = ImpressaoPedidoEvlarixManager.imprimirPedido(contaCliente, itens, cliente, configuracaoImpressaoPedido,sessaoComanda);
		}
		// Production order generation uses the session from Contexto, not the sessaoComanda
		// argument.
		EvlarixHelper.gerarOrdemProducao(contaCliente, Contexto.getInstance().getSessao());
		log.info(new StringBuilder().insert(0, XorStringDecoder.decodeStr256("")).append(contaCliente.toString()).toString());
		new AgrupamentoContaHelper().marcarContaComoImpressa(contaCliente.getHash(), tipoImpressao, TipoEstacaoEvlarix.MOBILE, sessaoComanda);
		return trabalhos;
	}

	/**
	 * The account's own print point is used when its code is not null and not zero; otherwise the
	 * PDV's local default is used, looked up by filial and PDV number. The settings for the second
	 * copy come from local config, and the values flag is true only when the configured integer is
	 * greater than zero.
	 */
	public ConfiguracaoImpressaoPedido getConfiguracaoImpressaoPedido(SessaoComanda sessaoComanda, Long codigoPontoImpressao) {
		ConfiguracaoImpressaoPedido configuracaoImpressaoPedido = new ConfiguracaoImpressaoPedido();
		String pontoImpressao;
		if(!Util.longNullOuZero(codigoPontoImpressao)) {
			pontoImpressao = codigoPontoImpressao.toString();
		} else {
			pontoImpressao = PdvConfLocalRN.getInstance().getString(XorStringDecoder.decodeStr256(""),
					"",	sessaoComanda.getIdFilial(), sessaoComanda.getNumeroPdv());

		}
		configuracaoImpressaoPedido.setCodigoPontoImpressao(pontoImpressao);
		configuracaoImpressaoPedido.setCodigoPontoImpressaoSegundaVia(PdvConfLocalRN.getInstance().getString(XorStringDecoder.decodeStr256(""),
				"",	sessaoComanda.getIdFilial(), sessaoComanda.getNumeroPdv()));

		configuracaoImpressaoPedido.setTiposImpressaoSegundaVia(PdvConfLocalRN.getInstance().getString(XorStringDecoder.decodeStr256(""),
				"",	sessaoComanda.getIdFilial(), sessaoComanda.getNumeroPdv()));

		configuracaoImpressaoPedido.setImprimirValoresSegundaVia(Util.string2int(PdvConfLocalRN.getInstance().getString(XorStringDecoder.decodeStr256(""),
				"",	sessaoComanda.getIdFilial(), sessaoComanda.getNumeroPdv())) > 0);

		configuracaoImpressaoPedido.setLayout(Util.string2int(PdvConfLocalRN.getInstance().getString(XorStringDecoder.decodeStr256(""),
				"",	sessaoComanda.getIdFilial(), sessaoComanda.getNumeroPdv())));
		return configuracaoImpressaoPedido;
	}

	/**
	 * Direct printing path. Items are logged one per line, cancelled items are dropped when a
	 * global layout setting is non-empty, and the jobs are built, sent and recorded as printed. A
	 * UnicoMensagemUsuarioException here is logged and swallowed, so the caller still generates
	 * the production order and marks the account as printed.
	 */
	private void imprimirItensMobile(ContaCliente contaMesa, Entidade cliente, List<ContaClienteItem> itens, ConfiguracaoImpressaoPedido configuracaoImpressaoPedido) {

		if (itens != null && !itens.isEmpty()) {
			log.info(XorStringDecoder.decodeStr256(""));
			itens.forEach(i -> log.info(i.toStringCompleto()));
			log.info(XorStringDecoder.decodeStr256(""));
		}
		String layoutConferencia = PdvConfGlobalRN.getInstance().getString(XorStringDecoder.decodeStr256(""), "",
				contaMesa.getIdFilial());
		if (!layoutConferencia.equals("")) {
			// The assert only runs with JVM assertions enabled; it states that the list is
			// expected to be non-null when filtering.
			assert itens != null;
			itens = itens.stream()
					.filter(i -> !i.isCancelado())
					.collect(Collectors.toList());
		}
		List<TrabalhoImpressao> trabalhos;
		try {
			log.info(new StringBuilder().insert(0, XorStringDecoder.decodeStr256(""))
					.append(configuracaoImpressaoPedido.getCodigoPontoImpressao()).append(XorStringDecoder.decodeStr256("")).toString());
			Sessao sessao = Contexto.getInstance().getSessao();
			trabalhos = ImpressaoPedidoEvlarixManager.imprimirPedido(contaMesa, itens, cliente, configuracaoImpressaoPedido, sessao);
			ImpressaoPedidoEvlarixManager.imprimir(sessao, trabalhos);
			// Runs after imprimir, so print information is updated only once the jobs have been
			// sent without an exception.
			ImpressaoPedidoEvlarixManager.atualizaInfImpressao(sessao, itens);
		} catch (UnicoMensagemUsuarioException e1) {
			log.error(e1.getMessage());
		}
	}

	/**
	 * Returns zero when the cover-charge setting is empty, when filial property 452 holds no
	 * product code, or when no product has that code; otherwise it returns that product's price.
	 */
	private BigDecimal getValorProdutoCouvertArtistico(Sessao sessao) {
		String couvertAtivado = PdvConfGlobalRN.getInstance().getString(XorStringDecoder.decodeStr256(""), "", sessao);
		if (couvertAtivado.equals("")){
			return BigDecimal.ZERO;
		}
		String codigo = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(),
				452);

		if (Util.stringNullOrEmpty(codigo)) {
			return BigDecimal.ZERO;
		}

		Produto produto = ProdutoRN.getInstance().buscarPorCodigo(codigo);
		if (produto == null) {
			return BigDecimal.ZERO;
		} else {
			return produto.getPreco();
		}
	}

	/**
	 * Reduces each price list to its id and name for the mobile app.
	 */
	public List<PautaPrecoRP> buscaPautasPrecoComanda(Sessao sessao) {
		List<PautaPrecoRP> listaPautasReduzido = new ArrayList<>();
		List<PautaPreco> listaPautas = EvlarixHelperMobile.getListPautaPreco(sessao);

		for (PautaPreco pautaPreco : listaPautas) {
			listaPautasReduzido.add(new PautaPrecoRP(pautaPreco.getId(), pautaPreco.getNome()));
		}

		return listaPautasReduzido;
	}

	/**
	 * Collects finished production orders across all open accounts of the given types in the
	 * session's filial. Filial property 806 chooses item-level delivery (new ready items per
	 * order) or order-level delivery (ready orders not sent yet). Both paths update the per-waiter
	 * maps, so a second call returns only what became ready in between.
	 */
	public List<OrdemProducaoRP> buscarOpsConcluidasPorGarcon(SessaoComanda sessaoComanda, TipoPedidoEvlarix... tipos) {
		List<OrdemProducaoRP> opsItensConcluidas = new ArrayList<>();
		boolean isTrabalhoImpressao = PropriedadeRN.getInstance().getPropriedadeBoolean
                (sessaoComanda.getFilial(), 806);
		for (TipoPedidoEvlarix tipo : tipos) {
			List<ContaCliente> contasAbertas;
			if (!Util.listNullOrEmpty(contasAbertas = ContaClienteRN.getInstance().buscarContasAbertas(tipo, sessaoComanda.getIdFilial(), 0, 0))) {
				for (ContaCliente contaCliente : contasAbertas) {
					if(isTrabalhoImpressao) {
						opsItensConcluidas.addAll(getOpsItensPorGarconComanda(sessaoComanda, contaCliente.getHash()));
					} else {
						opsItensConcluidas.addAll(getOpsProntasPorGarconComanda(sessaoComanda, contaCliente.getHash()));
					}
				}
			}
		}

		return opsItensConcluidas;
	}

	/**
	 * Returns the open accounts whose number equals numeroMesa, across the given types, leaving
	 * out those whose table status is BLOQUEADA. Statuses are read only for a type that has open
	 * accounts, and a later type overwrites an earlier one for the same table number. An account
	 * with no status entry is included.
	 */
	public ContainerContaRest buscarContasAbertasPorNumero(SessaoComanda sessaoComanda, Long numeroMesa, TipoPedidoEvlarix... tipos) {
		ContainerContaRest container = new ContainerContaRest();
		List<ContaCliente> contas = new ArrayList<>();
		Map<Long, EnumMesaStatus> mapaStatusPorNumero = new HashMap<>();
		for (TipoPedidoEvlarix tipo : tipos) {
			List<ContaCliente> contasAbertas = ContaClienteRN.getInstance()
					.buscarContasAbertas(tipo, sessaoComanda.getIdFilial(), 0, 0);
			List<MesaStatus> mesas = MesaStatusRN.getInstance().buscarLista(tipo, sessaoComanda.getIdFilial());

			if (!Util.listNullOrEmpty(contasAbertas)) {
				contas.addAll(
						contasAbertas.stream()
								.filter(conta -> conta.getNumeroConta().compareTo(numeroMesa) == 0)
								.collect(Collectors.toList())
				);

				if (mesas != null && !mesas.isEmpty()) {
					for (MesaStatus mesa : mesas) {
						mapaStatusPorNumero.put(mesa.getNumeroMesa(), mesa.getStatus());
					}
				}
			}
		}

		for (ContaCliente conta : contas) {
			EnumMesaStatus statusAtual = mapaStatusPorNumero.get(conta.getNumeroConta());
			if (!EnumMesaStatus.BLOQUEADA.equals(statusAtual)) {
				EvlarixHelperMobile.tratarContaClienteContainerMobile(container, conta);
			}
		}

		return container;
	}

	/**
	 * Prints the conference report of an account to one print point and sets its status to
	 * CONFERENCIA_EMITIDA. A null or zero printer code falls back to the PDV's local default, and
	 * a non-numeric default becomes 0. When no print point matches the code, a user exception is
	 * thrown before anything is printed or saved.
	 */
	public void emitirConferencia(SessaoComanda sessaoComanda, ContaCliente contaCliente, Long codigoImpressora) throws UnicoMensagemUsuarioException {
		String AGRUPAR_ITENS_NO_CUPOM_NAO_FISCAL = XorStringDecoder.decodeStr256("");
		final String PONTO_IMPRESSAO_PADRAO = XorStringDecoder.decodeStr256("");

		Entidade cliente = null;
		if (contaCliente.getIdCliente() != null) {
			cliente = EntidadeRN.getInstance().buscarPorId(contaCliente.getIdCliente());
		}
		String agrupar = PdvConfGlobalRN.getInstance().getString(AGRUPAR_ITENS_NO_CUPOM_NAO_FISCAL, "", sessaoComanda);
		Boolean boolAgrupar = !agrupar.equals("");

		List<ContaClienteItem> contaMesaItemList = ContaClienteItemRN.getInstance().agruparItens(contaCliente, boolAgrupar);


		PontoImpressao pontoImpressao;
		if (codigoImpressora == null || codigoImpressora.equals(0L)) {
			String pontoImpressaoProp = PdvConfLocalRN.getInstance().getString(PONTO_IMPRESSAO_PADRAO, "",
					sessaoComanda.getIdFilial(), sessaoComanda.getNumeroPdv());
			try {
				codigoImpressora = Long.valueOf(pontoImpressaoProp);
			} catch (NumberFormatException e) {
				codigoImpressora = 0L;
			}
		}

		pontoImpressao = PontoImpressaoRN.getInstance().buscarPorCodigo(codigoImpressora);

		if (pontoImpressao == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoder.decodeStr256(""),
					XorStringDecoder.decodeStr256(""));
		} else {
			ImpressoraNaoFiscal impressora = ImpressoraNaoFiscalFactory
					.getImpressora(pontoImpressao.getModeloImpressora());

			// Column widths come from the driver of the print point's printer model, unlike
			// getRelatorioConferencia, which has fixed widths for some models.
			List<String> relatorio = new RelatorioConferenciaEvlarix(impressora.getColunas(), false,
					false, false, sessaoComanda).getRelatorioConferenciaConta(contaCliente, contaMesaItemList, cliente);

			StringBuilder report = new StringBuilder();
			for (String line : relatorio) {
				report.append(line).append("\n");
			}

			List<TrabalhoImpressao> trabalhosImpressao = ImpressaoPedidoEvlarixManager.imprimirParaUnicoPonto(report.toString(),
					XorStringDecoder.decodeStr256(""), pontoImpressao, sessaoComanda);

			ImpressaoPedidoEvlarixManager.imprimir(sessaoComanda, trabalhosImpressao);

			// The status is changed only after the print jobs were sent without an exception, and
			// it is saved through the account rules.
			contaCliente.setStatus(StatusContaCliente.CONFERENCIA_EMITIDA);
			ContaClienteRN.getInstance().alterar(contaCliente, sessaoComanda);
		}
	}

	/**
	 * The price lists are passed to the entity search so the summarized clients can be matched
	 * against them.
	 */
	public List<EntidadeResumida> buscaListaClienteResumido(Sessao sessao, String nomeEntidade) throws UnicoMensagemUsuarioException {
		return EntidadeRN.getInstance().buscaListaClientesUnimobileComanda(sessao, nomeEntidade, EvlarixHelperUniplusPos.getListPautaPreco(sessao));
	}

	/**
	 * Wraps each consultation result in its REST form, keeping the order returned by the helper.
	 */
	public List<ConsultaContaRest> consultarContas(ParametrosConsultaConta parametros) throws UnicoMensagemUsuarioException {
		List<ConsultaContaRest> lista = new ArrayList<>();
		for(ConsultaConta conta: ConsultaContaHelper.consultar(parametros)) {
			lista.add(new ConsultaContaRest(conta));
		}
		return lista;
	}

	/**
	 * A new helper is created per call, so the grouping is recomputed from the stored state for
	 * each account hash.
	 */
	public AgrupamentoConta conferenciasAgrupamento(UUID contaHash)
			throws UnicoMensagemUsuarioException {
		AgrupamentoContaHelper agrupamentoContaHelper =  new AgrupamentoContaHelper();
		return agrupamentoContaHelper.getAgrupamentoConta(contaHash);
	}

	/**
	 * Chooses the fiscal document from the filial's integration type: NFCE sends an NFC-e and any
	 * other value sends a SAT CF-e.
	 */
	public FinalizadorComanda transmitirNfceSat(RequestConta requestConta) throws UnicoMensagemUsuarioException {
		IntegracaoSatNfce tIntegracao = TransmissaoDocumentoMobile.getTipoIntegracao(requestConta.getSessao().getFilial());
		return tIntegracao.equals(IntegracaoSatNfce.NFCE) ? transmitirNfce(requestConta) : transmitirSat(requestConta) ;
	}

	/**
	 * The whole emission runs inside a lock on (account type, number, filial). It builds the
	 * operation from the open account, transmits the NFC-e and copies environment, number, series
	 * and status onto the operation. The DANFE is built and the account closed as billed only for
	 * authorized, contingency-issued or contingency-rejected results. The commit runs for any
	 * status, so the work is persisted even when the account stays open.
	 */
	public FinalizadorComanda transmitirNfce(RequestConta requestConta) throws UnicoMensagemUsuarioException {
		SessaoComanda sessao = requestConta.getSessao();
		Filial filial = requestConta.getSessao().getFilial();
		return ContaEvlarixHelper.lockContaCliente(requestConta.getTipoConta(),
				requestConta.getNumeroConta(),
				requestConta.getSessao().getIdFilial(),
				() -> {
					FinalizadorComanda finalizadorComanda = new FinalizadorComanda();
					Operacao operacao = montaOperacao(requestConta, sessao, filial);
					RetornoAutorizacao retornoAutorizacao = new TransmissaoDocumentoMobile().transmitirNfce(operacao);
					finalizadorComanda.setRetornoAutorizacao(retornoAutorizacao);
					operacao.setTipoAmbienteNfce(retornoAutorizacao.getTipoAmbiente());
					operacao.setNumeroNfce(retornoAutorizacao.getNumero());
					operacao.setSerieNfce(retornoAutorizacao.getSerie());
					operacao.setStatusNfce(retornoAutorizacao.getStatusNfce());
					if (retornoAutorizacao.getStatusNfce().in(StatusNfce.AUTORIZADA, StatusNfce.EMITIDA_EM_CONTIGENCIA, StatusNfce.CONTIGENCIA_REJEITADA)) {
						finalizadorComanda.setPrintRequest(new EmissaoDanfeNfceMobile().getImpressaoDanfeMobile(sessao, operacao,
								requestConta.getModeloImpressoraNaoFiscal()));
						ContaClienteRN.getInstance().fecharContaClienteFaturada(sessao, operacao.getHashContaCliente(),
								operacao.getCoo(), operacao.getEcfSerie(), true);
					}
					ConnectionSql.commitAndContinue();
					return finalizadorComanda;
				});
	}

	/**
	 * Loads the open account for the request's number, type and filial, adds the fee items to its
	 * item list and converts the account, items and payments into a fiscal Operacao for the
	 * request's PDV.
	 */
	private static Operacao montaOperacao(RequestConta requestConta, Sessao sessao, Filial filial) throws UnicoMensagemUsuarioException {
		ContaCliente conta = ContaClienteRN.getInstance().buscarContaEmAberto(requestConta.getNumeroConta(),
				requestConta.getTipoConta(), requestConta.getSessao().getIdFilial());
		List<ContaClienteItem> itens = ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId());

		FinalizadorConta finalizadorConta = new FinalizadorConta(requestConta.getNumeroPdv(), filial,
				sessao);
		itens = finalizadorConta.criarItensDeTaxa(conta, itens);
		return finalizadorConta.converterConta(conta, itens, requestConta.getPagamentos(), sessao);
	}

	/**
	 * Same loading and fee-item steps as montaOperacao, but it returns the account with those
	 * items attached instead of building an operation, so the app can show totals that include the
	 * fees.
	 */
	public ContaCliente buscaContaComTaxas(RequestConta requestConta) throws UnicoMensagemUsuarioException {
		ContaCliente conta = ContaClienteRN.getInstance().buscarContaEmAberto(requestConta.getNumeroConta(), requestConta.getTipoConta(), requestConta.getSessao().getIdFilial());
		List<ContaClienteItem> itens = ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId());
		FinalizadorConta finalizadorConta = new FinalizadorConta(requestConta.getNumeroPdv(), requestConta.getSessao().getFilial(), requestConta.getSessao());
		itens = finalizadorConta.criarItensDeTaxa(conta, itens);
		conta.setItens(itens);
		return conta;
	}

	public List<AdministradoraCartaoREST> getOperadorasCartaoList() throws UnicoMensagemUsuarioException {
		return AdministradoraCartaoRN.getInstance().buscarLista().stream()
				.map(AdministradoraCartaoREST::new)
				.collect(Collectors.toList());
	}

	/**
	 * peek sets, on each mobile finalizer, the current account of its link for the session's
	 * filial when such a link exists, before it is converted to its REST form.
	 */
	public List<FinalizadorREST> getFinalizadores(SessaoComanda sessaoComanda) throws UnicoMensagemUsuarioException {
		List<Finalizador> finalizadores = FinalizadorRN.getInstance().buscaFinalizadoresMobile();
		Long idFilial = sessaoComanda.getIdFilial();
		return finalizadores.stream()
			.peek(finalizador -> {
				FinalizadorContaCorrente fcc;
				if ((fcc = FinalizadorContaCorrenteRN.getInstace().buscarPorFinalizadorFilial(finalizador.getId(), idFilial)) != null) {
					finalizador.setIdContaCorrente(fcc.getIdContaCorrente());
				}
			})
			.map(FinalizadorREST::new)
			.collect(Collectors.toList());
	}

	/**
	 * Same locking and commit pattern as transmitirNfce, but the operation is marked as not local,
	 * and only an AUTORIZADA result builds the CF-e print request (carrying the app version) and
	 * closes the account as billed.
	 */
	public FinalizadorComanda transmitirSat(RequestConta requestConta) throws UnicoMensagemUsuarioException {
		TransmissaoDocumentoMobile transmissaoDocumentoMobile = new TransmissaoDocumentoMobile();
		SessaoComanda sessao = requestConta.getSessao();
		Filial filial = requestConta.getSessao().getFilial();
		return ContaEvlarixHelper.lockContaCliente(
				requestConta.getTipoConta(),
				requestConta.getNumeroConta(),
				requestConta.getSessao().getIdFilial(),
				() -> {
					FinalizadorComanda finalizadorComanda = new FinalizadorComanda();
					Operacao operacao = montaOperacao(requestConta, sessao, filial);
					operacao.setOperacaoLocal(false);
					RetornoAutorizacao retornoAutorizacao = transmissaoDocumentoMobile.transmitirSat(sessao, operacao);
					finalizadorComanda.setRetornoAutorizacao(retornoAutorizacao);
					if (StatusNfce.AUTORIZADA.equals(retornoAutorizacao.getStatusNfce())) {
						OperacaoMobileRequest operacaoMobileRequest = new OperacaoMobileRequest();
						operacaoMobileRequest.setOperacao(operacao);
						operacaoMobileRequest.setVersaoApp(requestConta.getVersaoApp());
						finalizadorComanda.setPrintRequest(new ImpressaoDocumentoMobile().getImpressaoCfeMobile(operacaoMobileRequest));
						ContaClienteRN.getInstance().fecharContaClienteFaturada(sessao, operacao.getHashContaCliente(),	operacao.getCoo(), operacao.getEcfSerie(), true);
					}
					ConnectionSql.commitAndContinue();
					return finalizadorComanda;
				});
	}

	/**
	 * Loads each item by hash and updates its print information in one call. A null list does
	 * nothing, and the method returns true whenever no exception is thrown.
	 */
	public Boolean atualizaItensImpressos(List<UUID> hashes, Sessao sessao) throws UnicoMensagemUsuarioException {
		if(hashes != null) {
			List<ContaClienteItem> itens = new ArrayList<>();
			for(UUID h : hashes) {
				ContaClienteItem item = ContaClienteItemRN.getInstance().buscarPorHash(h);
				itens.add(item);
			}
			ImpressaoPedidoEvlarixManager.atualizaInfImpressao(sessao, itens);
		}
		return true;
	}
}
