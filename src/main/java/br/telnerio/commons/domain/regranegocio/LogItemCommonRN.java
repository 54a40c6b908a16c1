/*
 * Writes a list of LogItem records linked to a document. Each item is stamped with the document
 * code, DAV id and ordem de servico id, has its id cleared, and is inserted one by one through the
 * inherited incluir with the session.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.LogItemCommonDAO;
import br.telnerio.commons.domain.pojo.LogItem;
import java.util.List;
import unnamed.XorStringDecoderB;

public class LogItemCommonRN extends AbstractRegraNegocio<LogItem, LogItemCommonDAO> {

	public LogItemCommonRN() {
		super(new LogItemCommonDAO());
	}

	public LogItemCommonRN(LogItemCommonDAO dao) {
		super(dao);
	}

	public static LogItemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(LogItemCommonRN.class);
	}

	/**
	 * Grava o log (registro D4 do PAF-ECF) dos itens alterados no documento.
	 */
	public void gravarLista(Sessao sessao, List<LogItem> itens, String codigoDocumento, Long idDav, Long idOrdemServico) throws UnicoMensagemUsuarioException {
		// A null list does nothing. An empty list also writes nothing because the loop never runs.
		if (itens == null) {
			return;
		}
		for (LogItem item : itens) {
			item.setCodigoDocumento(codigoDocumento);
			item.setIdDav(idDav);
			item.setIdOrdemServico(idOrdemServico);
			// Clearing the id means every item goes to incluir without an id, even one that
			// already had one.
			item.setId(null);
			// Each item is inserted on its own call, so an exception from incluir stops the loop,
			// and items already inserted stay written.
			incluir(item, sessao);
		}
	}
}
