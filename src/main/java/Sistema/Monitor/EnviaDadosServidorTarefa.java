package Sistema.Monitor;

import Sistema.Control.PdvControl;
import Sistema.Model.UsuarioPdv;
import Sistema.Periferico.Teclado.TecladoFactory;
import Sistema.RN.Periferico.CapturaPesoConferencia;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import evdemex.dto.pdv.RegistroUsuarioResponse;
import evdemex.servidor.StatusServidor;

/**
 * Envia ao servidor remoto as informacoes do PDV local
 */
public class EnviaDadosServidorTarefa extends PdvTarefa
{

	private final PdvControl pc = PdvControl.getPdvControl();
	/**
	 * Replaced on every run; after a run where the server answered null it stays null.
	 */
	private StatusServidor statusServidor;
	
	public EnviaDadosServidorTarefa(int segundosExecutar)
	{
		super(segundosExecutar);
	}

	@Override
	public void executar() throws UnicoMensagemUsuarioException
	{
		// A null answer ends the run early, skipping both the user check and the license check.
		statusServidor = pc.getRemotoClient().enviarReceberStatusServidor();
		if (statusServidor == null)
			return;


		// The registration response is read only while fechamentoPdvAtivo is true, and it is used
		// without a null check.
		if (pc.fechamentoPdvAtivo())
		{
			RegistroUsuarioResponse rur = statusServidor.getRegistroUsuario();
			UsuarioPdv usuario = pc.getUsuario();
			// Any one of the three conditions records the whole response as a disconnection.
			// Otherwise the user adopts the session UUID sent by the server.
			if (rur.isConectadoOutroPdv() || rur.isUsuarioDesconectado() || rur.isPdvDuplicado())
			{
				usuario.setRegistroDesconexao(rur);
			}
			else
			{
				usuario.setUuidSessao(rur.getUuidSessao());
			}
		}
		

		// Runs whether or not the user branch ran; a status without a license calls erroFatal on
		// the controller.
		if (!statusServidor.isPossuiLicenca())
		{

			pc.erroFatal(CapturaPesoConferencia.decodeString(""),
					TecladoFactory.decodeString(""));
		}

	}

	/**
	 * Returns the status from the latest run, which is null before the first run or after a null
	 * answer.
	 */
	public StatusServidor getStatusServidor()
	{
		return statusServidor;
	}

}
