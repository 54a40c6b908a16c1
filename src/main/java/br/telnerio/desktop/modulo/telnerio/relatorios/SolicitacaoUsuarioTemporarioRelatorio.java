/*
 * Lists the temporary-user requests from the licence web-service log within a required period,
 * optionally narrowed to one CNPJ. executar writes the parameters and titles into a UViewer and
 * runs one query on the log connection. It writes one row per result, then closes the report and
 * returns its Remessa. The period and CNPJ fields are cached by their getters, so the parameter
 * panel and executar share them.
 */
package br.telnerio.desktop.modulo.telnerio.relatorios;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;

import unnamed.XorStringDecoderA;

/**
 * Relatório das solicitações de usuário temporário registradas pelo serviço web de licenças no
 * período, de um CNPJ ou de todos (programa 9000016): quando, quem pediu, a licença e quantos usuários.
 */
public class SolicitacaoUsuarioTemporarioRelatorio extends JanelaRelatorio2 {

	public static final long serialVersionUID = 1L;

	private UnicoPeriodoComponente editPeriodo;
	private UnicoTextField txtCnpj;

	public SolicitacaoUsuarioTemporarioRelatorio() {
		super(null, XorStringDecoderA.decode(""), true);
	}

	private UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			// The period starts as the current month, from its first day to its last, and it is
			// required.
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
			editPeriodo.setObrigatorio(true);
		}
		return editPeriodo;
	}

	private UnicoTextField getTxtCnpj() {
		if (txtCnpj == null) {
			// The field is 18 characters wide, and its value is passed through Util.apenasNumeros
			// before use.
			txtCnpj = new UnicoTextField(18, XorStringDecoderA.decode(""));
		}
		return txtCnpj;
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		final UnicoFormPanel panel = new UnicoFormPanel<>();
		final UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCnpj(), 20, false, true);
		panel.add(XorStringDecoderA.decode(""), form, true);
		return panel;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		LocalDate dataInicial = getEditPeriodo().getDataInicial();
		LocalDate dataFinal = getEditPeriodo().getDataFinal();
		String cnpj = Util.apenasNumeros(getTxtCnpj().getValorString());

		// Five column widths, matching the five titles and the five values written for each row.
		UViewer relatorio = new UViewer(getSaidaRelatorio(), XorStringDecoderA.decode(""), 18, 20, 45, 25, 12);
		relatorio.inicioRelatorio();
		relatorio.escreveParametro(XorStringDecoderA.decode(""), dataInicial);
		relatorio.escreveParametro(XorStringDecoderA.decode(""), dataFinal);
		// The CNPJ line appears in the header only when the reduced value is not null or empty.
		if (!Util.stringNullOrEmpty(cnpj)) {
			relatorio.escreveParametro(XorStringDecoderA.decode(""), cnpj);
		}
		relatorio.saltaLinha();

		relatorio.inicioTitulo();
		relatorio.escreveTitulo(XorStringDecoderA.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderA.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderA.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderA.decode(""), false);
		relatorio.escreveTitulo(XorStringDecoderA.decode(""), false);
		relatorio.fimTitulo();

		// período em milissegundos, como o registro do serviço web guarda as datas
		long inicio = DataHoraFactory.localDate2Millis(dataInicial);
		// The end is the last day at 23:59:59, so requests made during that whole day fall inside.
		// For example, a period ending on the 31st stops at 23:59:59 on the 31st.
		long fim = DataHoraFactory.localDateTime2Millis(dataFinal.atTime(23, 59, 59));
		try (Connection conexao = ConexaoLogWebService.abrir();
				PreparedStatement consulta = conexao.prepareStatement(XorStringDecoderA.decode(""))) {
			consulta.setLong(1, inicio);
			consulta.setLong(2, fim);
			// The same CNPJ value fills both parameters 3 and 4, whether blank or not.
			consulta.setString(3, cnpj);
			consulta.setString(4, cnpj);
			try (ResultSet linhas = consulta.executeQuery()) {
				while (linhas.next()) {
					relatorio.inicioLinha();
					// Column 1 holds milliseconds and is shown as a date and time. Column 5 is
					// read as an int.
					relatorio.escreveColuna(DataHoraFactory.long2LocalDateTime(linhas.getLong(1)));
					relatorio.escreveColuna(linhas.getString(2));
					relatorio.escreveColuna(linhas.getString(3));
					relatorio.escreveColuna(linhas.getString(4));
					relatorio.escreveColuna(linhas.getInt(5));
					relatorio.fimLinha();
				}
			}
		} catch (SQLException e) {
			// On a SQL failure the report is abandoned: fimRelatorio is not reached and no Remessa
			// is returned.
			throw new UnicoException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), e);
		}
		relatorio.fimRelatorio();
		return relatorio.getRemessa();
	}
}
