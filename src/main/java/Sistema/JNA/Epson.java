/*
 * Declares a JNA binding to a native fiscal printer library that uses the platform's default
 * calling convention, so each Java method is matched by name to an exported function. The shared
 * INSTANCE is created when the interface is first initialized, and if the library cannot be loaded
 * that initialization fails and no method can be used. The calls cover opening and closing the
 * serial port, building fiscal coupons and non-fiscal receipts, running fiscal reports, reading
 * totals, tables and state, configuring the device, handling cheques and driving a display. Text
 * results come back through caller-allocated byte arrays that the native side fills, and every
 * method returns an int result.
 */
package Sistema.JNA;

import Sistema.RN.VendaSacola;
import Sistema.Util.AtualizadorBuildPdv;

import com.sun.jna.Library;
import com.sun.jna.Native;

import java.io.File;

/**
 * Extends Library rather than StdCallLibrary, so JNA calls these functions with the default
 * convention, unlike most of the other bindings in this package.
 */
public interface Epson extends Library
{

    /**
     * Chooses what to load with a file check: when the file named by the first helper result
     * exists, a second helper supplies the library name; otherwise that same path is handed to
     * JNA, which accepts either a bare library name or a full path.
     */
    public static final Epson INSTANCE = (Epson) Native.loadLibrary(
            (new File(VendaSacola.decryptText(""))).exists() ? AtualizadorBuildPdv.decodeString("") :
                    VendaSacola.decryptText(""),
            Epson.class
    );

    /* Inicializacao */
    int EPSON_Serial_Abrir_Porta(int portaSerial, int velocidade);

    /**
     * Takes the same numeric port and speed as EPSON_Serial_Abrir_Porta.
     */
    int EPSON_Serial_Abrir_Fechar_Porta_CMD(int portaSerial, int velocidade);

    /**
     * Takes the port and model as text, unlike the numeric port and speed of the two calls above;
     * JNA passes each Java String as a NUL-terminated C string.
     */
    int EPSON_Serial_Abrir_PortaAD(String portaSerial, String modelo);

    int EPSON_Serial_Abrir_PortaEx();

    int EPSON_Serial_Fechar_Porta();

    /**
     * The command goes across as text and the time value as a plain int.
     */
    int EPSON_Obter_AtoCOTEPE_Separado_EX(String comando, int tempo);

    int EPSON_Serial_Obter_Estado_Com();

    /**
     * The last argument is an int flag, while every identifying field is passed as text.
     */
    int EPSON_Fiscal_Abrir_Cupom(String CGC, String Nome, String Endereco, String Documento, int fiscal);

    /**
     * Quantity, unit price and discount travel as text next to an int count of decimal places, so
     * callers format the numbers before the call instead of passing doubles.
     */
    int EPSON_Fiscal_Vender_Item(String Item, String Descricao, String Quantidade, int CasasDecimais,
                                 String Valor, String Unidade, int TipoDesconto, String Desconto, int Controle);

    /**
     * Same first nine parameters as EPSON_Fiscal_Vender_Item, followed by two extra ints, AD1 and
     * AD2.
     */
    int EPSON_Fiscal_Vender_Item_AD(String Item, String Descricao, String Quantidade, int CasasDecimais,
                                    String Valor, String Unidade, int TipoDesconto, String Desconto,
                                    int Controle, int AD1, int AD2);

    /**
     * Writes the subtotal as text into the caller's array; JNA copies the native buffer back into
     * the Java array after the call, so the array must be allocated large enough beforehand and
     * the text read up to its first zero byte.
     */
    int EPSON_Fiscal_Obter_SubTotal(byte[] subTotal);

    /**
     * The amount is passed as already-formatted text and the totalizer as an int index.
     */
    int EPSON_Fiscal_Pagamento(String CodFormaPagto, String Descricao, int IndiceTotalizador, String Valor,
                               String Observacao);

    /**
     * JNA turns each Java boolean into a native int, zero for false and non-zero for true.
     */
    int EPSON_Fiscal_Desconto_Acrescimo_Item(String Codigo, int Indice, boolean Desconto,
                                             boolean ValorVenda);

    /**
     * Same arguments as EPSON_Fiscal_Desconto_Acrescimo_Item with an added description string
     * between the code and the index.
     */
    int EPSON_Fiscal_Desconto_Acrescimo_ItemEX(String Codigo, String Descricao, int Indice, boolean Desconto,
                                               boolean ValorVenda);

    int EPSON_Fiscal_Desconto_Acrescimo_Subtotal(String Observacao, int Indice, boolean Desconto,
               boolean ValorVenda);

    int EPSON_Fiscal_Cancelar_Cupom();

    /**
     * The item number is passed as text, not as an int.
     */
    int EPSON_Fiscal_Cancelar_Item(String Numero);

    int EPSON_Fiscal_Cancelar_Ultimo_Item();

    int EPSON_Fiscal_Cancelar_Desconto_Acrescimo_Item(boolean Desconto);

    /**
     * Takes the item number as text in addition to the single flag of
     * EPSON_Fiscal_Cancelar_Desconto_Acrescimo_Item.
     */
    int EPSON_Fiscal_Cancelar_Desconto_Acrescimo_ItemEX(String Numero, boolean Desconto);

    int EPSON_Fiscal_Cancelar_Acrescimo_Desconto_Subtotal(boolean Desconto);

    /**
     * Item number and quantity are both text, with an int selecting the quantity type.
     */
    int EPSON_Fiscal_Cancelar_Item_Parcial(String Numero, String Quantidade, int TipoQtde);

    /**
     * Each of the eight message lines is a separate argument; a Java null is passed by JNA as a
     * native NULL pointer.
     */
    int EPSON_Fiscal_Imprimir_Mensagem(String Mensagem1, String Mensagem2, String Mensagem3,
                                       String Mensagem4, String Mensagem5, String Mensagem6,
                                       String Mensagem7, String Mensagem8);


    /**
     * All six layout values are plain ints, in contrast to EPSON_NaoFiscal_Imprimir_Codigo_Barras,
     * which also takes the code text.
     */
    int EPSON_Fiscal_Configurar_Codigo_Barras_Mensagem(int Margem, int Altura, int Largura, int HRI,
                       int Tipo, int Posicao);

    /**
     * Closes with a single text argument, whereas EPSON_Fiscal_Fechar_Cupom takes two boolean
     * flags.
     */
    int EPSON_Fiscal_Fechar_CupomEx(String Observacoes);

    int EPSON_Fiscal_Fechar_Cupom(boolean Observacoes, boolean CodigoBarras);

    int EPSON_Fiscal_Mensagem_Aplicacao(String TipoMensagem, String Mensagem);

    /**
     * Name, address and the two registration fields are text, while IM is an int.
     */
    int EPSON_Fiscal_Dados_Usuario(String Nome, String Endereco, String CGC, String IE, int IM);

    /* Comprovante */
    int EPSON_NaoFiscal_Abrir_Comprovante(String CGC, String Nome, String Endereco, String Documento,
                                          int DocumentoInterno);

    /**
     * Non-fiscal items carry only a description, a value as text and an int control field.
     */
    int EPSON_NaoFiscal_Vender_Item(String Descricao, String Valor, int Controle);

    /**
     * Same output contract as EPSON_Fiscal_Obter_SubTotal: the caller supplies the buffer and
     * reads the text JNA copies back.
     */
    int EPSON_NaoFiscal_Obter_SubTotal(byte[] subTotal);

    int EPSON_NaoFiscal_Desconto_Acrescimo_Item(String Codigo, int Indice, boolean Desconto,
                                                boolean ValorVenda);

    int EPSON_NaoFiscal_Desconto_Acrescimo_Subtotal(String Observacao, int Indice, boolean Desconto,
                                                    boolean ValorVenda);

    /**
     * Same argument order as EPSON_Fiscal_Pagamento.
     */
    int EPSON_NaoFiscal_Pagamento(String CodFormaPagto, String Descricao, int IndiceTotalizador,
                                  String Valor, String Observacao);

    int EPSON_NaoFiscal_Cancelar_Item(String Numero);

    int EPSON_NaoFiscal_Cancelar_Ultimo_Item();

    int EPSON_NaoFiscal_Cancelar_Desconto_Acrescimo_Item(boolean Desconto);

    int EPSON_NaoFiscal_Cancelar_Desconto_Acrescimo_Subtotal(boolean Desconto);

    int EPSON_NaoFiscal_Cancelar_Comprovante();

    int EPSON_NaoFiscal_Fechar_Comprovante(boolean CodigoBarras);

    /**
     * The copy number is an int and the remaining fields are text.
     */
    int EPSON_NaoFiscal_Abrir_CCD(String CGC, String Nome, int Via, String Documento);

    int EPSON_NaoFiscal_Abrir_Relatorio_Gerencial(String Numero);

    int EPSON_NaoFiscal_Imprimir_Linha(String Mensagem);

    int EPSON_NaoFiscal_Imprimir_LinhaEX(String Mensagem);

    /**
     * Each of the fifteen lines is a separate String argument, passed in order.
     */
    int EPSON_NaoFiscal_Imprimir_15Linhas(String Mensagem1, String Mensagem2, String Mensagem3,
              String Mensagem4, String Mensagem5, String Mensagem6,
              String Mensagem7, String Mensagem8, String Mensagem9,
              String Mensagem10, String Mensagem11, String Mensagem12,
              String Mensagem13, String Mensagem14, String Mensagem15);

    int EPSON_NaoFiscal_Fechar_CCD(boolean CodigoBarras);

    int EPSON_NaoFiscal_Fechar_Relatorio_Gerencial(boolean CodigoBarras);

    int EPSON_NaoFiscal_Cancelar_CCD(String CGC, String Nome, int Via, String Documento,
                                     String Mensagem);

    /**
     * Mixes text for code, description and value with an int type.
     */
    int EPSON_NaoFiscal_Cancelar_Pagamento(String CodFormaPagto, String Descricao, String Valor,
                                           int TipoPagtoMoeda);

    int EPSON_NaoFiscal_Nova_Parcela_CCD();

    int EPSON_NaoFiscal_Nova_Via_CCD();

    int EPSON_NaoFiscal_Reimprimir_CCD();

    int EPSON_NaoFiscal_Sangria(String Valor, int Tipo);

    int EPSON_NaoFiscal_Fundo_Troco(String Valor, int Tipo);

    /**
     * Layout values are ints and the code itself is text.
     */
    int EPSON_NaoFiscal_Imprimir_Codigo_Barras(int Margem, int Altura, int Largura, int HRI, int Tipo,
              String Codigo);

    int EPSON_RelatorioFiscal_LeituraX();

    /**
     * Dates are passed as text and the result is written into Dados, which the caller allocates.
     */
    int EPSON_RelatorioFiscal_RZ(String DataInicial, String DataFinal, int TipoLeitura, byte[] Dados);

    int EPSON_RelatorioFiscal_RZEx(int Tipo);

    /**
     * Dados and the int array Modelo are both filled by the native side and copied back by JNA
     * after the call; the start of the range is text while its end is an int.
     */
    int EPSON_RelatorioFiscal_Leitura_MF(String DataInicial, String DataFinal, int TipoLeitura,
                                         byte[] Dados, String IntervaloInicial, int[] Modelo, int IntervaloFinal);

    int EPSON_RelatorioFiscal_Salvar_LeituraX(String Nome);

    int EPSON_RelatorioFiscal_Abrir_Dia();

    int EPSON_Obter_Dados_Usuario(byte[] strNomeLoja);

    /**
     * Like the other EPSON_Obter_ calls that take one byte array, the result is written as text
     * into the array the caller provides.
     */
    int EPSON_Obter_Tabela_Aliquotas(byte[] strINFORMACOES);

    int EPSON_Obter_Total_JornadaEX(String DataInicio, String DataFim, byte[] strTOTAL);

    int EPSON_Obter_Tabela_Pagamentos(byte[] strTABELA);

    int EPSON_Obter_Tabela_NaoFiscais(byte[] strTABELA);

    int EPSON_Obter_Tabela_Relatorios_Gerenciais(byte[] strTABELA);

    int EPSON_Obter_Total_Cancelado(byte[] strTOTAL);

    int EPSON_Obter_Total_Aliquotas(byte[] strTOTAIS);

    int EPSON_Obter_Total_Bruto(byte[] strTOTAL);

    int EPSON_Obter_Total_Descontos(byte[] strTOTAL);

    int EPSON_Obter_Total_Acrescimos(byte[] strTOTAL);

    int EPSON_Obter_Total_Troco(byte[] strTOTAL);

    int EPSON_Obter_Dados_Impressora(byte[] strINFORMACOES);

    int EPSON_Obter_Cliche_Usuario(byte[] strCLICHE);

    int EPSON_Obter_Data_Hora_Jornada(byte[] strINFORMACOES);

    int EPSON_Obter_Numero_ECF_Loja(byte[] strINFORMACOES);

    int EPSON_Obter_Hora_Relogio(byte[] strTEMPO);

    int EPSON_Obter_Simbolo_Moeda(byte[] strSIMBOLO);

    int EPSON_Obter_Casas_Decimais(byte[] strCASAS);

    int EPSON_Obter_Contadores(byte[] strINFORMACOES);

    int EPSON_Obter_Estado_Impressora(byte[] strESTADO);

    int EPSON_Obter_GT(byte[] strGT);

    int EPSON_Obter_Linhas_Impressas(byte[] strTOTAL);

    int EPSON_Obter_Linhas_Impressas_RG(byte[] strTOTAL);

    int EPSON_Obter_Linhas_Impressas_CCD(byte[] strTOTAL);

    int EPSON_Obter_Linhas_Impressas_Vendas(byte[] strTOTAL);

    int EPSON_Obter_Linhas_Impressas_Pagamentos(byte[] strTOTAL);

    int EPSON_Obter_Total_Itens_Vendidos(byte[] strTOTAL);

    int EPSON_Obter_Estado_Memoria_Fiscal(byte[] strESTADO);

    int EPSON_Obter_Estado_MFD(byte[] strESTADO);

    int EPSON_Obter_Total_Leituras_X_Impressas(byte[] strTOTAL);

    int EPSON_Obter_Dados_Jornada(byte[] strINFORMACOES);

    int EPSON_Obter_Caracteres_Linha(byte[] strINFORMACOES);

    int EPSON_Obter_Operador(byte[] strINFORMACOES);

    int EPSON_Obter_Numero_Ultimo_Item(byte[] strNUMERO);

    /**
     * The item number goes in as text and the item data comes back in the second array.
     */
    int EPSON_Obter_Informacao_Item(String Numero, byte[] strINFORMACOES);

    int EPSON_Obter_Estado_Cupom(byte[] strOPERACAO);

    int EPSON_Obter_Informacao_Ultimo_Documento(byte[] strINFORMACOES);

    /**
     * Uses a boolean array rather than a byte array to carry the state back to the caller.
     */
    int EPSON_Obter_Estado_Corte_Papel(boolean[] nPAPEL);

    int EPSON_Obter_Estado_Horario_Verao(boolean[] bHORARIO);

    int EPSON_Obter_Versao_DLL(byte[] strVERSAO);

    /**
     * Looks up the message for an error code given as text and writes it into strERRO.
     */
    int EPSON_Obter_Mensagem_Erro(String Codigo, byte[] strERRO);

    /**
     * Fills two separate arrays, one for the integer part and one for the decimal part of the
     * value.
     */
    int EPSON_Obter_Venda_Bruta(byte[] strINTEIRO, byte[] strDECIMAL);

    /* Arquivos MF/MFD */
    int EPSON_Obter_Dados_MF_MFD(String DataInicio, String DataFim, int TipoIntervalo, int INICIO,
                                 int FIM, int Tipo, String Nome);

    int EPSON_Obter_Dados_Ultima_RZ(byte[] strINFORMACOES);

    int EPSON_Obter_Dados_Arquivos_MF_MFD(String DataInicio, String DataFim, int TipoIntervalo,
                                          int INICIO, int FIM, int Tipo, String Nome);

    /**
     * Both overloads bind the same exported symbol, because JNA finds functions by method name;
     * this one also sends a CNPJ and a software string as two extra trailing arguments.
     */
    int EPSON_Obter_Dados_Arquivos_MF_MFD(String DataInicio, String DataFim, int TipoIntervalo,
                          int INICIO, int FIM, int Tipo, String Nome, String Cnpj, String SwBasico);

    /* outros metodos */
    int EPSON_Separar_AtoCOTEPE(String strNome);

    int EPSON_Salvar_Binario_MF(String strNome);

    int EPSON_Obter_Arquivo_Binario_MF(String strNome);

    int EPSON_Obter_Arquivo_Binario_MFD(String strNome);

    int EPSON_Config_Aliquota(String strTAG, boolean bISENTO);

    int EPSON_Config_Relatorio_Gerencial(String strTEXTO);

    int EPSON_Config_Forma_Pagamento(boolean bImprime, String strDESCRICAO, String strTAG);

    /**
     * The int array is passed as a pointer to its elements and copied back after the call.
     */
    int EPSON_Config_Totalizador_NaoFiscal(String strTAG, int[] nINDICES);

    int EPSON_Config_Corte_Papel(boolean bCORTE);

    int EPSON_Config_Horario_Verao();

    int EPSON_Config_Espaco_Entre_Documentos(String strLINHAS);

    int EPSON_Config_Espaco_Entre_Linhas(String strESPACOS);

    int EPSON_Config_Logotipo(String strNome, int nCentro, String strURL);

    int EPSON_Config_Habilita_Logotipo(boolean bLOGO);

    int EPSON_Config_Operador(String strNome);

    int EPSON_Config_OperadorEX(String strNome, int nID);

    int EPSON_Config_Serial_Impressora(String strSERIAL);

    /**
     * All eleven fields, including the numeric ones, are passed as text.
     */
    int EPSON_Config_Dados_Sintegra(String strUF, String strEndereco, String strBairro, String strCidade,
        String strCNAE, String strEMAIL, String strCEP, String strCGC, String strNUMERO, String strIE,
        String strFONE);

    int EPSON_Download_Segmentado_MFD(boolean bARQUIVO);

    int EPSON_Cheque_Configurar_Moeda(String strNOME_PLURAL, String strNOME_SINGULAR);

    int EPSON_Cheque_Configurar_Parametros1(String strFAVORECIDA, String strALINHAMENTO, String strDATA,
        String strCHEQUE_PBM, String strCONTINUA_FAV, String strNOMINAL_A, String strHORINZOTANAL);

    int EPSON_Cheque_Configurar_Parametros2(String strCIDADE, String strDIA, String strMES, String strANO,
        String strLINHA, String strLINHA_A, String strVAZIO, String strVERTICAL, String strASTERISCOS,
        String strVERSALETE);

    /**
     * Value, date and the other cheque fields are text, with an int format code.
     */
    int EPSON_Cheque_Imprimir(String strNOME_BANCO, String strVALOR, int nFORMATO,
        String strFAVORECIDA, String strCIDADE, String strDATA, String strBEIRA_CHEQUE);

    /**
     * Same parameters as EPSON_Cheque_Imprimir.
     */
    int EPSON_Cheque_ImprimirEX(String strNOME_BANCO, String strVALOR, int nFORMATO,
                                String strFAVORECIDA, String strCIDADE, String strDATA, String strBEIRA_CHEQUE);

    int EPSON_Cheque_Preparar_Endosso();

    int EPSON_Endosso_Estacao_Cheque(String strFAVORECIDA_2, String strCPF, int nTIPO);

    int EPSON_Cheque_Imprimir_Endosso(String strFAVORECIDA_1);

    int EPSON_Cheque_Ejetar_Endosso();

    int EPSON_Cheque_Cancelar_Impressao();

    int EPSON_Endosso_Estacao_ChequeEX(String strFAVORECIDA_2, String strCPF, int nTIPO,
        String strFAVORECIDA_1);

    /**
     * The data read is written as text into strMICR.
     */
    int EPSON_Cheque_Ler_MICR(byte[] strMICR);

    int EPSON_Impressora_Abrir_Gaveta();

    int EPSON_Impressora_Avancar_Papel(int nLINHAS);

    int EPSON_Impressora_Cortar_Papel();

    int EPSON_Autenticar_Imprimir(String strTEXTO);

    int EPSON_Autenticar_Reimprimir();

    int EPSON_Sys_Atualizar_Janela();

    /**
     * Takes a file name, an int size and two boolean flags.
     */
    int EPSON_Sys_Aguardar_Arquivo(String strNOME_ARQUIVO, int tamanho_arquivo, boolean
        Descobrir_tamanho, boolean deletar_Arq);

    int EPSON_Sys_Bloquear_Entradas(boolean bBLOQUEIO);

    int EPSON_Sys_Log(String strMENSAGEM, int nNIVEL_RASTREAR);

    int EPSON_Display_Enviar_Texto(String strTEXTO);

    /**
     * Line, column and cursor mode are all ints.
     */
    int EPSON_Display_Set_Cursor(int nLINHA, int nCOLUNA, int nCURSOR);

    int EPSON_Display_Apagar_Texto(int nTEMPO);

    int EPSON_Display_Configurar(int nCOMANDO, int nVALOR_1, int nVALOR_2);

    int EPSON_Display_Inicializar(int nPortaCom);

    /**
     * All eight fields are passed as text.
     */
    int EPSON_Config_Dados_PAFECF(String strNUMERO_LAUDO, String strCOD_ATIVACAO, String
        strCOD_VERSAO_SB, String strNUMERO_SERIE, String strDATA_AMOSTRA, String strCNPJ_DESENVOLVEDOR,
        String strIE_DESENVOLVEDOR, String strVERSAO_PAF);

    /**
     * Two output arrays are filled in one call; the EX form adds a third.
     */
    int EPSON_Obter_Versao_SWBasico(byte[] strVERSAO_SW, byte[] strGNRF);

    int EPSON_Obter_Versao_SWBasicoEX(byte[] strVERSAO_SW, byte[] strGNRF, byte[] strMINIMO);

    /**
     * Fills three separate caller-provided arrays in a single call.
     */
    int EPSON_Obter_Tabela_Aliquotas_Cupom(byte[] strTAGS, byte[] strALIQUOTAS, byte[] strISENTOS);

    int EPSON_Obter_Codigo_Nacional_ECF(byte[] strCODIGO_NACIONAL, byte[] strCOD_COOPRFIN);

    int EPSON_Obter_Desconto_Iss(byte[] nINFORMACAO);

    /**
     * Size, tolerance and module are passed as text, not ints, despite their n prefixes.
     */
    int EPSON_ESC_ECF_NaoFiscal_Imprime_QRCode(String strQRCODE, String nTAM_QRCDE, String nTOLERANCIA,
                   String nMODULO);
}
