package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.DavCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.pvdav.Dav;

import java.time.LocalDate;
import java.util.List;

public class DavCommonRN extends AbstractRegraNegocio<Dav, DavCommonDAO> {

	public DavCommonRN() {
		super(new DavCommonDAO());
	}

	public DavCommonRN(DavCommonDAO dao) {
		super(dao);
	}

	public static DavCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(DavCommonRN.class);
	}

	public boolean isDocumentoOriginadoMesclagem(Long idSelecionado) {
		return getDao().isDocumentoOriginadoMesclagem(idSelecionado);
	}

	public List<Dav> buscarListaDav(Long valor1, Long valor2, LocalDate valor3, LocalDate valor4, TipoDocumentoDAV valor5, StatusDAV valor6) {
		return getDao().buscarListaDav(valor1, valor2, valor3, valor4, valor5, valor6);
	}
}
