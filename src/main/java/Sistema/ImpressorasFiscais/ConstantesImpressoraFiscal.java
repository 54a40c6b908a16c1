package Sistema.ImpressorasFiscais;

/**
 * Holds only static constants; the private constructor keeps it from being instantiated.
 */
public class ConstantesImpressoraFiscal {

    /**
     * CONSTANTES DO CODIGO DE CONTROLE DE COO
     */
    public static final int COO_COMPROVANTE_ABERTO = 0;
    public static final int COO_PROXIMO_COMPROVANTE = 1;
    public static final int COO_COMPROVANTE_ANTERIOR = 2;

    /**
     * CONSTANTES DOS STATUS POSSIVEIS DA ECF
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_POUCO_PAPEL = 1;
    public static final int STATUS_SEM_PAPEL = 2;
    public static final int STATUS_TAMPA_ABERTA = 3;
    public static final int STATUS_SEM_COMUNICACAO = 4;

    /**
     * TIPOS DE MEMORIA FISCAL
     */
    public final static int TIPO_MEMORIA_MFD = 0;
    public final static int TIPO_MEMORIA_MF = 1;
    public final static int TIPO_MEMORIA_TDM = 2;
    public final static int TIPO_MEMORIA_LMFC = 3;
    public final static int TIPO_MEMORIA_LMFS = 4;

    /**
     * CONSTANTES DAS MENSAGENS DE ERRO
     */
    public static final String MSG_ERRO_PADRAO = "Impressora fiscal desligada ou sem papel ou sem comunicação";

    /**
     * PICOTE
     */
    public static final String PICOTE = "***PICOTE***";

    /**
     * ARQUIVO AUXILIAR DO SISTEMA
     */
    public static final String ARQUIVO_AUXILIAR = "ecf.ini";
    public static final String ARQUIVO_TOTALIZADORES = "totalizadoresvenda.txt";

    /**
     * TIMEOUTs MAIS UTILIZADOS
     */
    public static final int TIMEOUT_CURTO = 90;
    /**
     * At 60 this is lower than TIMEOUT_CURTO (90), so the order of the names does not follow their
     * values.
     */
    public static final int TIMEOUT_VENDA_ITEM = 60;
    /**
     * Worked value: 60 * 60 = 3600, the largest of the timeouts here.
     */
    public static final int TIMEOUT_LONGO = 60 * 60;
    /**
     * Worked value: 60 * 20 = 1200, between TIMEOUT_CURTO (90) and TIMEOUT_LONGO (3600).
     */
    public static final int TIMEOUT_RELATORIO = 60 * 20;

    /**
     * STATUS DE ECF
     */
    public static final int STATUS_ECF_FALHOU = 0;
    /**
     * STATUS_ECF_FALHOU is 0, so a value left at the int default reads as a failure state.
     */
    public static final int STATUS_ECF_DIA_ABERTO = 1;
    public static final int STATUS_ECF_CUPOM_FISCAL_ABERTO = 2;
    public static final int STATUS_ECF_CUPOM_NAO_FISCAL_ABERTO = 3;
    public static final int STATUS_ECF_ABERTURA_DIA_PENDENTE = 4;
    public static final int STATUS_ECF_REDUCAOZ_PENDENTE = 5;
    public static final int STATUS_ECF_DIA_FECHADO = 6;
    public static final int STATUS_ECF_CUPOM_VINCULADO_ABERTO = 7;
    public static final int STATUS_ECF_GERENCIAL_ABERTO = 8;

    /**
     * TIPO DE DOCUMENTOS QUE A IMPRESSORA PODE ESTAR IMPRIMINDO
     */
    public static final int NENHUM_DOCUMENTO = 0;
    public static final int CUPOM_FISCAL = 1;
    public static final int CUPOM_NAO_FISCAL = 2;
    public static final int CUPOM_VINCULADO = 3;
    public static final int RELATORIO_GERENCIAL = 4;
    public static final int CANCELAMENTO_CUPOM = 6;
    public static final int CANCELAMENTO_CCD = 7;
    public final static int LEITURAX = 8;
    public final static int REDUCAOZ = 9;
    public final static int LEITURA_MEMORIA_FISCAL = 10;

    /**
     * CHEQUE takes the value 5, the gap between RELATORIO_GERENCIAL (4) and CANCELAMENTO_CUPOM
     * (6), so no two document types share a code.
     */
    public final static int CHEQUE = 5;

    /**
     * MENSAGEM PARA FUNÇÕES NÃO SUPORTADAS PELO MODELO DE ECF
     */
    public static final String FUNCAO_NAO_SUPORTADA = "Função não suportada pelo modelo de ECF utilizado";


    /*
     * Tipos de leitura da impressora
     * CN - Cupom Fiscal
     * RG - Relatorio Gerencial
     * CC - Cartao de Credito
     * NC - Cupom Nao Fiscal
     * CM - Cheque na Modalidade
     * LX - Leitura X
     * MF - Leitura de Memoria Fiscal
     * RZ - Intervalo de Reduz
     */
    public static final int CN = 0;
    /**
     * These reading-type codes reuse 0 to 7, which overlap the document-type and status codes; an
     * int alone does not tell which group it belongs to.
     */
    public static final int RG = 1;
    public static final int CC = 2;
    public static final int NC = 3;
    public static final int CM = 4;
    public static final int LX = 5;
    public static final int MF = 6;
    public static final int RZ = 7;

    /**
     * Constantes de Horário de Verão
     */
    public final static int ENTRADA_HORARIO_VERAO = 1;
    public final static int SAIDA_HORARIO_VERAO = 2;

    /**
     * Private so no instance can be created; use the constants through the class name.
     */
    private ConstantesImpressoraFiscal() {
    }

    public static String iIiiIiIIIII(String s) {
        return s;
    }

    public static String obterTextoImpressora(String s) {
        return s;
    }
}
