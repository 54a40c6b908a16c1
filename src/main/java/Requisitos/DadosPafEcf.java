/*
 * Holds the fixed identification of the PAF-ECF program and its developer as public static
 * strings. Each string is obtained from XorStringDecoderA.decode once, when the class is
 * initialised. Callers read the constants directly, and nothing here changes them afterwards.
 */
package Requisitos;

import unnamed.XorStringDecoderA;

/**
 * Identificação do PAF-ECF e da empresa desenvolvedora, impressa nos relatórios do menu fiscal e enviada nos
 * arquivos e autorizações do PAF.
 */
public final class DadosPafEcf {

    public static final String NOME_SISTEMA = XorStringDecoderA.decode("");
    public static final String VERSAO = XorStringDecoderA.decode("");
    public static final String VERSAO_ER_PAFECF = XorStringDecoderA.decode("");
    public static final String DATA = XorStringDecoderA.decode("");
    public static final String LAUDO = XorStringDecoderA.decode("");
    public static final String RAZAO_SOCIAL_DESENVOLVEDOR = XorStringDecoderA.decode("");
    public static final String CNPJ_DESENVOLVEDOR = XorStringDecoderA.decode("");
    public static final String IE_DESENVOLVEDOR = XorStringDecoderA.decode("");
    public static final String IM_DESENVOLVEDOR = XorStringDecoderA.decode("");
    public static final String ENDERECO_L1_DESENVOLVEDOR = XorStringDecoderA.decode("");
    public static final String ENDERECO_L2_DESENVOLVEDOR = XorStringDecoderA.decode("");
    public static final String TELEFONE_DESENVOLVEDOR = XorStringDecoderA.decode("");
    public static final String NOME_RESPONSAVEl = XorStringDecoderA.decode("");

    /**
     * The private constructor means the class only carries constants and is never instantiated.
     */
    private DadosPafEcf() {
    }
}
