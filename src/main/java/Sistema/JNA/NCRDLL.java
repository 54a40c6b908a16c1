/*
 * Binds stdcall functions that produce coupon files selected either by a COO range or by a date
 * range, report a status through an int array, open a connection from a port and a folder path,
 * close it, and generate partial records from a file. Every function takes plain bytes, ints and C
 * strings, so callers convert their values before each call.
 */
package Sistema.JNA;

import Sistema.Control.CancelaOperacaoAcao;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

public interface NCRDLL extends StdCallLibrary {

    NCRDLL INSTANCE = (NCRDLL) Native.loadLibrary(CancelaOperacaoAcao.decodeString(""),NCRDLL.class);

    /**
     * The file type is a single byte and the COO bounds are plain ints.
     */
    public abstract int NCRRecuperaCuponsPorCOO (
            byte tipoGerarArquivo,
            String   caminhoArquivo,
            String   nomeArquivo,
            int    cooInicial,
            int    cooFinal
    );

    public abstract int NCRRecuperaCuponsPorData (
            byte tipoGerarArquivo,
            String   caminhoArquivo,
            String   dataInicial,
            String   dataFinal
    );

    /**
     * The int array is an out-parameter that JNA fills with the native result after the call.
     */
    public abstract int NCRRecuperaCuponsStatus ( int [] indRegGeradosCupom );

    public abstract int Open (String porta, String PastOfDll);

    public int Close();

    /**
     * The contestation flag is sent as text rather than a boolean, so its exact spelling reaches
     * the library unchanged.
     */
    public abstract int GeraRegistrosParciaisTipoEEx ( String inputPath,  //= caminho do arquivo
                                              String nome_arquivo, //= nome do arquivo
                                              String cfop,         //= discriminação do cfop
                                              String aContestacoes,//=TRUE ou FALSE
                                              String refNf         //= Numero da nota de devolução
    );
}
