/*
 * Binds printer functions with the default calling convention: a model is set by int, a port is
 * opened and closed by name, text is sent with five formatting ints, and a bitmap is printed from
 * an image string.
 */
package Sistema.JNA;

import Sistema.Monitor.PdvTarefa;

import com.sun.jna.Library;
import com.sun.jna.Native;

public interface MP2032 extends Library {

    MP2032 Instance = (MP2032) Native.loadLibrary(PdvTarefa.decodeString(""), MP2032.class);
    int ConfiguraModeloImpressora(int Caso);

    int IniciaPorta(String Porta);

    int FechaPorta();

    int FormataTX(String String, int Formatacao, int Impressao, int Tamanho_Fonte, int Start_Tab, int ImpressoEmal);

    int ImprimeBitmap(String Imagem, int Livre);
}
