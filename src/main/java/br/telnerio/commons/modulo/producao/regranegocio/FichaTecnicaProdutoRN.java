/*
 * Business rules for product technical sheets, in which each FichaTecnicaProduto row links a
 * parent product (idProdutoPai) to one component product with a quantity, sequence and variation.
 * The class builds sheets from NF-e detail items, replaces a product's sheet together with its
 * product fields, related quantities, specifications and optional items, copies these pieces
 * between products, and swaps one input for another across sheets and production records. It also
 * derives producible or requested quantities from stock or sales figures and fills operation
 * inputs for display. Shared instances come from PoolRegraNegocio through getInstance.
 * Substitution fills caller-supplied maps that mostrarFicharProducaoAlterada later turns into a
 * report.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoOpcional;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoQuantidadeProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaEspecificacao;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.pojo.producao.QuantidadeFichaTecnica;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoInsumo;
import br.telnerio.commons.domain.pojo.producao.TipoQuantidade;
import br.telnerio.commons.domain.pojo.producao.TipoSubstituicaoInsumo;
import br.telnerio.commons.domain.regranegocio.FichaTecnicaProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.FichaTecnicaProdutoLocalEstoqueRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoInsumoRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoLocalEstoqueRN;
import br.telnerio.commons.modulo.producao.dao.FichaTecnicaProdutoDAO;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoOpcionalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import evlarix.pojo.ModoOpcional;
import evlarix.regranegocio.ContaClienteRN;

import unnamed.XorStringDecoderB;

/**
 * Sheet-level rules built on FichaTecnicaProdutoCommonRN; many methods reach other rule classes
 * through their pooled getInstance singletons rather than holding references.
 */
public class FichaTecnicaProdutoRN extends FichaTecnicaProdutoCommonRN {

	/**
	 * Binds the inherited rule logic to a new FichaTecnicaProdutoDAO, which getDao later narrows
	 * back to that type.
	 */
	public FichaTecnicaProdutoRN() {
		super(new FichaTecnicaProdutoDAO());	
	}
	
	/**
	 * Returns true when idInsumo with the given variation already appears among the items returned
	 * by buscarListaPorIdProdutoComEstrutura for idProduto, so a caller can tell that the input is
	 * already in that product's structure. Null ordem and null variacao both count as 0, and a
	 * null item list gives false.
	 */
	public boolean verificaSeProdutoPaiEstaNosInsumos(Long idProduto, Integer ordem, Long idInsumo, Integer variacao, Long idFilial){
		boolean insumoContraseiPai = false;
		if (ordem == null) {
			ordem = 0;
		}
		if (variacao == null) {
			variacao = 0;
		}
		List<FichaTecnicaProduto> itens = buscarListaPorIdProdutoComEstrutura(idProduto, ordem, idFilial, false);

		if (itens != null) {
			for (FichaTecnicaProduto fichaTecnicaProduto : itens) {
				// A match needs both the component product id and its variation; the loop stops at
				// the first hit.
				if (fichaTecnicaProduto.getIdProduto().equals(idInsumo) && fichaTecnicaProduto.getVariacaoProduto() == variacao) {
					insumoContraseiPai = true;
					break;
				}
			}
			
		}
		return insumoContraseiPai;
	}

	/**
	 * Removes every sheet item of the product for the given ordem (null means 0) in the session's
	 * filial. For each item that has a persisted id, its local-stock links are removed before the
	 * item itself, so no link row is left pointing at a removed item.
	 */
	public void excluirPorIdProduto(Sessao sessao, Long idProduto, Integer ordem) throws UnicoMensagemUsuarioException{
		if (ordem == null) {
			ordem = 0;
		}
		List<FichaTecnicaProduto> lstItens = getDao().buscarListaPorIdProduto(idProduto, ordem, sessao.getIdFilial(), false);

		if (lstItens != null) {
			for (FichaTecnicaProduto item : lstItens) {
				if (!Util.longNullOuZero(item.getId())) {
					FichaTecnicaProdutoLocalEstoqueRN.getInstance().excluirPorIdItemFichaTecnica(sessao, item.getId());
				}
				this.excluir(item, sessao);
			}
			
		}
	}
	
	/**
	 * Returns the pooled instance registered under this class; callers should use it instead of
	 * constructing the class, which would create a fresh DAO.
	 */
	public static FichaTecnicaProdutoRN getInstance() {
		return (FichaTecnicaProdutoRN) PoolRegraNegocio.getInstance().getRegraNegocio(FichaTecnicaProdutoRN.class);
	}
	
	/**
	 * Calcula em qual componentes da ficha técnica tem menor saldo em estoque, como se fosse produzir
	 * o produto da ficha tecnica com base nisso.
	 */
	public BigDecimal buscaQuantidadePossivelASerProduzida(Sessao sessao, Produto produtoFichaTecnica, Variacao variacao) {
		if (produtoFichaTecnica == null) {
			return BigDecimal.ZERO;
		}
		
		if (!IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(produtoFichaTecnica.getIppt())) {
			return BigDecimal.ZERO;
		}
		
		// Starting upper bound for the minimum search; each component can only lower it. With no
		// items the result is this bound rounded down.
		BigDecimal qtdProduzir = new BigDecimal(XorStringDecoderB.decode(""));
		// Components come from the variation's ordem (0 when no variation is given) and the
		// session filial.
		List<FichaTecnicaProduto> itens = FichaTecnicaProdutoRN.getInstance().buscarListaPorIdProduto(produtoFichaTecnica.getId(), variacao != null ? variacao.getOrdem() : 0, sessao.getFilial().getId(), false);
		if (itens != null) {
			for (FichaTecnicaProduto componente : itens) {
				// Per component, the possible amount is stock divided by the quantity needed per
				// unit, kept to 5 decimals. For example, stock 7 at 2 per unit gives 3.5 and stock
				// 10 at 1 per unit gives 10, so the minimum is 3.5. A component with null, zero or
				// negative stock forces the result to 0, and a component quantity of zero makes
				// the division throw ArithmeticException.
				BigDecimal qtdSaldo = SaldoEstoqueRN.getInstance().getQuantidade(componente.getIdProduto(), sessao.getFilial().getId(), componente.getVariacaoProduto());
				BigDecimal possivel = BigDecimal.ZERO;
				if (qtdSaldo != null && qtdSaldo.compareTo(BigDecimal.ZERO) > 0) {
					possivel = qtdSaldo.divide(componente.getQuantidade(), 5, RoundingMode.HALF_EVEN);
				}
				if (possivel.compareTo(qtdProduzir) < 0) {
					qtdProduzir = possivel;
				}
			}
		}
		// Rounding down turns the limiting ratio into whole units only, so 3.5 becomes 3.
		return qtdProduzir.setScale(0, RoundingMode.DOWN);
	}

	/**
	 * Delegates to the DAO; the commParcial and verPedidoVarejo flags pass through unchanged.
	 */
	public List<FichaTecnicaProduto> buscarProdutosQueTemComponente(Long idInsumo, boolean commParcial, Long idFilial, boolean verPedidoVarejo) {
		return getDao().buscarProdutosQueTemComponente(idInsumo, commParcial, idFilial, verPedidoVarejo);
	}
	
	/**
	 * Builds one line per parent product that uses the input, each holding its code, a decoded
	 * separator and its name. Parents that can no longer be found are skipped, and a newline is
	 * added only between entries.
	 */
	public String getFichasTecnicasComInsumo(Long idInsumo, Long idFilial, boolean verPedidoVarejo) {
		List<FichaTecnicaProduto> lstFichas = buscarProdutosQueTemComponente(idInsumo, true, idFilial, verPedidoVarejo);
		StringBuilder txt = new StringBuilder();
		for (FichaTecnicaProduto ft : lstFichas) {
			Produto pro = ProdutoRN.getInstance().buscarPorId(ft.getIdProdutoPai());
			if (pro != null) {
				if (txt.length() != 0) {
					txt.append(Util.newLine());
				}
				txt.append(pro.getCodigo()).append(XorStringDecoderB.decode("")).append(pro.getNome());
			}
		}
		return txt.toString();
	}
	
	/**
	 * Creates a new product named nome under the hierarchy and gives it a unique code, fixed tax
	 * and type settings and the default unit. It inserts the product first, because its new id
	 * becomes idProdutoPai for every item of itens, which must not be null.
	 */
	public Produto gravaFichaXml(Sessao sessao, List<FichaTecnicaProduto> itens, Long idHierarquia, String nome) throws UnicoMensagemUsuarioException {
		Produto pro = new Produto();
		pro.setNome(nome);
		pro.setIdHierarquia(idHierarquia);
		pro.setCodigo(ProdutoRN.getInstance().getCodigoUnico(sessao));
		pro.setIat(IAT.TRUNCAMENTO);
		pro.setTipoProduto(TipoProduto.MERCADORIA_PARA_REVENDA);
		pro.setIppt(IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE);
		// The price is set from the components only when the cost/price management feature is off.
		// It is the plain sum of each component's own price, without regard to quantities.
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			pro.setPreco(buscaPrecoFichaPai(itens));
		}
		pro.setIdUnidadeMedida(buscaUnidadeMedidaUN(sessao));
		pro.setTributacao(XorStringDecoderB.decode(""));
		pro.setTipo(TipoRegistroProduto.PRODUTO);
		// Only one ICMS situation is set, the Simples Nacional CST for filiais in that regime and
		// the normal CST otherwise.
		if (sessao.getFilial().isSimplesNacional()) {
			pro.setSituacaoTributariaSN(CstSNICMS.TRIBUTADO_COM_PERMISSAO_CREDITO);
		} else {
			pro.setSituacaoTributaria(CstICMS.TRIBUTADO_INTEGRALMENTE);
		}
		pro.setId(ProdutoRN.getInstance().incluir(pro, sessao));
		for (FichaTecnicaProduto ficha : itens) {
			ficha.setIdProdutoPai(pro.getId());
			this.incluir(ficha, sessao);
		}
		return pro;
	}

	/**
	 * Looks up the unit of measure by a fixed decoded code and creates it when absent, so the call
	 * always yields an id that can be stored on the product.
	 */
	private Long buscaUnidadeMedidaUN(Sessao sessao) throws UnicoMensagemUsuarioException {
		Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorCodigo(XorStringDecoderB.decode(""));
		if (unidadeMedida == null) {
			unidadeMedida = new Unidademedida();
			unidadeMedida.setCodigo(XorStringDecoderB.decode(""));
			unidadeMedida.setNome(XorStringDecoderB.decode(""));
			unidadeMedida.setId(UnidademedidaRN.getInstance().incluir(unidadeMedida, sessao));
		}
		return unidadeMedida.getId();
	}

	/**
	 * Adds each item's attached product price, counting an item with no attached Produto as zero.
	 * An empty or null list gives 0.
	 */
	private BigDecimal buscaPrecoFichaPai(List<FichaTecnicaProduto> itens) {
		BigDecimal resultado = BigDecimal.ZERO;
		if (itens != null) {
			for (FichaTecnicaProduto item : itens) {
				resultado = resultado.add(item.getProduto() != null ? item.getProduto().getPreco() : BigDecimal.ZERO);
			}
		}
		return resultado;
	}

	/**
	 * Turns matched NF-e detail items into unsaved sheet items, one per distinct Produto.
	 * Quantities of repeated products are summed; for example, two note lines of the same product
	 * with 2 and 3 give one item with 5.
	 */
	public List<FichaTecnicaProduto> buscaListaItensXml(Map<DetalheNFE, Produto> notas) {
		// Pega a quantidade de produtos
		Map<Produto, BigDecimal> mapQuantidades = new LinkedHashMap<>();
		for (Map.Entry<DetalheNFE, Produto> itemNota : notas.entrySet()) {
			Produto produto = itemNota.getValue();
			DetalheNFE detalheNFE = itemNota.getKey();
			BigDecimal quantidade = detalheNFE.getProduto().getQuantidade();

			BigDecimal quantidadeOuSoma = mapQuantidades.get(produto);
			quantidadeOuSoma = (quantidadeOuSoma == null) ? quantidade : quantidadeOuSoma.add(quantidade); 
			mapQuantidades.put(produto, quantidadeOuSoma);
		}
		
		// Sequence numbering starts at 1 and rises by one per distinct product in map order.
		int seq = 1;
		List<FichaTecnicaProduto> itens = new ArrayList<FichaTecnicaProduto>();
		for (Map.Entry<Produto, BigDecimal> itemFicha : mapQuantidades.entrySet()) {
			Produto produto = itemFicha.getKey();
			FichaTecnicaProduto item = new FichaTecnicaProduto();
			item.setQuantidade(itemFicha.getValue());
			item.setIdProduto(produto.getId());
			item.setIdUnidadeMedida(produto.getIdUnidadeMedida());
			item.setSequencia(seq++);
			item.setProduto(produto);
			itens.add(item);
		}

		return itens;
	}
	
	/**
	 * Narrows the inherited DAO to FichaTecnicaProdutoDAO so the sheet-specific queries used
	 * throughout this class are reachable without casts.
	 */
	@Override
	public FichaTecnicaProdutoDAO getDao() {
		return (FichaTecnicaProdutoDAO) super.getDao();
	}
	
	/**
	 * Rebuilds the product's "without" (SEM) optional entries from its sheet. The existing SEM
	 * entries are removed first, so repeated calls do not stack duplicates. Each component becomes
	 * one optional with a zero extra value and a maximum quantity equal to its sheet quantity.
	 * With a null or empty list nothing is removed.
	 */
	public void montarOpcionais(Sessao sessao, List<FichaTecnicaProduto> itens, Produto produtoMontar) throws UnicoMensagemUsuarioException {
		if (!Util.listNullOrEmpty(itens)) {

			ProdutoOpcionalRN.getInstance().excluirPorIdProduto(sessao, produtoMontar.getId(), EnumComSem.SEM);

			for (FichaTecnicaProduto fichaTecnicaProduto : itens) {
				// Busca produto ficha tecntica item
				Produto produtoFicha = ProdutoRN.getInstance().buscarPorId(fichaTecnicaProduto.getIdProduto());
				
				ProdutoOpcional produtoOpcional = new ProdutoOpcional();
				produtoOpcional.setComSem(EnumComSem.SEM);
				produtoOpcional.setDescricaoOpcional(produtoFicha.getDescricao());
				produtoOpcional.setIdOpcional(produtoFicha.getId());
				produtoOpcional.setIdProduto(produtoMontar.getId());
				produtoOpcional.setValorAdicional(BigDecimal.ZERO);
				produtoOpcional.setQuantidadeMaxima(fichaTecnicaProduto.getQuantidade());
				ProdutoOpcionalRN.getInstance().incluir(produtoOpcional, sessao);
			}
		}
	}

	/**
	 * Guards the item copy. It first rejects copying a product onto itself when both ids are
	 * positive. Unless boolean filial property 1077 is set, it then rejects the copy when the
	 * source and destination sheets share any component product id; empty sheets on either side
	 * pass.
	 */
	private void copiarVerificarPodeCopiarProduto(Sessao sessao, Long idProdutoCopiar, Long idProduto)
			throws UnicoMensagemUsuarioException {
		if (!Util.longNullOuZeroOuNegativo(idProdutoCopiar) && !Util.longNullOuZeroOuNegativo(idProduto)
				&& idProdutoCopiar.equals(idProduto)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}

		boolean permitirSobreporFicha = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(),
				1077);
		if (permitirSobreporFicha) {
			return;
		}

		List<FichaTecnicaProduto> itensProdutoCopiar = getDao().buscarListaPorIdProduto(idProdutoCopiar, null,
				sessao.getIdFilial(), false);
		if (Util.listNullOrEmpty(itensProdutoCopiar)) {
			return;
		}

		List<FichaTecnicaProduto> itensFicha = getDao().buscarListaPorIdProduto(idProduto, null, sessao.getIdFilial(),
				false);
		if (Util.listNullOrEmpty(itensFicha)) {
			return;
		}

		if (!Collections.disjoint(
				itensProdutoCopiar.stream().map(FichaTecnicaProduto::getIdProduto).collect(Collectors.toSet()),
				itensFicha.stream().map(FichaTecnicaProduto::getIdProduto).collect(Collectors.toSet()))) {
			// The message embeds the destination product, looked up by idProduto despite the
			// variable name.
			Produto produtoCopiar = ProdutoRN.getInstance().buscarPorId(idProduto);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + produtoCopiar + XorStringDecoderB.decode(""));
		}
	}

	/**
	 * Loads the source sheet items across all orders in the session filial and re-points each
	 * loaded object to the destination parent before inserting it through the DAO. Returns true
	 * once at least one item has been inserted.
	 */
	private boolean copiarProduto(Sessao sessao, Long idProdutoCopiar, Long idProduto) {
		boolean produtoCopiado = false;
		List<FichaTecnicaProduto> itensProdutoCopiar = getDao().buscarListaPorIdProduto(idProdutoCopiar, null,
				sessao.getIdFilial(), false);
		if (Util.listNullOrEmpty(itensProdutoCopiar)) {
			return produtoCopiado;
		}

		for (FichaTecnicaProduto fichaProdutoCopiar : itensProdutoCopiar) {
			fichaProdutoCopiar.setIdProdutoPai(idProduto);
		}

		if (!Util.listNullOrEmpty(itensProdutoCopiar)) {
			for (FichaTecnicaProduto item : itensProdutoCopiar) {
				getDao().incluir(sessao, item);
				produtoCopiado = true;
			}
		}
		return produtoCopiado;
	}

	/**
	 * Copies only the recipe text (receitaFichaTecnica) from source to destination and saves the
	 * destination. Returns false when the source product is not found.
	 */
	private boolean copiaInformacoesModoPreparo(Sessao sessao, Long idProdutoCopiar, Long idProduto)
			throws UnicoMensagemUsuarioException {
		boolean modoPreparoCopiado = false;
		Produto produtoModoPreparo = ProdutoRN.getInstance().buscarPorId(idProdutoCopiar);
		if (produtoModoPreparo != null) {
			Produto produtoFicha = ProdutoRN.getInstance().buscarPorId(idProduto);
			produtoFicha.setReceitaFichaTecnica(produtoModoPreparo.getReceitaFichaTecnica());

			ProdutoRN.getInstance().alterar(produtoFicha, sessao);
			modoPreparoCopiado = true;
		}
		return modoPreparoCopiado;
	}

	/**
	 * Always sets the destination's registraProducaoSubItens flag. When copiarQuantidades is true
	 * it also copies the alternate unit, alternate quantity, standard quantity and quantity type.
	 * Nothing changes if the source product is missing.
	 */
	private void copiaRegistraProducaoSub(Sessao sessao, Long idProdutoCopiar, Long idProduto,
			boolean registraProdSubitens, boolean copiarQuantidades) throws UnicoMensagemUsuarioException {
		Produto produtoCopiar = ProdutoRN.getInstance().buscarPorId(idProdutoCopiar);
		if (produtoCopiar != null) {
			Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
			produto.setRegistraProducaoSubItens(registraProdSubitens);
			if (copiarQuantidades) {
				produto.setIdUnidadeMedidaAlternativa(produtoCopiar.getIdUnidadeMedidaAlternativa());
				produto.setQuantidadeAlternativa(produtoCopiar.getQuantidadeAlternativa());
				produto.setQuantidadePadrao(produtoCopiar.getQuantidadePadrao());
				produto.setTipoQuantidade(produtoCopiar.getTipoQuantidade());
			}
			ProdutoRN.getInstance().alterar(produto, sessao);
		}
	}

	/**
	 * Reads all QuantidadeFichaTecnica rows and keeps the source's rows in memory, then inserts a
	 * clone of each re-pointed to the destination. Returns true when any row was inserted.
	 */
	private boolean copiaInformacoesQuantidades(Sessao sessao, Long idProdutoCopiar, Long idProduto)
			throws UnicoMensagemUsuarioException {
		boolean quantidadesCopiados = false;
		// The filter calls equals on each row's idProduto, so a row with a null product id throws
		// NullPointerException.
		List<QuantidadeFichaTecnica> lista = QuantidadeFichaTecnicaRN.getInstance().buscarLista().stream()
				.filter(f -> f.getIdProduto().equals(idProdutoCopiar)).collect(Collectors.toList());
		if (Util.listNullOrEmpty(lista)) {
			return quantidadesCopiados;
		}

		List<QuantidadeFichaTecnica> listaCopiar = new ArrayList<>();
		for (QuantidadeFichaTecnica quantidade : lista) {
			QuantidadeFichaTecnica quantidadeCopiar = (QuantidadeFichaTecnica) quantidade.clonar();
			quantidadeCopiar.setIdProduto(idProduto);
			listaCopiar.add(quantidadeCopiar);
		}

		if (!Util.listNullOrEmpty(listaCopiar)) {
			for (QuantidadeFichaTecnica linha : listaCopiar) {
				QuantidadeFichaTecnicaRN.getInstance().incluir(linha, sessao);
				quantidadesCopiados = true;
			}
		}
		return quantidadesCopiados;
	}
	
	/**
	 * Same clone-and-reassign pattern as for quantities, using the source's specification rows.
	 * Returns true when any row was inserted.
	 */
	private boolean copiaInformacoesEspecificacoes(Sessao sessao, Long idProdutoCopiar, Long idProduto)
			throws UnicoMensagemUsuarioException {
		boolean especificacoesCopiadas = false;
		List<FichaTecnicaEspecificacao> lista = FichaTecnicaEspecificacaoRN.getInstance()
				.buscaListaPorIdProduto(idProdutoCopiar);
		if (Util.listNullOrEmpty(lista)) {
			return especificacoesCopiadas;
		}

		List<FichaTecnicaEspecificacao> listaCopiar = new ArrayList<>();
		for (FichaTecnicaEspecificacao fichaEspecificacao : lista) {
			FichaTecnicaEspecificacao fichaEspecificacaoCopiar = (FichaTecnicaEspecificacao) fichaEspecificacao
					.clonar();
			fichaEspecificacaoCopiar.setIdProduto(idProduto);
			listaCopiar.add(fichaEspecificacaoCopiar);
		}

		if (!Util.listNullOrEmpty(listaCopiar)) {
			for (FichaTecnicaEspecificacao linha : listaCopiar) {
				FichaTecnicaEspecificacaoRN.getInstance().incluir(linha, sessao);
				especificacoesCopiadas = true;
			}
		}
		return especificacoesCopiadas;
	}
	
	/**
	 * Rebuilds optionals from the destination's current sheet, which by then includes any items
	 * copied earlier. This runs only in PRODUTO_COMO_OPCIONAL mode and only when the destination
	 * has items and exists.
	 */
	private void copiaOpicionais(Sessao sessao, boolean usaOpicionais, Long idProduto)  throws UnicoMensagemUsuarioException {
		ModoOpcional modoOpcional = ContaClienteRN.getInstance().getModoOpcional();
		if (usaOpicionais && modoOpcional == ModoOpcional.PRODUTO_COMO_OPCIONAL) {
			List<FichaTecnicaProduto> itens = getDao().buscarListaPorIdProduto(idProduto, null, sessao.getIdFilial(),
					false);
			Produto pro = ProdutoRN.getInstance().buscarPorId(idProduto);
			if (!Util.listNullOrEmpty(itens) && pro != null) {
				montarOpcionais(sessao, itens, pro);
			}
		}
	}

	/**
	 * @param idProdutoCopiar - Produto Origem
	 * @param idProduto       - Produto Destino
	 */
	public boolean copiarFicha(Sessao sessao, Long idProdutoCopiar, Long idProduto, boolean copiarProduto,
			boolean copiarModoPreparo, boolean copiarEspecificacoes, boolean copiarQtdadesRelacionadas, boolean registraProdSubitens) throws UnicoMensagemUsuarioException {

		boolean produtoCopiado = false;
		boolean modoPreparoCopiado = false;
		boolean quantidadesCopiados = false;
		boolean especificacoesCopiadas = false;
		if (copiarProduto) {
			copiarVerificarPodeCopiarProduto(sessao, idProdutoCopiar, idProduto);
			produtoCopiado = copiarProduto(sessao, idProdutoCopiar, idProduto);
		}
		if (copiarModoPreparo) {
			modoPreparoCopiado = copiaInformacoesModoPreparo(sessao, idProdutoCopiar, idProduto);
		}
		if (copiarQtdadesRelacionadas) {
			quantidadesCopiados = copiaInformacoesQuantidades(sessao, idProdutoCopiar, idProduto);
		}
		if (copiarEspecificacoes) {
			especificacoesCopiadas = copiaInformacoesEspecificacoes(sessao, idProdutoCopiar, idProduto);
		}		
		// Runs on every call, so the destination's registraProducaoSubItens is always overwritten
		// with registraProdSubitens.
		copiaRegistraProducaoSub(sessao, idProdutoCopiar, idProduto, registraProdSubitens, copiarQtdadesRelacionadas);
		
		// Boolean filial property 451 gates the optional rebuild, here and in
		// gravaFichaTecnicaProduto.
		boolean usaOpicionais = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 451);
		if (usaOpicionais) {
			copiaOpicionais(sessao, usaOpicionais, idProduto);
		}

		if (produtoCopiado || modoPreparoCopiado || quantidadesCopiados || especificacoesCopiadas) {
			return true;
		}
		return false;
	}

	/**
	 * Replaces idInsumoOriginal with idInsumoSubstituto in every sheet item of the filial that
	 * uses it, and marks the substitution on production-record inputs from dataOperacao. The two
	 * maps are accumulators owned by the caller, keyed by parent product id and production record
	 * id. Each key is filled once per call, and mostrarFicharProducaoAlterada reads them.
	 */
	public void substituirInsumoEmMassa(Sessao sessao, Long idInsumoOriginal, Long idInsumoSubstituto,
			LocalDate dataOperacao, HashMap<Long, FichaTecnicaProduto> mapAlteracaoFichaTecnica,
			HashMap<Long, RegistroProducao> mapAlteracaoRegistroProd) throws UnicoMensagemUsuarioException {
		// Validação
		if (Util.longNullOuZero(idInsumoSubstituto)) {
			// A null or zero substitute, or one equal to the original, is rejected before any
			// change is made.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		} else if (idInsumoSubstituto.equals(idInsumoOriginal)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}

		// Troca insumo substituto na Ficha Técnica
		List<FichaTecnicaProduto> listaFichaTecnica = buscarProdutosQueTemComponente(idInsumoOriginal, false,
				sessao.getIdFilial(), false);
		if (!Util.listNullOrEmpty(listaFichaTecnica)) {
			for (FichaTecnicaProduto fichaTecnica : listaFichaTecnica) {
				// Records each affected parent once. The parent's id is used to look up a sheet
				// row, a new empty row is used if none is found, and the parent Produto is
				// attached so the report can show its code and description.
				FichaTecnicaProduto fichaTecnicaAlterada = mapAlteracaoFichaTecnica.get(fichaTecnica.getIdProdutoPai());
				if(fichaTecnicaAlterada == null) {
					fichaTecnicaAlterada = getInstance().buscarPorId(fichaTecnica.getIdProdutoPai());
					if (fichaTecnicaAlterada == null) {
						fichaTecnicaAlterada = new FichaTecnicaProduto();
					}
					fichaTecnicaAlterada.setProduto(ProdutoRN.getInstance().buscarPorId(fichaTecnica.getIdProdutoPai()));
					mapAlteracaoFichaTecnica.put(fichaTecnica.getIdProdutoPai(), fichaTecnicaAlterada);
				}
				
				// The item itself is changed and saved whether or not its parent was already in
				// the map.
				fichaTecnica.setIdProduto(idInsumoSubstituto);			
				alterar(fichaTecnica, sessao);
			}
		}
		
		// Troca insumo substituto no registro de produção
		List<RegistroProducaoInsumo> listaInsumoRegistroProducao = RegistroProducaoInsumoRN.getInstance()
				.buscaInsumosPorIdProduto(idInsumoOriginal, dataOperacao);
		if (!Util.listNullOrEmpty(listaInsumoRegistroProducao)) {
			for (RegistroProducaoInsumo registroProducaoInsumo : listaInsumoRegistroProducao) {
				RegistroProducao registroAlterado = mapAlteracaoRegistroProd.get(registroProducaoInsumo.getIdRegistroProducao()); 
				if (registroAlterado == null) {
					registroAlterado = RegistroProducaoRN.getInstance().buscarPorId(registroProducaoInsumo.getIdRegistroProducao());
					mapAlteracaoRegistroProd.put(registroProducaoInsumo.getIdRegistroProducao(), registroAlterado);
				}
				// An input already using the substitute has its substitution cleared. Any other
				// input is marked as SUBSTITUICAO_INSUMO, with the substituted quantity equal to
				// its required quantity.
				if (registroProducaoInsumo.getIdProduto().equals(idInsumoSubstituto)) {
					registroProducaoInsumo.setIdProdutoSubstituido(null);
					registroProducaoInsumo.setTipoSubstituicao(TipoSubstituicaoInsumo.SEM_SUBSTITUICAO);
					registroProducaoInsumo.setQuantidadeSubstituida(BigDecimal.ZERO);
				} else {
					registroProducaoInsumo.setIdProdutoSubstituido(idInsumoSubstituto);
					registroProducaoInsumo.setTipoSubstituicao(TipoSubstituicaoInsumo.SUBSTITUICAO_INSUMO);
					registroProducaoInsumo.setQuantidadeSubstituida(registroProducaoInsumo.getQuantidadeNecessaria());
				}
				RegistroProducaoInsumoRN.getInstance().alterar(registroProducaoInsumo, sessao);
			}
		}
	}

	/**
	 * Calcula a quantidade a ser produzida através da quantidade solicitada
	 */
	public BigDecimal buscaQuantidadeSolicitadaAtravesVenda(Produto produto, BigDecimal qtdadeSolicitada) {		
		BigDecimal quantidadeProduzir = qtdadeSolicitada;
		if (TipoQuantidadeProducao.RENDIMENTO_FICHA_TECNICA.equals(produto.getTipoQuantidadeProducao())) {
			quantidadeProduzir = qtdadeSolicitada.divide(produto.getQuantidadePadrao(), 0, RoundingMode.CEILING);
		}
		return quantidadeProduzir;
	}

	/**
	 * Calcula a quantidade a ser produzida através da quantidade solicitada a
	 * produzir
	 */
	public BigDecimal buscaQuantidadeProduzidaParaSolicitacao(Produto produto, BigDecimal qtdadeSolicitada) {		
		BigDecimal quantidadeProduzir = qtdadeSolicitada;
		if (TipoQuantidadeProducao.RENDIMENTO_FICHA_TECNICA.equals(produto.getTipoQuantidadeProducao())) {
			quantidadeProduzir = qtdadeSolicitada.multiply(produto.getQuantidadePadrao())
				       .setScale(6, RoundingMode.HALF_EVEN);
		}
		return quantidadeProduzir;
	}

    /**
     * Returns 0 for a null or zero product. Otherwise it uses the balance of the given local stock
     * when one is set, and the filial-wide balance when not. The two services take their arguments
     * in different orders.
     */
    public BigDecimal buscarSaldoEstqueFichaTecnicaProduto(Long idFilial, Long idLocalEstoque, Long idProduto, Integer idVariacao) {
        BigDecimal qtdeDisponivel = BigDecimal.ZERO;
        if (!Util.longNullOuZero(idProduto)) {
            if (!Util.longNullOuZero(idLocalEstoque)) {
                qtdeDisponivel = SaldoLocalEstoqueRN.getInstance().getQuantidade(idLocalEstoque, idVariacao, idProduto);
            } else {
                qtdeDisponivel = SaldoEstoqueRN.getInstance().getQuantidade(idProduto, idFilial, idVariacao);
            }
        }
        return qtdeDisponivel;
    }

	/**
	 * Replaces the product's sheet for ordem 0 by removing all its items and inserting itens, then
	 * writes the given production settings onto the product and saves it. Related quantities,
	 * optionals (under property 451 and PRODUTO_COMO_OPCIONAL mode) and specifications follow.
	 * Specifications are removed before the new list is saved. A null product does nothing.
	 */
	public void gravaFichaTecnicaProduto(Sessao sessao, Produto produto, List<FichaTecnicaProduto> itens, Long idUnidadeAlternativa,
            BigDecimal qtdeAlternativa, BigDecimal qtdePadrao, TipoQuantidade tipoQuantidade, TipoQuantidadeProducao tipoQuantidadeProducao, String receitaFichaTecnica, boolean registraProdSubitens, TipoGeracaoProducao tipoGeracaoProducao, List<QuantidadeFichaTecnica> qtdadesRelacionadas, List<FichaTecnicaEspecificacao> especificacoesRelacionadas) throws UnicoMensagemUsuarioException {

        if (produto != null) {
            excluirPorIdProduto(sessao, produto.getId(), 0);
            incluirItens(sessao, produto.getId(), 0, itens);

            produto.setIdUnidadeMedidaAlternativa(idUnidadeAlternativa);
            produto.setQuantidadeAlternativa(qtdeAlternativa);
            produto.setQuantidadePadrao(qtdePadrao);
            produto.setTipoQuantidade(tipoQuantidade);
            produto.setTipoQuantidadeProducao(tipoQuantidadeProducao);
            produto.setReceitaFichaTecnica(receitaFichaTecnica);
            produto.setRegistraProducaoSubItens(registraProdSubitens);
            produto.setTipoGeracaoProducao(tipoGeracaoProducao);
            ProdutoRN.getInstance().alterar(produto, sessao);
            
            // Gravar quantidade relacionada ao produto
            QuantidadeFichaTecnicaRN.getInstance().gravarLista(sessao, qtdadesRelacionadas, produto.getId());
            
            // Gravar opcionais
			boolean usaOpicionais = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(),
					451);
			ModoOpcional modoOpcional = ContaClienteRN.getInstance().getModoOpcional();
            if (usaOpicionais && modoOpcional == ModoOpcional.PRODUTO_COMO_OPCIONAL) {
                FichaTecnicaProdutoRN.getInstance().montarOpcionais(sessao, itens, produto);
            }  
            
            // Gravar especificacoes tecnicas
            FichaTecnicaEspecificacaoRN.getInstance().excluirPorIdProduto(sessao, produto.getId());
            FichaTecnicaEspecificacaoRN.getInstance().gravarLista(sessao, especificacoesRelacionadas);
        }

    }

	/**
	 * Builds the substitution report from the maps filled by substituirInsumoEmMassa. When both
	 * maps are empty it holds only a decoded notice.
	 */
	public StringBuilder mostrarFicharProducaoAlterada(HashMap<Long, FichaTecnicaProduto> mapAlteracaoFichaTecnica,
			HashMap<Long, RegistroProducao> mapAlteracaoRegistro) {
		StringBuilder msg = new StringBuilder();

		if (Util.mapNullOrEmpty(mapAlteracaoFichaTecnica) && Util.mapNullOrEmpty(mapAlteracaoRegistro)) {
			msg.append(XorStringDecoderB.decode(""));
			return msg;
		}
		if (!Util.mapNullOrEmpty(mapAlteracaoFichaTecnica)) {
			msg.append(XorStringDecoderB.decode(""));
			List<FichaTecnicaProduto> listaFichaTecnica = new ArrayList<>(mapAlteracaoFichaTecnica.values());
			// Orders sheets by parent product code. A pair in which either has no attached product
			// compares as equal.
			listaFichaTecnica.sort((ficha1, ficha2) -> {
				if (ficha1.getProduto() != null && ficha2.getProduto() != null ) {
					return ficha1.getProduto().getCodigo().compareTo(ficha2.getProduto().getCodigo());					
				}
				return 0;
			});
			for (FichaTecnicaProduto fichaTecnicaProdutoAlterada : listaFichaTecnica) {
				Produto produtoAlterado = fichaTecnicaProdutoAlterada.getProduto();
				msg.append(produtoAlterado.getCodigo()).append(XorStringDecoderB.decode("")).append(produtoAlterado.getDescricao()).append(XorStringDecoderB.decode("")) ;
			}
			msg.append("\n");
		}
		if (!Util.mapNullOrEmpty(mapAlteracaoRegistro)) {
			msg.append(XorStringDecoderB.decode(""));
			List<RegistroProducao> listaRegistros = new ArrayList<>(mapAlteracaoRegistro.values());
			// Production records are listed in code order, one per line.
			listaRegistros.sort(Comparator.comparing(RegistroProducao::getCodigo));
			for (RegistroProducao registroProducao : listaRegistros) {
				msg.append(registroProducao.getCodigo()).append(XorStringDecoderB.decode("")).append(registroProducao.getDescricao()).append("\n");
			}
		}
		return msg;
	}
	
	/**
	 * Removes only items that already have an id; unsaved items in the list are skipped. Each
	 * item's local-stock links go before the item itself, as in excluirPorIdProduto.
	 */
	public void excluirFichaTecnicaInsumo(Sessao sessao, List<FichaTecnicaProduto> itens) throws UnicoMensagemUsuarioException {		
        if (Util.listNullOrEmpty(itens)) {
            return;
        }
        for (FichaTecnicaProduto item : itens) {
            if (!Util.longNullOuZero(item.getId())) {
                FichaTecnicaProdutoLocalEstoqueRN.getInstance().excluirPorIdItemFichaTecnica(sessao, item.getId());
                excluir(item, sessao);
            }
        }
    }

    /**
     * Inserts items without an id and updates the rest. It then saves each item's local-stock list
     * after the item has been written.
     */
    public void gravarFichaTecnicaInsumoOperacao(Sessao sessao, List<FichaTecnicaProduto> listaFichaTecnica) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(listaFichaTecnica)) {
            return;
        }
        for (FichaTecnicaProduto fichaTecnicaProduto : listaFichaTecnica) {
            if (Util.longNullOuZero(fichaTecnicaProduto.getId())) {
                incluir(fichaTecnicaProduto, sessao);
            } else {
                alterar(fichaTecnicaProduto, sessao);
            }            
            FichaTecnicaProdutoLocalEstoqueRN.getInstance().gravarListaFichaOrdem(sessao, fichaTecnicaProduto);
        }
    }

    public List<FichaTecnicaProduto> buscarInsumoPorIdOperacao(Long idOperacao) {
        return getDao().buscarPorIdFichaTecnicaOperacao(idOperacao);
    }

    /**
     * Loads an operation's inputs and fills each with display data: product code and description
     * from cacheLocal, local-stock links, unit decimals, stock balance for the session filial and
     * user's work stock, and cost decimals. It then returns them in sequence order.
     */
    public List<FichaTecnicaProduto> buscarInsumoCompletoPorIdOperacao(Sessao sessao, Long idOperacao, CacheLocal cacheLocal) {
        List<FichaTecnicaProduto> listaInsumo = buscarInsumoPorIdOperacao(idOperacao);
        for (FichaTecnicaProduto ft : listaInsumo) {
            // The product is read from the caller's cache, so a missing entry makes the next line
            // throw.
            Produto produto = cacheLocal.getProduto(ft.getIdProduto());
            ft.setCodigoProduto(produto.getCodigo());
            ft.setDescricaoProduto(produto.getDescricao());
            
            ft.setListaFilialLocalEstoque(
                    FichaTecnicaProdutoLocalEstoqueRN
                    .getInstance()
                    .buscarListaPorIdItemFichaTecnica(ft.getId()));
            
            ft.setDecimaisUnidade(EmbalagemRN
                    .getInstance()
                    .getCasasDecimaisEmbalagemUnidadeMedida(ft.getIdEmbalagem(), ft.getIdUnidadeMedida()));
            
            // Uses the inherited overload that takes the filial, a local-stock id and the item,
            // not the Long-based buscarSaldoEstqueFichaTecnicaProduto above.
            buscarSaldoEstoqueFichaTecnicaProduto(
                    sessao.getFilial(),
                    sessao.getUsuario().getIdLocalEstoqueTrabalho(),
                    ft);            
            ft.setDecimaisCusto(produto.getCasasDecimaisPrecoCusto());
        }
        // The sort needs every input to have a sequence, since Comparator.comparing throws on a
        // null key.
        listaInsumo.sort(Comparator.comparing(FichaTecnicaProduto::getSequencia));
        return listaInsumo;
    }

}
