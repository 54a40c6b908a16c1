package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Custo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoPautaPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.FormacaoPrecoProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

public class ProdutoRN extends ProdutoCommonRN {

    private void atualizaCustoProduto(Sessao sessao, Produto produto, NotaFiscalItem notaFiscalItem, NotaFiscal notaFiscal, Custo custo) throws UnicoMensagemUsuarioException {
        produto.setOrigemCusto(OrigemCusto.NOTA_FISCAL);
        produto.setCustoAlteradoPor(OrigemCusto.NOTA_FISCAL.getDescricao() + XorStringDecoderB.decryptWithFixedKey("") + notaFiscal.getNumeroNotaFiscal());
        produto.setOutrosImpostosCusto(notaFiscalItem.getOutrosImpostosCusto());
        produto.setPercentualOutrosValoresCusto(notaFiscalItem.getPercentualOutrosValoresCusto());
        produto.setOutrosValoresCusto(notaFiscalItem.getOutrosValoresCusto());
        produto.setIcmsStEntrada(notaFiscalItem.getValorICMSSTEntrada());

        produto.setPrecoCusto(custo.getPrecoCusto());
        produto.setPrecoUltimaCompra(custo.getPrecoUltimaCompra());
        produto.setDataPrecoCusto(notaFiscal.getEmissao());
        produto.setPercentualFreteOutrasDespesas(custo.getPercentualFreteOutrasDespesas());
        produto.setFreteOutrasDespesas(custo.getFreteOutrasDespesas());
        produto.setIcmsEntrada(custo.getPercentualIcms());
        produto.setReducaoIcmsEntrada(custo.getPercentualReducaoIcmsEntrada());
        produto.setDiferidoIcmsEntrada(custo.getPercentualDiferidoIcmsEntrada());
        produto.setIpiUltimaNota(custo.getPercentualIpi());
        produto.setValorIpiUltimaNota(custo.getIpi());
        produto.setBaseIpiUltimaNota(custo.getBaseIpi());

        produto.setDataUltimaCompra(notaFiscal.getEmissao());

        produto.setUltimaBaseICMSST(custo.getBaseICMSST());
        produto.setUltimoValorICMSST(custo.getValorICMSST());
        produto.setUltimaAliquotaICMSST(custo.getPercentualStNotaFiscal());

        produto.setPercentualIcmsStEntrada(custo.getPercentualIcmsSt());
        produto.setIcmsStEntrada(custo.getValorICMSST());

        produto.setPercentualFcpEntrada(custo.getPercentualFcp());
        produto.setUltimaBaseFcpST(custo.getBaseFcpST());
        produto.setUltimoValorFcpST(custo.getValorFcpST());
        produto.setUltimaAliquotaFcpST(custo.getPercentualFcpStNotaFiscal());

        produto.setPercentualFcpStEntrada(custo.getPercentualFcpSt());
        produto.setFcpStEntrada(custo.getValorFcpST());

        produto.setBasePisCofinsEntradaPreco(custo.getBasePisCofinsUnitaria());
        produto.setAliquotaPisCofinsEntradaPreco(custo.getAliquotaPisCofinsUnitaria());

        produto.setFreteConhecimento(custo.getFreteConhecimento());
        produto.setValorVendor(custo.getValorVendor());
        produto.setValorLancamentoSpedCusto(custo.getValorLancamentoSpedCusto());
        produto.setValorLancamentoSpedCustoDebito(custo.getValorLancamentoSpedCustoDebito());
        produto.setIcmsConhecimento(custo.getIcmsConhecimento());
        produto.setUltimoDescontoNotaEntrada(custo.getUltimoDescontoNotaEntrada());

        FormacaoPreco formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao.getFilial(), produto);
        formacaoPreco.setCustoCompra(custo.getPrecoCusto());
        FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustado());
        FormacaoPrecoRN.getInstance().validaPercentuaisLucro(formacaoPreco);
        produto.setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());
        produto.setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());
        FormacaoPrecoRN.getInstance().calcularCustoAquisicao(formacaoPreco, formacaoPreco.getTipoValorCalculoCusto());
        FormacaoPrecoRN.getInstance().calcularPontoEquilibrio(formacaoPreco);
        produto.setCustoAquisicao(formacaoPreco.getCustoAquisicao());
        produto.setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
        ProdutoCommonRN.getInstance().alterar(produto, sessao);
    }

    private void atualizaCustoProdutoPorFilial(Sessao sessao, NotaFiscal notaFiscal, Custo custo, NotaFiscalItem notaFiscalItem, Produto produtoCadastro, CacheLocal cache) throws UnicoMensagemUsuarioException {

        boolean isInseriu = false;
        Filial filial = cache.getFilial(notaFiscal.getIdFilial());

        if (produtoCadastro == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                    .append(notaFiscal.getNumeroNotaFiscal())
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(notaFiscal.getSerie())
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(notaFiscalItem.getProduto())
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(notaFiscalItem.getNomeProduto())
                    .append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        }

        FormacaoPrecoProduto formacaoDePrecoPorProduto = FormacaoPrecoProdutoCommonRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(notaFiscalItem.getIdProduto(), filial.getId());

        if (formacaoDePrecoPorProduto == null) {
            formacaoDePrecoPorProduto = FormacaoPrecoRN.getInstance().getFormacaoDadosProduto(sessao, filial, produtoCadastro);
            isInseriu = true;
        }

        formacaoDePrecoPorProduto.setDataPrecoCusto(notaFiscal.getEmissao());
        formacaoDePrecoPorProduto.setDataUltimaCompra(notaFiscal.getEmissao());
        formacaoDePrecoPorProduto.setDataUltimaComposicaoPreco(notaFiscal.getEmissao());

        formacaoDePrecoPorProduto.setPrecoCusto(custo.getPrecoCusto());
        formacaoDePrecoPorProduto.setPrecoUltimaCompra(custo.getPrecoUltimaCompra());
        formacaoDePrecoPorProduto.setPercentualFreteOutrasDespesas(custo.getPercentualFreteOutrasDespesas());
        formacaoDePrecoPorProduto.setValorFreteOutrasDespesas(custo.getFreteOutrasDespesas());
        formacaoDePrecoPorProduto.setUltimoDescontoNotaEntrada(custo.getUltimoDescontoNotaEntrada());
        formacaoDePrecoPorProduto.setIcmsEntrada(custo.getPercentualIcms());
        formacaoDePrecoPorProduto.setIcmsStEntrada(custo.getValorICMSST());
        formacaoDePrecoPorProduto.setFcpStEntrada(custo.getValorFcpST());
        formacaoDePrecoPorProduto.setReducaoIcmsEntrada(custo.getPercentualReducaoIcmsEntrada());
        formacaoDePrecoPorProduto.setDiferidoIcmsEntrada(custo.getPercentualDiferidoIcmsEntrada());
        if (ModoCalculoIPI.UNIDADE.equals(produtoCadastro.getModoCalculoIPIEntrada()))
            formacaoDePrecoPorProduto.setIpiUltimaNota(custo.getIpi());
        else
            formacaoDePrecoPorProduto.setIpiUltimaNota(custo.getPercentualIpi());

        formacaoDePrecoPorProduto.setBaseIpiUltimaNota(custo.getBaseIpi());
        if (!Util.bigDecimalNullOrZero(notaFiscalItem.getBaseIpi())) {
            if (!Util.bigDecimalNullOrZero(notaFiscalItem.getQuantidade())) {
                formacaoDePrecoPorProduto.setBaseIpiUltimaNota(notaFiscalItem.getBaseIpi().divide(notaFiscalItem.getQuantidade(),
                        produtoCadastro.getCasasDecimaisPrecoCusto(), BigDecimal.ROUND_HALF_EVEN));
            }

            if (!Util.bigDecimalNullOrZero(notaFiscalItem.getEmbalagem())) {
                formacaoDePrecoPorProduto.setBaseIpiUltimaNota(formacaoDePrecoPorProduto.getBaseIpiUltimaNota().divide(notaFiscalItem.getEmbalagem(),
                        produtoCadastro.getCasasDecimaisPrecoCusto(), BigDecimal.ROUND_HALF_EVEN));
            }

        }
        formacaoDePrecoPorProduto.setAliquotaPisCofinsEntradaPreco(custo.getAliquotaPisCofinsUnitaria());
        formacaoDePrecoPorProduto.setBasePisCofinsEntradaPreco(custo.getBasePisCofinsUnitaria());

        formacaoDePrecoPorProduto.setUltimaBaseICMSST(custo.getBaseICMSST());
        formacaoDePrecoPorProduto.setUltimoValorICMSST(custo.getValorICMSST());
        formacaoDePrecoPorProduto.setUltimaBaseFcpST(custo.getBaseFcpST());
        formacaoDePrecoPorProduto.setUltimoValorFcpST(custo.getValorFcpST());

        formacaoDePrecoPorProduto.setOutrosImpostosCusto(notaFiscalItem.getOutrosImpostosCusto());
        formacaoDePrecoPorProduto.setPercentualOutrosValoresCusto(notaFiscalItem.getPercentualOutrosValoresCusto());

        formacaoDePrecoPorProduto.setOrigemCusto(OrigemCusto.NOTA_FISCAL);
        formacaoDePrecoPorProduto.setCustoAlteradoPor(OrigemCusto.NOTA_FISCAL.getDescricao() + XorStringDecoderB.decryptWithFixedKey("") + notaFiscal.getNumeroNotaFiscal());

        FormacaoPreco formacaoPrecoPorFilialProduto = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(filial, filial, produtoCadastro, null);
        formacaoPrecoPorFilialProduto.setCustoCompra(custo.getPrecoCusto());
        FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPrecoPorFilialProduto, formacaoPrecoPorFilialProduto.getPrecoVendaAjustado());

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            if (!Util.listNullOrEmpty(formacaoPrecoPorFilialProduto.getPautasPreco())) {
                for (FormacaoPrecoPautaPreco pautaPreco : formacaoPrecoPorFilialProduto.getPautasPreco()) {
                    FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPrecoPorFilialProduto, pautaPreco.getPreco(), pautaPreco.getIdPauta());
                }
            }
        } else {
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPrecoPorFilialProduto, formacaoPrecoPorFilialProduto.getPrecoVendaAjustadoPauta1(), Long.valueOf(1L));
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPrecoPorFilialProduto, formacaoPrecoPorFilialProduto.getPrecoVendaAjustadoPauta2(), Long.valueOf(2L));
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPrecoPorFilialProduto, formacaoPrecoPorFilialProduto.getPrecoVendaAjustadoPauta3(), Long.valueOf(3L));
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPrecoPorFilialProduto, formacaoPrecoPorFilialProduto.getPrecoVendaAjustadoPauta4(), Long.valueOf(4L));
        }

        FormacaoPrecoRN.getInstance().validaPercentuaisLucro(formacaoPrecoPorFilialProduto);
        formacaoDePrecoPorProduto.setPercentualLucroAjustado(formacaoPrecoPorFilialProduto.getPercentualLucroAjustado());
        formacaoDePrecoPorProduto.setPercentualMarkupAjustado(formacaoPrecoPorFilialProduto.getPercentualMarkupAjustado());
        if (isInseriu && Util.bigDecimalNullOrZero(formacaoDePrecoPorProduto.getPreco()))
            formacaoDePrecoPorProduto.setPreco(formacaoPrecoPorFilialProduto.getPrecoVendaAjustado());
        FormacaoPrecoRN.getInstance().calcularCustoAquisicao(formacaoPrecoPorFilialProduto, formacaoPrecoPorFilialProduto.getTipoValorCalculoCusto());
        FormacaoPrecoRN.getInstance().calcularPontoEquilibrio(formacaoPrecoPorFilialProduto);
        formacaoDePrecoPorProduto.setCustoAquisicao(formacaoPrecoPorFilialProduto.getCustoAquisicao());
        formacaoDePrecoPorProduto.setPontoEquilibrio(formacaoPrecoPorFilialProduto.getPontoEquilibrio());

        // 0 = new price formation for the branch, 1 = existing one
        FormacaoPrecoRN.getInstance().verificaGravaInformacaoCustoPrecoFiliais(sessao, isInseriu ? 0 : 1, formacaoDePrecoPorProduto, sessao.getFilial(), produtoCadastro);

        FormacaoPrecoRN.getInstance().replicarFormacaoFiliaisEmpresa(sessao, filial, sessao.getFilial().getIdEmpresa(), formacaoPrecoPorFilialProduto, false, false, null, false);
        ProdutoRN.getInstance().atualizaProdutoComFormacaoPreco(sessao, formacaoDePrecoPorProduto, null, true);
    }



}
