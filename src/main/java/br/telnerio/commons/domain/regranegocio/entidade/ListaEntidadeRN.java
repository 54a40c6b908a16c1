/*
 * Business rule for entity lists that keeps the list and its items in step. Saving the header also
 * saves the item collection, and deleting removes the items before the header. It also defines the
 * prompt and the grid used to pick and show lists.
 */
package br.telnerio.commons.domain.regranegocio.entidade;

import unnamed.XorStringDecoderB;

import java.util.List;

import java.util.ArrayList;

import br.telnerio.commons.core.util.EnumSimNao;

import br.telnerio.commons.core.sql.usql.Operador;

import br.telnerio.commons.core.sql.usql.Condicao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;

import br.telnerio.commons.core.prompt.PromptControler;

import br.telnerio.commons.core.GridControler;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.entidade.ListaEntidadeDAO;
import br.telnerio.commons.domain.pojo.entidade.ListaEntidade;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ListaEntidadeRN extends AbstractRegraNegocio<ListaEntidade, ListaEntidadeDAO> {

	public ListaEntidadeRN() {
		super(new ListaEntidadeDAO());
	}

	public ListaEntidadeRN(ListaEntidadeDAO dao) {
		super(dao);
	}

	public static ListaEntidadeRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ListaEntidadeRN.class);
	}

	/** Grava a lista com as entidades da tela (ListaEntidadeTransacao): as retiradas da tela são excluídas. */
	@Override
	public Long gravar(int operacao, ListaEntidade lista, Sessao sessao) throws UnicoMensagemUsuarioException {
		// The header is saved first, so lista.getId() is set before the items are written with it
		// as their parent.
		Long id = super.gravar(operacao, lista, sessao);
		// For operation code 2 the items are left untouched. Any other code passes the items to
		// gravarDetalhes together with a supplier of the stored items, read without entity
		// enrichment, and a callback that stamps each item with the list id.
		if (operacao != 2) {
			ListaEntidadeItemRN.getInstance().gravarDetalhes(sessao, lista.getListaEntidadeItem(),
					() -> ListaEntidadeItemRN.getInstance().buscarPorIdListaEntidade(lista.getId(), false), item -> item.setIdListaEntidade(lista.getId()));
		}
		return id;
	}

	@Override
	public void excluir(ListaEntidade lista, Sessao sessao) throws UnicoMensagemUsuarioException {
		// The stored items are read and removed first, and only then is the header itself deleted.
		ListaEntidadeItemRN.getInstance().excluirLista(sessao, ListaEntidadeItemRN.getInstance().buscarPorIdListaEntidade(lista.getId(), false));
		super.excluir(lista, sessao);
	}

	public PromptControler<ListaEntidade, ListaEntidadeRN> getPrompt(Sessao sessao) {
		// The prompt grid has a zero-width first column followed by columns 80 and 300 wide. Two
		// further single-argument columns are passed to PromptControler along with the grid.
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
		GridControler<ListaEntidadeRN> grid = new GridControler<>(sessao, this, colunas);
		return new PromptControler<>(grid, new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		// Same three-column layout as the prompt's first column, then widths 50 and 200.
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}
}
