/*
 * Builds the native SAT or MFE device wrapper for a branch and stores it in the shared
 * ISAT.INSTANCE slot. criarInstanciaSat is the entry point: it rejects secondary PDV servers not
 * enabled for SAT, returns early if an instance already exists, loads the branch, lets
 * setaParametrosMfeSat overwrite its SAT parameters from the local PDV configuration, then calls
 * construirMfe for Ceará branches and construirSat otherwise. Both builders check the library path
 * and the activation code before loading the library through JNA into the SATDLL interface.
 */
package evdemex.servidor.sat;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.MarcaSat;
import br.telnerio.commons.core.periferico.ModeloMFE;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ControleChave;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroNfceSat;
import br.telnerio.commons.domain.pojo.config.PdvChave;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.sat.VersaoLayoutCFE;
import br.telnerio.commons.domain.pojo.pafecf.PdvConfLocal;
import br.telnerio.commons.domain.regranegocio.ControleChaveRN;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfLocalRN;

import com.sun.jna.Native;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.util.Map;

import evdemex.Genexus.Encryption;
import evdemex.SATDLL;
import evdemex.servidor.RestUtil;

import unnamed.XorStringDecoderB;

public class SATFactory {

    /**
     * Falls back to DLLMfeHelper.detectarDll when no path is given. The checks then run in order
     * (missing path, file absent, missing activation code), so the first one that fails decides
     * the exception thrown, and nothing is loaded until all three pass.
     */
    public static UnicoMFE construirMfe(String dllPath, String cod) throws UnicoMensagemUsuarioException {
        String dllPathLocal = dllPath;

        if (Util.stringNullOrEmpty(dllPathLocal)) {
            dllPathLocal = DLLMfeHelper.detectarDll();
        }

        if (Util.stringNullOrEmpty(dllPathLocal)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        } else if (!Util.existeArquivo(new File(dllPathLocal))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + dllPathLocal + XorStringDecoderB.decode(""));
        } else if (Util.stringNullOrEmpty(cod)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // JNA maps the library's exported functions onto SATDLL, so a file that exists but cannot
        // be loaded as a native library fails here rather than in the checks above.
        SATDLL unicoDLL = Native.loadLibrary(dllPathLocal, SATDLL.class);
        return new UnicoMFE(unicoDLL, cod);
    }

    /**
     * Runs the same checks as construirMfe but has no auto-detection, so an empty path is rejected
     * at once.
     */
    public static UnicoSAT construirSat(String dllPath, String cod) throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(dllPath)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        } else if (!Util.existeArquivo(new File(dllPath))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + dllPath + XorStringDecoderB.decode(""));
        } else if (Util.stringNullOrEmpty(cod)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        SATDLL unicoDLL = Native.loadLibrary(dllPath, SATDLL.class);
        return new UnicoSAT(unicoDLL, cod);
    }

    @SuppressFBWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
    public static void criarInstanciaSat(String codigoFilial) throws UnicoMensagemUsuarioException {
        if (ControleRN.getInstance().isServidorPdvSecundario() && !ControleRN.getInstance().isSatServidorSecundario()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        if (ISAT.INSTANCE != null) {
            return;
        }

        Filial filial = FilialRN.getInstance().buscarPorCodigo(codigoFilial);
        final Filial filialCopia = filial;
        // Must run before the activation code and DLL path are read below, because on a secondary
        // PDV server it replaces those values inside this branch's ParametroNfceSat, the same
        // object filialCopia refers to.
        setaParametrosMfeSat(filial);

        String cod = filial.getParametroNfceSat().getCodigoAtivacaoSat();
        // Ceará branches go through the MFE builder, where an empty configured DLL path triggers
        // auto-detection, and the resulting UnicoMFE fills the same shared slot.
        if (FilialRN.getInstance().isUFCeara(filialCopia)) {
            String diretorioDLL = filialCopia.getParametroNfceSat().getCaminhoDllSat();
            UnicoSAT devMfe = SATFactory.construirMfe(diretorioDLL, cod);
            ISAT.INSTANCE = devMfe;
            return;
        }
        String dllName;
        MarcaSat marcaSat = filialCopia.getParametroNfceSat().getMarcaSat();
        // A known brand takes its library from the brand's own DLL name resolved by
        // Util.getArquivo, and only OUTROS uses the path configured on the branch.
        if (marcaSat == MarcaSat.OUTROS) {
            dllName = filialCopia.getParametroNfceSat().getCaminhoDllSat();
        } else {
            dllName = Util.getArquivo(marcaSat.getDll());
        }
        UnicoSAT devSat = SATFactory.construirSat(dllName, cod);
        ISAT.INSTANCE = devSat;
    }

    // On a secondary PDV server, overrides the SAT/MFE parameters with the local PDV configuration.
    private static void setaParametrosMfeSat(Filial filial) throws UnicoMensagemUsuarioException {
        // Each early return leaves the branch parameters as loaded: the server is not secondary,
        // no PDV number is stored, or no local configuration exists for this branch and PDV
        // number.
        if (!ControleRN.getInstance().isServidorPdvSecundario()) {
            return;
        }
        ControleChave paramPdv = ControleChaveRN.getInstance().buscarPorChave(PdvChave.NUMERO.getChave());
        if (paramPdv == null) {
            return;
        }
        final int numeroPdv = Util.string2int(paramPdv.getValor());
        PdvConfLocal pdvConfLocal = PdvConfLocalRN.getInstance().buscarPorFilialPdv(filial.getId(), numeroPdv);
        if (pdvConfLocal == null) {
            return;
        }

        ParametroNfceSat parametroNfceSat = filial.getParametroNfceSat();

        String configuracao = pdvConfLocal.getConfiguracao();

        // The stored configuration is parsed into a string-to-string map. The activation code is
        // run through Encryption.decrypt64 only when present, so an absent code is stored as read.
        Map<String, String> map = RestUtil.getObjectMap(configuracao, String.class, String.class);
        String codigoAtivacao = map.get(XorStringDecoderB.decode(""));
        if (!Util.stringNullOrEmpty(codigoAtivacao)) {
            codigoAtivacao = Encryption.decrypt64(codigoAtivacao);
        }
        String assinaturaAC = map.get(XorStringDecoderB.decode(""));
        // The AC signature is the only mandatory entry, and because no setter has run yet,
        // throwing here leaves the branch parameters unchanged.
        if (Util.stringNullOrEmpty(assinaturaAC)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Missing or unknown ids fall back to OUTROS for both model and brand.
        ModeloMFE modeloMfe = EnumUtils.getPorId(ModeloMFE.class, Util.string2int(map.get(XorStringDecoderB.decode(""))));
        if (modeloMfe == null) {
            modeloMfe = ModeloMFE.OUTROS;
        }
        MarcaSat marcaSat = EnumUtils.getPorId(MarcaSat.class, Util.string2int(map.get(XorStringDecoderB.decode(""))));
        if (marcaSat == null) {
            marcaSat = MarcaSat.OUTROS;
        }
        String dllPath;
        // As in criarInstanciaSat, OUTROS takes the DLL path from the configuration, while a known
        // brand resolves its DLL under the application directory.
        if (marcaSat == MarcaSat.OUTROS) {
            dllPath = map.get(XorStringDecoderB.decode(""));
        } else {
            dllPath = Util.getDiretorioAplicacao() + "" + marcaSat.getDll();
        }
        // The layout version gets no fallback, so whatever getPorId returns is stored as is.
        VersaoLayoutCFE versaoLayout = EnumUtils.getPorId(VersaoLayoutCFE.class, Util.string2int(map.get(XorStringDecoderB.decode(""))));
        String serialSat = map.getOrDefault(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        // All setters run together after the signature check, so the branch object is changed only
        // once every value has been read.
        parametroNfceSat.setMarcaSat(marcaSat);
        parametroNfceSat.setModeloMfe(modeloMfe);
        parametroNfceSat.setSerialSat(serialSat);
        parametroNfceSat.setCaminhoDllSat(dllPath);
        parametroNfceSat.setCodigoAtivacaoSat(codigoAtivacao);
        parametroNfceSat.setAssinaturaAC(assinaturaAC);
        parametroNfceSat.setMfeHabilitado(map.getOrDefault(XorStringDecoderB.decode(""), "").equals(""));
        parametroNfceSat.setVersaoLayoutCfe(versaoLayout);
    }
}
