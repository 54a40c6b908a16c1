package com.dordero.scope.tst;

import com.dordero.scope.Buffer;
import com.dordero.scope.ParamColeta;
import com.dordero.scope.ParamColetaExt;
import com.dordero.scope.Scope;
import com.dordero.scope.ScopeCupom;
import com.dordero.scope.StCupomEx;
import com.dordero.scope.StRecCel;
import com.dordero.scope.stSessaoTef;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.dordero.scope.ProdutoFrota;
import com.dordero.scope.ProdutosFrota;
import com.dordero.scope.ScopeDadosTransacao;
import com.dordero.scope.ScopePPFileInfo;
import com.dordero.scope.ScopePPFileList;
import com.dordero.scope.ScopePPInfo;
import com.dordero.scope.StConsultaPP;
import com.dordero.scope.PRAssinatura;
import com.dordero.scope.PRCartao;
import com.dordero.scope.PRCliente;
import com.dordero.scope.PagamentoRecorrente;
import com.dordero.scope.ScopeObtemDadosFilial;
import java.io.BufferedReader;
import java.io.FileReader;
import com.dordero.scope.MensagensColeta;
import com.dordero.scope.ScopeObtemDadosCrediarioCredito;
import com.dordero.scope.SessaoTransacao;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.dordero.scope.Campo;
import com.dordero.scope.DadosSplitPagamento;
import com.dordero.scope.FileData;
import com.dordero.scope.HeaderSplitPagamento;
import com.dordero.scope.Parcela;
import com.dordero.scope.PlanoParcelamento;
import com.dordero.scope.ScopeItensPerguntaDinamica;
import com.dordero.scope.SplitPagamentoFormato01;
import com.dordero.scope.SplitPagamentoFormato02;
import com.dordero.scope.SplitPagamentoFormato03;
import com.dordero.scope.SplitPagamentoItem;
import com.dordero.scope.SplitPagamentoSubSeller;
import com.dordero.scope.TLV;
import java.io.Console;
import java.util.Vector;
import com.dordero.scope.DadosCheque;
import com.dordero.scope.ResgateNaoMonetario;
import com.dordero.scope.ScopeItemMenuGenerico;
import com.dordero.scope.ScopeItensMenuDinamico;
import com.dordero.scope.ScopeMedicamentos;
import com.dordero.scope.ScopeRecuperaTabelaSAVS;
import com.dordero.scope.ScopeRegistroMedicamento;
import com.dordero.scope.StParamColeta;
import com.dordero.scope.ConfiguracaoPinpad;
import java.text.ParseException;
import com.dordero.scope.StRetornoFidelidade;
import com.dordero.scope.ScopeObtemTotalTEF;
import com.dordero.scope.ScopeRegistroFaixaSGF;
import com.dordero.scope.ScopeRegistroFornecedorSGF;
import com.dordero.scope.ScopeRegistroProdutoSGF;
import com.dordero.scope.StBufferTabela;
import java.util.Arrays;

/***************************************
 * Aplicacao exemplo de coleta de dados para autorizacao usando o Scope
 *
 *
 ***************************************/
// Classe basica Coleta
public class Coleta {

    public static final String VERSAO_COLETA = "3.01.19";
    public static final String VERSAO_CICLO = "501";

    private static final String FILE_ATUALIZAPRECOTICKET = "PrecosMercTicket.txt";
    private static final String FILE_MERCADORIASTICKET = "MercadoriasTicket.txt";
    private static final String FILE_PRODUTOSLOJISTA = "ProdutosLojista.txt";

    private static final String FILE_CAD_PAGAMENTO_RECORRENTE = "ScopeCadastroPagamentoRecorrente.txt";
    private static final String FILE_PRODUTOSTICKETLOG = "ProdutosTicketLog.txt";
    private static final String FILE_SPLITPAGAMENTO = "SplitPagamento.txt";

    private static final char MNU_DESCONTO_NAO = '0';
    private static final char MNU_DESCONTO_TOTAL = '1';
    private static final char MNU_DESCONTO_ITEM = '2';
    private static final String MNU_DESCONTO_NAO_TXT = "NAO";
    private static final String MNU_DESCONTO_TOTAL_TXT = "NO TOTAL";
    private static final String MNU_DESCONTO_ITEM_TXT = "POR ITEM";

    private boolean conectadoScopeSRV = false;
    private DecimalFormat decfmt;
	// Controle interno
    private Scope scope;
    private ParamColeta paramColeta;
    private ParamColetaExt paramColetaExt;
    private StCupomEx cupom;
	// Objetos usados para suportar execucao segura
    private ScopeCupom scopeCupom;
    private stSessaoTef sessao;
    private StRecCel recCel;
    private String versaoScope;

    private ConfiguracoPDV config;
    private int nroTrnOk;

	// Controle para exibicao do Modo de Entrada
    boolean exibiuModoEntrada = false;

    private int codSegMercSel = -1;
    boolean bEfetuouConsulta = false;

    private int viaReimpressao = 0;

    List<String> listaControles;
    List<String> listaTokensRecorrencia;

    /**
     * Nivel de acesso ao menu de configuracao definido pelo PDV configurado pelo Administrador.
     */
    private static final byte DEMO_NIVEL_PDV = 0;

    /**
     * Nivel de acesso ao menu de configuracao definido pelo operador, no momento.
     */
    private static final byte DEMO_NIVEL_OPERADOR = 1;

    private static String digits = "0123456789abcdef";

    //Parametros, opcoes dos menus
    static final int MNU_SAIR = 0;
    static final int MNU_CREDITO = 1;
    static final int MNU_DEBITO = 2;
    static final int MNU_CONSULTSALDCLIEN = 3;
    static final int MNU_CONSULTSALDCRED = 4;
    static final int MNU_CCDC = 5;
    static final int MNU_CONSULTCRED = 6;
    static final int MNU_PREAUTCRED = 7;
    static final int MNU_CAPTURAPREAUTORIZAO = 8;
    static final int MNU_CANCELAMENTO = 9;

    static final int MNU_MENU = 10;
    static final int MNU_CCHEQUE = 11;
    static final int MNU_CONSULTGARANTDESCCHEQ = 12;
    static final int MNU_RECARGCEL = 13;
    static final int MNU_CONSULTMEDIC = 14;
    static final int MNU_COMPMEDIC = 15;
    static final int MNU_ELEGCARTAO = 16;
    static final int MNU_PREAUTPBM = 17;
    static final int MNU_CANC_PREAUTPBM = 18;
    static final int MNU_CONSULTAVS = 19;
    static final int MNU_TRANSFINANC = 20;
    static final int MNU_INVESTIM = 21;
    static final int MNU_SAQUECONTRATO = 22;
    static final int MNU_COMPVALEGAS = 23;
    static final int MNU_CONSULTVALEGAS = 24;
    static final int MNU_MENU_CARTAODINHEIRO = 25;
    static final int MNU_TROCOSURPRESA = 26;
    static final int MNU_REIMPCOMPR = 27;
    static final int MNU_RESUMOVENDAS = 28;
    static final int MNU_ATUALIZA_CHIP = 29;
    static final int MNU_CONSULTTRANSAC = 30;
    static final int MNU_SIMULACAOCREDIARIO = 31;
    static final int MNU_CREDITO_GENERICO = 32;
    static final int MNU_CONSULTA_GENERICO = 33;
    static final int MNU_EMPRESTIMO_SAQUE = 34;
    static final int MNU_CONSULTSALDCRED_GENER = 35;
    static final int MNU_MENU_PAGTO = 36;
    static final int MNU_TRANSACAOPOS = 37;
    static final int MNU_ATUALIZA_PRECO = 38;
    static final int MNU_RECUPERAROPERADORA = 39;
    static final int MNU_AUTORIZACAO_VOUCHER = 40;
    static final int MNU_SERVICO_TECNICO = 41;
    static final int MNU_PAG_RECOR_CADASTRO = 42;
    static final int MNU_PAG_RECOR_INCLUI_CARTAO = 43;
    static final int MNU_MENU_FIDELIDADE = 44;
    static final int MNU_ALTERAPREAUTORIZACAO = 45;
    static final int MNU_DEBITO_PAGAMENTO_FATURA = 46;
    static final int MNU_ATUALIZAR_CARGA_PINPAD = 47;
    static final int MNU_CONSULTA_CARTAO_ONLINE = 48;
    static final int MNU_COMPRA_CARTAO_VIRTUAL = 49;
    static final int MNU_OBTEM_DADOS_FILIAL = 50;
    static final int MNU_SAQUE = 51;
    static final int MNU_COMPRA_CPF = 53;

    /**
     * Marks the range of transaction option codes, from 1 to 51. MNU_COMPRA_CPF (53) lies outside
     * this range.
     */
    static final int OPCAO_INI_TEF = MNU_CREDITO;
    static final int OPCAO_FIN_TEF = MNU_SAQUE;

    static final int MNU_CONFIGURACAO_01 = 70;
    static final int MNU_PINPAD = 71;
    static final int MNU_ADMINISTRATIVO = 72;

    static final int MNU_CRIAR_TROCAR_ARQUIVO = 100;

    static final int MNU_PGTO_CONTAS_C_CARTAO = 1;
    static final int MNU_PGTO_CONTAS_S_CARTAO = 2;
    static final int MNU_PGTO_FATURA = 3;
    static final int MNU_PGTO_DARF = 4;
    static final int MNU_PGTO_GPS = 5;
    static final int MNU_PGTO_CONSULTA_PAGAMENTO = 7;

    static final int MNU_CARTAODINHEIRO_VOLTAR = 0;
    static final int MNU_CARTAODINHEIRO_CONSULTA = 1;
    static final int MNU_CARTAODINHEIRO_CARGA = 2;
    static final int MNU_CARTAODINHEIRO_CARGAEX = 3;
    static final int MNU_CARTAODINHEIRO_COMPRA = 4;
    static final int MNU_CARTAOPRESENTE_CARGA = 5;

    static final int MNU_FIDELIDADE_CONSULTA_PTOS = 1;
    static final int MNU_FIDELIDADE_ACUM_VALOR = 2;
    static final int MNU_FIDELIDADE_ACUM_PTOS = 3;
    static final int MNU_FIDELIDADE_RESG_PRODUTO = 4;
    static final int MNU_FIDELIDADE_RESG_PONTOS = 5;

    static final int MNU_PPVOLTAR = 0;
    static final int MNU_PPOPEN = 1;
    static final int MNU_PPOPEN_EX = 2;

    static final int MNU_PPCLOSE = 3;
    static final int MNU_PPGET_OPMODE = 4;
    static final int MNU_PPABORT = 5;
    static final int MNU_PPGETINFO = 6;
    static final int MNU_PPGETINFO_EX = 7;
    static final int MNU_PPDISP = 8;
    static final int MNU_PPDISPEX = 9;
    static final int MNU_PPGETKEY = 10;
    static final int MNU_PPGETPIN = 11;
    static final int MNU_PPGETPIN_EX_DES = 12;
    static final int MNU_PPGETPIN_EX_3DES = 13;
    static final int MNU_PPGETCARD = 14;
    static final int MNU_PPGETDATA = 15;
    static final int MNU_PPOPTIONMENU = 16;
    static final int MNU_PPMMFILELOAD = 17;
    static final int MNU_PPMMFILELIST = 18;
    static final int MNU_PPMMDISPLAY_IMAGE = 19;
    static final int MNU_PPMMFILE_DELETE = 20;
    static final int MNU_PPULTIMO = 21;

    static final int MNU_CFG_01_VOLTAR = 0;
    static final int MNU_CFG_01_TRANSA_RECORRENCIA = 1;
    static final int MNU_CFG_01_SALDO_VOUCHER = 2;
    static final int MNU_CFG_01_CANC_OPER_PP = 3;
    static final int MNU_CFG_01_OBTEM_SERVICOS = 4;
    static final int MNU_CFG_01_IMPRESS_CARBON = 5;
    static final int MNU_CFG_01_SENHA_CRIPTOG = 6;
    static final int MNU_CFG_01_ARMAZENA_DADOS = 7;
    static final int MNU_CFG_01_ABRIR_DIGITACAO = 8;
    static final int MNU_CFG_01_MASC_DADOS = 9;
    static final int MNU_CFG_01_PLAT_PROMO_CIELO = 10;
    static final int MNU_CFG_01_BANDEIRA = 11;
    static final int MNU_CFG_01_CABECALHO_CUPOM = 12;
    static final int MNU_CFG_01_MODO_ENTRADA = 13;
    static final int MNU_CFG_01_PBM = 14;
    static final int MNU_CFG_01_VERSAO_PBM = 15;
    static final int MNU_CFG_01_EXIBE_MENU_DINAMICO = 16;
    static final int MNU_CFG_01_TEF_EXTERNA = 17;
    static final int MNU_CFG_01_USUARIO_TERMINAL = 18;
    static final int MNU_CFG_01_LIMPA_TELA = 19;
    static final int MNU_CFG_01_TIPO_TERMINAL = 20;
    static final int MNU_CFG_01_COLETA_TELEFONE_PP = 21;
    static final int MNU_CFG_01_ATRIB_APLIC = 22;
    static final int MNU_CFG_01_CODIGO_MEDICAMENTO = 23;
    static final int MNU_CFG_01_PERMITE_TX_EMBARQUE = 24;
    static final int MNU_CFG_01_ENVIA_SOFT_DESCRIPTOR = 25;
    static final int MNU_CFG_01_SOFT_DESCRIPTOR = 26;
    static final int MNU_CFG_01_FORNECE_CNPJ_FILIAL = 27;
    static final int MNU_CFG_01_CNPJ_FILIAL = 28;
    static final int MNU_CFG_01_MOSTRA_DADOS_TRANSACAO = 29;
    static final int MNU_CFG_01_SPLIT_PAGAMENTO = 30;
    static final int MNU_CFG_01_TOTAL_TEF = 31;
    static final int MNU_CFG_01_TRATAMENTO_POS_QUEDA = 32;
    static final int MNU_CFG_01_EXECUCAO_SEGURA = 33;
    static final int MNU_CFG_01_EXIBE_PRODUTOS_TICKETLOG = 34;
    static final int MNU_CFG_01_PERMITE_DESCONTO = 35;
    /**
     * Must point to the last configuration item. Keep it in step when items are added after
     * MNU_CFG_01_PERMITE_DESCONTO.
     */
    static final int MNU_CFG_01_ULTIMO = MNU_CFG_01_PERMITE_DESCONTO;

    static final int MNU_ADM_VOLTAR = 0;
    static final int MNU_ADM_TOTAL_TEF = 1;
    static final int MNU_ADM_TOKENS_RECORRENCIA = 2;

    static final int MNU_ADM_TOTTEF_VOLTAR = 0;
    static final int MNU_ADM_TOTTEF_ZERAR_PDV = 1;
    static final int MNU_ADM_TOTTEF_ZERAR_OP = 2;
    static final int MNU_ADM_TOTTEF_IMP_CUP_PDV = 3;
    static final int MNU_ADM_TOTTEF_IMP_CUP_OP = 4;

    static final int MNU_ADM_TOKEN_VOLTAR = 0;
    static final int MNU_ADM_TOKEN_IMPRIMIR = 1;
    static final int MNU_ADM_TOKEN_ACRESCENTAR = 2;
    static final int MNU_ADM_TOKEN_ZERAR = 3;

    static final int MNU_OBTEM_OPERADORAS_OFFTEF = 1;
    static final int MNU_RECUPERA_VALORES_RECARGA_OFFTEF = 2;

    List<DadosTestesPPGetPin> listaGetPinDes;
    List<DadosTestesPPGetPin> listaGetPin3Des;

    /**
     * Indica o maximo de linhas de opcoes que podem ser exibidas por tela.
     */
    private static final byte MAX_OPCOES_POR_TELA = 10;
    /**
     * Prints the program and cycle versions before anything touches the Scope client, so they
     * appear even if loading the client fails.
     */
    public static void main(String args[])  {
        /////////////////////////////////////////////////////////////////////////
        System.out.println("Aplicacao.................: [" + Coleta.class.getName() + "]");
        System.out.println("Versao da aplicacao.......: [" + Coleta.VERSAO_COLETA + "]");
        System.out.println("Versao do ciclo...........: [" + Coleta.VERSAO_CICLO + "]");
        /////////////////////////////////////////////////////////////////////////

        new Coleta().executar(args);
    }

    /**
     * Builds all Scope structures up front, so they are never null when executar starts. StRecCel
     * needs the Scope instance, so scope must be created first.
     */
    public Coleta() {
        this.scope = new Scope();
        this.paramColeta = new ParamColeta();
        this.paramColetaExt = new ParamColetaExt();
        this.cupom = new StCupomEx();
        this.scopeCupom = new ScopeCupom();
        this.sessao = new stSessaoTef();
        this.recCel = new StRecCel(this.scope);
        this.config = new ConfiguracoPDV();
        this.listaGetPin3Des = getLista3Des();
        this.listaGetPinDes = getListaDes();
        listaControles = new ArrayList<>();
        listaTokensRecorrencia = new ArrayList<>();
    }

    /**
     * Fixed PinPad test data for the DES PIN tests. Each entry pairs a working key and a PAN with
     * the expected encrypted and decrypted PIN. The constructor argument 0 tells these entries
     * apart from the 3DES list.
     */
    private List<DadosTestesPPGetPin> getListaDes() {
        List<DadosTestesPPGetPin> lista = new ArrayList<>();

        DadosTestesPPGetPin dados = new DadosTestesPPGetPin(0);
        dados.setWk("973606BA4BA9ACBA");
        dados.setPan("1111111111111111");
        dados.setEncryptedPin("D01392EA55DE5FD6");
        dados.setDecryptedPin("1111");
        lista.add(dados);

        dados = new DadosTestesPPGetPin(0);
        dados.setWk("99033B6546DE66F1");
        dados.setPan("5555555555555555");
        dados.setEncryptedPin("E3BDEB56F358E420");
        dados.setDecryptedPin("22222222");
        lista.add(dados);

        dados = new DadosTestesPPGetPin(0);
        dados.setWk("FCC19995DF2AD990");
        dados.setPan("6666666666666666");
        dados.setEncryptedPin("1A9380A09DA7BF94");
        dados.setDecryptedPin("3333333333");
        lista.add(dados);

        dados = new DadosTestesPPGetPin(0);
        dados.setWk("F2F4A44AD25D13DB");
        dados.setPan("7777777777777777");
        dados.setEncryptedPin("93B8D608CFB37748");
        dados.setDecryptedPin("444444444444");
        lista.add(dados);

        return lista;
    }

    /**
     * Same layout as the DES list, built with argument 1. Here the working keys are 32 hex digits
     * long instead of 16.
     */
    private List<DadosTestesPPGetPin> getLista3Des() {
        List<DadosTestesPPGetPin> lista = new ArrayList<>();

        DadosTestesPPGetPin dados = new DadosTestesPPGetPin(1);
        dados.setWk("49ad06aef897725484cdbebc769a97f5");
        dados.setPan("1111111111111111");
        dados.setEncryptedPin("88B4C2B3B5F50104");
        dados.setDecryptedPin("1111");
        lista.add(dados);

        dados = new DadosTestesPPGetPin(1);
        dados.setWk("ac241e0b69b01c8254b0091a6f660881");
        dados.setPan("2222222222222222");
        dados.setEncryptedPin("739B1415BF9D6D2D");
        dados.setDecryptedPin("222222");
        lista.add(dados);

        dados = new DadosTestesPPGetPin(1);
        dados.setWk("f38b1f432440e61de4b595950a1233e3");
        dados.setPan("3333333333333333");
        dados.setEncryptedPin("E8EBE5FB403D0566");
        dados.setDecryptedPin("33333333");
        lista.add(dados);

        dados = new DadosTestesPPGetPin(1);
        dados.setWk("2b5fd088a4fc15b20175d3d5b6f10acb");
        dados.setPan("4444444444444444");
        dados.setEncryptedPin("11CCA3E463854C0E");
        dados.setDecryptedPin("444444444444");
        lista.add(dados);

        return lista;
    }

    /// <summary>
    /// Le uma string da entrada
    /// </summary>
    /// <param name="p_intTamanho">Tamanho</param>
    public static String readLine(int p_intTamanho) {
        String strbuffer = "";
        boolean booEncerra = false;

        /////////////////////////////////////////////////////////////////////////
        while (booEncerra == false) {
            try {
                // Reads byte by byte, so each byte becomes one char. Multi-byte input is not
                // decoded as characters.
                int intByte = System.in.read();

                // End of stream (-1) and '\n' both end the line. At end of input every later call
                // returns an empty string at once.
                if ((intByte < 0) || ((char) intByte == '\n')) {
                    booEncerra = true;
                } else if ((char) intByte != '\r') {
                    strbuffer += ((char) intByte);
                }
            } catch (IOException e) {
                // A read error ends the line and keeps whatever was read so far instead of
                // throwing.
                booEncerra = true;
            }

            /////////////////////////////////////////////////////////////////////
            if (booEncerra == true) {
                break;
            }
        }

        /////////////////////////////////////////////////////////////////////////
        if ((p_intTamanho == 0) || (strbuffer.length() < p_intTamanho)) {
            p_intTamanho = strbuffer.length();
        }

        /////////////////////////////////////////////////////////////////////////
        return strbuffer.substring(0, p_intTamanho);
    }

    /// <summary>
    /// Solicita uma tecla (maiuscula)
    /// </summary>
    /// <param name="p_Message">Mensagem</param>
    public char solicitaTeclaMaiuscula(String p_Message) {
        System.out.print("\n:" + p_Message + " ? ");

        return (readKeyUP());
    }

    /// <summary>
    /// Le uma tecla (em maiuscula)
    /// </summary>
    private char readKeyUP() {
        /////////////////////////////////////////////////////////////////////////
        String strbuffer = Coleta.readLine(1).toUpperCase();

        // An empty line, or end of input, returns (char) 10, the same value as '\n'. Callers can
        // then treat a bare ENTER as a key of its own.
        if (strbuffer.length() > 0) {
            return (strbuffer.charAt(0));
        } else {
            return ((char) 10);
        }
    }

    /// <summary>
    /// Mostra uma mensagem de erro com o respectivo codigo e aguarda ENTER.
    /// </summary>
    /// <param name="p_strMessage">Texto da mensagem</param>
    /// <param name="p_lngError">Codigo de erro</param>
    private void showMessageErrorAndWait(String p_strMessage, int p_lngError) {
        showMessageError(p_strMessage, p_lngError);

        this.requireKeyToContinue();
    }

    /// <summary>
    /// Mostra uma mensagem de erro com o respectivo codigo.
    /// </summary>
    /// <param name="p_strMessage">Texto da mensagem</param>
    /// <param name="p_lngError">Codigo de erro</param>
    private void showMessageError(String p_strMessage, int p_lngError) {
        // Prints the code both in decimal and in hex. Example: 263 prints as "263 (0x107)".
        System.out.print("\n@ " + p_strMessage + ": " + p_lngError
                + " (0x" + Integer.toHexString(p_lngError) + ")\n");
    }

    private void showMessage(String p_strMessage) {
        System.out.print("\n@ " + p_strMessage + "\n");
    }

    private void requireKeyToContinue() {
        System.out.println("\n[Pressione ENTER para continuar... ]");
        // Reads only to wait for ENTER. The rest of the typed line is consumed and thrown away.
        Coleta.readLine(1);         //Le uma tecla
    }

    public void executar(String[] args) {
        ParametrosColetados pParamColetados;
        Buffer buffer;
        int status;
        int intOpcao;

        ///////////////////////////////////////////////////////////////////////////
        boolean booEncerra = false;
        bEfetuouConsulta = false;

        buffer = new Buffer();
        this.scope.versao(buffer);
        // If no version can be taken from the raw text, the raw buffer itself is shown. This way
        // the line is never blank while the client still returned something.
        this.versaoScope = obterVersaoScope(buffer.buffer);

        if (this.versaoScope.compareTo("") == 0) {
            this.versaoScope = buffer.buffer;
        }

        System.out.println("Versao do SCOPE Client....: [" + this.versaoScope + "]");
        System.out.println("Versao SCOPE Client Java..: [3.01.19]");

        buffer = new Buffer();
        // The port line is printed only when the call returns 0. On any other status the line is
        // simply left out.
        if (this.scope.ppGetCOMPort(buffer) == 0) {
            System.out.println("Porta serial (AUT)........: [" + buffer.buffer + "]");
        }

        //Identifica a configuracao para a Coneecta no AUT
        setConnParameters(args);

        try {
            //#### Abre a sessao
            status = this.scope.open("2", this.config.getEmpresa(), this.config.getFilial(), this.config.getPdv());

            if (status != 0) {
                showMessageError("Conexao com o SCOPE Server -> FALHOU!", status);
                conectadoScopeSRV = false;
            } else {
                System.out.println("\nConexao com o SCOPE Server -> OK!");
                conectadoScopeSRV = true;

                //##### Abre o PinPad
                abrePINPad();

                verificaSessaoAnteriorTEF();
            }
            // Runs whether or not the server connection succeeded, so the configuration menus stay
            // usable offline.
            this.configuraAmbientePDV();
            // A single ParametrosColetados object is reused across all transactions and sessions.
            // Its status is read after each processTransaction loop.
            pParamColetados = new ParametrosColetados();

            // Each pass of the outer loop is one TEF session. The inner loop runs transactions
            // until the user leaves or continuaSessaoTEF returns false.
            while (booEncerra == false) {
                // Reset on every session so the entry mode is shown again in the new session.
                exibiuModoEntrada = false;
                if (conectadoScopeSRV) {
                    //Abre uma sessao
                    System.out.print("\nAbrindo nova sessao de TEF...");
                    // A failed abreSessaoTEF does not stop the loop. The menu is still offered and
                    // the transaction calls report their own errors.
                    status = this.scope.abreSessaoTEF();

                    if (status != 0) {
                        this.showMessageErrorAndWait("Erro.\nNao foi possivel abrir a sessao!", status);
                    } else {
                        System.out.println("OK.");
                        // Counts successful transactions in the current session only.
                        nroTrnOk = 0;
                    }
                }
                while (true) {
                    intOpcao = selecionaFuncaoMenuPrincipal();

                    ////////////////////////////////////////////////////////////////////////////
                    if (intOpcao == MNU_SAIR) {
                        booEncerra = true;
                    } else if (intOpcao == MNU_CONFIGURACAO_01) {
                        execMenuConfiguracao();
                    } else if (intOpcao == MNU_PINPAD) {
                        execMenuPinpad();
                    } else if (intOpcao == MNU_CONSULTTRANSAC) {
                        this.execConsultaTransacao();
                    } else if (intOpcao == MNU_ADMINISTRATIVO) {
                        execMenuAdministrativo();
                    } else if (intOpcao == MNU_RECUPERAROPERADORA) {
                        obtemOperadorasOuRecargas();
                    } else {
                        // Any option not handled above is treated as a transaction code for
                        // startTransaction. A new menu option that is not a transaction must get
                        // its own branch before this else.
                        status = startTransaction(intOpcao);
                        if (status != 0) {
                            this.showMessageError("Erro na transacao", status);

                        } else {
                            // The loop body is empty on purpose. processTransaction returns true
                            // while there is more data to collect, and the repeated calls carry
                            // the collection forward.
                            while (processTransaction(pParamColetados, intOpcao)) {

                            }
                            // POS transactions use their own display and skip the counter and the
                            // control storage.
                            if (intOpcao == MNU_TRANSACAOPOS) {
                                exibeDadosTransacaoPOS();
                            } else {
                                status = pParamColetados.getStatus();
                                // Both 0 and 263 count as a completed transaction. Only 0 stores
                                // the control number, and reprints never do, so a reprint cannot
                                // add a duplicate entry.
                                if (status == 0 || status == 263) {
                                    this.nroTrnOk++;
                                    if (status == 0 && intOpcao != MNU_REIMPCOMPR) {
                                        this.armazenaControle();
                                    }
                                }
                                exibeDadosTransacao(intOpcao, 0);
                            }
                        }
                    }

                    // Ao sair, a sessao e fechada sem consultar continuaSessaoTEF
                    if (intOpcao == MNU_SAIR || continuaSessaoTEF(intOpcao) == false) {
                        break;
                    }
                }
                // Runs once per session with the last option chosen.
                fechaSessaoTEF(intOpcao);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // ##### Fecha a conexao e o PinPad
            try {
                this.scope.close();
                this.fechaPINPad();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void execConsultaTransacao() {
        byte consultaSegura = 0;
        String controle = coletaControle();
        Buffer buffer = new Buffer();
        int ret = scope.consultaTransacao( controle, consultaSegura, buffer);
        if( 0 == ret ) {
            // The buffer bytes are parsed only on success, since on failure they need not hold a
            // transaction record.
            ScopeDadosTransacao dadosTransacao = new ScopeDadosTransacao(buffer.bArray);
            imprimeConsultaTransacao( dadosTransacao );
        }
        else if( 65341 == ret )
            showMessage("Erro ao consultar transacao -> numero de controle invalido");
        else
            showMessageError("Erro ao consultar transacao", ret );
        requireKeyToContinue();
    }

    private void imprimeConsultaTransacao( ScopeDadosTransacao dados ) {
        // The labels here are up to 43 characters long, so a width of 45 leaves at least two dots
        // before every value.
        int tamahElementoRotulo = 45;
        System.out.println();
        printHeaderMenu("CONSULTA DE TRANSACAO");
        printRotuloConteudo("Bandeira", dados.getCodBandeira(), tamahElementoRotulo );
        printRotuloConteudo("Rede", dados.getCodRede(), tamahElementoRotulo );
        printRotuloConteudo("Codigo Estabelecimento", dados.getCodEstabelecimento(), tamahElementoRotulo );
        // A char added to a String joins as text, so this prints empresa/filial/pos. This relies
        // on getEmpresa returning a String; if it returned a number, the '/' would be added as a
        // number.
        printRotuloConteudo("Empresa/Filial/PDV", dados.getEmpresa()+'/'+dados.getFilial()+'/'+dados.getPos(), tamahElementoRotulo );
        printRotuloConteudo("Data e Hora do Estabelecimento [mmddhhmmss]", dados.getDataHoraEstabFormatada(), tamahElementoRotulo );
        printRotuloConteudo("Data Administrativa [mmdd]", dados.getDataAdmFormatada(), tamahElementoRotulo );
        printRotuloConteudo("Data e Hora GMT [mmddhhmmss]", dados.getDataHoraGmtFormatada(), tamahElementoRotulo );
        printRotuloConteudo("Valor", dados.getValor(), tamahElementoRotulo );
        printRotuloConteudo("Texto do Servico", dados.getTxServico(), tamahElementoRotulo );
        printRotuloConteudo("Valor do Saque", dados.getValorSaque(), tamahElementoRotulo );
        printRotuloConteudo("Cartao", dados.getCartao(), tamahElementoRotulo );
        printRotuloConteudo("Data do Vencimento do Cartao", dados.getDataVencCartao(), tamahElementoRotulo );
        printRotuloConteudo("Banco", dados.getBanco(), tamahElementoRotulo );
        printRotuloConteudo("Agencia", dados.getAgencia(), tamahElementoRotulo );
        printRotuloConteudo("Numero Cheque", dados.getNumCheque(), tamahElementoRotulo );
        printRotuloConteudo("Codigo Autorizacao", dados.getCodAutorizacao(), tamahElementoRotulo );
        printRotuloConteudo("Codigo Resposta", dados.getCodResp(), tamahElementoRotulo );
        printRotuloConteudo("NSU do Host", dados.getNsuHost(), tamahElementoRotulo );
        printRotuloConteudo("Numero de Parcelas", dados.getNumParcelas(), tamahElementoRotulo );
        printRotuloConteudo("Grupo de servico", dados.getCodGrupoServico(), tamahElementoRotulo );
        printRotuloConteudo("Codigo do servico", dados.getCodServico(), tamahElementoRotulo );
        printRotuloConteudo("NSU", dados.getNsu(), tamahElementoRotulo );
        printRotuloConteudo("Mensagem de Status", dados.getStatusMsg(), tamahElementoRotulo );
        printRotuloConteudo("Mensagem da Situacao", dados.getSituacaoMsg(), tamahElementoRotulo );
        printRotuloConteudo("Digitado", dados.isDigitado() ? "SIM" : "NAO", tamahElementoRotulo );
        System.out.println("\n-------------------------------------------------------------------------------");
    }

    private void printLinhaMenuColunaDupla( int itemColunaEsquerda, String descrColunaEsquerda, int itemColunaDireita, String descrColunaDireita ) {
        final int tamRotuloMenu = 37;
        StringBuffer linhaMsgMenu = new StringBuffer();
        // The "00" format pads item numbers to two digits, for example 7 becomes "07".
        DecimalFormat formatacao = new DecimalFormat("00");
        linhaMsgMenu.append( formatacao.format(itemColunaEsquerda) );
        linhaMsgMenu.append( ": " + descrColunaEsquerda );
        // The left column is padded with spaces to 37 characters, so the '|' separator lines up. A
        // left label longer than that is not cut, and the separator is pushed right.
        for (int i = linhaMsgMenu.length();i < tamRotuloMenu; i++)
            linhaMsgMenu.append(' ');
        linhaMsgMenu.append( "| " );
        // The right item is printed only when its description is neither null nor empty; otherwise
        // the line ends after "| ".
        if( descrColunaDireita != null && descrColunaDireita.length() > 0 ) {
            linhaMsgMenu.append( formatacao.format(itemColunaDireita) );
            linhaMsgMenu.append( ": " + descrColunaDireita );
        }
        System.out.println( linhaMsgMenu.toString() );
    }

    private void printLinhaMenuColunaUnica(int itemColunaUnica, String descrColunaUnica) {
        DecimalFormat formatacao = new DecimalFormat("00");
        StringBuffer linhaMsgMenu = new StringBuffer();
        linhaMsgMenu.append( formatacao.format(itemColunaUnica) );
        linhaMsgMenu.append( ": " + descrColunaUnica );
        System.out.println( linhaMsgMenu.toString() );
    }

    private void printLinhaMenuComConteudo( int itemMenu, String descrMenu, String conteudoDescrMenu ) {
        final int tamRotuloMenu = 40;
        DecimalFormat formatacao = new DecimalFormat("00");
        StringBuffer linhaMsgMenu = new StringBuffer();
        linhaMsgMenu.append( formatacao.format(itemMenu) );
        linhaMsgMenu.append( ": " + descrMenu );
        // Dots pad the label to 40 characters before ": [value]". For example, "05: Valor" (9
        // characters) gets 31 dots.
        for (int i = linhaMsgMenu.length(); i < tamRotuloMenu ; i++)
            linhaMsgMenu.append('.');
        linhaMsgMenu.append(": [");
        linhaMsgMenu.append(conteudoDescrMenu);
        linhaMsgMenu.append("]");
        System.out.println( linhaMsgMenu.toString() );
    }

    private void printLinhaMenuComConteudo( int itemMenu, String descrMenu, int valor ) {
        printLinhaMenuComConteudo( itemMenu, descrMenu, Integer.toString(valor) );
    }

    private void printRotuloConteudo( String rotuloLabel, String conteudoLabel, int tamRotuloLabel ) {
        System.out.print(" "+rotuloLabel);
        // The padding counts only the label, not the leading space printed before it, so the
        // values line up one column after tamRotuloLabel.
        for( int i = rotuloLabel.length(); i < tamRotuloLabel; i++ )
            System.out.print('.');
        System.out.println(": [" + conteudoLabel + "]");
    }

    private void printRotuloConteudo( String rotuloLabel, int inteiro, int tamRotuloLabel ) {
        printRotuloConteudo( rotuloLabel, Integer.toString(inteiro), tamRotuloLabel );
    }

    private void fechaSessaoTEF( int tipoTef ) {
        int ret;

        if( !conectadoScopeSRV )
            return;

        // TRN CANCELADA OU NAO APROVADA
        if( nroTrnOk == 0 ) {
            // When no transaction was approved the session is always undone without asking the
            // operator, and the close result is ignored.
            sessao.desfaz();
            scope.fechaSessaoTEF(sessao);
        }
        else {
            // DECIDE SE CONFIRMA OU DESFAZ TEF(s)
            char tecla = solicitaTeclaMaiuscula("Confirma a transacao (S/N)");
            // Only an uppercase 'N' undoes the session; any other key confirms.
            if ('N' == tecla)
                sessao.desfaz();
            else
                sessao.confirma();
            ret = scope.fechaSessaoTEF(sessao);
            if (ret == 0)
                showMessage("\nTEF(s) " + (sessao.confirmaTef == 0 ? "desfeita(s)" : "confirmada(s)") + " com sucesso!");
            else
                showMessageError("\nErro ao " + (sessao.confirmaTef == 0 ? "desfazer" : "confirmar") + " a(s) TEF(s)!",ret);
        }
    }

    private boolean continuaSessaoTEF( int tecla ) {
        boolean fechou = false;
        // These four key codes end the TEF session directly, with no question asked.
        if( tecla == 70 || tecla == 71  || tecla == 30 || tecla == 72 )
            fechou = true;
        else if( tecla >= 1 && tecla <= 51 ) { // TECLA CONSIDERADA COMO SAIDA DO MENU ATUAL
            char soSaida = solicitaTeclaMaiuscula("Continua na Sessao TEF (S/N)");
            if( soSaida == 'S' )
                return true;
            else
                return false;
        }
        return fechou;
    }

    private void exibeDadosTransacao( int codigoFuncao, int posicao ) {
        int hCiot = scope.obtemHandle(posicao);
        // Handles at or below 0xFFFF are treated as no transaction available, so nothing is shown
        // and the method returns before the key prompt.
        if( hCiot <= 0xFFFF )
            return;
        switch( codigoFuncao ) {
            case 42:
                exibeDadosTransacaoRecorrente(hCiot);
                break;
            default:
                // Each call reads one field selected by a bit in one of four mask words; only one
                // bit is set per call, so every field is fetched and printed on its own line.
                obtemExibeCamposTransacao(hCiot, 0x800, 0, 0, 0, "Numero do estabelecimento");
                obtemExibeCamposTransacao(hCiot, 0x1000000, 0, 0, 0, "Rede");
                obtemExibeCamposTransacao(hCiot, 0x400000, 0, 0, 0, "Codigo da Rede");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x200, 0, "Codigo SAT");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x2000, 0, "CNPJ Rede - SAT");
                obtemExibeCamposTransacao(hCiot, 0x800000, 0, 0, 0, "Bandeira");
                obtemExibeCamposTransacao(hCiot, 0x40000, 0, 0, 0, "Codigo da bandeira");
                obtemExibeCamposTransacao(hCiot, 0x4, 0, 0, 0, "NSU do PDV");
                obtemExibeCamposTransacao(hCiot, 0x4000, 0, 0, 0, "NSU do Host");
                obtemExibeCamposTransacao(hCiot, 0x100, 0, 0, 0, "Codigo de autorizacao");
                obtemExibeCamposTransacao(hCiot, 0x2, 0, 0, 0, "Valor da transacao");
                obtemExibeCamposTransacao(hCiot, 0x0, 0x100000, 0, 0, "Valor Taxa Embarque");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x800000, 0, "Valor Entrada");
                obtemExibeCamposTransacao(hCiot, 0x1, 0, 0, 0, "Numero do cartao");
                obtemExibeCamposTransacao(hCiot, 0x0, 0x8000000, 0, 0, "Codigo da empresa");
                obtemExibeCamposTransacao(hCiot, 0x1000, 0, 0, 0, "Quantidade de parcelas");
                obtemExibeCamposTransacao(hCiot, 0x80000, 0, 0, 0, "Codigo do servico");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x400000, 0, "Codigo do grupo de servico");
                obtemExibeCamposTransacao(hCiot, 0x200000, 0, 0, 0, "Codigo de controle");
                obtemExibeCamposTransacao(hCiot, 0x0, 0x40000, 0, 0, "Codigo da instituicao");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x4000, 0, "Tipo Bandeira");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x8000, 0, "Dados Corresp. Bancario");
                obtemExibeCamposTransacao(hCiot, 0x20, 0, 0, 0, "Dados Vencimento do Cartao");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0, 0x01, "Nome Portador Cartao");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0, 0x02, "Data Validade Cartao");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0, 0x04, "Merchant ID");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0, 0x08, "Codigo estab. - Externo");
                // 0x80000000 is the sign bit of an int, so this mask is a negative literal when
                // passed; it still selects just that bit.
                obtemExibeCamposTransacao(hCiot, 0x80000000, 0, 0, 0, "Saldo Disponivel");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0, 0x100, "Saldo Disponivel em Litros");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x4, 0x0, "Dados pagto Bradesco (BIT 48)");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x8000, 0x0, "Dados_Correspondente_Bancario (BIT 48)");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x40000, 0, "Valor Total");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x8000000, 0, "Valor Documento");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x80000, 0, "Valor Desconto");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x100000, 0, "Valor Acrescimo");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x20000000, 0, "Modo Pagamento");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x40000000, 0, "Consulta Cedente");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x4000, 0, "Campo TID");
                obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x8000, 0, "Modo Pagamento");
                obtemExibeCamposTransacao(hCiot, 0x8000, 0, 0, 0, "Banco");
                obtemExibeCamposTransacao(hCiot, 0x10000, 0, 0, 0, "Agencia");
                obtemExibeCamposTransacao(hCiot, 0x80, 0, 0, 0, "Num Cheque");
                obtemExibeCamposTransacao(hCiot, 0x10000000, 0, 0, 0x0, "Num CMC7");
                // Any permiteDesconto value other than '0' shows the discount amount again at the
                // end; only '2' also lists discounts per item.
                if(config.getPermiteDesconto() != '0')
                    obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x80000, 0, "Valor Desconto");
                if(config.getPermiteDesconto() == '2' )
                    obtemExibeCamposTransacao(hCiot, 0x0, 0, 0, 0x80, "Descontos por Item");
                Buffer retorno = new Buffer();
                // 310: CODIGO DE SERVICO DE FIDELIDADE
                if( config.isExecucaoSegura()) {
                    // In secure execution the service code is read with getCampoEx3 into the byte
                    // array, which is then trimmed by getTamArrayByte before parsing.
                    scope.getCampoEx3(hCiot, 0x40000, 0, 0, 0, 0, retorno);
                    String codigoServico = new String(retorno.bArray,0, getTamArrayByte(retorno.bArray));
                    // A service code that does not parse as a number falls back to 0, so only a
                    // code of exactly 310 shows the loyalty data.
                    if (310 == convertStringToIntDefault(codigoServico, 0)) {
                        exibeDadosFidelidade(hCiot);
                        // The buffer is cleared after use so that its contents do not stay in
                        // memory.
                        zeraArray(retorno.bArray, (byte) 0x00);
                    }
                }
                else {
                    // Without secure execution the same field is read through obtemCampoEx3, and
                    // the text comes from the buffer string instead of the byte array.
                    scope.obtemCampoEx3(hCiot, 0x40000, 0, 0, 0, 0, retorno);
                    if (310 == convertStringToIntDefault(retorno.buffer, 0)) {
                        exibeDadosFidelidade(hCiot);
                    }
                }
                exibeModoEntradaCartao();
                break;
        }
        requireKeyToContinue();
    }

    private void exibeProdutosTicketLog( int tipoExecucao ) {
        // Exemplo de utilizacao da Captura da Lista de Produtos disponiveis para o Ticket Log / Frota
        int contProd = 0, QtdProdutos = 0;
        List ListaProdutosFrota;
        char resposta = solicitaTeclaMaiuscula("\n\nExibe Produtos Ticket Log Frota (S/N)");
        if(resposta == 'S') {
            ProdutosFrota produtosFrota = new ProdutosFrota();
            // The first argument is passed as fixed; the product count and list are then read back
            // from the filled ProdutosFrota object.
            scope.obtemProdutosFrota( 157, produtosFrota );

            ListaProdutosFrota = produtosFrota.getListaProdutosFrota();
            QtdProdutos = produtosFrota.getQtdProdutos();
            System.out.println("\n\nLISTA DE PRODUTOS DISPONIVEIS PARA TICKET LOG FROTA:");
            System.out.println("TOTAL = " + QtdProdutos);
            System.out.println(" nn - COD  DESCRICAO");
            System.out.println(" --   ---- ----------------------------------------");
            // The loop runs to getQtdProdutos, not the list size, so the two must agree or get()
            // can throw.
            for (contProd = 0; contProd < QtdProdutos; contProd++) {
                ProdutoFrota ProdutoFrota = (ProdutoFrota) ListaProdutosFrota.get(contProd);
                System.out.printf(" %02d - %s %s\n", contProd, ProdutoFrota.getCodigoProduto(), ProdutoFrota.getDescricaoProduto());
            }
        }
    }

    private int obtemCampoCodBandeira( int hCiot ) {
        Buffer retorno = new Buffer();
        scope.obtemCampoEx3(hCiot, 0x40000, 0, 0, 0, 0, retorno);
        return convertStringToIntDefault(retorno.buffer, 0);
    }

    private void exibeDadosTransacaoPOS() {
        int hCiot = scope.obtemHandle(0);
        // The fields below are read only for a valid handle, but the key prompt runs either way.
        if( hCiot > 0xFFFF ) {
            // CAMPOS OBRIGATORIOS - POST
            obtemExibeCamposTransacao(hCiot, 0x800, 0, 0, 0, "Numero do PV");
            obtemExibeCamposTransacao(hCiot, 0x0, 0x08, 0, 0, "Data da venda");
            obtemExibeCamposTransacao(hCiot, 0x4, 0, 0, 0, "NSU");
            obtemExibeCamposTransacao(hCiot, 0x4000, 0, 0, 0, "NSU do Host");
            obtemExibeCamposTransacao(hCiot, 0x0100, 0, 0, 0, "Codigo de autorizacao");
            obtemExibeCamposTransacao(hCiot, 0x2, 0, 0, 0, "Valor da compra");
            obtemExibeCamposTransacao(hCiot, 0x1, 0, 0, 0, "Numero do cartao");
            obtemExibeCamposTransacao(hCiot, 0x0, 0x8000000, 0, 0, "Codigo da empresa");
            obtemExibeCamposTransacao(hCiot, 0x1000, 0, 0, 0, "Quantidade de parcelas");
            obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x80, 0, "Sistema de captura");
            obtemExibeCamposTransacao(hCiot, 0x40000, 0, 0, 0, "Codigo da bandeira");
            obtemExibeCamposTransacao(hCiot, 0x400000, 0, 0, 0, "Codigo da rede");
            obtemExibeCamposTransacao(hCiot, 0x80000, 0, 0, 0, "Codigo do servico");
            obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x200, 0, "Codigo SAT");
            obtemExibeCamposTransacao(hCiot, 0x0, 0, 0x2000, 0, "CNPJ Rede - SAT");
            // CAMPOS OBRIGATORIOS - PRE
            obtemExibeCamposTransacao(hCiot, 0x0, 0, 0, 0x01, "Nome Portador Cartao");
            obtemExibeCamposTransacao(hCiot, 0x0, 0, 0, 0x02, "Data de Validade");
            obtemExibeCamposTransacao(hCiot, 0x1000000, 0, 0, 0, "Nome da Rede");
        }

        requireKeyToContinue();
    }

    private void obtemExibeCamposTransacao( int hCiot, int bitMask1, int bitMask2, int bitMask3, int bitMask4, String rotulo ) {
        Buffer retorno = new Buffer();
        scope.getCampoEx3(hCiot, bitMask1, bitMask2, bitMask3, bitMask4, 0, retorno);
        // Only the bytes up to getTamArrayByte are turned into text, so unused trailing bytes are
        // not printed.
        printRotuloConteudo(rotulo, new String(retorno.bArray,0, getTamArrayByte(retorno.bArray)), 30);
        zeraArray(retorno.bArray, (byte) 0x00);
    }

    private void configuraAmbientePDV() {
        // CONFIGURACOES DO AMBIENTE PDV
        scope.setAplColeta();
        // snTotalTEF - VALORES: true/false (aplic nao totaliza/totaliza as trn. TEF)
        config.setContabilizaTotalTEF( false );

        // snCabPDV - VALORES: true/false (aplic exibe cabecalho PDV)
        config.setExibirCabecalho(true);

        // snUsaSldVchr - VALORES: true/false (aplic usar Saldo Vchr para abater do valor Fiscal)
        config.setUsaSaldoVoucher(false);

        // snRegOpsPP - VALORES: true/false (aplic nao cancela a operacao quando operador esqueceu
        // passar o cartao no ped no inicio da transacao e optou por passar outro cartao no PDV)
        config.setCancelaOperacaoPP(false);
        // Each option is sent to scope.configura as flag code and 0/1 value right after the
        // matching config setter, so config and the library stay in step.
        scope.configura(1, (config.isCancelaOperacaoPP())?1:0);

        // snObtContBan - VALORES: true/false (habilita nao leitura dos dados do correspondente bancario)
        config.setObtemServicos(false);
        scope.configura(2, (config.isObtemServicos())?1:0);

        // snImpCarbonada - VALORES: true/false (Habilita não o uso de impressora carbonada)
        config.setImpressoraCarbonada(false);
        scope.configura(0x10, (config.isImpressoraCarbonada())?1:0);

        // SENHA CRIPTOGRAFADA - VALORES: true/false
        config.setSenhaCriptografada(true);
        scope.configura(0x08, (config.isSenhaCriptografada())?1:0);

        // snTratamentoQueda - VALORES: true/false (Desfaz TEFs na retomada apos a queda de energia)
        config.setTratamentoDaQueda(true);
        scope.configura(0x80, (config.isTratamentoDaQueda())?1:0);

        // snAbrirDigitacaoPP - VALORES: true/false (Inicia a primeira fase do diálogo na digitacao do cartao)
        config.setAbrirDigitacaoPP(false);
        scope.configura(0x04, (config.isAbrirDigitacaoPP())?1:0);

        // MASCARA DE DADOS SENSIVEIS EXIBIDOS/IMPRESSOS
        config.setMascaraDados(1);
        // The mask mode is passed as an integer value rather than a 0/1 flag.
        scope.configura(0x40, (config.getMascaraDados()));

        // HABILITA COMUNICAÇÃO COM A PLATAFORMA DE PROMOCAO CIELO
        config.setPlataformaPromociaolCielo(false);
        scope.forneceCampo( '\u0014', (config.isPlataformaPromociaolCielo())?"1":"0");

        // FLAG DE HABILITACAO DE ANALISE DE COBRANCA DE DESCONTO POR BANDEIRA
        config.setCodigoBandeira(0);

        // EXIBIR MENU DINAMICO
        config.setExibeMenuDinamico(false);

        // FLAG UTILIZACAO DE TRANSACOES ARMAZENADAS
        config.setArmazenaDadosTransacao(false);
        scope.configura(0x20, (config.isArmazenaDadosTransacao()?1:0) );

        // CODIGO DA REDE - PBM
        config.setCodigoRedePBM((byte) 2);

        // VERSAO - PBM
        config.setVersaoPBM((byte) 1);

        // VERSAO LISTA MEDICAMENTOS - PBM
        config.setVersaoListaPBM((byte) 1);

        // DADOS DE TEF EXTERNA
        config.setTEFExterna("102", "001001", "00100100", "4111111111111111");

        // ENVIO DO ATRIBUTO DA APLICACAO
        config.setEnviaAtributoAplic(false);

        // EXECUCAO SEGURA
        config.setExecucaoSegura(true);

        // CAMPO 009 - INFORMACOES DO CONSUMIDOR PARA EMISSÃO DE NFCe
        StringBuffer strInfoConsumidor = new StringBuffer(21);
        strInfoConsumidor.append("P");              // INDICADOR 1 - CPF/CNPJ
        strInfoConsumidor.append("00123456");       // INDICADOR 2 - CPF/CNPJ
        // '\t' is field 9, which receives the consumer data built above.
        scope.forneceCampo( '\t', strInfoConsumidor.toString() );

        // CAMPO 030
        config.setPermiteSomenteTxEmbarque(false);
        scope.forneceCampo('\u001e', (config.isPermiteSomenteTxEmbarque()?"1":"0") );

        config.setTransacaoRecorrente(false);

        // CONFIGURANDO O CAMPO DE EXIBIR PRODUTOS DO TICKET LOG COM FALSE
        config.setExibeProdutosTicketLog(false);

        //CONFIGURANDO SPLIT PAGAMENTO
        config.setSplitPagmento(false);
    }

    private void verificaSessaoAnteriorTEF() {
        // DESFAZ TEF PENDENTE DA SESSAO ANTERIOR
        sessao.desfaz();
        int ret = scope.fechaSessaoTEF(sessao);
        // The warning is shown only when closing succeeded and the undo was due to a power loss,
        // so the operator keeps the receipt.
        if (ret == 0 && sessao.desfezTefAposQuedaEnergia()) {
            System.out.println("-----           ATENCAO!            -----");
            System.out.println(" A TRANSACAO TEF ANTERIOR FOI DESFEITA.  ");
            System.out.println("          RETER O CUPOM TEF.             \n");
        }
    }

	private void execMenuConfiguracao(){
		int done = 0;

		do {
			switch( selecionaMenuConfiguracao01() ) {
				default:
					System.out.println("========= NAO IMPLEMENTADO =========");
					break;

				//
				// Configuracoes da Coleta
				//
				case 0: // Sair
					done = 1;
					break;
	
				case 1: // Trata transacao recorrente
					config.setTransacaoRecorrente( !config.isTransacaoRecorrente() );
					break;
	
				case 2: // Usa saldo de voucher
					config.setUsaSaldoVoucher( !config.isUsaSaldoVoucher() );
					break;
	
				case 3: // Cancela operacao do PP
					config.setCancelaOperacaoPP( !config.isCancelaOperacaoPP() );
					scope.configura(1, (config.isCancelaOperacaoPP())?1:0 );
					break;
	
				case 4: // Obtem servicos
					config.setObtemServicos( !config.isObtemServicos() );
					scope.configura(2, (config.isObtemServicos())?1:0 );
					break;
	
				case 5: // Impressora carbonada
					config.setImpressoraCarbonada( !config.isImpressoraCarbonada() );
					scope.configura(16, (config.isImpressoraCarbonada())?1:0 );
					break;
	
				case 6: // Devolve senha criptografada
					config.setSenhaCriptografada( !config.isSenhaCriptografada() );
					scope.configura(8, (config.isSenhaCriptografada())?1:0 );
					break;
	
				case 7: // Armazena dados da transacao
					config.setArmazenaDadosTransacao( !config.isArmazenaDadosTransacao() );
					scope.configura(32, (config.isArmazenaDadosTransacao())?1:0 );
					break;
	
				case 8: // Abrir digitacao do cartao
					config.setAbrirDigitacaoPP( !config.isAbrirDigitacaoPP() );
					scope.configura(4, (config.isAbrirDigitacaoPP())?1:0 );
					break;
	
				case 9: // Mascara dados
					if ( config.getMascaraDados() == 0 )
						config.setMascaraDados(1);
					else
						if ( config.getMascaraDados() == 1 )
							config.setMascaraDados(2);
						else
							config.setMascaraDados(0);

					scope.configura(64, config.getMascaraDados() );
					break;
	
				case 10: // Plataforma promocional Cielo
					config.setPlataformaPromociaolCielo(!config.isPlataformaPromociaolCielo());
					scope.forneceCampo('\u0014', (config.isPlataformaPromociaolCielo())?"1":"0" );
					break;
	
				case 11: // Codigo da bandeira
					config.setCodigoBandeira( readInteger("Codigo da bandeira") );
					break;
	
				case 12: // Exibir cabecalho nos comprovantes
					config.setExibirCabecalho(!config.isExibirCabecalho());
					break;
	
				case 13: // Exibir o modo de leitura do cartao
					config.setExibirModoEntrada(!config.isExibirModoEntrada());
					break;
	
				case 14: // Rede PBM
					config.setCodigoRedePBM( solicitaCodigoRedePBM() );
					break;
	
				case 15: // Versao do leiaute PBM
					System.out.println("\nVersao Leiaute:    (01)Leiautes antigos  (02)Leiaute 5.00");
					config.setVersaoPBM( (byte)readInteger("Opcao") );
					if ( config.getVersaoPBM() == 2) {
						// Tipo da lista de medicamentos
						System.out.println("\nVersao Lista Medicamento: (01)Lista Medicamentos");
						System.out.println("\t\t\t  (02)Lista Medicamentos com CRM");
						System.out.println("\t\t\t  (03)Lista Medicamentos Ex");
						config.setVersaoListaPBM( (byte)readInteger("Opcao") );
					}
					break;

				case 32: // Tratamento pos-queda de energia
					config.setTratamentoDaQueda( !config.isTratamentoDaQueda() );
					scope.configura(128, (config.isTratamentoDaQueda())?1:0 );
					break;	
	
				case 16: // Exibir menu dinamico
					config.setExibeMenuDinamico(!config.isExibeMenuDinamico());
					break;

				case 17: // TEF externa
					System.out.println("========= NAO IMPLEMENTADO =========");
					break;

				case 22: // Envia atributos da aplicacao
					config.setEnviaAtributoAplic( !config.isEnviaAtributoAplic() );
					break;
	
				case 24: // Permite somente taxa de embarque
					config.setPermiteSomenteTxEmbarque( !config.isPermiteSomenteTxEmbarque() );
					scope.forneceCampo('\u001e', (config.isPermiteSomenteTxEmbarque())?"1":"0" );
					break;

				case 30: // Habilita split pagamento
					config.setSplitPagmento( !config.isSplitPagamento() );
					break;
	
				case 31: // Totalizacao de TEF
					config.setContabilizaTotalTEF( !config.isContabilizaTotalTEF() );
					break;
		
				case 34: // Exibe produtos Ticket Log Frota
					config.setExibeProdutosTicketLog( !config.isExibeProdutosTicketLog());
					break;
		
				case 33: // Informa se a execucao da aplicacao sera segura
					config.setExecucaoSegura( !config.isExecucaoSegura() );
					break;
		
                case 35: // permite desconto
                    config.setPermiteDesconto(solicitaEntradaPermiteDesconto());
                    scope.forneceCampo('&', String.valueOf(config.getPermiteDesconto()) );
                    break;
			}
			
		} while( done == 0 );

	} // end execMenuConfiguracao()

    private char solicitaEntradaPermiteDesconto() {
        char isValid = '0';
        
        System.out.printf("\n     [%s] Configuracao se Automacao Permite Desconto:\n",
                config.getPermiteDesconto() == '1' ? "NO TOTAL" :
                    config.getPermiteDesconto() == '2' ? "POR ITEM" : "NAO");
        System.out.printf("\n 0 - [%s] ........ Nao permite desconto\n", "NAO");
        System.out.printf(" 1 - [%s] ... Permite desconto apenas no valor total\n", "NO TOTAL");
        System.out.printf(" 2 - [%s] ... Permite desconto item a item\n", "POR ITEM");

		int op = readInteger("Permite Desconto");
        switch (op) {
            case 1:
                isValid = '1';
                break;
            case 2:
                isValid = '2';
                break;
            default:
                isValid = '0';
                break;
        }
        return(isValid);
    }

	
	private byte solicitaCodigoRedePBM() {
		byte	codigo;
		int op;
		
		do {
			System.out.println("############ REDES PBM ############");
			printLinhaMenuColunaUnica( 1, config.getNomeRedePBM((byte) 1) );
			printLinhaMenuColunaUnica( 2, config.getNomeRedePBM((byte) 2) );
			printLinhaMenuColunaUnica( 3, config.getNomeRedePBM((byte) 3) );
			printLinhaMenuColunaUnica( 4, config.getNomeRedePBM((byte) 4) );
			printLinhaMenuColunaUnica( 5, config.getNomeRedePBM((byte) 5) );
			printLinhaMenuColunaUnica( 6, config.getNomeRedePBM((byte) 6) );
			printLinhaMenuColunaUnica( 7, config.getNomeRedePBM((byte) 7) );
			printLinhaMenuColunaUnica( 8, config.getNomeRedePBM((byte) 8) );
			printLinhaMenuColunaUnica( 9, config.getNomeRedePBM((byte) 9) );
			printLinhaMenuColunaUnica(10, config.getNomeRedePBM((byte) 10) );
			printLinhaMenuColunaUnica(11, config.getNomeRedePBM((byte) 11) );

			op = readInteger("Opcao");
		} while ( op < 1 || op > 11 );
		

		codigo = (byte)op;
		return(codigo);
	} // end solicitaCodigoRedePBM()

	
	private int selecionaMenuConfiguracao01() {
		int op = -1;

		do {
			printHeaderMenu("MENU CONFIGURACAO");
			printLinhaMenuComConteudo( 1, "Trata transacao de recorrencia",		(config.isTransacaoRecorrente())?"SIM":"NAO" );
			printLinhaMenuComConteudo( 2, "Utiliza saldo voucher",				(config.isUsaSaldoVoucher())?"SIM":"NAO" );
			printLinhaMenuComConteudo( 3, "Cancela operacao Pinpad",			(config.isCancelaOperacaoPP())?"SIM":"NAO" );
			printLinhaMenuComConteudo( 4, "Obtem servicos",						(config.isObtemServicos())?"SIM":"NAO" );
			printLinhaMenuComConteudo( 5, "Impressora carbonada",				(config.isImpressoraCarbonada())?"SIM":"NAO" );
			printLinhaMenuComConteudo( 6, "Devolve senha criptografada",		(config.isSenhaCriptografada())?"SIM":"NAO" );
			printLinhaMenuComConteudo( 7, "Armazena dados da transacao",		(config.isArmazenaDadosTransacao())?"SIM":"NAO" );
			printLinhaMenuComConteudo( 8, "Abrir digitacao do cartao",			(config.isAbrirDigitacaoPP())?"SIM":"NAO" );
			printLinhaMenuComConteudo( 9, "Mascara dados",	(config.getMascaraDados()==1)?"SIM":(config.getMascaraDados()==2)?"SOMENTE PCI":"NAO" );
			printLinhaMenuComConteudo(10, "Plataforma promocional Cielo",		(config.isPlataformaPromociaolCielo())?"SIM":"NAO" );
			printLinhaMenuComConteudo(11, "Codigo da bandeira",					config.getCodigoBandeira() );
			printLinhaMenuComConteudo(12, "Exibir cabecalho comprovantes",		(config.isExibirCabecalho())?"SIM":"NAO" );
			printLinhaMenuComConteudo(13, "Exibir modo de entrada do cartao",	(config.isExibirModoEntrada())?"SIM":"NAO" );
			printLinhaMenuComConteudo(14, "Rede PBM",							config.getNomeRedePBM() );
			
			if ( config.getVersaoPBM() == 2 )
				printLinhaMenuComConteudo(15, "Versao leiaute|tipo lista PBM",	"[Versao="+config.getVersaoPBM()+"|Tipo="+config.getVersaoListaPBM()+"]" );
			else
				printLinhaMenuComConteudo(15, "Versao leiaute PBM",				config.getVersaoPBM() );
			
			printLinhaMenuComConteudo(16, "Utiliza o menu dinamico",			(config.isExibeMenuDinamico())?"SIM":"NAO" );
			printLinhaMenuComConteudo(17, "TEF externa",  config.getTEFExterna().getCodigoRede() + "-" +
														  config.getTEFExterna().getCodigoNSU() + "-" +
														  config.getTEFExterna().getCodigoNSUHost() + "-" +
														  config.getTEFExterna().getPan() );
			printLinhaMenuComConteudo(22, "Envia Atributos da Aplicacao",			(config.isEnviaAtributoAplic())?"SIM":"NAO" );
			printLinhaMenuComConteudo(34, "Exibe produtos Ticket Log Frota",			(config.isExibeProdutosTicketLog())?"SIM":"NAO" );
			printLinhaMenuComConteudo(35, "Permite desconto",   (config.getPermiteDesconto()== '1')?"NO TOTAL":
			                                                    (config.getPermiteDesconto()== '2')?"POR ITEM":"NAO" );
			printLinhaMenuComConteudo(24, "Permite Somente Tx Embarque",			(config.isPermiteSomenteTxEmbarque())?"SIM":"NAO" );
			printLinhaMenuComConteudo(30, "Habilita Slipt Pagamento",			(config.isSplitPagamento())?"SIM":"NAO" );
			printLinhaMenuComConteudo(31, "Totalizacao de TEF ligado",			(config.isContabilizaTotalTEF())?"SIM":"NAO" );
			printLinhaMenuComConteudo(32, "Tratamento pos-queda de energia",	(config.isTratamentoDaQueda())?"SIM":"NAO" );
			printLinhaMenuComConteudo(33, "Execucao Segura",					(config.isExecucaoSegura())?"SIM":"NAO" );
			
			printLinhaMenuColunaUnica( 0, "MENU PRINCIPAL");
	
			op = readInteger("Opcao");
		} while ( op < 0 || op > 35 );
		
		return(op);
	} // end MenuConfiguracao01

	

	private void execMenuPinpad() throws IOException {
		int	 	op, done, ultimo, retorno;
		Buffer	buffer;

		done	= 0;
		ultimo	= 0;
		buffer = new Buffer();
		do {
			op = selecionaItemMenuPinpad();

			switch( op ) {
			
				case 0: // Sair
					done = 1;
					break;

				case 1: // Conecta PIN-PAD
					int port = readInteger("Porta serial");
					retorno = scope.ppOpen( (byte)port);
					exibeRetornoPP(scope, retorno);
					break;
	
				case 2: // Conecta PIN-PAD segura
					int tipo = obtemTipoCanal();
					
					System.out.print("Porta/endereco do pinpad? ");
					
					String secPort = readLine(0);
					
					retorno = scope.ppOpenSecure( tipo, secPort);
					exibeRetornoPP(scope, retorno);
					break;
	
				case 3: // Fecha PIN-PAD 
					retorno = scope.ppClose("   Acme Pay        S C O P E");
					exibeRetornoPP(scope, retorno);
					break;
	
				case 4: // Obtem modo de operacao do PIN-PAD
					StConsultaPP	st_consulta = new StConsultaPP();

					retorno = scope.ppGetOperationMode( st_consulta );
					if ( retorno == 0 ) {
						String tipo_operacao=null;
						switch( st_consulta.getModoOperacao() ) {
							case 0x00: tipo_operacao="Nenhum"; break;
							case 0x01: tipo_operacao="Compartilhado"; break;
							case 0x02: tipo_operacao="ABECS"; break;
							default:   tipo_operacao="Desconhecido"; break;
						}
						System.out.println("Modo de operacao: "+tipo_operacao);
					}
					exibeRetornoPP(scope, retorno);
					break;
	
				case 5: retorno = scope.ppAbort(); // Cancelar operacao em andamento
						exibeRetornoPP(scope, retorno);
						break;
	
	
				case 6: // Obtem informacoes do PIN-PAD
					int infoId = readInteger("Qual informacao do pinpad [0 - 9]");
	
					retorno = scope.ppGetInfo( infoId, buffer );
					if ( retorno == 0 ) {
						System.out.println("INFO = ["+buffer.buffer+"]");
						if ( infoId == 0 )
							showGetInfoHardware( buffer.buffer );
						else
							showGetInfoApplication( buffer.buffer );
					}
					exibeRetornoPP(scope, retorno);
					break;

				case 7: // Obtem informacoes do PIN-PAD
					ScopePPInfo info = new ScopePPInfo() ;

					retorno = scope.ppGetInfoEx( 0, info );
					if ( retorno == 0 ) {
						printGetInfoHw( info );
					}
					exibeRetornoPP(scope, retorno);
					break;

				case 8: // Exibe mensagem
					System.out.println("Digite um texto a ser enviado para o pinpad");
					String msg = readLine( 100 );
					retorno = scope.ppDisplay( msg );
					exibeRetornoPP(scope, retorno);
					break;

				case 9: // Exibe mensagem
					System.out.println("Digite um texto a ser enviado para o pinpad");
					String msg1 = readLine( 100 );
					retorno = scope.ppDisplayEx( String.format("%03d%s", msg1.length(), msg1) );
					exibeRetornoPP(scope, retorno);
					break;
	
				case 10: // Obtem tecla do PIN-PAD
					retorno = obtemTeclaPP();
					exibeRetornoPP(scope, retorno);
					break;
	
				case 11:// Obtem senha criptografada do PIN-PAD
					retorno = obtemSenhaPP();
					exibeRetornoPP(scope, retorno);
					break;
	
				case 12: retorno = obtemSenhaPPExDes(); // Obtem senha criptografada do PIN-PAD EXDES
						 exibeRetornoPP(scope, retorno);
						 break;
	
				case 13: retorno = obtemSenhaPPEx3Des(); // Obtem senha criptografada do PIN-PAD EX3DES
						 exibeRetornoPP(scope, retorno);
						 break;
	
				case 14: retorno = obtemCartaoPP(); // Obtem cartao do PIN-PAD
						 exibeRetornoPP(scope, retorno);
						 break;
	
				case 15: retorno = solicitaDigitacaoDadosPP(); // Obtem dados do cartao do PIN-PAD
						 exibeRetornoPP(scope, retorno);
						 break;
	
				case 16: retorno = solicitaEscolherOpcaoMenuPP(); // Solicitar escolha de itens no menu do PIN-PAD
						 exibeRetornoPP(scope, retorno);
						 break;

				case 17: // Carrega arquivo no mini monitor
						 String	filename	= null;
						 String filepath	= null;
						 char	type		= '\u0000';

						 ScopePPFileInfo	fileinfo = new ScopePPFileInfo();


						 filename = readString("Nome do arquivo PNG, JPG ou GIF", 0);
						 filepath = readString("Path do arquivo (opcional)     ", 0);
                         String filenamepp = readString("Nome do arquivo PP [NNNNNNNN]  ", 0);
                         
						 System.out.println("\nTipos de arquivo:\n");
						 System.out.println("   1 - PNG" );
						 System.out.println("   2 - JPG" );
						 System.out.println("   3 - GIF" );

						 switch( readInteger("Opcao") ) {
							 case 1: type =  '1'; break;
							 case 2: type =  '2'; break;
							 case 3: type =  '3'; break;
						 }

						 fileinfo.setVersion( 0x01 );
						 fileinfo.setFileName( filename );
						 fileinfo.setFilePath( filepath );
						 fileinfo.setFileNamePP( filenamepp );
						 fileinfo.setType( type );
						 
						 retorno = carregaArquivoImagem( fileinfo );
						 exibeRetornoPP(scope, retorno);
						 break;	

				case 18: int	qtd;
						 int	escolha = 0;
						 int	i;
						 ScopePPFileList	filelist = new ScopePPFileList();

						 retorno = scope.ppMMFileList( filelist );
						 if ( retorno == 0 ) {
							 qtd = filelist.getQuantidade();
							 if ( qtd > 0 ) {
								for( i=0 ; i < qtd ; i++ )
									System.out.println("Arquivo "+i+" - "+filelist.getFile(i));
							 } else {
								 System.out.println("Nao ha nenhum arquivo gravado no pinpad\n");
							 }
						 }
						 exibeRetornoPP(scope, retorno);
						 break;

				case 19:
						 ScopePPFileList	filelist2 = new ScopePPFileList();

						 retorno = scope.ppMMFileList( filelist2 );
						 if ( retorno == 0 ) {
							 if ( filelist2.getQuantidade() > 0 ) {
								 System.out.println("0 - Sair");
								 for( i=0 ; i < filelist2.getQuantidade() ; i++ )
									 System.out.println((i+1)+" - Arquivo "+filelist2.getFile(i));

								escolha = readInteger("Escolha o arquivo: ");
								if ( escolha > 0 && escolha <= filelist2.getQuantidade() )
									retorno = scope.ppMMDisplayImage( filelist2.getFile(escolha-1) );
							} else {
								 System.out.println("Nao ha nenhum arquivo gravado no pinpad\n");
							}
						 }
						 exibeRetornoPP(scope, retorno);
						 break;

				case 20: // Apaga o conteudo do mini monitor
					int nFile = 0;
					ScopePPFileList	filelist3 = new ScopePPFileList();

					retorno = scope.ppMMFileList( filelist3 );
					if ( retorno == 0 ) {
                        System.out.println("0 - Sair");
						nFile = filelist3.getQuantidade();
						if ( nFile > 0 ) {
							for( i=0 ; i < nFile ; i++ )
								System.out.println((i+1)+" - Arquivo "+filelist3.getFile(i));
									
							System.out.println((nFile+1)+" - Apagar todos");
							escolha = readInteger("Escolha o arquivo: ");
							if ( escolha > 0 && escolha <= nFile ) {
								retorno = scope.ppMMFileDelete( filelist3.getFile(escolha-1) );
							} else if ( escolha == (nFile+1) ) {
								retorno = scope.ppMMFileDelete( "*ALL" );
							}
						} else {
							System.out.println("Nao ha nenhum arquivo gravado no pinpad\n");
						}
						exibeRetornoPP(scope, retorno);
					}
					break;

				default:
					System.out.println("Opcao indiponivel!");
					break;
			}
		} while( done == 0 );

	} // end execMenuPinpad()

	private int carregaArquivoImagem(ScopePPFileInfo info) {
		int retval = 0;
		retval = scope.ppMMFileLoad( info );
		return(retval);								
	} // end carregaArquivoImagem()

	private void showGetInfoApplication(String info){
		PpGetInfoApp inf = new PpGetInfoApp(info);

		System.out.printf("Nome da rede adquirente (RA).........: [%s]\n", inf.getNome() );
		System.out.printf("Versao da aplicacao da RA............: [%s]\n", inf.getVersaoAplicacao() );
		System.out.printf("Informacoes proprietarias da RA......: [%s]\n", inf.getInformacoes() );
		System.out.printf("Tamanho em bytes dos proximos dados..: [%d]\n", inf.getTamanhoDadosModuloSAM() );
	} // end showGetInfoApplication()


	private void showGetInfoHardware(String info){
		PpGetInfoHw	hw = new PpGetInfoHw(info);

		System.out.printf("Nome do fabricante do PIN-Pad..: [%s]\n", hw.getNome() );
		System.out.printf("Modelo / versao do hardware....: [%s]\n", hw.getModelo() );
		System.out.printf("Suporta Contactless............: [%s]\n", hw.isSuportaContacless() ? "Sim" : "Nao");
		System.out.printf("Versao do firmware.............: [%s]\n", hw.getVersaoFirmware() );
		System.out.printf("Versao da especificacao........: [%s]\n", hw.getVersaoEspec() );
		System.out.printf("Versao da aplicacao basica.....: [%s]\n", hw.getVersaoAplicacao() );
		System.out.printf("Numero de serie do PIN-Pad.....: [%s]\n", hw.getNumeroSerie() );
	}

	private void printGetInfoHw(ScopePPInfo ppInfo) {

		System.out.println("------------------ INFORMACOES DO PINPAD ------------------");
		System.out.printf("Fabricante..................: {%s}\n",    ppInfo.getFabricante().trim());
		System.out.printf("Modelo / versao do hardware.: {%s}\n",    ppInfo.getModelo().trim());
		System.out.printf("Versao do firmware..........: {%s}\n",    ppInfo.getVersaoFirmware().trim());
		System.out.printf("Versao da especificacao.....: {%s}\n",    ppInfo.getVersaoEspec().trim());
		System.out.printf("Versao da aplicacao.........: {%s}\n",    ppInfo.getVersaoApplication().trim());
		System.out.printf("Numero de serie.............: {%s}\n",    ppInfo.getNumeroSerie().trim());
		System.out.printf("Capacidades do pinpad.......:\n");
		// Capability position 0 is CTLS support and position 1 the display type; positions from 2
		// on are printed raw.
		System.out.printf("\tSuporta CTLS............: {%s}\n",    ppInfo.getCapacidade(0) == '1' ? "Sim" : "Nao");
		switch (ppInfo.getCapacidade(1)) {
		case '1':
			System.out.printf("\tTipo de display grafico.: {%s}\n",    "Display grafico monocromatico");
			break;
		case '2':
			System.out.printf("\tTipo de display grafico.: {%s}\n",    "Display grafico colorido");
			break;
		default:
			System.out.printf("\tTipo de display grafico.: {%s}\n",    "Nao possui display grafico");
		}
		for(int i = 2; i < ppInfo.getCapacidadeSize(); i++) {
			System.out.printf("\tCapacidade %02d...........: {%c}\n",    i, ppInfo.getCapacidade(i));
		}
		System.out.printf("Display de texto............: {%d linhas x %d colunas}\n",    ppInfo.getTextoNumLinhas(), ppInfo.getTextoNumColunas());
		System.out.printf("Display grafico.............: {%d linhas x %d colunas}\n",    ppInfo.getImagemNumLinhas(), ppInfo.getImagemNumColunas());
		System.out.printf("Tipos de arquivo suportados.: \n");
		// Positions 0 and 1 of the file-type flags are PNG and JPG; further positions are printed
		// raw.
		System.out.printf("\tSuporta o formato PNG......: {%s}\n",    ppInfo.getImagemTipoArquivos(0) == '1' ? "Sim" : "Nao");
		System.out.printf("\tSuporta o formato JPG......: {%s}\n",    ppInfo.getImagemTipoArquivos(1) == '1' ? "Sim" : "Nao");
		for(int i = 2; i < ppInfo.getImagemTipoArquivosSize(); i++) {
			System.out.printf("\tFormato %02d...........: {%c}\n",    i, ppInfo.getImagemTipoArquivos(i));
		}
	}


	private int selecionaItemMenuPinpad() {

		int item;

		do {

			printHeaderMenu("MENU PINPAD");
			printConsultaPPDados();
			printLinhaMenuColunaUnica( 1, "Inicia comunicacao");
			printLinhaMenuColunaUnica( 2, "Inicia comunicacao (seguro)");
			printLinhaMenuColunaUnica( 3, "Encerra comunicacao");
			printLinhaMenuColunaUnica( 4, "Modo de operacao");
			printLinhaMenuColunaUnica( 5, "Aborta processamento");
			printLinhaMenuColunaUnica( 6, "Obtem informacoes");
			printLinhaMenuColunaUnica( 7, "Obtem informacoes extras");
			printLinhaMenuColunaUnica( 8, "Escreve no display (fixo)");
			printLinhaMenuColunaUnica( 9, "Escreve no display (variavel)");
			printLinhaMenuColunaUnica(10, "Solicita tecla");
			printLinhaMenuColunaUnica(11, "Solicita a senha aberta");
			printLinhaMenuColunaUnica(12, "Solicita a senha (criptografada DES)");
			printLinhaMenuColunaUnica(13, "Solicita a senha (criptografada 3DES)");
			printLinhaMenuColunaUnica(14, "Solicita cartao");
			printLinhaMenuColunaUnica(15, "Solicita a digitacao de dados");
			printLinhaMenuColunaUnica(16, "Exibe menu de opcoes");
			printLinhaMenuColunaUnica(17, "Carrega um arquivo no pinpad");
			printLinhaMenuColunaUnica(18, "Lista todos os arquivos do pinpad");
			printLinhaMenuColunaUnica(19, "Mostra uma imagem no display");
			printLinhaMenuColunaUnica(20, "Exclui um arquivo do pinpad");
			printLinhaMenuColunaUnica( 0, "MENU PRINCIPAL");

			item = readInteger("Opcao");

		} while((item < 0) || (item >= 21));
		return item;
	}

	/**
	 * Executa a transacao/operacao correspondente a opcao selecionada pelo usuario.
	 * @return codigo de retorno da operacao
	 */
	private int startTransaction(final int opcao) throws IOException {

		// Options that only print a message, such as 30 and unknown codes, return 0.
		int retorno = 0;

		String dados = "0";
		int tipo;
		String cpfCnpj;
		String complemento = "";
		int AvistaParc;
		String valor = "";
		int tipoCartao;
		int servPrest;

		switch (opcao) {
		case 1: //compraCartaoCredito

			dados = readString("\nValor", 0);

			retorno = scope.compraCartaoCredito(dados, complemento);

			break;
		case 2: //compraCartaoDebito

			dados = readString("\nValor", 0);

			retorno = scope.compraCartaoDebito(dados);

			break;
		case 3: //consultaSaldoDebito

			dados = readString("\nValor", 0);

			retorno = scope.consultaSaldoDebito(dados);

			break;
		case 4: //consultaSaldoCredito

			retorno = scope.consultaSaldoCredito();

			break;
		case 5:
			//consultaCDC

			dados = readString("\nValor", 0);
			retorno = scope.consultaCDC(dados, complemento);

			break;
		case 6: //consultaCredito

			dados = readString("\nValor",	0);
			retorno	= scope.consultaCredito(dados, complemento);

			break;
		case 7:

			// preAutorizacaoCredito

			dados = readString("\nValor", 0);

			retorno = scope.preAutorizacaoCredito(dados, complemento);

			break;
		case 8:

			// capturaPreAutorizacaoCredito

			dados = readString("\nValor", 0);
			retorno = scope.capturaPreAutorizacaoCredito(dados, complemento);

			break;
		case 9: //cancelamento

			dados = solicitaCancelamento();

			retorno = scope.cancelamento(dados, complemento);
			break;

		case 10:
			retorno	= scope.menu(0);

			break;

		case 11:

			// consultaCheque

			dados = readString("\nValor", 0);
			retorno = scope.consultaCheque(dados);

			break;
		case 12:
			//garantiaCheque

			dados = readString("\nValor", 0);

			retorno = scope.garantiaDescontoCheque(dados);

			break;

		case 13: //recargaCelular

			retorno = scope.recargaCelular();

			break;


		case 14: //consultaMedicamento

			retorno = scope.consultaMedicamento((byte) 0, config.getCodigoRedePBM());
			break;

		case 15: //compraMedicamento

			retorno = scope.compraMedicamento((byte) 0, config.getCodigoRedePBM(), readString("\nNumero do cupom", 0));

			break;

		case 19:

			// consultaAVS

			retorno = scope.consultaAVS();

			break;

		case 20:

			// o valor so e solicitado para simulacao de saque, saque e saque debito
			String valor2 = "0";
			int codOperacao = solicitaCodServTransFinan();

			// Only codes 73, 74 and 158 take an amount; every other financial service is sent with
			// the fixed value "0".
			if (codOperacao == 73 || codOperacao == 74 || codOperacao == 158) {
				valor2 = readString("\nValor", 0);
			}

			retorno = scope.transacaoFinanceira(valor2, codOperacao);

			break;

		case 21:

			// investimento

			valor = readString("\nValor", 0);

			servPrest = solicitaCodServInvest();

			retorno	= scope.investimento(valor, servPrest);

			break;

		case 22: //saqueContrato

			retorno = scope.saqueContrato();

			break;

		case 23:

			// The amount for these generic services is read with the argument 6 and sent as the
			// complement.
			complemento = readString("\nValor", 6);

			retorno = scope.servicosGenericos(25, 98, complemento);

			break;

		case 24:

			complemento = readString("\nValor", 6);

			retorno = scope.servicosGenericos(103, 98, complemento);

			break;

		case 25:

			retorno = selecionaTipoCartaoDinheiro();

			break;

		case 26:

			complemento = readString("\nValor", 6);

			retorno = scope.servicosGenericos(118, 166, complemento);

			break;

		case 27: // **************************************reimpressao de comprovante**********************************************

			retorno = scope.reimpressaoComprovante();

			break;

		case 28: //resumoOperacoes

			retorno = scope.resumoOperacoes(37, 22);

			break;

		case 29: // atualizacao parametros chip

			retorno = scope.atualizaParametrosChip("", "");

			break;

		case 30:

			System.out.println("OPCAO NAO IMPLEMENTADA!");

			break;

		case 31:

			do {

				tipo = readInteger("1 - DEBITO | 2 - CREDITO ");

			} while ((tipo < 1) || (tipo > 2));

			dados = readString("\nValor", 0);

			retorno	= scope.simulacaoCrediario(tipo, dados, complemento);

			break;

		case 34: //Emprestimo

			valor = readString("\nValor", 0);

			retorno	= scope.emprestimo(valor, solicitaCodServEmprestimoSaque(), config.getCodigoBandeira());

			break;

		case 36: //Compra POS

			retorno = selecionaTipoPagamento();

			break;

		case 37: //Transacao POS

			retorno = scope.transacaoPOS(readString("\nValor", 0),
					readInteger("Codigo de rede"),
					readInteger("Codigo de bandeira"),
					readInteger("Codigo de servico"));

			break;

		case 38: //Atualizar preco mercadoria

			retorno = scope.atualizaPrecosMercadorias(config.getCodigoBandeira(), "");

			break;

		case 40:

			retorno = scope.servicosGenericos(128, 230, "");

			break;

		case 42:

			// cadastroPagamentoRecorrente

			PagamentoRecorrente dadosPagamentoRecorrente = getDadosPagamentoRecorrente(346);

			retorno = scope.cadastroPagamentoRecorrente(346, dadosPagamentoRecorrente);

			break;

		case 43:

			// incluiCartaoPagamentoRecorrente

			dadosPagamentoRecorrente = getDadosPagamentoRecorrente(346);

			retorno = scope.incluiCartaoPagamentoRecorrente(346, dadosPagamentoRecorrente);

			break;

		case 44: //Fidelidade

			retorno = selecionaOperacaoFidelidade();

			break;

		case 45: // **************************************alteraPreAutorizacaoCredito*****************************************

			retorno = scope.alteraPreAutorizacaoCredito(readString("\nValor", 0));

			break;

		case 46:// **************************************Debito de pagamento da fatura*****************************************

			retorno = scope.debitoPagamentoFatura(readString("\nValor", 0));
			break;

		case 48:
			// **************************************consulta Cartao*****************************************
			retorno = scope.consultaCartaoOnline();

			break;

		case 49:
			// **************************************compraCartaoVirtual*****************************************
			retorno	= scope.compraCartaoVirtual(0, 0, new Buffer(0));

			break;

		case 50:
			// **************************************obtemDadosFilial*******************************************

			ScopeObtemDadosFilial dadosFilial = new ScopeObtemDadosFilial();

			// The format must be set before the call, since the same object is filled by it and
			// printed below whatever the return code.
			dadosFilial.setFormato(1);

			retorno = scope.obtemDadosFilial(dadosFilial);

			System.out.printf("\n----------------------------------------\n");
			System.out.printf("\tDADOS DA FILIAL");
			System.out.printf("\n----------------------------------------\n");
			System.out.println(dadosFilial.toString());
			requireKeyToContinue();
			break;

		case 51:
			// **************************************saque*****************************************
			retorno = scope.saque(readString("\nValor", 0));

			break;

		case 53: // Compra com cartao de credito CPF

			valor = readString("\nValor", 0);

			cpfCnpj = "";

			tipoCartao = config.getCodigoBandeira();

			AvistaParc = 0;

			retorno	= scope.compraCartaoCreditoCPF(valor, cpfCnpj, tipoCartao, "", (byte)AvistaParc);

			break;

		default:

			System.out.println("OPCAO DESCONHECIDA!");

			break;
		}

		return retorno;
	}

	private void obtemOperadorasOuRecargas() {

		int opcao;

		System.out.println("");
		System.out.println("1 - Operadoras");
		System.out.println("2 - Valores de Recarga");

		opcao = readInteger("Opcao");

		switch (opcao) {

		case 1:
			// The byte arguments 3 here and 2 below are passed to the library as they stand.
			StRecCel.stREC_CEL_OPERADORAS lista = recCel.recuperaOperadorasRecCelOffTEF((byte)3);

			if (! printOperadorasRecarga(lista)) {
				System.out.println("\nErro: operadoras nao disponiveis!");
			}

			break;

		case 2:
			String codigoOperadora = readString("Entre com o Codigo da Operadora", 3);
			String DDD = readString("Entre com o DDD", 3);

			StRecCel.stREC_CEL_VALORES valores = recCel.recuperaValoresRecCelOffTEF((byte)2,
					codigoOperadora,
					DDD);

			if (! printListaValoresRecarga(getModeloListaValores(),valores)) {
				System.out.println("\nErro: lista de valores nao disponivel!");
			}

			break;

		default:

			System.out.println("Opcao Invalida");

			break;

		}
	}

	/**
	 * Reads the recurring-payment data for a plan from a text file of key=value lines; only plan
	 * 346 has a file and a field mapping.
	 */
	private PagamentoRecorrente getDadosPagamentoRecorrente(int codPlano) {

		PagamentoRecorrente prenchimentoFixo = null;
		BufferedReader reader = null;
		List<String> linhas = null;

		try {

			String nomeRelatorio;

			switch (codPlano) {
				case 346:
					nomeRelatorio = ".\\ScopeCadastroPagamentoRecorrente.txt";
					break;
				default:
					nomeRelatorio = "";
					break;
			}

			// For any plan other than 346 the name is "", so the open fails and the IOException
			// path above supplies the empty object.
			reader = new BufferedReader(new FileReader(nomeRelatorio));

			String linha = "";
			linhas	= new ArrayList<>();

			// ignora linhas vazias e comentarios iniciados por "//"
			while ((linha = reader.readLine()) != null) {
				// Lines that are empty or start with "//" are dropped; the length check keeps
				// substring(0, 2) from throwing on a one-character line.
				if (linha.isEmpty() || (linha.length() >= 2 && linha.substring(0, 2).equals("//"))) {
					continue;
				}
				linhas.add(linha);
			}

		} catch (IOException e) {
			// If the file cannot be opened or read, an empty PagamentoRecorrente is returned and
			// none of the fields below are filled.
			return new PagamentoRecorrente();
		} finally {
			// Close errors are ignored so that they cannot replace the result already read or the
			// return value of the catch block.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
			}
		}

		PagamentoRecorrente dados = new PagamentoRecorrente();
		PRCartao dadosCartao = dados.getCartao();
		PRCliente dadosClientes = dados.getCliente();
		PRAssinatura dadosAssinatura = dados.getAssinatura();

		switch(codPlano) {
			case 346:
				dadosCartao.setCpfCnpjPortador(getCampoArquivoPagamentoRecorrente(linhas, "Card.PortadorCPFCNPJ"));
				dadosCartao.setGrupoServico(getCampoArquivoPagamentoRecorrente(linhas, "Card.GrupoServico"));
				dadosCartao.setNomeBandeira(getCampoArquivoPagamentoRecorrente(linhas, "Card.NomeBandeira"));
				dadosClientes.setNome(getCampoArquivoPagamentoRecorrente(linhas, "Customer.Nome"));
				dadosClientes.setCpfCnpj(getCampoArquivoPagamentoRecorrente(linhas, "Customer.CPFCNPJ"));
				dadosClientes.setEmail(getCampoArquivoPagamentoRecorrente(linhas, "Customer.Email"));
				dadosClientes.setTelCodPais(getCampoArquivoPagamentoRecorrente(linhas, "Customer.TelPais"));
				dadosClientes.setTelArea(getCampoArquivoPagamentoRecorrente(linhas, "Customer.TelArea"));
				dadosClientes.setTelNumero(getCampoArquivoPagamentoRecorrente(linhas, "Customer.TelNum"));
				// Telephone type is derived from the number length: a 9-digit number such as
				// "912345678" gets type "2", and any other length, including an empty number, gets
				// "1".
				dadosClientes.setTelTipo(dadosClientes.getTelNumero().length() == 9 ? "2" : "1");
				dadosClientes.setCodCliente(getCampoArquivoPagamentoRecorrente(linhas, "Customer.APICode"));
				dadosAssinatura.setCodAssinatura(getCampoArquivoPagamentoRecorrente(linhas, "Subscription.APICode"));
				dadosAssinatura.setId(getCampoArquivoPagamentoRecorrente(linhas, "Subscription.PlanId"));
				break;
		}

		prenchimentoFixo = dados;
		return prenchimentoFixo;
	}

	/**
	 * Pega valores configurados no arquivo de pagamento recorrente (linhas no formato chave=valor).
	 */
	private String getCampoArquivoPagamentoRecorrente(List<String> linhas, String key) {

		String valor = "";

		// An empty list, from a file with only blank or comment lines, gives "" for every key.
		if (linhas.isEmpty()) {
			return valor;
		}

		for (String linha : linhas) {

			int posIgual = linha.indexOf("=");
			// The last matching line wins, so a key repeated in the file takes its final value; a
			// line with no '=' is skipped, and a missing key yields "".
			if (posIgual >= 0 && linha.substring(0, posIgual).equals(key))
				valor = linha.substring(posIgual + 1);
		}

		return valor;
	}

	////***********************************servicos do investimento*****************************************///
	private int solicitaCodServInvest() {

		int co9FunctionCode;

		do{

			System.out.println("############ INVESTIMENTO - SERVICOS ############");
			printLinhaMenuColunaUnica(75,"Saldo");
			printLinhaMenuColunaUnica(76,"Extrato");
			printLinhaMenuColunaUnica(77,"Resgate avulso");
			printLinhaMenuColunaUnica(78,"Resgate");
			printLinhaMenuColunaUnica(105,"Deposito CDB");
			printLinhaMenuColunaUnica(106,"Resgate CDB");
			co9FunctionCode = readInteger("Opcao");

		} while (( co9FunctionCode != 75 &&
				co9FunctionCode != 76 &&
				co9FunctionCode != 77 &&
				co9FunctionCode != 78 &&
				co9FunctionCode != 105 &&
				co9FunctionCode != 106));

		return co9FunctionCode;
	}

	/**
	 * Solicita o valor do cancelamento.
	 * @return o valor informado, repetindo a solicitacao ate que seja um numero maior que zero.
	 */
	private String solicitaCancelamento() {

		String serv = "";
		boolean invalido = false;
		do {

			serv = readString("\nValor", 0);

			// The regex alone would accept "" or a run of spaces through the trim check; the
			// length test rejects them before parseInt. A digit string beyond the int range makes
			// parseInt throw NumberFormatException, which this loop does not catch.
			if (serv.trim().length() > 0 && serv.matches("^[0-9]*$")) {

				// Zero, including "000", is rejected, so only an amount above zero leaves the
				// loop.
				if (Integer.parseInt(serv) > 0) {
					invalido = false;
				} else {
					System.out.println("Valor invalido");
					invalido = true;
				}
			} else {
				System.out.println("Valor invalido");
				invalido = true;
			}

		} while (invalido);

		return serv;
	}

	////////////////***********************************servicos do transacaofinanceira*****************************************//////

	private int solicitaCodServTransFinan() {

		int co9FunctionCode;

		do{

			System.out.println("############ TRANSACAO FINANCEIRA - SERVICOS ############");
			printLinhaMenuColunaUnica(70,"Saldo");
			printLinhaMenuColunaUnica(71,"Extrato resumido");
			printLinhaMenuColunaUnica(72,"Extrato");
			printLinhaMenuColunaUnica(73,"Simulacao de saque");
			printLinhaMenuColunaUnica(74,"Saque");
			printLinhaMenuColunaUnica(158,"Saque Debito");
			co9FunctionCode = readInteger("Opcao");

		} while (( co9FunctionCode < 70  ||
				co9FunctionCode > 74) && co9FunctionCode != 158 );

		return co9FunctionCode;
	}

	//***********************************SERVICO DE SAQUE / EMPRESTIMO****************************************//
	private int solicitaCodServEmprestimoSaque() {

		int co9FunctionCode;

		do{
			System.out.println("############ Emprestimo/Saque - SERVICOS ############");
			printLinhaMenuColunaUnica(0, "Fluxo");
			printLinhaMenuColunaUnica(74, "Saque");
			printLinhaMenuColunaUnica(130, "Emprestimo");
			co9FunctionCode = readInteger("Opcao");

		} while (co9FunctionCode != 0 &&
				co9FunctionCode != 74 &&
				co9FunctionCode != 130);

		return co9FunctionCode;
	}

	private int obtemCartaoPP() throws IOException {

		Buffer cardInfo = new Buffer();
		Buffer outMsg = new Buffer();
		int retorno = scope.ppStartGetCard(0, "000");

		// A failed start is reported and returned at once, so ppGetCard is never polled without a
		// started read.
		if (retorno != 0) {
			exibeRetornoPP(scope, retorno);
			return retorno;
		}

		System.out.println("INSIRA OU PASSE O CARTAO");

		// 1 e 2: pinpad ainda processando (2 traz mensagem a exibir)
		do {

		retorno = scope.ppGetCard(0, outMsg, cardInfo);

		if (retorno == 2) {
			showMessage("MSG. PIN-PAD = [" + outMsg.buffer + "]");
		}

		} while ((retorno == 1) ||
				(retorno == 2));

		// The card data is only meaningful on 0; any other final code is still passed to
		// exibeRetornoPP below.
		if (retorno == 0) {
			showMessage("CARD = [" + cardInfo.buffer + "]");
		}

		exibeRetornoPP(scope, retorno);

		return retorno;
	}

	private int obtemSenhaPP() throws IOException {

		Buffer textPIN = new Buffer();

		int retorno = scope.ppStartGetPIN("DIGITE A SENHA");

		// Unlike obtemCartaoPP, a start failure here is returned without calling exibeRetornoPP.
		if (retorno != 0) {
			return retorno;
		}

		System.out.println("DIGITE A SENHA");

		// Return code 1 means the PIN entry is still in progress; any other value ends the wait.
		do {
			retorno = scope.ppGetPIN(textPIN);
		} while (retorno == 1);

		if (retorno == 0) {
			showMessage("PIN = [" + textPIN.buffer + "]");
		}

		return retorno;
	}

	private int obtemSenhaPPExDes() throws IOException {

		Buffer pin = new Buffer();
		DadosTestesPPGetPin dados;

		printOpcoesTesteGetPin(listaGetPinDes);

		int opcao = readInteger("Escolha uma das opcoes de teste");

		// Options are shown from 1, so the list index is opcao - 1; anything outside 1..size
		// returns 11 without touching the pinpad.
		if ((opcao >= 1) && (opcao <= listaGetPinDes.size())) {
			dados = listaGetPinDes.get(opcao -1);
		} else {
			System.out.println("Opcao invalida!!!");
			return 11;
		}

		// Same flow as the 3DES variant; only the prompt and the two numeric arguments passed here
		// differ.
		int retorno = scope.ppStartGetPINEx("DIGITE A SENHA", 0, 0,
				dados.getWk(), dados.getPan());

		if (retorno != 0) {
			return retorno;
		}

		// The clear PIN from the test case is printed so the operator types exactly the value
		// whose encrypted form is expected.
		System.out.printf("DIGITE NO PINPAD A SENHA <Tamanho=%02d>: [%s]\n",
				  dados.getDecryptedPin().length(),
				  dados.getDecryptedPin());

		do {
			retorno = scope.ppGetPINEx(pin);
		} while (retorno == 1);

		// Expected and obtained encrypted PINs are printed side by side for a visual comparison;
		// nothing is compared in code.
		if (retorno == 0) {
			System.out.println("Resutado esperado.: [" + dados.getEncryptedPin() + "]");
			System.out.println("Resutado obtido...: [" + pin.buffer + "]");
		}

		return retorno;
	}


	private int obtemSenhaPPEx3Des() throws IOException {

		Buffer pin = new Buffer();
		DadosTestesPPGetPin dados;

		printOpcoesTesteGetPin(listaGetPin3Des);

		int opcao = readInteger("Escolha uma das opcoes de teste");

		if ((opcao >= 1) && (opcao <= listaGetPin3Des.size())) {
			dados = listaGetPin3Des.get(opcao -1);
		} else {
			System.out.println("Opcao invalida!!!");
			return 11;
		}

		// This call differs from the DES variant only in the empty prompt and the arguments 1 and
		// 9.
		int retorno = scope.ppStartGetPINEx("", 1,
				9,
				dados.getWk(), dados.getPan());

		if (retorno != 0) {
			return retorno;
		}

		System.out.printf("DIGITE NO PINPAD A SENHA <Tamanho=%02d>: [%s]\n",
				dados.getDecryptedPin().length(),
				dados.getDecryptedPin());

		do {
			retorno = scope.ppGetPINEx(pin);
		} while (retorno == 1);

		if (retorno == 0) {
			System.out.println("Resutado esperado.: [" + dados.getEncryptedPin() + "]");
			System.out.println("Resutado obtido...: [" + pin.buffer + "]");
		}

		return retorno;
	}

    private void printOpcoesTesteGetPin(List<DadosTestesPPGetPin> listInputEspecificoPP) {
        int i=1;
        System.out.println("Opcoes de teste digitacao do PIN com chave Triple Des");

        for (DadosTestesPPGetPin wk : listInputEspecificoPP) {
            System.out.printf("%02d|WK=%-32.32s|PIN<%02d>=%12.12s|\n", i++,
                    wk.getWk(), wk.getDecryptedPin().length(), wk.getDecryptedPin());
        }
    }


    /**
     * Starts a pinpad data entry of the chosen kind with the given minimum and maximum sizes. It
     * then polls until the pinpad stops answering 1. The typed data is shown only when the final
     * rc is 0.
     */
    private int solicitaDigitacaoDadosPP() throws IOException {
        int rc;

        int minimo, maximo, tipoDado;

        tipoDado = obtemQualDadoSolicitar();
        minimo = readInteger("Tamanho minimo do dados");
        maximo = readInteger("Tamanho maximo do dados");

        rc = scope.ppStartGetData(tipoDado, minimo, maximo);
        if (rc != 0) {
            exibeRetornoPP(scope, rc);
            return rc;
        }

        Buffer pinBuffer = new Buffer();
        // repete enquanto o pinpad responder 1 (aguardando)
        while (true) {
            rc = scope.ppGetData(pinBuffer);
            if (rc != 1) {
                break;
            }
        }
        if (rc == 0) {
            showMessage("Dado digitado = [" + pinBuffer.buffer + "]");
        }

        return rc;
    }

    /**
     * Builds a menu title and options, either typed in or fixed, and shows the menu on the pinpad.
     * The chosen option is shown only when the final rc is 0.
     */
    private int solicitaEscolherOpcaoMenuPP() throws IOException{
        int rc;
        String titulo;
        String opcoes;

        if (getTipoTesteMenuPP() == 1) {
            titulo = getPPMenuTitulo();
            opcoes = getPPMenuOpcoes();
        } else {
            titulo = "Selecione, por favor:";
            // The fixed options use the same encoding as getPPMenuOpcoes: each option is preceded
            // by its length in two digits.
            opcoes = "175.Chamado Tecnico111.Consultas073.Ajuda08Voltar!!";
        }

        System.out.println("Coleta.solicitaEscolherOpcaoMenuPP(" + titulo + "," + opcoes + ")");

        rc = scope.ppStartOptionMenu(titulo, opcoes);
        if (rc != 0) {
            return rc;
        }

        Buffer opcaoEscolhida = new Buffer();
        // repete enquanto o pinpad responder 1 (aguardando)
        while (true) {
            rc = scope.ppOptionMenu(opcaoEscolhida);
            if (rc != 1) {
                break;
            }
        }

        if (rc == 0) {
            this.showMessage("Opcao escolhida -> [" + opcaoEscolhida.buffer + "]");
        }

        return rc;
    }

    /**
     * Each option is read with a 16 character limit. A count of zero or less gives an empty
     * string.
     */
    private String getPPMenuOpcoes() {
        List<String> opcoes = new ArrayList<>();
        String sOpcao;
        int qtde;
        qtde = readInteger("Quantas opcoes tera o menu");
        System.out.println("Digite as opcoes do menu");

        for (int i = 0; i < qtde; i++) {
            System.out.printf("Opcao %02d: ", i + 1);
            sOpcao = readLine(16);
            opcoes.add(sOpcao);
        }

        // cada opcao vai prefixada pelo seu tamanho com dois digitos
        StringBuffer sret = new StringBuffer();
        String item;
        for (int i = 0; i < opcoes.size(); i++) {
            item = opcoes.get(i);
            // An option "Sim" becomes "03Sim". Options "Sim" and "Nao" together give "03Sim03Nao".
            sret.append(String.format("%02d%s", item.length(), item));
        }

        return sret.toString();
    }

    private String getPPMenuTitulo() {
        String titulo;
        System.out.print("Digite o titulo do menu: ");
        titulo = readLine(32);
        return titulo;
    }

    private int getTipoTesteMenuPP() {
        System.out.println("Qual teste de menu de pinpad:");
        System.out.println("1 - digitar o titulo e as opcoes");
        System.out.println("2 - titulo e opcoes fixas");

        return readInteger("Opcao");
    }

    private int obtemTipoCanal() {
        System.out.println("Escolha o tipo de comunicacao do pinpad\n");
        System.out.printf("%02d - %s\n", 0, "verificar o arquivo scope.ini");
        System.out.printf("%02d - %s\n", 1, "porta serial");
        System.out.printf("%02d - %s\n", 2, "porta USB");
        System.out.printf("%02d - %s\n", 3, "bluetooth");

        return readInteger("Opcao");
    }


    private int obtemQualDadoSolicitar() {
        System.out.println("\nEscolha um dado para digitacao no pinpad");
        System.out.printf("%02d - %s\n", 1,    "DDD");
        System.out.printf("%02d - %s\n", 2,    "Redigitacao do DDD");
        System.out.printf("%02d - %s\n", 3,    "Telefone");
        System.out.printf("%02d - %s\n", 4,    "Redigitacao do telefone");
        System.out.printf("%02d - %s\n", 5,    "DDD + telefone");
        System.out.printf("%02d - %s\n", 6,    "Redigitacao do DDD + telefone");
        System.out.printf("%02d - %s\n", 7,    "CPF");
        System.out.printf("%02d - %s\n", 8,    "Redigitacao do CPF");
        System.out.printf("%02d - %s\n", 9,    "RG");
        System.out.printf("%02d - %s\n", 10,   "Redigitacao do RG");
        System.out.printf("%02d - %s\n", 11,   "Ultimos 4 digitos do cartao");
        System.out.printf("%02d - %s\n", 12,   "Codigo de seguranca");
        System.out.printf("%02d - %s\n", 13,   "CNPJ");
        System.out.printf("%02d - %s\n", 14,   "Redigitacao do CNPJ");
        System.out.printf("%02d - %s\n", 15,   "Data (DDMMAAAA)");
        System.out.printf("%02d - %s\n", 16,   "Data (DDMMAA)");
        System.out.printf("%02d - %s\n", 17,   "Data (DDMM)");
        System.out.printf("%02d - %s\n", 18,   "Dia (DD)");
        System.out.printf("%02d - %s\n", 19,   "Mes (MM)");
        System.out.printf("%02d - %s\n", 20,   "Ano (AA)");
        System.out.printf("%02d - %s\n", 21,   "Ano (AAAA)");
        System.out.printf("%02d - %s\n", 22,   "Data de Nascimento (DDMMAAAA)");
        System.out.printf("%02d - %s\n", 23,   "Data de Nascimento (DDMMAA)");
        System.out.printf("%02d - %s\n", 24,   "Data de Nascimento (DDMM)");
        System.out.printf("%02d - %s\n", 25,   "Dia do Nascimento (DD)");
        System.out.printf("%02d - %s\n", 26,   "Mes do Nascimento (MM)");
        System.out.printf("%02d - %s\n", 27,   "Ano do Nascimento (AA)");
        System.out.printf("%02d - %s\n", 28,   "Ano do Nascimento (AAAA)");
        System.out.printf("%02d - %s\n", 29,   "Identificacao");
        System.out.printf("%02d - %s\n", 30,   "Codigo de Fidelidade");
        System.out.printf("%02d - %s\n", 31,   "Numero da Mesa");
        System.out.printf("%02d - %s\n", 32,   "Quantidade de Pessoas");
        System.out.printf("%02d - %s\n", 33,   "Quantidade");
        System.out.printf("%02d - %s\n", 34,   "Numero da Bomba");
        System.out.printf("%02d - %s\n", 35,   "Numero da Vaga");
        System.out.printf("%02d - %s\n", 36,   "Numero do Guiche / Caixa");
        System.out.printf("%02d - %s\n", 37,   "Codigo do Vendedor");
        System.out.printf("%02d - %s\n", 38,   "Codigo do Garcom");
        System.out.printf("%02d - %s\n", 39,   "Nota do Atendimento");
        System.out.printf("%02d - %s\n", 40,   "Numero da Nota Fiscal");
        System.out.printf("%02d - %s\n", 41,   "Numero da Comanda");
		System.out.printf("%02d - %s\n", 42,   "Placa do Veiculo");
		System.out.printf("%02d - %s\n", 43,   "Quilometragem");
		System.out.printf("%02d - %s\n", 44,   "Quilometragem Inicial");
		System.out.printf("%02d - %s\n", 45,   "Quilometragem Final");
		System.out.printf("%02d - %s\n", 46,   "Porcentagem");
		System.out.printf("%02d - %s\n", 47,   "Pesquisa de Satisfacao (0 a 10)");
		System.out.printf("%02d - %s\n", 48,   "Avalie Atendimento (0 a 10)");


        return readInteger("Opcao");
    }

    /**
     * Waits for a single key press on the pinpad. The start rc is shown only on failure, and the
     * final rc is returned as is.
     */
    private int obtemTeclaPP() throws IOException {
        int rc;

        rc = scope.ppStartGetKey();
        if (rc != 0) {
            exibeRetornoPP(scope, rc);
            return rc;
        }

        System.out.println("PRESSIONE UMA TECLA NO PINPAD");
        // repete enquanto o pinpad responder 1 (aguardando)
        while (true) {
            rc = scope.ppGetKey();
            if (rc != 1) {
                break;
            }
        }
        return rc;
    }

    /**
     * Fewer than three arguments make the program ask for company, branch and PDV. Otherwise the
     * first three arguments are used in that order, and any extra ones are ignored.
     */
    private void setConnParameters(String[] args) {
        if (args.length < 3) {
            config.setEmpresa(readInteger("Digite o codigo da empresa"));
            config.setFilial(readInteger("Digite o codigo da filial"));
            config.setPdv(readInteger("Digite o codigo da PDV"));
        } else {
            config.setEmpresa(args[0]);
            config.setFilial(args[1]);
            config.setPdv(args[2]);
        }

    }

    /**
     * Runs one step of the collection loop. It waits for a status, handles that status and passes
     * the result back through resumeParam. Returns true only when the caller should poll again. It
     * returns false when the transaction is finished or when resumeParam fails with any code other
     * than 65296.
     */
    private boolean processTransaction(ParametrosColetados coleta, int codBandeira) {
        int rc;
        boolean bVerificouBandeira = false;
        int status;

        // aguarda enquanto o status for 65024
        while ((status = scope.status()) == 65024) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
            }
        }

        // Resets work, action and capture type before each status is handled. Values from the
        // previous step therefore do not leak into resumeParam. Cases that do not set them send an
        // empty work string, action 0 and capture type 4.
        coleta.setStatus(status);
        coleta.setWork("");
        coleta.setAcao((char) 0);
        coleta.setTipoCaptura(4);

        showMessageError("scope.Status", status);

        if (!coleta.isTransacaoConcluida()){
            // Status 64756 reads its parameters into paramColetaExt rather than paramColeta. Its
            // switch case then uses that extended structure in solicitaEntradaEspecial.
            if (coleta.getStatus() == 64756) {
                scope.getParamExt(coleta.getStatus(), paramColetaExt);

                exibeMsgFluxoExt(paramColetaExt);
            } else {
                scope.getParam(coleta.getStatus(), paramColeta);
                // For 64647, messages are shown here only when the dynamic menu is off. With the
                // menu on, exibeMenuCapturaEscolha shows its own content further down.
                if (coleta.getStatus() == 64647) {
                    if (!config.isExibeMenuDinamico()) {
                        exibeMsgs(paramColeta.getMsgCl1(), paramColeta.getMsgCl2(),
                                paramColeta.getMsgOp1(), paramColeta.getMsgOp2()
                        );
                    }
                } else {
                    exibeMsgs(paramColeta.getMsgCl1(), paramColeta.getMsgCl2(),
                            paramColeta.getMsgOp1(), paramColeta.getMsgOp2()
                    );
                }
            }

            switch (coleta.getStatus()) {
                /* ******************************************************************** */
                case 64512:
                case 64620:
                    coleta.setWork(this.readString("Cartao", 23));
                    // Capture type 32 is chosen when the typed card is recognised as track 2 data.
                    // Otherwise it stays at 4.
                    if (coleta.isTrilha2()) {
                        coleta.setTipoCaptura(32);
                    } else {
                        coleta.setTipoCaptura(4);
                    }
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                /* ******************************************************************** */
                case 64514:
                    // The token is saved only for recurring transactions. An empty answer counts
                    // as yes, just like "1". A nonzero rc from obtemTransacaoId silently skips
                    // saving the token, and the coupons are printed either way.
                    if (config.isTransacaoRecorrente()) {
                        String resposta = readString(
                                "@ Salvar cartao para transacao de recorrencia (0-NAO 1-SIM<ENTER>)",
                                1);
                        if (resposta.isEmpty() || resposta.equals("1")) {
                            SessaoTransacao sessaoTransacao = new SessaoTransacao();
                            rc = scope.obtemTransacaoId(sessaoTransacao);
                            if (rc == 0) {
                                listaTokensRecorrencia.add(sessaoTransacao.getId());
                            }
                        }

                    }
                    imprimeCupons();
                    break;

                /* ******************************************************************** */
                case 64520:
                    imprimeCheque();
                    break;
                /* ******************************************************************** */
                case 64529:
                    coleta.setWork(coletaSenha(paramColeta));
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                /* ******************************************************************** */
                case 64530:
                    coleta.setWork(coletaControle());
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                /* ******************************************************************** */
                case 64539: {
                    // Clears the gift card query flag. Cases 64564 and 64767 therefore show query
                    // values only after a later 64651 sets it again.
                    bEfetuouConsulta = false;
                    ScopeObtemDadosCrediarioCredito dadosCredito = new ScopeObtemDadosCrediarioCredito();
                    // The request asks for version 1 and format 1. The plan menu is built from the
                    // returned text only when rc is 0.
                    dadosCredito.setVersao(1);
                    dadosCredito.setFormato(1);
                    rc = scope.obtemDadosCrediario(dadosCredito);
                    if (rc == 0) {
                        String msg = dadosCredito.getDadosCrediario();
                        System.out.printf("================================================\n");
                        System.out.printf("Buffer recebido no ScopeObtemDadosCrediarioCredito()\n");
                        System.out.printf("================================================\n");
                        System.out.println(msg);
                        requireKeyToContinue();

                        montaMenuPlanosCrediario(msg);
                        requireKeyToContinue();
                    }
                    break;
                }
                /* ******************************************************************** */
                case 64540: {
                    Buffer bsonDados = new Buffer(2048);
                    // The extra data is fetched into a 2048 byte buffer, but the return code and
                    // the contents are not used afterwards.
                    scope.obtemDadosAdicionais(0, bsonDados);

                    coleta.setWork(this.readString("Coleta", 0));
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                }
                /* ******************************************************************** */
                case 64558:
                    // The messages in this case and in 64624 appear swapped: a failure with values
                    // prints "operadoras" and a failure with operators prints "lista de valores".
                    // Only the printed text is affected, not the flow.
                    if (!printListaValoresRecarga(getModeloListaValores(), recCel.recuperaValoresRecCel((byte) 2))) {
                        System.out.println("\nErro: operadoras nao disponiveis!");
                    } else {
                        coleta.setWork(this.readString("Valor", 6));
                    }
                    break;
                /* ******************************************************************** */
                case 64564:
                    exibeModoEntradaCartao();
                    if (bEfetuouConsulta) {
                        exibeValoresConsultaGiftCard();
                    }
                    coleta.setWork(this.readString("Coleta", 0));
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                /* ******************************************************************** */
                case 64579:
                    // Supplies a fixed work value instead of asking the user, then updates the
                    // value.
                    coleta.setWork("789626100107701");
                    atualizaValor();
                    break;
                /* ******************************************************************** */
                case 64580:
                    exibeListaMedicamentos();
                    break;
                /* ******************************************************************** */
                case 64624:
                    if (!printOperadorasRecarga(recCel.recuperaOperadorasRecCel((byte) 3))) {
                        System.out.println("\nErro: lista de valores nao disponivel!");
                    } else {
                        coleta.setWork(this.readString("Operadora", 5));
                    }
                    break;
                /* ******************************************************************** */
                case 64647:
                    if (config.isExibeMenuDinamico()) {
                        // When the menu is not confirmed, action 2 is sent. Work is always "1" on
                        // this path, and the break skips the generic read below.
                        if (!exibeMenuCapturaEscolha(paramColeta, codBandeira)) {
                            coleta.setAcao((char) 2);
                        }
                        coleta.setWork("1");
                        break;
                    }
                    coleta.setWork(this.readString("Coleta", 0));
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                /* ******************************************************************** */
                case 64651:
                    // The flag is set so that later gift card steps show the query. For
                    // codBandeira 36 the bill payment values are shown right away and the flag is
                    // cleared again.
                    bEfetuouConsulta = true;
                    if (codBandeira == 36) {
                        exibeValoresConsultaPagtoTitulo();
                        bEfetuouConsulta = false;
                    }
                    break;
                /* ******************************************************************** */
                case 64655: {
                    String xcoleta = readString("Coleta", 0);
                    coleta.setWork(xcoleta);
                    // Keeps the typed number as the reprint copy. Text that is not numeric falls
                    // back to 0.
                    viaReimpressao = convertStringToIntDefault(xcoleta, 0);

                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                }
                /* ******************************************************************** */
                case 64673:
                    trataResgateNaoMonetario(coleta);
                    break;
                /* ******************************************************************** */
                case 64702:
                    coleta.setAcao('\0');
                    coleta.setTipoCaptura(4);
                    // The work value is a fixed text followed by today's date as yyyyMMdd. For
                    // example, a run on 5 March 2024 appends "20240305".
                    coleta.setWork("NUMERO DE SERIE DE FABRICACAO ECF 1234123456 "
                            + new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis())).toString());
                    break;
                /* ******************************************************************** */
                case 64710:
                    coleta.setAcao('\0');
                    coleta.setTipoCaptura(4);
                    // The field is given directly through forneceCampo rather than through the
                    // work value, so work stays empty in resumeParam.
                    scope.forneceCampo('\u0019', "5497");
                    break;
                /* ******************************************************************** */
                case 64714:
                    coleta.setAcao('\0');
                    coleta.setTipoCaptura(4);
                    coleta.setWork(obtemListaPrecos());
                    break;
                /* ******************************************************************** */
                case 64715: {
                    coleta.setAcao('\0');
                    coleta.setTipoCaptura(4);
                    Buffer dadosEsperaAtendimento = new Buffer();
                    int handle = scope.obtemHandle(9);
                    int maxProd = 0;

                    // Handles of 0xFFFF or less are treated as invalid, so no fields are read.
                    // maxProd then stays 0 and the printout shows 0 unless the buffer already
                    // holds text.
                    if (handle > 0xFFFF) {
                        if (config.isExecucaoSegura()) {
                            // The maximum product count is read only in secure execution mode.
                            // Otherwise maxProd stays 0 when the product list is built.
                            scope.getCampoEx3(handle, 4194304, 0, 0, 0, 0, dadosEsperaAtendimento);
                            maxProd = convertStringToIntDefault(new String(dadosEsperaAtendimento.bArray, 0,
                                    getTamArrayByte(dadosEsperaAtendimento.bArray)), 0);
                        }
                        // This call reuses the same buffer, so the "Maximo Produtos" line prints
                        // whatever this later read left there. That can differ from maxProd.
                        scope.getCampoEx2(handle, 0, 0, 256, 0, dadosEsperaAtendimento);
                    }
                    System.out.printf("\nMaximo Produtos: [%d] \n", convertStringToIntDefault(
                            new String(dadosEsperaAtendimento.bArray, 0, getTamArrayByte(dadosEsperaAtendimento.bArray)), 0));

                    // The goods list is supplied through forneceCampo. The work value sent to
                    // resumeParam stays empty.
                    scope.forneceCampo('\u001b', obtemListaMercadorias(maxProd));

                    break;
                }
                /* ******************************************************************** */
                case 64725:
                    // Bandeira 310 selects the SGF supplier list. Any other bandeira shows the
                    // SAVS list.
                    if (paramColeta.getBandeira() == 310) {
                        exibeListaFornecedoresSGF();
                    } else {
                        exibeListaFornecedoresSAVS();
                    }
                    coleta.setWork(this.readString("Codigo do fornecedor",0));
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                /* ******************************************************************** */
                case 64726:
                    exibeListaProdutosSAVS();
                    coleta.setWork(this.readString("Coleta", 0));
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                /* ******************************************************************** */
                case 64732:
                    coleta.setWork(this.readString("Nro Pontos", 0));
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                /* ******************************************************************** */
                case 64733:
                    exibeListaProdutosSGF();
                    coleta.setWork(this.readString("Codigo Produto", 0));
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                /* ******************************************************************** */
                case 64734:
                    exibeListaFaixasSGF();
                    coleta.setWork(this.readString("Codigo ", 0));
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                /* ******************************************************************** */
                case 64748:
                    if (codBandeira == 36) {
                        exibeDadosConsultaBACEN();
                    }
                    coleta.setWork(this.readString("Coleta", 0));
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
                /* ******************************************************************** */
                case 64750: {
                    StRecCel.stREC_CEL_ID_OPERADORA_BANRISUL listaOper = recCel.recuperaOperadorasRecCelOnline((byte) 4);
                    if (!printOperadorasRecargaOnline(listaOper)) {
                        System.out.println("\nErro: lista de valores nao disponivel!");
                    } else {
                        // Empty or non-numeric input falls back to 0, which matches no operator.
                        // The read is limited to one character, so the index can only be 0 to 9.
                        int idx = convertStringToIntDefault(this.readString("Idx da operadora online",1), 0);
                        coleta.setWork(obtemOperadorasRecargaOnline(idx, listaOper));
                    }
                    break;
                }
                /* ******************************************************************** */
                case 64751:
                    if (!printListaValoresRecargaOnline(getModeloListaValores(), recCel.recuperaValoresRecCelOnline((byte) 5))) {
                        System.out.println("\nErro: operadoras nao disponiveis!");
                    } else {
                        coleta.setWork(this.readString("Valor", 6));
                    }
                    break;
                /* ******************************************************************** */
                case 64756: {
                    int handle = scope.obtemHandle(9);
                    // A handle above 0xFFFF is required before fields are read from it, as in case
                    // 64715.
                    if (handle > 0xffff) {
                        int bandeira = obtemCampoCodBandeira(handle);
                        if (bandeira == 414 && config.isExibeProdutosTicketLog()) {
                            exibeProdutosTicketLog(handle);
                        }
                    }

                    solicitaEntradaEspecial(paramColetaExt, coleta);
                    break;
                }
                /* ******************************************************************** */
                case 64759:
                    forneceDadosSplitPagamento();
                    break;
                /* ******************************************************************** */
                case 64764:
                case 64765:
                case 64766:
                    // bVerificouBandeira is local and starts false on every call. The application
                    // attributes are therefore checked each time one of these statuses arrives.
                    if (!bVerificouBandeira) {
                        verificaAtributosAplic();
                        bVerificouBandeira = true;
                    }
                    break;
                /* ******************************************************************** */
                case 64767:
                    coleta.setWork("");
                    if (bEfetuouConsulta) {
                        exibeValoresConsultaGiftCard();
                    }
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;

                default:
                    exibeModoEntradaCartao();
                    coleta.setWork(this.readString("Coleta", 0));
                    coleta.setAcao(obtemAcao(paramColeta));
                    break;
            }

            // Resume e verifica status

            rc = scope.resumeParam(coleta.getStatus(), coleta.getDados(), coleta.getTipoCaptura(), coleta.getAcao());
            if (rc != 0) {
                MensagensColeta mensagensPDV = new MensagensColeta(); 
                showMessageError("scope.resumeParam",rc);
                scope.getLastMsg(mensagensPDV);
                exibeMsgs(mensagensPDV.getMsgClLinha1(), mensagensPDV.getMsgClLinha2(),
                        mensagensPDV.getMsgOpLinha1(), mensagensPDV.getMsgOpLinha2());
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                }
                // apenas o retorno 65296 permite continuar o processamento
                if (rc != 65296) {
                    return false;
                }
            }
            return true;
        }

        // Reached only when the transaction is reported as complete. Status 0 means success, and
        // any other status is shown as an error. Either way, false ends the loop.
        if (status == 0) {
            System.out.println("\nFinalizado com Sucesso !");
        } else {
            showMessageError("Erro na transacao", status);
        }
        return false;
    }

    
	private void exibeMsgFluxoExt(ParamColetaExt paramColetaExt)
	{
		if (config.isExibeMenuDinamico())
		{
			// 16 = formato de selecao
			if (paramColetaExt.getFormatoDado() == 16 
				&& paramColetaExt.isColetaExtendida() == true)
			{
				paramColetaExt.setMsgOp2("Selecione Opcao");
			}
			else
			{
				paramColetaExt.setMsgOp2(paramColetaExt.getMsgOp2());
			}
		}
		else
		{
			paramColetaExt.setMsgOp2(paramColetaExt.getMsgOp2());
		}
		exibeMsgs(paramColetaExt.getMsgCl1(), paramColetaExt.getMsgCl2(), paramColetaExt.getMsgOp1(), paramColetaExt.getMsgOp2());
	}

	
	private void solicitaEntradaEspecial(ParamColetaExt param, ParametrosColetados parametrosColetados)
	{
		int tamMin = 0;
		int tamMax = 0;
		boolean isValida = false;

		if(param.isColetaExtendida()) {
			tamMin = Integer.parseInt(param.getDadosExtendidos().getTamanhoMinimo());
			tamMax = Integer.parseInt(param.getDadosExtendidos().getTamanhoMaximo());
			// Length validation is enabled only when a limit is set; with both at 0 any input
			// passes, and non-extended collection never validates.
			isValida = (tamMin > 0 || tamMax > 0) ? true : false;
		}
		
		switch(param.getFormatoDado())
		{
			case 9: // confirmacao
	            // Confirmation only shows the label; work is left unchanged.
	            System.out.printf("\nConfirmacao:  %s\n\n", param.getDadosExtendidos().getRotulo());
				break;
			case 11: // entrada mascarada
				System.out.printf("\n[TamMin=%d, TamMax=%d]", tamMin, tamMax);
				do {
					parametrosColetados.setWork(readStringMascarado(param.getDadosExtendidos().getRotulo(), 0));
				} while(isInvalidInput(isValida, parametrosColetados.getWork(), tamMin, tamMax, param.getDadosExtendidos().isAceitaVazio(), param.getDadosExtendidos().getQtdCasasDecimais()));
				System.out.print("\n");
				break;
			case 16: // selecao
				if(config.isExibeMenuDinamico()) {
					// Dynamic menu result is reported as "1" when an item was chosen and "0" when
					// the menu was empty.
					if(exibeMenuSelecaoCapturaEscolha())
						parametrosColetados.setWork("1");
					else
						parametrosColetados.setWork("0");
				} else {
					parametrosColetados.setWork(readString(param.getDadosExtendidos().getRotulo(), 0));
				}
				break;	
			case 14: // valores com casas decimais
			case 15:
				System.out.printf("\n[TamMin=%d, TamMax=%d, + %d Casas Decimais]", tamMin, tamMax, param.getDadosExtendidos().getQtdCasasDecimais());		
				do {
					parametrosColetados.setWork(readString(param.getDadosExtendidos().getRotulo(), 0));
				} while(isInvalidInput(isValida, parametrosColetados.getWork(), tamMin, tamMax, param.getDadosExtendidos().isAceitaVazio(), param.getDadosExtendidos().getQtdCasasDecimais()));
				System.out.print("\n");
				break;
			default:
				System.out.printf("\n[TamMin=%d, TamMax=%d]", tamMin, tamMax);
				do {
					parametrosColetados.setWork(readString(param.getDadosExtendidos().getRotulo(), 0));
				} while(isInvalidInput(isValida, parametrosColetados.getWork(), tamMin, tamMax, param.getDadosExtendidos().isAceitaVazio(), param.getDadosExtendidos().getQtdCasasDecimais()));
				System.out.print("\n");
				break;
		}
		
		// The action is taken after the input so it reflects the finished collection.
		parametrosColetados.setAcao(obtemAcaoExt(param));
	}

	
	private String readStringMascarado(int nroBrancos)
	{
		String resultado = new String();

		try 
		{
			// Without a console (e.g. redirected input) the result stays an empty string;
			// nroBrancos is not used.
			Console console = System.console();
			if (console != null) 
				resultado = String.valueOf(console.readPassword());
		}
		catch(Exception e) { e.printStackTrace(); }
		
		return resultado;
	}

	
	private String readStringMascarado(String msg, int nroBrancos)
	{
		System.out.print("\n" + msg + "? ");
		return readStringMascarado(nroBrancos);
	}

	
	private void forneceDadosSplitPagamento()
	{
		if(config.isSplitPagamento()) {
			SplitPagamentoFormato01 formatoSplitPagamento01 = new SplitPagamentoFormato01();
			DadosSplitPagamento dadosSplitPagamento = getDadosSplitPagamento();
			
			//Obtido do arquivo...
			if(dadosSplitPagamento.getQtdSubSellers() != null) {
				
				//Formato 01
				HeaderSplitPagamento header = new HeaderSplitPagamento();
				header.setFormato("01"); header.setVersao("01");
				formatoSplitPagamento01.setHeader(header);

				formatoSplitPagamento01.setSellerID(dadosSplitPagamento.getSellerID());
				formatoSplitPagamento01.setOrderID(dadosSplitPagamento.getOrderID());
				
				// Formato 01 carries seller and order; it is sent once before the per-subseller
				// segments, and all segments use field code '\''.
				scope.forneceCampo('\'', formatoSplitPagamento01.toString());

				
				//Formato 02
				SplitPagamentoFormato02 formatoSplitPagamento02 = new SplitPagamentoFormato02();
				// The same header object is reused and mutated; each segment's toString() is taken
				// before the next setFormato, so a later change of order would send the wrong
				// format code.
				header.setFormato("02"); header.setVersao("01");
				formatoSplitPagamento02.setHeader(header);
				
				Vector sSubsellers = dadosSplitPagamento.getSubSellers();
				String treco = dadosSplitPagamento.getQtdSubSellers();
				// The count string is parsed on every iteration; each subseller index below it
				// must exist in the vector or get() throws.
				for(int l = 0; l < Integer.valueOf(treco); l++) {
					SplitPagamentoSubSeller auxSubsellers = (SplitPagamentoSubSeller)sSubsellers.get(l);
					
					formatoSplitPagamento02.setSubSelllerID(auxSubsellers.getSubsellerId());
					formatoSplitPagamento02.setValorTotal(auxSubsellers.getValorTotal());
					
					// One Formato 02 segment per subseller; the same object is overwritten and
					// serialized on each pass.
					scope.forneceCampo('\'', formatoSplitPagamento02.toString());
				}
	
				
				//*** O segmento referente ao formato 03 sera repetido para cada item do subseller
				SplitPagamentoFormato03 formatoSplitPagamento03 = new SplitPagamentoFormato03();
				header.setFormato("03"); header.setVersao("01");
				formatoSplitPagamento03.setHeader(header);
				Vector sSubsellers2 = dadosSplitPagamento.getSubSellers();
	
				for(int l = 0; l < Integer.valueOf(treco); l++) {
					SplitPagamentoSubSeller auxSubsellers = (SplitPagamentoSubSeller)sSubsellers2.get(l);

					String qtdItens = auxSubsellers.getQtdItens();
					
					// Subsellers with zero items send no Formato 03 segment; a non-numeric
					// QtdItens throws NumberFormatException.
					if(Integer.valueOf(qtdItens) > 0){
						formatoSplitPagamento03.setSubsellerId(auxSubsellers.getSubsellerId());
						
						Vector sItensSubSellers = auxSubsellers.getItens();
						for(int w = 0; w < Integer.valueOf(qtdItens); w++) {
							SplitPagamentoItem itensSubSellers = (SplitPagamentoItem)sItensSubSellers.get(w);
							
							formatoSplitPagamento03.setItemId(itensSubSellers.getItemId());
		                    formatoSplitPagamento03.setDescricao(itensSubSellers.getDescricao());
		                    formatoSplitPagamento03.setValorItem(itensSubSellers.getValorItem());
		                    formatoSplitPagamento03.setValorJuros(itensSubSellers.getValorJuros());
		                    formatoSplitPagamento03.setValorTaxa(itensSubSellers.getValorTaxa());
		                    formatoSplitPagamento03.setPorcentagemTaxa(itensSubSellers.getPorcentagemTaxa());
							
							scope.forneceCampo('\'', formatoSplitPagamento03.toString());
						}
					}	
				}
				
                requireKeyToContinue();
			}
		}
	}

	private static DadosSplitPagamento getDadosSplitPagamento(){

		FileData dReader = new FileData();
		DadosSplitPagamento splitPagamento = new DadosSplitPagamento();
		
		dReader.getBufferDadosFromTXT(".\\SplitPagamento.txt");
		
		// Every record in the file overwrites the same DadosSplitPagamento, so only the last
		// record is returned, though each one is printed.
		while(dReader.hasData()) {

			String sellerID = dReader.getValue("SellerId");
			String orderID = dReader.getValue("OrderId");
			String qtdSubsellers = dReader.getValue("QtdSubsellers");
			// Counts come from the file as text; a missing or non-numeric value throws here.
			int qtdSubsellersInt = Integer.valueOf(qtdSubsellers);
			
			Vector vSubSellers = new Vector();
			
			for(int i = 0; i < qtdSubsellersInt; i++) {
				
				String subSellerId = dReader.getValue("sSubsellers["+i+"].SubsellerId");
				String valorTotal = dReader.getValue("sSubsellers["+i+"].ValorTotal");
				
				SplitPagamentoSubSeller subSellers = new SplitPagamentoSubSeller();
				subSellers.setSubsellerId(subSellerId);
				subSellers.setValorTotal(valorTotal);
				
				String qtdItens = dReader.getValue("sSubsellers["+i+"].QtdItens");
				int qtdItensInt = Integer.valueOf(qtdItens);
				
				Vector vSubSellersItens = new Vector();
				
				for(int j = 0; j < qtdItensInt; j++) {
					
					SplitPagamentoItem subSellersItens = new SplitPagamentoItem();
					
					String itemId = dReader.getValue("sSubsellers["+i+"].sItens["+j+"].ItemId");
					subSellersItens.setItemId(itemId);
					
					String descricao = dReader.getValue("sSubsellers["+i+"].sItens["+j+"].Descricao");
					subSellersItens.setDescricao(descricao);
					
					String valorItem = dReader.getValue("sSubsellers["+i+"].sItens["+j+"].ValorItem");
					subSellersItens.setValorItem(valorItem);
					
					String valorJuros = dReader.getValue("sSubsellers["+i+"].sItens["+j+"].ValorJuros");
					subSellersItens.setValorJuros(valorJuros);
					
					String valorTaxa = dReader.getValue("sSubsellers["+i+"].sItens["+j+"].ValorTaxa");
					subSellersItens.setValorTaxa(valorTaxa);
					
					String porcentagemTaxa = dReader.getValue("sSubsellers["+i+"].sItens["+j+"].PorcentagemTaxa");
					subSellersItens.setPorcentagemTaxa(porcentagemTaxa);
					
					//Inserindo itens de subsellers um a um no vetor de itens dos subsellers
					vSubSellersItens.insertElementAt(subSellersItens, j);
				}
				
				subSellers.setQtdItens(qtdItens);
				
				subSellers.setItens(vSubSellersItens);
				
				//Inserindo os subsellers um a um no vetor de subsellers
				vSubSellers.insertElementAt(subSellers, i);
			}
			
			splitPagamento.setSellerID(sellerID);
			splitPagamento.setOrderID(orderID);
			splitPagamento.setQtdSubSellers(qtdSubsellers);
			splitPagamento.setSubSellers(vSubSellers);
			
			exibirDadosSplitPagamento(splitPagamento);
		}
		
		return splitPagamento;
	}

	
	//Exibir dados de Split
	private static void exibirDadosSplitPagamento(DadosSplitPagamento splitPagamento) {
		
		System.out.println("\n------------ DADOS DE SPLIT DE PAGAMENTO ------------\n");
		
		
		// The width is set to the value's own length, so the value prints with no padding; a null
		// value throws.
		String imprimir = "SellerId.....: [%" + String.valueOf((splitPagamento.getSellerID()).length()) + "s]\n";
		System.out.printf(imprimir, splitPagamento.getSellerID());
		
		imprimir = "OrderId......: [%" + String.valueOf((splitPagamento.getOrderID()).length()) + "s]\n";
		System.out.printf(imprimir, splitPagamento.getOrderID());
		
		imprimir = "QtdSubsellers: [%" + splitPagamento.getQtdSubSellers().length() + "s]\n";
		System.out.printf(imprimir, splitPagamento.getQtdSubSellers());
		
		int quantidadeSubsellers = Integer.valueOf(splitPagamento.getQtdSubSellers());
		int quantidadeItens = 0;
		
		for(int i = 0; i < quantidadeSubsellers; i++) {
		
			int aux = i;
			
			imprimir = "sSubsellers[" + aux + "].SubsellerId: [%" + ((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getSubsellerId().length() + "s]\n";
			System.out.printf(imprimir, ((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getSubsellerId());
			
			imprimir = "sSubsellers[" + aux + "].ValorTotal.: [%" + ((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getValorTotal().length() + "s]\n";
			System.out.printf(imprimir, ((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getValorTotal());
			
			imprimir = "sSubsellers[" + aux + "].QtdItens...: [%" + ((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getQtdItens().length() + "s]\n";
			System.out.printf(imprimir, ((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getQtdItens());
			
			quantidadeItens = Integer.valueOf(((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getQtdItens());
			
			for(int j = 0; j < quantidadeItens; j++) {
				
				int aux2 = j;
				
				imprimir = "sSubsellers[" + aux + "].sItens[" + aux2 + "].ItemId.........: [%" + ((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getItemId().length() + "s]\n";
				System.out.printf(imprimir, ((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getItemId());
				
				// Descricao is left-aligned and padded to at least 20 characters, not truncated,
				// before the "..." suffix.
				imprimir = "sSubsellers[" + aux + "].sItens[" + aux2 + "].Descricao......: [%-20s...]\n";
				System.out.printf(imprimir, ((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getDescricao());
				
				imprimir = "sSubsellers[" + aux + "].sItens[" + aux2 + "].ValorItem......: [%" + ((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getValorItem().length() + "s]\n";
				System.out.printf(imprimir, ((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getValorItem());
				
				// Juros, Taxa and PorcentagemTaxa are optional; they print only when present.
				if(((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getValorJuros() != null) {
					imprimir = "sSubsellers[" + aux + "].sItens[" + aux2 + "].ValorJuros.....: [%" + ((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getValorJuros().length() + "s]\n";
					System.out.printf(imprimir, ((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getValorJuros());
				}
				
				if(((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getValorTaxa() != null) {
					imprimir = "sSubsellers[" + aux + "].sItens[" + aux2 + "].ValorTaxa......: [%" + ((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getValorTaxa().length() + "s]\n";
					System.out.printf(imprimir, ((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getValorTaxa());
				}
				
				if(((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getPorcentagemTaxa() != null) {
					imprimir = "sSubsellers[" + aux + "].sItens[" + aux2 + "].PorcentagemTaxa: [%" + ((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getPorcentagemTaxa().length() + "s]\n";
					System.out.printf(imprimir, ((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getPorcentagemTaxa());
				}
			}
		}
	}

	
	private DadosSplitPagamento loadFile() {
		
		int x = 7000;
		StringBuffer bufDados = new StringBuffer(x);
		DadosSplitPagamento dadosSplitPagamento = new DadosSplitPagamento();
		
		// Reads at most 7000 characters; fields are taken only when the read returns more than 0,
		// otherwise an empty DadosSplitPagamento is returned.
		if(getBufferDadosFromTXT(".\\SplitPagamento.txt", bufDados, x) > 0){
		
			// Fixed-width parse: the value starts right after "SellerId=" (9 chars) and is taken
			// as exactly 36 chars, so a shorter value or missing key (indexOf -1 gives start 8)
			// yields the wrong slice or an index exception.
			x=bufDados.indexOf("SellerId=") + 9;
			int i = x;
			x += 36;
			int y = x;
			String aux = bufDados.substring(i, y);
			String sellerID = aux;
			
			x=bufDados.indexOf("OrderId=") + 8;
			i = x;
			x += 36;
			y = x;
			aux = bufDados.substring(i, y);
			String orderID = aux;
			
			// QtdSubsellers is read as exactly 2 characters after the 14-char key, so a one-digit
			// count includes the following character.
			x=bufDados.indexOf("QtdSubsellers=") + 14;
			i = x;
			x += 2;
			y = x;
			aux = bufDados.substring(i, y);
			String qtdSubSellers = aux;

			//Inserir dados obtidos do arquivo
			dadosSplitPagamento.setSellerID(sellerID);
			dadosSplitPagamento.setOrderID(orderID);
			dadosSplitPagamento.setQtdSubSellers(qtdSubSellers);
			
			//mostrando dados inseridos
			System.out.println("sellerID: " + sellerID + "\norderID: " + orderID +"\nqtdSubSellers: [" + qtdSubSellers + "]");
		
		}

		return dadosSplitPagamento;
		
	}

	
	//Rotina que monta o menu de opcoes de planos de crediario
	private void montaMenuPlanosCrediario(String sData)
	{
		int opcaoMenu = 0;
		List<PlanoParcelamento> planoParcelamento = new ArrayList<PlanoParcelamento>();
		
		TLV dadosParcela = new TLV(4, 4,sData);
		
		// Each 1000 block is one installment plan; inside it 1010 is the installment count, 1020
		// the installment value and each repeated 1030 a named field (1031 name, 1032 value).
		for(String parcela = dadosParcela.getValue("1000"); parcela != null; parcela = dadosParcela.getNextValue("1000")) {
			//Within this block of data the next TLVs are provided:
	            
			//Tag code for the number of installments
	        String qtdParcelas = new TLV(4,4,parcela).getValue("1010");
	            
	        PlanoParcelamento plano = new PlanoParcelamento();
	        plano.setQtdParcelas(qtdParcelas); //Populate number of installments
	            
	        //Tag code for an installment
	        String valorParcela = new TLV(4,4,parcela).getValue("1020");
	            
	        Parcela parcelaGeral = new Parcela();
	        parcelaGeral.setValor(valorParcela); //Populate installment value
	            
	        ArrayList<Campo> campo = new ArrayList<Campo>();
	        
	        TLV dadosCampos = new TLV(4,4,parcela);
	        
	        for(String campoParcela = dadosCampos.getValue("1030"); campoParcela != null; campoParcela = dadosCampos.getNextValue("1030")) {
	            
	            TLV dados = new TLV(4,4,campoParcela);
	            
	            //Tag codes related to a data field, with its name and value
	            String nomeCampo = dados.getValue("1031");
	            String valor = dados.getValue("1032");
	            
	            Campo camp = new Campo();
	            camp.setNome(nomeCampo);
	            camp.setValor(valor);
	            
	            campo.add(camp);
	        }
	        
	        parcelaGeral.setListaDeCampos(campo);
	        plano.setParcela(parcelaGeral);
	        
	        planoParcelamento.add(plano);
		}
        
        System.out.println("\nMENU - Escolha um plano:\n");
        for(int k = 0; k < planoParcelamento.size(); k++)
        	System.out.printf("\t%d- %s\n", k + 1, planoParcelamento.get(k).getParcela().getValor());
        
        do {
			String input = readString("Opcao", 0);
	
			if(input.length() == 0) opcaoMenu = 0;
			else if ((input.charAt(0)) >= '1' && (input.charAt(0)) <= '9') opcaoMenu = Integer.valueOf(input.substring(0));
	
			// The loop leaves only with an option from 1 to the plan count, so with no plans it
			// never ends and opcaoMenu is always above 0 after it.
			if(opcaoMenu >= 1 && opcaoMenu <= planoParcelamento.size()) break;
			
			System.out.println("\nOpcao invalida!\n");
		} while(true);
        
        if(opcaoMenu > 0) {
        	
        	System.out.println("\nDetalhes do plano escolhido:\n");
        	for(int k = 0; k < planoParcelamento.get(opcaoMenu - 1).getParcela().getListaDeCampos().size(); k++){

        		//Imprimindo nomes alinhados a esquerda
        		System.out.printf("\t%-19s", planoParcelamento.get(opcaoMenu - 1).getParcela().getListaDeCampos().get(k).getNome());
        		
        		//Imprimindo valores alinhados a direita
        		System.out.printf("%19s\n", planoParcelamento.get(opcaoMenu - 1).getParcela().getListaDeCampos().get(k).getValor());
        		}
        	
        	// Informando a figura (parcela que foi escolhida) 
        	scope.forneceCampo('(', String.valueOf(opcaoMenu));
        }
	}

	
	private boolean isInvalidInput(boolean validar, String entrada, int tamMin, int tamMax, boolean aceitaVazio, int casasDecimais)
	{
		if (validar)
		{
			// Checks run in order empty, minimum, maximum, decimals, and the first failure is
			// reported; with validar false any input, even empty, is accepted.
			int tamanho = entrada.length();
			
			if (tamanho == 0 && !aceitaVazio)
			{
				System.out.println("\nEntrada Obrigatoria!\n");
				return true;
			}
			
			if (tamanho < tamMin)
			{
				System.out.printf("\nTamanho Minimo = %d!\n", tamMin);
				return true;
			}
			
			if (tamanho > tamMax)
			{
				System.out.printf("\nTamanho Maximo = %d!\n", tamMax);
				return true;
			}
			
			if (casasDecimais > 0)
			{
				// With 2 decimals at least 4 characters are needed, e.g. "1.00": one integer
				// digit, the separator and the decimals.
				if (tamanho <= casasDecimais + 1)
				{
					System.out.printf("\nDeve possuir %d casas decimais!\n", casasDecimais);
					return true;
				}
				
				//Posicao esperada do separador decimal
				int posSeparador = tamanho - casasDecimais - 1;
				if (entrada.charAt(posSeparador) != '.' && entrada.charAt(posSeparador) != ',')
				{
					// Builds the zero mask, e.g. 2 decimals prints "0.00".
					System.out.printf("\nFormato deve ser 0.%s!\n", String.format("%0" + casasDecimais + "d", 0));
					return true;
				}
			}
		}
		return false;
	}

	
	private boolean exibeMenuSelecaoCapturaEscolha()
	{
		Buffer bufMenu;
		int aux;
		ScopeItensPerguntaDinamica conteudoMenu;
		
		
		System.out.println("\n====================== MENU ======================");
		bufMenu = new Buffer();
		
		conteudoMenu = new ScopeItensPerguntaDinamica((byte)5);
		aux = scope.menuRecuperaItens(conteudoMenu.getTipoTabela(), bufMenu);
		// Any non-zero return from menuRecuperaItens is treated as an empty menu.
		if (aux == 0)
		{
			conteudoMenu.setBufferItens(bufMenu);
			
			do
			{
				exibeItensMenu(conteudoMenu); 		   //exibe as opções...
				// The cast to byte wraps values beyond -128..127, so 257 becomes 1 and is accepted
				// as a valid option.
				int opcao = (byte)readInteger("Opcao");
				
				if (opcao < 1 || opcao > conteudoMenu.getQtdeItens())
				{
					System.out.println("OPCAO INVALIDA!");
					requireKeyToContinue();
					aux = -1;
				}
				else
				{
					// Option is converted to the 0-based index that menuSelecionaItem expects.
					aux =  opcao - 1;
				}
			}
			while(aux == -1);
			
			scope.menuSelecionaItem((byte)aux); 				//retorno do campo
			return true;
		}
		
		System.out.println("MENU VAZIO!");
		requireKeyToContinue();
		return false;
	}

	
	private void exibeItensMenu(ScopeItensPerguntaDinamica conteudoMenu)
	{
		System.out.println("\nQuantidade de opcoes: [" + conteudoMenu.getQtdeItens() + "]");
		
		// Only table type 5 is displayed; this matches the type requested in
		// exibeMenuSelecaoCapturaEscolha.
		if(conteudoMenu.getTipoTabela() == 5)
		{
			for(int i = 0; i < conteudoMenu.getQtdeItens(); i++)
				printLinhaMenuColunaUnica(i + 1, conteudoMenu.getItemDinamico(i).getRotulo());
		}
		else
		{
			System.out.println("Tipo de tabela desconhecido!");
			requireKeyToContinue();
		}
	}

	private void exibeListaFornecedoresSAVS()
	{
		int auxTipoProdServ = 0; 
		int auxSegMercCod = 0;
		ScopeRecuperaTabelaSAVS lisFornecedor = new ScopeRecuperaTabelaSAVS();
		int result = scope.recuperaBufListaFornecedor(lisFornecedor);
		if (result == 0)
		{
			// The count and arrays are read from static members of ScopeRecuperaTabelaSAVS, not
			// from lisFornecedor, so they reflect the latest fill of that class.
			int qtd = ScopeRecuperaTabelaSAVS.qtd;
			System.out.print("\n\n LISTA DE FORNECEDORES:");
			System.out.print("\nNumero de Fornecedores = ["+qtd+"]\n\n");
			System.out.println("  Cod.Fornec.         Nome         Cod.Seg.Merc.  Qtd.Max.Prod.\n");
			 			
			for(int i = 0; i < qtd; i++)
			{
				String codFornecedor = new String(ScopeRecuperaTabelaSAVS.lFornecedores[i].CodFornecedor);
				String nomeFornecedor = new String(ScopeRecuperaTabelaSAVS.lFornecedores[i].Nome);
				String codSegMerc = new String(ScopeRecuperaTabelaSAVS.lFornecedores[i].CodSegMerc);
				System.out.println("   ["+codFornecedor+"]     "+nomeFornecedor+"      "+codSegMerc+"             "+ScopeRecuperaTabelaSAVS.lFornecedores[i].Quantidade+"");
				
				// Se detectar o segmento de Mercado de SERVICO, considera especif. de SERVICO. Podendo ser unica pos = 1
				int iCodSegMerc = convertStringToIntDefault(codSegMerc, 0);
				// Shared segment-code rule: codSegMercSel starts at -1 (none seen), takes the
				// first positive code, and drops to 0 once two different positive codes appear; 0
				// is sticky. Example: suppliers with codes 1, 1 leave it at 1; codes 1, 3 leave it
				// at 0.
				if ((iCodSegMerc > 0) && (codSegMercSel != 0))
				{
					if (codSegMercSel == -1)
					 codSegMercSel = iCodSegMerc;
					else if ((codSegMercSel > 0) && (codSegMercSel != iCodSegMerc))
					  codSegMercSel = 0;
				}
			}
		}
		else
			showMessageError("Erro ao obter lista de Servico ou Produto", result);

    }

	private void exibeListaProdutosSAVS()
	{  
	   
		int result;
		int auxSegMercCod = 0;
	    ScopeRecuperaTabelaSAVS lisProduto = new ScopeRecuperaTabelaSAVS();
	    result = scope.recuperaBufListaProduto(lisProduto);
	  
	    if( result == 0 )
	    {
           // Same static storage as the supplier list; after this call the supplier arrays must
           // not be assumed intact.
           int qtd =  ScopeRecuperaTabelaSAVS.qtd;
           // Only a selection of exactly 1, meaning every supplier shown had code 1, switches the
           // headings to services; -1 and 0 both fall through to products.
           // exibeListaFornecedoresSAVS must run first or this stays -1.
           if( codSegMercSel == 1 )
           {
	         System.out.print("\n\n  LISTA DE SERVICOS");
	         System.out.print("\nNumero de Servicos = ["+qtd+"]\n\n");
	         System.out.println("Cod.Servico        Descricao            Val.Minimo   Val.Maximo   Val.Sugerido\n");
           }
           else {
	        	   System.out.print("\n\n  LISTA DE PRODUTOS");
	        	   System.out.print("\nNumero de Produtos = ["+qtd+"]\n\n");
	        	   System.out.print("Cod.Produto        Descricao            Val.Minimo   Val.Maximo   Val.Sugerido\n"); 
	        }
	  
           for( int i = 0; i < qtd; i++){
               String codProduto = new String(ScopeRecuperaTabelaSAVS.lProdutos[i].CodProduto);
               String descricao = new String(ScopeRecuperaTabelaSAVS.lProdutos[i].Descricao);
               String ValMin = new String(ScopeRecuperaTabelaSAVS.lProdutos[i].ValMin);
               String ValMax = new String(ScopeRecuperaTabelaSAVS.lProdutos[i].ValMax);
               String ValSug = new String(ScopeRecuperaTabelaSAVS.lProdutos[i].ValSugerido);
               // Values that fail to parse print as 0, so an unreadable value and a real zero look
               // the same.
               int iValMin = convertStringToIntDefault(ValMin, 0);
               int iValMax = convertStringToIntDefault(ValMax, 0);
               int iValSug = convertStringToIntDefault(ValSug, 0);
               System.out.println("   ["+codProduto+"] "+descricao+" "+iValMin+"\t\t"+iValMax+"\t\t"+iValSug);
           }
	    }
	  
	    else
	    	showMessageError("Erro ao obter lista de Servico ou Produto", result);
	}

	
    /**
     * An empty entry skips the update entirely, with no call to scope and no message.
     */
    private void atualizaValor() 
    {
    	int result;
    	
		// Input is limited to 12 characters; the text is sent as entered, with no numeric check
		// here.
		String valor = readString("Valor total dos medicamentos", 12);
		if (valor.length() > 0)
		{
			result = scope.atualizaValor(valor);
			if (result != 0)
				showMessageError("Erro ao atualizar valor", result);
		}
    }

    private void exibeListaMedicamentos()
	{   
		DecimalFormat df = new DecimalFormat("00");
		int result, i;
    	ScopeMedicamentos medicamentos = new ScopeMedicamentos();
 
    	medicamentos.setCodRedePBM(config.getCodigoRedePBM());
    	medicamentos.setVersaoPBM(config.getVersaoPBM());
    	medicamentos.setVersaoListaPBM(config.getVersaoListaPBM());
    	
    	result = scope.obtemMedicamentos(medicamentos);
    	if (result == 0)
    	{
    		System.out.println("----------- Lista de Medicamentos -----------");
    		// getQtdeVias is used as the number of medicine records as well as the loop bound.
    		System.out.println("Quantidade total de produtos = " + medicamentos.getQtdeVias());
    		
    		switch (medicamentos.getVersaoListaPBM())
    		{
    			case 1:
    			case 2:
    			{
    				ScopeRegistroMedicamento registroMedicamento;
    				for (i = 0; i < medicamentos.getQtdeVias(); i++)
    				{
    					registroMedicamento = medicamentos.getRegistroMedicamento(i);
    					System.out.println("+------------------- ITEM " + df.format(i + 1) + "-------------------+");
    					// For networks 6 and 7 the CRM is left out in list formats 1 and 2; format
    					// 3 always prints it.
    					if (medicamentos.getCodRedePBM() != 6 && medicamentos.getCodRedePBM() != 7)
    					{
    						printRotuloConteudo("CRM", registroMedicamento.getCrm(), 25);
    					}
    					printRotuloConteudo("Codigo EAN", registroMedicamento.getCodigoEAN(), 25);
    					printRotuloConteudo("Quantidade de produtos", registroMedicamento.getQtdProdutos(), 25);  
    					printRotuloConteudo("Preco PMC", registroMedicamento.getPrecoPMC(), 25);
    					printRotuloConteudo("Preco de venda", registroMedicamento.getPrecoVenda(), 25);
    					printRotuloConteudo("Preco de fabrica", registroMedicamento.getPrecoFabrica(), 25);
    					printRotuloConteudo("Preco de aquisicao", registroMedicamento.getPrecoAquisicao(), 25);
    					printRotuloConteudo("Preco de repasse", registroMedicamento.getPrecoRepasse(), 25);
    					printRotuloConteudo("Motivo de rejeicao", registroMedicamento.getMotivoRejeicao(), 25);
    					System.out.println();
    				}
    			}
    			break;
    			case 3:
    			{
    				ScopeRegistroMedicamento registroMedicamento;
    				for (i = 0; i < medicamentos.getQtdeVias(); i++)
    				{
    					registroMedicamento = medicamentos.getRegistroMedicamento(i);
    					System.out.println("+------------------- ITEM " + df.format(i + 1) + "-------------------+");
    					printRotuloConteudo("CRM", registroMedicamento.getCrm(), 25);
    					printRotuloConteudo("Codigo EAN", registroMedicamento.getCodigoEAN(), 25);
    					printRotuloConteudo("Quantidade de produtos", registroMedicamento.getQtdProdutos(), 25);  
    					printRotuloConteudo("Preco PMC", registroMedicamento.getPrecoPMC(), 25);
    					printRotuloConteudo("Preco de venda", registroMedicamento.getPrecoVenda(), 25);
    					printRotuloConteudo("Preco de fabrica", registroMedicamento.getPrecoFabrica(), 25);
    					printRotuloConteudo("Preco de aquisicao", registroMedicamento.getPrecoAquisicao(), 25);
    					printRotuloConteudo("Preco de repasse", registroMedicamento.getPrecoRepasse(), 25);
    					printRotuloConteudo("Motivo de rejeicao", registroMedicamento.getMotivoRejeicao(), 25);
    					// The label is passed with a format pattern inside it, so the pattern text
    					// appears as part of the label.
    					printRotuloConteudo("Numero do Convenio.....: %.8s", registroMedicamento.getNumeroConvenio(), 25);
    					System.out.println();
    				}
    			}
    			break;
    			default:
    				showMessage("Formato de medicamento desconhecido!");
    		}
    	}
		else
			showMessageError("Erro ao obter lista de medicamentos", result);

        requireKeyToContinue();
    }

    
    private void trataResgateNaoMonetario(ParametrosColetados parametrosColetados)
	{
		ResgateNaoMonetario resgateNaoMonetario = null;
		int handle = scope.obtemHandle(0);
		// Handles validos sao maiores que 65535
		if (handle <= 65535)
			return;
		Buffer buffer= new Buffer();
		// In secure mode the field comes back as bytes. Only the bytes up to getTamArrayByte are
		// turned into text, and the array is cleared after use. The other mode reads the String
		// field of the buffer instead.
		if (config.isExecucaoSegura())
		{
			scope.getCampoEx3(handle, 0, 0, 1, 0, 0, buffer);
			resgateNaoMonetario = new ResgateNaoMonetario(new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray) ));
			zeraArray(buffer.bArray,(byte)0);	
		}
		else
		{
			scope.obtemCampoEx3(handle, 0, 0, 1, 0, 0, buffer);
			resgateNaoMonetario = new ResgateNaoMonetario(buffer.buffer);
		}
		
		// A count of exactly 1 falls into the "no prize" branch, the same as 0.
		if(resgateNaoMonetario.getQtdeCupom() > 1)
		{
			System.out.println("\n\nPLATAFORMA PROMOCIONAL:");
			// Display is capped at 20 coupons even when the count is higher.
			for(int i = 0; i < resgateNaoMonetario.getQtdeCupom() && i < 20; i++)
				printLinhaMenuColunaUnica(i+1, resgateNaoMonetario.getECupom(i));
			System.out.println();
		}
		else
		{
			System.out.println("\nNAO HA PREMIACAO, CONSULTE REGULAMENTO");
		}
	}

    
    private void exibeDadosTransacaoRecorrente(int tipoColeta)
    {
		// Id Cliente
		obtemExibeCamposTransacao(tipoColeta, 0, 8192, 0, 0, "Id Cliente");

		// Validade do cartao
		obtemExibeCamposTransacao(tipoColeta, 32, 0, 0, 0, "Validade Cartao");

		// Identificacao do cartao
		obtemExibeCamposTransacao(tipoColeta, 1, 0, 0, 0, "Cartao Truncado");

		// Perfil de pagamento
		obtemExibeCamposTransacao(tipoColeta, 0, 0, 16777216, 0, "Perfil de Pagamento");

		// Assinatura
		obtemExibeCamposTransacao(tipoColeta, 0, 0, 33554432, 0, "Assinatura");
    }

    
    private void exibeModoEntradaCartao()
    {
         Buffer bufModoEntrada = new Buffer();
         
         if (config.isExibirModoEntrada()     && 
             !exibiuModoEntrada     ) 
         {
        	 int handle_coleta = scope.obtemHandle(9);
             // Without a valid collection handle nothing is shown, and exibiuModoEntrada stays
             // false so a later call tries again.
             if( handle_coleta <= 65535 )
                 return;

              if (config.isExecucaoSegura())                                    
              {                                        
                  scope.getCampoEx3(handle_coleta, 0, 0, 8, 0, 0, bufModoEntrada);                                        
                  // The byte cases 77, 67, 48 and 68 are the character codes of 'M', 'C', '0' and
                  // 'D', matching the String branch below. Only the first byte is checked.
                  if (bufModoEntrada.bArray.length > 0)                                        
                      switch (bufModoEntrada.bArray[0]) 
                      {                                            
                           case 77: 
                               System.out.println("\n> Modo de entrada: tarja magnetico"); 
                               break; 
                           case 67: 
                               System.out.println("\n> Modo de entrada: chip"); 
                               break; 
                           case 48: 
                               System.out.println("\n> Modo de entrada: transacao sem cartao");
                               break; 
                           case 68: 
                               System.out.println("\n> Modo de entrada: cartao digitado"); 
                               break; 
                           default: 
                               System.out.println("\n> Modo de entrada: DESCONHECIDO"); 
                      }
                       // This branch never sets exibiuModoEntrada, so in secure mode the entry
                       // mode can print on every call; only the String branch marks it as shown.
                       zeraArray(bufModoEntrada.bArray,(byte)0); 
                  } 
                  else 
                  { 
                      scope.obtemCampoEx3(handle_coleta, 0, 0, 8, 0, 0, bufModoEntrada);  
        	
                      if (bufModoEntrada.buffer.length() > 0)                                       
                       switch (bufModoEntrada.buffer.charAt(0))                                       
                       { 
                           case 'M': 
                               System.out.println("\n> Modo de entrada: tarja magnetico"); 
                               break; 
                           case 'C': 
                               System.out.println("\n> Modo de entrada: chip"); 
                               break; 
                           case '0': 
                               System.out.println("\n> Modo de entrada: transacao sem cartao");
                               break; 
                           case 'D': 
                               System.out.println("\n> Modo de entrada: cartao digitado"); 
                               break; 
                           default: 
                               System.out.println("\n> Modo de entrada: DESCONHECIDO"); 
                       } 
                       exibiuModoEntrada = true; 
                  }
        	}
    }

    
    private boolean exibeMenuCapturaEscolha(StParamColeta parametros, int tipo)
	{
		Buffer buffer = new Buffer();
		int opcao = -1;
		
		System.out.println("\n====================== MENU ======================");
		
		// Tipo 37 usa a tabela de menu generico (2); os demais, a de menu dinamico (1)
		ScopeItensMenuDinamico menu = new ScopeItensMenuDinamico(tipo == 37 ? (byte) 2 : (byte) 1);
		if (scope.menuRecuperaItens(menu.getTipoTabela(), buffer) == 0)
		{
			menu.setBufferItens(buffer);
			do
			{
				exibeItensMenu(menu);
				// The input is cast to byte before the range check, so values above 127 wrap. For
				// example 257 becomes 1 and is accepted as option 1.
				opcao = (byte) readInteger("Opcao");
				if (opcao < 1 || opcao > menu.getQtdeItens())
				{
					System.out.println("OPCAO INVALIDA!");
					opcao = -1;
					requireKeyToContinue();
				}
				else
					opcao--;
			} while (opcao == -1);
			scope.menuSelecionaItem((byte)opcao);
			return true;
		}
		
		System.out.println("MENU VAZIO!");
		requireKeyToContinue();
		return false;
	}

    
    private void exibeItensMenu(ScopeItensMenuDinamico menu)
	{
		System.out.println("\nQuantidade de opcoes: [" + menu.getQtdeItens() + "]");
		if (menu.getTipoTabela() == 1)
		{
			for (int i = 0; i < menu.getQtdeItens(); i++)
			{
				// Table 1 items are dynamic items read one at a time by index. Table 2 holds one
				// generic object with a menu kind and an item list.
				printLinhaMenuColunaUnica(i+1, menu.getItemDinamico(i).getDescricao());
			}
		}
		else if (menu.getTipoTabela() == 2)
		{
			
			ScopeItemMenuGenerico itens = menu.getItensGenerico();
			switch ( itens.getTipoMenu() )
			{
				case 1:
					System.out.println("\nMENU DE REDES");
				break;
				case 2:
					System.out.println("\nMENU DE BANDEIRAS");
				break;
				case 3:
					System.out.println("\nMENU DE SERVICOS");
				break;
				default:
					System.out.println("\nMENU DESCONHECIDO");
			}
			for (int i = 0; i < menu.getQtdeItens(); i++)
			{
				printLinhaMenuColunaUnica(i+1, itens.getItem(i));
			}
		}
		else
		{
			System.out.println("Tipo de tabela desconhecido!");
			requireKeyToContinue();
		}
	}

    
    private String coletaSenha(ParamColeta parametros)
	{
		// Master key positions 0 through 9 count as encrypted entry; any other value, including
		// negatives, is treated as no encryption. This only changes the message. The password is
		// always read as plain text up to 12 characters.
		if (parametros.getPosMasterKey() >= 0 && parametros.getPosMasterKey() <= 9)
			System.out.println("Obtem senha com criptografia! MasterK: <" + parametros.getPosMasterKey() + ">  Wkey: <" + parametros.getWorkingKey() + ">");
		else
			System.out.println("Obtem senha sem criptografia!");
		
		return readString("Senha", 12);
	}

    
    private void imprimeCupons()
	{
		if (config.isExecucaoSegura())
		{
			scope.getScopeCupom(scopeCupom);
			
			if (config.isExibirCabecalho())
				System.out.println("CABECALHO ----------------------------- \n" + new String(scopeCupom.getCabec()));
			
			// viaReimpressao 0 prints both copies, 2 only the customer copy and 1 only the store
			// copy; any other value prints neither.
			if( viaReimpressao == 0 || viaReimpressao == 2) 
				System.out.println("CUPOM CLIENTE ------------------------- \n" + new String(scopeCupom.getCpCliente()));
			
			if( viaReimpressao == 0 || viaReimpressao == 1) 
				System.out.println("CUPOM LOJA ---------------------------- \n" + new String(scopeCupom.getCpLoja()));
		
			if (scopeCupom.getNroLnReduzido() > 0)
				System.out.println("CUPOM REDUZIDO ------------------------ \n" + new String(scopeCupom.getCpReduzido()));
		}
		else
		{
			scope.getCupomEx(cupom);
			
			if (config.isExibirCabecalho())
				System.out.println("CABECALHO ----------------------------- \n" + cupom.cabec);
			
			if( viaReimpressao == 0 || viaReimpressao == 2) 
				System.out.println("CUPOM CLIENTE ------------------------- \n" + cupom.cpCliente);
			
			if( viaReimpressao == 0 || viaReimpressao == 1) 
				System.out.println("CUPOM LOJA ---------------------------- \n" + cupom.cpLoja);
			
			// The reduced-coupon line count is taken from scopeCupom even in this non-secure
			// branch, where only cupom was filled.
			if (scopeCupom.getNroLnReduzido() > 0)
				System.out.println("CUPOM REDUZIDO ------------------------ \n" + cupom.cpReduzido);
		}
	}

    
    private void imprimeCheque()
    {
    	DadosCheque chequeObj=new DadosCheque();
		scope.getCheque(chequeObj);
		System.out.println("\n------------ Cheque ------------\n");
		System.out.println("Banco..................: ["+chequeObj.getBanco()+"]");
		System.out.println("Agencia................: ["+chequeObj.getAgencia()+"]");
		System.out.println("Numero do cheque.......: ["+chequeObj.getNumCheque()+"]");
		System.out.println("Valor..................: ["+chequeObj.getValor()+"]");
		System.out.println("Bom Para...............: ["+chequeObj.getBomPara()+"]");
		System.out.println("Codigo da autorizadora.: ["+chequeObj.getCodAutorizacao()+"]");
		System.out.println("Municipio..............: ["+chequeObj.getMunicipio()+"]");
    }

    
    private char obtemAcao(ParamColeta parametros)
	{
		// 0 - proximo/nenhum evento; 1 - retorna; 2 - cancela
		char acao = 0;
		
		System.out.println("\n" + (parametros.isRetornaHabilitado() ? "[(R)etorna]" : "") + (parametros.isProximoHabilitado() ? "[(P)roximo]" : "") + (parametros.isCancelaHabilitado() ? "[(C)ancela]" : ""));
		char key = readKeyUP();
		// Keys other than R, P and C, including a disabled option, give 0, the same as Proximo.
		// Options are shown only when enabled, but the choice is not checked against them.
		switch(key)
		{   
			case 'R':
				acao = 1;
			break;
			case 'P':
				acao = 0;
			break;
			case 'C':
				acao = 2;
			break;
		}
		
		return acao;
	}

    
    private char obtemAcaoExt(ParamColetaExt parametros)
   	{
   		// 0 - proximo/nenhum evento; 1 - retorna; 2 - cancela
   		char acao = 0;
   		
   		System.out.println("\n" + (parametros.isRetornaHabilitado() ? "[(R)etorna]" : "") + (parametros.isProximoHabilitado() ? "[(P)roximo]" : "") + (parametros.isCancelaHabilitado() ? "[(C)ancela]" : ""));
   		char key = readKeyUP();
   		// Same key mapping as obtemAcao. An unrecognised key means "next".
   		switch(key)
   		{   
   			case 'R':
   				acao = 1;
   			break;
   			case 'P':
   				acao = 0;
   			break;
   			case 'C':
   				acao = 2;
   			break;
   		}
   		
   		return acao;
   	}

    
    private void printConsultaPPDados()
	{		
		System.out.println("* Configuracao do Pinpad");
		
		String tipoConfigurado = null;
		// Codes 1 and 2 have names; any other value shows as "Nenhum".
		switch (config.getPpConfigurado())
		{
		 case 1:
			 tipoConfigurado = "Compartilhado";
			 break;
			 case 2:
					 tipoConfigurado = "ABECS";
			 break;
		default:
				tipoConfigurado = "Nenhum";
			 break;
		}
		
		System.out.println("*  - Tipo configurado...: ["+ tipoConfigurado +"]");
		System.out.println("*  - Exclusivo SCOPE....: ["+ (config.isPpUsoExclusivo() ? "SIM" : "NAO") +"]");
		System.out.println("*  - Porta serial (CNF).: ["+ config.getPpPortaSerial() +"]");
	}

    
    private void printHeaderMenu(String titulo)
	{
    	StringBuilder sb = new StringBuilder();
    	sb.append(titulo);
		sb.append(" (");
		sb.append( config.getEmpresa());
		sb.append( "/" );
		sb.append( config.getFilial());
		sb.append( "/" );
		sb.append( config.getPdv() );
		sb.append( ")" );

    	sb.append(" - SCOPE Client Versao [");
    	sb.append(versaoScope);
    	sb.append("]");
    	
		// The secure-mode tag is added after the version so the header always starts with the
		// title and the company/branch/PDV identification.
		if (config.isExecucaoSegura())
		{
			sb.append("\t[");
			sb.append("EXECUCAO SEGURA");
			sb.append("]");
		}
		
		System.out.println();
		System.out.println("-------------------------------------------------------------------------------");
		System.out.println(sb.toString());
		System.out.println("-------------------------------------------------------------------------------");
	}

	
	

	/**
	 * Option numbers are not contiguous (52 and 54 through 69 are absent), so callers dispatch on
	 * these exact values.
	 */
	private int selecionaFuncaoMenuPrincipal(){

		printHeaderMenu("MENU PRINCIPAL");
		System.out.print("Status SCOPESRV: [");
		if(!conectadoScopeSRV)
			System.out.print("DESCONECTADO");
		else
			System.out.print("CONECTADO");
		
		System.out.println("]"+"\tTransacoes OK na sessao: ["+nroTrnOk+"]");
		printLinhaMenuColunaDupla(0,"S A I R", 23,"Compra Vale Gas");
		printLinhaMenuColunaDupla(1,"Credito - compra", 24,"Consulta Vale Gas");
		printLinhaMenuColunaDupla(2,"Debito - compra", 25,"Menu Cartao Dinheiro/ Presente");
		printLinhaMenuColunaDupla(3,"Debito - consulta saldo", 26,"Troco Surpresa");
		printLinhaMenuColunaDupla(4,"Credito - consulta saldo",27,"Reimpressao Comprovante");
		printLinhaMenuColunaDupla(5,"Consulta CDC",  28,"Resumo Vendas");
		printLinhaMenuColunaDupla(6,"Credito - consulta parcelas",29,"Atualiza parametros do chip");
		printLinhaMenuColunaDupla(7,"Pre-autorizacao credito",30,"Consulta dados da Transacao");
		printLinhaMenuColunaDupla(8,"Captura pre-autorizacao",31,"Simulacao Crediario");
		printLinhaMenuColunaDupla(9,"Cancelamento",  32,"Credito Generico - compra");
		printLinhaMenuColunaDupla(10,"Menu (outros)",33,"Consulta generica");
		printLinhaMenuColunaDupla(11,"Consulta Cheque",  34,"Emprestimo / Saque");
		printLinhaMenuColunaDupla(12,"Consulta Garantia Desc Cheque", 35,"Credito - consulta saldo generico");
		printLinhaMenuColunaDupla(13,"Recarga de Celular",  36,"Menu Pagamento");
		printLinhaMenuColunaDupla(14,"Consulta Medicamentos",  37,"Transacao POS");
		printLinhaMenuColunaDupla(15,"Compra Medicamentos" , 38,"Atualiza Precos");
		printLinhaMenuColunaDupla(16,"Elegibilidade Cartao Medic.", 39, "Rec. Operadoras/ Valores de Recarga" );
		printLinhaMenuColunaDupla(17,"Pre-autorizacao Medicamento", 40, "Autorizacao de Voucher" );
		printLinhaMenuColunaDupla(18,"Cancela Pre-aut. Medicamento",  41, "Servico Tecnico");
		printLinhaMenuColunaDupla(19,"Consulta AVS",  42, "Cadastro Pagamento Recorrente");
		printLinhaMenuColunaDupla(20,"Transacao Financeira", 43, "Inclui Cartao Pagamento Recorrente");
		printLinhaMenuColunaDupla(21,"Investimento", 44, "Menu Operacoes Fidelidade");
		printLinhaMenuColunaDupla(22,"Saque contrato", 45, "Altera Pre-Autorizacao");
		printLinhaMenuColunaDupla(46,"Debito Pagamento Fatura", 47, "Atualizar carga de tabelas no PINPad");
		printLinhaMenuColunaDupla(48,"Credito - Consulta Cartao Online", 49, "Compra Cartao Virtual");
		printLinhaMenuColunaDupla(50,"Obtem Dados da Filial",51, "Saque");
		printLinhaMenuColunaUnica(53,"Credito - Compra por CPF");

		printLinhaMenuColunaDupla(70, "MENU CONFIGURACAO",  71, "MENU PINPAD");
		printLinhaMenuColunaDupla(72, "MENU ADMINISTRATIVO",  -1, null);
		
		return readInteger("Opcao");
	}

	
	/**
	 * Each payment option maps to a Scope payment code; an unknown option returns 0 without
	 * calling Scope.
	 */
	private int selecionaTipoPagamento(){
		int retorno = 0;
		int codigoBandeira = config.getCodigoBandeira();
		System.out.println("=================== MENU PAGAMENTO ===================");
		printLinhaMenuColunaDupla(1, "Pagamento de contas com cartao",0,null);
		printLinhaMenuColunaDupla(2, "Pagamento de contas sem cartao",0,null);
		printLinhaMenuColunaDupla(3, "Pagamento de fatura",0,null);
		printLinhaMenuColunaDupla(4, "Pagamento de DARF",0,null);
		printLinhaMenuColunaDupla(5, "Pagamento GPS",0,null);
		printLinhaMenuColunaDupla(7, "Consulta Pagamento",0,null);
		
		switch(readInteger("Opcao")){

		case 1: // Pagamento de contas com cartao
			retorno = scope.pagamento(85, codigoBandeira);
			break;

		case 2: // Pagamento de contas sem cartao
			retorno = scope.pagamento(87, codigoBandeira);
			break;

		case 3: // Pagamento de fatura
			retorno = scope.pagamento(91,codigoBandeira);
			break;

		case 4: // Pagamento de DARF
			retorno = scope.pagamento(122,codigoBandeira);
			break;

		case 5: // Pagamento GPS
			retorno = scope.pagamento(123,codigoBandeira);
			break;
		case 7: // Consulta Pagamento.
			retorno = scope.consultapagamento(codigoBandeira);
			break;
		}
		return retorno;
	}

	/**
	 * Obtem o modelo da lista de valores de recarga
	 */
	private byte getModeloListaValores() {

		int             rc;
		byte            modeloListaValor = 2;
		Buffer          o_getdata = new Buffer();

		// Handles returned by obtemHandle are treated as valid only above 0xFFFF; a smaller value
		// leaves the default model 2.
		rc = scope.obtemHandle( 9 );

		if (rc > 0xFFFF)
		{
			// In secure execution the field is read into the byte array and must be trimmed at its
			// first NUL; otherwise it comes back as a String in buffer.
			if (this.config.isExecucaoSegura())
			{
				scope.getCampoEx3(rc,4194304, 0,0,0,0, o_getdata);
				// Field value 90 selects model 4 and 99 selects model 5; any other or unparsable
				// value keeps model 2, because parse failure defaults to 0.
				if( convertStringToIntDefault(new String(o_getdata.bArray, 0, getTamArrayByte(o_getdata.bArray)), 0 ) == 90 )
				{
					modeloListaValor = 4;
					// The byte array is cleared after use so stale data is not read by a later
					// call on the same buffer.
					zeraArray(o_getdata.bArray,(byte)0);
				}
				else if (convertStringToIntDefault( new String(o_getdata.bArray, 0, getTamArrayByte(o_getdata.bArray)), 0 ) == 99)
				{
					modeloListaValor = 5;
					zeraArray(o_getdata.bArray,(byte)0);
				}
			}
			else
			{
				scope.obtemCampoEx3(rc,4194304, 0,0,0,0, o_getdata);
				if( convertStringToIntDefault( o_getdata.buffer, 0 ) == 90 )
					modeloListaValor = 4;
				else if (convertStringToIntDefault(o_getdata.buffer, 0) == 99)
					modeloListaValor = 5;
			}
		}

		return (byte)modeloListaValor;
	}


	/**
	 * Returns the index of the first zero byte, which is the length of a NUL-terminated string. An
	 * array with no zero byte gives 0, not array.length.
	 */
	private int getTamArrayByte (byte[] array)
	{
		int i,tam=0;

		for(i=0; i<array.length; i++)
		{
			if(array[i] == 0)
			{
				tam = i;
				break;
			}
		}

		return tam;
	}

	
	/**
	 * Imprime as operadoras de recarga
	 * 
	 * @param lista param de entrada
	 * @return boolean imprimiu|nao imprimiu a lista de operadoras
	 */
	private boolean printOperadorasRecarga( StRecCel.stREC_CEL_OPERADORAS lista ) {

		System.out.println("\n\n------ Operadoras de Recarga de Celular ------");
		if( lista == null ) {
			System.out.println("Lista de operadoras vazia");
			return false;
		}
		System.out.println("Quantidade de operadoras: " + lista.NumOperCel);
		for( int i = 0; i < lista.NumOperCel; i++ ) {
			System.out.println("Codigo da operadora: [" + lista.OperCel[i].CodOperCel + "]" +
					"\tNome da operadora: [" + lista.OperCel[i].NomeOperCel + "]");
		}
		return true;
	}

	/**
	 * Imprime as operadoras de recarga obtidas do Banrisul
	 * 
	 * @param operadoras param de entrada
	 * @return boolean imprimiu|nao imprimiu a lista de operadoras
	 */
	private boolean printOperadorasRecargaOnline(StRecCel.stREC_CEL_ID_OPERADORA_BANRISUL operadoras) {
		int        i;

		/* if operadoras not defined */
		if (operadoras == null)
		{
			System.out.println("Lista de operadoras vazia");
			return false;
		}

		System.out.println("\n\n LISTA DE OPERADORAS:\n");

		System.out.println("\n Idx Codigo        Nome");

		for(i = 0; i < operadoras.QtdOperadoras; i++)
		{
			StRecCel.stREC_CEL_OPERADORAS_CEL_BANRISUL operadora = operadoras.Operadora[i];
			System.out.println(" [" + (i + 1) + "] [" + operadora.Codigo + "] [ " + operadora.Nome + "]");
		}

		return true;
	}

	/**
	 * obtem a operadora do Banrisul
	 * 
	 * @param operadora param de entrada
	 * @param operadoras param de entrada
	 * @return codigo da operadora
	 */
	private String obtemOperadorasRecargaOnline(int operadora, StRecCel.stREC_CEL_ID_OPERADORA_BANRISUL operadoras) {

		if (operadoras == null)
			return "";

		for(int i = 0; i < operadoras.QtdOperadoras; i++)
		{
			if(i + 1 == operadora)
				return operadoras.Operadora[i].Codigo;
		}

		return "";
	}

	/**
	 * 
	 * imprime a lista dos valores de recarga
	 * 
	 * @param tipoListaValores param de entrada
	 * @param lista param de entrada
	 * @return boolean imprimiu|nao imprimiu a lista de valores
	 */
	private boolean printListaValoresRecarga( byte tipoListaValores, StRecCel.stREC_CEL_VALORES lista ) {

		System.out.println("\n------- Recupera/exibe valores da Recarga Celular -------");

		// The lista argument itself must not be null; only its table is checked.
		if(lista.TabValores == null)
			return false;

		System.out.println("\n------------ VALORES DE RECARGA DISPONIVEIS ------------\n");
		
		String tipo = "fixo ou variavel";
		if( lista.TipoValor == 'V' ) {
			tipo = "variavel";
		} else if( lista.TipoValor == 'F' ) {
			tipo = "fixo";
		}
		System.out.println("Tipo do valor: " + tipo);
		System.out.println("Valor minimo de recarga: [" + lista.ValorMinimo + "]");
		System.out.println("Valor maximo de recarga: [" + lista.ValorMaximo + "]");
		System.out.println("Valor total: [" + lista.Totvalor + "]");

		for(int i = 0; i < lista.Totvalor; i++) {
			System.out.println("     Valor = [" + lista.TabValores[i].Valor + "]   Bonus = [" + lista.TabValores[i].Bonus + "]   Custo = [" + lista.TabValores[i].Custo + "]");
		}

		System.out.println("Mensagem promocional: [" + lista.MsgPromocional + "]\n");
		// Value ranges exist only for list model 4.
		if(tipoListaValores == 4) {
			System.out.println("Quantidade de faixa de valores: [" + lista.TotFaixaValores + "]\n");
			for(int i = 0; i < lista.TotFaixaValores; i++) {
				System.out.println("     Valor Minimo = [" + lista.TabFaixaValoresModelo2[i].ValorMin + "]   Valor Maximo = [" + lista.TabFaixaValoresModelo2[i].ValorMax + "]" +
						"\n     Bonus = [" + lista.TabFaixaValoresModelo2[i].Bonus + "]   Custo = [" + lista.TabFaixaValoresModelo2[i].Custo + "]\n");
			}
		}
		
		return true;
	}

	/**
	 * imprime a lista de valores de recarga banrisul
	 * 
	 * @param tipoListaValores modelo da lista de valores
	 * @param lista lista de valores
	 * @return boolean imprimiu|nao imprimiu a lista de valores
	 */
	private boolean printListaValoresRecargaOnline(byte tipoListaValores, 
												   StRecCel.stREC_CEL_VALORES_CELULAR_BANRISUL lista) {
		int         i;

		if (tipoListaValores != 5)
			return false;

		if (lista.TabValores == null)
			return false;

		System.out.println("\nLISTA DE VALORES (Qtd=" + lista.QtdValores + "):\n");

		System.out.println("ValorRecarga Bonus        Informacao");

		for(i = 0; i < lista.QtdValores; i++)
		{
			StRecCel.stREC_CEL_VALOR_CELULAR_BANRISUL valor = lista.TabValores[i];
			System.out.println("[" + valor.ValorRecarga + "] [" + valor.Bonus + "] [" + valor.Informacao + "]");
		}

		if (lista.PermiteValorVariavel)
		{
			System.out.printf("\n\n Valor Variavel Min = [" + lista.ValorVariavelMin + "]");
			System.out.printf("\n Valor Variavel Max = [" + lista.ValorVariavelMax + "]");
		}
		else
		{
			System.out.println("\nNao permite valor variavel!");
		}

		return true;
	}

	/**
	 * Get a String from keyboard
	 */
	private String readString(String prompt, int maxlen){

		System.out.print("\n" + prompt + "? ");
		return(readLine(maxlen));
	}

	/**
	 * Get a int from keyboard
	 */
	private int readInteger(String prompt){
		return(iVal(readString(prompt, 6)));
	}

	/**
	 * Convert a string to integer
	 */
	public int iVal(String valueString) {
		if ( valueString == null ) {
			return(0);
		}

		if ( decfmt == null ) {
			// The formatter is created once on first use and reused.
			decfmt = new DecimalFormat();
		}

		int valInt = 0;
		try {

			// DecimalFormat parses a leading number and ignores trailing text, so "12ab" gives 12.
			// A fraction is truncated toward zero by intValue.
			valInt = decfmt.parse(valueString).intValue();

		} catch (ParseException e) {
		}
		
		return(valInt);
	}

	
	/**
	* Convert a String to Char[]
	* 
	* @param sResult: String to be converted
	* @param valor: value char[] output
	* @param tamanho
	*/
	public void copyStringToArray(char[] valor, String sResult, int tamanho) throws IOException
	{
	int i;
	char[] cResult = sResult.toCharArray();
	for(i = 0; i < tamanho; i++)
	    valor[i] = cResult[i];
	valor[i] = (char)'#';
	}

	/**
	   * Display PinPad Error Message
	   * 
	   * @param error
	   *          Error code
	   */
	  public void exibeRetornoPP(Scope sp, int error) throws IOException {

	    int retorno;
	    Buffer o_getdata = new Buffer();
	    retorno = error;

	    if (error == 0)
	    {
	      System.out.println("RC = "+error+"  [SUCESSO]");
	    }
	    else 
	    if (error == 65292)
	    {
	    	showMessageError("Funcao indisponivel", error); 	
	    }
	    else
	    {
	      sp.ppMsgErro(retorno, o_getdata);
	      showMessageError(o_getdata.buffer, error);
	    }
	
	    requireKeyToContinue();
	  }

	public void exibeConsultaPP() throws IOException {

		ConfiguracaoPinpad struct = new ConfiguracaoPinpad();

		// The configuration is stored whether or not the query succeeded.
		int error = scope.consultaPP(struct);
		config.setConsultaPP(struct);
		if (error == 0) {

			printConsultaPPDados();

		} else {
			showMessageError("Erro ao consultar configuracao do pinpad", error);
		}
	}

	
	/**
	 * Mostra mesagens para o cliente e o lojista
	 * 
	 * @param mensagemCliente1
	 * @param mensagemCliente2
	 * @param mensagemLojista1
	 * @param mensagemLojista2
	 */
	public static void exibeMsgs(String mensagemCliente1, String mensagemCliente2,String mensagemLojista1, String mensagemLojista2) {
		
		System.out.println("\nX########### TELA DO CLIENTE ############X");
		System.out.println("X" + centerText(mensagemCliente1, 40) + "X");
		System.out.println("X" + centerText(mensagemCliente2, 40) + "X");
		System.out.println("X########################################X\n");
		System.out.println("\n+--------- TECLADO DO OPERADOR-----------+");
		System.out.println("|" + centerText(mensagemLojista1, 40) + "|");
		System.out.println("|" + centerText(mensagemLojista2, 40) + "|");
		System.out.println("+----------------------------------------+\n");
	}

	/**
	 * Centraliza a mensagem em uma string de tamanho posicoes
	 * 
	 * @param mensagem
	 * @param tamanho
	 * @return string com a mensagem centralizada
	 */
	public static String centerText(String mensagem, int tamanho) {
		StringBuffer out = new StringBuffer(tamanho);

		// The loop counter is a byte, so a width of 128 or more never ends the loop because the
		// counter wraps to negative before reaching it; keep widths small (40 here).
		for (byte z = 0; z < tamanho; z++) {
			out.append(' ');
		}

		if (mensagem != null && mensagem.length() > 0) {
			// The start offset is half the spare width, rounded toward zero: a 10-character
			// message in 40 columns starts at 15. A message longer than the width gives a negative
			// start, and the replace call then throws.
			byte start = (byte) ((tamanho - mensagem.length()) / 2);
			// Replacing start..start+length with text of the same length keeps the result at
			// exactly tamanho characters while the message fits.
			out.replace(start, mensagem.length() + start, mensagem);
		}

		return out.toString();
	}

	/**
	 * Abre o PinPad
	 */
	public boolean abrePINPad() throws IOException {
		
		exibeConsultaPP();
		int iRetPP = 0;

		// When the pinpad is in exclusive use it is not opened here and the method reports
		// success.
		if (!config.isPpUsoExclusivo()) {

			// Serial port 0 selects channel 0; any other port selects channel 1, and the port
			// number becomes the address string.
			if (config.getPpPortaSerial() == 0) {
				config.setPpCanal(0);
				
			} else {
				config.setPpCanal(1);
			}
			config.setPpEndereco( String.format("%d", config.getPpPortaSerial()) );
			System.out.println("\nConectando ao PINPad...");
			
			// Port 0 always goes through the secure open. A configured value of 1 uses the plain
			// serial open, and any other value fails with code 10 without calling Scope.
			if (config.getPpConfigurado() == 2 || config.getPpPortaSerial() == 0) {
				iRetPP = scope.ppOpenSecure(config.getPpCanal(), config.getPpEndereco());
			} else if (config.getPpConfigurado() == 1) {
				iRetPP = scope.ppOpen(config.getPpPortaSerial());
			} else {
				iRetPP = 10;
			}

			if (iRetPP != 0) {
				showMessageErrorAndWait("Erro ao abrir o PIN-Pad", iRetPP);
				return false;
			}
		}
		return true;
	}

	/**
	 * Fecha o PinPad
	 */
	private void fechaPINPad() {
		// The close call is skipped when there is no configuration, the pinpad is not configured,
		// or it is in exclusive use, mirroring abrePINPad.
		if (config != null && config.isPpConfigurado()) {
			if (!config.isPpUsoExclusivo()) {
				scope.ppClose("   Demo Store      S C O P E");
			}
		}
	}

	
	/**
	 * Get senha usando PINPad
	 */
	public int getSenhaPINPad(String msg, Buffer pinBlock)
			throws IOException {

		int iRet = 0;

		iRet = scope.ppStartGetPIN(msg);
		if (iRet != 0)
			return iRet;

		while (true) {
			iRet = scope.ppGetPIN(pinBlock);
			if (iRet == 0x0001)
				continue;
			break;
		}
		return iRet;
	}

	/**
	 * Aguarda uma tecla no PINPad
	 */
	public int getKeyPINPad() throws IOException {

		int retorno = scope.ppStartGetKey();
		if (retorno != 0)
			return retorno;

		do {
			retorno = scope.ppGetKey();
		} while (retorno == 1);

		return retorno;
	}

	
	// Acao Obtem Lista de Precos:
	// Funcao simulada para obtencao da tabela de precos a partir de um TXT
	public static String obtemListaPrecos()
	{
		StringBuffer bTabPrecos = new StringBuffer(7000);
		
		if (com.dordero.scope.tst.Coleta.getBufferDadosFromTXT("." + (char)0x5C + "PrecosMercTicket.txt", bTabPrecos, 7000) == 0)
		{
			PrecosTicket Precos = new PrecosTicket("LP01", "ID504");
			
			Precos.add(new PrecoProduto("20130220", "151052", "00101", "000000001160", 3));
			Precos.add(new PrecoProduto("20130220", "183620", "00102", "000000001590", 3));
			Precos.add(new PrecoProduto("20130220", "172335", "00103", "000000009730", 3));
			Precos.add(new PrecoProduto("20130220", "162225", "00104", "000000001040", 3));
			Precos.add(new PrecoProduto("20130220", "172211", "00105", "000000006350", 3));
			Precos.add(new PrecoProduto("20130220", "172335", "00106", "000000002530", 3));
			Precos.add(new PrecoProduto("20130220", "101233", "00107", "000000001910", 3));
			Precos.add(new PrecoProduto("20130220", "101519", "00108", "000000001250", 3));
			Precos.add(new PrecoProduto("20130220", "095828", "00109", "000000001170", 3));
			Precos.add(new PrecoProduto("20130220", "172337", "00110", "000000003140", 3));
			Precos.add(new PrecoProduto("20130220", "172337", "00111", "000000001570", 3));
			Precos.add(new PrecoProduto("20130220", "095828", "00112", "000000002420", 3));
			Precos.add(new PrecoProduto("20130220", "172356", "00133", "000000001160", 2));
			Precos.add(new PrecoProduto("20130220", "101948", "00134", "000000001590", 2));
			Precos.add(new PrecoProduto("20130220", "102553", "00135", "000000009730", 2));
			Precos.add(new PrecoProduto("20130220", "145901", "00136", "000000001040", 2));
			Precos.add(new PrecoProduto("20130220", "151004", "00137", "000000006350", 2));
			Precos.add(new PrecoProduto("20130220", "102313", "00138", "000000002530", 2));
			Precos.add(new PrecoProduto("20130220", "102315", "00139", "000000001910", 2));
			Precos.add(new PrecoProduto("20130220", "162137", "00140", "000000001250", 2));
			Precos.add(new PrecoProduto("20130220", "102140", "00141", "000000001170", 2));
			Precos.add(new PrecoProduto("20130220", "172234", "00142", "000000003140", 2));
			Precos.add(new PrecoProduto("20130220", "150732", "00143", "000000001570", 2));
			Precos.add(new PrecoProduto("20130220", "172337", "00144", "000000002420", 2));
			Precos.add(new PrecoProduto("20130220", "094616", "00145", "000000001600", 2));
			Precos.add(new PrecoProduto("20130220", "091246", "00146", "000000001490", 2));
			Precos.add(new PrecoProduto("20130220", "095831", "00147", "000000002640", 2));
			Precos.add(new PrecoProduto("20130220", "101948", "00148", "000000002190", 2));
			Precos.add(new PrecoProduto("20130220", "101950", "00149", "000000001230", 2));
			Precos.add(new PrecoProduto("20130220", "151004", "00150", "000000001270", 2));
			Precos.add(new PrecoProduto("20130220", "162137", "00151", "000000001040", 2));
			Precos.add(new PrecoProduto("20130220", "172242", "00152", "000000001220", 2));
			Precos.add(new PrecoProduto("20130220", "102008", "00153", "000000001090", 2));
			Precos.add(new PrecoProduto("20130220", "152212", "00154", "000000002500", 2));
			Precos.add(new PrecoProduto("20130220", "151052", "00155", "000000001180", 2));
			Precos.add(new PrecoProduto("20130220", "183337", "00156", "000000001040", 2));
			Precos.add(new PrecoProduto("20130220", "094617", "00157", "000000001100", 2));
			Precos.add(new PrecoProduto("20130220", "183337", "00158", "000000001560", 2));
			Precos.add(new PrecoProduto("20130220", "162137", "00159", "000000003020", 2));
			Precos.add(new PrecoProduto("20130220", "101950", "00160", "000000002620", 2));
			Precos.add(new PrecoProduto("20130220", "095831", "00161", "000000001040", 2));
			Precos.add(new PrecoProduto("20130220", "101220", "00162", "000000001150", 2));
			Precos.add(new PrecoProduto("20130220", "183920", "00163", "000000002500", 2));
			Precos.add(new PrecoProduto("20130220", "162212", "00164", "000000001070", 2));
			Precos.add(new PrecoProduto("20130220", "183337", "00165", "000000001060", 2));
			Precos.add(new PrecoProduto("20130220", "091246", "00166", "000000008590", 2));
			Precos.add(new PrecoProduto("20130220", "150730", "00167", "000000001600", 2));
			Precos.add(new PrecoProduto("20130220", "094617", "00168", "000000001140", 2));
			Precos.add(new PrecoProduto("20130220", "183335", "00169", "000000001270", 2));
			Precos.add(new PrecoProduto("20130220", "172356", "00170", "000000001760", 2));
			Precos.add(new PrecoProduto("20130220", "172030", "00171", "000000002160", 2));
			Precos.add(new PrecoProduto("20130220", "151052", "00172", "000000002160", 2));
			Precos.add(new PrecoProduto("20130220", "183335", "00173", "000000001300", 2));
			Precos.add(new PrecoProduto("20130220", "102538", "00174", "000000001870", 2));
			Precos.add(new PrecoProduto("20130220", "161110", "00175", "000000002490", 2));
			Precos.add(new PrecoProduto("20130220", "095828", "00176", "000000005120", 2));
			Precos.add(new PrecoProduto("20130220", "095828", "00177", "000000001230", 2));
			Precos.add(new PrecoProduto("20130220", "172337", "00178", "000000001110", 2));
			Precos.add(new PrecoProduto("20130220", "172337", "00179", "000000002650", 2));
			Precos.add(new PrecoProduto("20130220", "094617", "00180", "000000001180", 2));
			Precos.add(new PrecoProduto("20130220", "101220", "00181", "000000001850", 2));
			Precos.add(new PrecoProduto("20130220", "150732", "00182", "000000001050", 2));
			Precos.add(new PrecoProduto("20130220", "094617", "00183", "000000001040", 2));
			
			return Precos.toString();
		}
		return bTabPrecos.toString();
	}

	
	public static boolean isRedeLojista(int rede)
	{
		switch(rede)
		{
			case 71 :
			case 86 : return true;
		}
		return false;
	}

	
	// Acao Obtem Lista de Mercadorias:
	// Funcao simulada para obtencao da lista de produtos a partir de um TXT
	public static String obtemListaMercadorias(int rede)
	{
		if (isRedeLojista(rede))
		{
			return obtemListaProdutosLojista();
		}
		else if (rede == 157)
		{
			return obtemListaProdutosTicketLog();
		}
		else if (rede == 10)
		{
			return obtemListaMercadoriasTicketCar();
		}
		else
		{
			return null;
		}
	}

	
	public static String obtemListaProdutosTicketLog()
	{
		StringBuffer bProduto = new StringBuffer(7000);
		
		if (com.dordero.scope.tst.Coleta.getBufferDadosFromTXT("." + (char)0x5C + "ProdutosTicketLog.txt", bProduto, 7000) == 0)
		{
			ProdutosTicketLog Produtos = new ProdutosTicketLog("TL01");

			Produtos.add(new ProdutoTicketLog("0001", "000000000100", "0000001000"));
			Produtos.add(new ProdutoTicketLog("0002", "000000000200", "0000002000"));
			Produtos.add(new ProdutoTicketLog("0003", "000000000300", "0000003000"));

			return Produtos.toString();
		}
		return bProduto.toString();
	}

	
	public static String obtemListaMercadoriasTicketCar()
	{
		StringBuffer bProduto = new StringBuffer(7000);
		
		if (com.dordero.scope.tst.Coleta.getBufferDadosFromTXT("." + (char)0x5C + "MercadoriasTicket.txt", bProduto, 7000) == 0)
		{
			MercadoriasTicket Mercadorias = new MercadoriasTicket("LM01");
			
			Mercadorias.setCasasDecimaisValor((byte)2);
			Mercadorias.setCasasDecimaisQuantidade((byte)2);
			Mercadorias.setCodigoRamoAtividade((byte)1);
			Mercadorias.setIdFormatoRegistro("SC100");
			
			Mercadorias.add(new Mercadoria("GASOLINA COMUM", "00101", "00002000", "000007780", "000000389"));
			Mercadorias.add(new Mercadoria("ALCOOL COMUM", "00104", "00003000", "000006000", "000000200"));
			
			return Mercadorias.toString();
		}
		return bProduto.toString();
	}

	
	public static String obtemListaProdutosLojista()
	{
		StringBuffer bProduto = new StringBuffer(7000);
		
		if (com.dordero.scope.tst.Coleta.getBufferDadosFromTXT("." + (char)0x5C + "ProdutosLojista.txt", bProduto, 7000) == 0)
		{
			ProdutosLojista Produtos = new ProdutosLojista("VF", "01");

			Produtos.add(new ProdutoLojista("010", "0000001550", "000000009640"));
			Produtos.add(new ProdutoLojista("004", "0000000200", "000000013278"));
			Produtos.add(new ProdutoLojista("081", "0000001300", "000000005500"));

			return Produtos.toString();
		}
		return bProduto.toString();
	}

	
	// Funcao auxiliar para obtencao de uma lista de dados a partir de um arquivo TXT
	public static int getBufferDadosFromTXT(String fileName, StringBuffer buffer, int maxSize)
	{
		BufferedReader readerTxtBuffer = null;
		
		try
		{
			readerTxtBuffer = new BufferedReader(new FileReader(fileName));
			
			String txtData;
			
			while((txtData = readerTxtBuffer.readLine()) != null)
			{
				//
				// Comentario: "//"
				//
				if (txtData.isEmpty() || (txtData.length() >= 2 && txtData.substring(0, 2).equals("//")) )
				{
					continue;
				}
				
				buffer.append(txtData);
			}			
		}
		catch(IOException ioException)
		{
			return 0;
		}
		finally
		{
			try
			{
				if (readerTxtBuffer != null)
				{
					readerTxtBuffer.close();
				}			
			}
			catch(IOException ioException)
			{
			}
		}
		
		return buffer.length();
	}

	
	//
	// Metodo verificaAtributosAplic():
	// Fornece dados sobre a aplicacao para o Scope
	//
	public void verificaAtributosAplic()
	{
		if (config.isEnviaAtributoAplic())
		{
			StringBuffer bAtributos = new StringBuffer(17);
			
			SimpleDateFormat dtf = new SimpleDateFormat("dd/MM/yyyy");
			
			String stringData = dtf.format(new Date()).toString();
			
			// Atributo 01
			bAtributos.append("01");
			
			// Atributo 02: Plataforma do PDV (Java = '01')
			bAtributos.append("01");
			
			// Atributo 03: Versao da Scope em uso
			bAtributos.append("010");
			
			// Atributo 04: Data corrente
			bAtributos.append(stringData);
			
			// Forcece lista de atributos para Scope
			scope.forneceCampo('\u0003', bAtributos.toString());
		}
	}

	
	//
	// Metodo: obterVersaoScope()
	// Extrai da versao da Scope, formato String (x.xx.xx.xx),
	// os tres primeiros campos (ou os dois, se houver so dois)
	//
	private static String obterVersaoScope(String versaoStr)
	{
		boolean valido = false;
		
		String versaoString = "";
		
		// Separadores:
		String separador = "\\.";
		
		if (versaoStr.length() < 7)
		{
			return versaoString;
		}
		
		String[] vetor = versaoStr.split(separador);

		int totVet = vetor.length;
		if (totVet < 2)
		{
			return versaoString;
		}
		else if (totVet >= 3)
		{
			valido = true;
		}
		
		if (vetor[0].length() > 4 || vetor[1].length() > 4 || (valido && vetor[2].length() > 4))
		{
			return versaoString;
		}
		else if (totVet > 3 && vetor[3].length() > 4)
		{
			return versaoString;
		}
		
		if (valido)
		{
			versaoString = "";
			versaoString += vetor[0] + "." + vetor[1] + "." + vetor[2];
		}
		else
		{
			versaoString = vetor[0] + "." + vetor[1];
		}
		
		return versaoString;
	}

	
	//
	// Metodo : obterDadosFilial()
	//
	private static String obterDadosFilial(String fileRespStr)
	{
		// Nome da filial:
		String nomeFilialStr = new String();
		
		// CNPJ:
		String cnpjStr = new String();
		
			nomeFilialStr = fileRespStr.substring(0, 40);
			
			cnpjStr  = fileRespStr.substring(41, 55);
			
			return "NomeFilial: " + nomeFilialStr + "\nCNPJ: " + cnpjStr;
	}

	
	//
	// Metodo selecionaTipoCartaoDinheiro():
	//
	private int selecionaTipoCartaoDinheiro()
	{
		int opcao = 0;
		int retornoScope = 0;
		
		System.out.println("================ MENU CARTAO DINHEIRO ================");
		
		printLinhaMenuColunaDupla(1, "Consulta Cartao Dinheiro", 0, null);
		printLinhaMenuColunaDupla(2, "Cartao Presente Carga (somente)", 0, null);
		printLinhaMenuColunaDupla(3, "Cartao Presente Carga (e consulta)", 0, null);
		printLinhaMenuColunaDupla(4, "Cartao Presente Compra", 0, null);
		printLinhaMenuColunaDupla(5, "Ativacao Cartao Presente", 0, null);
		
		opcao = readInteger("Opcao");
		
		switch(opcao)
		{
			case 1:
				retornoScope = scope.consultaCartaoDinheiro();
				break;
			case 2:
				retornoScope = scope.cartaoDinheiro(110, readString("\nValor", 6));
				break;
			case 3:
				retornoScope = scope.cartaoDinheiroEx(110, readString("\nValor", 6));
				break;
			case 4:
				retornoScope = scope.cartaoDinheiroEx(98, readString("\nValor", 6));
				break;
			case 5:
				scope.forneceCampo('\u0018', "Produto Cartao Presente");
				
				retornoScope = scope.servicosGenericos(132, 232, readString("\nValor", 0));
				break;
		}
		
		return retornoScope;
	}

	
	//
	// Metodo exibeValoresConsultaGiftCard():
	// Exibe informacoes provenientes da consulta,
	// carga e compra com gift card
	//
	private void exibeValoresConsultaGiftCard()
	{
		Buffer bCampo = new Buffer();
		
		int handle = scope.obtemHandle(9);
		
		if (handle > 65535)
		{
			int campo = 0;
			
			int tipoTransacaoGiftCard = 0;
			
			if (this.config.isExecucaoSegura())
			{
				scope.getCampoEx3(handle, 4194304, 0, 0, 0, 0, bCampo);
				
				tipoTransacaoGiftCard = convertStringToIntDefault(new String(bCampo.bArray, 0, getTamArrayByte(bCampo.bArray)), 0);
				
				if (tipoTransacaoGiftCard == 114)
				{
					scope.getCampoEx3(handle, 0, 0, 64, 0, 0, bCampo);
					
					System.out.println("\n CONSULTA DE VALOR:\n");
					
					if (bCampo.bArray.length > 0)
					{
						//
						// Valor min. Carga
						//
						
						// Posicao do campo:
						int posIni = 0;
						
						// Num. de carecteres a ser fragmentado em campo especifico do registro:
						int tamCampo = 12;

						System.out.println("\tValor minimo de carga: " +
								"[" + (new String(bCampo.bArray, 0, getTamArrayByte(bCampo.bArray))).substring(posIni, posIni += tamCampo) + "]");
						
						//
						// Valor Max. Carga
						//
						System.out.println("\tValor maximo de carga: " +
								"[" + (new String(bCampo.bArray, 0, getTamArrayByte(bCampo.bArray))).substring(posIni, posIni += tamCampo) + "]");
						
						//
						// Saldo cartao presente
						//
						System.out.println("\tSaldo cartao: " +
								"[" + (new String(bCampo.bArray, 0, getTamArrayByte(bCampo.bArray))).substring(posIni, posIni += tamCampo) + "]");
					}
					
					zeraArray(bCampo.bArray, (byte)0);
				}
				else if (tipoTransacaoGiftCard == 45)
				{
					scope.getCampoEx3(handle, 0, 0, 64, 0, 0, bCampo);
					
					System.out.println("\n CONSULTA DE VALOR:\n\n");
					
					if (bCampo.bArray.length > 0)
					{
						//
						// Valor min. Carga
						//
						
						// Posicao do campo:
						int posIni = 0;
						
						// Num. de carecteres a ser fragmentado em campo especifico do registro:
						int tamCampo = 12;

						System.out.println("\tValor minimo de carga: " +
								"[" + (new String(bCampo.bArray, 0, getTamArrayByte(bCampo.bArray))).substring(posIni, posIni += tamCampo) + "]");
						
						//
						// Valor Max. Carga
						//
						System.out.println("\tValor maximo de carga: " +
								"[" + (new String(bCampo.bArray, 0, getTamArrayByte(bCampo.bArray))).substring(posIni, posIni += tamCampo) + "]");
						
						//
						// Saldo cartao presente
						//
						System.out.println("\tSaldo cartao: " +
								"[" + (new String(bCampo.bArray, 0, getTamArrayByte(bCampo.bArray))).substring(posIni, posIni += tamCampo) + "]");
					}
					
					zeraArray(bCampo.bArray, (byte)0);
				}
			}
			else
			{
				scope.obtemCampoEx3(handle, 4194304, 0, 0, 0, 0, bCampo);
				
				tipoTransacaoGiftCard = convertStringToIntDefault(bCampo.buffer, 0);
				
				if (tipoTransacaoGiftCard == 114)
				{
					scope.obtemCampoEx3(handle, 0, 0, 64, 0, 0, bCampo);
					
					System.out.println("\n CONSULTA DE VALOR:\n");
					
					if (bCampo.toString().length() > 0)
					{
						//
						// Valor min. Carga
						//
						
						// Posicao do campo:
						int posIni = 0;
						
						// Num. de carecteres a ser fragmentado em campo especifico do registro:
						int tamCampo = 12;
	
						System.out.println("\tValor minimo de carga: " +
								"[" + bCampo.buffer.substring(posIni, posIni += tamCampo) + "]");
						
						//
						// Valor Max. Carga
						//
						System.out.println("\tValor maximo de carga: " +
								"[" + bCampo.buffer.substring(posIni, posIni += tamCampo) + "]");
						
						//
						// Saldo cartao presente
						//
						System.out.println("\tSaldo cartao: " +
								"[" + bCampo.buffer.substring(posIni, posIni += tamCampo) + "]");
					}
				}
				else if (tipoTransacaoGiftCard == 45)
				{
					scope.obtemCampoEx3(handle, 0, 0, 64, 0, 0, bCampo);
					
					System.out.println("\n CONSULTA DE VALOR:\n\n");
					
					if (bCampo.toString().length() > 0)
					{
						//
						// Valor min. Carga
						//
						
						// Posicao do campo:
						int posIni = 0;
						
						// Num. de carecteres a ser fragmentado em campo especifico do registro:
						int tamCampo = 12;
	
						System.out.println("\tValor minimo de carga: " +
								"[" + bCampo.buffer.substring(posIni, posIni += tamCampo) + "]");
						
						//
						// Valor Max. Carga
						//
						System.out.println("\tValor maximo de carga: " +
								"[" + bCampo.buffer.substring(posIni, posIni += tamCampo) + "]");
						
						//
						// Saldo cartao presente
						//
						System.out.println("\tSaldo cartao: " +
								"[" + bCampo.buffer.substring(posIni, posIni += tamCampo) + "]");
					}
				}
			}
		}
	}

	
	//
	// Metodo selecionaOperacaoFidelidade()
	//
	private int selecionaOperacaoFidelidade()
	{
		int opcao = 0;
		
		int retornoScope = 0;
		
		int codigoBandeiraGiftCard = config.getCodigoBandeira();
		
		System.out.println("=================== MENU FIDELIDADE ===================");
		
		printLinhaMenuColunaDupla(1, "Consulta de Pontos", 0, null);
		printLinhaMenuColunaDupla(2, "Acumulo por valor de venda", 0, null);
		printLinhaMenuColunaDupla(3, "Acumulo por Pontos", 0, null);
		printLinhaMenuColunaDupla(4, "Resgate de Produtos", 0, null);
		printLinhaMenuColunaDupla(5, "Resgate de Pontos (monetizado)", 0, null);
		
		opcao = readInteger("Opcao");
		
		switch(opcao)
		{
			case 1:
				retornoScope = scope.fidelidade(63, codigoBandeiraGiftCard);
				break;
			case 2:
				retornoScope = scope.fidelidade(145, codigoBandeiraGiftCard);
				break;
			case 3:
				retornoScope = scope.fidelidade(146, codigoBandeiraGiftCard);
				break;
			case 4:
				retornoScope = scope.fidelidade(147, codigoBandeiraGiftCard);
				break;
			case 5:
				retornoScope = scope.fidelidade(148, codigoBandeiraGiftCard);
				break;
		}
		
		return retornoScope;
	}

	
	//
	// Metodo exibeDadosFidelidade()
	//
	private void exibeDadosFidelidade(int handle)
	{
		if (handle > 65535)
		{
			byte controleBitMap = 0;
			
			// Cada caractere do bitmap e um digito hexa (4 bits)
			byte mask = (byte)8;
			
			int campo = 0;
			
			Buffer bCampo = new Buffer();
			
			if (scope.obtemCampoEx3(handle, 0, 0, 131072, 0, 0, bCampo) == 0)
			{
				System.out.println("\n---- DADOS RETORNO OPERACAO FIDELIDADE ----");
				
				StRetornoFidelidade retornoFidelidade = new StRetornoFidelidade(bCampo.buffer.getBytes());
				
				for (campo = 0; campo < 16; campo++)
				{
					if ((campo % 4) == 0)
						mask = (byte)8;
					
					try
					{
						controleBitMap = (byte)Integer.parseInt(String.valueOf((char)retornoFidelidade.bitMap[campo / 4]), 16);
					}
					catch(Exception ex)
					{
						// Ignora nao conversao de dados
					}
					
					if ( (controleBitMap & mask) != 0)
					{
						switch(campo + 1)
						{
							// Bit 1
							case 1: 
								printRotuloConteudo("Pontos Acumulados", 
										new String(retornoFidelidade.pontos), 30);
								break;
							// Bit 2
							case 2:
								printRotuloConteudo("Saldo Pontos", 
										new String(retornoFidelidade.saldoPontos), 30);
								break;
							// Bit 3
							case 3:
								printRotuloConteudo("Codigo Pre-Cadastramento", 
										new String(retornoFidelidade.codPreCadastro), 30);
								break;
							// Bit 4
							case 4:
								printRotuloConteudo("Pontos resgatados",
										new String(retornoFidelidade.pontosResgatados), 30);
								break;
							// Bit 5
							case 5:
								printRotuloConteudo("Nome do programa",
										new String(retornoFidelidade.nomePrograma), 30);
								break;
							// Bit 6
							case 6:
								printRotuloConteudo("Numero do Cupom", 
										new String(retornoFidelidade.numCupomSorteio), 30);
								break;
							// Bit 7
							case 7:
								printRotuloConteudo("Concede Bonus",
										String.valueOf((char)retornoFidelidade.concedeBonus), 30);
								break;
							// Bit 8
							case 8:
								printRotuloConteudo("Tipo do Bonus",
										new String(retornoFidelidade.tipoBonus), 30);
								break;
							// Bit 9
							case 9:
								printRotuloConteudo("Permite utilizacao parcial",
										String.valueOf((char)retornoFidelidade.utilizaBonusParcial), 30);
								break;
							// Bit 10
							case 10:
								printRotuloConteudo("Perc. de desconto concedido",
										new String(retornoFidelidade.percDescConcedido), 30);
								break;
							// Bit 11
							case 11:
								printRotuloConteudo("Valor do desconto",
										new String(retornoFidelidade.valorDescConcedido), 30);
								break;
							// Bit 12
							case 12:
								printRotuloConteudo("Identificacao do Brinde",
										new String(retornoFidelidade.idBrinde), 30);
								break;
							// Bit 13
							case 13:
								printRotuloConteudo("Tipo de cartao", 
										new String(retornoFidelidade.tipoCartao), 30);
								break;
							// Bit 14
							case 14:
								printRotuloConteudo("Perc. do desconto a utilizar",
										new String(retornoFidelidade.percDescUtilizar), 30);
								break;
							default:
								System.out.println("Dado desconhecido (bit " + campo + ")!\n");
						}
					}
					mask = (byte)(mask >> 1);
				}
			}
		}
	}

	
	private void exibeListaFornecedoresSGF() {
		
		int i, contador = 0;
		
		StBufferTabela tabFornecedores = new StBufferTabela( (byte) 4 );
		int resp = scope.recuperaBufTabela(tabFornecedores);
		// A zero result with no records counts as an error, so only a non-empty table is listed.
		if (resp != 0 || tabFornecedores.qtdRegistros <= 0) {
			showMessageError("Erro ao obter lista de Fornecedores", resp);
			return;
		}

		System.out.print("\n\n LISTA DE FORNECEDORES:");
		System.out.print("\nNumero de Fornecedores = ["+tabFornecedores.qtdRegistros+"]\n\n");
		
		System.out.println("  Cod.Fornec.         Nome\n");
		
		for (i=0; i<tabFornecedores.qtdRegistros; i++) {
		    ScopeRegistroFornecedorSGF fornecedor = (ScopeRegistroFornecedorSGF)tabFornecedores.getRegistro(i);
			System.out.println("   ["+fornecedor.getCodBandeira()+"]\t"+fornecedor.getNome());
		}
	}

	
	private void exibeListaProdutosSGF() {

		int i, contador = 0;

		StBufferTabela listaProdutosSGF = new StBufferTabela( (byte) 6 );
		// RECUPERA LISTA DE PRODUTOS INFORMADOS PELO SGF
		int resp = scope.recuperaBufTabela(listaProdutosSGF);
		// Same rule as the supplier list: an empty product table is reported as an error.
		if (resp != 0 || listaProdutosSGF.qtdRegistros <= 0) {
			showMessageError("Erro ao obter lista de Servico ou Produto", resp);
			return;
		}

		System.out.print("\n\n LISTA DE PRODUTOS:");
		System.out.print("\nNumero de Produtos = ["+listaProdutosSGF.qtdRegistros+"]\n\n");
		System.out.println("  Cod.Prod.	Descricao\n");

		for (i=0; i<listaProdutosSGF.qtdRegistros; i++) {
			ScopeRegistroProdutoSGF prod = (ScopeRegistroProdutoSGF)listaProdutosSGF.getRegistro(i);
			System.out.println("   ["+prod.getCodItemMenu()+"]\t"+prod.getDescricao());
		}
	}

	
	private void exibeListaFaixasSGF() {

		int i, contador = 0;

		StBufferTabela listaFaixasSGF = new StBufferTabela( (byte) 7 );
		// RECUPERA LISTA DE FAIXAS INFORMADAS PELO SGF
		int resp = scope.recuperaBufTabela(listaFaixasSGF);
		// Same rule: an empty range table is reported as an error.
		if (resp != 0 || listaFaixasSGF.qtdRegistros <= 0) {
			showMessageError("Erro ao obter lista de Faixas", resp);
			return;
		}

		System.out.print("\n\n LISTA DE FAIXAS:");
		System.out.print("\nNumero de Faixas = ["+listaFaixasSGF.qtdRegistros+"]\n\n");
		System.out.println("  Codigo	Descricao\n");

		for (i=0; i<listaFaixasSGF.qtdRegistros; i++) {
			ScopeRegistroFaixaSGF prod = (ScopeRegistroFaixaSGF)listaFaixasSGF.getRegistro(i);
			System.out.println("   ["+prod.getCodItemMenu()+"]\t"+prod.getDescricao());
		}
	}

	
	/**
	 * Two lowercase hex digits per byte for the first size bytes: {0x1F, 0xA0} gives "1fa0". size
	 * must not exceed array.length, and a negative size never matches i, so it runs past the end.
	 */
	public static String toHex(byte[] array, int size) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i != size; i++) {
			// convert the byte to an int
			int value = (array[i] & 0xff);
		
			result.append(digits.charAt(value >> 4));
			result.append(digits.charAt(value & 0x0f));
		}

		return result.toString();
   }

	
	private void execMenuAdministrativo() {
		int result = 0;
		
		boolean fim = false;
		
		do {
			
			printHeaderMenu("MENU ADMINISTRATIVO");

			printLinhaMenuColunaUnica(1, "Totalizacao de TEF");
			printLinhaMenuColunaUnica(2, "Tokens para as transacoes de recorrencia");
			
			printLinhaMenuColunaUnica(0, "Voltar");
			
			result = readInteger("Opcao");
			
			switch (result) {
				
				case 0:
					
					fim = true;
					
					break;
					
				case 1:
					this.execMenuAdmTotalTef();
					break;
			
				case 2:
					this.execMenuAdmTokens();
					break;
					
				default:
					
					System.out.println("========= NAO IMPLEMENTADO =========");
			}
		} while (fim == false);
	}

	
	private void execMenuAdmTotalTef() {
		int result = 0;
		
		boolean fim = false;
		
		do {
			
			printHeaderMenu("MENU ADM TOTAL TEF");

			printLinhaMenuColunaUnica(1, "Zerar total do PDV e Operador");
			printLinhaMenuColunaUnica(2, "Zerar total do Operador");
			printLinhaMenuColunaUnica(3, "Imprimir cupom do total do PDV");
			printLinhaMenuColunaUnica(4, "Imprimir cupom do total do Operador");
			
			printLinhaMenuColunaUnica(0, "Voltar");
			
			result = readInteger("Opcao");
			
			switch (result) {
			
			case 0:
				
				fim = true;
				
				break;

			case 1:
				// Level 0 resets both the PDV and operator totals, level 1 only the operator's,
				// per the menu text.
				result = scope.iniciaTotalTEF((byte) 0);
				if (result != 0) {
					showMessageErrorAndWait("Dado invalido", result);
				} else {
					showMessage("Totalizador de TEF zerado");
					requireKeyToContinue();
				}
				break;

			case 2:
				result = scope.iniciaTotalTEF((byte) 1);
				if (result != 0) {
					showMessageErrorAndWait("Dado invalido", result);
				} else {
					showMessage("Totalizador de TEF zerado");
					requireKeyToContinue();
				}
				break;

			case 3:
				// The same levels select the PDV (0) or operator (1) receipt; any level other than
				// 0 is labelled OPERADOR.
				this.imprimeCupomTotalTEF((byte) 0);
				break;

			case 4:
				this.imprimeCupomTotalTEF((byte) 1);
				break;
				
			default:
				
				System.out.println("========= NAO IMPLEMENTADO =========");
			}
		} while (fim == false);
	}

	
	private void execMenuAdmTokens() {
		int result = 0;
		
		boolean fim = false;
		
		do {
			
			printHeaderMenu("MENU ADM TOKENS");

			printLinhaMenuColunaUnica(1, "Exibir lista de tokens");
			printLinhaMenuColunaUnica(2, "Acrescentar token na lista");
			printLinhaMenuColunaUnica(3, "Zerar lista");
			
			printLinhaMenuColunaUnica(0, "Voltar");
			
			result = readInteger("Opcao");
			
			switch (result) {
				
				case 0:
					
					fim = true;
					
					break;
					
				case 1:
					StringBuilder buf = new StringBuilder();
					// An empty token list prints nothing and does not wait for a key.
					if (listaTokensRecorrencia.size() > 0) {
						buf.append("\n");
						buf.append("Quantidade de Tokens: ");
						buf.append(listaTokensRecorrencia.size());
						buf.append("\n\n");
						
						for (String token: listaTokensRecorrencia) {
							buf.append("Token [ ");
							buf.append(token);
							buf.append(" ]");
							buf.append("\n");
						}
						
						System.out.println(buf.toString());
						
						requireKeyToContinue();
						
					}
					break;
			
				case 2:
					String novoToken = readString("Digite novo token", 10);
					// Tokens of two characters or fewer are dropped without notice; duplicates are
					// accepted.
					if (novoToken.length()>2) {
						listaTokensRecorrencia.add(novoToken);
					}
					break;
				
				case 3:
					listaTokensRecorrencia.clear();
					break;

				default:
					
					System.out.println("========= NAO IMPLEMENTADO =========");
			}
		} while (fim == false);
	}

	
	private void imprimeCupomTotalTEF(byte nivel) {
		
		ScopeObtemTotalTEF data = new ScopeObtemTotalTEF();
		
		data.setNivel(nivel);

		// Lines of the returned receipt are split with newline so it prints directly to the
		// console.
		data.setSeparadorLinhasCupom('\n');
		
		int resultado = scope.obtemTotalTEF(data);
		
		if (resultado == 0) {
			
			StringBuilder buf = new StringBuilder();
			
			buf.append("\n");
			buf.append(">>> Cupom formatado - ");
			buf.append((nivel == 0 ? "PDV" : "OPERADOR"));
			buf.append("\n");
			buf.append(data.getCupom());
			
			System.out.println(buf.toString());
			
			requireKeyToContinue();
			
		} else {
			
			showMessageErrorAndWait("Erro ao obter o cupom com a totalizacao de TEF", resultado);
		}
	}

	
	private void zeraArray(byte[] ptArray, byte val){
		Arrays.fill(ptArray, val);
	}

	
	private void exibeDadosConsultaBACEN(){
		
		Buffer buffer = new Buffer();

		int handle = scope.obtemHandle(9);
	    		
		// Handles at or below 0xFFFF are treated as failure here, matching the error check in
		// armazenaControle.
		if( handle > 0xffff ){
			
			if(config.isExecucaoSegura()){
				
				scope.getCampoEx3(handle, 0, 0, 268435456, 0, 0, buffer);
				
				System.out.println(new String(buffer.bArray).trim());
			}
		}
	}

	
	private void exibeValoresConsultaPagtoTitulo(){
		
		Buffer buffer = new Buffer();

		int handle = scope.obtemHandle(9);
    		
    	if( handle > 0xffff ){
    		
    		if(config.isExecucaoSegura()){
    			
    			scope.getCampoEx3( handle, 4194304, 0, 0, 0, 0, buffer);
    			
				// Only when the first field read parses as 103 is the second field read; a
				// non-numeric value falls back to 0 and skips it.
				if(convertStringToIntDefault(new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray)), 0) == 103){
					
					scope.getCampoEx3( handle, 0, 0, 67108864, 0, 0, buffer);
					
	    			if(buffer.buffer != null) {
	    				
	    				// The text must start with "L01" and hold "N" at index 3 before the
	    				// fixed-column fields are printed.
	    				if(new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray)).substring(0,3).equals("L01")){
	    					
	    					if(new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray)).substring(3,4).equals("N")){
	    						
	    						System.out.println("\n EXEMPLO DA CONSULTA DE PAGAMENTO TITULO:\n");
	    						// Each field is cut at fixed character positions, up to index 381,
	    						// so the text must be at least 381 characters long or substring
	    						// throws.
	    						System.out.println("\tInst:\t\t["+new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray)).substring(79,109)+"]");
	    						System.out.println("\tBenef/Nome:\t["+new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray)).substring(109,189)+"]");
								System.out.println("\tRazao:\t\t["+new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray)).substring(189,239)+"]");
								System.out.println("\tBen CNPJ/CPF:\t["+new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray)).substring(239,253)+"]");
								System.out.println("\tSacador:\t["+new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray)).substring(253,303)+"]");
								System.out.println("\tSac CNPJ/CPF:\t["+new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray)).substring(303,317)+"]");
								System.out.println("\tPagador\t\t["+new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray)).substring(317,367)+"]");
							    System.out.println("\tPag CNPJ/CPF:\t["+new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray)).substring(367,381)+"]");
	    					}
	    				}
	    				
	    				// Clears the byte array after display so no earlier content stays in it.
	    				zeraArray(buffer.bArray, (byte) 0); 

	    				System.out.println("\nConfirma os dados ?\n");
	    				
	    				readKeyUP();
	    			}
				}
    		}
    	}
	}

	
	/**
	 * Any parse failure, including null or empty input, returns def instead of throwing.
	 */
	private int convertStringToIntDefault(String param, int def){
		try{
			return Integer.parseInt(param); 
		}catch(Exception e){
		}
		return def;
	}

	
	private void armazenaControle() {
		
		int handle = scope.obtemHandle(0);
		// Error path passes the handle itself as the error code shown.
		if (handle <= 0xFFFF) {
			showMessageErrorAndWait("Erro ao obter handle para salvar controle", handle);
			return;
		}
		
		Buffer bufControle = new Buffer();
		// The same field is read twice into one buffer; the string below is built from whatever
		// the second call left there.
		scope.getCampoEx3(handle, 2097152, 0, 0, 0, 0, bufControle);
		scope.getCampoEx3(handle, 2097152, 0, 0, 0, 0, bufControle);
		
		// Read only up to the length getTamArrayByte reports, not the whole array.
		String controle = new String(bufControle.bArray, 0, getTamArrayByte(bufControle.bArray));
		// Controls are appended in arrival order with no duplicate check; coletaControle offers
		// them later for reuse.
		this.listaControles.add(controle);

		this.exibirListaCorrida(listaControles);
		
		this.requireKeyToContinue();
	}

	private int listaSelecionarItem(List<String> lista, int qtdeItensPorPagina) {
		
		int totalItens = lista.size();
		if (totalItens == 0) {
			System.out.println("Lista vazia!\n");
			return -1;
		}

		int iniItem, iniPag, pagAtual, totalPaginas;
		boolean isSelecionado = false;
		int opcao = 0;
		
		// Ceiling of totalItens / qtdeItensPorPagina: 25 items at 10 per page gives 2 + 1 = 3
		// pages. qtdeItensPorPagina must be above zero or this divides by zero.
		totalPaginas = (totalItens / qtdeItensPorPagina) + ((totalItens % qtdeItensPorPagina) > 0 ? 1 : 0);

		pagAtual = 0;
		
		while (!isSelecionado) {
			
			// First 0-based index shown on the current page: page 2 at 10 per page starts at item
			// 20.
			iniPag = (pagAtual * qtdeItensPorPagina);
		
			System.out.print("\n\n");
			System.out.println("Escolha uma opcao");
			
			// Stops at the page end or the list end, whichever comes first, so the last page may
			// hold fewer items.
			for (iniItem = iniPag; ((iniItem < iniPag + qtdeItensPorPagina) && (iniItem < totalItens)); iniItem++) {
				
				String reg = lista.get(iniItem);
				
				System.out.println(String.format("%02d - %s", (iniItem+1), reg));
			}

			opcao = readInteger((totalPaginas == 1 ? "Opcao" : "Opcao (<ENTER> para rolar lista)"));
			
			if (opcao > 0 && opcao <= totalItens) {
				// opção válida informada
				isSelecionado = true;
			} else {
				// Como se trata de select, por praticidade deverá rolar a página ao invés de
				// retornar zero informado valor inválido
				pagAtual++;
				// Wraps back to the first page after the last one, so any entry that is not a
				// listed number keeps cycling the pages.
				if (pagAtual >= totalPaginas)
					pagAtual = 0;
			}
		}
		
		// Turns the 1-based number the user typed into a 0-based list index; only a value from 1
		// to totalItens ends the loop, so the result lies from 0 to totalItens - 1.
		return (opcao-1);
	}

	
	private void exibirListaCorrida(List<String> lista) {

		int total = lista.size();		
		// An empty list prints nothing.
		if (total > 0) {

			StringBuilder buf = new StringBuilder();
			// Count is printed with at least two digits, e.g. 3 items give "{03:[a, b, c]}".
			buf.append(String.format("{%02d:[", total));

			boolean isFirst = true;
			for (String registro: lista) {
				if (!isFirst) {
					buf.append(", ");
				}
				buf.append(registro);
				isFirst = false;
			}
			buf.append("]}");
		
			System.out.println(buf.toString());
		}
	}

	
	private String coletaControle() {

		boolean utilizaExistente;

		String controle = null;
		
		int total = this.listaControles.size();
		if (total > 0) {

			this.exibirListaCorrida(this.listaControles);
			
			// Only an uppercase 'S' reuses a stored control; anything else asks for a new number.
			utilizaExistente = (solicitaTeclaMaiuscula("Utilizar algum controle de transacao anterior (S/N)") == 'S');
			
			if (utilizaExistente) {
				
				int idx = this.listaSelecionarItem(this.listaControles, 10);

				// listaSelecionarItem returns -1 for an empty list; the catch also covers an index
				// equal to total.
				if (idx >= 0 && idx <= total) {
					
					try {
						controle = this.listaControles.get(idx);
					} catch (IndexOutOfBoundsException e) {
						controle = null;
					}
				}
			}
		}

		// Falls back to typing a number when nothing was chosen or the stored entry is empty.
		if (controle == null || controle.isEmpty()) {
			controle = this.readString("Numero de controle da transacao", 11);
		}
		
		return controle;
	}

}
