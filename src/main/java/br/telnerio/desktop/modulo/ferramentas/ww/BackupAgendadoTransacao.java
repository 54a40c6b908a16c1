/*
 * Shows a window that runs a database backup now or schedules it. The constructor refuses to open
 * when there is neither a Postgres installation nor a configured path. It adds a schedule button
 * and a remove-schedule button beside the relabeled save button. Scheduling checks the first
 * directory and probes both directories for write access, then saves the form values as numeric
 * properties and records the schedule in one transaction. Saving (grava) runs similar checks, runs
 * ExecutarBackup in a SwingWorker behind a progress window and stores the properties only when a
 * backup was generated. The fields nomeBaseDados, diretorioPostgres and criptografar carry values
 * from grava into the worker.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.util.agendador.BackupResultado;
import br.telnerio.commons.core.util.agendador.ExecutarBackup;
import br.telnerio.commons.domain.pojo.BackupAgendado;
import br.telnerio.commons.domain.pojo.enuns.TarefaAgendamento;
import br.telnerio.commons.modulo.ferramentas.agendamento.regranegocio.BackupAgendadoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.agendador.AgendamentoUtil;

import com.jidesoft.utils.SwingWorker;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import unnamed.XorStringDecoderA;

/**
 * The suppressed warning covers the ignored boolean results of createNewFile and delete in
 * verificarSePodeGravarNaPasta.
 */
@SuppressFBWarnings(value = "RV_RETURN_VALUE_IGNORED_BAD_PRACTICE", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class BackupAgendadoTransacao extends JanelaTransacao<BackupAgendadoView> {

    /**
     * nomeBaseDados is read once in the constructor. diretorioPostgres is read again on every
     * grava call. Both are passed to ExecutarBackup.executa.
     */
    String nomeBaseDados, diretorioPostgres;
    /**
     * Reference to this window that is passed to configuraCampos by grava and by the worker's
     * done. It is assigned near the end of the constructor.
     */
    BackupAgendadoTransacao eumesmo;
    private UnicoButton btnAgendar;
    private UnicoButton btnExcluirAgendamento;
    /**
     * Set from the view checkbox that also blocks scheduling, at the start of each grava. When
     * true, the second directory is not probed, audit exclusion for the first destination is
     * forced off, and the view reloads its property values before they are stored.
     */
    boolean criptografar;

    public BackupAgendadoTransacao() throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        // Turns off the base class transaction on save; grava and the button handlers open and
        // commit their own transactions through ConnectionSql.
        this.setUsarTransacaoAoGravar(false);

        // This throws before the view is installed, so code that opens this window must handle
        // UnicoMensagemUsuarioException.
        if (!Util.isExisteInstalacaoPostgresOuCaminhoConfigurado()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        setFormPanel(new BackupAgendadoView());
        getBtnGravar().setText(XorStringDecoderA.decryptWithFixedKey(""));

        // Adds the schedule button at position 0 and the remove button at position 1. Each getter
        // creates its button on first call and binds F8 or F9.
        addButtonAcao(getBtnAgendar(), 0);
        addButtonAcao(getBtnExcluirAgendamento(), 1);
        eumesmo = this;
        // The database name is copied once, so this window keeps the name that was configured when
        // it opened.
        this.nomeBaseDados = ConnectionSql.getConfiguraConexao().getBaseDados();
    }



//botão agendar

    private UnicoButton getBtnAgendar() {
        // The button is created only on the first call, so the listener and the F8 binding are
        // registered once.
        if (btnAgendar == null) {
            btnAgendar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.AGENDAR_TAREFA);
            btnAgendar.setText(XorStringDecoderA.decryptWithFixedKey(""));
            
            btnAgendar.addActionListener((ActionEvent evento) -> {

                try {

                    // While this checkbox is selected, scheduling is refused with an information
                    // message, and nothing is validated or stored.
                    if (getFormPanel().getChkBackupParaTelnerio().isSelected()) {
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
                        return;
                    }

                    // If validaForm throws UnicoMensagemUsuarioException, agendarBackup and the
                    // refresh are both skipped, and the handler below reports the error.
                    validaForm();
                    agendarBackup();
                    atualizaCampos();

                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }

            });
            //F8
            configuraTeclaAtalho(KeyEvent.VK_F8, btnAgendar.getActionPerformed());
        }

        return btnAgendar;
    }
//btn excluir agendamento

    private UnicoButton getBtnExcluirAgendamento() {
        if (btnExcluirAgendamento == null) {
            btnExcluirAgendamento = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR_TAREFA);
            btnExcluirAgendamento.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnExcluirAgendamento.addActionListener((ActionEvent evento) -> {

                try {

                    // Looks up the current schedule inside a transaction. When there is none, the
                    // handler returns without a message.
                    ConnectionSql.inicioTransacao();
                    BackupAgendado backupAgendado = BackupAgendadoRN.getInstance().buscaBackupAgendado();
                    if (backupAgendado == null) {
                        return;
                    }

                    // The delete is committed before the view is refreshed, so atualizaCampos and
                    // carregaCampos read the state without the schedule.
                    BackupAgendadoRN.getInstance().excluir(backupAgendado, Contexto.getInstance().getSessao());
                    ConnectionSql.commit();
                    atualizaCampos();
                    //recarrega os campos de agendamento
                    getFormPanel().getPanelAgendamento().carregaCampos();
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }

            });
            //F9
            configuraTeclaAtalho(KeyEvent.VK_F9, btnExcluirAgendamento.getActionPerformed());
        }

        return btnExcluirAgendamento;
    }

    //método agendar

    private void agendarBackup()
            throws UnicoMensagemUsuarioException {
        // Only the first directory must exist and be a directory. An empty path fails here because
        // new File("").exists() is false.
        String strDiretorio = getFormPanel().getTxtDiretorio1().getValor();

        File dir = new File(strDiretorio);
        if ((!dir.exists()) || (!dir.isDirectory())) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            return;
        } else {
            //verifica se tem espaço livre ainda no disco
            if (Util.getEspacoLivre(strDiretorio).compareTo(Util.DEZ) < 0) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                return;
            }
        }

        // Both paths are probed for write access. An empty second path is skipped inside
        // verificarSePodeGravarNaPasta, so the second destination is optional.
        verificarSePodeGravarNaPasta(getFormPanel().getTxtDiretorio1().getValor());
        verificarSePodeGravarNaPasta(getFormPanel().getTxtDiretorio2().getValor());

        //inicia a transação
        ConnectionSql.inicioTransacao();

        //grava as propriedades
        gravarPropriedades();

        //agenda
        BackupAgendadoRN.getInstance().agendar(Contexto.getInstance().getSessao(),
                TarefaAgendamento.BACKUP.getId(),
                AgendamentoUtil.getDiasAgendamento(getFormPanel().getPanelAgendamento().getListaFormItens()),
                AgendamentoUtil.getHoraAgendamento(getFormPanel().getPanelAgendamento().getListCheckBoxHoras()));

        // The properties and the schedule are committed together. If gravarPropriedades or agendar
        // throws, commit is never reached.
        ConnectionSql.commit();
        atualizaCampos();
        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
    }

    //salva as propriedades

    final void gravarPropriedades()
            throws UnicoMensagemUsuarioException {
        // Writes each option of both destinations under a fixed numeric property id for the
        // current session, first destination then second. Both agendarBackup and the worker's done
        // call this inside a transaction that they open.
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 18, getFormPanel().getTxtDiretorio1().getValor(), true);
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 670, getFormPanel().getChkIncluirDataHoraBkp1().getValorBoolean(), true);
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 672, getFormPanel().getChkIncluirRazaoSocialBkp1().getValorBoolean(), true);
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 675, getFormPanel().getChkExcluirAuditoriaBkp1().getValorBoolean(), true);
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 674, getFormPanel().getTxtDiasManterBackup1().getValor().intValue(), true);
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 692, getFormPanel().getChkConsiderarTamanhoMenorErroBkp1().getValorBoolean(), true);
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 742, getFormPanel().getIgnoraUltimoTamanhoBackup1(), true);
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 669, getFormPanel().getTxtDiretorio2().getValor(), true);
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 671, getFormPanel().getChkIncluirDataHoraBkp2().getValorBoolean(), true);
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 673, getFormPanel().getChkIncluirRazaoSocialBkp2().getValorBoolean(), true);
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 687, getFormPanel().getChkExcluirAuditoriaBkp2().getValorBoolean(), true);
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 686, getFormPanel().getTxtDiasManterBackup2().getValor().intValue(), true);
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 693, getFormPanel().getChkConsiderarTamanhoMenorErroBkp2().getValorBoolean(), true);
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 743, getFormPanel().getIgnoraUltimoTamanhoBackup2(), true);
        
    }

    /**
     * Called after each change to the stored schedule. It reloads the schedule into the view
     * before updating the message and border.
     */
    private void atualizaCampos() {
        getFormPanel().buscaBackupAgendado();
        getFormPanel().atualizaMensagemUsuario();
        getFormPanel().configuraBordaPanel();
    }

    @Override
    protected void grava(Sessao sessao) {
        // Both fields are set here on the event thread and then read by the worker's
        // doInBackground and done.
        diretorioPostgres = Util.getDiretorioPostgres();
        criptografar = getFormPanel().getChkBackupParaTelnerio().isSelected();

        // configuraCampos is called with false before the checks, and each early return below
        // calls it again with true.
        configuraCampos(eumesmo, false, false);

        final String strDiretorio = getFormPanel().getTxtDiretorio1().getValor();
        // Unlike agendarBackup, grava rejects an empty path separately and then checks only
        // isDirectory, which is also false for a path that does not exist.
        if (strDiretorio.equals("")) {
            MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            this.configuraCampos(eumesmo, true, false);
            setCursor(Cursor.getDefaultCursor());
            return;
        }

        File dir = new File(strDiretorio);
        if (!dir.isDirectory()) {
            MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            this.configuraCampos(eumesmo, true, false);
            setCursor(Cursor.getDefaultCursor());
            return;
        } else {
            //verifica se tem espaço livre ainda no disco
            if (Util.getEspacoLivre(strDiretorio).compareTo(Util.DEZ) < 0) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                // The space and write-access failures call setFecharAoGravar(false); the
                // empty-path and non-directory failures do not.
                setFecharAoGravar(false);
                this.configuraCampos(eumesmo, true, false);
                return;
            }

        }

        try {
            verificarSePodeGravarNaPasta(getFormPanel().getTxtDiretorio1().getValor());
            // When criptografar is set, only the first directory is probed.
            if (!criptografar) {
                verificarSePodeGravarNaPasta(getFormPanel().getTxtDiretorio2().getValor());
            }
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
            setFecharAoGravar(false);
            this.configuraCampos(eumesmo, true, false);
            return;
        }

        // From here the backup runs off the event thread. SwingWorker runs done back on the event
        // thread, where the results are stored and reported.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        final JanelaProgresso progresso = new JanelaProgresso();
        progresso.setTitle(XorStringDecoderA.decryptWithFixedKey(""));

        SwingWorker<BackupResultado, Void> worker = new SwingWorker<BackupResultado, Void>() {
            @Override
            public BackupResultado doInBackground() throws UnicoMensagemUsuarioException {
                ExecutarBackup backup = new ExecutarBackup();
                backup.setDiretorioDestino1(strDiretorio);
                backup.setDiretorioDestino2(getFormPanel().getTxtDiretorio2().getValor());
                backup.setIncluirDataHoraBkp1(getFormPanel().getChkIncluirDataHoraBkp1().isSelected());
                backup.setIncluirDataHoraBkp2(getFormPanel().getChkIncluirDataHoraBkp2().isSelected());
                backup.setIncluirRazaoSocialBkp1(getFormPanel().getChkIncluirRazaoSocialBkp1().isSelected());
                backup.setIncluirRazaoSocialBkp2(getFormPanel().getChkIncluirRazaoSocialBkp2().isSelected());
                // When criptografar is set, audit exclusion for the first destination is false
                // whatever its checkbox says. The second destination's flag is taken as it is.
                backup.setExcluirAudioria1(!criptografar && getFormPanel().getChkExcluirAuditoriaBkp1().isSelected());
                backup.setExcluirAudioria2(getFormPanel().getChkExcluirAuditoriaBkp2().isSelected());
                backup.setDiasParaManterBkp1(getFormPanel().getTxtDiasManterBackup1().getValor().intValue());
                backup.setDiasParaManterBkp2(getFormPanel().getTxtDiasManterBackup2().getValor().intValue());
                backup.setConsiderarTamanhoMenorErroBackup1(getFormPanel().getChkConsiderarTamanhoMenorErroBkp1().isSelected());
                backup.setConsiderarTamanhoMenorErroBackup2(getFormPanel().getChkConsiderarTamanhoMenorErroBkp2().isSelected());
                backup.setIgnoraUltimoTamanhoBackup1(getFormPanel().getIgnoraUltimoTamanhoBackup1());
                backup.setIgnoraUltimoTamanhoBackup2(getFormPanel().getIgnoraUltimoTamanhoBackup2());
                // The values read from the form in this method are read on the worker thread, and
                // the third argument is always false.
                return backup.executa(nomeBaseDados, diretorioPostgres, false, criptografar);
            }

            @Override
            public void done() {
                try {
                    // get() rethrows any exception from doInBackground wrapped in
                    // ExecutionException, which the catch below handles.
                    BackupResultado backupResultado = get();
                    if (backupResultado.isBackupGerado()) {
                        if (criptografar) {
                            // When criptografar is set, the view's buscarValoresPropriedades runs
                            // before gravarPropriedades reads the form values.
                            getFormPanel().buscarValoresPropriedades();
                        }

                        //grava as propriedades
                        ConnectionSql.inicioTransacao();
                        // Properties are written only after isBackupGerado is true. A failed
                        // backup leaves them as they were.
                        gravarPropriedades();
                        ConnectionSql.commit();

                        // On success, the window is removed from TrabalharComFrame. The failure
                        // branch instead calls configuraCampos with true and keeps the window.
                        TrabalharComFrame.removeDocument(getId());
                        setCursor(Cursor.getDefaultCursor());
                        // A generated backup with isTamanhoDiferente true shows a warning instead
                        // of an information message. Both show the result's return message.
                        if (backupResultado.isTamanhoDiferente()) {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), backupResultado.getMensagemRetorno());
                        } else {
                            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), backupResultado.getMensagemRetorno());
                        }
                    } else {
                        configuraCampos(eumesmo, true, false);
                        setCursor(Cursor.getDefaultCursor());
                        MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), backupResultado.getMensagemRetorno());
                    }
                } catch (ExecutionException | InterruptedException | UnicoMensagemUsuarioException e) {
                    // Only an exception whose cause is UnicoMensagemUsuarioException goes to the
                    // user handler. Anything else is rethrown as UnicoException, including a
                    // UnicoMensagemUsuarioException thrown directly by gravarPropriedades whose
                    // cause is not of that type.
                    if (e.getCause() instanceof UnicoMensagemUsuarioException) {
                        UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e.getCause());
                    } else {
                        throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
                    }
                }
                progresso.setVisible(false);

            }

        };
        // The worker is started before setVisible(true) is called on the current thread, and done
        // hides the progress window when it finishes.
        worker.execute();

        progresso.setVisible(true);
    }

    //verifica se pode gravar na pastas

    private void verificarSePodeGravarNaPasta(final String diretorioSaida)
            throws UnicoMensagemUsuarioException {

        // Null or empty paths are skipped. Otherwise the check creates and deletes a probe file
        // named from the directory plus a fixed suffix. Their boolean results are ignored, so only
        // an IOException fails the check.
        if (!Util.stringNullOrEmpty(diretorioSaida)) {
            try {
                File file = new File(diretorioSaida + XorStringDecoderA.decryptWithFixedKey(""));
                file.createNewFile();
                file.delete();

            } catch (IOException e) {
                // The user message puts the directory path between two fixed text pieces.
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + diretorioSaida + XorStringDecoderA.decryptWithFixedKey(""));
            }

        }
    }

}
