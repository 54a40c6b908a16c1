/*
 * Base class for modal dialogs whose content panel a subclass supplies through criarContentPanel.
 * The dialog wraps that panel with an OK/Cancel button bar, F10/Escape shortcuts, logging and
 * configurable font sizes. The constructors that take a title build the whole layout at once
 * through montaComponentesNaTela, which asks for the panel, packs its forms, adds the button bar
 * and centres the dialog on the main frame; the no-argument constructor builds no content. The ok
 * flag is shared state: acaoOk sets it before gravarObjeto and disposes only if it is still true,
 * while cancelling or closing the window clears it, so callers read isOk after the modal dialog
 * returns.
 */
package br.telnerio.desktop;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.util.FontesSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.TecladoVirtualUnicoManager;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.swing.JideSplitButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

import unnamed.XorStringDecoderA;

public abstract class UnicoDialog extends JDialog{
    private UnicoButton botaoOk;
    private UnicoButton botaoCancelar;
    private UnicoPanel panelBotoes;
    /**
     * Result of the dialog: true only after acaoOk ran and gravarObjeto left it set; cleared by
     * acaoCancelar and by closing the window.
     */
    private boolean ok;
    /**
     * Set only when criarContentPanel returns a UnicoFormPanel, or through setPanelGeral; acaoOk
     * validates it when present.
     */
    private UnicoFormPanel panelGeral;
    private boolean criaAtalhoBotoes = true;
    private boolean utilizaPanelBotoes = true;
    /**
     * Created lazily by getActionLogarAcaoBotao and then reused, so the same instance can be
     * detected on a button.
     */
    private ActionListener listenerLogarAcaoButton;
    /**
     * Fixed font sizes stay 0 until a setter is called; atribuiFontesParaForms skips its whole
     * pass while both the field and label sizes are 0.
     */
    private int tamanhoFonteFixaBotao;
    private int tamanhoFonteFixaLabel;
    private int tamanhoFonteFixaTab;
    private int tamanhoFonteFixaCampo;
    private int tamanhoFonteFixaLinhasTable;
    private int tamanhoFonteFixaTituloTable;
    
    /**
     * Runs the transaction check unconditionally but builds no content; the panel and buttons
     * appear only after the subclass calls montaComponentesNaTela.
     */
    public UnicoDialog(){
        super(getFramePai(), true);
        validarTransacao();
        setIconImage(AbstractTema.getInstance().getIcone().getImage());
        adicionarListenerFechar();
    }
    
    public UnicoDialog(String titulo){
        this(titulo, true);
    }
    
    /**
     * Passing false skips the open-transaction check. The owner is the main application frame, or
     * null when there is no launcher or main window.
     */
    public UnicoDialog(String titulo, boolean validaTransacao){
        this(getFramePai(), titulo, validaTransacao);
    }
    
    /**
     * Because montaComponentesNaTela runs here, criarContentPanel is called during construction,
     * before any subclass field initializers have run.
     */
    private UnicoDialog(JFrame framePai, String titulo, boolean validaTransacao){
        super(framePai, true);
        if (validaTransacao){
            validarTransacao();
        }
        adicionarListenerFechar();
        setTitle(titulo);
        
        // The icon is set only when a theme instance exists.
        if (AbstractTema.getInstance() != null){
            setIconImage(AbstractTema.getInstance().getIcone().getImage());
        }
        
        montaComponentesNaTela(framePai, false);
        setResizable(false);
        
        // Component names are assigned on the first open, after the subclass has finished adding
        // components.
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent we) {
                FormUtil.atribuiNomeComponentes(UnicoDialog.this);
            }
        });
    }
    
    /**
     * Returns one shared listener per dialog that logs the clicked button's text with the dialog
     * title. The listener casts its event source to UnicoButton, so it can only be attached to
     * UnicoButtons.
     */
    protected ActionListener getActionLogarAcaoBotao() {
        if (listenerLogarAcaoButton == null) {
            listenerLogarAcaoButton = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    LogSistema.escreve(Log.INFO, XorStringDecoderA.decode("") + ((UnicoButton)e.getSource()).getText() + XorStringDecoderA.decode("") + getTitle());
                }
            };
        }
        return listenerLogarAcaoButton;
    }
    
    /**
     * Closing through the window frame counts as a cancel because ok is cleared on windowClosing.
     * Both closing and closed events are logged for every dialog except a JanelaProgresso.
     */
    private void adicionarListenerFechar(){
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                if (!(UnicoDialog.this instanceof JanelaProgresso)) {
                    LogSistema.escreve(Log.INFO, XorStringDecoderA.decode("") + getTitle() + XorStringDecoderA.decode(""));
                }
                ok = false;
            }
            
            @Override
            public void windowClosed(WindowEvent we) {
                if (!(UnicoDialog.this instanceof JanelaProgresso)) {
                    LogSistema.escreve(Log.INFO, XorStringDecoderA.decode("") + getTitle());
                }
            }
        });
    }
    
    /**
     * Throws UnicoException whenever ConnectionSql reports a started transaction, so in that state
     * construction fails.
     */
    private void validarTransacao(){
        if (ConnectionSql.isTransacaoIniciada()){
            throw new UnicoException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
    }
    
    protected abstract JPanel criarContentPanel();
    
    /**
     * Returns null when the launcher or its main window is missing, which leaves the dialog
     * without an owner.
     */
    protected static JFrame getFramePai(){
        if (Launcher.getLauncher() == null || Launcher.getLauncher().getJanelaPrincipal() == null){
            return null;
        }else{
            return Launcher.getLauncher().getJanelaPrincipal().getFrame();
        }
    }
    
    public void montaComponentesNaTela(JFrame framePai){
        montaComponentesNaTela(framePai, false);
    }
    
    /**
     * Applies the fixed form font sizes and packs the forms first, so their sizes are final before
     * layout. The panel then goes into a BorderLayout wrapper together with the button bar,
     * optionally inside a scroll pane, and the dialog is packed and centred on framePai. Nothing
     * happens when criarContentPanel returns null.
     */
    public void montaComponentesNaTela(JFrame framePai, boolean comScroll){
        JPanel panelMonta = criarContentPanel();
        atribuiFontesParaForms(panelMonta);
        JPanel panelMontaAux = null;
        if (panelMonta instanceof UnicoFormPanel){
            ((UnicoFormPanel)panelMonta).packAllForms();
            // Only a UnicoFormPanel becomes panelGeral, the form that acaoOk validates; any other
            // panel type leaves the previous value in place.
            this.panelGeral = (UnicoFormPanel)panelMonta;
            panelMontaAux = panelMonta;
        } else {
            if (panelMonta instanceof UnicoForm){
                ((UnicoForm)panelMonta).pack();
            }
            panelMontaAux = panelMonta;
        }
        
        if (panelMontaAux != null){
            UnicoFormPanel panelCenterPrincipal = new UnicoFormPanel<>();
            panelCenterPrincipal.setLayout(new BorderLayout());
            panelCenterPrincipal.add(panelMonta, XorStringDecoderA.decode(""));
            
            if (isUtilizaPanelBotoes()){
                panelCenterPrincipal.add(getPanelBotoes(), XorStringDecoderA.decode(""));
                
                // F10 triggers the OK action and Escape the Cancel action, both bound on the
                // content panel rather than on the buttons.
                if (panelBotoes != null && isCriaAtalhoBotoes()){
                    Janela.configuraTeclaAtalho(panelMonta, KeyEvent.VK_F10, 0, getBotaoOk().getActionPerformed());
                    Janela.configuraTeclaAtalho(panelMonta, KeyEvent.VK_ESCAPE, 0, getBotaoCancelar()
                            .getActionPerformed());
                }
            }
            
            // The constructor path passes false, so the scroll variant is reached only by calling
            // this method again with true.
            if (comScroll) {
                setContentPane(new JScrollPane(panelCenterPrincipal, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
            } else {
                setContentPane(panelCenterPrincipal);
            }
            pack();
            setLocationRelativeTo(framePai);
        }
    }
    
    /**
     * Inserts the button at index count minus 1, just before the last component. Starting from the
     * default bar, [OK, Cancel] becomes [OK, A, Cancel]; adding B next uses index 2 and gives [OK,
     * A, B, Cancel].
     */
    public void addBotao(UnicoButton botao) {
        if (isUtilizaPanelBotoes()) {
            panelBotoes.add(botao, panelBotoes.getComponentCount() - 1);
        }
    }
    
    /**
     * Pushes the fixed field and label sizes down the component tree. A UnicoForm receives them
     * without further descent; a UnicoFormPanel receives them and is also searched for nested
     * forms; other containers are only searched.
     */
    protected void atribuiFontesParaForms(Container container){
        if (container == null){
            return;
        }
        
        if (tamanhoFonteFixaCampo > 0 || tamanhoFonteFixaLabel > 0){
            for (int i = 0; i < container.getComponentCount(); i++){
                Component c = container.getComponent(i);
                if (c instanceof UnicoForm){
                    ((UnicoForm)c).setTamanhoFixoFonteCampo(tamanhoFonteFixaCampo);
                    ((UnicoForm)c).setTamanhoFixoFonteLabel(tamanhoFonteFixaLabel);
                }else if (c instanceof UnicoFormPanel){
                    ((UnicoFormPanel)c).setTamanhoFixoFonteCampo(tamanhoFonteFixaCampo);
                    ((UnicoFormPanel)c).setTamanhoFixoFonteLabel(tamanhoFonteFixaLabel);
                    atribuiFontesParaForms((Container)c);
                }else if(c instanceof Container){
                    atribuiFontesParaForms((Container)c);
                }
            }
        }
    }
    
    /**
     * Fonts are reapplied on every call, including hide, so size changes made between showings
     * take effect. Only showing is logged, and never for progress windows.
     */
    public void setVisible(boolean visible){
        atribuirFontesPersonalizadas(this);
        if (visible){
            if (!(this instanceof JanelaProgresso)) {
                LogSistema.escreve(Log.INFO, XorStringDecoderA.decode("") + getTitle());
            }
        }
        super.setVisible(visible);
    }
    
    /**
     * Validation runs first; if it throws, ok is left unchanged and the dialog stays open while
     * the button listener passes the exception to UnicoTratamentoExcecao.
     */
    protected void acaoOk() throws UnicoMensagemUsuarioException {
        if (panelGeral != null) {
            panelGeral.validaForm();
        }
        // Set before gravarObjeto so that an override can call setOk(false) to keep the dialog
        // open instead of disposing it.
        ok = true;
        gravarObjeto();
        if (ok) {
            this.dispose();
        }
    }
    
    /**
     * Hook run by acaoOk after validation; it does nothing by default.
     */
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
    }
    
    public void cancelarOperacao() throws UnicoMensagemUsuarioException {
    }
    
    /**
     * Clears ok before calling the cancelarOperacao hook; if the hook throws, dispose is skipped
     * and the dialog stays open.
     */
    protected void acaoCancelar() throws UnicoMensagemUsuarioException {
        ok = false;
        cancelarOperacao();
        this.dispose();
    }
    
    public boolean isOk(){
        return ok;
    }
    
    public void setOk(boolean ok){
        this.ok = ok;
    }
    
    /**
     * Created once and reused. Its listener routes clicks to acaoOk and hands any
     * UnicoMensagemUsuarioException to UnicoTratamentoExcecao rather than letting it leave the
     * event thread.
     */
    public UnicoButton getBotaoOk(){
        if (botaoOk == null){
            botaoOk = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoOk.setText(XorStringDecoderA.decode(""));
            botaoOk.setNomeAcao(XorStringDecoderA.decode(""));
            botaoOk.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent actionevent){
                    try{
                        acaoOk();
                    } catch (UnicoMensagemUsuarioException e){
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
            
            // When the virtual keyboard is in use, the button gets a larger 100x40 preferred size.
            if(TecladoVirtualUnicoManager.getInstance().isUltilizaTecladoVirtual()){
                botaoOk.setPreferredSize(new Dimension(100, 40));
            }
        }
        return botaoOk;
    }
    
    /**
     * Same lazy pattern as getBotaoOk, wired to acaoCancelar.
     */
    public UnicoButton getBotaoCancelar(){
        if (botaoCancelar == null){
            botaoCancelar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.CANCELAR);
            botaoCancelar.setText(XorStringDecoderA.decode(""));
            botaoCancelar.setNomeAcao(XorStringDecoderA.decode(""));
            botaoCancelar.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent actionevent){
                    try{
                        acaoCancelar();
                    } catch (UnicoMensagemUsuarioException e){
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
            
            if(TecladoVirtualUnicoManager.getInstance().isUltilizaTecladoVirtual()){
                botaoCancelar.setPreferredSize(new Dimension(100, 40));
            }
        }
        return botaoCancelar;
    }
    
    /**
     * Creates a right-aligned bar once, holding OK then Cancel. Its one-argument add override
     * attaches the shared logging listener to each UnicoButton, checking first so that a button
     * added twice does not log twice per click.
     */
    protected UnicoPanel getPanelBotoes(){
        if (panelBotoes == null){
            panelBotoes = new UnicoPanel(new FlowLayout (FlowLayout.RIGHT)) {
                public Component add(Component componente) {
                    if (componente instanceof UnicoButton) {
                        UnicoButton botaoAdd = (UnicoButton)componente;
                        if (!botaoAdd.isActionListenerExists(getActionLogarAcaoBotao())){
                            botaoAdd.addActionListener(getActionLogarAcaoBotao());
                        }
                    }
                    return super.add(componente);
                }
            };
            
            panelBotoes.add(getBotaoOk());
            panelBotoes.add(getBotaoCancelar());
        }
        return panelBotoes;
    }
    
    public boolean isCriaAtalhoBotoes() {
        return criaAtalhoBotoes;
    }
    
    public void setCriaAtalhoBotoes(boolean criaAtalhoBotoes) {
        this.criaAtalhoBotoes = criaAtalhoBotoes;
    }
    
    public boolean isUtilizaPanelBotoes() {
        return utilizaPanelBotoes;
    }
    
    public void setUtilizaPanelBotoes(boolean utilizaPanelBotoes) {
        this.utilizaPanelBotoes = utilizaPanelBotoes;
    }
    
    /**
     * Collects every action item in the dialog and throws UnicoMensagemUsuarioException at the
     * first one whose action name is null or blank. The message names the dialog class and, for a
     * button, its text.
     */
    public List<UnicoItemAcao> buscarItensAcao() throws UnicoMensagemUsuarioException {
        List<UnicoItemAcao> lista = buscarItensAcao(this);
        for (UnicoItemAcao i : lista){
            if (i.getNomeAcao() == null || i.getNomeAcao().trim().equals("")){
                String acao = "";
                if (i instanceof UnicoButton){
                    acao = ((UnicoButton)i).getText();
                }
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + getClass().getName() + 
                        XorStringDecoderA.decode("") + acao);
            }
        }
        return lista;
    }
    
    /**
     * Walks the tree depth-first in component order. UnicoForm subtrees are skipped entirely, an
     * action item is taken without looking inside it, and a UnicoSplitButton is searched through
     * its popup menu instead of its own children.
     */
    private List<UnicoItemAcao> buscarItensAcao(Container container){
        List<UnicoItemAcao> lista = new ArrayList<UnicoItemAcao>();
        if (container != null){
            for (int i = 0; i < container.getComponentCount(); i++){
                Component c = container.getComponent(i);
                if ((c instanceof UnicoForm)){
                    continue;
                }
                
                if (c instanceof UnicoItemAcao){
                    lista.add(((UnicoItemAcao)c));
                } else if (c instanceof Container){
                    Container containerAux = (Container)c;
                    if (containerAux instanceof UnicoSplitButton){
                        containerAux = ((UnicoSplitButton)containerAux).getPopupMenu(); 
                    }
                    lista.addAll(buscarItensAcao(containerAux));
                }
            }
        }
        return lista;
    }
    
    /**
     * Does nothing until a user is set in Contexto. Each component kind passes its own category
     * code and matching fixed size to FontesSistema. The if-else order matters: a button is never
     * treated as a label or container, and a tabbed pane is styled first and then searched.
     */
    protected void atribuirFontesPersonalizadas(Container container) {
        if (Contexto.getInstance().getUsuario() == null) {
            return;
        }
        
        if (container instanceof JPanel && ((JPanel)container).getBorder() instanceof TitledBorder){
            FontesSistema.aplicaFonte((TitledBorder) ((JPanel)container).getBorder(), 0);
        }
        
        for (int i = 0; i < container.getComponentCount(); i++){
            Component componente = container.getComponent(i);
            if (componente instanceof UnicoTableBotoesPanel){
                atribuirFontesPersonalizadas((Container)componente);
            }
            
            if (componente instanceof JButton || componente instanceof JideSplitButton){
                FontesSistema.aplicaFonteCondicional(((JComponent)componente),
                        6, tamanhoFonteFixaBotao);
                
                // Menu items of a split button take the button size as well.
                if (componente instanceof JideSplitButton){
                    JideSplitButton botaoSplit = (JideSplitButton)componente;
                    for (int k = 0; k < botaoSplit.getItemCount(); k++){
                        JMenuItem item = botaoSplit.getItem(k);
                        FontesSistema.aplicaFonteCondicional(item, 
                                6, tamanhoFonteFixaBotao);
                    }
                }
            } else if (componente instanceof JTabbedPane){
                FontesSistema.aplicaFonteCondicional(((JComponent)componente),
                        2, tamanhoFonteFixaTab);
                atribuirFontesPersonalizadas((Container)componente);
            } else if (componente instanceof JLabel){
                FontesSistema.aplicaFonteCondicional(((JComponent)componente),
                        0, tamanhoFonteFixaLabel);
            } else if (componente instanceof JTable){
                // Table rows and the table header are styled separately, with the header using the
                // title size.
                FontesSistema.aplicaFonteCondicional(((JComponent)componente),
                        3, tamanhoFonteFixaLinhasTable);
                FontesSistema.aplicaFonteCondicional(((JTable)componente).getTableHeader(),
                        4, tamanhoFonteFixaTituloTable);
            } else if (componente instanceof UnicoFormComponent){
                FontesSistema.aplicaFonteCondicional(((JComponent)componente),
                        1, tamanhoFonteFixaCampo);
            } else if (componente instanceof Container){
                atribuirFontesPersonalizadas((Container)componente);
            }
        }
    }
    
    /**
     * Gives all six categories the same size. It affects only later calls to
     * atribuiFontesParaForms and atribuirFontesPersonalizadas, such as the next setVisible.
     */
    public void setTamanhoTodasFontes(int tamanhoTodasFontes) {
        this.tamanhoFonteFixaBotao = tamanhoTodasFontes;
        this.tamanhoFonteFixaCampo = tamanhoTodasFontes;
        this.tamanhoFonteFixaLabel = tamanhoTodasFontes;
        this.tamanhoFonteFixaLinhasTable = tamanhoTodasFontes;
        this.tamanhoFonteFixaTab = tamanhoTodasFontes;
        this.tamanhoFonteFixaTituloTable = tamanhoTodasFontes;
    }

    public UnicoFormPanel getPanelGeral() {
        return panelGeral;
    }

    public void setPanelGeral(UnicoFormPanel panelGeral) {
        this.panelGeral = panelGeral;
    }

    public int getTamanhoFonteFixaBotao() {
        return tamanhoFonteFixaBotao;
    }

    public void setTamanhoFonteFixaBotao(int tamanhoFonteFixaBotao) {
        this.tamanhoFonteFixaBotao = tamanhoFonteFixaBotao;
    }

    public int getTamanhoFonteFixaCampo() {
        return tamanhoFonteFixaCampo;
    }

    public void setTamanhoFonteFixaCampo(int tamanhoFonteFixaCampos) {
        this.tamanhoFonteFixaCampo = tamanhoFonteFixaCampos;
    }

    public int getTamanhoFonteFixaLabel() {
        return tamanhoFonteFixaLabel;
    }

    public void setTamanhoFonteFixaLabel(int tamanhoFonteFixaLabel) {
        this.tamanhoFonteFixaLabel = tamanhoFonteFixaLabel;
    }

    public int getTamanhoFonteFixaLinhasTable() {
        return tamanhoFonteFixaLinhasTable;
    }

    public void setTamanhoFonteFixaLinhasTable(int tamanhoFonteFixaLinhasTable) {
        this.tamanhoFonteFixaLinhasTable = tamanhoFonteFixaLinhasTable;
    }

    public int getTamanhoFonteFixaTab() {
        return tamanhoFonteFixaTab;
    }

    public void setTamanhoFonteFixaTab(int tamanhoFonteFixaTab) {
        this.tamanhoFonteFixaTab = tamanhoFonteFixaTab;
    }

    public int getTamanhoFonteFixaTituloTable() {
        return tamanhoFonteFixaTituloTable;
    }

    public void setTamanhoFonteFixaTituloTable(int tamanhoFonteFixaTituloTable) {
        this.tamanhoFonteFixaTituloTable = tamanhoFonteFixaTituloTable;
    }
}
