package br.telnerio.desktop.modulo.concentrador;

import br.telnerio.commons.core.util.Remessa;

import java.rmi.Remote;

/*
 * Interface que conterá os nomes dos metodos que serao chamados remotamente
 */ 
public interface ConcentradorInterface extends Remote {

 	public boolean isAceitaConexoes();
 	
	public Remessa enviaRecebePacote(Remessa remessaEntrada);
		 
	public Remessa validaRegistros(Remessa remessaEntrada);
	
 }
