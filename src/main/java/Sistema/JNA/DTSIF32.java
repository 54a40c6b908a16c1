/*
 * Declares the stdcall entry points of a native library whose name comes from
 * ContaStruct.decryptString. Input values go as Java Strings, which JNA turns into NUL-terminated
 * copies. Every read operation passes a byte[] that the native code fills and JNA copies back
 * after the call.
 */
package Sistema.JNA;

import Sistema.evlarix.ContaStruct;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

public interface DTSIF32 extends StdCallLibrary {
    /**
     * Resolved once, when the interface is initialized; a load failure leaves the interface
     * uninitialized for every later use in the same run.
     */
    DTSIF32 INSTANCE = (DTSIF32) Native.loadLibrary(ContaStruct.decryptString(""), DTSIF32.class);

    public int IF_Abre_Serial(String nomePorta);

    public void IF_Fecha_Serial();

    public int IF_LeituraX();

    public int IF_Leitura_Z();

    /**
     * JNA allocates only status.length bytes and adds no length of its own, so tamanhoStatus must
     * not exceed the array's length.
     */
    public int IF_Le_Status(byte[] status, int tamanhoStatus);

    public int IF_Le_Param(byte[] buffer, int opcao);

    public int IF_Le_Param05(byte[] buffer, int opcao);

    /**
     * All eleven values are Strings, so quantity, price, discount and surcharge must be formatted
     * by the caller in the text layout the native side expects.
     */
    public int IF_Vende_Item(String codigoEAN, String produto, String qtd, String valorUnitario, String tipoQtd, String aliquotaICMS,
                             String tipoDesconto, String desconto, String acrescimo, String CFOP, String unidade);

    public int IF_Cancela_Cupom();

    public int IF_Le_ContFisc(byte[] cupomFiscal, int tamanho);

    public int IF_Le_Atual(byte[] cupomAtual, int tamanho);

    public int IF_Imp_NaoFiscal(String dados, String modelo, String posAtual);

    public int IF_Cancela_Item(String item, String codigoEAN, String qtd, String preco, String valor, String acrescimo, String desconto,
                               String tipComprovante);

    public int IF_Abre_Gaveta();

    public int IF_Le_Subtotal(byte[] retorno, int tamanho);

    public int IF_Imp_Relatorio(String producao, String msg);

    public int IF_Vinculado_Termina();

    public int IF_Imp_Comprovante(String msgImprimir, String msgErro);

    public int IF_Imp_Finalizadora_Ad(String formaPagamento, String valor, String textoCupom, String documento);

    public int IF_Imp_Finalizadora(String formaPagamento, String valor);

    public int IF_LeUnidades(byte[] retorno, int tamanho);

    public int IF_Le_Tributos(byte[] aliquota, int quantidade);

    public int IF_Prog_Promo(String id, String nome, String qtd, String preco, String restCliente, String descQtd, String valor,
                             String textPromo, String dias, String mes, String ano, String codigoEAN);

    public int IF_Promo_Cliente(String id, String cpfcnpj);

    public int IF_Prog_Operador(String operador);

    public int IF_Relatorio_Termina();

    public int IF_Le_TotFiscal(byte[] qtdEmitidos, int tamanho);

    /**
     * tamanhoBuffer must not exceed dados.length, since JNA allocates exactly the array's length
     * before copying the result back.
     */
    public int IF_Le_MemoriaFiscal(String dataInicio, String dataFim, String separador, byte[] dados, int tamanhoBuffer);

    public int IF_Le_MemoriaFiscalContZ(String inicioZ, String fimZ, String separador, byte[] dados, int tamanhoBuffer);

    public int IF_Le_MemoriaFiscal_Arq(String data_inicio, String data_fim, String nome_arquivo, int flag);
}
