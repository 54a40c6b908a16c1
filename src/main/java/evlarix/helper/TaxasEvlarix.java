/*
 * Keeps the automatic service-fee and couvert items of a ContaCliente in line with the values
 * already computed on the account. Both add methods follow one path. First they find the live item
 * of that kind in the list. They cancel it when the value is null or zero, and reprice it when the
 * value changed. Otherwise they build a new one-unit item at that value and append it. With gravar
 * true, each change is also persisted through ContaClienteRN. With gravar false, only the list and
 * the in-memory items change. The couvert product and price come from global PDV settings, branch
 * properties and the price table of the account's pauta.
 */
package evlarix.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.regranegocio.ContaClienteRN;

import unnamed.XorStringDecoderB;

/**
 * Taxa de serviço e couvert artístico de uma conta: os percentuais e produtos configurados e os itens lançados
 * automaticamente na conta com os valores calculados na totalização.
 */
public class TaxasEvlarix {

	/**
	 * The session supplies the branch for setting and price lookups, and it is passed to every
	 * ContaClienteRN call.
	 */
	private final Sessao sessao;

	public TaxasEvlarix(Sessao sessao) {
		this.sessao = sessao;
	}

	public BigDecimal getPercentualTaxaServico() {
		// This reads a two-decimal percentage for the session's branch. A missing value yields
		// zero.
		BigDecimal percentual = PdvConfGlobalRN.getInstance().getBigDecimal(XorStringDecoderB.decode(""), sessao.getIdFilial(), 2, BigDecimal.ZERO);
		return percentual == null ? BigDecimal.ZERO : percentual;
	}

	// produto do couvert artístico da filial; nenhum para a conta marcada sem couvert ou com o couvert desativado
	// (como ComandaFacade e EvlarixHelperUniplusPos)
	public Produto getProdutoCouvertArtistico(ContaCliente conta) {
		// The account's own flag is checked before any setting is read.
		if (conta != null && conta.isSemCouvert()) {
			return null;
		}
		// An empty global setting disables the couvert for the whole branch, even when a couvert
		// product code is configured.
		if (PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decode(""), "", sessao).equals("")) {
			return null;
		}
		// A blank product property also means there is no couvert. A code that finds no product
		// returns whatever buscarPorCodigo gives.
		String codigo = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), PropriedadeRN.EVLARIX_PRODUTO_COUVERT_ARTISTICO);
		return Util.stringNullOrEmpty(codigo) ? null : ProdutoRN.getInstance().buscarPorCodigo(codigo);
	}

	// preço do couvert por pessoa, na pauta da conta
	public BigDecimal getValorProdutoCouvertArtistico(ContaCliente conta) {
		// With no product, or without a price, the per-person value is zero.
		Produto produto = getProdutoCouvertArtistico(conta);
		if (produto == null) {
			return BigDecimal.ZERO;
		}
		// The price is searched in the account's pauta. With a null conta, it is searched with no
		// pauta at all.
		ConsultaPrecoProduto consulta = new ConsultaPrecoProduto(sessao.getFilial(), produto.getId(), conta == null ? null : conta.getPauta(), (Long) null);
		ProdutoPreco preco = ProdutoCommonRN.getInstance().getPreco(consulta);
		return preco == null || preco.getPreco() == null ? BigDecimal.ZERO : preco.getPreco();
	}

	// item da taxa de serviço com o valor da conta; gravar: o item é lançado (ou alterado) na conta
	public void addItemTaxaServico(ContaCliente conta, List<ContaClienteItem> itens, boolean gravar) throws UnicoMensagemUsuarioException {
		// Only the first non-cancelled item carrying the service-fee flag is considered. Any
		// further ones are left untouched.
		ContaClienteItem existente = buscarItem(itens, true);
		BigDecimal valor = conta.getValorTaxaServico();
		// A zero or null fee cancels the existing item instead of keeping a zero-valued line.
		if (Util.bigDecimalNullOrZero(valor)) {
			cancelar(conta, existente, gravar);
			return;
		}
		if (existente != null) {
			atualizar(conta, existente, valor, gravar);
			return;
		}
		// The service-fee product code is read per branch, only when a new item has to be created.
		String codigo = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decode(""), "", sessao.getIdFilial());
		Produto produto = Util.stringNullOrEmpty(codigo) ? null : ProdutoRN.getInstance().buscarPorCodigo(codigo);
		if (produto == null) {
			// A missing or unknown service-fee product aborts with a message to the user, and the
			// list is left unchanged.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		ContaClienteItem item = criarItem(conta, produto, valor);
		item.setTaxaServico(true);
		incluir(conta, itens, item, gravar);
	}

	// item do couvert artístico com o valor calculado na totalização da conta
	public void addItemCouvertArtistico(ContaCliente conta, List<ContaClienteItem> itens, Produto couvert, boolean gravar) throws UnicoMensagemUsuarioException {
		// The caller passes the couvert product in, typically from getProdutoCouvertArtistico. A
		// null product therefore cancels any existing couvert item.
		ContaClienteItem existente = buscarItem(itens, false);
		BigDecimal valor = conta.getValorCouvertArtistico();
		if (couvert == null || Util.bigDecimalNullOrZero(valor)) {
			cancelar(conta, existente, gravar);
			return;
		}
		if (existente != null) {
			atualizar(conta, existente, valor, gravar);
			return;
		}
		ContaClienteItem item = criarItem(conta, couvert, valor);
		// Couvert items are also flagged as not charged the service fee, so fee logic that checks
		// that flag leaves them out.
		item.setCouvertArtistico(true);
		item.setNaoCobrarTaxaServico(true);
		incluir(conta, itens, item, gravar);
	}

	/**
	 * With taxaServico true, this matches the service-fee flag. Otherwise it matches the couvert
	 * flag. Cancelled items are ignored.
	 */
	private ContaClienteItem buscarItem(List<ContaClienteItem> itens, boolean taxaServico) {
		for (ContaClienteItem item : itens) {
			if (!item.isCancelado() && (taxaServico ? item.isTaxaServico() : item.isCouvertArtistico())) {
				return item;
			}
		}
		return null;
	}

	private ContaClienteItem criarItem(ContaCliente conta, Produto produto, BigDecimal valor) throws UnicoMensagemUsuarioException {
		ContaClienteItem item = new ContaClienteItem();
		// The item is built as one unit of the product in the account's pauta and client category,
		// then stamped with the account's id and number and the current time.
		item.setPrecoAlterado(true);
		item.setProduto(sessao, produto.getCodigo(), produto, BigDecimal.ONE, null, conta.getPauta(), conta.getIdCategoriaCliente());
		item.setUnidade(UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida()));
		item.setKit(TipoKit.SEM_KIT.getId());
		// These are marked as automatic launches, not sent to printing, and already confirmed.
		item.setLancamentoAutomatico(true);
		item.setImprimir(false);
		item.setConfirmado(true);
		item.setHash(UUID.randomUUID());
		item.setIdContaCliente(conta.getId());
		item.setNumeroConta(conta.getNumeroConta());
		item.setDataHoraLancamento(DataHoraFactory.getDataHora());
		item.setDescontoPromocao(BigDecimal.ZERO);
		// setValor runs last, so the quantity, unit price, total and net value all end up equal to
		// the computed value.
		setValor(item, valor);
		return item;
	}

	/**
	 * Because the quantity is one, the unit price, total and net value are all the same amount.
	 * For example, a fee of 12.50 becomes 1 x 12.50.
	 */
	private void setValor(ContaClienteItem item, BigDecimal valor) {
		item.setQuantidade(BigDecimal.ONE);
		item.setPrecoUnitario(valor);
		item.setValorTotal(valor);
		item.setValorLiquido(valor);
	}

	private void incluir(ContaCliente conta, List<ContaClienteItem> itens, ContaClienteItem item, boolean gravar) throws UnicoMensagemUsuarioException {
		// Persisting happens before the add. If incluirItemNaConta throws, the item never reaches
		// the list.
		if (gravar) {
			ContaClienteRN.getInstance().incluirItemNaConta(sessao, conta, item);
		}
		itens.add(item);
	}

	private void atualizar(ContaCliente conta, ContaClienteItem item, BigDecimal valor, boolean gravar) throws UnicoMensagemUsuarioException {
		// compareTo ignores scale, so 10.0 and 10.00 count as unchanged, and no write happens.
		if (valor.compareTo(item.getValorTotal() == null ? BigDecimal.ZERO : item.getValorTotal()) == 0) {
			return;
		}
		setValor(item, valor);
		// Items without an id have not been saved yet, so they change only in memory even when
		// gravar is true.
		if (gravar && !Util.longNullOuZero(item.getId())) {
			ContaClienteRN.getInstance().alterarItemDaConta(sessao, conta, item);
		}
	}

	private void cancelar(ContaCliente conta, ContaClienteItem item, boolean gravar) throws UnicoMensagemUsuarioException {
		if (item == null) {
			return;
		}
		// The flag is set in memory even when nothing is persisted, so buscarItem will skip this
		// item from then on.
		item.setCancelado(true);
		if (gravar && !Util.longNullOuZero(item.getId())) {
			ContaClienteRN.getInstance().alterarItemDaConta(sessao, conta, item);
		}
	}
}
