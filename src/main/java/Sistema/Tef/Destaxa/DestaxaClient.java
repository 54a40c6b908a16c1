package Sistema.Tef.Destaxa;

import Sistema.Componentes.WrapLayout;
import Sistema.Control.PdvControl;
import Sistema.JNA.DestaxaJNA;
import Sistema.Remoto.Model.Conveniado;
import Sistema.Util.Log;

import java.util.Arrays;

public class DestaxaClient {

    private final Log log = PdvControl.getPdvControl().getLog();

    // Operações de confirmação e cancelamento
    public static final int CONFIRMA = 0;
    public static final int CANCELA = 9;

    private byte result[] = new byte[2];
    private byte output[] = new byte[99000];
    private int[] outputSize = new int[1];

    private DestaxaJNA jna;

    public DestaxaClient(DestaxaJNA jnaDestaxa) {
        jna = jnaDestaxa;
    }

    /** Inicia o uso da DLL
     * @param nomePdv - Nome do PDV
     * @return - Retorno da DLL formatado em {@code DestaxaResult}
     */
    public DestaxaResult startClient(String nomePdv) {
        Arrays.fill(result, (byte) 48);

        log.escreve("", WrapLayout.decodeString(""), nomePdv,
                Conveniado.unscramble(""));
        jna.iniciaClientDestaxa(result, nomePdv.getBytes(), nomePdv.length());
        nomePdv = new String(result);

        log.escreve("", WrapLayout.decodeString(""), nomePdv);
        return new DestaxaResult(nomePdv, "");
    }

    /** Início de uma transação
     * @param nomePdv - Nome do PDV
     * @param paramTrans - Parâmetros da transação
     * @return - Retorno da DLL formatado em {@code DestaxaResult}
     */
    public DestaxaResult startTransaction(String nomePdv,
            String paramTrans) {

        Arrays.fill(result, (byte) 48);
        outputSize[0] = output.length;

        int tamParam = (paramTrans == null) ? 0 : paramTrans.length();
        byte[] paramTransByte = (paramTrans == null) ? null : paramTrans.getBytes();

        log.escreve("", Conveniado.unscramble(""), nomePdv,
                WrapLayout.decodeString(""), paramTrans,
                Conveniado.unscramble(""));
        jna.iniciaTransacaoDestaxa(result, nomePdv.getBytes(), paramTransByte,
                tamParam, output, outputSize);
        nomePdv = new String(result);

        log.escreve("", WrapLayout.decodeString(""), nomePdv);
        return new DestaxaResult(nomePdv, new String(output, 0, outputSize[0]));
    }

    /** Continua uma transação já iniciada
     * @param coletas - Os dados das coletas
     * @return - Retorno da DLL formatado em {@code DestaxaResult}
     */
    public DestaxaResult continueTransaction(String coletas) {
        Arrays.fill(result, (byte) 48);
        outputSize[0] = output.length;

        int tamParam = (coletas == null) ? 0 : coletas.length();
        byte[] coletasByte = (coletas == null) ? null : coletas.getBytes();

        log.escreve("", Conveniado.unscramble(""), coletas,
                WrapLayout.decodeString(""));
        jna.continuaTransacaoDestaxa(result, coletasByte,
                tamParam, output, outputSize);
        coletas = new String(result);
        String output = new String(this.output, 0, outputSize[0]);

        log.escreve("", Conveniado.unscramble(""), coletas,
                WrapLayout.decodeString(""), output);
        return new DestaxaResult(coletas, output);
    }

    /** Finaliza uma transação
     * @param transacao - Operação a ser finalizada
     * @return - Retorno da DLL formatado em {@code DestaxaResult}
     */
    public DestaxaResult finishTransaction(int transacao) {
        Arrays.fill(result, (byte) 48);

        log.escreve("", Conveniado.unscramble(""), transacao,
                WrapLayout.decodeString(""));
        jna.finalizaTransacaoDestaxa(result, transacao);
        String retorno = new String(result);

        log.escreve("", Conveniado.unscramble(""), retorno);
        return new DestaxaResult(retorno, "");
    }

    public static String IIiIIiiIIiiI(String s) {
        return s;
    }
}
