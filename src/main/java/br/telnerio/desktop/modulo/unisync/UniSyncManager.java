/*
 * Supervises the sync module. Construction resolves the export address and stores its IP in a
 * system property. run() starts a client thread, a processor thread and an RMI server, then loops:
 * it pings the remote object while it exists, recreates whichever worker thread is missing or
 * dead, and sleeps the recovery interval between checks. An interrupt during that sleep calls
 * shutdown(), which interrupts both workers and unexports and unbinds the remote object.
 */
package br.telnerio.desktop.modulo.unisync;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.unisync.UniSyncData;
import br.telnerio.commons.modulo.unisync.UnisyncHost;
import br.telnerio.commons.modulo.unisync.log.UniSyncLogManager;
import br.telnerio.commons.modulo.unisync.log.UniSyncLogger;
import br.telnerio.commons.modulo.unisync.propriedades.definicoes.UniSyncPropriedadesGerais;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import unnamed.iIIiIiiiiIiIi;

public class UniSyncManager implements Runnable {

  private UniSyncLogger log = UniSyncLogManager.logger(this.getClass().getSimpleName());

  /**
   * Null until iniciaRMI first creates it; while it stays null, each supervision pass retries
   * iniciaRMI. Once created, the same instance is reused on every re-export.
   */
  private UniSyncRemotoImpl remoto;

  private Registry registry;

  /**
   * Replaced by a fresh thread whenever the loop finds the old one null, finished or interrupted.
   */
  private Thread cliente;

  private Thread processador;

  public UniSyncManager() {

    configura();

  }

  private void configura() {

    // If the name cannot be resolved, the exception is only logged and the system property is left
    // unchanged.
    String enderecoExportacao = UniSyncData.enderecoExportacao();

    try {

      InetAddress enderecoExportacaoIp = InetAddress.getByName(enderecoExportacao);

      System.getProperties().setProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii("").toString(),
        enderecoExportacaoIp.getHostAddress());

      log.debug(iIIiIiiiiIiIi.iIIIIiiiiIiii("").toString()
        + enderecoExportacaoIp.getHostAddress());
      log.info(iIIiIiiiiIiIi.iIIIIiiiiIiii("").toString()
        + enderecoExportacaoIp.getHostAddress());

    } catch (UnknownHostException e) {
      
      log.info(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
      
    }

  }

  @Override
  public void run() {

    Thread.currentThread().setName(this.getClass().getSimpleName());

    // Both workers are started before the RMI server is set up.
    iniciaCliente();

    iniciaProcessador();

    iniciaRMI();

    while (!Thread.currentThread().isInterrupted()) {

      if (remoto != null) {

        // vivo() is called once per pass, at most once per recovery interval.
        remoto.vivo();

      } else {

        iniciaRMI();

      }

      if ((cliente == null) || !cliente.isAlive() || cliente.isInterrupted()) {

        log.info(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

        iniciaCliente();

      }

      if ((processador == null) || !processador.isAlive() || processador.isInterrupted()) {

        log.info(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

        iniciaProcessador();

      }

      try {

        // The interval property is read on every pass, so a change takes effect on the next sleep.
        Thread
          .sleep(UniSyncPropriedadesGerais.RECUPERACAO_INTERVALO.valor().intValue());

      } catch (InterruptedException e) {

        // Interruption during the sleep is the normal exit path: shutdown runs and the loop is
        // left at once.
        shutdown();

        return;

      }

    }

  }

  private void iniciaProcessador() {

    log.info(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

    UniSyncProcessador tarefa = new UniSyncProcessador();

    processador = new Thread(tarefa);

    processador.start();

    // isAlive() right after start() is true unless the task has already finished, so the second
    // message is logged only in that case.
    if (processador.isAlive())
      log.info(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

  }

  private void iniciaCliente() {

    log.info(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

    UniSyncCliente tarefa = new UniSyncCliente();

    cliente = new Thread(tarefa);

    cliente.start();

    if (cliente.isAlive())
      log.info(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

  }

  private void iniciaRMI() {

    log.info(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

    UnisyncHost hostLocal = UniSyncData.hostLocal();

    log.info(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

    try {
      // A new registry is requested on the listen port on every call; on failure the exception is
      // logged and the earlier registry reference is used for the rebind below.
      registry = LocateRegistry.createRegistry(hostLocal.getPortaEscuta());
    } catch (RemoteException e) {
      log.info(iIIiIiiiiIiIi.iIIIIiiiiIiii("").toString() + Util.getStackTrace(e));
    }

    if (remoto == null) {
      remoto = new UniSyncRemotoImpl();
      log.info(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    }

    // The object may still be exported from an earlier call, and exporting it again without
    // unexporting would throw.
    removeRMI();

    try {

      // The remote object listens on the entry port, which differs from the registry's listen
      // port.
      UnicastRemoteObject.exportObject(remoto, hostLocal.getPortaEntrada());

      String nomeRMI = UniSyncData.nomeRMI();

      registry.rebind(nomeRMI, remoto);

      // The server status becomes true only after both the export and the rebind succeed; any
      // RemoteException sets it false.
      UniSyncStats.STATUS_SERVIDOR.setaStatus(Boolean.TRUE);

      log.info(String.format(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), hostLocal.getPortaEscuta(),
        nomeRMI));

    } catch (RemoteException e) {

      UniSyncStats.STATUS_SERVIDOR.setaStatus(Boolean.FALSE);

      log.info(iIIiIiiiiIiIi.iIIIIiiiiIiii("").toString() + Util.getStackTrace(e));

      log.debug(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);

    }

  }

  /**
   * With force false, unexportObject returns false while calls are still in progress.
   * NoSuchObjectException, e.g. on the first setup when nothing is exported yet, is only logged.
   * The name is then unbound through Naming, whose failures are also only logged.
   */
  private void removeRMI() {

    try {

      log.info(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

      // repete até que o objeto remoto deixe de estar exportado
      while (!UnicastRemoteObject.unexportObject(remoto, false)) {

      }

      log.info(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

      UniSyncStats.STATUS_SERVIDOR.setaStatus(Boolean.FALSE);

    } catch (NoSuchObjectException e) {
      log.info(iIIiIiiiiIiIi.iIIIIiiiiIiii("").toString() + Util.getStackTrace(e));
      log.debug(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);

    }

    try {

      Naming.unbind(UniSyncData.nomeRMI());

    } catch (RemoteException | MalformedURLException | NotBoundException e) {
      log.info(iIIiIiiiiIiIi.iIIIIiiiiIiii("").toString() + Util.getStackTrace(e));
      log.debug(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);

    }

  }

  /**
   * Workers are interrupted first and then RMI is removed; neither thread is joined.
   */
  public void shutdown() {

    cliente.interrupt();
    processador.interrupt();

    removeRMI();

  }

}
