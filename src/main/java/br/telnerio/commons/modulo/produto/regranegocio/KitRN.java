/*
 * Business rules for kits, meaning products made of component products, built on the shared kit
 * rules and backed by a KitDAO that the constructor hands to the superclass. Callers get the
 * pooled instance through getInstance. With it they build the component grid for a parent product,
 * check whether kits are licensed and whether a product may get a composition, and work out how
 * many kits the projected component stock can assemble. They can also compare a kit's base price
 * with the summed prices of its components. The stock and price calculations read the component
 * list through the inherited lookup and take product data, stock and prices from ProdutoRN, while
 * the remaining finders delegate directly to the DAO.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.regranegocio.KitCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCustoKit;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPrecoKit;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelUnidadeKit;
import br.telnerio.commons.modulo.produto.dao.KitDAO;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoREST;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class KitRN extends KitCommonRN {

	public KitRN() {
		// getDao later casts the superclass DAO back to KitDAO, and that cast relies on the KitDAO
		// handed over here.
		super(new KitDAO());
	}

	/**
	 * Builds the component grid for one parent product and returns it configured but not yet
	 * loaded with anything by this method itself.
	 */
	public GridControler<KitRN> getGrid(Sessao sessao, Long idProdutoPai) {

		// The first eleven columns are built with width 0 and flag false, and the last six with
		// widths 200, 40 or 50 and flag true, so column order and these values must be kept in
		// step with whatever GridControler does with them.
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				0, false, new String[] { XorStringDecoderB.decode("") }));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				0, false, new String[] { XorStringDecoderB.decode("") }));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				0, false, new String[] {}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				0, false, new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				0, false, new String[] { XorStringDecoderB.decode("") }));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				0, false, new String[] { XorStringDecoderB.decode("") }));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				0, false, new String[] {}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				0, false, new String[] { XorStringDecoderB.decode("") }));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				0, false, new String[] { XorStringDecoderB.decode("") }));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				0, false, new String[] { XorStringDecoderB.decode("") }));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), "", 200, true,
				new String[] { XorStringDecoderB.decode("") }));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				40, true, new String[] { XorStringDecoderB.decode("") }));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				50, true, new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				50, true, new String[] {}));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				50, true, new String[] {}));

		GridControler grid = new GridControler<KitRN>(sessao, this, colunas);
		// Restricts every grid query to rows whose parent column equals idProdutoPai, so one grid
		// only ever shows one kit's components.
		grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProdutoPai));
		grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// Adds six customizable columns: three price columns, two unit columns and one cost
		// column, each bound to the same session.
		grid.addColunaCustomizavel(new ColunaCustomizavelPrecoKit(sessao, XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		grid.addColunaCustomizavel(new ColunaCustomizavelPrecoKit(sessao, XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		grid.addColunaCustomizavel(new ColunaCustomizavelPrecoKit(sessao, XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		grid.addColunaCustomizavel(new ColunaCustomizavelUnidadeKit(sessao, XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		grid.addColunaCustomizavel(new ColunaCustomizavelUnidadeKit(sessao, XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		grid.addColunaCustomizavel(new ColunaCustomizavelCustoKit(sessao, XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));

		return grid;
	}

	/**
	 * Returns seven virtual columns: three in the quantity domain and four character columns of
	 * length 512, in that order with one quantity column last.
	 */
	public List<Coluna> getColunaGridCustomizaveisWW() {
		List<Coluna> colunas = new ArrayList<Coluna>();
		colunas.add(Coluna.dominio(XorStringDecoderB.decode(""),
				Dominio.QUANTIDADE, XorStringDecoderB.decode(""))
				.virtual().get());
		colunas.add(Coluna.dominio(XorStringDecoderB.decode(""),
				Dominio.QUANTIDADE, XorStringDecoderB.decode(""))
				.virtual().get());
		colunas.add(Coluna
				.character(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""),
						512)
				.virtual().get());
		colunas.add(Coluna
				.character(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""),
						512)
				.virtual().get());
		colunas.add(Coluna
				.character(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""),
						512)
				.virtual().get());
		colunas.add(Coluna
				.character(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""),
						512)
				.virtual().get());
		colunas.add(Coluna.dominio(XorStringDecoderB.decode(""),
				Dominio.QUANTIDADE, XorStringDecoderB.decode(""))
				.virtual().get());
		return colunas;
	}

	/**
	 * Fetches the instance held by PoolRegraNegocio for this class instead of creating a new one.
	 */
	public static KitRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(KitRN.class);
	}

	/**
	 * @param idProduto
	 * @return boolean
	 */

	/**
	 * Indica se o sistema trabalha com kit (a funcionalidade liberada): o cadastro da composição e a edição de kit nos
	 * documentos só aparecem então.
	 */
	public boolean isKitAtivoSistema() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.KIT);
	}

	/**
	 * O produto pode ter a composição de kit cadastrada: não pode quando ele já é componente de outro kit
	 * (kit dentro de kit).
	 */
	public boolean isPermiteCadastro(Sessao sessao, Long idProduto) throws UnicoMensagemUsuarioException {
		// Passes only when the lookup for kits using this product as a component comes back null
		// or empty, so this method either returns true or throws and never returns false.
		String kitsQueUsamOProduto = getDescricaoKitsPorIdComponente(idProduto);
		if (!Util.stringNullOrEmpty(kitsQueUsamOProduto)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + kitsQueUsamOProduto + XorStringDecoderB.decode(""));
		}
		return true;
	}

	public boolean possuiMaisDeUmItemKit(Long idProduto) {

		// True only for a count above one, so zero or one component gives false.
		if (getQuantidadeItensKit(idProduto) > 1) {
			return true;
		}

		return false;
	}

	/**
	 * Calcula quantos kits podem ser montados com o saldo previsto dos itens.
	 *
	 * @param sessao
	 * @param idProduto
	 * @return quantidade possivel
	 */

	public BigDecimal calcularQuantidadePossivel(Sessao sessao, Long idProduto) throws UnicoMensagemUsuarioException {

		// Stays null until an item with enough stock is processed, but if no exception is thrown
		// every item went through the division branch, so qtd is set by the time it is scaled at
		// the end.
		BigDecimal qtd = null;

		List<Kit> listKit = null;

		String codProduto;

		List<String> listaKitsInsuficientes = new ArrayList<String>();

		// No components at all is recorded as a problem against the parent product's own code
		// (empty if the lookup lacks the key), which leads to the exception below.
		if (Util.listNullOrEmpty(listKit = buscarListaPorIdProdutoKit(sessao, idProduto))) {
			codProduto = (String) ProdutoRN.getInstance().buscarValoresPorID(idProduto, XorStringDecoderB.decode(""))
					.getOrDefault(XorStringDecoderB.decode(""), "");
			listaKitsInsuficientes.add(XorStringDecoderB.decode("") + codProduto);
		} else {
			for (Kit itemKit : listKit) {
				BigDecimal qtdDisponivel;
				codProduto = (String) ProdutoRN.getInstance()
						.buscarValoresPorID(itemKit.getIdproduto(), XorStringDecoderB.decode(""))
						.getOrDefault(XorStringDecoderB.decode(""), "");
				// Projected stock comes from the session's branch, and null or zero stock is
				// recorded as a problem for this component.
				if (Util.bigDecimalNullOrZero(qtdDisponivel = ProdutoRN.getInstance().getSaldoPrevistoEstoque(sessao,
						sessao.getIdFilial(), itemKit.getIdproduto()))) {
					listaKitsInsuficientes.add(XorStringDecoderB.decode("")
							+ codProduto + XorStringDecoderB.decode(""));
				} else if (qtdDisponivel.compareTo(itemKit.getQuantidade()) < 0) {
					// Stock above zero but below the quantity needed for a single kit is recorded
					// as a separate problem.
					listaKitsInsuficientes.add(XorStringDecoderB.decode("")
							+ codProduto + XorStringDecoderB.decode(""));
				} else {
					Long idUnidade = (Long) ProdutoRN.getInstance()
							.buscarValoresPorID(itemKit.getIdproduto(), XorStringDecoderB.decode(""))
							.get(XorStringDecoderB.decode(""));

					// Kits this component allows, rounded half-even to the component unit's
					// decimals; with 10 in stock, 2 per kit and 0 decimals that gives 5.
					BigDecimal quantidadePossivelAtual = qtdDisponivel.divide(itemKit.getQuantidade(),
							UnidademedidaRN.getInstance().getCasasDecimais(idUnidade), BigDecimal.ROUND_HALF_EVEN);

					// Keeps the smallest count over all components; items giving 5 and 3 leave qtd
					// at 3, because the scarcest component limits assembly.
					if (qtd == null || quantidadePossivelAtual.compareTo(qtd) < 0)
						qtd = quantidadePossivelAtual;
				}
			}
		}

		// Any problem makes the whole calculation fail even if other items were sufficient, and
		// the message lists every problem on its own line so the user sees all shortfalls at once.
		if (listaKitsInsuficientes.size() > 0) {

			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")
							+ Util.newLine() + listaKitsInsuficientes.stream().collect(Collectors.joining(Util.newLine())));
		}

		// The result is rescaled with the parent kit's unit, not the components', so a count of 3
		// under a two-decimal unit is returned as 3.00.
		Long idUnidade = (Long) ProdutoRN.getInstance().buscarValoresPorID(idProduto, XorStringDecoderB.decode(""))
				.get(XorStringDecoderB.decode(""));

		return qtd.setScale(UnidademedidaRN.getInstance().getCasasDecimais(idUnidade), BigDecimal.ROUND_HALF_EVEN);
	}

	@Override
	public KitDAO getDao() {
		// Narrows the inherited DAO so the kit-specific finders below can be called without casts.
		return (KitDAO) super.getDao();
	}

	public List<ProdutoREST> buscarProdutoComponenteList(List<Long> idsProdutoKitPai, Long idFilial) {
		return getDao().buscarProdutoComponenteList(idsProdutoKitPai, idFilial);
	}

	/**
	 * Monta uma mensagem com o preço base do kit pai, o total dos itens do kit e
	 * a diferença entre eles.
	 *
	 * @param sessao
	 * @param idProdutoKitPai
	 * @return mensagem de preço
	 */
	public String buscarMsgPrecoKit(Sessao sessao, Long idProdutoKitPai) {

		// The parent's casas decimais set the format mask for all three printed amounts.
		Produto pVO = ProdutoRN.getInstance().buscarPorId(idProdutoKitPai);

		BigDecimal precoBaseKitPai = ProdutoRN.getInstance().getPrecoBaseCadastroProduto(sessao, pVO);

		List<Kit> itensKit = KitRN.getInstance().buscarListaPorIdProdutoKit(sessao, idProdutoKitPai);

		// Sums base price times quantity over every component, starting from ZERO so a kit with no
		// components totals zero; for example 2 × 30 plus 1 × 50 gives 110.
		BigDecimal precoItens = itensKit.stream().map((item) -> {
			Produto pComp = ProdutoRN.getInstance().buscarPorId(item.getIdproduto());
			BigDecimal precoBaseAtual = ProdutoRN.getInstance().getPrecoBaseCadastroProduto(sessao, pComp);
			return precoBaseAtual.multiply(item.getQuantidade());
		}).reduce(BigDecimal.ZERO, BigDecimal::add);

		// The difference is components minus parent, so a parent at 100 with components at 110
		// shows 10, and a negative value means the components cost less than the kit.
		String s = XorStringDecoderB.decode("") + Util.bigDecimal2String(precoBaseKitPai, Util.getMascaraPreco((pVO.getCasasDecimais()).intValue()))
				+ XorStringDecoderB.decode("") + Util.bigDecimal2String(precoItens, Util.getMascaraPreco((pVO.getCasasDecimais()).intValue()))
				+ XorStringDecoderB.decode("")
				+ Util.bigDecimal2String(precoItens.subtract(precoBaseKitPai), Util.getMascaraPreco((pVO.getCasasDecimais()).intValue()));

		return s;
	}

	public List<String> buscarCodigoProdutoKitPai(List<Long> idsProdItemKit) {
		// Passes the component ids straight to the DAO and returns its list unchanged.
		return getDao().buscarCodigoProdutoKitPai(idsProdItemKit);
	}

	public List<Long> buscarKitsPaiParaAtualizarPreco(Long idProdutoItemKit) {
		// Delegates to the DAO with the single component id and returns its list of parent kit
		// ids.
		return getDao().buscarKitsPaiParaAtualizarPreco(idProdutoItemKit);
	}

}
