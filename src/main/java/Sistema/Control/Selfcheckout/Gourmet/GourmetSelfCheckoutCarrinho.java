/*
 * Keeps a self-checkout order in memory as a ContaCliente and keeps its totals current while the
 * customer edits it. Products, optional extras, quantity changes, deletions and combos all change
 * the shared conta and combosAplicados, and each change ends by calling recalcularConta, which
 * recomputes every item and then the account totals through ContaClienteRN. agruparItens merges
 * repeated plain items. persistirConta writes everything in one transaction and assigns the order
 * number on the first save.
 */
package Sistema.Control.Selfcheckout.Gourmet;

import Sistema.Control.CancelaOperacaoAcao;
import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.OpcionalDisponivel;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ProdutoVenda;
import Sistema.Tef.CapturaBinCartaoSitef;
import Sistema.evlarix.OperacoesEvlarix;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemCombinacao;
import evlarix.pojo.ContaClienteItemOpcional;
import evlarix.pojo.TipoIntegracaoEvlarix;
import evlarix.regranegocio.ContaClienteRN;

public class GourmetSelfCheckoutCarrinho {

	// ------------------------------
	// Atributos de classe
	// ------------------------------
	private static final PdvControl PC = PdvControl.getPdvControl();
	/**
	 * Both static fields are resolved once, when the class first loads, so PdvControl and its
	 * session must already exist by then.
	 */
	private static final Sessao SESSAO = PC.getSessao();

	// ------------------------------
	// Atributos de instancia
	// ------------------------------
	private ContaCliente conta;
	/**
	 * Combos registered through addCombo; each one holds items that also live in conta, and
	 * excluirItem and validarComboAssociado keep the two in step.
	 */
	private List<CombinacaoAplicada> combosAplicados;

	// ------------------------------
	// Construtores
	// ------------------------------
	public GourmetSelfCheckoutCarrinho() {
		// A new cart starts with an account that has no number, so the first persistirConta
		// generates one and opens the account.
		this.conta = criarConta();
		this.combosAplicados = new ArrayList<CombinacaoAplicada>();
	}

	private ContaCliente criarConta() {
		PC.getLog().escreve("DEBUG   ", CapturaBinCartaoSitef.decodeString(""));
		// Opening hour and date come from the same instant, so the date always matches the opening
		// time.
		LocalDateTime agora = DataHoraFactory.getDataHora();
		ContaCliente conta = new ContaCliente();
		conta.setTipoIntegracao(TipoIntegracaoEvlarix.GOURMET_SELF_CHECKOUT);
		conta.setNomeIntegracao(TipoIntegracaoEvlarix.GOURMET_SELF_CHECKOUT.getDescricao());
		conta.setHoraAbertura(agora);
		conta.setData(agora.toLocalDate());
		conta.setTipoPedido(TipoPedidoEvlarix.BALCAO);
		return conta;
	}

	public ContaCliente getConta() {
		return conta;
	}

	// ------------------------------
	// Métodos
	// ------------------------------
	public ContaClienteItem addProduto(ProdutoVenda pVenda, List<ProdutoVenda> childcss) {
		// Builds one item from the product at quantity one, attaches any combination children,
		// appends it to the account and recalculates before returning it.
		PC.getLog().escreve("DEBUG   ", CancelaOperacaoAcao.decodeString("") + pVenda.getNome());
		//
		final Produto produto = pVenda.getProduto();
		Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
		//
		BigDecimal quantidade = BigDecimal.ONE;
		Long idVenda = null;
		Long idVendaCombo = null;
		Long idComboOpcional = null;
		//
		ContaClienteItem item = new ContaClienteItem();
		item.setTipoIntegracao(TipoIntegracaoEvlarix.GOURMET_SELF_CHECKOUT);
		item.setIdProduto(produto.getId());
		item.setIdGrupo(produto.getIdGrupoEvlarix());
		item.setCodigoProdutoDigitado(produto.getCodigo());
		item.setCodigoProduto(produto.getCodigo());
		item.setNomeProduto(Util.removerAcentosPdv(produto.getNome()));
		item.setDecimaisPreco(produto.getCasasDecimais());
		item.setTruncarPreco(produto.getIat() == IAT.TRUNCAMENTO);
		item.setQuantidade(quantidade);
		item.setUnidade(unidadeMedida);
		// Prices are filled from the session and product, with the sale and combo ids passed as
		// null for items created here.
		item.setValores(SESSAO, produto, idVenda, idVendaCombo, idComboOpcional);
		// produtos da combinacao vao para a lista de combinados do item
		if (childcss != null) {
			// For a combination, the item name is replaced by a prefix plus the group name, and
			// each child is recorded in combinados with its own quantity; such items are later
			// skipped by agruparItens.
			item.setNomeProduto(CapturaBinCartaoSitef.decodeString("") + pVenda.getNomeGrupo());
			item.setNumMaxCombinacao(pVenda.getNumMaxCombinacao());
			for (ProdutoVenda pVendaItemCombinacao : childcss) {
				ContaClienteItemCombinacao combinacao = new ContaClienteItemCombinacao();
				combinacao.setIdProduto(pVendaItemCombinacao.getProduto().getId());
				combinacao.setNome(pVendaItemCombinacao.getProduto().getNome());
				combinacao.setCodigoProduto(pVendaItemCombinacao.getProduto().getCodigo());
				combinacao.setQtd(pVendaItemCombinacao.getQuantidade());
				item.getCombinados().add(combinacao);
			}
		}
		//
		conta.getItens().add(item);
		//
		recalcularConta();
		//
		PC.getLog().escreve("DEBUG   ", item.toStringCompleto());
		// The returned instance is the one stored in conta, so callers can pass it back to
		// addQuantidadeItem, addOpcionais or excluirItem.
		return item;
	}

	private void recalcularItem(ContaClienteItem item) {
		// The liquid value is the total minus the promotion discount, e.g. total 30 and discount 5
		// give 25; any discount a combo sets shows up here on the next recalculation.
		item.setValorTotal(ContaClienteRN.getInstance().getValorTotalItem(item));
		item.setValorLiquido(item.getValorTotal().subtract(item.getDescontoPromocao()));
	}

	public void addQuantidadeItem(ContaClienteItem item, BigDecimal quantidade) {
		// The quantity argument is a delta, e.g. quantity 2 plus -1 leaves 1 and keeps the item,
		// while 2 plus -2 reaches zero and deletes it.
		PC.getLog().escreve("DEBUG   ", CancelaOperacaoAcao.decodeString("") + item.getCodigoProduto() + CapturaBinCartaoSitef.decodeString("") + quantidade);
		quantidade = item.getQuantidade().add(quantidade);
		if (quantidade.compareTo(BigDecimal.ZERO) > 0) {
			item.setQuantidade(quantidade);
			// The combo is revalidated before the totals, so its new discount is already in place
			// when recalcularConta runs.
			validarComboAssociado(item);
			recalcularConta();
		} else {
			this.excluirItem(item);
		}
	}

	public void addQuantidadeOpcional(ContaClienteItemOpcional opcional, BigDecimal quantidade) {
		PC.getLog().escreve("DEBUG   ", CancelaOperacaoAcao.decodeString("") + opcional.getNome() + CapturaBinCartaoSitef.decodeString("") + quantidade);
		// opcional do tipo SEM nao pode ter a quantidade aumentada
		if ((opcional.getComSem() == EnumComSem.SEM) && (quantidade.compareTo(BigDecimal.ZERO) > 0)) {
			return;
		}
		// An option found in no item of the account is ignored.
		ContaClienteItem item = buscarItemPorOpcional(opcional);
		if (item == null) {
			return;
		}
		// SEM options are stored with quantity one and can only be lowered, so a delta of -1 takes
		// one to zero and removes it.
		quantidade = opcional.getQuantidade().add(quantidade);
		if (quantidade.compareTo(BigDecimal.ZERO) > 0) {
			opcional.setQuantidade(quantidade);
			recalcularConta();
		} else {
			this.excluirOpcional(opcional);
		}
	}

	/**
	 * Returns the first item whose COM or SEM list contains the option by equals, or null when
	 * none does.
	 */
	private ContaClienteItem buscarItemPorOpcional(ContaClienteItemOpcional opcional) {
		ContaClienteItem itemRetorno = null;
		for (ContaClienteItem item : conta.getItens()) {
			if (item.getOpcionaisTipoCom().contains(opcional)) {
				itemRetorno = item;
				break;
			}
			if (item.getOpcionaisTipoSem().contains(opcional)) {
				itemRetorno = item;
				break;
			}
		}
		return itemRetorno;
	}

	/**
	 * Turns the chosen options into item options: a COM option with quantity zero is skipped, and
	 * a SEM option is added only when its quantity is not one.
	 */
	public void addOpcionais(ContaClienteItem item, List<OpcionalDisponivel> opcionais) {
		PC.getLog().escreve("DEBUG   ", CancelaOperacaoAcao.decodeString("") + item.getNomeProduto());
		for (OpcionalDisponivel optDisp : opcionais) {
			if ((optDisp.getTipo() == EnumComSem.COM) && (optDisp.getQuantidade() == 0)) {
				continue;
			}
			if ((optDisp.getTipo() == EnumComSem.SEM) && (optDisp.getQuantidade() == 1)) {
				continue;
			}

			ContaClienteItemOpcional opcional = new ContaClienteItemOpcional();
			opcional.setComSem(optDisp.getTipo());
			opcional.setIdOpcional(optDisp.getId());
			opcional.setNome(optDisp.getNome());
			opcional.setPorcao(optDisp.getPorcao());
			opcional.setValor(optDisp.getPrecoUnitario());
			//
			if (optDisp.getTipo() == EnumComSem.COM) {
				// COM options keep the chosen count, while SEM options are always stored with
				// quantity one.
				opcional.setQuantidade(BigDecimal.valueOf(optDisp.getQuantidade()));
				item.getOpcionaisTipoCom().add(opcional);
			} else {
				opcional.setQuantidade(BigDecimal.ONE);
				item.getOpcionaisTipoSem().add(opcional);
			}
		}
		//
		PC.getLog().escreve("DEBUG   ", item.toStringCompleto());
		//
		recalcularConta();
	}

	private void recalcularConta() {
		// Every item is recalculated first, so the subtotal and total are computed from current
		// item values.
		for (ContaClienteItem item : conta.getItens()) {
			recalcularItem(item);
		}
		// An empty account gets zero subtotal and total without calling ContaClienteRN.
		if (conta.getItens().isEmpty()) {
			conta.setValorSubTotal(BigDecimal.ZERO);
			conta.setValorTotal(BigDecimal.ZERO);
			return;
		}
		conta.setValorSubTotal(ContaClienteRN.getInstance().calcularSubtotal(null, conta.getItens()));
		conta.setValorTotal(ContaClienteRN.getInstance().calcularTotal(conta, conta.getItens()));
	}

	public int getQuantidadeItens() {
		// The count is computed by ContaClienteRN from the item list and cut to int; isVazio
		// depends on it.
		return ContaClienteRN.getInstance().getNumeroDeItensDaConta(conta.getItens()).intValue();
	}

	public boolean isVazio() {
		if (getQuantidadeItens() == 0) {
			return true;
		}
		return false;
	}

	public ContaCliente persistirConta() throws UnicoMensagemUsuarioException {
		PC.getLog().escreve("DEBUG   ", CapturaBinCartaoSitef.decodeString(""));
		// The whole save runs inside one UnicoTransacao.persistir call, and the method can be
		// called again after later edits.
		UnicoTransacao.persistir(() -> {
			// conta ainda sem numero: gera o numero do pedido e abre a conta
			if (Util.longNullOuZero(conta.getNumeroConta())) {
				conta.setNumeroConta(OperacoesEvlarix.gerarNumeroPedido(conta));
				ContaClienteRN.getInstance().abrirConta(SESSAO, conta, PC.getSessao().getUsuario().getId());
			}
			//
			ContaClienteRN.getInstance().alteraOuCriaContaCliente(conta, SESSAO);
			//
			// inclui os itens ainda nao persistidos e altera os demais
			for (ContaClienteItem item : conta.getItens()) {
				// An item with a null id has not been saved yet and is inserted; every other item
				// is updated.
				if (item.getId() == null) {
					ContaClienteRN.getInstance().incluirItemNaConta(SESSAO, conta, item);
				} else {
					ContaClienteRN.getInstance().alterarItemDaConta(SESSAO, conta, item);
				}
			}
		});
		PC.getLog().escreve("DEBUG   ", conta.toString());
		return conta;
	}

	public void excluirItem(ContaClienteItem item) {
		PC.getLog().escreve("DEBUG   ", CancelaOperacaoAcao.decodeString("") + item.getProduto());
		// Removes the item, then the loop stops at the first combo that still has items after
		// losing it and revalidates that combo; a combo left empty is dropped and the search goes
		// on.
		conta.getItens().remove(item);
		Iterator<CombinacaoAplicada> iterator = combosAplicados.iterator();
		while (iterator.hasNext()) {
			CombinacaoAplicada combo = iterator.next();
			if (!combo.getItens().contains(item)) {
				continue;
			}
			combo.getItens().remove(item);
			if (!combo.getItens().isEmpty()) {
				this.validarCombo(combo);
				break;
			}
			// combinacao sem itens deixa de ser aplicada
			iterator.remove();
		}
		recalcularConta();
	}

	public void excluirOpcional(ContaClienteItemOpcional opcional) {
		PC.getLog().escreve("DEBUG   ", CapturaBinCartaoSitef.decodeString("") + opcional.getNome());
		// Uses the same lookup as addQuantidadeOpcional and removes the option from the list that
		// matches its COM or SEM type.
		ContaClienteItem item = buscarItemPorOpcional(opcional);
		if (item == null) {
			return;
		}
		if (opcional.getComSem() == EnumComSem.COM) {
			item.getOpcionaisTipoCom().remove(opcional);
		} else {
			item.getOpcionaisTipoSem().remove(opcional);
		}
		recalcularConta();
	}

	public void addCombo(CombinacaoAplicada combinacao) {
		// Register, then compute the discount, then total; recalculating before validarCombo would
		// miss the combo's discount.
		combosAplicados.add(combinacao);
		validarCombo(combinacao);
		recalcularConta();
	}

	private void validarCombo(CombinacaoAplicada combo) {
		// The number of times the combo applies is computed from its current items and passed
		// straight to aplicarDesconto.
		combo.aplicarDesconto(combo.calcularAplicacoes());
	}

	private void validarComboAssociado(ContaClienteItem item) {
		// Only the first combo containing the item is revalidated.
		for (CombinacaoAplicada combo : combosAplicados) {
			if (combo.getItens().contains(item)) {
				validarCombo(combo);
				break;
			}
		}
	}

	private boolean itemEstaEmAlgumaCombinacao(ContaClienteItem item) {
		for (CombinacaoAplicada combo : combosAplicados) {
			if (combo.getItens().contains(item)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Merges repeated plain items, e.g. two candidates with code 123 and quantities 1 and 2 become
	 * one item with 3, the later one being removed from the account, while items with options,
	 * combinados or a combo stay separate.
	 */
	public void agruparItens() {
		// 1. seleciona itens sem opcionais, sem combinados e fora de combinacoes
		List<ContaClienteItem> ciCandidatos = new ArrayList<>();
		for (ContaClienteItem ci : conta.getItens()) {
			if (!Util.listNullOrEmpty(ci.getOpcionaisTipoCom())) {
				continue;
			}
			if (!Util.listNullOrEmpty(ci.getOpcionaisTipoSem())) {
				continue;
			}
			if (!Util.listNullOrEmpty(ci.getCombinados())) {
				continue;
			}
			if (itemEstaEmAlgumaCombinacao(ci)) {
				continue;
			}
			ciCandidatos.add(ci);
		}
		// 2. Agrupa por codigoProduto
		Map<String, ContaClienteItem> mapaAgrupamento = new HashMap<>();
		for (ContaClienteItem candidato : ciCandidatos) {
			String chave = candidato.getCodigoProduto();
			if (mapaAgrupamento.containsKey(chave)) {
				ContaClienteItem existente = mapaAgrupamento.get(chave);
				// 3. soma a quantidade
				existente.setQuantidade(existente.getQuantidade().add(candidato.getQuantidade()));
				// 4. removendo o candidato (repetido) da lista conta.getItens()
				conta.getItens().remove(candidato);
				// Não adiciona novamente a chave ao map
				continue;
			}
			// Se for a primeira ocorrência, coloca no map
			mapaAgrupamento.put(chave, candidato);
		}
		recalcularConta();
	}
}
