package br.telnerio.desktop.modulo.notafiscal.ww;

import javax.swing.JOptionPane;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoContribuinteNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.modulo.compras.ww.JanelaEscolhaPedidoCompraItem;
import br.telnerio.desktop.modulo.produto.ww.JanelaConsultaEanReferencia;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewProduto extends UnicoFormPanel {
    private int idxProduto;
    private Boolean recalcularImpostos = null;
    private UnicoButton btnRelacionarPedidoCompra = null;
    private UnicoButton btnVerEanReferencia = null;
    private UnicoButton btnRecalcularImpostos = null;
    private UnicoButton btnRemetentesIndiretos = null;

    public int getTotalItensSemKitPai() {
        // se a nota tiver itens, entao retorna o total de itens que nao forem KIT pai
        return (getTableProduto().getRowCount() > 0) ? getTableProduto().getFonteDados().stream()
                .filter(item -> (item.getTipoKit() != TipoKit.KIT_PAI.getId().intValue())).mapToInt(i -> 1)
                .sum() : 0;
    }

    public Boolean getRecalcularImpostos() {
        if (idxProduto == -1) {
            return true;
        }

        if (recalcularImpostos == null) {
            if (!getNotaFiscalView().isEmissaoPropria() && getNotaFiscalView().isNotaEntrada() && getNotaFiscalView().isNotaImportadaXml()) {
                int message = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""), 1);

                recalcularImpostos = (message == JOptionPane.YES_OPTION);
            } else {
                recalcularImpostos = true;
            }
        }

        return recalcularImpostos;
    }

    public void atualizarTributacoesOperacaoFiscal() throws UnicoMensagemUsuarioException {
        for (NotaFiscalItem item : getTableProduto().getFonteDados()) {
            item.setIncluindoItem(false);
            // consulta regra de tributacao e atualiza dados do item
            TipoContribuinteNotaFiscal contribuinteNotaFiscal = (TipoContribuinteNotaFiscal) getNotaFiscalView()
                    .getPanelCabecalho().getComboTipoContribuinte().getValor();
            TipoContribuinte tipoContribuinte = contribuinteNotaFiscal != null
                    ? contribuinteNotaFiscal.getTipoContribuinte()
                    : null;

            Entidade entidade = getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade();

            Long idEntidade = entidade != null ? entidade.getId() : null;

            NaturezaOperacao natureza = NaturezaOperacaoRN.getInstance().buscarCfopsPorOperacaoFiscal(
                    item.getIdProduto(),
                    getNotaFiscalView().getPanelCabecalho().getComboOperacaoFiscal().getValorLong(),
                    tipoContribuinte,
                    getNotaFiscalView().getPanelCabecalho().getComboEstado().getTextoSelecionado(),
                    getNotaFiscalView().isNotaSaida(),
                    true,
                    Contexto.getInstance().getFilial(),
                    idEntidade, getNotaFiscalView().getOrigemNotaImportada());

            if (natureza != null) {
                item.setNaturezaOperacao(natureza);
                // codigo CFOP
                item.setCfop(natureza.getCodigo());
                // id CFOP
                item.setIdCfop(natureza.getId());
                // recalcula IPI
                calcularImpostos(TipoCalculoImposto.CST_IPI, item);
            }
        }
        getTableProduto().fireTableDataChanged();
    }

    public UnicoButton getBtnRelacionarPedidoCompra() {
        if (btnRelacionarPedidoCompra == null) {
            btnRelacionarPedidoCompra = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.REFRESH);
            btnRelacionarPedidoCompra.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnRelacionarPedidoCompra.addActionListener((evento) -> {
                NotaFiscalItem notaFiscalItem = null;
                // obtem item selecionado
                int viewRow = getTableProduto().getSelectedRow();
                if (viewRow > -1) {
                    int modelRow = getTableProduto().getSortedRowAt(viewRow);
                    notaFiscalItem = (NotaFiscalItem) getTableProduto().getModelo().getFonteDados().get(modelRow);
                }

                try {
                    JanelaEscolhaPedidoCompraItem janela = new JanelaEscolhaPedidoCompraItem(
                            getNotaFiscalView().getPanelCabecalho().getComboCliente().getValor(), notaFiscalItem);
                    janela.setVisible(true);
                    if (!janela.isOk()) {
                        return;
                    }
                    PedidoCompraItem item = janela.getItemSelecionado();
                    if (notaFiscalItem == null || item == null) {
                        return;
                    }
                    notaFiscalItem.setNumeroPedidoCompra(String.valueOf(item.getCodigoPedidoCompra()));
                    notaFiscalItem.setNumeroItemPedidoCompra(String.valueOf(item.getNrItem()));
                    notaFiscalItem.setIdPedidoCompraItem(item.getId());
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }

        return btnRelacionarPedidoCompra;
    }

    public UnicoButton getBtnRemetentesIndiretos() {
        if (btnRemetentesIndiretos == null) {
            btnRemetentesIndiretos = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DETALHAR);
            btnRemetentesIndiretos.addActionListener((evento) -> {
                int viewRow = getTableProduto().getSelectedRow();
                if (viewRow > -1) {
                    int modelRow = getTableProduto().getSortedRowAt(viewRow);
                    NotaFiscalItem notaFiscalItem = (NotaFiscalItem) getTableProduto().getModelo().getFonteDados().get(modelRow);
                    if (notaFiscalItem != null) {
                        JanelaRemetenteIndireto janela = new JanelaRemetenteIndireto(notaFiscalItem.getRemetentes());
                        janela.setVisible(true);
                        if (janela.isOk()) {
                            notaFiscalItem.setRemetentes(janela.getTable().getFonteDados());
                        }
                    }
                }
            });
        }

        return btnRemetentesIndiretos;
    }

    public UnicoButton getBtnVerEanReferencia() {
        if (btnVerEanReferencia == null) {
            btnVerEanReferencia = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DETALHAR);
            btnVerEanReferencia.addActionListener((evento) -> {
                NotaFiscalItem notaFiscalItem = null;
                int viewRow = getTableProduto().getSelectedRow();
                if (viewRow > -1) {
                    int modelRow = getTableProduto().getSortedRowAt(viewRow);
                    notaFiscalItem = (NotaFiscalItem) getTableProduto().getModelo().getFonteDados().get(modelRow);
                }

                if (notaFiscalItem != null) {
                    JanelaConsultaEanReferencia janela = new JanelaConsultaEanReferencia(notaFiscalItem.getIdProduto());
                    janela.setVisible(true);
                }
            });
        }

        return btnVerEanReferencia;
    }

    public UnicoButton getBtnRecalcularImpostos() {
        if (btnRecalcularImpostos == null) {
            btnRecalcularImpostos = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.CALCULA_PRECO_VENDA);
            btnRecalcularImpostos.addActionListener((evento) -> {
                try {
                    int message = MensagemSistema.showMensagemPerguntaYESNO(
                            XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    if (message != JOptionPane.YES_OPTION) {
                        return;
                    }

                    calcularImpostosItens();
                    getTableProduto().fireTableDataChanged();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }

        return btnRecalcularImpostos;
    }

    private class FocusAdapterNumberFieldImpostoNF extends FocusAdapterNumberFieldImposto {

        public FocusAdapterNumberFieldImpostoNF(TipoCalculoImposto tipoCalculo, UnicoNumberField field) {
            super(tipoCalculo, field);
        }

        @Override
        public void calcularAtualizarImpostos(TipoCalculoImposto tipoCalculo) throws UnicoMensagemUsuarioException {
            NotaFiscalViewProduto.this.calcularImpostos(tipoCalculo);
            NotaFiscalViewProduto.this.atualizarStatusComponentesItens();
        }
    }
}
