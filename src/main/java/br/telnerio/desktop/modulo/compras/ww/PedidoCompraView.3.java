package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import unnamed.StringDecoder;

public class PedidoCompraView extends UnicoFormPanel<PedidoCompra> {

    private UnicoEntidadeComponente comboFornecedor;

    private UnicoDateField dateComboBoxPrevisaoEntrega;

    private UnicoDateField editDataFaturamento;

    private UnicoForm formItemSimples;

    private UnicoTableComboBox comboNaturezaOperacao;

    private UnicoAutoCompletionComboBox comboOperacaoFiscal;

    private final boolean calcularImpostos;

    private String operacaoFiscalValida;

    public UnicoForm getFormItemSimples() {
        if (formItemSimples == null) {
            formItemSimples = new UnicoForm();
            formItemSimples.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtProduto(), 25, false, false);

            formItemSimples.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtProduto().getTextDisplay(),
                    35, false, false);

            formItemSimples.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getComboUnidadeMedida(), 12, false, false);

            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37)) {
                formItemSimples.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        getTxtInformacaoAdicionalProduto(), 20, false, false);
                formItemSimples.addFormComponente(StringDecoder.decode(""), null, getBtnDetalhe(),
                        3, false);
            }

            if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema()) {
                formItemSimples.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        getEditFatorConversao(), 10, false, true);
            }

            formItemSimples.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtPrecoUnit(), 14, false, false);
            formItemSimples.addFormComponente("", StringDecoder.decode(""), getTxtQtde(), 14,
                    false, false);
            if (isPerfilUsuarioPermiteDescontoItem()) {
                formItemSimples.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        getTxtDesconto(), 12, false, false);
            }
            formItemSimples.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtTotal(), 15, false, false);

            formItemSimples.addFormComponente(StringDecoder.decode(""), "", getChkBrinde(), 10, false, false);

            formItemSimples.addFormComponente(StringDecoder.decode(""), getBtnGravaProduto(), null,
                    10, true);
        }
        return formItemSimples;
    }

    public UnicoTableComboBox getComboNaturezaOperacao() {
        if (comboNaturezaOperacao == null) {
            comboNaturezaOperacao = new UnicoTableComboBox(StringDecoder.decode(""), 18);
            comboNaturezaOperacao.setObrigatorio(true);
            comboNaturezaOperacao.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(),
                    TipoMovimento.ENTRADA, null, null));
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 264)) {
                comboNaturezaOperacao.setColunaPesquisa(3);
                comboNaturezaOperacao.setSearchColumnIndices(1, 2, 3);
            } else {
                comboNaturezaOperacao.setColunaPesquisa(2);
                comboNaturezaOperacao.setSearchColumnIndices(1, 2);
            }
            comboNaturezaOperacao.setAcaoSelecaoPromptListener((valorAnterior, novoValor) -> {
                if (novoValor != null && !novoValor.equals(valorAnterior)) {
                    NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao((Long) novoValor);
                    executaAcoesDaTrocaDeNaturezaOperacao(naturezaOperacao);
                }
            });
            comboNaturezaOperacao.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                private Long valorAnterior = 0L;

                @Override
                public void focusGained(FocusEvent e) {
                    valorAnterior = getComboNaturezaOperacao().getValorLong();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    try {
                        NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(comboNaturezaOperacao.getValorLong());
                        if (naturezaOperacao != null && naturezaOperacao.isInformarTotaisManualmente()) {
                            limpaCamposItem(false);
                            comboNaturezaOperacao.setValor(null);
                            UtilDesktop.setFocoNoComponente(comboNaturezaOperacao);
                            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                                    StringDecoder.decode(""));
                        }
                        Long cb = comboNaturezaOperacao.getValorLong();
                        if (cb == null || cb.equals(valorAnterior)) {
                            return;
                        }
                        executaAcoesDaTrocaDeNaturezaOperacao(CacheSistema.getInstance().getNaturezaOperacao(cb));
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e1) {
                        UnicoTratamentoExcecao.tratarErro(e1);
                    }
                }
            });
        }
        return comboNaturezaOperacao;
    }

    private void executaAcoesDaTrocaDeNaturezaOperacao(NaturezaOperacao naturezaOperacao) {
        if (naturezaOperacao != null) {
            limpaCamposItem(false);
            if (getTableItens().getFonteDados().size() > 0) {
                String[] opcoes = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
                int escolha = MensagemSistema.showMensagemEscolha(StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        0, opcoes);
                boolean aplicarCfop = escolha == 0 || escolha == 1;
                boolean recalcularImpostos = escolha == 1;

                if (aplicarCfop) {
                    for (PedidoCompraItem item : getTableItens().getFonteDados()) {
                        item.setIdCfop(naturezaOperacao.getId());
                        item.setCodigoCfop(naturezaOperacao.getCodigo());
                    }
                }

                if (recalcularImpostos) {
                    try {
                        calcularImpostosItens();
                    } catch (UnicoMensagemUsuarioException e1) {
                        UnicoTratamentoExcecao.tratarErro(e1);
                    }
                }
                getTransacao().setUltimoComponenteComFoco(UtilDesktop.getProximoComponente(comboNaturezaOperacao));
            }
        }
    }

    public UnicoEntidadeComponente getComboFornecedor() {
        if (comboFornecedor == null) {
            comboFornecedor = new UnicoEntidadeComponente(TipoEntidade.FORNECEDOR, true);
            comboFornecedor.setObrigatorio(true);
            comboFornecedor.setPreferredSize(new java.awt.Dimension(119, 20));
            comboFornecedor.addFocusListener(new FocusAdapter() {

                Entidade entidadeAnterior = null;

                Long idEntidade = 0L;

                @Override
                public void focusGained(FocusEvent e) {
                    idEntidade = comboFornecedor.getValor();
                    entidadeAnterior = comboFornecedor.getEntidade();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if (idEntidade == null || !idEntidade.equals(comboFornecedor.getValor())) {
                        executaAcoesDaTrocaDeEntidade(comboFornecedor.getEntidade(), entidadeAnterior);
                    }
                }
            });
            comboFornecedor.getPromptTextFieldEntidade().setAcaoSelecaoPromptListener(
                    (valorAnterior, novoValor) -> {
                        if (novoValor != null && !novoValor.equals(valorAnterior)) {
                            executaAcoesDaTrocaDeEntidade((Entidade) novoValor, (Entidade) valorAnterior);
                        }
                    });
            comboFornecedor.getEntidadeTableComboBox().setAcaoSelecaoPromptListener(
                    (valorAnterior, novoValor) -> {
                        if (novoValor != null && !novoValor.equals(valorAnterior)) {
                            executaAcoesDaTrocaDeEntidade((Entidade) novoValor, (Entidade) valorAnterior);
                        }
                    });
        }
        return comboFornecedor;
    }

    private void executaAcoesDaTrocaDeEntidade(Entidade entidade, Entidade entidadeAnterior) {
        if (entidade != null) {
            getComboCondPagto().setValor(entidade.getIdCondicaoPagamento());
        }
        atualizarComponentesPorFornecedor(entidade, entidadeAnterior);
        atualizarStatusComponentesItens();
        if (calcularImpostos) {
            atualizarTributacoesOperacaoFiscal();
        }
    }

    public void atualizarTributacoesOperacaoFiscal() {
        try {
            operacaoFiscalValida = null;
            getComboOperacaoFiscal().marcarValido();
            if (!utilizaOperacaoFiscal()) {
                return;
            }
            limpaCamposItem();
            atualizarTributacoesOperacaoFiscalProdutos();
            atualizarTotais();
        } catch (UnicoMensagemUsuarioException e) {
            operacaoFiscalValida = e.getMessage();
            getComboOperacaoFiscal().marcarInvalido(e.getMessage());
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    public void atualizarTributacoesOperacaoFiscalProdutos() throws UnicoMensagemUsuarioException {
        //Percorre a tabela de itens
        for (PedidoCompraItem item : getTableItens().getFonteDados()) {
            NaturezaOperacao naturezaOperacao = buscarCfopsPorOperacaoFiscal(item);
            if (naturezaOperacao != null) {
                item.setCodigoCfop(naturezaOperacao.getCodigo());
                item.setIdCfop(naturezaOperacao.getId());
                calcularImpostos(TipoCalculoImposto.CST_IPI, item);
            }
        }
        getTableItens().fireTableDataChanged();
    }

    private NaturezaOperacao buscarCfopsPorOperacaoFiscal(PedidoCompraItem item) throws UnicoMensagemUsuarioException {
        Entidade entidadeFornecedor = getComboFornecedor().getEntidade();

        TipoContribuinte tipoContribuinte = entidadeFornecedor != null ? entidadeFornecedor.getTipoContribuinte() : null;
        Long idEntidade = entidadeFornecedor != null ? entidadeFornecedor.getId() : null;
        Long idOperacaoFiscal = getComboOperacaoFiscal().getValorLong();

        Long idEstado = entidadeFornecedor != null ? entidadeFornecedor.getEndereco().getIdEstado() : null;

        String estadoOrigem = "";
        if (!Util.longNullOuZero(idEstado)) {
            Estado estado = EstadoCommonRN.getInstance().buscarPorId(idEstado);
            if (estado != null) {
                estadoOrigem = estado.getCodigo();
            }
        }
        return NaturezaOperacaoRN.getInstance().buscarCfopsPorOperacaoFiscal(item.getIdProduto(),
                idOperacaoFiscal, tipoContribuinte, estadoOrigem, false, true, Contexto.getInstance().getFilial(), idEntidade, 10);
    }

    public UnicoAutoCompletionComboBox getComboOperacaoFiscal() {
        if (comboOperacaoFiscal == null) {
            comboOperacaoFiscal = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 226);
            comboOperacaoFiscal.setObrigatorio(true);
            comboOperacaoFiscal.setCarregarComboboxListener(() -> OperacaoFiscalRN.getInstance().getCombo(Contexto.getInstance().getSessao()));
            comboOperacaoFiscal.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                private Long ultimoIdSelecionado = 0L;

                @Override
                public void focusGained(FocusEvent e) {
                    ultimoIdSelecionado = comboOperacaoFiscal.getValorLong();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    Long novoId = comboOperacaoFiscal.getValorLong();
                    if (ultimoIdSelecionado == null || !ultimoIdSelecionado.equals(novoId)) {
                        atualizarTributacoesOperacaoFiscal();
                    }
                }
            });
            comboOperacaoFiscal.addValidador(((valorAtual, novoValor) -> {
                if (operacaoFiscalValida != null) {
                    throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                            operacaoFiscalValida);
                }
            }));
        }
        return comboOperacaoFiscal;
    }

    private void atualizarComponentesPorFornecedor(Entidade entidade, Entidade entidadeAnterior) {
        String estadoFornecedor = "";
        boolean isFornecedorExterior = false;

        if (entidade != null) {
            Estado estado = EstadoRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado());
            if (estado != null) {
                estadoFornecedor = estado.getCodigo();
                isFornecedorExterior = estado.isExterior();
            }
        }

        boolean isEntidadeAnteriorExterior = false;
        if (entidadeAnterior != null) {
            Estado estado = EstadoRN.getInstance().buscarPorId(entidadeAnterior.getEndereco().getIdEstado());
            isEntidadeAnteriorExterior = estado != null ? estado.isExterior() : false;
        }

        if ((isFornecedorExterior || isEntidadeAnteriorExterior) && calcularImpostos) {
            remontaPainelProduto();
        }

        Object valorNatureza = getComboNaturezaOperacao().getValor();

        getComboNaturezaOperacao()
                .setGridControler(NaturezaOperacaoRN.getInstance()
                .getGridCFOP(Contexto.getInstance().getSessao(), TipoMovimento.ENTRADA, null, estadoFornecedor, 0));
        getComboNaturezaOperacaoProduto()
                .setGridControler(NaturezaOperacaoRN.getInstance()
                .getGridCFOP(Contexto.getInstance().getSessao(), TipoMovimento.ENTRADA, null, estadoFornecedor, 0));

        getComboNaturezaOperacao().setValor(valorNatureza);
        if (getComboNaturezaOperacao().getValor() == null) {
            limpaCamposItem(false);
        }

        //Buscar natureza padrão
        if (entidade != null && getComboNaturezaOperacao().getValor() == null) {
            Long idNaturezaAtual = null;
            if (isFornecedorExterior) {
                idNaturezaAtual = PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(),
                        424);
            } else if (estadoFornecedor.equals(Contexto.getInstance().getFilial().getEstado())) {
                idNaturezaAtual = PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(),
                        422);
            } else {
                idNaturezaAtual = PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(),
                        423);
            }

            if (!Util.longNullOuZero(idNaturezaAtual)) {
                NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(idNaturezaAtual);
                if (naturezaOperacao != null && !naturezaOperacao.isInformarTotaisManualmente()) {
                    getComboNaturezaOperacao().setValor(idNaturezaAtual);
                }
            }
        }
    }

    public UnicoDateField getDateComboBoxPrevisaoEntrega() {
        if (dateComboBoxPrevisaoEntrega == null) {
            dateComboBoxPrevisaoEntrega = new UnicoDateField(StringDecoder.decode(""));
        }
        return dateComboBoxPrevisaoEntrega;
    }

    private UnicoDateField getEditDataFaturamento() {
        if (editDataFaturamento == null) {
            editDataFaturamento = new UnicoDateField(StringDecoder.decode(""));
            editDataFaturamento.addValidador((valorAtual, novoValor) -> validarData());
        }
        return editDataFaturamento;
    }
}
