/*
 * Static helpers for IBS and CBS on the national NFS-e. validar throws when the classified items
 * differ in classification or CST. ratear rereads the note's items from the database and works out
 * each item's share of the total once. It then spreads each returned amount with ratearValor,
 * copies the rates unchanged to every item, and saves each item through NotaFiscalItemRN.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.NFSeRetornoIbsCbs;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;

import unnamed.XorStringDecoderB;

/**
 * IBS e CBS da NFS-e nacional: a DPS leva um único grupo IBS/CBS para o documento, por isso os itens têm de ter a
 * mesma tributação; no retorno, os valores apurados pela prefeitura são rateados entre os itens da nota.
 */
public final class NFSeIbsCbsUtil {

    /**
     * Private constructor, since only the static methods are used.
     */
    private NFSeIbsCbsUtil() {
    }

    /**
     * Confere se todos os itens com classificação tributária do IBS/CBS têm a mesma classificação e o mesmo CST.
     */
    public static void validar(List<NotaFiscalItem> itens) throws UnicoMensagemUsuarioException {
        NotaFiscalItem referencia = null;
        for (NotaFiscalItem item : itens) {
            // Items without a classification are ignored, so an empty list, or one where at most
            // one item is classified, always passes. The first classified item is the reference
            // for all the others.
            if (Util.stringNullOrEmpty(item.getCodigoClassificacaoTributaria())) {
                continue;
            }
            if (referencia == null) {
                referencia = item;
            } else if (!Objects.equals(referencia.getCodigoClassificacaoTributaria(), item.getCodigoClassificacaoTributaria())
                    || !Objects.equals(referencia.getCstIbsCbs(), item.getCstIbsCbs())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }
    }

    /**
     * Rateia entre os itens da nota os valores de IBS e CBS devolvidos na NFS-e, na proporção do total de cada item;
     * o último item recebe a diferença de arredondamento. Sem retorno, os valores dos itens são zerados.
     */
    public static void ratear(Sessao sessao, NotaFiscal notaFiscal, NFSeRetornoIbsCbs retorno) throws UnicoMensagemUsuarioException {
        // itens relidos do banco, como no rateio do ISS feito logo antes: os da nota em memória não têm o ISS rateado
        List<NotaFiscalItem> itens = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(notaFiscal.getId());
        // With no items in the database there is nothing to do, even when a return was given.
        if (Util.listNullOrEmpty(itens)) {
            return;
        }
        if (retorno == null) {
            // Each item is zeroed and saved on its own.
            for (NotaFiscalItem item : itens) {
                item.zerarAtributosIbsCbsIs();
                NotaFiscalItemRN.getInstance().alterar(item, sessao);
            }
            return;
        }

        // Null item totals count as zero, both in the sum and in each share.
        BigDecimal totalItens = BigDecimal.ZERO;
        for (NotaFiscalItem item : itens) {
            totalItens = totalItens.add(valor(item.getTotal()));
        }
        List<BigDecimal> proporcoes = new ArrayList<>(itens.size());
        for (NotaFiscalItem item : itens) {
            // Each share is the item total divided by the sum, kept to 10 decimal places. When the
            // sum is zero, every item gets an equal 1/n share. For example, totals 30 and 70 give
            // 0.3000000000 and 0.7000000000, and three items with zero totals get 0.3333333333
            // each.
            proporcoes.add(totalItens.signum() == 0 ? BigDecimal.ONE.divide(BigDecimal.valueOf(itens.size()), 10, RoundingMode.HALF_EVEN)
                    : valor(item.getTotal()).divide(totalItens, 10, RoundingMode.HALF_EVEN));
        }

        ratearValor(itens, proporcoes, retorno.getBase(), NotaFiscalItem::setBaseCalculoIbsCbs);
        ratearValor(itens, proporcoes, retorno.getValorIbs(), NotaFiscalItem::setValorIbs);
        ratearValor(itens, proporcoes, retorno.getValorIbsUf(), NotaFiscalItem::setValorIbsUf);
        ratearValor(itens, proporcoes, retorno.getValorIbsMun(), NotaFiscalItem::setValorIbsMun);
        ratearValor(itens, proporcoes, retorno.getValorCbs(), NotaFiscalItem::setValorCbs);
        // Rates are not split: every item gets the same rate from the return, with null read as
        // zero. Each item is saved only after all five amounts have been spread.
        for (NotaFiscalItem item : itens) {
            item.setAliquotaIbsUf(valor(retorno.getAliquotaIbsUf()));
            item.setAliquotaEfetivaIbsUf(valor(retorno.getAliquotaEfetivaIbsUf()));
            item.setAliquotaIbsMun(valor(retorno.getAliquotaIbsMun()));
            item.setAliquotaEfetivaIbsMun(valor(retorno.getAliquotaEfetivaIbsMun()));
            item.setAliquotaCbs(valor(retorno.getAliquotaCbs()));
            item.setAliquotaEfetivaCbs(valor(retorno.getAliquotaEfetivaCbs()));
            NotaFiscalItemRN.getInstance().alterar(item, sessao);
        }
    }

    private static void ratearValor(List<NotaFiscalItem> itens, List<BigDecimal> proporcoes, BigDecimal total,
                                    BiConsumer<NotaFiscalItem, BigDecimal> setter) {
        // A null total is spread as zero, which sets that field to zero on every item.
        BigDecimal valorTotal = valor(total);
        BigDecimal distribuido = BigDecimal.ZERO;
        for (int i = 0; i < itens.size(); i++) {
            // Every item except the last gets its share rounded to two places. The last item gets
            // what is left, so the parts always add up exactly to the returned amount. For
            // example, 10.00 spread over three shares of 0.3333333333 gives 3.33, 3.33 and 3.34.
            BigDecimal parcela = (i == itens.size() - 1) ? valorTotal.subtract(distribuido)
                    : valorTotal.multiply(proporcoes.get(i)).setScale(2, RoundingMode.HALF_EVEN);
            distribuido = distribuido.add(parcela);
            setter.accept(itens.get(i), parcela);
        }
    }

    private static BigDecimal valor(BigDecimal valor) {
        // Because of this, no item field set by the spread or the rate copy is ever left null.
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
