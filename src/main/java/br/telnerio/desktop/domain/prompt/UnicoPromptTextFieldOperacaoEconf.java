/*
 * Builds a lookup text field for Operacao records that uses OperacaoCommonRN's Econf grid prompt
 * for the current session and adds a date-period filter to that grid. The constructor builds the
 * filter row, then configurarFiltros inserts it and registers three listeners. One clears both
 * dates when the grid's filter is cleared. The other two each turn one end of the period into a
 * condition, or return null when that date is unset.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextField;
import br.telnerio.desktop.UnicoTablePaginadoCondicaoListener;
import br.telnerio.desktop.UnicoTablePaginadoLimparFiltroListener;

import java.awt.FlowLayout;
import java.time.LocalDate;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldOperacaoEconf extends UnicoPromptTextField<Operacao, OperacaoCommonRN> {

	private UnicoPeriodoComponente editPeriodoFiltro;

	public UnicoPromptTextFieldOperacaoEconf() {
		super(11, "");
		this.setPromptControler(OperacaoCommonRN.getInstance()
				.getGridPromptEconf(Contexto.getInstance().getSessao()));

		// The period component sits between two labels in one left-aligned flow row.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new UnicoLabel(XorStringDecoderA.decode("")));
		panel.add(getEditPeriodoFiltro());
		panel.add(new UnicoLabel(XorStringDecoderA.decode("")));

		configurarFiltros(panel);
	}


	private void configurarFiltros(JPanel filtro){
		// inserindo o filtro customizado
		getPromptWindow().getUnicoTablePanel2().setFocoTablePaginadoEnter(false);
		// Container.add with index 2 needs at least two components already in the filter panel,
		// and places this row after them.
		getPromptWindow().getUnicoTablePanel2().getPanelFiltro().add(filtro, 2);
		getPromptWindow().getUnicoTablePanel2().getBtnAplicarFiltro().setFocusable(true);

		getPromptWindow().getUnicoTablePanel2().getListnersLimparFiltroPaginadoExtra().add(new UnicoTablePaginadoLimparFiltroListener() {

			@Override
			public void limparFiltro() {
				// With both dates cleared, the two condition listeners below return null and the
				// grid gets no date filter.
				UnicoPromptTextFieldOperacaoEconf.this.getEditPeriodoFiltro().setDataFinal(null);
				UnicoPromptTextFieldOperacaoEconf.this.getEditPeriodoFiltro().setDataInicial(null);
			}
		});

		getPromptWindow().getUnicoTablePanel2().getListnersCondicaoFiltroPaginadoExtra().add(new UnicoTablePaginadoCondicaoListener() {

			@Override
			public Condicao adicionarCondicao() {
				LocalDate dataInicial;
				// Only a start date that is set produces a condition, and MAIOR_IGUAL_QUE makes
				// that start day inclusive.
				if ((dataInicial = UnicoPromptTextFieldOperacaoEconf.this.getEditPeriodoFiltro().getDataInicial()) != null) {
					return new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial);
				}
				return null;
			}
		});

		getPromptWindow().getUnicoTablePanel2().getListnersCondicaoFiltroPaginadoExtra().add(new UnicoTablePaginadoCondicaoListener() {

			@Override
			public Condicao adicionarCondicao() {
				LocalDate dataFinal;
				// The end date is likewise inclusive, through MENOR_IGUAL_QUE, and is skipped when
				// unset.
				if ((dataFinal = UnicoPromptTextFieldOperacaoEconf.this.getEditPeriodoFiltro().getDataFinal()) != null) {
					return new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal);
				}
				return null;
			}
		});
	}


	/**
	 * Creates the period component on first use and then returns the same instance, so the panel
	 * and all three listeners read one component.
	 */
	public UnicoPeriodoComponente getEditPeriodoFiltro() {
		if (this.editPeriodoFiltro == null) {
			this.editPeriodoFiltro = new UnicoPeriodoComponente(false);
		}
		return this.editPeriodoFiltro;
	}
}
