/*
 * Puts an action behind supervisor authorisation. If the operator is already a supervisor and no
 * other supervisor is demanded, the success action runs at once. Otherwise a masked 128-character
 * prompt opens with the serial barcode reader enabled, so the credential can be typed or scanned.
 * Each reading is turned into a UsuarioPdv. An accepted user is registered as supervisor and the
 * success action runs; ESC disables the reader and runs the failure action.
 */
package Sistema.Control;

import Sistema.Model.UsuarioPdv;
import Sistema.RN.LoginUtil;
import Sistema.Tef.auttar.ErroAuttar;
import Sistema.evlarix.selfservice.controller.SelfServiceController;

public class SupervisorAcao extends AbstractAcao {

    private Acao acaoSucesso;
    private Acao acaoFracasso;
    private String mensagem;
    /**
     * When true, even a supervisor operator must be confirmed, and the operator's own code is
     * rejected.
     */
    private boolean informarOutroSupervisor;

    public SupervisorAcao(Acao acaoSucesso, Acao acaoFracasso, String mensagem) {
        this(acaoSucesso, acaoFracasso, mensagem, false);

    }

    public SupervisorAcao(Acao acaoSucesso, Acao acaoFracasso, String mensagem, boolean informarOutroSupervisor) {
        this.acaoSucesso = acaoSucesso;
        this.acaoFracasso = acaoFracasso;
        this.informarOutroSupervisor = informarOutroSupervisor;
        // The prompt text is the caller's message followed by a fixed suffix.
        this.mensagem = mensagem + ErroAuttar.unscrambleText("");
    }

    @Override
    public void executa() {

        getPC().getLog().escreve("", getClass().getSimpleName());

        if (getPC().getUsuario().isSupervisor() && !informarOutroSupervisor) {
            getPC().executaAcao(acaoSucesso);
        } else {
            getPC().getPainelMenu().iniciaMenu();
            getPC().getPainelMenu().habilitaESC(SelfServiceController.decryptText(""));
            getPC().getPainelEntradaSaida().leituraAlfanumerica(mensagem, 128);
            getPC().getPainelEntradaSaida().habilitaSenha(true);
            getPC().getLeitorCodigoBarrasSerial().setHabilitado(true);
        }
    }

    @Override
    public void trataEntradaDados(String leitura) {
        // The raw reading is resolved with type 1 against the current PdvControl.
        trataUsuario(UsuarioPdv.getUsuario(leitura, 1, getPC()));
    }

    @Override
    public void trataRequisicaoControle(int requisicao) {
        // 27 = tecla ESC
        if (requisicao == 27) {
            cancelaSupervisor();
        }
    }

    private void trataUsuario(UsuarioPdv usuario) {
        // A criticised lookup reopens the prompt with its critique. Entering the operator's own
        // code is rejected the same way, but only when informarOutroSupervisor is set.
        if (usuario.isCriticado()) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(usuario.getCritica(), true);
        } else if (usuario.getCodigo().equals(getPC().getUsuario().getCodigo()) && informarOutroSupervisor) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(ErroAuttar.unscrambleText(""), true);
        } else {
            LoginUtil.registraSupervisor(usuario);
            getPC().executaAcao(acaoSucesso);
        }
    }

    /**
     * The barcode reader is switched off before the failure action takes over input, mirroring the
     * enable in executa.
     */
    public void cancelaSupervisor() {
        getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
        getPC().executaAcao(acaoFracasso);
    }
}
