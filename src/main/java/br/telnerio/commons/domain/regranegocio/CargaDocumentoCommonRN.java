package br.telnerio.commons.domain.regranegocio;

import java.util.List;
import br.telnerio.commons.domain.dao.CargaDocumentoCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumento;

public class CargaDocumentoCommonRN extends AbstractRegraNegocio<CargaDocumento, CargaDocumentoCommonDAO> {

	public CargaDocumentoCommonRN() {
		super(new CargaDocumentoCommonDAO());
	}

	public CargaDocumentoCommonRN(CargaDocumentoCommonDAO dao) {
		super(dao);
	}

	public static CargaDocumentoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CargaDocumentoCommonRN.class);
	}

	public CargaDocumento buscarDocumentoPorNotaFiscal(Long id) {
		return getDao().buscarDocumentoPorNotaFiscal(id);
	}

	public List<CargaDocumento> buscarListaRastreabilidadeNota(List<Long> valor1) {
		return getDao().buscarListaRastreabilidadeNota(valor1);
	}

	public List<CargaDocumento> buscarListaRastreabilidadePedido(Long idDocumento) {
		return getDao().buscarListaRastreabilidadePedido(idDocumento);
	}

	public List<CargaDocumento> buscarListaPorIdCarga(Long id) {
		return getDao().buscarListaPorIdCarga(id);
	}

	public List<CargaDocumento> buscarListaPorIdCargaComItens(Long id) {
		return getDao().buscarListaPorIdCargaComItens(id);
	}
}
