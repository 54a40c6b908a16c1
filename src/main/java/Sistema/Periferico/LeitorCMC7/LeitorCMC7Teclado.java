/*
 * Keyboard-based reader: starting a read asks the input panel to accept a typed check line with
 * both flags false, ejecting does nothing, a read never reports failure and no placement
 * confirmation is needed.
 */
package Sistema.Periferico.LeitorCMC7;

import Sistema.Control.PdvControl;
import Sistema.Model.DadosCliente;

public class LeitorCMC7Teclado implements LeitorCMC7{

    PdvControl pdvControl;

    LeitorCMC7Teclado(PdvControl pdvControl) {
        this.pdvControl = pdvControl;
    }

    @Override
    public void iniciaLeitura(){
        pdvControl.getPainelEntradaSaida().leituraCheque(DadosCliente.unscrambleText(""), false, false);
    }

    @Override
    public void expulsaCheque() {
        
    }

    @Override
    public boolean ultimaLeituraFalhou() {
        return false;
    }

    @Override
    public boolean precisaConfirmarPosicionamentoCheque() {
        return false;
    }
}
