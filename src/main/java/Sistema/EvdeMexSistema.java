/*
 * Runs the start-up steps of a point-of-sale terminal as static methods that share state only
 * through the PdvControl singleton and the Contexto instance. configurarSistema finds the branch
 * named in the configuration and stores it, a placeholder user and a session. carregarLicencas and
 * validarCnpjSistemaComECF read that branch back from Contexto, so they depend on it having been
 * set. Other steps choose network or local clients, run the local base load, check that PAF files
 * exist, build the PAF file parameters and compare the local clock with an NTP server.
 */
package Sistema;

import Requisitos.DadosPafEcf;

import Sistema.BaseLocal.CargaBaseLocal;
import Sistema.Control.PdvControl;
import Sistema.Model.ListaEcfTeste;
import Sistema.RN.Fechamento.VerificaSuprimentoInicial;
import Sistema.RN.LicencaEvdeMex;
import Sistema.Remoto.ClientPdvLocal;
import Sistema.Remoto.ClientPdvSpring;
import Sistema.Remoto.ClientEvlarix;
import Sistema.Remoto.ClientEvlarixLocal;
import Sistema.Remoto.ClientEvlarixSpringProxy;
import Sistema.Util.ArquivoPafEcf;
import Sistema.View.LinhaPagamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.GeracaoUnico;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.time.LocalDateTime;


import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

import evdemex.ParametrosArquivoPaf;

/**
 * Has no fields; every method reads or writes shared state through PdvControl or Contexto.
 */
public class EvdeMexSistema {

    /**
     * Fails with a user message, before anything is stored, when the configured branch code
     * matches no branch. Otherwise it stores a user with null id and empty code, a session built
     * from -999 and the branch id, and turns the system cache off.
     */
    public static void configurarSistema() throws UnicoMensagemUsuarioException {
        PdvControl pdv = PdvControl.getPdvControl();

        Usuario usuario = new Usuario();
        usuario.setId(null);
        usuario.setCodigo("");

        //Seleciona filial
        String ecfCodigoFilial = pdv.getConfiguracao().getString(VerificaSuprimentoInicial.decodeText(""));

        Filial filial;
        // A null result aborts here, so Contexto keeps whatever user and branch it held before.
        if ((filial = FilialRN.getInstance().buscarPorCodigo(ecfCodigoFilial)) == null) {
            throw new UnicoMensagemUsuarioException(LinhaPagamento.decryptString(""),
                    VerificaSuprimentoInicial.decodeText("") + ecfCodigoFilial + LinhaPagamento.decryptString(""));
        }

        pdv.getLog().escreve("", VerificaSuprimentoInicial.decodeText(""));
        pdv.getLog().escreve("", LinhaPagamento.decryptString("") + filial);
        pdv.getLog().escreve("", VerificaSuprimentoInicial.decodeText("") + filial.getEstado());

        Contexto.getInstance().setUsuario(usuario);
        Contexto.getInstance().setFilial(filial);

        pdv.setSessao(Sessao.createSessao(-999L, filial.getId()));

        CacheSistema.getInstance().setUsaCacheSistema(false);
    }

    /**
     * Needs a session already on PdvControl. Both licence caches are cleared first so the property
     * reload does not run against stale functionality or module data.
     */
    private static void carregarPropriedades() throws UnicoMensagemUsuarioException {
        Sessao sessao = PdvControl.getPdvControl().getSessao();
        FuncionalidadeManager.getInstance().limparCache();
        ModuloManager.getInstance().limparCache();

        // Carrega propriedades
        PropriedadeRN.getInstance().carregaValores(sessao, true);
    }

    /**
     * Loads the licence from the branch CNPJ and a configured licence string, reloads properties,
     * then sets the restaurant flags from the licence.
     */
    public static void carregarLicencas() throws UnicoMensagemUsuarioException {
        PdvControl pdv = PdvControl.getPdvControl();
        pdv.getLog().escreve("", LinhaPagamento.decryptString(""));

        Filial empresa = Contexto.getInstance().getFilial();
        String ecfLicenca = pdv.getConfiguracao().getString(VerificaSuprimentoInicial.decodeText(""),
                LinhaPagamento.decryptString(""));

        LicencaEvdeMex.getInstance().carrega(empresa.getCnpj(), ecfLicenca);

        // Carrega parametros
        carregarPropriedades();

        pdv.setRestaurante(LicencaEvdeMex.getInstance().isGourmetOuStart());

        // Demonstration needs both the Evlarix parameter and a demonstration licence.
        pdv.setDemonstracaoEvlarix(pdv.isParametroEvlarix() && LicencaEvdeMex.getInstance().isPdvDemonstracao());

        // Demonstration mode forces restaurant mode on. With the parameter on and a demonstration
        // licence, restaurant is true even if isGourmetOuStart returned false.
        if (pdv.isDemonstracaoEvlarix()) {
            pdv.setRestaurante(true);
        }

        // Property 129 is read only in restaurant mode; otherwise the customer-account flag keeps
        // its earlier value.
        if (pdv.isRestaurante()) {
            pdv.setContaClienteRestaurante(PropriedadeRN.getInstance().getPropriedadeBoolean(empresa, 129));
        }
    }

    public static void iniciarClientes() throws UnicoMensagemUsuarioException {
        PdvControl pdv = PdvControl.getPdvControl();

        // Network mode talks to the server; any other mode gets local clients for both the PDV and
        // Evlarix.
        if (pdv.isModoOperacaoRede()) {
            pdv.getLog().escreve("", VerificaSuprimentoInicial.decodeText("") + pdv.getEnderecoServidor());

            String mensagemErro = null;
            // A configured value of zero aborts before any client is assigned, so PdvControl keeps
            // its previous clients.
            if (pdv.getConfiguracao().getInt(LinhaPagamento.decryptString("")) == 0) {
                throw new UnicoMensagemUsuarioException(VerificaSuprimentoInicial.decodeText(""),
                        LinhaPagamento.decryptString(""));
            }

            pdv.setRemotoClient(new ClientPdvSpring());

            ClientEvlarix evlarixClient = ClientEvlarixSpringProxy.getInstance();

            // Caso seja caixa replicador definimos, o client do evlarix local
            // e o cliente do evlarix principal
            if (pdv.isCaixaReplicador()) {
                // The replicator uses the local client for everyday calls and keeps the shared
                // proxy as the primary-server client.
                pdv.setClientEvlarix(new ClientEvlarixLocal());
                pdv.setClientEvlarixServidorPrimario(evlarixClient);
            } else {
                pdv.setClientEvlarix(evlarixClient);
            }
        } else {
            pdv.setRemotoClient(new ClientPdvLocal(pdv));
            pdv.setClientEvlarix(new ClientEvlarixLocal());
        }
    }

    /**
     * Skips the check when the ECF reports no CNPJ, when the branch CNPJ equals a configured text,
     * or when the ECF is in the test list. Any other mismatch is logged and thrown.
     */
    public static void validarCnpjSistemaComECF() throws UnicoMensagemUsuarioException {
        PdvControl pdv = PdvControl.getPdvControl();
        Filial filial = Contexto.getInstance().getFilial();

        String ecfCnpj = pdv.getEcfCnpj();
        String filialCnpj = Util.apenasNumeros(filial.getCnpj());

        // Validacao CNPJ filial com ECF
        if (Util.stringNullOrEmpty(ecfCnpj) || filialCnpj.equals(VerificaSuprimentoInicial.decodeText("")))
            return;

        // Formatacao do CNPJ
        ecfCnpj = Util.apenasNumeros(ecfCnpj);

        // CNPJ da ECF nao pode ser diferente do CNPJ da filial.

        // Caso a ECF se encontre na lista, isto significa que podemos
        // ignorar a validacao CNPJ
        if (ListaEcfTeste.isEcfTeste(pdv.getEcfNumeroSerie(), ecfCnpj))
            return;

        // Both sides have passed through Util.apenasNumeros, so they are compared in the same
        // form.
        if (!ecfCnpj.equals(filialCnpj)) {
            String msg = LinhaPagamento.decryptString("") + filial.getCodigo()
                    + VerificaSuprimentoInicial.decodeText("") + Util.formatarString(ecfCnpj,
                            LinhaPagamento.decryptString(""))
                    + VerificaSuprimentoInicial.decodeText("") + Util.formatarString(filialCnpj,
                            LinhaPagamento.decryptString(""));
            pdv.getLog().escreve("", msg);
            throw new UnicoMensagemUsuarioException(VerificaSuprimentoInicial.decodeText(""), msg);
        }
    }

    /**
     * Replaces the current session with one built from -999 and -999, even when no load runs.
     */
    public static void cargaBase() throws UnicoMensagemUsuarioException {
        PdvControl pdv = PdvControl.getPdvControl();
        pdv.setSessao(new Sessao(-999L, -999L));

        // The load runs only in network mode, and only when the configured value, read with 1 as
        // the second argument, equals 1.
        if (pdv.isModoOperacaoRede() && pdv.getConfiguracao().getInt(LinhaPagamento.decryptString(""), 1) == 1) {
            pdv.getPainelProcesso().escreveSaida(VerificaSuprimentoInicial.decodeText(""));
            CargaBaseLocal cargaBase = new CargaBaseLocal(pdv);
            cargaBase.executa(false, false);
        }
    }

    public static void validarArquivoPaf() throws UnicoMensagemUsuarioException {
        // Stops at the first missing file; files later in the list are not checked.
        for (ArquivoPafEcf arquivo : ArquivoPafEcf.getLista()) {
            File arquivoPaf = new File(arquivo.getPath());
            if (!arquivoPaf.exists()) {
                throw new UnicoMensagemUsuarioException(LinhaPagamento.decryptString(""),
                        VerificaSuprimentoInicial.decodeText("") + arquivo + LinhaPagamento.decryptString(""));
            }
        }
    }

    /**
     * Fills the PAF parameters from the DadosPafEcf constants plus the MD5 and session held by
     * PdvControl, then applies the NFC-e and ECF overrides in that order.
     */
    public static ParametrosArquivoPaf getParametrosArquivoPaf() {
        ParametrosArquivoPaf parametrosPaf = new ParametrosArquivoPaf();

        parametrosPaf.setIeDesenvolvedor(DadosPafEcf.IE_DESENVOLVEDOR);
        parametrosPaf.setCnpjDesenvolvedor(DadosPafEcf.CNPJ_DESENVOLVEDOR);
        parametrosPaf.setRazaoSocialDesenvolvidor(DadosPafEcf.RAZAO_SOCIAL_DESENVOLVEDOR);
        parametrosPaf.setImDesenvolvedor(DadosPafEcf.IM_DESENVOLVEDOR);
        parametrosPaf.setLaudo(DadosPafEcf.LAUDO);

        parametrosPaf.setNomeSistema(DadosPafEcf.NOME_SISTEMA);
        // The ER version passes through Util.apenasNumeros before it is stored.
        parametrosPaf.setVersaoER(Util.apenasNumeros(DadosPafEcf.VERSAO_ER_PAFECF));
        parametrosPaf.setVersaoPaf(DadosPafEcf.VERSAO);

        PdvControl pdv = PdvControl.getPdvControl();

        parametrosPaf.setMd5(pdv.getMd5());
        parametrosPaf.setSessao(pdv.getSessao());

        if (pdv.isNfce()) {
            // Versao do NFC-e obtida a partir da geracao do sistema
            String geracaoEvlarix = GeracaoUnico.get();
            // A null generation yields a fixed fallback text. Otherwise the part before the first
            // separator match is used; split returns the whole string when the separator does not
            // occur.
            String versaoEvlarix = geracaoEvlarix == null ? VerificaSuprimentoInicial.decodeText("")
                    : geracaoEvlarix.split(LinhaPagamento.decryptString(""))[0];
            parametrosPaf.setVersaoNfce(versaoEvlarix);

            // Alteramos o nome do sistema ao gerar NFC-e.
            parametrosPaf.setNomeSistema(VerificaSuprimentoInicial.decodeText(""));
        }

        File dlls = new File(LinhaPagamento.decryptString(""));
        // Runs after the NFC-e block, so when both conditions hold it also blanks the NFC-e system
        // name set above.
        if (!dlls.exists() && pdv.isPdvEcf()) {
            parametrosPaf.setCnpjDesenvolvedor("");
            parametrosPaf.setRazaoSocialDesenvolvidor("");
            parametrosPaf.setIeDesenvolvedor("");
            parametrosPaf.setImDesenvolvedor("");
            parametrosPaf.setNomeSistema("");
            parametrosPaf.setVersaoPaf("");
            parametrosPaf.setMd5("");
        }

        return parametrosPaf;
    }

    /**
     * Warns the operator instead of throwing. Network errors are only logged, so start-up
     * continues whatever the outcome.
     */
    public static void validarHoraComServidor() {
        PdvControl pdv = PdvControl.getPdvControl();

        // A value of 0, also passed as the second argument, turns the check off.
        if (pdv.getConfiguracao().getInt(VerificaSuprimentoInicial.decodeText(""), 0) == 0)
            return;

        String hostNtp = pdv.getConfiguracao().getString(LinhaPagamento.decryptString(""));
        pdv.getLog().escreve("", VerificaSuprimentoInicial.decodeText(""), hostNtp);

        final NTPUDPClient client = new NTPUDPClient();
        try {
            // The socket must be opened before the timeouts and the query; close in finally
            // releases it on every path.
            client.open();

            // Definimos um timeout curto de 2s, para que o cliente nao fique
            // aguardando tanto tempo.
            client.setDefaultTimeout(2 * 1000);
            client.setSoTimeout(2 * 1000);

            // An unknown host raises UnknownHostException, an IOException, so it is only logged
            // below.
            InetAddress inetAddress = InetAddress.getByName(hostNtp);
            TimeInfo timeInfo = client.getTime(inetAddress);
            timeInfo.computeDetails();

            // Diferenca maior que 4 minutos em relacao ao servidor NTP
            if (timeInfo.getOffset() != null
                    && Math.abs(timeInfo.getOffset()) > 1000 * 60 * 4) {
                // The server time shown is the transmit timestamp from the NTP reply, converted to
                // LocalDateTime.
                LocalDateTime horaServidorNtp = DataHoraFactory.long2LocalDateTime(timeInfo
                        .getMessage().getTransmitTimeStamp().getTime());

                String mensagem = VerificaSuprimentoInicial.decodeText("")
                        + Util.formataDataHora(horaServidorNtp, LinhaPagamento.decryptString(""))
                        + VerificaSuprimentoInicial.decodeText("")
                        + Util.formataDataHora(DataHoraFactory.getDataHora(), LinhaPagamento.decryptString(""));
                pdv.exibeMensagem(LinhaPagamento.decryptString(""), mensagem);
                // Returning inside try still runs the finally block, so the client is closed.
                return;
            }
        } catch (IOException e) {
            pdv.getLog().escreveErro("", e);
        } finally {
            client.close();
        }
    }
}
