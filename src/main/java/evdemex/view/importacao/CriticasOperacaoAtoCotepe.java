/*
 * A dialog that turns import critique items into entities, according to the action chosen for each
 * item, and checks a list of payment-means rows. On OK it walks the items in order. ASSOCIAR loads
 * an existing product or unit by id. CADASTRAR builds a new product, unit of measure or purchase
 * packaging. SEM_ACAO stops with a user message. Results go into three maps keyed by each item's
 * chave, which callers read through the getters. The dialog closes through super.acaoOk only after
 * every row has a value in column 1.
 */
package evdemex.view.importacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoXmlNfe;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.HierarquiaGrupoProdutoCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.modulo.notafiscal.ww.ImportarXmlNfeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class CriticasOperacaoAtoCotepe extends UnicoDialog {

	/**
	 * Items that acaoOk processes, each carrying its chosen action and critique type.
	 */
	private List<ItemCriticaImportacaoXmlNfe> listaCritica;
	/**
	 * Filled only by acaoOk. Items with the same chave overwrite earlier entries in this map and
	 * in the two maps below.
	 */
	private Map<String, Produto> mapProdutos = new HashMap<String, Produto>();
	private Map<String, Unidademedida> mapUnidadeMedida = new HashMap<String, Unidademedida>();
	private Map<String, Embalagem> mapEmbalagem = new HashMap<String, Embalagem>();
	/**
	 * Rows of the payment table. Element 1 of every row must be non-null for acaoOk to succeed.
	 */
	private List<Object[]> meiosPagamento;
	/**
	 * When true, a new product gets an empty code instead of the item's chave.
	 */
	private boolean gerarCodigo;
	private TablePanelMeioPagamentoAtoCotepe tableMeioPagamento;

	/**
	 * The three inputs are stored before montaComponentesNaTela runs, because criarContentPanel
	 * reads listaCritica and builds the table from meiosPagamento.
	 */
	CriticasOperacaoAtoCotepe(List<ItemCriticaImportacaoXmlNfe> critica, List<Object[]> meiosPagamento, boolean gerarCodigo) {
		super();
		this.listaCritica = critica;
		this.meiosPagamento = meiosPagamento;
		this.gerarCodigo = gerarCodigo;
		setTitle(XorStringDecoderA.decryptWithFixedKey(""));
		montaComponentesNaTela(getFramePai());
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected JPanel criarContentPanel() {
		UnicoFormPanel formPrincipal = new UnicoFormPanel();
		// When there are items, the payment table goes into a new tab of an embedded
		// ImportarXmlNfeView. Otherwise the table is the only content.
		if(!Util.listNullOrEmpty(listaCritica)) {
			ImportarXmlNfeView formImportar = new ImportarXmlNfeView(null, listaCritica, null);
			formImportar.getFormPrincipal().addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			formImportar.getFormPrincipal().add(XorStringDecoderA.decryptWithFixedKey(""), getTableMeioPagamento(), true);
			formPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), formImportar, true);
		} else {
			formPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), getTableMeioPagamento(), true);
		}
		formPrincipal.repackAllForms();
		return formPrincipal;
	}

	/**
	 * Built once on first use, so every caller shares one table over the same meiosPagamento list.
	 */
	TablePanelMeioPagamentoAtoCotepe getTableMeioPagamento() {
		if(tableMeioPagamento == null) {
			tableMeioPagamento = new TablePanelMeioPagamentoAtoCotepe(meiosPagamento);
		}
		return tableMeioPagamento;
	}

	@Override
	protected void acaoOk() throws UnicoMensagemUsuarioException {
		// Items are handled in list order. A SEM_ACAO item throws partway through, so the maps may
		// already hold entries from earlier items. Other actions do nothing.
		for (ItemCriticaImportacaoXmlNfe critica : listaCritica) {
			switch (critica.getAcaoEscolhida()) {
				case ASSOCIAR:
					associar(critica);
					break;
				case CADASTRAR:
					cadastrar(critica);
					break;
				case SEM_ACAO:
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}
		}
		// Each row is checked only at index 1. An empty list passes this check.
		for (Object[] objects : meiosPagamento) {
			if(objects[1] == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}
		}
		super.acaoOk();
	}

	public Map<String, Produto> getMapProdutos() {
		return mapProdutos;
	}

	Map<String, Unidademedida> getMapUnidadeMedida() {
		return mapUnidadeMedida;
	}

	Map<String, Embalagem> getMapEmbalagem() {
		return mapEmbalagem;
	}

	/**
	 * Looks up the existing record by getIdAssociado. Critique types other than the two listed are
	 * ignored.
	 */
	private void associar(final ItemCriticaImportacaoXmlNfe critica) {
		switch (critica.getTipoCriticaImportacaoXmlNfe()) {
			case PRODUTO_NAO_CADASTRADO:
				Produto produtoAssociado = ProdutoRN.getInstance().buscarPorId(critica.getIdAssociado());
				getMapProdutos().put(critica.getChave(), produtoAssociado);
				break;
			case UNIDADEMEDIDA_NAO_CADASTRADA:
				Unidademedida unidadeAssociada = UnidademedidaRN.getInstance().buscarPorId(critica.getIdAssociado());
				getMapUnidadeMedida().put(critica.getChave(), unidadeAssociada);
				break;
			default:
				break;
		}
	}

	private void cadastrar(final ItemCriticaImportacaoXmlNfe critica) {
		Produto produtoNovo;
		switch (critica.getTipoCriticaImportacaoXmlNfe()) {
			case PRODUTO_NAO_CADASTRADO:
				produtoNovo = new Produto();
				// Sets the default code, which the barcode branch below can still clear. Example:
				// with gerarCodigo false and chave "ABC12", the chave is not all digits, so codigo
				// and referencia are both "ABC12". With an all-digit chave that passes the barcode
				// check, it becomes the EAN and the code is set to empty either way.
				if(gerarCodigo) {
					produtoNovo.setCodigo("");
				} else {
					produtoNovo.setCodigo(critica.getChave());
				}
				if (Util.isApenasNumeros(critica.getChave())) {
					if (Util.getCodigoBarrasValido(critica.getChave())) {
						produtoNovo.setEan(critica.getChave());
						produtoNovo.setCodigo("");
					} else {
						produtoNovo.setReferencia(critica.getChave());
					}
				} else {
					produtoNovo.setReferencia(critica.getChave());
				}
				// The group found by getIdGrupo supplies the NCM, CEST, ICMS, IPI, PIS and COFINS
				// settings, for both sale and entry, that are copied below.
				HierarquiaGrupoProduto hierarquiaGrupoProduto = new HierarquiaGrupoProdutoCommonRN().buscarPorId(critica.getIdGrupo());
				produtoNovo.setNome(critica.getDescricaoProdutoAlterada());
				// The item's price is copied only while the GESTAO_CUSTO_PRECO functionality is
				// inactive.
				if(!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
					produtoNovo.setPreco(critica.getPrecoAlterado());
				}
				produtoNovo.setCasasDecimais(critica.getCasasDecimaisPreco());
				produtoNovo.setIdHierarquia(critica.getIdGrupo());
				produtoNovo.setUnidadeMedida(critica.getDescricaoUnidadeMedida());
				produtoNovo.setTributacao(critica.getTributacao());
				produtoNovo.setRegistroImportado(true);

				produtoNovo.setIdNcm(hierarquiaGrupoProduto.getIdNcm());
				produtoNovo.setIdCest(hierarquiaGrupoProduto.getIdCest());

				produtoNovo.setSituacaoTributaria(hierarquiaGrupoProduto.getCstICMS());
				produtoNovo.setSituacaoTributariaEntrada(hierarquiaGrupoProduto.getSituacaoTributariaEntrada());

				produtoNovo.setSituacaoTributariaSN(hierarquiaGrupoProduto.getCstSNICMS());
				produtoNovo.setSituacaoTributariaSNEntrada(hierarquiaGrupoProduto.getSituacaoTributariaSNEntrada());

				produtoNovo.setSituacaoTributariaIPI(hierarquiaGrupoProduto.getSituacaoTributariaIPI());
				produtoNovo.setModoCalculoIPI(hierarquiaGrupoProduto.getModoCalculoIPI());
				produtoNovo.setPercentualIPISaida(hierarquiaGrupoProduto.getIpi());

				produtoNovo.setSituacaoTributariaIPIEntrada(hierarquiaGrupoProduto.getSituacaoTributariaIPIEntrada());
				produtoNovo.setModoCalculoIPIEntrada(hierarquiaGrupoProduto.getModoCalculoIPIEntrada());
				produtoNovo.setIpiEntrada(hierarquiaGrupoProduto.getIpiEntrada());

				produtoNovo.setCstPis(hierarquiaGrupoProduto.getCstPis());
				produtoNovo.setCstCofins(hierarquiaGrupoProduto.getCstCofins());
				produtoNovo.setAliquotaPis(hierarquiaGrupoProduto.getAliquotaPis());
				produtoNovo.setAliquotaCofins(hierarquiaGrupoProduto.getAliquotaCofins());

				produtoNovo.setCstPisEntrada(hierarquiaGrupoProduto.getCstPisEntrada());
				produtoNovo.setCstCofinsEntrada(hierarquiaGrupoProduto.getCstCofinsEntrada());
				produtoNovo.setAliquotaPisEntrada(hierarquiaGrupoProduto.getAliquotaPisEntrada());
				produtoNovo.setAliquotaCofinsEntrada(hierarquiaGrupoProduto.getAliquotaCofinsEntrada());

				// The internal ICMS rate comes from the item, not from the group.
				produtoNovo.setAliquotaIcmsInterna(critica.getAliquota());
				// The type is set only when tributacao is non-empty. It becomes SERVICO if
				// tributacao contains the fixed marker, and PRODUTO otherwise.
				if (!Util.stringNullOrEmpty(critica.getTributacao())) {
					if (critica.getTributacao().contains(XorStringDecoderA.decryptWithFixedKey(""))) {
						produtoNovo.setTipo(TipoRegistroProduto.SERVICO);
					} else {
						produtoNovo.setTipo(TipoRegistroProduto.PRODUTO);
					}
				}
				getMapProdutos().put(critica.getChave(), produtoNovo);
				break;
			case UNIDADEMEDIDA_NAO_CADASTRADA:
				// The code and the name both take the unit description from the item.
				Unidademedida unidadeNova = new Unidademedida();
				unidadeNova.setCodigo(critica.getDescricaoUnidadeMedida());
				unidadeNova.setNome(critica.getDescricaoUnidadeMedida());
				unidadeNova.setCasasdecimais(critica.getCasasDecimaisUnidadeMedida());
				getMapUnidadeMedida().put(critica.getChave(), unidadeNova);
				break;
			case UNIDADE_MEDIDA_DIFERENTE:
				Long idProduto;
				// Prefers the original product id. When that id is null or zero, the associated id
				// is used instead.
				if(!Util.longNullOuZero(critica.getIdOriginal())) {
					idProduto = critica.getIdOriginal();
				} else {
					idProduto = critica.getIdAssociado();
				}
				Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
				// Builds a COMPRA packaging that converts the changed unit by the item's factor.
				// Its barcode is empty, and the product code comes from the product just loaded.
				Embalagem embalagem = new Embalagem();
				embalagem.setIdProduto(idProduto);
				embalagem.setCodigoProduto(produto.getCodigo());
				embalagem.setCodigoBarras("");
				embalagem.setFatorConversao(critica.getFatorConversaoUnidadeMedida());
				embalagem.setIdUnidadeMedida(critica.getUnidadeMedidaAlterada().getId());
				embalagem.setTipoEmbalagem(TipoEmbalagem.COMPRA);
				getMapEmbalagem().put(critica.getChave(), embalagem);
				break;
		}
	}

}
