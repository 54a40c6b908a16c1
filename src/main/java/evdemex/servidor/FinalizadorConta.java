/*
 * Turns a customer account closed on a mobile terminal into a sale operation ready for its fiscal
 * document. converterConta checks the PDV number and builds the operation header in criarOperacao.
 * It then turns each account item into an Item with adicionarItens and criarItem, creating one
 * parent item per kit, and adds payments with adicionarPagamentos. calcularTotais sums the items,
 * and the finished operation goes to NfceSatDocumentoEletronico. criarItensDeTaxa is called on its
 * own and only returns an enlarged list. The produtos cache is shared by every call on the same
 * instance.
 */
package evdemex.servidor;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoRodizio;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import evlarix.helper.TaxasEvlarix;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.regranegocio.ContaClienteItemRN;

import unnamed.XorStringDecoderB;

/**
 * Fechamento, no servidor, de uma conta do gourmet pedida por um terminal móvel: os itens de taxa (serviço e
 * couvert) e a conversão da conta numa venda (operação) pronta para a emissão do documento fiscal.
 */
public class FinalizadorConta {

	/**
	 * Written onto every operation; converterConta refuses zero or negative values before building
	 * anything.
	 */
	private final int numeroPdv;
	private final Filial filial;
	private final Sessao sessao;
	/**
	 * Products cached by code, filled by getProduto and by criarItemKitPai, so a code repeated
	 * across items is looked up once per instance.
	 */
	private final Map<String, Produto> produtos = new HashMap<>();

	public FinalizadorConta(int numeroPdv, Filial filial, Sessao sessao) {
		this.numeroPdv = numeroPdv;
		this.filial = filial;
		this.sessao = sessao;
	}

	// itens da conta acrescidos dos itens da taxa de serviço e do couvert artístico (sem gravar na conta)
	public List<ContaClienteItem> criarItensDeTaxa(ContaCliente conta, List<ContaClienteItem> itens) throws UnicoMensagemUsuarioException {
		// A copy, so the fee items are added without changing the caller's list.
		List<ContaClienteItem> comTaxas = new ArrayList<>(itens);
		TaxasEvlarix taxas = new TaxasEvlarix(sessao);
		taxas.addItemTaxaServico(conta, comTaxas, false);
		taxas.addItemCouvertArtistico(conta, comTaxas, taxas.getProdutoCouvertArtistico(conta), false);
		return comTaxas;
	}

	/**
	 * The sessao parameter hides the field of the same name: criarOperacao takes the user from
	 * this parameter, while criarItensDeTaxa uses the field.
	 */
	public Operacao converterConta(ContaCliente conta, List<ContaClienteItem> itens, List<Pagamento> pagamentos, Sessao sessao) throws UnicoMensagemUsuarioException {
		if (numeroPdv <= 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + numeroPdv);
		}
		Operacao operacao = criarOperacao(conta, sessao);
		adicionarItens(operacao, itens);
		// Covers an empty account and also one holding only rodízio items, which adicionarItens
		// skips; the message carries the account number.
		if (Util.collectionNullOrEmpty(operacao.getItens())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + conta.getNumeroConta());
		}
		// calcularTotais reads only the items, so it must run after adicionarItens.
		adicionarPagamentos(operacao, pagamentos);
		calcularTotais(operacao);

		// tributação, CFOP e impostos dos itens conforme o documento fiscal da filial
		new NfceSatDocumentoEletronico().criarDocumentoEletronicoSatNfce(operacao, false);
		return operacao;
	}

	private Operacao criarOperacao(ContaCliente conta, Sessao sessao) {
		// One timestamp feeds the final time, the date and the fallback start time, so all three
		// agree.
		LocalDateTime agora = DataHoraFactory.getDataHora();
		Operacao operacao = new Operacao();
		operacao.setPdv(numeroPdv);
		// Accounts flagged isEmitirNfe become EMISSAO_NFE operations; all others are plain VENDA.
		operacao.setTipo(conta.isEmitirNfe() ? TipoOperacao.EMISSAO_NFE : TipoOperacao.VENDA);
		operacao.setHoraInicial(conta.getHoraAbertura() != null ? conta.getHoraAbertura() : agora);
		operacao.setHoraFinal(agora);
		operacao.setData(agora.toLocalDate());
		operacao.setEmpresa(filial.getCodigo());
		operacao.setFilial(filial.getCodigo());
		// The session user wins; without one, the user who closed the account is recorded.
		operacao.setUsuario(sessao.getUsuario() != null ? sessao.getUsuario().getCodigo() : conta.getUsuarioQueFechouAConta());
		operacao.setNumeroChaveAcessoNfce(Util.string2Integer(Util.gerarCodigoNumericoNfe()));
		operacao.setNfce(true);
		operacao.setUuid(UUID.randomUUID());
		// The flags from here down are fixed for every operation this class builds, whatever the
		// account holds.
		operacao.setOperacaoLocal(false);
		operacao.setAutorizacaoLocal(true);
		operacao.setReplicacao(StatusReplicacao.OPERACAO_REPLICADA);
		operacao.setStatusNfce(StatusNfce.EM_EDICAO);
		operacao.setStatusProcessamento(StatusProcessamento.PROCESSADO);
		operacao.setVersaoNfce(VersaoLayoutNfe.V4);
		operacao.setVersaoEvdeMex(UnicoSistema.getVersaoParaSefaz());
		operacao.setAtualizacao(1);
		operacao.setModeloNfce(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId());
		// The account hash links the operation back to the account it came from.
		operacao.setHashContaCliente(conta.getHash());

		if (!Util.stringNullOrEmpty(conta.getCodigoCliente())) {
			operacao.setCliente(conta.getCodigoCliente());
		}
		// Consumer data is copied when the account is marked identified or has a document, even if
		// the other condition is false.
		if (conta.isConsumidorIdentificado() || !Util.stringNullOrEmpty(conta.getDocumento())) {
			operacao.setConsumidorCpfCnpj(Util.apenasNumeros(conta.getDocumento()));
			operacao.setConsumidorNome(conta.getNomeCliente());
			operacao.setConsumidorEndereco(conta.getEndereco());
		}
		// Freight is set only for a non-zero delivery value: counter pickup gives SEMFRETE and
		// anything else PROPRIO_REMETENTE.
		if (!Util.bigDecimalNullOrZero(conta.getValorEntrega())) {
			operacao.setFrete(conta.getValorEntrega());
			operacao.setTipoFrete(conta.isRetiradaNoBalcao() ? TipoFrete.SEMFRETE : TipoFrete.PROPRIO_REMETENTE);
		}
		return operacao;
	}

	private void adicionarItens(Operacao operacao, List<ContaClienteItem> itens) throws UnicoMensagemUsuarioException {
		// Parent items keyed by the account's kit hash, so all components sharing a hash hang
		// under one parent.
		Map<UUID, Item> kits = new HashMap<>();
		// Numbers items from 1 for both contador and itemEcf. A parent takes its number just
		// before its first component: for A, kit parts B1 and B2, then C, the numbers are A=1,
		// parent=2, B1=3, B2=4, C=5.
		int contador = 1;
		for (ContaClienteItem itemConta : itens) {
			// Rodízio items are dropped and use up no number.
			if (itemConta.getTipoRodizio() == TipoProdutoRodizio.ITEM_RODIZIO) {
				continue;
			}
			Item item = criarItem(itemConta);
			if (TipoKit.KIT_COMPONENTE.getId().equals(itemConta.getKit())) {
				Item pai = kits.get(itemConta.getHashKit());
				if (pai == null) {
					pai = criarItemKitPai(itemConta);
					pai.setContador(contador);
					pai.setItemEcf(contador++);
					kits.put(itemConta.getHashKit(), pai);
					operacao.addItem(pai);
				}
				item.setKit(TipoKit.KIT_COMPONENTE);
				item.setKitPai(pai.getProduto());
				// The parent's price is the sum of its components' gross prices, e.g. 10.00 + 5.50
				// = 15.50. Its gross price mirrors that sum because its quantity is 1.
				pai.setPrecoUnitario(pai.getPrecoUnitario().add(item.getPrecoBruto()));
				pai.setPrecoBruto(pai.getPrecoUnitario());
			} else {
				item.setKit(TipoKit.SEM_KIT);
			}
			item.setContador(contador);
			item.setItemEcf(contador++);
			operacao.addItem(item);
		}
	}

	private Item criarItem(ContaClienteItem itemConta) throws UnicoMensagemUsuarioException {
		// Throws when the product code is not found.
		Produto produto = getProduto(itemConta.getCodigoProduto());
		BigDecimal quantidade = itemConta.getQuantidade();
		// valor bruto como a conta o soma (truncado nos itens de preço truncado)
		BigDecimal precoBruto = ContaClienteItemRN.getInstance().getValorBrutoItem(itemConta);

		// Optional extras become the surcharge; a null or negative total is forced to zero, so the
		// surcharge is never negative.
		BigDecimal acrescimo = ContaClienteItemRN.getInstance().getValorTotalOpcionais(itemConta, null, new HashSet<>());
		if (acrescimo == null || acrescimo.signum() < 0) {
			acrescimo = BigDecimal.ZERO;
		}

		Item item = new Item();
		item.setIdProduto(produto.getId());
		item.setProduto(produto.getCodigo());
		// Keeps the code the user typed when there is one, otherwise the product code.
		item.setSinonimo(Util.stringNullOrEmpty(itemConta.getCodigoProdutoDigitado()) ? produto.getCodigo() : itemConta.getCodigoProdutoDigitado());
		item.setNomeProduto(itemConta.getNomeProduto());
		item.setDescricaoAdicional(itemConta.getOpcionaisStr(true));
		item.setTipo(produto.getTipo());
		item.setUnidadeMedida(itemConta.getUnidadeMedida());
		item.setDecimaisQuantidade(itemConta.getDecimaisQuantidade());
		item.setDecimaisPreco(itemConta.getDecimaisPreco());
		item.setQuantidade(quantidade);
		item.setFatorConversao(itemConta.getFatorConversao());
		item.setIdEmbalagem(itemConta.getIdEmbalagem());
		item.setPrecoUnitario(itemConta.getPrecoUnitario());
		item.setPrecoBruto(precoBruto);
		item.setAcrescimoItem(acrescimo);
		// The account's single discount value goes to exactly one of descontoItem or
		// descontoPromocao, so the net price subtracts it once. Example: gross 20.00 + surcharge
		// 3.00 − discount 2.00 − subtotal discount 0.50 = 20.50, rounded to 2 places HALF_EVEN.
		if (itemConta.isDescontoManual()) {
			item.setDescontoItem(itemConta.getDescontoPromocao());
		} else {
			item.setDescontoPromocao(itemConta.getDescontoPromocao());
		}
		item.setDescontoSubtotal(itemConta.getDescontoSubtotal());
		// valor líquido do item: base dos impostos (NfceSatDocumentoEletronico) e dos totais da operação
		item.setPrecoLiquido(precoBruto.add(acrescimo).subtract(item.getDescontoItem()).subtract(item.getDescontoPromocao())
				.subtract(item.getDescontoSubtotal()).setScale(2, RoundingMode.HALF_EVEN));
		item.setPauta(itemConta.getPauta());
		item.setVendedor(itemConta.getCodigoGarcom());
		item.setCancelado(itemConta.isCancelado());
		item.setMotivoCancelamento(itemConta.getMotivoCancelamento());
		item.setSupervisorCancelamento(itemConta.getSupervisorCancelamento());
		item.setTaxaServico(itemConta.isTaxaServico());
		item.setHashContaClienteItem(itemConta.getHash());
		return item;
	}

	private Item criarItemKitPai(ContaClienteItem componente) throws UnicoMensagemUsuarioException {
		// The kit parent is looked up by id; a missing product aborts with its id in the message.
		Produto pai = ProdutoRN.getInstance().buscarPorId(componente.getIdProdutoKitPai());
		if (pai == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + componente.getIdProdutoKitPai());
		}
		// Cached by code so a later getProduto for the same code reuses it.
		produtos.put(pai.getCodigo(), pai);
		Item item = new Item();
		item.setIdProduto(pai.getId());
		item.setProduto(pai.getCodigo());
		item.setSinonimo(pai.getCodigo());
		item.setNomeProduto(pai.getNome());
		item.setTipo(pai.getTipo());
		// Starts at quantity 1 and price zero; adicionarItens then adds each component's gross
		// price.
		item.setQuantidade(BigDecimal.ONE);
		item.setFatorConversao(BigDecimal.ONE);
		item.setPrecoUnitario(BigDecimal.ZERO);
		item.setPrecoBruto(BigDecimal.ZERO);
		item.setKit(TipoKit.KIT_PAI);
		item.setPauta(componente.getPauta());
		item.setVendedor(componente.getCodigoGarcom());
		// Cancellation, pauta, waiter and hash come from the component that caused the parent to
		// be created.
		item.setCancelado(componente.isCancelado());
		item.setHashContaClienteItem(componente.getHash());
		return item;
	}

	private void adicionarPagamentos(Operacao operacao, List<Pagamento> pagamentos) throws UnicoMensagemUsuarioException {
		// A sale without payments is rejected.
		if (Util.collectionNullOrEmpty(pagamentos)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		int contador = 1;
		for (Pagamento pagamento : pagamentos) {
			// Payments are numbered from 1 in list order. The caller's Pagamento objects are
			// changed in place: missing fields get defaults and each gets a new UUID.
			pagamento.setContador(contador++);
			// A null or zero installment number or installment count becomes 1, that is, 1 of 1.
			if (pagamento.getNumeroParcela() == null || pagamento.getNumeroParcela() == 0) {
				pagamento.setNumeroParcela(1);
			}
			if (pagamento.getTotalParcelas() == null || pagamento.getTotalParcelas() == 0) {
				pagamento.setTotalParcelas(1);
			}
			if (pagamento.getDataVencimento() == null) {
				// The due date defaults to the operation date, and the installment value to the
				// payment total.
				pagamento.setDataVencimento(operacao.getData());
			}
			if (pagamento.getValorParcela() == null) {
				pagamento.setValorParcela(pagamento.getValorTotal());
			}
			if (pagamento.getTroco() == null) {
				pagamento.setTroco(BigDecimal.ZERO);
			}
			pagamento.setUuid(UUID.randomUUID());
			operacao.addPagamento(pagamento);
		}
	}

	private void calcularTotais(Operacao operacao) {
		BigDecimal bruto = BigDecimal.ZERO;
		BigDecimal descontoItem = BigDecimal.ZERO;
		BigDecimal descontoPromocao = BigDecimal.ZERO;
		BigDecimal descontoSubtotal = BigDecimal.ZERO;
		BigDecimal acrescimoItem = BigDecimal.ZERO;
		BigDecimal liquido = BigDecimal.ZERO;
		for (Item item : operacao.getItens()) {
			// Cancelled items add nothing. Kit parents are skipped because their price is already
			// the sum of their components, so a 15.50 kit counts once, not twice.
			if (item.isCancelado() || item.getKit() == TipoKit.KIT_PAI) {
				continue;
			}
			bruto = bruto.add(item.getPrecoBruto());
			descontoItem = descontoItem.add(item.getDescontoItem());
			descontoPromocao = descontoPromocao.add(item.getDescontoPromocao());
			descontoSubtotal = descontoSubtotal.add(item.getDescontoSubtotal());
			acrescimoItem = acrescimoItem.add(item.getAcrescimoItem());
			liquido = liquido.add(item.getPrecoLiquido());
		}
		operacao.setValorBruto(bruto);
		operacao.setDescontoItem(descontoItem);
		operacao.setDescontoPromocao(descontoPromocao);
		operacao.setDescontoSubtotal(descontoSubtotal);
		// como GravarOperacao: o acréscimo dos itens (opcionais) e nenhum acréscimo no subtotal
		operacao.setAcrescimoItem(acrescimoItem);
		// Rounding is zero, so the net value and the products total both equal the sum of the item
		// net prices.
		operacao.setArredondamento(BigDecimal.ZERO);
		operacao.setValorLiquido(liquido);
		operacao.setTotalProdutos(liquido);
	}

	private Produto getProduto(String codigo) throws UnicoMensagemUsuarioException {
		// computeIfAbsent does not store a null result, so a code that is not found is searched
		// again on every call.
		Produto produto = produtos.computeIfAbsent(codigo, c -> ProdutoRN.getInstance().buscarPorCodigo(c));
		if (produto == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + codigo);
		}
		return produto;
	}
}
