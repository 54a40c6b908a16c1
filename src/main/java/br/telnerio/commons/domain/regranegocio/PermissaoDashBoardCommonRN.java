package br.telnerio.commons.domain.regranegocio;

import java.util.List;
import br.telnerio.commons.domain.dao.PermissaoDashBoardCommonDAO;
import br.telnerio.commons.domain.pojo.dashboard.PermissaoDashBoard;

public class PermissaoDashBoardCommonRN extends AbstractRegraNegocio<PermissaoDashBoard, PermissaoDashBoardCommonDAO> {

	public PermissaoDashBoardCommonRN() {
		super(new PermissaoDashBoardCommonDAO());
	}

	public PermissaoDashBoardCommonRN(PermissaoDashBoardCommonDAO dao) {
		super(dao);
	}

	public static PermissaoDashBoardCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PermissaoDashBoardCommonRN.class);
	}

	public PermissaoDashBoard getPerfilEdicao(Long idPerfil) {
		return getDao().getPerfilEdicao(idPerfil);
	}

	public List<PermissaoDashBoard> buscarPorPerfilWeb(Long idPerfil) {
		return getDao().buscarPorPerfilWeb(idPerfil);
	}
}
