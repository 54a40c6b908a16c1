package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.RateioConhecimentoItemNotaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {

    private void validarInformacoesAgropecuarias(NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {
        boolean temTipoGuia = notaFiscal.getTipoGuiaTransito() != null;
        boolean temNumeroGuia = !Util.stringNullOrEmpty(notaFiscal.getNumeroGuiaTransito());
        // Type and number of the transit guide must be given together
        if (temTipoGuia != temNumeroGuia) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        if (!Util.listNullOrEmpty(notaFiscal.getDefensivosAgricolas()) && temTipoGuia) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    private void gravarCustoCustoNotaFiscal(int tipoOperacao, NotaFiscal notaFiscal, Sessao sessao, CacheLocal cache, Filial filial) throws UnicoMensagemUsuarioException {
        // Freight apportionment is only updated for operation 1 and origins other than 39
        if (tipoOperacao == 1) {
            if (notaFiscal.getOrigem() != 39) {
                RateioConhecimentoItemNotaRN.getInstance().alterarNotaFiscal(sessao, notaFiscal.getId(), notaFiscal.getNotaFiscalItens());
            }
        }
        CustoProdutoRN.getInstance().gravarCustoNotaFiscal(notaFiscal.getOrigemPrincipal(), cache, sessao, notaFiscal.getDataHoraEmissao(),
                filial, notaFiscal.getId(), notaFiscal.getNotaFiscalItens(), tipoOperacao);
    }

    public void movimentarNotaFiscalConferencia(Sessao sessao, NotaFiscal nota) throws UnicoMensagemUsuarioException {
        CacheLocal cache = new CacheLocal();
        Filial filial = FilialRN.getInstance().buscarPorId(nota.getIdFilial());
        nota.setNotaFiscalItens(NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(nota.getId()));
        gravarCustoCustoNotaFiscal(1, nota, sessao, cache, filial);
        Produto produtoBean;
        BigDecimal qtdeBaseNotaFiscal;
        for (NotaFiscalItem notaFiscalItem : nota.getNotaFiscalItens()) {
            produtoBean = cache.getProduto(notaFiscalItem.getIdProduto());
            qtdeBaseNotaFiscal = notaFiscalItem.getQuantidade().multiply(notaFiscalItem.getEmbalagem()).setScale(cache.getUnidadeMedida(produtoBean.getIdUnidadeMedida()).getCasasdecimais().intValue(), RoundingMode.HALF_EVEN);

            if (produtoBean.getTipo().equals(TipoRegistroProduto.PRODUTO)) {
                NotaFiscalItemRN.getInstance().geraMovimentoEstoqueNotaFiscal(sessao, nota, notaFiscalItem, produtoBean, nota.getDataHoraEmissao(), notaFiscalItem.getId(), qtdeBaseNotaFiscal, notaFiscalItem.getEmbalagem(), cache, filial);
            }
        }
    }
}
