/*
 * Base window for a form that loads, edits and saves one record through a pluggable
 * AbstractRegraNegocio, on top of Janela. setFormPanel attaches the form panel, and
 * eventoExibirTransacao enables or disables its fields according to the numeric modo. setIdBinding
 * loads the record by id, stores its timestamp and registers the edit with
 * AlteracaoCadastroCommonRN. The save button, F10 and the close prompt all lead to
 * chamarVerificaGravar, which runs verificaGravar: licence check, form validation, mode-specific
 * checks, grava inside a SQL transaction, then depoisGravar auditing and sairDepoisGravar.
 * liberarAlteracaoRegistro undoes the edit registration on close, or after a save that closes the
 * window.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.util.GravarAuditoriaUsuario;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.CampoVisaoCadastro;
import br.telnerio.commons.domain.pojo.VisaoCadastro;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.AlteracaoCadastroCommonRN;
import br.telnerio.commons.domain.regranegocio.AuditoriaRegistroCommonRN;
import br.telnerio.commons.domain.regranegocio.SemaforoCommonRN;
import br.telnerio.commons.domain.regranegocio.VisaoCadastroCommonRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormItem;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabelExtra;
import br.telnerio.desktop.UnicoPopupMenu;
import br.telnerio.desktop.licenca.LicencaView;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTable;

import unnamed.XorStringDecoderA;

/**
 * E is the concrete form panel type, so getFormPanel returns it without casts.
 */
public class JanelaTransacao<E extends UnicoFormPanel> extends Janela {

    public static final long serialVersionUID = -4248869801017401539L;

    //tratamento de campos no frame
    private int modo;
    private E formPanel;
    /**
     * Object handed to gravarObjeto by grava; depoisGravar later passes it to auditing as the
     * saved state.
     */
    private AbstractPojo objetoGravado;
    private AbstractRegraNegocio regraNegocio;
    private UnicoButton btnGravar;
    private UnicoButton btnImprimir;
    /**
     * Components already found disabled before ajustaFrame reconfigures the panel. configuraCampos
     * leaves them untouched, so a field that started disabled stays disabled even in a mode that
     * enables the panel. The list is cleared and rebuilt on every ajustaFrame call.
     */
    private List<Component> listaComponentesEnable = new ArrayList<Component>();
    private boolean perguntaSeDesejaSalvarDadosAlterados = true;
    /**
     * Per-profile field layout. It is loaded in initComponents only when the VISAO_CADASTRO
     * feature is active and a user is logged in. It is null otherwise, and configurarCadastro
     * creates it when it is still null.
     */
    private VisaoCadastro visaoCadastro;
    private String aliasVisaoCadastro;
    private UnicoPopupMenu popupMenuConfigurarCadastro;
    private boolean fecharAoGravar = true;
    private boolean executarDepoisDeGravar = true;
    /**
     * Record timestamp captured by setIdBinding. In mode 1, verificaGravar compares it with the
     * database value before writing.
     */
    private Long millisOriginal;
    private boolean usarTransacaoAoGravar = true;
    private boolean verificaAlteracoesRegistro = true;
    private boolean verificaTimeMillis = true;
    /**
     * True only while chamarVerificaGravar is running; read through isGravandoObjeto.
     */
    private boolean gravandoObjeto;
    
    public JanelaTransacao(String titulo,String subtitulo) {
	super(titulo,subtitulo);
	this.modo = 0;
	this.initComponents();
    }

    public JanelaTransacao(String titulo,String subtitulo,int modo) {
	super(titulo,subtitulo);
	this.modo = modo;
	this.initComponents();
    }

    public JanelaTransacao(String titulo,String subtitulo,String idJanelaPai,int modo) {
	super(titulo,subtitulo,idJanelaPai);
	this.modo = modo;
	this.initComponents();
    }
    
    /**
     * modo keeps the Java default 0 here. aliasVisaoCadastro is assigned before initComponents
     * because initComponents uses it to choose the layout.
     */
    public JanelaTransacao(String titulo,String subtitulo,String aliasVisaoCadastro) {
	super(titulo,subtitulo);
	this.aliasVisaoCadastro = aliasVisaoCadastro;
	this.initComponents();
    }
    
    protected boolean isUsarVisaoCadastro() {
	return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VISAO_CADASTRO);
    }
    
    private void initComponents() {
	// The layout lookup prefers the explicit alias, then the parent list's table alias, then its
	// table name. With no parent window and no explicit alias, the last branch is queried with a
	// null table.
	if (isUsarVisaoCadastro()) {	    
	    String tabela = null;
	    String alias = null;
	    if (getJanelaTrabalharComPai() != null) {
		tabela = getJanelaTrabalharComPai().getTablePanel().getTabela();
		alias = getJanelaTrabalharComPai().getTablePanel().getAliasTabela();
	    }
	    if (Contexto.getInstance().getUsuario() != null) { 
		if (!Util.stringNullOrEmpty(this.aliasVisaoCadastro)) {
		    this.visaoCadastro = VisaoCadastroCommonRN.getInstance().getVisaoAtualCadastroPorIdPerfilAliasTabela(Contexto.getInstance().getUsuario().getIdPerfil(), this.aliasVisaoCadastro);
		} else if (!Util.stringNullOrEmpty(alias)) {
		    this.visaoCadastro = VisaoCadastroCommonRN.getInstance().getVisaoAtualCadastroPorIdPerfilAliasTabela(Contexto.getInstance().getUsuario().getIdPerfil(), alias);
		} else {
		    this.visaoCadastro = VisaoCadastroCommonRN.getInstance().getVisaoAtualCadastroPorIdPerfilTabela(Contexto.getInstance().getUsuario().getIdPerfil(), tabela);
		}
	    }
	}
	configurarBotaoFechar(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CANCELAR);
	// Save is added only when transacaoPossuiGravacao returns true. Print is always added, but
	// getBtnImprimir creates it hidden until setTransacaoImprimivel(true) is called.
	if (this.transacaoPossuiGravacao()) {
	    addButtonAcao(getBtnGravar());
	}
	addButtonAcao(getBtnImprimir());
	//focoNoPrimeiroComponente
	configuraTeclaAtalho(KeyEvent.VK_HOME, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent actionEvent) {
		focoNoPrimeiroComponente(JanelaTransacao.this);
	    }
	});	
    }
    
    protected boolean transacaoPossuiGravacao() {
	return true;
    }
    
    public UnicoPopupMenu getPopupMenuConfigurarCadastro() {
	// The menu is created once. Its single item runs configurarCadastro, and errors are shown
	// through UnicoTratamentoExcecao because a listener cannot throw the checked exception.
	if (this.popupMenuConfigurarCadastro == null) {
	    this.popupMenuConfigurarCadastro = new UnicoPopupMenu();
	    this.popupMenuConfigurarCadastro.addItem(XorStringDecoderA.decode(""), new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
		    try {
			configurarCadastro();
		    } catch (UnicoMensagemUsuarioException ex) {
			UnicoTratamentoExcecao.tratarErro(ex);
		    }
		}
	    });
	}
	return this.popupMenuConfigurarCadastro;
    }
    
    /**
     * tipoGravacao stays 1 when a layout already exists and becomes 0 when one is built here; it
     * is passed unchanged to VisaoCadastroCommonRN.gravar. A logged-in user is required when a new
     * layout is built.
     */
    private void configurarCadastro() throws UnicoMensagemUsuarioException {							
	JanelaConfigurarCadastro janela = new JanelaConfigurarCadastro(this);
	janela.setVisible(true);
	// Nothing is saved unless the dialog was confirmed.
	if (janela.isOk()) {
	    int tipoGravacao = 1;
	    if (this.visaoCadastro == null) {
		String tabela = null;
		String alias = null;
		if (getJanelaTrabalharComPai() != null) {
		    tabela = getJanelaTrabalharComPai().getTablePanel().getTabela();
		    alias = getJanelaTrabalharComPai().getTablePanel().getAliasTabela();
		}
		// A new layout is marked current, described with the original window title, bound to the
		// parent's table, and uses the explicit alias when one is set, otherwise the parent's
		// alias.
		this.visaoCadastro = new VisaoCadastro();
		this.visaoCadastro.setAtual(true);
		this.visaoCadastro.setDescricao(this.getTituloOriginal());
		this.visaoCadastro.setTabela(tabela);
		if (!Util.stringNullOrEmpty(this.aliasVisaoCadastro)) {
		    this.visaoCadastro.setAlias(this.aliasVisaoCadastro);
		} else {
		    this.visaoCadastro.setAlias(alias);
		}
		this.visaoCadastro.setIdPerfil(Contexto.getInstance().getUsuario().getIdPerfil());																
		tipoGravacao = 0;
	    }
	    // Fields chosen in the dialog replace the layout's fields in both the new and the existing
	    // case.
	    this.visaoCadastro.setCampos(janela.getListaCampoVisaoCadastro());
	    VisaoCadastroCommonRN.getInstance().gravar(tipoGravacao, this.visaoCadastro, Contexto.getInstance().getSessao());						
	}
    }
  
    /**
     * Relies on btnImprimir already existing, which initComponents guarantees during construction.
     */
    public void setTransacaoImprimivel(boolean setVisible) {
	btnImprimir.setVisible(setVisible);
    }

    /**
     * EXECUTAR SUPER SE FOREM HERDAR
     * @return boolean
     */
    protected boolean podeImprimir() {
	return true;
    }

    /**
     * EXECUTAR SUPER SE FOREM HERDAR
     * @throws UnicoMensagemUsuarioException
     */
    protected void imprimir() throws UnicoMensagemUsuarioException {
	// Does nothing when there is no form panel or the panel has no print object.
	if (getFormPanel() != null && getFormPanel().getImpressao() != null) {
	    getFormPanel().getImpressao().imprime(getTitulo());
	}
    }

    public E getFormPanel() {
	return formPanel;
    }

    /**
     * Order of steps: place the panel in the work area, copy the parent list's fixed font sizes,
     * give the panel a back-reference, then pack it (repack if it was packed before). Passing null
     * only clears the field.
     */
    public void setFormPanel(final E componentForm) {
	this.formPanel = componentForm;
	if (getFormPanel() != null) {
	    this.addPainelTrabalho(componentForm);
	    if (getJanelaTrabalharComPai() != null) {
		this.setTamanhoFonteFixaBotao(getJanelaTrabalharComPai().getTamanhoFonteFixaBotao());
		this.setTamanhoFonteFixaCampo(getJanelaTrabalharComPai().getTamanhoFonteFixaCampo());
		this.setTamanhoFonteFixaLabel(getJanelaTrabalharComPai().getTamanhoFonteFixaLabel());
		this.setTamanhoFonteFixaLinhasTable(getJanelaTrabalharComPai().getTamanhoFonteFixaLinhasTable());
		this.setTamanhoFonteFixaTab(getJanelaTrabalharComPai().getTamanhoFonteFixaTab());
		this.setTamanhoFonteFixaTituloTable(getJanelaTrabalharComPai().getTamanhoFonteFixaTituloTable());
	    }
	    this.getFormPanel().setTransacao(this);
	    if (this.getFormPanel().isExecutouPackAllForms()) {
		this.getFormPanel().repackAllForms();
	    } else {
		this.getFormPanel().packAllForms();
	    }
	}
    }

    public AbstractRegraNegocio getRegraNegocio() {
	return regraNegocio;
    }

    public void setRegraNegocio(AbstractRegraNegocio regraNegocio) {
	this.regraNegocio = regraNegocio;
    }

    @Override
    public Component getComponenteDefault() {
	// The form panel's default component is used only when the base window has none. A default set
	// explicitly, as ajustaFrame does in modes 2 and 4, wins.
	if (this.formPanel != null && super.getComponenteDefault() == null) {
	    return formPanel.getComponentDefault();
	} else {
	    return super.getComponenteDefault();
	}		
    }

    /**
     * Requires a form panel. When a rule object exists, the object is fetched, its timestamp
     * stored and the edit registered. The form is then populated even if the fetch returned null.
     * Without a rule object the form is not populated.
     */
    public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {						
	this.setComplementoTitulo(null);
	Object vObjeto = idBinding;
	if (getRegraNegocio() != null) {
	    vObjeto = this.buscarObjeto(vObjeto);
	    if (vObjeto != null) {
		this.millisOriginal = ((AbstractPojo) vObjeto).getCurrentTimeMillis();
		verificarAlteracaoRegistro(((AbstractPojo) vObjeto).getId());
	    }
	    getFormPanel().populaView((AbstractPojo) vObjeto);
	}
	// The sequencer field is editable only in mode 0; every other mode disables it.
	if (getFormPanel().getComponenteSequenciador() != null) {
	    ((Component) getFormPanel().getComponenteSequenciador()).setEnabled(this.getModo() == 0);
	}
    }

    protected void verificarAlteracaoRegistro(Long idBinding) throws UnicoMensagemUsuarioException {
	// Registration happens only in modes 1 and 2, with a session, a rule object and a non-null id.
	// It runs in its own transaction, committed at once.
	if ((this.getModo() == 1
		|| this.getModo() == 2)
		&& Contexto.getInstance().getSessao() != null
		&& getRegraNegocio() != null
		&& idBinding != null) {

	    ConnectionSql.inicioTransacao();
	    AlteracaoCadastroCommonRN.getInstance()
		    .verificarAlteracao(Contexto.getInstance().getSessao(),
		    Contexto.getInstance().getSessao().getIdUsuario(),
		    this.getRegraNegocio().getTabela(), idBinding);

	    ConnectionSql.commit();
	}
    }

    protected AbstractPojo buscarObjeto(Object idBinding) {
	// The cast means idBinding must be a Long here; subclasses can override to accept another key.
	return getRegraNegocio().buscarPorId((Long) idBinding);
    }

    protected void verificaCampoSequenciador() throws UnicoMensagemUsuarioException {
	// Checked only when the sequencer component asks to be validated on save. If existeCodigoUnico
	// reports the value as already present, the save stops with a message that embeds the
	// component's lowercased hint.
	if (formPanel.getComponenteSequenciador() != null && formPanel.getComponenteSequenciador().isValidaComponenteAoGravar()) {
	    if (getRegraNegocio().existeCodigoUnico(Contexto.getInstance().getSessao(), formPanel.getComponenteSequenciador().getValor())) {
		throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + formPanel.getComponenteSequenciador().getDica().toLowerCase() + XorStringDecoderA.decode(""));
	    }
	}
    }

    protected void validaForm() throws UnicoMensagemUsuarioException {
	formPanel.validaForm();
    }

    /**
     * EXECUTAR SUPER SE FOREM HERDAR
     * @throws UnicoMensagemUsuarioException
     */
    protected void verificaGravar() throws UnicoMensagemUsuarioException {
	// The licence check runs first, even for windows that are only viewing.
	this.verificaLicenca();
	// Nothing is saved when there is no form panel or the window is view-only.
	if ((formPanel != null)
		&& (!this.isApenasVisualizar())) {
	    LogSistema.escreve(Log.INFO, XorStringDecoderA.decode("") + this.getTitulo());
	    this.validaForm();
	    if (this.modo == 2) {
		// In mode 2 any answer other than 0 abandons the save quietly, without an error.
		if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) != 0) {
		    return;
		}
	    } else if (this.modo == 0) {
		this.verificaCampoSequenciador();
	    } else if (this.modo == 1) {		
		// Skipped when no timestamp was captured or verificaTimeMillis is false. The id comes from
		// the form's original object, falling back to the current form object. Example: loaded
		// with 1000 while the database now holds 1500, so compareTo is not 0 and nothing is
		// written.
		if (millisOriginal != null && this.verificaTimeMillis) {
		    Long id;
		    if (this.getFormPanel().getObjetoOriginal() != null) {
			id = this.getFormPanel().getObjetoOriginal().getId();
		    } else {
			id = this.getObjeto().getId();
		    }
		    Long millisAtual = SGBDManager.getInstance().buscarDataHoraObjeto(this.getRegraNegocio().getTabela(), id);
		    if (millisOriginal.compareTo(millisAtual) != 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""));
		    }
		}
	    }
	    
	    // The transaction wraps only grava. When grava throws, commit is skipped and the exception
	    // reaches chamarVerificaGravar.
	    if (usarTransacaoAoGravar) {
		ConnectionSql.inicioTransacao();
	    }
	    this.grava(Contexto.getInstance().getSessao());
	    if (usarTransacaoAoGravar) {
		ConnectionSql.commit();
	    }
	    // Runs after the commit, so auditing is outside the transaction opened above.
	    if (this.executarDepoisDeGravar) {
		this.depoisGravar();
	    }
	    // Runs after every completed save; with fecharAoGravar false it only refreshes the parent
	    // list.
	    this.sairDepoisGravar();
	}
    }

    protected void grava(Sessao contextoUsuario) throws UnicoMensagemUsuarioException {
	// Mode 4 (read-only in ajustaFrame) and a missing rule object skip writing. The form object is
	// kept in objetoGravado before the write so depoisGravar can audit it.
	if (getModo() != 4) {
	    if (getRegraNegocio() != null) {
		objetoGravado = getObjeto();
		gravarObjeto(getModo(), objetoGravado, contextoUsuario);
	    }
	}
    }

    protected void gravarObjeto(int modoOperacao, AbstractPojo objeto, Sessao contextoUsuario) throws UnicoMensagemUsuarioException {
	getRegraNegocio().gravar(modoOperacao, objeto, contextoUsuario);
    }

    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
	return getFormPanel().getObjeto();
    }

    protected AbstractPojo getObjetoGravado() {
	return objetoGravado;
    }

    protected void setObjetoGravado(AbstractPojo objeto) {
	objetoGravado = objeto;
    }

    protected void depoisGravar() throws UnicoMensagemUsuarioException {
	// Auditing happens only with a rule object and auditing enabled. The table is locked through
	// SemaforoCommonRN first, then the mode, the original object and the saved object are
	// recorded.
	if (getRegraNegocio() != null && AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
	    SemaforoCommonRN.getInstance().travarTabela(Contexto.getInstance().getSessao(), this.getRegraNegocio().getTabela());
	    GravarAuditoriaUsuario.getInstance().gravar(Contexto.getInstance().getSessao(), this.getRegraNegocio().getTabela(), this.modo, this.getFormPanel().getObjetoOriginal(), this.getObjetoGravado());
	}
    }

    protected void sairDepoisGravar() {
	// The parent list is refreshed first. Only when fecharAoGravar is true is the window removed
	// by id and its edit registration released.
	this.atualizarTrabalharComPai();
	if (fecharAoGravar) {
	    TrabalharComFrame.removeDocument(getId());
	    this.liberarAlteracaoRegistro();
	}
    }

    protected void atualizarTrabalharComPai() {
	Janela janela;
	// Only a parent that is a JanelaTrabalharCom gets its table refreshed.
	janela = (Janela) TrabalharComFrame.getJanelaTrabalharCom(this.getIdJanelaPai());
	if (janela != null && janela instanceof JanelaTrabalharCom) {
	    ((JanelaTrabalharCom) janela).atualizaTabela();
	}
    }
    
    @Override
    public void fechar() throws UnicoMensagemUsuarioException {
	boolean close = false;
	// The prompt needs a form panel, the prompt flag on, mode 0 or 1, changed values and
	// verificaAlteracoesRegistro true.
	if (getFormPanel() != null && this.perguntaSeDesejaSalvarDadosAlterados
		&& (this.getModo() == 0
		|| this.getModo() == 1)
		&& getFormPanel().isValoresAlterados()
		&& this.verificaAlteracoesRegistro) {
	    int mensagemPerguntaYESNOCANCEL = MensagemSistema.showMensagemPerguntaYESNOCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            // Answer 0 saves and skips the normal close below. Whether the window then closes
            // depends on fecharAoGravar, and a failed save leaves it open. Answer 2 cancels; any
            // other answer discards the changes and closes.
            if (mensagemPerguntaYESNOCANCEL == 0) {
                close = true;
                this.chamarVerificaGravar();
            } else if (mensagemPerguntaYESNOCANCEL == 2) {
                return;
            } 	    
	}
	if (!close) {
	    if (getFormPanel() != null) {
		getFormPanel().eventoFechaFormPanel(this);
	    }
	    super.fechar();
	    this.liberarAlteracaoRegistro();
	}
    }
    
    protected void liberarAlteracaoRegistro() {
	// Uses the same mode and session conditions as verificarAlteracaoRegistro, but takes the id
	// from the form's original object, so nothing is released when that object or its id is null.
	if ((this.getModo() == 1
		|| this.getModo() == 2)
		&& Contexto.getInstance().getSessao() != null
		&& getRegraNegocio() != null
		&& getFormPanel() != null
		&& getFormPanel().getObjetoOriginal() != null
		&& getFormPanel().getObjetoOriginal().getId() != null) {
	    AlteracaoCadastroCommonRN.getInstance().liberarAlteracao(
		    Contexto.getInstance().getSessao(),
		    Contexto.getInstance().getSessao().getIdUsuario(),
		    this.getRegraNegocio().getTabela(),
		    getFormPanel().getObjetoOriginal().getId());
	}
    }
    
    /**
     * Hook called just before a save error is shown; empty by default.
     */
    protected void tratarExcecaoAoGravar() {
    }
    
    public boolean isPerguntaSeDesejaSalvarDadosAlterados() {
	return perguntaSeDesejaSalvarDadosAlterados;
    }

    public void setPerguntaSeDesejaSalvarDadosAlterados(boolean perguntaSeDesejaSalvarDadosAlterados) {
	this.perguntaSeDesejaSalvarDadosAlterados = perguntaSeDesejaSalvarDadosAlterados;
    }

    public int getModo() {
	return modo;
    }

    public void setModo(int modo) {
	this.modo = modo;
    }

    /**
     * First gathers the components that are already disabled, from the form map and from the
     * container tree, so configuraCampos skips them. Modes 0, 1, 5 and 7 enable the fields and the
     * save button. Mode 2 disables the fields but keeps save enabled, focused and default. Mode 4
     * disables both and focuses the close button. Other modes change nothing. btnGravar must be
     * non-null for the handled modes.
     */
    public void ajustaFrame(Container panelTrabalho, int modo, JButton btnGravar) {
	if (panelTrabalho == null) {
	    return;
	}
	listaComponentesEnable.clear();
	buscaCamposEnableForm();
	buscaCamposEnableJanela(panelTrabalho);
	switch (modo) {
	    case 0:
		configuraCampos(panelTrabalho, true, true);
		btnGravar.setText(XorStringDecoderA.decode(""));
		btnGravar.setEnabled(true);
		break;
	    case 1:
	    case 5:
		configuraCampos(panelTrabalho, true, true);
		btnGravar.setText(XorStringDecoderA.decode(""));
		btnGravar.setEnabled(true);
		break;
	    case 2:		
		configuraCampos(panelTrabalho, false, true);
		btnGravar.setText(XorStringDecoderA.decode(""));
		btnGravar.setEnabled(true);
		this.setUltimoComponenteComFoco(btnGravar);
		setComponenteDefault(btnGravar);
		break;
	    case 4:
		configuraCampos(panelTrabalho, false, true);
		btnGravar.setEnabled(false);
		this.setUltimoComponenteComFoco(getBtnFechar());
		setComponenteDefault(getBtnFechar());
		break;
	    case 7:
		configuraCampos(panelTrabalho, true, true);
		btnGravar.setText(XorStringDecoderA.decode(""));
		btnGravar.setEnabled(true);
		break;
	    default:
		break;
	}
    }

    /**
     * Recursive walk in which every handled branch also applies defaults when asked. Form and
     * extra components are toggled unless they are in listaComponentesEnable, yet they are still
     * repainted and still get default values. Buttons, UnicoLabelExtra and JTable are toggled
     * without checking the list. Other containers are descended into. Form components come first,
     * so a component that is also a button takes that branch.
     */
    public void configuraCampos(Container panelTrabalho, boolean enable, boolean isSetValorPadrao) {
	Component component;
	for (int i = 0; i < panelTrabalho.getComponentCount(); i++) {
	    component = panelTrabalho.getComponent(i);
	    if (component instanceof UnicoFormComponent || component instanceof UnicoExtraComponente) {
		if (!this.listaComponentesEnable.contains(component)) {
		    if (component instanceof UnicoFormComponent) {                
			component.setEnabled(enable);
		    } else if (component instanceof UnicoExtraComponente) {
			//elemento do table ou comum
			UtilDesktop.setEnableComponente(component, enable);
		    }
		}
		component.repaint();
		if (component instanceof UnicoFormComponent && isSetValorPadrao) {
		    ((UnicoFormComponent) component).aplicaValorDefault();
		}
	    } else if (component instanceof AbstractButton) {
		//botoes
		UtilDesktop.setEnableComponente(component, enable);
	    } else if (component instanceof UnicoLabelExtra) {
		//labels
		UtilDesktop.setEnableComponente(component, enable);
	    } else if (component instanceof JTable) {                
		UtilDesktop.setEnableComponente(component, enable);
	    } else {
		//container
		if (component instanceof Container) {
                    //components
		    this.configuraCampos((Container) component, enable, isSetValorPadrao);//recursiva
		}
	    }
	}
    }

    private void buscaCamposEnableForm() {
	if (getFormPanel() != null) {
	    Component component;
	    // The cast requires getComponentesForm to return a LinkedHashMap. Each item contributes
	    // the component it wraps.
	    LinkedHashMap<Object, UnicoFormItem> componentesForm = (LinkedHashMap<Object, UnicoFormItem>) getFormPanel().getComponentesForm();
	    for (Map.Entry<Object, UnicoFormItem> entry : componentesForm.entrySet()) {
		component = (Component) entry.getValue().getComponent();
		if (!component.isEnabled()) {
		    listaComponentesEnable.add(component);
		}
	    }
	}
    }

    /**
     * Descends into plain containers but not into UnicoFormComponent instances. A component may
     * also be added by buscaCamposEnableForm, which is harmless for contains.
     */
    private void buscaCamposEnableJanela(Container panelTrabalho) {
	Component component;
	for (int i = 0; i < panelTrabalho.getComponentCount(); i++) {
	    component = panelTrabalho.getComponent(i);
	    if (component instanceof UnicoFormComponent) {
		if (!component.isEnabled()) {
		    listaComponentesEnable.add(component);
		}
	    } else if (component instanceof Container) {
		this.buscaCamposEnableJanela((Container) component);
	    }
	}
    }

    public UnicoButton getBtnGravar() {
	// Created once. Both the click and F10 (bound to the button's own action) run
	// chamarVerificaGravar, so they follow the same path.
	if (this.btnGravar == null) {
	    this.btnGravar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
	    this.btnGravar.setNomeAcao(XorStringDecoderA.decode(""));
            btnGravar.addActionListener((ActionEvent evt) -> {
                this.chamarVerificaGravar();
            });
	    configuraTeclaAtalho(KeyEvent.VK_F10, btnGravar.getActionPerformed());
	}
	return this.btnGravar;
    }

    protected void chamarVerificaGravar() {
	// Only UnicoMensagemUsuarioException is caught: the hook runs, then the message is shown. The
	// flag is reset after a normal return or that caught exception.
	gravandoObjeto = true;
	try {
	    verificaGravar();
	} catch (UnicoMensagemUsuarioException ex) {
	    tratarExcecaoAoGravar();
	    UnicoTratamentoExcecao.tratarErro(ex);
	}
	gravandoObjeto = false;
    }

    public UnicoButton getBtnImprimir() {
	if (this.btnImprimir == null) {
	    // Created hidden, with Ctrl+P bound to the same action as a click.
	    this.btnImprimir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
	    this.btnImprimir.setNomeAcao(XorStringDecoderA.decode(""));
            btnImprimir.addActionListener((ActionEvent evt) -> {
                try {
                    imprimir();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
	    this.btnImprimir.setVisible(false);
	    configuraTeclaAtalho(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK, btnImprimir.getActionPerformed());
	}
	return this.btnImprimir;
    }

    @Override
    public Component getUltimoComponenteComFoco() {
	// Focus tracking is delegated to the form panel when one is attached.
	if (getFormPanel() != null) {
	    return getFormPanel().getUltimoComponentComFoco();
	} else {
	    return super.getUltimoComponenteComFoco();
	}
    }

    @Override
    public void setUltimoComponenteComFoco(Component ultimoComponenteComFoco) {
	// Written to both the base window and the form panel, so the getter above agrees whichever one
	// it reads.
	super.setUltimoComponenteComFoco(ultimoComponenteComFoco);
	if (getFormPanel() != null) {
	    getFormPanel().setUltimoComponentComFoco(ultimoComponenteComFoco);
	}
    }

    public void eventoExibirTransacao() {			
	// ajustaFrame receives the btnGravar field directly, which getBtnGravar filled during
	// construction when saving is supported. The popup is attached only when a parent list exists
	// and the feature is active; the administrator test comes last and expects a logged-in user.
	setNomesToComponents();
	this.ajustaFrame(formPanel, modo, btnGravar);
	if (this.getJanelaTrabalharComPai() != null &&
		this.isUsarVisaoCadastro() &&
		Contexto.getInstance().getUsuario().isAdministrador()) {			
	    this.getPopupMenuConfigurarCadastro().setComponentePai(this);				
	}
	atribuirFontesPersonalizadas(this);
    }
    
    public void setNomesToComponents() {
	if (formPanel != null) {
	    formPanel.setNamesToComponents();
	}
    }

    /**
     * Método que busca o primeiro componente habilitado do form e coloca o foco nele.
     * Utilizado pela tecla de atalho da transacao
     * @param panelTrabalho container onde a busca é feita
     * @return true se algum componente recebeu o foco
     */
    private boolean focoNoPrimeiroComponente(Container panelTrabalho) {
	// Depth-first search that stops at the first enabled UnicoFormComponent. Disabled form
	// components are not searched inside.
	Component component;
	boolean temFoco = false;
	for (int i = 0; i < panelTrabalho.getComponentCount(); i++) {
	    component = panelTrabalho.getComponent(i);
	    if (component instanceof UnicoFormComponent) {
		if (component.isEnabled()) {                    
                    UtilDesktop.setFocoNoComponente(component);
		    temFoco = true;
		    break;
		}
	    } else {		
		if (component instanceof Container) {
		    temFoco = this.focoNoPrimeiroComponente((Container) component);
		    if (temFoco) {
			break;
		    }
		}
	    }
	}	
	return temFoco;	
    }	
    
    public VisaoCadastro getVisaoCadastro() {
        return visaoCadastro;
    }
    
    protected JanelaTrabalharCom getJanelaTrabalharComPai() {	
	Janela janela;
	// Returns null when the parent id resolves to nothing or to a window of another type;
	// instanceof alone already rules out null.
	if ((janela = TrabalharComFrame.getJanela(this.getIdJanelaPai())) != null 
		&& janela instanceof JanelaTrabalharCom) {	    
	    return (JanelaTrabalharCom) janela;
	}
	return null;
    }
    
    public CampoVisaoCadastro getCampoVisaoCadastro(String idCampo) {
	// Linear search by field id; null when there is no layout or no match. Each field's id must be
	// non-null because equals is called on it.
	if (this.visaoCadastro != null) {
	    for (CampoVisaoCadastro campo : this.visaoCadastro.getCampos()) {            
		if (campo.getIdCampo().equals(idCampo)) {
		    return campo;
		}
	    }
	}
	return null;
    }

    protected void verificaLicenca() {	
	LicencaView.getInstance().validarDataLicencaContraMaquina();
    }  
    
    public boolean isTranscaoEditavel() {                
        // True only for modes 0, 1 and 7. For example, mode 5 returns false even though
        // ajustaFrame enables fields in mode 5.
        return (!(this.getModo() != 0
                && this.getModo() != 1
                && this.getModo() != 7));
    }
    
    public void setFecharAoGravar(boolean fecharAoGravar) {
	this.fecharAoGravar = fecharAoGravar;
    }
    
    public boolean isFecharAoGravar() {
	return this.fecharAoGravar;
    }
    
    /**
     * False makes verificaGravar call grava without beginning or committing a transaction itself.
     */
    public void setUsarTransacaoAoGravar(boolean usarTransacaoAoGravar) {
	this.usarTransacaoAoGravar = usarTransacaoAoGravar;
    }
    
    /**
     * Read only by fechar, where false suppresses the unsaved-changes prompt.
     */
    public void setVerificaAlteracoesRegistro(boolean verificaAlteracoesRegistro) {
	this.verificaAlteracoesRegistro = verificaAlteracoesRegistro;
    }
    
    /**
     * False skips the mode-1 timestamp comparison in verificaGravar.
     */
    public void setVerificaTimeMillis(boolean verificaTimeMillis) {
	this.verificaTimeMillis = verificaTimeMillis;
    }
    
    public void setExecutarDepoisDeGravar(boolean executarDepoisDeGravar) {
	this.executarDepoisDeGravar = executarDepoisDeGravar;
    }
    
    /**
     * Replaces the baseline captured by setIdBinding; null turns the timestamp comparison off.
     */
    public void setMillisOriginal(Long millisOriginal) {
	this.millisOriginal = millisOriginal;
    }
    
    public boolean isGravandoObjeto() {
	return gravandoObjeto;
    }
}
