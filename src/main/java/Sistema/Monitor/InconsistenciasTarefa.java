package Sistema.Monitor;

import Sistema.Control.PdvControl;
import Sistema.Model.PendenciaNfceCE;
import Sistema.RN.ConfiguraContaCorrentePix;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.SqlNativo;

/**
 * Verifica se o sistema possui alguma inconsistencia grave de dados
 */
public class InconsistenciasTarefa extends PdvTarefa
{
	private final PdvControl pc = PdvControl.getPdvControl();

	public InconsistenciasTarefa(int segundosExecutar)
	{
		super(segundosExecutar);
		// Turns off the logar flag of the base class for this task only.
		setLogar(false);
	}

	@Override
	public void executar() throws UnicoMensagemUsuarioException
	{
		SqlNativo sqlNativo = new SqlNativo(PendenciaNfceCE.decodeString(""));
		sqlNativo.executaQuery();
		// Only whether the query returns at least one row matters; no column is read. The cursor
		// is closed before any error is raised.
		boolean semInconsistencia = !sqlNativo.next();
		sqlNativo.close();

		if (!semInconsistencia)
		{
			// Any returned row leads to erroFatal on the controller.
			pc.erroFatal(ConfiguraContaCorrentePix.decodeString(""),
					PendenciaNfceCE.decodeString(""));
		}
	}

}
