/*
 * Declares four native calls with the default calling convention and no loaded instance of its
 * own. All four return void, so the byte[] and int[] arguments carry results back.
 */
package Sistema.JNA;

import com.sun.jna.Library;

public interface DestaxaJNA extends Library {
    public void iniciaClientDestaxa(byte[] rede, byte[] configuracao, int pos);

    public void iniciaTransacaoDestaxa(byte[] msg, byte[] valor, byte[] flag, int habilitaCredito, byte[] ip, int[] mostrarStatus);

    public void continuaTransacaoDestaxa(byte[] histType, byte[] histNumber, int reservado, byte[] numCartao, int[] mostrarStatus);

    public void finalizaTransacaoDestaxa(byte[] exclusivoPultron, int resultado);
}
