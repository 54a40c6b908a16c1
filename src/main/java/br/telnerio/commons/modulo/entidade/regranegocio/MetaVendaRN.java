/*
 * Sales targets for a seller, filled on read with sales totals from NotaFiscalCommonRN.
 * isMetaVendaAtual decides whether today's sales are fetched, and the period totals feed the
 * remaining balance and the percentage reached.
 */
package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.entidade.MetaVenda;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.MetaVendaCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.util.DataHoraFactory;
import java.time.LocalDate;

public class MetaVendaRN extends MetaVendaCommonRN {

    public static MetaVendaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MetaVendaRN.class);
    }

    /** Metas do vendedor com as vendas (do dia e do periodo), o saldo e o percentual alcancado de hoje, como a tela as calcula. */
    public List<MetaVenda> buscaListaMetasVendaAtualizadas(Long idMetasVendaAtualizadas) throws UnicoMensagemUsuarioException {
        // The same id selects the targets and is passed as the seller for the invoice totals
        // below.
        List<MetaVenda> metas = getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMetasVendaAtualizadas));
        LocalDate hoje = DataHoraFactory.getData();
        for (MetaVenda meta : metas) {
            // Only targets whose period contains today get the day's total; the others keep
            // whatever value they already had.
            if (isMetaVendaAtual(meta.getPeriodoInicial(), meta.getPeriodoFinal())) {
                meta.setValorVendasDoDia(NotaFiscalCommonRN.getInstance().buscaTotalNotasFiscaisPorVendedor(idMetasVendaAtualizadas, hoje, hoje));
            }
            meta.setValorVendasDoPeriodo(NotaFiscalCommonRN.getInstance().buscaTotalNotasFiscaisPorVendedor(idMetasVendaAtualizadas, meta.getPeriodoInicial(), meta.getPeriodoFinal()));
            // The remaining balance never goes below zero: a target of 1000 with 1200 sold gives
            // 0, not -200.
            meta.setSaldoMeta(meta.getValorMeta().subtract(meta.getValorVendasDoPeriodo()).max(BigDecimal.ZERO));
            // The division keeps 10 decimals before the final scale of 2: 250 sold on a 1000
            // target gives 0.2500000000, which is multiplied by Util.CEM and then rounded
            // half-even to 2 places.
            meta.setPercentualMetaAlcancada(meta.getValorVendasDoPeriodo().divide(meta.getValorMeta(), 10, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN));
        }
        return metas;
    }


    /** A meta vale para hoje (periodo em curso)? */
    public boolean isMetaVendaAtual(LocalDate dataInicial, LocalDate dataFinal) {
        LocalDate hoje = DataHoraFactory.getData();
        // Both ends of the period are inclusive, and a missing date on either side means the
        // target is not current.
        return dataInicial != null && dataFinal != null && !hoje.isBefore(dataInicial) && !hoje.isAfter(dataFinal);
    }
}
