/*
 * Keeps one presumed-credit rate record per branch and month and supplies an expected average ICMS
 * rate for a period. The stored rate is used when it is present and non-zero. Otherwise the rate
 * is computed from fiscal note items of the preceding months and saved. A SPED average rate is
 * also recorded, but only when it differs from the stored one. Both write paths get their record
 * from buscarCustoAliquotaCredPresumidoPorPeriodo and pick insert (0) or update (1) by whether the
 * record's id is null.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CustoAliquotaCredPresumidoPE;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.produto.dao.CustoAliquotaCredPresumidoPEDAO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.XorStringDecoderB;

public class CustoAliquotaCredPresumidoPERN extends AbstractRegraNegocio<CustoAliquotaCredPresumidoPE, CustoAliquotaCredPresumidoPEDAO> {

    public CustoAliquotaCredPresumidoPERN() {
    	 super(new CustoAliquotaCredPresumidoPEDAO());
    }
    
    public CustoAliquotaCredPresumidoPERN(CustoAliquotaCredPresumidoPEDAO dao) {
        super(dao);
    }
    
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public GridControler<CustoAliquotaCredPresumidoPERN> getGrid(Sessao sessao) {
        List lista = new ArrayList<>();
        lista.add(new ColunaSQL("", "", XorStringDecoderB.decode(""), 1, false));
        lista.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, true));
        lista.add(new ColunaSQL("", XorStringDecoderB.decode(""), "", 10, true, new String[]{XorStringDecoderB.decode("")}));
        lista.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15, true));

        GridControler<CustoAliquotaCredPresumidoPERN> grid = new GridControler<>(sessao, this, lista);
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        return grid;
    }

    /**
     * Asks the pool on every call, with no local cache, unlike the other rule classes here.
     */
    public static CustoAliquotaCredPresumidoPERN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CustoAliquotaCredPresumidoPERN.class);
    }

    @Override
    public void validarObjeto(int operacao, CustoAliquotaCredPresumidoPE objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The inherited validation runs first, so its exceptions take precedence over the period
        // checks below.
        super.validarObjeto(operacao, objeto, sessao);

        if (objeto.getPeriodo() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // For every operation other than 2, a period already registered for the same branch
        // rejects the record. The record's own id is also passed to the lookup.
        if (operacao != 2 &&
            getDao().isPeriodoJaCadastrado(objeto.getPeriodo(), objeto.getIdFilial(), objeto.getId())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    public BigDecimal buscarAliquotaMediaPrevista(Sessao sessao, LocalDate periodo, Long idFilial) throws UnicoMensagemUsuarioException {
        // A stored rate that is null or zero counts as missing. A computed zero is never saved, so
        // such a period is recomputed on every call.
        BigDecimal aliquota = getDao().buscarAliquotaPorPeriodo(periodo, idFilial);

        if (Util.bigDecimalNullOrZero(aliquota)) {
            aliquota = calcularAliquotaMediaPrevista(sessao, periodo, idFilial);
        }

        return aliquota;
    }

    private BigDecimal calcularAliquotaMediaPrevista(Sessao sessao, LocalDate periodo, Long idFilial)
            throws UnicoMensagemUsuarioException {

        BigDecimal calculo = BigDecimal.ZERO;

        // Length of the averaging window in months, read from a system property. A value of 0
        // falls back to 3.
        int quantidadeMesesMediaEntrada =
                PropriedadeRN.getInstance().getPropriedadeInt(null, 965);

        if (quantidadeMesesMediaEntrada == 0) {
            quantidadeMesesMediaEntrada = 3;
        }

        // The window always ends before the month of periodo. With 3 months and a period in month
        // M, it runs from the first day of M-3 to the last day of M-1.
        LocalDate dataPeriodoInicial = periodo.minusMonths(quantidadeMesesMediaEntrada).with(TemporalAdjusters.firstDayOfMonth());
        LocalDate dataPeriodoFinal = periodo.minusMonths(1).with(TemporalAdjusters.lastDayOfMonth());
        List<NotaFiscalItem> itens = NotaFiscalItemRN.getInstance()
                .buscarItensParaCalculoAliquotaMediaPrevistaCreditoPresumidoPE(dataPeriodoInicial, dataPeriodoFinal, idFilial);

        // A null or empty item list leaves the result at zero, which gravarAliquotaMediaEstimada
        // does not store.
        if (!Util.listNullOrEmpty(itens)) {
            // só faz o cálculo se houver mais de uma alíquota
            BigDecimal aliquota = itens.get(0).getPercentualIcms();
            // When at least one item's percentage differs from the first item's, a weighted
            // average is taken. When all match, that common rate is returned unchanged.
            if ((itens.stream().anyMatch(item -> item.getPercentualIcms().compareTo(aliquota) != 0))) {
                // AtomicReference holders let the forEach lambda accumulate the sums, because
                // locals captured by a lambda must be effectively final.
                AtomicReference<BigDecimal> valCalculo = new AtomicReference<>(BigDecimal.ZERO);
                AtomicReference<BigDecimal> valIcms = new AtomicReference<>(BigDecimal.ZERO);
                itens.forEach(item -> {
                    valCalculo.set(valCalculo.get().add(item.getBaseIcms()));
                    valIcms.set(valIcms.get().add(item.getIcms()));
                });
                // A zero sum of bases leaves the result at zero, which also avoids a division by
                // zero.
                if (!Util.bigDecimalNullOrZero(valCalculo.get())) {
                    // Example: bases 100 and 300 with ICMS 7 and 36 give 43 / 400 = 0.1075000000,
                    // then 10.75 after multiplying by 100 and rounding to 2 places half-even.
                    calculo = valIcms.get()
                            .divide(valCalculo.get(), 10, RoundingMode.HALF_EVEN)
                            .multiply(Util.CEM)
                            .setScale(2, RoundingMode.HALF_EVEN);
                }
            } else {
                calculo = aliquota;
            }
        }

        gravarAliquotaMediaEstimada(sessao, periodo, idFilial, calculo);

        return calculo;
    }

    private void gravarAliquotaMediaEstimada(Sessao sessao, LocalDate periodo, Long idFilial, BigDecimal aliquota)
            throws UnicoMensagemUsuarioException {

        // Null or zero rates are not written, so an existing record keeps its previous estimate.
        if (!Util.bigDecimalNullOrZero(aliquota)) {
            CustoAliquotaCredPresumidoPE custo = buscarCustoAliquotaCredPresumidoPorPeriodo(periodo, idFilial);

            custo.setAliquotaMediaEstimada(aliquota);
            // 0 = inclusão, 1 = alteração
            gravar((custo.getId() == null ? 0 : 1), custo, sessao);
        }
    }

    /**
     * Returns true only when the SPED rate changed and the record was saved. An equal value causes
     * no write.
     */
    public boolean gravarAliquotaSPED(Sessao sessao, LocalDate periodo, Long idFilial, BigDecimal aliquota)
            throws UnicoMensagemUsuarioException {
        CustoAliquotaCredPresumidoPE custo = buscarCustoAliquotaCredPresumidoPorPeriodo(periodo, idFilial);
        // compareTo ignores scale, so 7.0 and 7.00 count as equal and trigger no save.
        boolean retorno = custo.getAliquotaMediaSPED().compareTo(aliquota) != 0;
        if (retorno) {
            custo.setAliquotaMediaSPED(aliquota);
            gravar((custo.getId() == null ? 0 : 1), custo, sessao);
        }
        return retorno;
    }

    private CustoAliquotaCredPresumidoPE buscarCustoAliquotaCredPresumidoPorPeriodo(LocalDate periodo, Long idFilial) {
        // An existing record is returned as stored. Only a new one has its period normalized to
        // the first day of the month.
        CustoAliquotaCredPresumidoPE custo = getDao().buscarPorPeriodo(periodo, idFilial);
        if (custo == null) {
            custo = new CustoAliquotaCredPresumidoPE();
            custo.setIdFilial(idFilial);
            custo.setPeriodo(periodo.with(TemporalAdjusters.firstDayOfMonth()));
        }

        return custo;
    }

}
