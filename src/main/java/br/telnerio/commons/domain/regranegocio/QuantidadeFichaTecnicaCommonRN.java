/*
 * Business rules for the technical-sheet quantities of a product. Reads round each quantity to the
 * decimal places of the given unit of measure. Writes replace the product's whole set by deleting
 * its rows and then inserting the new list.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.QuantidadeFichaTecnicaCommonDAO;
import br.telnerio.commons.domain.pojo.producao.QuantidadeFichaTecnica;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import java.math.RoundingMode;
import java.util.List;

public class QuantidadeFichaTecnicaCommonRN extends AbstractRegraNegocio<QuantidadeFichaTecnica, QuantidadeFichaTecnicaCommonDAO> {

	public QuantidadeFichaTecnicaCommonRN() {
		super(new QuantidadeFichaTecnicaCommonDAO());
	}
	
	public QuantidadeFichaTecnicaCommonRN(QuantidadeFichaTecnicaCommonDAO dao) {
		super(dao);
	}

	public static QuantidadeFichaTecnicaCommonRN getInstance() {
		return (QuantidadeFichaTecnicaCommonRN)PoolRegraNegocio.getInstance().getRegraNegocio(QuantidadeFichaTecnicaCommonRN.class);
	}

	public List<QuantidadeFichaTecnica> buscaListaPorIdProduto(Long idProduto, Long idUnidademedida){
		List<QuantidadeFichaTecnica> lista = getDao().buscaListaPorIdProduto(idProduto);
		// Number of decimal places the unit of measure allows, used as the scale for every
		// quantity.
		int casas = UnidademedidaRN.getInstance().getCasasDecimais(idUnidademedida);
		for (QuantidadeFichaTecnica ficha : lista) {
			// HALF_EVEN rounds ties to the even digit: with 2 places, 1.125 becomes 1.12 and 1.135
			// becomes 1.14. The objects in the list are changed in place.
			ficha.setQuantidade(ficha.getQuantidade().setScale(casas, RoundingMode.HALF_EVEN));
		}
		return lista;
	}
	
	public void gravarLista(Sessao sessao, List<QuantidadeFichaTecnica> lista, Long idProduto) 
			throws UnicoMensagemUsuarioException{
		// Deleting first makes the list the product's complete set, so an empty list leaves the
		// product with none. Each entry is given idProduto before it is inserted.
		getDao().excluirPorIdProduto(sessao, idProduto);
		for (QuantidadeFichaTecnica ficha : lista) {
			ficha.setIdProduto(idProduto);
			incluir(ficha, sessao);
		}
	}
	
	public void excluirPorIdProduto(Sessao sessao,Long idProduto){
		getDao().excluirPorIdProduto(sessao, idProduto);
	}
	
}
