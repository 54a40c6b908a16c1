package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.InutilizacaoNfeCommonDAO;
import br.telnerio.commons.domain.pojo.InutilizacaoNfe;

import java.time.LocalDate;
import java.util.List;

public class InutilizacaoNfeCommonRN extends AbstractRegraNegocio<InutilizacaoNfe, InutilizacaoNfeCommonDAO> {

	public InutilizacaoNfeCommonRN() {
		super(new InutilizacaoNfeCommonDAO());
	}

	public InutilizacaoNfeCommonRN(InutilizacaoNfeCommonDAO dao) {
		super(dao);
	}

	public static InutilizacaoNfeCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(InutilizacaoNfeCommonRN.class);
	}

	public List<InutilizacaoNfe> buscarNumeracoesInutilizadasPorPeriodo(LocalDate valor1, LocalDate valor2, Long id) {
		return getDao().buscarNumeracoesInutilizadasPorPeriodo(valor1, valor2, id);
	}
}
