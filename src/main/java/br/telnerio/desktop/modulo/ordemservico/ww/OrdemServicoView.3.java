package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoObjetoConfOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.cadastros.regranegocio.ExtrasRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public class OrdemServicoView extends UnicoFormPanel<OrdemServico> {

    private final ConfiguracaoOrdemServico configuracaoOrdemServico;

    private UnicoForm formTotais;

    private UnicoNumberField txtValorLiquido;

    private UnicoNumberField txtDescontoSubTotal;

    private UnicoNumberField txtPercDescontoSubTotal;

    private UnicoNumberField txtBaseDescontoSubTotal;

    private BigDecimal totalProdutos = BigDecimal.ZERO;

    private BigDecimal baseDescontoSubTotal = BigDecimal.ZERO;

    private UnicoForm getFormObjeto() {
        UnicoForm pForm = new UnicoForm();
        pForm.setMargem(0, 0, 0, 0);
        UnicoForm f;
        if (configuracaoOrdemServico.getTipoObjeto().equals(TipoObjetoConfOrdemServico.PRODUTO)) {
            f = pForm;
            pForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditProduto(), 20, false);
            pForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditProduto().getTextDisplay(), 67, false, true);
        } else {
            if (configuracaoOrdemServico.getTipoObjeto().equals(TipoObjetoConfOrdemServico.OBJETO)) {
                pForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), configuracaoOrdemServico.getDescricao(), getTxtObjeto(), 25, false);
                pForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtObjeto().getTextDisplay(), 70, false, true);
            }
            f = pForm;
        }
        f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNumeroFabricacao(), 32, true);
        if (configuracaoOrdemServico.getTipoObjeto().equals(TipoObjetoConfOrdemServico.NENHUM) || ExtrasRN.getInstance().buscarPorNomeTabela(XorStringDecoderA.decryptWithFixedKey("")) != null
                && configuracaoOrdemServico.getTipoObjeto().equals(TipoObjetoConfOrdemServico.OBJETO)) {
            pForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDetalheObjeto(), 96, 3, true);
            getTxtDetalheObjeto().setEnabled(configuracaoOrdemServico.getTipoObjeto().equals(TipoObjetoConfOrdemServico.NENHUM));
            getTxtDetalheObjeto().setVisible(true);
        }
        return pForm;
    }

    private UnicoForm getFormCliente() {
        UnicoForm formCliente = new UnicoForm();
        formCliente.setMargem(0, 0, 0, 0);
        formCliente.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCliente(), 80, true);
        return formCliente;
    }

    private UnicoForm getFormTotais() {
        if (formTotais == null) {
            formTotais = new UnicoForm();
            formTotais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtTotalProdutos(), 15, false, false);
            formTotais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBaseDescontoSubTotal(), 15, false, false);
            formTotais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercDescontoSubTotal(), 10, false);
            formTotais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDescontoSubTotal(), 10, false);
            formTotais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorLiquido(), 15, false);
        }
        return formTotais;
    }

    UnicoNumberField getTxtBaseDescontoSubTotal() {
        if (txtBaseDescontoSubTotal == null) {
            txtBaseDescontoSubTotal = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtBaseDescontoSubTotal.setEnabled(false);
        }
        return txtBaseDescontoSubTotal;
    }

    UnicoNumberField getTxtDescontoSubTotal() {
        if (txtDescontoSubTotal == null) {
            txtDescontoSubTotal = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtDescontoSubTotal.addFocusListener(new FocusAdapter() {

                private BigDecimal descontoSubTotalAtual = BigDecimal.ZERO;

                @Override
                public void focusGained(FocusEvent event) {
                    descontoSubTotalAtual = txtDescontoSubTotal.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    BigDecimal descontoDigitado = txtDescontoSubTotal.getValor();
                    BigDecimal descontoIntermediario = totalProdutos.subtract(descontoDigitado).setScale(2, RoundingMode.HALF_DOWN);
                    BigDecimal descontoPercentual = Util.percentual(descontoDigitado, baseDescontoSubTotal);
                    try {
                        if (descontoSubTotalAtual.compareTo(txtDescontoSubTotal.getValor()) == 0) {
                            return;
                        }
                        Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(), descontoPercentual, getTxtCliente().getValor());
                        getTxtPercDescontoSubTotal().setValidaComponenteAoGravar(false);
                        showTotais(descontoPercentual, descontoDigitado, descontoIntermediario);
                        setJaMostrouMensagemLimiteCredito(false);
                        rateioDescontoSubTotal();
                    } catch (UnicoMensagemUsuarioException e) {
                        txtDescontoSubTotal.setValor(descontoSubTotalAtual);
                        getTxtPercDescontoSubTotal().setValidaComponenteAoGravar(true);
                        txtDescontoSubTotal.grabFocus();
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtDescontoSubTotal;
    }

    UnicoNumberField getTxtPercDescontoSubTotal() {
        if (txtPercDescontoSubTotal == null) {
            txtPercDescontoSubTotal = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtPercDescontoSubTotal.setValidaComponenteAoGravar(true);
            txtPercDescontoSubTotal.addFocusListener(new FocusAdapter() {

                BigDecimal percDescontoSubTotalAnterior = BigDecimal.ZERO;

                @Override
                public void focusGained(FocusEvent e) {
                    super.focusGained(e);
                    percDescontoSubTotalAnterior = txtPercDescontoSubTotal.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    BigDecimal percDesconto = txtPercDescontoSubTotal.getValor();
                    if (percDesconto.compareTo(percDescontoSubTotalAnterior) != 0) {
                        txtPercDescontoSubTotal.setValidaComponenteAoGravar(true);
                        BigDecimal descontoSubTotal = Util.valorDesconto(baseDescontoSubTotal, percDesconto, 2);
                        BigDecimal valorLiquido = totalProdutos.subtract(descontoSubTotal).setScale(2, RoundingMode.HALF_DOWN);
                        try {
                            Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(), percDesconto, getTxtCliente().getValor());
                            txtPercDescontoSubTotal.setValidaComponenteAoGravar(false);
                            showTotais(percDesconto, descontoSubTotal, valorLiquido);
                            setJaMostrouMensagemLimiteCredito(false);
                            rateioDescontoSubTotal();
                        } catch (UnicoMensagemUsuarioException e1) {
                            txtPercDescontoSubTotal.setValor(percDescontoSubTotalAnterior);
                            txtPercDescontoSubTotal.validar();
                            txtPercDescontoSubTotal.setValidaComponenteAoGravar(true);
                            txtPercDescontoSubTotal.grabFocus();
                            UnicoTratamentoExcecao.tratarErro(e1);
                        }
                    }
                }
            });
        }
        return txtPercDescontoSubTotal;
    }

    public UnicoNumberField getTxtValorLiquido() {
        if (txtValorLiquido == null) {
            txtValorLiquido = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtValorLiquido.addFocusListener(new FocusAdapter() {

                private BigDecimal valorLiquidoAtual = BigDecimal.ZERO;

                @Override
                public void focusGained(FocusEvent event) {
                    valorLiquidoAtual = getTxtValorLiquido().getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    BigDecimal valorLiquidoDigitado = getTxtValorLiquido().getValor();
                    BigDecimal descontoSubTotal = totalProdutos.subtract(valorLiquidoDigitado);
                    BigDecimal percDesconto = Util.percentual(descontoSubTotal, baseDescontoSubTotal);
                    try {
                        verificaValorLiquido();
                        if (valorLiquidoAtual.compareTo(getTxtValorLiquido().getValor()) == 0) {
                            return;
                        }
                        Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(), percDesconto, getTxtCliente().getValor());
                        getTxtPercDescontoSubTotal().setValidaComponenteAoGravar(false);
                        showTotais(percDesconto, descontoSubTotal, valorLiquidoDigitado);
                        setJaMostrouMensagemLimiteCredito(false);
                        rateioDescontoSubTotal();
                    } catch (UnicoMensagemUsuarioException ignore) {
                        getTxtValorLiquido().setValor(valorLiquidoAtual);
                        getTxtPercDescontoSubTotal().setValidaComponenteAoGravar(true);
                        getTxtValorLiquido().grabFocus();
                    }
                }
            });
        }
        return txtValorLiquido;
    }

    private void showTotais(BigDecimal percDesconto, BigDecimal descontoSubTotal, BigDecimal valorLiquidoDigitado) {
        getTxtPercDescontoSubTotal().setValor(percDesconto);
        getTxtDescontoSubTotal().setValor(descontoSubTotal);
        getTxtValorLiquido().setValor(valorLiquidoDigitado);
        getOrdemServicoViewItemProduto().habilitarComponentesSubTotal(percDesconto.compareTo(BigDecimal.ZERO) <= 0);
        getOrdemServicoViewItemServico().habilitarComponentesSubTotal(percDesconto.compareTo(BigDecimal.ZERO) <= 0);
    }

    void zerarDescontoSubTotal() throws UnicoMensagemUsuarioException {
        List<OrdemServicoItem> itensComDesconto = getItens().stream().filter(item -> !Util.bigDecimalNullOrZero(item.getDescontoSubTotal())).collect(Collectors.toList());
        // only the first persisted item is flagged as the first write of the transaction
        boolean gravarPrimeiro = true;
        if (!Util.listNullOrEmpty(itensComDesconto)) {
            ConnectionSql.inicioTransacao();
            for (OrdemServicoItem item : itensComDesconto) {
                if (Util.bigDecimalNullOrZero(item.getDescontoSubTotal())) {
                    continue;
                }
                if (!Util.bigDecimalNullOrZero(getTxtDescontoSubTotal().getValor())) {
                    getTxtDescontoSubTotal().setValor(getTxtDescontoSubTotal().getValor().subtract(item.getDescontoSubTotal()));
                }
                if (!Util.bigDecimalNullOrZero(getOrdemServicoViewItemProduto().getTxtDescontoSubTotal().getValor()) && TipoRegistroProduto.PRODUTO.equals(item.getTipoProduto())) {
                    getOrdemServicoViewItemProduto().getTxtDescontoSubTotal().setValor(getOrdemServicoViewItemProduto().getTxtDescontoSubTotal().getValor().subtract(item.getDescontoSubTotal()));
                }
                if (!Util.bigDecimalNullOrZero(getOrdemServicoViewItemServico().getTxtDescontoSubTotal().getValor()) && TipoRegistroProduto.SERVICO.equals(item.getTipoProduto())) {
                    getOrdemServicoViewItemServico().getTxtDescontoSubTotal().setValor(getOrdemServicoViewItemServico().getTxtDescontoSubTotal().getValor().subtract(item.getDescontoSubTotal()));
                }
                item.setDescontoSubTotal(BigDecimal.ZERO);
                calculaPrecoTotal(item);
                if (!Util.longNullOuZero(item.getId())) {
                    ((OrdemServicoTransacao) this.getTransacao()).preGravar(Contexto.getInstance().getSessao(), item, 1, gravarPrimeiro, false, false, null);
                    gravarPrimeiro = false;
                }
            }
            ConnectionSql.commit();
        }
    }
}
