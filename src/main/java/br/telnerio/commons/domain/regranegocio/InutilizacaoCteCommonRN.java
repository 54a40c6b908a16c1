package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.InutilizacaoCteCommonDAO;
import br.telnerio.commons.domain.pojo.conhecimento.InutilizacaoCte;

import java.time.LocalDate;
import java.util.List;

public class InutilizacaoCteCommonRN extends AbstractRegraNegocio<InutilizacaoCte, InutilizacaoCteCommonDAO> {

	public InutilizacaoCteCommonRN() {
		super(new InutilizacaoCteCommonDAO());
	}

	public InutilizacaoCteCommonRN(InutilizacaoCteCommonDAO dao) {
		super(dao);
	}

	public static InutilizacaoCteCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(InutilizacaoCteCommonRN.class);
	}

	public boolean isCTeInutilizado(String valor1, Long idFilial, String serie) {
		return getDao().isCTeInutilizado(valor1, idFilial, serie);
	}

	public List<InutilizacaoCte> buscarNumeracoesInutilizadasPorPeriodo(LocalDate dataInicial, LocalDate dataFinal, Long id) {
		return getDao().buscarNumeracoesInutilizadasPorPeriodo(dataInicial, dataFinal, id);
	}
}
