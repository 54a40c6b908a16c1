/*
 * Drives a SAT or MFE fiscal device attached to this PDV. The constructor reads the activation
 * code, AC signature, device model or brand and library path from the PDV configuration. It builds
 * the device instance, publishes it in ISAT.INSTANCE, fills parametrosSat and then checks the
 * device's operational status. Transmission, cancellation and queries each run inside
 * UnicoTransacao.persistir. On any attempt after the first, transmission and cancellation query
 * the device before sending again.
 */
package Sistema.SAT;

import Sistema.Control.MotivoCancelamentoHelper;
import Sistema.ImpressorasFiscais.ImpressoraDocumentoEletronico;
import Sistema.RN.Operacao.VerificaOperacaoInterrompida;
import Sistema.RN.OperacaoNaoFiscalLocalUtil;
import Sistema.Util.INIFile;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoTimeOutException;
import br.telnerio.commons.core.periferico.MarcaSat;
import br.telnerio.commons.core.periferico.ModeloMFE;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.ParametroNfceSat;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.sat.VersaoLayoutCFE;
import br.telnerio.commons.domain.regranegocio.ControleRN;

import java.util.UUID;

import evdemex.Genexus.Encryption;
import evdemex.servidor.sat.EquipamentoSatUtil;
import evdemex.servidor.sat.ISAT;
import evdemex.servidor.sat.RetornoCFE;
import evdemex.servidor.sat.SATFactory;
import evdemex.servidor.sat.SatHelper;
import evdemex.servidor.sat.UnicoSAT;
import evdemex.servidor.sat.funcoes.ConsultaCancelamentoCfe;
import evdemex.servidor.sat.funcoes.ConsultaCfe;

public class SatLocalUtil extends SatUtil implements OperacaoNaoFiscalLocalUtil {
    /**
     * Read once at construction; criarInstancia fills it with device data, and cancelar later
     * reads the AC signature back from it.
     */
    private final ParametroNfceSat parametrosSat = Contexto.getInstance().getFilial().getParametroNfceSat();

    /**
     * Passed to ConsultaCfe when a retried transmission checks whether the previous attempt was
     * already accepted.
     */
    private boolean consultarUltimaSessaoFiscal;

    public SatLocalUtil(ImpressoraDocumentoEletronico impressora, SatExtratoUtil satExtratoUtil) throws UnicoMensagemUsuarioException {
        super(impressora, satExtratoUtil);

        // Runs before any transmission is possible; a missing AC signature or a failed status
        // check makes construction throw.
        criarInstancia();

        int ultimaSessao = getPdvControl().getConfiguracao()
                .getInt(
                        INIFile.decodeLiteral(""),
                        0);
        // The configured value defaults to 0 when absent, so only a positive number turns this on;
        // for example 1 gives true, while 0 or -1 gives false.
        this.consultarUltimaSessaoFiscal = ultimaSessao > 0;
    }

    @Override
    protected RetornoCFE transmitir(int tentativa) throws UnicoMensagemUsuarioException {
        // On a retry the previous attempt timed out, so the operation is looked up first; if the
        // device already accepted it, that result is returned and nothing is sent again.
        if (tentativa > 1) {
            RetornoCFE retorno = UnicoTransacao.persistir(() -> new ConsultaCfe().consultar(getPdvControl().getOperacaoContexto().getOperacao(), consultarUltimaSessaoFiscal));
            if (retorno.isSucesso()) {
                return retorno;
            }
        }

        RetornoCFE retorno = UnicoTransacao.persistir(() -> new TransmitirCfeLocal().transmitir(gerarDadosTransmissao(getPdvControl().getOperacaoContexto()), getPdvControl().getSessao()));
        // This specific device return code is turned into UnicoTimeOutException, which
        // SatUtil.transmitirDocumentoEletronico catches to ask the operator and call again with a
        // higher attempt number.
        if (retorno.getCodigoEEEEE().equals(MotivoCancelamentoHelper.decodeXorText(""))) {
            throw new UnicoTimeOutException(INIFile.decodeLiteral(""), MotivoCancelamentoHelper.decodeXorText(""));
        }
        return retorno;
    }

    @Override
    public RetornoCFE cancelar(int tentativa, Operacao operacao, String chaveAcesso, String assinaturaQrCode) throws UnicoMensagemUsuarioException {
        // Same retry rule as transmitir: a cancellation the device already accepted is returned
        // instead of being sent twice.
        if (tentativa > 1) {
            RetornoCFE retorno = consultarCancelamento(operacao);
            if (retorno.isSucesso()) {
                return retorno;
            }
        }

        // The AC signature comes from parametrosSat, which criarInstancia set during construction.
        return UnicoTransacao.persistir(() -> new CancelaCfeLocal().cancelar(operacao, chaveAcesso, assinaturaQrCode, parametrosSat.getAssinaturaAC(), getPdvControl().getSessao()));
    }

    @Override
    public RetornoCFE consultarCfe(String cnpJ, UUID chaveAcesso) throws UnicoMensagemUsuarioException {
        return UnicoTransacao.persistir(() -> new ConsultaCfe().consultar(chaveAcesso));
    }

    @Override
    public RetornoCFE consultarCancelamento(Operacao operacao) throws UnicoMensagemUsuarioException {
        return UnicoTransacao.persistir(() -> new ConsultaCancelamentoCfe().consultar(operacao));
    }

    /**
     * Builds either an MFE or a SAT instance depending on getPdvControl().isMfe(), records every
     * value used in parametrosSat, and then checks the device status.
     */
    private void criarInstancia() throws UnicoMensagemUsuarioException {
        String codigoAtivacao = getPdvControl().getConfiguracao().getString(INIFile.decodeLiteral(""));

        // The stored activation code is decrypted with Encryption.decrypt64 only when present; a
        // null or empty value is passed on unchanged.
        if (!Util.stringNullOrEmpty(codigoAtivacao)) {
            codigoAtivacao = Encryption.decrypt64(codigoAtivacao);
        }

        String assinaturaAC = getPdvControl().getConfiguracao().getString(MotivoCancelamentoHelper.decodeXorText(""));
        // The AC signature is mandatory for both device types, so its absence stops setup with a
        // user message before any device is built.
        if (Util.stringNullOrEmpty(assinaturaAC)) {
            throw new UnicoMensagemUsuarioException(
                    INIFile.decodeLiteral(""),
                    MotivoCancelamentoHelper.decodeXorText("")
            );
        }

        UnicoSAT instanciaCfe;
        if (getPdvControl().isMfe()) {
            int modelo = getPdvControl()
                    .getConfiguracao()
                    .getInt(INIFile.decodeLiteral(""));
            ModeloMFE modeloMFE = EnumUtils.getPorId(ModeloMFE.class, modelo);
            // An unknown model id falls back to OUTROS instead of leaving the model null.
            if (modeloMFE == null) {
                modeloMFE = ModeloMFE.OUTROS;
            }
            parametrosSat.setModeloMfe(modeloMFE);

            String caminhoMfeChe = getPdvControl()
                    .getConfiguracao()
                    .getString(MotivoCancelamentoHelper.decodeXorText(""));

            instanciaCfe = SATFactory.construirMfe(caminhoMfeChe, codigoAtivacao);
        } else {
            MarcaSat marcaSat = EnumUtils.getPorId(
                    MarcaSat.class,
                    getPdvControl().getConfiguracao().getInt(INIFile.decodeLiteral(""))
            );

            if (marcaSat == null) {
                marcaSat = MarcaSat.OUTROS;
            }

            String caminhoDllSat;
            // Only for OUTROS does the library path come straight from configuration; known brands
            // use the application directory plus the brand's own DLL name.
            if (marcaSat == MarcaSat.OUTROS) {
                caminhoDllSat = getPdvControl().getConfiguracao().getString(MotivoCancelamentoHelper.decodeXorText(""));
            } else {
                caminhoDllSat = Util.getDiretorioAplicacao() + INIFile.decodeLiteral("") + marcaSat.getDll();
            }

            String serialSat = getPdvControl().getConfiguracao().getString(MotivoCancelamentoHelper.decodeXorText(""), INIFile.decodeLiteral(""));
            // Applies the serial and brand through EquipamentoSatUtil before the instance is
            // built.
            EquipamentoSatUtil.alterarConfiguracoes(serialSat, marcaSat);

            this.parametrosSat.setMarcaSat(marcaSat);
            this.parametrosSat.setSerialSat(serialSat);
            this.parametrosSat.setCaminhoDllSat(caminhoDllSat);

            instanciaCfe = SATFactory.construirSat(caminhoDllSat, codigoAtivacao);
        }
        parametrosSat.setCodigoAtivacaoSat(codigoAtivacao);
        parametrosSat.setAssinaturaAC(assinaturaAC);
        parametrosSat.setMfeHabilitado(getPdvControl().isMfe());

        // Unlike model and brand, no fallback is applied here, so whatever EnumUtils.getPorId
        // returns for the configured id is stored as is.
        VersaoLayoutCFE versaoLayout = EnumUtils.getPorId(VersaoLayoutCFE.class, getPdvControl().getConfiguracao().getInt(MotivoCancelamentoHelper.decodeXorText("")));
        this.parametrosSat.setVersaoLayoutCfe(versaoLayout);

        // Published before the status check, so it stays set even if that check throws.
        ISAT.INSTANCE = instanciaCfe;

        statusOperacionalSat(instanciaCfe);
    }

    /**
     * Skips the device check when Controle holds a pending cancellation or when
     * VerificaOperacaoInterrompida reports any non-null status. Otherwise it shows the emitter
     * name, queries the device with a fresh session number and the activation code, and turns a
     * failed return or a timeout into UnicoMensagemUsuarioException.
     */
    private void statusOperacionalSat(ISAT satInstance) throws UnicoMensagemUsuarioException {
        Controle controle = ControleRN.getInstance().buscar();
        boolean emCancelamento = controle != null && !Util.stringNullOrEmpty(controle.getCancelamentoNfce());
        Boolean operacaoInterrompida = new VerificaOperacaoInterrompida().getStatus();
        if (emCancelamento || operacaoInterrompida != null) {
            return;
        }

        getPdvControl().getPainelProcesso().escreveSaida(INIFile.decodeLiteral("") + satInstance.getNomeEmissor());

        int numeroSessao = SatHelper.getInstance().gerarNumeroSessao(getPdvControl().getSessao());
        try {
            RetornoCFE retornoCFE = satInstance.getStatusOperacional(numeroSessao, parametrosSat.getCodigoAtivacaoSat());

            // A failed status return is shown to the user with the full return text appended.
            if (!retornoCFE.isSucesso()) {
                throw new UnicoMensagemUsuarioException(
                        MotivoCancelamentoHelper.decodeXorText(""),
                        INIFile.decodeLiteral("") + retornoCFE.toString()
                );
            }

            satInstance.verificarStatusOperacional(retornoCFE);
        } catch (UnicoTimeOutException e) {
            // A timeout here becomes a user message, so setup fails instead of entering the retry
            // prompt used during sales.
            throw new UnicoMensagemUsuarioException(e.getCodigoErro(), e.getMensagemSemCodigoDeErro(), e);
        }
    }
}
