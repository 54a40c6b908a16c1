/*
 * Declares the native entry points of a fiscal-printer library for JNA, which binds each method to
 * the exported C function of the same name. INSTANCE is created when the interface is first used;
 * if the library cannot be loaded, that first use fails and no method is reachable. Every call
 * goes straight to native code, and nothing here serializes calls or checks their order.
 */
package Sistema.JNA;

import com.sun.jna.Library;
import com.sun.jna.Native;

import unnamed.XorStringDecoderB;

// Funções da biblioteca CONVECF das impressoras fiscais Sweda; os retornos seguem o padrão 1 = sucesso
public interface CONVECF extends Library {

    /**
     * An interface field is implicitly public static final, so this one loaded library object is
     * shared by every caller in the JVM.
     */
    CONVECF INSTANCE = Native.loadLibrary(XorStringDecoderB.decode(""), CONVECF.class);

    /**
     * JNA converts String arguments into NUL-terminated native strings using its configured
     * character encoding, and passes a null String as a NULL pointer.
     */
    int ECF_AberturaDoDia(String p1, String p2);

    int ECF_AbreComprovanteNaoFiscalVinculadoMFD(String p1, String p2, String p3, String p4, String p5, String p6);

    int ECF_AbreCupomMFD(String p1, String p2, String p3);

    int ECF_AbrePortaSerial();

    int ECF_AbreRecebimentoNaoFiscalMFD(String p1, String p2, String p3);

    int ECF_AbreRelatorioGerencialMFD(String p1);

    int ECF_AcionaGaveta();

    int ECF_AcrescimoDescontoItemMFD(String p1, String p2, String p3, String p4);

    /**
     * Plain int arguments go by value; only the array parameters let the native side hand data
     * back.
     */
    int ECF_AtivaDesativaCorteProximoMFD(int p1);

    int ECF_Autenticacao();

    /**
     * byte[] parameters are output buffers: JNA passes native memory holding the array and copies
     * the bytes back after the call, so the caller must allocate enough room beforehand because
     * the native side cannot grow it.
     */
    int ECF_CNPJMFD(byte[] p1);

    int ECF_CancelaAcrescimoDescontoItemMFD(String p1, String p2);

    int ECF_CancelaCupom();

    int ECF_CancelaItemGenerico(String p1);

    int ECF_CancelaRecebimentoNaoFiscalMFD(String p1, String p2, String p3);

    /**
     * Two separate output buffers in one call; each must be allocated by the caller.
     */
    int ECF_CasasDecimaisProgramada(byte[] p1, byte[] p2);

    int ECF_CfgRedZAutomatico(String p1);

    int ECF_ClicheProprietario(byte[] p1);

    int ECF_CodigoBarrasITFMFD(String p1);

    int ECF_CodigoModeloFiscal(byte[] p1, byte[] p2);

    int ECF_ConfiguraCodigoBarrasMFD(int p1, int p2, int p3, int p4, int p5);

    int ECF_ContadorComprovantesCreditoMFD(byte[] p1);

    int ECF_ContadorCupomFiscalMFD(byte[] p1);

    int ECF_ContadorRelatoriosGerenciaisMFD(byte[] p1);

    int ECF_DadosUltimaReducaoMFD(byte[] p1);

    int ECF_DataHoraGravacaoUsuarioSWBasicoMFAdicional(byte[] p1, byte[] p2, byte[] p3);

    int ECF_DataHoraImpressora(byte[] p1, byte[] p2);

    int ECF_DataHoraReducao(byte[] p1, byte[] p2);

    int ECF_DataHoraUltimoDocumentoMFD(byte[] p1);

    int ECF_DataMovimento(byte[] p1);

    int ECF_DownloadMF(String p1);

    int ECF_DownloadMFD(String p1, String p2, String p3, String p4, String p5);

    int ECF_EfetuaFormaPagamentoMFD(String p1, String p2, String p3, String p4);

    int ECF_EfetuaRecebimentoNaoFiscalMFD(String p1, String p2);

    int ECF_EstornoNaoFiscalVinculadoMFD(String p1, String p2, String p3);

    int ECF_FechaComprovanteNaoFiscalVinculado();

    int ECF_FechaPortaSerial();

    int ECF_FechaRelatorioGerencial();

    int ECF_FechamentoDoDia();

    /**
     * int[] arguments work like the byte buffers but for numbers: the native code can write into
     * the array and JNA copies the values back when the call returns.
     */
    int ECF_FlagsFiscais(int[] p1);

    int ECF_FormatoDadosMFD(String p1, String p2, String p3, String p4, String p5, String p6, String p7);

    int ECF_GeraRegistrosCAT52MFD(String p1, String p2);

    int ECF_GrandeTotal(byte[] p1);

    int ECF_ImprimeChequeMFD(String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8);

    int ECF_IniciaFechamentoCupomMFD(String p1, String p2, String p3, String p4);

    int ECF_IniciaFechamentoRecebimentoNaoFiscalMFD(String p1, String p2, String p3, String p4);

    int ECF_LeituraChequeMFD(byte[] p1);

    int ECF_LeituraMemoriaFiscalDataMFD(String p1, String p2, String p3);

    int ECF_LeituraMemoriaFiscalReducaoMFD(String p1, String p2, String p3);

    int ECF_LeituraMemoriaFiscalSerialDataMFD(String p1, String p2, String p3);

    int ECF_LeituraMemoriaFiscalSerialReducaoMFD(String p1, String p2, String p3);

    int ECF_LeituraX();

    int ECF_LerAliquotasComIndice(byte[] p1);

    int ECF_LigaDesligaJanelas(String p1, String p2);

    int ECF_NomeiaRelatorioGerencialMFD(String p1, String p2);

    int ECF_NomeiaTotalizadorNaoSujeitoIcms(int p1, String p2);

    int ECF_NumeroCaixa(byte[] p1);

    int ECF_NumeroCupom(byte[] p1);

    int ECF_NumeroIntervencoes(byte[] p1);

    int ECF_NumeroLoja(byte[] p1);

    int ECF_NumeroOperacoesNaoFiscais(byte[] p1);

    int ECF_NumeroReducoes(byte[] p1);

    int ECF_NumeroSerieMFD(byte[] p1);

    int ECF_NumeroSubstituicoesProprietario(byte[] p1);

    int ECF_PercentualLivreMFD(byte[] p1);

    int ECF_ProgramaAliquota(String p1, int p2);

    int ECF_ProgramaFormaPagamentoMFD(String p1, String p2);

    int ECF_ProgramaHorarioVerao();

    int ECF_ReducoesRestantesMFD(byte[] p1);

    int ECF_Registry_Path(String p1);

    int ECF_ReproduzirMemoriaFiscalMFD(String p1, String p2, String p3, String p4, String p5);

    /**
     * Four separate int arrays, so a single call can return several numeric results; each must be
     * non-null and allocated by the caller.
     */
    int ECF_RetornoImpressoraMFD(int[] p1, int[] p2, int[] p3, int[] p4);

    int ECF_Sangria(String p1);

    int ECF_StatusComprovanteNaoFiscalNaoVinculado(byte[] p1);

    int ECF_StatusComprovanteNaoFiscalVinculado(byte[] p1);

    int ECF_StatusCupomFiscal(byte[] p1);

    int ECF_StatusRelatorioGerencial(byte[] p1);

    int ECF_SubTotal(byte[] p1);

    int ECF_Suprimento(String p1, String p2);

    int ECF_TerminaFechamentoCupom(String p1);

    int ECF_TipoUltimoDocumento(byte[] p1);

    int ECF_TotaisVenda(byte[] p1);

    int ECF_UsaComprovanteNaoFiscalVinculado(String p1);

    int ECF_UsaRelatorioGerencialMFD(String p1);

    int ECF_VendeItemDepartamento(String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9);

    int ECF_VerificaDiaAberto(byte[] p1);

    int ECF_VerificaEstadoGaveta(int[] p1);

    int ECF_VerificaFormasPagamentoMFD(byte[] p1);

    /**
     * Methods without parameters report only through their int return value.
     */
    int ECF_VerificaImpressoraLigada();

    int ECF_VerificaModeloEcf();

    int ECF_VerificaModoOperacao(byte[] p1);

    int ECF_VerificaRelatorioGerencialMFD(byte[] p1);

    int ECF_VerificaTotalizadoresNaoFiscaisEx(byte[] p1);

    int ECF_VerificaTruncamento(byte[] p1);

    int ECF_VerificaZPendente(byte[] p1);

    int ECF_VersaoDll(byte[] p1);

    int ECF_VersaoFirmwareMFD(byte[] p1);
}
