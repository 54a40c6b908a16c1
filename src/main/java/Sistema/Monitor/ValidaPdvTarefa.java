/*
 * Runs the ValidaPdv environment checks as a PdvTarefa, passing the initial time to the base class
 * with logging turned off.
 */
package Sistema.Monitor;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

public class ValidaPdvTarefa extends PdvTarefa {

    public ValidaPdvTarefa(int tempoInicial) {
        super(tempoInicial);
        setLogar(false);
    }

    @Override
    public void executar() throws UnicoMensagemUsuarioException {
        // A new ValidaPdv is built on each run, so each run repeats every check.
        new ValidaPdv().validar();
    }

}
