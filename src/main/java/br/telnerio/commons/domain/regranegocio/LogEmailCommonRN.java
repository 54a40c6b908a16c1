/*
 * Logs the e-mails the system sends and shows them in a grid. Writing goes through a single native
 * SQL command carrying the current timestamp, the session's user and filial, and the message
 * fields. The grid has seven columns and a default ordering with its flag set to true. Reading
 * uses the grid from AbstractRegraNegocio with a LogEmailCommonDAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.dao.LogEmailCommonDAO;
import br.telnerio.commons.domain.pojo.LogEmail;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Registro dos e-mails enviados pelo sistema (funcionalidade de log de e-mail).
 */
public class LogEmailCommonRN extends AbstractRegraNegocio<LogEmail, LogEmailCommonDAO> {

	public LogEmailCommonRN() {
		super(new LogEmailCommonDAO());
	}

	public LogEmailCommonRN(LogEmailCommonDAO dao) {
		super(dao);
	}

	public static LogEmailCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(LogEmailCommonRN.class);
	}

	/**
	 * Grade dos e-mails enviados, os mais recentes primeiro: data e hora, usuario, filial, remetente, destinatarios e assunto.
	 */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// The first column takes 0 and false, and the other six take widths from 110 to 250 with
		// true, in the order the grid shows them.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 110, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 160, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
		// Kept in a variable, unlike the plain grids, so a default ordering can be added before it
		// is returned.
		GridControler grid = new GridControler(sessao, this, colunas);
		// Registers one default ordering on a single column with the flag set to true.
		grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
		return grid;
	}

	public void incluirLogEmail(Sessao sessao, String destinatarios, String copias, String remetente, String assunto, String mensagem) {
		// The timestamp comes from DataHoraFactory. A null session stores null user and filial
		// instead of failing. The values are sent as remetente, destinatarios, copias, assunto,
		// mensagem, which is a different order from the method's parameters, and the command's
		// placeholders must follow the order sent here.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), Timestamp.valueOf(DataHoraFactory.getDataHora()),
				sessao == null ? null : sessao.getIdUsuario(), sessao == null ? null : sessao.getIdFilial(),
				remetente, destinatarios, copias, assunto, mensagem);
	}
}
