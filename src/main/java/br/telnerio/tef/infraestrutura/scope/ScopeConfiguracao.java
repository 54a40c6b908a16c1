/*
 * Builds a ready ScopeClient in a fixed sequence. It writes the company and branch section of
 * scope.ini, opens Scope with the formatted ids, checks the pinpad and opens it when Scope does
 * not own it, then enables data collection. Every step whose return code is checked throws
 * UniTefException on failure, so the client is returned only after all of them pass.
 */
package br.telnerio.tef.infraestrutura.scope;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefConfig;
import br.telnerio.tef.infraestrutura.TefIni;
import br.telnerio.tef.utils.TefStringUtil;

import com.dordero.scope.StConsultaPP;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ScopeConfiguracao {

    private static final Logger log = LoggerFactory.getLogger(ScopeConfiguracao.class);
    /**
     * configurar hands back this same instance, so callers use the client that was opened and
     * configured here.
     */
    private final ScopeClient client = new ScopeClient();

    public ScopeClient configurar(TefConfig config) throws UniTefException {
        // The ids go through repLeft with '0' at widths 4, 4 and 3; the company and branch results
        // also name the INI section.
        String empresa = TefStringUtil.repLeft(config.getIdEmpresaTef(), '0', 4);
        String filial = TefStringUtil.repLeft(config.getIdFilialTef(), '0', 4);
        String pdv = TefStringUtil.repLeft(config.getIdTerminalTef(), '0', 3);
        configurarINI(empresa, filial, config);
        open(empresa, filial, pdv);
        configurarPinpad(config);
        habilitarColeta();
        return client;
    }

    private void open(String empresa, String filial, String pdv) throws UniTefException {
        log.info("Configurando Scope");
        int ret = client.iniciarScope(empresa, filial, pdv);
        if (ret != 0) {
            throw ScopeErro.excecao(ret, "Erro ao iniciar Scope: ");
        }
    }

    private void configurarPinpad(TefConfig config) throws UniTefException {
        log.info("Configurando Pinpad");
        StConsultaPP cpp = new StConsultaPP();
        int ret = client.consultarPinpad(cpp);
        if (ret != 0) {
            throw ScopeErro.pinpad(ret, "Erro ao consultar configuração do Pinpad");
        }

        // ajusta a configuracao do usoExclusivo
        log.info("Configurado: {} Porta: {}, Uso exclusivo: {}", cpp.configurado, cpp.porta, cpp.isUsoExclusivoScope());
        // Stored on the client so ScopeCpf can refuse pinpad reads when Scope owns the device.
        client.setPinpadUsoExclusivo(cpp.isUsoExclusivoScope());

        // abre o pinpad quando ele nao e de uso exclusivo do Scope
        if (!cpp.isUsoExclusivoScope()) {
            ret = client.abrirPinpad(config.getNumeroPortaPinpad());
            if (ret != 0) {
                throw ScopeErro.pinpad(ret, "Erro ao abrir porta do pinpad: ");
            }
        }

        // mensagem inicial no pinpad
        client.exibirMensagemPinpad(config.getMensagemPinpad());
    }

    private void habilitarColeta() throws UniTefException {
        log.info("Habilitando coleta");
        int ret = client.habilitarColeta();
        if (ret != 0) {
            throw ScopeErro.excecao(ret, "Erro ao configurar coleta: ");
        }

        // The results of this call and of the initial pinpad message are ignored, so neither can
        // stop configuration.
        client.configura(1, 1);
    }

    private void configurarINI(String empresa, String filial, TefConfig config) throws UniTefException {
        log.info("Configurando INI");
        log.info("IP: {}", config.getIp());
        String empresaFilial = empresa + filial;
        // A relative path, so the file is resolved against the process's working directory.
        TefIni ini = new TefIni(new File("scope.ini"));
        ini.carregar();
        ini.put(empresaFilial, "Name", config.getIp());
        ini.put(empresaFilial, "ShowCupom", "n");
        int porta = config.getPortaServidor();
        if (config.isHabilitarCarteiraDigital()) {
            ini.put(empresaFilial, "ThinClient", "s");
            ini.put(empresaFilial, "ExibeQRcode", "s");
            // A port of 0 means the default: 2046 with the digital wallet enabled, otherwise 2050;
            // any other port is written as given.
            ini.put(empresaFilial, "Port", porta == 0 ? "2046" : Integer.toString(porta));
        } else {
            ini.put(empresaFilial, "Port", porta == 0 ? "2050" : Integer.toString(porta));
            // Removing these keys clears wallet settings left by an earlier run that had the
            // wallet enabled.
            ini.remove(empresaFilial, "ThinClient");
            ini.remove(empresaFilial, "ExibeQRcode");
        }
        ini.salvar();
    }
}
