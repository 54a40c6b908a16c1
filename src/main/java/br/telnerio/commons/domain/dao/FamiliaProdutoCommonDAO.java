package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.regranegocio.FamiliaProdutoPautaPrecoRN;
import java.util.List;

public class FamiliaProdutoCommonDAO extends HierarquiaDAO<FamiliaProduto> {

	/** Com as pautas da família: FamiliaProdutoCommonRN.alterar apaga as da família e grava as da lista (mover a família a regrava). */
	@Override
	public FamiliaProduto buscarPorId(Long id) {
		FamiliaProduto familia = super.buscarPorId(id);
		if (familia != null) {
			familia.setPautasPreco(FamiliaProdutoPautaPrecoRN.getInstance().buscarListaPorIdFamilia(familia.getId()));
		}
		return familia;
	}

	/** Com as pautas de cada família (mover a família regrava as filhas). */
	@Override
	public List<FamiliaProduto> buscarHierarquiasFilhas(Long idPai) {
		List<FamiliaProduto> familias = super.buscarHierarquiasFilhas(idPai);
		familias.forEach(f -> f.setPautasPreco(FamiliaProdutoPautaPrecoRN.getInstance().buscarListaPorIdFamilia(f.getId())));
		return familias;
	}
}
