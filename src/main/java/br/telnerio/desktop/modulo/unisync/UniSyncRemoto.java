/*
 * Remote RMI contract for sending a serialized batch of changes to a server and checking that it
 * answers.
 */
package br.telnerio.desktop.modulo.unisync;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

public interface UniSyncRemoto extends Remote, Serializable {
    
    /**
     * The returned map gives success per item id.
     */
    Map<Long, Boolean> postaLote(String lote) throws RemoteException;

    boolean vivo() throws RemoteException;

}
