/*
 * Business rules for voided NF-e number ranges: one query by period, and the registry grid with
 * the same layout as the CT-e rule. The shared instance comes from the PoolRegraNegocio pool.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.InutilizacaoNfeCommonDAO;
import br.telnerio.commons.domain.pojo.InutilizacaoNfe;

import java.time.LocalDate;
import java.util.List;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import unnamed.XorStringDecoderB;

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

	/**
	 * valor1, valor2 and id are passed to the DAO unchanged, and the DAO settles how the period is
	 * compared.
	 */
	public List<InutilizacaoNfe> buscarNumeracoesInutilizadasPorPeriodo(LocalDate valor1, LocalDate valor2, Long id) {
		return getDao().buscarNumeracoesInutilizadasPorPeriodo(valor1, valor2, id);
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
