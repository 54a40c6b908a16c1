/*
 * Binds a native library through JNA. Each method maps by name to an exported C function, and the
 * shared INSTANCE is the only loaded handle. Strings go in as C strings, and primitive arrays let
 * native code write results back.
 */
package Sistema.JNA;

import Sistema.RN.Operacao.SubTotalizaVenda;

import bemajava.BemaInteger;

import br.telnerio.commons.core.util.Util;

import com.sun.jna.Library;
import com.sun.jna.Native;

public interface CLISITEF extends Library {
    
    /**
     * The library name is chosen once, at interface initialization, by platform: one decoding call
     * on Linux and another elsewhere; a load failure surfaces when INSTANCE is first touched.
     */
    public static final CLISITEF INSTANCE = (CLISITEF) Native.loadLibrary((Util.isLinux() ? BemaInteger.IIiIiiiIIIII("") : SubTotalizaVenda.decodeString("")), CLISITEF.class);

    public int ConfiguraIntSiTefInterativoEx(String pszEnderecoIP, String pszCodigoLoja, String pszNumeroTerminal, short sTipoComunicacaoExterna, String pszParametrosAdicionais);

    public int IniciaFuncaoSiTefInterativo(int iFuncao, String pszValor, String pszNumeroCuponfiscal, String pszDataFiscal, String pszHorario, String pszOperador, String pszParametrosAdicionais);

    /**
     * JNA passes each primitive array as a pointer, so single-element arrays act as
     * out-parameters; sTamanhoBufferEntrada carries the byte buffer's capacity, which JNA does not
     * pass itself.
     */
    public int ContinuaFuncaoSiTefInterativo(int[] ppszComandoEntrada, int[] pIdentificacaoCampo, short[] pszTamanhoMinino, short[] pszTamanhoMaximo, byte[] ppszBufferEntrada, int sTamanhoBufferEntrada, int sContinua);

    public int ValidaCampoCodigoEmBarras(String pszBuffer, short[] pMoeda);

    public int CorrespondenteBancarioSiTefInterativo(String pszTipoConveniado, String pszNumeroCuponfiscal, String pszDataFiscal, String pszHorario, String pszParametrosAdicionais);

    /**
     * Returns no status, so callers cannot detect failure from this call.
     */
    public void FinalizaTransacaoSiTefInterativo(short commit, String pszNumeroCuponfiscal, String pszDataFiscal, String pszHorario);

    public int LeCartaoDireto(String pszTextoMsg, byte[] pszBufferEntrada, byte[] pszBufferEntrada2);

    public int LeSenhaDireto(String pszTextoMsg, byte[] pszBufferEntrada);

    public int LeSimNaoPinPad(String pszTextoMsg);

    public int ObtemDadoPinPadDiretoEx(String pszOperacao, String pszParam, String pszMensagemTypeAhead, byte[] pszBufferEntrada);

    public int EscreveMensagemPinPad(String pszTextoMsg);

    public void InterrompeLeCartaoDireto();

    public int ObtemQuantidadeTransacoesPendentes(String pszCodigoLoja, String pszNumeroTerminal);

    public int ObtemDadoPinPadEx(String iFuncao, String pszParametrosAdicionais, String pszMensagemTypeAhead);

    /**
     * The byte array receives native output and is copied back by JNA after the call.
     */
    public int ObtemMKSEDireto(byte[] pszBufferEntrada);

    public int LePinblockInterativo(int iFuncao, String pszPAN, String pszValor, int iMinDigitos, String pszParametrosAdicionais);

    public int LeTrilhaChipInterativoEx(int iFuncao, String pszParametrosAdicionais);
}
