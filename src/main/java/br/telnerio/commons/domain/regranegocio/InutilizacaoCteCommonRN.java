/*
 * Business rules for voided CT-e number ranges. The rule checks whether a number is voided, lists
 * voided ranges in a period, and supplies the registry grid. Both queries pass straight to
 * InutilizacaoCteCommonDAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.InutilizacaoCteCommonDAO;
import br.telnerio.commons.domain.pojo.conhecimento.InutilizacaoCte;

import java.time.LocalDate;
import java.util.List;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import unnamed.XorStringDecoderB;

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

	/**
	 * valor1, the branch and the series are passed unchanged; the DAO alone decides the match.
	 */
	public boolean isCTeInutilizado(String valor1, Long idFilial, String serie) {
		return getDao().isCTeInutilizado(valor1, idFilial, serie);
	}

	/**
	 * Both period limits and the id go to the DAO unchanged, so whether the limits are inclusive
	 * is settled there.
	 */
	public List<InutilizacaoCte> buscarNumeracoesInutilizadasPorPeriodo(LocalDate dataInicial, LocalDate dataFinal, Long id) {
		return getDao().buscarNumeracoesInutilizadasPorPeriodo(dataInicial, dataFinal, id);
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		// Three columns: an empty first argument with 0 and false, then widths 50 and 200 with
		// true.
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}
}
