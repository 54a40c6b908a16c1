/*
 * Binds a stdcall native library whose functions take paths, dates and identifiers as Strings and
 * return an int status. The library name comes from ProcessamentoOperacao.decodeString and is
 * resolved once, at interface initialization.
 */
package Sistema.JNA;

import Sistema.RN.Operacao.ProcessamentoOperacao;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

public interface DLLG2_Gerador extends StdCallLibrary {
    DLLG2_Gerador INSTANCE = (DLLG2_Gerador) Native.loadLibrary(ProcessamentoOperacao.decodeString(
            ""), DLLG2_Gerador.class);

    /**
     * JNA's default mapper looks each function up by its exact Java method name, so renaming a
     * method breaks its binding.
     */
    int Gera_AtoCotepe1704(String arquivoVendasECF, String inicio, String diretor, String cnpj);

    int Gera_AtoCotepe1704_Periodo(String arquivoVendasECF, String inicio, String fim, String diretor, String cnpj);

    int Gera_AtoCotepe1704_Periodo_MF(String arquivoVendasECF, String inicio, String fim, String diretor, String cnpj);

    int Gera_AtoCotepe1704_Periodo_MFD(String arquivoVendasECF, String inicio, String fim, String diretor, String cnpj);

    int Gera_PAF(String caminhoDestino, String dataInicio, String dataFim ,String codigoImpressora, String observacao);
}
