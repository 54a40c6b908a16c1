/*
 * Runs a check-only pass over a file with the inherited reading loop. leArquivo validates the
 * header, then tratarRegistro sends item records to conferirItem and payment records to
 * conferirMeioPagamento. Results build up in this instance's state during the pass: critiques in
 * the order found, keyed for de-duplication, payment means in first-seen order, and a product
 * lookup cache. Callers read getListCriticas and getMeiosPagamento after leArquivo returns.
 * Products that are found are also placed in the model's product map.
 */
package evdemex.importacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoXmlNfe;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaImportacaoXmlNfe;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.regranegocio.FinalizadorCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Antes de importar as operações do arquivo do Ato COTEPE/ICMS 17/04, confere os cadastros que elas usam: os
 * produtos (pelo código, ou pela referência/EAN) e as unidades dos itens (registros E15) que não estão cadastrados
 * viram críticas a resolver (associar ou cadastrar), e os meios de pagamento dos registros E21 são listados com
 * o finalizador de mesmo nome, quando houver, para o usuário completar a associação.
 */
public class ValidacaoProdutoAtoCotepe extends ImportacaoAtoCotepe {

	private final List<ItemCriticaImportacaoXmlNfe> listCriticas = new ArrayList<>();
	/**
	 * Product critiques are keyed by the bare code, and unit critiques by the unit with a fixed
	 * prefix, so a unit and a product with the same text do not collide.
	 */
	private final Map<String, ItemCriticaImportacaoXmlNfe> criticasPorChave = new HashMap<>();
	private final Map<String, Object[]> meiosPagamento = new LinkedHashMap<>();
	/**
	 * Caches null results too, so a code missing from the database is only looked up once.
	 */
	private final Map<String, Produto> produtosConferidos = new HashMap<>();
	/**
	 * Loaded once, on the first payment lookup, and reused for the rest of the pass.
	 */
	private List<Finalizador> finalizadores;

	public ValidacaoProdutoAtoCotepe(ImportacaoAtoCotepeModel model, String encoding) {
		super(model, encoding);
	}

	@Override
	public void leArquivo(Malote malote, String arquivo) throws UnicoMensagemUsuarioException {
		String identificador = getPrimeiraLinha(malote);
		validaRegistroE01(getExtrairAtoCotepe1704().extrairCabecalho(identificador), arquivo);
		getModel().getProgresso().atualizaTitulo(XorStringDecoderB.decode(""));
		leituraArquivo(malote);
	}

	@Override
	protected void tratarRegistro(String identificador, String registro, int linha) {
		if (identificador.equals(XorStringDecoderB.decode(""))) {
			conferirItem(getExtrairAtoCotepe1704().extrairItem(registro), linha);
		} else if (identificador.equals(XorStringDecoderB.decode(""))) {
			conferirMeioPagamento(getExtrairAtoCotepe1704().extrairMeioPagamento(registro));
		}
	}

	private void conferirItem(ImportaAtoCotepe1704_E15 e15, int linha) {
		String codigo = e15.getCodigoProduto();
		// A product critique is raised only when the code is non-empty, not found, and not already
		// critiqued. Repeated codes reach the database only once because buscarProduto caches
		// results.
		if (!Util.stringNullOrEmpty(codigo) && buscarProduto(codigo) == null && !criticasPorChave.containsKey(codigo)) {
			ItemCriticaImportacaoXmlNfe critica = new ItemCriticaImportacaoXmlNfe();
			critica.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.PRODUTO_NAO_CADASTRADO);
			// The order records the file line where the code was first seen.
			critica.setOrdem(linha);
			critica.setChave(codigo);
			critica.setDescricaoProdutoAlterada(e15.getNomeProduto());
			critica.setDescricaoDadoXml(codigo + XorStringDecoderB.decode("") + e15.getNomeProduto());
			critica.setQuantidade(e15.getQuantidade());
			critica.setDescricaoUnidadeMedida(e15.getCodigoUnidade());
			// The code is offered as an EAN only when it is all digits and passes the barcode
			// check.
			if (Util.isApenasNumeros(codigo) && Util.getCodigoBarrasValido(codigo)) {
				critica.setEan(codigo);
			}
			adicionarCritica(critica);
		}

		String unidade = e15.getCodigoUnidade();
		String chaveUnidade = XorStringDecoderB.decode("") + unidade;
		// Units that are found are not cached, so every item with a registered unit queries the
		// database again.
		if (!Util.stringNullOrEmpty(unidade) && !criticasPorChave.containsKey(chaveUnidade)
				&& UnidademedidaRN.getInstance().buscarPorCodigo(unidade) == null) {
			ItemCriticaImportacaoXmlNfe critica = new ItemCriticaImportacaoXmlNfe();
			critica.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.UNIDADEMEDIDA_NAO_CADASTRADA);
			critica.setChave(unidade);
			critica.setDescricaoUnidadeMedida(unidade);
			critica.setDescricaoDadoXml(unidade);
			// The decimal places come from the scale of the item's quantity. For example, 1.500
			// gives 3.
			critica.setCasasDecimaisUnidadeMedida(e15.getQuantidade().scale());
			// Added directly, rather than through adicionarCritica, so that the prefixed key is
			// used instead of the bare unit code.
			listCriticas.add(critica);
			criticasPorChave.put(chaveUnidade, critica);
		}
	}

	private void adicionarCritica(ItemCriticaImportacaoXmlNfe critica) {
		listCriticas.add(critica);
		criticasPorChave.put(critica.getChave(), critica);
	}

	/** O produto do código do arquivo: pelo código e, se pedido, pela referência ou pelo EAN. */
	private Produto buscarProduto(String codigo) {
		// containsKey is used instead of checking get for null, so a cached "not found" is reused
		// rather than queried again.
		if (produtosConferidos.containsKey(codigo)) {
			return produtosConferidos.get(codigo);
		}
		Produto produto = ProdutoRN.getInstance().buscarPorCodigo(codigo);
		// The fallback search by reference or EAN runs only when the model enables it.
		if (produto == null && getModel().isAssociarPorReferencia()) {
			produto = ProdutoRN.getInstance().buscarPorCodigoReferenciaEan(codigo);
		}
		produtosConferidos.put(codigo, produto);
		if (produto != null) {
			getModel().getMapProdutos().put(codigo, produto);
		}
		return produto;
	}

	private void conferirMeioPagamento(ImportaAtoCotepe1704_E21 e21) {
		String meio = e21.getMeioPagamento();
		// Only the first occurrence of each means is kept, and the LinkedHashMap preserves
		// first-seen order.
		if (Util.stringNullOrEmpty(meio) || meiosPagamento.containsKey(meio)) {
			return;
		}
		meiosPagamento.put(meio, new Object[] { meio, buscarFinalizador(meio) });
	}

	/** O finalizador cujo nome é o do meio de pagamento do ECF, ou nulo. */
	private Finalizador buscarFinalizador(String meio) {
		if (finalizadores == null) {
			finalizadores = FinalizadorCommonRN.getInstance().buscarLista();
		}
		for (Finalizador finalizador : finalizadores) {
			// Names are compared ignoring case and surrounding spaces. Finalizers without a name
			// are skipped, and the first match in the list wins.
			if (finalizador.getNome() != null && finalizador.getNome().trim().equalsIgnoreCase(meio.trim())) {
				return finalizador;
			}
		}
		return null;
	}

	public List<ItemCriticaImportacaoXmlNfe> getListCriticas() {
		return listCriticas;
	}

	/** Os meios de pagamento do arquivo: o nome no ECF e o finalizador associado (nulo quando falta associar). */
	public List<Object[]> getMeiosPagamento() {
		// Returns a new list each call, but the arrays in it are the same ones held in the map.
		return new ArrayList<>(meiosPagamento.values());
	}
}
