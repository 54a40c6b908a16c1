/*
 * Static helpers that get supervisor authorization at the PDV, either through a biometric dialog
 * or through a conventional login dialog, and record who authorized. executaLogin picks the
 * biometric window when a reader is present and falls back to JanelaLogin when the user asks for
 * conventional login. Each successful dialog login passes through registraSupervisor. That method
 * logs the user code, sets the supervisor on the shared PdvControl, may record the release,
 * disables the serial barcode reader and notifies monitoring. Each dialog is shown with
 * setVisible(true), and its user is read after that call returns.
 */
package Sistema.RN;

import Sistema.Componentes.Dialog;
import Sistema.Control.Acao;
import Sistema.Control.BiometriaAcao;
import Sistema.Control.GravaSupervisorControlePdv;
import Sistema.Control.PdvControl;
import Sistema.Control.SupervisorAcao;
import Sistema.Control.TravaAcao;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;
import Sistema.View.JanelaLogin;
import Sistema.View.JanelaLoginBiometria;

import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;

import java.awt.Point;

public class LoginUtil {

    /**
     * Fetched once at class initialization; every method here reads and updates this same
     * instance.
     */
    private static final PdvControl pdvControl =  PdvControl.getPdvControl();

    /**
     * Only static members, so instances are not allowed.
     */
    private LoginUtil(){}

    /**
     * Picks one of three paths. With a biometric reader it runs a BiometriaAcao. When the
     * configuration value is 0 it runs a SupervisorAcao. Any other value shows the login dialog
     * directly and then runs acao or acaoNegada.
     */
    public static void executaSupervisorAcao(Acao acao, Acao acaoNegada, String titulo){
        if (pdvControl.getLeitorBiometrico() != null) {
            pdvControl.executaAcao(new BiometriaAcao(acao, acaoNegada, titulo, pdvControl.isSolicitarOutroSupervisor()));
        }else if (pdvControl.getConfiguracao().getInt(CarteiraDigitalManager.decodeString("")) == 0) {
            pdvControl.executaAcao(new SupervisorAcao(acao, acaoNegada, titulo, pdvControl.isSolicitarOutroSupervisor()));
        }else{
            // The empty argument becomes the dialog title and titulo becomes the operation
            // message, with level 1 and no offset.
            janelaLogin(acao, acaoNegada, "", titulo);
        }
    }

    /**
     * Re-shows the login on each null result and has no other exit, so the caller blocks until
     * some supervisor is obtained.
     */
    public static UsuarioPdv supervisorOuAvisaEnquanto(int nivel, String titulo) {
        UsuarioPdv usuario;
        while ((usuario = supervisorOuAvisa(nivel, titulo)) == null) {
        }
        return usuario;
    }

    public static UsuarioPdv supervisorOuAvisa(int nivel, String titulo) {
       // The caller's titulo is passed as the message, with an empty title.
       return supervisorOuAvisa(nivel, "", titulo);
    }

    public static UsuarioPdv supervisorOuAvisa(int nivel, String titulo, String msg) {
        // A logged-in supervisor is accepted without a dialog unless another supervisor is
        // required. This path calls setSupervisor but not registraSupervisor, so nothing is logged
        // and monitoring is not notified.
        if (pdvControl.getUsuario().isSupervisor() && !pdvControl.isSolicitarOutroSupervisor() ) {
            pdvControl.exibeMensagem(TravaAcao.decodeString(""), msg);
            pdvControl.setSupervisor(pdvControl.getUsuario());
            return pdvControl.getUsuario();
        } else {
            return executaLogin(nivel, titulo, msg, 0);
        }
    }
    public static UsuarioPdv supervisorOuPergunta(int nivel, String titulo) {
        // Unlike supervisorOuAvisa, this ignores isSolicitarOutroSupervisor and asks the
        // supervisor to confirm; declining returns null.
        if (pdvControl.getUsuario().isSupervisor()) {
            if (pdvControl.confirma( CarteiraDigitalManager.decodeString(""),
                                     TravaAcao.decodeString(""),
                                     new StringBuilder().insert(0, titulo).append(CarteiraDigitalManager.decodeString("")).toString(),
                                     false)) {
                pdvControl.setSupervisor(pdvControl.getUsuario());
                return pdvControl.getUsuario();
            } else {
                return null;
            }
        }
        else {
            return executaLogin(nivel, titulo);
        }
    }

    public static UsuarioPdv executaLogin(int nivel, String titulo) {
        return executaLogin(nivel, "", titulo, 0);
    }

    /**
     * Always asks for level 1 with the release type's description as the message. The release is
     * recorded against idOperacao only when a user was returned.
     */
    public static UsuarioPdv verificaGravaSupervisor(TipoLiberacaoSupervisorPdv tipoLiberacao, Long idOperacao) {
        UsuarioPdv usuario = executaLogin(1, "", tipoLiberacao.getDescricao(), 0);
        if (usuario != null) {
            GravaSupervisorControlePdv.gravar(usuario, idOperacao, null, tipoLiberacao);
        }
        return usuario;
    }

    /**
     * desloca is a vertical pixel offset applied to the dialog before it is shown; 0 leaves its
     * default position.
     */
    public static UsuarioPdv executaLogin(int nivel, String titulo, String msgOperacao, int desloca){
        boolean solicitarOutroSupervisor = pdvControl.isSolicitarOutroSupervisor();
        if (pdvControl.getLeitorBiometrico() != null) {
            JanelaLoginBiometria janela = new JanelaLoginBiometria(nivel, titulo, msgOperacao, solicitarOutroSupervisor);
            deslocarY(janela, desloca);
            janela.setVisible(true);
            // Switching to conventional login returns here, because janelaLogin registers the user
            // itself; continuing would register twice.
            if (janela.isLoginConvencional()){
                return janelaLogin(nivel, titulo, msgOperacao, null, desloca);
            }
            if (janela.getUsuario() != null) {
                registraSupervisor(janela.getUsuario());
            }
            return janela.getUsuario();
        } else {
            return janelaLogin(nivel, titulo, msgOperacao,null, desloca);
        }
    }

    /**
     * acao is only forwarded so registraSupervisor can decide whether to record the release;
     * callers that pass null never record one.
     */
    private static UsuarioPdv janelaLogin(int nivel, String titulo, String msgOperacao, Acao acao, int desloca) {
        JanelaLogin janela = new JanelaLogin(nivel, titulo, msgOperacao, pdvControl.isSolicitarOutroSupervisor());
        deslocarY(janela, desloca);
        janela.setVisible(true);
        if (janela.getUsuario() != null) {
            registraSupervisor(janela.getUsuario(), acao);
        }
        return janela.getUsuario();
    }

    /**
     * Moves only the Y coordinate. For example, a location of (100, 200) with desloca 50 becomes
     * (100, 250).
     */
    private static void deslocarY(Dialog janela, int desloca){
        if (desloca != 0) {
            Point locacao = janela.getLocation();
            janela.setLocation((int)locacao.getX(),(int) locacao.getY() + desloca);
        }
    }

    /**
     * agrupamentos is used as the dialog title; the result only chooses which of the two actions
     * PdvControl runs.
     */
    private static void janelaLogin(Acao acao, Acao acaoNegada, String agrupamentos, String msgoperacao) {
        if (janelaLogin(1, agrupamentos, msgoperacao, acao, 0) != null) {
            pdvControl.executaAcao(acao);
        } else {
            pdvControl.executaAcao(acaoNegada);
        }
    }

    public static void registraSupervisor(UsuarioPdv usuario) {
        registraSupervisor(usuario, null);
    }

    /**
     * usuario must be non-null, since its code is read first. The release is recorded only when
     * acao, its release type and that type's record-on-execute flag are all present.
     */
    public static void registraSupervisor(UsuarioPdv usuario, Acao acao) {
        pdvControl.getLog().escreve("", new StringBuilder().insert(0, TravaAcao.decodeString("")).append(usuario.getCodigo()).toString());
        pdvControl.setSupervisor(usuario);
        if (acao != null && acao.getTipoLiberacaoSupervisor() != null && acao.getTipoLiberacaoSupervisor().isGravarLiberacaoAoExecutarAcao()) {
            GravaSupervisorControlePdv.gravar(usuario, null, null, acao.getTipoLiberacaoSupervisor());
        }
        // Each peripheral step is skipped when PdvControl has no such device.
        if (pdvControl.getLeitorCodigoBarrasSerial() != null) {
            pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(false);
        }
        if (pdvControl.getMonitoramento() != null) {
            pdvControl.getMonitoramento().supervisor(usuario);
        }
    }
}
