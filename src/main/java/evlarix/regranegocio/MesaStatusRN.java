/*
 * Blocks and unblocks gourmet tables and tabs. Each table has at most one status row per number,
 * order type and filial. bloquear creates or updates that row, while desbloquear deletes it, so a
 * missing row means the table is free. isMesaBloqueada reads the same row, so a check always sees
 * the latest bloquear or desbloquear.
 */
package evlarix.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.EnumMesaStatus;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.ArrayList;
import java.util.List;

import evlarix.dao.MesaStatusDAO;
import evlarix.pojo.MesaStatus;

// Bloqueio de mesas e comandas do gourmet: uma mesa bloqueada não recebe lançamentos nem transferências
public class MesaStatusRN extends AbstractRegraNegocio<MesaStatus, MesaStatusDAO> {

    public MesaStatusRN() {
        super(new MesaStatusDAO());
    }

    public static MesaStatusRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MesaStatusRN.class);
    }

    public MesaStatus buscarPorNumeroDaMesa(Long numeroMesa, TipoPedidoEvlarix tipoPedido, Long idFilial) {
        // A missing number or order type gives null without a query, which isMesaBloqueada reads
        // as not blocked.
        if (numeroMesa == null || tipoPedido == null) {
            return null;
        }
        return getDao().buscarPorNumeroDaMesa(numeroMesa, tipoPedido, idFilial);
    }

    public List<MesaStatus> buscarLista(TipoPedidoEvlarix tipoPedido, Long idFilial) {
        // Without an order type, an empty list is returned without a query.
        if (tipoPedido == null) {
            return new ArrayList<>();
        }
        return getDao().buscarLista(tipoPedido, idFilial);
    }

    public boolean isMesaBloqueada(Long numeroMesa, TipoPedidoEvlarix tipoPedido, Long idFilial) {
        MesaStatus mesaStatus = buscarPorNumeroDaMesa(numeroMesa, tipoPedido, idFilial);
        // Only a row whose status is BLOQUEADA counts; a row with any other status reads as free.
        return mesaStatus != null && EnumMesaStatus.BLOQUEADA.equals(mesaStatus.getStatus());
    }

    public void bloquear(Long numeroMesa, TipoPedidoEvlarix tipoPedido, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The filial comes from the session, so one table number can be blocked in one filial and
        // free in another.
        MesaStatus mesaStatus = buscarPorNumeroDaMesa(numeroMesa, tipoPedido, sessao.getIdFilial());
        boolean nova = mesaStatus == null;
        if (nova) {
            mesaStatus = new MesaStatus();
            mesaStatus.setNumeroMesa(numeroMesa);
            mesaStatus.setTipoPedido(tipoPedido);
            mesaStatus.setIdFilial(sessao.getIdFilial());
        }
        // The user and time are overwritten on each call, so they record the latest block.
        mesaStatus.setStatus(EnumMesaStatus.BLOQUEADA);
        mesaStatus.setIdUsuario(sessao.getIdUsuario());
        mesaStatus.setDataHora(DataHoraFactory.getDataHora());
        if (nova) {
            incluir(mesaStatus, sessao);
        } else {
            alterar(mesaStatus, sessao);
        }
    }

    public void desbloquear(Long numeroMesa, TipoPedidoEvlarix tipoPedido, Sessao sessao) throws UnicoMensagemUsuarioException {
        MesaStatus mesaStatus = buscarPorNumeroDaMesa(numeroMesa, tipoPedido, sessao.getIdFilial());
        if (mesaStatus != null) {
            // Unblocking deletes the row, so its user and time are lost. Unblocking a free table
            // does nothing.
            excluir(mesaStatus, sessao);
        }
    }
}
