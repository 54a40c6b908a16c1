/*
 * Holds the business rules for Kit rows, each pairing a kit product with a component product. The
 * DAO supplies rows by component or by kit. This class removes repeated kit ids from the component
 * rows in two ways: as a text of kit product names fetched through ProdutoCommonRN and joined by a
 * separator, or as a map keyed by kit id. It also counts a kit's components with one equality
 * condition.
 */
package br.telnerio.commons.domain.regranegocio;

import java.util.Set;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.LinkedHashMap;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.KitCommonDAO;
import br.telnerio.commons.domain.pojo.Kit;

import java.util.List;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import unnamed.XorStringDecoderB;

public class KitCommonRN extends AbstractRegraNegocio<Kit, KitCommonDAO> {

	public KitCommonRN() {
		super(new KitCommonDAO());
	}

	public KitCommonRN(KitCommonDAO dao) {
		super(dao);
	}

	public static KitCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(KitCommonRN.class);
	}

	/** Descricao dos produtos kit que usam o componente, separados por virgula (vazia quando nenhum kit o usa). */
	public String getDescricaoKitsPorIdComponente(Long idProdutoComponente) {
		StringBuilder descricao = new StringBuilder();
		// The LinkedHashSet drops repeated kit ids but keeps the DAO's order. For example, rows
		// with kits 7, 9 and 7 give 7 then 9, so each kit is named once.
		Set<Long> kits = new LinkedHashSet<>();
		for (Kit kit : getDao().buscarListaPorIdProdutoComponente(idProdutoComponente)) {
			kits.add(kit.getIdprodutokit());
		}
		for (Long idKit : kits) {
			Object nome = ProdutoCommonRN.getInstance().buscarValorPorID(idKit, XorStringDecoderB.decode(""));
			// The separator goes only between names, never before the first, so a single kit gives
			// just its name.
			if (descricao.length() > 0) {
				descricao.append(XorStringDecoderB.decode(""));
			}
			// When the product lookup returns null, the kit id is written instead, so no kit is
			// left out of the text.
			descricao.append(nome != null ? nome.toString() : String.valueOf(idKit));
		}
		// If the component is used by no kit, the loop never runs and the result is an empty
		// string.
		return descricao.toString();
	}

	public List<Kit> buscarListaPorIdProdutoKit(Sessao sessao, Long idKitPai) {
		return getDao().buscarListaPorIdProdutoKit(sessao, idKitPai);
	}

	/** Kits que usam o componente, pelo id do produto kit (pai). */
	@SuppressWarnings("rawtypes")
	public Map buscarListaPorIdProdutoComponente(Long idProdutoComponente) {
		Map<Long, Kit> kits = new LinkedHashMap<>();
		for (Kit kit : getDao().buscarListaPorIdProdutoComponente(idProdutoComponente)) {
			// putIfAbsent keeps the first row found for each kit id and ignores later rows for the
			// same kit. The LinkedHashMap keeps the DAO's order.
			kits.putIfAbsent(kit.getIdprodutokit(), kit);
		}
		return kits;
	}

	/** Componentes (com quantidade) do produto kit. */
	public List<Kit> buscarIdProdutosComponentesKit(Long idProdutoKit) {
		// Runs the same DAO query as buscarListaPorIdProdutoKit but passes a null session.
		return getDao().buscarListaPorIdProdutoKit(null, idProdutoKit);
	}

	/** Quantos componentes tem o produto kit. */
	public int getQuantidadeItensKit(Long idProdutoKit) {
		// Counts the rows that match a single equality condition on the given kit id.
		return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProdutoKit));
	}
}
