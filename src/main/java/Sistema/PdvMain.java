/*
 * Every step inside the try that throws UnicoMensagemUsuarioException ends in pdv.erroFatal and a
 * return, so login is never offered after a failed step. Other exceptions are not caught here and
 * leave main. PdvControl is the shared singleton that each step configures, and later steps depend
 * on what earlier ones set, such as the configuration and the process panel.
 */
package Sistema;

import Sistema.Control.LoginAcao;
import Sistema.Control.PdvControl;
import Sistema.Model.Configuracao;
import Sistema.Periferico.PosteSinalizador.PosteSinalizador;
import Sistema.RN.AtualizaPdvLafProperties;
import Sistema.RN.Periferico.InicializaBalanca;
import Sistema.RN.ValidaConfiguracoes;
import Sistema.Sql.ConexaoEvdeMex;
import Sistema.Util.Log;
import Sistema.View.PainelProcesso;
import Sistema.View.Pdv;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.leitorbiometrico.LeitorBiometricoFactory;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.desktop.aparencia.TemaFactory;
import br.telnerio.desktop.util.UtilDesktop;

import unnamed.XorStringDecoderA;

/**
 * Início do PDV: base local, configuração, clientes e carga da base, licenças, janela, impressora fiscal e o login.
 */
public class PdvMain {

    public static void main(String[] args) {
        // Theme is set first, before any window or panel is built.
        AbstractTema.setInstance(TemaFactory.getTema());
        UnicoSistema.setPlus(true);
        UtilDesktop.verificarLicenca();

        // Taken outside the try so the catch can report the failure through it.
        PdvControl pdv = PdvControl.getPdvControl();
        try {
            ConexaoEvdeMex.conectarBaseLocal();
            // The schema is updated right after connecting, before anything else reads the local
            // base.
            ConexaoEvdeMex.atualizarBaseDados();
            LicencaManager.getInstance().carregarLicencas();

            Configuracao configuracao = Configuracao.getInstance();
            // Configuration is loaded and handed to PdvControl before any step that reads it, such
            // as the flag just below.
            configuracao.carregar(true);
            pdv.setConfiguracao(configuracao);
            // valores das contas e dos itens nas telas do restaurante (padrão: exibir)
            PdvControl.setExibirValoresContas(configuracao.getInt(XorStringDecoderA.decode(""), 1) == 1);

            // a carga da base local escreve no painel de processo, que a janela mostra ao abrir
            PainelProcesso painelProcesso = new PainelProcesso();
            pdv.setPainelProcesso(painelProcesso);
            EvdeMexSistema.iniciarClientes();
            EvdeMexSistema.cargaBase();

            EvdeMexSistema.configurarSistema();
            EvdeMexSistema.carregarLicencas();
            // Errors here are logged inside the helper, so a failed biometric setup does not stop
            // startup.
            inicializarLeitorBiometrico(pdv);
            new AtualizaPdvLafProperties().atualizar();

            Pdv janela = new Pdv(pdv);
            // a balança depende da janela (PDV do restaurante ou não)
            new InicializaBalanca().inicializar();
            // o poste sinalizador do autoatendimento (as ações do self-checkout perguntam se está inicializado)
            if (pdv.isSelfCheckout()) {
                PosteSinalizador.getInstance().inicializar();
            }
            // The process panel becomes the display area before the window is shown, so the load
            // messages remain visible.
            pdv.setaAreaDisplay(painelProcesso);
            janela.setVisible(true);
            pdv.inicializaMonitorConsumidor();

            // The fiscal printer is initialized before the CNPJ, PAF and configuration checks that
            // follow run.
            pdv.inicializaImpressoraFiscal();
            EvdeMexSistema.validarCnpjSistemaComECF();
            if (pdv.isPdvEcf()) {
                EvdeMexSistema.validarArquivoPaf();
            }
            new ValidaConfiguracoes().validar();
            EvdeMexSistema.validarHoraComServidor();
        } catch (UnicoMensagemUsuarioException e) {
            pdv.erroFatal(e);
            return;
        }

        // Reached only when every step above succeeded, since the catch returns.
        pdv.retomaPainelCaptura();
        pdv.executaAcao(new LoginAcao());
    }

    // Leitor biométrico do login e da liberação do supervisor: o modelo configurado na filial (0 = login convencional)
    private static void inicializarLeitorBiometrico(PdvControl pdv) {
        try {
            pdv.setLeitorBiometrico(LeitorBiometricoFactory.getLeitor(PropriedadeRN.getInstance()
                    .getPropriedadeInt(Contexto.getInstance().getFilial(), PropriedadeRN.LEITOR_BIOMETRICO)));
        } catch (UnicoMensagemUsuarioException e) {
            pdv.getLog().escreveErro(Log.ERRO, e);
        }
    }
}
