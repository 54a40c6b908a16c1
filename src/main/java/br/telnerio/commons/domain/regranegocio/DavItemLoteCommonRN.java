/*
 * Business rules for the lots attached to a DAV item. DavItemCommonRN uses them to replace lots,
 * by deleting all rows for an item id and then inserting each lot with that id set. The class also
 * reads lots and builds a one-line print text from them.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.DavItemLoteCommonDAO;
import br.telnerio.commons.domain.pojo.DavItemLote;
import br.telnerio.commons.domain.pojo.enuns.TipoExibicaoLoteVendas;

import java.time.temporal.Temporal;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DavItemLoteCommonRN extends AbstractRegraNegocio<DavItemLote, DavItemLoteCommonDAO> {

	public DavItemLoteCommonRN() {
		super(new DavItemLoteCommonDAO());
	}
	
	public DavItemLoteCommonRN(DavItemLoteCommonDAO dao){
		super(dao);
	}
	
	public static DavItemLoteCommonRN getInstance(){
		return PoolRegraNegocio.getInstance().getRegraNegocio(DavItemLoteCommonRN.class);
	}
		
	public void exluirPorIdDavItem(Sessao sessao, Long idDavItem) {
		getDao().exluirPorIdDavItem(sessao, idDavItem);
	}
	
	public void gravarLotes(Sessao sessao, List<DavItemLote> lotes, Long idDavItem) throws UnicoMensagemUsuarioException {
		// Each lot is given idDavItem before the inherited incluir runs; a null list throws
		// NullPointerException.
		for (DavItemLote lote : lotes) {
			lote.setIdDavItem(idDavItem);
			incluir(lote, sessao);
		}
	}
	
	public List<DavItemLote> buscarPorIdDavItem(Long idDavItem) {
		return getDao().buscarPorIdDavItem(idDavItem);
	}
	
	public String buscarDadosParaImpressao(Long idDavItem, TipoExibicaoLoteVendas tipoExibicaoLoteVendas) {
		// NAO_IMPRIMIR returns an empty string without querying.
		if (TipoExibicaoLoteVendas.NAO_IMPRIMIR.equals(tipoExibicaoLoteVendas))
			return "";
		
		StringBuilder sb = null;
		List<MapResultSet> lista = getDao().buscarDadosParaImpressao(idDavItem);
		// The first row creates the builder with a leading literal and later rows append a
		// separator literal first. Each row then adds a field value, plus a formatted date segment
		// unless the type is IMPRIMIR_SEM_VENCIMENTO.
		for (MapResultSet map : lista) {
			if (sb == null)
				sb = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
			else
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
			
			sb.append(" " + map.get(XorStringDecoderB.decryptWithFixedKey("")));
			if (!TipoExibicaoLoteVendas.IMPRIMIR_SEM_VENCIMENTO.equals(tipoExibicaoLoteVendas))
				sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora((Temporal) map.get(XorStringDecoderB.decryptWithFixedKey("")), "")) ;
		}
			
		// With no rows the builder stays null, so the result is an empty string.
		if (sb != null)
			return sb.toString();
		
		return "";
	}
	
}
