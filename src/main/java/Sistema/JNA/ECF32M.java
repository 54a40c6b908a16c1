/*
 * Declares the stdcall entry points of a native library whose name comes from
 * ConfiguraContaCorrentePix.decodeString. All methods except CloseCif return an int code. Amounts
 * and texts are passed as Strings, and flags as single bytes.
 */
package Sistema.JNA;

import Sistema.RN.ConfiguraContaCorrentePix;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

public interface ECF32M extends StdCallLibrary {
    /**
     * Interface fields are implicitly static, so this proxy is created once, when ECF32M is first
     * initialized, and every caller shares it.
     */
    final ECF32M INSTANCE = (ECF32M) Native.loadLibrary(ConfiguraContaCorrentePix.decodeString("" ), ECF32M.class);
    public int OpenCif();
    public void CloseCif();
    public int TransDataHora();
    public int TransTabAliquotas();
    /**
     * The native side writes into estado and JNA copies it back after the call, so the array must
     * be long enough for everything the function writes.
     */
    public int TransStatus(int porta, byte[] estado);
    public int EcfPar(String parametros);
    public int EsperaResposta(byte[] CrVenda);
    /**
     * A Java byte maps to a signed 8-bit native value, so flag values above 127 must be cast down
     * from int.
     */
    public int ReducaoZ(byte parcial);
    public int LeituraX(byte flag_imprimir);
    public int LeituraXComRelGer();
    public int EncerraCupomNaoFiscal();
    public int ImprimeLinhaNaoFiscalTexto(String texto, String tipoLinha);
    public int AbreCupomNaoVinculado();
    public int CancelaCupomNaoFiscal();
    public int CancelaCupomFiscal();
    public int OperRegNaoVinculado(String comando, String totalizador, byte metodoRegistro, byte naoFiscalVinculado, String formaPagamento, String f_aux1);
    public int Pagamento(String nomeForma, String valor, byte imprimeVinculado);
    public int TotalizarCupom(byte opc, byte tipo, String text, String valor);
    public int TotCupomSemDescAcres();
    public int TotCupomAcresValor(String valor, String prova);
    public int TotCupomDescValor(String valor, String prova);
    public int Troco(String valor);
    public int AbreCupomFiscalCPF_CNPJ_NOME(String cpf_cnpj, String nome);
    /**
     * Quantity, decimal places, unit price and discount all travel as text, so callers format them
     * before the call.
     */
    public int VendaItemStr(String codItem, String descricaoItem, String aliquota, String tipoQuantidade, String quantidade, String numeroCasasDecimais, String valorUnitario, String tipoDesconto, String valorDesconto, String CFOP, String UnidadeMedida);
    public int FechaCupomFiscal(String strMsg, String modoImprimir);
    public int CancelamentoItem(String strItem);
    public int DescontoItemValor(String numPonto, String valDescontoAcrescimoItem);
    public int AbreCupomVinculado();
    public int AcionarGaveta();
    public int LeMemFiscalData(String strDataIni, String strDataFim, byte flag_simplificada);
    public int LeMemFiscalReducao(String strReducaoIni, String strReducoFim, byte flag_simplificada);
    public int TransMemFiscalDataArq(String inicio, String fim, String nomeArquivo);
    public int TransMemFiscalRedArq(String inicio, String fim, String nomeArquivo);
    public int ProgramaHorarioVeraoStr(String configuracao);
    public int ObtemRetorno();
}
