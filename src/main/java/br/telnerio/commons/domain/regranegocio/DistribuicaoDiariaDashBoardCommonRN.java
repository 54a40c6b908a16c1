/*
 * Business rules for daily distribution dashboard data over DistribuicaoDiariaDashBoardCommonDAO.
 * The only added operation, top, sets a default for the count and forwards all other arguments
 * unchanged to the DAO, which builds the TopTenDashBoard. The monthly class has the same shape.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.DistribuicaoDiariaDashBoardCommonDAO;
import br.telnerio.commons.domain.pojo.dashboard.DistribuicaoDiariaDashBoard;
import br.telnerio.commons.domain.pojo.dashboard.TopTenDashBoard;

import java.time.LocalDate;
import java.util.List;

public class DistribuicaoDiariaDashBoardCommonRN extends AbstractRegraNegocio<DistribuicaoDiariaDashBoard, DistribuicaoDiariaDashBoardCommonDAO> {

	public DistribuicaoDiariaDashBoardCommonRN() {
		super(new DistribuicaoDiariaDashBoardCommonDAO());
	}

	public DistribuicaoDiariaDashBoardCommonRN(DistribuicaoDiariaDashBoardCommonDAO dao) {
		super(dao);
	}

	public static DistribuicaoDiariaDashBoardCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(DistribuicaoDiariaDashBoardCommonRN.class);
	}

	/**
	 * As maiores origens (filial, grupo de clientes...) pela coluna de valor somada no periodo (sem data final: tudo a
	 * partir da data inicial) e os registros de cada uma; as demais origens somadas como "outros" quando pedido.
	 */
	public TopTenDashBoard top(List<Long> filiais, String codigo, String campoValor, LocalDate dataInicial, LocalDate dataFinal,
			String campoReferencia, String tabelaReferencia, String descricaoSemOrigem, List<Long> ids, Integer top,
			boolean valorNaoZerado, boolean incluirOutros) {
		// A null top becomes 10, so callers get ten origins unless they ask for another count.
		// Zero or negative values are not checked here and pass as they are, and the argument
		// order matches the DAO's signature.
		return getDao().top(filiais, codigo, campoValor, dataInicial, dataFinal, campoReferencia, tabelaReferencia,
				descricaoSemOrigem, ids, top == null ? 10 : top, valorNaoZerado, incluirOutros);
	}
}
