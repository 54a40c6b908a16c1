package br.telnerio.tef.infraestrutura.sitef;

/**
 * Codes exchanged with the CliSiTef library; values must match what the library sends and expects,
 * so they cannot be renumbered.
 */
class SitefConst {
    public static final int FUNCAO_ADM = 110; // Transação administrativa.
    public static final int FUNCAO_RECARGA = 301;
    //Identificações da função continuaFuncaoSiTefInterativo()
    public static final int CONTINUA_FUNCAO = 10000; // Essa opção é utilizada para identificar que há uma nova função a ser realizada.
    //O PDV deve concatenar uma nova função a partir da resposta obtida.

    //Identifica o sucesso da requisição ao sitef
    public static final int SUCESSO = 0; //a transação foi aprovada pelo autorizador.
    //Tipos de comando (enviados no retorno da função ContinuaFuncaoSiTefInterativo)
    public static final int CMD_ARMAZENAR = 0; //armazenar a informação para uso posterior
    public static final int CMD_MSG_OPERADOR = 1; // Mostrar mensagem ao operador no vídeo
    public static final int CMD_MSG_CLIENTE = 2; // Mensagem para exibir ao cliente
    public static final int CMD_MSG_OPERADOR_CLIENTE = 3;  //Mensagem para mostrar ao operador e ao cliente
    public static final int CMD_CABECALHO_MENU = 4; //cabeçalho do próximo menu exibido ao usuário
    public static final int CMD_LIMPAR_MSG = 13; //limpar a mensagem atual
    public static final int CMD_LIMPAR_MENU = 14; //limpar menu atual do vídeo
    public static final int CMD_MENU_SIM_NAO = 20; //solicitar resposta de sim ou não
    public static final int CMD_ACESSANDO_PERIFERICO = 23; // indica que um periférico está sendo acessado
    /**
     * Out of numeric order; the dispatch in SitefFluxo compares by value, so declaration order
     * does not matter.
     */
    public static final int CMD_MENU = 21;
    public static final int CMD_EXIBIR_MSG_ESPERA_ENTER = 22; // exibição de mensagem na tela mas com espera até que a tecla <ENTER> seja pressionada.
    public static final int CMD_LER_TEXTO = 30; // Solicitar inserção de texto no campo
    public static final int CMD_LER_NUMERO = 34; // Solicitar inserção de número
    public static final int CMD_LER_CODIGO_BARRAS = 35; // solicitar inserção do código de barras
    public static final int CMD_EXIBIR_QR_CODE = 50; // exibe um QRCode em tela
    public static final int CMD_REMOVER_QR_CODE = 51; // remove o QR Code da tela
    public static final int CMD_EXIBIR_MSG_QR_CODE = 52; //exibe mensagem na tela e QR Code
    //Campos especiais
    public static final int TPC_FORMA_PAGAMENTO = 100;
    public static final int TPC_DATA_HORA_TRANSACAO = 105;
    public static final int TPC_CODIGO_CARTEIRA_DIGITAL = 106;
    public static final int TPC_CARTEIRA_DIGITAL = 107;
    /**
     * Receipt texts are kept in the data map but left out of the final log in SitefFluxo.
     */
    public static final int TPC_VIA_CLIENTE = 121;
    public static final int TPC_VIA_LOJA = 122;
    public static final int TPC_TROCO = 130;
    public static final int TPC_CODIGO_REDE = 131;
    public static final int TPC_CODIGO_BANDEIRA = 132;
    public static final int TPC_NSU = 133;
    public static final int TPC_NSU_HOST = 134;
    public static final int TPC_AUTORIZACAO = 135;
    public static final int TPC_BIN = 136;
    public static final int TPC_NOME_BANDEIRA = 156;
    public static final int TPC_NUMERO_PARCELAS = 505;
    /**
     * SitefCpf reads the pinpad answer under this field and drops its first 4 characters.
     */
    public static final int TPC_DADO_PINPAD = 670;
    public static final int TPC_OPERADORA_RECARGA = 590;
    public static final int TPC_VALOR_RECARGA = 591;
    public static final int TPC_TELEFONE_RECARGA = 592;
    /**
     * The correspondent flow derives its payment form from the first two characters stored under
     * this field.
     */
    public static final int TPC_FORMA_PAGAMENTO_CORRESPONDENTE = 608;
    public static final int TPC_VALOR_CORRESPONDENTE = 609;
    public static final int TPC_NSU_HOST_CORRESPONDENTE = 611;
    public static final int TPC_NSU_CORRESPONDENTE = 614;
    public static final int TPC_NSU_HOST_CANCELAMENTO_CORRESPONDENTE = 621;
    public static final int TPC_DATA_VALIDADE_CARTAO = 1002;
    public static final int TPC_ULTIMOS_DIGITOS_BIN = 1190; //1190 = Ultimos 4 digitos do Bin usados para realizar a transação
    public static final int TPC_NSU_HOST_CANCELAMENTO = 1321; //1321 = NSU Host de Cancelamento
    public static final int TPC_TX_ID = 2620; //2620 = TxId utilizado no PIX
    public static final int TPC_DESCONTO_CIELO_PREMIA = 4029; //4029 = Desconto obtido ao realizar uma compra com o Cielo Premia
    public static final int TPC_END_TO_END = 4249; //4249 = EndToEnd do PIX
}
