package br.telnerio.desktop.modulo.estoque.ww;
import br.telnerio.commons.core.execoes.UnicoInformacaoUsuarioException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.AjusteEstoque;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItemLote;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.MotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.MovimentacaoMotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.estoque.OrigemAjusteEstoqueContagemRealizada;
import br.telnerio.commons.domain.pojo.estoque.ValidacaoSaldoEstoque;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.modulo.estoque.regranegocio.EstoqueNegativoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.modulo.produto.ww.JanelaLote;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

/**
 * Tela de ajuste de estoque
 */
public class AjusteEstoqueView extends UnicoFormPanel<AjusteEstoque> {

    private int idItem = -1;

    private AjusteEstoqueItem ajusteEstoqueItem;

    private UnicoQuantidadeField txtQtde;
    private AjusteEstoque ajusteEstoque;

    MotivoAjusteEstoque motivo;

    private boolean utilizaLote = false;
    private final boolean contagem;

    private boolean chamaJanelaLote(Produto produto, AjusteEstoqueItem item) throws UnicoMensagemUsuarioException {
        boolean retorno = true;
        // Chama a janela de lote
        utilizaLote = LoteRN.getInstance().isSistemaControlaLote() && produto.isPossuiLote();
        if (utilizaLote) {
            this.getTxtQtde().setEnabled(false);
            if (this.isLevantamentoOuContagem()) {
                JanelaDistribuirSaldoLote distribuir = new JanelaDistribuirSaldoLote(produto.getId());
                distribuir.setDistribuicaoLote(item.getLotes());
                distribuir.setVisible(true);
                if (distribuir.isOk()) {
                    item.setLotes(distribuir.getDistribuicaoLote());
                    getTxtQtde().setValor(distribuir.getQuantidadeTotal());
                    getTxtQtde().setEnabled(false);
                    UtilDesktop.setFocoNoComponente(getBtnGravaProduto());
                } else {
                    UtilDesktop.setFocoNoComponente(getTxtProduto());
                    retorno = false;
                }
            } else {
                JanelaLote janela;
                if (TipoAjusteEstoque.ENTRADA.equals(getComboTipo().getValor())) {
                    janela = new JanelaLote<>(AjusteEstoqueItemLote.class, produto, getComboLocalEstoqueOrigem().getValorLong(), TipoMovimento.ENTRADA, true, item.getLotes(), true, getTableItens().getFonteDados().stream().filter(i -> i.getIdProduto().equals(produto.getId())).flatMap(i -> i.getLotes().stream().map(AbstractItemLote::getCodigoLote)).collect(Collectors.toList()), null);
                } else {
                    janela = new JanelaLote<>(AjusteEstoqueItemLote.class, produto, getComboLocalEstoqueOrigem().getValorLong(), TipoMovimento.SAIDA, true, item.getLotes(), true, getTableItens().getFonteDados().stream().filter(i -> i.getIdProduto().equals(produto.getId())).flatMap(i -> i.getLotes().stream().map(AbstractItemLote::getCodigoLote)).collect(Collectors.toList()), null);
                }
                janela.setVisible(true);
                if (janela.isOk()) {
                    item.setLotes(janela.getLotes());
                    getTxtQtde().setValor(janela.getQuantidadeTotal());
                    addInventarioEstoqueItem();
                } else {
                    retorno = false;
                }
            }
        }
        return retorno;
    }

    public boolean existeNumeroSerie(Long idProduto, String numeroSerie, int indiceAtual) {
        boolean bRet = false;
        if (!Util.stringNullOrEmpty(numeroSerie)) {
            for (int i = 0; i < getTableItens().getFonteDados().size(); i++) {
                AjusteEstoqueItem item = getTableItens().getFonteDados().get(i);
                if (item.getIdProduto().equals(idProduto) && item.getListaNumeroSeries() != null) {
                    for (String numeroSerieItem : item.getListaNumeroSeries()) {
                        if (numeroSerie.equalsIgnoreCase(numeroSerieItem) && indiceAtual != i) {
                            bRet = true;
                            break;
                        }
                    }
                }
                if (bRet) {
                    break;
                }
            }
        }
        return bRet;
    }

    public List<AjusteEstoqueItem> getItens() {
        return this.getTableItens().getFonteDados();
    }

    private void limpaCampos() {
        getTxtProduto().setValor((Long) null);
        getTxtProduto().getTextDisplay().setText("");
        getTxtProduto().marcarValido();
        getComboUnidadeMedida().setValor(null);
        getTxtQtde().aplicaValorDefault();
        getTxtQtde().setEnabled(true);
        getTxtPrecoUnitario().aplicaValorDefault();
        getTxtValorTotal().aplicaValorDefault();
        getComboCentroCustoItem().setValor(getComboCentroCusto().getValor());

        getTxtSaldoEstoque().setValor(null);
        this.getTxtListaProdutos().setValor((Long) null);

        this.ajusteEstoqueItem = null;
        idItem = -1;
        SwingUtilities.invokeLater(() -> {
            if (utilizaLote) {
                getTxtQtde().setEnabled(false);
                getTxtQtde().setObrigatorio(false);
                utilizaLote = false;
            }
            getTxtProduto().grabFocus();
        });
    }

    private void addInventarioEstoqueItem() throws UnicoMensagemUsuarioException {
        if (ajusteEstoqueItem == null) {
            if (!Util.stringNullOrEmpty(getTxtProduto().getErro())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), getTxtProduto().getErro());
            } else {
                getTxtProduto().requestFocus();
                return;
            }
        }
        if (!this.getTxtData().isValido()) {
            this.getTxtData().requestFocus();
            return;
        }
        if (getTxtProduto().getValor() == null) {
            this.getTxtProduto().requestFocus();
            return;
        }

        // Se for numero de serie
        if (this.getTxtProduto().getValor().isNumeroSerie() && Util.listNullOrEmpty(ajusteEstoqueItem.getListaNumeroSeries()) && (motivo == null || motivo.getMovimentacao() != MovimentacaoMotivoAjusteEstoque.SOMENTE_VALOR) && (!isLevantamentoOuContagem() && this.getTxtQtde().getValor().compareTo(BigDecimal.ZERO) == 0 || this.getTxtQtde().getValor().compareTo(BigDecimal.ZERO) > 0)) {
            this.getTxtProduto().requestFocus();
            return;
        }

        if (!this.getTxtPrecoUnitario().isValido()) {
            this.getTxtPrecoUnitario().requestFocus();
            return;
        }
        if (!this.getTxtQtde().isValido() && this.getTxtQtde().isEnabled()) {
            this.getTxtQtde().requestFocus();
            return;
        }
        if (!this.getTxtValorTotal().isValido()) {
            this.getTxtValorTotal().requestFocus();
            return;
        }
        if (!this.getComboTipo().isValido()) {
            this.getComboTipo().requestFocus();
            return;
        }

        if (!this.getComboMotivo().isValido()) {
            this.getComboMotivo().requestFocus();
            return;
        }

        //Centro de custo do item obrigatorio quando visivel e habilitado, fora da contagem
        if ((!contagem && this.getComboCentroCustoItem().isVisible()) && (Util.longNullOuZero(this.getComboCentroCustoItem().getValorLong())) && this.getComboCentroCustoItem().isEnabled()) {
            this.getComboCentroCustoItem().requestFocus();
            return;
        }

        if (!this.isLevantamentoOuContagem()) {
            if (this.getTxtQtde().getValor().compareTo(BigDecimal.ZERO) == 0 && motivo != null && motivo.getMovimentacao() != MovimentacaoMotivoAjusteEstoque.SOMENTE_VALOR) {
                MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                return;
            }
        }

        if (motivo != null && motivo.isGerarK280()) {
            if (this.getTxtPeriodoSped().getLocalDate() == null) {
                this.getTxtPeriodoSped().requestFocus();
                MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                return;
            }
            if (!DataHoraFactory.of(this.getTxtPeriodoSped().getLocalDate().getYear(), this.getTxtPeriodoSped().getLocalDate().getMonthValue(), 1).isAfter(DataHoraFactory.of(this.getTxtData().getLocalDate().getYear(), this.getTxtData().getLocalDate().getMonthValue(), 1))) {
                this.getTxtData().requestFocus();
                MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                return;
            }
        }
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            if (this.getComboLocalEstoqueOrigem().getValor() == null) {
                UtilDesktop.setFocoNoComponente(this.getComboLocalEstoqueOrigem());
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
            if (this.getComboTipo().getSelectedItem() == TipoAjusteEstoque.TRANSFERENCIA_LOCAL_ESTOQUE) {
                if (this.getComboLocalEstoqueDestino().getValor() == null) {
                    UtilDesktop.setFocoNoComponente(this.getComboLocalEstoqueDestino());
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }
            }
        }
        if (this.isLevantamentoOuContagem() && !this.isAgruparProduto() && this.isProdutoExiste(ajusteEstoqueItem.getId(), ajusteEstoqueItem.getIdProduto())) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            return;
        }
        ajusteEstoqueItem.setQuantidade(getTxtQtde().getValor());
        ajusteEstoqueItem.setIdUnidadeMedida(this.getComboUnidadeMedida().getIdUnidadeMedida());
        ajusteEstoqueItem.setIdEmbalagem(this.getComboUnidadeMedida().getValorLong());
        ajusteEstoqueItem.setFatorConversao(BigDecimal.ONE);
        Embalagem embalagem;
        Unidademedida unidadeMedida;
        if ((embalagem = CacheSistema.getInstance().getEmbalagem(ajusteEstoqueItem.getIdEmbalagem())) != null) {
            unidadeMedida = CacheSistema.getInstance().getUnidadeMedida(embalagem.getIdUnidadeMedida());
            ajusteEstoqueItem.setFatorConversao(embalagem.getFatorConversao());
        } else {
            unidadeMedida = CacheSistema.getInstance().getUnidadeMedida(ajusteEstoqueItem.getIdUnidadeMedida());
        }
        if (unidadeMedida != null) {
            ajusteEstoqueItem.setUnidadeMedida(unidadeMedida.getCodigo());
            ajusteEstoqueItem.setCasasDecimaisUN(unidadeMedida.getCasasdecimais());
        }
        if (this.contagem) {
            ajusteEstoqueItem.setSaldoEstoque(getTxtSaldoEstoque().getValor());
        }

        boolean variacao = VariacaoRN.getInstance().isVariacao(ajusteEstoqueItem.getIdProduto());
        boolean variacaoAtiva = VariacaoRN.getInstance().isVariacaoAtiva(ajusteEstoqueItem.getIdProduto());
        if (variacao && variacaoAtiva) {
            if (ajusteEstoqueItem.isVariacaoJaConfigurada()) {
                for (Iterator<Integer> itVar = ajusteEstoqueItem.getListaVariacoes().keySet().iterator(); itVar.hasNext();) {
                    Integer idFilha = itVar.next();
                    ajusteEstoqueItem.getListaVariacoes().put(idFilha, txtQtde.getValor().intValue());
                }
            } else if (motivo == null || motivo.getMovimentacao() != MovimentacaoMotivoAjusteEstoque.SOMENTE_VALOR) {
                if (getTxtQtde().getValor().compareTo(BigDecimal.ZERO) == 0 && isLevantamentoOuContagem()) {
                    Map<Integer, ?> estoqueVariacao;
                    if (!getTxtData().getLocalDate().isEqual(DataHoraFactory.getData())) {
                        estoqueVariacao = VariacaoRN.getInstance().getEstoqueVariacoes(Contexto.getInstance().getFilial().getId(), ajusteEstoqueItem.getIdProduto(), getTxtData().getLocalDate(), null);
                    } else {
                        estoqueVariacao = VariacaoRN.getInstance().getEstoqueVariacoes(Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getId(), ajusteEstoqueItem.getIdProduto());
                    }
                    Map<Integer, Integer> estoqueVariacaoFinal = new HashMap<>();
                    estoqueVariacao.keySet().forEach(v -> {
                        estoqueVariacaoFinal.put(v, 0);
                    });
                    ajusteEstoqueItem.setListaVariacoes(estoqueVariacaoFinal);

                } else {
                    //gerencia a view de atributo dinamicos do produto
                    GradeManager gm = new GradeManager(ajusteEstoqueItem.getIdProduto(), txtQtde.getValor().intValue(), false);
                    if (ajusteEstoqueItem.getVariacoes() != null) {
                        gm.setVariacoes(ajusteEstoqueItem.getVariacoes());
                    }
                    gm.setOrigem(50);
                    gm.setVerificarEstoque(false, 75);
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                        gm.setIdLocalEstoque(getComboLocalEstoqueOrigem().getValorLong());
                    }
                    gm.setVisible(true);

                    if (gm.isOk()) {
                        ajusteEstoqueItem.setListaVariacoes(gm.getMapVariacoes());
                    } else {
                        UtilDesktop.setFocoNoComponente(getTxtQtde());
                        return;
                    }
                }
            }
        }

        if (getComboTipo().getSelectedItem() == TipoAjusteEstoque.TRANSFERENCIA_LOCAL_ESTOQUE) {
            ValidacaoSaldoEstoque validacaoSaldoEstoque = new ValidacaoSaldoEstoque(1007, this.getTableItens().getFonteDados());
            validacaoSaldoEstoque.setDadosAjusteEstoque(ajusteEstoque, Contexto.getInstance().getFilial().getId(), this.getIdLocalEstoqueOrigem(), idItem, ajusteEstoqueItem.getIdProduto(), ajusteEstoqueItem.getIdUnidadeMedida(), ajusteEstoqueItem.getIdEmbalagem(), ajusteEstoqueItem.getTipoKit(), ajusteEstoqueItem.getQuantidade(), ajusteEstoqueItem.getLotes(), VariacaoCommonRN.getInstance().mapToString(ajusteEstoqueItem.getListaVariacoes()));
            try {
                EstoqueNegativoRN.getInstance().validaEstoque(Contexto.getInstance().getSessao(), validacaoSaldoEstoque, new HashMap<>(), new HashMap<>());
            } catch (UnicoInformacaoUsuarioException ex) {
                JanelaMensagemComDetalhe.showMensagemInformacao(ex.getMessage(), ex.getDetalhe(), ex.getCodigoErro(), ex.getIdentificadorMensagem());
            } catch (UnicoPerguntaUsuarioException ex) {
                int resposta = JanelaMensagemComDetalhe.showMensagemPerguntaYesNo(ex.getMessage(), ex.getDetalhe());
                if (resposta != JOptionPane.YES_OPTION) {
                    return;
                }
            }

        }

        ajusteEstoqueItem.setPreco(getTxtPrecoUnitario().getValor());
        ajusteEstoqueItem.setTotal(getTxtValorTotal().getValor());
        ajusteEstoqueItem.setQuantidade(getTxtQtde().getValor().setScale(UnidademedidaRN.getInstance().getCasasDecimais(ajusteEstoqueItem.getIdUnidadeMedida()), RoundingMode.HALF_DOWN));
        ajusteEstoqueItem.setIdCentroCusto(getComboCentroCustoItem().getValorLong());
        ajusteEstoqueItem.setCentroCusto(getComboCentroCustoItem().getTextoSelecionado());
        boolean trocouProduto = trocouProduto(ajusteEstoqueItem);
        if ((idItem == -1 || trocouProduto)) {
            incluirNovoItem(ajusteEstoqueItem, OrigemAjusteEstoqueContagemRealizada.MANUAL, trocouProduto);
        } else {
            atualizarQuantidadeKitsFilhos(ajusteEstoqueItem, idItem, OrigemAjusteEstoqueContagemRealizada.MANUAL);
            salvarItemInventarioEstoque(ajusteEstoqueItem, OrigemAjusteEstoqueContagemRealizada.MANUAL);
            getTableItens().getFonteDados().set(idItem, ajusteEstoqueItem);
        }
        this.getTableItens().fireTableDataChanged();
        atualizaComponentes();
        limpaCampos();
    }

}
