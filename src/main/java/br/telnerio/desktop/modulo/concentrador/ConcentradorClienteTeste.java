/*
 * Console-launched check that the remote concentrator can be reached over RMI. It loads system
 * properties the same way as the configuration window, looks up the remote object at the
 * configured host and port, and then calls isAceitaConexoes. One of three messages is shown: the
 * call returned, the remote call failed, or the lookup failed.
 */
package br.telnerio.desktop.modulo.concentrador;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.plaf.LookAndFeelFactory;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import unnamed.iIIiIiiiiIiIi;

public class ConcentradorClienteTeste
{
	private ConcentradorInterface concentradorInterface;

	public static void main(String[] args)
	{
		UtilDesktop.verificarLicenca();

		LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
		UnicoSistema.determinaTipoSistema(args);

		// Instanciando as propriedades do sistema
		Contexto.getInstance().setProperties(new UnicoProperties());

		new ConcentradorClienteTeste().efetuaTeste();
	}

	public void efetuaTeste()
	{
		if (conecta())
		{
			try
			{
				// Only whether the call returns matters; its result is not read.
				concentradorInterface.isAceitaConexoes();
				MensagemSistema.showMensagemAtencao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			}
			catch (RemoteException e)
			{
				MensagemSistema.showMensagemAtencao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			}
		}
		else
		{
			MensagemSistema.showMensagemAtencao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		}
	}

	private synchronized boolean conecta()
	{
		try
		{
			// The RMI lookup URL is built from the host and port properties plus a literal prefix
			// and suffix. A port that is not an integer throws NumberFormatException, which is not
			// caught here, so efetuaTeste shows no message.
			String host = Contexto.getInstance().getProperties()
					.getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			int porta = Integer.parseInt(Contexto.getInstance().getProperties()
					.getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));

			concentradorInterface = (ConcentradorInterface) Naming.lookup(iIIiIiiiiIiIi.iIIIIiiiiIiii("") + host + ""
					+ porta + iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			return true;
		}
		catch (RemoteException | MalformedURLException | NotBoundException e)
		{
			// Any lookup failure is reported to efetuaTeste as false, leaving
			// concentradorInterface unset.
			return false;
		}
	}
}
