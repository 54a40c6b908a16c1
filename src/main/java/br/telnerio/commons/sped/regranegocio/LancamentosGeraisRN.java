/*
 * Business rules for LancamentosGerais records, built on a LancamentosGeraisDAO. getInstance
 * stores the instance that PoolRegraNegocio provides, and getGrid supplies the three-column grid
 * that lists the records.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.sped.LancamentosGerais;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.sped.dao.LancamentosGeraisDAO;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class LancamentosGeraisRN extends AbstractRegraNegocio<LancamentosGerais, LancamentosGeraisDAO> {

	private static LancamentosGeraisRN instance;

	public LancamentosGeraisRN() {
		super(new LancamentosGeraisDAO());
	}

	public static LancamentosGeraisRN getInstance() {
		// The pool is asked only on the first call; later calls return the stored reference.
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(LancamentosGeraisRN.class);
		}
		return instance;
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		// The first column gets width 0 and false as its last argument, unlike the two columns of
		// width 50 and 200 that get true. The columns reach GridControler in the order they are
		// added here.
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}
}
