package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.dao.TabelaMVACommonDAO;
import br.telnerio.commons.domain.pojo.TabelaMVA;

import java.math.BigDecimal;

public class TabelaMVACommonRN extends AbstractRegraNegocio<TabelaMVA, TabelaMVACommonDAO> {

	public TabelaMVACommonRN() {
		super(new TabelaMVACommonDAO());
	}

	public TabelaMVACommonRN(TabelaMVACommonDAO dao) {
		super(dao);
	}

	public static TabelaMVACommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TabelaMVACommonRN.class);
	}

	public BigDecimal getPercentualMVA(Long idTabelaMVA, String ufDevedora) {
		return getDao().getPercentualMVA(idTabelaMVA, ufDevedora);
	}

	public BigDecimal getPercentualReducaoMVA(Long idTabelaMVA, String ufDevedora) {
		return getDao().getPercentualReducaoMVA(idTabelaMVA, ufDevedora);
	}

	public ModalidadeDeterminacaoBcIcmsSt getModalidadeMVA(Long idTabelaMVA, String ufDevedora) {
		return getDao().getModalidadeMVA(idTabelaMVA, ufDevedora);
	}
}
