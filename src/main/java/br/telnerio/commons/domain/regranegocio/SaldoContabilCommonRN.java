package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.SaldoContabilCommonDAO;
import br.telnerio.commons.domain.pojo.contabil.SaldoContabil;

import java.util.List;

public class SaldoContabilCommonRN extends AbstractRegraNegocio<SaldoContabil, SaldoContabilCommonDAO> {

	public SaldoContabilCommonRN() {
		super(new SaldoContabilCommonDAO());
	}

	public SaldoContabilCommonRN(SaldoContabilCommonDAO dao) {
		super(dao);
	}

	public static SaldoContabilCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SaldoContabilCommonRN.class);
	}

	public SaldoContabil buscaSaldoContabil(Long valor1, Long id, Long valor3) {
		return getDao().buscaSaldoContabil(valor1, id, valor3);
	}

	public List<SaldoContabil> buscaSaldoContabilPorEmpresa(Long valor1, Long id, Long valor3) {
		return getDao().buscaSaldoContabilPorEmpresa(valor1, id, valor3);
	}
}
