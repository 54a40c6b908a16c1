/*
 * Builds a text field with a prompt window for picking an invoice (NotaFiscal), whose list comes
 * from the grid prompt that NotaFiscalCommonRN returns from getGridPromptEconf for the current
 * session. The constructor sets that controller and builds an extra filter row: a date period
 * component plus a supplier entity field with its display text. It then calls configurarFiltros,
 * which inserts the row into the window's filter panel and registers one clear listener and three
 * condition listeners. The listeners read the live state of the two lazily created components each
 * time the table asks for filters, so they always see what the user typed last.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextField;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTablePaginadoCondicaoListener;
import br.telnerio.desktop.UnicoTablePaginadoLimparFiltroListener;

import java.awt.FlowLayout;
import java.time.LocalDate;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldNotaFiscalEmissaoPropria extends UnicoPromptTextField<NotaFiscal, NotaFiscalCommonRN> {

	private UnicoPeriodoComponente editPeriodoFiltro;
	private UnicoPromptTextFieldEntidade editEntidade;
		
	public UnicoPromptTextFieldNotaFiscalEmissaoPropria() {
		super(11, "");
		setPromptControler(NotaFiscalCommonRN.getInstance().getGridPromptEconf(Contexto.getInstance().getSessao()));
		JPanel panelPeriodo = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelPeriodo.add(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")));
		// The first call to getEditPeriodoFiltro creates the period component. The condition
		// listeners later read this same instance.
		panelPeriodo.add(getEditPeriodoFiltro());
		panelPeriodo.add(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")));
		
		UnicoForm formEntidade = new UnicoForm();
		// The entity field and its display text come from one UnicoPromptTextFieldEntidade, so the
		// text shown always follows the chosen entity.
		formEntidade.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditEntidade(), 10, false, false);
		formEntidade.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditEntidade().getTextDisplay(), 30, false, false);
		formEntidade.setMargem(0, 0, 0, 0);
		formEntidade.pack();
		
		panelPeriodo.add(formEntidade);
		
		// The finished row is handed over only after every component has been added to it.
		configurarFiltros(panelPeriodo);
	}
	
	private void configurarFiltros(JPanel panelFiltroPeriodo) {
		getPromptWindow().getUnicoTablePanel2().setFocoTablePaginadoEnter(false);
		// Container.add with an index needs the filter panel to already hold at least two
		// components; otherwise Swing throws IllegalArgumentException.
		getPromptWindow().getUnicoTablePanel2().getPanelFiltro().add(panelFiltroPeriodo, 2); // Insere na posição 2 do painel de filtro.
		getPromptWindow().getUnicoTablePanel2().getBtnAplicarFiltro().setFocusable(true);
		
		// Clearing both dates and the entity makes all three condition listeners below return null
		// on the next search. The cast picks the setValor(Long) overload for the null.
		getPromptWindow().getUnicoTablePanel2().getListnersLimparFiltroPaginadoExtra().add((UnicoTablePaginadoLimparFiltroListener) () -> {
			getEditPeriodoFiltro().setDataFinal(null);
			getEditPeriodoFiltro().setDataInicial(null);
			getEditEntidade().setValor((Long) null);
		});
		
		// The start date is an inclusive lower bound. If only the start is set, this is the only
		// date condition added.
		getPromptWindow().getUnicoTablePanel2().getListnersCondicaoFiltroPaginadoExtra().add((UnicoTablePaginadoCondicaoListener) () -> {
			LocalDate dataInicial = getEditPeriodoFiltro().getDataInicial();
			if(dataInicial != null) {
				Condicao condicao = new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial);
				return condicao;
			}
			return null;
		});
		
		// The end date is an inclusive upper bound. With both dates set, the two listeners
		// together give a closed range.
		getPromptWindow().getUnicoTablePanel2().getListnersCondicaoFiltroPaginadoExtra().add((UnicoTablePaginadoCondicaoListener) () -> {
			LocalDate dataFinal = getEditPeriodoFiltro().getDataFinal();
			if(dataFinal != null) {
				Condicao condicao = new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal);
				return condicao;
			}
			return null;
		});

		// An anonymous class is used here because this listener also overrides
		// adicionarReferencia. The lambdas above compile only if that method has a default, so
		// only this filter adds a Referencia.
		getPromptWindow().getUnicoTablePanel2().getListnersCondicaoFiltroPaginadoExtra().add(new UnicoTablePaginadoCondicaoListener() {
			
			@Override
			public Condicao adicionarCondicao() {
				// The match is on the entity id with Operador.IGUAL. With no entity chosen, null
				// is returned and no entity condition is added.
				Entidade entidadeValor = getEditEntidade().getValor();
				if(entidadeValor != null) {
					Condicao condicao = new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, entidadeValor.getId());
					return condicao;
				}
				return null;
			}
			
			@Override
			public Referencia adicionarReferencia() {
				// The reference is returned even when no entity is selected.
				return new Referencia(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}
		});
	}
	
	public UnicoPeriodoComponente getEditPeriodoFiltro() {
		if(editPeriodoFiltro == null) {
			editPeriodoFiltro = new UnicoPeriodoComponente(false);
		}
		return editPeriodoFiltro;
	}
	
	public UnicoPromptTextFieldEntidade getEditEntidade() {
		if(editEntidade == null) {
			// The entity picker is limited to TipoEntidade.FORNECEDOR.
			editEntidade = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
		}
		return editEntidade;
	}
}
