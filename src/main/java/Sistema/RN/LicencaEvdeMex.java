/*
 * Singleton that holds this terminal's license flags. carrega fills a map of named boolean flags
 * from TestEvdeMex and loads the main Licenca from LicencaRN. Each isX query looks up one key
 * through get, and a missing key counts as false. Until carrega runs, the map is empty, so every
 * flag is false and licencaPrincipal is null. getDescricaoLicencas builds a text listing the
 * enabled licenses, or returns a fixed text for a demonstration license.
 */
package Sistema.RN;

import Sistema.Model.CMC7;

import br.telnerio.commons.domain.regranegocio.LicencaCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.LicencaRN;

import java.util.HashMap;
import java.util.Map;

import unico.pojo.Licenca;

import evdemex.TestEvdeMex;

public class LicencaEvdeMex {

    /**
     * Created eagerly when the class loads, so every caller shares one instance.
     */
    private static final LicencaEvdeMex instance = new LicencaEvdeMex();
    /**
     * Starts empty and is replaced as a whole by carrega rather than merged.
     */
    private Map<String, Boolean> licencas = new HashMap<>();
    private Licenca licencaPrincipal;

    private LicencaEvdeMex() {
    }

    public static LicencaEvdeMex getInstance() {
        return instance;
    }

    public void carrega(String idTerminal, String base) {
        // get calls this map directly, so a null result here would make every later flag query
        // throw.
        licencas = TestEvdeMex.getInstance().getIt(idTerminal, base);
        licencaPrincipal = LicencaRN.getInstance().buscarLicencaPrincipal();
    }

    public boolean isGourmetOuStart() {
        return get(CMC7.decodeString(""));
    }

    public boolean isGourmet() {
        return get(RateioOperacao.decodeString(""));
    }

    public boolean isGourmetMEI() {
        return get(CMC7.decodeString(""));
    }

    public boolean isGourmetStart() {
        return get(RateioOperacao.decodeString(""));
    }

    public boolean isOs() {
        return get(CMC7.decodeString(""));
    }

    public boolean isTefUnico() {
        return get(RateioOperacao.decodeString(""));
    }

    public boolean isTefOutros() {
        return get(CMC7.decodeString(""));
    }

    public boolean isTefDiscado() {
        return get(RateioOperacao.decodeString(""));
    }

    /**
     * A combined flag: true when either the single or the other dedicated TEF license is present.
     */
    public boolean isTefDedicado() {
        return isTefUnico() || isTefOutros();
    }

    public boolean isPdvOffline() {
        return get(CMC7.decodeString(""));
    }

    public boolean isEvdeMex() {
        return get(RateioOperacao.decodeString(""));
    }

    public boolean isPdvDemonstracao() {
        // Depends on licencaPrincipal, which is loaded by carrega.
        return LicencaCommonRN.getInstance().isLicencaComCNPJDemonstracao(licencaPrincipal);
    }

    public Licenca getLicencaPrincipal() {
        return licencaPrincipal;
    }

    public boolean isGnio() {
        return get(CMC7.decodeString(""));
    }

    public boolean isPlus() {
        return get(RateioOperacao.decodeString(""));
    }

    public boolean isMEI() {
        return get(CMC7.decodeString(""));
    }

    public boolean isPlusStart() {
        return get(RateioOperacao.decodeString(""));
    }

    public boolean isEnterprise() {
        return get(CMC7.decodeString(""));
    }

    public boolean isManager() {
        return get(RateioOperacao.decodeString(""));
    }

    public boolean isStart() {
        return get(CMC7.decodeString(""));
    }

    public boolean isUniNfce() {
        return get(RateioOperacao.decodeString(""));
    }

    public boolean isUniSat() {
        return get(CMC7.decodeString(""));
    }

    public boolean isEmuladorEcf() {
        return get(RateioOperacao.decodeString(""));
    }

    public boolean isShipay() {
        return get(CMC7.decodeString(""));
    }
    
    public boolean isDotz() {
        return get(RateioOperacao.decodeString(""));
    }

    public boolean isGoomer() {
        return get(CMC7.decodeString(""));
    }

    public boolean isAnotaAI() {
        return get(RateioOperacao.decodeString(""));
    }
    
    public boolean isAbrahao() {
        return get(CMC7.decodeString(""));
    }
    
    public boolean isMonitoramento() {
        return get(RateioOperacao.decodeString(""));
    }
    
    public boolean isPinbank() {
        return get(CMC7.decodeString(""));
    }

    /**
     * A missing key reads as false; a stored Boolean is unboxed.
     */
    private boolean get(String key) {
        Boolean value = licencas.get(key);
        if (value == null) {
            return false;
        }
        return value;
    }

    public String getDescricaoLicencas() {

        // A demonstration license takes precedence and replaces the whole listing.
        if (isPdvDemonstracao()) {
            return CMC7.decodeString("");
        } else {
            StringBuilder sb = new StringBuilder(256);
            // Header text comes first, then each enabled license appends its name and a separator
            // through appendLicenca.
            sb.append(RateioOperacao.decodeString(""));
            appendLicenca(sb, isEvdeMex(), CMC7.decodeString(""));
            appendLicenca(sb, isUniNfce(), RateioOperacao.decodeString(""));
            appendLicenca(sb, isUniSat(), CMC7.decodeString(""));
            appendLicenca(sb, isGourmetStart(), RateioOperacao.decodeString(""));
            appendLicenca(sb, isGourmet(), CMC7.decodeString(""));
            appendLicenca(sb, isPlus(), RateioOperacao.decodeString(""));
            appendLicenca(sb, isMEI(), CMC7.decodeString(""));
            appendLicenca(sb, isPlusStart(), RateioOperacao.decodeString(""));            
            // The dedicated TEF licenses are listed once, through the combined isTefDedicado flag.
            appendLicenca(sb, isTefDedicado(), CMC7.decodeString(""));
            appendLicenca(sb, isTefDiscado(), RateioOperacao.decodeString(""));
            appendLicenca(sb, isShipay(), CMC7.decodeString(""));
            appendLicenca(sb, isDotz(), RateioOperacao.decodeString(""));
            appendLicenca(sb, isGoomer(), CMC7.decodeString(""));            
            appendLicenca(sb, isAnotaAI(), RateioOperacao.decodeString(""));       
            appendLicenca(sb, isAbrahao(), CMC7.decodeString(""));  
            appendLicenca(sb, isPdvOffline(), RateioOperacao.decodeString(""));            
            // Drops the final character of the built text; when no license is enabled, that
            // character comes off the header.
            return sb.substring(0, sb.length() - 1);
        }
    }

    /**
     * Appends nothing when destino is false; otherwise it appends the name followed by a
     * separator.
     */
    public void appendLicenca(StringBuilder sb, boolean destino, String nome) {
        if (destino) {
            sb.append(nome).append(CMC7.decodeString(""));
        }
    }

    public boolean extrapolaUsuario() {
        return get(RateioOperacao.decodeString(""));
    }
    
}
