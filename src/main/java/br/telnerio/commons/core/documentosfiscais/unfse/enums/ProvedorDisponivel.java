/*
 * Enumerates the NFS-e providers the module can use and gives each the two file names it needs:
 * one for the RPS and one for the DANFSE. Both names are decrypted while the enum class is
 * initialised and then kept in final fields, so every later read is a plain getter with no
 * decoding. Nothing here checks the names, so two providers may share one, and a name may be
 * anything the decoder yields.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.enums;

import unnamed.XorStringDecoderB;

public enum ProvedorDisponivel {

    /**
     * Every constant passes its RPS name first and its DANFSE name second; swapping the two
     * arguments would still compile, because both parameters are String.
     */
    IPM(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    IPM_ABRASF(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    IPM_NOVO(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    ABASE(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    JOAO_PESSOA(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    /**
     * Constant names are what name() and valueOf use, so renaming one changes any text that stores
     * or parses providers by name.
     */
    JOINVILLE(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    INFISC(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    BETHA(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    EL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    WEBISS(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    TIPLAN(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    ISSNET(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    ISSNET2(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    DSF(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    ISS_DIGITAL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    TECNOS(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    SAATRI(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    PAULISTA(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    GEFISCO(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    SIMPLISS(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    SIMPLISS_2(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    GINFES(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    PRONIM(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    PLANEJ(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    QUISSAMA(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    CITTA(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    ABACO(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    /**
     * PUBLICA and THEMA are the providers named in the Javadoc of the municipal NaturezaOperacao
     * enums, which carry the municipal codes; this enum itself holds no codes, only file names.
     */
    PUBLICA(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    TINUS(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    GOV_DIGITAL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    GOVERNA(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    ISSWEB(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    SMARAPD(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    GOVBR(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    EL2(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    THEMA(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    ELOTECH(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    CURITIBA(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    ISS_ONLINE(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    LEXSOM(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    ECITY(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    SIGCORP(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    DESENVOLVED(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    SINTESE(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    CONTASS(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    TRIBUTUS(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    SMARAPD2(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    DSF2(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    SIAT(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    SUPERNOVA(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    GISS(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    PREFEITURA_MODERNA(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    RLZ(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    GOIANIA(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")),
    /**
     * An exception from decryptWithFixedKey while these constants are built is wrapped in
     * ExceptionInInitializerError, so one failing argument prevents the whole enum, and every
     * provider with it, from loading.
     */
    DBSELLER(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));

    /**
     * Final and assigned once, so a constant's file names cannot change at run time and are the
     * same for every thread that reads them.
     */
    private final String nomeArquivoRps;
    private final String nomeArquivoDanfse;

    /**
     * Enum constructors run only during class initialisation, once per constant, in declaration
     * order; a new provider must pass both names here.
     */
    ProvedorDisponivel(String nomeArquivoRps, String nomeArquivoDanfse) {
        this.nomeArquivoRps = nomeArquivoRps;
        this.nomeArquivoDanfse = nomeArquivoDanfse;
    }

    /**
     * Returns the decrypted RPS file name exactly as stored, with no copying or fallback; callers
     * receive whatever the decoder produced.
     */
    public String getNomeArquivoRps() {
        return nomeArquivoRps;
    }

    /**
     * Returns the DANFSE file name stored for this provider; like getNomeArquivoRps it does no
     * lookup, so its cost is a field read.
     */
    public String getNomeArquivoDanfse() {
        return nomeArquivoDanfse;
    }
}
