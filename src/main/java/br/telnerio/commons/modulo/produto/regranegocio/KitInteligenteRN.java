/*
 * Validates, stores and prices the components of a "smart kit" product, and decides whether a
 * product may become one. Saving runs in a fixed order: validate the incoming list, delete stored
 * components missing from it, insert or update the rest, then flag the parent product as a smart
 * kit. Pricing reloads the components, fills display data from each component product, and splits
 * the sum of their current prices across components by each one's percentual. Any rounding gap is
 * pushed onto one single-unit component.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.KitInteligente;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.EmbalagemCommonRN;
import br.telnerio.commons.modulo.produto.dao.KitInteligenteDAO;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import unnamed.XorStringDecoderB;

public class KitInteligenteRN extends AbstractRegraNegocio<KitInteligente, KitInteligenteDAO> {

	/**
	 * Eagerly built shared instance; the constructor stays public, so callers may still create
	 * their own.
	 */
	private static final KitInteligenteRN instance = new KitInteligenteRN();

	public static KitInteligenteRN getInstance() {
		return instance;
	}

	public KitInteligenteRN() {
		super(new KitInteligenteDAO());
	}

	/**
	 * Validation runs first, so an invalid list throws before anything is deleted or written.
	 */
	public void gravar(Sessao sessao, Long idProduto, List<KitInteligente> kits) throws UnicoMensagemUsuarioException {
		validacoes(kits);
		execluirKits(sessao, idProduto, kits);
		gravarLista(sessao, idProduto, kits);

		Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
		produto.setKitInteligente(true);
		ProdutoRN.getInstance().alterar(produto, sessao);
	}

	private void validacoes(List<KitInteligente> kits) throws UnicoMensagemUsuarioException {
		// A kit needs at least two components; empty or single-item lists are rejected.
		if (kits.size() <= 1) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}

		BigDecimal percentualLimite = new BigDecimal(1000);
		for (KitInteligente kit : kits) {
			if (kit.getPrecoKit().compareTo(BigDecimal.ZERO) <= 0) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + kit.getCodigoProduto() + "" + kit.getNomeProduto() + XorStringDecoderB.decode(""));
			}
			// The percentual must lie strictly between 0 and 1000; each bound is checked
			// separately so each has its own message.
			if (kit.getPercentual().compareTo(percentualLimite) >= 0) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + kit.getCodigoProduto() + "" + kit.getNomeProduto() + XorStringDecoderB.decode(""));
			}
			if (kit.getPercentual().compareTo(BigDecimal.ZERO) <= 0) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + kit.getCodigoProduto() + "" + kit.getNomeProduto() + XorStringDecoderB.decode(""));
			}
		}
	}

	private void execluirKits(Sessao sessao, Long idProduto, List<KitInteligente> kits) throws UnicoMensagemUsuarioException {
		// Stored components absent from the submitted list are deleted. Membership uses
		// KitInteligente's equals, so that method decides what counts as the same component.
		List<KitInteligente> listaDataBase = buscarListaPorProduto(idProduto);
		for (KitInteligente kit : listaDataBase) {
			if (!kits.contains(kit)) {
				excluir(kit, sessao);
			}
		}
	}

	private void gravarLista(Sessao sessao, Long idProduto, List<KitInteligente> kits) throws UnicoMensagemUsuarioException {
		for (KitInteligente kit : kits) {
			// Every component is re-linked to the parent product before saving. A null id means a
			// new row to insert; otherwise the row is updated.
			kit.setIdProdutoKit(idProduto);
			if (kit.getId() == null) {
				incluir(kit, sessao);
			} else {
				alterar(kit, sessao);
			}
		}
	}

	public List<KitInteligente> buscarListaPorProduto(Long idProduto) {
		return getDao().buscarListaPorProduto(idProduto);
	}

	/**
	 * Prices are recomputed on each call from current product prices, not read from stored kit
	 * values.
	 */
	public List<KitInteligente> buscarListaCadastro(Sessao sessao, Long idProduto) {
		BigDecimal precoFinal = BigDecimal.ZERO;
		List<KitInteligente> listaKit = buscarListaPorProduto(idProduto);
		for (KitInteligente kit : listaKit) {
			Produto produto = ProdutoRN.getInstance().buscarPorId(kit.getIdProduto());

			// A component whose product no longer exists adds nothing to precoFinal and keeps no
			// refreshed display data.
			if (produto != null) {
				Unidademedida unidade = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
				ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(new ConsultaPrecoProduto(sessao.getFilial(), produto.getId(), null));
				BigDecimal precoProduto = produtoPreco.getPrecoOuPromocao();
				// Full price of the component line: unit price or promotion times quantity, at 2
				// decimals. For example, 10.00 × 3 gives 30.00.
				BigDecimal precoTemp = precoProduto.multiply(kit.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
				kit.setCodigoProduto(produto.getCodigo());
				kit.setNomeProduto(produto.getNome());
				kit.setDecimaisPreco(produto.getCasasDecimais());
				// Without a unit of measure, quantities are shown with 0 decimals.
				kit.setDecimaisQuantidade(unidade != null ? unidade.getCasasdecimais().intValue() : 0);
				kit.setCstProduto(getCst(produto));
				kit.setPrecoProduto(precoProduto);
				precoFinal = precoFinal.add(precoTemp);
			}
		}

		BigDecimal novoPrecoFinal = BigDecimal.ZERO;
		KitInteligente desconto1 = null;
		for (KitInteligente kit : listaKit) {
			// Per-unit kit price = precoFinal × percentual ÷ quantidade ÷ 100, rounded at each
			// step to the product's price decimals. For example, with precoFinal 30.00, percentual
			// 50, quantidade 2 and 2 decimals: 1500 ÷ 2 = 750.00, then ÷ 100 = 7.50.
			BigDecimal percentualFinal = precoFinal.multiply(kit.getPercentual()).divide(kit.getQuantidade(), kit.getDecimaisPreco(),
					RoundingMode.HALF_EVEN).divide(Util.CEM, kit.getDecimaisPreco(), RoundingMode.HALF_EVEN);
			// Line total at 2 decimals, e.g. 7.50 × 2 = 15.00; these totals are summed to measure
			// drift from precoFinal.
			BigDecimal precoTemp = percentualFinal.multiply(kit.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
			novoPrecoFinal = novoPrecoFinal.add(precoTemp);

			kit.setPrecoKit(percentualFinal);
			kit.setValorTotal(precoTemp);

			// Keeps the quantity-one component with the highest per-unit kit price; because the
			// comparison is strict, ties keep the first one found.
			if (kit.getQuantidade().compareTo(BigDecimal.ONE) == 0 && (desconto1 == null || kit.getPrecoKit().compareTo(desconto1.getPrecoKit()) > 0)) {
				desconto1 = kit;
			}
		}

		// a small rounding difference is absorbed by the highest-priced single-unit item
		BigDecimal valorRateio = precoFinal.subtract(novoPrecoFinal);
		// The gap is applied only when its absolute size is within the configured tolerance;
		// larger gaps are left as they are. With quantity 1, the unit price and the line total are
		// the same value.
		if (desconto1 != null && valorRateio.abs().compareTo(new BigDecimal(XorStringDecoderB.decode(""))) <= 0) {
			BigDecimal precoTemp = desconto1.getPrecoKit().add(valorRateio);
			desconto1.setPrecoKit(precoTemp);
			desconto1.setValorTotal(precoTemp);
		}

		return listaKit;
	}

	/**
	 * A special NFC-e/SAT taxation on the product takes priority. Otherwise the tributacao code
	 * maps to a CstICMS id, and an unmatched code yields an empty string.
	 */
	private String getCst(Produto produto) {
		if (produto.getTributacaoEspecialNfceSat() != null) {
			return produto.getTributacaoEspecialNfceSat().getId();
		}
		if (produto.getTributacao().equals(XorStringDecoderB.decode(""))) {
			return CstICMS.TRIBUTADO_INTEGRALMENTE.getId();
		} else if (produto.getTributacao().equals("")) {
			return CstICMS.SUBSTITUICAO_TRIBUTARIA.getId();
		} else if (produto.getTributacao().equals(XorStringDecoderB.decode(""))) {
			return CstICMS.ISENTA.getId();
		} else if (produto.getTributacao().equals("")) {
			return CstICMS.NAO_TRIBUTADO.getId();
		} else {
			return "";
		}
	}

	public void validarPermissaoCadastro(Sessao sessao, Produto produto) throws UnicoMensagemUsuarioException {
		// Products that are already smart kits can always be edited again.
		if (produto.isKitInteligente()) {
			return;
		}
		if (produto.isKit()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		if (VariacaoRN.getInstance().isVariacao(produto.getId()) && VariacaoRN.getInstance().isVariacaoAtiva(produto.getId())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		if (EmbalagemCommonRN.getInstance().isProdutoPossuiEmbalagem(produto.getId())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		// Available stock is the projected balance minus forecast sales for the user's working
		// stock location.
		BigDecimal estoque = ProdutoRN.getInstance().getSaldoPrevistoEstoque(sessao, sessao.getFilial().getId(), produto.getId());
		BigDecimal previsao = DavItemRN.getInstance()
				.buscaPrevisaoVendaPorProduto(produto.getId(), null, sessao.getFilial().getId(), 0, null, sessao.getUsuario().getIdLocalEstoqueTrabalho(), true);
		BigDecimal saldoReal = estoque.subtract(previsao);
		// Only an exact zero balance allows conversion; both positive and negative balances are
		// rejected.
		if (saldoReal.compareTo(BigDecimal.ZERO) != 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
	}

}
