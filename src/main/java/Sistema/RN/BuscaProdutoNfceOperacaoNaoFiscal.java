/*
 * Decides which product a point of sale should attach when a non-fiscal operation (receipt, gift
 * card, phone top-up, meal ticket and similar) is issued as an NFC-e, and checks that such a
 * product exists before the operation goes on. Both public methods first pass through
 * isGeraNfceOperacaoNaoFiscal, which needs NFC-e mode, a specific branch state and the branch
 * parameter flag. getProduto looks up the operation in a freshly built map of lazy product lookups
 * keyed by operation type. isProdutoConfigurado adds a scan of the PDV's payment finalizers and
 * shows a message when a required product is missing.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Model.FinalizadorPdv;
import Sistema.RN.Fechamento.ValidaPeriodoFechamentoAberto;

import br.telnerio.commons.core.sistema.BooleanFunction;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroNfceSat;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

public class BuscaProdutoNfceOperacaoNaoFiscal {

    /**
     * The controller and the branch are read once, when the object is built, so a later change of
     * branch in the session is not seen by this instance.
     */
    private final PdvControl pc = PdvControl.getPdvControl();
    private final Filial filial = pc.getSessao().getFilial();

    /**
     * Returns null when the feature is off or when the operation type has no map entry, since the
     * default supplier yields null. Otherwise the entry's supplier calls ProdutoRN.buscarPorId
     * with the configured id, so only the requested type triggers a lookup.
     */
    public Produto getProduto(TipoOperacao tipoOperacao) {
        if (!isGeraNfceOperacaoNaoFiscal()) {
            return null;
        }
        return getTipoOperacoes().getOrDefault(tipoOperacao, () -> null).get();
    }

    /**
     * The parameter is reused as the result. A false input passes at once. A true input also
     * passes if the feature is off, if no electronic finalizer enables this operation, or if a
     * product is found. Only a true input with the feature on, an enabled electronic finalizer and
     * no product fails; it then shows a message naming the operation and returns false.
     */
    public boolean isProdutoConfigurado(TipoOperacao tipoOperacao, boolean recebimento) {
        recebimento = !recebimento || !isGeraNfceOperacaoNaoFiscal() || !isMeioPagamentoTefPixCarteiraDigitalHabilitado(tipoOperacao) || getProduto(tipoOperacao) != null;

        if (!recebimento) {
            pc.exibeMensagem(
                    RateioOperacao.decodeString(""),
                    ValidaPeriodoFechamentoAberto.decodeText("")
                            + tipoOperacao.getDescricao()
                            + RateioOperacao.decodeString("")
            );
        }
        return recebimento;
    }

    /**
     * Returns true at the first finalizer that both allows this operation type, as chosen by
     * getFuncaoHabilitado, and is electronic (TEF, digital wallet, PIX, integrated PIX wallet or
     * POS). An empty finalizer list gives false.
     */
    private boolean isMeioPagamentoTefPixCarteiraDigitalHabilitado(TipoOperacao tipoOperacao) {
        BooleanFunction<FinalizadorPdv> funcao = getFuncaoHabilitado(tipoOperacao);
        for (FinalizadorPdv finalizadorPdv : pc.getFinalizadores()) {
            if (funcao.isTrue(finalizadorPdv)
                    && (finalizadorPdv.isTef()
                    || finalizadorPdv.isCarteiraDigital()
                    || finalizadorPdv.isPix()
                    || finalizadorPdv.isPixCarteiraDigitalComIntegracao()
                    || finalizadorPdv.isPos())
            ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps each operation type to the finalizer flag that allows it. Any type not listed here,
     * CORRESPONDENTE_BANCARIO included, falls back to isVenda.
     */
    private BooleanFunction<FinalizadorPdv> getFuncaoHabilitado(TipoOperacao tipoOperacao) {
        if (tipoOperacao == TipoOperacao.RECEBIMENTO) {
            return FinalizadorPdv::isRecebimento;
        }
        if (tipoOperacao == TipoOperacao.VALE_PRESENTE) {
            return FinalizadorPdv::isValePresente;
        }
        if (tipoOperacao == TipoOperacao.RECARGA_CELULAR) {
            return FinalizadorPdv::isRecargaCelular;
        }
        if (tipoOperacao == TipoOperacao.PRE_PAGO) {
            return FinalizadorPdv::isPrePago;
        }
        if (tipoOperacao == TipoOperacao.TICKET_REFEICAO) {
            return FinalizadorPdv::isTicketRefeicao;
        }
        if (tipoOperacao == TipoOperacao.VALE_GAS) {
            return FinalizadorPdv::isValeGas;
        }
        return FinalizadorPdv::isVenda;
    }

    /**
     * Because && short-circuits, the branch state and parameters are read only in NFC-e mode.
     * getEstado() is the receiver of equals, so a null state would throw here.
     */
    private boolean isGeraNfceOperacaoNaoFiscal() {
        return pc.isNfce()
                && filial.getEstado().equals(ValidaPeriodoFechamentoAberto.decodeText(""))
                && filial.getParametroNfceSat().isGerarNfceOperacaoNaoFiscal();
    }

    /**
     * A new map is built on every call. The suppliers capture parametroNfceSat and read each id
     * only when get() runs.
     */
    private Map<TipoOperacao, Supplier<Produto>> getTipoOperacoes() {
        final ParametroNfceSat parametroNfceSat = filial.getParametroNfceSat();
        Map<TipoOperacao, Supplier<Produto>> parametroPorId = new EnumMap<>(TipoOperacao.class);
        parametroPorId.put(TipoOperacao.RECEBIMENTO, () -> getProduto(parametroNfceSat.getIdProdutoRecebimento()));
        parametroPorId.put(TipoOperacao.VALE_PRESENTE, () -> getProduto(parametroNfceSat.getIdProdutoValePresente()));
        parametroPorId.put(TipoOperacao.CORRESPONDENTE_BANCARIO, () -> getProduto(parametroNfceSat.getIdProdutoCorrespBanc()));
        parametroPorId.put(TipoOperacao.RECARGA_CELULAR, () -> getProduto(parametroNfceSat.getIdProdutoRecargaCelular()));
        parametroPorId.put(TipoOperacao.PRE_PAGO, () -> getProduto(parametroNfceSat.getIdProdutoPrePago()));
        parametroPorId.put(TipoOperacao.TICKET_REFEICAO, () -> getProduto(parametroNfceSat.getIdProdutoTicketRefeicao()));
        parametroPorId.put(TipoOperacao.VALE_GAS, () -> getProduto(parametroNfceSat.getIdProdutoValeGas()));
        return parametroPorId;
    }

    private Produto getProduto(Long idProduto) {
        return ProdutoRN.getInstance().buscarPorId(idProduto);
    }

}
