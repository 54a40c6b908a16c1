package br.telnerio.desktop.modulo.concentrador;

import br.telnerio.commons.core.util.Remessa;

import java.rmi.Remote;
import java.rmi.RemoteException;

/*
 * Interface que conterá os nomes dos metodos que serao chamados remotamente
 */ 
public interface ConcentradorInterface extends Remote {

 	public boolean isAceitaConexoes() throws RemoteException;
 	
	public Remessa enviaRecebePacote(Remessa remessaEntrada) throws RemoteException;
		 
	public Remessa validaRegistros(Remessa remessaEntrada) throws RemoteException;
	
 }
