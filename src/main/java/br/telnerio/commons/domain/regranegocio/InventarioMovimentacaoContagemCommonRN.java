/*
 * Holds the business rules for InventarioMovimentacaoContagem records, backed by an
 * InventarioMovimentacaoContagemCommonDAO. Beyond the inherited behaviour, it only defines the
 * grid handed to GridControler. Callers reach the instance through getInstance, which looks it up
 * in PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

import br.telnerio.commons.domain.dao.InventarioMovimentacaoContagemCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoContagem;

public class InventarioMovimentacaoContagemCommonRN extends AbstractRegraNegocio<InventarioMovimentacaoContagem, InventarioMovimentacaoContagemCommonDAO> {

	public InventarioMovimentacaoContagemCommonRN() {
		super(new InventarioMovimentacaoContagemCommonDAO());
	}

	/**
	 * Takes a DAO built by the caller instead of the one the no-argument constructor creates.
	 */
	public InventarioMovimentacaoContagemCommonRN(InventarioMovimentacaoContagemCommonDAO dao) {
		super(dao);
	}

	public static InventarioMovimentacaoContagemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(InventarioMovimentacaoContagemCommonRN.class);
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// Column order is the grid order: this first entry takes 0 and false, and the next two
		// take 50 and 200 with true.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}
}
