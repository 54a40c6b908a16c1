package br.telnerio.desktop.modulo.ordemservico.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Objeto;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoObjetoConfOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.vendas.TipoLiberacaoUsuarioVendas;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.AreaRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ObjetoRN;
import br.telnerio.commons.modulo.vendas.AcaoEscolhidaClienteComAtraso;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.List;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class OrdemServicoView extends UnicoFormPanel<OrdemServico> {

    private UnicoCheckBox chkGarantia;
    private UnicoAutoCompletionComboBox comboArea;
    private UnicoEntidadeComponente txtAtendente;
    private UnicoEntidadeComponente txtCliente;
    private UnicoDateField txtDataValidadeGarantia;
    private UnicoTextArea txtObservaoGarantia;
    private UnicoForm formGarantia;
    private UnicoForm formDescricaoServicos;
    private UnicoForm formAtendimento;

    private UnicoPromptTextFieldProduto editProduto;
    private UnicoTextField editChassi;
    private UnicoTextField editPlaca;
    private final ConfiguracaoOrdemServico configuracaoOrdemServico;
    private Long idEntidadeAnterior;
    private boolean validarDocumentosEmAtraso = true;

    AcaoEscolhidaClienteComAtraso acaoEscolhidaClienteComAtraso = AcaoEscolhidaClienteComAtraso.PERMITIR;

    private UnicoForm getFormGarantia() {
        if (formGarantia == null) {
            formGarantia = new UnicoForm();
            formGarantia.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""), "",
                getChkGarantia(), 50, true);
            formGarantia.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getComboTipoGarantia(), 25, true);
            formGarantia.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getTxtDataCompra(), 15, false);
            formGarantia.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getTxtNotaFiscal(), 20, true);
            formGarantia.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getTxtDataValidadeGarantia(), 20, true);
            formGarantia.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getTxtObservaoGarantia(), 70, 3, true);
        }
        return formGarantia;
    }

    private UnicoForm getFormDescricaoServicos() {
        if (formDescricaoServicos == null) {
            formDescricaoServicos = new UnicoForm();
            formDescricaoServicos.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getTxtServicoExecutado(), 95, 3, true);
            formDescricaoServicos.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getTxtServicoNaoExecutado(), 95, 3, true);
        }
        return formDescricaoServicos;
    }

    private UnicoForm getFormAtendimento() {
        if (formAtendimento == null) {
            formAtendimento = new UnicoForm();
            formAtendimento.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getComboLocalAtendimento(), 30, true);
            formAtendimento.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getTxtDeslocamento(), 50, true);
        }
        return formAtendimento;
    }

    private UnicoCheckBox getChkGarantia() {
        if (chkGarantia == null) {
            chkGarantia = new UnicoCheckBox(
                XorStringDecoderA.decryptWithFixedKey(""));
            chkGarantia.setText(
                XorStringDecoderA.decryptWithFixedKey(""));
            chkGarantia.addChangeListener(evento -> SwingUtilities.invokeLater(() -> {
                getComboTipoGarantia().setEnabled(chkGarantia.isSelected());
                getTxtDataCompra().setEnabled(chkGarantia.isSelected());
                getTxtNotaFiscal().setEnabled(chkGarantia.isSelected());
                getTxtDataValidadeGarantia().setEnabled(chkGarantia.isSelected());
                getTxtObservaoGarantia().setEnabled(chkGarantia.isSelected());
            }));
        }
        return chkGarantia;
    }

    private UnicoDateField getTxtDataValidadeGarantia() {
        if (txtDataValidadeGarantia == null) {
            txtDataValidadeGarantia = new UnicoDateField(
                XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtDataValidadeGarantia;
    }

    private UnicoTextArea getTxtObservaoGarantia() {
        if (txtObservaoGarantia == null) {
            txtObservaoGarantia = new UnicoTextArea(
                XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtObservaoGarantia;
    }

    public UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(
                TipoRegistroProduto.PRODUTO);
            editProduto.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evento) {
                    super.focusLost(evento);
                    if (!evento.isTemporary()) {
                        SwingUtilities.invokeLater(() -> {
                            carregaDadosVeiculo((Produto) editProduto.getValor());
                        });
                    }
                }
            });
        }
        return editProduto;
    }

    private UnicoTextField getEditChassi() {
        if (editChassi == null) {
            editChassi = new UnicoTextField(17,
                XorStringDecoderA.decryptWithFixedKey(""));
            editChassi.setEnabled(false);
        }
        return editChassi;
    }

    private UnicoTextField getEditPlaca() {
        if (editPlaca == null) {
            editPlaca = new UnicoTextField(20,
                XorStringDecoderA.decryptWithFixedKey(""));
            editPlaca.setEnabled(false);
        }
        return editPlaca;
    }

    private UnicoAutoCompletionComboBox getComboArea() {
        if (comboArea == null) {
            comboArea = new UnicoAutoCompletionComboBox(
                XorStringDecoderA.decryptWithFixedKey(""), 38);
            comboArea.setRegraNegocio(AreaRN.getInstance());
        }
        return comboArea;
    }

    private UnicoEntidadeComponente getTxtAtendente() {
        if (txtAtendente == null) {
            txtAtendente = new UnicoEntidadeComponente(TipoEntidade.TECNICO);
            txtAtendente.setObrigatorio(true);
            txtAtendente.setValidaComponenteAoGravar(true);
            txtAtendente.addValidador((componente, valor) -> EntidadeRN.getInstance()
                .permiteSelecionarEntidadeInativa(Contexto.getInstance().getSessao(), txtAtendente.getValor()));
        }
        return txtAtendente;
    }

    public UnicoEntidadeComponente getTxtCliente() {
        if (txtCliente == null) {
            txtCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE, true);
            txtCliente.setObrigatorio(true);
            txtCliente.setVerificarClienteBloqueado(false);
            txtCliente.getPromptTextFieldEntidade().setAcaoSelecaoPromptListener(
                (valorAnterior, novoValor) ->
                {
                    idEntidadeAnterior = valorAnterior != null ? ((Entidade) valorAnterior).getId() : null;

                    if (novoValor != null && !novoValor.equals(valorAnterior)) {
                        executarAlteracaoCliente();
                    }
                });
            txtCliente.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent evento) {
                    idEntidadeAnterior = getTxtCliente().getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    executarAlteracaoCliente();
                }
            });
        }
        return txtCliente;
    }

    private void executarAlteracaoCliente() {
        if (isTrocouCliente()) {
            Entidade entidade = txtCliente.getEntidade();
            if (entidade != null) {
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ADIANTAMENTO)) {
                    List<FinanceiroDado> listaDado = FinanceiroDadoRN.getInstance().buscaListaDocumento(
                        Contexto.getInstance().getSessao().getIdFilial()
                        , txtCliente.getValor()
                        , null
                        , TipoFinanceiro.PAGAR
                        , true
                        , null
                        , null);
                    if (!Util.listNullOrEmpty(listaDado)) {
                        BigDecimal saldo = listaDado.stream().map(FinanceiroDado::getSaldo).reduce(BigDecimal.ZERO, BigDecimal::add);
                        MensagemSistema.showMensagemInformacao(
                            XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey("")
                            + Util.formataNumero(saldo, Util.getMascaraPreco(2)));
                    }

                }
                getVerificaMensagemCliente().setCliente(entidade);
                validaEscolhaLiberacaoAtraso(entidade);
            }

            boolean possuiDescontoPorEntidadeEmProduto  = getOrdemServicoViewItemProduto().isPossuiDescontoPorEntidade();
            boolean possuiDescontoPorEntidadeEmServico  = getOrdemServicoViewItemServico().isPossuiDescontoPorEntidade();
            boolean possuiDescontoEmProduto             = getOrdemServicoViewItemProduto().isPossuiDesconto();
            boolean possuiDescontoEmServico             = getOrdemServicoViewItemServico().isPossuiDesconto();

            possuiDescontoEmProduto = possuiDescontoEmProduto || possuiDescontoEmServico;

            possuiDescontoPorEntidadeEmProduto = possuiDescontoPorEntidadeEmProduto || possuiDescontoPorEntidadeEmServico;

            String frase;

            if (possuiDescontoPorEntidadeEmProduto && !possuiDescontoEmProduto) {
                frase = XorStringDecoderA.decryptWithFixedKey("");
            } else {
                frase = XorStringDecoderA.decryptWithFixedKey("");
            }

            // Trocar o cliente exige zerar os descontos já aplicados nos itens
            if (possuiDescontoPorEntidadeEmProduto || possuiDescontoEmProduto) {
                if (MensagemSistema.showMensagemPerguntaYESNO(
                    XorStringDecoderA.decryptWithFixedKey(""), frase) != 0) {
                    getTxtCliente().setValor(idEntidadeAnterior);
                    return;
                } else {
                    try {
                        getOrdemServicoViewItemProduto().zerarDescontoItens();
                        getOrdemServicoViewItemServico().zerarDescontoItens();

                        calcularTotais(false);
                    } catch (UnicoMensagemUsuarioException e1) {
                        UnicoTratamentoExcecao.tratarErro(e1);
                    }
                }
            }

            Entidade entidadeSelecionada = txtCliente.getEntidade();
            if (entidadeSelecionada != null) {
                try {
                    atualizarNaturezaDeOperacao(entidadeSelecionada);
                } catch (UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
                if (entidadeSelecionada.getPautaPreco() != null) {
                    getComboPautaPreco().setValor(entidadeSelecionada.getPautaPreco());
                }
                if (!Util.longNullOuZero(entidadeSelecionada.getIdCondicaoPagamento())) {
                    getComboCondPagamento().setValor(entidadeSelecionada.getIdCondicaoPagamento());
                }
                if (!configuracaoOrdemServico.isPedirPrimeiroObjeto()
                    && TipoObjetoConfOrdemServico.OBJETO.equals(configuracaoOrdemServico.getTipoObjeto())) {
                    getTxtObjeto().filtrarPorIdCliente(entidadeSelecionada.getId());
                    List<Objeto> listaObjeto = ObjetoRN.getInstance().buscarListaPorIdCliente(entidadeSelecionada.getId());
                    if (!Util.listNullOrEmpty(listaObjeto)) {
                        Objeto objeto = getTxtObjeto().getValor();
                        if (objeto != null) {
                            if (listaObjeto.stream().noneMatch(objetoPesquisa -> objetoPesquisa.getId().equals(objeto.getId()))) {
                                getTxtObjeto().setValor(listaObjeto.get(0));
                            }
                        } else {
                            if (Util.stringNullOrEmpty(listaObjeto.get(0).getCampoChave())) {
                                MensagemSistema.showMensagemAtencao(
                                    XorStringDecoderA.decryptWithFixedKey(""),
                                    XorStringDecoderA.decryptWithFixedKey("")
                                    + configuracaoOrdemServico.getDescricaoCampoChave()
                                    + XorStringDecoderA.decryptWithFixedKey(""));
                            }
                            getTxtObjeto().setValor(listaObjeto.get(0));
                        }
                        if (getTxtObjeto().getValor() != null) {
                            carregarDadosObjeto(getTxtObjeto().getValor());
                        }
                    } else {
                        getTxtObjeto().setValor((Long) null);
                        getTxtDetalheObjeto().setValor("");
                    }
                }
            }
        }

        if (getTxtCliente().isValorRetornadoDePrompt()) {
            idEntidadeAnterior = getTxtCliente().getValor();
        }
    }

    private void validaEscolhaLiberacaoAtraso(Entidade entidade) {
        try {
            getControleLiberacaoPorUsuarioSupervisor().limpaMap(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO);
            getVerificacaoClienteComAtraso().setIdCliente(entidade.getId());
            acaoEscolhidaClienteComAtraso = getVerificacaoClienteComAtraso().getAcaoEscolhida();
            if (AcaoEscolhidaClienteComAtraso.CANCELAR.equals(acaoEscolhidaClienteComAtraso)) {
                getTxtCliente().setValor(idEntidadeAnterior);
                getTxtCliente().grabFocus();
                validarDocumentosEmAtraso = true;
            } else if (AcaoEscolhidaClienteComAtraso.LIBERAR_COM_SUPERVISOR.equals(acaoEscolhidaClienteComAtraso)) {
                try {
                    validarDocumentosEmAtraso = !getControleLiberacaoPorUsuarioSupervisor()
                        .verificaUsuarioSupervisor(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO);
                    if (getControleLiberacaoPorUsuarioSupervisor()
                        .getIdUsuarioLiberacao(
                            TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO) == null) {
                        getTxtCliente().setValor(idEntidadeAnterior);
                        getTxtCliente().grabFocus();
                        validarDocumentosEmAtraso = true;
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    getTxtCliente().setValor(idEntidadeAnterior);
                    getTxtCliente().grabFocus();
                    validarDocumentosEmAtraso = true;
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            } else {
                validarDocumentosEmAtraso = !AcaoEscolhidaClienteComAtraso.PERMITIR.equals(
                    acaoEscolhidaClienteComAtraso);
            }
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

}
