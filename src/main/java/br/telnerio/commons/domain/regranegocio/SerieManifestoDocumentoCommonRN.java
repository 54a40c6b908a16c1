package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.SerieManifestoDocumentoCommonDAO;
import br.telnerio.commons.domain.pojo.manifesto.SerieManifestoDocumento;

public class SerieManifestoDocumentoCommonRN extends AbstractRegraNegocio<SerieManifestoDocumento, SerieManifestoDocumentoCommonDAO> {

	public SerieManifestoDocumentoCommonRN() {
		super(new SerieManifestoDocumentoCommonDAO());
	}

	public SerieManifestoDocumentoCommonRN(SerieManifestoDocumentoCommonDAO dao) {
		super(dao);
	}

	public static SerieManifestoDocumentoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SerieManifestoDocumentoCommonRN.class);
	}

	/**
	 * Guarda na série (modelo) o último número de manifesto emitido; o próximo parte dele.
	 */
	public void atualizarUltimoNumeroManifesto(Sessao sessao, Long idModelo, String numeroManifesto) throws UnicoMensagemUsuarioException {
		SerieManifestoDocumento serie = buscarPorId(idModelo);
		if (serie == null || Util.stringNullOrEmpty(numeroManifesto)) {
			return;
		}
		Long numero = Long.valueOf(numeroManifesto.trim());
		if (serie.getProximoNumero() == null || numero >= serie.getProximoNumero()) {
			serie.setProximoNumero(numero + 1);
			alterar(serie, sessao);
		}
	}
}
