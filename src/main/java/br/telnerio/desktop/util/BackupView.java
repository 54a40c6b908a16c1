/*
 * Builds the backup form: a directory field with a folder-picker button and, when the scheduler
 * reports scheduling as active, a panel with seven weekday checkboxes, a time field and a schedule
 * button. Each widget is created lazily by its getter, so the layout code, the load routine and
 * the handlers share one instance no matter which calls first. The directory, time and day list
 * are kept as properties with ids 18, 134 and 133. carregaDadosAgendamento reads them back into
 * the widgets, and agendarTarefa writes them and registers a weekly task under
 * Agendador.ID_TAREFA_BACKUP.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.modulo.ferramentas.agendamento.util.Agendador;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.agendador.JanelaInformaUsuarioXP;

import com.jidesoft.swing.FolderChooser;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import unnamed.XorStringDecoderA;

/**
 * Layout goes through the inherited add and packAllForms of UnicoFormPanel, and all scheduler work
 * goes through the static Agendador calls under the single id Agendador.ID_TAREFA_BACKUP.
 */
public class BackupView extends UnicoFormPanel {

    public static final long serialVersionUID = -5077422103031812947L;
    
    /**
     * These widget fields stay null until their getter first runs. Class code reaches them through
     * the getters, except btnEscolherActionPerformed, which reads btnEscolher only after that
     * button has fired and so exists.
     */
    private UnicoButton btnEscolher;
    private UnicoButton buttonAgendar;
    private UnicoButton buttonExcluir;
    private UnicoButton buttonExecutar;
    private UnicoCheckBox checkDom;
    private UnicoCheckBox checkQua;
    private UnicoCheckBox checkQui;
    private UnicoCheckBox checkSab;
    private UnicoCheckBox checkSeg;
    private UnicoCheckBox checkSex;
    private UnicoCheckBox checkTer;
    private UnicoMaskField editHora;
    private UnicoTextField editProximaExecucao;
    private UnicoTextField editAgendado;
    private UnicoTextField editSituacao;
    private UnicoTextField editUltimaExecucao;
    private UnicoTextField txtDiretorio;
    
    /**
     * initComponents must run first so that setComponentDefault receives the same directory field
     * instance that was placed in the layout.
     */
    public BackupView() {
        
        initComponents();
        setComponentDefault(getTxtDiretorio());
    }

    /**
     * Always lays out the directory row. The scheduling panel is added only when scheduling is
     * active, and the getters still work when it is not.
     */
    private void initComponents() {
        
        UnicoForm form = new UnicoForm(""); //$NON-NLS-1$
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDiretorio(), 70, false); //$NON-NLS-1$ //$NON-NLS-2$
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnEscolher(), 25, false); //$NON-NLS-1$

        add(XorStringDecoderA.decode(""), form, true); //$NON-NLS-1$
        
        if (Agendador.isAgendamentoAtivo()) {
            
            // Loads the stored time, days and status before the scheduling panel is built. This
            // call also creates the checkboxes, the time field and the status field through their
            // getters.
            this.carregaDadosAgendamento();
            
            // Passing true only makes the seven day checkboxes visible. The time field and
            // schedule button are not affected by enableCamposSemanal.
            this.enableCamposSemanal(true);

            UnicoFormPanel agendador = new UnicoFormPanel();
            agendador.setTitulo(XorStringDecoderA.decode("")); //$NON-NLS-1$

            UnicoForm agendamento = new UnicoForm();
            agendamento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAgendado(), 30, true); //$NON-NLS-1$ //$NON-NLS-2$
            
            UnicoForm semanal = new UnicoForm();
            semanal.addFormComponente(XorStringDecoderA.decode(""), null, getCheckSeg(), 12, false); //$NON-NLS-1$
            semanal.addFormComponente(XorStringDecoderA.decode(""), null, getCheckTer(), 10, false); //$NON-NLS-1$
            semanal.addFormComponente(XorStringDecoderA.decode(""), null, getCheckQua(), 10, false); //$NON-NLS-1$
            semanal.addFormComponente(XorStringDecoderA.decode(""), null, getCheckQui(), 10, false); //$NON-NLS-1$
            semanal.addFormComponente(XorStringDecoderA.decode(""), null, getCheckSex(), 10, false); //$NON-NLS-1$
            semanal.addFormComponente(XorStringDecoderA.decode(""), null, getCheckSab(), 11, false); //$NON-NLS-1$
            semanal.addFormComponente(XorStringDecoderA.decode(""), null, getCheckDom(), 11, true); //$NON-NLS-1$
            semanal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditHora(), 10, true); //$NON-NLS-1$ //$NON-NLS-2$
            semanal.addFormComponente(XorStringDecoderA.decode(""), null, getButtonAgendar(), 30, true); //$NON-NLS-1$
            
            agendador.add(XorStringDecoderA.decode(""), agendamento, true); //$NON-NLS-1$
            agendador.add(XorStringDecoderA.decode(""), semanal, false); //$NON-NLS-1$
            
            add(XorStringDecoderA.decode(""), agendador, true); //$NON-NLS-1$
        }
        
        // Runs after every form has been added, so the packing covers the scheduling panel when it
        // exists.
        this.packAllForms();
    }
    
    /**
     * On its first call this creates the folder-picker button, which is not focusable and hands
     * its clicks to btnEscolherActionPerformed.
     */
    public UnicoButton getBtnEscolher() {
        if (this.btnEscolher == null) {
            this.btnEscolher = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA); //$NON-NLS-1$ //$NON-NLS-2$
            this.btnEscolher.setText(XorStringDecoderA.decode("")); //$NON-NLS-1$
            this.btnEscolher.setFocusable(false);
            this.btnEscolher.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    BackupView.this.btnEscolherActionPerformed(event);
                }
            });
        }
        return this.btnEscolher;
    }
    
    /**
     * On its first call this creates the schedule button, whose listener checks the directory
     * before any scheduling work starts.
     */
    public UnicoButton getButtonAgendar() {
        
        if (this.buttonAgendar == null) {
            
            this.buttonAgendar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.AGENDAR_TAREFA); //$NON-NLS-1$ //$NON-NLS-2$
            this.buttonAgendar.setText(XorStringDecoderA.decode("")); //$NON-NLS-1$
            this.buttonAgendar.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {

                    File diretorio = new File(getTxtDiretorio().getValorString());

                    // The path must both exist and be a directory. A path to a regular file or a
                    // missing folder shows a warning instead, and nothing is scheduled or stored.
                    if (diretorio.exists() && diretorio.isDirectory()) {
                        BackupView.this.buttonAgendarActionPerformed(e);
                    } 
                    else {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), //$NON-NLS-1$
                                XorStringDecoderA.decode("")); //$NON-NLS-1$
                    }
                }
            });
        }
        
        return this.buttonAgendar;
    }
    
    /**
     * On its first call this creates the delete button, which removes the backup task and then
     * refreshes the status through buttonExcluirActionPerformed.
     */
    public UnicoButton getButtonExcluir() {
        
        if (this.buttonExcluir == null) {
            
            this.buttonExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR_TAREFA); //$NON-NLS-1$ //$NON-NLS-2$
            this.buttonExcluir.setText(XorStringDecoderA.decode("")); //$NON-NLS-1$
            this.buttonExcluir.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    BackupView.this.buttonExcluirActionPerformed(event);
                }
            });
            this.buttonExcluir.setFocusable(false);
        }
        return this.buttonExcluir;
    }
    
    /**
     * On its first call this creates the run button, which starts the backup task now and then
     * refreshes the status through buttonExecutarActionPerformed.
     */
    public UnicoButton getButtonExecutar() {
        
        if (this.buttonExecutar == null) {
            
            this.buttonExecutar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXECUTAR_TAREFA); //$NON-NLS-1$ //$NON-NLS-2$
            this.buttonExecutar.setText(XorStringDecoderA.decode("")); //$NON-NLS-1$
            this.buttonExecutar.addActionListener(new ActionListener() {
                
                @Override
                public void actionPerformed(ActionEvent event) {
                    BackupView.this.buttonExecutarActionPerformed(event);
                }
            });
        }
        return this.buttonExecutar;
    }
    
    public UnicoCheckBox getCheckDom() {

        if (this.checkDom == null) {

            this.checkDom = new UnicoCheckBox(""); //$NON-NLS-1$
            // Every day checkbox starts selected. If property 133 is null or blank,
            // carregaDadosAgendamento leaves the boxes alone, so all seven stay checked.
            this.checkDom.setSelected(true);
            this.checkDom.setText(XorStringDecoderA.decode("")); //$NON-NLS-1$
        }

        return checkDom;
    }
    
    public UnicoCheckBox getCheckQua() {

        if (this.checkQua == null) {

            this.checkQua = new UnicoCheckBox(""); //$NON-NLS-1$
            this.checkQua.setSelected(true);
            this.checkQua.setText(XorStringDecoderA.decode("")); //$NON-NLS-1$
        }

        return checkQua;
    }
    
    public UnicoCheckBox getCheckQui() {

        if (this.checkQui == null) {

            this.checkQui = new UnicoCheckBox(""); //$NON-NLS-1$
            this.checkQui.setSelected(true);
            this.checkQui.setText(XorStringDecoderA.decode("")); //$NON-NLS-1$
        }

        return checkQui;
    }
    
    public UnicoCheckBox getCheckSab() {

        if (this.checkSab == null) {

            this.checkSab = new UnicoCheckBox(""); //$NON-NLS-1$
            this.checkSab.setSelected(true);
            this.checkSab.setText(XorStringDecoderA.decode("")); //$NON-NLS-1$
        }

        return checkSab;
    }
    
    public UnicoCheckBox getCheckSeg() {

        if (this.checkSeg == null) {

            this.checkSeg = new UnicoCheckBox(""); //$NON-NLS-1$
            this.checkSeg.setSelected(true);
            this.checkSeg.setText(XorStringDecoderA.decode("")); //$NON-NLS-1$
        }

        return checkSeg;
    }
    
    public UnicoCheckBox getCheckSex() {

        if (this.checkSex == null) {

            this.checkSex = new UnicoCheckBox(""); //$NON-NLS-1$
            this.checkSex.setSelected(true);
            this.checkSex.setText(XorStringDecoderA.decode("")); //$NON-NLS-1$
        }

        return checkSex;
    }
    
    public UnicoCheckBox getCheckTer() {

        if (this.checkTer == null) {

            this.checkTer = new UnicoCheckBox(""); //$NON-NLS-1$
            this.checkTer.setSelected(true);
            this.checkTer.setText(XorStringDecoderA.decode("")); //$NON-NLS-1$
        }

        return checkTer;
    }
    
    public UnicoMaskField getEditHora() {

        if (this.editHora == null) {

            // The time field uses the HORA mask. agendarTarefa reads its raw text with getText and
            // requires exactly five characters after trimming.
            this.editHora = new UnicoMaskField(TipoMascara.HORA.getId(), ""); //$NON-NLS-1$
        }
        return this.editHora;
    }
    
    public UnicoTextField getEditAgendado() {
        
        if (this.editAgendado == null) {
            
            // A read-only, non-focusable status field. carregaDadosAgendamento fills it and colors
            // the text blue when the task is found in the scheduler, or red when it is not.
            this.editAgendado = new UnicoTextField(10, ""); //$NON-NLS-1$
            this.editAgendado.setEditable(false);
            this.editAgendado.setFocusable(false);
        }
        
        return this.editAgendado;
    }
    
    public UnicoTextField getEditProximaExecucao() {
        
        if (this.editProximaExecucao == null) {
            
            this.editProximaExecucao = new UnicoTextField(50, ""); //$NON-NLS-1$
            this.editProximaExecucao.setEditable(false);
            this.editProximaExecucao.setFocusable(false);
        }
        
        return this.editProximaExecucao;
    }
    
    public UnicoTextField getEditSituacao() {
        
        if (this.editSituacao == null) {
            
            this.editSituacao = new UnicoTextField(50, ""); //$NON-NLS-1$
            this.editSituacao.setEditable(false);
            this.editSituacao.setFocusable(false);
        }
        
        return this.editSituacao;
    }
    
    public UnicoTextField getEditUltimaExecucao() {
        
        if (this.editUltimaExecucao == null) {
            
            this.editUltimaExecucao = new UnicoTextField(50, ""); //$NON-NLS-1$
            this.editUltimaExecucao.setEditable(false);
            this.editUltimaExecucao.setFocusable(false);
        }
        
        return this.editUltimaExecucao;
    }
    
    /**
     * On its first call this creates the directory field and fills it from property 18 for the
     * session's filial. agendarTarefa writes that property from this same field.
     */
    public UnicoTextField getTxtDiretorio() {
        if (this.txtDiretorio == null) {
            this.txtDiretorio = new UnicoTextField(256, XorStringDecoderA.decode("")); //$NON-NLS-1$
            
            // The property value is cast to String, so a stored value of another type would raise
            // a ClassCastException here.
            String valor = (String) PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getSessao().getFilial(), 
                    18);
            
            this.txtDiretorio.setValorDefault(valor);
            this.txtDiretorio.setValor(valor);
        }
        return this.txtDiretorio;
    }

    /**
     * Only shows or hides the seven checkboxes. It does not change their selection, so hidden
     * boxes still take part in building the day list in agendarTarefa.
     */
    public void enableCamposSemanal(boolean habilitar) {

        this.getCheckSeg().setVisible(habilitar);
        this.getCheckTer().setVisible(habilitar);
        this.getCheckQua().setVisible(habilitar);
        this.getCheckQui().setVisible(habilitar);
        this.getCheckSex().setVisible(habilitar);
        this.getCheckSab().setVisible(habilitar);
        this.getCheckDom().setVisible(habilitar);
    }

    /**
     * Stores the settings, gathers credentials on Windows XP or 2003, validates the time and
     * selected days, and then registers the weekly task. Each failed check shows a warning and
     * returns without scheduling anything. Only exceptions from the called routines reach the
     * caller as UnicoMensagemUsuarioException.
     */
    public void agendarTarefa() throws UnicoMensagemUsuarioException {

        String dias = ""; //$NON-NLS-1$
        String senha;
        
        Sessao sessao = Contexto.getInstance().getSessao();

        // pathArq is passed to setAgendamentoSemanal next to the task id and is not used
        // otherwise.
        String pathArq = Util.getArquivo(XorStringDecoderA.decode("")); //$NON-NLS-1$
        String horario = this.getEditHora().getText();

        // Properties 18 and 134 are written before any validation. So a cancelled credential
        // dialog, a bad time or an empty day selection still leaves the new directory and time
        // stored.
        PropriedadeRN.getInstance().setPropriedade(sessao, 18, this.getTxtDiretorio().getValorString(), true);
        PropriedadeRN.getInstance().setPropriedade(sessao, 134, this.getEditHora().getValorString(), true);

        // The user and password stay null unless the credential dialog below runs, and they are
        // passed to the scheduler as null on other systems.
        String usuario = null;
        senha = null;

        // Only on Windows XP or 2003 does a modal dialog ask for the account that the task will
        // run under.
        if (Agendador.isWindowsXP() || Agendador.isWindows2003()) {

            JanelaInformaUsuarioXP tela = new JanelaInformaUsuarioXP();

            tela.setVisible(true);

            // Closing the dialog without confirming ends the call silently, with no warning shown.
            if (!tela.isOk()) {
                return;
            }

            usuario = tela.buscaNomeUsuario();
            senha = tela.buscaSenhaUsuario();

            // A blank or null user name, or a blank or null password, shows a warning and stops,
            // so the scheduler is never called with empty credentials from this path.
            if (usuario == null || usuario.trim().equals("")) { //$NON-NLS-1$

                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), //$NON-NLS-1$
                        XorStringDecoderA.decode("")); //$NON-NLS-1$
                return;
            }

            if (senha == null || senha.trim().equals("")) { //$NON-NLS-1$

                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), //$NON-NLS-1$
                        XorStringDecoderA.decode("")); //$NON-NLS-1$
                return;
            }
        }

        // The time text must be exactly five characters after trimming. For example, 08:30 passes,
        // while 8:30 has four characters and is rejected.
        if (horario.trim().length() != 5) {

            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), //$NON-NLS-1$
                    XorStringDecoderA.decode("")); //$NON-NLS-1$
            return;
        }

        // Picks the day-name encoding branch. The first branch runs only on Windows XP with
        // Portuguese language, and every other system takes the second branch.
        if ((Agendador.isWindowsXP() 
                && Agendador.isLinguagemPortugues())) {

            // Builds the day list in Monday-to-Sunday order. Monday, when checked, always adds its
            // single string. Each later day adds the first of its two strings when nothing has
            // been added yet, and the second otherwise. With only Wednesday and Friday checked,
            // Wednesday takes its first string and Friday its second.
            if (this.getCheckSeg().isSelected()) {
                dias = dias + XorStringDecoderA.decode(""); //$NON-NLS-1$
            }

            if (this.getCheckTer().isSelected()) {
                dias = dias + (dias.equals("") ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }

            if (this.getCheckQua().isSelected()) {
                dias = dias + (dias.equals("") ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }

            if (this.getCheckQui().isSelected()) {
                dias = dias + (dias.equals("") ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }

            if (this.getCheckSex().isSelected()) {
                dias = dias + (dias.equals("") ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }

            if (this.getCheckSab().isSelected()) {
                dias = dias + (dias.equals("") ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            
            if (this.getCheckDom().isSelected()) {
                dias = dias + (dias.equals("") ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }

            // If no day is checked, a warning is shown and the task is not registered, and
            // property 133 keeps its previous value.
            if (dias.equals("")) { //$NON-NLS-1$

                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), //$NON-NLS-1$
                        XorStringDecoderA.decode("")); //$NON-NLS-1$
                return;
            }

            // Registers the weekly task using the day list, the raw time text and any credentials
            // gathered above.
            Agendador.setAgendamentoSemanal(
                    Agendador.ID_TAREFA_BACKUP, 
                    pathArq,
                    dias, 
                    horario, 
                    usuario, 
                    senha);
            // The day list is stored only after the scheduling call returns.
            // carregaDadosAgendamento later parses this same text back into the checkboxes.
            PropriedadeRN.getInstance().setPropriedade(sessao, 133, dias, true);
        } 
        else {

            // This branch builds the day list for all other systems in the same Monday-to-Sunday
            // order, using the same empty-or-not rule to choose between each day's two strings.
            if (this.getCheckSeg().isSelected()) {
                dias = dias + XorStringDecoderA.decode(""); //$NON-NLS-1$
            }

            if (this.getCheckTer().isSelected()) {
                dias = dias + (dias.equals("") ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }

            if (this.getCheckQua().isSelected()) {
                dias = dias + (dias.equals("") ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }

            if (this.getCheckQui().isSelected()) {
                dias = dias + (dias.equals("") ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }

            if (this.getCheckSex().isSelected()) {
                dias = dias + (dias.equals("") ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }

            if (this.getCheckSab().isSelected()) {
                dias = dias + (dias.equals("") ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            
            if (this.getCheckDom().isSelected()) {
                dias = dias + (dias.equals("") ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            
            // With no day checked, a warning is shown and the method returns before scheduling.
            if (dias.equals("")) { //$NON-NLS-1$

                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), //$NON-NLS-1$
                        XorStringDecoderA.decode("")); //$NON-NLS-1$
                return;
            }

            // The user and password here are non-null only on Windows 2003, since XP with
            // Portuguese takes the other branch.
            Agendador.setAgendamentoSemanal(
                    Agendador.ID_TAREFA_BACKUP, 
                    pathArq, 
                    dias, 
                    horario, 
                    usuario,
                    senha);
            PropriedadeRN.getInstance().setPropriedade(sessao, 133, dias, true);
        }
    }
    
    /**
     * Opens a folder chooser that starts at the current directory text. It replaces the field only
     * when the user approves a choice.
     */
    private void btnEscolherActionPerformed(ActionEvent event) {
        
        FolderChooser escolharDiretorio = new FolderChooser();

        escolharDiretorio.setCurrentDirectory(new File(this.getTxtDiretorio().getText()));

        // The dialog is owned by the window that contains the button, and cancelling it leaves the
        // field unchanged.
        if (escolharDiretorio.showOpenDialog(this.btnEscolher.getTopLevelAncestor()) == FolderChooser.APPROVE_OPTION) {

            File diretorio = escolharDiretorio.getSelectedFile();

            // If the chooser is approved but returns no file, the directory field is cleared
            // rather than left as it was.
            if (diretorio != null) {
                this.getTxtDiretorio().setText(diretorio.toString());
            }
            else {
                this.getTxtDiretorio().setText("");
            }
        }
    }
    
    /**
     * Calls agendarTarefa, refreshes the displayed data once the scheduler lists the task, and
     * passes any UnicoMensagemUsuarioException to the shared error handler.
     */
    private void buttonAgendarActionPerformed(ActionEvent event) {
    
        try {
            
            this.agendarTarefa();
            // repeats until the task shows up in the scheduler
            while (!Agendador.tarefaJaAgendada(Agendador.ID_TAREFA_BACKUP)) {
                this.agendarTarefa();
            }
            // Reached only after the scheduler lists the task. On an exception this refresh is
            // skipped and the fields keep their previous values.
            this.carregaDadosAgendamento();
        } 
        catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }
    
    /**
     * Asks the scheduler to run the backup task now, then reloads the status field and settings.
     */
    private void buttonExecutarActionPerformed(ActionEvent event) {
        
        Agendador.executarTarefa(Agendador.ID_TAREFA_BACKUP);
        this.carregaDadosAgendamento();
    }
    
    /**
     * Removes the backup task from the scheduler and reloads the fields. The status then turns red
     * and the time field is set to the unscheduled value.
     */
    private void buttonExcluirActionPerformed(ActionEvent event) {
        
        Agendador.excluirAgendamento(Agendador.ID_TAREFA_BACKUP);
        this.carregaDadosAgendamento();
    }
    
    /**
     * Copies the stored time (property 134) and day list (property 133) for the session's filial
     * into the widgets, then sets the status field from whether the scheduler lists the backup
     * task. Each scheduler action calls it again after it finishes.
     */
    public void carregaDadosAgendamento() {

        // A stored time of any length is loaded into both the default and the current value of the
        // mask field.
        String horario = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getSessao().getFilial(), 134);
        
        if (horario != null && horario.length() == 5) {
            horario = horario.substring(0, 5);
        }
        
        this.getEditHora().setValorDefault(horario);
        this.getEditHora().setValor(horario);
        
        // Every flag starts false, so a day whose name is not recognized below ends up unchecked.
        boolean segunda = false;
        boolean terca = false;
        boolean quarta = false;
        boolean quinta = false;
        boolean sexta = false;
        boolean sabado = false;
        boolean domingo = false;

        String diasSemana = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getSessao().getFilial(), 133);

        // A null or blank day list skips the parsing and leaves the checkboxes as they are.
        if (diasSemana != null && !diasSemana.trim().equals("")) {

            diasSemana = diasSemana.trim();

            // When the stored text contains the separator, it is split on that separator.
            // String.split treats the separator as a regular expression, and each piece is trimmed
            // before matching.
            if (diasSemana.contains(XorStringDecoderA.decode(""))) { //$NON-NLS-1$

                String[] array = diasSemana.split(XorStringDecoderA.decode("")); //$NON-NLS-1$

                for (int i = 0; i < array.length; i++) {

                    String str = array[i].trim();

                    // Each day accepts two spellings, and Saturday accepts three, all compared
                    // case-insensitively. A piece that matches none of them is ignored and sets no
                    // flag.
                    if (str.equalsIgnoreCase(XorStringDecoderA.decode("")) || str.equalsIgnoreCase(XorStringDecoderA.decode(""))) { //$NON-NLS-1$ //$NON-NLS-2$
                        segunda = true;
                    }
                    else if (str.equalsIgnoreCase(XorStringDecoderA.decode("")) || str.equalsIgnoreCase(XorStringDecoderA.decode(""))) { //$NON-NLS-1$ //$NON-NLS-2$
                        terca = true;
                    }
                    else if (str.equalsIgnoreCase(XorStringDecoderA.decode("")) || str.equalsIgnoreCase(XorStringDecoderA.decode(""))) { //$NON-NLS-1$ //$NON-NLS-2$
                        quarta = true;
                    }
                    else if (str.equalsIgnoreCase(XorStringDecoderA.decode("")) || str.equalsIgnoreCase(XorStringDecoderA.decode(""))) { //$NON-NLS-1$ //$NON-NLS-2$
                        quinta = true;
                    }
                    else if (str.equalsIgnoreCase(XorStringDecoderA.decode("")) || str.equalsIgnoreCase(XorStringDecoderA.decode(""))) { //$NON-NLS-1$ //$NON-NLS-2$
                        sexta = true;
                    }
                    else if (str.equalsIgnoreCase(XorStringDecoderA.decode("")) || str.equalsIgnoreCase(XorStringDecoderA.decode("")) || str.equalsIgnoreCase(XorStringDecoderA.decode(""))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        sabado = true;
                    }
                    else if (str.equalsIgnoreCase(XorStringDecoderA.decode("")) || str.equalsIgnoreCase(XorStringDecoderA.decode(""))) { //$NON-NLS-1$ //$NON-NLS-2$
                        domingo = true;
                    }
                }
            } 
            else {

                // Text without the separator is treated as a single three-character day name,
                // matched against the same spellings as the split pieces.
                if (diasSemana.length() == 3) {

                    if (diasSemana.equalsIgnoreCase(XorStringDecoderA.decode("")) || diasSemana.equalsIgnoreCase(XorStringDecoderA.decode(""))) { //$NON-NLS-1$ //$NON-NLS-2$
                        segunda = true;
                    }
                    else if (diasSemana.equalsIgnoreCase(XorStringDecoderA.decode("")) || diasSemana.equalsIgnoreCase(XorStringDecoderA.decode(""))) { //$NON-NLS-1$ //$NON-NLS-2$
                        terca = true;
                    }
                    else if (diasSemana.equalsIgnoreCase(XorStringDecoderA.decode("")) || diasSemana.equalsIgnoreCase(XorStringDecoderA.decode(""))) { //$NON-NLS-1$ //$NON-NLS-2$
                        quarta = true;
                    }
                    else if (diasSemana.equalsIgnoreCase(XorStringDecoderA.decode("")) || diasSemana.equalsIgnoreCase(XorStringDecoderA.decode(""))) { //$NON-NLS-1$ //$NON-NLS-2$
                        quinta = true;
                    }
                    else if (diasSemana.equalsIgnoreCase(XorStringDecoderA.decode("")) || diasSemana.equalsIgnoreCase(XorStringDecoderA.decode(""))) { //$NON-NLS-1$ //$NON-NLS-2$
                        sexta = true;
                    }
                    else if (diasSemana.equalsIgnoreCase(XorStringDecoderA.decode("")) || diasSemana.equalsIgnoreCase(XorStringDecoderA.decode("")) || diasSemana.equalsIgnoreCase(XorStringDecoderA.decode(""))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        sabado = true;
                    }
                    else if (diasSemana.equalsIgnoreCase(XorStringDecoderA.decode("")) || diasSemana.equalsIgnoreCase(XorStringDecoderA.decode(""))) { //$NON-NLS-1$ //$NON-NLS-2$
                        domingo = true;
                    }
                }
                else {
                    // Any text without the separator whose length is not three selects all seven
                    // days.
                    segunda = true;
                    terca = true;
                    quarta = true;
                    quinta = true;
                    sexta = true;
                    sabado = true;
                    domingo = true;
                }
            }

            // Every checkbox is set here, so a day missing from a parsed list is unchecked even if
            // it was checked before.
            this.getCheckSeg().setSelected(segunda);
            this.getCheckTer().setSelected(terca);
            this.getCheckQua().setSelected(quarta);
            this.getCheckQui().setSelected(quinta);
            this.getCheckSex().setSelected(sexta);
            this.getCheckSab().setSelected(sabado);
            this.getCheckDom().setSelected(domingo);
        }

        // Checks the scheduler itself rather than the stored properties to decide the status
        // shown.
        if (Agendador.tarefaJaAgendada(Agendador.ID_TAREFA_BACKUP)) {

            this.getEditAgendado().setForeground(Color.BLUE);
            this.getEditAgendado().setValor(XorStringDecoderA.decode("")); //$NON-NLS-1$
        }
        else {

            this.getEditAgendado().setForeground(Color.RED);
            this.getEditAgendado().setValor(XorStringDecoderA.decode("")); //$NON-NLS-1$
            // When the task is not scheduled, the time field is overwritten after the stored time
            // was loaded above. The default value set earlier still holds the stored time.
            this.getEditHora().setValor(XorStringDecoderA.decode("")); //$NON-NLS-1$
        }
    }
}
