/*
 * Dialog that recalculates the cash and credit totals of stored operations in a chosen period.
 * corrigir builds a USelect with two IS_NULL conditions, plus a lower and an upper date bound when
 * those fields are filled. It reads matching ids in pages of 1024. For each id it loads the
 * Operacao, asks OperacaoRN for its two totals and saves it back with the current session.
 * gravarObjeto runs corrigir and then shows a confirmation.
 */
package br.telnerio.desktop.modulo.pdv.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlPaginado;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.math.BigDecimal;
import java.time.LocalDate;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Calcula novamente o total do a vista e a prazo das OPERACOES.
 */
public class CalcularTotalAVistAPrazoOperacoes extends UnicoDialog {

	private UnicoPeriodoComponente textPeriodo;

	/**
	 * CalcularTotalAVistAPrazoOperacoes instantiates a new calcular total a vist a prazo operacoes.
	 */
	public CalcularTotalAVistAPrazoOperacoes() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		// The dialog is shown as part of construction, so callers only need to instantiate it.
		setVisible(true);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel formPainel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm("");

		form.addFormComponente( //
			XorStringDecoderA.decryptWithFixedKey(""), //
			XorStringDecoderA.decryptWithFixedKey(""), //
			getTextPeriodo(), 20, 0, false, false //
		);

		formPainel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return formPainel;
	}

	/**
	 * Gets the text periodo.
	 *
	 * @return the text periodo
	 */
	public UnicoPeriodoComponente getTextPeriodo() {
		if (textPeriodo == null) {
			textPeriodo = new UnicoPeriodoComponente();
			// The period defaults to the current month, from its first day to its last.
			textPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			textPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return textPeriodo;
	}

	/**
	 * Corrigir.
	 *
	 * @throws UnicoMensagemUsuarioException the unico mensagem usuario exception
	 */
	private void corrigir() throws UnicoMensagemUsuarioException {
		// The session is read once and reused for every save in the loop.
		Sessao sessao = Contexto.getInstance().getSessao();
		USelect select = new USelect(XorStringDecoderA.decryptWithFixedKey("")) //
			.add(new ColunaSQL("")) //
			.add(new Referencia(XorStringDecoderA.decryptWithFixedKey(""))) //
			.add(new Referencia(XorStringDecoderA.decryptWithFixedKey(""))) //
			.add(new Referencia(XorStringDecoderA.decryptWithFixedKey(""))) //
			.add(new Ordem("")) //
			.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IS_NULL)) //
			.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IS_NULL));

		// An empty start or end date adds no condition, leaving that side of the range open;
		// filling only the end date recalculates every earlier matching operation.
		LocalDate dataIn = getTextPeriodo().getDataInicial();
		if (dataIn != null) {
			select.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataIn));
		}
		LocalDate dataFi = getTextPeriodo().getDataFinal();
		if (dataFi != null) {
			select.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFi));
		}

		Sql sql = new SqlPaginado(select, 1024);
		sql.executaQuery();
		while (sql.next()) {
			Long idOperacao = sql.getLong("");
			Operacao operacao = OperacaoRN.getInstance().buscarPorId(idOperacao);
			// The returned array holds the cash value at index 0 and the credit value at index 1,
			// in the order they are set below.
			BigDecimal[] aVistaAPrazo = OperacaoRN.getInstance().buscarValoresAVistaAPrazoOperacao(operacao.getId());
			operacao.setAVista(aVistaAPrazo[0]);
			operacao.setAPrazo(aVistaAPrazo[1]);
			// Each operation is saved inside the loop, one at a time, as soon as its totals are
			// set.
			OperacaoRN.getInstance().alterar(operacao, sessao);
		}
		sql.close();
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// If corrigir throws, the confirmation message is not shown.
		corrigir();
		MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
	}
}
