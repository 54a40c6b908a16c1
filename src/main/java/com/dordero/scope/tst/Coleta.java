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

/***************************************
 * Aplicacao exemplo de coleta de dados para autorizacao usando o Scope
 *
 *
 ***************************************/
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
    private Scope scope;
    private ParamColeta paramColeta;
    private ParamColetaExt paramColetaExt;
    private StCupomEx cupom;
    private ScopeCupom scopeCupom;
    private stSessaoTef sessao;
    private StRecCel recCel;
    private String versaoScope;

    private ConfiguracoPDV config;
    private int nroTrnOk;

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
                // Runs once per session with the last option chosen, so closing can tell an exit
                // apart from a normal session end.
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

}
