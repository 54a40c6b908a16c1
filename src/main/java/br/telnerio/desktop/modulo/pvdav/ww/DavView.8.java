package br.telnerio.desktop.modulo.pvdav.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeDesconto;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.vendas.TipoLiberacaoUsuarioVendas;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDescontoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.vendas.AcaoEscolhidaClienteComAtraso;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.modulo.produto.ww.JanelaRepesagem;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import br.telnerio.desktop.modulo.vendas.ww.JanelaEditorKit;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class DavView extends UnicoFormPanel<Dav> implements InterfaceDocumentoConferencia {

    private Long idTransportadoraPreferencial;
    private UnicoEnumComboBox<TipoFrete> comboFrete;
    private boolean validarDocumentosEmAtraso = true;
    private Entidade entidadeAnterior;

    private void verificaMudancaCliente() {
        try {
            Entidade clienteAtual = getTxtCliente().getEntidade();
            getComboEnderecoAdicional().setEntidade(clienteAtual, true);
            getControleLiberacaoPorUsuarioSupervisor().limpaMap(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO);
            getVerificacaoClienteComAtraso().setIdCliente(clienteAtual.getId());

            AcaoEscolhidaClienteComAtraso acao = getVerificacaoClienteComAtraso().getAcaoEscolhida();
            if (AcaoEscolhidaClienteComAtraso.CANCELAR.equals(acao)) {
                getTxtCliente().setValor((entidadeAnterior != null ? entidadeAnterior.getId() : null));
                getTxtCliente().grabFocus();
                validarDocumentosEmAtraso = true;
            } else if (AcaoEscolhidaClienteComAtraso.LIBERAR_COM_SUPERVISOR.equals(acao)) {
                try {
                    getControleLiberacaoPorUsuarioSupervisor().verificaUsuarioSupervisor(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO);
                    if (getControleLiberacaoPorUsuarioSupervisor().getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO) == null) {
                        getTxtCliente().setValor((entidadeAnterior != null ? entidadeAnterior.getId() : null));
                        getTxtCliente().grabFocus();
                        validarDocumentosEmAtraso = true;
                    } else {
                        validarDocumentosEmAtraso = false;
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    getTxtCliente().setValor((entidadeAnterior != null ? entidadeAnterior.getId() : null));
                    getTxtCliente().grabFocus();
                    validarDocumentosEmAtraso = true;
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            } else {
               validarDocumentosEmAtraso = !AcaoEscolhidaClienteComAtraso.PERMITIR.equals(acao);
            }

            clienteAtual = getTxtCliente().getEntidade();
            verificaEntidadeDesconto();
            verificaDescontoUsuario();
            carregaDados(clienteAtual);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)
                    && tipoValorPermitido()
                    ) {
                atualizaTodosProdutosAtacarejo(true);
            }

            utilizarVendedorPreferencialDoCliente(true);

            if ((clienteAtual != null) && (clienteAtual.getTipoFrete() != null)) {
                getComboFrete().setValor(clienteAtual.getTipoFrete());
            } else {
                getComboFrete().setValor(TipoFrete.SEMFRETE);
            }

            if (clienteAtual != null) {
                idTransportadoraPreferencial = clienteAtual.getIdTransportadora();
            }
            getVerificacaoMensagemCliente().setCliente(clienteAtual);
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    private void verificaEntidadeDesconto() {
        Entidade clienteSelecionado = getTxtCliente().getEntidade();

        Long idClienteAnterior = entidadeAnterior != null ? entidadeAnterior.getId() : 0;
        Long idClienteSelecionado = (clienteSelecionado != null) ? clienteSelecionado.getId() : 0;
        boolean algumProdutoSemDescontoDoCliente = false;
        boolean algumProdutoComDescontoDiferenteDoCliente = false;

        if (!idClienteAnterior.equals(idClienteSelecionado)) {
            List<DavItem> removidos = new ArrayList();
            for (DavItem item : getTableItens().getFonteDados()) {
                EntidadeDesconto desconto = EntidadeDescontoRN.getInstance().buscaDescontoProduto(idClienteSelecionado,
                    item.getIdProduto());
                EntidadeDesconto entidadeDesconto = EntidadeDescontoRN.getInstance().buscarPorId(item.getIdEntidadeDesconto());
                if (desconto != null) {
                    if ((entidadeDesconto == null) || (!entidadeDesconto.getTipoDesconto().equals(desconto.getTipoDesconto()))
                            || (entidadeDesconto.getDesconto().compareTo(desconto.getDesconto()) != 0)) {
                        removidos.add(item);
                    } else {
                        item.setIdEntidadeDesconto(desconto.getId());
                    }
                }
            }
            if (!Util.listNullOrEmpty(removidos)) {
                if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == 0) {
                    getTableItens().getFonteDados().removeAll(removidos);
                    getTableItens().fireTableDataChanged();
                    algumProdutoSemDescontoDoCliente = true;
                } else {
                    getTxtCliente().setValor(idClienteAnterior);
                    carregaDados(entidadeAnterior);
                    return;
                }
            }
            for (DavItem item : getTableItens().getFonteDados()) {
                EntidadeDesconto entidadeDesconto = EntidadeDescontoRN.getInstance().buscarPorId(item.getIdEntidadeDesconto());
                if ((entidadeDesconto != null) && (!entidadeDesconto.getIdCliente()
                        .equals(idClienteSelecionado))) {
                    algumProdutoComDescontoDiferenteDoCliente = true;
                    break;
                }
            }
            // Quando itens já foram removidos, os descontos são zerados sem nova pergunta
            if (algumProdutoComDescontoDiferenteDoCliente
                && !algumProdutoSemDescontoDoCliente
                && MensagemSistema.showMensagemPerguntaYESNO(
                XorStringDecoderA.decode(""),
                XorStringDecoderA.decode("")) != 0) {
                    getTxtCliente().setValor(idClienteAnterior);
                    carregaDados(entidadeAnterior);
                    return;
                }
            if (algumProdutoComDescontoDiferenteDoCliente) {
                zerarEntidadeDescontoDosItens();
            }
        }
    }

    public void verificaDescontoUsuario() {
        Entidade clienteSelecionado = getTxtCliente().getEntidade();
        boolean exibirMensagem = false;
        if (((clienteSelecionado != null) && (entidadeAnterior != null) && (!entidadeAnterior.getId().equals(clienteSelecionado.getId())))
                || ((entidadeAnterior == null) && (clienteSelecionado != null))
                || ((clienteSelecionado == null) && (entidadeAnterior != null))) {
            for (DavItem item : getTableItens().getFonteDados()) {
                if (((!Util.bigDecimalNullOrZero(item.getDesconto())) && Util.longNullOuZero(item.getIdEntidadeDesconto()))) {
                    exibirMensagem = true;
                    break;
                }
            }
            if (exibirMensagem) {
                zerarDescontoDosItens();
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
        }
    }

    public void utilizarVendedorPreferencialDoCliente(boolean setarFoco) {
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 425) && !Contexto
                .getInstance().getUsuario().isAdministrador()) {
            return;
        }
        Entidade entidade = getTxtCliente().getEntidade();
        if (entidade == null) {
            return;
        }
        if ((!Util.longNullOuZero(entidade.getIdRepresentante()))
                && (entidade.getIdRepresentante().equals(getTxtVendedor().getValor()))) {
            boolean utilizaVendedorPreferencial = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 96);
            getTxtVendedor().setEnabled(!utilizaVendedorPreferencial);    
        } else {
            getTxtVendedor().setEnabled(true);
        }

        if (setarFoco && getTxtVendedor().isEnabled()) {
            UtilDesktop.setFocoNoComponente(getTxtVendedor());
        }
    }

    private void cancelarItem() throws UnicoMensagemUsuarioException {
        int index = getTableItens().getSelectedRow();
        if (index > -1) {
            DavItem itemSelecionado = getItem(index);
            if (itemSelecionado.isCancelado()) {//Item já cancelado
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
            if (isHabilitaCancelar()) {
                if (itemSelecionado.getTipoKit() == TipoKit.KIT_COMPONENTE.getId()) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
                if (itemSelecionado.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                    itemSelecionado.setCancelado(true);
                    // cancela o kit inteiro
                    for (DavItem dt : getItens()) {
                        if (dt.getItemKitPai() == itemSelecionado) {
                            dt.setCancelado(true);
                        }
                    }
                } else {
                    itemSelecionado.setCancelado(true);
                }
                if ((!isAcessoUsuario()) && !Util.longNullOuZero(itemSelecionado.getIdPromocao())) {
                    excluiBrindes(itemSelecionado.getIdPromocao());
                }

                //Atualiza o DAV
                getTransacao().validarGravacao(false, false);
                getTableItens().fireTableDataChanged();
                getTransacao().preGravarDAV(false);

                if (isUtilizaTabelaFinanciamento() || isVendaProgramadaEntregaFutura()) {
                    verificaAcaoCancelamentoExclusao();
                }
                if (isAtacarejoHabilitado()) {
                    Produto p = ProdutoRN.getInstance().buscarPorId(itemSelecionado.getIdproduto());
                    atualizaProdutosAtacarejoFamilia(p);
                }
            }
        }
    }

    private void repesarItem() throws UnicoMensagemUsuarioException {
        int index = getTableItens().getSelectedRow();
        if (index > -1) {
            DavItem item = getItem(index);
            if (item.isPossuiNumeroSerie()) {//Produtos com numero de serie nao podem ser repesados
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                return;
            }
            Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
            if (produto.isPossuiVariacao()){//Produtos que possuem variacao nao podem ser repesados
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                return;
            }
            if (item.getTipoKit() != TipoKit.SEM_KIT.getId()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
            if (TipoRegistroProduto.SERVICO.equals(produto.getTipo())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
            JanelaRepesagem janelaRepesagem = new JanelaRepesagem(item.getIdproduto(), item.getIdUnidadeMedida(), item.getQuantidade(), item.getIdEmbalagem());
            janelaRepesagem.setVisible(true);
            if (janelaRepesagem.isOk()) {
                item.setQuantidade(janelaRepesagem.getPesoDistribuido());
                item.setDesconto(Util.valorDesconto(item.getQuantidade().multiply(item.getPreco()), item.getPercentualDesconto(), item.getDecimaisPreco()));
                int decimaisQtd = ProdutoRN.getInstance().getCasasDecimais(produto);
                IAT iat = ProdutoRN.getInstance().getIATProduto(item.getIdProduto());
                item.setTotal(item.getPreco().multiply(item.getQuantidade()).subtract(item.getDesconto()).setScale(decimaisQtd, IAT.ARREDONDAMENTO.equals(iat) ? RoundingMode.HALF_EVEN : RoundingMode.DOWN));
                calculaMargemBrutaParaItem(item);
                if (isAtacarejoHabilitado()) {
                    if (tipoValorPermitido()) {
                        atualizaProdutosAtacarejo(produto);
                        atualizaProdutosAtacarejoFamilia(produto);
                    }
                }
                getTableItens().fireTableDataChanged();
            }
        }
    }
    
    private void chamaJanelaEditorKit() throws UnicoMensagemUsuarioException {
        DavItem davItemKitPai = getItem(getTableItens().getSelectedRow());
        if (davItemKitPai == null) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        if (davItemKitPai.getTipoKit() != TipoKit.KIT_PAI.getId()) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }

        Kit kit = new Kit();
        kit.setIdproduto(davItemKitPai.getIdproduto());
        kit.setCodigoProduto(davItemKitPai.getProduto());
        kit.setDescricaoProduto(davItemKitPai.getNomeProduto());
        kit.setPrecoProduto(davItemKitPai.getPreco());
        kit.setQuantidade(davItemKitPai.getQuantidade());
        kit.setDescontoProduto(davItemKitPai.getPercentualdesconto());
        kit.setTotalProduto(davItemKitPai.getTotalSemDecontoSubTotal());

        JanelaEditorKit janelaEditorkit = new JanelaEditorKit();
        janelaEditorkit.setValidarPrecoDobroOriginal(true);
        janelaEditorkit.setPermiteAlterarQuantidade(getTransacao().getModo() != 1);
        janelaEditorkit.setProdutoKit(kit);
        janelaEditorkit.setItensKit(getItensKit(getTableItens().getSelectedRow()));

        janelaEditorkit.setVisible(true);
        if (janelaEditorkit.isOk()) {
            atualizaKit(janelaEditorkit.getProdutoKit(), janelaEditorkit.getItensKit(), getTableItens().getSelectedRow());
        }
    }
    
    public List<DavItem> getDavItensKit(int index) {
        List<DavItem> itensKit = new ArrayList();
        DavItem davItemKitPai = getItem(index);
        for (int i = ++index; i < getItens().size(); i++) {
            DavItem item = getItens().get(i);
            if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                break;
            } else {
                if (item.getItemKitPai() == davItemKitPai) {
                    itensKit.add(item);
                }
            }
        }
        return itensKit;
    }
    
    public List<Kit> getItensKit(int index) {
        List<Kit> itensKit = new ArrayList();
        DavItem davItemKitPai = getItem(index);
        for (DavItem davItem : getDavItensKit(index)) {
            Kit kit = new Kit();
            kit.setIdproduto(davItem.getIdproduto());
            kit.setCodigoProduto(davItem.getProduto());
            kit.setDescricaoProduto(davItem.getNomeProduto());
            kit.setUnidadeProduto(davItem.getUnidadeMedida());
            kit.setPrecoProduto(davItem.getPreco());
            int decimaisQtd = UnidademedidaRN.getInstance().getCasasDecimais(davItem.getIdUnidadeMedida());
            kit.setQuantidade(davItem.getQuantidade().setScale(decimaisQtd, RoundingMode.HALF_EVEN));
            kit.setDescontoProduto(davItem.getDesconto());
            kit.setTotalProduto(davItem.getTotalSemDecontoSubTotal());
            kit.setIdprodutokit(davItemKitPai.getIdproduto());
            itensKit.add(kit);
        }
        return itensKit;
    }
    
}
