/*
 * Hands out consecutive numbers per branch, day and order type, keeping the last number issued in
 * one row per combination. gerar reads that row under a class-wide lock. On the first request of
 * the day it inserts the row with 1; otherwise it increments and updates it. It then returns the
 * stored value.
 */
package evlarix.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.time.LocalDate;

import evlarix.dao.UltimoCodigoDoDiaDAO;
import evlarix.pojo.UltimoCodigoDoDia;

import unnamed.XorStringDecoderB;

/**
 * Numeração diária das contas (balcão, delivery, drive-thru...): cada tipo de pedido recomeça em 1 a cada dia, por
 * filial. Quem gera é o servidor do PDV (ou o próprio PDV, sem servidor), um número de cada vez.
 */
public class UltimoCodigoDoDiaRN extends AbstractRegraNegocio<UltimoCodigoDoDia, UltimoCodigoDoDiaDAO> {

    /**
     * The lock is static, so every instance in this JVM shares it. It does not coordinate with
     * other processes writing the same table.
     */
    private static final Object TRAVA = new Object();

    public UltimoCodigoDoDiaRN() {
        super(new UltimoCodigoDoDiaDAO());
    }

    public static UltimoCodigoDoDiaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(UltimoCodigoDoDiaRN.class);
    }

    // o próximo número do dia (data nula: hoje) para o tipo de pedido na filial da sessão
    public Long gerar(Sessao sessao, TipoPedidoEvlarix tipoPedido, LocalDate data) throws UnicoMensagemUsuarioException {
        // A missing order type is rejected before any lock is taken or row read.
        if (tipoPedido == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        LocalDate dia = data != null ? data : DataHoraFactory.getData();
        // Reading and writing stay inside the lock, so two callers cannot read the same last
        // number and both return it plus one.
        synchronized (TRAVA) {
            // sessao must not be null, because its branch id keys both the lookup and the new row.
            UltimoCodigoDoDia ultimo = getDao().buscar(sessao.getIdFilial(), dia, tipoPedido);
            // The first request for this branch, day and type starts the count at 1.
            if (ultimo == null) {
                ultimo = new UltimoCodigoDoDia();
                ultimo.setIdFilial(sessao.getIdFilial());
                ultimo.setData(dia);
                ultimo.setTipoPedido(tipoPedido);
                ultimo.setCodigo(1L);
                incluir(ultimo, sessao);
            } else {
                // A stored null counts as 0 and becomes 1. For example, a stored 41 becomes 42,
                // and 42 is returned.
                ultimo.setCodigo((ultimo.getCodigo() == null ? 0L : ultimo.getCodigo()) + 1L);
                alterar(ultimo, sessao);
            }
            return ultimo.getCodigo();
        }
    }
}
