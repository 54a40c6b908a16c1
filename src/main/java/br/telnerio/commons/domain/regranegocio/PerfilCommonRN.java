/*
 * Business-rule class for Perfil that defines how profiles are listed on screen. getGrid builds
 * the column list for the grid, and getCombo builds the select behind the profile combo box. Both
 * override the inherited versions and build new objects on every call, so each caller gets its own
 * controller.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.PerfilCommonDAO;
import br.telnerio.commons.domain.pojo.Perfil;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.Ordem;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class PerfilCommonRN extends AbstractRegraNegocio<Perfil, PerfilCommonDAO> {

	public PerfilCommonRN() {
		super(new PerfilCommonDAO());
	}

	public PerfilCommonRN(PerfilCommonDAO dao) {
		super(dao);
	}

	public static PerfilCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PerfilCommonRN.class);
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// This column gets width 0 and the flag false. The other two columns get widths 50 and 200
		// with the flag true.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		// The grid receives this rule itself along with the columns, so it reaches the data
		// through this rule's DAO and table.
		return new GridControler<>(sessao, this, colunas);
	}

	/** Combo do cadastro (id e nome, pelo nome), que o combo de perfil da tela do usuario carrega (UsuarioView). */
	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		// The select is built on this rule's own table from getTabela. It has two columns and one
		// sort order, and the combo controller receives it unexecuted.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return new UnicoComboboxControler(select);
	}
}
