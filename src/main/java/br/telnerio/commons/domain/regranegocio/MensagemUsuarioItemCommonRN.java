/*
 * Holds the business rules for MensagemUsuarioItem rows and builds two grids over them. One is the
 * general three-column grid. The other is limited to a single message: it adds a default condition
 * equal to the given message id and a default ordering, so each user message's items can be listed
 * on their own.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.MensagemUsuarioItemCommonDAO;
import br.telnerio.commons.domain.pojo.MensagemUsuarioItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class MensagemUsuarioItemCommonRN extends AbstractRegraNegocio<MensagemUsuarioItem, MensagemUsuarioItemCommonDAO> {

	public MensagemUsuarioItemCommonRN() {
		super(new MensagemUsuarioItemCommonDAO());
	}

	public MensagemUsuarioItemCommonRN(MensagemUsuarioItemCommonDAO dao) {
		super(dao);
	}

	public static MensagemUsuarioItemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(MensagemUsuarioItemCommonRN.class);
	}

	/** Grade dos destinatarios (itens) da mensagem ao usuario informada, com a data de leitura de cada um. */
	public GridControler getGridPorIdMensagemUsuario(Sessao sessao, long mensagemId) {
		// This grid has its own columns, widths 250 and 140, after the first column built with 0
		// and false.
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 140, true));
		// Kept in a variable so the default condition and ordering can be added before it is
		// returned.
		GridControler grid = new GridControler(sessao, this, colunas);
		// Limits the rows to those whose column equals mensagemId, so only that message's items
		// appear.
		grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, mensagemId));
		// Adds one default ordering on a single column with the flag set to true.
		grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
		return grid;
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// The general grid differs from the per-message one: it has no default condition or
		// ordering, and its columns use 50 and 200.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}
}
