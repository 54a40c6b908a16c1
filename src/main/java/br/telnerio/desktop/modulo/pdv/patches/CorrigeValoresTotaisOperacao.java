/*
 * Rewrites stored operation values for a period from a grouped query. On save, corrigir builds a
 * query with seven SUM columns, optionally bounded by the period dates, and walks its rows. For
 * each row it compares seven pairs of result columns. Wherever a pair differs, the second value is
 * written into the matching property of the Operacao loaded by the row's id, and that operation is
 * saved once with all its changed properties. gravarObjeto shows an information message only after
 * corrigir returns, so an exception during the correction skips the message.
 */
package br.telnerio.desktop.modulo.pdv.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BeanUtil;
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
import java.util.Arrays;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

@SuppressWarnings("rawtypes")
public class CorrigeValoresTotaisOperacao extends UnicoDialog {

	private UnicoPeriodoComponente textPeriodo;
	
	/**
	 * Making the dialog visible is the last step of construction, so creating an instance opens
	 * it.
	 */
	public CorrigeValoresTotaisOperacao() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		setVisible(true);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel();
		
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTextPeriodo(), 20, 0, false, false);
		
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return panel;
	}
	
	public UnicoPeriodoComponente getTextPeriodo() {
		// The component is created lazily with the current month's first and last day, and the
		// form and corrigir share this same instance.
		if (textPeriodo == null) {
			textPeriodo = new UnicoPeriodoComponente();
			textPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			textPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return textPeriodo;
	}
	
	@SuppressWarnings("unchecked")
	private void corrigir() throws UnicoMensagemUsuarioException {
		// The session is fetched once, and the same session is used for every operation update in
		// the loop.
		Sessao sessao = Contexto.getInstance().getSessao();
		// The query selects eight plain columns and seven SUM columns over five references, with
		// eight grouping entries that make the sums per group. It also has four fixed filters: two
		// equal to 0, one equal to 1 and one different from 1.
		USelect select = new USelect(XorStringDecoderA.decryptWithFixedKey(""))
				.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")))
				.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")))
				.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")))
				.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")))
				.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")))
				.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")))
				.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")))
				.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")))
				.add(new ColunaSQL(Funcao.SUM, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")))
				.add(new ColunaSQL(Funcao.SUM, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")))
				.add(new ColunaSQL(Funcao.SUM, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")))
				.add(new ColunaSQL(Funcao.SUM, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")))
				.add(new ColunaSQL(Funcao.SUM, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")))
				.add(new ColunaSQL(Funcao.SUM, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")))
				.add(new ColunaSQL(Funcao.SUM, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")))
				.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")))
				.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")))
				.add(new Referencia(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")))
				.add(new Referencia(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")))
				.add(new Referencia(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")))
				.add(new Agrupamento(XorStringDecoderA.decryptWithFixedKey("")))
				.add(new Agrupamento(XorStringDecoderA.decryptWithFixedKey("")))
				.add(new Agrupamento(XorStringDecoderA.decryptWithFixedKey("")))
				.add(new Agrupamento(XorStringDecoderA.decryptWithFixedKey("")))
				.add(new Agrupamento(XorStringDecoderA.decryptWithFixedKey("")))
				.add(new Agrupamento(XorStringDecoderA.decryptWithFixedKey("")))
				.add(new Agrupamento(XorStringDecoderA.decryptWithFixedKey("")))
				.add(new Agrupamento(XorStringDecoderA.decryptWithFixedKey("")))
				.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, 0))
				.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.DIFERENTE, 1))
				.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, 0))
				.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, 1));
		
		LocalDate dataInicial;
		// Each date bound is added only when set, so a null start or end leaves that side of the
		// period open, and with both null every date passes. Both bounds are inclusive.
		if ((dataInicial = getTextPeriodo().getDataInicial()) != null) {
			select.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}
		
		LocalDate dataFinal;
		if ((dataFinal = getTextPeriodo().getDataFinal()) != null) {
			select.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}
		
		// Each of the seven triples names two result columns to compare and the Operacao property
		// that receives the second column's value. A triple's index is also its slot in valores.
		String[][] colunasValores = new String[][] 
				{{XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")}, 
				 {XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")}, 
				 {XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")}, 
				 {XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")}, 
				 {XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")}, 
				 {XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")},
				 {XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
				 }};
		
		// There is one slot per triple, with null meaning no change. All slots are null at the
		// start of each row, because they are filled only on a difference and cleared after every
		// update.
		BigDecimal[] valores = new BigDecimal[colunasValores.length];
		
		Sql consulta = new Sql(select);
		consulta.executaQuery();
		
		while(consulta.next()) {
			// The flag is set when any of the seven pairs differs; an operation is fetched and
			// saved only then, so rows that already agree cause no extra database work.
			boolean houveAlteracao = false;
			for (int  cont = 0; cont < colunasValores.length; cont++) {
				BigDecimal valorUm = consulta.getBigDecimal(colunasValores[cont][0]);
				BigDecimal valorDois = consulta.getBigDecimal(colunasValores[cont][1]);
				// compareTo ignores scale, so 10.0 and 10.00 count as equal and cause no update,
				// where equals would treat them as different.
				if (valorUm.compareTo(valorDois) != 0) {
					houveAlteracao = true;
					valores[cont] = valorDois;
				}
			}
			if (houveAlteracao) {
				// The operation is loaded fresh by the row's id, so only properties whose slot is
				// non-null are overwritten and the rest keep their stored values.
				Operacao operacao = OperacaoRN.getInstance().buscarPorId(consulta.getLong(XorStringDecoderA.decryptWithFixedKey("")));
				for (int cont = 0; cont < valores.length; cont++) {
					if (valores[cont] != null) {
						// BeanUtil.set writes by property name, so the third entry of each triple
						// has to match a property of Operacao.
						BeanUtil.set(operacao, colunasValores[cont][2], valores[cont]);
					}
				}
				OperacaoRN.getInstance().alterar(operacao, sessao);
				// Clearing here keeps this row's corrections from carrying into the next row; rows
				// without differences leave every slot null, so they need no clearing.
				Arrays.fill(valores, null);
			}
		}
		consulta.close();
	}
	
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// The correction runs to completion before the message is shown, so the message only
		// appears after every changed operation has been saved.
		corrigir();
		MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
	}
}
