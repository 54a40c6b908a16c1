/*
 * Finds and maintains a product's IPI rules by state. buscarPorOrigemDestino turns a filial plus
 * the other party's state and fiscal incentive into an origin and destination pair, ordered by the
 * note's direction, before querying the DAO. atualizarLista replaces a product's rules.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ProdutoIPIPorEstadoCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ProdutoIPIPorEstado;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;

import java.util.List;

public class ProdutoIPIPorEstadoCommonRN extends AbstractRegraNegocio<ProdutoIPIPorEstado, ProdutoIPIPorEstadoCommonDAO> {

	public ProdutoIPIPorEstadoCommonRN() {
		super(new ProdutoIPIPorEstadoCommonDAO());
	}
	
	public ProdutoIPIPorEstadoCommonRN(ProdutoIPIPorEstadoCommonDAO dao) {
		super(dao);
	}

	public ProdutoIPIPorEstado buscarPorOrigemDestino(final Filial filialOrigem, 
			final Long idProduto,final Long idEstadoDestino, final Long idIncentivoFiscalDestino, final TipoNotaFiscal tipoNotaFiscal) {
		
		Long estadoOrigem = null;
		Long estadoDestino = null;
		Long incentivoOrigem = null;
		Long incentivoDestino = null;
		
		// For SAIDA the filial is the origin; otherwise the filial is the destination. Example: a
		// filial in state 10 selling to state 20 queries origin 10 and destination 20, while an
		// incoming note from state 20 also queries origin 20 and destination 10. A null
		// tipoNotaFiscal throws NullPointerException.
		if (tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA)) {
			incentivoOrigem = filialOrigem.getIdIncentivofiscal();
			estadoOrigem = filialOrigem.getIdEstado();
			incentivoDestino = idIncentivoFiscalDestino;
			estadoDestino = idEstadoDestino;
		} else {
			incentivoOrigem = idIncentivoFiscalDestino;
			estadoOrigem = idEstadoDestino;
			incentivoDestino = filialOrigem.getIdIncentivofiscal();
			estadoDestino = filialOrigem.getIdEstado();
		}
		
		return getDao().buscarPorOrigemDestino(idProduto, incentivoOrigem, estadoOrigem, 
				incentivoDestino, estadoDestino, tipoNotaFiscal);
	}


	public void atualizarLista(Sessao sessao, Long idProduto, List<ProdutoIPIPorEstado> lista) throws UnicoMensagemUsuarioException {
		// A null list keeps the existing rules, while an empty list deletes them all and inserts
		// nothing.
		if (lista == null) {
			return;
		}
		
		// With a null product id nothing is deleted, and the items are inserted with a null
		// product id.
		if (idProduto != null) {
			getDao().excluirPorProduto(sessao, idProduto);
		}
		
		for (ProdutoIPIPorEstado objeto : lista) {
			objeto.setIdProduto(idProduto);
			incluir(objeto, sessao);
		}
	}

	public void excluirPorProduto(Sessao sessao, Long idProduto) {
		getDao().excluirPorProduto(sessao, idProduto);
	}
	
	public static ProdutoIPIPorEstadoCommonRN getInstance() {
		return (ProdutoIPIPorEstadoCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoIPIPorEstadoCommonRN.class);
	}

}
