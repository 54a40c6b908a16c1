/*
 * Business rule for Estado records. It supplies the grid, a prompt built on that grid and the
 * combo query, and it runs one native SQL correction. getPrompt calls getGrid, so changing the
 * grid columns also changes what the prompt shows.
 */
package br.telnerio.commons.domain.regranegocio;

import java.util.List;
import java.util.ArrayList;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.GridControler;
import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.EstadoCommonDAO;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.Ordem;

public class EstadoCommonRN extends AbstractRegraNegocio<Estado, EstadoCommonDAO> {

	public EstadoCommonRN() {
		super(new EstadoCommonDAO());
	}

	public EstadoCommonRN(EstadoCommonDAO dao) {
		super(dao);
	}

	public static EstadoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EstadoCommonRN.class);
	}

	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// The same three-column layout as the other cadastros in this package: a first column of
		// width 0, then widths 50 and 200.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}

	/**
	 * Controle do campo de pesquisa (prompt): a grade do cadastro, pesquisada pelo codigo e pela descricao.
	 */
	public PromptControler<Estado, EstadoCommonRN> getPrompt(Sessao sessao) {
		// Builds a fresh grid for each prompt instead of sharing one; the two ColunaSQL that
		// follow it are passed separately from the grid's display columns.
		return new PromptControler<>(getGrid(sessao), new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
	}

	/** Corrige a descrição cadastrada de Roraima nas bases antigas. */
	public void ajustarDescricaoEstadoRoraima(Sessao sessao) {
		// The session is not used; the command takes no parameters and runs outside this rule's
		// DAO.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
	}

	/** Combo do cadastro (id e descricao, pela descricao), que os combos das telas carregam (UnicoAutoCompletionComboBox.setRegraNegocio). */
	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		// Built from getTabela, so the combo reads the same table as the grid.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return new UnicoComboboxControler(select);
	}
}
