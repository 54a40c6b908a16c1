/*
 * Builds and drives the desktop editing form for one CRM case (a Caso) whose layout depends on the
 * IdentificadorTipoCaso given at construction: ATENDIMENTO, TAREFA and RECADO each get a different
 * set of fields, tabs and required flags. Every widget is created lazily by its getter and cached
 * in a field, so panels, forms and listeners call the getters freely and always share the same
 * instances. Besides the case fields, the view keeps two in-memory lists shown in tables: attached
 * files, read from disk into byte arrays, and occurrences, which are typed, checked against their
 * TipoOcorrencia action and added or edited in place. The field ocorrencia is shared by the
 * occurrence table buttons and gravaOcorrencia, and marks which occurrence row, if any, the
 * occurrence form is currently editing. Setor and usuário prompt pairs are kept mutually exclusive
 * by focus listeners, and the entidade combo reloads the contato combo whenever it changes.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.crm.AcaoTipoOcorrencia;
import br.telnerio.commons.domain.pojo.crm.Caso;
import br.telnerio.commons.domain.pojo.crm.CasoArquivo;
import br.telnerio.commons.domain.pojo.crm.Categoria;
import br.telnerio.commons.domain.pojo.crm.IdentificadorTipoCaso;
import br.telnerio.commons.domain.pojo.crm.Ocorrencia;
import br.telnerio.commons.domain.pojo.crm.Setor;
import br.telnerio.commons.domain.pojo.crm.TipoOcorrencia;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.crm.regranegocio.CategoriaRN;
import br.telnerio.commons.modulo.crm.regranegocio.CausaRaizRN;
import br.telnerio.commons.modulo.crm.regranegocio.EntidadeContatoRN;
import br.telnerio.commons.modulo.crm.regranegocio.OcorrenciaRN;
import br.telnerio.commons.modulo.crm.regranegocio.PrioridadeCasoRN;
import br.telnerio.commons.modulo.crm.regranegocio.SeveridadeCasoRN;
import br.telnerio.commons.modulo.crm.regranegocio.TipoOcorrenciaRN;
import br.telnerio.commons.modulo.crm.regranegocio.TipoRegistroRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldSetor;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

import unnamed.XorStringDecoderA;

public class CasoView extends UnicoFormPanel<Caso> {
    public static final long serialVersionUID = -6245671992741953731L;

    private UnicoNumberField     editNumeroCaso;
    private UnicoTextField       editTitulo;
    private UnicoTextArea        editDescricao;
    private UnicoDateTimeField   editDataHoraAbertura;
    private UnicoEntidadeComponente comboEntidade;
    private UnicoPromptTextFieldUsuario editUsuarioCadastro;
    private UnicoAutoCompletionComboBox comboContato;
    private UnicoAutoCompletionComboBox comboTipoRegistro;
    private UnicoAutoCompletionComboBox comboProduto;
    private UnicoPromptTextFieldSetor editSetorAtual;
    private UnicoPromptTextFieldUsuario editUsuarioAtual;
    private UnicoDateTimeField   editDataHoraEncerramento;
    private UnicoExtraComponente editExtra1;
    private UnicoExtraComponente editExtra2;
    private UnicoExtraComponente editExtra3;
    private UnicoExtraComponente editExtra4;
    private UnicoExtraComponente editExtra5;
    private UnicoExtraComponente editExtra6;

    private UnicoAutoCompletionComboBox comboCategoria;
    private UnicoAutoCompletionComboBox comboPrioridadeCaso;
    private UnicoAutoCompletionComboBox comboSeveridadeCaso;
    private UnicoDateTimeField editDataPrevisaoEntrega;
    private UnicoNumberField editEstimativa;
    private UnicoNumberField editTempoReal;
    private UnicoAutoCompletionComboBox comboCausaRaiz;

    private UnicoTable<CasoArquivo> tableArquivo;
    private UnicoButton botaoIncluirArquivo;
    private UnicoButton botaoExcluirArquivo;
    private UnicoButton botaoSalvarArquivo;

    private UnicoTable<Ocorrencia> tableOcorrencia;
    /**
     * Occurrence currently loaded in the occurrence form; null means the next gravaOcorrencia
     * creates a new row. alterarOcorrencia and the visualizar button set it, and gravaOcorrencia
     * clears it after a save or a rejection.
     */
    private Ocorrencia ocorrencia;

    private UnicoPromptTextFieldSetor editSetorNovo;
    private UnicoPromptTextFieldUsuario editUsuarioNovo;
    private UnicoDateTimeField editDataPrevisaoNova;
    private UnicoAutoCompletionComboBox comboTipoOcorrencia;
    private UnicoTextArea editDescricaoOcorrencia;

    private UnicoButton botaoOkOcorrencia;
    private UnicoButton botaoIncluirOcorrencia;
    private UnicoButton botaoAlterarOcorrencia;
    private UnicoButton botaoExcluirOcorrencia;
    private UnicoButton botaoVisualizarOcorrencia;

    private UnicoFormPanel panelGeral;
    private UnicoButtonGroup buttonGroup;

    private UnicoFormPanel panelArquivos;
    private UnicoFormPanel panelOcorrencias;
    private UnicoForm formGeral;
    private UnicoForm formOutras;
    private UnicoForm formIncluirOcorrencia;
    private UnicoTableBotoesPanel panelTableArquivos;
    private UnicoTableBotoesPanel panelTableOcorrencia;

    /**
     * Fixed at construction and read by almost every getter to decide which components exist,
     * which are required and which data sources their combos load.
     */
    private IdentificadorTipoCaso tipoCaso;
    /**
     * Category id seen when the categoria combo last lost focus, used to apply a category's layout
     * text only when the selection actually changes; read it through getIdCategoria, which turns
     * null into 0.
     */
    private Long idCategoria;

    private UnicoRadioButton radioAberto;
    private UnicoRadioButton radioEncerrar;
    private UnicoRadioButton radioOcorrencia;

    /**
     * Starts false and is set true only in populaView when the transaction mode is 0; while false,
     * choosing a category never overwrites the description with its layout.
     */
    private boolean alteraDescricaoCaso;

    private UnicoLabel labelInformativoCliente;

    /**
     * tipoCaso must be assigned before initComponents, because building the panels calls getters
     * that branch on it and would fail on a null value.
     */
    public CasoView(IdentificadorTipoCaso tipoCaso) {
	super();
	this.tipoCaso = tipoCaso;
	initComponents();
    }

    /**
     * Adds the lazily built main panel; calling it again reuses the cached panel instead of
     * rebuilding it.
     */
    public void initComponents() {
	add(XorStringDecoderA.decode(""), getPanelGeral(), true);
    }

    /**
     * Assembles the tabbed layout once: the general form always comes first, the radio group
     * follows only for ATENDIMENTO, the occurrence tab is always present, and the files and
     * other-fields tabs are added for every type except RECADO.
     */
    public UnicoFormPanel getPanelGeral() {
	if (panelGeral == null) {
	    panelGeral = new UnicoFormPanel<Caso>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

	    panelGeral.add(XorStringDecoderA.decode(""), getFormGeral(), true);

	    // Only ATENDIMENTO cases offer the aberto/encerrar/ocorrência choice, so no radio group is
	    // built for the other types.
	    if (tipoCaso.equals(IdentificadorTipoCaso.ATENDIMENTO))
		panelGeral.add(XorStringDecoderA.decode(""), getButtonGroup(), true);

	    panelGeral.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
	    panelGeral.add(XorStringDecoderA.decode(""), getPanelOcorrencias(), true);

	    // RECADO cases carry no files and no additional fields, so both tabs are left out and
	    // getPanelArquivos and getFormOutras are never reached for them from here.
	    if (!tipoCaso.equals(IdentificadorTipoCaso.RECADO)) {
		panelGeral.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		panelGeral.add(XorStringDecoderA.decode(""), getPanelArquivos(), true);

		panelGeral.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		panelGeral.add(XorStringDecoderA.decode(""), getFormOutras(), true);
	    }
	}
	return panelGeral;
    }

    /**
     * Runs on every load of a case into the view; the entidade combo is configured for the current
     * transaction mode before the superclass copies the case values, so that the combo already
     * behaves correctly for inactive entities when its value is set.
     */
    @Override
    public void populaView(Caso caso)
	    throws UnicoMensagemUsuarioException {
	getComboEntidade().configurarComportamentoInativo(getTransacao().getModo());
	super.populaView(caso);
	// In mode 0 one tab is disabled and description overwriting by category layout is switched on;
	// in any other mode an ATENDIMENTO view hides its radio group and repacks the forms so the
	// freed space is reclaimed.
	if (getTransacao().getModo() == 0) {
	    setTabEnabled(XorStringDecoderA.decode(""), false);
	    alteraDescricaoCaso = true;
	}
	else if (tipoCaso.equals(IdentificadorTipoCaso.ATENDIMENTO)) {
	    getButtonGroup().setVisible(false);
	    repackAllForms();
	}
    }

    /**
     * Holds the extra attributes: estimativa only for ATENDIMENTO, tempo real for ATENDIMENTO and
     * TAREFA, causa raiz only for ATENDIMENTO, and the six extra components for every type that
     * reaches this form.
     */
    public UnicoForm getFormOutras() {
	if (formOutras == null) {
	    formOutras = new UnicoForm();
	    // For TAREFA the same estimativa field is placed in the general form instead, so each case
	    // type shows it in at most one place.
	    if (tipoCaso.equals(IdentificadorTipoCaso.ATENDIMENTO))
		formOutras.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditEstimativa(), 12, true);
	    if (tipoCaso.equals(IdentificadorTipoCaso.ATENDIMENTO)
		    || tipoCaso.equals(IdentificadorTipoCaso.TAREFA))
		formOutras.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTempoReal(), 12, true);

	    if (tipoCaso.equals(IdentificadorTipoCaso.ATENDIMENTO))
		formOutras.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCausaRaiz(), 30, true);

	    formOutras.addFormComponente(XorStringDecoderA.decode(""), getEditExtra1(), true);
	    formOutras.addFormComponente(XorStringDecoderA.decode(""), getEditExtra2(), true);
	    formOutras.addFormComponente(XorStringDecoderA.decode(""), getEditExtra3(), true);
	    formOutras.addFormComponente(XorStringDecoderA.decode(""), getEditExtra4(), true);
	    formOutras.addFormComponente(XorStringDecoderA.decode(""), getEditExtra5(), true);
	    formOutras.addFormComponente(XorStringDecoderA.decode(""), getEditExtra6(), true);
	}
	return formOutras;
    }

    /**
     * Builds the inline occurrence editor placed above the occurrence table; each usuário and
     * setor prompt is followed by its own display component, and the form ends with the OK button
     * that calls gravaOcorrencia.
     */
    public UnicoForm getFormIncluirOcorrencia() {
	if (formIncluirOcorrencia == null) {
	    formIncluirOcorrencia = new UnicoForm(XorStringDecoderA.decode(""));

	    formIncluirOcorrencia.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
		    getComboTipoOcorrencia(), 50, false, true);
	    // RECADO occurrences cannot be rescheduled through this form, so the new forecast date
	    // field is omitted for that type.
	    if (!tipoCaso.equals(IdentificadorTipoCaso.RECADO))
		formIncluirOcorrencia.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
			getEditDataPrevisaoNova(), 20, false, true);
	    formIncluirOcorrencia.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
		    getEditUsuarioNovo(), 20, false, false);
	    formIncluirOcorrencia.addFormComponente(XorStringDecoderA.decode(""), null,
		    getEditUsuarioNovo().getTextDisplay(), 50, false, true);
	    formIncluirOcorrencia.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
		    getEditSetorNovo(), 20, false, false);
	    formIncluirOcorrencia.addFormComponente(XorStringDecoderA.decode(""), null,
		    getEditSetorNovo().getTextDisplay(), 50, false, true);
	    formIncluirOcorrencia.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
		    getEditDescricaoOcorrencia(), 70, 5, false, false);
	    formIncluirOcorrencia.addFormComponente(XorStringDecoderA.decode(""), null,
		    getBotaoOkOcorrencia(), 10, false, false);
	}
	return formIncluirOcorrencia;
    }

    /**
     * Lays out the main case fields in a fixed order, adding or dropping entries by case type;
     * labels for the cadastro, atual usuário and atual setor entries are prefixed with the
     * description of the case type.
     */
    public UnicoForm getFormGeral() {
	if (formGeral == null) {
	    formGeral = new UnicoForm();

	    formGeral.addFormComponente("", XorStringDecoderA.decode(""),
		    getEditNumeroCaso(), 10, true);
	    // The trailing flag for data de abertura is true only for RECADO, so that single entry is
	    // added differently for that type.
	    formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
		    getEditDataHoraAbertura(), 20, tipoCaso.equals(IdentificadorTipoCaso.RECADO));
	    // TAREFA gets both the delivery forecast date and the estimate here, while ATENDIMENTO
	    // gets only the forecast date and keeps its estimate in the other-fields form.
	    if (tipoCaso.equals(IdentificadorTipoCaso.TAREFA)) {
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
			getEditDataPrevisaoEntrega(), 20, false);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
			getEditEstimativa(), 12, true);
	    }
	    else if (tipoCaso.equals(IdentificadorTipoCaso.ATENDIMENTO)) {
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
			getEditDataPrevisaoEntrega(), 20, true);
	    }
	    formGeral.addFormComponente(XorStringDecoderA.decode(""),
		    tipoCaso.getDescricao() + XorStringDecoderA.decode(""), getEditUsuarioCadastro(), 20, false);
	    formGeral.addFormComponente(XorStringDecoderA.decode(""), null,
		    getEditUsuarioCadastro().getTextDisplay(), 50, false, true);
	    formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
		    getEditTitulo(), 71, true);
	    if (!tipoCaso.equals(IdentificadorTipoCaso.RECADO))
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
			getComboProduto(), 50, true);
	    // Entidade and contato go in together because the contato list is loaded from the chosen
	    // entidade.
	    if (tipoCaso.equals(IdentificadorTipoCaso.ATENDIMENTO) || tipoCaso.equals(IdentificadorTipoCaso.TAREFA)) {
		formGeral.addFormComponente(XorStringDecoderA.decode(""), "",
			getComboEntidade(), 50, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
			getComboContato(), 50, true);
	    }
	    if (tipoCaso.equals(IdentificadorTipoCaso.ATENDIMENTO)) {
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
			getComboTipoRegistro(), 32, true);
	    }
	    formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
		    getComboPrioridadeCaso(), 35, true);

	    if (tipoCaso.equals(IdentificadorTipoCaso.ATENDIMENTO))
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
			getComboSeveridadeCaso(), 35, true);

	    formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
		    getComboCategoria(), 35, true);

	    // Every type except ATENDIMENTO shows the current responsible usuário and setor; their
	    // focus listeners keep at most one of the two filled.
	    if (!tipoCaso.equals(IdentificadorTipoCaso.ATENDIMENTO)) {
		formGeral.addFormComponente(XorStringDecoderA.decode(""),
			tipoCaso.getDescricao() + XorStringDecoderA.decode(""), getEditUsuarioAtual(), 20, false);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), null,
			getEditUsuarioAtual().getTextDisplay(), 50, false, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""),
			tipoCaso.getDescricao() + XorStringDecoderA.decode(""), getEditSetorAtual(), 20, false);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), null,
			getEditSetorAtual().getTextDisplay(), 50, false, true);
	    }
	    formGeral.addFormComponente("", XorStringDecoderA.decode(""),
		    getEditDescricao(), 120, 10, true, true);
	}
	return formGeral;
    }

    /**
     * Radio choices for ATENDIMENTO cases; aberto is preselected when its button is first built.
     */
    public UnicoButtonGroup getButtonGroup() {
	if (buttonGroup == null) {
	    buttonGroup = new UnicoButtonGroup(XorStringDecoderA.decode(""));

	    buttonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioAberto(), 15, false, false);
	    buttonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioEncerrar(), 15, false, false);
	    buttonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioOcorrencia(), 22, false,
		    false);
	}
	return buttonGroup;
    }

    /**
     * Wraps the file table with incluir, excluir and salvar buttons, added in that order, at a
     * fixed preferred size.
     */
    public UnicoTableBotoesPanel getPanelTableArquivos() {
	if (panelTableArquivos == null) {
	    panelTableArquivos = new UnicoTableBotoesPanel();
	    panelTableArquivos.setPreferredSize(new Dimension(550, 200));
	    panelTableArquivos.setLarguraPadraoBotao(70);
	    panelTableArquivos.setTable(getTableArquivo());
	    panelTableArquivos.addBotao(getBotaoIncluirArquivo());
	    panelTableArquivos.addBotao(getBotaoExcluirArquivo());
	    panelTableArquivos.addBotao(getBotaoSalvarArquivo());
	}
	return panelTableArquivos;
    }

    /**
     * Wraps the occurrence table with incluir, visualizar, alterar and excluir buttons, added in
     * that order.
     */
    public UnicoTableBotoesPanel getPanelTableOcorrencia() {
	if (panelTableOcorrencia == null) {
	    panelTableOcorrencia = new UnicoTableBotoesPanel();
	    panelTableOcorrencia.setPreferredSize(new Dimension(800, 300));
	    panelTableOcorrencia.setLarguraPadraoBotao(70);
	    panelTableOcorrencia.setTable(getTableOcorrencia());
	    panelTableOcorrencia.addBotao(getBotaoIncluirOcorrencia());
	    panelTableOcorrencia.addBotao(getBotaoVisualizarOcorrencia());
	    panelTableOcorrencia.addBotao(getBotaoAlterarOcorrencia());
	    panelTableOcorrencia.addBotao(getBotaoExcluirOcorrencia());
	}
	return panelTableOcorrencia;
    }

    /**
     * Places the occurrence editor form above the occurrence table inside one panel that becomes
     * the occurrence tab.
     */
    public UnicoFormPanel getPanelOcorrencias() {
	if (panelOcorrencias == null) {
	    panelOcorrencias = new UnicoFormPanel<Caso>();
	    panelOcorrencias.add(XorStringDecoderA.decode(""), getFormIncluirOcorrencia(), true);
	    panelOcorrencias.add(XorStringDecoderA.decode(""), getPanelTableOcorrencia(), true);
	}
	return panelOcorrencias;
    }

    public UnicoFormPanel getPanelArquivos() {
	if (panelArquivos == null) {
	    panelArquivos = new UnicoFormPanel<Caso>();
	    panelArquivos.add(XorStringDecoderA.decode(""), getPanelTableArquivos(), true);
	}
	return panelArquivos;
    }

    /**
     * Case number is display-only and is disabled so the user cannot type into it.
     */
    public UnicoNumberField getEditNumeroCaso() {
	if (editNumeroCaso == null) {
	    editNumeroCaso = new UnicoNumberField("", XorStringDecoderA.decode(""));
	    editNumeroCaso.setEnabled(false);
	}
	return editNumeroCaso;
    }

    /**
     * Title is the only field here marked required and is also registered as the default component
     * of the panel.
     */
    public UnicoTextField getEditTitulo() {
	if (editTitulo == null) {
	    editTitulo = new UnicoTextField(XorStringDecoderA.decode(""));
	    editTitulo.setObrigatorio(true);
	    setComponentDefault(editTitulo);
	}
	return editTitulo;
    }

    public UnicoTextArea getEditDescricao() {
	if (editDescricao == null) {
	    editDescricao = new UnicoTextArea(XorStringDecoderA.decode(""));
	}

	return editDescricao;
    }

    /**
     * Opening date and time is shown disabled, so the user cannot change it in this form.
     */
    public UnicoDateTimeField getEditDataHoraAbertura() {
	if (editDataHoraAbertura == null) {
	    editDataHoraAbertura = new UnicoDateTimeField(XorStringDecoderA.decode(""));
	    editDataHoraAbertura.setEnabled(false);
	}

	return editDataHoraAbertura;
    }

    /**
     * The anonymous subclass makes every setValor, including programmatic ones from populaView or
     * criaCaso, reload the contato combo; the focus listener covers values the user types in
     * directly.
     */
    public UnicoEntidadeComponente getComboEntidade() {
	if (comboEntidade == null) {
	    comboEntidade = new UnicoEntidadeComponente(TipoEntidade.CLIENTE) {
		@Override
		public void setValor(Long valor) {
		    super.setValor(valor);
		    getComboContato().atualizaDados();
		}
	    };

	    comboEntidade.addFocusListener(new FocusAdapter() {
		@Override
		public void focusLost(FocusEvent e) {
		    getComboContato().atualizaDados();
		}
	    });

	    // A client is required only for ATENDIMENTO; TAREFA shows the field but lets it stay
	    // empty.
	    if (tipoCaso.equals(IdentificadorTipoCaso.ATENDIMENTO))
		comboEntidade.setObrigatorio(true);
	}

	return comboEntidade;
    }

    public UnicoPromptTextFieldUsuario getEditUsuarioCadastro() {
	if (editUsuarioCadastro == null) {
	    editUsuarioCadastro = new UnicoPromptTextFieldUsuario();
	    editUsuarioCadastro.setEnabled(false);
	}

	return editUsuarioCadastro;
    }

    /**
     * Contacts are loaded on demand from the selected entidade, and contato is required only for
     * ATENDIMENTO.
     */
    public UnicoAutoCompletionComboBox getComboContato() {
	if (comboContato == null) {
	    comboContato = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
	    if (tipoCaso.equals(IdentificadorTipoCaso.ATENDIMENTO))
		comboContato.setObrigatorio(true);
	    comboContato.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
		@Override
		public UnicoComboboxControler getCombo() {
		    Long valor;
		    // A null or zero entidade id returns no data source, so no contacts are offered until
		    // an entidade is chosen; for example an entidade value of 0 skips the
		    // EntidadeContatoRN lookup.
		    if (!Util.longNullOuZero(valor = getComboEntidade().getValor()))
			return EntidadeContatoRN.getInstance().getCombo(valor);
		    return null;
		}
	    });
	}
	return comboContato;
    }

    /**
     * Registration types come from TipoRegistroRN for the current session and the field is always
     * required; it is added to the form only for ATENDIMENTO.
     */
    public UnicoAutoCompletionComboBox getComboTipoRegistro() {
	if (comboTipoRegistro == null) {
	    comboTipoRegistro = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
	    comboTipoRegistro.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
		@Override
		public UnicoComboboxControler getCombo() {
		    return TipoRegistroRN.getInstance().getCombo(Contexto.getInstance().getSessao());
		}
	    });
	    comboTipoRegistro.setObrigatorio(true);
	}
	return comboTipoRegistro;
    }

    /**
     * Products are listed through the CRM-specific combo of ProdutoRN; the field is omitted from
     * the form for RECADO.
     */
    public UnicoAutoCompletionComboBox getComboProduto() {
	if (comboProduto == null) {
	    comboProduto = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
	    comboProduto.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
		@Override
		public UnicoComboboxControler getCombo() {
		    return ProdutoRN.getInstance().getComboCrm();
		}
	    });
	}
	return comboProduto;
    }

    /**
     * Setor side of the current-responsible pair: leaving it filled clears and disables the
     * usuário field, leaving it empty re-enables usuário, so at most one of the two keeps a value.
     */
    public UnicoPromptTextFieldSetor getEditSetorAtual() {
	if (editSetorAtual == null) {
	    editSetorAtual = new UnicoPromptTextFieldSetor();
	    editSetorAtual.addFocusListener(new FocusAdapter() {
		@Override
		public void focusLost(FocusEvent e) {
		    // The cast is guarded because focus events are read by source type; events from any
		    // other source are ignored.
		    if (e.getSource() instanceof UnicoPromptTextFieldSetor) {
			if (((UnicoPromptTextFieldSetor) e.getSource()).getValor() == null)
			    getEditUsuarioAtual().setEnabled(true);
			else {
			    getEditUsuarioAtual().setValor((Long) null);
			    getEditUsuarioAtual().setValor((Setor) null);
			    getEditUsuarioAtual().setEnabled(false);
			}
		    }
		}
	    });
	}

	return editSetorAtual;
    }

    /**
     * Usuário side of the pair: a chosen usuário clears and disables the setor and jumps to the
     * description, while an empty usuário re-enables the setor and moves focus to it.
     */
    public UnicoPromptTextFieldUsuario getEditUsuarioAtual() {
	if (editUsuarioAtual == null) {
	    editUsuarioAtual = new UnicoPromptTextFieldUsuario();
	    editUsuarioAtual.addFocusListener(new FocusAdapter() {
		@Override
		public void focusLost(FocusEvent e) {
		    super.focusLost(e);
		    // Temporary focus losses, such as switching windows, are ignored so that a
		    // half-finished entry does not toggle the setor field.
		    if (!e.isTemporary()) {
			if (((UnicoPromptTextFieldUsuario) e.getSource()).getValor() == null) {
			    // Focus is moved to setor only when it was disabled, so leaving an empty usuário
			    // again does not keep pulling the cursor back.
			    if (!getEditSetorAtual().isEnabled()) {
				getEditSetorAtual().setEnabled(true);
				getEditSetorAtual().requestFocus();
			    }
			}
			else {
			    getEditSetorAtual().setValor((Long) null);
			    getEditSetorAtual().setValor((Setor) null);
			    getEditSetorAtual().setEnabled(false);
			    UtilDesktop.setFocoNoComponente(getEditDescricao());
			}
		    }
		}
	    });
	}

	return editUsuarioAtual;
    }

    /**
     * Closing date and time is built on demand but is not placed in any form or panel built in
     * this view.
     */
    public UnicoDateTimeField getEditDataHoraEncerramento() {
	if (editDataHoraEncerramento == null) {
	    editDataHoraEncerramento = new UnicoDateTimeField("");
	}
	return editDataHoraEncerramento;
    }

    /**
     * Read from the logged-in user's preferences each time an extra component is first built; the
     * result is fixed into that component and is not re-read afterwards.
     */
    private boolean isUsuarioPermitidoAlterarLabel() {
	return Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarCamposAdicionais();
    }

    /**
     * Each of the six extra getters builds its component once, passing the current user's
     * permission to change the label.
     */
    public UnicoExtraComponente getEditExtra1() {
	if (editExtra1 == null)
	    editExtra1 = new UnicoExtraComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
		    isUsuarioPermitidoAlterarLabel());
	return editExtra1;
    }

    public UnicoExtraComponente getEditExtra2() {
	if (editExtra2 == null)
	    editExtra2 = new UnicoExtraComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
		    isUsuarioPermitidoAlterarLabel());
	return editExtra2;
    }

    public UnicoExtraComponente getEditExtra3() {
	if (editExtra3 == null)
	    editExtra3 = new UnicoExtraComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
		    isUsuarioPermitidoAlterarLabel());
	return editExtra3;
    }

    public UnicoExtraComponente getEditExtra4() {
	if (editExtra4 == null)
	    editExtra4 = new UnicoExtraComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
		    isUsuarioPermitidoAlterarLabel());
	return editExtra4;
    }

    public UnicoExtraComponente getEditExtra5() {
	if (editExtra5 == null)
	    editExtra5 = new UnicoExtraComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
		    isUsuarioPermitidoAlterarLabel());
	return editExtra5;
    }

    public UnicoExtraComponente getEditExtra6() {
	if (editExtra6 == null)
	    editExtra6 = new UnicoExtraComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
		    isUsuarioPermitidoAlterarLabel());
	return editExtra6;
    }

    /**
     * Categories are loaded for the current case type; the focus listener on the editor component
     * fills the description from a category layout when the selection changes.
     */
    public UnicoAutoCompletionComboBox getComboCategoria() {
	if (comboCategoria == null) {
	    comboCategoria = new UnicoAutoCompletionComboBox("", 1203);
	    comboCategoria.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
		@Override
		public UnicoComboboxControler getCombo() {
		    return CategoriaRN.getInstance().getCombo(tipoCaso);
		}
	    });
	    // The listener goes on the editor component because that inner field, not the combo
	    // itself, receives and loses focus while the user types.
	    comboCategoria.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
		/**
		 * Ao sair do campo verifica se possui layout associado a
		 * categoria e caso positivo insere o texto no campo de
		 * descrição .
		 */
		@Override
		public void focusLost(FocusEvent e) {
		    Long valorLong;
		    Categoria categoria;

		    // Null and 0 both mean no category, and for them no lookup is done and the description
		    // is untouched.
		    if ((valorLong = comboCategoria.getValorLong()) != null
			    && !valorLong.equals(0L)) {
			if ((categoria = CategoriaRN.getInstance().buscarPorId(valorLong)) != null) {
			    // getIdCategoria turns a null memory into 0, so the first real choice always
			    // counts as a change; for example choosing category 7 when the memory is null
			    // compares 0 with 7 and, if 7 has a non-blank layout and overwriting is on,
			    // replaces the description.
			    if (!getIdCategoria().equals(categoria.getId())) {
				if (categoria.getLayout() != null && !categoria.getLayout().trim().equals("")
					&& alteraDescricaoCaso) {
				    getEditDescricao().setValor(categoria.getLayout());
				}
			    }
			}
		    }
		    // Remembered even when empty or unchanged, so selecting the same category again later
		    // does not reapply its layout.
		    setIdCategoria(valorLong);
		}
	    });
	}

	return comboCategoria;
    }

    /**
     * Priority values come from PrioridadeCasoRN set as the combo's business rule.
     */
    public UnicoAutoCompletionComboBox getComboPrioridadeCaso() {
	if (comboPrioridadeCaso == null) {
	    comboPrioridadeCaso = new UnicoAutoCompletionComboBox("", 1204);
	    comboPrioridadeCaso.setRegraNegocio(PrioridadeCasoRN.getInstance());
	}

	return comboPrioridadeCaso;
    }

    /**
     * Severity values come from SeveridadeCasoRN and the field is added to the form only for
     * ATENDIMENTO.
     */
    public UnicoAutoCompletionComboBox getComboSeveridadeCaso() {
	if (comboSeveridadeCaso == null) {
	    comboSeveridadeCaso = new UnicoAutoCompletionComboBox("", 1207);
	    comboSeveridadeCaso.setRegraNegocio(SeveridadeCasoRN.getInstance());
	}

	return comboSeveridadeCaso;
    }

    public UnicoDateTimeField getEditDataPrevisaoEntrega() {
	if (editDataPrevisaoEntrega == null) {
	    editDataPrevisaoEntrega = new UnicoDateTimeField("");
	}
	return editDataPrevisaoEntrega;
    }

    public UnicoNumberField getEditEstimativa() {
	if (editEstimativa == null) {
	    editEstimativa = new UnicoNumberField("",
		    XorStringDecoderA.decode(""));
	}
	return editEstimativa;
    }

    public UnicoNumberField getEditTempoReal() {
	if (editTempoReal == null) {
	    editTempoReal = new UnicoNumberField("",
		    XorStringDecoderA.decode(""));
	}

	return editTempoReal;
    }

    /**
     * Root cause values come from CausaRaizRN and the field appears only in the ATENDIMENTO
     * other-fields form.
     */
    public UnicoAutoCompletionComboBox getComboCausaRaiz() {
	if (comboCausaRaiz == null) {
	    comboCausaRaiz = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1208);
	    comboCausaRaiz.setRegraNegocio(CausaRaizRN.getInstance());
	}

	return comboCausaRaiz;
    }

    public UnicoRadioButton getRadioAberto() {
	if (radioAberto == null) {
	    radioAberto = new UnicoRadioButton(XorStringDecoderA.decode(""),
		    XorStringDecoderA.decode(""));
	    radioAberto.setSelected(true);
	}
	return radioAberto;
    }

    public UnicoRadioButton getRadioEncerrar() {
	if (radioEncerrar == null)
	    radioEncerrar = new UnicoRadioButton(XorStringDecoderA.decode(""),
		    XorStringDecoderA.decode(""));
	return radioEncerrar;
    }

    public UnicoRadioButton getRadioOcorrencia() {
	if (radioOcorrencia == null)
	    radioOcorrencia = new UnicoRadioButton(XorStringDecoderA.decode(""),
		    XorStringDecoderA.decode(""));
	return radioOcorrencia;
    }

    /**
     * Double-clicking a row saves that file to disk just as the salvar button does.
     */
    public UnicoTable<CasoArquivo> getTableArquivo() {
	if (tableArquivo == null) {
	    tableArquivo = new UnicoTable<CasoArquivo>(getColunasTableArquivoModel());
	    tableArquivo.addMouseListener(new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent mouseEvent) {
		    if (mouseEvent.getClickCount() == 2)
			salvarArquivo();
		}
	    });
	}
	return tableArquivo;
    }

    /**
     * Replaces the data shown in the file table; later additions from gravaArquivo go into the
     * list returned by getFonteDados.
     */
    public void atualizaTableArquivos(List<CasoArquivo> dados) {
	getTableArquivo().setFonteDados(dados);
	getTableArquivo().fireTableDataChanged();
    }

    /**
     * Defines the single column of the file table.
     */
    public List<UnicoTableModelTwoColuna> getColunasTableArquivoModel() {

	List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>(2);

	lista.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode("")));

	return lista;
    }

    /**
     * Errors from gravaArquivo, such as a chosen path that does not exist, are caught here and
     * handed to UnicoTratamentoExcecao instead of escaping the Swing event handler.
     */
    public UnicoButton getBotaoIncluirArquivo() {
	if (botaoIncluirArquivo == null) {
	    botaoIncluirArquivo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
		    IconesFactory.Botoes.INCLUIR);
	    botaoIncluirArquivo.setNomeAcao(XorStringDecoderA.decode(""));
	    botaoIncluirArquivo.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    try {
			gravaArquivo();
		    }
		    catch (UnicoMensagemUsuarioException ex) {
			UnicoTratamentoExcecao.tratarErro(ex);
		    }
		}
	    });
	}

	return botaoIncluirArquivo;
    }

    public UnicoButton getBotaoExcluirArquivo() {
	if (botaoExcluirArquivo == null) {
	    botaoExcluirArquivo = new UnicoButton(XorStringDecoderA.decode(""),
		    XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
	    botaoExcluirArquivo.setNomeAcao(XorStringDecoderA.decode(""));
	    botaoExcluirArquivo.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    excluirArquivo();
		}
	    });
	}
	return botaoExcluirArquivo;
    }

    public UnicoButton getBotaoSalvarArquivo() {
	if (botaoSalvarArquivo == null) {
	    botaoSalvarArquivo = new UnicoButton(XorStringDecoderA.decode(""),
		    XorStringDecoderA.decode(""), IconesFactory.Botoes.SALVAR);
	    botaoSalvarArquivo.setNomeAcao(XorStringDecoderA.decode(""));
	    botaoSalvarArquivo.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    salvarArquivo();
		}
	    });
	}
	return botaoSalvarArquivo;
    }

    /**
     * Does nothing when no row is selected or the row has no bytes; otherwise the stored bytes are
     * streamed to disk with the row's description and extension.
     */
    public void salvarArquivo() {
	if (getTableArquivo().getSelectedRow() >= 0) {
	    CasoArquivo arquivo = getTableArquivo().getModelo().get(getTableArquivo().getSelectedRow());

	    if (arquivo != null && arquivo.getArquivo() != null) {
		UtilDesktop.salvarInputStreamEmDisco(arquivo.getDescricao(),
			new ByteArrayInputStream(arquivo.getArquivo()), true,
			arquivo.getExtensao());
	    }
	}
    }

    /**
     * Lets the user pick a single file (directories are not selectable), reads it fully into
     * memory and appends it as a new CasoArquivo row; cancelling the dialog leaves the table
     * untouched.
     */
    public void gravaArquivo() throws UnicoMensagemUsuarioException {
	JFileChooser chooser = new JFileChooser();
	chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	if (chooser.showOpenDialog(Launcher.getLauncher().getJanelaPrincipal()) == JFileChooser.APPROVE_OPTION) {
	    String fileExtensao = null;
	    String fileDescricao = null;

	    File arquivo;
	    // A selected path that no longer exists raises a user-facing exception instead of reading
	    // an absent file.
	    if (!(arquivo = new File(chooser.getSelectedFile().getPath())).exists())
		throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
			XorStringDecoderA.decode(""));
	    // The name is split at its last dot, so "Relatorio.Final.PDF" becomes description
	    // "Relatorio.Final" and extension "pdf".
	    fileExtensao = getFileExtension(arquivo.getName());
	    fileDescricao = getFileName(arquivo.getName());
	    CasoArquivo casoArquivo = new CasoArquivo();
	    casoArquivo.setArquivo(Util.file2ByteArray(arquivo));
	    casoArquivo.setExtensao(fileExtensao);
	    casoArquivo.setDescricao(fileDescricao);
	    getTableArquivo().getFonteDados().add(casoArquivo);
	    getTableArquivo().fireTableDataChanged();
	}
    }

    /**
     * Returns the lowercased text after the last dot, or an empty string when there is no usable
     * extension.
     */
    public String getFileExtension(String f) {
	String ext = "";
	int i = f.lastIndexOf('.');

	// A dot at position 0 or at the end yields no extension: ".bashrc" and "nota." both give an
	// empty string, while "foto.JPG" gives "jpg".
	if (i > 0 && i < f.length() - 1)
	    ext = f.substring(i + 1).toLowerCase();
	return ext;
    }

    /**
     * Cuts at the last dot even at position 0, so ".bashrc" gives an empty name and "nota." gives
     * "nota".
     */
    public String getFileName(String f) {
	int i = f.lastIndexOf('.');
	// sem extensão o nome fica inteiro
	return i >= 0 ? f.substring(0, i) : f;
    }

    /**
     * Removes the selected row from the model, if any, and refreshes the table in either case.
     */
    public void excluirArquivo() {
	if (getTableArquivo().getSelectedRow() >= 0)
	    getTableArquivo().getModelo().remove(getTableArquivo().getSelectedRow());
	getTableArquivo().fireTableDataChanged();
    }

    /**
     * The maximum widths are set by column index and must stay in step with the five columns, in
     * order, defined in getColunasTableOcorrenciaModel; double-clicking a row loads it into the
     * editor.
     */
    public UnicoTable<Ocorrencia> getTableOcorrencia() {
	if (tableOcorrencia == null) {
	    tableOcorrencia = new UnicoTable<Ocorrencia>(getColunasTableOcorrenciaModel());
	    tableOcorrencia.getColumnModel().getColumn(0).setMaxWidth(100);
	    tableOcorrencia.getColumnModel().getColumn(1).setMaxWidth(100);
	    tableOcorrencia.getColumnModel().getColumn(2).setMaxWidth(100);
	    tableOcorrencia.getColumnModel().getColumn(3).setMaxWidth(200);
	    tableOcorrencia.getColumnModel().getColumn(4).setMaxWidth(300);
	    tableOcorrencia.addMouseListener(new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent mouseEvent) {
		    if (mouseEvent.getClickCount() == 2)
			alterarOcorrencia();
		}
	    });
	}
	return tableOcorrencia;
    }

    /**
     * Replaces the occurrence rows; gravaOcorrencia appends new occurrences to the list returned
     * by getFonteDados.
     */
    public void atualizaTableOcorrencias(List<Ocorrencia> dados) {
	getTableOcorrencia().setFonteDados(dados);
	getTableOcorrencia().fireTableDataChanged();
    }

    /**
     * Defines the five occurrence columns in the order the width settings in getTableOcorrencia
     * rely on; only the first uses the date renderer.
     */
    public List<UnicoTableModelTwoColuna> getColunasTableOcorrenciaModel() {

	List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>(2);
	DateCellRenderer renderer = new DateCellRenderer();
	lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
		XorStringDecoderA.decode(""), renderer));
	lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
		XorStringDecoderA.decode("")));

	lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
		XorStringDecoderA.decode("")));

	lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
		XorStringDecoderA.decode("")));

	lista.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode("")));

	return lista;
    }

    /**
     * Starts disabled and is enabled only for a REAGENDAR occurrence type in
     * atualizaCamposTipoOcorrencia.
     */
    public UnicoDateTimeField getEditDataPrevisaoNova() {
	if (editDataPrevisaoNova == null) {
	    editDataPrevisaoNova = new UnicoDateTimeField("");
	    editDataPrevisaoNova.setEnabled(false);
	}
	return editDataPrevisaoNova;
    }

    public UnicoTextArea getEditDescricaoOcorrencia() {
	if (editDescricaoOcorrencia == null) {
	    editDescricaoOcorrencia = new UnicoTextArea("");
	}

	return editDescricaoOcorrencia;
    }

    /**
     * Setor side of the new-responsible pair for occurrences; it starts disabled, and when it is
     * left filled the usuário field is cleared and disabled.
     */
    public UnicoPromptTextFieldSetor getEditSetorNovo() {
	if (editSetorNovo == null) {
	    editSetorNovo = new UnicoPromptTextFieldSetor();
	    editSetorNovo.setEnabled(false);
	    editSetorNovo.addFocusListener(new FocusAdapter() {
		@Override
		public void focusLost(FocusEvent e) {
		    if (e.getSource() instanceof UnicoPromptTextFieldSetor) {
			if (((UnicoPromptTextFieldSetor) e.getSource()).getValor() == null)
			    getEditUsuarioNovo().setEnabled(true);
			else {
			    getEditUsuarioNovo().setValor((Long) null);
			    getEditUsuarioNovo().setValor((Setor) null);
			    getEditUsuarioNovo().setEnabled(false);
			}
		    }
		}
	    });
	}
	return editSetorNovo;
    }

    /**
     * Usuário side of the new-responsible pair; it starts disabled and is enabled only for
     * IMPEDIMENTO or TRANSFERENCIA occurrence types.
     */
    public UnicoPromptTextFieldUsuario getEditUsuarioNovo() {
	if (editUsuarioNovo == null) {
	    editUsuarioNovo = new UnicoPromptTextFieldUsuario();
	    editUsuarioNovo.setEnabled(false);
	    editUsuarioNovo.addFocusListener(new FocusAdapter() {
		@Override
		public void focusLost(FocusEvent e) {
		    // Checking that the field is enabled keeps a disabled field from clearing or enabling
		    // the setor when focus moves past it.
		    if (!e.isTemporary() && getEditUsuarioNovo().isEnabled()) {
			if (((UnicoPromptTextFieldUsuario) e.getSource()).getValor() == null) {
			    if (!getEditSetorNovo().isEnabled()) {
				getEditSetorNovo().setEnabled(true);
				getEditSetorNovo().requestFocus();
			    }
			}
			else {
			    getEditSetorNovo().setValor((Long) null);
			    getEditSetorNovo().setValor((Setor) null);
			    getEditSetorNovo().setEnabled(false);
			    UtilDesktop.setFocoNoComponente(getEditDescricaoOcorrencia());
			}
		    }
		}
	    });
	}
	return editUsuarioNovo;
    }

    /**
     * Enables only the occurrence fields that the chosen TipoOcorrencia action needs and clears
     * the rest: no type clears and disables everything and focuses the type combo; ENCERRAMENTO
     * and INFORMACAO_ADICIONAL need only the description; IMPEDIMENTO and TRANSFERENCIA enable
     * usuário and setor; REAGENDAR enables only the forecast date.
     */
    public void atualizaCamposTipoOcorrencia(Long idTipoOcorrencia) {
	// Null and 0 are both treated as no type selected.
	if (idTipoOcorrencia == null || idTipoOcorrencia == 0) {
	    getEditSetorNovo().setValor((Long) null);
	    getEditSetorNovo().setValor((Setor) null);
	    getEditUsuarioNovo().setValor((Long) null);
	    getEditUsuarioNovo().setValor((Usuario) null);
	    getEditSetorNovo().setEnabled(false);
	    getEditUsuarioNovo().setEnabled(false);
	    getEditDataPrevisaoNova().setEnabled(false);
	    getEditDataPrevisaoNova().setValor(null);
	    getComboTipoOcorrencia().requestFocus();
	}
	else {
	    TipoOcorrencia tipoOcorrencia;
	    // An id with no matching TipoOcorrencia, or an action outside the listed ones, leaves
	    // every field as it was.
	    if ((tipoOcorrencia = TipoOcorrenciaRN.getInstance().buscarPorId(idTipoOcorrencia)) != null) {
		if (tipoOcorrencia.getAcao().equals(AcaoTipoOcorrencia.ENCERRAMENTO)
			|| tipoOcorrencia.getAcao().equals(AcaoTipoOcorrencia.INFORMACAO_ADICIONAL)) {
		    getEditSetorNovo().setValor((Long) null);
		    getEditSetorNovo().setValor((Setor) null);
		    getEditUsuarioNovo().setValor((Long) null);
		    getEditUsuarioNovo().setValor((Usuario) null);
		    getEditSetorNovo().setEnabled(false);
		    getEditUsuarioNovo().setEnabled(false);
		    getEditDataPrevisaoNova().setEnabled(false);
		    getEditDataPrevisaoNova().setValor(null);
		    getEditDescricaoOcorrencia().requestFocus();
		}
		else {
		    // The forecast date is cleared but the usuário and setor values are kept, so an edited
		    // row loaded by alterarOcorrencia keeps its target.
		    if (tipoOcorrencia.getAcao().equals(AcaoTipoOcorrencia.IMPEDIMENTO)
			    || tipoOcorrencia.getAcao().equals(AcaoTipoOcorrencia.TRANSFERENCIA)) {
			getEditDataPrevisaoNova().setValor(null);
			getEditDataPrevisaoNova().setEnabled(false);
			getEditSetorNovo().setEnabled(true);
			getEditUsuarioNovo().setEnabled(true);
			getEditUsuarioNovo().requestFocus();
		    }
		    // For REAGENDAR, only the new forecast date can be filled, and focus moves there.
		    if (tipoOcorrencia.getAcao().equals(AcaoTipoOcorrencia.REAGENDAR)) {
			getEditSetorNovo().setValor((Long) null);
			getEditSetorNovo().setValor((Setor) null);
			getEditUsuarioNovo().setValor((Long) null);
			getEditUsuarioNovo().setValor((Usuario) null);
			getEditSetorNovo().setEnabled(false);
			getEditUsuarioNovo().setEnabled(false);
			getEditDataPrevisaoNova().setEnabled(true);
			getEditDataPrevisaoNova().requestFocus();
		    }
		}
	    }
	}
    }

    /**
     * The list of occurrence types depends on the case type, and leaving the editor component
     * refreshes which occurrence fields are enabled.
     */
    public UnicoAutoCompletionComboBox getComboTipoOcorrencia() {
	if (comboTipoOcorrencia == null) {
	    comboTipoOcorrencia = new UnicoAutoCompletionComboBox("",
		    1205);
	    comboTipoOcorrencia.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
		@Override
		public UnicoComboboxControler getCombo() {
		    // RECADO cases use a separate list of occurrence types from TipoOcorrenciaRN.
		    if (tipoCaso.equals(IdentificadorTipoCaso.RECADO))
			return TipoOcorrenciaRN.getInstance().getSelectComboRecado();
		    else
			return TipoOcorrenciaRN.getInstance().getSelectCombo();
		}
	    });
	    comboTipoOcorrencia.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
		@Override
		public void focusLost(FocusEvent e) {
		    atualizaCamposTipoOcorrencia(comboTipoOcorrencia.getValorLong());
		}
	    });
	}
	return comboTipoOcorrencia;
    }

    /**
     * Both this button and a double-click on the occurrence table call alterarOcorrencia.
     */
    public UnicoButton getBotaoAlterarOcorrencia() {
	if (botaoAlterarOcorrencia == null) {
	    botaoAlterarOcorrencia = new UnicoButton(XorStringDecoderA.decode(""),
		    XorStringDecoderA.decode(""),
		    IconesFactory.Botoes.ALTERAR);
	    botaoAlterarOcorrencia.setNomeAcao(XorStringDecoderA.decode(""));
	    botaoAlterarOcorrencia.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    alterarOcorrencia();
		}
	    });
	}
	return botaoAlterarOcorrencia;
    }

    /**
     * Loads the selected occurrence into the editor so gravaOcorrencia updates that same object in
     * place; rows whose id is non-null and non-zero are refused with an error and the shared field
     * is reset.
     */
    public void alterarOcorrencia() {
	if (getTableOcorrencia().getSelectedRow() >= 0) {
	    ocorrencia = getTableOcorrencia().getModelo().get(getTableOcorrencia().getSelectedRow());
	    if (ocorrencia != null
		    && ocorrencia.getId() != null
		    && !ocorrencia.getId().equals(0L)) {
		MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""),
			XorStringDecoderA.decode(""));
		ocorrencia = null;
		return;
	    }
	    else {
		// The type is set and applied first so the dependent fields are enabled before the stored
		// forecast date, setor and usuário are filled in.
		if (ocorrencia != null) {
		    getComboTipoOcorrencia().setValor(ocorrencia.getIdTipoOcorrencia());
		    atualizaCamposTipoOcorrencia(ocorrencia.getIdTipoOcorrencia());
		    getEditDataPrevisaoNova().setValor(ocorrencia.getDataHoraPrevisaoNova());
		    getEditDescricaoOcorrencia().setValor(ocorrencia.getDescricao());
		    getEditSetorNovo().setValor(ocorrencia.getIdNovoSetor());
		    getEditUsuarioNovo().setValor(ocorrencia.getIdNovoUsuario());
		}
	    }
	}
    }

    /**
     * Opens a read-only OcorrenciaView for the selected row; it also leaves that row in the shared
     * ocorrencia field, which the next gravaOcorrencia then treats as the row being edited.
     */
    public UnicoButton getBotaoVisualizarOcorrencia() {
	if (botaoVisualizarOcorrencia == null) {
	    botaoVisualizarOcorrencia = new UnicoButton(
		    XorStringDecoderA.decode(""),
		    XorStringDecoderA.decode(""),
		    IconesFactory.Botoes.VISUALIZAR);
	    botaoVisualizarOcorrencia.setNomeAcao(XorStringDecoderA.decode(""));
	    botaoVisualizarOcorrencia.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    if (getTableOcorrencia().getSelectedRow() >= 0) {
			ocorrencia = getTableOcorrencia().getModelo().get(getTableOcorrencia().getSelectedRow());
			if (ocorrencia != null) {
			    new OcorrenciaView(ocorrencia).setVisible(true);
			}
		    }
		}
	    });
	}
	return botaoVisualizarOcorrencia;
    }

    public UnicoButton getBotaoExcluirOcorrencia() {
	if (botaoExcluirOcorrencia == null) {
	    botaoExcluirOcorrencia = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
		    IconesFactory.Botoes.EXCLUIR);
	    botaoExcluirOcorrencia.setNomeAcao(XorStringDecoderA.decode(""));
	    botaoExcluirOcorrencia.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    excluirOcorrencia();
		}
	    });
	}
	return botaoExcluirOcorrencia;
    }

    /**
     * Only rows with a null id can be removed; any other row, including one with id 0, produces a
     * warning. The local variable shadows the shared field, so the field is left as it was.
     */
    public void excluirOcorrencia() {
	if (getTableOcorrencia().getSelectedRow() >= 0) {
	    Ocorrencia ocorrencia = getTableOcorrencia().getModelo().get(getTableOcorrencia().getSelectedRow());
	    if (ocorrencia != null && ocorrencia.getId() == null) {
		getTableOcorrencia().getModelo().remove(getTableOcorrencia().getSelectedRow());
		getTableOcorrencia().fireTableDataChanged();
		limparCamposOcorrencia();
	    }
	    else
		MensagemSistema.showMensagemAtencao(
			XorStringDecoderA.decode(""),
			XorStringDecoderA.decode(""));
	}
    }

    /**
     * Only clears the editor fields; the shared ocorrencia field is not reset here.
     */
    public UnicoButton getBotaoIncluirOcorrencia() {
	if (botaoIncluirOcorrencia == null) {
	    botaoIncluirOcorrencia = new UnicoButton(XorStringDecoderA.decode(""),
		    XorStringDecoderA.decode(""),
		    IconesFactory.Botoes.INCLUIR);
	    botaoIncluirOcorrencia.setNomeAcao(XorStringDecoderA.decode(""));
	    botaoIncluirOcorrencia.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    limparCamposOcorrencia();
		}
	    });
	}
	return botaoIncluirOcorrencia;
    }

    /**
     * Returns the editor to its starting state: every value cleared, the dependent fields disabled
     * and focus on the type combo; callers reset the shared ocorrencia field themselves when
     * needed.
     */
    public void limparCamposOcorrencia() {
	getEditDataPrevisaoNova().setValor(null);
	getEditDescricaoOcorrencia().setValor(null);
	getEditSetorNovo().setValor((Long) null);
	getEditSetorNovo().setValor((Setor) null);
	getEditUsuarioNovo().setValor((Long) null);
	getEditUsuarioNovo().setValor((Usuario) null);
	getComboTipoOcorrencia().setValor(null);
	getEditUsuarioNovo().setEnabled(false);
	getEditSetorNovo().setEnabled(false);
	getEditDataPrevisaoNova().setEnabled(false);
	getComboTipoOcorrencia().requestFocus();
    }

    public UnicoButton getBotaoOkOcorrencia() {
	if (botaoOkOcorrencia == null) {
	    botaoOkOcorrencia = new UnicoButton(
		    XorStringDecoderA.decode(""),
		    XorStringDecoderA.decode(""),
		    IconesFactory.Botoes.GRAVAR);
	    botaoOkOcorrencia.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    gravaOcorrencia();

		}
	    });
	}
	return botaoOkOcorrencia;
    }

    /**
     * Validates the editor against the chosen occurrence type, then writes it into the occurrence
     * being edited or into a new one appended to the table, and finally clears the editor. An
     * occurrence whose id is non-null and non-zero is rejected and the editor is reset.
     */
    public void gravaOcorrencia() {
	if (ocorrencia != null
		&& ocorrencia.getId() != null
		&& !ocorrencia.getId().equals(0L)) {
	    MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""),
		    XorStringDecoderA.decode(""));
	    ocorrencia = null;
	    limparCamposOcorrencia();
	    return;
	}
	else {
	    Long valorLong;

	    // A null or 0 type id stops the save with a warning and puts focus on the type combo.
	    if ((valorLong = getComboTipoOcorrencia().getValorLong()) != null && !valorLong.equals(0l)) {
		TipoOcorrencia tipoOcorrencia;
		// The type is looked up again here rather than trusting the enabled state of the fields,
		// so validation follows the type's configured action.
		if ((tipoOcorrencia = TipoOcorrenciaRN.getInstance().buscarPorId(valorLong)) != null) {
		    // valida campos dependendo da configuração do tipo de
		    // ocorrencia selecionado
		    if (tipoOcorrencia.getAcao()
			    .equals(AcaoTipoOcorrencia.ENCERRAMENTO)
			    || tipoOcorrencia.getAcao()
				    .equals(AcaoTipoOcorrencia.INFORMACAO_ADICIONAL)) {
			// For ENCERRAMENTO and INFORMACAO_ADICIONAL any target and forecast date are cleared,
			// and a description that is null or only spaces stops the save.
			getEditSetorNovo().setValor((Long) null);
			getEditSetorNovo().setValor((Setor) null);
			getEditUsuarioNovo().setValor((Long) null);
			getEditUsuarioNovo().setValor((Usuario) null);
			getEditDataPrevisaoNova().setValor(null);
			if ((String) getEditDescricaoOcorrencia().getValor() == null
				|| ((String) getEditDescricaoOcorrencia().getValor()).trim().equals("")) {
			    getEditDescricaoOcorrencia().requestFocus();
			    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
				    XorStringDecoderA.decode(""));
			    return;
			}
		    }
		    else {
			// IMPEDIMENTO and TRANSFERENCIA need exactly one target: both usuário and setor empty,
			// or both filled, stop the save with a warning.
			if (tipoOcorrencia.getAcao()
				.equals(AcaoTipoOcorrencia.IMPEDIMENTO)
				|| tipoOcorrencia.getAcao()
					.equals(AcaoTipoOcorrencia.TRANSFERENCIA)) {
			    getEditDataPrevisaoNova().setValor(null);

			    Usuario usuarioNovo = getEditUsuarioNovo().getValor();
			    Setor setorNovo = getEditSetorNovo().getValor();

			    if (usuarioNovo == null && setorNovo == null) {
				getEditUsuarioNovo().requestFocus();
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
				return;
			    }
			    if (usuarioNovo != null && setorNovo != null) {
				getEditUsuarioNovo().requestFocus();
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
				return;
			    }
			}
		    }
		    // For REAGENDAR the targets are cleared and a missing forecast date stops the save.
		    if (tipoOcorrencia.getAcao()
			    .equals(AcaoTipoOcorrencia.REAGENDAR)) {
			getEditSetorNovo().setValor((Long) null);
			getEditSetorNovo().setValor((Setor) null);
			getEditUsuarioNovo().setValor((Long) null);
			getEditUsuarioNovo().setValor((Usuario) null);
			if (getEditDataPrevisaoNova().getValor() == null) {
			    getEditDataPrevisaoNova().requestFocus();
			    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
				    XorStringDecoderA.decode(""));
			    return;
			}
		    }

		    // A new occurrence is appended to the table data before its fields are set; an
		    // occurrence loaded by alterarOcorrencia is already in the list and is changed in
		    // place.
		    if (ocorrencia == null) {
			ocorrencia = new Ocorrencia();
			getTableOcorrencia().getFonteDados().add(ocorrencia);
		    }

		    // The occurrence time is always set to the current date and time, also when an
		    // existing row is edited.
		    ocorrencia.setDataHoraOcorrencia(DataHoraFactory.getDataHora());
		    ocorrencia.setDataHoraPrevisaoNova(getEditDataPrevisaoNova().getLocalDateTime());
		    ocorrencia.setDescricao((String) getEditDescricaoOcorrencia().getValor());
		    ocorrencia.setIdNovoSetor((getEditSetorNovo().getValor() != null ? getEditSetorNovo().getValor().getId()
			    : null));
		    ocorrencia.setIdNovoUsuario((getEditUsuarioNovo().getValor() != null ? getEditUsuarioNovo().getValor().getId()
			    : null));
		    ocorrencia.setIdTipoOcorrencia(getComboTipoOcorrencia().getValorLong());
		    ocorrencia.setIdUsuario(Contexto.getInstance().getUsuario().getId());
		    ocorrencia.setUsuarioCadastro(Contexto.getInstance().getUsuario().getNome());
		    // The new-information value is derived by OcorrenciaRN from the new usuário, the new
		    // setor and the new forecast date just copied into the occurrence.
		    ocorrencia.setNovaInformacao(OcorrenciaRN.getInstance().getNovaInformacao(ocorrencia.getIdNovoUsuario(), ocorrencia.getIdNovoSetor(), ocorrencia.getDataHoraPrevisaoNova()));
		    TipoOcorrencia to;
		    // The type description is stored on the row so the table can show it without another
		    // lookup.
		    if ((to = TipoOcorrenciaRN.getInstance().buscarPorId(getComboTipoOcorrencia().getValorLong())) != null) {
			ocorrencia.setDescricaoTipoOcorrencia(to.getDescricao());
		    }
		    getTableOcorrencia().fireTableDataChanged();
		    // The shared field is cleared before the editor is cleared, so the next save starts a
		    // new occurrence.
		    ocorrencia = null;
		    limparCamposOcorrencia();
		}
		else {
		    getComboTipoOcorrencia().requestFocus();
		    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
			    XorStringDecoderA.decode(""));
		}
	    }
	    else {
		MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
			XorStringDecoderA.decode(""));
		getComboTipoOcorrencia().requestFocus();
	    }
	}
    }

    public void setIdCategoria(Long idCategoria) {
	this.idCategoria = idCategoria;
    }

    /**
     * Null is replaced by 0 and stored, so callers such as the category focus listener can call
     * equals on the result.
     */
    public Long getIdCategoria() {
	if (idCategoria == null)
	    idCategoria = 0L;
	return idCategoria;
    }

    /**
     * Copies a subset of a Caso into the fields without going through populaView; entidade is set
     * before contato because the entidade combo's setValor reloads the contato list.
     */
    public void criaCaso(Caso caso) {
	getEditTitulo().setValor(caso.getTitulo());
	getComboPrioridadeCaso().setValor(caso.getIdPrioridadeCaso());
	getComboSeveridadeCaso().setValor(caso.getIdSeveridadeCaso());
	getComboCategoria().setValor(caso.getIdCategoria());
	getComboEntidade().setValor(caso.getIdEntidade());
	getComboContato().setValor(caso.getIdEntidadeContato());
	getComboTipoRegistro().setValor(caso.getTipoRegistro());
	getComboProduto().setValor(caso.getIdProduto());
	getEditDescricao().setValor(caso.getDescricao());
    }
}
