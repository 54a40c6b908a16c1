/*
 * Business rule for the fields of a registry view (CampoVisaoCadastro): it reads a view's fields
 * through the DAO and rewrites them as a whole. gravarColunas deletes every field of the view
 * before inserting, so the list passed in becomes the view's full set.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.CampoVisaoCadastroCommonDAO;
import br.telnerio.commons.domain.pojo.CampoVisaoCadastro;

import java.util.List;

public class CampoVisaoCadastroCommonRN extends AbstractRegraNegocio<CampoVisaoCadastro, CampoVisaoCadastroCommonDAO> {

	public CampoVisaoCadastroCommonRN() {
		super(new CampoVisaoCadastroCommonDAO());
	}

	public CampoVisaoCadastroCommonRN(CampoVisaoCadastroCommonDAO dao) {
		super(dao);
	}

	public static CampoVisaoCadastroCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CampoVisaoCadastroCommonRN.class);
	}

	/** Campos configurados na visao de cadastro. */
	public List<CampoVisaoCadastro> buscarListaPorIdVisao(Long idVisaoCadastro) {
		return getDao().buscarListaPorIdVisao(idVisaoCadastro);
	}

	/** Regrava os campos da visao: os anteriores sao excluidos e os informados incluidos ligados a ela. */
	public void gravarColunas(Sessao sessao, Long idVisaoCadastro, List<CampoVisaoCadastro> campos) throws UnicoMensagemUsuarioException {
		// The delete runs even when campos is null, so passing null clears the view.
		getDao().excluirPorIdVisao(sessao, idVisaoCadastro);
		if (campos != null) {
			for (CampoVisaoCadastro campo : campos) {
				// Nulling the id forces an insert; the new id is then written back, so the
				// caller's objects match the stored rows.
				campo.setId(null);
				campo.setIdVisaoCadastro(idVisaoCadastro);
				campo.setId(incluir(campo, sessao));
			}
		}
	}
}
