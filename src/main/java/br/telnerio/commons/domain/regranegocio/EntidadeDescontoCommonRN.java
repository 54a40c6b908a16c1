/*
 * Finds the discount that applies to a product for an entity, trying three levels in turn. First
 * it looks for a discount on the product itself, then one on the product's group, and finally the
 * entity's group discount whose hierarchy code is the longest prefix of the product's hierarchy
 * number. The second and third levels run only when the product's record type is
 * TipoRegistroProduto.PRODUTO. Product values come from ProdutoCommonRN, and group codes come from
 * HierarquiaGrupoProdutoCommonRN.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.domain.dao.EntidadeDescontoCommonDAO;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeDesconto;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;

import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class EntidadeDescontoCommonRN extends AbstractRegraNegocio<EntidadeDesconto, EntidadeDescontoCommonDAO> {

	public EntidadeDescontoCommonRN() {
		super(new EntidadeDescontoCommonDAO());
	}

	public EntidadeDescontoCommonRN(EntidadeDescontoCommonDAO DAO) {
		super(DAO);
	}

	public static EntidadeDescontoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeDescontoCommonRN.class);
	}

	/**
	 * A null entity or product raises UnicoException before the id-based lookup runs.
	 */
	public EntidadeDesconto buscaDescontoProduto(Entidade entidade, Produto produto) {
		if (entidade == null) {
			throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		if (produto == null) {
			throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		} else {
			return buscaDescontoProduto(entidade.getId(), produto.getId());
		}
	}

	public EntidadeDesconto buscaDescontoProduto(Long idEntidade, Long idProduto) {

		EntidadeDesconto resultado = getDao().buscaDescontoPorProduto(idEntidade, idProduto);

		// The fallback runs only when no product-level discount exists. The product's type, group
		// id and hierarchy number are all read from the map returned by buscarValoresPorID.
		if (resultado == null) {
			Map<String, Object> produtoGrupo = ProdutoCommonRN.getInstance().buscarValoresPorID(idProduto, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			TipoRegistroProduto tipo = EnumUtils.getPorId(TipoRegistroProduto.class, produtoGrupo.get(XorStringDecoderB.decode("")));
			if (TipoRegistroProduto.PRODUTO.equals(tipo)) {
				resultado = getDao().buscaDescontoPorGrupo(idEntidade, (Long) produtoGrupo.get(XorStringDecoderB.decode("")));
				if (resultado == null) {
					String nrHierarquiaProd = (String) produtoGrupo.get(XorStringDecoderB.decode(""));
					List<EntidadeDesconto> descontosPorHierarquia;
					// Loads every group discount of the entity so each one can be compared against
					// the product's hierarchy number.
					descontosPorHierarquia = getDao().buscaDescontoPorGrupoPorCliente(idEntidade);
					if (descontosPorHierarquia != null) {
						Hierarquia hg;
						int maior = 0;
						for (EntidadeDesconto descontosAtual : descontosPorHierarquia) {
							hg = HierarquiaGrupoProdutoCommonRN.getInstance().buscarPorId(descontosAtual.getIdGrupo());
							if (hg != null) {
								// testa o inicio da hierarquia do produto com o grupo
								// desconto
								if ((nrHierarquiaProd.startsWith(hg.getCodigo())) && (hg.getCodigo().length() > maior)) {
									maior = hg.getCodigo().length();
									resultado = descontosAtual;
								}
							}
						}
					}
				}
			}
		}

		// Still null when none of the three levels finds a discount.
		return resultado;
	}

	/**
	 * Only the product-level lookup, with none of the group fallbacks.
	 */
	public EntidadeDesconto buscaDescontoPorProduto(Long idEntidade, Long idProduto) {
		return getDao().buscaDescontoPorProduto(idEntidade, idProduto);
	}

}
