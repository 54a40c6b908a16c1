/*
 * Works out how many units of a sale take part in a combination promotion and supplies shared
 * helpers that concrete promotion types use to build, log and describe the discount. A caller
 * first passes the promotion and the sale items to inicializa, then calls lancar, which subclasses
 * implement on top of getItensCombo, getQuantidadeCombos and toPromocaoAplicada. getItensCombo
 * picks one of two counting modes: a single total quantity across all kit products when the
 * promotion quantity is positive, or per-product kit quantities otherwise. In both modes the count
 * is rounded down to whole combos and capped by the promotion limit before the quantities are
 * handed to atribuirQuantidades.
 */
package Sistema.RN.Promocoes.Combinacao;

import Sistema.Componentes.WrapLayout;
import Sistema.Control.PdvControl;
import Sistema.Model.PromocaoItemKit;
import Sistema.Model.PromocaoKit;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.RN.Model.ItemDescontoAplicada;
import Sistema.RN.Operacao.CancelaOperacao;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Promocoes.AbstractPromocaoAgregada;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PromocaoKitBinCartao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoDescontoPdv;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class AbstractPromocaoCombinacao extends AbstractPromocaoAgregada {

	/**
	 * Both are read once, when the instance is built, from the PdvControl singleton.
	 */
	protected final PdvControl pc = PdvControl.getPdvControl();
	protected final OperacaoContexto oc = pc.getOperacaoContexto();

	/**
	 * Null until inicializa runs, so every method that reads the promotion or the items needs
	 * inicializa called first or it throws NullPointerException.
	 */
	protected PromocaoKit promocao;
	protected List<ItemDescontoAplicada> itensPromocao;

	protected abstract DescontoAplicado lancar();

	@Override
	protected TipoDescontoPdv getTipoDesconto() {
		return TipoDescontoPdv.PROMOCAO_COMBINACAO;
	}

	public void inicializa(PromocaoKit promocao, List<ItemDescontoAplicada> itensPromocao) {
		this.promocao = promocao;
		this.itensPromocao = itensPromocao;
	}

	protected List<ItemDescontoAplicada> getItensCombo() {
		if (promocao.getQuantidade().compareTo(BigDecimal.ZERO) > 0) {
			return getItensComboPelaQuantidadePromocao();
		} else {
			return getItensComboPelaQuantidadeDosItens();
		}
	}

	/**
	 * Total-quantity mode. Example: promotion quantity 3, limit 1, matching items summing 8: 8 mod
	 * 3 leaves 2, so 6 counts, then the limit caps it at 3 times 1 = 3.
	 */
	private List<ItemDescontoAplicada> getItensComboPelaQuantidadePromocao() {
		BigDecimal quantidadeCompra = BigDecimal.ZERO;
		final List<ItemDescontoAplicada> itens = new ArrayList<>();

		for (ItemDescontoAplicada i : itensPromocao) {
			final PromocaoItemKit itemPromocao = promocao.getItem(i.getProduto(), i.getSinonimo());
			// Items whose product or synonym is not part of the kit are left out of both the total
			// and the result.
			if (itemPromocao == null) {
				continue;
			}

			// An item sold under a packaging id only counts when the promotion searches by EAN.
			if (!Util.longNullOuZero(i.getIdEmbalagem()) && !promocao.isBuscarPeloEan()) {
				continue;
			}

			quantidadeCompra = quantidadeCompra.add(i.getQuantidade());
			itens.add(i);
		}

		// Fewer units than one full combo means no combo at all.
		if (quantidadeCompra.compareTo(promocao.getQuantidade()) < 0) {
			return Collections.emptyList();
		}

		final BigDecimal resto = quantidadeCompra.remainder(promocao.getQuantidade());
		quantidadeCompra = quantidadeCompra.subtract(resto);

		if (promocao.getLimitePromocao() > 0) {
			final BigDecimal limite = promocao.getQuantidade().multiply(new BigDecimal(promocao.getLimitePromocao()));
			if (quantidadeCompra.compareTo(limite) > 0) {
				quantidadeCompra = limite;
			}
		}

		atribuirQuantidades(itens, quantidadeCompra);
		return itens;
	}

	/**
	 * Per-product mode. Example: kit needs 2 of A and 1 of B, with 5 A and 3 B sold: A gives 2
	 * combos and B gives 3, so menorCombo is 2. A gets 5 - 1 = 4 and B gets 1 times 2 = 2, and a
	 * limit of 1 would cut these to 2 and 1.
	 */
	private List<ItemDescontoAplicada> getItensComboPelaQuantidadeDosItens() {
		final Map<String, BigDecimal> qtdVendidadPorProduto = getQtdVendidadPorProduto();
		final BigDecimal menorCombo = getMenorCombo(qtdVendidadPorProduto);
		// The sentinel means some kit product falls short of its required quantity, or the kit has
		// no items.
		if (menorCombo.intValue() == Integer.MAX_VALUE) {
			return Collections.emptyList();
		}

		final BigDecimal limite = new BigDecimal(promocao.getLimitePromocao());
		final List<ItemDescontoAplicada> itens = new ArrayList<>();
		for (PromocaoItemKit promocaoItem : promocao.getItens().values()) {
			BigDecimal quantidadeCompra;
			BigDecimal quantidadeVendida = qtdVendidadPorProduto.getOrDefault(promocaoItem.getProduto(), BigDecimal.ZERO);

			// Products that could form more combos than the scarcest one are trimmed to menorCombo
			// combos, and the rest keep their whole-combo multiple.
			if (quantidadeVendida.divide(promocaoItem.getQuantidade(), 0, RoundingMode.FLOOR).compareTo(menorCombo) > 0) {
				quantidadeCompra = promocaoItem.getQuantidade().multiply(menorCombo);
			} else {
				BigDecimal resto = quantidadeVendida.remainder(promocaoItem.getQuantidade());
				quantidadeCompra = quantidadeVendida.subtract(resto);
			}

			if (limite.compareTo(BigDecimal.ZERO) > 0) {
				final BigDecimal limitePromocao = promocaoItem.getQuantidade().multiply(limite);
				if (quantidadeCompra.compareTo(limitePromocao) > 0) {
					quantidadeCompra = limitePromocao;
				}
			}

			// Items are matched by product only, so every synonym of a product shares that
			// product's quantity.
			final List<ItemDescontoAplicada> itensTemp = itensPromocao.stream().filter(item -> item.getProduto().equals(promocaoItem.getProduto())).collect(Collectors.toList());
			atribuirQuantidades(itensTemp, quantidadeCompra);
			itens.addAll(itensTemp);
		}

		return itens;
	}

	/**
	 * Verifica os itens da promocao e retorna a menor quantidade vendida no cupom para formar uma combo
	 */
	private BigDecimal getMenorCombo(final Map<String, BigDecimal> qtdPorProduto) {
		// Starts at the sentinel so the first kit item always lowers it.
		BigDecimal menorCombo = BigDecimal.valueOf(Integer.MAX_VALUE);
		for (PromocaoItemKit item : promocao.getItens().values()) {
			final BigDecimal qtdVendida = qtdPorProduto.getOrDefault(item.getProduto(), BigDecimal.ZERO);
			if (qtdVendida.compareTo(item.getQuantidade()) < 0) {
				return BigDecimal.valueOf(Integer.MAX_VALUE);
			}

			BigDecimal qtdCombo = qtdVendida.divide(item.getQuantidade(), 0, RoundingMode.FLOOR);
			if (qtdCombo.compareTo(menorCombo) < 0) {
				menorCombo = qtdCombo;
			}
		}

		return menorCombo;
	}

	/**
	 * Sums the sold quantity per product code across all sale items, merging repeated lines of the
	 * same product.
	 */
	private Map<String, BigDecimal> getQtdVendidadPorProduto() {
		final Map<String, BigDecimal> qtdPorProduto = new HashMap<>();
		for (ItemDescontoAplicada item : itensPromocao) {
			final BigDecimal qtdVendidaProduto = qtdPorProduto.getOrDefault(item.getProduto(), BigDecimal.ZERO);
			qtdPorProduto.put(item.getProduto(), item.getQuantidade().add(qtdVendidaProduto));
		}
		return qtdPorProduto;
	}

	/**
	 * Retorna a quantidade de combos aplicados sobre o cupom, ou seja, divide a quantidade total aplicada de itens
	 * do combo pela quantidade total de itens do combo.
	 */
	protected BigDecimal getQuantidadeCombos(final BigDecimal quantidadeCompra) {
		if (promocao.getQuantidade().compareTo(BigDecimal.ZERO) > 0) {
			return quantidadeCompra.divide(promocao.getQuantidade(), 0, RoundingMode.FLOOR);
		} else {
			BigDecimal quantidadeItemsPromocao = getQuantidadeItemsPromocao();
			return quantidadeCompra.divide(quantidadeItemsPromocao, 0, RoundingMode.FLOOR);
		}
	}

	private BigDecimal getQuantidadeItemsPromocao() {
		return promocao.getItens().values().stream().map(PromocaoItemKit::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	/**
	 * Sums the quantity already assigned to the promotion, not the quantity sold.
	 */
	protected BigDecimal getQuantidade(final List<ItemDescontoAplicada> itensPrincipais) {
		return itensPrincipais.stream().map(ItemDescontoAplicada::getQuantidadePromocao).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	/**
	 * Secondary and extra lists are optional, and a null list is skipped.
	 */
	protected void logarPromocao(final List<ItemDescontoAplicada> itensPrincipais, List<ItemDescontoAplicada> itensSecundarios, List<ItemDescontoAplicada> itensExtras) {
		logar(CancelaOperacao.xorDecodeText(""), promocao.getTipo().getDescricao());
		logar(promocao.getCodigoPromocao(), WrapLayout.decodeText(""), promocao.getDescricao());
		logar(CancelaOperacao.xorDecodeText(""), promocao.getDataInicial(), WrapLayout.decodeText(""), promocao.getDataFinal());
		logar(CancelaOperacao.xorDecodeText(""), promocao.getValor(), WrapLayout.decodeText(""), promocao.getQuantidade(), CancelaOperacao.xorDecodeText(""), promocao.getLimitePromocao());

		logarItens(WrapLayout.decodeText(""), itensPrincipais);
		if (itensSecundarios != null) {
			logarItens(CancelaOperacao.xorDecodeText(""), itensSecundarios);
		}
		if (itensExtras != null) {
			logarItens(WrapLayout.decodeText(""), itensExtras);
		}
	}

	private void logarItens(final String publicidadeItens, List<ItemDescontoAplicada> itensSecundarios) {
		logar(publicidadeItens);
		for (ItemDescontoAplicada item : itensSecundarios) {
			logar(item.getProduto(), CancelaOperacao.xorDecodeText(""), item.getNomeProduto(), WrapLayout.decodeText(""), item.getQuantidadePromocao(), CancelaOperacao.xorDecodeText(""), getTotalItem(item));
		}
	}

	/**
	 * Every log line of this hierarchy goes through here to the PDV log.
	 */
	protected void logar(final Object... objetos) {
		pc.getLog().escreve("", objetos);
	}

	/**
	 * Builds the result that lancar returns, carrying the promotion identity, the total discount,
	 * the affected items and the card BINs the promotion is bound to.
	 */
	protected DescontoAplicado toPromocaoAplicada(final BigDecimal descontos, final List<ItemDescontoAplicada> itensPromocao) {
		final DescontoAplicado described = new DescontoAplicado();
		described.setCodigoPromocao(promocao.getCodigoPromocao());
		described.setDescricao(promocao.getDescricao());
		described.setTipo(WrapLayout.decodeText("") + promocao.getTipo());
		described.setDescontos(descontos);
		described.getItens().addAll(itensPromocao);
		described.setBinCartoes(getBins());
		return described;
	}

	private Set<String> getBins() {
		// The set keeps each BIN once, even if it is registered more than once.
		final Set<String> bins = new HashSet<>();
		for (PromocaoKitBinCartao bin : promocao.getBinCartoes()) {
			bins.add(bin.getBinCartao());
		}
		return bins;
	}

	/**
	 * ECF terminals always print the promotion discount, NFC-e or SAT terminals print it only when
	 * the configuration value is 1 (default 0), and any other terminal never prints it.
	 */
	protected boolean isImprimirDescontoPromocao() {
		if (pc.isPdvEcf()) {
			return true;
		}
		if (pc.isNfceOuSat()) {
			final int imprimirCupomPromocao = pc.getConfiguracao().getInt(CancelaOperacao.xorDecodeText(""), 0);
			if (imprimirCupomPromocao == 1) {
				return true;
			}
		}
		return false;
	}
}
