/*
 * Business rules for the ProdutoCanalVendaScanntech rows of one product, built on
 * AbstractRegraNegocio and ProdutoCanalVendaScanntechDAO. Queries and deletes by product go to the
 * DAO, and inserts use the inherited incluir. gravarLista replaces a product's set outright: it
 * deletes every stored row of the product and then inserts each given item as a new row, so
 * callers must pass the full list every time.
 */
package br.telnerio.commons.domain.regranegocio.scanntech;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import java.util.List;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.scanntech.ProdutoCanalVendaScanntechDAO;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.ProdutoCanalVendaScanntech;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import unnamed.XorStringDecoderB;

public class ProdutoCanalVendaScanntechRN extends AbstractRegraNegocio<ProdutoCanalVendaScanntech, ProdutoCanalVendaScanntechDAO> {

	public ProdutoCanalVendaScanntechRN() {
		super(new ProdutoCanalVendaScanntechDAO());
	}

	public ProdutoCanalVendaScanntechRN(ProdutoCanalVendaScanntechDAO dao) {
		super(dao);
	}

	public static ProdutoCanalVendaScanntechRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoCanalVendaScanntechRN.class);
	}

	public void excluirPorIdProduto(Sessao sessao, Long id) {
		getDao().excluirPorIdProduto(sessao, id);
	}

	public List<ProdutoCanalVendaScanntech> buscarPorIdProduto(Long idProduto) {
		// Builds one equality Condicao between a column and idProduto and returns every row the
		// DAO finds for it.
		return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
	}

	/** Regrava os canais de venda Scanntech do produto. */
	public void gravarLista(Sessao sessao, Long idProduto, List<?> canais) throws UnicoMensagemUsuarioException {
		// A null list leaves the stored rows alone. An empty list still reaches the delete below,
		// so it clears them all.
		if (canais == null) {
			return;
		}
		excluirPorIdProduto(sessao, idProduto);
		for (Object item : canais) {
			// Every element must be a ProdutoCanalVendaScanntech. Any other type fails this cast,
			// and by then the delete has already run.
			ProdutoCanalVendaScanntech canal = (ProdutoCanalVendaScanntech) item;
			// The id is cleared and the product id is forced, so each item reaches incluir with no
			// earlier id and belongs to idProduto, whatever it carried before.
			canal.setId(null);
			canal.setIdProduto(idProduto);
			incluir(canal, sessao);
		}
	}
}
