/*
 * Builds the status rows shown for each point of sale and lets the back office clear the operator
 * logged in on one. The DAO supplies the list, and toStatusPdvEx turns each StatusPdv into a
 * StatusPdvEx for display. That method takes the server's last replication log id, such as
 * ReplicadorLogRN.getUltimoId returns, to judge replication lag. desconectarUsuario reads a row by
 * id and saves it back without its user.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusCargaBasePdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusConexaoPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicadorPdv;
import br.telnerio.commons.domain.pojo.pafecf.StatusPdv;
import br.telnerio.commons.domain.pojo.pafecf.StatusPdvEx;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;
import br.telnerio.commons.modulo.pdv.dao.StatusPdvDAO;

import java.time.LocalDateTime;
import java.util.List;

public class StatusPdvRN extends AbstractRegraNegocio<StatusPdv, StatusPdvDAO> {

    public StatusPdvRN() {
        super(new StatusPdvDAO());
    }

    public List<StatusPdv> buscarListaParaExibirStatus() {
        return getDao().buscarListaParaExibirStatus();
    }

    /** Minutos sem envio de status apos os quais o PDV e considerado offline. */
    public static final int MINUTOS_LIMITE_ONLINE = 5;

    /**
     * Monta a linha de exibicao do status de um PDV: conexao (online se enviou status nos ultimos
     * {@link #MINUTOS_LIMITE_ONLINE} minutos), carga da base e replicador (atrasado quando o ultimo id aplicado no PDV
     * e menor que o ultimo id do log do replicador no servidor).
     */
    public StatusPdvEx toStatusPdvEx(StatusPdv statusPdv, Long ultimoIdReplicadorServidor) {
        StatusPdvEx ex = new StatusPdvEx();
        ex.setId(statusPdv.getId());
        ex.setFilial(statusPdv.getFilial());
        // The PDV number becomes text, and a null number stays null rather than becoming the word
        // null.
        ex.setPdv(statusPdv.getPdv() == null ? null : String.valueOf(statusPdv.getPdv()));
        ex.setSerieNfce(statusPdv.getSerieNfce());
        // A blank or whitespace-only user code leaves the user unset. Any other code is trimmed
        // before the lookup.
        if (statusPdv.getUsuario() != null && !statusPdv.getUsuario().trim().isEmpty()) {
            ex.setUsuario(UsuarioCommonRN.getInstance().buscarPorCodigo(statusPdv.getUsuario().trim()));
        }
        LocalDateTime ultimoContato = statusPdv.getDataHoraAtualizacao();
        // A PDV is online when its last update is at or after now minus five minutes: at 10:07, an
        // update at 10:02 counts as online and one at 10:01:59 as offline. A PDV that never sent
        // an update is offline. Now is read from this machine's clock.
        boolean online = ultimoContato != null
                && !ultimoContato.isBefore(LocalDateTime.now().minusMinutes(MINUTOS_LIMITE_ONLINE));
        ex.setStatusConexao(online ? StatusConexaoPdv.ONLINE : StatusConexaoPdv.OFFLINE);
        ex.setStatusCargaBase(statusPdv.isCargaBaseAtualizada() ? StatusCargaBasePdv.OK : StatusCargaBasePdv.DESATUALIZADA);
        // A null server id counts as up to date. Otherwise the PDV's last replicated id must be at
        // least the server id: with server 500, a PDV at 500 or 501 is OK, and one at 499 or null
        // is late.
        boolean replicadorEmDia = ultimoIdReplicadorServidor == null
                || (statusPdv.getUltimoIdReplicado() != null
                        && statusPdv.getUltimoIdReplicado() >= ultimoIdReplicadorServidor);
        ex.setStatusReplicador(replicadorEmDia ? StatusReplicadorPdv.OK : StatusReplicadorPdv.ATRASADO);
        return ex;
    }

    /** Remove o operador logado do status do PDV (logout forcado pela retaguarda). */
    public void desconectarUsuario(Long idStatusPdv, Sessao sessao) {
        StatusPdv statusPdv = buscarPorId(idStatusPdv);
        // When the row is missing or no operator is set, nothing is written.
        if (statusPdv == null || statusPdv.getUsuario() == null) {
            return;
        }
        // Only the user is cleared, and the rest of the row read by buscarPorId is saved back
        // unchanged.
        statusPdv.setUsuario(null);
        alterar(statusPdv, sessao);
    }

    public static StatusPdvRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(StatusPdvRN.class);
    }
}
