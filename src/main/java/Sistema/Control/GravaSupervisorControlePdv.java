/*
 * Static helpers that record a supervisor authorization made on this PDV. Each gravar overload
 * fills a ControleSupervisorPdv with the supervisor id, the logged user id, the PDV number, the
 * current date and time and a replication status. It then stores the record through
 * ControleSupervisorPdvCommonRN with the controller's session, logging a
 * UnicoMensagemUsuarioException instead of rethrowing it. The shorter overloads pass on to the
 * six-argument one with a null finalizer id and forcar false. deveIgnorarControle decides when
 * nothing is recorded, and forcar skips that check. gravarGourmet instead records against a client
 * account found by hash, through SupervisorEvlarix.
 */
package Sistema.Control;

import Sistema.Model.UsuarioPdv;
import Sistema.evlarix.SupervisorEvlarix;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.ControleSupervisorGourmet;
import br.telnerio.commons.domain.pojo.ControleSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorGourmet;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.regranegocio.ControleSupervisorPdvCommonRN;

import java.util.UUID;

import evlarix.pojo.ContaCliente;
import evlarix.regranegocio.ContaClienteRN;

/**
 * Classe utilitaria para gravar solicitacao de supervisor.
 *
 */
public class GravaSupervisorControlePdv {

   /**
    * The constructor is private because all members are static.
    */
   private GravaSupervisorControlePdv() {
      super();
   }

   /**
    * The caller builds the record, including its liberation type and ids; this method only adds
    * the supervisor, user, PDV, time and replication fields before storing it.
    */
   public static void gravar(ControleSupervisorPdv controle, UsuarioPdv supervisor) {

      PdvControl c = PdvControl.getPdvControl();

      if (deveIgnorarControle(c, supervisor)) {
         return;
      }

      controle.setIdUsuarioSupervisor(supervisor.getId());

      controle.setIdUsuario(c.getUsuario().getId());
      controle.setPdv(c.getNumeroPdvInt());
      controle.setDataHora(DataHoraFactory.getDataHora());
      // In network mode the record is marked to be replicated; otherwise it is marked as already
      // replicated.
      controle.setReplicacao(c.isModoOperacaoRede() ? StatusReplicacao.REPLICAR_OPERACAO : StatusReplicacao.OPERACAO_REPLICADA);
      try {
         // A failure is only logged with the LIB_SUPERV prefix, so the caller cannot tell that the
         // record was not stored.
         ControleSupervisorPdvCommonRN.getInstance().incluir(controle, c.getSessao());
      } catch (UnicoMensagemUsuarioException e) {
         c.getLog().escreveErro("LIB_SUPERV ", e);
      }
   }

   public static void gravar(UsuarioPdv supervisor, Long idOperacao, Long idItem, TipoLiberacaoSupervisorPdv tipo) {
      gravar(supervisor, idOperacao, idItem, tipo, false);
   }

   public static void gravar(UsuarioPdv supervisor, Long idOperacao, Long idItem, TipoLiberacaoSupervisorPdv tipo, boolean forcar) {
      gravar(supervisor, idOperacao, idItem, null, tipo, forcar);
   }

   public static void gravar(UsuarioPdv supervisor, Long idOperacao, Long idItem, Long idFinalizador, TipoLiberacaoSupervisorPdv tipo, boolean forcar) {
      PdvControl c = PdvControl.getPdvControl();

      // With forcar true the ignore check is skipped, so a record is written even when the logged
      // user is a supervisor.
      if (!forcar) {
         if (deveIgnorarControle(c, supervisor)) {
            return;
         }
      }

      ControleSupervisorPdv controle = new ControleSupervisorPdv();
      controle.setIdItem(idItem);
      controle.setIdOperacao(idOperacao);
      controle.setIdFinalizador(idFinalizador);
      controle.setIdUsuarioSupervisor(supervisor.getId());

      controle.setIdUsuario(c.getUsuario().getId());
      controle.setPdv(c.getNumeroPdvInt());
      controle.setDataHora(DataHoraFactory.getDataHora());
      controle.setTipoLiberacao(tipo);
      controle.setReplicacao(c.isModoOperacaoRede() ? StatusReplicacao.REPLICAR_OPERACAO : StatusReplicacao.OPERACAO_REPLICADA);
      try {
         ControleSupervisorPdvCommonRN.getInstance().incluir(controle, c.getSessao());
      } catch (UnicoMensagemUsuarioException e) {
         c.getLog().escreveErro("LIB_SUPERV ", e);
      }
   }

   /**
    * Returns true, meaning skip, in two cases: when no supervisor is given, or when the logged
    * user is a supervisor and no second supervisor is demanded. For example, if the logged user is
    * a supervisor and isSolicitarOutroSupervisor is true, it returns false for a non-null
    * supervisor, and the record is written.
    */
   private static boolean deveIgnorarControle(PdvControl c, UsuarioPdv supervisor) {
      // usuario atual supervisor dispensa o controle, salvo quando se exige outro supervisor
      if (c.getUsuario().isSupervisor() && !c.isSolicitarOutroSupervisor()) {
         return true;
      }

      if (supervisor == null) {
         return true;
      }

      return false;
   }

   /**
    * Returns without recording when the hash is null, when deveIgnorarControle says to skip, or
    * when no client account matches the hash.
    */
   public static void gravarGourmet(UsuarioPdv supervisor, UUID hash, Long idFinalizador, TipoLiberacaoSupervisorPdv tipo) {
      if (hash == null) {
         return;
      }

      PdvControl c = PdvControl.getPdvControl();
      if (deveIgnorarControle(c, supervisor)) {
         return;
      }

      ContaCliente cc = ContaClienteRN.getInstance().buscarPorHash(hash);
      if (cc == null) {
         return;
      }

      ControleSupervisorGourmet controle = new ControleSupervisorGourmet();

      controle.setIdFinalizador(idFinalizador);
      controle.setConta(cc);

      // The liberation type written is always LIBERAR_MEIO_PAGAMENTO, and persistence is left to
      // SupervisorEvlarix.
      SupervisorEvlarix.gravarControle(controle, TipoLiberacaoSupervisorGourmet.LIBERAR_MEIO_PAGAMENTO, supervisor);
   }
}
