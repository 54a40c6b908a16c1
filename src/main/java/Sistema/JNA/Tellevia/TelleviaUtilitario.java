/*
 * Manages JNA native memory for TelleviaUtil. It hands out one static 2048-byte block, zeroed on
 * each request and shared by every instance. It can also allocate fresh blocks, and it copies a
 * NUL-terminated result back into a Java char array.
 */
package Sistema.JNA.Tellevia;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;

class TelleviaUtilitario
{
  private static Memory mem = new Memory(2048L);
  
  public void swapPointer(char[] destino, Pointer origem) {
    // Reads up to the first zero byte in JNA's default encoding. trim then removes leading and
    // trailing whitespace.
    String texto = origem.getString(0L);
    char[] texto_char = texto.trim().toCharArray();
    int tamanho = texto_char.length;
    
    // copies only as many characters as fit in the destination
    for (int i = 0; i < tamanho && i < destino.length; i++) {
      destino[i] = texto_char[i];
    }
    // Zeroing the block here leaves no stale text in the shared buffer for the next call.
    if ((origem instanceof Memory)) {
      ((Memory)origem).clear();
    }
  }
  
  public Memory getMemory() {
    mem.clear();
    return mem;
  }
  
  public Memory getNewMemory() {
    return getNewMemory(1200L);
  }
  
  public Memory getNewMemory(long tamanho) {
    return new Memory(tamanho);
  }
}
