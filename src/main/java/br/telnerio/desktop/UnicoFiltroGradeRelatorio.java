/*
 * Report filter that lets the user pick grade values for rows and for columns. A row chooser sits
 * on the left, a label in the center and a column chooser on the right, all inside a collapsible
 * pane that starts collapsed. The pane is built only when the GRADE_PADRAO feature is active. The
 * two choosers are created lazily and shared by the layout, limpaForm and the selection getters,
 * so they exist even when the pane was never built. Clearing empties both choosers and collapses
 * the pane again before the superclass clears the rest.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.GradeValor;

import com.jidesoft.pane.CollapsiblePane;

import java.awt.FlowLayout;
import java.beans.PropertyVetoException;
import java.util.List;

import unnamed.XorStringDecoderA;

public class UnicoFiltroGradeRelatorio extends UnicoFormPanel {

	private UnicoEscolhaGradePadrao formLinhaGrade;

	private UnicoEscolhaGradePadrao formColunaGrade;

	private CollapsiblePane painelFiltro;

	/**
	 * Construtor padrão.
	 */
	public UnicoFiltroGradeRelatorio() {
		// When the feature is off, painelFiltro stays null and nothing is added to the panel.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRADE_PADRAO)) {
			initComponents();
		}
	}

	/**
	 * Criar os componentes visuais.
	 */
	private void initComponents() {
		this.painelFiltro = new CollapsiblePane();
		this.painelFiltro.setTitle(XorStringDecoderA.decode(""));
		this.painelFiltro.setEmphasized(true);

		// criando conteúdo do CollapsiblePane

		UnicoFormPanel unicoPanel = new UnicoFormPanel<>();
		UnicoPanel panelGrade = new UnicoPanel();
		panelGrade.setTitulo("");

		UnicoPanel panelBtnLinha = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
		panelBtnLinha.add(XorStringDecoderA.decode(""), this.getFormLinhaGrade());

		UnicoPanel panelLabelGrade = new UnicoPanel(new FlowLayout(FlowLayout.CENTER));
		panelLabelGrade.add(XorStringDecoderA.decode(""), this.getFormCentral());

		UnicoPanel panelBtnColuna = new UnicoPanel(new FlowLayout(FlowLayout.RIGHT));
		panelBtnColuna.add(XorStringDecoderA.decode(""), this.getFormColunaGrade());

		panelGrade.add(XorStringDecoderA.decode(""), panelBtnLinha);
		panelGrade.add(XorStringDecoderA.decode(""), panelLabelGrade);
		panelGrade.add(XorStringDecoderA.decode(""), panelBtnColuna);

		unicoPanel.add(XorStringDecoderA.decode(""), panelGrade, true);

		this.painelFiltro.add(unicoPanel);

		this.add(XorStringDecoderA.decode(""), this.painelFiltro, true);
		
        // Collapsing can be vetoed by a listener through PropertyVetoException. The veto is
        // wrapped in UnicoException, which is thrown without being declared.
        try {
        	this.painelFiltro.setCollapsed(true);
        } catch (PropertyVetoException e) {
 			throw new UnicoException(XorStringDecoderA.decode(""), e);
		}

	}

	/**
	 * Lazy single instance, so the chooser placed in the layout is the same one read by
	 * getLinhasSelecionadas and cleared by limpaForm.
	 */
	private UnicoEscolhaGradePadrao getFormLinhaGrade() {
		if (this.formLinhaGrade == null) {
			this.formLinhaGrade = new UnicoEscolhaGradePadrao(XorStringDecoderA.decode(""), true, false);
		}
		return this.formLinhaGrade;
	}

	private UnicoEscolhaGradePadrao getFormColunaGrade() {
		if (formColunaGrade == null) {
			formColunaGrade = new UnicoEscolhaGradePadrao(XorStringDecoderA.decode(""), true, false);
		}
		return formColunaGrade;
	}

	/**
	 * Builds a new form on each call. Only initComponents calls it, and only once.
	 */
	private UnicoForm getFormCentral() {
		UnicoForm form = new UnicoForm("");
		UnicoLabel lblGrade = new UnicoLabel(XorStringDecoderA.decode(""));

		form.addFormComponente(XorStringDecoderA.decode(""), null, lblGrade, 17, false, true);

		return form;
	}

	@Override
	public void limpaForm() {
		// These run even when the feature is off, creating the choosers on demand so that clearing
		// never meets a null chooser.
		this.getFormLinhaGrade().carregaDados(null);
		this.getFormColunaGrade().carregaDados(null);
		// o painel só existe quando a funcionalidade de grade está ativa
		if (this.painelFiltro != null) {
			try {
				this.painelFiltro.setCollapsed(true);
			} catch (PropertyVetoException e) {
	 			throw new UnicoException(XorStringDecoderA.decode(""), e);
			}
		}
		// The superclass is cleared last, after the choosers and the pane.
		super.limpaForm();
	}

	/**
	 * Any UnicoMensagemUsuarioException from the row chooser passes straight through to the
	 * caller.
	 */
	public List<GradeValor> getLinhasSelecionadas() throws UnicoMensagemUsuarioException {
		return this.getFormLinhaGrade().getValoresSelecionados();
	}

	public List<GradeValor> getColunasSelecionadas() throws UnicoMensagemUsuarioException {
		return this.getFormColunaGrade().getValoresSelecionados();
	}
}
