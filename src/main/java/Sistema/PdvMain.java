package Sistema;

import Sistema.Control.LoginAcao;
import Sistema.Control.PdvControl;
import Sistema.Model.Configuracao;
import Sistema.RN.AtualizaPdvLafProperties;
import Sistema.RN.ValidaConfiguracoes;
import Sistema.Sql.ConexaoEvdeMex;
import Sistema.View.PainelProcesso;
import Sistema.View.Pdv;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.desktop.aparencia.TemaFactory;
import br.telnerio.desktop.util.UtilDesktop;

/**
 * Início do PDV: base local, configuração, clientes e carga da base, licenças, janela, impressora fiscal e o login.
 */
public class PdvMain {

    public static void main(String[] args) {
        AbstractTema.setInstance(TemaFactory.getTema());
        UnicoSistema.setPlus(true);
        UtilDesktop.verificarLicenca();

        PdvControl pdv = PdvControl.getPdvControl();
        try {
            ConexaoEvdeMex.conectarBaseLocal();
            ConexaoEvdeMex.atualizarBaseDados();
            LicencaManager.getInstance().carregarLicencas();

            Configuracao configuracao = Configuracao.getInstance();
            configuracao.carregar(true);
            pdv.setConfiguracao(configuracao);

            // a carga da base local escreve no painel de processo, que a janela mostra ao abrir
            PainelProcesso painelProcesso = new PainelProcesso();
            pdv.setPainelProcesso(painelProcesso);
            EvdeMexSistema.iniciarClientes();
            EvdeMexSistema.cargaBase();

            EvdeMexSistema.configurarSistema();
            EvdeMexSistema.carregarLicencas();
            new AtualizaPdvLafProperties().atualizar();

            Pdv janela = new Pdv(pdv);
            pdv.setaAreaDisplay(painelProcesso);
            janela.setVisible(true);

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

        pdv.retomaPainelCaptura();
        pdv.executaAcao(new LoginAcao());
    }
}
