package br.telnerio.desktop.modulo.pvdav.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItemSerie;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.pvdav.DavItemSerie;
import br.telnerio.commons.domain.regranegocio.DavItemCommonRN;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoNumeroSerieCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import br.telnerio.desktop.modulo.vendas.ww.JanelaNumeroSerie;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public class DavView extends UnicoFormPanel<Dav> implements InterfaceDocumentoConferencia {

  private final boolean isHabilitadoPautaPrecoItem;
  private int idItem = -1;
  private DavItem itemDav;
  private final TipoDocumentoDAV tipoDocumento;

  private UnicoEntidadeComponente txtCliente;
  private UnicoMaskField txtCnpjCpfCliente;
  private UnicoLabel labelCnpjCpfCliente;

  private UnicoPromptTextFieldProduto txtProduto;

  private final boolean aplicaRegraPafEcf;

  private Entidade entidadeAnterior;

  public UnicoPromptTextFieldProduto getTxtProduto() {
    if (this.txtProduto == null) {
      final TipoRegistroProduto tipoRegistroItem;
      if (tipoDocumento.equals(TipoDocumentoDAV.PREVENDA)
          && !PropriedadeRN
              .getInstance()
              .getPropriedadeBoolean(Contexto.getInstance().getFilial(), 237)) {
        tipoRegistroItem = TipoRegistroProduto.PRODUTO;
      } else {
        tipoRegistroItem = null;
      }
      final boolean acessoUsuario = isAcessoUsuario();
      this.txtProduto =
          new UnicoPromptTextFieldProduto(
              tipoRegistroItem, true, true, false, acessoUsuario, TipoEmbalagem.VENDA);
      this.txtProduto.setValidaComponenteAoGravar(false);
      this.txtProduto.setPermiteSairCampoComEnterTabQuandoInvalido(false);
      this.txtProduto.setPermiteSelecaoPauta(
          !isUtilizaTabelaFinanciamento()
              && isHabilitadoPautaPrecoItem
              && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO));

      if (PropriedadeRN.getInstance()
          .getPropriedadeBoolean(Contexto.getInstance().getFilial(), 758)) {
        this.txtProduto.desabilitarPesquisaProduto();
      }

      this.txtProduto.addPromptListener(
          (Produto produto) -> {
            if (produto != null) {

              if (txtProduto.getPautaPrecoEscolhida() != null
                  && this.txtProduto
                      .getPautaPrecoEscolhida()
                      .getIdProduto()
                      .equals(produto.getId())) {
                getComboPautaPrecoItem().setValor(this.txtProduto.getPautaPrecoEscolhida().getIdPauta());
                this.txtProduto.setPautaPrecoEscolhida(null);
              }
              if (produto.isInativo()
                  && !PropriedadeRN.getInstance()
                      .getPropriedadeBoolean(Contexto.getInstance().getFilial(), 91)) {
                throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
              }
              if (produto.isKitInteligente()) {
                throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
              }
              if (getComboFilialCDM().isVisible() && getComboFilialCDM().getValorLong() == null) {
                UtilDesktop.setFocoNoComponente(getComboFilialCDM());
                throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
              }
              if (Util.longNullOuZero(produto.getIdUnidadeMedida())) {
                MensagemSistema.showMensagemAtencao(
                    XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                getTransacao().setUltimoComponenteComFoco(getTxtProduto());
                UtilDesktop.setFocoNoComponente(getTxtProduto());
                return;
              }
              boolean carregaVariacao = !getTxtProduto().getVariacoes().isEmpty();
              if (!carregaItem(produto, !carregaVariacao, true, true)) {
                return;
              }
              if (txtProduto.getPeso().compareTo(BigDecimal.ZERO) > 0) {
                getTxtQtde().setValor(txtProduto.getPeso());
              }
              getTxtPrecoUnit().setValor(itemDav.getPrecoComAcrecimo());

              if (idItem == -1) {
                final Desconto descontoExterno =
                    Desconto.getInstance()
                        .getDescontoExterno(
                            Contexto.getInstance().getSessao(), getObjeto(), itemDav, getTxtQtde().getValor());
                getComboTipoValorDescontoProduto().setSelectedIndex(descontoExterno.getTipoDesconto());
                getTxtDesconto().setValor(descontoExterno.getPercentualDesconto());
                if (!Util.stringNullOrEmpty(descontoExterno.getMensagemComponente())) {
                  MensagemSistema.showMensagemInformacao(
                      XorStringDecoderA.decode(""), descontoExterno.getMensagemComponente());
                }
                if (getTxtProduto().getEmbalagem() != null) {
                  getComboUnidadeMedida()
                      .setIdProduto(itemDav.getIdproduto(), getTxtProduto().getEmbalagem().getId());
                } else {
                  getComboUnidadeMedida().setIdProduto(itemDav.getIdproduto(), itemDav.getIdEmbalagem());
                }
              }
              boolean informarDimensoes = produto.isInformarDimensao();
              final boolean propriedadeHabilitadaDimensaoProdutos =
                  PropriedadeRN.getInstance()
                      .getPropriedadeBoolean(
                          Contexto.getInstance().getFilial(), 113);
              boolean comVariacao = VariacaoRN.getInstance().isVariacaoAtiva(produto.getId());

              final boolean possuiNumeroSerie =
                  produto.isNumeroSerie() && !tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO);
              if (possuiNumeroSerie) {
                getTxtQtde().setEnabled(false);
                chamaJanelaNumeroSerie(produto, itemDav, idItem);
              }
              boolean usaLote = false;
              if (isUtilizaLote(produto)) {
                usaLote = chamaJanelaLote(produto, itemDav);
                /*
                 * se for inclusao e nao usar lote, limpa os campos para
                 * que o item e o produto selecionados nao fiquem com dados errados na tela
                 */
                if (idItem == -1 && !usaLote) {
                  limpaCamposItem(true);
                  return;
                }
              }
              if (propriedadeHabilitadaDimensaoProdutos
                  && !informarDimensoes
                  && !possuiNumeroSerie
                  && !isUtilizaLote(produto)
                  && (!comVariacao || comVariacao && carregaVariacao)
                  && idItem == -1) {
                if (Util.bigDecimalNullOrZero(getTxtProduto().getPeso())
                    && Util.bigDecimalNullOrZero(txtProduto.getPrecoUnitario())) {
                  getTxtQtde().setValor(BigDecimal.ONE);
                }
                this.gravarItem(true);
              } else {
                UtilDesktop.setFocoNoProximoComponente(getComboUnidadeMedida());
              }

              if (itemDav != null) {
                if (habilitaPrecoPorFilial()) {
                  FormacaoPrecoProduto formacaoPreco = null;
                  if ((formacaoPreco =
                          FormacaoPrecoProdutoRN.getInstance()
                              .buscarFormacaoPrecoPorProdutoFilial(
                                  produto.getId(), Contexto.getInstance().getFilial().getId()))
                      != null) {
                    itemDav.setPrecoMinimoVenda(formacaoPreco.getPrecoMinimoVenda());
                    itemDav.setPrecoProdutoOriginal(formacaoPreco.getPreco());
                  }
                } else {
                  itemDav.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
                  itemDav.setPrecoProdutoOriginal(produto.getPreco());
                }
                if (usaLote) {
                  DavItemCommonRN.getInstance().calcularTotalItem(itemDav);
                }
                getTxtTotal().setValor(itemDav.getTotal());
              }
            } else {
              getChkBrinde().setEnabled(false);
              getChkBrinde().setSelected(false);
            }
          });
    }
    return txtProduto;
  }

  private boolean isUtilizaLote(Produto produto) {
    return isAcessoUsuario()
        && tipoDocumento != TipoDocumentoDAV.ORCAMENTO
        && LoteCommonRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(), produto);
  }

  public void chamaJanelaNumeroSerie(Produto produto, DavItem davItem, int linhaSelecionada) {
    if (produto.isNumeroSerie()) {
      Long idLocalEstoque =
          FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)
              ? getComboLocalEstoque().getValorLong()
              : null;
      final JanelaNumeroSerie numeroSerie =
          new JanelaNumeroSerie(
              TipoMovimento.SAIDA, davItem.getIdProduto(), produto.getDescricao(), idLocalEstoque);
      if (aplicaRegraPafEcf && linhaSelecionada > -1) {
        numeroSerie.getBtnIncluir().setEnabled(false);
        numeroSerie.getBtnExcluir().setEnabled(false);
      }
      numeroSerie.setListaNumeroSeries(
          davItem.getItensNumeroSerie().stream()
              .map(AbstractDavItemSerie::getNumeroSerie)
              .collect(Collectors.toList()));

      numeroSerie.addValidadorNumeroSerie(
          (String valor, Long idLocal) -> {
            // Valida se o número de série já foi inserido na lista
            if (existeNumeroSerie(idLocal, valor, linhaSelecionada)) {
              MensagemSistema.showMensagemAtencao(
                  XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
              return false;
            } else {
              // Verifica se o número de série já foi utilizado em venda em aberto
              try {
                ProdutoNumeroSerieCommonRN.getInstance()
                    .verificarSeNumeroSerieUtilizadoEmVendaEmAberto(idLocal, valor);
              } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
                return false;
              }
            }
            return true;
          });
      numeroSerie.setVisible(true);
      if (numeroSerie.getListaNumeroSeries() != null) {
        List itensNumeroSerie = new ArrayList<>();
        for (String numero : numeroSerie.getListaNumeroSeries()) {
          DavItemSerie item = new DavItemSerie();
          item.setNumeroSerie(numero);
          itensNumeroSerie.add(item);
        }
        davItem.setItensNumeroSerie(itensNumeroSerie);
        getTxtQtde().setValor(new BigDecimal(davItem.getItensNumeroSerie().size()));
      }
    }
  }

  public UnicoEntidadeComponente getTxtCliente() {
    if (txtCliente == null) {
      txtCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE, true);
      if (aplicaRegraPafEcf && (tipoDocumento != TipoDocumentoDAV.PREVENDA)) {
        txtCliente.addValidador(
            (valor, parametros) -> {
              Entidade entidade = txtCliente.getEntidade();
              if (entidade != null
                  && Util.stringNullOrEmpty(Util.apenasNumeros(entidade.getCnpjCpf()))) {
                throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
              }
            });
      }

      txtCliente.setVerificarClienteBloqueado(false);
      txtCliente
          .getPromptTextFieldEntidade()
          .setAcaoSelecaoPromptListener(
              (antigo, novo) -> {
                entidadeAnterior = (Entidade) antigo;
                if (novo != null && !novo.equals(antigo)) {
                  executarAlteracaoCliente();
                }
              });

      txtCliente.addFocusListener(
          new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evento) {
              entidadeAnterior = getTxtCliente().getEntidade();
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
    Entidade entidadeAtual = getTxtCliente().getEntidade();
    if (entidadeAtual == null) {
      carregarCpfCnpjCliente(null);
      if (isVendaProgramadaEntregaFutura()) {
        limparEnderecoEntrega();
        enableDisableComponentsEntregaFutura(true);
      }
    } else {
      if ((entidadeAnterior == null)
          || (!entidadeAnterior.getId().equals(entidadeAtual.getId()))) {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ADIANTAMENTO)) {
          List<FinanceiroDado> possuiAdiantamentos =
              FinanceiroDadoRN.getInstance()
                  .buscaListaDocumento(
                      Contexto.getInstance().getSessao().getIdFilial(),
                      entidadeAtual.getId(),
                      null,
                      TipoFinanceiro.PAGAR,
                      true,
                      null,
                      null);
          if (!Util.listNullOrEmpty(possuiAdiantamentos)) {
            BigDecimal sumSaldoFinanceiros =
                possuiAdiantamentos.stream()
                    .map(FinanceiroDado::getSaldo)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
            MensagemSistema.showMensagemInformacao(
                XorStringDecoderA.decode(""),
                XorStringDecoderA.decode("")
                    + Util.formataNumero(sumSaldoFinanceiros, Util.getMascaraPreco(2)));
          }
        }

        verificaMudancaCliente();
        entidadeAnterior = getTxtCliente().getEntidade();
      }
    }
  }

  public UnicoMaskField getTxtCnpjCpfCliente() {
    if (this.txtCnpjCpfCliente == null) {
      this.txtCnpjCpfCliente = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decode(""));
      this.txtCnpjCpfCliente.setEnabled(false);
    }
    return this.txtCnpjCpfCliente;
  }

  public UnicoLabel getLabelCnpjCpfCliente() {
    if (labelCnpjCpfCliente == null) {
      labelCnpjCpfCliente = new UnicoLabel(XorStringDecoderA.decode(""));
    }
    return labelCnpjCpfCliente;
  }
}
