/*
 * Business rules for product technical sheets: the lists of input components that make up a
 * produced product, read through FichaTecnicaProdutoCommonDAO and reached through getInstance. The
 * DAO returns flat lists. These are turned into trees in one of two ways: breadth first
 * (buscarListaPorIdProdutoComEstrutura), or depth first with quantities, stock balance, unit and
 * cost filled in (buscarListaPorIdProdutoComFilhos, carregaFilhos, carregaDadosItem).
 * FichaTecnicaProduto objects are changed in place: level, parent link, component type, quantity
 * and cost are set on the instances the DAO returned. Other methods copy a sheet to another
 * product, round fractional input quantities for units without decimals, add up a tree's cost,
 * reapply the last cost of produced items and post a production's stock movements.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FichaTecnicaProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.TipoSituacaoLoteInsumoRegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoInsumo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoHierarquiaFichaTecnica;
import br.telnerio.commons.domain.pojo.enuns.TipoQuantidadeProducao;
import br.telnerio.commons.domain.pojo.producao.CalculoCustoTotalFicha;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItem;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Every read goes through getDao(), which returns the DAO handed to the base class by one of the
 * constructors.
 */
public class FichaTecnicaProdutoCommonRN extends AbstractRegraNegocio<FichaTecnicaProduto, FichaTecnicaProdutoCommonDAO> {

	public FichaTecnicaProdutoCommonRN() {
		super(new FichaTecnicaProdutoCommonDAO());
	}

	public FichaTecnicaProdutoCommonRN(FichaTecnicaProdutoCommonDAO dao) {
		super(dao);
	}

	public UnicoComboboxControler getComboInsumosFichaTecnicaProduto(Long idProduto) {
		return new UnicoComboboxControler(this.getDao().getSelectComboInsumosFichaTecnicaProduto(idProduto), 1, "", true, 2, 3);
	}

	/**
	 * Covers every product returned by ProdutoCommonRN.buscarLista and issues one DAO query per
	 * product.
	 */
	public HashMap<Produto, List<FichaTecnicaProduto>> buscaFichaTecnicaProdutos(Long filial, boolean ativo) {
		List<Produto> produtos = ProdutoCommonRN.getInstance().buscarLista();

		return buscaFichaTecnicaProdutos(produtos, filial, ativo);
	}

	/**
	 * A null product list gives an empty map. Each product maps to its sheet for variation 0, with
	 * filial passed in the Long slot that the DAO uses for the branch.
	 */
	public HashMap<Produto, List<FichaTecnicaProduto>> buscaFichaTecnicaProdutos(List<Produto> produtos, Long filial, boolean ativo) {
		HashMap<Produto, List<FichaTecnicaProduto>> fichas = new HashMap<Produto, List<FichaTecnicaProduto>>();

		if (produtos != null) {
			for (Produto p : produtos) {
				fichas.put(p, buscarListaPorIdProduto(p.getId(), 0, filial, ativo));
			}
		}

		return fichas;
	}

	/**
	 * Forwards with 0 in the Integer slot, so the lookup is for the product's base variation while
	 * filial goes into the Long slot.
	 */
	public List<FichaTecnicaProduto> buscarListaPorIdProduto(Long idProduto, Long filial, boolean ativo) {
		return this.buscarListaPorIdProduto(idProduto, 0, filial, ativo);
	}

	public List<FichaTecnicaProduto> buscaListaPorProdutoEInsumo(Long idProdutoPai, Long idProduto){
		return getDao().buscaListaPorProdutoEInsumo(idProdutoPai, idProduto);
	}


	@Override
	protected FichaTecnicaProdutoCommonDAO getDao() {
		return super.getDao();
	}

	/**
	 * Despite the parameter names, the callers here put the product variation in the Integer slot
	 * (carregaFilhos passes getVariacaoProduto there) and the branch id in the Long slot
	 * (buscarListaPorIdProdutoComFilhos passes filial.getId()). A null Integer becomes 0 before
	 * the DAO call.
	 */
	public List<FichaTecnicaProduto> buscarListaPorIdProduto(Long idProduto, Integer filial, Long variacao, boolean ativo) {

		if (filial == null) {
			filial = 0;
		}

		return this.getDao().buscarListaPorIdProduto(idProduto, filial, variacao, ativo);
	}

	/**
	 * Copies only when the source product has sheet entries. Those entries are re-parented to
	 * produtoAtual with variation 0 and inserted; then the source's quantity sheets for
	 * produtoAtual's unit of measure are saved under produtoAtual. With no entries nothing is
	 * written, quantity sheets included.
	 */
	public void duplicarFichaTecnicaProduto(Sessao sessao, Produto produtoAtual, Long idProdutoCaptura, Long filial, boolean ativo) throws UnicoMensagemUsuarioException {

		List<FichaTecnicaProduto> listaFichaTecnica = this.buscarListaPorIdProduto(idProdutoCaptura, filial, ativo);

		if (!Util.listNullOrEmpty(listaFichaTecnica)) {
			this.incluirItens(sessao, produtoAtual.getId(), 0, listaFichaTecnica);

			List listaQuantidadeFicha = QuantidadeFichaTecnicaCommonRN.getInstance().buscaListaPorIdProduto(idProdutoCaptura, produtoAtual.getIdUnidadeMedida());

			if(!Util.listNullOrEmpty(listaQuantidadeFicha)){
				QuantidadeFichaTecnicaCommonRN.getInstance().gravarLista(sessao, listaQuantidadeFicha, produtoAtual.getId());
			}
		}
	}

	public void incluirItens(Sessao sessao, Long idProdutoPai, Integer filialPai, List<FichaTecnicaProduto> listaFichaTecnica) throws UnicoMensagemUsuarioException {

		if (listaFichaTecnica == null) {
			return;
		}

		// Each entry passed in is re-pointed to the new parent before insertion, and a null
		// filialPai stores variation 0.
		for (FichaTecnicaProduto ficha : listaFichaTecnica) {
			ficha.setIdProdutoPai(idProdutoPai);
			ficha.setVariacaoProdutoPai(filialPai == null ? 0 : filialPai);

			this.incluir(ficha, sessao);

			// The entry's stock location list is saved after incluir, once per entry.
			FichaTecnicaProdutoLocalEstoqueRN.getInstance().gravaLista(sessao, ficha);
		}
	}

	/**
	 * Divides the item quantity by the pizza product's quantidadePadrao at 10 decimals, half-even.
	 * For example, 3 produced with quantidadePadrao 8 gives 0.375. A null or zero quantidadePadrao
	 * returns the item quantity unchanged.
	 */
	public BigDecimal getQuantidadeBaixarProducaoPizza(RegistroProducaoItem rpi) {

		Produto produtoPizza = ProdutoCommonRN.getInstance().buscarPorId(rpi.getIdProduto());

		BigDecimal quantidade = rpi.getQuantidade();

		if (!Util.bigDecimalNullOrZero(produtoPizza.getQuantidadePadrao())) {
			quantidade = rpi.getQuantidade().divide(produtoPizza.getQuantidadePadrao(), 10, RoundingMode.HALF_EVEN);
		}

		return quantidade;
	}


	public List<FichaTecnicaProduto> buscarListaPorIdProdutoComEstrutura(Long idProduto, Integer filial, Long variacao, boolean ativo) {
		return buscarListaPorIdProdutoComEstrutura(idProduto, filial, variacao, ativo, 0, null);
	}

	/**
	 * Breadth-first flattening. produtosFilhos is used as a queue that grows while it is scanned,
	 * and each scanned entry is copied to listaRetorno. The result therefore lists all first-level
	 * entries, then their components, and so on, with nivel counting depth from the nivel
	 * argument.
	 */
	public List<FichaTecnicaProduto> buscarListaPorIdProdutoComEstrutura(Long idProduto, Integer filial, Long variacao, boolean ativo, int nivel, FichaTecnicaProduto pai) {

		if (filial == null) {
			filial = 0;
		}

		List<FichaTecnicaProduto> listaRetorno = new ArrayList<>();

		//primeiro nivel
		List<FichaTecnicaProduto> produtosFilhos = this.getDao().buscarListaPorIdProduto(idProduto, filial, variacao, ativo);

		// The lambdas below need effectively final copies of the arguments.
		final int nivelFinal = nivel;
		final FichaTecnicaProduto paiFinal = pai;

		// ajusta nivel para ficar visualmente bacana
		produtosFilhos.forEach(prodFilho -> {
			prodFilho.setNivel(nivelFinal);
			prodFilho.setFichaProdutoPai(paiFinal);
		});

		int posFilho = 0;
		List<FichaTecnicaProduto> listaFichaAuxiliar = null;

		while (posFilho < produtosFilhos.size()) {
			listaRetorno.add(produtosFilhos.get(posFilho)); // adiciona na lista principal o filho atual.

			int nivelNew = produtosFilhos.get(posFilho).getNivel() + 1;
			final int fNivel = nivelNew;

			// verifica se o filho em questao possui filhos
			listaFichaAuxiliar = this.getDao().buscarListaPorIdProduto(produtosFilhos.get(posFilho).getIdProduto(), produtosFilhos.get(posFilho).getVariacaoProduto(), variacao, ativo);

			// ajusta nivel para ficar visualmente bacana
			listaFichaAuxiliar.forEach(prodFilho -> {
				prodFilho.setNivel(fNivel);
			});

			// marca o filho como pai caso tenha a lista de filhos preenchida
			if (!Util.listNullOrEmpty(listaFichaAuxiliar)) {
				produtosFilhos.get(posFilho).setTipoComponente(TipoHierarquiaFichaTecnica.COMPONENTE_PAI);

				// neste ponto, sempre a percorrer toda a arvore...
				for (FichaTecnicaProduto subFilho : listaFichaAuxiliar) {
					final FichaTecnicaProduto fSubFilho = subFilho;

					// A component is queued only if no queued entry has the same product and
					// parent product, so a pair is never expanded twice. If A contains B and B
					// contains A, then B under A is queued, A under B is queued, and B under A is
					// then found and skipped, so the loop ends.
					boolean matchAnyFilho = produtosFilhos.stream().anyMatch(m -> {
						if (m.getIdProduto().equals(fSubFilho.getIdProduto()) && m.getIdProdutoPai().equals(fSubFilho.getIdProdutoPai())) {
							return true;
						}
						return false;
					});

					if (matchAnyFilho == false) {
						// Only queued components get the parent link and reach listaRetorno;
						// skipped ones are dropped after their nivel was set.
						subFilho.setFichaProdutoPai(produtosFilhos.get(posFilho));
						produtosFilhos.add(subFilho);
					}

				}
			} else {
				// An entry with no components of its own is marked as a plain component.
				produtosFilhos.get(posFilho).setTipoComponente(TipoHierarquiaFichaTecnica.COMPONENTE);
			}

			posFilho++;
		}

		return listaRetorno;
	}

	/**
	 * Returns the multiplier applied to a component's quantity under pai. It is 1 unless both of
	 * these hold: a value from pai's product configuration marks it as produced by technical-sheet
	 * yield, and pai has a non-zero quantity. In that case it is pai's quantity, times pai's own
	 * parent factor when there is one, divided by another value from the same configuration, at 10
	 * decimals half-even. For example, quantity 2 with configured value 4 gives 0.5; under that,
	 * quantity 3 with configured 6 gives 0.5 × 3 / 6 = 0.25.
	 */
	private BigDecimal getFatorItem(FichaTecnicaProduto pai) {
		BigDecimal fator = BigDecimal.ONE;

		if (pai != null) {

			Map<String, Object> config = ProdutoRN.getInstance().buscarValoresPorID(pai.getIdProduto(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

			BigDecimal quantidadeProduto = BigDecimal.ONE;
			BigDecimal quantidadePai = BigDecimal.ONE;

			if (TipoQuantidadeProducao.RENDIMENTO_FICHA_TECNICA.getId().equals(config.get(XorStringDecoderB.decode("")))) {
				if (!Util.bigDecimalNullOrZero(pai.getQuantidade())) {

					if (pai.getFichaProdutoPai() != null) {
						BigDecimal fatorParent = this.getFatorItem(pai.getFichaProdutoPai());

						BigDecimal quantidadeAcumulada = fatorParent.multiply(pai.getQuantidade()).setScale(10, RoundingMode.HALF_EVEN);

						quantidadePai = quantidadeAcumulada.divide((BigDecimal) config.get(XorStringDecoderB.decode("")), 10, RoundingMode.HALF_EVEN).setScale(10, RoundingMode.HALF_EVEN);
					} else {
						quantidadePai = pai.getQuantidade().divide((BigDecimal) config.get(XorStringDecoderB.decode("")), 10, RoundingMode.HALF_EVEN).setScale(10, RoundingMode.HALF_EVEN);
					}
				}
			}

			// quantidadeProduto stays 1, so this division only fixes the scale at 10 decimals.
			fator = quantidadePai.divide(quantidadeProduto, 10, RoundingMode.HALF_EVEN).setScale(10, RoundingMode.HALF_EVEN);
		}
		return fator;
	}

	/**
	 * Uses the session's branch and the current user's working stock location.
	 */
	public List<FichaTecnicaProduto> buscarListaPorIdProdutoComFilhos(Sessao sessao, Long idProduto, Integer filial, boolean ativo, int nivel, FichaTecnicaProduto pai) throws UnicoMensagemUsuarioException {
		return this.buscarListaPorIdProdutoComFilhos(sessao.getFilial(), sessao.getUsuario().getIdLocalEstoqueTrabalho(), idProduto, filial, ativo, nivel, pai);
	}

	/**
	 * Depth-first tree load. For each first-level entry, carregaFilhos fills its whole subtree
	 * before carregaDadosItem scales the entry itself by getFatorItem(pai), a factor of 1 when pai
	 * is null.
	 */
	public List<FichaTecnicaProduto> buscarListaPorIdProdutoComFilhos(Filial filial, Long idLocalEstoque, Long idProduto, Integer produtoFilial, boolean ativo, int nivel, FichaTecnicaProduto pai) throws UnicoMensagemUsuarioException {

		if (produtoFilial == null) {
			produtoFilial = 0;
		}

		// Busca todos os componentes do produto em questao
		List<FichaTecnicaProduto> produtosFilhos = getDao().buscarListaPorIdProduto(idProduto, produtoFilial, filial.getId(), ativo);

		for (FichaTecnicaProduto prodFilho : produtosFilhos) {
			prodFilho.setNivel(nivel);
			// On web, each entry's parent link is a fresh clone of pai with filhos set to null.
			// The clone is assigned back to pai, so later iterations clone that clone.
			if (pai != null && UnicoSistema.isWeb()) {
				pai = (FichaTecnicaProduto) FichaTecnicaProdutoCommonRN.getInstance().clonar(pai);
				pai.setFilhos(null);
			}
			prodFilho.setFichaProdutoPai(pai);

			// verifica se existe componentes para cada componente
			this.carregaFilhos(filial, idLocalEstoque, prodFilho, ativo, nivel + 1);

			this.carregaDadosItem(filial, idLocalEstoque, prodFilho, this.getFatorItem(pai));
		}

		return produtosFilhos;
	}

	/**
	 * Recursively attaches components. An entry with components becomes COMPONENTE_PAI and gets
	 * them as filhos; otherwise it becomes COMPONENTE. Each component's own subtree is loaded
	 * before its quantity is scaled. As a result, getFatorItem for a component's children reads
	 * the component's quantity as the DAO returned it, not the scaled value.
	 */
	private void carregaFilhos(Filial filial, Long idLocalEstoque, FichaTecnicaProduto prodFilho, boolean ativo, int nivel) {

		// Busca todos os componentes do produto em questao
		List<FichaTecnicaProduto> componentes = getDao().buscarListaPorIdProduto(prodFilho.getIdProduto(), prodFilho.getVariacaoProduto(), filial.getId(), ativo);

		if (!Util.listNullOrEmpty(componentes)) {
			prodFilho.setTipoComponente(TipoHierarquiaFichaTecnica.COMPONENTE_PAI);

			FichaTecnicaProduto fichaPai = prodFilho;

			// na web os componentes apontam para um clone do pai, sem filhos
			if (UnicoSistema.isWeb()) {
				fichaPai = (FichaTecnicaProduto) FichaTecnicaProdutoCommonRN.getInstance().clonar(prodFilho);
				fichaPai.setFilhos(null);
			}

			for (FichaTecnicaProduto componente : componentes) {
				componente.setNivel(nivel);
				// Components point to fichaPai, so on web walking up getFichaProdutoPai reaches
				// copies that hold no child list.
				componente.setFichaProdutoPai(fichaPai);

				// verifica se existe componentes para cada componente
				this.carregaFilhos(filial, idLocalEstoque, componente, ativo, nivel + 1);

				this.carregaDadosItem(filial, idLocalEstoque, componente, this.getFatorItem(fichaPai));
			}
			prodFilho.setFilhos(componentes);
		} else {
			prodFilho.setTipoComponente(TipoHierarquiaFichaTecnica.COMPONENTE);
		}
	}

	/**
	 * Scales the quantity by fator when the entry has no parent or its parent's product is
	 * produced by yield; otherwise it scales by getQuantidadeFichaPai of the parent. The scaled
	 * quantity, product code, name, unit, component type, stock balance and cost are written only
	 * when the product is found. For an unknown product the entry is left unchanged.
	 */
	private void carregaDadosItem(Filial filial, Long idLocalEstoque, FichaTecnicaProduto prodFilho, BigDecimal fator) {

		Produto produto = ProdutoRN.getInstance().buscarPorId(prodFilho.getIdProduto());

		BigDecimal quantidade;

		if (prodFilho.getFichaProdutoPai() != null) {

			if (this.isfichaProdutoInformadoProduzidaPorRendimento(prodFilho)) {
				quantidade = prodFilho.getQuantidade().multiply(fator);
			} else {
				quantidade = prodFilho.getQuantidade().multiply(prodFilho.getQuantidadeFichaPai(prodFilho.getFichaProdutoPai()));
			}
		} else {
			quantidade = prodFilho.getQuantidade().multiply(fator);
		}

		if (produto != null) {
			prodFilho.setQuantidade(quantidade);
			prodFilho.setIdProduto(produto.getId());
			prodFilho.setCodigoProduto(produto.getCodigo());
			prodFilho.setDescricaoProduto(produto.getNome());
			prodFilho.setIdUnidadeMedida(produto.getIdUnidadeMedida());

			if (!Util.listNullOrEmpty(prodFilho.getFilhos())) {
				prodFilho.setTipoComponente(TipoHierarquiaFichaTecnica.COMPONENTE_PAI);
			} else {
				prodFilho.setTipoComponente(TipoHierarquiaFichaTecnica.COMPONENTE);
			}

			// Stock balance and cost are set only if the property and feature checks inside these
			// two methods pass.
			this.buscarSaldoEstoqueFichaTecnicaProduto(filial, idLocalEstoque, prodFilho);

			Unidademedida u = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
			prodFilho.setUnidadeMedida(u.getCodigo());
			prodFilho.setDecimaisUnidade(u.getCasasdecimais());

			buscarCustoFichaTecnicaProduto(filial, produto, prodFilho);
		}

	}
	
	/**
	 * Reads an integer value from the parent product's configuration and compares it with the
	 * yield production type, so the entry must already have a parent link.
	 */
	private boolean isfichaProdutoInformadoProduzidaPorRendimento(FichaTecnicaProduto fichaTecnica) {
			int tipoQuantidade = (Integer)ProdutoRN.getInstance().buscarValorPorID(fichaTecnica.getFichaProdutoPai().getIdProduto(), XorStringDecoderB.decode(""));
			
			return TipoQuantidadeProducao.RENDIMENTO_FICHA_TECNICA.getId().equals(tipoQuantidade);
	}

	public FichaTecnicaProduto buscaFichaProdutoPai(Long id, Long idParent, Long filial) {
		return (FichaTecnicaProduto) this.getDao().buscaFichaProdutoPai(id, idParent, filial);
	}

	public FichaTecnicaProduto buscaFichaPorProduto(Long idProduto, Long filial) {
		return (FichaTecnicaProduto) this.getDao().buscarFichaPorProduto(idProduto, filial);
	}

	/**
	 * A null or empty list answers false without querying the DAO.
	 */
	public boolean isProdutoPossuiPaiNaListaDeInsumos(Long idProduto, List<Long> listaDeInsumos) {

		if (!Util.listNullOrEmpty(listaDeInsumos)) {

			if (this.getDao().isProdutoPossuiPaiNaListaDeInsumos(idProduto, listaDeInsumos)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Same short-circuit as the parent check: a null or empty list answers false with no DAO
	 * query.
	 */
	public boolean isProdutoPossuiFilhoNaListaDeInsumos(Long idProduto, List<Long> listaDeProdutos) {

		if (!Util.listNullOrEmpty(listaDeProdutos)) {

			if (this.getDao().isProdutoPossuiFilhoNaListaDeInsumos(idProduto, listaDeProdutos)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Instances come from PoolRegraNegocio keyed by this class rather than from the constructors.
	 */
	public static FichaTecnicaProdutoCommonRN getInstance() {
		return (FichaTecnicaProdutoCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(FichaTecnicaProdutoCommonRN.class);
	}

	public boolean produtoPossuiFichaTecnica(Long idProduto) {
		return this.getDao().produtoPossuiFichaTecnica(idProduto);
	}

	/**
	 * Validates, and may round in place, each entry against the same produced quantity; a null or
	 * empty list does nothing.
	 */
	public void validaInsumoQuebrado(Sessao sessao, List<FichaTecnicaProduto> listaFichaTecnica, BigDecimal quantidadeProduto) throws UnicoMensagemUsuarioException {

		if (!Util.listNullOrEmpty(listaFichaTecnica)) {
			for (FichaTecnicaProduto ficha : listaFichaTecnica) {
				this.validaInsumoQuebrado(sessao, ficha, quantidadeProduto);
			}
		}
	}

	public void validaInsumoQuebrado(Sessao sessao, FichaTecnicaProduto ficha, BigDecimal quantidadeProduto) throws UnicoMensagemUsuarioException {

		UnidademedidaCommonRN unidadeMedidaRN = UnidademedidaCommonRN.getInstance();
		// The required amount is the entry quantity times the produced quantity. For example, 0.5
		// per unit for 3 units gives 1.5, which is fractional.
		BigDecimal quantidadeInsumo = ficha.getQuantidade().multiply(quantidadeProduto);

		Unidademedida unidadeMedida = unidadeMedidaRN.buscarPorId(ficha.getIdUnidadeMedida());

		if (unidadeMedida != null) {

			// Only units with zero decimal places are checked, and an entry whose unit is not
			// found is not checked at all.
			if (unidadeMedida.getCasasdecimais().intValue() == 0) {

				if (Util.getCasasDecimais(quantidadeInsumo) > 0) {

					// Without branch property 794, a fractional amount of a whole-unit input is an
					// error.
					if (!PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getIdFilial(), 794)) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + ficha.getCodigoProduto() + XorStringDecoderB.decode("") + ficha.getDescricaoProduto() + XorStringDecoderB.decode("") + unidadeMedida.getNome() + XorStringDecoderB.decode(""));
					}

					// With the property set, the rounding is applied to the entry's per-unit
					// quantity using the entry's decimaisUnidade. That result replaces the entry
					// quantity; the multiplied amount is not stored.
					quantidadeInsumo = this.arredondaFichaTecnicaProduto(sessao.getIdFilial(), ficha.getCodigoProduto() + XorStringDecoderB.decode("") + ficha.getDescricaoProduto(), ficha.getQuantidade(), ficha.getDecimaisUnidade());

					ficha.setQuantidade(quantidadeInsumo);
				}
			}
		}

	}

	/**
	 * Rejects a fractional positive quantity when the substitute's unit has no decimal places. A
	 * null substitute, or a zero or negative quantity, passes.
	 */
	public void validaProdutoSubtituto(Produto produtoSubtituto, BigDecimal quantidade) throws UnicoMensagemUsuarioException {

		UnidademedidaCommonRN unidadeMedidaRN = UnidademedidaCommonRN.getInstance();

		if (produtoSubtituto != null) {
			if (quantidade.compareTo(BigDecimal.ZERO) > 0) {
				Unidademedida unidadeMedidaProdutoSubTituto = unidadeMedidaRN.buscarPorId(produtoSubtituto.getIdUnidadeMedida());

				if (unidadeMedidaProdutoSubTituto.getCasasdecimais().intValue() == 0) {
					if (Util.getCasasDecimais(quantidade) > 0) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
					}
				}
			}

		}
	}

	/**
	 * Rounds to the decimal places of the product's unit of measure and uses produto.toString() as
	 * the description in the error text.
	 */
	public BigDecimal arredondaFichaTecnicaProduto(Sessao sessao, Produto produto, BigDecimal quantidadeProdutoFicha) throws UnicoMensagemUsuarioException {

		UnidademedidaCommonRN unidadeMedidaRN = UnidademedidaCommonRN.getInstance();

		Unidademedida unidadeMedidaProdutoFicha = unidadeMedidaRN.buscarPorId(produto.getIdUnidadeMedida());
		int casasDecimaisProduto = unidadeMedidaProdutoFicha.getCasasdecimais();

		return this.arredondaFichaTecnicaProduto(sessao.getIdFilial(), produto.toString(), quantidadeProdutoFicha, casasDecimaisProduto);
	}

	/**
	 * Rounds half-even to the unit's decimal places. Property 794 matters only when that gives
	 * zero: with it set, the value is rounded up instead; otherwise the call fails. For example,
	 * at 0 places 2.5 becomes 2, and 0.3 becomes 0, which becomes 1 with the property set.
	 */
	public BigDecimal arredondaFichaTecnicaProduto(Long idFilial, String descricao, BigDecimal quantidadeProdutoFicha, int casasDecimaisProduto) throws UnicoMensagemUsuarioException {

		BigDecimal quantidadeFichaArredondada = quantidadeProdutoFicha;
		BigDecimal decimalUmidade5 = new BigDecimal(quantidadeProdutoFicha.toString());

		quantidadeFichaArredondada = quantidadeProdutoFicha.setScale(casasDecimaisProduto, RoundingMode.HALF_EVEN);

		if (quantidadeFichaArredondada.compareTo(BigDecimal.ZERO) == 0) {
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(idFilial, 794)) {
				// O "CEILING" eh para ser uma saida por aproximacao
				quantidadeFichaArredondada = decimalUmidade5.setScale(casasDecimaisProduto, RoundingMode.CEILING);
			} else {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode(""));
			}
		}

		return quantidadeFichaArredondada;
	}

	/**
	 * Adds up the cost of a tree such as the one buscarListaPorIdProdutoComFilhos builds; an empty
	 * list costs zero. A leaf contributes its getCusto times its quantity. A node with filhos
	 * contributes the recursive sum of its children and stores that sum divided by its quantity as
	 * its custo. codigoProdutos is one builder shared across the recursion, so codes from any
	 * depth end up in the result.
	 */
	public CalculoCustoTotalFicha calculaCustoFicha(Filial filial, StringBuilder codigoProdutos, List<FichaTecnicaProduto> listaFichaTecnica, boolean ativo) {

		if (codigoProdutos == null) {
			codigoProdutos = new StringBuilder();
		}

		BigDecimal custoTotal = BigDecimal.ZERO;
		for (FichaTecnicaProduto fichaTecnicaProduto : listaFichaTecnica) {
			if (!Util.listNullOrEmpty(fichaTecnicaProduto.getFilhos())) {
				CalculoCustoTotalFicha custoFilho = this.calculaCustoFicha(filial, codigoProdutos, fichaTecnicaProduto.getFilhos(), ativo);

				Produto produtoFicha = ProdutoRN.getInstance().buscarPorId(fichaTecnicaProduto.getIdProduto());
				// A node whose product is not found adds nothing, its children's cost included.
				if (produtoFicha != null) {
					BigDecimal custoCadastrado = CustoFactory.getValorCustoProducao(produtoFicha.getId(), filial);
					BigDecimal custoCalculado = custoFilho.getValorCusto().divide(fichaTecnicaProduto.getQuantidade(), 10, RoundingMode.HALF_EVEN).setScale(10, RoundingMode.HALF_EVEN);

					// The registered production cost replaces the children's sum only when all of
					// these hold: it is positive, it differs from the calculated cost, the node's
					// quantity is exactly 1, and some child's quantity is exactly 1. For example,
					// children summing 12 with a registered cost of 10 add 10 to the total, and
					// the node's code is listed.
					if (custoCadastrado.compareTo(BigDecimal.ZERO) > 0 && custoCadastrado.compareTo(custoCalculado) != 0 && fichaTecnicaProduto.getQuantidade().compareTo(BigDecimal.ONE) == 0
							&& fichaTecnicaProduto.getFilhos().stream().anyMatch(t -> {
								return t.getQuantidade().compareTo(BigDecimal.ONE) == 0;
							})) {

						if (codigoProdutos.length() > 0) {
							codigoProdutos.append(XorStringDecoderB.decode(""));
						}
						codigoProdutos.append(produtoFicha.getCodigo());

						custoFilho.setValorCusto(custoCadastrado);
					}

					custoTotal = custoTotal.add(custoFilho.getValorCusto());

					// custo keeps the calculated value even when the registered cost was used for
					// the total.
					fichaTecnicaProduto.setCusto(custoCalculado);
				}

			} else {
				custoTotal = custoTotal.add(fichaTecnicaProduto.getCusto(ativo, FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)).multiply(fichaTecnicaProduto.getQuantidade()).setScale(10, RoundingMode.HALF_EVEN));

			}
		}

		CalculoCustoTotalFicha calculoCusto = new CalculoCustoTotalFicha();
		calculoCusto.setValorCusto(custoTotal);
		calculoCusto.setCodigosProdutos(codigoProdutos.toString());

		return calculoCusto;
	}

	/**
	 * For each produced item, takes the last cost recorded up to the production date. When that
	 * cost is non-zero, price formation is reapplied with it; items with a zero or missing cost
	 * are skipped.
	 */
	public void estornaCustoFicha(Sessao sessao, RegistroProducao registroProducao) throws UnicoMensagemUsuarioException {

		for (RegistroProducaoItem registroProducaoItem : registroProducao.getItens()) {

			HashMap<String, Object> custo = MovimentoEstoqueRN.getInstance().buscarUltimoRegistroDeCustoAte(registroProducaoItem.getIdProduto(), registroProducao.getDataHora());

			BigDecimal valorCusto = (BigDecimal)custo.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO);

			if (!Util.bigDecimalNullOrZero(valorCusto)) {

				String codigoProdutoOrigemCusto = custo.getOrDefault(XorStringDecoderB.decode(""), "").toString();
				String codigoProducaoOrigemCusto = custo.getOrDefault(XorStringDecoderB.decode(""), "").toString();
				String codigoNFEOrigemCusto = custo.getOrDefault(XorStringDecoderB.decode(""), "").toString();
				Long idLocalEstoque = (Long)custo.getOrDefault(XorStringDecoderB.decode(""), null);
				LocalDate data = (LocalDate)custo.getOrDefault(XorStringDecoderB.decode(""), DataHoraFactory.getData());

				OrigemCusto origem;
				String codigo;

				// The origin is chosen in this order: production code, invoice code, product code,
				// then the session user. The first non-empty one wins and supplies the document
				// code.
				if (!Util.stringNullOrEmpty(codigoProducaoOrigemCusto)) {
					origem = OrigemCusto.REGISTRO_PRODUCAO;
					codigo = XorStringDecoderB.decode("") + codigoProducaoOrigemCusto;
				} else if (!Util.stringNullOrEmpty(codigoNFEOrigemCusto)) {
					origem = OrigemCusto.NOTA_FISCAL;
					codigo = XorStringDecoderB.decode("") + codigoNFEOrigemCusto;
				} else if (!Util.stringNullOrEmpty(codigoProdutoOrigemCusto)) {
					origem = OrigemCusto.DESMONTAGEM;
					codigo = XorStringDecoderB.decode("") + codigoProdutoOrigemCusto;
				} else {
					origem = OrigemCusto.USUARIO;
					codigo = XorStringDecoderB.decode("") + sessao.getUsuario().getCodigo();
				}

				FormacaoPrecoRN.getInstance().aplicaFormacaoPrecoProducao(sessao, ProdutoRN.getInstance().buscarPorId(registroProducaoItem.getIdProduto()), valorCusto, codigoProducaoOrigemCusto, origem, codigo, idLocalEstoque, data, codigoProdutoOrigemCusto);
			}
		}

	}

	/**
	 * Loads the balance only when property 795 is set for the branch. A null or zero location is
	 * passed on as null; otherwise it is resolved against the entry's per-branch location list.
	 * Variation 0 is always used.
	 */
	public void buscarSaldoEstoqueFichaTecnicaProduto(Filial filial, Long idLocalEstoque, FichaTecnicaProduto ficha) {
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 795)) {
			idLocalEstoque = Util.longNullOuZero(idLocalEstoque) ? null : FichaTecnicaProdutoLocalEstoqueRN.getInstance().getIdLocalEstoque(filial.getId(), idLocalEstoque, null, ficha.getListaFilialLocalEstoque());
			ficha.setSaldoEstoque(FichaTecnicaProdutoRN.getInstance().buscarSaldoEstqueFichaTecnicaProduto(filial.getId(), idLocalEstoque, ficha.getIdProduto(), 0));
		}
	}

	/**
	 * Takes the cost and its decimal places from the product's production cost only when the
	 * GESTAO_CUSTO_PRECO feature is off.
	 */
	public void buscarCustoFichaTecnicaProduto(Filial filial, Produto produto, FichaTecnicaProduto ficha) {
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			ficha.setCusto(CustoFactory.getValorCustoProducao(produto.getId(), filial));
			ficha.setDecimaisCusto(produto.getCasasDecimaisPrecoCusto());
		}
	}

	/** Tipo de documento do movimento de entrada do produto produzido no registro de producao. */
	public static final int TIPO_DOCUMENTO_ENTRADA_PRODUCAO = 15;
	/** Tipo de documento do movimento de baixa dos insumos consumidos no registro de producao. */
	public static final int TIPO_DOCUMENTO_SAIDA_INSUMO_PRODUCAO = 16;

	/**
	 * A ficha tecnica do item pode ser baixada: ha insumos e nenhum deles controla lote sem que o lote tenha sido
	 * informado.
	 */
	public boolean isLoteValido(Sessao sessao, List<RegistroProducaoInsumo> insumos) {
		if (Util.listNullOrEmpty(insumos)) {
			return false;
		}
		for (RegistroProducaoInsumo insumo : insumos) {
			// A single input still marked LOTE_NAO_INFORMADO makes the whole item invalid.
			if (TipoSituacaoLoteInsumoRegistroProducao.LOTE_NAO_INFORMADO.equals(insumo.getSituacaoLote())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Registra a producao do item de pizza: a entrada do produto e a baixa dos insumos ja fracionados entre os sabores
	 * combinados (RegistroProducaoInsumoRN.buscaInsumosPizzaFracionados).
	 */
	public void registraProducaoPizza(Sessao sessao, RegistroProducaoItem item) throws UnicoMensagemUsuarioException {
		// The fixed arguments mean: not a reversal, product and inputs both moved, default (null)
		// stock locations, conversion factor 1 and inputs lowered. The production code is used as
		// history.
		registraProducao(sessao, item.getCodigoRegistroProducao(), item.getIdProduto(), item.getOrdemVariacao(), item.getLotes(),
				item.getQuantidade(), VariacaoCommonRN.getInstance().stringToMap(item.getVariacoes()), item.getListaNumerosSerie(), item.getIdRegistroProducao(), item.getId(), false, false,
				item.getDataProducao(), null, null, false, item.getListaInsumosProducao(), null, true, null);
	}

	/**
	 * Movimenta o estoque da producao: entrada (ou, no estorno, saida) do produto produzido, com seus lotes e numeros de
	 * serie, e a baixa (ou devolucao) dos insumos consumidos, cada um com os seus lotes. Os movimentos apontam para o
	 * registro de producao e o item (tipos 15 e 16), que e como o cancelamento do registro os encontra.
	 *
	 * @param apenasInsumos movimenta so os insumos (o produto ja entrou)
	 * @param fatorConversao fator da embalagem em que o produto foi produzido (1 quando nulo)
	 * @param registraProducaoSubItens os subprodutos da estrutura ja vem expandidos na lista de insumos
	 * @param baixarInsumos baixa os insumos informados
	 */
	public void registraProducao(Sessao sessao, String codigoRegistroProducao, Long idProduto, int ordemVariacao,
			List<? extends AbstractItemLote> lotes, BigDecimal quantidade, Map<Integer, Integer> variacoes,
			List<ProdutoNumeroSerie> numerosSerie, Long idRegistroProducao, Long idRegistroProducaoItem, boolean estorno,
			boolean apenasInsumos, LocalDateTime dataHora, Long idLocalEstoqueProduto, BigDecimal fatorConversao,
			boolean registraProducaoSubItens, List<RegistroProducaoInsumo> insumos, Long idLocalEstoqueInsumos,
			boolean baixarInsumos, String observacao) throws UnicoMensagemUsuarioException {
		// A null or zero produced quantity moves nothing, inputs included.
		if (Util.bigDecimalNullOrZero(quantidade)) {
			return;
		}
		// A missing date, record ids and note fall back to the current time, 0 and the record
		// code.
		LocalDateTime data = dataHora != null ? dataHora : DataHoraFactory.getDataHora();
		long idOrigem = idRegistroProducao != null ? idRegistroProducao : 0L;
		long idItemOrigem = idRegistroProducaoItem != null ? idRegistroProducaoItem : 0L;
		String historico = observacao != null ? observacao : codigoRegistroProducao;
		long idFilial = sessao.getFilial().getId();
		if (!apenasInsumos) {
			// cada variacao do texto com a sua quantidade (como RegistroProducaoItemRN); sem variacoes, a do item com a quantidade toda
			Map<Integer, Integer> porVariacao = Util.mapNullOrEmpty(variacoes) ? Collections.singletonMap(ordemVariacao, null) : variacoes;
			for (Map.Entry<Integer, Integer> variacao : porVariacao.entrySet()) {
				// The same lot and serial lists go with every variation's movement, and estorno is
				// passed as given.
				MovimentoEstoqueCommonRN.getInstance().movimenta(sessao, estorno, idFilial, idLocalEstoqueProduto, data, idProduto, variacao.getKey(),
						TIPO_DOCUMENTO_ENTRADA_PRODUCAO, variacao.getValue() == null ? quantidade : new BigDecimal(variacao.getValue().intValue()),
						BigDecimal.ZERO, idOrigem, idItemOrigem, historico, numerosSerie, lotes, fatorConversao != null ? fatorConversao : BigDecimal.ONE);
			}
		}
		if (baixarInsumos && !Util.listNullOrEmpty(insumos)) {
			for (RegistroProducaoInsumo insumo : insumos) {
				BigDecimal quantidadeInsumo = insumo.getQuantidadeNecessaria();
				// Inputs with a null or zero required quantity are skipped.
				if (Util.bigDecimalNullOrZero(quantidadeInsumo)) {
					continue;
				}
				// A substitute product, when set, is moved instead of the original input, and a
				// null variation becomes 0.
				Long idInsumo = !Util.longNullOuZero(insumo.getIdNovoProdutoSubstituto()) ? insumo.getIdNovoProdutoSubstituto() : insumo.getIdProduto();
				int variacaoInsumo = insumo.getVariacao() != null ? insumo.getVariacao() : 0;
				// Inputs use !estorno, so they move in the opposite direction to the product, with
				// no serial numbers and a conversion factor of 1.
				MovimentoEstoqueCommonRN.getInstance().movimenta(sessao, !estorno, idFilial, idLocalEstoqueInsumos, data, idInsumo,
						variacaoInsumo, TIPO_DOCUMENTO_SAIDA_INSUMO_PRODUCAO, quantidadeInsumo, BigDecimal.ZERO, idOrigem, idItemOrigem,
						historico, null, insumo.getLotes(), BigDecimal.ONE);
			}
		}
	}
}
