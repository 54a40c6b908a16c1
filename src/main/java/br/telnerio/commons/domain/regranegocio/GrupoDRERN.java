/*
 * Business rules for the groups of the DRE statement: grid, combo, next position and moving a
 * group up or down. alterarOrdemGrupo reads all groups in order, finds the requested one and swaps
 * its ordem with the neighbouring group's. It then saves both groups through the inherited
 * alterar.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.GrupoDREDAO;
import br.telnerio.commons.domain.pojo.financeiro.GrupoDRE;

import java.util.List;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.Ordem;

public class GrupoDRERN extends AbstractRegraNegocio<GrupoDRE, GrupoDREDAO> {

	public GrupoDRERN() {
		super(new GrupoDREDAO());
	}

	public GrupoDRERN(GrupoDREDAO dao) {
		super(dao);
	}

	public static GrupoDRERN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(GrupoDRERN.class);
	}

	/**
	 * The next free position for a new group; the DAO computes it.
	 */
	public Integer buscarProximaOrdem() {
		return getDao().buscarProximaOrdem();
	}

	/** Troca a posição do grupo no demonstrativo com a do grupo imediatamente acima (paraCima) ou abaixo. */
	public void alterarOrdemGrupo(Sessao sessao, Long idGrupo, boolean paraCima) throws UnicoMensagemUsuarioException {
		// A null id changes nothing.
		if (idGrupo == null) {
			return;
		}
		// The swap assumes this list is sorted by ordem, so that the neighbour in the list is the
		// group just above or just below in the statement.
		List<GrupoDRE> grupos = getDao().buscarListaOrdenada();
		int indice = -1;
		// Linear search by id; indice stays -1 when the group is not in the list.
		for (int i = 0; i < grupos.size(); i++) {
			if (idGrupo.equals(grupos.get(i).getId())) {
				indice = i;
				break;
			}
		}
		int vizinho = paraCima ? indice - 1 : indice + 1;
		// The indice < 0 test is needed on its own. For a group that is not found and a move down,
		// vizinho would be 0, which is a valid index. Moving up from index 0, or down from the
		// last index, also returns without saving anything.
		if (indice < 0 || vizinho < 0 || vizinho >= grupos.size()) {
			return;
		}
		GrupoDRE grupo = grupos.get(indice);
		GrupoDRE outro = grupos.get(vizinho);
		// Swap: a group with ordem 3 moving up past one with ordem 2 ends with 2, and the other
		// group ends with 3.
		Integer ordem = grupo.getOrdem();
		grupo.setOrdem(outro.getOrdem());
		outro.setOrdem(ordem);
		// Both groups must be saved, because each now holds the other's old position.
		alterar(grupo, sessao);
		alterar(outro, sessao);
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// Three columns: an empty first argument with 0 and false, then two columns from
		// XorStringDecoderB.decode with widths 50 and 200 and true.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}

	/** Combo do cadastro (id e descricao, pela descricao), que os combos das telas carregam (UnicoAutoCompletionComboBox.setRegraNegocio). */
	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		// Queries the rule's own table for two columns and orders the result by the Ordem column.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return new UnicoComboboxControler(select);
	}
}
