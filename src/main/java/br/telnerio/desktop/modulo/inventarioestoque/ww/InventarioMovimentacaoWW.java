/*
 * A list window over stock inventory records, backed by the InventarioMovimentacaoRN singleton,
 * that adds actions to count, process, close and compare the selected inventory. The constructor
 * sets the rule object, lays out the window, registers the action buttons and then listens to
 * table selection. Every action reads the selected row's id from the ID column and asks the rule
 * singletons again instead of keeping inventory state in the window. Count windows opened from
 * here are child documents of this window, and while one is open, processing and closing are
 * refused.
 */
package br.telnerio.desktop.modulo.inventarioestoque.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EInventarioStatus;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacao;
import br.telnerio.commons.modulo.inventarioestoque.regranegocio.InventarioMovimentacaoContagemRN;
import br.telnerio.commons.modulo.inventarioestoque.regranegocio.InventarioMovimentacaoItemContagemUsuarioRN;
import br.telnerio.commons.modulo.inventarioestoque.regranegocio.InventarioMovimentacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.modulo.inventarioestoque.ww.componentes.JanelaEncerrarInventario;
import br.telnerio.desktop.modulo.inventarioestoque.ww.componentes.JanelaInventarioMovimentacaoRelatorioComparativo;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.event.ListSelectionEvent;

import unnamed.Textos;

/**
 * The generic parameter ties the inherited list behaviour to InventarioMovimentacaoRN, which the
 * constructor supplies through setRegraNegocio.
 */
public class InventarioMovimentacaoWW extends JanelaTrabalharCom<InventarioMovimentacaoRN>{

    private static final long serialVersionUID = 1L;

    //BOTOES
    private UnicoButton btnContagem;
    /**
     * The button fields start null and are built on first use by their getters, so init and the
     * listeners share one instance of each.
     */
    private UnicoButton btnProcessar;
    private UnicoButton btnEncerrar;
    /**
     * Built only when the CONTROLE_PERDA feature is active; otherwise btnEncerrar is used.
     */
    private UnicoSplitButton btnSplitEncerrar;
    private UnicoButton btnComparativo;

    /**
     * The selection listener is attached after montaJanela, so the table it reads from has already
     * been built.
     */
    public InventarioMovimentacaoWW() {

        super(null, Textos.obter(""));

        setRegraNegocio(InventarioMovimentacaoRN.getInstance());

        montaJanela();
        
        init();

        addListenerLista();
    }

    private void init() {

        // Each button is registered with the inherited toolbar and bound to a function key that
        // reuses the button's own action, so F6 to F9 act exactly like clicks.
        addButtonAcao(getBtnContagem(), 5);
        configuraTeclaAtalho(KeyEvent.VK_F6, getBtnContagem().getActionPerformed());
        
        addButtonAcao(getBtnProcessar(), 6);
        configuraTeclaAtalho(KeyEvent.VK_F7, getBtnProcessar().getActionPerformed());

        // com controle de perda, o encerramento oferece as duas opcoes num botao dividido
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONTROLE_PERDA)){
            // The split button gets no function key; its two menu items call encerrarInventarios
            // with false and true.
            addButtonAcao(getBtnSplitEncerrar());
        }else{
            addButtonAcao(getBtnEncerrar(), 7);
            configuraTeclaAtalho(KeyEvent.VK_F8, getBtnEncerrar().getActionPerformed());
        }

        addButtonAcao(getBtnComparativo());
        configuraTeclaAtalho(KeyEvent.VK_F9, getBtnComparativo().getActionPerformed());
        
    }

    private void addListenerLista(){
        // Each selection change recomputes the delete and close buttons' enabled state, and each
        // does its own lookup for the selected id.
        getTable().getSelectionModel().addListSelectionListener((ListSelectionEvent evento) -> {
            validaExclusao();
            validaEncerrar();
        });
    }

    private void validaExclusao(){
        // Delete starts enabled, so with no row selected it stays clickable; with a row selected
        // it is enabled only when that inventory's status is FECHADO.
        getBtnExcluir().setEnabled(true);
        if(isLinhaSelecionada()) {
            Long id = getTablePanel().getValorFromLinhaSelecionadaLong(getColunaID());
            InventarioMovimentacao inventarioMovimentacao = InventarioMovimentacaoRN.getInstance().buscarPorId(id);
            getBtnExcluir().setEnabled(inventarioMovimentacao.getStatus() == (EInventarioStatus.FECHADO));
        }
    }
    
    private void validaEncerrar(){
        // With no row selected the close button keeps whatever state it had before.
        if(isLinhaSelecionada()){
            getBtnEncerrar().setEnabled(isEncerrar(getTablePanel().getValorFromLinhaSelecionadaLong(getColunaID())));
        }
    }
    
    /**
     * True only when all user counts are processed, no child window of this one is open and at
     * least one count exists; for example, fully processed counts with a count window still open
     * give false.
     */
    private boolean isEncerrar(Long idInventario){
        if(InventarioMovimentacaoItemContagemUsuarioRN.getInstance().isTudoProcessado(idInventario)
                && !TrabalharComFrame.temJanelaFilhaAberta(getId()) && !Util.listNullOrEmpty(InventarioMovimentacaoContagemRN.getInstance().getContagensOnlyByInventario(idInventario))){
            return true;
        }
        return false;
    }
    
    @Override
    protected void excluir() throws UnicoMensagemUsuarioException {

        // Only option index 0 of the two-choice dialog deletes; the other option, or closing the
        // dialog, leaves everything as it is.
        if (isLinhaSelecionada()) {
            Long id = getTablePanel().getValorFromLinhaSelecionadaLong(getColunaID());
            int result = MensagemSistema.showMensagemEscolha(Textos.obter(""), Textos.obter(""), new String[]{Textos.obter(""), Textos.obter("")});

            if (result == 0) {
                // The wait cursor covers only the delete call, and the table is refreshed before
                // the confirmation message is shown.
                setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
                InventarioMovimentacaoRN.getInstance().excluirInventario(Contexto.getInstance().getSessao(), id);
                setCursor(java.awt.Cursor.getDefaultCursor());
                atualizaTabela();
                MensagemSistema.showMensagemInformacao(Textos.obter(""), Textos.obter(""));
            }

        }

    }
    
    /**
     * The count window is opened with this window's id as its parent, which is what later makes
     * temJanelaFilhaAberta return true here.
     */
    private void contarProdutos() throws UnicoMensagemUsuarioException{
        if (isLinhaSelecionada()) {
            Long id = getTablePanel().getValorFromLinhaSelecionadaLong(getColunaID());
            TrabalharComFrame.addDocument(new InventarioMovimentacaoContagemWW(getId(), id));
        }
    }

    /**
     * The checks run in order: an open child window, an inventory already closed, then a null or
     * zero result from getContagemZero; each stops with a warning, and only when all pass are the
     * counts processed.
     */
    private void processarInventarios() throws UnicoMensagemUsuarioException{
        if (isLinhaSelecionada()) {
            if(TrabalharComFrame.temJanelaFilhaAberta(getId())){
                MensagemSistema.showMensagemAtencao(Textos.obter(""), Textos.obter(""));
                return;
            }
            Long id = getTablePanel().getValorFromLinhaSelecionadaLong(getColunaID());
            if(InventarioMovimentacaoRN.getInstance().isInventarioFechado(id)){
                MensagemSistema.showMensagemAtencao(Textos.obter(""), Textos.obter(""));
            }else if(Util.longNullOuZero(InventarioMovimentacaoContagemRN.getInstance().getContagemZero(id, false))){
                MensagemSistema.showMensagemAtencao(Textos.obter(""), Textos.obter(""));
            }else{
                setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
                InventarioMovimentacaoRN.getInstance().processarContagensInventario(Contexto.getInstance().getSessao(), id);
                setCursor(java.awt.Cursor.getDefaultCursor());
                MensagemSistema.showMensagemInformacao(Textos.obter(""), Textos.obter(""));
                setCursor(java.awt.Cursor.getDefaultCursor());
                // Processing refreshes through refresh, whereas delete and close use
                // atualizaTabela.
                refresh();
            }
        }
    }
    
    /**
     * The controlePerda flag is handed to the closing dialog; false comes from the plain button or
     * the first split item, true from the second split item.
     */
    private void encerrarInventarios(final boolean controlePerda){
        try{
            if(!isLinhaSelecionada()){
                return;
            }

            // Same guards as processing, plus a refusal when the inventory has no counts, since
            // the dialog needs counts to choose from.
            if(TrabalharComFrame.temJanelaFilhaAberta(getId())){
                MensagemSistema.showMensagemAtencao(Textos.obter(""), Textos.obter(""));
                return;
            }

            Long idInventario = getTablePanel().getValorFromLinhaSelecionadaLong(getColunaID());
            if(InventarioMovimentacaoRN.getInstance().isInventarioFechado(idInventario)){
                MensagemSistema.showMensagemAtencao(Textos.obter(""), Textos.obter(""));
                return;
            }

            List contagensOnlyByInventario = InventarioMovimentacaoContagemRN.getInstance().getContagensOnlyByInventario(idInventario);
            if (Util.listNullOrEmpty(contagensOnlyByInventario)) {
                MensagemSistema.showMensagemAtencao(Textos.obter(""), Textos.obter(""));
                return;
            }
            // The code reads isOk right after setVisible, so the user's choice must be settled
            // when setVisible returns; cancelling leaves the inventory untouched.
            JanelaEncerrarInventario inventario = new JanelaEncerrarInventario(contagensOnlyByInventario, controlePerda);
            inventario.setVisible(true);
            if(!inventario.isOk()){
                return;
            }
            setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

            // The count picked in the dialog and the dialog's CFOP id for loss control are passed
            // along with the inventory id and the session.
            InventarioMovimentacaoRN.getInstance().encerrarInventario(Contexto.getInstance().getSessao(), idInventario, inventario.getContagemSelecionada(), inventario.getIdCfopNotaFiscalControlePerda());

            setCursor(java.awt.Cursor.getDefaultCursor());
            MensagemSistema.showMensagemInformacao(Textos.obter(""), Textos.obter(""));
            atualizaTabela();

            setCursor(java.awt.Cursor.getDefaultCursor());
        }catch(UnicoMensagemUsuarioException e1){
            UnicoTratamentoExcecao.tratarErro(e1);
        }
    }
    
    private UnicoButton getBtnContagem() {
        if (btnContagem == null) {
            // The icon constants come from IconesFactory, and the caption is set again with
            // setText after construction.
            btnContagem = new UnicoButton(Textos.obter(""), IconesFactory.Botoes.CONTA);
            btnContagem.setNomeAcao(Textos.obter(""));
            btnContagem.setText(Textos.obter(""));
            btnContagem.addActionListener((ActionEvent evento) -> {
                try {
                    contarProdutos();
                } catch (UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
            });
        }
        return btnContagem;
    }

    
    private UnicoButton getBtnEncerrar() {
        if (btnEncerrar == null) {
            btnEncerrar = new UnicoButton(Textos.obter(""), IconesFactory.Botoes.SALVAR);
            btnEncerrar.setNomeAcao(Textos.obter(""));
            btnEncerrar.setText(Textos.obter(""));
            btnEncerrar.addActionListener((ActionEvent evento) -> {
                encerrarInventarios(false);
            });
        }
        return btnEncerrar;
    }
    
    private UnicoSplitButton getBtnSplitEncerrar() {
        if (btnSplitEncerrar == null) {
            btnSplitEncerrar = new UnicoSplitButton(Textos.obter(""));
            btnSplitEncerrar.setToolTipText(Textos.obter(""));
            // The split button is built from text only, so its icon is loaded separately as an
            // image icon.
            btnSplitEncerrar.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.SALVAR));
            
            // Both menu items open the same closing flow; they differ only in the flag they pass.
            UnicoMenuItem item1 = new UnicoMenuItem(Textos.obter(""));
            item1.addActionListener((ActionEvent evento) -> {
                encerrarInventarios(false);
            });
            btnSplitEncerrar.add(item1);
            
            UnicoMenuItem item2 = new UnicoMenuItem(Textos.obter(""));
            item2.addActionListener((ActionEvent evento) -> {
                encerrarInventarios(true);
            });
            btnSplitEncerrar.add(item2);
        }
        return btnSplitEncerrar;
    }
    
    private UnicoButton getBtnProcessar() {
        if (btnProcessar == null) {
            btnProcessar = new UnicoButton(Textos.obter(""), IconesFactory.Botoes.PROCESSAR);
            btnProcessar.setNomeAcao(Textos.obter(""));
            btnProcessar.setText(Textos.obter(""));
            btnProcessar.addActionListener((ActionEvent evento) ->{
                try{
                    processarInventarios();
                }catch(UnicoMensagemUsuarioException e1){
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
            });
        }
        return btnProcessar;
    }

    private UnicoButton getBtnComparativo() {
        if(btnComparativo == null){
            btnComparativo = new UnicoButton(Textos.obter(""), IconesFactory.Botoes.IMPRIMIR);
            btnComparativo.setNomeAcao(Textos.obter(""));
            btnComparativo.setText(Textos.obter(""));
            btnComparativo.addActionListener((ActionEvent evento) -> {
                // The comparison report opens for any selected inventory whatever its status, and
                // nothing happens without a selection.
                if(isLinhaSelecionada()){
                    JanelaInventarioMovimentacaoRelatorioComparativo janelaComparativo = new JanelaInventarioMovimentacaoRelatorioComparativo(getTablePanel().getValorFromLinhaSelecionadaLong(getColunaID()));
                    janelaComparativo.setVisible(true);
                }
            });
        }
        return btnComparativo;
    }

    /**
     * Gives the inherited list window its child transaction window, passing this window's id as
     * the parent.
     */
    @Override
    protected JanelaTransacao<InventarioMovimentacaoView> criaTransacaoFilha() {
        return new InventarioMovimentacaoTransacao(getId(), Textos.obter(""));
    }
}
