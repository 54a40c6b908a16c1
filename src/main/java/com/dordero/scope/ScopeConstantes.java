/*
 * Declares only compile-time constants, grouped into nested classes such as CodigosRetorno,
 * TiposColeta, EstadosColeta, Bandeiras, Redes and Servicos, with no methods, no mutable state and
 * no required order of calls. Callers read them as ScopeConstantes.Group.NAME. Every field is
 * static final and set from a literal or from another constant, so javac copies each value into
 * the class files that use it, and a changed number here only takes effect in code recompiled
 * against it. Some groups hold single-bit values that can be OR-ed together and tested with &. The
 * others are plain numberings in which a few names share one value.
 */
package com.dordero.scope;

/**
 * The outer class has no instance members. Its nested classes are inner (non-static) classes, but
 * every member inside them is a static constant, so no instance of the outer or the nested class
 * is needed to read any value.
 */
public class ScopeConstantes {

    /**
     * The four top-level values are chars from 0x00 to 0x03. They compare directly with a char and
     * widen to int (0 to 3) without a cast. PROXIMO_ESTADO is 0, so a char field or array slot
     * that was never assigned already equals it.
     */
    public static final char PROXIMO_ESTADO = 0x00;
    public static final char ESTADO_ANTERIOR = 0x01;
    public static final char CANCELAR = 0x02;
    public static final char APL_ERRO = 0x03;

    /**
     * Three consecutive int codes, 0x31 to 0x33, which are 49 to 51 in decimal. They do not start
     * at zero, so an int left at its default of 0 matches none of them.
     */
    public class TiposArquivos {

        public static final int FILE_TYPE_PNG = 0x31;
        public static final int FILE_TYPE_JPG = 0x32;
        public static final int FILE_TYPE_GIF = 0x33;
    }

    /**
     * Twenty codes numbered 0x00 to 0x13 (0 to 19) with no gaps. Each one can therefore index an
     * array of length 20, and TM_DDMMAA at 0 is what an unassigned int already holds.
     */
    public class FormatoDado {
        public static final int TM_DDMMAA = 0x00;
        public static final int TM_DDMM = 0x01;
        public static final int TM_MMAA = 0x02;
        public static final int TM_HHMMSS = 0x03;
        public static final int TM_NUM = 0x04;
        public static final int TM_SENHA = 0x05;
        public static final int TM_ULTIMOS_DIGITOS = 0x06;
        public static final int TM_ALFANUMERICO = 0x07;
        public static final int TM_DDMMAAAA = 0x08;
        public static final int TM_CONFIRMACAO = 0x09;
        public static final int TM_MMAAAA = 0x0A;
        public static final int TM_MASCARADO = 0x0B;
        public static final int TM_HHMM = 0x0C;
        public static final int TM_BOOL = 0x0D;
        public static final int TM_VALOR_MONETARIO = 0x0E;
        public static final int TM_NUM_DECIMAL = 0x0F;
        public static final int TM_SELECAO = 0x10;
        public static final int TM_PA = 0x11;
        public static final int TM_DADO_ESPECIAL = 0x12;
        /**
         * TM_DESCONHECIDO, 0x13 = 19, is the highest value in this class. Anything above it, for
         * example 0x14 = 20, has no name here.
         */
        public static final int TM_DESCONHECIDO = 0x13;
    }

    /**
     * These values are declared as byte, as are those in InterfacePP and CodigoRedePBM. The four
     * values 0 to 3 widen to int automatically when passed where an int is expected. Storing an
     * int expression back into a byte variable needs an explicit cast.
     */
    public class TipoConsultaCheque {

        public static final byte TCC_BASICA = 0;
        public static final byte TCC_BANCO_COM_CONTINGENCIA = 1;
        public static final byte TCC_COMPLETA = 2;
        public static final byte TCC_BANCO_SEM_CONTINGENCIA = 3;
    }

    /**
     * PP_NAO_UTILIZA is 0, so a byte left at its default value already reads as that choice. The
     * other two values are 1 and 2.
     */
    public class InterfacePP {

        public static final byte PP_NAO_UTILIZA = 0;
        public static final byte PP_INTERFACE_LIB_VISA = 1;
        public static final byte PP_INTERFACE_LIB_COMPARTILHADA = 2;
    }

    /**
     * Each non-zero value here is a distinct single bit from 0x0001 to 0x0200, ten bits in all, so
     * several can be combined with |. For example, SCO_TECLADO | SCO_PIN_PAD = 0x0004 | 0x0008 =
     * 0x000C, and (mode & SCO_PIN_PAD) != 0 tests for one of them. SCO_NONE is 0, the result of
     * combining none.
     */
    public class ModoEntradaCaptura {
        public static final int SCO_NONE = 0x0000;
        public static final int SCO_DISPLAY_CLIENTE = 0x0001;
        public static final int SCO_DISPLAY_OPERADOR = 0x0002;
        public static final int SCO_TECLADO = 0x0004;
        public static final int SCO_PIN_PAD = 0x0008;
        public static final int SCO_CMC_7 = 0x0010;
        public static final int SCO_CARTAO_MAGNETICO = 0x0020;
        public static final int SCO_SCANNER = 0x0040;
        public static final int SCO_SMART_CARD = 0x0080;
        public static final int SCO_IMPRESSORA = 0x0100;
        /**
         * SCO_IMPRESSORA_CHEQUE is the highest bit used. All ten flags sit in the low ten bits, so
         * OR-ing every one of them gives 0x03FF = 1023.
         */
        public static final int SCO_IMPRESSORA_CHEQUE = 0x0200;
    }

    /**
     * The values fall into blocks that share a high byte. They are 0 alone, then 256 to 263
     * (0x0100 to 0x0107), 63744 to 63748 (0xF900 to 0xF904), 64001 to 64005 (0xFA01 to 0xFA05),
     * 64257 to 64268 (0xFB01 to 0xFB0C), the span 64512 to 64767 (0xFC00 to 0xFCFF), 65024 to
     * 65037 (0xFE00 to 0xFE0D), and finally 65280 to 65535 (0xFF00 to 0xFFFF). Every value is
     * non-negative and at most 0xFFFF, so each fits in 16 unsigned bits.
     */
    public class CodigosRetorno {

        /**
         * RCS_SUCESSO is the only value below 256. Every other code in this class is at least 256
         * (0x0100), so a test such as code < 256 singles it out.
         */
        public static final int RCS_SUCESSO = 0;
        /**
         * The block from 256 to 263 is the only one with high byte 0x01. It runs without gaps from
         * RCS_COD_AUTORIZADORA_NAO_NUMERICO to RCS_APROVADO_COM_PREMIO.
         */
        public static final int RCS_COD_AUTORIZADORA_NAO_NUMERICO = 256;
        public static final int RCS_ALC_RESTRICAO_CLIENTE = 257;
        public static final int RCS_ALC_JACONSULTOU_BANCOAG_IGUAIS = 258;
        public static final int RCS_ALC_JACONSULTOU_BANCOAG_DIFERENTES = 259;
        public static final int RCS_COD_GAR_NAO_AUTORIZADA = 260;
        public static final int RCS_COMPRE_SAQUE_APROVADO_PARCIAL = 261;
        public static final int RCS_VOUCHER_APROVADO_PARCIAL = 262;
        public static final int RCS_APROVADO_COM_PREMIO = 263;
        /**
         * 63744 is 0xF900. This block of five consecutive codes ends at
         * RCS_AUTO_ERRO_PARM_INVALIDO, 63748 = 0xF904.
         */
        public static final int RCS_AUTO_ERRO_CRD_RLV_INVALIDO = 63744;
        public static final int RCS_AUTO_ERRO_CRD_TRK_INVALIDA = 63745;
        public static final int RCS_AUTO_ERRO_CRD_INVALIDO = 63746;
        public static final int RCS_AUTO_ERRO_CRD_VALIDADE = 63747;
        public static final int RCS_AUTO_ERRO_PARM_INVALIDO = 63748;
        /**
         * The trailing digit of each RCS_ERRO_PARM_n name matches its value. 64001 to 64005 are
         * 0xFA01 to 0xFA05, so 64000 + n gives the code for n from 1 to 5.
         */
        public static final int RCS_ERRO_PARM_1 = 64001;
        public static final int RCS_ERRO_PARM_2 = 64002;
        public static final int RCS_ERRO_PARM_3 = 64003;
        public static final int RCS_ERRO_PARM_4 = 64004;
        public static final int RCS_ERRO_PARM_5 = 64005;
        /**
         * 64257 is 0xFB01. It opens a gap-free block of twelve codes that ends at
         * RCS_ERRO_CRIPTOGRAFIA, 64268 = 0xFB0C.
         */
        public static final int RCS_THREAD_API_NOT_INIT = 64257;
        public static final int RCS_ERRO_CRIA_SERV = 64258;
        public static final int RCS_ERRO_CRITICA_MSG = 64259;
        public static final int RCS_ERRO_MONTA_MSG = 64260;
        public static final int RCS_ERRO_ARQ_TEF = 64261;
        public static final int RCS_ERRO_CONTEXTO_TEF = 64262;
        public static final int RCS_ERRO_TOTAL_TEF = 64263;
        public static final int RCS_ERRO_ARQ_CICLO_TEF = 64264;
        public static final int RCS_ERRO_NUM_MAX_TEF_SESSAO = 64265;
        public static final int RCS_ERRO_MONTANDO_CONFIRMACAO = 64266;
        public static final int RCS_ERRO_MONTANDO_DESFAZIMENTO = 64267;
        public static final int RCS_ERRO_CRIPTOGRAFIA = 64268;
        /**
         * RCS_PRIMEIRO_COLETA_DADOS and RCS_COLETAR_CARTAO are both 64512 = 0xFC00.
         * RCS_MOSTRA_INFO_AGUARDA_CONF and RCS_ULTIMO_COLETA_DADOS are both 64767 = 0xFCFF.
         * Between them these bounds enclose the 256 values from 0xFC00 to 0xFCFF, the same span
         * TiposColeta runs from TC_PRIMEIRO_TIPO_COLETA to TC_MAX_TIPO_COLETA. So code >=
         * RCS_PRIMEIRO_COLETA_DADOS && code <= RCS_ULTIMO_COLETA_DADOS accepts every number
         * TiposColeta names, for example TC_SENHA at 64529.
         */
        public static final int RCS_PRIMEIRO_COLETA_DADOS = 64512;
        /**
         * This name shares its value with the line above, and the two names at the end of the
         * block also share one value. A switch therefore cannot list both names of a pair as
         * separate case labels, because javac rejects duplicate case values.
         */
        public static final int RCS_COLETAR_CARTAO = 64512;
        public static final int RCS_MOSTRA_INFO_AGUARDA_CONF = 64767;
        public static final int RCS_ULTIMO_COLETA_DADOS = 64767;
        /**
         * 65024 is 0xFE00. It begins a block of fourteen consecutive codes that ends at
         * RCS_NAO_HA_CAMPOS_SALVOS, 65037 = 0xFE0D.
         */
        public static final int RCS_TRN_EM_ANDAMENTO = 65024;
        public static final int RCS_API_NAO_INICIALIZADA = 65025;
        public static final int RCS_API_JA_INICIALIZADA = 65026;
        public static final int RCS_EXISTE_TRN_SUSPENSA = 65027;
        public static final int RCS_NAO_EXISTE_TRN_SUSPENSA = 65028;
        public static final int RCS_API_NAO_FEZ_TRN = 65029;
        public static final int RCS_POS_JA_LOGADO = 65030;
        public static final int RCS_PROTOCOLO_NAO_SUPORTADO = 65031;
        public static final int RCS_POS_NAO_CADASTRADO = 65032;
        public static final int RCS_SRV_NOT_CFG = 65033;
        public static final int RCS_NAO_HA_PDVS_DISPONIVEIS = 65034;
        public static final int RCS_PROTOCOLO_INCOMPATIVEL = 65035;
        public static final int RCS_NAO_PODE_DESFAZER_TRN_ENCERRADA = 65036;
        public static final int RCS_NAO_HA_CAMPOS_SALVOS = 65037;
        /**
         * 65280 is 0xFF00 and opens the largest block. From here to RCS_CANCELADA_PELO_CLIENTE at
         * 65353 = 0xFF49, the values rise by one with no gaps.
         */
        public static final int RCS_SERVER_OFF = 65280;
        public static final int RCS_ACQUIRER_OFF = 65281;
        public static final int RCS_CANCELADA_PELO_OPERADOR = 65282;
        public static final int RCS_BIN_SERV_INV = 65283;
        public static final int RCS_TRN_JA_CANCELADA = 65284;
        public static final int RCS_TRN_NOT_FOUND_BD = 65285;
        public static final int RCS_TRN_NAO_REVERSIVEL = 65286;
        public static final int RCS_PARMS_INCOMPATIVEIS = 65287;
        public static final int RCS_ERRO_BD = 65288;
        public static final int RCS_TIMEOUT_BD = 65289;
        public static final int RCS_BD_OFFLINE = 65290;
        public static final int RCS_ABORTADA_PELO_APLICATIVO = 65291;
        public static final int RCS_TRN_NAO_IMPLEMENTADA = 65292;
        public static final int RCS_HANDLE_INVALIDO = 65293;
        public static final int RCS_TX_SERV_INVALIDA = 65294;
        public static final int RCS_TX_SERV_EXCEDE_LIM = 65295;
        public static final int RCS_DADO_INVALIDO = 65296;
        public static final int RCS_NAO_EXITE_CUPOM_VALIDO = 65297;
        public static final int RCS_AREA_RESERVADA_INSUFICIENTE = 65298;
        public static final int RCS_ERRO_LIMITE = 65299;
        public static final int RCS_TRN_DESFEITA = 65300;
        public static final int RCS_DIGITACAO_NAO_PERMITIDA = 65301;
        public static final int RCS_MEMORIA_INSUFICIENTE = 65302;
        public static final int RCS_SERVICE_CODE_INVALIDO = 65303;
        public static final int RCS_DATA_INVALIDA = 65304;
        public static final int RCS_CARTAO_VENCIDO = 65305;
        public static final int RCS_CARTAO_INVALIDO = 65306;
        public static final int RCS_DESFAZIMENTO_NAO_DISPONIVEL = 65307;
        public static final int RCS_ERRO_IMPRESSAO_CUPOM = 65308;
        public static final int RCS_SESSAO_MTEF_EM_ANDAMENTO = 65309;
        public static final int RCS_TRANSACAO_JA_EFETUADA = 65310;
        public static final int RCS_INSERIR_CARTAO_CHIP = 65311;
        public static final int RCS_CONTROLE_OBRIGATORIO = 65312;
        public static final int RCS_PRE_AUTORIZACAO_OBRIGATORIA = 65313;
        public static final int RCS_SERVICO_NAO_CONFIGURADO = 65314;
        public static final int RCS_SERVICO_NAO_DEFINIDO = 65315;
        public static final int RCS_NUM_PARCELAS_INVALIDAS = 65316;
        public static final int RCS_VALOR_INVALIDO = 65317;
        public static final int RCS_BIN_SERV_INV_VISANET = 65318;
        public static final int RCS_ESTADO_NAO_DEFINIDO = 65319;
        public static final int RCS_OPERACAO_NAO_PERMITIDA = 65320;
        public static final int RCS_CNPG_CPF_INVALIDO = 65321;
        public static final int RCS_ERRO_DAC_BLK1 = 65322;
        public static final int RCS_ERRO_DAC_BLK2 = 65323;
        public static final int RCS_ERRO_DAC_BLK3 = 65324;
        public static final int RCS_ERRO_DAC_BLK4 = 65325;
        public static final int RCS_AID_INVALIDO = 65326;
        public static final int RCS_DISPONIVEL2 = 65327;
        public static final int RCS_AUT_RETORNOU_DADOS_INVALIDOS = 65328;
        public static final int RCS_CONTA_NAO_PERMITIDA = 65329;
        public static final int RCS_CONTA_VENCIDA = 65330;
        public static final int RCS_NAO_EXISTE_RESUMO = 65331;
        public static final int RCS_CODBAR_INVALIDO = 65332;
        public static final int RCS_ERRO_DAC = 65333;
        public static final int RCS_ERRO_FINALIZACAO_TRN_ANTERIOR = 65334;
        public static final int RCS_SERVICO_INVERTIDO = 65335;
        public static final int RCS_CARTAO_NAO_PERMITIDO = 65336;
        public static final int RCS_SCPC_CPF_ONLY = 65337;
        public static final int RCS_ERRO_INTERNO_EXECUCAO_COLETA = 65338;
        public static final int RCS_LISTA_NAO_DISPONIVEL = 65339;
        public static final int RCS_ERRO_LEITURA_CARTAO = 65340;
        public static final int RCS_CONTROLE_INVALIDO = 65341;
        public static final int RCS_ERRO_AO_ENVIAR_MSG_SERVIDOR = 65342;
        public static final int RCS_INTERFACE_SAB_NAO_INICIALIZADA = 65343;
        public static final int RCS_ERRO_DADOS_AINDA_NAO_DISPONIVEIS = 65344;
        public static final int RCS_ERRO_DADOS_INDISPONIVEIS = 65345;
        public static final int RCS_SERVIDOR_SAB_OFF = 65346;
        public static final int RCS_ERRO_CONEXAO_SCOPE_E_SAB = 65347;
        public static final int RCS_ERRO_NSU_RECEBIDO = 65348;
        public static final int RCS_ERRO_LOGON_PDV = 65349;
        public static final int RCS_ERRO_PROCESSAMENTO_CHIP = 65350;
        public static final int RCS_OPERADORA_INVALIDA = 65351;
        public static final int RCS_DADOS_RECARGA_NAO_ENCONTRADOS = 65352;
        public static final int RCS_CANCELADA_PELO_CLIENTE = 65353;
        /**
         * After 65353 the next value is 65360 = 0xFF50, so 65354 to 65359 have no name in this
         * class. From 65360 the run is unbroken again up to RCS_PRODUTO_NAO_DISPONIVEL at 65421.
         */
        public static final int RCS_APROVADA_OFFLINE = 65360;
        public static final int RCS_VERSAO_BD_INCOMPATIVEL = 65361;
        public static final int RCS_FORA_PRAZO = 65362;
        public static final int RCS_MENSAGEM_INVALIDA = 65363;
        public static final int RCS_PINPAD_AINDA_NAO_FOI_ABERTO = 65364;
        public static final int RCS_PINPAD_JA_FOI_ABERTO = 65365;
        public static final int RCS_ESTADO_INVALIDO = 65366;
        public static final int RCS_PP_COMPARTILHADO_NAO_CONFIGURADO = 65367;
        public static final int RCS_PP_COMPARTILHADO_NAO_TRABALHA_VISA2000 = 65368;
        public static final int RCS_USO_EXCLUSIVO_INTERFACE_COLETA = 65369;
        public static final int RCS_AREA_ATRIBUTOS_SERV_INSUFICIENTE = 65370;
        public static final int RCS_SCOPE_CONFIGURADO_PP_COMPARTILHADO = 65371;
        public static final int RCS_SCOPE_NAO_CONFIGURADO_PP_COMPARTILHADO = 65372;
        public static final int RCS_ERRO_ABERTURA_PERIFERICO = 65373;
        public static final int RCS_ERRO_DESMONTA_ISO = 65374;
        public static final int RCS_BANDEIRA_NAO_CONFIGURADA = 65375;
        public static final int RCS_FUNCAO_NAO_DISPONIVEL = 65376;
        public static final int RCS_VALOR_MIN_PARC_INVALIDO = 65377;
        public static final int RCS_VALOR_NAO_DISPONIVEL = 65378;
        public static final int RCS_NUMTEL_INVALIDO = 65379;
        public static final int RCS_DDD_INVALIDO = 65380;
        public static final int RCS_ERRO_REDE_MODELO_2 = 65381;
        public static final int RCS_ERRO_REDE_MODELO_3 = 65382;
        public static final int RCS_PROMPTS_NAO_ENCONTRADOS = 65383;
        public static final int RCS_USE_REIMPRESSAO_OFFLINE = 65384;
        public static final int RCS_CONTRATO_SUSPENSO = 65385;
        public static final int RCS_PERMITE_SOMENTE_DIGITADO = 65386;
        public static final int RCS_NOT_FOUND = 65387;
        public static final int RCS_CODEAN128_INVALIDO = 65388;
        public static final int RCS_MOBILE_NAO_PERMITIDA = 65389;
        public static final int RCS_ACQUIRER_TIMEOUT = 65390;
        public static final int RCS_ERRO_ARQ_CONTEXTO = 65391;
        public static final int RCS_PLACA_INVALIDA = 65392;
        public static final int RCS_CONSULTA_BRADESCO_NAO_HABILITADA = 65393;
        public static final int RCS_CODIGO_BANDEIRA_MAIOR_255 = 65394;
        public static final int RCS_REDE_INICIANDO = 65395;
        public static final int RCS_PINPAD_NAO_SUPORTADO_PERFIL = 65396;
        public static final int RCS_ERRO_ESTATISTICA_REDECARD = 65397;
        public static final int RCS_PINPAD_TABELAS_VAZIAS = 65398;
        public static final int RCS_CTLSS_NAO_HABILITADO_TERMINAL = 65399;
        public static final int RCS_CTLSS_NAO_PERMITIDO = 65400;
        public static final int RCS_CTLSS_SEM_PRODUTO_HABILITADO = 65401;
        public static final int RCS_CTLSS_EXCEDE_VALOR_LIMITE = 65402;
        public static final int RCS_MODO_INVALIDO_INSIRA_CHIP = 65403;
        public static final int RCS_FALLBACK_NAO_PERMITIDO = 65404;
        public static final int RCS_MOEDA_INVALIDA = 65405;
        public static final int RCS_MODO_ENTRADA_DIFERE_ORIGINAL = 65406;
        public static final int RCS_DOCUMENTO_INVALIDO = 65407;
        public static final int RCS_FUNCAO_NAO_PERMITIDA = 65408;
        public static final int RCS_VALOR_MAX_PARC_INVALIDO = 65409;
        public static final int RCS_VERIFY_PAYMENT_PROFILE_DENIED = 65410;
        public static final int RCS_ERRO_ALOCACAO_MEMORIA = 65411;
        public static final int RCS_TOKEN_INVALIDO = 65412;
        public static final int RCS_CARTAO_DIFERENTE = 65413;
        public static final int RCS_TERMINAL_ORIGEM_OBRIGATORIO = 65414;
        public static final int RCS_PRE_AUTORIZACAO_JA_CANCELADA = 65415;
        public static final int RCS_PRE_AUTORIZACAO_JA_CONFIRMADA = 65416;
        public static final int RCS_TERMINAL_ORIGEM_INVALIDO = 65417;
        public static final int RCS_DEBITO_PAGAMENTO_SEM_REDE_DISPONIVEL = 65418;
        public static final int RCS_CTLSS_VALOR_ZERO_NAO_PERMITIDO = 65419;
        public static final int RCS_DESCONTO_NAO_PERMITIDO = 65420;
        public static final int RCS_PRODUTO_NAO_DISPONIVEL = 65421;
        /**
         * 65422 is skipped: RCS_PRODUTO_NAO_DISPONIVEL is 65421 and this code is 65423. The run
         * then continues without gaps to RCS_PP_NAO_ENCONTRADO at 65431 = 0xFF97.
         */
        public static final int RCS_ERRO_CONSULTA_DINAMICA = 65423;
        public static final int RCS_ERRO_MODO_ABECS = 65424;
        public static final int RCS_ERRO_TAMANHO_INVALIDO = 65425;
        public static final int RCS_ERRO_ARQUIVO_INVALIDO = 65426;
        public static final int RCS_ERRO_NOME_ARQUIVO_PP_INVALIDO = 65427;
        public static final int RCS_ERRO_TIPO_ARQUIVO_PP_INVALIDO = 65428;
        public static final int RCS_REDE_LOGON_REQUIRED = 65429;
        public static final int RCS_REDE_LISTA_PRIOR_AID_INDISPONIVEL = 65430;
        public static final int RCS_PP_NAO_ENCONTRADO = 65431;

        /**
         * RCS_ERRO_GENERICO is 65535 = 0xFFFF, the largest value in this class and the largest
         * unsigned 16-bit number. As a Java int it is positive. A short holding the same bits
         * reads as -1, so comparing such a short with this constant gives false unless the short
         * is first widened with & 0xFFFF.
         */
        public static final int RCS_ERRO_GENERICO = 65535;
    }

    /**
     * The values run from 64512 = 0xFC00 to 64767 = 0xFCFF, the span CodigosRetorno bounds with
     * RCS_PRIMEIRO_COLETA_DADOS and RCS_ULTIMO_COLETA_DADOS. TC_CARTAO equals RCS_COLETAR_CARTAO,
     * and TC_INFO_AGU_CONF_OP equals RCS_MOSTRA_INFO_AGUARDA_CONF. An int in this range compares
     * directly against the constants of either class.
     */
    public class TiposColeta {
        /**
         * TC_PRIMEIRO_TIPO_COLETA and TC_CARTAO are both 64512, and TC_INFO_AGU_CONF_OP and
         * TC_MAX_TIPO_COLETA are both 64767. Both bounds are inclusive, so value -
         * TC_PRIMEIRO_TIPO_COLETA gives an offset from 0 to 255. For example, TC_SENHA gives 64529
         * - 64512 = 17.
         */
        public static final int TC_PRIMEIRO_TIPO_COLETA = 64512;
        /**
         * From TC_CARTAO at 64512 the values rise by one with no gaps to
         * TC_COLETA_COD_AUTORIZACAO_CREDITO at 64573. After that, 64574 and 64575 are skipped.
         */
        public static final int TC_CARTAO = 64512;
        public static final int TC_VALIDADE_CARTAO = 64513;
        public static final int TC_IMPRIME_CUPOM = 64514;
        public static final int TC_CPF_CGC = 64515;
        public static final int TC_BANCO = 64516;
        public static final int TC_AGENCIA = 64517;
        public static final int TC_NUMERO_CHEQUE = 64518;
        public static final int TC_BOM_PARA = 64519;
        public static final int TC_IMPRIME_CHEQUE = 64520;
        /**
         * TC_DECIDE_AVISTA is 64521, offset 9 from TC_PRIMEIRO_TIPO_COLETA. EstadosColeta numbers
         * its own entries from 0, and the two classes are not aligned by a fixed offset.
         */
        public static final int TC_DECIDE_AVISTA = 64521;
        public static final int TC_DECIDE_P_ADM_EST = 64522;
        public static final int TC_DECIDE_P_DATADO = 64523;
        public static final int TC_DECIDE_P_AVISTA = 64524;
        public static final int TC_DECIDE_D_E_PARC = 64525;
        public static final int TC_QTDE_PARCELAS = 64526;
        public static final int TC_DECIDE_P_FINANC = 64527;
        public static final int TC_DIA_MES = 64528;
        public static final int TC_SENHA = 64529;
        public static final int TC_CONTROLE = 64530;
        public static final int TC_FORMA_PAGAMENTO = 64531;
        public static final int TC_PRIMEIRO_VENCIMENTO = 64532;
        public static final int TC_VALOR_ENTRADA = 64533;
        public static final int TC_FORMA_ENTRADA = 64534;
        public static final int TC_CONTA_CORRENTE = 64535;
        public static final int TC_ULTIMOS_DIGITOS = 64536;
        public static final int TC_REIMPRESSAO_COMPROVANTE = 64537;
        public static final int TC_DECISAO_C_PARC = 64538;
        public static final int TC_IMPRIME_CONSULTA = 64539;
        public static final int TC_DECISAO_CONT = 64540;
        public static final int TC_DECIDE_ULTIMO = 64541;
        public static final int TC_NUMERO_CHEQUE_CDC = 64542;
        public static final int TC_QTD_DIAS = 64543;
        public static final int TC_NUM_PRE_AUTORIZACAO = 64544;
        public static final int TC_DIA_MES_FECHADO = 64545;
        public static final int TC_IMPRIME_NOTA_PROMISSORIA = 64546;
        public static final int TC_CEP = 64547;
        public static final int TC_NUMERO_ENDERECO = 64548;
        public static final int TC_COMPLEMENTO = 64549;
        public static final int TC_PLANO_PAGAMENTO = 64550;
        public static final int TC_CICLOS_A_PULAR = 64551;
        public static final int TC_NRO_ITEM = 64552;
        public static final int TC_CVV_CVC_2 = 64553;
        public static final int TC_AUSENCIA_CVV_CVC_2 = 64554;
        public static final int TC_DECIDE_GARANTIA = 64555;
        public static final int TC_DECIDE_RISCO = 64556;
        public static final int TC_COLETA_VALOR_SAQUE = 64557;
        public static final int TC_COLETA_VALOR_RECARGA = 64558;
        public static final int TC_COLETA_COD_LOC_TELEFONE = 64559;
        public static final int TC_COLETA_NUM_TELEFONE = 64560;
        public static final int TC_COLETA_DIG_VERIFICADOR = 64561;
        public static final int TC_COLETA_DDMMAA = 64562;
        public static final int TC_COLETA_VALOR_TX_SERVICO = 64563;
        public static final int TC_COLETA_VALOR = 64564;
        public static final int TC_DECIDE_SAQUE = 64565;
        public static final int TC_DECIDE_SAQUE_SIMULADO = 64566;
        public static final int TC_DECIDE_SALDO_EXTRATO = 64567;
        public static final int TC_DECIDE_RESUMIDO_SEGVIA = 64568;
        public static final int TC_DECIDE_CONSULTA_RESGATE = 64569;
        public static final int TC_COLETA_NSU_HOST = 64570;
        public static final int TC_COLETA_SERVICO = 64571;
        public static final int TC_COLETA_COD_REDE = 64572;
        public static final int TC_COLETA_COD_AUTORIZACAO_CREDITO = 64573;
        /**
         * A new unbroken run starts at 64576 and continues past TC_CONTA_PERMITIDA_CONTINUA
         * (64608) and TC_COLETA_COD_BANDEIRA (64609) up to TC_COLETA_PROJETO at 64721.
         */
        public static final int TC_DECIDE_RESGATE_AVULSO = 64576;
        public static final int TC_COLETA_DDMMAAAA = 64577;
        public static final int TC_COLETA_AUT_MEDICAMENTO = 64578;
        public static final int TC_COLETA_REG_MEDICAMENTO = 64579;
        public static final int TC_DISP_LISTA_MEDICAMENTO = 64580;
        public static final int TC_EXIBE_MSG = 64581;
        public static final int TC_IMPRIME_CUPOM_PARCIAL = 64582;
        public static final int TC_COLETA_QTD_PARC_ACEITA1 = 64583;
        public static final int TC_COLETA_COD_BARRAS = 64584;
        public static final int TC_COLETA_COD_CONSULTA_PBM = 64585;
        public static final int TC_COLETA_CRM_MEDICO = 64586;
        public static final int TC_COLETA_COD_UF_CRM_MEDICO = 64587;
        public static final int TC_COLETA_SEGURO = 64588;
        public static final int TC_DECIDE_CARTAO = 64589;
        public static final int TC_COLETA_DADOS_TOKORO = 64590;
        public static final int TC_DECIDE_PAG_APOS_VENC = 64591;
        public static final int TC_COLETA_DECIDE_COL_SENHA = 64592;
        public static final int TC_IMPRIME_CUPOM_PROMOCIONAL = 64593;
        public static final int TC_COLETA_UTILIZA_SALDO = 64594;
        public static final int TC_COLETA_CODIGO_MATERIAL = 64595;
        public static final int TC_COLETA_PLANO = 64596;
        public static final int TC_DECIDE_PAGTO_CHEQUE = 64597;
        public static final int TC_DECIDE_CONFIRMA_TRN = 64598;
        public static final int TC_DECIDE_PAGTO_ROTATIVO = 64599;
        public static final int TC_COLETA_CMC7 = 64600;
        public static final int TC_DECIDE_DIN_TEF = 64601;
        public static final int TC_COLETA_TEF_EXT_COD_GRUPO = 64602;
        public static final int TC_COLETA_TEF_EXT_COD_REDE = 64603;
        public static final int TC_COLETA_TEF_EXT_COD_ESTAB = 64604;
        public static final int TC_COLETA_TEF_EXT_NSU_HOST = 64605;
        public static final int TC_COLETA_TEF_EXT_DDMMAAAA = 64606;
        public static final int TC_DECIDE_CONSULTA = 64607;
        public static final int TC_CONTA_PERMITIDA_CONTINUA = 64608;

        public static final int TC_COLETA_COD_BANDEIRA = 64609;
        public static final int TC_DECIDE_CONTA_FATURA = 64610;
        public static final int TC_COLETA_VALOR_TOTAL = 64611;
        public static final int TC_COLETA_RG = 64612;
        public static final int TC_DECIDE_RETENTATIVA = 64613;
        public static final int TC_CPF = 64614;
        public static final int TC_COLETA_ENDERECO = 64615;
        public static final int TC_COLETA_ANDAR = 64616;
        public static final int TC_COLETA_CONJUNTO = 64617;
        public static final int TC_COLETA_BLOCO = 64618;
        public static final int TC_COLETA_BAIRRO = 64619;
        public static final int TC_COLETA_AUT_OU_CARTAO = 64620;
        public static final int TC_COLETA_DATA_EMISSAO_CARTAO = 64621;
        public static final int TC_COLETA_PLANO_INFOCARDS = 64622;
        public static final int TC_COLETA_NUM_CUPOM_FISCAL = 64623;
        public static final int TC_COLETA_OPERADORA = 64624;
        public static final int TC_COLETA_DADOS_SAB = 64625;
        public static final int TC_COLETA_NUM_TELEFONE_COM_DV = 64626;
        public static final int TC_COLETA_DADOS_TRN_FORCADA_SAB = 64627;
        public static final int TC_DECIDE_SERVICO_TECNICO = 64628;
        public static final int TC_COLETA_NUMERO_OS = 64629;
        public static final int TC_COLETA_ID_TECNICO = 64630;
        public static final int TC_COLETA_COD_OCORRENCIA = 64631;
        public static final int TC_COLETA_EPS_CREDENCIADA = 64632;
        public static final int TC_DECIDE_VALOR_ENTRADA = 64633;
        public static final int TC_DECIDE_COLETA_VALOR_1aPARCELA = 64634;
        public static final int TC_COLETA_VALOR_1aPARCELA = 64635;
        public static final int TC_COLETA_DADOS_ADICIONAIS = 64636;
        public static final int TC_COLETA_CANCELA_TRANSACAO = 64637;
        public static final int TC_GO_ON_CHIP = 64638;
        public static final int TC_RETIRA_CARTAO = 64639;
        public static final int TC_COLETA_VALOR_TAXA_EMBARQUE = 64640;
        public static final int TC_EXIBE_MSG_SALDO = 64641;
        public static final int TC_EXIBE_MSG_RETORNA_FLUXO = 64642;
        public static final int TC_EXIBE_MSG_AGUARDA_OPERADOR = 64643;
        public static final int TC_OBTEM_SERVICOS = 64644;
        public static final int TC_CARTAO_DIGITADO = 64645;
        public static final int TC_COLETA_COD_PRODUTO = 64646;
        public static final int TC_EXIBE_MENU = 64647;
        public static final int TC_DECIDE_INSS = 64648;
        public static final int TC_COLETA_CONTRATO = 64649;
        public static final int TC_COLETA_DATA_CLIENTE_DESDE = 64650;
        public static final int TC_DISP_VALOR = 64651;
        public static final int TC_COLETA_DATA_TRN_ORIG = 64652;
        public static final int TC_COLETA_NSU_TRN_ORIG = 64653;
        public static final int TC_EXIBE_DADOS_CANC = 64654;
        public static final int TC_DECIDE_VIAS_REIMPRESSAO = 64655;
        public static final int TC_COLETA_DDD_PP = 64656;
        public static final int TC_COLETA_NUM_TEL_PP = 64657;
        public static final int TC_COLETA_NUM_TELEFONE_COM_DV_PP = 64658;
        public static final int TC_COLETA_REDIGITACAO_RECARGA_PP = 64659;
        public static final int TC_TRANSACAO_APROVADA_PARCIAL = 64660;
        public static final int TC_COLETA_VALOR_PARCELAS = 64661;
        public static final int TC_PRIMEIRA_PARCELA_30_60 = 64662;
        public static final int TC_DECIDE_CDC_PARCELE_MAIS = 64663;
        public static final int TC_DECIDE_VENDAS_PAGAMENTOS = 64664;
        public static final int TC_DECIDE_AVISTA_CJUROS = 64665;
        public static final int TC_COLETA_TEF_EXT_NUMERO_CARTAO = 64666;
        public static final int TC_TIPO_SERVICO_COMBUSTIVEL = 64667;
        public static final int TC_MATRICULA = 64668;
        public static final int TC_QUANTIDADE_COMBUSTIVEL = 64669;
        public static final int TC_HODOMETRO = 64670;
        public static final int TC_PLACA_VEICULO = 64671;
        public static final int TC_COLETA_CEL_COD_ATIVACAO = 64672;
        public static final int TC_EXIBE_MENU_RESGATE_PREMIO = 64673;
        public static final int TC_CONFIRMA_OPCAO_RESGATE_PREMIO = 64674;
        public static final int TC_CLIENTE_CONFIRMA_RESGATE = 64675;
        public static final int TC_NRO_RESGATE_PREMIO = 64676;
        public static final int TC_COLETA_NRO_VOUCHER = 64677;
        public static final int TC_DECIDE_DARF_GPS = 64678;
        public static final int TC_DECIDE_TIPO_DARF = 64679;
        public static final int TC_COLETA_CODIGO_RECEITA = 64680;
        public static final int TC_COLETA_NUMERO_REFERENCIA = 64681;
        public static final int TC_COLETA_VALOR_JUROS = 64682;
        public static final int TC_CPF_PORTADOR = 64683;
        public static final int TC_CNPJ = 64684;
        public static final int TC_COLETA_PERCENTUAL = 64685;
        public static final int TC_COLETA_MMAAAA = 64686;
        public static final int TC_COLETA_NUMERO_IDENTIFICADOR = 64687;
        public static final int TC_COLETA_VALOR_INSS = 64688;
        public static final int TC_COLETA_RECEITA_BRUTA = 64689;
        public static final int TC_CONTA_PERMIT_CONT_BRAD_TIT = 64690;
        public static final int TC_COLETA_VALOR_ACRESCIMO = 64691;
        public static final int TC_COLETA_VALOR_DEDUCAO = 64692;
        public static final int TC_COLETA_REDIGITA_DDD_PP = 64693;
        public static final int TC_COLETA_CARTAO_DIGITADO_PP = 64694;
        public static final int TC_COLETA_DIG_FINAIS_CARTAO_PP = 64695;
        public static final int TC_COLETA_TIPO_CONSULTA = 64696;
        public static final int TC_CONFIRMA_CARTAO_DIGITADO_PP = 64697;
        public static final int TC_VALIDA_SAQUE_AUTOMACAO = 64698;
        public static final int TC_SAQUE_PP_EM_ANDAMENTO = 64699;
        public static final int TC_COLETA_DDD_NUMTEL_PP = 64700;
        public static final int TC_REDIGITA_DDD_NUMTEL_PP = 64701;
        public static final int TC_COLETA_DADOS_ECF = 64702;
        public static final int TC_COLETA_COD_EAN = 64703;
        public static final int TC_COLETA_HORA_TRN_ORIG = 64704;
        public static final int TC_DECIDE_PGTO_CARNE = 64705;
        public static final int TC_COLETA_MODALIDADE = 64706;
        public static final int TC_COLETA_CODIGO_CODUTOR = 64707;
        public static final int TC_COLETA_COD_COMBUSTIVEL = 64708;
        public static final int TC_COLETA_VOUCHER_FROTA = 64709;
        public static final int TC_COLETA_DADOS_CARTAO_PRESENTE = 64710;
        public static final int TC_PRIMEIROS_DIGITOS = 64711;
        public static final int TC_COLETA_CAMPO_AUT = 64712;
        public static final int TC_COLETA_CAMPO_DOC = 64713;
        public static final int TC_COLETA_LISTA_PRECOS = 64714;
        public static final int TC_COLETA_LISTA_MERCADORIAS = 64715;
        public static final int TC_HORIMETRO = 64716;
        public static final int TC_COLETA_CARTAO_MAGNETICO = 64717;
        public static final int TC_COLETA_LISTA_PLANOS = 64718;
        public static final int TC_DECIDE_EMPRESTIMO_SAQUE = 64719;
        public static final int TC_COLETA_NUM_DOCUMENTO = 64720;
        public static final int TC_COLETA_PROJETO = 64721;
        /**
         * Past 64721 the numbering is sparse. 64722, 64723, 64727 to 64731, 64735, 64737 to 64739,
         * 64753, 64761 and 64763 have no name here, nor do 64574 and 64575 earlier. A loop from
         * TC_PRIMEIRO_TIPO_COLETA to TC_MAX_TIPO_COLETA therefore meets values that match no
         * constant.
         */
        public static final int TC_COLETA_SEGMENTO_SAV = 64724;
        /**
         * TC_COLETA_FORNECEDOR_SAV and TC_COLETA_FORNECEDOR_SGF are both 64725. A value of 64725
         * alone cannot tell them apart, and the two names cannot be separate case labels in one
         * switch.
         */
        public static final int TC_COLETA_FORNECEDOR_SAV = 64725;
        public static final int TC_COLETA_FORNECEDOR_SGF = 64725;
        public static final int TC_COLETA_PRODUTO_SAV = 64726;
        /**
         * TC_COLETA_PONTOS at 64732 follows 64726 directly in this list, so the five values in
         * between belong to no name.
         */
        public static final int TC_COLETA_PONTOS = 64732;
        public static final int TC_RESP_CONS_RESG_PROD = 64733;
        public static final int TC_RESP_CONS_RESG_PONTOS = 64734;
        public static final int TC_COLETA_MOEDA = 64736;
        public static final int TC_REDIGITA_COLETA_DDMMAAAA = 64740;
        public static final int TC_REDIGITA_VALOR = 64741;
        public static final int TC_COLETA_NOME_PORTADOR = 64742;
        public static final int TC_COLETA_COD_SEGURANCA_PP = 64743;
        public static final int TC_COLETA_CPFCNPJ_BENEFICIARIO = 64744;
        public static final int TC_COLETA_CPFCNPJ_SACADOR = 64745;
        public static final int TC_COLETA_CPFCNPJ_PAGADOR = 64746;
        public static final int TC_COLETA_VALOR_DOCUMENTO = 64747;
        public static final int TC_RESP_CONS_BACEN = 64748;
        public static final int TC_TERMINAL_ORIGEM = 64749;
        public static final int TC_COLETA_OPERADORA_ONLINE = 64750;
        public static final int TC_COLETA_VALOR_RECARGA_ONLINE = 64751;
        public static final int TC_DECIDE_CARTAO_OU_DINHEIRO = 64752;
        public static final int TC_DECIDE_CONSULTA_PARCELAMENTO = 64754;
        public static final int TC_OBTEM_QRCODE = 64755;
        public static final int TC_COLETA_DADO_ESPECIAL = 64756;
        public static final int TC_DECIDE_CREDIARIO = 64757;
        public static final int TC_COLETA_CPF_PP = 64758;
        public static final int TC_COLETA_DADOS_SPLIT_PAGAMENTO = 64759;
        public static final int TC_DECIDE_NOVA_CONSULTA = 64760;
        public static final int TC_COLETA_LEITURA_SCANNER = 64762;
        public static final int TC_COLETA_CARTAO_EM_ANDAMENTO = 64764;
        /**
         * TC_COLETA_EM_ANDAMENTO at 64765 is the last value before the final pair. 64764 belongs
         * to TC_COLETA_CARTAO_EM_ANDAMENTO, and 64763 has no name.
         */
        public static final int TC_COLETA_EM_ANDAMENTO = 64765;

        /**
         * TC_INFO_RET_FLUXO at 64766 and TC_INFO_AGU_CONF_OP at 64767 are the two highest values.
         * The second is also TC_MAX_TIPO_COLETA, so a range test that ends at TC_MAX_TIPO_COLETA
         * must use <= to include it.
         */
        public static final int TC_INFO_RET_FLUXO = 64766;
        public static final int TC_INFO_AGU_CONF_OP = 64767;
        public static final int TC_MAX_TIPO_COLETA = 64767;
    }

    /**
     * Unlike TiposColeta, these values start at 0 and stay small. They run from 0 to 371 with no
     * gaps, then from 381 to 433 with no gaps, so 372 to 380 have no name. They are not offset
     * copies of TiposColeta: EC_IMPRIME_CUPOM is 4, while TC_IMPRIME_CUPOM is 64514, only 2 above
     * TC_PRIMEIRO_TIPO_COLETA.
     */
    public class EstadosColeta {
        /**
         * EC_COLETA_CARTAO is 0, so an int field that was never assigned already equals this
         * state.
         */
        public static final int EC_COLETA_CARTAO = 0;
        public static final int EC_COLETA_VALIDADE_CARTAO = 1;
        public static final int EC_MONTA_ENVIA_TEF = 2;
        public static final int EC_EXIBE_NAO_AUTORIZADO = 3;
        public static final int EC_IMPRIME_CUPOM = 4;
        public static final int EC_RECUPERA_SERVICOS = 5;
        public static final int EC_COLETA_CGC_CPF = 6;
        public static final int EC_ENCERRA_TRANSACAO_CANCELADA = 7;
        public static final int EC_ENCERRA_TRANSACAO_OK = 8;
        public static final int EC_COLETA_BANCO = 9;
        public static final int EC_COLETA_AGENCIA = 10;
        public static final int EC_COLETA_NUM_CHEQUE = 11;
        public static final int EC_COLETA_BOM_PARA = 12;
        public static final int EC_IMPRIME_CHEQUE = 13;
        public static final int EC_DECIDE_A_VISTA = 14;
        public static final int EC_DECIDE_FIN_ADM = 15;
        public static final int EC_DECIDE_PRE_DATADO = 16;
        public static final int EC_DECIDE_PARCELA_A_VISTA = 17;
        public static final int EC_COLETA_DIAS_ENTRE_PARCELAS = 18;
        public static final int EC_COLETA_QTD_PARCELAS = 19;
        public static final int EC_DECIDE_PLANO_FINANCIAMENTO = 20;
        public static final int EC_COLETA_DIAS_DDMM = 21;
        public static final int EC_DECIDE_COLETA_SENHA = 22;
        public static final int EC_COLETA_SENHA = 23;
        public static final int EC_LOAD_BANDEIRA = 24;
        public static final int EC_DESFAZIMENTO = 25;
        public static final int EC_RECUPERA_MENSAGEM = 26;
        public static final int EC_COLETA_CONTROLE = 27;
        public static final int EC_CRITICA_CANCELAMENTO = 28;
        public static final int EC_CRITICA_CARTAO = 29;
        public static final int EC_MONTA_ENVIA_PRE_AUTORIZACAO = 30;
        public static final int EC_DECIDE_FORMA_PAGTO = 31;
        public static final int EC_MODALIDADE = 32;
        public static final int EC_PRIM_VCTO = 33;
        public static final int EC_VALOR_ENTRADA = 34;
        public static final int EC_FORMA_ENTRADA = 35;
        public static final int EC_INICIA_COLETA_NUM_CHEQUES = 36;
        public static final int EC_COLETA_CONTA_CORRENTE = 37;
        public static final int EC_ENCERRA_TRANSACAO_ABORTADA = 38;
        public static final int EC_DECIDE_ULTIMOS_DIGITOS = 39;
        public static final int EC_COLETA_ULTIMOS_DIGITOS = 40;
        public static final int EC_VERIFICACAO_LOCAL_CARTAO_SERVICOS = 41;
        public static final int EC_DECIDE_ULTIMO = 42;
        public static final int EC_RECUPERA_COMPROVANTE = 43;
        public static final int EC_DECIDE_CONSULTA_PARCELAS = 44;
        public static final int EC_CONSULTA_PARCELAS = 45;
        public static final int EC_IMPRIME_CONSULTA = 46;
        public static final int EC_DECIDE_CONTINUA = 47;
        public static final int EC_EXIBE_MENSAGEM_ERRO = 48;
        public static final int EC_EXIBE_AUTORIZADO = 49;
        public static final int EC_DECIDE_A_VISTA_SENHA = 50;
        public static final int EC_DECIDE_FIN_ADM_QTD_PARCELAS = 51;
        public static final int EC_DECIDE_PRE_DATADO_OU_PARCELADO = 52;
        public static final int EC_DECIDE_COM_OU_SEM_PARCELA_A_VISTA = 53;
        public static final int EC_COLETA_CARTAO_RESUMO_VENDAS = 54;
        public static final int EC_DECIDE_CONTINUA_OU_FIM = 55;
        public static final int EC_EXIBE_CONTINUA = 56;
        public static final int EC_EXIBE_FIM = 57;
        public static final int EC_COLETA_NUM_CHEQUE_CDC = 58;
        public static final int EC_DECIDE_IMPRIME_CHEQUE = 59;
        public static final int EC_COLETA_QTD_DIAS = 60;
        public static final int EC_COLETA_QTD_DIAS_PRIMEIRA_PARCELA = 61;
        public static final int EC_COLETA_DATA_PRIMEIRA_PARCELA = 62;
        public static final int EC_ATRIBUTOS_PRE_DATADO = 63;
        public static final int EC_ATRIBUTOS_D_PARC_C_PARC_AVISTA = 64;
        public static final int EC_ATRIBUTOS_DIAS_ENTRE_PARCELAS = 65;
        public static final int EC_ATRIBUTOS_QTD_PARCELAS = 66;
        public static final int EC_DECIDE_PRE_AUTORIZACAO = 67;
        public static final int EC_COLETA_PRE_AUTORIZACAO = 68;
        public static final int EC_COLETA_DIA_MES_FECHADO = 69;
        public static final int EC_ATRIBUTOS_D_PARC_S_PARC_AVISTA = 70;
        public static final int EC_DECIDE_CARTAO_CHEQUE = 71;
        public static final int EC_CRITICA_CHEQUE = 72;
        public static final int EC_IMPRIME_NOTA_PROMISSORIA = 73;
        public static final int EC_COLETA_DATA_PRE_AUTORIZACAO = 74;
        public static final int EC_COLETA_CEP = 75;
        public static final int EC_COLETA_NUMERO_ENDERECO = 76;
        public static final int EC_COMPLEMENTO = 77;
        public static final int EC_DECIDE_CONSULTA_CASH = 78;
        public static final int EC_CONSULTA_CASH = 79;
        public static final int EC_DECIDE_COLETA_FININVEST = 80;
        public static final int EC_COLETA_PLANO_PAGAMENTO = 81;
        public static final int EC_COLETA_CICLOS_A_PULAR = 82;
        public static final int EC_COLETA_NRO_ITEM = 83;
        public static final int EC_DECIDE_CVV_CVC_2 = 84;
        public static final int EC_COLETA_CVV_CVC_2 = 85;
        public static final int EC_OBTEM_AUTORIZACAO_SUPERVISOR = 86;
        public static final int EC_AUSENCIA_CVV_CVC_2 = 87;
        public static final int EC_ATR_GARANTIA_PREDATADO = 88;
        public static final int EC_DECIDE_GARANTIA_PREDATADO = 89;
        public static final int EC_DECIDE_RISCO_PREDATADO = 90;
        public static final int EC_ATRIBUTO_CVV2_ULTIMOS_DIGITOS = 91;
        public static final int EC_DECIDE_COLETA_VALOR_SAQUE = 92;
        public static final int EC_COLETA_VALOR_SAQUE = 93;
        public static final int EC_CONSULTA_VALORES = 94;
        public static final int EC_COLETA_VALOR_RECARGA = 95;
        public static final int EC_CRITICA_VALOR_RECARGA = 96;
        public static final int EC_COLETA_COD_LOC_TELEFONE = 97;
        public static final int EC_COLETA_NUM_TELEFONE = 98;
        public static final int EC_SUGESTAO_VALOR_RECARGA = 99;
        /**
         * EC_CRITICA_TRANSACAO is exactly 100. Like every state from 0 to 127, it fits in a signed
         * byte without change.
         */
        public static final int EC_CRITICA_TRANSACAO = 100;
        public static final int EC_COLETA_DIG_VERIFICADOR = 101;
        public static final int EC_DECIDE_COLETA_TAXA_SERVICO = 102;
        public static final int EC_COLETA_VALOR_TAXA_SERVICO = 103;
        public static final int EC_COLETA_DDMMAA = 104;
        public static final int EC_DECIDE_COLETA_DDMMAA = 105;
        public static final int EC_DECISAO_PREV_SERVICO = 106;
        public static final int EC_DECISAO_PREV_SERVICO_CONSULTA = 107;
        public static final int EC_DECISAO_PREV_SERVICO_EXTRATO = 108;
        public static final int EC_DECIDE_SAQUE = 109;
        public static final int EC_DECIDE_SAQUE_SIMULADO = 110;
        public static final int EC_DECIDE_SALDO_EXTRATO = 111;
        public static final int EC_DECIDE_EXTRATO_RESUMIDO_SEGVIA = 112;
        public static final int EC_DECIDE_COLETA_VALOR = 113;
        public static final int EC_COLETA_VALOR = 114;
        public static final int EC_DECIDE_RESUMIDO_SEGVIA = 115;
        public static final int EC_DECIDE_COLETA_QTD_PARCELAS = 116;
        public static final int EC_VALIDA_DADOS = 117;
        public static final int EC_EXIBE_MSG_CRITICA = 118;
        public static final int EC_DECIDE_CONSULTA_RESGATE = 119;
        public static final int EC_DECISAO_PREV_SERVICO_RESGATE = 120;
        public static final int EC_DECIDE_RESGATE_AVULSO = 121;
        public static final int EC_DESFAZIMENTO_RISCO_PREDATADO = 122;
        public static final int EC_DECIDE_COLETA_DDMMAAAA = 123;
        public static final int EC_COLETA_DDMMAAAA = 124;
        public static final int EC_VERIFICA_MSG_ADVERTENCIA = 125;
        public static final int EC_EXIBE_MSG = 126;
        /**
         * EC_COLETA_COD_AUT_MEDICAMENTO is 127, the largest state that fits in a signed byte. A
         * cast of EC_COLETA_REGISTRO_MEDICAMENTO (128) to byte gives -128.
         */
        public static final int EC_COLETA_COD_AUT_MEDICAMENTO = 127;
        public static final int EC_COLETA_REGISTRO_MEDICAMENTO = 128;
        public static final int EC_FORNECE_LISTA_MEDICAMENTO = 129;
        public static final int EC_IMPRIME_CUPOM_PARCIAL = 130;
        public static final int EC_COLETA_QTD_PARCELAS_ACEITA1 = 131;
        public static final int EC_COLETA_COD_BARRAS = 132;
        public static final int EC_DECIDE_COLETA_VENCIMENTO = 133;
        public static final int EC_COLETA_VENCIMENTO = 134;
        public static final int EC_COLETA_COD_CONSULTA_PBM = 135;
        public static final int EC_COLETA_MEDICAMENTOS_SEM_RECEITA = 136;
        public static final int EC_COLETA_CRM_MEDICO = 137;
        public static final int EC_COLETA_CODIGO_UF_CRM_MEDICO = 138;
        public static final int EC_DECIDE_COLETA_SEGURO = 139;
        public static final int EC_COLETA_SEGURO = 140;
        public static final int EC_DECIDE_COLETA_CARTAO = 141;
        public static final int EC_DECIDE_CARTAO = 142;
        public static final int EC_COLETA_DADOS_TOKORO = 143;
        public static final int EC_DECISAO_PREV_FIN_ADM = 144;
        public static final int EC_DECIDE_PAG_APOS_VENC = 145;
        public static final int EC_COLETA_DECIDE_COL_SENHA = 146;
        public static final int EC_IMPRIME_CUPOM_PROMOCIONAL = 147;
        public static final int EC_COLETA_UTILIZA_SALDO = 148;
        public static final int EC_COLETA_CODIGO_MATERIAL = 149;
        public static final int EC_COLETA_PLANO = 150;
        public static final int EC_DECIDE_PAGTO_CHEQUE = 151;
        public static final int EC_DECIDE_CONFIRMA_TRANSACAO = 152;
        public static final int EC_CLIENTE_NAO_CONFIRMOU_TRANSACAO = 153;
        public static final int EC_DECIDE_PAGTO_ROTATIVO = 154;
        public static final int EC_COLETA_CONF_CL_VALOR = 155;
        public static final int EC_EXIBE_GAR_NAO_AUTORIZADA = 156;
        public static final int EC_COLETA_CMC7 = 157;
        public static final int EC_DECIDE_DIN_TEF = 158;
        public static final int EC_COLETA_TEF_EXT_COD_GRUPO = 159;
        public static final int EC_COLETA_TEF_EXT_COD_REDE = 160;
        public static final int EC_COLETA_TEF_EXT_COD_ESTAB = 161;
        public static final int EC_COLETA_TEF_EXT_NSU_HOST = 162;
        public static final int EC_COLETA_TEF_EXT_DDMMAAAA = 163;
        public static final int EC_COLETA_TEF_EXT_CRITICA = 164;
        public static final int EC_DECIDE_CONSULTA = 165;
        public static final int EC_CONSULTA = 166;
        public static final int EC_CONTA_PERMITIDA_CONTINUA = 167;
        public static final int EC_COLETA_COD_BANDEIRA = 168;
        public static final int EC_DECIDE_CONTA_FATURA = 169;
        public static final int EC_CRITICA_COD_BARRAS = 170;
        public static final int EC_COLETA_CONFIRMACAO_VALOR = 171;
        public static final int EC_DECIDE_IMPRIME_TOTAL_OU_PARCIAL = 172;
        public static final int EC_COLETA_VALOR_TOTAL = 173;
        public static final int EC_DECIDE_VENDAS_PAGAMENTOS = 174;
        public static final int EC_COLETA_RG = 175;
        public static final int EC_DECIDE_RETENTATIVA = 176;
        public static final int EC_COLETA_CPF = 177;
        public static final int EC_COLETA_ENDERECO = 178;
        public static final int EC_COLETA_ANDAR = 179;
        public static final int EC_COLETA_CONJUNTO = 180;
        public static final int EC_COLETA_BLOCO = 181;
        public static final int EC_COLETA_BAIRRO = 182;
        public static final int EC_COLETA_AUTORIZACAO_OU_CARTAO = 183;
        public static final int EC_COLETA_DATA_EMISSAO_CARTAO = 184;
        public static final int EC_COLETA_PLANO_INFOCARDS = 185;
        public static final int EC_COLETA_NUM_CUPOM_FISCAL = 186;
        public static final int EC_COLETA_OPERADORA = 187;
        public static final int EC_COLETA_DADOS_SAB = 188;
        public static final int EC_COLETA_NUM_TELEFONE_COM_DV = 189;
        public static final int EC_COLETA_DADOS_TRN_FORCADA_SAB = 190;
        public static final int EC_DECIDE_SERVICO_TECNICO = 191;
        /**
         * EC_RESERVADO and EC_RESERVADO2 take 192 and 193 in the unbroken run, so the states after
         * them keep their one-step spacing.
         */
        public static final int EC_RESERVADO = 192;
        public static final int EC_RESERVADO2 = 193;
        public static final int EC_COLETA_NUMERO_OS = 194;
        public static final int EC_COLETA_ID_TECNICO = 195;
        public static final int EC_COLETA_COD_OCORRENCIA = 196;
        public static final int EC_COLETA_EPS_CREDENCIADA = 197;
        public static final int EC_GO_ON_CHIP = 198;
        public static final int EC_FINISH_CHIP = 199;
        public static final int EC_RECUPERA_TABELAS_PINPAD = 200;
        public static final int EC_COLETA_CONFIRMACAO_POSITIVA = 201;
        public static final int EC_DECIDE_VALOR_ENTRADA = 202;
        public static final int EC_DECIDE_COLETA_VALOR_1aPARCELA = 203;
        public static final int EC_COLETA_VALOR_1aPARCELA = 204;
        public static final int EC_SALVA_SERVICO_ESCOLHIDO = 205;
        public static final int EC_DECIDE_CONSULTA_PARCELAS_OU_ENVIA_TEF = 206;
        public static final int EC_DECIDE_CHIP_OU_SENHA = 207;
        public static final int EC_DECIDE_COLETA_DADOS_ADICIONAIS = 208;
        public static final int EC_COLETA_DADOS_ADICIONAIS = 209;
        public static final int EC_DECIDE_FLUXO = 210;
        public static final int EC_CONSULTA_OPERADORAS = 211;
        public static final int EC_DECIDE_CONF_VALOR_PINPAD = 212;
        public static final int EC_TRANSACAO_CANCELADA_CLIENTE = 213;
        public static final int EC_DECIDE_CANCELA_TRANSACAO = 214;
        public static final int EC_COLETA_CANCELA_TRANSACAO = 215;
        public static final int EC_COLETA_EM_ANDAMENTO = 216;
        public static final int EC_RETIRA_CARTAO = 217;
        public static final int EC_TRANSACAO_APROVADA = 218;
        public static final int EC_DECIDE_COLETA_TAXA_EMBARQUE = 219;
        public static final int EC_COLETA_VALOR_TAXA_EMBARQUE = 220;
        public static final int EC_COLETA_CARTAO_EM_ANDAMENTO = 221;
        public static final int EC_EXIBE_MSG_SALDO = 222;
        public static final int EC_PINPAD_EXIBE_MSG_E_RETORNA = 223;
        public static final int EC_PINPAD_EXIBE_ERRO_E_AGUARDA = 224;
        public static final int EC_COLETA_CARTAO_DIGITADO = 225;
        public static final int EC_OBTEM_SERVICOS = 226;
        public static final int EC_EXIBE_SALDO_PINPAD = 227;
        public static final int EC_ENCERRA_TRANSACAO_ERRO = 228;
        public static final int EC_COLETA_COD_PRODUTO = 229;
        public static final int EC_EXIBE_MSG_RECEBIDA_PINPAD_E_RETORNA = 230;
        public static final int EC_EXIBE_ERRO_RECEBIDO_PINPAD_E_AGUARDA = 231;
        public static final int EC_EXIBE_MENU = 232;
        public static final int EC_ENCERRA_MENU = 233;
        public static final int EC_ENCERRA_TRANSACAO = 234;
        public static final int EC_DECIDE_INSS = 235;
        public static final int EC_COLETA_CONTRATO = 236;
        public static final int EC_CRITICA_CPF = 237;
        public static final int EC_COLETA_DATA_CLIENTE_DESDE = 238;
        public static final int EC_RECUPERA_COMPROVANTE_SERVER = 239;
        public static final int EC_FORNECE_VALOR = 240;
        public static final int EC_RECUPERA_MENU_CANCELAMENTO = 241;
        public static final int EC_COLETA_DADOS_TRN_ORIGINAL = 242;
        public static final int EC_RETORNO_DADOS_TRN_ORIGINAL = 243;
        public static final int EC_COLETA_NUM_AUT_ORIG = 244;
        public static final int EC_COLETA_DATA_ORIG = 245;
        public static final int EC_COLETA_NSU_ORIG = 246;
        public static final int EC_EXIBE_DADOS_CANC = 247;
        public static final int EC_DECIDE_VIAS_REIMPRESSAO = 248;
        public static final int EC_EXIBE_MSG_ROTATIVA = 249;
        public static final int EC_COLETA_DDD_PP = 250;
        public static final int EC_COLETA_NUMTEL_PP = 251;
        public static final int EC_COLETA_NUM_TELEFONE_COM_DV_PP = 252;
        public static final int EC_COLETA_REDIGITA_RECARGA_PP = 253;
        /**
         * EC_TRANSACAO_APROVADA_PARCIAL is 254 and EC_COLETA_VALOR_PARCELAS is 255. Together with
         * the states before them, these are the last values that fit in one unsigned byte.
         */
        public static final int EC_TRANSACAO_APROVADA_PARCIAL = 254;
        public static final int EC_COLETA_VALOR_PARCELAS = 255;
        /**
         * EC_COLETA_PRIMEIRA_PARCELA_30_60 is 256, the first state that needs more than eight
         * bits. A byte cast of it gives 0, the value of EC_COLETA_CARTAO, so a state stored in a
         * byte stops matching its constant from here on.
         */
        public static final int EC_COLETA_PRIMEIRA_PARCELA_30_60 = 256;
        public static final int EC_DECIDE_CDC_PARCELE_MAIS = 257;
        public static final int EC_DECIDE_A_VISTA_COM_JUROS = 258;
        public static final int EC_ENCERRA_TRANSACAO_CANCELADA_FALLBACK_INVALIDO = 259;
        public static final int EC_COLETA_UTILIZA_SALDO_VOUCHER = 260;
        public static final int EC_CRITICA_VALOR_TROCO_SURPRESA = 261;
        public static final int EC_CONSULTA_VALE_GAS = 262;
        public static final int EC_DECIDE_CEL_COD_ATIVACAO = 263;
        public static final int EC_COLETA_CEL_COD_ATIVACAO = 264;
        public static final int EC_COLETA_TEF_EXT_NUMERO_CARTAO = 265;
        public static final int EC_COLETA_VERIFICA_PREMIACAO = 266;
        public static final int EC_EXIBE_MENSAGEM_XLS_SERVER = 267;
        public static final int EC_VERIFICA_OCORRENCIAS_ECUPOM = 268;
        public static final int EC_CONFIRMA_OPCAO_RESGATE_PREMIO = 269;
        public static final int EC_EXIBE_MENU_OCORRENCIAS_ECUPOM = 270;
        public static final int EC_RESGATA_PREMIO = 271;
        public static final int EC_VERIFICA_EXIBE_TEXTO_DISPLAY = 272;
        public static final int EC_COLETA_NRO_RESGATE_PREMIO = 273;
        public static final int EC_EXIBE_OPCAO_RESGATE_PREMIO = 274;
        public static final int EC_CLIENTE_CONFIRMA_RESGATE = 275;
        public static final int EC_EXIBE_VALOR_DESCONTO = 276;
        public static final int EC_COLETA_HORA_ORIG = 277;
        public static final int EC_TIPO_SERVICO_COMBUSTIVEL = 278;
        public static final int EC_MATRICULA = 279;
        public static final int EC_QUANTIDADE_COMBUSTIVEL = 280;
        public static final int EC_HODOMETRO = 281;
        public static final int EC_PLACA_VEICULO = 282;
        public static final int EC_COLETA_VALOR_DEDUCAO = 283;
        public static final int EC_COLETA_VALOR_ACRESCIMO = 284;
        public static final int EC_CRITICA_LIMITE_VALOR = 285;
        public static final int EC_MOSTRA_VALOR = 286;
        public static final int EC_MOSTRA_VENCIMENTO = 287;
        public static final int EC_COLETA_VALOR_BRADESCO = 288;
        public static final int EC_DECIDE_DARF_GPS = 289;
        public static final int EC_DECIDE_TIPO_DARF = 290;
        public static final int EC_COLETA_CODIGO_RECEITA = 291;
        public static final int EC_COLETA_NUMERO_REFERENCIA = 292;
        public static final int EC_COLETA_VALOR_JUROS = 293;
        public static final int EC_COLETA_CPF_PORTADOR = 294;
        public static final int EC_EXIBE_MENSAGEM_ERRO_BRADESCO_VALOR = 295;
        public static final int EC_COLETA_CNPJ = 296;
        public static final int EC_COLETA_PERCENTUAL = 297;
        public static final int EC_COLETA_MMAAAA = 298;
        public static final int EC_COLETA_NUMERO_IDENTIFICADOR = 299;
        public static final int EC_COLETA_VALOR_INSS = 300;
        public static final int EC_COLETA_RECEITA_BRUTA = 301;
        public static final int EC_CONTA_PERMIT_CONT_BRAD_TIT = 302;
        public static final int EC_COLETA_NRO_VOUCHER = 303;
        public static final int EC_COLETA_REDIGITA_DDD_PP = 304;
        public static final int EC_COLETA_CARTAO_DIGITADO_PP = 305;
        public static final int EC_COLETA_DIGITOS_FINAIS_CARTAO_PP = 306;
        public static final int EC_CONFIRMA_CARTAO_DIGITADO_PP = 307;
        public static final int EC_CONFIRMA_SAQUE_PP = 308;
        public static final int EC_SAQUE_PP_EM_ANDAMENTO = 309;
        public static final int EC_COLETA_TIPO_CONSULTA = 310;
        public static final int EC_COLETA_VALOR_SAQUE_PP = 311;
        public static final int EC_VALIDA_SAQUE_SCOPE = 312;
        public static final int EC_VALIDA_SAQUE_AUTOMACAO = 313;
        public static final int EC_COLETA_DDD_NUMTEL_PP = 314;
        public static final int EC_REDIGITA_DDD_NUMTEL_PP = 315;
        public static final int EC_COLETA_DADOS_ECF = 316;
        public static final int EC_CRITICA_CARTAO_BENEFICIO = 317;
        public static final int EC_DECIDE_ENVIA_OFFLINE = 318;
        public static final int EC_MONTA_OFFLINE = 319;
        public static final int EC_APAGA_OFFLINE = 320;
        public static final int EC_COLETA_VALOR_TAC = 321;
        public static final int EC_DECIDE_DADOS_VENDA_AVS = 322;
        public static final int EC_DECIDE_COLETA_TELEFONE = 323;
        public static final int EC_DECIDE_COLETA_NUMERO_ENDERECO = 324;
        public static final int EC_DECIDE_COLETA_RG = 325;
        public static final int EC_DECIDE_COLETA_NUM_CELULAR = 326;
        public static final int EC_COLETA_NUM_CELULAR = 327;
        public static final int EC_DECIDE_COLETA_CEP = 328;
        public static final int EC_DECIDE_COLETA_CPF_CNPJ = 329;
        public static final int EC_DECIDE_COLETA_NUM_TELEFONE = 330;
        public static final int EC_COLETA_COD_LOC_CELULAR = 331;
        public static final int EC_COLETA_CONFIRMA_POSITIVA_ABERTA = 332;
        public static final int EC_COLETA_VALOR_JUROS_MENSAL = 333;
        public static final int EC_COLETA_VALOR_JUROS_ANUAL = 334;
        public static final int EC_COLETA_PORCENT_MULTA = 335;
        public static final int EC_COLETA_PORCENT_JUROS_MORA = 336;
        public static final int EC_COLETA_VENC_DDMMAA = 337;
        public static final int EC_COLETA_CODIGO_EAN = 338;
        public static final int EC_DECIDE_PGTO_CARNE = 339;
        public static final int EC_COLETA_DADOS_CARTAO_PRESENTE = 340;
        public static final int EC_COLETA_CONFIRMACAO_DADOS = 341;
        public static final int EC_PRIMEIROS_DIGITOS = 342;
        public static final int EC_COLETA_CAMPO_AUT = 343;
        public static final int EC_COLETA_CAMPO_DOC = 344;
        public static final int EC_COLETA_COD_REDE = 345;
        public static final int EC_COLETA_SERVICO = 346;
        public static final int EC_COLETA_NSU_HOST = 347;
        public static final int EC_COLETA_REDE_MENU = 348;
        public static final int EC_COLETA_BANDEIRA_MENU = 349;
        public static final int EC_COLETA_MODALIDADE = 350;
        public static final int EC_COLETA_CODIGO_CODUTOR = 351;
        public static final int EC_COLETA_COD_COMBUSTIVEL = 352;
        public static final int EC_COLETA_VOUCHER_FROTA = 353;
        public static final int EC_COLETA_LISTA_PLANOS = 354;
        public static final int EC_DECIDE_EMPRESTIMO_SAQUE = 355;
        public static final int EC_COLETA_NUM_DOCUMENTO = 356;
        public static final int EC_COLETA_PROJETO = 357;
        public static final int EC_COLETA_LISTA_PRECOS = 358;
        public static final int EC_COLETA_LISTA_MERCADORIAS = 359;
        public static final int EC_DECIDE_CONTROLE_MERCADORIAS = 360;
        public static final int EC_DECIDE_CONTROLE_VEICULOS = 361;
        public static final int EC_DECIDE_COLETA_MOTORISTA = 362;
        public static final int EC_DECIDE_COLETA_HODOMETRO = 363;
        public static final int EC_DECIDE_COLETA_HORIMETRO = 364;
        public static final int EC_HORIMETRO = 365;
        public static final int EC_DECIDE_COLETA_PLACA = 366;
        public static final int EC_COLETA_CARTAO_MAGNETICO = 367;
        public static final int EC_COLETA_SENHA_NOVA = 368;
        public static final int EC_COLETA_SENHA_NOVA_CONF = 369;
        public static final int EC_TROCA_SENHA_CHIP = 370;
        /**
         * EC_CHG_PARM_CHIP, at 371, is the last value of the first unbroken run that starts at 0.
         */
        public static final int EC_CHG_PARM_CHIP = 371;
        /**
         * EC_COLETA_FORNECEDOR_SGF jumps from 371 to 381. From here the run is unbroken again up
         * to EC_DECIDE_SPLIT_PAGAMENTO at 433, the largest state in this class.
         */
        public static final int EC_COLETA_FORNECEDOR_SGF = 381;
        public static final int EC_COLETA_PONTOS = 382;
        public static final int EC_EXIBE_COLETA_PRODUTOS_SGF = 383;
        public static final int EC_EXIBE_COLETA_FAIXA_PONTOS_SGF = 384;
        public static final int EC_DESVIO_FLUXO = 385;
        public static final int EC_COLETA_DEBITO_OU_CREDITO = 386;
        public static final int EC_DECIDE_COLETA_VALOR_OU_CONSULTA = 387;
        public static final int EC_COLETA_CPF_CARTAO_OU_CODBARRAS = 388;
        public static final int EC_COLETA_MOEDA = 389;
        public static final int EC_DECIDE_COLETA_VALOR_ACRESCIMO = 390;
        public static final int EC_DECIDE_COLETA_VALOR_DEDUCAO = 391;
        public static final int EC_DECIDE_COLETA_VALOR_TOTAL = 392;
        public static final int EC_MOSTRA_VALOR_ACRESCIMO = 393;
        public static final int EC_MOSTRA_VALOR_DEDUCAO = 394;
        public static final int EC_MOSTRA_VALOR_TOTAL = 395;
        public static final int EC_REDIGITA_DATA = 396;
        public static final int EC_REDIGITA_VALOR = 397;
        public static final int EC_DECIDE_COLETA_DADOS_IDENTIF_TITULO = 398;
        public static final int EC_COLETA_CPFCNPJ_BENEFICIARIO = 399;
        public static final int EC_COLETA_CPFCNPJ_SACADOR = 400;
        public static final int EC_COLETA_CPFCNPJ_PAGADOR = 401;
        public static final int EC_DECIDE_COLETA_VALOR_DOCUMENTO = 402;
        public static final int EC_COLETA_VALOR_DOCUMENTO = 403;
        public static final int EC_DECIDE_COLETA_DEBITO_OU_CREDITO = 404;
        public static final int EC_DECIDE_EXIBE_CONS_BACEN = 405;
        public static final int EC_EXIBE_CONS_BACEN = 406;
        public static final int EC_DECIDE_FLUXO_PAGTO_TITULO = 407;
        public static final int EC_COLETA_NOME_PORTADOR = 408;
        public static final int EC_COLETA_COD_SEGURANCA_PP = 409;
        public static final int EC_TERMINAL_ORIGEM = 410;
        public static final int EC_MOSTRA_VALOR_DOCUMENTO = 411;
        public static final int EC_MOSTRA_VALOR_JUROS = 412;
        public static final int EC_MOSTRA_VALOR_MULTA = 413;
        public static final int EC_DECIDE_COLETA_VALOR_JUROS = 414;
        public static final int EC_DECIDE_CONSULTA_OPERADORAS_ONLINE = 415;
        public static final int EC_CONSULTA_OPERADORAS_ONLINE = 416;
        public static final int EC_COLETA_OPERADORA_ONLINE = 417;
        public static final int EC_CONSULTA_VALORES_ONLINE = 418;
        public static final int EC_COLETA_VALOR_RECARGA_ONLINE = 419;
        public static final int EC_CRITICA_VALOR_RECARGA_ONLINE = 420;
        public static final int EC_DECIDE_CARTAO_OU_DINHEIRO = 421;
        public static final int EC_COLETA_COD_AUTORIZACAO_CREDITO = 422;
        public static final int EC_DECIDE_CONSULTA_PARCELAMENTO = 423;
        public static final int EC_OBTEM_QRCODE = 424;
        public static final int EC_CONSULTA_PERGUNTAS_DINAMICAS = 425;
        public static final int EC_DECIDE_COLETA_DADO_ESPECIAL = 426;
        public static final int EC_COLETA_DADO_ESPECIAL = 427;
        public static final int EC_COLETA_CPF_PP = 428;
        public static final int EC_DECIDE_NOVA_SIMULACAO = 429;
        public static final int EC_DECIDE_CREDIARIO = 430;
        public static final int EC_CONSULTA_CREDIARIO_CREDITO = 431;
        public static final int EC_COLETA_DADOS_SPLIT_PAGAMENTO = 432;
        /**
         * EC_DECIDE_SPLIT_PAGAMENTO is 433, so every state lies between 0 and 433 inclusive. An
         * array indexed by state needs length 434.
         */
        public static final int EC_DECIDE_SPLIT_PAGAMENTO = 433;
    }

    /**
     * Each constant here is one bit, but they are listed out of bit order: 0x00000001 to
     * 0x00000008 and 0x00000020, then 0x00004000 and 0x00008000, then 0x00000040 up to 0x00001000.
     * No two of them share a bit, so any subset can be OR-ed into one int and each flag tested
     * with (mask & flag) != 0. For example, Nome_Portador_Cartao | Cod_AID = 0x00000801.
     */
    public class Mascara4 {

        public static final int Nome_Portador_Cartao = 0x00000001;
        public static final int Data_Validade_Cartao = 0x00000002;
        public static final int Merchant_ID = 0x00000004;
        public static final int Codigo_Estab_Externo = 0x00000008;
        public static final int QRCode = 0x00000020;
        /**
         * Campo_TID and Campo_Referencia are 0x4000 and 0x8000, the two highest bits in this
         * class. All thirteen flags together give 0x0000DDEF. Check: the bits 0x1,0x2,0x4,0x8 →
         * 0xF; 0x20,0x40,0x80 → 0xE0; 0x100,0x400,0x800 → 0xD00; 0x1000,0x4000,0x8000 → 0xD000;
         * total 0xDDEF.
         */
        public static final int Campo_TID = 0x00004000;
        public static final int Campo_Referencia = 0x00008000;
        public static final int TicketLog_Produtos_Disponiveis = 0x00000040;
        public static final int TicketLog_Descontos_Por_Item = 0x00000080;
        public static final int Saldo_Disponivel_Listros_ou_Reais = 0x00000100;
        public static final int Cod_ARQC = 0x00000400;
        public static final int Cod_AID = 0x00000800;
        public static final int Coletou_Senha_Pessoal = 0x00001000;
    }

    /**
     * Single-bit flags, listed partly out of bit order. Data_Vencimento_CORBAN is 0x80000000,
     * which as a Java int is Integer.MIN_VALUE (-2147483648). A set-bit test must therefore be
     * written (mask & flag) != 0, because with > 0 that flag would never test as set. Only one
     * pair of names shares a bit; every other constant has its own.
     */
    public class Mascara3 {


        public static final int Dados_Resgate_Nao_Monetario = 0x00000001;
        public static final int DescResgateMonetario = 0x00000002;
        public static final int Dados_Pagto_BRADESCO = 0x00000004;
        public static final int Modo_Entrada = 0x00000008;
        public static final int Valor_Saque = 0x00000010;
        public static final int Resposta_Consulta_Infocards = 0x00000020;
        /**
         * Dados_Resposta_Consulta_EPAY and Dados_Resposta_Consulta_Gift_Card are both 0x00000040.
         * A mask with that bit set reports both names, and the mask alone cannot tell them apart.
         */
        public static final int Dados_Resposta_Consulta_EPAY = 0x00000040;
        public static final int Dados_Resposta_Consulta_Gift_Card = 0x00000040;
        public static final int Sistema_Captura = 0x00000080;
        /**
         * Dados_Correspondente_Bancario is 0x00008000. It is placed among lower bits, but the
         * position of a declaration has no effect on its value.
         */
        public static final int Dados_Correspondente_Bancario = 0x00008000;
        public static final int Max_Mercadorias_Lista = 0x00000100;
        public static final int Codigo_SAT = 0x00000200;
        public static final int Dados_CNPJ_Rede_SAT = 0x00002000;
        public static final int Tipo_Bandeira_SOC = 0x00004000;
        public static final int Dados_Retornados_Operacao_Fidelidade = 0x00020000;
        public static final int Valor_Total = 0x00040000;
        public static final int Valor_Desconto = 0x00080000;
        public static final int Valor_Acrescimo = 0x00100000;
        public static final int Cod_Grupo_Servico = 0x00400000;
        public static final int Valor_Entrada = 0x00800000;
        public static final int Recorrencia_Payment_Profile = 0x01000000;
        public static final int Recorrencia_Subscription = 0x02000000;
        public static final int Resposta_Consulta_Titulos = 0x04000000;
        public static final int Valor_Documento = 0x08000000;
        public static final int Resposta_Consulta_BACEN = 0x10000000;
        public static final int Modo_Pagamento = 0x20000000;
        public static final int Consulta_Cedente = 0x40000000;
        /**
         * 0x80000000 is accepted as an int literal because hex literals may fill all 32 bits, but
         * the value is negative. Assigning it to a long sign-extends it to 0xFFFFFFFF80000000, so
         * a 64-bit mask needs flag & 0xFFFFFFFFL to keep only bit 31.
         */
        public static final int Data_Vencimento_CORBAN = 0x80000000;
    }

    /**
     * All 32 bits of an int are named, two of them twice: Identificacao_Cliente and
     * Identificacao_Cliente_PBM share 0x00002000, and Numero_Item and Num_Contrato share
     * 0x00080000. Numero_PDV is 0x80000000 and negative as an int, so a test for it must be
     * written (mask & Numero_PDV) != 0.
     */
    public class Mascara2 {

        public static final int NSU_transacao_Original = 0x00000001;
        public static final int Cliente_Com_Seguro = 0x00000002;
        public static final int Dados_Parcelado_Cetelem = 0x00000004;
        public static final int Data_Movimento = 0x00000008;
        public static final int Nome_Convenio = 0x00000010;
        public static final int Lista_TEF_Permitidas = 0x00000020;
        public static final int Linha_Autenticacao = 0x00000040;
        public static final int Dados_Consulta_Fatura = 0x00000080;
        public static final int Forma_Financiamento = 0x00000100;
        public static final int Codigo_Resposta_AVS = 0x00000200;
        public static final int Pontos_AdquiridosOuResgatados = 0x00000400;
        public static final int Fator_Compra = 0x00000800;
        public static final int NSU_Host_Transacao_Original = 0x00001000;
        /**
         * This bit and the one on the next line are equal. A mask with 0x00002000 set reports both
         * names, and both names cannot appear as separate case labels.
         */
        public static final int Identificacao_Cliente = 0x00002000;
        public static final int Identificacao_Cliente_PBM = 0x00002000;
        public static final int Cod_Operadora = 0x00004000;
        public static final int Cod_Local_Telefone = 0x00008000;
        public static final int Num_Telefone = 0x00010000;
        public static final int Dados_ValeGas = 0x00020000;
        public static final int Codigo_IF = 0x00040000;
        /**
         * Numero_Item and Num_Contrato are both 0x00080000. Setting one also sets the other as far
         * as any & test can see.
         */
        public static final int Numero_Item = 0x00080000;
        public static final int Num_Contrato = 0x00080000;
        public static final int Valor_Taxa_Embarque = 0x00100000;
        public static final int Digitos_TR2SON = 0x00200000;
        public static final int Taxa_Cliente_Lojista = 0x00400000;
        public static final int Cod_Servico_Original = 0x00800000;
        public static final int Cod_Barras = 0x01000000;
        public static final int Permite_Desfazimento = 0x02000000;
        public static final int Logo_PAN = 0x04000000;
        public static final int Cod_Empresa = 0x08000000;
        public static final int Cod_Autenticacao = 0x10000000;
        public static final int Dados_Pagto_ISOGCB = 0x20000000;
        public static final int UsoRes_63 = 0x40000000;
        public static final int Numero_PDV = 0x80000000;
    }

    /**
     * Thirty-two constants, one for each bit from 0x00000001 up to 0x80000000 in ascending order,
     * so every bit of an int is named exactly once. A mask with all of them set is -1
     * (0xFFFFFFFF). For example, Numero_Conta_PAN | Valor_transacao | NSU_transacao = 0x00000007.
     */
    public class Mascara1 {

        public static final int Numero_Conta_PAN = 0x00000001;
        public static final int Valor_transacao = 0x00000002;
        public static final int NSU_transacao = 0x00000004;
        public static final int Hora_local_transacao = 0x00000008;
        public static final int Data_local_transacao = 0x00000010;
        public static final int Data_vencimento_cartao = 0x00000020;
        public static final int Data_referencia = 0x00000040;
        public static final int Numero_cheque = 0x00000080;
        public static final int Codigo_autorizacao = 0x00000100;
        public static final int Codigo_resposta = 0x00000200;
        public static final int Identificacao_terminal = 0x00000400;
        public static final int Codigo_Origem_Mensagem = 0x00000800;
        public static final int Plano_Pagamento = 0x00001000;
        public static final int Valor_Taxa_Servico = 0x00002000;
        public static final int NSU_Host = 0x00004000;
        public static final int Cod_Banco = 0x00008000;
        public static final int Cod_Agencia = 0x00010000;
        public static final int Data_Vencimento = 0x00020000;
        public static final int Cod_Bandeira = 0x00040000;
        public static final int Cod_Servico = 0x00080000;
        public static final int Texto_BIT_62 = 0x00100000;
        public static final int Controle_Dac = 0x00200000;
        public static final int Cod_Rede = 0x00400000;
        public static final int Nome_Bandeira = 0x00800000;
        public static final int Nome_Rede = 0x01000000;
        public static final int Cartao_Trilha02 = 0x02000000;
        public static final int Numero_Promissorias = 0x04000000;
        public static final int Cod_Estab_Impresso = 0x08000000;
        public static final int Numero_CMC7 = 0x10000000;
        public static final int CGC_Convenio = 0x20000000;
        public static final int Msg_Autentic_Cheque = 0x40000000;
        /**
         * Saldo_Disponivel is the sign bit and therefore Integer.MIN_VALUE. (mask &
         * Saldo_Disponivel) is either 0 or negative, never positive, so the test for it must be
         * written != 0.
         */
        public static final int Saldo_Disponivel = 0x80000000;
    }

    /**
     * PC_APL_CREDITO (1) and PC_APL_DEBITO (2) are distinct bits. PC_APL_QUALQUER, however, is
     * 0x63 = 99 in decimal, not their OR. OR-ing the first two gives 3, a value with no name here,
     * so PC_APL_QUALQUER can only be matched by equality.
     */
    public class PPTipoAplicacao {
        public static final int PC_APL_CREDITO = 0x01;
        public static final int PC_APL_DEBITO = 0x02;
        public static final int PC_APL_QUALQUER = 0x63;
    }

    /**
     * PC_COMANDA_TIPO_CAFE and PC_COMANDA_RETIRAR are both 0x01, and PC_COMANDA_MANTER is 0x00. A
     * received 1 cannot be told apart by value alone, and the two names that share it cannot be
     * distinct case labels in one switch.
     */
    public class PPComandaCafe {
        public static final int PC_COMANDA_TIPO_CAFE = 0x01;
        public static final int PC_COMANDA_MANTER = 0x00;
        public static final int PC_COMANDA_RETIRAR = 0x01;
    }

    /**
     * The only value in this class is 0x09, which is 9 in decimal.
     */
    public class PPIndiceMasterKey {
        public static final int PC_GETPIN_MK_3DES_OKI = 0x09;
    }

    /**
     * PC_GETPIN_MODO_DES is 0 and PC_GETPIN_MODO_3DES is 1. The zero value is also what an int
     * holds before it is assigned.
     */
    public class PPModoCriptografia {
        public static final int PC_GETPIN_MODO_DES = 0x00;
        public static final int PC_GETPIN_MODO_3DES = 0x01;
    }

    /**
     * Forty-eight codes numbered 1 to 48 with no gaps and no zero, so 0 matches none of them, and
     * code - 1 maps them onto indexes 0 to 47. Each base name and its REDIGITE_ counterpart sit
     * next to each other: DDD is 1 and REDIGITE_DDD is 2, CPF is 7 and 8, RG is 9 and 10, CNPJ is
     * 13 and 14.
     */
    public class PPGetData {
        public static final int PC_GETDATA_DDD = 1;
        public static final int PC_GETDATA_REDIGITE_DDD = 2;
        public static final int PC_GETDATA_TEL = 3;
        public static final int PC_GETDATA_REDIGITE_TEL = 4;
        public static final int PC_GETDATA_DDD_TEL = 5;
        public static final int PC_GETDATA_REDIGITE_DDD_TEL = 6;
        public static final int PC_GETDATA_CPF = 7;
        public static final int PC_GETDATA_REDIGITE_CPF = 8;
        public static final int PC_GETDATA_RG = 9;
        public static final int PC_GETDATA_REDIGITE_RG = 10;
        /**
         * PC_GETDATA_4_ULTIMOS (11) and PC_GETDATA_COD_SEGURANCA (12) have no REDIGITE_ partner,
         * so the pairing of neighbouring values does not hold from here to PC_GETDATA_CNPJ.
         */
        public static final int PC_GETDATA_4_ULTIMOS = 11;
        public static final int PC_GETDATA_COD_SEGURANCA = 12;
        public static final int PC_GETDATA_CNPJ = 13;
        public static final int PC_GETDATA_REDIGITE_CNPJ = 14;
        public static final int PC_GETDATA_DATA_DDMMAAAA = 15;
        public static final int PC_GETDATA_DATA_DDMMAA = 16;
        public static final int PC_GETDATA_DATA_DDMM = 17;
        public static final int PC_GETDATA_DIA_DD = 18;
        public static final int PC_GETDATA_MES_MM = 19;
        public static final int PC_GETDATA_ANO_AA = 20;
        public static final int PC_GETDATA_ANO_AAAA = 21;
        public static final int PC_GETDATA_DT_NASC_DDMMAAAA = 22;
        public static final int PC_GETDATA_DT_NASC_DDMMAA = 23;
        public static final int PC_GETDATA_DT_NASC_DDMM = 24;
        public static final int PC_GETDATA_DIA_NASC_DD = 25;
        public static final int PC_GETDATA_MES_NASC_MM = 26;
        public static final int PC_GETDATA_ANO_NASC_AA = 27;
        public static final int PC_GETDATA_ANO_NASC_AAAA = 28;
        public static final int PC_GETDATA_IDENTIFICACAO = 29;
        public static final int PC_GETDATA_COD_FIDELIDADE = 30;
        public static final int PC_GETDATA_NUMERO_MESA = 31;
        public static final int PC_GETDATA_QTDE_PESSOAS = 32;
        public static final int PC_GETDATA_QUANTIDADE = 33;
        public static final int PC_GETDATA_NUMERO_BOMBA = 34;
        public static final int PC_GETDATA_NUMERO_VAGA = 35;
        public static final int PC_GETDATA_NUMERO_CAIXA = 36;
        public static final int PC_GETDATA_COD_VENDEDOR = 37;
        public static final int PC_GETDATA_COD_GARCOM = 38;
        public static final int PC_GETDATA_NOTA_ATENDIMENTO = 39;
        public static final int PC_GETDATA_NUMERO_NF = 40;
        public static final int PC_GETDATA_NUMERO_COMANDA = 41;
        public static final int PC_GETDATA_PLACA_VEICULO = 42;
        public static final int PC_GETDATA_QUILOMETRAGEM = 43;
        public static final int PC_GETDATA_QUILOMETRAGEM_INICIAL = 44;
        public static final int PC_GETDATA_QUILOMETRAGEM_FINAL = 45;
        public static final int PC_GETDATA_PORCENTAGEM = 46;
        public static final int PC_GETDATA_PESQUISA_SATISFACAO = 47;
        public static final int PC_GETDATA_AVALIE_ATENDIMENTO = 48;
    }

    /**
     * PC_MODO_NONE is 0, PC_MODO_COMPART is 1 and PC_MODO_ABECS is 2. They are sequential values,
     * not bits, so OR-ing 1 and 2 gives 3, which has no name here.
     */
    public class PPModoOperacao {
        public static final int PC_MODO_NONE = 0;
        public static final int PC_MODO_COMPART = 1;
        public static final int PC_MODO_ABECS = 2;
    }

    /**
     * The only value in this class is 0.
     */
    public class PPGetInfo {
        public static final int PC_GETINFO_HW = 0;
    }

    /**
     * Four sequential values from 0 to 3. PC_COMM_NONE, at 0, is what an unassigned int already
     * holds.
     */
    public class PPCanalComunicacao {

        public static final int PC_COMM_NONE = 0;
        public static final int PC_COMM_SERIAL = 1;
        public static final int PC_COMM_USB = 2;
        public static final int PC_COMM_BLUETOOTH = 3;
    }

    /**
     * PC_OK is 0 and PC_PROCESSING is 1. The other values come in groups with gaps: 2, 4 to 8, 10
     * to 22, 30 to 34, 40 to 44, 50 to 52, 60 to 76, 80 to 87, and then 200 to 222, with
     * PC_MAX_ERRO at 300 above them all. A test such as ret != PC_OK counts PC_PROCESSING and
     * PC_NOTIFY as non-OK as well.
     */
    public class PPCodigoRetorno {

        public static final int PC_OK = 0;
        public static final int PC_PROCESSING = 1;
        public static final int PC_NOTIFY = 2;
        /**
         * PC_F1 to PC_F4 are 4 to 7, so PC_F1 + n - 1 gives the code for key n, for n from 1 to 4.
         * PC_BACKSP follows at 8, while 3 and 9 have no name.
         */
        public static final int PC_F1 = 4;
        public static final int PC_F2 = 5;
        public static final int PC_F3 = 6;
        public static final int PC_F4 = 7;
        public static final int PC_BACKSP = 8;
        /**
         * PC_INVCALL at 10 begins an unbroken run up to PC_NOAPPLIC at 22.
         */
        public static final int PC_INVCALL = 10;
        public static final int PC_INVPARM = 11;
        public static final int PC_TIMEOUT = 12;
        public static final int PC_CANCEL = 13;
        public static final int PC_ALREADYOPEN = 14;
        public static final int PC_NOTOPEN = 15;
        public static final int PC_EXECERR = 16;
        public static final int PC_INVMODEL = 17;
        public static final int PC_NOFUNC = 18;
        public static final int PC_ERRMANDAT = 19;
        public static final int PC_TABEXP = 20;
        public static final int PC_TABERR = 21;
        public static final int PC_NOAPPLIC = 22;
        public static final int PC_PORTERR = 30;
        public static final int PC_COMMERR = 31;
        public static final int PC_UNKNOWNSTAT = 32;
        public static final int PC_RSPERR = 33;
        public static final int PC_COMMTOUT = 34;
        public static final int PC_INTERR = 40;
        public static final int PC_MCDATAERR = 41;
        public static final int PC_ERRPIN = 42;
        public static final int PC_NOCARD = 43;
        public static final int PC_PINBUSY = 44;
        public static final int PC_SAMERR = 50;
        public static final int PC_NOSAM = 51;
        public static final int PC_SAMINV = 52;
        /**
         * PC_DUMBCARD at 60 begins the longest run in this class. It continues without gaps to
         * PC_ERRFALBACK at 76, and PC_CTLSSMULTIPLE then restarts the numbering at 80.
         */
        public static final int PC_DUMBCARD = 60;
        public static final int PC_ERRCARD = 61;
        public static final int PC_CARDINV = 62;
        public static final int PC_CARDBLOCKED = 63;
        public static final int PC_CARDNAUTH = 64;
        public static final int PC_CARDEXPIRED = 65;
        public static final int PC_CARDERRSTRUCT = 66;
        public static final int PC_CARDINVALIDAT = 67;
        public static final int PC_CARDPROBLEMS = 68;
        public static final int PC_CARDINVDATA = 69;
        public static final int PC_CARDAPPNAV = 70;
        public static final int PC_CARDAPPNAUT = 71;
        public static final int PC_NOBALANCE = 72;
        public static final int PC_LIMITEXC = 73;
        public static final int PC_CARDNOTEFFECT = 74;
        public static final int PC_VCINVCURR = 75;
        public static final int PC_ERRFALBACK = 76;
        public static final int PC_CTLSSMULTIPLE = 80;
        public static final int PC_CTLSSCOMMERR = 81;
        public static final int PC_CTLSSINVALIDAT = 82;
        public static final int PC_CTLSSPROBLEMS = 83;
        public static final int PC_CTLSSAPPNAV = 84;
        public static final int PC_CTLSSAPPNAUT = 85;
        public static final int PC_CTLSSEXTCVM = 86;
        public static final int PC_CTLSFALLBACK = 87;
        /**
         * From PC_RESERVADO at 200 the values rise by one with no gaps to PC_ERR_CARACTER_INVALIDO
         * at 222.
         */
        public static final int PC_RESERVADO = 200;
        public static final int PC_TRN_NEGADA_CHIP = 201;
        public static final int PC_MEM_NAO_ALOCADA = 202;
        public static final int PC_ERRO_ALOCANDO_MEMORIA = 203;
        public static final int PC_MEMORIA_INSUFICIENTE = 204;
        public static final int PC_JA_ABERTO_VIA_SCOPE = 205;
        public static final int PC_MKEY_NAO_DEFINIDA = 206;
        public static final int PC_ESTADO_NAO_DEFINIDO = 207;
        public static final int PC_ERRO_PRM_GET_PIN = 208;
        public static final int PC_PINPAD_NAO_CONFIGURADO = 209;
        public static final int PC_DISPLAY_NAO_PERMITIDO = 210;
        public static final int PC_NAO_ABERTO_APP = 211;
        public static final int PC_TIMEOUT_USER = 212;
        public static final int PC_DATA_NOT_FOUND = 213;
        public static final int PC_COMANDA_VAZIA = 214;
        /**
         * This line declares two constants, PC_COMANDA_INVALIDA = 215 and PC_PINPAD_TABELAS_VAZIAS
         * = 216. Both are ordinary members of the class.
         */
        public static final int PC_COMANDA_INVALIDA = 215;        public static final int PC_PINPAD_TABELAS_VAZIAS = 216;
        public static final int PC_PINPAD_TABELAS_INDISP = 217;
        public static final int PC_NAO_PERMITIDA_NO_MODO = 218;
        public static final int PC_SETA_UP = 219;
        public static final int PC_SETA_DOWN = 220;
        public static final int PC_ERR_RSA_KEY_MAX_ATTEMPT = 221;
        public static final int PC_ERR_CARACTER_INVALIDO = 222;
        /**
         * PC_MAX_ERRO is 300, above every other code here, so value < PC_MAX_ERRO holds for all of
         * them.
         */
        public static final int PC_MAX_ERRO = 300;
    }

    /**
     * Only three values, 0, 8 and 9, are defined, and 1 to 7 have no name. HDL_TRANSACAO_ANTERIOR,
     * at 0, equals an int's default.
     */
    public class TipoHandle {
        public static final int HDL_TRANSACAO_ANTERIOR = 0;
        public static final int HDL_TRANSACAO_EM_ARQUIVO = 8;
        public static final int HDL_TRANSACAO_EM_ANDAMENTO = 9;
    }

    public class TipoHeader {
        /**
         * A compile-time String constant, which the JVM interns. == matches it only against other
         * constants or interned strings, so a string built or read at run time must be compared
         * with equals.
         */
        public static final String HEADER_LISTA_PRODUTOS_TICKETLOG = "TL01";
    }

    /**
     * Eleven byte codes from 0x01 to 0x0b (1 to 11) with no gaps and no zero. All are below 128,
     * so they widen to int unchanged.
     */
    public class CodigoRedePBM {
        public static final byte ID_PBM_EPHARMA = 0x01;
        public static final byte ID_PBM_VIDALINK = 0x02;
        public static final byte ID_PBM_PREVSAUDE = 0x03;
        public static final byte ID_PBM_FUNCIONALCARD = 0x04;
        public static final byte ID_PBM_GOODCARD = 0x05;
        public static final byte ID_PBM_NOVARTIS = 0x06;
        public static final byte ID_PBM_FLEXMED = 0x07;
        public static final byte ID_PBM_DATASUS = 0x08;
        public static final byte ID_PBM_FARMASEG = 0x09;
        public static final byte ID_PBM_PHARMASYSTEM = 0x0a;
        public static final byte ID_PBM_PADRAO = 0x0b;

        /**
         * A six-character String constant, so text placed directly after it in a string that
         * starts with it begins at index 6.
         */
        public static final String PBM_HEADER_LAYOUT_02 = "FMT02#";
    }

    /**
     * char codes starting at DADO_MIN, 0x00. From DADO_EMPRESA at 0x01 to SCOPE_DADOS_CREDIARIO at
     * 0x28 (40) the values rise by one with no gaps. 0x29 to 0x2b are then skipped before
     * SCOPE_LEITURA_SCANNER (0x2c) and SCOPE_DADOS_LISTA_MERCADORIAS_CV (0x2d). Being chars, all
     * of these widen to int without a cast.
     */
    public class ForneceCampoIds {
        public static final char DADO_MIN = 0x00;

        public static final char DADO_EMPRESA = 0x01;
        public static final char DADO_PLANO_LOJA = 0x02;
        public static final char DADO_ATRIBUTOS_APLIC = 0x03;
        public static final char DADO_TRILHA_01 = 0x04;
        public static final char DADO_REG_FORMA_PAGTO = 0x05;
        public static final char DADO_AUT_SUPERVISOR = 0x06;
        public static final char DADO_IMPRIME_CHEQUE = 0x07;
        public static final char DADO_SEPARADOR_LINHA = 0x08;
        public static final char DADOS_APLIC = 0x09;
        public static final char DADOS_PAGAMENTO = 0x0a;
        public static final char DADOS_APLIC_CBD = 0x0b;
        public static final char DADO_DATA_MOVIMENTO = 0x0c;
        public static final char DADO_NSU_CUPOM_FISCAL = 0x0d;

        /**
         * DADOS_AUTOMACAO, at 0x0e = 14, continues the run directly from DADO_NSU_CUPOM_FISCAL at
         * 0x0d.
         */
        public static final char DADOS_AUTOMACAO = 0x0e;
        public static final char DADOS_COD_AUT_MEDICAMENTOS = 0x0f;
        public static final char DADOS_LISTA_MEDICAMENTOS = 0x10;

        public static final char AUTOMACAO_PERMITE_SALDO_VOUCHER = 0x11;

        public static final char COD_TABELA_PARCELE_MAIS = 0x12;

        public static final char DADOS_PAGAMENTO_EX = 0x13;

        public static final char AUTOMACAO_PARTICIPA_PPONLINE = 0x14;
        public static final char PERMITIR_SAQUE = 0x15;
        public static final char RESULTADO_VALIDACAO = 0x16;

        public static final char DADOS_ECF_BENEFICIO = 0x17;

        public static final char NOME_PRODUTO = 0x18;

        public static final char DADOS_CARTAO_PRESENTE = 0x19;

        public static final char DADOS_LISTA_PRECOS = 0x1a;
        public static final char DADOS_LISTA_MERCADORIAS = 0x1b;
        public static final char DADOS_LEADER = 0x1c;
        public static final char DADOS_RAMO_ATIVIDADE = 0x1d;
        public static final char AUTOMACAO_PERMITE_SOMENTE_TX_EMBARQUE = 0x1e;
        /**
         * From SCOPE_DADO_ADICIONAL at 0x1f, every name carries the SCOPE_ prefix, but the values
         * still rise by one from the entry before.
         */
        public static final char SCOPE_DADO_ADICIONAL = 0x1f;
        public static final char SCOPE_SOFT_DESCRIPTOR = 0x20;
        public static final char SCOPE_CNPJ_FILIAL = 0x21;
        public static final char SCOPE_SOFT_DESCRIPTOR_149 = 0x22;
        public static final char SCOPE_DADOS_CARTEIRA_VIRTUAL = 0x23;
        public static final char SCOPE_SOFT_DESCRIPTOR_108 = 0x24;
        public static final char SCOPE_SOFT_DESCRIPTOR_155 = 0x25;
        public static final char SCOPE_AUTOMACAO_PERMITE_DESCONTO = 0x26;
        public static final char SCOPE_DADOS_SPLIT_PAGAMENTO = 0x27;
        public static final char SCOPE_DADOS_CREDIARIO = 0x28;
        public static final char SCOPE_LEITURA_SCANNER = 0x2c;
        public static final char SCOPE_DADOS_LISTA_MERCADORIAS_CV = 0x2d;
        public static final char DADO_MAX = 0x1e;
    }

    /**
     * The CFG_ values are eleven distinct bits from 0x01 to 0x400, so options can be combined with
     * |. For example, CFG_OBTER_SERVICOS | CFG_MASCARAR_DADOS = 0x02 | 0x40 = 0x42. All eleven
     * together give 0x7FF.
     */
    public class ParamConfigura {

        public static final int CFG_CANCELAR_OPERACAO_PINPAD = 0x01;
        public static final int CFG_OBTER_SERVICOS = 0x02;
        public static final int CFG_NAO_ABRIR_DIGITADO_COM_PP = 0x04;
        public static final int CFG_DEVOLVER_SENHA_CRIPTOGRAFADA = 0x08;
        public static final int CFG_IMPRESSORA_CARBONADA = 0x10;
        public static final int CFG_ARMAZENA_EM_QUEDA = 0x20;
        public static final int CFG_MASCARAR_DADOS = 0x40;
        public static final int CFG_ATUALIZA_TRANSACAO_EM_QUEDA = 0x80;
        public static final int CFG_PERMITIR_SAQUE = 0x100;
        public static final int CFG_COLETA_RECARGA_PP = 0x200;
        public static final int CFG_HABILITA_QRCODE_TELA = 0x400;

        /**
         * OP_DESABILITA, OP_HABILITA and OP_SOMENTE_PCI are 0, 1 and 2, not bits. OP_HABILITA
         * equals CFG_CANCELAR_OPERACAO_PINPAD and OP_SOMENTE_PCI equals CFG_OBTER_SERVICOS as
         * numbers, so a bare value cannot show which of the two sets it came from.
         */
        public static final int OP_DESABILITA = 0x00;
        public static final int OP_HABILITA = 0x01;
        public static final int OP_SOMENTE_PCI = 0x02;
    }

    /**
     * Codes rise from B_SCOPE at 0x0000 to B_RAPPI at 0x01D2 (466), and B_NUM_MAXIMO is 0x03E7 =
     * 999, well above the largest named code. Several names share a value: 0x000E, 0x000F, 0x003E,
     * 0x0045 and 0x00AA each have two names, and B_BIGCARDDEB is defined as B_ALELOAUTO. A code
     * therefore cannot always be mapped back to one name, and aliased names cannot both be case
     * labels in one switch.
     */
    public class Bandeiras {

        public static final int B_SCOPE = 0x0000;
        public static final int B_VISA = 0x0001;
        public static final int B_MASTER = 0x0002;
        public static final int B_AMEX = 0x0003;
        public static final int B_LOJISTA = 0x0004;
        public static final int B_DINERS = 0x0005;
        public static final int B_SOLLO = 0x0006;
        public static final int B_CHEQUE_ELETRONICO = 0x0007;
        public static final int B_REDE_SHOP = 0x0008;
        public static final int B_ITAU = 0x0009;
        public static final int B_BRADESCO = 0x000A;
        public static final int B_FIDELIDADE = 0x000B;
        public static final int B_SERASA = 0x000C;
        public static final int B_TELECHEQUE = 0x000D;
        /**
         * B_CHEQUE_CARDAPIO and B_SODEXO_ALIMENTACAO are both 0x000E, and the next two lines pair
         * B_BRASILCARD with B_RVA at 0x000F.
         */
        public static final int B_CHEQUE_CARDAPIO = 0x000E;
        public static final int B_SODEXO_ALIMENTACAO = 0x000E;
        public static final int B_BRASILCARD = 0x000F;
        public static final int B_RVA = 0x000F;
        public static final int B_TICKET = 0x0010;
        public static final int B_HIPERCARD = 0x0011;
        public static final int B_CNS = 0x0012;
        public static final int B_MAXICRED = 0x0013;
        public static final int B_BANRISUL = 0x0014;
        public static final int B_ELECTRON = 0x0015;
        public static final int B_REDECARD = 0x0016;
        public static final int B_JCB = 0x0017;
        public static final int B_QUALYCARD = 0x0018;
        public static final int B_UNNISA = 0x0019;
        public static final int B_FININVEST = 0x001A;
        public static final int B_MULTICHEQUE = 0x001B;
        public static final int B_VR = 0x001C;
        public static final int B_TRANSCHECK = 0x001D;
        public static final int B_TECBAN = 0x001E;
        public static final int B_ACC_CARD = 0x001F;
        public static final int B_SOROCRED = 0x0020;
        public static final int B_PARATI = 0x0021;
        public static final int B_BEM = 0x0022;
        public static final int B_TOKORO = 0x0023;
        public static final int B_ZOGBI = 0x0024;
        public static final int B_TOPPREMIUM = 0x0025;
        public static final int B_CARREFOUR = 0x0026;
        public static final int B_RAINBW = 0x0027;
        public static final int B_CELULAR = 0x0028;
        public static final int B_POLICARD = 0x0029;
        public static final int B_VIA_FINANCEIRA = 0x002A;
        public static final int B_IBI = 0x002B;
        public static final int B_EPHARMA = 0x002C;
        public static final int B_VIDALINK = 0x002D;
        public static final int B_PREVSAUDE = 0x002E;
        public static final int B_EPHARMA_BALCAO = 0x002F;
        public static final int B_AURA = 0x0030;
        public static final int B_CB_UNIBANCO = 0x0031;
        public static final int B_CB_CITIBANK = 0x0032;
        public static final int B_REC_FININVEST = 0x0033;
        public static final int B_MULTI_BENEFICIOS = 0x0034;
        public static final int B_VAELETRONICO = 0x0035;
        public static final int B_VALETIK = 0x0036;
        public static final int B_LOSANGO = 0x0037;
        public static final int B_GOODCARD = 0x0038;
        public static final int B_FIC = 0x0039;
        public static final int B_BANESTIK = 0x003A;
        public static final int B_CABAL = 0x003B;
        public static final int B_TMS = 0x003C;
        public static final int B_BONUS = 0x003D;
        /**
         * B_VISAVALE and B_ALELO are both 0x003E, so a code of 62 matches either name.
         */
        public static final int B_VISAVALE = 0x003E;
        public static final int B_ALELO = 0x003E;
        public static final int B_CB_BANCO_DO_BRASIL = 0x003F;
        public static final int B_COLABORADOR = 0x0040;
        public static final int B_INCOMM = 0x0041;
        public static final int B_PORTALCARD = 0x0042;
        public static final int B_VALECARD = 0x0043;
        public static final int B_PERSONALCARD = 0x0044;
        /**
         * B_YYY and B_GREENCARD are both 0x0045, which is 69 in decimal.
         */
        public static final int B_YYY = 0x0045;
        public static final int B_GREENCARD = 0x0045;
        public static final int B_TELENET = 0x0046;
        public static final int B_EVANGELICO = 0x0047;
        public static final int B_FUNCIONALCARD = 0x0048;
        public static final int B_ACSP = 0x0049;
        public static final int B_EXTRABOMABN = 0x004A;
        public static final int B_EDIGUAY = 0x004B;
        public static final int B_GOODMED = 0x004C;
        public static final int B_BONUS_ELETRONICO = 0x004D;
        public static final int B_REFEISUL = 0x004E;
        public static final int B_MULTIALIMENTACAO = 0x004F;
        public static final int B_MULTICHEQUE_NOVO = 0x0050;
        public static final int B_CHECKCHECK = 0x0051;
        public static final int B_ECXCARD = 0x0052;
        public static final int B_BIGCARD = 0x0053;
        public static final int B_SUPERCARD = 0x0054;
        public static final int B_BANESECARD = 0x0055;
        public static final int B_NOVARTIS = 0x0056;
        public static final int B_FLEXMED = 0x0057;
        public static final int B_TRNCENTRE = 0x0058;
        public static final int B_INFOCARDS = 0x0059;
        public static final int B_BASECARD = 0x005A;
        public static final int B_SYSDATA = 0x005B;
        public static final int B_CB_BRADESCO = 0x005C;
        public static final int B_TICKET_RESTAURANTE = 0x005D;
        public static final int B_VALECASH = 0x005E;
        public static final int B_BANKCARD = 0x005F;
        public static final int B_MEDCHEQUE = 0x0060;
        public static final int B_PREMIUM = 0x0061;
        public static final int B_VALEGAS = 0x0062;
        public static final int B_LIVRE = 0x0063;
        public static final int B_BANKTEC = 0x0064;
        public static final int B_POUPCARD = 0x0065;
        public static final int B_CHEQUEPRE = 0x0066;
        public static final int B_BANQUET = 0x0067;
        public static final int B_PRIVLAB_REDECARD = 0x0068;
        public static final int B_CIELO = 0x0069;
        public static final int B_RANCHO_CONVENIO = 0x006A;
        public static final int B_RANCHO_ALIMENTACAO = 0x006B;
        public static final int B_PLANVALE = 0x006C;
        public static final int B_IBICARD = 0x006D;
        public static final int B_IBIPL = 0x006E;
        public static final int B_PAGCONTA_VISANET = 0x006F;
        public static final int B_FACIL = 0x0070;
        public static final int B_FACIL_LOSANGO = 0x0071;
        public static final int B_CPF = 0x0072;
        public static final int B_COMPROCARD = 0x0073;
        public static final int B_FAMASEG = 0x0074;
        public static final int B_UNIK = 0x0075;
        public static final int B_VERDECARD = 0x0076;
        public static final int B_ROSSI = 0x0077;
        public static final int B_SOMAR = 0x0078;
        public static final int B_SOLUCARD = 0x0079;
        public static final int B_BANQUET_SMART = 0x007A;
        public static final int B_VEGAS_CARD_SENHA = 0x007B;
        public static final int B_PLANVALE_R = 0x007C;

        public static final int B_OBOECARD = 0x007D;
        public static final int B_DACASA = 0x007E;
        public static final int B_CABAL_VALE = 0x007F;
        public static final int B_CABAL_DEB = 0x0080;
        public static final int B_BRT_FIXA = 0x0081;
        public static final int B_BRTELECOM = 0x0082;
        public static final int B_GOODVALE = 0x0083;
        public static final int B_SOFTNEX_SENHA = 0x0084;

        public static final int B_PRATICARD = 0x0085;
        public static final int B_PRESTASERV = 0x0086;
        public static final int B_SAFRAAMANCO = 0x0087;
        public static final int B_SINCRED = 0x0088;
        public static final int B_PREMIACAO = 0x0089;
        public static final int B_PRESENTE = 0x008A;
        public static final int B_VALESHOP = 0x008B;
        public static final int B_PREZUNIC = 0x008C;
        public static final int B_FAI = 0x008D;
        public static final int B_CONVCARD = 0x008E;

        public static final int B_CLARO = 0x008F;
        public static final int B_OI = 0x0090;
        public static final int B_TIM = 0x0091;
        public static final int B_TELEMIG = 0x0092;

        public static final int B_AMAZONIA_CELULAR = 0x0093;
        public static final int B_EMBRATEL = 0x0094;
        public static final int B_TELEFONICA = 0x0095;
        public static final int B_TELEMAR = 0x0096;

        public static final int B_CTBC_CELULAR = 0x0097;
        public static final int B_CTBC_FIXO = 0x0098;
        public static final int B_SERCOMTEL_CELULAR = 0x0099;
        public static final int B_SERCOMTEL_FIXO = 0x009A;
        public static final int B_TELEFONICA_FAMILIA = 0x009B;
        public static final int B_NEXTEL = 0x009C;
        public static final int B_VIVO = 0x009D;
        public static final int B_PARCELE_MAIS = 0x009E;

        public static final int B_BANPARA = 0x009F;
        public static final int B_NEUS = 0x00A0;
        public static final int B_BANCRED_SENHA = 0x00A1;
        public static final int B_CREDISHOP = 0x00A2;
        public static final int B_SAPORE = 0x00A3;
        public static final int B_CB_HSBC = 0x00A4;
        public static final int B_VEROCHEQUE = 0x00A5;
        public static final int B_GETNET = 0x00A6;

        public static final int B_PHARMALINK = 0x00A7;
        public static final int B_AURA_FNAC = 0x00A8;
        public static final int B_AURA_BERGAMAIS = 0x00A9;
        /**
         * B_COMVOCE and B_COMVOCE_SENHA are both 0x00AA, which is 170 in decimal.
         */
        public static final int B_COMVOCE = 0x00AA;
        public static final int B_COMVOCE_SENHA = 0x00AA;
        public static final int B_BANESCARD = 0x00AB;
        public static final int B_NOKIA = 0x00AC;
        public static final int B_NEXUS = 0x00AD;
        public static final int B_STAFFCARD = 0x00AE;
        public static final int B_MARISA = 0x00AF;

        public static final int B_BRCONVENIOS = 0x00B0;
        public static final int B_AMCARD = 0x00B1;
        public static final int B_REDEMED = 0x00B2;
        public static final int B_GPA = 0x00B3;
        public static final int B_PATSEMSENHA = 0x00B4;
        public static final int B_PATCOMSENHA = 0x00B5;
        public static final int B_FANCARD = 0x00B6;
        public static final int B_BANRICOMPRAS = 0x00B7;
        /**
         * B_RESERVADO_184 is 0x00B8, which is 184 in decimal, the number in its name.
         */
        public static final int B_RESERVADO_184 = 0x00B8;
        public static final int B_BANRISUL_ALIMENTACAO = 0x00B9;

        public static final int B_BANRISUL_COMBUSTIVEL = 0x00BA;
        public static final int B_TIM_ONLINE = 0x00BB;
        public static final int B_BNB_CLUBE = 0x00BC;
        public static final int B_NEUS_SENHA = 0x00BD;
        public static final int B_DIAMANTE = 0x00BE;
        public static final int B_MINASCRED = 0x00BF;
        public static final int B_NUTRICASH = 0x00C0;
        public static final int B_COMPROCARD_S = 0x00C1;
        public static final int B_ELO_DEBITO = 0x00C2;
        public static final int B_ELO_CREDITO = 0x00C3;

        public static final int B_GOODCARD_SENHA = 0x00C4;
        public static final int B_LOJISTA_V0205 = 0x00C5;
        public static final int B_BERGAMINI = 0x00C6;
        public static final int B_USECRED = 0x00C7;
        public static final int B_USECRED_SENHA = 0x00C8;
        public static final int B_SOROCRED_CREDITO = 0x00C9;
        public static final int B_SICREDI_CREDITO = 0x00CA;
        public static final int B_SICREDI_DEBITO = 0x00CB;

        public static final int B_BRASILCARDSENHA = 0x00CC;
        public static final int B_G_CARD = 0x00CD;
        public static final int B_G_CARD_SENHA = 0x00CE;
        public static final int B_PLGETNETVISA = 0x00CF;
        public static final int B_DMCARD = 0x00D0;
        public static final int B_PLANVALE_SENHA = 0x00D1;
        public static final int B_SISCRED = 0x00D2;
        public static final int B_SISCRED_SENHA = 0x00D3;
        public static final int B_DMCARD_SENHA = 0x00D4;
        public static final int B_SOFTNEX_CONV = 0x00D5;
        public static final int B_SOFTNEX = 0x00D6;
        public static final int B_CLARO_OFF_LINE = 0x00D7;
        public static final int B_OI_FIXA = 0x00D8;
        public static final int B_OI_OFF = 0x00D9;
        public static final int B_VIVO_OFF_LINE = 0x00DA;
        public static final int B_TELESP_SUPER_15 = 0x00DB;
        public static final int B_EMBRATEL_LIVRE_ON_LINE = 0x00DC;
        public static final int B_EPAY = 0x00DD;
        public static final int B_ALGORIX = 0x00DE;
        public static final int B_ALGORIX_S = 0x00DF;
        public static final int B_ORGCARD_DEB = 0x00E0;

        public static final int B_ORGCARD_CRED = 0x00E1;
        /**
         * From B_SCOPE to B_ORGCARD_DVCS at 0x00E2, every value is used, some of them twice. After
         * this, the list has gaps, starting with 0x00E3 before B_TICKET_CAR and 0x00E7 before
         * B_BLACKHAWK.
         */
        public static final int B_ORGCARD_DVCS = 0x00E2;
        public static final int B_TICKET_CAR = 0x00E4;
        public static final int B_PLGETNETMASTER = 0x00E5;
        public static final int B_SAVS = 0x00E6;

        public static final int B_BLACKHAWK = 0x00E8;
        public static final int B_POLICARD_SENHA = 0x00E9;
        public static final int B_ITAU_MOBILE = 0x00EA;
        public static final int B_VEROCHEQUE_CREDITO = 0x00EB;
        public static final int B_ELOVOUCHER = 0x00EC;
        public static final int B_REDECARD_VOUCHERFROTA = 0x00ED;
        public static final int B_AGIPLAN = 0x00EE;
        public static final int B_CREDZ = 0x00EF;
        public static final int B_ESPLANADA = 0x00F0;
        public static final int B_GIVEX = 0x00F1;
        public static final int B_CREDITEM_SENHA = 0x00F2;
        public static final int B_EPAY_SEGUROS = 0x00F3;
        public static final int B_MURY_SENHA = 0x00F4;
        public static final int B_ABRAPETITE = 0x00F5;
        public static final int B_CONSTRUCARD = 0x00F6;
        public static final int B_BNDES = 0x00F7;

        public static final int B_SODEXO_REFEICAO = 0x00F8;
        public static final int B_HAPPYCARD = 0x00F9;
        public static final int B_TOPCARD_SENHA = 0x00FA;
        public static final int B_TOPCARD = 0x00FB;
        public static final int B_ELAVON = 0x00FC;
        public static final int B_VR_ALIMENTACAO = 0x00FD;
        public static final int B_VR_AUTO = 0x00FE;
        /**
         * B_VR_CULTURA is 0x00FF = 255, the largest code that fits in one unsigned byte. As a
         * signed byte it would read as -1.
         */
        public static final int B_VR_CULTURA = 0x00FF;

        /**
         * B_VR_REFEICAO is 0x0100 = 256, and every code from here on needs more than eight bits.
         * For example, (byte) 0x0100 is 0, the value of B_SCOPE.
         */
        public static final int B_VR_REFEICAO = 0x0100;
        public static final int B_MULTIBENEFICIO = 0x0101;
        public static final int B_MULTIALIMENTACAOBEN = 0x0102;
        public static final int B_MULTICESTABASICA = 0x0103;
        public static final int B_CARTAOMAMAE = 0x0104;
        public static final int B_MULTICASH = 0x0105;
        public static final int B_CARTAOBRINQUEDO = 0x0106;
        public static final int B_CARTAONATAL = 0x0107;
        public static final int B_MULTICHEQUEBEN = 0x0108;
        public static final int B_MULTIEMPRESARIAL = 0x0109;
        public static final int B_MULTICOMBUSTIVEL = 0x010A;
        public static final int B_MULTICULTURA = 0x010B;
        public static final int B_MULTIFARMA = 0x010C;
        public static final int B_MULTIREFEICAO = 0x010D;

        /**
         * 0x010E is skipped between B_MULTIREFEICAO and B_SODEXO. Later gaps include 0x0118 to
         * 0x011B, 0x011E to 0x0121, 0x0133 to 0x0135 and 0x0193 to 0x019B.
         */
        public static final int B_SODEXO = 0x010F;
        public static final int B_ELO_REFEICAO = 0x0110;
        public static final int B_ELO_ALIMENTACAO = 0x0111;
        public static final int B_FORTBRASIL = 0x0112;
        public static final int B_AVISTA = 0x0113;
        public static final int B_PBMPADRAO = 0x0114;
        public static final int B_SOLUCARD_SENHA = 0x0115;
        public static final int B_ALELOAUTO = 0x0116;
        public static final int B_VALE_MAIS = 0x0117;
        /**
         * B_BIGCARDDEB is set from B_ALELOAUTO rather than from a literal, so it is 0x0116 and
         * stays equal to B_ALELOAUTO if that value changes. It is still a compile-time constant,
         * so callers inline the number.
         */
        public static final int B_BIGCARDDEB = B_ALELOAUTO;

        public static final int B_TRICARD = 0x011C;
        public static final int B_CALCARD = 0x011D;

        public static final int B_TICKET_ALIMENTACAO = 0x0122;
        public static final int B_ALELO_REFEICAO = 0x0123;
        public static final int B_ALELO_ALIMENTACAO = 0x0124;

        public static final int B_BAHAMAS_CREDITO = 0x0125;
        public static final int B_BAHAMAS_ALIMENTACAO = 0x0126;

        public static final int B_BANESCARD_DEBITO = 0x0127;
        public static final int B_ASCARD = 0x0128;

        public static final int B_FLEETCOR = 0x0129;
        public static final int B_MAXXCARD = 0x012A;
        public static final int B_METTACARD = 0x012B;
        public static final int B_VALECARD_DEB = 0x012C;

        public static final int B_REDE_CRED = 0x012D;
        public static final int B_REDE_DEB = 0x012E;
        public static final int B_REDE_VOUCHER = 0x012F;

        public static final int B_HIPER_DEBITO = 0x0130;
        public static final int B_ALGORIX_VOUCHER = 0x0131;
        public static final int B_BANESECARD_DEB = 0x0132;

        public static final int B_MULTIPLUS = 0x0136;
        public static final int B_POLICARD_CREDITO = 0x0137;
        public static final int B_POLICARD_DEBITO = 0x0138;
        public static final int B_POLICARD_ALIMENTACAO = 0x0139;
        public static final int B_POLICARD_REFEICAO = 0x013A;

        public static final int B_GOODCARD_CHIP_PLUS = 0x013D;
        public static final int B_GOODCARD_CHIP_FUEL = 0x013E;

        public static final int B_GETNET_CRED = 0x013F;
        public static final int B_GETNET_DEB = 0x0140;
        public static final int B_GETNET_VOUCHER = 0x0141;
        public static final int B_VALECARD_CULTURA = 0x0142;
        public static final int B_VALECARD_ALIMENTACAO = 0x0143;

        public static final int B_VALECARD_REFEICAO = 0x0144;
        public static final int B_VALECARD_COMBUSTIVEL = 0x0145;
        public static final int B_VALECARD_VOUCHER = 0x0146;

        public static final int B_ADIANTI_CREDITO = 0x0147;
        public static final int B_ADIANTI_DEBITO = 0x0148;
        public static final int B_ACENTO = 0x0149;
        public static final int B_GETCARD_DEBITO = 0x014A;
        public static final int B_GETCARD_VOUCHER = 0x014B;
        public static final int B_ECOFROTAS = 0x014C;
        public static final int B_ZAFFARI = 0x014D;
        public static final int B_GETCARD_CREDITO = 0x014E;
        public static final int B_CB_SANTANDER = 0x014F;
        public static final int B_ITSPAY_DEBITO = 0x0150;
        public static final int B_BIQ_VOUCHER = 0x0152;
        public static final int B_VEGAS_CARD_VOUCHER = 0x0153;
        public static final int B_REDECOMPRAS_CRED = 0x0154;
        public static final int B_CETELEM = 0x0155;
        public static final int B_TICKET_CULTURA = 0x0156;
        public static final int B_SOROCRED_DEBITO = 0x0157;
        public static final int B_CREDSYSTEM_PL = 0x0158;

        public static final int B_MAIS_CREDITO = 0x0159;
        public static final int B_VINDI = 0x015A;
        public static final int B_ITSPAY = 0x015B;
        public static final int B_BAHAMAS_REFEICAO = 0x015C;
        public static final int B_VEGAS_CARD_ALIM = 0x015D;

        public static final int B_VALE_REAL = 0x015E;
        public static final int B_BANESE_ALIMENTACAO = 0x015F;
        public static final int B_PERSONALCARD_VOUCHER = 0x0160;
        public static final int B_BNBCLUBE_CRED = 0x0161;
        public static final int B_CABAL_REFEICAO = 0x0162;

        public static final int B_CABAL_ALIMENTACAO = 0x0163;
        public static final int B_GREENCARD_REFEICAO = 0x0164;
        public static final int B_GREENCARD_ALIMENTACAO = 0x0165;

        public static final int B_VEROCHEQUE_REFEICAO = 0x0166;
        public static final int B_VEROCHEQUE_ALIMENTACAO = 0x0167;
        public static final int B_VEROCHEQUE_CULTURA = 0x0168;
        public static final int B_VEROCHEQUE_FROTA = 0x0169;
        public static final int B_NUTRICASH_FROTA = 0x016A;

        public static final int B_UP_VOUCHER = 0x016B;
        public static final int B_UP_FROTA = 0x016C;
        public static final int B_UP_CULTURA = 0x016D;
        public static final int B_PERSONALCARD_DEB = 0x016E;
        public static final int B_BNBCLUBE_DEB = 0x016F;
        public static final int B_TELENET_VOUCHER = 0x0170;
        public static final int B_SENFF_ALIMENTACAO = 0x0171;
        public static final int B_SENFF_REFEICAO = 0x0172;
        public static final int B_SENFF_VOUCHER = 0x0173;

        public static final int B_COOPER_CREDITO = 0x0174;
        public static final int B_COOPER_ALIMENTACAO = 0x0175;
        public static final int B_COOPER_REFEICAO = 0x0176;
        public static final int B_COOPER_VOUCHER = 0x0177;

        public static final int B_SOROCRED_PL = 0x0178;
        public static final int B_SOROCRED_INST = 0x0179;

        public static final int B_BANRISUL_VERO = 0x017C;
        public static final int B_VALESHOP_ALIMENTACAO = 0x017D;

        public static final int B_VALESHOP_REFEICAO = 0x017E;
        public static final int B_VALESHOP_BENEFICIO = 0x017F;
        public static final int B_VALESHOP_COMBUSTIVEL = 0x0180;
        public static final int B_VALESHOP_DEBITO = 0x0181;
        public static final int B_VALESHOP_CREDITO = 0x0182;
        public static final int B_SODEXO_CULTURA = 0x0183;
        public static final int B_SODEXO_PREMIUM_PASS = 0x0184;
        public static final int B_SODEXO_COMBUSTIVEL_PASS = 0x0185;
        public static final int B_SODEXO_GIFT_PASS = 0x0186;

        public static final int B_BEN_VISAVALE_REFEICAO = 0x0187;
        public static final int B_BEN_VISAVALE_ALIMENTACAO = 0x0188;
        public static final int B_MAXISCARD_CRED = 0x018A;
        public static final int B_REDEPAY = 0x018B;

        public static final int B_COOPERCARD_CREDITO = 0x018D;
        public static final int B_COOPERCARD_ALIMENTACAO = 0x018E;
        public static final int B_COOPERCARD_REFEICAO = 0x018F;
        public static final int B_COOPERCARD_BENEFICIO = 0x0190;
        public static final int B_MERCADO_PAGO = 0x0191;
        public static final int B_BRADESCARD_CRED = 0x0192;

        public static final int B_TICKET_LOG_CREDITO = 0x019C;
        public static final int B_TICKET_LOG_DEBITO = 0x019D;
        public static final int B_TICKET_LOG_FROTA = 0x019E;

        public static final int B_ECXCARD_CRED = 0x019F;
        public static final int B_ECXCARD_COMB = 0x01A0;
        public static final int B_TODO_VOUCHER = 0x01A1;
        public static final int B_INVESTCRED = 0x01A3;
        /**
         * B_DISCOVERY_CRED jumps to 0x01B2 from B_INVESTCRED at 0x01A3, leaving 0x01A4 to 0x01B1
         * without a name.
         */
        public static final int B_DISCOVERY_CRED = 0x01B2;
        public static final int B_UPI_CRED = 0x01B3;

        public static final int B_SOROCRED_ALIM = 0x01B4;
        public static final int B_SOROCRED_REF = 0x01B5;
        public static final int B_GREENCARD_COMB = 0x01B6;
        public static final int B_GREENCARD_CULTURA = 0x01B7;

        public static final int B_UP_BRASIL_ALIM = 0x01B8;
        public static final int B_UP_BRASIL_REF = 0x01B9;
        public static final int B_UP_BRASIL_VOUCHER = 0x01BA;
        public static final int B_UP_BRASIL_COMB = 0x01BB;

        public static final int B_CABAL_VOUCHER = 0x01BC;
        public static final int B_CABAL_COMB = 0x01BD;

        public static final int B_NUTRICASH_ALIM = 0x01BE;
        public static final int B_NUTRICASH_REF = 0x01BF;

        public static final int B_VEROCHEQUE_CRED = 0x01C0;

        public static final int B_AGIPLAN_DEB = 0x01C1;

        public static final int B_CONNECT_ALIM = 0x01C6;
        public static final int B_CONNECT_REF = 0x01C7;
        public static final int B_CONNECT_COMB = 0x01C8;
        public static final int B_CONNECT_CULT = 0x01C9;

        public static final int B_BECKER_CRED = 0x01CA;

        public static final int B_AMEDIGITAL = 0x01CB;
        public static final int B_PICPAY = 0x01CC;
        public static final int B_RAPPI = 0x01D2;

        /**
         * B_NUM_MAXIMO is 0x03E7 = 999. The largest named code is 0x01D2 = 466, so value <=
         * B_NUM_MAXIMO holds for every code in this class.
         */
        public static final int B_NUM_MAXIMO = 0x03E7;
    }

    /**
     * Codes from 0x0000 to 0x00A5 (165), all of which fit in a single unsigned byte, and no two
     * names here share a value. From R_SCOPE to R_FARMASEG at 0x0050 and from there to R_TENDENCIA
     * at 0x0076, every value is used. Later ones skip, for example 0x0077, 0x0083 and 0x0088 to
     * 0x008A.
     */
    public class Redes {

        public static final int R_SCOPE = 0x0000;
        public static final int R_TECBAN = 0x0001;
        public static final int R_ITAU = 0x0002;
        public static final int R_VISANET = 0x0003;
        public static final int R_BRADESCO = 0x0004;
        public static final int R_REDECARD = 0x0005;
        public static final int R_FININVEST = 0x0006;
        public static final int R_SERASA = 0x0007;
        public static final int R_TELEDATA = 0x0008;
        public static final int R_BANRISUL = 0x0009;
        public static final int R_TICKET = 0x000a;
        public static final int R_ACSP = 0x000b;
        public static final int R_CNS = 0x000c;
        public static final int R_SYSDATA = 0x000d;
        public static final int R_REDECARD_L0102 = 0x000e;
        public static final int R_VISANET_199810 = 0x000f;
        public static final int R_CBD = 0x0010;
        public static final int R_LOJISTA = 0x0011;
        public static final int R_CSU = 0x0012;
        public static final int R_PARATI = 0x0013;
        public static final int R_BEM = 0x0014;
        public static final int R_TOKORO = 0x0015;
        public static final int R_MAXICRED = 0x0016;
        public static final int R_ZOGBI = 0x0017;
        public static final int R_ACC_CARD = 0x0018;
        public static final int R_SOROCRED = 0x0019;
        public static final int R_COOPERCRED = 0x001a;
        public static final int R_TELESP = 0x001b;
        public static final int R_POLICARD = 0x001c;
        public static final int R_VIAVAREJO = 0x001d;
        public static final int R_SAB = 0x001e;
        public static final int R_EPHARMA = 0x001f;
        public static final int R_VIDALINK = 0x0020;
        public static final int R_PREVSAUDE = 0x0021;
        public static final int R_HIPERCARD = 0x0022;
        public static final int R_INTERCHANGE = 0x0023;
        public static final int R_TECBAN_20 = 0x0024;
        public static final int R_NUTRICASH = 0x0025;
        public static final int R_LOSANGO = 0x0026;
        public static final int R_GOODCARD = 0x0027;
        public static final int R_CETELEM = 0x0028;
        public static final int R_BONUS = 0x0029;
        public static final int R_AMEX = 0x002a;
        public static final int R_BBGCB = 0x002b;
        public static final int R_SONAE = 0x002c;
        public static final int R_INCOMM = 0x002d;
        public static final int R_PORTALCARD = 0x002e;
        public static final int R_VALECARD = 0x002f;
        public static final int R_TELENET = 0x0030;
        public static final int R_EVANGELICO = 0x0031;
        public static final int R_FUNCIONALCARD = 0x0032;
        public static final int R_EDIGUAY = 0x0033;
        public static final int R_CHECKCHECK = 0x0034;
        public static final int R_BANKTEC = 0x0035;
        public static final int R_BIG = 0x0036;
        public static final int R_BIGCARD = 0x0037;
        public static final int R_SUPERCARD = 0x0038;
        public static final int R_BANESE = 0x0039;
        public static final int R_TRCENTRE = 0x003a;
        public static final int R_TRNCARD = 0x003b;
        public static final int R_INFOCARDS = 0x003c;
        public static final int R_VALECASH = 0x003d;
        public static final int R_PREMIUM = 0x003e;
        public static final int R_CREDSYSTEM = 0x003f;
        public static final int R_REDECARD_L0205 = 0x0040;
        public static final int R_ECAPTURE = 0x0041;
        public static final int R_CHECKEXPRESS = 0x0042;
        public static final int R_CONDUCTOR = 0x0043;
        public static final int R_CHEQUEPRE = 0x0044;
        public static final int R_VISANET_41 = 0x0045;
        public static final int R_AMEX_0203 = 0x0046;
        public static final int R_ECXCARD = 0x0047;
        public static final int R_ULTRAGAZ = 0x0048;
        public static final int R_GETNET = 0x0049;
        public static final int R_CENTRALCARD = 0x004A;
        public static final int R_ORBITALL = 0x004B;
        public static final int R_RECCEL = 0x004C;
        public static final int R_IBI = 0x004D;
        public static final int R_DATASUS = 0x004E;
        public static final int R_COMPROCARD = 0x004F;
        public static final int R_FARMASEG = 0x0050;

        /**
         * INTELLISYS, at 0x0051, has no R_ prefix, so a search for R_ names does not find this
         * value. It continues the run after R_FARMASEG.
         */
        public static final int INTELLISYS = 0x0051;
        public static final int R_SOMAR = 0x0052;
        public static final int R_SOLUCARD = 0x0053;
        public static final int R_OBOE = 0x0054;
        public static final int R_DACASA = 0x0055;
        public static final int R_VALESHOP = 0x0056;
        public static final int R_FIDELIZE = 0x0057;
        public static final int R_UTILCARD = 0x0058;
        public static final int R_RVTEC = 0x0059;
        public static final int R_GWCEL = 0x005A;
        public static final int R_UPAID = 0x005B;
        public static final int R_REDECARD_L0401 = 0x005C;
        public static final int R_BANPARA = 0x005D;
        public static final int R_NEUS = 0x005E;
        public static final int R_CREDISHOP = 0x005F;
        public static final int R_HSBC = 0x0060;
        public static final int R_ISOGCB = 0x0061;
        public static final int R_PHARMALINK = 0x0062;
        public static final int R_BANRISUL_EMV = 0x0063;
        public static final int R_BANESTES = 0x0064;
        public static final int R_FANCARDS = 0x0065;
        public static final int R_CIELO = 0x0066;
        public static final int R_REDECARD_L0500 = 0x0067;
        public static final int R_DIAMANTE = 0x0068;
        public static final int R_SOFTNEX = 0x0069;
        public static final int R_LOJISTA_V0205 = 0x006A;
        public static final int R_TIVIT = 0x006B;
        public static final int R_GETNETLAC = 0x006C;
        public static final int R_USECRED = 0x006D;
        public static final int R_XHC = 0x006E;
        public static final int R_G_CARD = 0x006F;
        public static final int R_DMCARD = 0x0070;
        public static final int R_SISCRED = 0x0071;
        public static final int R_EPAY = 0x0072;
        public static final int R_ALGORIX = 0x0073;
        public static final int R_ORGCARD = 0x0074;
        public static final int R_SAVS = 0x0075;
        public static final int R_TENDENCIA = 0x0076;
        /**
         * R_BLACKHAWK is 0x0078, and 0x0077 between it and R_TENDENCIA has no name.
         */
        public static final int R_BLACKHAWK = 0x0078;
        public static final int R_RVTECNOLOGIA = 0x0079;

        public static final int R_ITAU_MOBILE = 0x007A;
        public static final int R_GIVEX = 0x007B;
        public static final int R_CREDITEM = 0x007C;
        public static final int R_FOXWIN = 0x007D;
        public static final int R_FIRSTDATA = 0x007E;
        public static final int R_TOPCARD = 0x007F;
        public static final int R_ELAVON = 0x0080;
        public static final int R_VR = 0x0081;
        public static final int R_BANESTIK = 0x0082;
        public static final int R_AVISTA = 0x0084;
        public static final int R_PBMPADRAO = 0x0085;
        public static final int R_CONDUCTOR_PL = 0x0086;
        public static final int R_STONE = 0x0087;

        /**
         * R_SGF at 0x008B follows R_STONE at 0x0087, and R_UNISYS then jumps to 0x008F.
         */
        public static final int R_SGF = 0x008B;

        public static final int R_UNISYS = 0x008F;

        public static final int R_ITSPAY = 0x0090;
        public static final int R_VINDI = 0x0091;

        public static final int R_TELENETTECNOLOGIA = 0x0092;

        public static final int R_GPB = 0x0095;
        public static final int R_MAXISCARD = 0x0096;

        public static final int R_BRADESCARD = 0x0099;
        public static final int R_MERCADOPAGO = 0x009A;
        public static final int R_TICKETLOG = 0x009D;

        public static final int R_TODO_CARTOES = 0x009E;
        public static final int R_PAGSEGURO = 0x009F;
        public static final int R_CONNECT = 0x00A1;
        public static final int R_AMEDIGITAL = 0x00A3;
        public static final int R_PICPAY = 0x00A4;
        /**
         * R_RAPPI is 0x00A5 = 165, the highest network code. 0x00A0 and 0x00A2 between the last
         * entries have no name.
         */
        public static final int R_RAPPI = 0x00A5;

    }

    /**
     * Codes run from S_INVALIDO at 0x0000 to S_SIMULACAO_CREDIARIO_CREDITO at 0x00ae (174), all
     * below S_MAX_SERVICO at 0x00ff (255), so every named code fits in one unsigned byte. The
     * numbering has gaps: for example, 0x0007, 0x0008 and 0x000a to 0x000c have no name.
     */
    public class Servicos {

        /**
         * S_INVALIDO is 0, so an int field left at its default holds this value rather than any
         * other code in the class.
         */
        public static final int S_INVALIDO = 0x0000;

        public static final int S_SONDA = 0x0001;
        public static final int S_LOGON_NA_BANDEIRA_REDE = 0x0002;
        public static final int S_LOGOUT_NA_BANDEIRA_REDE = 0x0003;
        public static final int S_PRE_TEF = 0x0004;
        public static final int S_LOGON_NA_API = 0x0005;
        public static final int S_COMPRA_CARTAO_DEBITO_AVISTA = 0x0006;
        public static final int S_COMPRA_CARTAO_CREDITO = 0x0009;
        public static final int S_PRE_AUTORIZACAO_CARTAO_CREDITO = 0x000d;
        public static final int S_CONSULTA_CHEQUES_A_VISTA = 0x0011;
        public static final int S_CONSULTA_CHEQUES_PRE_DATADOS = 0x0012;
        public static final int S_COMPRA_D_AVISTA_FORCADA = 0x0014;
        public static final int S_COMPRA_D_PRE_DATADA = 0x0015;
        public static final int S_COMPRA_D_PARC_S_PARC_AVISTA = 0x0016;
        public static final int S_COMPRA_D_PARC_C_PARC_AVISTA = 0x0017;
        public static final int S_COMPRA_D_PARC_C_PARC_AVISTA_FORCADA = 0x0018;
        public static final int S_COMPRA_VALE_GAS = 0x0019;
        public static final int S_ESTORNO_COMPRA_VALE_GAS = 0x001a;
        public static final int S_COMPRA_C_PARC_ADMINISTRADORA = 0x001b;
        public static final int S_COMPRA_C_PARC_ESTABELECIMENTO = 0x001c;
        public static final int S_TROCA_DE_CHAVE = 0x001e;
        public static final int S_CANCELAMENTO_COMPRA_CARTAO_DEBITO = 0x001f;
        public static final int S_CANCELAMENTO_COMPRA_CARTAO_CREDITO = 0x0020;
        public static final int S_CDC_PRE_AUTORIZACAO = 0x0021;
        public static final int S_CDC_COMPRA_CNS = 0x0022;
        public static final int S_GARANTIA_CHEQUES = 0x0023;
        public static final int S_DESCONTO_CHEQUES = 0x0024;
        public static final int S_RESUMO_VENDAS = 0x0025;
        public static final int S_CANCELAMENTO_COMPRA_CDC = 0x002b;
        public static final int S_CDC_CONSULTA_PLANO_PAGAMENTO = 0x002c;
        public static final int S_CDC_COMPRA_DIRETA = 0x002d;
        public static final int S_CANCELAMENTO_BACKGROUND = 0x002e;
        public static final int S_CONSULTA_PARCELAS_CARTAO_CREDITO = 0x002f;
        public static final int S_CONSULTA_PARCELAS_CARTAO_DEBITO = 0x0030;
        public static final int S_REIMPRESSAO_COMPROVANTE = 0x0031;
        public static final int S_DEBITO_VOUCHER = 0x0032;
        public static final int S_ESTORNO_VOUCHER = 0x0033;
        public static final int S_SOLICITACAO_ECO = 0x0034;
        public static final int S_ESTORNO_GARANTIA_CHEQUES = 0x0038;
        public static final int S_CARGA_TABELAS_INICIALIZACAO = 0x0039;
        public static final int S_CONSULTA_AVS = 0x003a;
        public static final int S_CASH = 0x003b;
        public static final int S_ESTORNO_CASH = 0x003c;
        public static final int S_CAPTURA_PRE_AUTORIZACAO = 0x003d;
        public static final int S_ESTORNO_PRE_AUTORIZACAO = 0x003e;
        public static final int S_CONSULTA_PONTOS = 0x003f;
        public static final int S_CONSULTA_SALDO_CREDITO = 0x0040;
        public static final int S_CONSULTA_CASH = 0x0041;
        public static final int S_ACERTO_MANUAL = 0x0042;
        public static final int S_BAIXA_TECNICA = 0x0043;
        public static final int S_CONSULTA_VALORES = 0x0044;
        public static final int S_RECARGA = 0x0045;
        public static final int S_CONSULTA_SALDO = 0x0046;
        public static final int S_CONSULTA_EXTRATO_RESUMIDO = 0x0047;
        public static final int S_CONSULTA_EXTRATO = 0x0048;
        public static final int S_SIMULACAO_SAQUE = 0x0049;
        public static final int S_SAQUE = 0x004a;
        public static final int S_CONSULTA_SALDO_INVESTIMENTO = 0x004b;
        public static final int S_CONSULTA_EXTRATO_INVESTIMENTO = 0x004c;
        public static final int S_RESGATE_AVULSO = 0x004d;
        public static final int S_RESGATE = 0x004e;
        public static final int S_ESTORNO_SAQUE = 0x004f;
        public static final int S_ESTORNO_RESGATE = 0x0050;
        public static final int S_OBTEM_CARTAO_INVESTIMENTO = 0x0051;
        public static final int S_CONSULTA_MEDICAMENTO = 0x0052;
        public static final int S_COMPRA_MEDICAMENTO = 0x0053;
        public static final int S_ESTORNO_COMPRA_MEDICAMENTO = 0x0054;
        public static final int S_PAGAMENTO_CONTA_COM_CARTAO = 0x0055;
        public static final int S_SOLICITA_AUTORIZACAO_MEDICAMENTO = 0x0056;
        public static final int S_PAGAMENTO_CONTA_SEM_CARTAO = 0x0057;
        public static final int S_DEBITO_VOUCHER_PARCELADO = 0x0058;
        public static final int S_CONSULTA_PAGAMENTO_CONTA = 0x0059;
        public static final int S_ESTORNO_PAGAMENTO_CONTA = 0x005a;
        public static final int S_PAGAMENTO_FATURA = 0x005b;
        public static final int S_CONSULTA_SALDO_DEBITO = 0x005c;
        public static final int S_RESUMO_PAGAMENTOS = 0x005d;
        public static final int S_BAIXA_DE_OS = 0x005e;
        public static final int S_TESTE_DE_COMUNICACAO = 0x005f;
        public static final int S_ESTATISTICA = 0x0060;
        public static final int S_MOEDEIRO = 0x0061;
        public static final int S_COMPRA_CARTAO_DINHEIRO = 0x0062;
        public static final int S_ESTORNO_COMPRA_CARTAO_DINHEIRO = 0x0063;
        public static final int S_CONSULTA_CONTRATO = 0x0064;
        public static final int S_SAQUE_INSS = 0x0065;
        public static final int S_SAQUE_CPCHEQUE = 0x0066;
        public static final int S_CONSULTA_VALE_GAS = 0x0067;
        public static final int S_COMPRA_C_PRE_DATADA = 0x0068;

        public static final int S_DEPOSITO_CDB = 0x0069;
        public static final int S_RESGATE_CDB = 0x006a;
        public static final int S_ESTORNO_DEPOSITO_CDB = 0x006b;
        public static final int S_ESTORNO_RESGATE_CDB = 0x006c;
        public static final int S_COMPRA_CARTAO_CREDITO_COM_JUROS = 0x006d;
        public static final int S_CARGA_CARTAO_DINHEIRO = 0x006e;
        public static final int S_CONSULTA_SALDO_CARTAO_DINHEIRO = 0x006f;
        public static final int S_ESTORNO_CARGA_CARTAO_DINHEIRO = 0x0070;
        public static final int S_PARCELE_MAIS = 0x0071;
        public static final int S_ESTORNO_PARCELE_MAIS = 0x0072;
        public static final int S_TRANSACAO_OFF_LINE = 0x0073;
        /**
         * S_RESERVADO_116 is 0x0074 = 116 and S_RESERVADO_117 is 0x0075 = 117, matching the
         * numbers in their names.
         */
        public static final int S_RESERVADO_116 = 0x0074;
        public static final int S_RESERVADO_117 = 0x0075;
        public static final int S_TROCO_SURPRESA = 0x0076;
        public static final int S_CAPTURA_PRE_AUT_PARC_LOJA = 0x0077;
        public static final int S_CAPTURA_PRE_AUT_PARC_ADM = 0x0078;
        public static final int S_CONSULTA_RESGATE_PREMIO = 0x0079;
        public static final int S_PAGAMENTO_DARF = 0x007a;
        public static final int S_PAGAMENTO_GPS = 0x007b;
        public static final int S_INJECAO_CHAVES = 0x007c;
        public static final int S_DEBITO_PARC_ADM = 0x007d;

        public static final int S_ENVIO_OFFLINE = 0x007e;
        public static final int S_ATUALIZACAO_CHIP = 0x007f;
        public static final int S_AUTORIZACAO_VOUCHER = 0x0080;
        public static final int S_EMPRESTIMO = 0x0082;
        public static final int S_CARGA_CARTAO_PRESENTE = 0x0084;
        public static final int S_SIMULACAO_CREDIARIO = 0x0085;
        public static final int S_CREDIARIO = 0x0086;
        public static final int S_PAGAMENTO_MOBILE = 0x0087;
        public static final int S_ATUALIZACAO_PRECO = 0x0088;
        public static final int S_ELEGIBILIDADE_CARTAO_PBM = 0x0089;
        public static final int S_PREAUTORIZACAO_MEDICAMENTO = 0x008a;
        public static final int S_CANCELAMENTO_PREAUTORIZACAO_MEDICAMENTO = 0x008b;
        public static final int S_TROCA_SENHA_CHIP = 0x008c;
        public static final int S_TESTE_DE_COMUNICACAO_HOST = 0x008d;
        public static final int S_ESTORNO_AUTORIZACAO_VOUCHER = 0x008e;
        public static final int S_PRE_AUT_PARC_LOJA = 0x008f;
        public static final int S_PRE_AUT_PARC_ADM = 0x0090;
        public static final int S_ACUMULO_POR_VALOR = 0x0091;
        public static final int S_ACUMULO_POR_PONTOS = 0x0092;
        public static final int S_RESGATE_DE_PRODUTO = 0x0093;
        public static final int S_RESGATE_MONETIZADO = 0x0094;
        public static final int S_CANCELAMENTO_FIDELIDADE = 0x0095;
        /**
         * S_LOGON_MANUAL is 0x0096 (150). S_ALTERA_PRE_AUTORIZACAO then resumes at 0x0099, leaving
         * 0x0097 and 0x0098 without a name.
         */
        public static final int S_LOGON_MANUAL = 0x0096;

        public static final int S_ALTERA_PRE_AUTORIZACAO = 0x0099;
        public static final int S_VERIFICA_CARTAO_PAGAMENTO_RECORRENTE = 0x009a;
        public static final int S_CADASTRO_PAGAMENTO_RECORRENTE = 0x009b;
        public static final int S_INCLUI_CARTAO_PAGAMENTO_RECORRENTE = 0x009c;
        public static final int S_ESTORNO_CADASTRO_PAGAMENTO_RECORRENTE = 0x009d;
        public static final int S_SAQUE_DEBITO = 0x009e;
        public static final int S_DEBITO_PARA_PAGAMENTO_FATURA = 0x009f;
        public static final int S_CONSULTA_CARTAO_ONLINE = 0x00a1;
        public static final int S_BAIXA_TECNICA_PDV = 0x00a7;
        public static final int S_QR_CODE_COMPRADOR = 0x00a8;
        public static final int S_QR_CODE_VENDEDOR = 0x00a9;
        public static final int S_ESTORNO_CARTEIRA_VIRTUAL = 0x00aa;
        public static final int S_CREDIARIO_CREDITO = 0x00ad;
        public static final int S_SIMULACAO_CREDIARIO_CREDITO = 0x00ae;

        /**
         * S_MAX_SERVICO is 0x00ff = 255, above every named code. (byte) 0xff is -1, so a byte
         * holding it must be read with & 0xFF to get 255 back.
         */
        public static final int S_MAX_SERVICO = 0x00ff;
    }

    /**
     * Codes from 0x0000 to 0x001b (0 to 27), with no name for 4, 5, 10 or 13. GS_MAX is 0x001c =
     * 28, one above GS_CARTEIRA_VIRTUAL, so it works as an exclusive bound: g < GS_MAX covers
     * every group here.
     */
    public class GruposServico {

        /**
         * GS_NONE is 0, the value an int field holds before it is assigned.
         */
        public static final int GS_NONE = 0x0000;

        public static final int GS_CARTAO_DEBITO = 0x0001;
        public static final int GS_CARTAO_CREDITO = 0x0002;
        public static final int GS_CONSULTA_CHEQUES = 0x0003;
        public static final int GS_PAT = 0x0006;
        public static final int GS_CDC = 0x0007;
        public static final int GS_GARANTIA_DESCONTO_CHEQUES = 0x0008;
        public static final int GS_RESUMO_VENDAS = 0x0009;
        public static final int GS_CONSULTA_CDC = 0x000b;
        public static final int GS_REIMPRESSAO_COMPROVANTE = 0x000c;
        public static final int GS_FIDELIDADE = 0x000e;
        public static final int GS_RECARGA_CELULAR = 0x000f;
        public static final int GS_TRANSACAO_FINANCEIRA = 0x0010;
        public static final int GS_INVESTIMENTO = 0x0011;
        public static final int GS_MEDICAMENTO = 0x0012;
        public static final int GS_PAGAMENTO_CONTA = 0x0013;
        public static final int GS_TECNICO = 0x0014;
        public static final int GS_CARTAO_DINHEIRO = 0x0015;
        public static final int GS_SERVICOS_GENERICOS = 0x0016;
        public static final int GS_ADMINISTRATIVO = 0x0017;
        public static final int GS_PAGAMENTO_MOBILE = 0x0018;
        public static final int GS_RECORRENCIA = 0x0019;
        public static final int GS_DEBITO_PAGAMENTO = 0x001a;
        public static final int GS_CARTEIRA_VIRTUAL = 0x001b;

        /**
         * GS_MAX, 28, is one past the last group, so an array of length GS_MAX can be indexed by
         * any code in this class, gaps included.
         */
        public static final int GS_MAX = 0x001c;
    }
}
