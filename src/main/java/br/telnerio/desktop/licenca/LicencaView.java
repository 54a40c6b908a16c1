/*
 * Checks and maintains the desktop program's software licenses and shows the related dialogs and
 * status-bar messages. The check reads the main license from LicencaCommonRN and, when the server
 * answers, asks it for the license state. It then stores the returned limits, installs or removes
 * licenses to match the contract, and compares the server's due date with the server clock to
 * extend the validity, warn, or block. Other methods handle the welcome screen, key entry for one
 * or many branches, the demonstration notice, the contract text and a check that the machine clock
 * has not gone back. Several paths end the program through SairSistema, often after opening
 * GerenciadorLicenca, and the caller's code after such a call may still run.
 */
package br.telnerio.desktop.licenca;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Familia;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.MensagemDemo;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.licenca.ProdutoLicencaRN;
import br.telnerio.commons.core.logtracker.LogManager;
import br.telnerio.commons.core.logtracker.pojo.SituacaoLicencaServidor;
import br.telnerio.commons.core.logtracker.retorno.RetornoIsItOk;
import br.telnerio.commons.core.logtracker.retorno.RetornoIsItOkFilial;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
import br.telnerio.commons.domain.regranegocio.ConfiguradorFuncionalidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguradorModuloCommonRN;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.LicencaComboCommonRN;
import br.telnerio.commons.domain.regranegocio.LicencaCommonRN;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.SairSistema;
import br.telnerio.desktop.sistema.UnicoStatusBar;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.ProcessoManager;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Font;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import unico.pojo.Licenca;

import unnamed.XorStringDecoderA;

/**
 * The raw ProcessoManager created in reiniciarBase is what needs the unchecked suppression.
 */
@SuppressWarnings("unchecked")
public class LicencaView {

    /**
     * Created lazily by getInstance and holds no other state, so each call reads fresh data from
     * the business-rule singletons.
     */
    private static LicencaView instance;
    //classe responsáveis por mostrar os dados para o usuário e  interação com ele

    public void chamarVerificacaoLicencaNoServidor(boolean forceBaseValida) {
        // Returns without contacting the server when there is no main license, when its key is
        // local, when the first family of its product does not use the web service, or when its
        // CNPJ is the demonstration CNPJ.
        Licenca licencaPrincipal = LicencaCommonRN.getInstance().buscarLicencaPrincipal();
        if ((licencaPrincipal == null) || LicencaManager.getInstance().isLicencaLocal(licencaPrincipal.getChaveAtivacao())) {
            return;
        }
        if (!licencaPrincipal.getProdutoLicenca().getFamilia().get(0).isUtilizarWS()) {
            return;
        }

        if (UnicoSistema.getCNPJDemonstracao().equalsIgnoreCase(licencaPrincipal.getCnpj())) {
            return;
        }

        // A fresh session is set before the check because the server path saves licenses, combo
        // licenses and branches through Contexto's session.
        try {
            Contexto.getInstance().setSessao(Sessao.createSessao());
            // forceLicenca false means a missing server answer falls back to the local clock and
            // date rules; instalarLicencasWS true lets the contract difference install and
            // uninstall licenses.
            verificarLicencaNoServidor(licencaPrincipal, false, true);

            mostraJanelaContrato(licencaPrincipal.getChaveAtivacao());

            // With forceBaseValida set, the program is shut down after the check and contract
            // window even if the license is authorized.
            if (forceBaseValida) {
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                SairSistema.getInstance().shutDown(false);
            }
        } catch (UnicoMensagemUsuarioException e) {
            // User-message exceptions are shown here instead of reaching the caller, unlike
            // chamarVerificacaoLicencaWS.
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    /**
     * Applies the same no-license, local-key and web-service guards as
     * chamarVerificacaoLicencaNoServidor but not the demonstration CNPJ guard, and lets exceptions
     * propagate.
     */
    public void chamarVerificacaoLicencaWS() throws UnicoMensagemUsuarioException {
        Licenca licencaPrincipal = LicencaCommonRN.getInstance().buscarLicencaPrincipal();
        if ((licencaPrincipal == null) || LicencaManager.getInstance().isLicencaLocal(licencaPrincipal.getChaveAtivacao())) {
            return;
        }
        
        if (!licencaPrincipal.getProdutoLicenca().getFamilia().get(0).isUtilizarWS()) {
            return;
        }
        
         // forceLicenca true makes a missing server answer show a warning and return before the
         // clock and due-date rules; contract differences are not installed on this path.
         verificarLicencaNoServidor(licencaPrincipal, true, false);
    }

    private void verificarLicencaNoServidor(Licenca licencaPrincipal, boolean forceLicenca, boolean instalarLicencasWS) throws UnicoMensagemUsuarioException {
        // The four day counts come from the family of the loaded licenses, not from the main
        // license's own product, and drive the due-date ladder at the end of this method.
        int diasValidadeLicenca = LicencaManager.getInstance().getFamilia().getDiasValidadeLicenca();
        int diasTomarAcao = LicencaManager.getInstance().getFamilia().getDiasAposVencimentoLicencaParaTomarAcao();
        int diasNotificarUsuario = LicencaManager.getInstance().getFamilia().getDiasAposVencimentoLicencaParaNotificarUsuario();
        int diasExpirarLicenca = LicencaManager.getInstance().getFamilia().getDiasAposVencimentoParaExpirarLicenca();
        LocalDate dataValidade = licencaPrincipal.getDataValidade();
        LocalDate dataVencimentoUnicoPlus = dataValidade;
        // Example: validity 1 March, 5 days to act and 30 days to expire give 6 March as the
        // action date and 31 March as the expiry date; a due date from the server replaces all
        // three later.
        LocalDate diasVencimentoUnicoPlus = dataValidade.plusDays(diasTomarAcao);
        LocalDate diasExpiracaoUnicoPlus = dataValidade.plusDays(diasExpirarLicenca);
        boolean licencaOk = true;
        LocalDateTime dataHoraServidor = null;

        // A null answer means the server could not be reached or did not reply and is handled in
        // the else branch below.
        RetornoIsItOk retorno = LogManager.getInstance().isLicencaPlusOk(licencaPrincipal.getChaveAtivacao(), licencaPrincipal.getCnpj());
        if (retorno != null) {
            // Set only when instalarListaLicencas reports success, so a failed or cancelled
            // install does not trigger the restart below.
            boolean isInstalouLicencasWS = false;
            
            // licença aqui remoto não é a mesma do local
            if (UnicoSistema.isCombo() != retorno.isCombo()) {
                // Built from the installed product's description; replaced by a fixed text when
                // the server reports a combo, so the message names what the server holds.
                String tipoRemoto = ProdutoLicencaRN.getInstance().getProduto(licencaPrincipal.getChaveAtivacao()).getDescricao() + XorStringDecoderA.decode("");
                if (retorno.isCombo()) {
                    tipoRemoto = XorStringDecoderA.decode("");
                }

                MensagemSistema.showMensagemInformacaoComTempo(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + licencaPrincipal.getCnpj() + XorStringDecoderA.decode("") + tipoRemoto + XorStringDecoderA.decode(""), 5);
                // After shutDown the method keeps going, so the steps below can still run with the
                // mismatched answer.
                SairSistema.getInstance().shutDown(false);
            }

            SituacaoLicencaServidor situacaoLicencaServidor = retorno.getSituacaoLicencaServidor();
            // Only AUTORIZADA counts as ok for extending validity and updating branches, while the
            // web-service flag below is false only for NAO_AUTORIZADA, so NAO_ENCONTRADA leaves
            // that flag true but licencaOk false.
            licencaOk = situacaoLicencaServidor.equals(SituacaoLicencaServidor.AUTORIZADA);
            dataHoraServidor = retorno.getDataHoraServidor();
            // Falls back to the local clock when the server sends no time, which also makes the
            // later clock-difference check pass.
            if (dataHoraServidor == null) {
                dataHoraServidor = DataHoraFactory.getDataHora();
            }
            licencaPrincipal.setLicencaOkWebService(!situacaoLicencaServidor.equals(SituacaoLicencaServidor.NAO_AUTORIZADA));
            licencaPrincipal.setDataUltimaConsulta(dataHoraServidor.toLocalDate());
            licencaPrincipal.setNumeroUsuariosPermitidos(retorno.getNumeroUsuariosSistema());
            licencaPrincipal.setNumeroUsuariosMobile(retorno.getNumeroUsuariosMobile());
            licencaPrincipal.setNumeroUsuariosComanda(retorno.getNumeroUsuariosComanda());
            licencaPrincipal.setNumeroUsuariosMobilePdv(retorno.getNumeroUsuariosMobilePDV());

            // The server's user limits are saved on the main license before any other handling, so
            // they persist even if a later step ends the program.
            LicencaCommonRN.getInstance().gravar(1, licencaPrincipal, Contexto.getInstance().getSessao());
            LicencaComboCommonRN.getInstance().gravarLicencasCombo(Contexto.getInstance().getSessao(), retorno.getLicencasCombo());

            // An unauthorized license shows the server's block or closure text when given,
            // otherwise a generic warning, then opens the license manager in its forced mode.
            if (situacaoLicencaServidor.equals(SituacaoLicencaServidor.NAO_AUTORIZADA)) {
                if (!Util.stringNullOrEmpty(retorno.getMensagemBloqueioEncerramento())) {
                    MensagemSistema.showMensagemInformacaoComTempo(XorStringDecoderA.decode(""), retorno.getMensagemBloqueioEncerramento(), 10);
                } else {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
                new GerenciadorLicenca(true).setVisible(true);
            } else if (situacaoLicencaServidor.equals(SituacaoLicencaServidor.NAO_ENCONTRADA)) {
                LogSistema.escreve(Log.INFO, XorStringDecoderA.decode("") + licencaPrincipal.getChaveAtivacao() + XorStringDecoderA.decode(""));
            }

            // Contract differences are applied only on the path that allows installing, and only
            // when the server sent a difference object.
            if (instalarLicencasWS && (retorno.getDiferencaLicencaContrato() != null)) {
                // encontrou diferença entre a contratado e a instalada
                boolean devoDesinstalar = !Util.listNullOrEmpty(retorno.getDiferencaLicencaContrato().getLicencasParaDesinstalar());
                boolean devoInstalar = !Util.listNullOrEmpty(retorno.getDiferencaLicencaContrato().getLicencasParaInstalar());

                if (devoDesinstalar) {
                    // Uninstalling runs before installing so that licenses removed by the contract
                    // are gone before the new ones are added.
                    LicencaCommonRN.getInstance().desinstalarLicencas(Contexto.getInstance().getSessao(), retorno.getDiferencaLicencaContrato().getLicencasParaDesinstalar(), DataHoraFactory.getDataHora());
                }

                if (devoInstalar) {
                    String razaoSocial = licencaPrincipal.getRazaSocial();
                    String cnpj = licencaPrincipal.getCnpj();
                    // The last two false arguments are passed through to instalarListaLicencas
                    // unchanged; its result decides whether the install counts as a change.
                    isInstalouLicencasWS = InstalarLicencaView.getInstance().instalarListaLicencas(razaoSocial, cnpj, retorno.getDiferencaLicencaContrato().getLicencasParaInstalar(), false, false);
                }
                
                // Combo licenses are saved again after the install and uninstall steps so the
                // stored list follows the changed licenses.
                LicencaComboCommonRN.getInstance().gravarLicencasCombo(Contexto.getInstance().getSessao(), retorno.getLicencasCombo());

                boolean alterouLicencaBase = false;
                // The base key is replaced only when the server sends a non-empty one that differs
                // from the current key ignoring case.
                if (!Util.stringNullOrEmpty(retorno.getDiferencaLicencaContrato().getLicencaBase()) && !licencaPrincipal.getChaveAtivacao().equalsIgnoreCase(retorno.getDiferencaLicencaContrato().getLicencaBase())) {
                    //atualiza licenca base
                    LicencaCommonRN.getInstance().atualizarChaveLicencaPrincipal(Contexto.getInstance().getSessao(), retorno.getDiferencaLicencaContrato().getLicencaBase());
                    alterouLicencaBase = true;
                }

                //instalou ou desinstalou licenca
                if ((devoInstalar && isInstalouLicencasWS) || devoDesinstalar || alterouLicencaBase) {
                    // Any change to installed licenses or the base key ends the program so it
                    // restarts with the new license set.
                    String msg = XorStringDecoderA.decode("");
                    MensagemSistema.showMensagemInformacaoComTempo(XorStringDecoderA.decode(""), msg, 5);
                    SairSistema.getInstance().shutDown(false);
                }
            }

            //valida usuario logado em descentralizado web
            if (retorno.isWeb()) {
                // A web-based installation without the required web desktop license is ended here.
                if (!LicencaManager.getInstance().contemLicenca(ProdutoLicenca.WEB_DESKTOP)) {
                    MensagemSistema.showMensagemInformacaoComTempo(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 10);
                    SairSistema.getInstance().shutDown(false);
                }
            }

            //atualiza as filiais e as licenças ativadas por degustação de acordo com o retorno do WS
            if (licencaOk) {
                // Branch data and trial end dates are trusted only from an authorized answer.
                atualizarFiliaisComInformacaoWebService(retorno.getListaDadosFilial());
                if (!Util.listNullOrEmpty(retorno.getLicencasAtivadasPorDegustacao())) {
                    // Installed licenses whose keys the server lists as activated from a trial get
                    // their trial end date cleared and are saved, so the status bar stops showing
                    // the trial.
                    List<Licenca> licencasInstaladas = LicencaCommonRN.getInstance().getLicencasInstaladas();
                    for (Licenca licenca : licencasInstaladas) {
                        if (licenca.getDataFimDegustacao() != null && retorno.getLicencasAtivadasPorDegustacao().contains(licenca.getChaveAtivacao())) {
                            licenca.setDataFimDegustacao(null);
                            LicencaCommonRN.getInstance().gravar(1, licenca, Contexto.getInstance().getSessao());
                        }
                    }
                }
            }

            LogSistema.escreve(Log.INFO, XorStringDecoderA.decode("") + retorno.getNumeroUsuariosSistema());

            if (!Util.stringNullOrEmpty(retorno.getMensagemBloqueioEncerramento())) {
                // Uses the days to block when positive, otherwise the days to closure. Example: 0
                // days to block and 3 to closure give 3.
                int diasRestantes = (retorno.getDiasParaBloqueio() > 0) ? retorno.getDiasParaBloqueio() : retorno.getDiasParaEncerramento();
                String mensagem = retorno.getMensagemBloqueioEncerramento();
                if (diasRestantes > 0) {
                    // With days left, the short status-bar text is rebuilt from the count and a
                    // singular or plural suffix; otherwise the server message itself is used.
                    mensagem = XorStringDecoderA.decode("") + diasRestantes + (diasRestantes > 1 ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
                }
                UnicoStatusBar.setLicencaExpirada(mensagem, retorno.getMensagemBloqueioEncerramento());
                MensagemSistema.showMensagemInformacaoComTempo(XorStringDecoderA.decode(""), retorno.getMensagemBloqueioEncerramento(), 10);
            }

            // A server due date replaces the local validity for all three threshold dates and is
            // saved when it differs from the stored date.
            if (retorno.getDataVencimentoLicenca() != null) {
                dataVencimentoUnicoPlus = retorno.getDataVencimentoLicenca();
                diasVencimentoUnicoPlus = dataVencimentoUnicoPlus.plusDays(diasTomarAcao);
                diasExpiracaoUnicoPlus = dataVencimentoUnicoPlus.plusDays(diasExpirarLicenca);
                if (licencaPrincipal.getDataValidade().compareTo(dataVencimentoUnicoPlus) != 0) {
                    licencaPrincipal.setDataValidade(dataVencimentoUnicoPlus);
                    LicencaCommonRN.getInstance().gravar(1, licencaPrincipal, Contexto.getInstance().getSessao());
                }
            }

            // recarrega as licenças
            if (SituacaoLicencaServidor.AUTORIZADA.equals(situacaoLicencaServidor)) {
                // Licenses are reloaded only for an authorized answer, so LicencaManager reflects
                // the changes saved above.
                LicencaManager.getInstance().carregarLicencas();
            }

        } else {
            // Without a server answer, the forced check stops here and no local rule runs.
            if (forceLicenca) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                return;
            }

            // The local clock stands in for server time and the license is treated as not ok, so
            // the ladder below can warn but never extends validity.
            dataHoraServidor = DataHoraFactory.getDataHora();
            licencaOk = false;
            // In a combo system whose main product is not the start product, the installed base
            // product must match the one expected for the system type.
            if (UnicoSistema.isCombo()) {
                if (!ProdutoLicenca.UNIPLUS_START.equals(licencaPrincipal.getProdutoLicenca())) {
                    validarLicencaBaseEsperada();
                }
            }
        }

        // Verificação para diferença de horário
        long diferencaEmHoras = Math.abs(Util.getDiferencaEmHoras(DataHoraFactory.getDataHora(), dataHoraServidor));
        // More than 12 hours between the local and server clocks in either direction ends the
        // program; on the no-answer path both come from the same clock and the difference is near
        // zero.
        if (diferencaEmHoras > 12) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            SairSistema.getInstance().shutDown(false);
        }
        
        // Reads the main license again, so trial end dates cleared above are already reflected.
        atualizarInfoDegustacaoStatusBar();

        // Nothing below runs until the server date is past the action date, which is the due date
        // plus the days to act.
        if (diasVencimentoUnicoPlus.compareTo(dataHoraServidor.toLocalDate()) < 0) {
            // The notify window is counted from the due date, not from the action date. Example:
            // due 1 March, act 5, notify 10, expire 30; on 8 March the date is past 6 March and
            // before 11 March, so this branch runs.
            LocalDate dataAlerta = dataVencimentoUnicoPlus.plusDays(diasNotificarUsuario);
            if (dataAlerta.compareTo(dataHoraServidor.toLocalDate()) >= 0) {
                // An ok license is extended by the family's validity days counted from the due
                // date, not from today.
                if (licencaOk) {
                    LicencaCommonRN.getInstance().atualizarDataValidade(licencaPrincipal, dataVencimentoUnicoPlus.plusDays(diasValidadeLicenca), Contexto.getInstance().getSessao());
                    LogSistema.escreve(Log.INFO, XorStringDecoderA.decode("") + licencaPrincipal.getChaveAtivacao() + XorStringDecoderA.decode("") + dataVencimentoUnicoPlus.plusDays(diasValidadeLicenca));
                } else {
                    LogSistema.escreve(Log.INFO, XorStringDecoderA.decode("") + licencaPrincipal.getChaveAtivacao() + XorStringDecoderA.decode(""));
                }
            } else if (diasExpiracaoUnicoPlus.compareTo(dataHoraServidor.toLocalDate()) >= 0) {
                // Between the notify date and the expiry date, an ok license is extended as above;
                // otherwise a late-payment message is shown. Example: on 20 March with the values
                // above, 20 March is past 11 March and not after 31 March.
                String mensagem;
                if (licencaOk) {
                    LicencaCommonRN.getInstance().atualizarDataValidade(licencaPrincipal, dataVencimentoUnicoPlus.plusDays(diasValidadeLicenca), Contexto.getInstance().getSessao());
                    LogSistema.escreve(Log.INFO, XorStringDecoderA.decode("") + licencaPrincipal.getChaveAtivacao() + XorStringDecoderA.decode("") + dataVencimentoUnicoPlus.plusDays(diasValidadeLicenca));
                } else {
                    // The message comes from the server first, then from the control record, then
                    // from a constant; a server message is stored in the first message slot of the
                    // control record for later offline use.
                    mensagem = LogManager.getInstance().getMensagemAtraso();
                    if (Util.stringNullOrEmpty(mensagem)) {
                        mensagem = ControleRN.getInstance().getRegistroControle().getMensagemAtrasoPLUS();
                        if (Util.stringNullOrEmpty(mensagem)) {
                            mensagem = LicencaManager.MENSAGEM_ATRASO_UNIPLUS;
                        }
                    } else {
                        ControleRN.getInstance().atualizaMensagensPLUS(Contexto.getInstance().getSessao(), mensagem, null, null);
                    }

                    // A placeholder in the message is replaced with the formatted expiry date.
                    mensagem = mensagem.replace(XorStringDecoderA.decode(""), Util.formataDataHora(diasExpiracaoUnicoPlus, ""));
                    LogSistema.escreve(Log.INFO, XorStringDecoderA.decode("") + licencaPrincipal.getChaveAtivacao() + XorStringDecoderA.decode("") + mensagem);
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), mensagem);
                }
            } else if (licencaOk) {
                // Past the expiry date an ok license is still extended by the validity days; with
                // the values above this is any day after 31 March.
                LicencaCommonRN.getInstance().atualizarDataValidade(licencaPrincipal, dataVencimentoUnicoPlus.plusDays(diasValidadeLicenca), Contexto.getInstance().getSessao());
                LogSistema.escreve(Log.INFO, XorStringDecoderA.decode("") + licencaPrincipal.getChaveAtivacao() + XorStringDecoderA.decode("") + dataVencimentoUnicoPlus.plusDays(diasValidadeLicenca));
            } else {
                // Same three-step lookup as the late-payment message, storing a server text in the
                // second slot, then the warning and the forced license manager.
                String mensagem = LogManager.getInstance().getMensagemVencido();
                if (Util.stringNullOrEmpty(mensagem)) {
                    mensagem = ControleRN.getInstance().getRegistroControle().getMensagemVencidoPLUS();
                    if (Util.stringNullOrEmpty(mensagem)) {
                        mensagem = LicencaManager.MENSAGEM_VENCIDO_UNIPLUS;
                    }
                } else {
                    ControleRN.getInstance().atualizaMensagensPLUS(Contexto.getInstance().getSessao(), null, mensagem, null);
                }
                LogSistema.escreve(Log.INFO, XorStringDecoderA.decode("") + licencaPrincipal.getChaveAtivacao() + XorStringDecoderA.decode("") + mensagem);
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), mensagem);
                new GerenciadorLicenca(true).setVisible(true);
            }
        }
    }

    /**
     * For a license with the demonstration CNPJ, shows either the expired-demonstration choice or
     * an HTML notice with the days left.
     */
    public void validarLicencaComCNPJDemonstracao() throws UnicoMensagemUsuarioException {
        Licenca licenca = LicencaCommonRN.getInstance().buscarLicencaPrincipal();
        if (LicencaCommonRN.getInstance().isLicencaComCNPJDemonstracao(licenca)) {
            long dias = LicencaCommonRN.getInstance().calcularDiasRestantesDemonstracao(licenca, Contexto.getInstance().getSessao());
            // The days calculation returns 999999 or more to mark an expired demonstration.
            if (dias >= 999999) { //demonstração expirada
                // Choice 0 opens the license manager; any other answer, including closing the
                // dialog, ends the program.
                int adm = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + Util.newLine() + XorStringDecoderA.decode(""), 0, new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode("")});
                if (adm == 0) {
                    new GerenciadorLicenca(true).setVisible(true);
                } else {
                    SairSistema.getInstance().shutDown(false);
                }
                return;
            }
            // A plain label only supplies the look-and-feel font, so the HTML text matches the
            // rest of the interface.
            JLabel label = new JLabel();
            Font font = label.getFont();

            MensagemDemo mensagemDemo = new MensagemDemo(UnicoSistema.getNomeSistema(), dias);

            JEditorPane ep = new JEditorPane(XorStringDecoderA.decode(""), mensagemDemo.getMensagemHtml(font.getFamily(), font.getSize()));

            ep.setEditable(false);
            ep.setOpaque(false);

            // Links in the notice open in the default browser only when activated, not on hover.
            ep.addHyperlinkListener(evento -> {
                if (evento.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
                    UtilDesktop.abrirUrlBrowserPadrao(evento.getURL().toString());
                }
            });

            // A single option gives the dialog one button; its result is not used.
            Object[] opcoes = {XorStringDecoderA.decode("")};
            JOptionPane.showOptionDialog(null, ep, UnicoSistema.getNomeSistema(), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, opcoes, opcoes[0]);
        }
    }

    /**
     * Shown only until the control record says the administrator has viewed the contract.
     */
    void mostraJanelaContrato(String chaveAtivacao) {
        if (!ControleRN.getInstance().getRegistroControle().isUsuarioAdminViuContratoPLUS()) {
            // The server text takes precedence; the database copy is used when the server returns
            // nothing.
            String mensagem = LogManager.getInstance().getTextoContrato(); // busca do WS
            if (Util.stringNullOrEmpty(mensagem)) {
                mensagem = ControleRN.getInstance().getRegistroControle().getTextoContratoPLUS(); // busca do banco
            }

            // Empty text or text equal to a fixed marker skips the window; otherwise the text is
            // stored in the third message slot before display.
            if (!Util.stringNullOrEmpty(mensagem) && !mensagem.equalsIgnoreCase(XorStringDecoderA.decode(""))) {
                ControleRN.getInstance().atualizaMensagensPLUS(Contexto.getInstance().getSessao(), null, null, mensagem);
                MostraContrato mostraContrato = new MostraContrato();
                mostraContrato.setTexto(mensagem);
                mostraContrato.setVisible(true);
                // Acceptance is recorded only when the window's OK was used; closing it leaves the
                // viewed flag unchanged, so the window is shown again on the next check.
                if (mostraContrato.isOk()) {
                    Long idUsuario = null;
                    String codigoUsuario = null;
                    // With no logged-in user, the acceptance is saved and sent with a null id and
                    // code; otherwise the code and name are joined for the server record.
                    if (Contexto.getInstance().getUsuario() != null) {
                        idUsuario = Contexto.getInstance().getUsuario().getId();
                        codigoUsuario = Contexto.getInstance().getUsuario().getCodigo() + XorStringDecoderA.decode("") + Contexto.getInstance().getUsuario().getNome();
                    }
                    LocalDateTime dataHora = DataHoraFactory.getDataHora();
                    // The same timestamp goes to the local control record and to the server so
                    // both hold the same acceptance time.
                    ControleRN.getInstance().setIdUsuarioDataAceitePLUS(Contexto.getInstance().getSessao(), idUsuario, dataHora);
                    LogManager.getInstance().aceitouContrato(chaveAtivacao, codigoUsuario, dataHora);
                }
            }
        }
    }

    /**
     * Abre a janela de inserção de chave. Com mais de uma filial, pede as
     * licenças das demais filiais ou inativa as filiais.
     */
    void chamaJanelaInserirLicenca(boolean assistente, boolean permitirCancelar, String token) throws UnicoMensagemUsuarioException {
        // Only the assistant mode can handle several branches; other callers always get the single
        // key dialog below.
        boolean multiEmpresa = assistente;

        List<Filial> listaFiliais = FilialCommonRN.getInstance().buscarLista();

        // With two or more branches, the base key is entered first, then each extra branch either
        // gets its own key or all branches are inactivated.
        if ((listaFiliais.size() > 1) && multiEmpresa) {
            // The base key dialog does not validate licenses on save because the branch keys
            // entered next would still be missing.
            InserirChave inserirChave = new InserirChave(false, false);
            inserirChave.setValidarLicencasAoGravar(false);
            inserirChave.setTokenUsuario(token);
            // The product selector is fixed to the base product for the system type and disabled,
            // so the user cannot choose another product.
            if (UnicoSistema.isPlus()) {
                inserirChave.getComboProduto().setValor(ProdutoLicenca.UNIPLUS);
            } else if (UnicoSistema.isGnio()) {
                inserirChave.getComboProduto().setValor(ProdutoLicenca.GNIO);
            } else {
                inserirChave.getComboProduto().setValor(ProdutoLicenca.MANAGER);
            }
            inserirChave.getComboProduto().setEnabled(false);
            inserirChave.setVisible(true);
            if (inserirChave.isOk()) {
                // The prompt includes the number of extra branches, which is the branch count
                // minus one.
                int adm = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + (listaFiliais.size() - 1) + XorStringDecoderA.decode(""), 0, new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode("")});
                if (adm == 0) {
                    // One key dialog per extra branch, fixed to the branch product for the system
                    // type.
                    for (int i = 1; i < listaFiliais.size(); i++) {
                        inserirChave = new InserirChave(false, false);
                        if (UnicoSistema.isPlus()) {
                            inserirChave.getComboProduto().setValor(ProdutoLicenca.ENTERPRISE_PLUS);
                        } else if (UnicoSistema.isGnio()) {
                            inserirChave.getComboProduto().setValor(ProdutoLicenca.ENTERPRISE_GNIO);
                        } else {
                            inserirChave.getComboProduto().setValor(ProdutoLicenca.ENTERPRISE);
                        }
                        inserirChave.getComboProduto().setEnabled(false);
                        // Validation on save is turned off for every dialog but the last, so
                        // licenses are validated once after all keys exist. Example: with 3
                        // branches, i=1 skips validation and i=2 validates.
                        if (i < listaFiliais.size() - 1) {
                            inserirChave.setValidarLicencasAoGravar(false);
                        }
                        inserirChave.setVisible(true);
                    }
                } else if (adm == 1) {
                    int adm2;
                    // All inactivations run in one transaction so that a failure does not leave
                    // some branches inactive and others not.
                    ConnectionSql.inicioTransacao();

                    for (Filial filial : listaFiliais) {
                        // Every branch, the first included, is checked, and only those the license
                        // rules allow are changed.
                        if (LicencaCommonRN.getInstance().permiteInativarFilial(filial)) {
                            // An inactivated head office is demoted to an ordinary branch before
                            // being marked inactive because of the license.
                            if (IndicadorFilial.MATRIZ.equals(filial.getIndicadorFilial())) {
                                filial.setIndicadorFilial(IndicadorFilial.FILIAL);
                            }
                            // Lists are not saved with the branch so that only the branch record
                            // itself is updated.
                            filial.setInativo(InativoFilial.INATIVO_POR_LICENCA);
                            filial.setNaoGravarListas(true);
                            FilialCommonRN.getInstance().gravar(1, filial, Contexto.getInstance().getSessao());
                        }
                    }
                    ConnectionSql.commit();

                    // Answer 0 ends the program; any other answer returns to the caller with the
                    // branches inactive.
                    adm2 = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + UnicoSistema.getNomeSistema() + XorStringDecoderA.decode(""), 0);
                    if (adm2 == 0) {
                        SairSistema.getInstance().shutDown(false);
                    }
                } else {
                    SairSistema.getInstance().shutDown(false);
                }
            }
        } else {
            // The single-branch path lets the caller decide whether the dialog can be cancelled,
            // and still passes the site token.
            InserirChave inserirChave = new InserirChave(permitirCancelar, false);
            inserirChave.setTokenUsuario(token);
            inserirChave.setVisible(true);
        }

    }

    /**
     * Identifica se a licença da base é compatível com a licença instalada
     *
     * @throws UnicoMensagemUsuarioException
     */
    public void validarLicencaBaseEsperada() throws UnicoMensagemUsuarioException {
        // Does nothing when there is no main license.
        Licenca licencaPrincipal = LicencaCommonRN.getInstance().buscarLicencaPrincipal();
        if (licencaPrincipal != null) {
            ProdutoLicenca produtoInstalado = licencaPrincipal.getProdutoLicenca();
            ProdutoLicenca produtoEsperado = ProdutoLicencaRN.getInstance().getProdutoLicencaBasePorTipoSistema();

            // A mismatch between the installed base product and the one expected for the system
            // type shows both descriptions, opens the forced license manager and ends the program.
            if (!produtoInstalado.equals(produtoEsperado)) {
                String mensagem = XorStringDecoderA.decode("") + produtoInstalado.getDescricao() + XorStringDecoderA.decode("") + produtoEsperado.getDescricao() + XorStringDecoderA.decode("");
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), mensagem);
                new GerenciadorLicenca(true).setVisible(true);
                SairSistema.getInstance().shutDown(false);
            }
        }
    }

    /**
     * Returns false only when the main license's stored hash does not match its computed hash;
     * every other failure here shows a message, opens the manager or ends the program instead.
     */
    public boolean validarLicencas(boolean validarLicencaWebService) throws UnicoMensagemUsuarioException {
        // Read before verificaLicencas, so a license migrated or inserted there is not checked in
        // the rest of this call.
        Licenca licenca = LicencaCommonRN.getInstance().buscarLicencaPrincipal();

        if (validarLicencaWebService) {
            // verificar se a licença definida é a mesma da base.
            validarLicencaBaseEsperada();
        }
        
        // Loads licenses and shows the welcome screen when no users are licensed.
        verificaLicencas();
        if (licenca != null) {
            ProdutoLicenca produto = licenca.getProdutoLicenca();
            // The two products checked here use the local validity date; other base products are
            // checked per branch below.
            if (produto.equals(ProdutoLicenca.START) || produto.equals(ProdutoLicenca.MANAGER)) {
                LocalDate dataValidade = licenca.getDataValidade();
                if (dataValidade != null) {
                    // A past validity date puts an expired text on the status bar and shows the
                    // expired message.
                    if (dataValidade.compareTo(DataHoraFactory.getData()) < 0) {
                        UnicoStatusBar.setLicencaExpirada(XorStringDecoderA.decode(""), "");
                        // The days since the validity date, capped at 45, are passed as the
                        // message's duration argument. Example: expired 60 days ago gives 45.
                        int dias = Util.getDiferencaEmDias(dataValidade, DataHoraFactory.getData());
                        dias = dias > 45 ? 45 : dias;
                        MensagemSistema.showMensagemInformacaoComTempo(XorStringDecoderA.decode(""), LicencaManager.MENSAGEM_LICENCA_UNICO_EXPIRADA, dias);
                    } else {
                        //Avisa na barra de status quando a validade está próxima, conforme a família do produto
                        int dias = produto.getFamilia().get(0).getDiasAntesVencimentoLicencaParaNotificarUsuario();
                        // The session is passed only when a branch is set in the context,
                        // otherwise null.
                        LicencaCommonRN.getInstance().atualizarVersaoAtual(licenca, Contexto.getInstance().getFilial() != null ? Contexto.getInstance().getSessao() : null);
                        // Counts back from the validity date by the family's notice days to find
                        // when the status-bar warning starts.
                        LocalDate diasAntes5DiasDaValidade = dataValidade.minusDays(dias);
                        if (diasAntes5DiasDaValidade.compareTo(DataHoraFactory.getData()) <= 0) {
                            // Zero days left shows the expires-today text; otherwise the text
                            // includes the number of days left.
                            int qtdDias = Util.getDiferencaEmDias(DataHoraFactory.getData(), dataValidade);
                            if (qtdDias == 0) {
                                UnicoStatusBar.setLicencaExpirada(XorStringDecoderA.decode(""), "");
                            } else {
                                UnicoStatusBar.setLicencaExpirada(XorStringDecoderA.decode("") + qtdDias + XorStringDecoderA.decode(""), "");
                            }
                        }
                    }
                }
                // Among update keys starting with a fixed prefix, a second key for the same
                // product shows an error with the product's description and prefix, opens the
                // manager and ends the program.
                List<ProdutoLicenca> produtos = new ArrayList<>();
                for (Licenca chave : licenca.getAtualizacoes()) {
                    if (chave.getChaveAtivacao().startsWith(XorStringDecoderA.decode(""))) {
                        ProdutoLicenca produtoLicenca = ProdutoLicencaRN.getInstance().getProduto(chave);
                        if (produtos.contains(produtoLicenca)) {
                            MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + produtoLicenca.getDescricao() + XorStringDecoderA.decode("") + produtoLicenca.getPrefixo() + XorStringDecoderA.decode(""));
                            new GerenciadorLicenca(true).setVisible(true);
                            SairSistema.getInstance().shutDown(false);
                        } else {
                            produtos.add(produtoLicenca);
                        }
                    }
                }
            } else if (produto.isBase()) {
                // Each branch whose CNPJ is not a child of the license CNPJ must have either
                // multi-branch license for that CNPJ.
                List<Filial> lista = FilialCommonRN.getInstance().buscarLista();
                for (Filial f : lista) {
                    if (!Util.isCnpjFilhoDe(f.getCnpj(), licenca.getCnpj())) { //MATRIZ pode ler licenças filhas
                        // A branch without either license gets a warning and the forced manager,
                        // but the program is not ended here.
                        if (!LicencaManager.getInstance().contemLicencaPorCNPJ(ProdutoLicenca.MULTICNPJ, f.getCnpj())
                                && !LicencaManager.getInstance().contemLicencaPorCNPJ(ProdutoLicenca.MULTIEMPRESA, f.getCnpj())) {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode("") + f.getCnpj()
                                    + XorStringDecoderA.decode(""));
                            GerenciadorLicenca gl = new GerenciadorLicenca(true);
                            gl.setVisible(true);
                        }
                    }
                }
            }

            // A failed CNPJ check of the branch licenses is shown, then the manager opens and the
            // program ends.
            try {
                LicencaCommonRN.getInstance().validarCNPJLicencasFilial();
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
                GerenciadorLicenca gl = new GerenciadorLicenca(true);
                gl.setVisible(true);
                SairSistema.getInstance().shutDown(false);
            }

            // The stored hash is compared with the license's current hashCode to detect changes to
            // its data.
            if (licenca.getHash() != licenca.hashCode()) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                return false;
            }
        }
        // Also reached when there is no main license.
        return true;
    }

    /**
     * Shows the trial end date of the main license or, failing that, of the first installed
     * license that is not a base product and has a trial end date.
     */
    private void atualizarInfoDegustacaoStatusBar() {
        Licenca licenca = LicencaCommonRN.getInstance().buscarLicencaPrincipal();
        // Assumes the main license exists, as on the server check path that calls this.
        if (licenca.getDataFimDegustacao() != null) {
            String mensagem = XorStringDecoderA.decode("") + Util.formataDataHora(licenca.getDataFimDegustacao(), "");
            UnicoStatusBar.setMensagemDegustacao(mensagem, mensagem);
        } else {
            List<Licenca> licencasInstaladas = LicencaCommonRN.getInstance().getLicencasInstaladas();
            // Only the first match in the installed order is shown, even if several add-on
            // licenses are on trial.
            Optional<Licenca> licencaDegustacao = licencasInstaladas.stream().filter(l -> !l.getProdutoLicenca().isBase() && l.getDataFimDegustacao() != null).findFirst();
            if (licencaDegustacao.isPresent()) {
                String mensagem = XorStringDecoderA.decode("") + Util.formataDataHora(licencaDegustacao.get().getDataFimDegustacao(), "");
                UnicoStatusBar.setMensagemDegustacao(mensagem, mensagem);
            }
        }
    }

    /**
     * Carrega as licenças e, sem usuários licenciados, abre a janela de
     * boas-vindas para sair, usar a demonstração ou inserir uma chave.
     */
    private void verificaLicencas() throws UnicoMensagemUsuarioException {
        // Old licenses are migrated only when no main license exists yet, with a session only if a
        // branch is set.
        if (LicencaCommonRN.getInstance().buscarLicencaPrincipal() == null) {
            LicencaCommonRN.getInstance().migrarLicencasAntigas(Contexto.getInstance().getFilial() != null ? Contexto.getInstance().getSessao() : null);
        }

        // Licenses must be loaded before the demonstration record count and user count checks read
        // them.
        LicencaManager.getInstance().carregarLicencas();
        try {
            // Too many records for a demonstration is shown, a fresh session is set and the forced
            // manager opens; the method then continues.
            LicencaManager.getInstance().validarQuantidadeDeRegistrosEmDemostracao();
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
            Contexto.getInstance().setSessao(Sessao.createSessao());
            new GerenciadorLicenca(true).setVisible(true);
        }
        // Zero licensed users means no usable license, so the welcome screen decides what happens
        // next.
        if (LicencaManager.getInstance().getNumeroUsuariosLicenca() == 0) {
            BemVindo bemVindo = new BemVindo();
            bemVindo.setVisible(true);
            // Exiting disconnects the database before shutdown.
            if (bemVindo.isSairSitema()) {
                ConnectionSql.desconectaBancoDados();
                SairSistema.getInstance().shutDown(false);
            } else if (bemVindo.isDemonstracao()) {
                // Demonstration mode grants 2 users, no server users and 1 branch.
                LicencaManager.getInstance().setDemonstracao(true);
                LicencaManager.getInstance().setNumeroUsuariosLicenca(2);
                LicencaManager.getInstance().setNumeroUsuariosServidor(0);
                LicencaManager.getInstance().setQuantidadeFiliais(1);
            } else if (bemVindo.isInsereChave()) {
                String token = null;
                // On the newer web service the user must log in to the site first; the token goes
                // to the key dialog, and cancelling the login throws a user message.
                if (LogManager.getInstance().isWSNovo()) {
                    LoginUsuarioSite janelaLogin = new LoginUsuarioSite();
                    janelaLogin.setVisible(true);
                    if (janelaLogin.isOk()) {
                        token = janelaLogin.getToken();
                    } else {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                }

                // Runs in assistant mode without cancelling, so a base with several branches gets
                // the multi-branch key flow.
                chamaJanelaInserirLicenca(true, false, token);
            }
        }
        // For this license kind, users with no work location are updated, with a session only if a
        // branch is set.
        if (LicencaManager.getInstance().isEnterprise()) {
            UsuarioCommonRN.getInstance().atualizaLocalTrabalhoNulo(Contexto.getInstance().getFilial() != null ? Contexto.getInstance().getSessao() : null);
        }
    }

    /**
     * Saves one license key, reloads licenses and switches on the modules and features of that
     * key's product.
     */
    public void gravaLicenca(String produto, String prefixo, String nroSerie, String chaveAtivacao, LocalDate dataExpiracao,
            String cnpj, boolean isDesktop, LocalDate fimDegustacao, String razaoSocial) throws UnicoMensagemUsuarioException {
        // On a desktop install with no main license yet, the user is offered a database reset
        // before the first key is saved.
        if (isDesktop && (LicencaCommonRN.getInstance().buscarLicencaPrincipal() == null)) {
            reiniciarBase();
        }

        //commit protegido abaixo
        boolean comitarTransacaoAtual = false;
        // Starts a transaction only when none is open and commits only that one, so a caller's
        // open transaction stays under the caller's control.
        if (!ConnectionSql.isTransacaoIniciada()) {
            ConnectionSql.inicioTransacao();
            comitarTransacaoAtual = true;
        }

        // The license is saved before reloading so LicencaManager sees the new key.
        LicencaCommonRN.getInstance().gravaLicenca(produto, prefixo, nroSerie, chaveAtivacao, dataExpiracao, cnpj, fimDegustacao, razaoSocial, Contexto.getInstance().getSessao());
        LicencaManager.getInstance().carregarLicencas();

        // The product is found again from the key itself rather than from the product text
        // argument.
        ProdutoLicenca produtoLicenca = ProdutoLicencaRN.getInstance().getProduto(chaveAtivacao);
        ConfiguradorModuloCommonRN.getInstance().ativarDesativarPorProdutoLicenca(Contexto.getInstance().getSessao(), produtoLicenca, true);
        ConfiguradorFuncionalidadeCommonRN.getInstance().ativarDesativarPorProdutoLicenca(Contexto.getInstance().getSessao(), produtoLicenca, true);
        

        if (comitarTransacaoAtual) {
            ConnectionSql.commit();
        }
    }

    /**
     * Asks before resetting the database; only answer 0 starts the reset.
     */
    public void reiniciarBase() {
        int adm = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        if (adm == 0) {
            ProcessoManager processo = new ProcessoManager<>(XorStringDecoderA.decode(""));
            // The reset opens its own transaction only when none is open and commits only that
            // one.
            processo.setProcessarListener(() -> {
                boolean comitarTransacaoAtual = false;
                if (!ConnectionSql.isTransacaoIniciada()) {
                    ConnectionSql.inicioTransacao();
                    comitarTransacaoAtual = true;
                }
                DicionarioDados.getInstance().resetarBaseDados();
                if (comitarTransacaoAtual) {
                    ConnectionSql.commit();
                }
                return null;
            });
            // On failure the open transaction is rolled back and the error is reported; when no
            // transaction is open the error is not reported here.
            processo.setErroProcessoListener(erroProcesso -> {
                if (ConnectionSql.isTransacaoIniciada()) {
                    ConnectionSql.rollback();
                    UnicoTratamentoExcecao.tratarErroSwingWorker(erroProcesso);
                }
            });
            processo.iniciar();
        }
    }

    /**
     * Runs on the Swing event thread later, so the caller is not blocked.
     */
    public void validarDataLicencaContraMaquina() {
        SwingUtilities.invokeLater(() -> {
            try {
                // Skips when the license table does not exist yet, such as on a fresh database.
                if (!SGBDManager.getInstance().existeTabela(LicencaCommonRN.getInstance().getTabela())) {
                    return;
                }

                Licenca licenca = LicencaCommonRN.getInstance().buscarLicencaPrincipal();
                if (licenca == null) {
                    return;
                }
                // Only the two products listed here are checked, and only when their key is not
                // local.
                if (licenca.getProdutoLicenca().in(ProdutoLicenca.UNIPLUS_START, ProdutoLicenca.UNIPLUS)) {
                    if (LicencaManager.getInstance().isLicencaLocal(licenca.getChaveAtivacao())) {
                        return;
                    }
                } else {
                    return; //Apenas busca do log para uniplus
                }
                Familia familiaProduto = licenca.getFamilia();

                // Block date is the validity date plus the family's days to expire. Example:
                // validity 1 March and 30 days give 31 March.
                LocalDate dataValidadeMaisTotalDias = licenca.getDataValidade().plusDays(familiaProduto.getDiasAposVencimentoParaExpirarLicenca());
                LocalDate dataUltimaConsulta = licenca.getDataUltimaConsulta();
                LocalDate dataAtual = DataHoraFactory.getData();
                // Without a last server check date, only the block date applies: on 1 April the
                // program is blocked.
                if (dataUltimaConsulta == null) {
                    //Não existe data da última consulta
                    if (dataAtual.compareTo(dataValidadeMaisTotalDias) > 0) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")); //Sistema bloqueado
                        SairSistema.getInstance().shutDown(false);
                    }
                } else {
                    // With a last check date, a machine date before it also blocks. Example: last
                    // check 10 March and today 5 March.
                    if (dataAtual.compareTo(dataUltimaConsulta) < 0 //Alguém alterou data da máquina para antiga
                            || dataAtual.compareTo(dataValidadeMaisTotalDias) > 0) { //Licença expirada
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")); //Sistema bloqueado
                        SairSistema.getInstance().shutDown(false);
                    }
                }
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        });
    }

    /**
     * Copies the server's BlocoX data onto the matching local branches and refreshes the main
     * window when the current branch changes.
     */
    private void atualizarFiliaisComInformacaoWebService(List<RetornoIsItOkFilial> dadosFiliais) {
        if (!Util.listNullOrEmpty(dadosFiliais)) {
            for (RetornoIsItOkFilial dadosFilial : dadosFiliais) {
                // Entries with no BlocoX date at all are skipped.
                if (dadosFilial.getDataInicioBlocox() != null
                        || dadosFilial.getDataInicioEstoqueBlocox() != null
                        || dadosFilial.getDataInicioReducaoZBlocox() != null) {
                    // Branches are matched by the formatted CNPJ together with the CPF variation
                    // from the server.
                    Filial filial = FilialCommonRN.getInstance().buscarQualquerFilialPorCnpj(Util.formataCpfCnpj(dadosFilial.getCnpj()), dadosFilial.getVariacaoCPF());
                    if (filial != null) {
                        // Only the reduction Z start date, the stock start date and the stock
                        // transmit flag are copied; the general BlocoX start date is used only to
                        // select the entry.
                        filial.setDataInicioReducaoZBlocox(dadosFilial.getDataInicioReducaoZBlocox());
                        filial.setDataInicioEstoqueBlocox(dadosFilial.getDataInicioEstoqueBlocox());
                        filial.setTransmitirestoqueblocox(dadosFilial.isTransmitirestoqueblocox());
                        // Saved through a narrow update of these BlocoX fields rather than a full
                        // branch save.
                        FilialCommonRN.getInstance().atualizarInformacoesBlocoX(filial.getId(), filial.getDataInicioReducaoZBlocox(), filial.isTransmitirestoqueblocox(), filial.getDataInicioEstoqueBlocox());
                        // The main window gets the updated branch only when it is the current
                        // context branch and the launcher and its window exist.
                        if (Contexto.getInstance().getFilial() != null && filial.getId().equals(Contexto.getInstance().getFilial().getId())
                                && Launcher.getLauncher() != null && Launcher.getLauncher().getJanelaPrincipal() != null) {
                            Launcher.getLauncher().getJanelaPrincipal().setFilial(filial);
                        }
                    }
                }
            }
        }
    }

    /**
     * Created on first use and reused afterwards.
     */
    public static LicencaView getInstance() {
        if (instance == null) {
            instance = new LicencaView();
        }
        return instance;
    }
}
