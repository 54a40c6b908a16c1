package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.contabil.LoteContabilizado;
import br.telnerio.commons.domain.regranegocio.LoteContabilizadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class LoteContabilizadoRN extends LoteContabilizadoCommonRN {

    public static LoteContabilizadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LoteContabilizadoRN.class);
    }

    /** Lotes contabilizados do exercicio contabil. */
    public GridControler<LoteContabilizadoRN> getGrid(Sessao sessao, Long idExercicio) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
        GridControler<LoteContabilizadoRN> grid = new GridControler<>(sessao, this, colunas);
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idExercicio));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }

    /**
     * Descontabiliza os lotes: desfaz no saldo contabil os lancamentos de cada lote e exclui os lancamentos e o lote.
     * Deve ser chamado dentro de uma transacao.
     */
    public void descontabilizarLote(Sessao sessao, List<LoteContabilizado> lotes) throws UnicoMensagemUsuarioException {
        if (lotes == null || lotes.isEmpty()) {
            return;
        }
        for (LoteContabilizado lote : lotes) {
            if (lote.getLancamentos() == null || lote.getLancamentos().isEmpty()) {
                lote.setLancamentos(LoteContabilizadoItemRN.getInstance().buscaPorIdLote(lote.getId()));
            }
        }
        SaldoContabilRN.getInstance().descontabilizaSaldoContabil(sessao, lotes);
        for (LoteContabilizado lote : lotes) {
            LoteContabilizadoItemRN.getInstance().excluirPorIdLote(sessao, lote.getId());
            excluir(lote, sessao);
        }
    }
}
