/*
 * Keeps a product's attributes through the DAO. gravar replaces them as a whole: it deletes every
 * row of the product, then includes each list item again under that product id.
 */
package br.telnerio.commons.domain.regranegocio.b2c;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.b2c.ProdutoAtributoDAO;
import br.telnerio.commons.domain.pojo.b2c.ProdutoAtributo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

public class ProdutoAtributoRN extends AbstractRegraNegocio<ProdutoAtributo, ProdutoAtributoDAO> {

	public ProdutoAtributoRN() {
		super(new ProdutoAtributoDAO());
	}

	public ProdutoAtributoRN(ProdutoAtributoDAO dao) {
		super(dao);
	}

	public static ProdutoAtributoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoAtributoRN.class);
	}

	public void excluirPorProduto(Sessao sessao, Long id) {
		getDao().excluirPorProduto(sessao, id);
	}

	public List<ProdutoAtributo> buscarAtributosProduto(Long id) {
		return getDao().buscarAtributosProduto(id);
	}

	/** Regrava os atributos (shop) do produto. */
	public void gravar(Sessao sessao, Long idProduto, List<?> atributos) throws UnicoMensagemUsuarioException {
		// A null list leaves the stored attributes as they are. An empty list still reaches the
		// delete below and clears them all.
		if (atributos == null) {
			return;
		}
		excluirPorProduto(sessao, idProduto);
		for (Object item : atributos) {
			// Every item must be a ProdutoAtributo, or the cast fails partway, after the delete
			// and any earlier inserts.
			ProdutoAtributo atributo = (ProdutoAtributo) item;
			// The id is cleared so that an item read from the old, now deleted rows goes in as a
			// new record and not under its old id.
			atributo.setId(null);
			atributo.setIdProduto(idProduto);
			incluir(atributo, sessao);
		}
	}
}
