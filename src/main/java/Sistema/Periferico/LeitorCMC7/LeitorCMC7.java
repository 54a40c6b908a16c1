/*
 * Common contract for CMC7 check-line readers: start a read, eject the check, report whether the
 * last read failed, and say whether check placement must be confirmed.
 */
package Sistema.Periferico.LeitorCMC7;

public interface LeitorCMC7 {
    
    public static final int LEITOR_TECLADO = 0x0;
    public static final int IMPRESSORA_FISCAL = 0x1;
    public static final int PERTOCHECK = 0x2;
    
    public void iniciaLeitura();
    
    public void expulsaCheque();
    
    public boolean ultimaLeituraFalhou();
    
    public boolean precisaConfirmarPosicionamentoCheque();
}
