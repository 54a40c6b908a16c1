/*
 * Business rule for cities (Cidade): the name lookups (plain, exact and accent-free, each with a
 * second id) are DAO calls, and lookups by IBGE code compare the code as text. cadastraNovaCidade
 * inserts a city built from an IBGE code, a name and a state. The class also supplies the grid,
 * the combo select and the table-combo grid; the last reuses the grid, so both show the same
 * columns.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.dao.CidadeCommonDAO;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.Ordem;

public class CidadeCommonRN extends AbstractRegraNegocio<Cidade, CidadeCommonDAO> {

	public CidadeCommonRN() {
		super(new CidadeCommonDAO());
	}

	public CidadeCommonRN(CidadeCommonDAO dao) {
		super(dao);
	}

	public static CidadeCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CidadeCommonRN.class);
	}

	public Cidade buscarPorNome(String nomeCidade, Long idEstado) {
		return getDao().buscarPorNome(nomeCidade, idEstado);
	}

	public Cidade buscarPorNomeIgual(String cidade, Long id) {
		return getDao().buscarPorNomeIgual(cidade, id);
	}

	public Cidade buscarPorNomeSemAcento(String municipio, Long id) {
		return getDao().buscarPorNomeSemAcento(municipio, id);
	}

	public Cidade buscarPorCodigoIBGE(Long codigoIbge) {
		// A null Long yields null without a query; otherwise the number becomes its decimal text,
		// so 1234567L is searched as "1234567".
		return codigoIbge == null ? null : buscarPorCodigoIBGE(String.valueOf(codigoIbge));
	}

	public Cidade buscarPorCodigoIBGE(String codigoIbge) {
		// Equality on the code as a String, so the Long overload and direct callers all end in
		// this same query.
		return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoIbge));
	}

	/** Cadastra a cidade do código IBGE informado, quando o CEP traz uma cidade ainda desconhecida. */
	public Cidade cadastraNovaCidade(Long codigoIbge, String nome, Long idEstado, Sessao sessao) throws UnicoMensagemUsuarioException {
		Cidade cidade = new Cidade();
		cidade.setNome(nome);
		cidade.setIdEstado(idEstado);
		cidade.setCodigoIBGE(codigoIbge);
		// The id returned by incluir is set on the new city, so the caller gets a stored object it
		// can link to.
		cidade.setId(incluir(cidade, sessao));
		return cidade;
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// Columns in display order: an empty-labelled, zero-width first column, then two visible
		// columns 50 and 200 wide.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}

	/** Combo do cadastro (id e descricao, pela descricao), que os combos das telas carregam (UnicoAutoCompletionComboBox.setRegraNegocio). */
	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		USelect select = new USelect(getTabela());
		// Two selected columns and one ordering column over this rule's table;
		// UnicoComboboxControler runs the select.
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return new UnicoComboboxControler(select);
	}

	/** Grade do combo em tabela (UnicoTableComboBox.setRegraNegocio a pede). */
	@Override
	public GridControler getGridCombo(Sessao sessao) {
		// Delegating keeps the table combo and the main grid identical, so changing getGrid
		// changes both.
		return getGrid(sessao);
	}
}
