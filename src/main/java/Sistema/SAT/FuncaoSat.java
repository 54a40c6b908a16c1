/*
 * A no-argument SAT action whose single executar call yields a RetornoCFE.
 */
package Sistema.SAT;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import evdemex.servidor.sat.RetornoCFE;

public interface FuncaoSat {

	abstract RetornoCFE executar() throws UnicoMensagemUsuarioException;

}
