package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.List;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewProduto extends UnicoFormPanel {

	// item nota
	private UnicoButton btnExcluirProduto;
	private UnicoTable<NotaFiscalItem> tableProduto;
	private NotaFiscalItem itemAtual;

    private void setObjeto() {
        if (itemAtual == null) {
            return;
        }

        getTxtProduto().setValor(itemAtual.getIdProduto());

        if( getNotaFiscalView().isHabilitadoPautaPrecoItem() )
        	getComboPautaPrecoItem().setValor( itemAtual.getPautaPrecoLong() );

        getTxtDescricaoProduto().setValor(itemAtual.getDescricao());
        getTxtInformacaoAdicionalProduto().setValor(itemAtual.getInformacaoAdicional());
        getTxtBaseIPIItem().setValor(itemAtual.getBaseIpi());
        getComboCstIpi().setValor(itemAtual.getSituacaoTributariaIPI() != null ? itemAtual.getSituacaoTributariaIPI().getId() : null);
        getComboEnquadramentoIPI().setValor(itemAtual.getIdEnquadramentoIPI());

        getComboTipoValorIpiProduto().setValor(itemAtual.getTipoValorIPI());

        if (getComboTipoValorIpiProduto().getSelectedIndex() == 0) {
            getTxtPercentualIPI().setValor(itemAtual.getPercentualIpi());
        } else if (getComboTipoValorIpiProduto().getSelectedIndex() == 1) {
            getTxtPercentualIPI().setValor(itemAtual.getIpi());
        }

        getTxtBaseImpostoImportacaoProduto().setValor(itemAtual.getBaseImpostoImportacao());
        getTxtValorImpostoImportacaoProduto().setValor(itemAtual.getImpostoImportacao());
        getTxtDespesasAduaneirasProduto().setValor(itemAtual.getDespesasAduaneiras());
        getTxtValorIOFProduto().setValor(itemAtual.getIof());

        getTxtBaseICMSItem().setValor(itemAtual.getBaseIcms());
        getComboTipoValorICMSProduto().setValor(itemAtual.getTipoValorICMS());
        getTxtAliquotaFcpInterno().setValor( itemAtual.getPercIcmsFundoPobrezaInterno() );
        getTxtValorFcpInterno().setValor( itemAtual.getIcmsFundoPobrezaInterno() );
        getTxtAliquotaFcpST().setValor( itemAtual.getPercentualIcmsFundoPobrezaST() );
        getTxtValorFcpST().setValor( itemAtual.getIcmsFundoPobrezaST() );

        if (getComboTipoValorICMSProduto().getSelectedIndex() == 0) {
            getTxtPercentualICMS().setValor(itemAtual.getPercentualIcms());
        } else if (getComboTipoValorICMSProduto().getSelectedIndex() == 1) {
            getTxtPercentualICMS().setValor(itemAtual.getIcms());
        }

        getTxtPercentualICMSDiferido().setValor(itemAtual.getPercentualIcmsDiferido());

        getEditValorIcmsDesonerado().setValor(itemAtual.getValorIcmsIncentivado());
        getComboMotivoDesoneracaoIcms().setValor(itemAtual.getMotivoDesoneracaoIcms());

        getComboCstPisCofinsProduto().setSelectedItem( EnumUtils.getPorId(CstPisCofins.class, itemAtual.getCstPis()));

        if (getNotaFiscalView().isSPEDPisCofins()) {
            getEditTipoCreditoProduto().setValor(itemAtual.getIdTipoCredito() );
            getEditContribuicaoSocialProduto().setValor(itemAtual.getIdContribuicaoSocialApurada());
            getEditContribuicaoSocialProdutoCofins().setValor(itemAtual.getIdContribuicaoSocialApurCofins());
            getEditReceitaSemContribuicaoProduto().setValor(itemAtual.getIdReceitaSemContribuicao());
            getEditAliquotaCofinsProduto().setValor(itemAtual.getAliquotaCofins());
            getEditAliquotaPisProduto().setValor(itemAtual.getAliquotaPis());
        }

        getTxtBasePisProduto().setValor(itemAtual.getBasePis());
        getTxtBaseCofinsProduto().setValor(itemAtual.getBaseCofins());

        getTxtPrecoUnitProduto().setValor(itemAtual.getPrecoUnitario());
        getTxtQtdeProduto().setValor(itemAtual.getQuantidade());
        getTxtQtdeProdutoTributavel().setValor(itemAtual.getQuantidadeTributavel());

        getComboNaturezaOperacaoProduto().setValor(itemAtual.getIdCfop());

        if (getComboSituacaoTributariaProduto().isVisible()) {

        	if (Contexto.getInstance().getFilial().isSimplesNacional()) {
        		getComboSituacaoTributariaProduto().setValor(itemAtual.getSituacaotributariaSN());
        	} else {
        		getComboSituacaoTributariaProduto().setValor(itemAtual.getSituacaotributaria());
        	}
        }

        if (getComboSituacaoTributariaProdutoOriginal().isVisible()) {
            getComboSituacaoTributariaProdutoOriginal().setValor(itemAtual.getSituacaotributariaDigitada());
        }

        getTxtPercentualAproveitamentoSimplesNacional().setValor(itemAtual.getPercentualIcmsAproveitamento());
        getTxtValorAproveitamentoSimplesNacional().setValor(itemAtual.getValorIcmsAproveitamento());

        if (getComboOrigemProduto().isVisible()) {
            getComboOrigemProduto().setValor(itemAtual.getOrigem());
        }

        getTxtTotalProduto().setValor(itemAtual.getTotalBruto());

        NaturezaOperacao cfop = CacheSistema.getInstance().getNaturezaOperacao( itemAtual.getIdCfop() );

        if( cfop != null ) {
            if( cfop.isDigitarTotalItemManualmente() && !Util.bigDecimalNullOrZero( itemAtual.getPrecoBruto() ) ) {
                getTxtTotalProduto().setValor( itemAtual.getPrecoBruto() );
            }
        }

        getTxtValorIcmsSTItem().setValor(itemAtual.getIcmsSubstituicao());
        getCheckIcmsSTCompoeTotalNota().setSelected(! itemAtual.isNaoPossuiICMSSTNotaOrigem());

        getTxtValorBaseIcmsSTItem().setValor(itemAtual.getBaseIcmsSubstituicao());
        getComboModalidadeIcmsST().setValor( itemAtual.getModalidadeIcmsSt() );
        getTxtAliquotaIcmsST().setValor( itemAtual.getPercentualIcmsSubstituicao() );
        getTxtValorMVAPauta().setValor( itemAtual.getMargemValorAdicionado() );
        getTxtValorIcmsSTItemRetidoAnteriormente().setValor( itemAtual.getValorICMSSTAnterior() );

        getEditValorIcmsMonoRetAnt().setValor( itemAtual.getValorIcmsMonoRetAnterior() );
        getEditBaseIcmsMonoRetAnt().setValor( itemAtual.getBaseIcmsMonoRetAnterior() );
        getEditAliquotaIcmsMonoRetAnt().setValor( itemAtual.getAliquotaIcmsMonoRetAnterior() );

        getTxtBaseSTUFDestino().setValor( itemAtual.getBaseSTUFDestino() );
        getTxtValorSTUFDestino().setValor( itemAtual.getValorSTUFDestino() );
        getTxtValorBaseIcmsSTItemRetidoAnteriormente().setValor( itemAtual.getBaseICMSSTAnterior() );
        getTxtAliquotaIcmsSTItemRetidoAnteriormente().setValor( itemAtual.getAliquotaICMSSTAnterior() );
        getTxtValorIcmsProprioSubstituto().setValor( itemAtual.getValorIcmsSubstituto() );

        getTxtPercentualReducaoIcmsItem().setValor( itemAtual.getPercentualReducaoIcms() );

        getEditPercentualRedBaseIcmsEfetivo().setValor( itemAtual.getPercentualRedBaseIcmsEfetivo() );
        getEditBaseIcmsEfetivo().setValor( itemAtual.getBaseIcmsEfetivo() );
        getEditAliquotaIcmsEfetivo().setValor( itemAtual.getAliquotaIcmsEfetivo() );

        getTxtValorFcpSTRetidoAnteriormente().setValor( itemAtual.getValorFcpSTAnterior() );
        getTxtValorBaseFcpSTRetidoAnteriormente().setValor( itemAtual.getBaseFcpSTAnterior() );
        getTxtAliquotaFcpSTRetidoAnteriormente().setValor( itemAtual.getAliquotaFcpSTAnterior() );

        getTxtNumeroPedidoCompraProduto().setValor(itemAtual.getNumeroPedidoCompra());
        getTxtNumeroItemPedidoCompraProduto().setValor(itemAtual.getNumeroItemPedidoCompra());

        if(getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms()) {

        	if( getNotaFiscalView().isNotaCreditoIcms()  ) {
        		getTxtCreditoICMS().setValor( itemAtual.getIcms() );

        	} else if( getNotaFiscalView().isNotaTransferenciaCreditoIcms() ) {
        		getTxtCreditoICMS().setValor( itemAtual.getPrecoBruto() );
        	}
        }

        if( getNotaFiscalView().isExportacao() || getNotaFiscalView().isImportacao() ) {
            getTxtNumeroDrawback().setValor( itemAtual.getNumeroDrawback() );
            getTxtChaveNfeRecebidaExportacao().setValor( itemAtual.getChaveNfeRecebidaExportacao() );
            getTxtNumeroRegistroExportacao().setValor( itemAtual.getNumeroRegistroExportacao() );
        }

        getTxtAliquotaIcmsDiferencialEntrada().setValor( itemAtual.getAliquotaIcmsDiferencialEntrada() );
        getComboObservacaoLancamentoFiscalDiferencial().setValor( itemAtual.getIdObservacaoLancamentoFiscal() );
        getComboAjusteDiferencial().setValor( itemAtual.getIdAjusteDocumentoFiscal() );

        getComboTipoValorDescontoProduto().setSelectedIndex( itemAtual.getTipoValorDesconto() );

        if( ! itemAtual.isDescontoClienteProdutoAplicado() ) {

            if( itemAtual.getTipoValorDesconto() == 0 )
            	getTxtDescontoProduto().setValor( itemAtual.getPercentualDesconto() );
            else if( itemAtual.getTipoValorDesconto() == 1 )
            	getTxtDescontoProduto().setValor( itemAtual.getDesconto() );
        }

    }

    /**
     * This method initializes btnExcluirProduto
     *
     * @return UnicoButton
     */
    public UnicoButton getBtnExcluirProduto() {
        if (btnExcluirProduto == null) {
            btnExcluirProduto = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluirProduto.setNomeAcao(XorStringDecoderA.decode(""));
            btnExcluirProduto.addActionListener(evento -> {
                try {
                    removeProduto();
                } catch( UnicoMensagemUsuarioException e ) {
                    UnicoTratamentoExcecao.tratarErro( e );
                }
            });

        }
        return btnExcluirProduto;
    }

    public void removeProduto() throws UnicoMensagemUsuarioException {

        int linha = getTableProduto().getSelectedRow();
        List<NotaFiscalItem> notaFiscalItensKit;

        if (!(linha > -1)) {
            return;
        }

        if (isProdutoComponenteKit(linha))
            return;

        if( !getNotaFiscalView().getPanelSubTotal().verificaRateioImpostos( null ) ){
            return;
        }

        if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) != JOptionPane.OK_OPTION) {
            return;
        }

        notaFiscalItensKit = getNotaFiscalItensKit(linha);
        getTableProduto().remover(getTableProduto().getSelectedRow());

        if (!Util.listNullOrEmpty(notaFiscalItensKit)) {
            getTableProduto().getFonteDados().removeAll(notaFiscalItensKit);
        }

        getTableProduto().fireTableDataChanged();
        limpaCamposProduto(true);
        getNotaFiscalView().getPanelSubTotal().totalizaValores();

        getNotaFiscalView().getPanelTransportadora().atualizarPesoVolumeNotaFiscal();
        if (Util.listNullOrEmpty(getTableProduto().getFonteDados()))
            getNotaFiscalView().getPanelFinanceiro().setTipoDocumentoAlteradoUsuario(false);

        if (getNotaFiscalView().utilizaOperacaoFiscal() && ! getNotaFiscalView().getPanelCabecalho().getComboOperacaoFiscal().isValido() ) {
            getNotaFiscalView().getPanelCabecalho().atualizarTributacoesOperacaoFiscal();
        }

        getNotaFiscalView().setValoresAlterados(true);

    }

    public boolean isProdutoComponenteKit(int linha) {

        NotaFiscalItem item = getTableProduto().getObjeto(linha);
        if (item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue()) {
            return true;
        }
        return false;
    }

    public UnicoTable<NotaFiscalItem> getTableProduto() {

        if (tableProduto == null) {

            tableProduto = new UnicoTable<NotaFiscalItem>(getColunasTableProduto()) {


                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int linha, int coluna) {

                    Component comp = super.prepareRenderer(renderer, linha, coluna);
                    NotaFiscalItem current = this.getObjeto(linha);

                    if (!isRowSelected(linha)) {

                        if (current.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {

                            comp.setBackground(Color.GRAY);
                            comp.setFont( new Font( XorStringDecoderA.decode(""), Font.BOLD, 12));
                            comp.setForeground(Color.BLACK);

                        } else if (current.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue()) {

                            comp.setBackground(Color.LIGHT_GRAY);
                            comp.setForeground(Color.BLACK);

                        } else {

                            comp.setForeground(Color.BLACK);
                            comp.setBackground(Color.WHITE);
                        }
                    }

                    if (coluna == 8
                            && getNotaFiscalView().isNotaEntrada()
                            && ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.IDENTIFICAR_MUDANCA_PRECO_NF_ENTRADA)
                            && !isGestaoCustoPreco()) {

                        if (current.getStatusPrecoItem() != null) {
                            comp.setBackground(current.getStatusPrecoItem().getCor());
                            comp.setForeground(Color.BLACK);

                        } else {
                            if (!isRowSelected(linha)) {
                                comp.setForeground(Color.BLACK);
                                comp.setBackground(Color.WHITE);
                            }
                        }

                    }

                    return comp;
                }

                @Override
                public Object getValueAt(int row, int column) {

                    if (column == 3) {
                        NotaFiscalItem nfi = this.getObjeto(row);
                        if (nfi != null) {
                            if (!Util.stringNullOrEmpty(nfi.getSituacaotributariaSN())){
                                return nfi.getSituacaotributariaSN();
                            }
                        }
                    }

                    return super.getValueAt(row, column);
                }

            };

            tableProduto.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {

                    int clickCount = e.getClickCount();

                    if (clickCount == 2 && getHabilitaAlterar()) {
                        try {
                            updateProduto();
                            atualizarStatusComponentesItens();
                        } catch( UnicoMensagemUsuarioException ex ) {
                            UnicoTratamentoExcecao.tratarErro( ex );
                        }

                    }
                }
            });

            tableProduto.getSelectionModel().addListSelectionListener( evento -> {


                getHabilitaAlterar();

                NotaFiscalItem item = getTableProduto().getObjeto( getTableProduto().getSelectedRow() );

                if( item != null ) {
                    getBtnDescontoProduto().setEnabled( DescontoRN.getInstance().isItemPermiteDesconto( Contexto.getInstance().getSessao().getFilial(), item, null ) );
                }

            });

            tableProduto.setColumnAutoResizable(false);
            tableProduto.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }

        return tableProduto;
    }

    public boolean getHabilitaAlterar() {

        NotaFiscalItem itemNota = getTableProduto().getObjeto(getTableProduto().getSelectedRow());

        if (itemNota != null) {

            if (itemNota.getBrindeImportado() == 1) {
                getBtnAlterarProduto().setEnabled(false);

            } else {
                getBtnAlterarProduto().setEnabled(itemNota.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) <= 0
                        || Util.longNullOuZero(itemNota.getIdSupervisorVenda())
                        || itemNota.getTotal().compareTo(itemNota.getPrecoMinimoVenda()) >= 0);
            }
        }

        return getBtnAlterarProduto().isEnabled();
    }

}
