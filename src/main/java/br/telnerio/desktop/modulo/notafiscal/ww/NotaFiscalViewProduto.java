package br.telnerio.desktop.modulo.notafiscal.ww;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ComponenteSaldoPreferencias;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoComponenteItemTributavel;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoSocialApurada;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoPromptTextFieldTipoCredito;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.view.InformarDimensoesView;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JTable;

import unnamed.XorStringDecoderA;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoInformacaoUsuarioException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.ComponenteSaldoQuantidade;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.CustoInterface;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeDesconto;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.OperacaoFiscal;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.SaldoFiscal;
import br.telnerio.commons.domain.pojo.SaldoFiscalBaixa;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.StatusPrecoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoFormacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.CampoRateioCalculoImposto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoContribuinteNotaFiscal;
import br.telnerio.commons.domain.pojo.estoque.ValidacaoSaldoEstoque;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.commons.domain.regranegocio.EmbalagemCommonRN;
import br.telnerio.commons.domain.regranegocio.LeitorRN;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemLoteCommonRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImposto;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImpostoRateio;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDescontoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.estoque.regranegocio.EstoqueNegativoRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.AjusteDocumentoFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.EnquadramentoIPIRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SaldoFiscalRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.commons.sped.regranegocio.ObservacaoLancamentoFiscalRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.ww.ConsultaSaldoProdutoPorFilial;
import br.telnerio.desktop.modulo.compras.ww.JanelaEscolhaPedidoCompraItem;
import br.telnerio.desktop.modulo.edi.ww.JanelaImportaDadosColetor;
import br.telnerio.desktop.modulo.preco.ww.JanelaFormacaoPreco;
import br.telnerio.desktop.modulo.preco.ww.PrecificacaoViewHelper;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.modulo.produto.ww.JanelaConsultaEanReferencia;
import br.telnerio.desktop.modulo.produto.ww.JanelaLote;
import br.telnerio.desktop.modulo.vendas.regranegocio.BuscarSupervisor;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.modulo.vendas.ww.JanelaDesconto;
import br.telnerio.desktop.modulo.vendas.ww.JanelaEditorKit;
import br.telnerio.desktop.modulo.vendas.ww.JanelaInformacoesEmbalagem;
import br.telnerio.desktop.modulo.vendas.ww.JanelaNumeroSerie;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import br.telnerio.desktop.view.JanelaDetalheCampo;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;
import com.jidesoft.dialog.JideOptionPane;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Iterator;
import java.util.stream.Collectors;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.table.TableCellRenderer;
import unnamed.StringDecoder;

// Builders and panel helpers for the product item forms (general, IPI, import, export,
// differential rate, other, ICMS and effective ICMS).
// Lazily created input components for the ICMS, ST, FCP and reduction values of a fiscal note item,
// with focus and action listeners that recalculate the taxes when a value changes.
// Product panel of the fiscal note screen: its fields, its layout and the general product fields.
@SuppressWarnings("serial")
public class NotaFiscalViewProduto extends UnicoFormPanel {

    private final NotaFiscalView2 notaFiscalView;
    private UnicoTableBotoesPanel tableBotoesPanelProduto;
    private UnicoFormPanel panelGeralProduto;
    private UnicoForm panelProduto;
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

    private void adicionarCamposIcmsSTRepassePanelProduto() {
        getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemIcmsSTRepasse(), true);
    }

    public UnicoForm getFormItemIcmsSTRepasse() {
        if (formItemIcmsSTRepasse == null) {
            formItemIcmsSTRepasse = new UnicoForm();
            formItemIcmsSTRepasse.setMargem(0 , 0, 0, 0);
            formItemIcmsSTRepasse.setNaoConfiguravelUsuario(true);

            formItemIcmsSTRepasse.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBaseSTUFDestino(), 10, false, false);
            formItemIcmsSTRepasse.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorSTUFDestino(), 10, false, false);
        }
        return formItemIcmsSTRepasse;
    }

    private void adicionarCamposIcmsDesoneradoProduto() {
        getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemIcmsDesonerado(), true);
    }

    public UnicoForm getFormItemIcmsDesonerado() {
        if (formItemIcmsDesonerado == null) {
            formItemIcmsDesonerado = new UnicoForm();
            formItemIcmsDesonerado.setMargem(0, 0, 0, 0);
            formItemIcmsDesonerado.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIcmsDesonerado(), 10, false, false);
            formItemIcmsDesonerado.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMotivoDesoneracaoIcms(), 20, false, false);
        }
        return formItemIcmsDesonerado;
    }

    public UnicoForm getFormItemIcmsST() {
        if (formItemIcmsST == null) {
            formItemIcmsST = new UnicoForm();
            formItemIcmsST.setMargem(0, 0, 0, 0);
            formItemIcmsST.setNaoConfiguravelUsuario(true);

            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaIcmsST(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModalidadeIcmsST(), 28, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorMVAPauta(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorBaseIcmsSTItem(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorIcmsSTItem(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaFcpST(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorFcpST(), 10, false, false);

            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorBaseIcmsSTItemRetidoAnteriormente(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaIcmsSTItemRetidoAnteriormente(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorIcmsProprioSubstituto(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorIcmsSTItemRetidoAnteriormente(), 10, false, false);

            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorBaseFcpSTRetidoAnteriormente(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaFcpSTRetidoAnteriormente(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorFcpSTRetidoAnteriormente(), 10, false, false);

            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCheckIcmsSTCompoeTotalNota(), 4, false, false);

            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseIcmsMonoRetAnt(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaIcmsMonoRetAnt(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIcmsMonoRetAnt(), 10, false, false);
        }
        return formItemIcmsST;
    }

    public UnicoForm getFormItemPisCofins() {
        if (formItemPisCofins == null) {
            formItemPisCofins = new UnicoForm();
            formItemPisCofins.setMargem(0, 0, 0, 0);
            formItemPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofinsProduto(), 50, false, false);
            formItemPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBasePisProduto(), 10, false, false);
            formItemPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBaseCofinsProduto(), 10, false, false);
            formItemPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaPisProduto(), 10, false, false);
            formItemPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaCofinsProduto(), 10, false, false);
        }
        return formItemPisCofins;
    }

    private void adicionarCamposPisCofinsPanelProduto() {

        getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemPisCofins(), true);
    }

    public UnicoForm getFormItemTabelasSpedPisCofins() {
        if (formItemTabelasSpedPisCofins == null) {
            formItemTabelasSpedPisCofins = new UnicoForm();
            formItemTabelasSpedPisCofins.setMargem(0, 0, 0, 0);

            if (getNotaFiscalView().isSPEDPisCofins()) {
                boolean habilitaContribuicaoSocialDiferente = isHabilitaContribuicaoSocialDiferente();
                String rotuloContribuicao = XorStringDecoderA.decode("");
                // the hint text depends on whether a different social contribution is enabled
                String dicaContribuicao = habilitaContribuicaoSocialDiferente ? XorStringDecoderA.decode("") :
                                                                               XorStringDecoderA.decode("");
                formItemTabelasSpedPisCofins.addFormComponente(rotuloContribuicao, dicaContribuicao, getEditContribuicaoSocialProduto(), 12, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), null, getEditContribuicaoSocialProduto().getTextDisplay(), 40, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditContribuicaoSocialProdutoCofins(), 12, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), null, getEditContribuicaoSocialProdutoCofins().getTextDisplay(), 40, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditReceitaSemContribuicaoProduto(), 12, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), null, getEditReceitaSemContribuicaoProduto().getTextDisplay(), 40, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTipoCreditoProduto(), 12, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), null, getEditTipoCreditoProduto().getTextDisplay(), 40, false, false);
            }
        }
        return formItemTabelasSpedPisCofins;
    }

    private void adicionarCamposTabelasSpedPisCofinsPanelProduto() {
        getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemTabelasSpedPisCofins(), true);
    }
    private Long idUltimoProduto;
    private boolean isVariacaoAlterada = false;
    private boolean isPautaItemAlterada = false;
    private int idxProduto;
    private int idxInclusaoProdutoKit = -1;
    private boolean adicionandoProduto = true;

    private void agruparEIncluirItemViaLeitor(NotaFiscalItem itemLido) throws UnicoMensagemUsuarioException {
        NotaFiscalItem itemAgrupado;
        //se o item lido for agrupado com um item já existente na grid, recalcula os impostos deste; senão inclui o item lido
        if ((itemAgrupado = (NotaFiscalItem) LeitorRN.getInstance().agruparItens(itemLido, getTableProduto().getFonteDados())) != null) {
            calcularImpostos(TipoCalculoImposto.getTipoCalculoInicialImposto(EnumUtils.getPorId(TipoRegistroProduto.class, itemAgrupado.getTipo())), itemAgrupado);
            getTableProduto().fireTableDataChanged();
        } else {
            getTableProduto().adicionar(-1, itemLido);
        }
    }

    //recuperar a lista de produtos que compõe o kit.
    //fazer este mesmo procedimento p/ todos os produtos do kit
    private void adicionarKitFilhos() throws UnicoMensagemUsuarioException {
        boolean verificaCCstStPorCfop;

        verificaCCstStPorCfop = UtilNotaFiscal.getListaCFOPBonificacao().stream().anyMatch((cfop) -> (itemAtual.getCfop() != null && itemAtual.getCfop().startsWith(cfop)));

        Long idNaturezaOperacaoProduto = itemAtual.getIdCfop();
        if (itemAtual.getTipoKit() == TipoKit.KIT_PAI.getId()) {

            int indiceKitPaiNaGrid = getTableProduto().getFonteDados().indexOf(itemAtual);
            BigDecimal quantidadeKit = itemAtual.getQuantidade();

            //impostos serão calculados depois, após a inclusão de todos os componentes na grid
            adicionandoProduto = Boolean.FALSE;

            //recupera a listade produtos da tabela kit
            List<Kit> listaKit = KitRN.getInstance().buscarListaPorIdProdutoKit(Contexto.getInstance().getSessao(), itemAtual.getIdProduto());

            //clona item do pai ANTES de altera-lo
            NotaFiscalItem itemKitPai = NotaFiscalItemRN.getInstance().clonar(itemAtual);

            //seta indice para incluida as produtos filhos do pai na grid, bem abaixo do kit pai incluido (indiceKitPaiNaGrid + 1)
            idxInclusaoProdutoKit = indiceKitPaiNaGrid + 1;

            for (Kit kit : listaKit) {
                idUltimoProduto = null;
                Produto produto = CacheSistema.getInstance().getProduto(kit.getIdproduto());

                this.carregaDadosItem(produto, true, false, false);

                if (verificaCCstStPorCfop) {
                    getComboNaturezaOperacaoProduto().setValor(idNaturezaOperacaoProduto);
                }

                BigDecimal qtdRegistroKit = kit.getQuantidade();
                BigDecimal quantidadeItemKit = qtdRegistroKit.multiply(quantidadeKit).setScale(CacheSistema.getInstance().getUnidadeMedida(this.itemAtual.getIdUnidadeMedida()).getCasasdecimais(), RoundingMode.HALF_EVEN);

                //seta informações do componente do kit 
                this.itemAtual.setTipoKit(TipoKit.KIT_COMPONENTE.getId());
                this.itemAtual.setQuantidade(quantidadeItemKit);
                this.itemAtual.setIdProdutoKit(kit.getIdprodutokit());
                this.itemAtual.setTipoValorIPI(itemKitPai.getTipoValorIPI());

                this.itemAtual.setTipoRetiradaEntregaItem(itemKitPai.getTipoRetiradaEntregaItem());
                this.itemAtual.setIdFilialRetiradaEntrega(itemKitPai.getIdFilialRetiradaEntrega());
                this.itemAtual.setIdLocalEstoqueRetiradaEntrega(itemKitPai.getIdLocalEstoqueRetiradaEntrega());

                if (!verificaCCstStPorCfop) {
                    setNaturezaOperacaoItemProduto();
                }

                if (!verificaCCstStPorCfop) {
                    if (this.getNotaFiscalView().utilizaOperacaoFiscal()) {
                        TipoContribuinte tipoContribuinte = null;

                        TipoContribuinteNotaFiscal tipoContribuinteNF = (TipoContribuinteNotaFiscal) this.getNotaFiscalView().getPanelCabecalho().getComboTipoContribuinte().getValor();

                        if (tipoContribuinteNF != null) {
                            tipoContribuinte = tipoContribuinteNF.getTipoContribuinte();
                        }

                        Long idCliente = null;

                        Entidade cliente = this.getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade();

                        if (cliente != null) {
                            idCliente = cliente.getId();
                        }

                        Long idNaturezaOperacao = NaturezaOperacaoRN.getInstance().buscarCfopsPorOperacaoFiscal(produto.getId(), this.getNotaFiscalView().getPanelCabecalho().getComboOperacaoFiscal().getValorLong(), tipoContribuinte, this.getNotaFiscalView().getPanelCabecalho().getComboEstado().getTextoSelecionado(), this.getNotaFiscalView().isNotaSaida(), false, Contexto.getInstance().getFilial(), idCliente, this.getNotaFiscalView().getOrigemNotaImportada()).getId();
                        this.getComboNaturezaOperacaoProduto().setValor(idNaturezaOperacao);
                    } else {
                        if (!this.getComboNaturezaOperacaoProduto().getValorLong().equals(itemKitPai.getIdCfop()) && this.getComboNaturezaOperacaoProduto().getValorLong().equals(this.getNotaFiscalView().getPanelCabecalho().getComboNaturezaOperacao().getValorLong())) {
                            this.getComboNaturezaOperacaoProduto().setValor(itemKitPai.getIdCfop());
                        }
                    }
                }

                this.itemAtual.setIdCfop(this.getComboNaturezaOperacaoProduto().getValorLong());

                //calcula o IPI para os componentes do kit
                calcularImpostos(TipoCalculoImposto.CST_IPI, this.itemAtual);

                this.addItem(false);

                idxInclusaoProdutoKit++;
            }

            idxInclusaoProdutoKit = -1;

            //rateia os valores entre os itens do kit.
            calculaRateioTotalKit(indiceKitPaiNaGrid);

            //rateia os impostos do pai entre os componentes ou recalcula os impostos dos itens
            if (getNotaFiscalView().isNotaEntrada() || getNotaFiscalView().isNotaSaida() && getNotaFiscalView().isDigitarImpostoItemManualmente()) {
                rateiaValoresImpostosKit(indiceKitPaiNaGrid);
            } else {
                calcularImpostosItens();
            }

            adicionandoProduto = Boolean.TRUE;
        }
    }

    //a finalidade deste método é aplicar os impostos base definidos no pai para os produtos do Kit
    public void rateiaValoresImpostosKit(int indiceKitPaiNaGrid) throws UnicoMensagemUsuarioException {

        NotaFiscalItem pai = (NotaFiscalItem) getTableProduto().getObjeto(indiceKitPaiNaGrid);

        List<NotaFiscalItem> kits = getNotaFiscalItensKit(indiceKitPaiNaGrid);

        ArrayList<NotaFiscalItem> listaItens = new ArrayList();
        for (NotaFiscalItem item : kits) {
            // recalcula o IPI de cada item
            calcularImpostos(TipoCalculoImposto.CST_IPI, item);

            listaItens.add(item);
        }

        CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(Contexto.getInstance().getFilial(), listaItens, CampoRateioCalculoImposto.BASE_ICMS, pai.getBaseIcms(), this.getNotaFiscalView().getTipoDocumento());
        CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(Contexto.getInstance().getFilial(), listaItens, CampoRateioCalculoImposto.VALOR_ICMS, pai.getIcms(), this.getNotaFiscalView().getTipoDocumento());

        CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(Contexto.getInstance().getFilial(), listaItens, CampoRateioCalculoImposto.BASE_ICMS_ST, pai.getBaseIcmsSubstituicao(), this.getNotaFiscalView().getTipoDocumento());
        CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(Contexto.getInstance().getFilial(), listaItens, CampoRateioCalculoImposto.VALOR_ICMS_ST, pai.getIcmsSubstituicao(), this.getNotaFiscalView().getTipoDocumento());

        CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(Contexto.getInstance().getFilial(), listaItens, CampoRateioCalculoImposto.VALOR_IPI, pai.getIpi(), this.getNotaFiscalView().getTipoDocumento());

        CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(Contexto.getInstance().getFilial(), listaItens, CampoRateioCalculoImposto.VALOR_PIS, pai.getPis(), this.getNotaFiscalView().getTipoDocumento());
        CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(Contexto.getInstance().getFilial(), listaItens, CampoRateioCalculoImposto.VALOR_COFINS, pai.getCofins(), this.getNotaFiscalView().getTipoDocumento());

        CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(Contexto.getInstance().getFilial(), listaItens, CampoRateioCalculoImposto.VALOR_FCP_ST, pai.getIcmsFundoPobrezaST(), this.getNotaFiscalView().getTipoDocumento());

        getNotaFiscalView().getPanelSubTotal().calculaRateioValor(listaItens, XorStringDecoderA.decode(""), pai.getImpostoImportacao(), false, false, true);
        getNotaFiscalView().getPanelSubTotal().calculaRateioValor(listaItens, XorStringDecoderA.decode(""), pai.getIof(), false, false, true);
        getNotaFiscalView().getPanelSubTotal().calculaRateioValor(listaItens, XorStringDecoderA.decode(""), pai.getDespesasAduaneiras(), false, false, true);
        getNotaFiscalView().getPanelSubTotal().calculaRateioValor(listaItens, XorStringDecoderA.decode(""), pai.getBaseImpostoImportacao(), false, false, true);
        getNotaFiscalView().getPanelSubTotal().calculaRateioValor(listaItens, XorStringDecoderA.decode(""), pai.getOutrasDespesas(), false, false, true);

        getNotaFiscalView().getPanelSubTotal().totalizaValores();
    }

    //Recalcular o desconto para cada item, baseado nas quentidades, total e valor unitário.
    public void calculaRateioTotalKit(int indiceKitPaiNaGrid) throws UnicoMensagemUsuarioException {
        NotaFiscalItem itemPai = (NotaFiscalItem) getTableProduto().getObjeto(indiceKitPaiNaGrid);
        //Captura lista com todos os itens componentes do kit
        List<NotaFiscalItem> listaItensKit = getNotaFiscalItensKit(indiceKitPaiNaGrid);

        BigDecimal totalRateioKit = listaItensKit.stream().map(NotaFiscalItem::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
        
        BigDecimal fatorRateio = totalRateioKit.divide(itemPai.getQuantidade(),10 , RoundingMode.HALF_EVEN);

        BigDecimal custoTotalIcmsTributavelKit = BigDecimal.ZERO;
        for (NotaFiscalItem item : listaItensKit) {
            NaturezaOperacao cfopKit = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());
            TipoValorPreco tipoValorPrecoKit = null;
            if (cfopKit != null) {
                tipoValorPrecoKit = cfopKit.getTipoValorPreco();
            }

            //na emissão própria, define o preço do item conforme a natureza de operação
            if (this.getNotaFiscalView().isEmissaoPropria()) {
                this.getPrecoItem(item, tipoValorPrecoKit);
            } else {
                // casas decimais do produto do item
                Integer intCasasDecimais = ProdutoRN.getInstance().getCasasDecimais(item.getIdProduto());
                BigDecimal precoRateado = itemPai.getPrecoUnitario().divide(fatorRateio, 10, RoundingMode.HALF_EVEN).setScale(intCasasDecimais, RoundingMode.HALF_EVEN);
                item.setPrecoUnitario(precoRateado);
            }
            if (this.getNotaFiscalView().isTransferencia() || getNotaFiscalView().isNotaEntrada()) {
                tipoValorPrecoKit = TipoValorPreco.CUSTO;
            } else if (this.getNotaFiscalView().isNotaSaida()) {
                tipoValorPrecoKit = TipoValorPreco.PRECO;
            }

            //valida se preco unitario do item esta zerado. Se estiver, tenta pegar o preço de venda do produto
            if (Util.bigDecimalNullOrZero(item.getPrecoUnitario())) {
                if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 205)) {
                    this.getPrecoItem(item, TipoValorPreco.PRECO);
                }
                if (Util.bigDecimalNullOrZero(item.getPrecoUnitario())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + item.getProduto() + XorStringDecoderA.decode("")
                            + item.getDescricao() + XorStringDecoderA.decode("")
                            + tipoValorPrecoKit + XorStringDecoderA.decode(""));
                }
            }
            //calcula o total do item
            this.calculaTotalItem(item);

            // desconto zerado para posteriormente ser definido baseado no cálculo de rateio do kit
            item.setDesconto(BigDecimal.ZERO);
            item.setDescontoSubtotal(BigDecimal.ZERO);

            //soma o valor tributavel do priduto calculado
            custoTotalIcmsTributavelKit = custoTotalIcmsTributavelKit.add(item.getTotalTributavel());
        }

        //não prosseguir aqui, pois não há valor tributável a ratear
        if (custoTotalIcmsTributavelKit.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }

        //Descobre a diferença entre o calculado para os componentes e o valor tributável do Pai
        BigDecimal vlrDescontoProporcional = custoTotalIcmsTributavelKit.subtract(itemPai.getTotalTributavel());

        BigDecimal totalDescontoRateio = BigDecimal.ZERO;
        BigDecimal preDesconto = BigDecimal.ZERO;
        NotaFiscalItem itemMaior = null;

        int jaRateou = 0;    //Se ainda não rateou o item
        /*Calcula e Define o Percentual e o Desconto por produto/item do KIT. */
        for (NotaFiscalItem itemK : listaItensKit) {
            if (jaRateou == 0) {
                // calcula o desconto proporcional
                preDesconto = itemK.getTotalTributavel().divide(custoTotalIcmsTributavelKit, 30, RoundingMode.HALF_EVEN).multiply(vlrDescontoProporcional).setScale(2, RoundingMode.HALF_EVEN);

                if (totalDescontoRateio.add(preDesconto).compareTo(vlrDescontoProporcional) == 0) {
                    jaRateou = 1;
                } else if (totalDescontoRateio.add(preDesconto).compareTo(vlrDescontoProporcional) > 0) {
                    preDesconto = vlrDescontoProporcional.subtract(totalDescontoRateio);
                    jaRateou = 1;
                }
                totalDescontoRateio = totalDescontoRateio.add(preDesconto);

                // seta o desconto
                itemK.setDesconto(preDesconto);
                itemK.setTipoValorDesconto(1);

                // calcula o percentual de desconto
                BigDecimal itemPercentualDesconto = Util.percentual(preDesconto, itemK.getTotalBruto());
                itemK.setPercentualDesconto(itemPercentualDesconto);

                // recalcula o total tributavel
                calculaTotalItem(itemK);

                // guarda o item de maior total, que recebe a diferença do rateio
                if (itemMaior == null || itemK.getTotal().compareTo(itemMaior.getTotal()) > 0) {
                    itemMaior = itemK;
                }
            }
        }
        // ajusta a diferença do rateio no item de maior total
        BigDecimal diferenca = vlrDescontoProporcional.subtract(totalDescontoRateio);
        if (itemMaior != null && diferenca.compareTo(BigDecimal.ZERO) != 0) {
            preDesconto = itemMaior.getDesconto();
            preDesconto = preDesconto.add(diferenca).setScale(2, RoundingMode.HALF_EVEN);
            itemMaior.setDesconto(preDesconto);
            calculaTotalItem(itemMaior);
        }
        //Roda novamente a lista, mas agora vai ajustar as casas decimais do precounitario
        if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 205)){
            for (NotaFiscalItem itemK : listaItensKit) { 
                    //Arredonda o preço unitário para definir o preço unitário por item do Kit
                    BigDecimal precoUnitarioArredondado = itemK.getTotalBruto().divide(itemK.getQuantidade(), CacheSistema.getInstance().getCasasDecimaisProduto(itemK.getIdProduto()), RoundingMode.HALF_EVEN);
                    BigDecimal totalBruto = precoUnitarioArredondado.multiply(itemK.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN); //o total fica com 2 casas decimais
                    BigDecimal desconto = totalBruto.subtract(itemK.getTotalBruto());
                    if (desconto.compareTo(BigDecimal.ZERO) < 0) {
                        precoUnitarioArredondado = itemK.getTotalBruto().divide(itemK.getQuantidade(), CacheSistema.getInstance().getCasasDecimaisProduto(itemK.getIdProduto()), RoundingMode.UP);
                        BigDecimal possivelTotalBruto = precoUnitarioArredondado.multiply(itemK.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
                        desconto = possivelTotalBruto.subtract(itemK.getTotalBruto());                    
                    }
                    //DefinirDesconto
                    itemK.setDesconto(desconto);
                    itemK.setTipoValorDesconto(1);
                    //Definir o percential do desconto
                    BigDecimal itemPercentualDesconto = Util.percentual(desconto, itemK.getTotalBruto());
                    itemK.setPercentualDesconto(itemPercentualDesconto);

                    itemK.setPrecoUnitario(precoUnitarioArredondado);
            }
        }
        for (NotaFiscalItem item : listaItensKit) {
            //com desconto negativo, ajusta o preço unitário por item do Kit
            if (item.getDesconto().compareTo(BigDecimal.ZERO) < 0) {
                BigDecimal menorValor = item.getTotalBruto();
                BigDecimal possivelTotalBruto = item.getQuantidade().multiply(item.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN);
                BigDecimal precoUnitarioArredondado = item.getPrecoUnitario();
                BigDecimal desconto = BigDecimal.ZERO;
                BigDecimal totalBruto = possivelTotalBruto;
                //incrementa o preço unitário até o total alcançar o total bruto do item
                while (totalBruto.compareTo(menorValor) < 0) {
                    precoUnitarioArredondado = precoUnitarioArredondado.add(new BigDecimal(XorStringDecoderA.decode("")));
                    totalBruto = item.getQuantidade().multiply(precoUnitarioArredondado).setScale(2, RoundingMode.HALF_EVEN);
                    desconto = totalBruto.subtract(menorValor).setScale(2, RoundingMode.HALF_EVEN);
                }
                //DefinirPreçoUnitário
                item.setPrecoUnitario(precoUnitarioArredondado);
                //DefinirDesconto
                item.setDesconto(desconto);
                //Definir o percential do desconto
                item.setPercentualDesconto(Util.percentual(desconto, item.getTotalBruto()));
            }
        }
    }

    private void calculaTotalItem(NotaFiscalItem item) {
        item.setTotal(item.getTotalTributavel()
                .add(item.getIpi())
                .add(item.getIcmsSubstituicao())
                .subtract(item.getValorIcmsIncentivado())
                .add(item.getIcmsFundoPobrezaST()));
    }
    private BigDecimal impostoImportacaoAnterior;

	private boolean totaisCalculados = false;

    // Columns of the product table; the set depends on MEI, note direction, NF-e parameters,
    // IBS/CBS enablement and the stock-location feature.
    private List<UnicoTableModelTwoColuna> getColunasTableProduto() {
        List ret = new ArrayList();
        ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 35));
        ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getNotaFiscalView().isMei() ? 188 : 120));
        ret.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), ((getNotaFiscalView().isMei()) ? 250 : ((getNotaFiscalView().isNotaSaida()) ? 180 : 160))));

        if (!getNotaFiscalView().isMei()) {
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 45));
        }

        ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 40));

        ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 55, new BigDecimalCellRenderer()));
        ret.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 70, new BigDecimalCellRenderer()));
        ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, new BigDecimalCellRenderer()));
        ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 60, new BigDecimalCellRenderer()));
        ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer()));
        ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50));

        if (!getNotaFiscalView().isMei()) {
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, new BigDecimalCellRenderer()));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, new BigDecimalCellRenderer()));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, new BigDecimalCellRenderer()));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, new BigDecimalCellRenderer()));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, new BigDecimalCellRenderer()));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer()));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer()));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 75, new BigDecimalCellRenderer()));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer()));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, new BigDecimalCellRenderer()));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, new BigDecimalCellRenderer()));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120, new BigDecimalCellRenderer()));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 105, new BigDecimalCellRenderer()));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 95, new BigDecimalCellRenderer()));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 95, new BigDecimalCellRenderer()));

            if ((Contexto.getInstance().getFilial().getParametroNFE()).isEnviarICMSDesoneSemDesc()) {
                ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 170, new BigDecimalCellRenderer()));
                ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 155, new BigDecimalCellRenderer()));
                ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150, new BigDecimalCellRenderer()));
            }

            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer()));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, new BigDecimalCellRenderer()));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, new BigDecimalCellRenderer()));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer()));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, new BigDecimalCellRenderer()));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, new BigDecimalCellRenderer()));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 60, new BigDecimalCellRenderer()));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, new BigDecimalCellRenderer()));

            if(ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(Contexto.getInstance().getFilial())){
                ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80));
                ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80));

                ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer()));

                ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer()));
                ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer()));
                ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer()));
                ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer()));
                ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer()));
                ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer()));
                ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer()));
                ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer()));

                ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer()));
                ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer()));
                ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer()));
                ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer()));
                ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer()));

                ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 60, new BigDecimalCellRenderer()));
            }
        }

        if (getNotaFiscalView().isNotaEntrada()) {
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90));
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70));
            ret.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150));
        }

        return ret;
    }

    public NotaFiscalView2 getNotaFiscalView() {
        return notaFiscalView;
    }

    // <editor-fold defaultstate="collapsed" desc="REGRA PANEL PRODUTO">
    public void setTotaisCalculados(boolean totais) {
        this.totaisCalculados = totais;
    }

    public void calcularImpostosItens() throws UnicoMensagemUsuarioException {
        for (NotaFiscalItem item : getTableProduto().getFonteDados()) {
            calcularImpostos(TipoCalculoImposto.CST_IPI, item);
        }
        getNotaFiscalView().getPanelSubTotal().totalizaValores();
    }

    public void calcularTotalItens() throws UnicoMensagemUsuarioException {
        for (NotaFiscalItem item : getTableProduto().getFonteDados()) {
            calcularImpostos(TipoCalculoImposto.TOTAL_ITEM, item);
        }
        getNotaFiscalView().getPanelSubTotal().totalizaValores();
    }

	private void setNaturezaOperacaoItemProduto() {
		if (!getNotaFiscalView().utilizaOperacaoFiscal() && this.idxProduto > -1) {
			return;
		}
		ParametrosNotaFiscalInterface parametrosNotaFiscal = getNotaFiscalView().getParametrosNotaFiscal();
		boolean naoConsideraTribEspec = false;
		if (parametrosNotaFiscal != null) {
			naoConsideraTribEspec = parametrosNotaFiscal.isNaoConsideraTribEspecProduto();
		}

		Entidade entidade = this.getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade();
		TipoContribuinte contribuinte = null;
		TipoContribuinteNotaFiscal tipoContribuinteSelect = (TipoContribuinteNotaFiscal) this.getNotaFiscalView().getPanelCabecalho().getComboTipoContribuinte().getValor();
		if (tipoContribuinteSelect != null) {
			contribuinte = tipoContribuinteSelect.getTipoContribuinte();
		}
		NaturezaOperacao compNatOper = null;
		if (this.getNotaFiscalView().utilizaOperacaoFiscal()) {
			try {
				Long idEntidade = null;
				if (entidade != null) {
					idEntidade = entidade.getId();
				}
				
				compNatOper = NaturezaOperacaoRN.getInstance().buscarCfopsPorOperacaoFiscal(this.itemAtual.getIdProduto(),
						getNotaFiscalView().getPanelCabecalho().getComboOperacaoFiscal().getValorLong(), contribuinte,
						this.getNotaFiscalView().getPanelCabecalho().getComboEstado().getTextoSelecionado(), this.getNotaFiscalView().isNotaSaida(),
						false,this.getNotaFiscalView().getPanelCabecalho().getTxtCNPJ().getValorString(),
								Contexto.getInstance().getFilial(), idEntidade, getNotaFiscalView().getOrigemNotaImportada());
			} catch (UnicoMensagemUsuarioException e) {
				this.getComboNaturezaOperacaoProduto().setValor(null);
				UnicoTratamentoExcecao.tratarErro(e);
			}
			Long idCompNatOper = compNatOper != null ? compNatOper.getId() : null;
			this.getComboNaturezaOperacaoProduto().setValor(idCompNatOper);
			return;
		}
		NaturezaOperacao dados = ProdutoRN.getInstance().getCFOPPreferencialTributacaoEspecial(
				this.itemAtual.getIdProduto(),
				this.getNotaFiscalView().getPanelCabecalho().getComboEstado().getTextoSelecionado(),
				Contexto.getInstance().getFilial().getEstado(), 
				this.getNotaFiscalView().isNotaSaida(),
				naoConsideraTribEspec,
				this.getNotaFiscalView().isTransferencia() ? 12 : 2,
						parametrosNotaFiscal,
						this.getNotaFiscalView().isTransferencia(),
						contribuinte,
						Contexto.getInstance().getFilial(),
						entidade, 
						null,
						null);
		if (dados != null) {
			this.getComboNaturezaOperacaoProduto().setValor(dados.getId());
			if (this.getComboNaturezaOperacaoProduto().isEncontrouValorSelecionado()) {
				return;
			}
		}
		Long idNaturezaOperacao = (Long) this.getNotaFiscalView().getPanelCabecalho().getComboNaturezaOperacao().getValor();
		if (this.idxProduto > -1) {
			idNaturezaOperacao = this.itemAtual.getIdCfop();
		}
		if (idNaturezaOperacao != null) {
			this.getComboNaturezaOperacaoProduto().setValor(idNaturezaOperacao);
		}
	}

	public List<NotaFiscalItem> getNotaFiscalItensKit(int idxItemKitPai) {
		List<NotaFiscalItem> itensKit = new ArrayList<NotaFiscalItem>();
		NotaFiscalItem itemPai = this.getTableProduto().getObjeto(idxItemKitPai);
		
		NotaFiscalItem itemKit = null;
		for (int i = (idxItemKitPai+1); i < this.getTableProduto().getRowCount(); i++) {
			itemKit = this.getTableProduto().getObjeto(i);
			if (itemKit.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
				break;
			} else {
				if (itemKit.getIdProdutoKit() != null && itemKit.getIdProdutoKit().equals(itemPai.getIdProduto())) {
					itensKit.add(itemKit);
				}
			}
		}
		return itensKit;
	}

	private void comporPrecoProduto() throws UnicoMensagemUsuarioException {
		NaturezaOperacao compNatOper = CacheSistema.getInstance().getNaturezaOperacao(this.itemAtual.getIdCfop());
		boolean notaEntradaOuTransferencia = this.getNotaFiscalView().getTipoDocumento().equals(TipoNotaFiscal.ENTRADA) || 
				this.getNotaFiscalView().isTransferencia();
		if (adicionandoProduto && notaEntradaOuTransferencia && 
				!this.itemAtual.isNaoConsiderarValorTotalNota() &&
				compNatOper != null && compNatOper.isConsideravenda()) {
			if(verificaSeComporPrecoNaEntrada(this.itemAtual)) {
				String fichasTecnicas = FichaTecnicaProdutoRN.getInstance().getFichasTecnicasComInsumo(this.itemAtual.getIdProduto(),
						Contexto.getInstance().getSessao().getIdFilial(), false);
				if (! fichasTecnicas.isEmpty()) {
					String caption = XorStringDecoderA.decode("");
					String texto = XorStringDecoderA.decode("");
					MensagemSistema.showMensagemInformacao(caption, texto + Util.newLine() + fichasTecnicas);
				}
				
				if (!this.getNotaFiscalView().isInformarValoresSubtotalManualmente() && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO)
						&& !isGestaoCustoPreco()) {
					String message = XorStringDecoderA.decode("");
					String txtSim = XorStringDecoderA.decode("");
					String txtNao = XorStringDecoderA.decode("");
					String optionString = XorStringDecoderA.decode("");
					String opcaoPadrao = XorStringDecoderA.decode("");
					int selectedValue = JideOptionPane.showOptionDialog(null, message, UnicoSistema.getNomeSistema(), JideOptionPane.YES_NO_OPTION,
							JideOptionPane.QUESTION_MESSAGE, null , new String[] {txtSim, txtNao, optionString} , opcaoPadrao);
					if (selectedValue == 0) {
						if (!Util.bigDecimalNullOrZero(this.getNotaFiscalView().getPanelSubTotal().getTxtValorVendor().getValor())) {
							List<NotaFiscalItem> itens = this.getNotaFiscalView().getNotaFiscalItens();
							if (this.idxProduto == -1) {
								itens.add(this.itemAtual);
							}
							NotaFiscalItemRN.getInstance().ratearVendor(this.getNotaFiscalView().getPanelSubTotal().getTxtValorVendor().getValor(), itens);
						}
						chamaJanelaComporPreco(this.itemAtual);
					} else if (selectedValue == 2) {
						PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 
								49, false);
					}
				}
			}
		}
	}

	private void chamaJanelaComporPreco(NotaFiscalItem itemNota) throws UnicoMensagemUsuarioException {
		
		if (itemNota != null && (getNotaFiscalView().isNotaEntrada() || getNotaFiscalView().isTransferencia())) {
			
			Produto produto = CacheSistema.getInstance().getProduto(itemNota.getIdProduto());
			if (produto == null) {
				return;
			}
			
			PrecificacaoViewHelper.getInstance().verificarSeExisteMovimentoMaisRecente(getNotaFiscalView().getObjeto(), itemNota.getIdProduto());
			
			JanelaFormacaoPreco janela = new JanelaFormacaoPreco(itemNota.getIdProduto(), 2);
			NaturezaOperacao naturezaDeOperacao = CacheSistema.getInstance().getNaturezaOperacao(itemNota.getIdCfop());
			
			if (!totaisCalculados && naturezaDeOperacao != null && getNotaFiscalView().isInformarValoresSubtotalManualmente()
					&& MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) != 0) {
				return;
			}
			boolean emissaoNota = getNotaFiscalView().isNotaEntrada() && !getNotaFiscalView().getPanelCabecalho().getChkEmissao().isSelected();			
			PrecificacaoViewHelper.getInstance().popularJanelaComporPrecoPorNotaFiscalItem(janela, itemNota, produto, naturezaDeOperacao,
					emissaoNota);
				
			janela.setVisible(true);
			
			if (janela.isOk()) {
				
				itemNota.setPercentualLucroMinimo(janela.getPanelFormacaoPreco().getTxtPercentualMinimo().getValor());
				itemNota.setPercentualLucroMaximo(janela.getPanelFormacaoPreco().getTxtPercentualMaximo().getValor());
				itemNota.setRebaixa(janela.getRebaixa());
				itemNota.setObservacaoRebaixa(janela.getObservacaoRebaixa());
				itemNota.setIdMotivoRebaixa(janela.getIdMotivoRebaixa());
				
				itemNota.setEmbalagensItensPrecificados(janela.getPanelFormacaoPreco().getEmbalagens());
				if (StatusPrecoCompra.PRECO_ALTERADO.equals(itemNota.getStatusPrecoItem())) {
					itemNota.setStatusPrecoItem(StatusPrecoCompra.PRECO_ALTERADO_USUARIO );
				}
				itemNota.setCustoAquisicao(janela.getCustoAquisicao());
				itemNota.setPontoEquilibrio(janela.getPontoEquilibrio());
				itemNota.setFreteOutrasDespesas(janela.getFreteOutrasDespesas());
				itemNota.setValorICMSSTEntrada(janela.getICMSST());
				if (FormacaoPrecoRN.getInstance().isPermiteOutrosImpostosCusto(Contexto.getInstance().getSessao())) {
					itemNota.setOutrosImpostosCusto(janela.getPercentualOutrosImpostosCusto());
				    itemNota.setValorOutrosImpostosCusto(janela.getValorOutrosImpostosCusto());
				}
				if (FormacaoPrecoRN.getInstance().isPermiteOutrosValoresCusto(Contexto.getInstance().getSessao())) {
					itemNota.setOutrosValoresCusto(janela.getOutrosValoresCusto());
					itemNota.setPercentualOutrosValoresCusto(janela.getPercentualOutrosValoresCusto());
				}
				itemNota.setCustoOperacional(janela.getCustoIndireto());
				itemNota.setOutrosImpostosPreco(janela.getOutrosImpostosPreco());
				itemNota.setComissaoPreco(janela.getComissao());
				itemNota.setValorICMSSaida(janela.getICMSSaida());
				itemNota.setAliquotaPisCofinsSaidaPreco(janela.getAliquotaPisCofinsSaidaPreco());
				itemNota.setPercentualIPISaida(janela.getPercentualDespesasVariaveisVenda());
				
				itemNota.setModoCalculoPreco(janela.getModoCalculoPreco());
				itemNota.setTipoValorCustoFormacaoPrecoVenda(janela.getTipoValorCusto());
				itemNota.setLucroBruto(janela.getPercentualLucroCalculado());
				
				if (janela.getModoCalculoPreco() == ModoCalculoPreco.MARGEM_CONTRIBUICAO) {
					itemNota.setLucroBruto(janela.getPercentualLucroCalculado());
					itemNota.setPercentualLucroAjustado(janela.getPercentualLucroAjustado());
				} else {
					itemNota.setLucroBruto(janela.getPercentualMarkupCalculado());
					itemNota.setPercentualMarkupCalculado(janela.getPercentualMarkupCalculado());
					itemNota.setPercentualMarkupAjustado(janela.getPercentualMarkupAjustado());
				}
				
				itemNota.setPrecoVendaAjustado(janela.getPrecoVendaAjustado());
				
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
					itemNota.setPautasComposicaoPreco(NotaFiscalItemRN.getInstance().getListaComposicaoPrecoDaFormacaoPreco(janela.getPautas()));
				} else {
					itemNota.setPrecoVendaAjustadoPauta1(janela.getPrecoVendaAjustadoPauta1());
					itemNota.setPrecoVendaAjustadoPauta2(janela.getPrecoVendaAjustadoPauta2());
					itemNota.setPrecoVendaAjustadoPauta3(janela.getPrecoVendaAjustadoPauta3());
					itemNota.setPrecoVendaAjustadoPauta4(janela.getPrecoVendaAjustadoPauta4());
					itemNota.setQuantidadePauta1(janela.getPanelFormacaoPreco().getFormacaoPreco().getQuantidadePauta1());
					itemNota.setQuantidadePauta2(janela.getPanelFormacaoPreco().getFormacaoPreco().getQuantidadePauta2());
					itemNota.setQuantidadePauta3(janela.getPanelFormacaoPreco().getFormacaoPreco().getQuantidadePauta3());
					itemNota.setQuantidadePauta4(janela.getPanelFormacaoPreco().getFormacaoPreco().getQuantidadePauta4());
					itemNota.setPercentualPauta1(janela.getPanelFormacaoPreco().getFormacaoPreco().getPercentualAjustadoPauta1());
					itemNota.setPercentualPauta2(janela.getPanelFormacaoPreco().getFormacaoPreco().getPercentualAjustadoPauta2());
					itemNota.setPercentualPauta3(janela.getPanelFormacaoPreco().getFormacaoPreco().getPercentualAjustadoPauta3());
					itemNota.setPercentualPauta4(janela.getPanelFormacaoPreco().getFormacaoPreco().getPercentualAjustadoPauta4());
				}
				itemNota.setCmvAtual(janela.getPanelFormacaoPreco().getFormacaoPreco().getCmvAtual());
				itemNota.setPercentualPrecoMinimoVenda(janela.getPercentualPrecoMinimoVenda());
				itemNota.setPrecoMinimoVenda(janela.getPrecoMinimoVenda());
				itemNota.setAplicaPrecoCalculado(janela.isAplicaPrecoCalculado());
				itemNota.setDataProgramacaoPreco(janela.getDataProgramacaoPreco());
				
				itemNota.setPrecoVendaModificado(true);
				if (Util.bigDecimalNullOrZero(itemNota.getValorIcmsDiferencialEntrada())) {
					itemNota.setPercIcmsDiferencialComporPreco(janela.getPercentualDiferencialIcmsAliquotaEntradaCusto());
					itemNota.setIcmsDiferencialComporPreco(janela.getValorDiferencialIcmsAliquotaEntradaCusto());
				}
				
				TipoReplicacaoFormacaoPreco tipoReplicacao = janela.getReplicacaoFormacaoPreco();
				boolean replicarValorCusto = janela.isReplicarCusto();
					
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO) &&
						!Util.longNullOuZero(produto.getIdFamilia()) && 
						tipoReplicacao == TipoReplicacaoFormacaoPreco.NENHUM) {
					List<Produto> listaFamiliaProduto = ProdutoRN.getInstance().buscaListaPorFamilia(produto.getIdFamilia());
					if (!Util.listNullOrEmpty(listaFamiliaProduto) && listaFamiliaProduto.size() > 1) {
						if (isAlterarCustoPrecoProdutoFamilia() && isReplicarFormacaoFamilia(produto, listaFamiliaProduto)) {
							tipoReplicacao = TipoReplicacaoFormacaoPreco.FAMILIA;
							replicarValorCusto = true;
						}
					}
				}
				itemNota.setReplicarFormacao(tipoReplicacao);
				itemNota.setReplicarCusto(replicarValorCusto);
				
				getNotaFiscalView().setValoresAlterados(true);
			}
		}
	}

    private Boolean recalcularImpostos = null;
    private HashMap<Long, BigDecimal> mapProdutoQuantidade;

    private boolean isAlterarCustoPrecoProdutoFamilia() {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(
                Contexto.getInstance().getFilial(),
                350
        );
    }

    private boolean isReplicarFormacaoFamilia(Produto produtoAtual, List<Produto> produtosNaFamilia) {
        FamiliaProduto familiaProduto = FamiliaProdutoRN.getInstance().buscarPorId(produtosNaFamilia.get(0).getIdFamilia());
        StringBuilder corpo = new StringBuilder();
        produtosNaFamilia.stream().filter(produto -> !produto.getId().equals(produtoAtual.getId())).forEach(produto ->
                corpo.append(StringDecoder.decode("")).append(produto.getCodigo()).append(StringDecoder.decode("")).append(produto.getNome()).append(StringDecoder.decode(""))
        );
        JanelaMostrarItens janela = new JanelaMostrarItens();
        janela.setTitle(StringDecoder.decode(""));
        janela.setTexto(corpo.toString());
        String msgItens = produtosNaFamilia.size() > 1 ? StringDecoder.decode("") : StringDecoder.decode("");
        janela.getMsgItens1().setText(StringDecoder.decode("") + msgItens + StringDecoder.decode("") + familiaProduto + StringDecoder.decode(""));
        janela.getMsgItens2().setText(StringDecoder.decode(""));
        janela.getBotaoOk().setText(StringDecoder.decode(""));
        janela.getBotaoCancelar().setText(StringDecoder.decode(""));
        janela.setVisible(true);
        return janela.isOk();
    }

    /**
     * Validacao para saber se o produto tem preco de custo diferente do preco da nota.
     */
    public boolean verificaSeComporPrecoNaEntrada(NotaFiscalItem item) {
        Produto produto = CacheSistema.getInstance().getProduto(item.getIdProduto());
        return produto != null && getCustoProduto(produto).getPrecoCompra().compareTo(item.getPrecoUnitario()) != 0
                && !getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms()
                && (
                PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 49))
                && getBtnComporPrecoProduto().isVisible()
                && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO)
                && !isGestaoCustoPreco();
    }

    /**
     * Busca preco do item de acordo com o tipo de valor, o preco promocao e os descontos.
     */
    private void getPrecoItem(NotaFiscalItem item, TipoValorPreco tipoValorPreco) {

        /* Carregar o Id da Pauta */
        Long idPauta = null;

        if(getNotaFiscalView().isHabilitadoPautaPrecoItem()){
            idPauta = getComboPautaPrecoItem().getValor();

        } else {
            idPauta = getNotaFiscalView().getPanelCabecalho().getComboPautaPreco().getValor();
        }

        /* Carregando o Produto a partir do seu Id */
        Produto produto = CacheSistema.getInstance().getProduto(item.getIdProduto());

        if (tipoValorPreco == null || item.getTipo().equalsIgnoreCase(TipoRegistroProduto.SERVICO.getId())) {
            if (getNotaFiscalView().isTransferencia() || getNotaFiscalView().isNotaEntrada()) {
                tipoValorPreco = TipoValorPreco.CUSTO;
            } else if (getNotaFiscalView().isNotaSaida()){
                tipoValorPreco = TipoValorPreco.PRECO;
            }

        }

        if (tipoValorPreco.isCusto()) {

            item.setPrecoUnitario(getCustoProduto(produto).getValorPorTipo(tipoValorPreco));

            /* Consultar o preco do produto */
        } else {

            Long idCategoria = getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade() != null ? getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade().getIdCategoriaCliente() : null;
            ConsultaPrecoProduto parametros = new ConsultaPrecoProduto(Contexto.getInstance().getFilial(), produto.getId(), idPauta, item.getVariacoes());
            parametros.setIdCategoriaCliente(idCategoria);
            ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(parametros);

            BigDecimal novoPreco;
            if (produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
                novoPreco = produtoPreco.getPrecoPromocao();
                item.setDescontoPromocao(produtoPreco.getPreco().subtract(produtoPreco.getPrecoPromocao()));
            } else {
                novoPreco = produtoPreco.getPreco();
            }

            if (getNotaFiscalView().possuiIntegracaoComFinanceiro()) {
                CondicaoPagamento condicao = CacheSistema.getInstance().getCondicaoPagamento(getNotaFiscalView().getPanelCabecalho().getComboCondPagto().getValorLong());
                if (getNotaFiscalView().getPanelCabecalho().getChkEmissao().isSelected() && condicao != null && condicao.getFator().compareTo(BigDecimal.ZERO) > 0) {

                    if (DescontoRN.getInstance().isPermiteDescontoCondicaoPagamento(Contexto.getInstance().getFilial(), condicao) || Util.longNullOuZero(produtoPreco.getIdPromocao())) {
                        if (condicao.getFator().compareTo(BigDecimal.ONE) > 0) {
                            BigDecimal precoFinanciado = novoPreco.multiply(condicao.getFator()).setScale(CacheSistema.getInstance().getCasasDecimaisProduto(item.getIdProduto()).intValue(), RoundingMode.HALF_EVEN);
                            item.setAcrescimoFinanciamento(precoFinanciado.subtract(novoPreco));
                            novoPreco = precoFinanciado;
                        } else if (condicao.getFator().compareTo(BigDecimal.ONE) < 0) {

                            BigDecimal precoFinanciado = novoPreco.subtract(novoPreco.multiply(condicao.getFator()).setScale(CacheSistema.getInstance().getCasasDecimaisProduto(item.getIdProduto()).intValue(), RoundingMode.HALF_EVEN));
                            item.setDescontoFinanciamento(novoPreco.subtract(precoFinanciado));
                            novoPreco = precoFinanciado;
                        }

                    }

                }
            }

            item.setPrecoUnitario(novoPreco);
            item.setIdPromocao(produtoPreco.getIdPromocao());
        }
    }

    private boolean verificaEstoqueProduto(NotaFiscalItem item, NaturezaOperacao naturezaOperacao) {

        ValidacaoSaldoEstoque novoItem = new ValidacaoSaldoEstoque(75, getTableProduto().getFonteDados());
        novoItem.setDadosNotaFiscal(null,
                naturezaOperacao,
                Contexto.getInstance().getFilial().getId(),
                NotaFiscalItemCommonRN.getInstance().getIdLocalEstoqueParaMovimentoEstoque(
                        Contexto.getInstance().getSessao(),
                        notaFiscalView.getTipoDocumento(),
                        notaFiscalView.getPanelInformacoesComplementares().getComboLocalEstoque().getValorLong(),
                        notaFiscalView.getPanelInformacoesComplementares().getComboLocalEstoqueTransferencia().getValorLong()
                ),
                idxProduto,
                item.getIdProduto(),
                item.getIdUnidadeMedida(),
                item.getIdEmbalagem(),
                item.getTipoKit(),
                item.getQuantidade(),
                item.getLotes(),
                VariacaoRN.getInstance().mapToString(item.getVariacoes()),
                getMapProdutoQuantidade().getOrDefault(item.getIdProduto(), BigDecimal.ZERO)
        );

        try {
            EstoqueNegativoRN.getInstance().validaEstoque(Contexto.getInstance().getSessao(), novoItem, new HashMap<>(), new HashMap<>());
        } catch (UnicoInformacaoUsuarioException e) {
            JanelaMensagemComDetalhe.showMensagemInformacao(e.getMessage(), e.getDetalhe(), e.getCodigoErro(), e.getIdentificadorMensagem());
        } catch (UnicoPerguntaUsuarioException e) {
            int resposta = JanelaMensagemComDetalhe.showMensagemPerguntaYesNo(e.getMessage(), e.getDetalhe());
            if (resposta == 1) {
                getTransacao().setUltimoComponenteComFoco(getTxtProduto());
                UtilDesktop.setFocoNoComponente(getTxtProduto());
                return false;
            }
        } catch (UnicoMensagemUsuarioException e) {
            JanelaMensagemComDetalhe.showMensagemAtencao(e.getMessage(), e.getDetalhe(), false, e.getCodigoErro(), e.getIdentificadorMensagem());
            getTransacao().setUltimoComponenteComFoco(getTxtProduto());
            UtilDesktop.setFocoNoComponente(getTxtProduto());
            return false;
        }

        return true;
    }

    public HashMap<Long, BigDecimal> getMapProdutoQuantidade(){
        if(mapProdutoQuantidade == null){
            mapProdutoQuantidade = new HashMap();
        }
        return mapProdutoQuantidade;
    }

    public void setMapProdutoQuantidade(HashMap<Long, BigDecimal> mapa){
        this.mapProdutoQuantidade = mapa;
    }

    private boolean isExisteProduto(Long idProdutoAtual, int linhaAtual) {
        for (int i = 0; i < getTableProduto().getFonteDados().size(); i++) {
            NotaFiscalItem itemAtual = getTableProduto().getFonteDados().get(i);
            if (itemAtual.getIdProduto() != null && itemAtual.getIdProduto().equals(idProdutoAtual) && linhaAtual != i) {
                return true;
            }
        }
        return false;
    }

    private void verificaPrecoMinimoItem() throws UnicoMensagemUsuarioException {
        if (this.itemAtual != null && itemAtual.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) > 0 && isNecessarioVerificaPrecoMinimo()) {
            atualizarObjeto();
            /* Carregar o Id da Pauta */
            Long idPauta = null;
            if (getNotaFiscalView().isHabilitadoPautaPrecoItem()) {
                idPauta = getComboPautaPrecoItem().getValor();

            } else {
                idPauta = getNotaFiscalView().getPanelCabecalho().getComboPautaPreco().getValor();
            }

            ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(new ConsultaPrecoProduto(
                    Contexto.getInstance().getFilial(),
                    getTxtProduto().getValor().getId(),
                    idPauta,
                    itemAtual.getVariacoes(),
                    getComboUnidadeMedidaProduto().getValorLong()
            ));
            if (produtoPreco.getPreco().compareTo(itemAtual.getPrecoProdutoOriginal()) == 0
                    && produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) == 0
                    && Util.longNullOuZero(itemAtual.getIdEntidadeDesconto())) {
                validarPrecoMinimoVenda();
            } else {
                itemAtual.setPrecoMinimoVenda(BigDecimal.ZERO);
            }
        }
    }

    private void validarPrecoMinimoVenda() {
        boolean verificarAcesso = false;
        BigDecimal quantidade = Util.bigDecimalNullOrZero(itemAtual.getQuantidade()) ? BigDecimal.ONE : itemAtual.getQuantidade();
        BigDecimal precoMinimo = itemAtual.getPrecoMinimoVenda();
        BigDecimal preco = itemAtual.getTotalBruto().divide(quantidade, RoundingMode.HALF_EVEN);
        if (precoMinimo.compareTo(BigDecimal.ZERO) > 0 && preco.compareTo(precoMinimo) < 0) {
            boolean selecionarDesconto = getTxtDescontoProduto().getValor().compareTo(BigDecimal.ZERO) > 0;
            if (MensagemSistema.showMensagemPerguntaYESNO(StringDecoder.decode(""),
                    StringDecoder.decode(""))
                    != 0) {
                verificarAcesso = true;
            } else {
                if (Contexto.getInstance().getUsuario().isAdministrador() || Contexto.getInstance().getUsuario().getSupervisor() == 1) {
                    itemAtual.setIdSupervisorVenda(Contexto.getInstance().getUsuario().getId());
                } else {
                    Usuario usuario = BuscarSupervisor.usuarioSupervisor();
                    if (usuario != null) {
                        if (usuario.getSupervisor() == 1 || usuario.isAdministrador()) {
                            itemAtual.setIdSupervisorVenda(usuario.getId());
                        } else {
                            verificarAcesso = true;
                            MensagemSistema.showMensagemErro(
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""));
                        }
                    } else {
                        verificarAcesso = true;
                    }
                }
            }
            if (verificarAcesso) {
                setarPrecoMinimoParaItem(precoMinimo, selecionarDesconto);
            }
        }

    }

    private void setarPrecoMinimoParaItem(BigDecimal precoMinimo, boolean selecionarDesconto) {
        if (selecionarDesconto) {
            getTxtDescontoProduto().setValor(BigDecimal.ZERO);
        } else {
            itemAtual.setPrecoUnitario(precoMinimo);
            getTxtPrecoUnitProduto().setValor(itemAtual.getPrecoUnitario());
        }
        calculaPrecoProduto(null);
    }

    public boolean habilitaPrecoPorFilial() {
        PrecoProdutoRN preco = PrecoProdutoRN.getInstance();
        return preco.isBuscarPrecoFormacaoPrecoProduto();
    }

    public boolean isNecessarioVerificaPrecoMinimo() throws UnicoMensagemUsuarioException {
        boolean verificarFormacao = false;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_MININO_VENDA)
                && getNotaFiscalView().isNotaSaida()) {
            ParametrosNotaFiscalInterface parametrosNotaFiscal = getNotaFiscalView().getParametrosNotaFiscal();
            if (parametrosNotaFiscal != null) {
                verificarFormacao = parametrosNotaFiscal.getTipoValorPreco() == null || (parametrosNotaFiscal.getTipoValorPreco().equals(TipoValorPreco.PRECO) && parametrosNotaFiscal.isConsideravenda());
            } else if (getNotaFiscalView().utilizaOperacaoFiscal()
                    && Util.longNullOuZero(getNotaFiscalView().getPanelCabecalho().getComboOperacaoFiscal().getValorLong())) {
                throw new UnicoMensagemUsuarioException(
                       StringDecoder.decode(""),
                       StringDecoder.decode(""));
            } else {
                throw new UnicoMensagemUsuarioException(
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                );
            }
        }
        return verificarFormacao;
    }
    private UnicoComboBoxPautaPreco comboPautaPrecoItem;

	public UnicoComboBox getComboTipoValorDescontoProduto() {
		if (comboTipoValorDescontoProduto == null) {
			comboTipoValorDescontoProduto = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoValorDescontoProduto.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoValorDescontoProduto.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoValorDescontoProduto.setValorDefault(0);
			comboTipoValorDescontoProduto.addFocusListener(new FocusAdapter() {
				Integer valor = null;

				public void focusGained(FocusEvent evento) {
					valor = comboTipoValorDescontoProduto.getSelectedIndex();
				}

				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento)) {
							return;
						}
						if (valor == comboTipoValorDescontoProduto.getSelectedIndex()) {
							return;
						}
						getTxtDescontoProduto().setValor(BigDecimal.ZERO);
						calculaPrecoProduto(null);
						calcularImpostos();
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ume) {
						UnicoTratamentoExcecao.tratarErro(ume);
					}
				}
			});
			comboTipoValorDescontoProduto.addItemListener(evento -> {
				if (evento.getStateChange() == ItemEvent.SELECTED) {
					if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
						getTxtDescontoProduto().setTamanho(4);
					} else if (getComboTipoValorDescontoProduto().getSelectedIndex() == 1) {
						getTxtDescontoProduto().setTamanho(12);
					}
				}
			});
		}
		return comboTipoValorDescontoProduto;
	}

	public UnicoNumberField getTxtDescontoProduto() {
		if (txtDescontoProduto == null) {
			txtDescontoProduto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtDescontoProduto.setPermiteSairCampoQuandoInvalido(false);
			txtDescontoProduto.addValidador((componente, texto) -> {
				if (Util.stringNullOrEmpty(texto)) {
					return;
				}
				/* Valida o Desconto somente caso a nota nao seja de entrada */
				if (!getNotaFiscalView().isNotaEntrada()) {
					BigDecimal percentualDesconto = null;
					if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
						percentualDesconto = Util.string2BigDecimal(texto);
					} else {
						BigDecimal valorDesconto = Util.string2BigDecimal(texto);
						BigDecimal valorComDescontoSobreValorLiquido = getTxtPrecoUnitProduto().getValor();

						valorComDescontoSobreValorLiquido = valorComDescontoSobreValorLiquido
								.multiply(getTxtQtdeProduto().getValor());
						valorComDescontoSobreValorLiquido = valorComDescontoSobreValorLiquido.setScale(2,
								RoundingMode.HALF_DOWN);
						
						percentualDesconto = Util.percentual(valorDesconto, valorComDescontoSobreValorLiquido);
					}
					/* Consulta nivel de desconto obtido */
					Long idPautaPreco = getNotaFiscalView().isHabilitadoPautaPrecoItem()
							? getComboPautaPrecoItem().getValor()
							: getNotaFiscalView().getPanelCabecalho().getComboPautaPreco().getValor();
					boolean isDescontoPorCliente = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DESCONTO_POR_CLIENTE);
					Desconto descontoRN = Desconto.getInstance();
					Sessao sessao = Contexto.getInstance().getSessao();
					Usuario atendente = Contexto.getInstance().getUsuario();
					BigDecimal descontoAplicado = percentualDesconto;
					Produto produto = isDescontoPorCliente ? getTxtProduto().getValor() : null;
					Long idEntidadeDesconto = null;
					if (isDescontoPorCliente && itemAtual != null) {
						idEntidadeDesconto = itemAtual.getIdEntidadeDesconto();
					}
					Usuario validador = null;
					
					validador = descontoRN.getDescontoPermitido(
							sessao, atendente, descontoAplicado, produto, idEntidadeDesconto,
							getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade(), idPautaPreco);
					
					if (itemAtual != null) {
						/* Atualiza usuario validador */
						itemAtual.setIdUsuarioDesconto(validador.getId());
					}
				}
			});
			txtDescontoProduto.addKeyListener(getKeyListenerCalculaPreco());
			txtDescontoProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				public void focusGained(FocusEvent evento) {
					valor = txtDescontoProduto.getValor();
				}

				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento)) {
							return;
						}
						if (valor.compareTo(txtDescontoProduto.getValor()) == 0) {
							return;
						}
						verificaPrecoMinimoItem();
						calcularImpostos();
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ume) {
						UnicoTratamentoExcecao.tratarErro(ume);
					}
				}
			});
		}
		return txtDescontoProduto;
	}

	public UnicoNumberField getTxtTotalProduto() {
		if (txtTotalProduto == null) {
			txtTotalProduto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtTotalProduto.setComportamentoAtual(1);
			txtTotalProduto.setEnabled(false);
			txtTotalProduto.addKeyListener(getKeyListenerCalculaPreco());
			txtTotalProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				public void focusGained(FocusEvent evento) {
					valor = txtTotalProduto.getValor();
				}

				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento)) {
							return;
						}
						if (valor.compareTo(txtTotalProduto.getValor()) == 0) {
							return;
						}
						calcularImpostos();
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ume) {
						UnicoTratamentoExcecao.tratarErro(ume);
					}
				}
			});
		}
		return txtTotalProduto;
	}

	public UnicoComboBox getComboTipoValorIpiProduto() {
		if (comboTipoValorIpiProduto == null) {
			comboTipoValorIpiProduto = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoValorIpiProduto.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoValorIpiProduto.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoValorIpiProduto.setFocusable(false);
			comboTipoValorIpiProduto.setValorDefault(0);
			comboTipoValorIpiProduto.addItemListener(evento -> {
				try {
					if (evento.getStateChange() == ItemEvent.SELECTED) {
						if (itemAtual != null) {
							if (itemAtual.getTipoValorIPI() == comboTipoValorIpiProduto.getSelectedIndex()) {
								return;
							}
							calcularImpostos(TipoCalculoImposto.VALOR_IPI);
							atualizarStatusComponentesItens();
						}
					}
				} catch (UnicoMensagemUsuarioException ume) {
					UnicoTratamentoExcecao.tratarErro(ume);
				}
			});
		}
		return comboTipoValorIpiProduto;
	}

	public UnicoNumberField getTxtPercentualIPI() {
		if (txtPercentualIPI == null) {
			txtPercentualIPI = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtPercentualIPI.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				public void focusGained(FocusEvent evento) {
					valor = txtPercentualIPI.getValor();
				}

				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento)) {
							return;
						}
						if (valor.compareTo(txtPercentualIPI.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.VALOR_IPI);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ume) {
						UnicoTratamentoExcecao.tratarErro(ume);
					}
				}
			});
		}
		return txtPercentualIPI;
	}

	public UnicoComboBox getComboCstIpi() {
		if (comboCstIpi == null) {
			comboCstIpi = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			if (getNotaFiscalView().isNotaSaida()) {
				comboCstIpi.setModel(new DefaultComboBoxModel<>(CstIPI.getArrayDeIdsSaida()));
			} else {
				comboCstIpi.setModel(new DefaultComboBoxModel<>(CstIPI.getArrayDeIdsEntrada()));
			}
			comboCstIpi.insertItemAt(null, 0);
			comboCstIpi.setValorDefault(-1);
			comboCstIpi.addFocusListener(new FocusAdapter() {
				Integer valor = null;

				public void focusGained(FocusEvent evento) {
					valor = comboCstIpi.getSelectedIndex();
				}

				public void focusLost(FocusEvent evento) {

					try {
						if (Util.isTemporary(evento)) {
							return;
						}
						if (valor == comboCstIpi.getSelectedIndex()) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.MODO_CALCULO_IPI);
						atualizarStatusComponentesItens();
						comboCstIpi.transferFocus();
					} catch (UnicoMensagemUsuarioException ume) {
						UnicoTratamentoExcecao.tratarErro(ume);
					}
				}
			});
		}
		return comboCstIpi;
	}

	public UnicoTableComboBox getComboEnquadramentoIPI() {
		if (comboEnquadramentoIPI == null) {
			comboEnquadramentoIPI = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1000047);
			comboEnquadramentoIPI.setColunaPesquisa(1);
			comboEnquadramentoIPI.setRegraNegocio(EnquadramentoIPIRN.getInstance());
		}
		return comboEnquadramentoIPI;
	}

	public UnicoNumberField getTxtBaseIPIItem() {
		if (txtBaseIPIItem == null) {
			txtBaseIPIItem = new UnicoNumberField("", "");
			txtBaseIPIItem.setVisible(false);
			txtBaseIPIItem.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				public void focusGained(FocusEvent evento) {
					valor = txtBaseIPIItem.getValor();
				}

				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento)) {
							return;
						}
						if (valor.compareTo(txtBaseIPIItem.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.ALIQUOTA_IPI);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ume) {
						UnicoTratamentoExcecao.tratarErro(ume);
					}
				}
			});
		}
		return txtBaseIPIItem;
	}

	public UnicoComboBoxPautaPreco getComboPautaPrecoItem() {
		if (comboPautaPrecoItem == null) {
			comboPautaPrecoItem = new UnicoComboBoxPautaPreco();
			comboPautaPrecoItem.addFocusListener(new FocusListener() {
				private Long idPautaAnterior;

				@Override
				public void focusGained(FocusEvent e) {
					idPautaAnterior = comboPautaPrecoItem.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					if (comboPautaPrecoItem.getValor().equals(idPautaAnterior)) {
						return;
					}
					if (getTxtProduto().getValor() == null) {
						return;
					}
					try {
						atualizaDadosEmbalagemProduto();
						calcularImpostos();
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ume) {
						UnicoTratamentoExcecao.tratarErro(ume);
					}
				}
			});
		}
		return comboPautaPrecoItem;
	}
    private UnicoPromptTextFieldProduto txtProduto;

	public UnicoButton getBtnDescontoProduto() {

		if ( btnDescontoProduto == null) {

			btnDescontoProduto = new UnicoButton(	StringDecoder.decode(""),
											StringDecoder.decode(""),
											IconesFactory.Botoes.DESCONTO_ITEM);
			btnDescontoProduto.setNomeAcao(StringDecoder.decode(""));

			btnDescontoProduto.addActionListener((ActionEvent evento) -> chamaJanelaDesconto());
		}
		return btnDescontoProduto;
	}

	public void chamaJanelaDesconto() {

		if (tableProduto.getSelectedRow() < 0) {
			return;
		}

		NotaFiscalItem item = getTableProduto().getObjetoSelecionado();

		if (item != null && item.getTipoKit() != TipoKit.KIT_COMPONENTE.getId().intValue()) {
			try {

				JanelaDesconto janela = new JanelaDesconto(getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade());
				janela.setValidarDescontoUsuario(getNotaFiscalView().isNotaSaida());
				janela.setItem(item);
				janela.setVisible(true);
				if (janela.isOk()) {
					idxProduto = tableProduto.getSelectedRow();
					itemAtual = (NotaFiscalItem) janela.getItem();
					calcularImpostos(TipoCalculoImposto.CST_IPI, this.itemAtual);
					// atualiza valores da grid
					getTableProduto().atualizar(idxProduto, this.itemAtual);
					limpaCamposProduto(true);
					getNotaFiscalView().getPanelSubTotal().totalizaValores();
					getTransacao().setUltimoComponenteComFoco(txtProduto);
					getNotaFiscalView().setValoresAlterados(true);
				} else {
					txtProduto.requestFocus();
				}

			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		}
	}

	public UnicoButton getBtnComporPrecoProduto() {

		if (btnComporPrecoProduto == null) {

			btnComporPrecoProduto = new UnicoButton(StringDecoder.decode(""),
					"", IconesFactory.Botoes.CALCULA_PRECO_VENDA);
			btnComporPrecoProduto.setNomeAcao(StringDecoder.decode(""));

			btnComporPrecoProduto.addActionListener((ActionEvent evento) -> {
				try {
					chamaJanelaComporPreco();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnComporPrecoProduto;
	}

	public UnicoButton getBtnEmbalagem() {
		if (this.btnEmbalagem == null) {
			this.btnEmbalagem = new UnicoButton(
				StringDecoder.decode(""),
				"",
				IconesFactory.Botoes.CALCULA_PRECO_VENDA);

			this.btnEmbalagem.setNomeAcao(StringDecoder.decode(""));
			this.btnEmbalagem.addActionListener((ActionEvent e) -> {
				verificarInformacoesEmbalagem();
			});
		}
		return this.btnEmbalagem;
	}

	public void verificarInformacoesEmbalagem() {
		int linha = -1;

		if ((linha = this.getTableProduto().getSelectedRow()) > -1) {
			linha = this.getTableProduto().getSortedRowAt(linha);

			NotaFiscalItem item;

			if (((item = this.getTableProduto().getModelo().getFonteDados().get(linha)) != null)) {
				if (item.getEmbalagem().compareTo(BigDecimal.ONE) != 0) {
					new JanelaInformacoesEmbalagem(item).setVisible(true);
				}
			}
		}
	}

	public void chamaJanelaComporPreco() throws UnicoMensagemUsuarioException {
		if (getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms()) {
			MensagemSistema.showMensagemAtencao(StringDecoder.decode(""),
					StringDecoder.decode(""));
		} else {
			chamaJanelaComporPreco(getTableProduto().getObjetoSelecionado());
		}
	}

	public UnicoButton getBtnInserirProduto() {

		if (btnInserirProduto == null) {

			btnInserirProduto = new UnicoButton(StringDecoder.decode(""),
					StringDecoder.decode(""), IconesFactory.Botoes.INCLUIR);
			btnInserirProduto.setNomeAcao(StringDecoder.decode(""));

			btnInserirProduto.addActionListener((ActionEvent evento) -> {
				incluirNovoProduto();
			});
		}
		return btnInserirProduto;
	}

	public void incluirNovoProduto() {
		limpaCamposProduto(true);
		viewInformarDimensoes = null;
	}

	public UnicoButton getBtnAlterarProduto() {

		if (btnAlterarProduto == null) {

			btnAlterarProduto = new UnicoButton(	StringDecoder.decode(""),
												StringDecoder.decode(""),
												IconesFactory.Botoes.ALTERAR);

			btnAlterarProduto.setNomeAcao(StringDecoder.decode(""));

			btnAlterarProduto.addActionListener((ActionEvent evento) -> {
				try {
					updateProduto();
					atualizarStatusComponentesItens();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}

		return btnAlterarProduto;
	}

	public synchronized void updateProduto() throws UnicoMensagemUsuarioException {

		if (getTableProduto().getSelectedRow() > -1) {

			UtilDesktop.setFocoNoComponente(getTxtProduto());

			idxProduto = getTableProduto().getSelectedRow();

			NotaFiscalItem item = getTableProduto().getObjeto(idxProduto);

			if (item == null) {
				return;
			}

			if (getNotaFiscalView().isNotaSaida() && item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue()) {
				idxProduto = -1;
				return;
			}

			boolean necessarioRecalcularImposto = getNotaFiscalView().isNecessarioRecalcularImpostoAoZerarDesconto() && !Util.bigDecimalNullOrZero(item.getDescontoSubtotal());

			if (necessarioRecalcularImposto) {
				int opcao =
						MensagemSistema.showMensagemEscolha(
								StringDecoder.decode(""),
								StringDecoder.decode(""),
								new String[] {StringDecoder.decode(""),
										StringDecoder.decode("")});
				if (opcao != 0) {
					idxProduto = -1;
					return;
				}
			}

			getComboTipoValorDescontoProduto().setSelectedIndex(item.getTipoValorDesconto());

			recalcularImpostos = null;
			itemAtual = NotaFiscalItemRN.getInstance().clonar(item);
			idUltimoProduto = itemAtual.getIdProduto();
			impostoImportacaoAnterior = itemAtual.getImpostoImportacao();
			itemAtual.setDescontoSubtotal(BigDecimal.ZERO);
			if (necessarioRecalcularImposto) {
				try {
					calcularImpostos(TipoCalculoImposto.CST_IPI, itemAtual);
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			}

			getPanelProduto().setTitulo(StringDecoder.decode(""));
			setObjeto();
			getComboUnidadeMedidaProduto().setIdProduto(itemAtual.getIdProduto(), itemAtual.getIdEmbalagem());
			if(getComboUnidadeMedidaProdutoTributavel().isVisible()){
				getComboUnidadeMedidaProdutoTributavel().setIdProduto(itemAtual.getIdProduto(), itemAtual.getIdEmbalagemTributavel());
			}
			final boolean buscandoNotaParaGerarOutra = (item.getSaldoFiscalBaixa() != null
					|| getNotaFiscalView().isNotaEntrada() && item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue());

			if (buscandoNotaParaGerarOutra) {
				UtilDesktop.setFocoNoComponente(getComboNaturezaOperacaoProduto());
			}

			atualizarSaldoProduto(itemAtual.getIdProduto(), TipoKit.SEM_KIT.getId().intValue() != itemAtual.getTipoKit());
		}
	}

    // Opens the lot selection window for the product and applies the chosen lots to the item;
    // returns true when the selection was confirmed.
    private boolean chamaJanelaLote(Produto produto, NotaFiscalItem notaFiscalItem) {
        boolean incluido = false;
        // Automatic lots apply only to outgoing, non-transfer invoices; in that case the lot
        // window is skipped and false is returned.
        boolean lLote = LoteCommonRN.getInstance().isLoteAutomatico(
                Contexto.getInstance().getFilial(), produto)
                && getNotaFiscalView().isNotaSaida()
                && !getNotaFiscalView().isTransferencia();

        if (LoteRN.getInstance().isSistemaControlaLote()
                && produto.isPossuiLote()
                && !lLote) {
            ParametrosNotaFiscalInterface parametrosNotaFiscal;
            boolean permitirBaixarLoteVencido = false;
            // Without invoice parameters the expired-lot permission stays false, even if the
            // branch allows it.
            if ((parametrosNotaFiscal = getNotaFiscalView().getParametrosNotaFiscal()) != null) {
                // A branch setting of true wins; otherwise the invoice parameters decide.
                if (!Contexto.getInstance().getFilial().isPermitirBaixarLoteVencido()) {
                    permitirBaixarLoteVencido = parametrosNotaFiscal.isPermitirBaixarLoteVencido();
                } else {
                    permitirBaixarLoteVencido = Contexto.getInstance().getFilial().isPermitirBaixarLoteVencido();
                }
            }

            // Collects the lot codes already used by every row of the same product, including the
            // row being edited.
            List<String> codigoLotes = getTableProduto().getFonteDados().stream().filter(
                            (itemTabela) -> itemTabela.getIdProduto().equals(produto.getId()))
                    .flatMap(itemTabela -> itemTabela.getLotes().stream().map(AbstractItemLote::getCodigoLote))
                    .collect(Collectors.toList());

            Long idEmbalagemSaida = null;
            // The chosen unit is passed only when the unit combo is shown; otherwise the window
            // gets null.
            if (getComboUnidadeMedidaProduto().isVisible()) {
                idEmbalagemSaida = getComboUnidadeMedidaProduto().getValorLong();
            }

            Long idLocalEmpresa = getNotaFiscalView().getPanelInformacoesComplementares().getComboLocalEstoque().getValorLong();
            JanelaLote janelaLote = new JanelaLote<>(NotaFiscalItemLote.class, produto, idLocalEmpresa,
                    (getNotaFiscalView().isNotaSaida()) ? TipoMovimento.SAIDA : TipoMovimento.ENTRADA,
                    getNotaFiscalView().isTransferencia(),
                    notaFiscalItem.getLotes(), permitirBaixarLoteVencido,
                    codigoLotes, idEmbalagemSaida, true, getNotaFiscalView().isNotaEntrada() && getTransacao().getModo() == 1);
            // With branch property 718 set, the window also receives lots held by other rows of
            // this product and, outside mode 0, lots already stored for this invoice, to check
            // stock across them.
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 718)) {
                List<NotaFiscalItemLote> outrosLotes = null;
                List<NotaFiscalItem> itens = getTableProduto().getFonteDados().stream()
                        .filter(item -> item.getIdProduto().equals(produto.getId()))
                        .collect(Collectors.toList());
                // The item being edited is taken out so its own lots are not counted again as lots
                // of other rows.
                if (idxProduto > -1) {
                    itens.remove(getTableProduto().getFonteDados().get(idxProduto));
                }
                // outrosLotes stays null when no other row has this product.
                for (NotaFiscalItem iItem : itens) {
                    if (outrosLotes == null) {
                        outrosLotes = new ArrayList<>();
                    }
                    outrosLotes.addAll(iItem.getLotes());
                }
                List<NotaFiscalItemLote> lotesJaExistentes = null;
                if (getTransacao().getModo() != 0) {
                    lotesJaExistentes = NotaFiscalItemLoteCommonRN.getInstance().buscarListaPorNotaFiscal(getNotaFiscalView().getObjetoOriginal().getId(), produto.getId());
                }
                janelaLote.setDadosValidacaoEstoque(lotesJaExistentes, outrosLotes);

            }
            // The window is shown before isOk is read, so the result is only read after it closes.
            janelaLote.setVisible(true);

            if (janelaLote.isOk()) {
                notaFiscalItem.setLotes(janelaLote.getLotes());
                Long idEmbalagem = null;
                // The unit is switched only when the window returns a non-zero unit and the combo
                // is visible, and before the quantity is set, so the total quantity lands in the
                // new unit.
                if (!Util.longNullOuZero(idEmbalagem = janelaLote.getIdEmbalagem())
                        && getComboUnidadeMedidaProduto().isVisible()) {
                    getComboUnidadeMedidaProduto().setValor(idEmbalagem);
                    executaTrocaDeUnidadeMedida();
                }
                notaFiscalItem.setQuantidade(janelaLote.getQuantidadeTotal());
                getTxtQtdeProduto().setValor(janelaLote.getQuantidadeTotal());
                incluido = true;
            }
        }
        return incluido;
    }

    // On an outgoing invoice, adds the product read by the reader straight away when enabled.
    private void incluirItemViaLeitor(Produto produto) throws UnicoMensagemUsuarioException {
        // Reader items are only added automatically on outgoing invoices.
        if (!getNotaFiscalView().isNotaSaida()) return;

        boolean informarDimensao = produto.isInformarDimensao();
        boolean propriedade = PropriedadeRN.getInstance().getPropriedadeBoolean(
                Contexto.getInstance().getFilial(), 113);
        boolean propriedadeVerificaVariacao = VariacaoRN.getInstance().isVariacaoAtiva(produto.getId());
        boolean possuiVariacao = !getTxtProduto().getVariacoes().isEmpty();
        // With property 113 set, adds only products without dimensions, and, when variation is
        // active for the product, only if variations were read.
        if (propriedade && !informarDimensao && ((propriedadeVerificaVariacao && possuiVariacao) || !propriedadeVerificaVariacao)) {
            // Only when no existing row is being edited (index -1); otherwise nothing is added.
            if (idxProduto == -1) {
                if (produto.isPesavel()) {
                    // For weighable products, property 331 picks the field to fill: "1" puts the
                    // read weight in quantity, "2" puts the read price in the total; any other
                    // value or null fills neither.
                    String propriedadeString = PropriedadeRN.getInstance().getPropriedadeString(
                            Contexto.getInstance().getFilial(), 331);
                    if (propriedadeString != null) {
                        if (propriedadeString.equals("1")) {
                            getTxtQtdeProduto().setValor(txtProduto.getPeso());
                        } else if (propriedadeString.equals("2")) {
                            getTxtTotalProduto().setValor(txtProduto.getPrecoUnitario());
                        }
                    }
                } else if (getTxtQtdeProduto().getValor().compareTo(BigDecimal.ZERO) == 0) {
                    getTxtQtdeProduto().setValor(BigDecimal.ONE);
                }

                // Price and taxes are recalculated before addItem so the new row carries the
                // values just set.
                calculaPrecoProduto(null);
                calcularImpostos();
                addItem(true);
            }
        }
    }

    public UnicoPromptTextFieldProduto getTxtProduto() {
        if (txtProduto == null) {
            if (getNotaFiscalView().isNotaEntrada() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRIORIZAR_REFERENCIA_FORNECEDOR_CONS_PRODUTO_NF_ENTRADA)) {
                txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, true, getNotaFiscalView().isNotaSaida() && !getNotaFiscalView().isTransferencia(), getNotaFiscalView().isNotaEntrada(), true, TipoEmbalagem.COMPRA);
            }
            else {
                txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, true, getNotaFiscalView().isNotaSaida() && !getNotaFiscalView().isTransferencia(), TipoEmbalagem.VENDA);
            }
            txtProduto.setPermiteSelecaoPauta(getNotaFiscalView().isHabilitadoPautaPrecoItem());
            txtProduto.setValidaComponenteAoGravar(false);
            txtProduto.setObrigatorio(true);
            txtProduto.setPermiteSairCampoComEnterTabQuandoInvalido(false);

            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 758)) {
                txtProduto.desabilitarPesquisaProduto();
            }

            txtProduto.addPromptListener(produtoSelecionado -> {
                if (getNotaFiscalView().getPanelCabecalho().getComboCliente().getValor() == null) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    getTransacao().setUltimoComponenteComFoco(getNotaFiscalView().getPanelCabecalho().getComboCliente());
                }
                else {

                    if (produtoSelecionado != null) {
                        if (getNotaFiscalView().isNotaSaida() && txtProduto.getPautaPrecoEscolhida() != null && txtProduto.getPautaPrecoEscolhida().getIdProduto().equals(produtoSelecionado.getId())) {
                            getComboPautaPrecoItem().setValor(txtProduto.getPautaPrecoEscolhida().getIdPauta());
                            txtProduto.setPautaPrecoEscolhida(null);
                        }

                        if (produtoSelecionado.isInativo()) {
                            if (getNotaFiscalView().isNotaEntrada()) {
                                if (MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + produtoSelecionado.getCodigo() + XorStringDecoderA.decode(""), new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode("")}) == 0) {
                                    ProdutoRN.getInstance().ativaProduto(Contexto.getInstance().getSessao(), produtoSelecionado);
                                } else {
                                    return;
                                }
                            } else {
                                boolean permiteFaturarProdutoInativo = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 91);
                                if (!permiteFaturarProdutoInativo) {
                                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                                }
                            }
                        }

                        boolean igual = false;
                        boolean isProdutoIgual = idxProduto == -1;
                        NotaFiscalItem itemAux = null;
                        if (itemAtual != null) {
                            if (itemAtual.getIdProduto().equals(produtoSelecionado.getId())) {
                                igual = true;
                            } else {
                                isProdutoIgual = true;
                            }
                            itemAux = itemAtual;
                        }

                        if (!carregaDadosItem(produtoSelecionado, true, true, true)) {
                            return;
                        }

                        if (igual && itemAux != null) {
                            itemAtual.setListaNumeroSeries(itemAux.getListaNumeroSeries());
                        }

                        if ((!isProdutoIgual && !isVariacaoAlterada && !isPautaItemAlterada) || Util.longNullOuZero(itemAtual.getIdPromocao())) {
                            getTxtDescontoProduto().setEnabled(true);
                        } else {
                            Promocao prom = PromocaoRN.getInstance().buscarPorId(itemAtual.getIdPromocao());
                            if (prom != null) {
                                if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 398)) {
                                    if (getTxtDescontoProduto().isEnabled()) {
                                        getTxtDescontoProduto().setEnabled(!prom.isNaoPermitirDesconto());
                                        itemAtual.setBloquearCampoDesconto(prom.isNaoPermitirDesconto());
                                    }
                                }
                                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + produtoSelecionado.getNome() + XorStringDecoderA.decode("") +
                                        prom.getNome() + Util.newLine() +
                                        XorStringDecoderA.decode("") + Util.formataDataHora(prom.getDataFinal(), ""));
                            }
                        }

                        // Se o produto trabalha com peso, inclui ele automaticamente na quantidade do item
                        if (getTxtProduto().getPeso().compareTo(BigDecimal.ZERO) > 0) {
                            getTxtQtdeProduto().setValor(getTxtProduto().getPeso());
                        }

                        getTxtDescricaoProduto().setValor(itemAtual.getDescricao());
                        getTxtDescricaoProduto().setCaretPosition(0);

                        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37)) {
                            getTxtInformacaoAdicionalProduto().setValor(itemAtual.getInformacaoAdicional());
                        }

                        // Somente quando o item é novo carrega a embalagem como a selecionada no produto e seta ela como padrão na nota.
                        if (idxProduto == -1 && getTxtProduto().getEmbalagem() != null) {
                            getComboUnidadeMedidaProduto().setIdProduto(itemAtual.getIdProduto(), getTxtProduto().getEmbalagem().getId());

                            if (getComboUnidadeMedidaProdutoTributavel().isVisible()) {
                                getComboUnidadeMedidaProdutoTributavel().setIdProduto(itemAtual.getIdProduto(), getTxtProduto().getEmbalagem().getId());
                            }
                        }
                        else {
                            getComboUnidadeMedidaProduto().setIdProduto(itemAtual.getIdProduto(), itemAtual.getIdEmbalagem());

                            if (getComboUnidadeMedidaProdutoTributavel().isVisible()) {
                                getComboUnidadeMedidaProdutoTributavel().setIdProduto(itemAtual.getIdProduto(), itemAtual.getIdEmbalagemTributavel());
                            }
                        }


                        if (isProdutoAlterado()) atualizarStatusComponentesItens();

                        if (isProdutoAlterado() || isVariacaoAlterada || isPautaItemAlterada) {
                            if (getNotaFiscalView().getPanelCabecalho().getChkEmissao().isSelected() && !getNotaFiscalView().isNotaComplementarAjuste() && !getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms()) {
                                getTxtPrecoUnitProduto().setValor(itemAtual.getPrecoUnitario());

                                if (getTxtProduto().getPrecoUnitario().compareTo(BigDecimal.ZERO) > 0) {
                                    this.calculaPrecoProduto(null);
                                }

                            } else {
                                getTxtPrecoUnitProduto().setValor(BigDecimal.ZERO);
                            }
                        }

                        boolean notaAjuste = (getNotaFiscalView().isNotaComplementarAjuste() && isProdutoAlterado());
                        // Atualizar a quantidade do item para ZERO em nota complementar de ajuste ou de Crédito de ICMS.
                        if (notaAjuste || getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms()) {
                            getTxtQtdeProduto().setValor(BigDecimal.ZERO);
                        }

                        chamaJanelaProdutoEspecifico(produtoSelecionado);

                        boolean lote = chamaJanelaLote(produtoSelecionado, itemAtual);
                        boolean numeroSerie = chamaJanelaNumeroSerie(produtoSelecionado);

                        Long idPauta = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM) ? getComboPautaPrecoItem().getValor() : getNotaFiscalView().getPanelCabecalho().getComboPautaPreco().getValor();
                        Entidade entidade = CacheSistema.getInstance().getEntidade(getNotaFiscalView().getPanelCabecalho().getComboCliente().getValor());

                        if (getNotaFiscalView().isNotaSaida() && entidade != null && Util.longNullOuZero(itemAtual.getIdPromocao()) &&
                                ((Util.longNullOuZero(idPauta) || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 194)))) {
                            EntidadeDesconto desconto = EntidadeDescontoRN.getInstance().buscaDescontoProduto(entidade, produtoSelecionado);
                            Long id_desconto = (desconto != null) ? desconto.getId() : null;
                            itemAtual.setIdEntidadeDesconto(id_desconto);
                        }

                        if (getNotaFiscalView().isNotaSaida() && (idxProduto == -1 || isProdutoAlterado())) {
                            Desconto desconto = Desconto.getInstance().getDescontoExterno(Contexto.getInstance().getSessao(), getObjeto(), itemAtual, getTxtQtdeProduto().getValor());
                            getComboTipoValorDescontoProduto().setSelectedIndex(desconto.getTipoDesconto());
                            getTxtDescontoProduto().setValor(desconto.getPercentualDesconto());

                            if (!Util.stringNullOrEmpty(desconto.getMensagemComponente())) {
                                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), desconto.getMensagemComponente());
                            }
                        }

                        // Se o produto alterou, ajusta os dados da embalagem selecionada
                        if (isProdutoAlterado() && getTxtProduto().getEmbalagem() != null && !Util.longNullOuZero(getTxtProduto().getEmbalagem().getId())) {
                            atualizaDadosEmbalagemProduto();
                        }

                        if (isProdutoAlterado() || isVariacaoAlterada || isPautaItemAlterada || numeroSerie || lote) {
                            if (getNotaFiscalView().getPanelCabecalho().getChkEmissao().isSelected() && !getNotaFiscalView().isNotaComplementarAjuste() && !getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms() && !Util.bigDecimalNullOrZero(getTxtProduto().getPrecoUnitario()) && !Util.bigDecimalNullOrZero(getTxtPrecoUnitProduto().getValor())) {
                                getTxtQtdeProduto().setValor(getTxtProduto().getQuantidadePorPrecoTotal(getTxtPrecoUnitProduto().getValor()));
                            }
                        }

                        incluirItemViaLeitor(produtoSelecionado);

                        if (isNecessarioVerificaPrecoMinimo() && itemAtual != null) {
                            if (habilitaPrecoPorFilial()) {
                                FormacaoPrecoProdutoRN formacaoRN = FormacaoPrecoProdutoRN.getInstance();
                                FormacaoPrecoProduto formacao = formacaoRN.buscarFormacaoPrecoPorProdutoFilial(produtoSelecionado.getId(), Contexto.getInstance().getFilial().getId());

                                if (formacao != null) {
                                    itemAtual.setPrecoMinimoVenda(formacao.getPrecoMinimoVenda());
                                    itemAtual.setPrecoProdutoOriginal(formacao.getPreco());
                                }
                            }
                            else {
                                itemAtual.setPrecoMinimoVenda(produtoSelecionado.getPrecoMinimoVenda());
                                itemAtual.setPrecoProdutoOriginal(produtoSelecionado.getPreco());
                            }
                        }

                        // Recalcula os preços do produto quando houver variações ou números de série
                        if (itemAtual != null && (itemAtual.getVariacoes() != null || itemAtual.getListaNumeroSeries() != null)) {
                            calculaPrecoProduto(null);
                        }

                        if (isProdutoAlterado() || isVariacaoAlterada || isPautaItemAlterada || numeroSerie || lote) {
                            if (getTxtTotalProduto().isEnabled()) {
                                if (itemAtual != null) {
                                    itemAtual.setPrecoBruto(BigDecimal.ZERO);
                                }
                                getTxtTotalProduto().setValor(BigDecimal.ZERO);
                            }
                            calcularImpostos();
                            atualizarStatusComponentesItens();
                        }

                        if (itemAtual != null) {
                            idUltimoProduto = produtoSelecionado.getId();

                            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37)) {
                                UtilDesktop.setFocoNoComponente(getTxtInformacaoAdicionalProduto());
                            } else if (getComboUnidadeMedidaProduto().isEnabled()) {
                                UtilDesktop.setFocoNoComponente(getComboUnidadeMedidaProduto());
                            } else if (getComboNaturezaOperacaoProduto().isEnabled()) {
                                UtilDesktop.setFocoNoComponente(getComboNaturezaOperacaoProduto());
                            } else {
                                Component next = UtilDesktop.getProximoComponente(getTxtProduto());
                                getTransacao().setUltimoComponenteComFoco(next);
                                UtilDesktop.setFocoNoComponente(next);
                            }
                        }

                        if ( getNotaFiscalView().utilizaOperacaoFiscal() ) {
                            atualizarNaturezaOperacaoItem(null);
                        }
                    }
                }
            });
        }
        return txtProduto;
    }
    private UnicoTextField txtDescricaoProduto;
    private UnicoTextField txtInformacaoAdicionalProduto;
    private UnicoButton btnDetalhe;
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedidaProduto;
    private UnicoNumberField txtSaldoProduto;
    private UnicoNumberField txtSaldoPrevisto;
    private UnicoButton botaoVisualizarSaldoEstoquePorLoja;
    private UnicoTableComboBox comboNaturezaOperacaoProduto;
    private UnicoNumberField txtPrecoUnitProduto;

	private NotaFiscalItem atualizarObjeto() throws UnicoMensagemUsuarioException {
		if (itemAtual == null)
			return null;

		final NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(getComboNaturezaOperacaoProduto().getValorLong());

		if (adicionandoProduto) {
			itemAtual.setIdUnidadeMedida(getComboUnidadeMedidaProduto().getIdUnidadeMedida());
			itemAtual.setIdEmbalagem(getComboUnidadeMedidaProduto().getValorLong());

			Unidademedida unidadeMedida;
			if ((unidadeMedida = CacheSistema.getInstance().getUnidadeMedida(itemAtual.getIdUnidadeMedida())) != null) {
				itemAtual.setUnidade(unidadeMedida.getCodigo());
			}
			Long idUnidadeMedidaTributavel = null;
			Long idEmbalagemTributavel = null;

			if (getComboUnidadeMedidaProdutoTributavel().isVisible()) {
				if (!Util.longNullOuZero(getComboUnidadeMedidaProdutoTributavel().getIdUnidadeMedida())) {
					idUnidadeMedidaTributavel = getComboUnidadeMedidaProdutoTributavel().getIdUnidadeMedida();
					idEmbalagemTributavel = getComboUnidadeMedidaProdutoTributavel().getValorLong();
				}
			}
			itemAtual.setIdUnidadeMedidaTributavel(idUnidadeMedidaTributavel);
			itemAtual.setIdEmbalagemTributavel(idEmbalagemTributavel);

			if (getTxtQtdeProdutoTributavel().isVisible()) {
				itemAtual.setQuantidadeTributavel(NotaFiscalItemCommonRN.getInstance().calcularQuantidadeTributavel(getTxtQtdeProduto().getValor(), idEmbalagemTributavel, itemAtual.getIdEmbalagem()));
			} else {
				itemAtual.setQuantidadeTributavel(BigDecimal.ZERO);
			}
		}

		if (getTxtProduto().getValor() != null && getNotaFiscalView().isNotaSaida()) {
			boolean loteAutomatico = LoteCommonRN.getInstance().isLoteAutomatico(Contexto.getInstance().getFilial(), getTxtProduto().getValor());
			if (loteAutomatico && !this.getNotaFiscalView().isTransferencia()) {        //Verifica se o produto é controlado por lote
				itemAtual.setItemPeps(true);
			}
		}

		if (getComboSituacaoTributariaProduto().isVisible()) {
			String situacao = getComboSituacaoTributariaProduto().getValor() != null ? getComboSituacaoTributariaProduto().getValor().toString() : "";
			if (Contexto.getInstance().getFilial().isSimplesNacional()) {
				itemAtual.setSituacaotributariaSN(situacao);
				itemAtual.setSituacaotributaria(null);
			} else {
				itemAtual.setSituacaotributaria(situacao);
				itemAtual.setSituacaotributariaSN(null);
			}
		}

		if (getComboOrigemProduto().isVisible()) {
			Integer valor;
			if ((valor = (Integer) getComboOrigemProduto().getValor()) == null)
				valor = OrigemProduto.NACIONAL.getId();
			itemAtual.setOrigem(valor);
		}

		if (getComboSituacaoTributariaProdutoOriginal().isVisible()) {
			itemAtual.setSituacaotributariaDigitada((String) getComboSituacaoTributariaProdutoOriginal().getValor());
		}

		final boolean notaComplementarAjuste = getNotaFiscalView().isNotaComplementarAjuste();

		if (getTxtPercentualAproveitamentoSimplesNacional().isVisible()) {
			itemAtual.setPercentualIcmsAproveitamento(getTxtPercentualAproveitamentoSimplesNacional().getValor());
		} else if (notaComplementarAjuste) {
			itemAtual.setPercentualIcmsAproveitamento(BigDecimal.ZERO);
		}

		if (getTxtValorAproveitamentoSimplesNacional().isVisible()) {
			itemAtual.setValorIcmsAproveitamento(getTxtValorAproveitamentoSimplesNacional().getValor());
		} else if (notaComplementarAjuste) {
			itemAtual.setValorIcmsAproveitamento(BigDecimal.ZERO);
		}

		if (getTxtBaseICMSItem().isVisible()) {
			itemAtual.setBaseIcms(getTxtBaseICMSItem().getValor());
		}

		if (getTxtAliquotaFcpInterno().isVisible()) {
			itemAtual.setPercIcmsFundoPobrezaInterno(getTxtAliquotaFcpInterno().getValor());
		}

		if (getTxtValorFcpInterno().isVisible()) {
			itemAtual.setIcmsFundoPobrezaInterno(getTxtValorFcpInterno().getValor());
		}

		if (getTxtAliquotaFcpST().isVisible()) {
			itemAtual.setPercentualIcmsFundoPobrezaST(getTxtAliquotaFcpST().getValor());
		}

		if (getTxtValorFcpST().isVisible()) {
			itemAtual.setIcmsFundoPobrezaST(getTxtValorFcpST().getValor());
		}

		itemAtual.setPermiteItemSemValor(naturezaOperacao != null && naturezaOperacao.isPermiteNotaSemValor());
		itemAtual.setNumeroPedidoCompra(getTxtNumeroPedidoCompraProduto().getValorString());
		itemAtual.setNumeroItemPedidoCompra(getTxtNumeroItemPedidoCompraProduto().getValorString());

		PedidoCompraItem item;
		if ((item = PedidoCompraItemRN.getInstance().buscaPorCodigoPedidoCompraNumeroItem(Contexto.getInstance().getSessao(), getNotaFiscalView().getPanelCabecalho().getComboCliente().getValor(), itemAtual.getNumeroPedidoCompra(), itemAtual.getNumeroItemPedidoCompra(), false)) != null) {
			itemAtual.setIdPedidoCompraItem(item.getId());
		}
		itemAtual.setBaseImpostoImportacao(getTxtBaseImpostoImportacaoProduto().getValor());
		itemAtual.setDespesasAduaneiras(getTxtDespesasAduaneirasProduto().getValor());
		itemAtual.setIof(getTxtValorIOFProduto().getValor());
		itemAtual.setNaoConsiderarValorTotalNota(naturezaOperacao != null && naturezaOperacao.isNaoConsiderarVlNotaFiscalItem());
		itemAtual.setIdCfop(getComboNaturezaOperacaoProduto().getValorLong());
		itemAtual.setCfop(naturezaOperacao != null && getNotaFiscalView().utilizaOperacaoFiscal() ? naturezaOperacao.getCodigo() : (String) getComboNaturezaOperacaoProduto().getValorFromColuna(1));
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRIBUTACAO_ESPECIAL)) {
			itemAtual.setTributacaoEspecial(itemAtual.getCfop() != null && itemAtual.getCfop().startsWith(XorStringDecoderA.decryptWithFixedKey("")) && !getNotaFiscalView().utilizaOperacaoFiscal() ? itemAtual.getCfop() : null);
		}
		if (getNotaFiscalView().isExportacao() || getNotaFiscalView().isImportacao()) {
			itemAtual.setNumeroDrawback(getTxtNumeroDrawback().getValorString());
			itemAtual.setChaveNfeRecebidaExportacao(getTxtChaveNfeRecebidaExportacao().getValorString());
			itemAtual.setNumeroRegistroExportacao(getTxtNumeroRegistroExportacao().getValorString());
		}

		if (getTxtPercentualICMS().isVisible()) {
			if (getComboTipoValorICMSProduto().getSelectedIndex() == 0) { // percentual
				itemAtual.setPercentualIcms(getTxtPercentualICMS().getValor());
			} else if (getComboTipoValorICMSProduto().getSelectedIndex() == 1) {// reais
				itemAtual.setIcms(getTxtPercentualICMS().getValor());
			}
		}

		if (getTxtPercentualICMSDiferido().isVisible()) {
			itemAtual.setPercentualIcmsDiferido(getTxtPercentualICMSDiferido().getValor());
		}

		if (getTxtPercentualReducaoIcmsItem().isVisible()) {
			itemAtual.setPercentualReducaoIcms(getTxtPercentualReducaoIcmsItem().getValor());
		}

		if (getEditPercentualRedBaseIcmsEfetivo().isVisible()) {
			itemAtual.setPercentualRedBaseIcmsEfetivo(getEditPercentualRedBaseIcmsEfetivo().getValor());
		}

		if (getEditBaseIcmsEfetivo().isVisible()) {
			itemAtual.setBaseIcmsEfetivo(getEditBaseIcmsEfetivo().getValor());
		}

		if (getEditAliquotaIcmsEfetivo().isVisible()) {
			itemAtual.setAliquotaIcmsEfetivo(getEditAliquotaIcmsEfetivo().getValor());
		}

		if (getEditValorIcmsDesonerado().isVisible()) {
			itemAtual.setValorIcmsIncentivado(getEditValorIcmsDesonerado().getValor());
		}

		if (getComboMotivoDesoneracaoIcms().isVisible()) {
			itemAtual.setMotivoDesoneracaoIcms((MotivoDesoneracaoIcms) getComboMotivoDesoneracaoIcms().getValor());
		}

		if (getNotaFiscalView().isHabilitadoPautaPrecoItem()) {
			itemAtual.setPautaPreco(getComboPautaPrecoItem().getValor());
		}

		if (getComboTipoValorICMSProduto().isVisible()) {
			itemAtual.setTipoValorICMS(getComboTipoValorICMSProduto().getSelectedIndex());
		}

		if (getTxtValorBaseIcmsSTItemRetidoAnteriormente().isVisible()) {
			itemAtual.setBaseICMSSTAnterior(getTxtValorBaseIcmsSTItemRetidoAnteriormente().getValor());
		}

		if (getTxtAliquotaIcmsSTItemRetidoAnteriormente().isVisible()) {
			itemAtual.setAliquotaICMSSTAnterior(getTxtAliquotaIcmsSTItemRetidoAnteriormente().getValor());
		}

		if (getTxtValorIcmsProprioSubstituto().isVisible()) {
			itemAtual.setValorIcmsSubstituto(getTxtValorIcmsProprioSubstituto().getValor());
		}

		if (getTxtBaseSTUFDestino().isVisible()) {
			itemAtual.setBaseSTUFDestino(getTxtBaseSTUFDestino().getValor());
		} else {
			itemAtual.setBaseSTUFDestino(BigDecimal.ZERO);
		}

		if (getTxtValorSTUFDestino().isVisible()) {
			itemAtual.setValorSTUFDestino(getTxtValorSTUFDestino().getValor());
		} else {
			itemAtual.setValorSTUFDestino(BigDecimal.ZERO);
		}

		if (getEditBaseIcmsMonoRetAnt().isVisible()) {
			itemAtual.setBaseIcmsMonoRetAnterior(getEditBaseIcmsMonoRetAnt().getValor());
		}

		if (getEditAliquotaIcmsMonoRetAnt().isVisible()) {
			itemAtual.setAliquotaIcmsMonoRetAnterior(getEditAliquotaIcmsMonoRetAnt().getValor());
		}

		if (getEditValorIcmsMonoRetAnt().isVisible()) {
			itemAtual.setValorIcmsMonoRetAnterior(getEditValorIcmsMonoRetAnt().getValor());
		}

		if (getTxtValorIcmsSTItemRetidoAnteriormente().isVisible()) {
			itemAtual.setValorICMSSTAnterior(getTxtValorIcmsSTItemRetidoAnteriormente().getValor());
		}

		if (getTxtValorBaseFcpSTRetidoAnteriormente().isVisible()) {
			itemAtual.setBaseFcpSTAnterior(getTxtValorBaseFcpSTRetidoAnteriormente().getValor());
		}

		if (getTxtAliquotaFcpSTRetidoAnteriormente().isVisible()) {
			itemAtual.setAliquotaFcpSTAnterior(getTxtAliquotaFcpSTRetidoAnteriormente().getValor());
		}

		if (getTxtValorFcpSTRetidoAnteriormente().isVisible()) {
			itemAtual.setValorFcpSTAnterior(getTxtValorFcpSTRetidoAnteriormente().getValor());
		}

		if (getCheckIcmsSTCompoeTotalNota().isVisible()) {
			itemAtual.setNaoPossuiICMSSTNotaOrigem(!getCheckIcmsSTCompoeTotalNota().isSelected());
		} else {
			itemAtual.setNaoPossuiICMSSTNotaOrigem(false);
		}

		if (getTxtValorIcmsSTItem().isVisible()) {
			itemAtual.setIcmsSubstituicao(getTxtValorIcmsSTItem().getValor());
		}

		if (getTxtValorBaseIcmsSTItem().isVisible()) {
			itemAtual.setBaseIcmsSubstituicao(getTxtValorBaseIcmsSTItem().getValor());
		}

		if (getComboModalidadeIcmsST().isVisible()) {
			itemAtual.setModalidadeIcmsSt((ModalidadeDeterminacaoBcIcmsSt) getComboModalidadeIcmsST().getValor());
		}

		if (getTxtValorMVAPauta().isVisible()) {
			itemAtual.setMargemValorAdicionado(getTxtValorMVAPauta().getValor());
		}

		if (getTxtAliquotaIcmsST().isVisible()) {
			itemAtual.setPercentualIcmsSubstituicao(getTxtAliquotaIcmsST().getValor());
		}

		if (getTxtBasePisProduto().isVisible()) {
			itemAtual.setBasePis(getTxtBasePisProduto().getValor());
		}

		if (getTxtBaseCofinsProduto().isVisible()) {
			itemAtual.setBaseCofins(getTxtBaseCofinsProduto().getValor());
		}

		if (getComboCstIpi().isVisible()) {
			itemAtual.setSituacaoTributariaIPI(EnumUtils.getPorId(CstIPI.class, getComboCstIpi().getValor()));
		}

		if (getComboEnquadramentoIPI().isVisible()) {
			itemAtual.setIdEnquadramentoIPI(getComboEnquadramentoIPI().getValorLong());
		}

		if (getTxtBaseIPIItem().isVisible()) {
			itemAtual.setBaseIpi(getTxtBaseIPIItem().getValor());
		}

		if (getComboTipoValorIpiProduto().isVisible()) {
			itemAtual.setTipoValorIPI(getComboTipoValorIpiProduto().getSelectedIndex());
		}

		if (getTxtPercentualIPI().isVisible()) {
			if (getComboTipoValorIpiProduto().getSelectedIndex() == 0) { // percentual
				itemAtual.setPercentualIpi(getTxtPercentualIPI().getValor());
			} else if (getComboTipoValorIpiProduto().getSelectedIndex() == 1) {// reais
				itemAtual.setIpi(getTxtPercentualIPI().getValor());
			}
		}

		if (getComboCstPisCofinsProduto().isEnabled()) {
			itemAtual.setCstPis(getComboCstPisCofinsProduto().getSelectedItem() != null ? ((CstPisCofins) (getComboCstPisCofinsProduto()).getSelectedItem()).getId() : "");
			itemAtual.setCstCofins(getComboCstPisCofinsProduto().getSelectedItem() != null ? ((CstPisCofins) (getComboCstPisCofinsProduto()).getSelectedItem()).getId() : "");
		}

		if (getNotaFiscalView().isSPEDPisCofins()) {
			if (getEditTipoCreditoProduto().isVisible()) {
				itemAtual.setIdTipoCredito(getEditTipoCreditoProduto().getValor() != null ? getEditTipoCreditoProduto().getValor().getId() : null);
			} else {
				itemAtual.setIdTipoCredito(null);
			}
			if (getEditContribuicaoSocialProduto().isVisible()) {
				itemAtual.setIdContribuicaoSocialApurada(getEditContribuicaoSocialProduto().getValor() != null ? getEditContribuicaoSocialProduto().getValor().getId() : null);
			} else {
				itemAtual.setIdContribuicaoSocialApurada(null);
			}
			if (getEditContribuicaoSocialProdutoCofins().isVisible()) {
				itemAtual.setIdContribuicaoSocialApurCofins(getEditContribuicaoSocialProdutoCofins().getValor() != null ? getEditContribuicaoSocialProdutoCofins().getValor().getId() : null);
			} else {
				itemAtual.setIdContribuicaoSocialApurCofins(null);
			}
			if (getEditReceitaSemContribuicaoProduto().isVisible()) {
				itemAtual.setIdReceitaSemContribuicao(getEditReceitaSemContribuicaoProduto().getValor() != null ? getEditReceitaSemContribuicaoProduto().getValor().getId() : null);
			} else {
				itemAtual.setIdReceitaSemContribuicao(null);
			}
			if (getEditAliquotaPisProduto().isEnabled()) {
				itemAtual.setAliquotaPis(getEditAliquotaPisProduto().getValor());
			}
			if (getEditAliquotaCofinsProduto().isEnabled()) {
				itemAtual.setAliquotaCofins(getEditAliquotaCofinsProduto().getValor());
			}
		}

		if (!getNotaFiscalView().isEmissaoPropria()) {
			itemAtual.setAliquotaIcmsDiferencialEntrada(getTxtAliquotaIcmsDiferencialEntrada().getValor());
			itemAtual.setIdObservacaoLancamentoFiscal(getComboObservacaoLancamentoFiscalDiferencial().getValorLong());
			itemAtual.setIdAjusteDocumentoFiscal(getComboAjusteDiferencial().getValorLong());
		}

		if (adicionandoProduto) {
			itemAtual.setEmbalagem(BigDecimal.ONE);
			Embalagem embalagem;
			if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema()) {
				if ((embalagem = CacheSistema.getInstance().getEmbalagem(itemAtual.getIdEmbalagem())) != null) {
					itemAtual.setEmbalagem(embalagem.getFatorConversao());
				}
			}

			itemAtual.setQuantidade(getTxtQtdeProduto().getValor());

			BigDecimal valor = txtPrecoUnitProduto.getValor();

			if (itemAtual.getDescontoPromocao().compareTo(BigDecimal.ZERO) > 0) {
				if (itemAtual.getPrecoUnitario().compareTo(valor) != 0) {
					itemAtual.setDescontoPromocao(itemAtual.getPrecoUnitario().subtract(valor));
				}
			}

			if (getTxtTotalProduto().isEnabled()) {
				itemAtual.setPrecoBruto(getTxtTotalProduto().getValor());
			} else {
				itemAtual.setPrecoBruto(BigDecimal.ZERO);
			}

			BigDecimal valorDesconto = getTxtDescontoProduto().getValor();
			final BigDecimal descontoAuxiliar = valorDesconto;

			itemAtual.setTipoValorDesconto(getComboTipoValorDescontoProduto().getSelectedIndex());

			if (descontoAuxiliar.compareTo(BigDecimal.ZERO) > 0) {
				if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) { // percentual
					itemAtual.setPercentualDesconto(valorDesconto);
					valorDesconto = Util.valorDesconto(valor.multiply(itemAtual.getQuantidade()), valorDesconto, 2);
					itemAtual.setDesconto(valorDesconto);
				} else if (getComboTipoValorDescontoProduto().getSelectedIndex() == 1) {
					itemAtual.setDesconto(valorDesconto);
					valorDesconto = Util.percentual(valorDesconto, getTxtPrecoUnitProduto().getValor().multiply(getTxtQtdeProduto().getValor()));
					itemAtual.setPercentualDesconto(valorDesconto);
				}
			} else {
				itemAtual.setDesconto(BigDecimal.ZERO);
				itemAtual.setPercentualDesconto(BigDecimal.ZERO);
			}

			itemAtual.setPrecoUnitario(valor);

			boolean impostoImportacaoAlterado = impostoImportacaoAnterior != null && getTxtValorImpostoImportacaoProduto().getValor().compareTo(impostoImportacaoAnterior) != 0;
			itemAtual.setImpostoImportacao(getTxtValorImpostoImportacaoProduto().getValor());
			if (naturezaOperacao != null && naturezaOperacao.isSomarIITotalProduto() && impostoImportacaoAlterado) {
				BigDecimal impostoImportacao = itemAtual.getImpostoImportacao();

				if (!Util.bigDecimalNullOrZero(impostoImportacaoAnterior)) {
					impostoImportacao = impostoImportacao.subtract(impostoImportacaoAnterior);
				}

				BigDecimal precoUnitarioCalculado = itemAtual.getTotalBruto().add(impostoImportacao).divide(itemAtual.getQuantidade(), 6, RoundingMode.HALF_DOWN);
				itemAtual.setPrecoUnitario(precoUnitarioCalculado);
				impostoImportacaoAnterior = itemAtual.getImpostoImportacao();
			}

			itemAtual.setInformacaoAdicional(getTxtInformacaoAdicionalProduto().getValorString());
		}

		itemAtual.setIncluindoItem(true);

		if (getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms()) {
			itemAtual.setQuantidade(BigDecimal.ZERO);
			itemAtual.setPrecoUnitario(BigDecimal.ZERO);
			itemAtual.setDesconto(BigDecimal.ZERO);

			if (getNotaFiscalView().isNotaCreditoIcms()) {
				itemAtual.setIcms(getTxtCreditoICMS().getValor());
			} else if (getNotaFiscalView().isNotaTransferenciaCreditoIcms()) {
				itemAtual.setPrecoBruto(getTxtCreditoICMS().getValor());
				itemAtual.setTotal(getTxtCreditoICMS().getValor());
			}
		}

		return itemAtual;
	}
    private UnicoNumberField txtCreditoICMS;
    private UnicoQuantidadeField txtQtdeProduto;
    private UnicoComboBox comboTipoValorDescontoProduto;
    private UnicoNumberField txtDescontoProduto;
    private UnicoNumberField txtTotalProduto;
    private UnicoComboBox comboTipoValorIpiProduto;
    private UnicoComboBox comboCstIpi;
    private UnicoTableComboBox comboEnquadramentoIPI;
    private UnicoNumberField txtBaseIPIItem;
    private UnicoNumberField txtPercentualIPI;
    private UnicoNumberField txtBaseImpostoImportacaoProduto;
    private UnicoNumberField txtValorImpostoImportacaoProduto;
    private UnicoNumberField txtDespesasAduaneirasProduto;
    private UnicoNumberField txtValorIOFProduto;
    private UnicoComboBox comboOrigemProduto;
    private UnicoComboBox comboSituacaoTributariaProduto;
    private UnicoComboBox comboSituacaoTributariaProdutoOriginal;
    private UnicoNumberField txtPercentualAproveitamentoSimplesNacional;
    private UnicoNumberField txtValorAproveitamentoSimplesNacional;
    private UnicoNumberField txtBaseICMSItem;
    private UnicoNumberField txtAliquotaFcpInterno;
    private UnicoNumberField txtValorFcpInterno;
    private UnicoNumberField txtAliquotaFcpST;
    private UnicoNumberField txtValorFcpST;
    private UnicoComboBox comboTipoValorICMSProduto;
    private UnicoNumberField txtPercentualICMSDiferido;
    UnicoNumberField txtPercentualICMS;
    private UnicoNumberField txtValorIcmsSTItem;
    private UnicoNumberField txtValorBaseIcmsSTItem;
    private UnicoNumberField editValorIcmsDesonerado;

    public UnicoNumberField getTxtDespesasAduaneirasProduto() {
        if (txtDespesasAduaneirasProduto == null) {
            txtDespesasAduaneirasProduto = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
            txtDespesasAduaneirasProduto.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = txtDespesasAduaneirasProduto.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento) || valor.compareTo(txtDespesasAduaneirasProduto.getValor()) == 0) {
                            return; 
                        }
                        calcularImpostos(TipoCalculoImposto.BASE_ICMS);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtDespesasAduaneirasProduto;
    }

    public UnicoNumberField getTxtValorIOFProduto() {
        if (txtValorIOFProduto == null) {
            txtValorIOFProduto = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
            txtValorIOFProduto.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = txtValorIOFProduto.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento) || valor.compareTo(txtValorIOFProduto.getValor()) == 0) {
                            return; 
                        }
                        calcularImpostos(TipoCalculoImposto.BASE_PIS);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtValorIOFProduto;
    }

    public UnicoComboBox getComboSituacaoTributariaProdutoOriginal() {
        if (comboSituacaoTributariaProdutoOriginal == null) {
            comboSituacaoTributariaProdutoOriginal = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            comboSituacaoTributariaProdutoOriginal.setModel(new DefaultComboBoxModel<>(EnumUtils.getArrayDeIds(CstICMS.class)));            
            comboSituacaoTributariaProdutoOriginal.setVerifyInputWhenFocusTarget(false);
            comboSituacaoTributariaProdutoOriginal.setValorDefault(-1);
        }
        return comboSituacaoTributariaProdutoOriginal;
    }

    public UnicoNumberField getTxtPercentualAproveitamentoSimplesNacional() {
        if (txtPercentualAproveitamentoSimplesNacional == null) {
            txtPercentualAproveitamentoSimplesNacional = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercentualAproveitamentoSimplesNacional;
    }

    public UnicoNumberField getTxtValorAproveitamentoSimplesNacional() {
        if (txtValorAproveitamentoSimplesNacional == null) {
            txtValorAproveitamentoSimplesNacional = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtValorAproveitamentoSimplesNacional;
    }

    public UnicoComboBox getComboOrigemProduto() {
        if (comboOrigemProduto == null) {
            comboOrigemProduto = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            comboOrigemProduto.setModel(new DefaultComboBoxModel<>(EnumUtils.getArrayDeIds(OrigemProduto.class)));
            comboOrigemProduto.addFocusListener(new FocusAdapter() {
                Integer valor = 0;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = comboOrigemProduto.getSelectedIndex();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento) || valor == comboOrigemProduto.getSelectedIndex()) {
                            return; 
                        }
                        calcularImpostos(TipoCalculoImposto.CST_ICMS);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return comboOrigemProduto;
    }

    public UnicoComboBox getComboSituacaoTributariaProduto() {
        if (comboSituacaoTributariaProduto == null) {
            comboSituacaoTributariaProduto = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            if (Contexto.getInstance().getFilial().isSimplesNacional()) {
                comboSituacaoTributariaProduto.setModel(new DefaultComboBoxModel<>(EnumUtils.getArrayDeIds(CstSNICMS.class)));            
            } else {
                comboSituacaoTributariaProduto.setModel(new DefaultComboBoxModel<>(EnumUtils.getArrayDeIds(CstICMS.class)));            
            }
            comboSituacaoTributariaProduto.setVerifyInputWhenFocusTarget(false);
            comboSituacaoTributariaProduto.setValorDefault(-1);
            comboSituacaoTributariaProduto.addFocusListener(new FocusAdapter() {
                Integer valor = 0;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = comboSituacaoTributariaProduto.getSelectedIndex();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento) || valor == comboSituacaoTributariaProduto.getSelectedIndex()) {
                            return; 
                        }                        
                        calcularImpostos(TipoCalculoImposto.REDUCAO_BASE_ICMS);
                        atualizarStatusComponentesItens();
                        comboSituacaoTributariaProduto.transferFocus();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });

        }
        return comboSituacaoTributariaProduto;
    }

    public UnicoNumberField getTxtBaseICMSItem() {
        if (txtBaseICMSItem == null) {
            txtBaseICMSItem = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
            txtBaseICMSItem.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = txtBaseICMSItem.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento) || valor.compareTo(txtBaseICMSItem.getValor()) == 0) {
                            return; 
                        }
                        calcularImpostos(TipoCalculoImposto.PERCENTUAL_DIFERIMENTO_ICMS);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtBaseICMSItem;
    }

    public UnicoNumberField getTxtAliquotaFcpInterno() {
        if (txtAliquotaFcpInterno == null) {
            txtAliquotaFcpInterno = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decryptWithFixedKey(""));
            txtAliquotaFcpInterno.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = txtAliquotaFcpInterno.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (valor.compareTo(txtAliquotaFcpInterno.getValor()) == 0) {
                            return; 
                        }
                        calcularImpostos(TipoCalculoImposto.FCP_VALOR_INTERNO);                                            
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtAliquotaFcpInterno;
    }

    public UnicoNumberField getTxtValorFcpInterno() {
        if (txtValorFcpInterno == null) {
            txtValorFcpInterno = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
            txtValorFcpInterno.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = txtValorFcpInterno.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (valor.compareTo(txtValorFcpInterno.getValor()) == 0) {
                            return; 
                        }
                        calcularImpostos(TipoCalculoImposto.ICMS_APROVEITAMENTO_SN);    
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtValorFcpInterno;
    }

    public UnicoNumberField getTxtAliquotaFcpST() {
        if (txtAliquotaFcpST == null) {
            txtAliquotaFcpST = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decryptWithFixedKey(""));
            txtAliquotaFcpST.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = txtAliquotaFcpST.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (valor.compareTo(txtAliquotaFcpST.getValor()) == 0) {
                            return; 
                        }
                        calcularImpostos(TipoCalculoImposto.FCP_VALOR_ST);                        
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtAliquotaFcpST;
    }

    public UnicoNumberField getTxtValorFcpST() {
        if (txtValorFcpST == null) {
            txtValorFcpST = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
            txtValorFcpST.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = txtValorFcpST.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (valor.compareTo(txtValorFcpST.getValor()) == 0) {
                            return; 
                        }
                        calcularImpostos(TipoCalculoImposto.AJUSTAR_FCP_ST_MANUAL);                        
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtValorFcpST;
    }

    public UnicoComboBox getComboTipoValorICMSProduto() {
        if (comboTipoValorICMSProduto == null) {
            comboTipoValorICMSProduto = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            comboTipoValorICMSProduto.addItem(XorStringDecoderA.decryptWithFixedKey(""));
            comboTipoValorICMSProduto.addItem(XorStringDecoderA.decryptWithFixedKey(""));
            comboTipoValorICMSProduto.setFocusable(false);
            comboTipoValorICMSProduto.setValorDefault(0);
            comboTipoValorICMSProduto.addItemListener((ItemEvent evento) -> {
                try {
                    if (evento.getStateChange() != ItemEvent.SELECTED) {
                        return; 
                    }
                    if (itemAtual == null || itemAtual.getTipoValorICMS() == comboTipoValorICMSProduto.getSelectedIndex()) {
                        return; 
                    }
                    calcularImpostos(TipoCalculoImposto.VALOR_ICMS);                    
                    atualizarStatusComponentesItens();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return comboTipoValorICMSProduto;
    }

    public UnicoNumberField getTxtPercentualICMSDiferido() {
        if (txtPercentualICMSDiferido == null) {
            txtPercentualICMSDiferido = new UnicoNumberField(7, 4, XorStringDecoderA.decryptWithFixedKey(""));
            txtPercentualICMSDiferido.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = txtPercentualICMSDiferido.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento) || valor.compareTo(txtPercentualICMSDiferido.getValor()) == 0) {
                            return; 
                        }
                        calcularImpostos(TipoCalculoImposto.ALIQUOTA_ICMS);                        
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtPercentualICMSDiferido;
    }

    public UnicoNumberField getTxtPercentualICMS() {
        if (txtPercentualICMS == null) {
            txtPercentualICMS = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
            txtPercentualICMS.addFocusListener(new NotaFiscalViewProdutoPercentualIcmsListener(this));
        }
        return txtPercentualICMS;
    }

    public UnicoNumberField getEditValorIcmsDesonerado() {
        if (editValorIcmsDesonerado == null) {
            editValorIcmsDesonerado = new UnicoNumberField("PRECO", XorStringDecoderA.decryptWithFixedKey(""));
            editValorIcmsDesonerado.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = editValorIcmsDesonerado.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (valor.compareTo(editValorIcmsDesonerado.getValor()) == 0) {
                            return; 
                        } 
                        calcularImpostos(TipoCalculoImposto.CST_PIS);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return editValorIcmsDesonerado;
    }
    private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracaoIcms;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeIcmsST;
    private UnicoNumberField txtValorMVAPauta;
    private UnicoNumberField txtAliquotaIcmsST;
    private UnicoCheckBox checkIcmsSTCompoeTotalNota;
    private UnicoNumberField editBaseIcmsMonoRetAnt;
    private UnicoNumberField editAliquotaIcmsMonoRetAnt;
    private UnicoNumberField editValorIcmsMonoRetAnt;
    private UnicoNumberField txtValorIcmsSTItemRetidoAnteriormente;
    private UnicoNumberField txtValorBaseIcmsSTItemRetidoAnteriormente;
    private UnicoNumberField txtAliquotaIcmsSTItemRetidoAnteriormente;
    private UnicoNumberField txtValorIcmsProprioSubstituto;
    private UnicoNumberField txtBaseSTUFDestino;
    private UnicoNumberField txtValorSTUFDestino;
    private UnicoNumberField txtValorFcpSTRetidoAnteriormente;
    private UnicoNumberField txtValorBaseFcpSTRetidoAnteriormente;
    private UnicoNumberField txtAliquotaFcpSTRetidoAnteriormente;
    private UnicoNumberField txtPercentualReducaoIcmsItem;
    private UnicoNumberField txtBasePisProduto;
    private UnicoNumberField txtBaseCofinsProduto;
    private UnicoTextField txtNumeroPedidoCompraProduto;
    private UnicoTextField txtNumeroItemPedidoCompraProduto;
    private UnicoNumberField txtAliquotaIcmsDiferencialEntrada;
    private UnicoTableComboBox comboObservacaoLancamentoFiscalDiferencial;
    private UnicoTableComboBox comboAjusteDiferencial;
    private UnicoButton btnGravaProduto;

	public UnicoButton getBtnGravaProduto() {
		if (btnGravaProduto == null) {
			btnGravaProduto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			btnGravaProduto.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(final MouseEvent evento) {
					btnGravaProduto.transferFocus();
					super.mousePressed(evento);
				}

				@Override
				public void mouseEntered(final MouseEvent evento) {
					btnGravaProduto.transferFocus();
					super.mouseEntered(evento);
				}
			});
			btnGravaProduto.addActionListener(getActionGravarProduto());
		}
		return btnGravaProduto;
	}

	public ActionListener getActionGravarProduto() {
		return evento -> {
			try {
				addItem(false);
			} catch (final UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		};
	}

	public UnicoNumberField getTxtBasePisProduto() {
		if (txtBasePisProduto == null) {
			txtBasePisProduto = new UnicoNumberField("MOEDA", "");
			txtBasePisProduto.setVisible(false);
			txtBasePisProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(final FocusEvent evento) {
					valor = txtBasePisProduto.getValor();
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					try {

						if (Util.isTemporary(evento) || valor.compareTo(txtBasePisProduto.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.ALIQUOTA_PIS);
						atualizarStatusComponentesItens();
					} catch (final UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return txtBasePisProduto;
	}

	public UnicoPromptTextFieldTipoCredito getEditTipoCreditoProduto() {
		if (editTipoCreditoProduto == null) {
			editTipoCreditoProduto = new UnicoPromptTextFieldTipoCredito();
			editTipoCreditoProduto.setDica(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editTipoCreditoProduto;
	}

	public UnicoNumberField getEditAliquotaCofinsProduto() {
		if (editAliquotaCofinsProduto == null) {
			editAliquotaCofinsProduto = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			editAliquotaCofinsProduto.setCasasDecimais(4);
			editAliquotaCofinsProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(final FocusEvent evento) {
					valor = editAliquotaCofinsProduto.getValor();
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					try {
						if (Util.isTemporary(evento) || valor.compareTo(editAliquotaCofinsProduto.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.VALOR_COFINS);
						atualizarStatusComponentesItens();
					} catch (final UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return editAliquotaCofinsProduto;
	}

	public UnicoNumberField getEditAliquotaPisProduto() {
		if (editAliquotaPisProduto == null) {
			editAliquotaPisProduto = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			editAliquotaPisProduto.setCasasDecimais(4);
			editAliquotaPisProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(final FocusEvent evento) {
					valor = editAliquotaPisProduto.getValor();
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					try {
						if (Util.isTemporary(evento) || valor.compareTo(editAliquotaPisProduto.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.VALOR_PIS);
						atualizarStatusComponentesItens();
					} catch (final UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}

		return editAliquotaPisProduto;
	}

	public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsProduto() {
		if (comboCstPisCofinsProduto == null) {
			comboCstPisCofinsProduto = new UnicoEnumComboBox<>(CstPisCofins.class, XorStringDecoderA.decryptWithFixedKey(""));
			// keeps only the CSTs that apply to the note's direction (entry or exit)
			for (final CstPisCofins cofins : CstPisCofins.values()) {
				if (!((cofins.getEntrada() && getNotaFiscalView().isNotaEntrada())
						|| (cofins.getSaida() && getNotaFiscalView().isNotaSaida()))) {
					comboCstPisCofinsProduto.removeItem(cofins);
				}
			}
			comboCstPisCofinsProduto.insertItemAt(null, 0);

			comboCstPisCofinsProduto.addFocusListener(new FocusAdapter() {
				String valor = null;

				@Override
				public void focusGained(final FocusEvent evento) {
					valor = comboCstPisCofinsProduto.getSelectedItem() != null
							? ((CstPisCofins) comboCstPisCofinsProduto.getSelectedItem()).getId()
							: null;
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					try {
						final String selecionado = comboCstPisCofinsProduto.getSelectedItem() != null
								? ((CstPisCofins) comboCstPisCofinsProduto.getSelectedItem()).getId()
								: null;
						if (Util.isTemporary(evento) || (valor != null && valor.equals(selecionado))) {
							return;
						}

						calcularImpostos(TipoCalculoImposto.BASE_PIS);
						atualizarStatusComponentesItens();
					} catch (final UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return comboCstPisCofinsProduto;
	}

	public UnicoPromptTextFieldReceitaSemContribuicao getEditReceitaSemContribuicaoProduto() {
		if (editReceitaSemContribuicaoProduto == null) {
			editReceitaSemContribuicaoProduto = new UnicoPromptTextFieldReceitaSemContribuicao();
		}
		return editReceitaSemContribuicaoProduto;
	}

	public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocialProduto() {
		if (editContribuicaoSocialProduto == null) {
			editContribuicaoSocialProduto = new UnicoPromptTextFieldContribuicaoSocialApurada();
		}
		return editContribuicaoSocialProduto;
	}

	public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocialProdutoCofins() {
		if (editContribuicaoSocialProdutoCofins == null) {
			editContribuicaoSocialProdutoCofins = new UnicoPromptTextFieldContribuicaoSocialApurada();
		}
		return editContribuicaoSocialProdutoCofins;
	}

	public UnicoTextField getTxtNumeroRegistroExportacao() {
		if (txtNumeroRegistroExportacao == null) {

			txtNumeroRegistroExportacao = new UnicoTextField(12, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtNumeroRegistroExportacao;
	}

	public UnicoTextField getTxtChaveNfeRecebidaExportacao() {
		if (txtChaveNfeRecebidaExportacao == null) {
			txtChaveNfeRecebidaExportacao = new UnicoTextField(44, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtChaveNfeRecebidaExportacao;
	}
    private KeyListener keyListenerCalculaPreco;

	public void limpaCamposProduto(boolean focarCampo) {
		getPanelProduto().setTitulo(XorStringDecoderA.decode(""));
		adicionandoProduto = true;
		itemAtual = null;
		idUltimoProduto = null;
		isVariacaoAlterada = false;
		isPautaItemAlterada = false;
		idxProduto = -1;
		impostoImportacaoAnterior = BigDecimal.ZERO;
		recalcularImpostos = null;
		if (getNotaFiscalView().isNotaSaida())
			getComboTipoValorDescontoProduto().setSelectedIndex(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 496));
		else
			getComboTipoValorDescontoProduto().aplicaValorDefault();
		getComboOrigemProduto().setValor(null);
		getComboSituacaoTributariaProduto().setValor(null);
		getComboSituacaoTributariaProdutoOriginal().setValor(null);
		getTxtPercentualAproveitamentoSimplesNacional().setValor(null);
		getTxtValorAproveitamentoSimplesNacional().setValor(null);
		getTxtProduto().setValor((Long) null);
		getTxtDescricaoProduto().setValor(null);
		getTxtPrecoUnitProduto().setEnabled(true);
		getTxtInformacaoAdicionalProduto().setValor(null);
		getComboUnidadeMedidaProduto().setValor(null);
		getComboUnidadeMedidaProdutoTributavel().setValor(null);
		getTxtQtdeProdutoTributavel().setValor(BigDecimal.ZERO);
		getComboUnidadeMedidaProduto().setEnabled(false);
		getTxtPrecoUnitProduto().aplicaValorDefault();
		getTxtQtdeProduto().aplicaValorDefault();
		getTxtDescontoProduto().aplicaValorDefault();
		getTxtPercentualIPI().aplicaValorDefault();
		getComboCstIpi().setValor(null);
		getComboEnquadramentoIPI().setValor(null);
		getComboTipoValorIpiProduto().setValor(0);
		getTxtSaldoProduto().aplicaValorDefault();
		getTxtSaldoPrevisto().aplicaValorDefault();
		getTxtBaseICMSItem().aplicaValorDefault();
		getTxtAliquotaFcpInterno().setValor(0);
		getTxtValorFcpInterno().setValor(0);
		getTxtAliquotaFcpST().setValor(0);
		getTxtValorFcpST().setValor(0);
		getComboTipoValorICMSProduto().setSelectedIndex(0);
		getComboTipoValorICMSProduto().setEnabled(true);
		getTxtPercentualICMS().aplicaValorDefault();
		getTxtBaseImpostoImportacaoProduto().aplicaValorDefault();
		getTxtValorImpostoImportacaoProduto().aplicaValorDefault();
		getTxtDespesasAduaneirasProduto().aplicaValorDefault();
		getTxtValorIOFProduto().aplicaValorDefault();
		getTxtTotalProduto().aplicaValorDefault();
		getTxtCreditoICMS().setValor(BigDecimal.ZERO);
		getTxtCreditoICMS().marcarValido();
		getComboNaturezaOperacaoProduto().setValor(null);
		getCheckIcmsSTCompoeTotalNota().setSelected(true);
		
		getTxtValorBaseIcmsSTItem().setValor(BigDecimal.ZERO);
		getComboModalidadeIcmsST().setValor(BigDecimal.ZERO);
		getTxtValorMVAPauta().setValor(BigDecimal.ZERO);
		getTxtAliquotaIcmsST().setValor(BigDecimal.ZERO);
		getTxtPercentualICMSDiferido().setValor(BigDecimal.ZERO);
		getTxtValorIcmsSTItem().setValor(BigDecimal.ZERO);
		getTxtValorBaseIcmsSTItemRetidoAnteriormente().setValor(BigDecimal.ZERO);
		getTxtAliquotaIcmsSTItemRetidoAnteriormente().setValor(BigDecimal.ZERO);
		getTxtValorIcmsProprioSubstituto().setValor(BigDecimal.ZERO);
		getTxtBaseSTUFDestino().setValor(BigDecimal.ZERO);
		getTxtValorSTUFDestino().setValor(BigDecimal.ZERO);
		getTxtValorIcmsSTItemRetidoAnteriormente().setValor(BigDecimal.ZERO);
		
		getEditValorIcmsMonoRetAnt().setValor(BigDecimal.ZERO);
		getEditBaseIcmsMonoRetAnt().setValor(BigDecimal.ZERO);
		getEditAliquotaIcmsMonoRetAnt().setValor(BigDecimal.ZERO); 

		getTxtValorBaseFcpSTRetidoAnteriormente().setValor(BigDecimal.ZERO);
		getTxtAliquotaFcpSTRetidoAnteriormente().setValor(BigDecimal.ZERO);
		getTxtValorFcpSTRetidoAnteriormente().setValor(BigDecimal.ZERO);

		getTxtPercentualReducaoIcmsItem().setValor(BigDecimal.ZERO);
		getEditPercentualRedBaseIcmsEfetivo().setValor(BigDecimal.ZERO); 
		getEditBaseIcmsEfetivo().setValor(BigDecimal.ZERO); 
		getEditAliquotaIcmsEfetivo().setValor(BigDecimal.ZERO); 
		
		getComboPautaPrecoItem().setValor(getNotaFiscalView().getPanelCabecalho().getComboPautaPreco().getValor());
		
		getTxtAliquotaIcmsDiferencialEntrada().setValor(BigDecimal.ZERO);
		getComboObservacaoLancamentoFiscalDiferencial().setValor(null);
		getComboAjusteDiferencial().setValor(null);
		
		if (getNotaFiscalView().isNotaSaida() && !getNotaFiscalView().isTransferencia() && getTransacao().isTranscaoEditavel()) {
			getTxtPrecoUnitProduto().setEnabled(Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarPreco());
		}
		if (getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms()) {
			getTxtPrecoUnitProduto().setEnabled(false);
		}
		
		if (getNotaFiscalView().isNotaEntrada()) {
			getComboTipoValorIpiProduto().setEnabled(true);
			getTxtPercentualIPI().setEnabled(true);
			getComboCstIpi().setEnabled(true);
		}

		
		if(getTxtBasePisProduto().isVisible()) {
			getTxtBasePisProduto().aplicaValorDefault();
		}
		
		if(getTxtBaseCofinsProduto().isVisible()) {
			getTxtBaseCofinsProduto().aplicaValorDefault();
		}
		
		if(getTxtBaseIPIItem().isVisible()) {
			getTxtBaseIPIItem().aplicaValorDefault();
		}
		
		if (focarCampo) {
			getTransacao().setUltimoComponenteComFoco(txtProduto);
			UtilDesktop.setFocoNoComponente(getTxtProduto());
		}
		
		if (getTransacao().isTranscaoEditavel()) {
			getTxtProduto().setEnabled(true);
			getTxtPrecoUnitProduto().setValor(BigDecimal.ZERO);
			getTxtPrecoUnitProduto().marcarValido();
			getTxtQtdeProduto().setEnabled(!getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms());
			getTxtDescontoProduto().setEnabled(!getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms());
			getTxtTotalProduto().setEnabled(getNotaFiscalView().isNotaComplementarAjuste());
			getTxtNumeroPedidoCompraProduto().setValor(null);
			getTxtNumeroItemPedidoCompraProduto().setValor(null);
		}
		
		getComboCstPisCofinsProduto().setValor(null);
		
		if(getNotaFiscalView().isSPEDPisCofins()) {
			getEditTipoCreditoProduto().setValor((Long)null);
			getEditAliquotaCofinsProduto().setValor(BigDecimal.ZERO);
			getEditAliquotaPisProduto().setValor(BigDecimal.ZERO);
			getEditReceitaSemContribuicaoProduto().setValor((Long)null);
			getEditContribuicaoSocialProduto().setValor((Long)null);
			getEditContribuicaoSocialProdutoCofins().setValor((Long)null);
			
		}
		
		atualizarStatusComponentesItens();
		verificarCampoFunrural();
	}

	/**
	 * Metodo para verificar se a propriedade que habilita o campo Contribuicao Social diferente esta configurada.
	 * 
	 * @return retorna a informacao se o campo esta habilitado ou nao
	 */
	private boolean isHabilitaContribuicaoSocialDiferente(){
		return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 253);
	}

	public UnicoNumberField getTxtPrecoUnitProduto() {
		if (txtPrecoUnitProduto == null) {
			txtPrecoUnitProduto = new UnicoNumberField("MOEDA", XorStringDecoderA.decode("")) {
				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
				}
			};
			txtPrecoUnitProduto.setValorDefault(BigDecimal.ZERO);
			txtPrecoUnitProduto.setValidaComponenteAoGravar(false);
			txtPrecoUnitProduto.addKeyListener(getKeyListenerCalculaPreco());
			txtPrecoUnitProduto.addFocusListener(new FocusAdapter() {
				
				BigDecimal valor = BigDecimal.ZERO;
				
				@Override
				public void focusGained(FocusEvent evento) {
					valor = txtPrecoUnitProduto.getValor();	
				}
				
				@Override
				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento) || valor.compareTo(txtPrecoUnitProduto.getValor()) == 0) {
							return;
						}
						// Se o preço do item mudar, recalcular a base dos impostos
						verificaPrecoMinimoItem();
						calcularImpostos();
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return txtPrecoUnitProduto;
	}

	public UnicoNumberField getTxtCreditoICMS() {
		if (txtCreditoICMS == null) {
			txtCreditoICMS = new UnicoNumberField("MOEDA", XorStringDecoderA.decode(""));
			txtCreditoICMS.setComportamentoAtual(1);
			txtCreditoICMS.setValorDefault(BigDecimal.ZERO);
			txtCreditoICMS.setObrigatorio(true);
			txtCreditoICMS.setVisible(false);
			txtCreditoICMS.setValidaComponenteAoGravar(false);
		}
		return txtCreditoICMS;
	}

	public UnicoQuantidadeField getTxtQtdeProduto() {
		if (txtQtdeProduto == null) {
			txtQtdeProduto = new UnicoQuantidadeField("MOEDA", XorStringDecoderA.decode(""));
			txtQtdeProduto.setValorDefault(BigDecimal.ONE);
			txtQtdeProduto.setValidaComponenteAoGravar(false);
			txtQtdeProduto.addKeyListener(getKeyListenerCalculaPreco());
			txtQtdeProduto.addFocusListener(new FocusAdapter() {
				
				BigDecimal valor = BigDecimal.ZERO;
				@Override
				public void focusGained(FocusEvent evento) {
					valor = txtQtdeProduto.getValor();	
				}
				@Override
				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento)) {
							return;
						}
						if (itemAtual != null && itemAtual.isVariacaoJaConfigurada()) {
							Integer chave;
							// Seta a mesma quantidade para todas as variações do item que já estiverem configuradas
							for(Iterator i = itemAtual.getVariacoes().keySet().iterator(); i.hasNext();) {
								chave = (Integer) i.next();
								itemAtual.getVariacoes().put(chave, getTxtQtdeProduto().getValor().intValue());			
							}
						}
						if (valor.compareTo(txtQtdeProduto.getValor()) == 0) {
							return;
						}
						calcularImpostos();
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
			
		}
		return txtQtdeProduto;
	}

	public KeyListener getKeyListenerCalculaPreco() {
		if (keyListenerCalculaPreco == null) {
			keyListenerCalculaPreco = new KeyAdapter() {
				
				@Override
				public void keyReleased(KeyEvent evento) {
					if (evento.getSource() == getTxtPrecoUnitProduto() || evento.getSource() == getTxtQtdeProduto() ||
							evento.getSource() == getTxtDescontoProduto() || evento.getSource() == getTxtPercentualIPI() ||
							evento.getSource() == getTxtTotalProduto()) {
						if (evento.getSource() == getTxtQtdeProduto() && evento.getKeyCode() != 10) {
							getTxtDescontoProduto().setValor(Desconto.getInstance().atualizaDesconto(itemAtual, getTxtQtdeProduto().getValor(), getTxtDescontoProduto().getValor(), 
									getComboTipoValorDescontoProduto()));
						}
						calculaPrecoProduto(evento);
						if (getNotaFiscalView().isNotaSaida()) // Se o preco do item mudou, deve mudar também a natureza da operacao
							atualizarNaturezaOperacaoItem(null);
					}
				}
				
			};
		}
		return keyListenerCalculaPreco;
	}

	public void setKeyListenerCalculaPreco(KeyListener keyListenerCalculaPreco) {
		this.keyListenerCalculaPreco = keyListenerCalculaPreco;
	}

	public void calculaPrecoProduto(KeyEvent evento) {
		if (evento != null && 
				(evento.getSource().equals(getTxtQtdeProduto()) || evento.getSource().equals(getTxtTotalProduto()) || evento.getSource().equals(getTxtDescontoProduto())) && 
				getTxtTotalProduto().isEnabled()) {
			
			BigDecimal precoUnitario = BigDecimal.ZERO;
			BigDecimal valorTotalItem = getTxtTotalProduto().getValor();
			BigDecimal valorDesconto = getTxtDescontoProduto().getValor();
			if (valorDesconto.compareTo(BigDecimal.ZERO) > 0) {
				if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
					BigDecimal valorMultiplicadoCem = valorTotalItem.multiply( valorDesconto );
					BigDecimal cemMenosDesconto = Util.CEM.subtract( valorDesconto );
				
					if(!Util.bigDecimalNullOrZero( cemMenosDesconto )) 
					{
						BigDecimal valorDividido = valorMultiplicadoCem.divide( cemMenosDesconto, 2, RoundingMode.HALF_EVEN );	

						valorTotalItem = valorTotalItem.add( valorDividido );
					}
				} else if (getComboTipoValorDescontoProduto().getSelectedIndex() == 1) {
					valorTotalItem = valorTotalItem.add(valorDesconto);
				}
			} 
			BigDecimal qtdeProduto = getTxtQtdeProduto().getValor();
			Integer casasDecimais = 2;
			if (getNotaFiscalView().isNotaEntrada()) {
				casasDecimais = getTxtProduto().getValor().getCasasDecimaisPrecoCusto();
			} else if (getNotaFiscalView().isNotaSaida()) {
				casasDecimais = getTxtProduto().getValor().getCasasDecimais();
			}
			if(casasDecimais == null || casasDecimais.equals(0)){
				casasDecimais = 2;
			}
			if (!Util.bigDecimalNullOrZero(qtdeProduto)) {
				//arredondando em casas decimais do preço ou 2 casas.
				precoUnitario = valorTotalItem.divide(qtdeProduto, casasDecimais.intValue(), RoundingMode.HALF_DOWN);
			}
			
			if(!getNotaFiscalView().isNotaComplementarAjuste()) {
				getTxtPrecoUnitProduto().setValor(precoUnitario);
			}
		} else {
			BigDecimal preco = getTxtPrecoUnitProduto().getValor();
			BigDecimal qtdeProd = getTxtQtdeProduto().getValor();
			BigDecimal desconto = getTxtDescontoProduto().getValor();
			BigDecimal vendaProd = preco.multiply(qtdeProd);
			if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) { // Porcento				
				BigDecimal valorComDesconto = Util.valorComDesconto(vendaProd, desconto, 2);
				vendaProd = valorComDesconto.setScale(2, RoundingMode.HALF_EVEN);
				
			} else if (getComboTipoValorDescontoProduto().getSelectedIndex() == 1) { // Reais
				vendaProd = vendaProd.subtract(desconto).setScale(2, RoundingMode.HALF_EVEN);
			}
			getTxtTotalProduto().setValue(vendaProd);
		}
	}
    private UnicoTable<NotaFiscalItem> tableProduto;
    private UnicoButton btnAlterarProduto;
    private UnicoButton btnInserirProduto;

	// item nota
	private UnicoButton btnExcluirProduto;
    private UnicoButton btnComporPrecoProduto;
    private UnicoButton btnEmbalagem;
    private UnicoButton btnDescontoProduto;
    private UnicoButton btnEditarKit;
    private UnicoButton btnNotaTerceiros;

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
    private UnicoNumberField txtTotalBrutoProdutos;
    private HashMap<TipoComponenteItemTributavel, JComponent> componentes;

    /**
     * Clears the discount only on items whose discount came from an entity, meaning items with a
     * non-zero entity discount id. Returns true if at least one item was changed.
     */
    public boolean zerarDescontoEntidadeItens() {
		boolean zerou = false;
		for (NotaFiscalItem item : getTableProduto().getFonteDados()) {
			if (!Util.longNullOuZero(item.getIdEntidadeDesconto())) {
				item.setIdEntidadeDesconto(null);
				item.setDesconto(BigDecimal.ZERO);
				item.setPercentualDesconto(BigDecimal.ZERO);
				zerou = true;
			}
		}
		return zerou;
	}

	/**
	 * Clears every item that has a non-zero discount, whatever its source, and also drops the
	 * entity link. Returns true if at least one item was changed.
	 */
	public boolean zerarDescontoItens() {
		boolean zerou = false;
		for (NotaFiscalItem item : getTableProduto().getFonteDados()) {
			if (!Util.bigDecimalNullOrZero(item.getDesconto())) {
				item.setIdEntidadeDesconto(null);
				item.setDesconto(BigDecimal.ZERO);
				item.setPercentualDesconto(BigDecimal.ZERO);
				zerou = true;
			}
		}
		return zerou;
	}

	/**
	 * Recomputes only the IPI base for every item, then totals the note once after the loop
	 * instead of once per item.
	 */
	public void calcularBaseValorIpiPisCofinsItens() throws UnicoMensagemUsuarioException {
        for (NotaFiscalItem item : getTableProduto().getFonteDados()) {
        	calcularImpostos(TipoCalculoImposto.BASE_IPI, item, true);
        }
        getNotaFiscalView().getPanelSubTotal().totalizaValores();
    }

    private void calcularImpostos() throws UnicoMensagemUsuarioException {
    	calcularImpostos(TipoCalculoImposto.CST_IPI);
    }

    final void calcularImpostos(TipoCalculoImposto tipoCalculo) throws UnicoMensagemUsuarioException {
        // With no item being edited there is nothing to calculate or redraw.
        if (itemAtual == null) {
            return;
        }
        // The item is first refreshed from the screen fields so the calculation sees what the user
        // typed, and setObjeto then writes the results back to the fields. Swapping or dropping
        // either step would compute on stale values or leave the screen out of date.
        atualizarObjeto();
        // Recalculation of the item total always runs, even when automatic tax recalculation is
        // turned off; every other kind runs only when it is on.
        if (TipoCalculoImposto.TOTAL_ITEM.equals(tipoCalculo) || getRecalcularImpostos()) {
        	calcularImpostos(tipoCalculo, itemAtual);
        }
        setObjeto();
    }

    public void calcularImpostos(TipoCalculoImposto tipoCalculo, NotaFiscalItem item) throws UnicoMensagemUsuarioException {
    	calcularImpostos(tipoCalculo, item, false);
    }

    /**
     * The somenteBaseIpi flag asks the calculation to stop at the IPI base. Callers that go
     * through the shorter overload always run the full calculation.
     */
    public void calcularImpostos(TipoCalculoImposto tipoCalculo, NotaFiscalItem item, boolean somenteBaseIpi) throws UnicoMensagemUsuarioException {
        // Credit notes and ICMS credit-transfer notes skip the tax engine entirely, so their item
        // values stay exactly as typed.
        if (getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms()) {
            return;
        }
        Entidade entidade = getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade();
        TipoNotaFiscal tipoDocumento = getNotaFiscalView().getTipoDocumento();
        LocalDate dataEmissao = getNotaFiscalView().getPanelCabecalho().getDataEmissao();
        Estado estado;
        String codigoEstado = "";
        // The state code stays empty when no state is chosen (null or zero id) or when the cache
        // has no state for that id; the tax engine then receives an empty code.
        if (!Util.longNullOuZero(getNotaFiscalView().getPanelCabecalho().getComboEstado().getValorLong())) {
            if ((estado = CacheSistema.getInstance().getEstado(getNotaFiscalView().getPanelCabecalho().getComboEstado().getValorLong())) != null) {
                codigoEstado = estado.getCodigo();
            }
        }
        TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal = getNotaFiscalView().getTipoEmissaoNotaFiscal();
        ParametrosNotaFiscalInterface parametrosNotaFiscal = getNotaFiscalView().getParametrosNotaFiscal();
        // Transfer notes issued as exits always pass 12 as the import origin; every other note
        // passes the view's imported-note origin unchanged.
        new CalculoImposto().calcularImpostos(item,
                entidade,
                tipoCalculo,
                tipoDocumento,
                dataEmissao,
                codigoEstado,
                tipoEmissaoNotaFiscal, parametrosNotaFiscal, Contexto.getInstance().getFilial(), somenteBaseIpi,
                getNotaFiscalView().isTransferencia() && getNotaFiscalView().isNotaSaida() ? 12 : getNotaFiscalView().getOrigemNotaImportada());
    }

    public void atualizarStatusComponentesItens() {
        Long idProduto = getTxtProduto().getValor() != null ? getTxtProduto().getValor().getId() : null;
        String cstPis = itemAtual != null ? itemAtual.getCstPis() : null;
        Entidade entidade = CacheSistema.getInstance().getEntidade(getNotaFiscalView().getPanelCabecalho().getComboCliente().getValor());
        boolean temItem = getTableProduto().getFonteDados().size() > 0;
        SaldoFiscalBaixa saldo = itemAtual != null ? itemAtual.getSaldoFiscalBaixa() : null;
        // With no item being edited, the kit type falls back to 0 and the situation codes to empty
        // strings.
        int controlaEstoque = itemAtual != null ? itemAtual.getTipoKit() : 0;
        Long idPromocao = itemAtual != null ? itemAtual.getIdPromocao() : null;
        Long idEntidadeDesconto = itemAtual != null ? itemAtual.getIdEntidadeDesconto() : null;
        String selecionado = getComboCstIpi().getTextoSelecionado();
        String situacaoTributaria = itemAtual != null ? itemAtual.getSituacaotributaria() : "";
        String situacaoTributariaSN = itemAtual != null ? itemAtual.getSituacaotributariaSN() : "";
        // Branches under the Simples Nacional regime use the SN situation code; all others use the
        // regular one.
        String situacaoTributariaAplicada = !Contexto.getInstance().getFilial().isSimplesNacional() ? situacaoTributaria : situacaoTributariaSN;
        // The returned flag tells whether component visibility changed enough that the panel must
        // be laid out again.
        boolean repackNecessario = ControleAcaoComponenteItemTributavelForm.getInstance().atualizarComponentesProduto(getComponentes(),
                getNotaFiscalView().getParametrosNotaFiscal(),
                idProduto,
                getComboNaturezaOperacaoProduto().getValorLong(),
                getNotaFiscalView().utilizaOperacaoFiscal(),
                getComboUnidadeMedidaProduto().getIdUnidadeMedida(),
                getNotaFiscalView().getTransacao().getModo(),
                getNotaFiscalView().getOrigemNotaImportada(),
                getNotaFiscalView().getTipoDocumento(),
                situacaoTributariaAplicada,
                entidade,
                temItem,
                saldo,
                controlaEstoque,
                getNotaFiscalView().getTipoEmissaoNotaFiscal(),
                getNotaFiscalView().isTransferencia(),
                idPromocao,
                idEntidadeDesconto,
                cstPis,
                selecionado,
                itemAtual);
        // Tax line breaks are refreshed every time, but the costlier repack runs only when the
        // controller reports a layout change.
        getPanelProduto().atualizarQuebraDeLinhasDosImpostos();
        if (repackNecessario) {
        	getPanelProduto().repack();
        }
    }

    /**
     * This map is built once, on first use, and then reused. It links each taxable-item component
     * type to the field that shows it, and the visibility controller switches fields on and off
     * through it. A type left out of the map has no field for the controller to act on.
     */
    public HashMap<TipoComponenteItemTributavel, JComponent> getComponentes() {
        if (componentes == null) {
            componentes = new HashMap<>();
            componentes.put(TipoComponenteItemTributavel.DESCRICAO_ADICIONAL_PRODUTO, getTxtInformacaoAdicionalProduto());
            componentes.put(TipoComponenteItemTributavel.BOTAO_DESCRICAO_ADICIONAL_PRODUTO, getBtnDetalhe());
            componentes.put(TipoComponenteItemTributavel.UNIDADE_MEDIDA, getComboUnidadeMedidaProduto());
            componentes.put(TipoComponenteItemTributavel.SALDO_PRODUTO, getTxtSaldoProduto());
            componentes.put(TipoComponenteItemTributavel.SALDO_PREVISTO_PRODUTO, getTxtSaldoPrevisto());
            componentes.put(TipoComponenteItemTributavel.NATUREZA_OPERACAO_PRODUTO, getComboNaturezaOperacaoProduto());
            componentes.put(TipoComponenteItemTributavel.QUANTIDADE_PRODUTO, getTxtQtdeProduto());
            componentes.put(TipoComponenteItemTributavel.TIPO_DESCONTO, getComboTipoValorDescontoProduto());
            componentes.put(TipoComponenteItemTributavel.DESCONTO_PRODUTO, getTxtDescontoProduto());
            componentes.put(TipoComponenteItemTributavel.TOTAL_PRODUTO, getTxtTotalProduto());
            componentes.put(TipoComponenteItemTributavel.BASE_IPI, getTxtBaseIPIItem());
            componentes.put(TipoComponenteItemTributavel.CST_IPI, getComboCstIpi());
            componentes.put(TipoComponenteItemTributavel.ENQUADRAMENTO_IPI, getComboEnquadramentoIPI());
            componentes.put(TipoComponenteItemTributavel.TIPO_VALOR_IPI, getComboTipoValorIpiProduto());
            componentes.put(TipoComponenteItemTributavel.VALOR_ALIQUOTA_IPI, getTxtPercentualIPI());
            componentes.put(TipoComponenteItemTributavel.BASE_II, getTxtBaseImpostoImportacaoProduto());
            componentes.put(TipoComponenteItemTributavel.VALOR_II, getTxtValorImpostoImportacaoProduto());
            componentes.put(TipoComponenteItemTributavel.DESPESAS_ADUANEIRAS, getTxtDespesasAduaneirasProduto());
            componentes.put(TipoComponenteItemTributavel.VALOR_IOF, getTxtValorIOFProduto());
            componentes.put(TipoComponenteItemTributavel.ORIGEM_PRODUTO, getComboOrigemProduto());
            componentes.put(TipoComponenteItemTributavel.CST_ICMS, getComboSituacaoTributariaProduto());
            componentes.put(TipoComponenteItemTributavel.CST_ICMS_ORIGINAL, getComboSituacaoTributariaProdutoOriginal());
            componentes.put(TipoComponenteItemTributavel.PERCENTUAl_APROVEITAMENTO_SN, getTxtPercentualAproveitamentoSimplesNacional());
            componentes.put(TipoComponenteItemTributavel.VALOR_APROVEITAMENTO_SN, getTxtValorAproveitamentoSimplesNacional());
            componentes.put(TipoComponenteItemTributavel.BASE_ICMS, getTxtBaseICMSItem());
            componentes.put(TipoComponenteItemTributavel.TIPO_VALOR_ICMS, getComboTipoValorICMSProduto());
            componentes.put(TipoComponenteItemTributavel.VALOR_ALIQUOTA_ICMS, getTxtPercentualICMS());
            componentes.put(TipoComponenteItemTributavel.PERCENTUAL_DIFERIMENTO_ICMS, getTxtPercentualICMSDiferido());
            componentes.put(TipoComponenteItemTributavel.BASE_ICMS_ST, getTxtValorBaseIcmsSTItem());
            componentes.put(TipoComponenteItemTributavel.MODALIDADE_BC_ICMS_ST, getComboModalidadeIcmsST());
            componentes.put(TipoComponenteItemTributavel.VALOR_MVA_PAUTA, getTxtValorMVAPauta());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_ICMS_ST, getTxtAliquotaIcmsST());
            componentes.put(TipoComponenteItemTributavel.VALOR_ICMS_ST, getTxtValorIcmsSTItem());
            componentes.put(TipoComponenteItemTributavel.BASE_ICMS_ST_ANTERIOR, getTxtValorBaseIcmsSTItemRetidoAnteriormente());
            componentes.put(TipoComponenteItemTributavel.VALOR_ICMS_ST_ANTERIOR, getTxtValorIcmsSTItemRetidoAnteriormente());
            componentes.put(TipoComponenteItemTributavel.BASE_ICMS_MONO_ANT, getEditBaseIcmsMonoRetAnt());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_ICMS_MONO_ANT, getEditAliquotaIcmsMonoRetAnt());
            componentes.put(TipoComponenteItemTributavel.ICMS_MONO_ANT, getEditValorIcmsMonoRetAnt());
            componentes.put(TipoComponenteItemTributavel.BASE_FCP_ST_ANTERIOR, getTxtValorBaseFcpSTRetidoAnteriormente());
            componentes.put(TipoComponenteItemTributavel.VALOR_FCP_ST_ANTERIOR, getTxtValorFcpSTRetidoAnteriormente());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_REDUCAO_ICMS, getTxtPercentualReducaoIcmsItem());
            componentes.put(TipoComponenteItemTributavel.BASE_PIS_PRODUTO, getTxtBasePisProduto());
            componentes.put(TipoComponenteItemTributavel.BASE_COFINS_PRODUTO, getTxtBaseCofinsProduto());
            componentes.put(TipoComponenteItemTributavel.CST_PIS_COFINS_PRODUTO, getComboCstPisCofinsProduto());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_PIS_PRODUTO, getEditAliquotaPisProduto());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_COFINS_PRODUTO, getEditAliquotaCofinsProduto());
            componentes.put(TipoComponenteItemTributavel.TIPO_CREDITO_PRODUTO, getEditTipoCreditoProduto());
            componentes.put(TipoComponenteItemTributavel.CONTRIBUICAO_SOCIAL_APURADA_PIS_PRODUTO, getEditContribuicaoSocialProduto());
            componentes.put(TipoComponenteItemTributavel.CONTRIBUICAO_SOCIAL_APURADA_COFINS_PRODUTO, getEditContribuicaoSocialProdutoCofins());
            componentes.put(TipoComponenteItemTributavel.RECEITA_SEM_CONTRIBUICAO_PRODUTO, getEditReceitaSemContribuicaoProduto());
            componentes.put(TipoComponenteItemTributavel.NUMERO_PEDIDO_COMPRA, getTxtNumeroPedidoCompraProduto());
            componentes.put(TipoComponenteItemTributavel.NUMERO_ITEM_PEDIDO_COMPRA, getTxtNumeroItemPedidoCompraProduto());
            componentes.put(TipoComponenteItemTributavel.PAUTA, getComboPautaPrecoItem());            
            componentes.put(TipoComponenteItemTributavel.PRODUTO, getTxtProduto());
            componentes.put(TipoComponenteItemTributavel.PRECO_PRODUTO, getTxtPrecoUnitProduto());
            componentes.put(TipoComponenteItemTributavel.CREDITO_ICMS_PRODUTO, getTxtCreditoICMS());
            componentes.put(TipoComponenteItemTributavel.POSSUI_ICMS_ST_NOTA_ORIGEM, getCheckIcmsSTCompoeTotalNota());
            componentes.put(TipoComponenteItemTributavel.DRAWBACK, getTxtNumeroDrawback()); 
            componentes.put(TipoComponenteItemTributavel.NR_REGISTRO_EXPORTACAO, getTxtNumeroRegistroExportacao());
            componentes.put(TipoComponenteItemTributavel.CHAVE_NFE_EXPORTACAO, getTxtChaveNfeRecebidaExportacao());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_ICMS_DIFERENCIAL_ENTRADA, getTxtAliquotaIcmsDiferencialEntrada());
            componentes.put(TipoComponenteItemTributavel.OBSERVACAO_ICMS_DIFERENCIAL_ENTRADA, getComboObservacaoLancamentoFiscalDiferencial());
            componentes.put(TipoComponenteItemTributavel.AJUSTE_ICMS_DIFERENCIAL_ENTRADA, getComboAjusteDiferencial()); 
            componentes.put(TipoComponenteItemTributavel.UNIDADE_MEDIDA_TRIBUTAVEL, getComboUnidadeMedidaProdutoTributavel()); 
            componentes.put(TipoComponenteItemTributavel.QUANTIDADE_PRODUTO_TRIBUTAVEL, getTxtQtdeProdutoTributavel());   
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_FCP_INTERNO, getTxtAliquotaFcpInterno()); 
            componentes.put(TipoComponenteItemTributavel.VALOR_FCP_INTERNO, getTxtValorFcpInterno()); 
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_FCP_ST, getTxtAliquotaFcpST());   
            componentes.put(TipoComponenteItemTributavel.VALOR_FCP_ST, getTxtValorFcpST()); 
            componentes.put(TipoComponenteItemTributavel.BC_ST_UF_DESTINO, getTxtBaseSTUFDestino()); 
            componentes.put(TipoComponenteItemTributavel.ST_UF_DESTINO, getTxtValorSTUFDestino());
            componentes.put(TipoComponenteItemTributavel.REDUCAO_BASE_ICMS_EFETIVO, getEditPercentualRedBaseIcmsEfetivo());
            componentes.put(TipoComponenteItemTributavel.BASE_ICMS_EFETIVO, getEditBaseIcmsEfetivo());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_ICMS_EFETIVO, getEditAliquotaIcmsEfetivo());
            componentes.put(TipoComponenteItemTributavel.PERCENTUAL_ST_ANTERIOR, getTxtAliquotaIcmsSTItemRetidoAnteriormente());
            componentes.put(TipoComponenteItemTributavel.PERCENTUAL_FCP_ANTERIOR, getTxtAliquotaFcpSTRetidoAnteriormente());
            componentes.put(TipoComponenteItemTributavel.VALOR_ICMS_SUBSTITUTO, getTxtValorIcmsProprioSubstituto());
            componentes.put(TipoComponenteItemTributavel.VALOR_ICMS_DESONERADO, getEditValorIcmsDesonerado());
            componentes.put(TipoComponenteItemTributavel.MOTIVO_ICMS_DESONERADO, getComboMotivoDesoneracaoIcms());
        }
        return componentes;
    }

    private BigDecimal getQuantidadePorIdProduto(Long idproduto, int indexVariacoes, NotaFiscalItem itemIgnorado, boolean desconsiderarProdutosNaoBaixarEstoque) {
        BigDecimal quantidade = BigDecimal.ZERO;
        for (NotaFiscalItem itemNF : getTableProduto().getFonteDados()) {
            // Items are matched by product id. The item being edited is skipped by reference, not
            // by equality, so a different item with equal content is still counted.
            if ((itemNF.getIdProduto() != null && itemNF.getIdProduto().equals(idproduto)) && itemNF != itemIgnorado) {
                // When asked, items whose operation nature is flagged not to move stock are left
                // out. Items with no known nature are still counted.
                if (desconsiderarProdutosNaoBaixarEstoque) {
                    NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(itemNF.getIdCfop());
                    if (naturezaOperacao != null && naturezaOperacao.isNaoBaixarEstoque()) {
                        continue;
                    }
                }
                // Index zero counts base units, quantity times packaging, e.g. 3 packs of 12 add
                // 36. Any other index adds only the count stored for that variation.
                if (indexVariacoes == 0) {
                    // This assumes every matching item has a non-null quantity and packaging.
                    quantidade = quantidade.add(itemNF.getQuantidade().multiply(itemNF.getEmbalagem()));
                } else {
                    if (itemNF.getVariacoes() != null) {
                        Integer integer = itemNF.getVariacoes().get(indexVariacoes);
                        if (integer != null) {
                            quantidade = quantidade.add(new BigDecimal(integer));
                        }
                    }
                }
            }
        }
        return quantidade;
    }

	/**
	 * Applies only to entry notes whose subtotals are typed by hand. The Funrural field is
	 * editable only while some item uses a Funrural counter-note operation; otherwise it is
	 * disabled and reset to zero so no stale amount stays in the total.
	 */
	public void verificarCampoFunrural() {
		if (getNotaFiscalView().isNotaEntrada() && getNotaFiscalView().isInformarValoresSubtotalManualmente()) {
			getNotaFiscalView().getPanelSubTotal().getTxtValorFunrural().setEnabled(existeItemComFunrural());
			if (!getNotaFiscalView().getPanelSubTotal().getTxtValorFunrural().isEnabled()) {
				getNotaFiscalView().getPanelSubTotal().getTxtValorFunrural().setValor(BigDecimal.ZERO);
			}
		}
	}

	/**
	 * Items whose operation nature is not found in the cache never count as Funrural. An empty
	 * item list returns false.
	 */
	private boolean existeItemComFunrural() {
		for (NotaFiscalItem item : getTableProduto().getFonteDados()) {
			NaturezaOperacao operacao = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());
			if (operacao != null && operacao.isContranotafunrural()) {
				return true;
			}
		}

		return false;
	}
    private UnicoForm formItemGeralPrimeiraLinha;
    private UnicoForm formItemGeralSegundaLinha;

	public UnicoForm getFormItemGeralSegundaLinha(){
	
	    if (formItemGeralSegundaLinha == null) {
	    	formItemGeralSegundaLinha = new UnicoForm();
	    	formItemGeralSegundaLinha.setMargem(0,0,0,0);
	    	formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""),	XorStringDecoderA.decode(""),getComboNaturezaOperacaoProduto(), 		            (getNotaFiscalView().isNotaEntrada()?13:18), false, false);
	    	formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtPrecoUnitProduto(),                                 13, false, false);
	    	formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtQtdeProduto(),                                      13, false, false);
	    	formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtQtdeProdutoTributavel(),                            13, false, false);
	    	formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""),null,getComboTipoValorDescontoProduto(),                     13, false, false);	    	
	    	formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""),null,getTxtDescontoProduto(),                   			     7, false, false);
	    	formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtTotalProduto(),                                     14, false, false);
	    	formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtCreditoICMS(), 	                                 14, false, false);
	    }
	    
	    return formItemGeralSegundaLinha;			
	}

    private void adicionarCamposIPIPanelProduto(){
		getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemIpi(), true);
    }	
    private UnicoForm formItemImportacao;

	public UnicoForm getFormItemImportacao(){
		
	    if (formItemImportacao == null) {
	    	formItemImportacao = new UnicoForm();
	    	formItemImportacao.setMargem(0,0,0,0);
	    	
	    	if(getNotaFiscalView().isNotaEntrada()){
	    	
		    	formItemImportacao.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtBaseImpostoImportacaoProduto(),       10, false, false);
		    	formItemImportacao.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtValorImpostoImportacaoProduto(),      10, false, false);
		        formItemImportacao.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtDespesasAduaneirasProduto(), 	       10, false, false);
		        formItemImportacao.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtValorIOFProduto(),             	   10, false, false);
	    	
	    	}
	    }
	    
	    return formItemImportacao;			
	}

    private void adicionarCamposExportacaoPanelProduto(){
		getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemExportacao(), true);
    }	
    private UnicoForm formItemExportacao;

	public UnicoForm getFormItemExportacao(){
		
	    if (formItemExportacao == null) {
	    	formItemExportacao = new UnicoForm();
	    	formItemExportacao.setMargem(0,0,0,0);
	    	
	    	formItemExportacao.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtNumeroDrawback(),       15, false, false);
	    	formItemExportacao.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtNumeroRegistroExportacao(),      30, false, false);
	        formItemExportacao.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtChaveNfeRecebidaExportacao(), 	   46, false, false);	    	
	    }
	    return formItemExportacao;
	}

    private void adicionarCamposDiferencialAliquotaEntrada(){
		getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemDiferencialAliquotaEntrada(), true);
    }	
    private UnicoForm formItemIpi;

	public UnicoForm getFormItemIpi(){
		
	    if (formItemIpi == null) {
	    	formItemIpi = new UnicoForm();
	    	formItemIpi.setMargem(0,0,0,0);
	    	formItemIpi.setNaoConfiguravelUsuario(true);
	    	formItemIpi.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboCstIpi(), 			             7, false, false);
	    	formItemIpi.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboEnquadramentoIPI(),              15, false, false);
	    	formItemIpi.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtBaseIPIItem(),                     10, false, false);
            formItemIpi.addFormComponente(XorStringDecoderA.decode(""),null,getComboTipoValorIpiProduto(), 	         10, false, false);
	    	formItemIpi.addFormComponente(XorStringDecoderA.decode(""),null,getTxtPercentualIPI(),                   10, false, false);
	    }
	    
	    return formItemIpi;			
	}

    private void adicionarCamposImportacaoPanelProduto(){
		getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemImportacao(), true);
    }	
    private UnicoForm formItemPisCofins;
    private UnicoForm formItemTabelasSpedPisCofins;
    private UnicoForm formItemIcms;

	public UnicoForm getFormItemIcms(){
		
	    if (formItemIcms == null) {
	    	formItemIcms = new UnicoForm();
	    	formItemIcms.setMargem(0,0,0,0);
	    	formItemIcms.setNaoConfiguravelUsuario(true);
	    	formItemIcms.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboOrigemProduto(),                            6, false, false);
	    	formItemIcms.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboSituacaoTributariaProduto(),                8, false, false);
	    	formItemIcms.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtPercentualReducaoIcmsItem(), 	             10, false, false);
	    	formItemIcms.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtBaseICMSItem(),                               10, false, false);
	    	formItemIcms.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtPercentualICMSDiferido(),                     10, false, false);
	    	
            formItemIcms.addFormComponente(XorStringDecoderA.decode(""),null,getComboTipoValorICMSProduto(),                 12, false, false);	    	
	    	formItemIcms.addFormComponente(XorStringDecoderA.decode(""),null,getTxtPercentualICMS(),                         10, false, false);

	        formItemIcms.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtAliquotaFcpInterno(),                         10, false, false);
	        formItemIcms.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtValorFcpInterno(),                            10, false, false);
	        
	        formItemIcms.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboSituacaoTributariaProdutoOriginal(),        8, false, false);
	    	formItemIcms.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtPercentualAproveitamentoSimplesNacional(),    10, false, false);
	    	formItemIcms.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtValorAproveitamentoSimplesNacional(),         10, false, false);
	    	
	    	
	    }
	    
	    return formItemIcms;			
	}
    private UnicoForm formItemIcmsST;
    private UnicoForm formItemIcmsDesonerado;
    private UnicoForm formItemIcmsSTRepasse;

    public UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedidaProduto() {
        if (comboUnidadeMedidaProduto == null) {
            comboUnidadeMedidaProduto = new UnicoUnidadeMedidaEmbalagemComboBox();
            comboUnidadeMedidaProduto.setEnabled(false);

            if (getNotaFiscalView().isNotaEntrada()) {
                comboUnidadeMedidaProduto.setTipoEmbalagem(TipoEmbalagem.COMPRA);
            } else {
                comboUnidadeMedidaProduto.setTipoEmbalagem(TipoEmbalagem.VENDA);
            }
            comboUnidadeMedidaProduto.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                int valor = 0;

                @Override
                public void focusGained(FocusEvent e) {
                    valor = comboUnidadeMedidaProduto.getSelectedIndex();

                }

                @Override
                public void focusLost(FocusEvent e) {
                    try {
                        if (Util.isTemporary(e)) {
                            return;
                        }
                        if (itemAtual == null) {
                            return;
                        }
                        if (valor != comboUnidadeMedidaProduto.getSelectedIndex()) {
                            atualizaDadosEmbalagemProduto();

                            int casasDecimais = CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(getComboUnidadeMedidaProduto().getIdUnidadeMedida());

                            getTxtQtdeProduto().setCasasDecimais(casasDecimais);
                            getTxtSaldoProduto().setCasasDecimais(casasDecimais);
                            getTxtSaldoPrevisto().setCasasDecimais(casasDecimais);

                            calcularImpostos();
                            atualizarStatusComponentesItens();
                        }
                    } catch (UnicoMensagemUsuarioException mensagem) {
                        UnicoTratamentoExcecao.tratarErro(mensagem);
                    }
                }
            });
        }
        return comboUnidadeMedidaProduto;
    }
    private UnicoForm formItemOutros;

	public UnicoForm getFormItemOutros(){
		
	    if (formItemOutros == null) {
	    	formItemOutros = new UnicoForm();
	        
	        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 173)) {
			    	formItemOutros.setMargem(0,0,0,0);
			    	
			    	formItemOutros.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtNumeroPedidoCompraProduto(),       6, false, false);
			    	formItemOutros.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtNumeroItemPedidoCompraProduto(),  5, false, false);
	        }	    	
	    }
	    
	    return formItemOutros;			
	}

    private void adicionarCamposIcmsPanelProduto(){
		getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemIcms(), true);	
    }	
    private UnicoForm formItemDiferencialAliquotaEntrada;

 	public UnicoForm getFormItemDiferencialAliquotaEntrada(){
 		
 	    if (formItemDiferencialAliquotaEntrada == null) {
 	    	formItemDiferencialAliquotaEntrada = new UnicoForm();
 	    	formItemDiferencialAliquotaEntrada.setMargem(0,0,0,0);
 	    	
 	    	formItemDiferencialAliquotaEntrada.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtAliquotaIcmsDiferencialEntrada(),       6, false, false);
 	    	formItemDiferencialAliquotaEntrada.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboObservacaoLancamentoFiscalDiferencial(),      30, false, false);
 	        formItemDiferencialAliquotaEntrada.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboAjusteDiferencial(), 	   30, false, false);	
 	    }
 	    
 	    return formItemDiferencialAliquotaEntrada;			
 	}

	private void adicionarCamposExtras(){
		getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemOutros() , true);
	}	
    private UnicoForm formItemIcmsEfetivo;

    private void adicionarCamposIcmsEfetivoPanelProduto(){
		getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemIcmsEfetivo(), true);
    }	

    public UnicoForm getFormItemIcmsEfetivo(){
		
	    if (formItemIcmsEfetivo == null) {
	        formItemIcmsEfetivo = new UnicoForm();
	        formItemIcmsEfetivo.setMargem(0,0,0,0);
	        formItemIcmsEfetivo.setNaoConfiguravelUsuario(true);
	    	formItemIcmsEfetivo.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditPercentualRedBaseIcmsEfetivo(),    10, false, false);
	    	formItemIcmsEfetivo.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditBaseIcmsEfetivo(),                 10, false, false);
	    	formItemIcmsEfetivo.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditAliquotaIcmsEfetivo(),             10, false, false);
	    	
	    	
	    }
	    
	    return formItemIcmsEfetivo;			
	}

	private void adicionarCamposIcmsSTPanelProduto(){
		getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemIcmsST(), true);
	}	
    private UnicoNumberField editPercentualRedBaseIcmsEfetivo;

	public UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracaoIcms() 
	{
		if (comboMotivoDesoneracaoIcms == null) 
		{
			comboMotivoDesoneracaoIcms = new UnicoEnumComboBox<>(MotivoDesoneracaoIcms.class,
					XorStringDecoderA.decode(""));
		}
		
		return comboMotivoDesoneracaoIcms;
	}

	public UnicoNumberField getTxtValorIcmsSTItem() {
		if (txtValorIcmsSTItem == null) {
			txtValorIcmsSTItem = new UnicoNumberField(
					"MOEDA", XorStringDecoderA.decode(""));
			
			txtValorIcmsSTItem.addFocusListener( new FocusAdapter() 
			{
				BigDecimal valor = null;
				@Override
				public void focusGained(FocusEvent evento) 
				{
					this.valor = txtValorIcmsSTItem.getValor();
				}
				@Override
				public void focusLost(FocusEvent evento) 
				{
					try 
					{
						if (Util.isTemporary(evento))
							return;
						if (this.valor.compareTo(txtValorIcmsSTItem.getValor()) == 0)
							return;
						calcularImpostos(TipoCalculoImposto.AJUSTAR_ICMS_ST_MANUAL);
						atualizarStatusComponentesItens();
						txtValorIcmsSTItem.transferFocus();
					}
					catch(UnicoMensagemUsuarioException e) 
					{
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return txtValorIcmsSTItem;
	}

	public UnicoNumberField getTxtValorMVAPauta() {
		if (txtValorMVAPauta == null) {
			txtValorMVAPauta = new UnicoNumberField(
					"MOEDA", XorStringDecoderA.decode(""));
			txtValorMVAPauta.addFocusListener( new FocusAdapter() {
				BigDecimal valor = null;
				@Override
				public void focusGained(FocusEvent evento) {
					this.valor = txtValorMVAPauta.getValor();
				}
				@Override
				public void focusLost(FocusEvent evento) {
					try {
						if (this.valor.compareTo(txtValorMVAPauta.getValor()) == 0) return;
						calcularImpostos(TipoCalculoImposto.BASE_ICMS_ST);
						atualizarStatusComponentesItens();
					}
					catch(UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return txtValorMVAPauta;
	}

	public UnicoNumberField getTxtAliquotaIcmsST() {
		if (txtAliquotaIcmsST == null) {
			txtAliquotaIcmsST = new UnicoNumberField("MOEDA",
					XorStringDecoderA.decode(""));
			txtAliquotaIcmsST.addFocusListener( new FocusAdapter() {
				BigDecimal valor = null;
				@Override
				public void focusGained(FocusEvent evento) {
					this.valor = txtAliquotaIcmsST.getValor();
				}
				@Override
				public void focusLost(FocusEvent evento) {
					try {
						if (this.valor.compareTo(txtAliquotaIcmsST.getValor()) == 0) return;
						calcularImpostos(TipoCalculoImposto.MODALIDADE_BC_ST);
						atualizarStatusComponentesItens();
					}
					catch(UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return txtAliquotaIcmsST;
	}

	public UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeIcmsST() {
		if (comboModalidadeIcmsST == null) {
			comboModalidadeIcmsST = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>
			(ModalidadeDeterminacaoBcIcmsSt.class, XorStringDecoderA.decode(""));
			
			comboModalidadeIcmsST.setValorDefault(-1);
			
			comboModalidadeIcmsST.addFocusListener( new FocusAdapter() {
				Integer valor = null;
				@Override
				public void focusGained(FocusEvent evento) {
					this.valor = comboModalidadeIcmsST.getSelectedIndex();
				}
				@Override
				public void focusLost(FocusEvent evento) {
					try {
						if (this.valor.intValue() == comboModalidadeIcmsST.getSelectedIndex()) return;
						calcularImpostos(TipoCalculoImposto.ALIQUOTA_PAUTA_MVA);
						atualizarStatusComponentesItens();
						comboModalidadeIcmsST.transferFocus();
					}
					catch(UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return comboModalidadeIcmsST;
	}

	public UnicoNumberField getTxtValorBaseIcmsSTItem() {
		if (txtValorBaseIcmsSTItem == null) {
			txtValorBaseIcmsSTItem = new UnicoNumberField(
					"MOEDA", XorStringDecoderA.decode(""));
			
			txtValorBaseIcmsSTItem.addFocusListener( new FocusAdapter() 
			{
				BigDecimal valor = null;
				
				@Override
				public void focusGained(FocusEvent evento) 
				{
					this.valor = txtValorBaseIcmsSTItem.getValor();
				}
				@Override
				public void focusLost(FocusEvent evento)
				{
					try 
					{
						if (Util.isTemporary(evento))
							return;
						if (this.valor.compareTo(txtValorBaseIcmsSTItem.getValor()) == 0)
							return;
						calcularImpostos(TipoCalculoImposto.BASE_ICMS_ST_PRESUMIDO);
						atualizarStatusComponentesItens();
					}
					catch(UnicoMensagemUsuarioException e) 
					{
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		
		return txtValorBaseIcmsSTItem;
	}

	public UnicoCheckBox getCheckIcmsSTCompoeTotalNota() {
		if (checkIcmsSTCompoeTotalNota == null) {
			checkIcmsSTCompoeTotalNota = new UnicoCheckBox("", XorStringDecoderA.decode(""));
			checkIcmsSTCompoeTotalNota.setSelected(true);
			checkIcmsSTCompoeTotalNota.addActionListener(evento -> {
				try {
					if (itemAtual == null) return;
					calcularImpostos(TipoCalculoImposto.TOTAL_ITEM);
					atualizarStatusComponentesItens();
				}
				catch(UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return checkIcmsSTCompoeTotalNota;
	}

	public UnicoNumberField getTxtValorBaseIcmsSTItemRetidoAnteriormente() {
		if (txtValorBaseIcmsSTItemRetidoAnteriormente == null) {
			txtValorBaseIcmsSTItemRetidoAnteriormente = new UnicoNumberField(
					"MOEDA", XorStringDecoderA.decode(""));
		}
		return txtValorBaseIcmsSTItemRetidoAnteriormente;
	}

	public UnicoNumberField getTxtAliquotaIcmsSTItemRetidoAnteriormente() {
		if (txtAliquotaIcmsSTItemRetidoAnteriormente == null) {
			txtAliquotaIcmsSTItemRetidoAnteriormente = new UnicoNumberField(
					"MOEDA", XorStringDecoderA.decode(""));
		}
		return txtAliquotaIcmsSTItemRetidoAnteriormente;
	}

	public UnicoNumberField getTxtValorIcmsProprioSubstituto()
	{
		if ( txtValorIcmsProprioSubstituto == null )
		{
			txtValorIcmsProprioSubstituto = new UnicoNumberField("PRECO", XorStringDecoderA.decode(""));
		}
		
		return txtValorIcmsProprioSubstituto;
	}

	public UnicoNumberField getEditAliquotaIcmsMonoRetAnt() 
	{
		if (editAliquotaIcmsMonoRetAnt == null) {
			editAliquotaIcmsMonoRetAnt = new UnicoNumberField("MOEDA", XorStringDecoderA.decode(""));
			
			editAliquotaIcmsMonoRetAnt.addFocusListener(new FocusAdapterNumberFieldImpostoNF(TipoCalculoImposto.VALOR_ICMS_MONO_RET_ANT, editAliquotaIcmsMonoRetAnt));

			editAliquotaIcmsMonoRetAnt.setCasasDecimais(4);
		}
		
		return editAliquotaIcmsMonoRetAnt;
	}

	public UnicoNumberField getEditBaseIcmsMonoRetAnt() 
	{
		if (editBaseIcmsMonoRetAnt == null) {
			editBaseIcmsMonoRetAnt = new UnicoNumberField("MOEDA", XorStringDecoderA.decode(""));

			editBaseIcmsMonoRetAnt.addFocusListener(new FocusAdapterNumberFieldImpostoNF(TipoCalculoImposto.ALIQUOTA_ICMS_MONO_RET_ANT, editBaseIcmsMonoRetAnt));
		}
		
		return editBaseIcmsMonoRetAnt;
	}

	public UnicoNumberField getEditValorIcmsMonoRetAnt() {
		if (editValorIcmsMonoRetAnt == null) {
			editValorIcmsMonoRetAnt = new UnicoNumberField("MOEDA", XorStringDecoderA.decode(""));
			editValorIcmsMonoRetAnt.setEnabled(false);
		}
		return editValorIcmsMonoRetAnt;
	}

	public UnicoNumberField getTxtValorIcmsSTItemRetidoAnteriormente() {
		if (txtValorIcmsSTItemRetidoAnteriormente == null) {
			txtValorIcmsSTItemRetidoAnteriormente = new UnicoNumberField(
					"MOEDA", XorStringDecoderA.decode(""));
		}
		return txtValorIcmsSTItemRetidoAnteriormente;
	}

	public UnicoNumberField getTxtBaseSTUFDestino()
	{
		if (txtBaseSTUFDestino == null) {
			txtBaseSTUFDestino = new UnicoNumberField("MOEDA", XorStringDecoderA.decode(""));
		}
		
		return txtBaseSTUFDestino;
	}

	public UnicoNumberField getTxtValorSTUFDestino()
	{
		if (txtValorSTUFDestino == null) {
			txtValorSTUFDestino = new UnicoNumberField("MOEDA", XorStringDecoderA.decode(""));
		}
		
		return txtValorSTUFDestino;
	}

	public UnicoNumberField getTxtValorBaseFcpSTRetidoAnteriormente() {
		if (txtValorBaseFcpSTRetidoAnteriormente == null) {
			txtValorBaseFcpSTRetidoAnteriormente = new UnicoNumberField("MOEDA", XorStringDecoderA.decode(""));
		}
		return txtValorBaseFcpSTRetidoAnteriormente;
	}

	public UnicoNumberField getTxtAliquotaFcpSTRetidoAnteriormente() {
		if (txtAliquotaFcpSTRetidoAnteriormente == null) {
			txtAliquotaFcpSTRetidoAnteriormente = new UnicoNumberField("MOEDA", XorStringDecoderA.decode(""));
		}
		return txtAliquotaFcpSTRetidoAnteriormente;
	}

	public UnicoNumberField getTxtValorFcpSTRetidoAnteriormente() {
		if (txtValorFcpSTRetidoAnteriormente == null) {
			txtValorFcpSTRetidoAnteriormente = new UnicoNumberField("MOEDA", XorStringDecoderA.decode(""));
		}
		return txtValorFcpSTRetidoAnteriormente;
	}

	public UnicoNumberField getTxtPercentualReducaoIcmsItem() {
		if (txtPercentualReducaoIcmsItem == null) {
			txtPercentualReducaoIcmsItem = new UnicoNumberField(7,4,XorStringDecoderA.decode(""));
			txtPercentualReducaoIcmsItem.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;
				@Override
				public void focusGained(FocusEvent evento) {
					this.valor = txtPercentualReducaoIcmsItem.getValor();
				}
				@Override
				public void focusLost(FocusEvent evento){
					try {
						if (Util.isTemporary(evento)) return;
						if (this.valor.compareTo(txtPercentualReducaoIcmsItem.getValor()) == 0) return;
						calcularImpostos(TipoCalculoImposto.BASE_ICMS);
						atualizarStatusComponentesItens();
					}
					catch(UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return txtPercentualReducaoIcmsItem;
	}

	public UnicoNumberField getEditPercentualRedBaseIcmsEfetivo() 
	{
		if (editPercentualRedBaseIcmsEfetivo == null) {
			editPercentualRedBaseIcmsEfetivo = new UnicoNumberField(7,4,XorStringDecoderA.decode(""));
			editPercentualRedBaseIcmsEfetivo.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;
				@Override
				public void focusGained(FocusEvent evento) {
					this.valor = editPercentualRedBaseIcmsEfetivo.getValor();
				}
				@Override
				public void focusLost(FocusEvent evento){
					try {
						if (Util.isTemporary(evento)) return;
						if (this.valor.compareTo(editPercentualRedBaseIcmsEfetivo.getValor()) == 0) return;
						calcularImpostos(TipoCalculoImposto.BASE_ICMS_EFETIVO);
						atualizarStatusComponentesItens();
					}
					catch(UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return editPercentualRedBaseIcmsEfetivo;
	}
    private UnicoNumberField editBaseIcmsEfetivo;
    private UnicoNumberField editAliquotaIcmsEfetivo;
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsProduto;
    private UnicoNumberField editAliquotaPisProduto;
    private UnicoNumberField editAliquotaCofinsProduto;
    private UnicoPromptTextFieldTipoCredito editTipoCreditoProduto;
    private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicaoProduto;
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialProduto;
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialProdutoCofins;
    private InformarDimensoesView viewInformarDimensoes;

	private void chamaJanelaEditorKit() throws UnicoMensagemUsuarioException {

		NotaFiscalItem kitSelecionado = getTableProduto().getObjetoSelecionado();

		if (kitSelecionado == null) {
			MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
			return;
		}

		if(kitSelecionado.getTipoKit() != TipoKit.KIT_PAI.getId().intValue()){
			MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
			return;
		}

		Kit produtoKit = new Kit();
		produtoKit.setIdproduto(kitSelecionado.getIdProduto());
		produtoKit.setCodigoProduto(kitSelecionado.getProduto());
		produtoKit.setDescricaoProduto(kitSelecionado.getDescricao());
		produtoKit.setPrecoProduto(kitSelecionado.getPrecoUnitario());
		produtoKit.setQuantidade(kitSelecionado.getQuantidade());
		produtoKit.setDescontoProduto(kitSelecionado.getPercentualDesconto());
		produtoKit.setTotalProduto(kitSelecionado.getTotalBruto());

		int idx =  tableProduto.getSelectedRow();

		JanelaEditorKit janelaEditorKit = new JanelaEditorKit();
		janelaEditorKit.setProdutoKit(produtoKit);
		janelaEditorKit.setItensKit(getItensKit(idx));
		janelaEditorKit.setVisible(true);

		if (janelaEditorKit.isOk()) {
			atualizaKit(janelaEditorKit.getProdutoKit(), janelaEditorKit.getItensKit(), idx);
		}
	}

	public void atualizaKit(Kit produtoKit, List<Kit> itensKit, int idxProdutoPai) throws UnicoMensagemUsuarioException {

		NotaFiscalItem kitOriginal = getTableProduto().getObjeto(idxProdutoPai);

		kitOriginal.setPrecoUnitario(produtoKit.getPrecoProduto());
		kitOriginal.setPercentualDesconto(produtoKit.getDescontoProduto());
		kitOriginal.setQuantidade(produtoKit.getQuantidade());
		kitOriginal.setTotal(produtoKit.getTotalProduto());

		getTableProduto().getFonteDados().removeAll(getNotaFiscalItensKit(idxProdutoPai));

		List<NotaFiscalItem> lstItens = new ArrayList<NotaFiscalItem>();
		Produto produto;
		for (Kit itemKit : itensKit) {
			produto = CacheSistema.getInstance().getProduto(itemKit.getIdproduto()); // Salva o produto para usar abaixo

			itemAtual = null;
			carregaDadosItem(produto, false, false, false);
			// Manipula os campos que são relacionados ao item componente do kit

			if (itemAtual != null) {
				itemAtual.setTipoKit(TipoKit.KIT_COMPONENTE.getId());
				itemAtual.setIdProdutoKit(produtoKit.getIdproduto());
				itemAtual.setIdUnidadeMedida(produto.getIdUnidadeMedida());
				itemAtual.setUnidade(produto.getUnidadeMedida());
				itemAtual.setQuantidade(itemKit.getQuantidade());
				itemAtual.setPrecoUnitario(itemKit.getPrecoProduto());
				itemAtual.setDesconto(itemKit.getDescontoProduto());

				itemAtual.setPercentualDesconto(Util.percentualComArredondamento(itemKit.getTotalProduto(), produtoKit.getDescontoProduto()));
				itemAtual.setTipoRetiradaEntregaItem(kitOriginal.getTipoRetiradaEntregaItem());
				itemAtual.setIdFilialRetiradaEntrega(kitOriginal.getIdFilialRetiradaEntrega());
				itemAtual.setIdLocalEstoqueRetiradaEntrega(kitOriginal.getIdLocalEstoqueRetiradaEntrega());

				setNaturezaOperacaoItemProduto();

				if (getNotaFiscalView().utilizaOperacaoFiscal()) {

					// Busca o tipo de contribuinte
					TipoContribuinte tipoContribuinte = null;
					TipoContribuinteNotaFiscal tipoContribuinteNotaFiscal = (TipoContribuinteNotaFiscal) getNotaFiscalView().getPanelCabecalho()
								.getComboTipoContribuinte().getValor();

					if (tipoContribuinteNotaFiscal != null) {
						tipoContribuinte = tipoContribuinteNotaFiscal.getTipoContribuinte();
					}

					Entidade cliente = getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade();
					Long idCliente = cliente != null ? cliente.getId() : null;

					NaturezaOperacao natOp = NaturezaOperacaoRN.getInstance().buscarCfopsPorOperacaoFiscal(produto.getId(),
							getNotaFiscalView().getPanelCabecalho().getComboOperacaoFiscal().getValorLong(),
							tipoContribuinte,
							getNotaFiscalView().getPanelCabecalho().getComboEstado().getTextoSelecionado(),
							getNotaFiscalView().isNotaSaida(),
							false, Contexto.getInstance().getFilial(), idCliente, getNotaFiscalView().getOrigemNotaImportada());

					this.getComboNaturezaOperacaoProduto().setValor(natOp.getId());

				} else {
					if (!getComboNaturezaOperacaoProduto().getValorLong().equals(kitOriginal.getIdCfop())
							&& getComboNaturezaOperacaoProduto().getValorLong()
									.equals(getNotaFiscalView().getPanelCabecalho().getComboNaturezaOperacao()
											.getValorLong())) {
						this.getComboNaturezaOperacaoProduto().setValor(kitOriginal.getIdCfop());
					}
				}

				itemAtual.setIdCfop(this.getComboNaturezaOperacaoProduto().getValorLong());
				itemAtual.setCfop((String) this.getComboNaturezaOperacaoProduto().getValorSelecionado());
				lstItens.add(itemAtual);
			}
		}
		if (idxProdutoPai < getTableProduto().getRowCount() - 1) {
			getTableProduto().getFonteDados().addAll(idxProdutoPai + 1, lstItens);
		} else {
			getTableProduto().getFonteDados().addAll(lstItens);
		}

		calcularImpostosItens();
		getTableProduto().fireTableDataChanged();
		limpaCamposProduto(true);
	}

	public List<Kit> getItensKit(int idxKit) {

		List<Kit> lstKits = new ArrayList<Kit>();
		NotaFiscalItem pai = getTableProduto().getObjeto(idxKit);

		for (NotaFiscalItem kitItem : getNotaFiscalItensKit(idxKit)) {
			Kit kit = new Kit();
			kit.setIdproduto(kitItem.getIdProduto());
			kit.setCodigoProduto(kitItem.getProduto());
			kit.setDescricaoProduto(kitItem.getDescricao());
			kit.setUnidadeProduto(kitItem.getUnidade());
			kit.setPrecoProduto(kitItem.getPrecoUnitario());
			kit.setQuantidade(kitItem.getQuantidade().setScale(CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(kitItem.getIdUnidadeMedida()).intValue(),RoundingMode.HALF_EVEN));
			kit.setDescontoProduto(kitItem.getDesconto());
			kit.setTotalProduto(kitItem.getTotalBruto());
			kit.setIdprodutokit(pai.getIdProduto());
			lstKits.add(kit);
		}

		return lstKits;
	}

	/**
	 * Abre janela de cadastro de número de série.
	 * 
	 * @return true se a quantidade de números de série do item foi alterada.
	 */
	private boolean chamaJanelaNumeroSerie(Produto produto) {
		if (produto.isNumeroSerie()) {
			
			int qtdSeriesAntes = itemAtual.getListaNumeroSeries() != null ? itemAtual.getListaNumeroSeries().size() : 0;
			
			TipoMovimento tipo = null;
			
			Long idLocalEstoque = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) ? 
					getNotaFiscalView().getPanelInformacoesComplementares().getComboLocalEstoque().getValorLong() : null;
 
			//Identifica o movimento
			if (getNotaFiscalView().isNotaEntrada()) {
				tipo = TipoMovimento.ENTRADA;
			}else {
				tipo = TipoMovimento.SAIDA;
			}
			
			//Atributos necessários para abrir janela
			JanelaNumeroSerie numeroSerie = new JanelaNumeroSerie(tipo, itemAtual.getIdProduto(), 
					itemAtual.getDescricao(),idLocalEstoque);
			
			//Se existir lista, então atualiza a lista na janela
	        numeroSerie.setListaNumeroSeries(itemAtual.getListaNumeroSeries());
	        
	        //configura comportamento de validação de números de série duplicados
	        numeroSerie.addValidadorNumeroSerie((numeroSerieStr,idProdutoNs)->{
	        	if(existeNumeroSerie(idProdutoNs, numeroSerieStr, idxProduto)) {
	        		MensagemSistema
					.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
									XorStringDecoderA.decryptWithFixedKey(""));
			return false;
	        	}
	        	return true;
	        });

			numeroSerie.setVisible(true);// abre janela
			
			
			
			if ( numeroSerie.getListaNumeroSeries() != null) {
				
				//armazena lista retornada
				itemAtual.setListaNumeroSeries(numeroSerie.getListaNumeroSeries());
				
				//seta quantidade 
				getTxtQtdeProduto().setValor(new BigDecimal(itemAtual.getListaNumeroSeries().size()));
				
			}

			

			int qtdSeriesDepois = itemAtual.getListaNumeroSeries() != null ? itemAtual.getListaNumeroSeries().size() : 0;

			if (qtdSeriesAntes != qtdSeriesDepois) {// se antes e depois sao  diferentes
				return true;
			}
		}

		return false;
	}

	 /**
 * Chama janela que permite informar os dados específicos do produto no item da nota fiscal.
 * 
 * @param produtoSelecionado
 */
	private void chamaJanelaProdutoEspecifico(Produto produtoSelecionado) {
		if (!Util.intNullOuZero(itemAtual.getProdutoEspecifico())) {
			TipoProdutoEspecifico tipoProdEspec = EnumUtils.getPorId(TipoProdutoEspecifico.class,
					itemAtual.getProdutoEspecifico());

			if (TipoProdutoEspecifico.VEICULO.equals(tipoProdEspec)) {
				JanelaProdutoEspecificoVeiculo janela = new JanelaProdutoEspecificoVeiculo();
				janela.setNotaFiscalItem(itemAtual);
				janela.setVisible(true);
				if (janela.isOk()) {
					this.itemAtual = janela.getNotaFiscalItem();
				}
			} else {

				if (tipoProdEspec.isUtilizaJanelaDefault(produtoSelecionado.isPossuiLote())) {
					JanelaProdutoEspecificoDefault janela = new JanelaProdutoEspecificoDefault(tipoProdEspec, itemAtual,
							produtoSelecionado);
					janela.setVisible(true);
				}
			}
		}
	}

	/**
     * Método simples que verifica na lista o número de série.
     *
     * @param idProduto O id do produto cujos números de série são verificados.
     * @param numeroSerie O número de série.
     * @param indice O indice do produto é usado para pular da comparação se este produto
     * já tem o número de série registrado e queremos verificar se o número de série existe em produtos
     * duplicados.
     * @return Se true então existe o número de série na lista de números de série da nota, caso contrário,
     * se false, não.
     */
    public boolean existeNumeroSerie(Long idProduto, String numeroSerie, int indice) {
    	
    	if (Util.stringNullOrEmpty(numeroSerie))
            return false;
    	
    	int x = 0;
		for (NotaFiscalItem it : getTableProduto().getFonteDados()) {
			if (it.getIdProduto().equals(idProduto)) {
				if (it.getListaNumeroSeries() != null) {
					for (String sn : it.getListaNumeroSeries()) {
						if (numeroSerie.equalsIgnoreCase(sn) && (x != indice)) {
							return true;
						}
					}
				}
			}
			
			x++;
		}
    	
    	return false;
	}

	public boolean isProdutoAlterado() {

		return !(getTxtProduto().getValor() != null && getTxtProduto().getValor().getId().equals(idUltimoProduto));
	}

	/**
	 * carrega o item com o produto selecionado.
	 * 
	 * @param produto               - O produto selecionado.
	 * @param atualizaVariacoes     - Flag para atualização das variações
	 * @param informaDimensoes      - Flag que caso seja enviada como true, permite
	 *                              inserir dimensões no produto.
	 * @param verificaPauta         - Verifica se a pauta foi alterada.
	 * @return false em caso de cancelar a inclusão de variação.
	 * @throws UnicoMensagemUsuarioException
	 */
	private Boolean carregaDadosItem(Produto produto, boolean atualizaVariacoes, boolean informaDimensoes,
			boolean verificaPauta) throws UnicoMensagemUsuarioException {

		boolean carregou = false;

		if (produto != null) {
			carregou = true;

			if (this.itemAtual == null || !this.itemAtual.getIdProduto().equals(produto.getId())) {
				Integer contProduto = null;
				if (this.itemAtual != null) {
					contProduto = itemAtual.getContador();
				}

				this.itemAtual = new NotaFiscalItem();
				this.itemAtual.setContador(contProduto);
			}

			isPautaItemAlterada = verificaPauta
					&& FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM)
					&& !isProdutoAlterado()
					&& !this.itemAtual.getPautaPrecoLong().equals(getComboPautaPrecoItem().getValor())
					&& Util.longNullOuZero(itemAtual.getIdEmbalagem());

			ParametrosNotaFiscalInterface pnf = getNotaFiscalView().getParametrosNotaFiscal();
			NotaFiscalItemRN.getInstance().populaNotaFiscalItem(produto, itemAtual,
					getNotaFiscalView().utilizaOperacaoFiscal(), Contexto.getInstance().getFilial(), pnf,getNotaFiscalView().getTipoDocumento());

			if (pnf != null) {
				if (pnf.isNaoConsideraTribEspecProduto() || pnf instanceof OperacaoFiscal) {
					itemAtual.setTributacaoEspecial(null);
				}
			}

			if (itemAtual.getModoCalculoIPI()!= null) {
				if (getNotaFiscalView().isNotaSaida()) {
					getTxtPercentualIPI().setCasasDecimais(itemAtual.getModoCalculoIPI().getCasasDecimaisPercentual());
				}
			}

			chamaJanelaParaInformarDimensoes(produto, ProdutoRN.getInstance().getCasasDecimais(produto),
					informaDimensoes);

			if (atualizaVariacoes) {
				itemAtual.setVariacaoJaConfigurada(!getTxtProduto().getVariacoes().isEmpty());

				if (!getTxtProduto().getVariacoes().isEmpty()) {
					itemAtual.setVariacoes(getTxtProduto().getVariacoes());
				}

				if (VariacaoRN.getInstance().isVariacao(itemAtual.getIdProduto())
						&& VariacaoRN.getInstance().isVariacaoAtiva(itemAtual.getIdProduto())
						&& !itemAtual.isVariacaoJaConfigurada()) {

					if(chamaJanelaGradeProduto(itemAtual.getIdProduto(), -1, itemAtual.getIdEmbalagem())) {
						getTxtQtdeProduto().setValor(itemAtual.getQuantidade());
					}else {
						carregou = false;
					}

				}
			}

			setNaturezaOperacaoItemProduto();

			if (isProdutoAlterado() || isVariacaoAlterada || isPautaItemAlterada) {
				getPrecoItem(this.itemAtual,
						pnf != null ? pnf.getTipoValorPreco() : null);
			}

			atualizarSaldoProduto(this.itemAtual.getIdProduto(),
					TipoKit.SEM_KIT.getId().intValue() != this.itemAtual.getTipoKit());
		}

		return carregou;
	}

	private void atualizarSaldoProduto(Long idProduto, boolean isKit) throws UnicoMensagemUsuarioException {
		
		
		Long idLocalEstoque = null;
		
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			idLocalEstoque = Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho();
		}
		
		ComponenteSaldoQuantidade saldoQtde = ProdutoRN.getInstance().buscaSaldoQuantidadeComponente(Contexto.getInstance().getSessao(),
				Contexto.getInstance().getFilial().getId(), idProduto, null, idLocalEstoque, false);

		BigDecimal saldoAtual = null;
		BigDecimal saldoPrevisto = null;

		if (!isKit) {
			saldoAtual = saldoQtde.getSaldoAtual();
			saldoPrevisto = saldoQtde.getSaldoPrevisto();
		}

		getTxtSaldoProduto().setValor(saldoAtual);
		getTxtSaldoPrevisto().setValor(saldoPrevisto);
	}

	private void chamaJanelaParaInformarDimensoes(Produto produto, int casaDecimais, boolean informaDimensao) {
		if (produto.isInformarDimensao() && informaDimensao) {

			getViewInformarDimensoes().setVisible(true);

			if (getViewInformarDimensoes().isOk()) {

				BigDecimal totalConvertido = getViewInformarDimensoes().getValorConvertido();

				totalConvertido = totalConvertido.setScale(
						CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(itemAtual.getIdUnidadeMedida())
								.intValue(),
						RoundingMode.HALF_EVEN);

				if (totalConvertido.compareTo(BigDecimal.ZERO) > 0) {
					getTxtQtdeProduto().setValor(totalConvertido);
				} else {
					getViewInformarDimensoes().clearVariaveis();
					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));
				}
			}

			itemAtual.setQuantidadepeca(getViewInformarDimensoes().getQuantidade());
			itemAtual.setComprimento(getViewInformarDimensoes().getComprimento());
			itemAtual.setLargura(getViewInformarDimensoes().getLargura());
			itemAtual.setAltura(getViewInformarDimensoes().getAltura());
		}

	}

	public InformarDimensoesView getViewInformarDimensoes() {
		if (this.viewInformarDimensoes == null) {
			this.viewInformarDimensoes = new InformarDimensoesView();

			if (itemAtual != null) {
				viewInformarDimensoes
						.setCasasDecimaisQtd(CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(itemAtual.getIdUnidadeMedida()));

				viewInformarDimensoes.setQuantidade(
						itemAtual.getQuantidadepeca() != null ? itemAtual.getQuantidadepeca() : viewInformarDimensoes.getQuantidade());
				viewInformarDimensoes.setComprimento(
						itemAtual.getComprimento() != null ? itemAtual.getComprimento() : viewInformarDimensoes.getComprimento());
				viewInformarDimensoes
						.setLargura(itemAtual.getLargura() != null ? itemAtual.getLargura() : viewInformarDimensoes.getLargura());
				viewInformarDimensoes
						.setAltura(itemAtual.getAltura() != null ? itemAtual.getAltura() : viewInformarDimensoes.getAltura());
			}
		}
		return viewInformarDimensoes;
	}

	private boolean chamaJanelaGradeProduto(Long idProduto, Integer idVariacao, Long idEmbalagem) {
		GradeManager gradeManager = new GradeManager(idProduto, idVariacao, false, getNotaFiscalView().isNotaEntrada());
		gradeManager.setVerificarEstoque(false);
		gradeManager.setValidador((pId, quantidade) -> {
			return getQuantidadePorIdProduto(pId, quantidade,
					(NotaFiscalItem) this.getTableProduto().getObjeto(this.idxProduto), false);
		});
		gradeManager.setEmbalagens(null, idEmbalagem, !getNotaFiscalView().isNotaEntrada());
		
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			gradeManager.setIdLocalEstoque(getNotaFiscalView().getPanelInformacoesComplementares().getComboLocalEstoque().getValorLong());
		}

		if (itemAtual.getVariacoes() != null) {
			gradeManager.setVariacoes(itemAtual.getVariacoes());
		}

		gradeManager.setVisible(true);

		if (gradeManager.isOk()) {
			int total = gradeManager.getQuantidadeDistribuida();

			if (total > 0) {

				itemAtual.setVariacoes(gradeManager.getMapVariacoes());
				BigDecimal qtdeDistribuida = new BigDecimal(total);

				this.isVariacaoAlterada = gradeManager.isVariacaoAlterada()
						|| getTxtQtdeProduto().getValor().compareTo(qtdeDistribuida) != 0;
				itemAtual.setQuantidade(qtdeDistribuida);
				itemAtual.setIdEmbalagem(gradeManager.getEmbalagemSelecionada());
				return true;
			}
		}else {
			return false;
		}
		

		return false;
	}

	public UnicoTextField getTxtDescricaoProduto() {
		if (this.txtDescricaoProduto == null) {
			this.txtDescricaoProduto = new UnicoTextField(Dominio.NOME_PRODUTO.getTamanho(), XorStringDecoderA.decryptWithFixedKey(""));
			this.txtDescricaoProduto.setEnabled(false);
		}
		return this.txtDescricaoProduto;
	}

	public UnicoTextField getTxtInformacaoAdicionalProduto() {
		if (this.txtInformacaoAdicionalProduto == null) {
			this.txtInformacaoAdicionalProduto = new UnicoTextField(500, XorStringDecoderA.decryptWithFixedKey("")) {
				@Override
				public void setVisible(boolean aFlag) {
					super.setVisible(aFlag);
					btnDetalhe.setVisible(aFlag);
				}

				@Override
				public void setEnabled(boolean aFlag) {
					super.setEnabled(aFlag);
					btnDetalhe.setEnabled(aFlag);
				}
			};
		}
		return this.txtInformacaoAdicionalProduto;
	}

	public UnicoButton getBtnDetalhe() {
		if (this.btnDetalhe == null) {
			this.btnDetalhe = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DETALHAR);
			this.btnDetalhe.setFocusable(false);

			this.btnDetalhe.addActionListener(evento -> {

											JanelaDetalheCampo janela = new JanelaDetalheCampo(
													getTxtInformacaoAdicionalProduto().getText(), 500);
											janela.setVisible(true);

											if (janela.isOk()) {
												getTxtInformacaoAdicionalProduto().setText(janela.getTextoDetalhe());
											}
										});
		}

		return this.btnDetalhe;
	}

	public UnicoNumberField getTxtBaseImpostoImportacaoProduto() {
		if (txtBaseImpostoImportacaoProduto == null) {
			txtBaseImpostoImportacaoProduto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtBaseImpostoImportacaoProduto;
	}

	public UnicoNumberField getTxtValorImpostoImportacaoProduto() {
		if (txtValorImpostoImportacaoProduto == null) {
			txtValorImpostoImportacaoProduto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));

			txtValorImpostoImportacaoProduto.addFocusListener(new FocusAdapter() {

				@Override
				public void focusGained(FocusEvent CTE) {
					impostoImportacaoAnterior = txtValorImpostoImportacaoProduto.getValor();
				}

				@Override
				public void focusLost(FocusEvent evt) {
					try {
						if (Util.isTemporary(evt))
							return;

						if (impostoImportacaoAnterior.compareTo(txtValorImpostoImportacaoProduto.getValor()) != 0) {
							calcularImpostos(TipoCalculoImposto.BASE_ICMS);
							atualizarStatusComponentesItens();
						}
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}

				}
			});
		}
		return txtValorImpostoImportacaoProduto;
	}

    public void addItem(boolean viaLeitor) throws UnicoMensagemUsuarioException {
        CacheLocal cache = new CacheLocal();

        int quantidadeApp;
        if (itemAtual == null) {
            return;
        }

        quantidadeApp = getTotalItensSemKitPai() + getNotaFiscalView().getPanelServico().getTableServico().getRowCount();
        if (idxProduto == -1 && itemAtual.getTipoKit() != TipoKit.KIT_PAI.getId()) {
            quantidadeApp += 1;
        }

        NotaFiscalRN.getInstance().validarQuantidadeItensNotafiscal(getNotaFiscalView().getTipoEmissaoNotaFiscal(), getNotaFiscalView().getPanelCabecalho().getComboSerie().getValorLong(), quantidadeApp);

        atualizarObjeto();

        if (!(getTxtProduto().getValor() != null
                && getTxtProduto().getValor().isNumeroSerie()
                && itemAtual.getListaNumeroSeries() == null)) {
            NaturezaOperacao naturezaOperacaoProdutoAtual;

            if (getNotaFiscalView().isNotaSaida() && !getNotaFiscalView().isDigitarImpostoItemManualmente() && getNotaFiscalView().isModeloNfe() && (Contexto.getInstance().getFilial().getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL) && Util.stringNullOrEmpty(itemAtual.getSituacaotributariaSN())) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            } else {
                naturezaOperacaoProdutoAtual = cache.getNaturezaOperacao(this.getComboNaturezaOperacaoProduto().getValorLong());

                ParametrosNotaFiscalInterface param;
                if ((param = getNotaFiscalView().getParametrosNotaFiscal()) != null && param.isDigitarImpostosItemNotaSaida() && naturezaOperacaoProdutoAtual != null && naturezaOperacaoProdutoAtual.isPossuiIncentivosFiscais()) {
                    StringBuilder msg = new StringBuilder();
                    String tipoOperacao = param instanceof OperacaoFiscal ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("");
                    msg.append(XorStringDecoderA.decode("")).append(tipoOperacao).append(XorStringDecoderA.decode(""));
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), msg.toString());
                } else {
                    boolean permiteVendaSemValor = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 393);
                    boolean permiteItemSemValor = itemAtual.isPermiteItemSemValor();
                    boolean isNotaSaa = getNotaFiscalView().isNotaEntrada() || (getNotaFiscalView().isNotaSaida() && getNotaFiscalView().isDigitarImpostoItemManualmente());

                    boolean possuiOuProduto = this.getTxtValorIcmsSTItem().getValor().compareTo(BigDecimal.ZERO) > 0;
                    BigDecimal porcentagemST;

                    if (!permiteVendaSemValor && !permiteItemSemValor && isNotaSaa && possuiOuProduto) {
                        porcentagemST = Util.percentual(this.getTxtValorIcmsSTItem().getValor(), this.getTxtTotalProduto().getValor());
                        if (porcentagemST.compareTo(new BigDecimal(XorStringDecoderA.decode(""))) > 0) {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                            return;
                        }
                    }

                    String estado = getNotaFiscalView().getPanelCabecalho().getComboEstado().getTextoSelecionado();
                    if (estado == null || estado.isEmpty()) {
                        if (getNotaFiscalView().isNotaSaida()) {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                            return;
                        }
                        if (getNotaFiscalView().isNotaEntrada()) {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                            return;
                        }
                    }

                    if (getNotaFiscalView().isModeloNfe() && itemAtual.getProdutoEspecifico() != null && itemAtual.getProdutoEspecifico().intValue() == 1 && (itemAtual.getChassi() == null || itemAtual.getChassi().isEmpty())) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + itemAtual.getDescricao() + XorStringDecoderA.decode(""));
                        getTransacao().setUltimoComponenteComFoco(this.txtProduto);
                        return;
                    }

                    String msg;
                    if (adicionandoProduto) {
                        if (this.getTxtProduto().getValor() == null) {
                            this.getTxtProduto().requestFocus();
                            return;
                        }

                        if (getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms() && getTxtCreditoICMS().getValor().compareTo(BigDecimal.ZERO) <= 0) {
                            this.getTxtCreditoICMS().requestFocus();
                            return;
                        }

                        if (getNotaFiscalView().isNotaComplementarAjuste() || getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms() || permiteItemSemValor) {
                            if (permiteItemSemValor && (getTxtQtdeProduto().getValor() == null || getTxtQtdeProduto().getValor().compareTo(BigDecimal.ZERO) <= 0)) {
                                getTxtQtdeProduto().requestFocus();
                                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                                return;
                            }
                        } else {
                            if (getTxtPrecoUnitProduto().getValor().compareTo(BigDecimal.ZERO) <= 0) {
                                if (getTxtTotalProduto().isEnabled()) {
                                    getTxtTotalProduto().requestFocus();
                                    return;
                                }

                                getTxtPrecoUnitProduto().requestFocus();
                                return;
                            }

                            if (getTxtQtdeProduto().getValor() == null || getTxtQtdeProduto().getValor().compareTo(BigDecimal.ZERO) <= 0) {
                                getTxtQtdeProduto().requestFocus();
                                return;
                            }
                        }

                        if (!getNotaFiscalView().isNotaComplementarAjuste()
                                && !getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms()
                                && !permiteItemSemValor && (!getTxtTotalProduto().validar() || Util.bigDecimalNullOrZero(getTxtTotalProduto().getValor()))) {
                            MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                            this.getTxtPrecoUnitProduto().requestFocus();
                            return;
                        }

                        if (!getTxtDescontoProduto().isValido()) {
                            this.getTxtDescontoProduto().requestFocus();
                            return;
                        }

                        if (getComboUnidadeMedidaProduto().getSelectedIndex() == -1) {
                            if (getComboUnidadeMedidaProduto().isEnabled()) {
                                getComboUnidadeMedidaProduto().requestFocus();
                                return;
                            }

                            this.getTxtProduto().requestFocus();
                            return;
                        }

                        if (LoteRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(), getTxtProduto().getValor()) || (LoteRN.getInstance().isLoteAutomatico(Contexto.getInstance().getFilial(), getTxtProduto().getValor()) && getNotaFiscalView().isTransferencia())) {
                            BigDecimal totalLotes = itemAtual.getLotes().stream().reduce(BigDecimal.ZERO,
                                    (total, lote) -> total.add(lote.getQuantidade()), BigDecimal::add);

                            if (itemAtual.getQuantidade().compareTo(totalLotes) != 0) {
                                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                                this.getTxtProduto().requestFocus();
                                return;
                            }
                        }

                        if (getNotaFiscalView().isNotaEntrada() || getNotaFiscalView().isNotaSaida() && getNotaFiscalView().isDigitarImpostoItemManualmente()) {
                            if (getComboSituacaoTributariaProduto().getSelectedIndex() < 0) {
                                this.getComboSituacaoTributariaProduto().requestFocus();
                                return;
                            }

                            String situacaoTributaria = getComboSituacaoTributariaProduto().getValor() != null ? getComboSituacaoTributariaProduto().getValor().toString() : "";

                            this.getTxtPercentualICMSDiferido().getValor();
                            if (situacaoTributaria.equals(XorStringDecoderA.decode("")) && this.getTxtPercentualICMSDiferido().getValor().compareTo(Util.CEM) > 0) {
                                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                                this.getTxtPercentualICMSDiferido().requestFocus();
                                return;
                            }

                            if (this.getTxtPercentualICMS().isVisible() && !Util.bigDecimalNullOrZero(itemAtual.getPercentualIcms()) && itemAtual.getPercentualIcms().compareTo(Util.CEM) >= 0) {
                                msg = getComboTipoValorICMSProduto().getSelectedIndex() == 0 ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("");
                                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(msg).append(XorStringDecoderA.decode("")).toString());
                                this.getTxtPercentualICMS().requestFocus();
                                return;
                            }

                            if (this.getTxtPercentualIPI().isVisible() && !Util.bigDecimalNullOrZero(itemAtual.getPercentualIpi()) && itemAtual.getPercentualIpi().compareTo(Util.CEM) >= 0) {
                                msg = getComboTipoValorIpiProduto().getSelectedIndex() == 0 ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("");
                                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(msg).append(XorStringDecoderA.decode("")).toString());
                                this.getTxtPercentualIPI().requestFocus();
                                return;
                            }

                            if (!this.getTxtPercentualReducaoIcmsItem().isValido()) {
                                this.getTxtPercentualReducaoIcmsItem().requestFocus();
                                return;
                            }

                            if (!this.getEditPercentualRedBaseIcmsEfetivo().isValido()) {
                                this.getEditPercentualRedBaseIcmsEfetivo().requestFocus();
                                return;
                            }

                            if (!this.getEditBaseIcmsEfetivo().isValido()) {
                                this.getEditBaseIcmsEfetivo().requestFocus();
                                return;
                            }

                            if (!this.getEditAliquotaIcmsEfetivo().isValido()) {
                                this.getEditAliquotaIcmsEfetivo().requestFocus();
                                return;
                            }
                        }

                        if (getComboNaturezaOperacaoProduto().getSelectedItem() == null) {
                            if (getNotaFiscalView().utilizaOperacaoFiscal()) {
                                if (getNotaFiscalView().getPanelCabecalho().getComboOperacaoFiscal().getSelectedItem() == null) {
                                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                                    return;
                                }

                                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                                return;
                            }

                            getComboNaturezaOperacaoProduto().requestFocus();
                            return;
                        }

                        if (!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 90) && this.isExisteProduto(itemAtual.getIdProduto(), this.idxProduto)) {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + itemAtual.getProduto() + XorStringDecoderA.decode(""));
                            UtilDesktop.setFocoNoComponente(this.txtProduto);
                            return;
                        }

                        if ((getNotaFiscalView().isExportacao() || getNotaFiscalView().isImportacao()) && !Util.stringNullOrEmpty(getTxtNumeroRegistroExportacao().getValorString()) && Util.stringNullOrEmpty(getTxtChaveNfeRecebidaExportacao().getValorString())) {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                            UtilDesktop.setFocoNoComponente(getTxtChaveNfeRecebidaExportacao());
                            return;
                        }
                        if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema() && !getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms()) {
                            EmbalagemRN.getInstance().verificaSePermiteUsarEmbalagem(this.itemAtual.getIdEmbalagem(), this.itemAtual.getQuantidade());
                        }

                        if (VariacaoRN.getInstance().isVariacao(itemAtual.getIdProduto()) && (VariacaoRN.getInstance().isVariacaoAtiva(itemAtual.getIdProduto()))
                                && Util.mapNullOrEmpty(itemAtual.getVariacoes())) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                    new StringBuilder().insert(0,
                                            XorStringDecoderA.decode("")).append(itemAtual.getProduto()).append(XorStringDecoderA.decode("")).toString());
                        }

                        if (itemAtual.getProdutoEspecifico() != null && itemAtual.getProdutoEspecifico().equals(TipoProdutoEspecifico.ARMA.getId()) && !itemAtual.isArmaValida()) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        }

                        if (getNotaFiscalView().isNotaSaida() && itemAtual.getTipoKit() != TipoKit.KIT_PAI.getId()) {
                            NaturezaOperacao naturezaIt = cache.getNaturezaOperacao(itemAtual.getIdCfop());
                            if (!this.verificaEstoqueProduto(itemAtual, naturezaIt)) {
                                if (viaLeitor) {
                                    this.limpaCamposProduto(true);
                                }

                                return;
                            }
                        }

                        if (itemAtual.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                            List<Kit> itensKit = KitRN.getInstance().buscarListaPorIdProdutoKit(Contexto.getInstance().getSessao(), itemAtual.getIdProduto());
                            BigDecimal totalProdutos = BigDecimal.ZERO;
                            List<String> produtosSemValor = new ArrayList<>();
                            TipoValorPreco tipoValorPreco = null;

                            if (param != null) {
                                tipoValorPreco = param.getTipoValorPreco();
                            }

                            Long idUnidadeMedida;
                            BigDecimal unicoBigDecimalValor;
                            int quantidadeComKit;

                            // Valida o limite de itens da nota somando os componentes do kit
                            if (this.idxProduto == -1) {
                                quantidadeComKit = quantidadeApp + itensKit.size();
                                NotaFiscalRN.getInstance().validarQuantidadeItensNotafiscal(getNotaFiscalView().getTipoEmissaoNotaFiscal(),
                                        this.getNotaFiscalView().getPanelCabecalho().getComboSerie().getValorLong(), quantidadeComKit);
                            } else {
                                NotaFiscalItem item = (NotaFiscalItem) this.getTableProduto().getObjeto(this.idxProduto);

                                if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                                    quantidadeComKit = quantidadeApp - KitRN.getInstance().buscarListaPorIdProdutoKit(Contexto.getInstance().getSessao(), item.getIdProduto()).size() + itensKit.size();
                                } else {
                                    quantidadeComKit = quantidadeApp - 1 + itensKit.size();
                                }
                                NotaFiscalRN.getInstance().validarQuantidadeItensNotafiscal(getNotaFiscalView().getTipoEmissaoNotaFiscal(),
                                        this.getNotaFiscalView().getPanelCabecalho().getComboSerie().getValorLong(), quantidadeComKit);
                            }

                            for (Kit kit : itensKit) {
                                NotaFiscalItem itemKit = new NotaFiscalItem();
                                itemKit.setIdProduto(kit.getIdproduto());
                                itemKit.setDescricao(kit.getDescricaoProduto());
                                itemKit.setTipo(TipoRegistroProduto.PRODUTO.getId());

                                this.getPrecoItem(itemKit, tipoValorPreco);

                                unicoBigDecimalValor = itemKit.getPrecoUnitario();
                                Produto produto = CacheSistema.getInstance().getProduto(kit.getIdproduto());
                                if (Util.bigDecimalNullOrZero(unicoBigDecimalValor)) {
                                    produtosSemValor.add(produto.getNome());
                                }

                                if (Util.longNullOuZero((idUnidadeMedida = produto.getIdUnidadeMedida()))) {
                                    idUnidadeMedida = itemAtual.getIdUnidadeMedida();
                                }

                                BigDecimal quantidadeKit = kit.getQuantidade().multiply(itemAtual.getQuantidade())
                                        .setScale(CacheSistema.getInstance().getUnidadeMedida(idUnidadeMedida).getCasasdecimais().intValue(), RoundingMode.HALF_EVEN);
                                itemKit.setQuantidade(quantidadeKit);
                                itemKit.setIdCfop(itemAtual.getIdCfop());

                                if (getNotaFiscalView().isNotaSaida() && !this.verificaEstoqueProduto(itemKit, cache.getNaturezaOperacao(itemAtual.getIdCfop()))) {
                                    return;
                                }

                                totalProdutos = totalProdutos.add(unicoBigDecimalValor.multiply(quantidadeKit).setScale(2, RoundingMode.HALF_EVEN));
                            }

                            if (!produtosSemValor.isEmpty()) {
                                StringBuilder msgProdutos = new StringBuilder(XorStringDecoderA.decode("")).append(Util.newLine());

                                for (String nome : produtosSemValor) {
                                    msgProdutos.append(XorStringDecoderA.decode("")).append(nome).append(Util.newLine());
                                }

                                this.getTransacao().setUltimoComponenteComFoco(this.getTxtProduto());
                                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), msgProdutos.toString());
                                UtilDesktop.setFocoNoComponente(this.getTxtProduto());
                                return;
                            }

                            BigDecimal valorItemAtual = this.txtTotalProduto.getValor();
                            if (valorItemAtual.compareTo(totalProdutos) > 0 && (
                                    !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 205))) {
                                this.getTransacao().setUltimoComponenteComFoco(this.getTxtPrecoUnitProduto());
                                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                                UtilDesktop.setFocoNoComponente(this.getTxtPrecoUnitProduto());
                                return;
                            }
                        }
                    }

                    if (!this.isGestaoCustoPreco()) {
                        StatusPrecoCompra status;
                        BigDecimal precoUltCompra = getCustoProduto(getTxtProduto().getValor()).getPrecoCompra();
                        status = precoUltCompra.compareTo(itemAtual.getPrecoUnitario().divide(itemAtual.getEmbalagem(), 6, RoundingMode.HALF_EVEN)) != 0
                                && !getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms() ? StatusPrecoCompra.PRECO_ALTERADO
                                : StatusPrecoCompra.SEM_ALTERACAO;
                        itemAtual.setStatusPrecoItem(status);
                    }

                    if (!this.isGestaoCustoPreco()) {
                        this.comporPrecoProduto();
                    }

                    boolean validarPercentual = true;
                    if (Util.stringNullOrEmpty(itemAtual.getSituacaotributaria()) || !Util.stringNullOrEmpty(itemAtual.getSituacaotributariaSN()) || itemAtual.isNaoConsiderarValorTotalNota()) {
                        validarPercentual = false;
                    }

                    if (getNotaFiscalView().isNotaEntrada() && itemAtual.getTipoKit() == TipoKit.KIT_COMPONENTE.getId()) {
                        validarPercentual = false;
                    }

                    if (validarPercentual) {
                        String cst = itemAtual.getSituacaotributaria().substring(1);
                        if (cst.equals(XorStringDecoderA.decode("")) || cst.equals(XorStringDecoderA.decode("")) || cst.equals(XorStringDecoderA.decode("")) || cst.equals(XorStringDecoderA.decode(""))) {
                            if (itemAtual.getPercentualIcms().compareTo(BigDecimal.ZERO) == 0 && Contexto.getInstance().getFilial().getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL && !getNotaFiscalView().isNotaComplementarAjuste()) {
                                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + cst + XorStringDecoderA.decode(""));
                                return;
                            }
                        }
                    }

                    if ((naturezaOperacaoProdutoAtual = cache.getNaturezaOperacao(itemAtual.getIdCfop())) != null && getNotaFiscalView().isNotaSaida() && naturezaOperacaoProdutoAtual.isConsideravenda()) {
                        Produto p = CacheSistema.getInstance().getProduto(itemAtual.getIdProduto());
                        ProdutoRN.getInstance().validarPrecoAbaixoCusto(Contexto.getInstance().getSessao(), p, this.itemAtual.getPrecoUnitario(), this.itemAtual.getIdEmbalagem());
                    }

                    boolean zerarIcms;
                    int vlrPercent;
                    int vlrBase;

                    zerarIcms = naturezaOperacaoProdutoAtual != null && naturezaOperacaoProdutoAtual.isPermiteNFNormalSomenteAliqIcms();
                    if (!zerarIcms) {
                        BigDecimal percentualEntrada = !Util.bigDecimalNullOrZero(itemAtual.getPercentualIcms()) ? itemAtual.getPercentualIcms() : itemAtual.getPercIcmsFundoPobrezaInterno();
                        vlrPercent = percentualEntrada.compareTo(BigDecimal.ZERO);
                        vlrBase = itemAtual.getBaseIcms().compareTo(BigDecimal.ZERO);
                        boolean zerarBase = itemAtual.getPercentualReducaoIcms().compareTo(Util.CEM) == 0;
                        if (vlrPercent != vlrBase && !zerarBase) {
                            String strVlrBase = vlrBase > 0 ? "" : XorStringDecoderA.decode("");
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(strVlrBase).append(XorStringDecoderA.decode("")).append(strVlrBase).append(XorStringDecoderA.decode("")).toString());
                            return;
                        }
                    }

                    if (itemAtual.getPercentualIcms().compareTo(Util.CEM) >= 0) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        return;
                    }

                    int vlrPisPer = itemAtual.getAliquotaPis().compareTo(BigDecimal.ZERO);
                    int vlrPisBase = itemAtual.getBasePis().compareTo(BigDecimal.ZERO);
                    CstPisCofins cst = EnumUtils.getPorId(CstPisCofins.class, itemAtual.getCstPis());
                    if (vlrPisPer != vlrPisBase && cst != null && !cst.isAliquotaZero()) {
                        String msgPis = vlrPisBase > 0 ? "" : XorStringDecoderA.decode("");
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(msgPis).append(XorStringDecoderA.decode("")).append(msgPis).append(XorStringDecoderA.decode("")).toString());
                        return;
                    }

                    int vlrCofPer = itemAtual.getAliquotaCofins().compareTo(BigDecimal.ZERO);
                    int vlrCofBase = itemAtual.getBaseCofins().compareTo(BigDecimal.ZERO);
                    if (vlrCofPer != vlrCofBase && cst != null && !cst.isAliquotaZero()) {
                        String msgCofins = vlrCofBase > 0 ? "" : XorStringDecoderA.decode("");
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(msgCofins).append(XorStringDecoderA.decode("")).append(msgCofins).append(XorStringDecoderA.decode("")).toString());
                        return;
                    }

                    if (itemAtual.getPercIcmsFundoPobrezaInterno().compareTo(BigDecimal.ZERO) != itemAtual.getIcmsFundoPobrezaInterno().compareTo(BigDecimal.ZERO)) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        return;
                    }

                    if (itemAtual.getPercentualIcmsFundoPobrezaST().compareTo(BigDecimal.ZERO) != itemAtual.getIcmsFundoPobrezaST().compareTo(BigDecimal.ZERO)) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        return;
                    }

                    boolean calcularImpostos = getNotaFiscalView().isNotaImportadaXml() & (recalcularImpostos == null || !getRecalcularImpostos());
                    if (!getNotaFiscalView().isNotaComplementarAjuste() && !calcularImpostos) {
                        vlrBase = itemAtual.getIcmsSubstituicao().compareTo(BigDecimal.ZERO);
                        vlrPercent = itemAtual.getBaseIcmsSubstituicao().compareTo(BigDecimal.ZERO);
                        int vlrPerTrib = itemAtual.getPercentualIcmsSubstituicao().compareTo(BigDecimal.ZERO);
                        boolean zerarIcmsSubst = itemAtual.getPercReducaoIcmsSubstituicao().compareTo(Util.CEM) == 0;
                        if (vlrBase != vlrPercent) {
                            String strVlrBase = vlrPercent > 0 ? "" : XorStringDecoderA.decode("");
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(strVlrBase).append(XorStringDecoderA.decode("")).append(strVlrBase).append(XorStringDecoderA.decode("")).toString());
                            return;
                        }

                        if (!itemAtual.getSituacaotributaria().endsWith(XorStringDecoderA.decode("")) && vlrBase != vlrPerTrib && !zerarIcmsSubst) {
                            String strVlrBase = vlrBase > 0 ? "" : XorStringDecoderA.decode("");
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(strVlrBase).append(XorStringDecoderA.decode("")).append(strVlrBase).append(XorStringDecoderA.decode("")).toString());
                            return;
                        }
                    }

                    BigDecimal perIpi = itemAtual.getPercentualIpi();
                    vlrPercent = perIpi.compareTo(BigDecimal.ZERO);
                    vlrBase = itemAtual.getBaseIpi().compareTo(BigDecimal.ZERO);
                    boolean zerarIpiIt = itemAtual.getSituacaoTributariaIPI() != null && itemAtual.getSituacaoTributariaIPI().isAliquotaZero();
                    if (vlrPercent != vlrBase && !zerarIpiIt) {
                        String strVlrIpi = vlrBase > 0 ? "" : XorStringDecoderA.decode("");
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(strVlrIpi).append(XorStringDecoderA.decode("")).append(strVlrIpi).append(XorStringDecoderA.decode("")).toString());
                        return;
                    }

                    vlrPercent = itemAtual.getAliquotaIcmsDiferencialEntrada().compareTo(BigDecimal.ZERO);
                    vlrBase = itemAtual.getBaseIcms().compareTo(BigDecimal.ZERO);
                    if (!Util.bigDecimalNullOrZero(itemAtual.getAliquotaIcmsDiferencialEntrada()) && vlrPercent != vlrBase) {
                        String strVlrBase = vlrBase > 0 ? "" : XorStringDecoderA.decode("");
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(strVlrBase).append(XorStringDecoderA.decode("")).append(strVlrBase).append(XorStringDecoderA.decode("")).toString());
                        return;
                    }

                    boolean necessarioRecalcularImposto = getNotaFiscalView().isNecessarioRecalcularImpostoAoZerarDesconto()
                            && !Util.bigDecimalNullOrZero(getNotaFiscalView().getPanelSubTotal().getTxtPercentualDescontoNota().getValor());
                    if (necessarioRecalcularImposto && this.idxProduto == -1 && MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode("")}) != 0) {
                        return;
                    }

                    getNotaFiscalView().getPanelFinanceiro().zeraDescontosFinanceiro(true);
                    if (!getNotaFiscalView().getPanelSubTotal().verificaRateioImpostos(this.idxProduto > -1 ? itemAtual : null)) {
                        return;
                    }

                    if (this.idxProduto > -1) {
                        if (itemAtual.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                            List<NotaFiscalItem> itensKitFilhos = getNotaFiscalItensKit(idxProduto);
                            if (!Util.listNullOrEmpty(itensKitFilhos)) {
                                getTableProduto().getFonteDados().removeAll(itensKitFilhos);
                            }
                        }
                        this.getTableProduto().atualizar(this.idxProduto, this.itemAtual);
                        this.idxProduto = -1;

                    } else if (viaLeitor && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
                            495) && itemAtual.getTipoKit() == TipoKit.SEM_KIT.getId()) {
                        this.agruparEIncluirItemViaLeitor(itemAtual);
                    } else {
                        this.getTableProduto().adicionar(idxInclusaoProdutoKit, this.itemAtual);
                    }
                    adicionarKitFilhos();
                    getNotaFiscalView().getPanelTransportadora().atualizarPesoVolumeNotaFiscal();
                    if (adicionandoProduto) {
                        if (getNotaFiscalView().isNotaSaida() && (this.getComboTipoValorDescontoProduto().getSelectedIndex() != PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 496))) {
                            PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 496, Integer.valueOf(this.getComboTipoValorDescontoProduto().getSelectedIndex()));
                        }
                        this.limpaCamposProduto(true);
                        this.viewInformarDimensoes = null;
                        getNotaFiscalView().getPanelSubTotal().totalizaValores();
                    }
                }
            }
        } else {
            getTxtProduto().requestFocus();
        }
    }
    private UnicoTextField txtNumeroDrawback;

    public UnicoTextField getTxtNumeroDrawback() {
        if (txtNumeroDrawback == null) {
            txtNumeroDrawback = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtNumeroDrawback;
    }

    private List<UnicoButton> getBotoesProduto() {
        List<UnicoButton> botoes = new ArrayList();
        botoes.add(getBtnInserirProduto());
        botoes.add(getBtnAlterarProduto());
        botoes.add(getBtnExcluirProduto());
        if ((getNotaFiscalView().isNotaEntrada() || getNotaFiscalView().isTransferencia())
                && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO)
                && !isGestaoCustoPreco()) {
            botoes.add(getBtnComporPrecoProduto());
        }

        if (isGestaoCustoPreco() && getNotaFiscalView().isNotaEntrada()) {
            botoes.add(getBtnEmbalagem());
        }

        botoes.add(getBtnDescontoProduto());
        if (KitRN.getInstance().isKitAtivoSistema()) {
            botoes.add(getBtnEditarKit());
        }

        if (getNotaFiscalView().isNotaEntrada() && ModuloManager.getInstance().isAtivo(Modulo.COMPRAS)) {
            botoes.add(getBtnRelacionarPedidoCompra());
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            botoes.add(getBtnNotaTerceiros());
        }
        botoes.add(getBtnVerEanReferencia());
        botoes.add(getBtnRecalcularImpostos());
        return botoes;
    }

    private boolean isGestaoCustoPreco() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
    }

    public UnicoTableBotoesPanel getTableBotoesPanelProduto() {
        if (tableBotoesPanelProduto == null) {
            tableBotoesPanelProduto = new UnicoTableBotoesPanel();
            tableBotoesPanelProduto.setLarguraPadraoBotao(110);
            tableBotoesPanelProduto.setTable(getTableProduto());

            // Half the document pane height, with a fixed height for small screens
            int altura = Launcher.getLauncher().getJanelaPrincipal().getHeightDocumentPane() / 2;
            if (altura < 290) {
                altura = 260;
            }

            tableBotoesPanelProduto.setPreferredSize(new Dimension(Launcher.getLauncher().getJanelaPrincipal().getWidthDocumentPane() - 50, altura));
            tableBotoesPanelProduto.setQuantidadeBotoesVisiveis(6);
            for (UnicoButton botao : getBotoesProduto()) {
                tableBotoesPanelProduto.addBotao(botao);
            }

            UnicoPanel rodapePanel = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
            rodapePanel.add(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")));
            rodapePanel.add(getTxtTotalBrutoProdutos());
            adicionarLegendasPrecoCompra(rodapePanel);
            tableBotoesPanelProduto.setRodape(rodapePanel);
        }

        return tableBotoesPanelProduto;
    }

    private void adicionarLegendasPrecoCompra(UnicoPanel rodapePanel) {
        if (getNotaFiscalView().isNotaEntrada() && !isGestaoCustoPreco() && ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.IDENTIFICAR_MUDANCA_PRECO_NF_ENTRADA)) {
            Dimension size = new Dimension(50, 50);
            for (StatusPrecoCompra status : StatusPrecoCompra.values()) {
                addLegenda(rodapePanel, status.getDescricao(), status.getCor(), size);
            }
        }
    }

    private void addLegenda(UnicoPanel rodapePanel, String descricao, Color cor, Dimension size) {
        UnicoPanel panelNovoProduto = new UnicoPanel(new FlowLayout(FlowLayout.RIGHT));
        panelNovoProduto.setBackground(cor);
        panelNovoProduto.setSize(size);
        rodapePanel.add(panelNovoProduto);
        rodapePanel.add(new JLabel(descricao));
    }

    public UnicoNumberField getTxtTotalBrutoProdutos() {
        if (txtTotalBrutoProdutos == null) {
            txtTotalBrutoProdutos = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtTotalBrutoProdutos.setEnabled(false);
            txtTotalBrutoProdutos.setPreferredSize(new Dimension(100, 20));
        }
        return txtTotalBrutoProdutos;
    }

    public UnicoButton getBtnNotaTerceiros() {
        if (btnNotaTerceiros == null) {
            btnNotaTerceiros = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            btnNotaTerceiros.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnNotaTerceiros.addActionListener(evento -> chamaJanelaEstoqueTerceiros());
        }
        return btnNotaTerceiros;
    }

    public void chamaJanelaEstoqueTerceiros() {
        NotaFiscalItem itemNotaSelecionado = getTableProduto().getObjetoSelecionado();
        if (itemNotaSelecionado != null) {
            JanelaPromptNotaFiscalItem dialog = new JanelaPromptNotaFiscalItem(itemNotaSelecionado.getIdNotaFiscalItemTerceiros());
            dialog.setVisible(true);

            if (dialog.isOk()) {
                NotaFiscalItem itemSelecionado = dialog.getItemSelecionado();

                Long idItem = null;
                String nota = null;
                String entidade = null;

                if (itemSelecionado != null) {
                    idItem = itemSelecionado.getId();

                    NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(itemSelecionado.getIdnotafiscal());
                    if (notaFiscal != null) {
                        nota = notaFiscal.getNumeroNotaFiscal();
                        entidade = notaFiscal.getRazaoSocial();
                    }
                }

                itemNotaSelecionado.setIdNotaFiscalItemTerceiros(idItem);
                itemNotaSelecionado.setEntidadeNotaFiscalTerceiros(entidade);
                itemNotaSelecionado.setNumeroNotaFiscalTerceiros(nota);
            }
        }

    }

    public void chamaJanelaSaldoFiscal() throws UnicoMensagemUsuarioException {
        if (!getNotaFiscalView().utilizaSaldoFiscal()) {
            return;
        }

        boolean clienteSelecionado = !Util.longNullOuZero(getNotaFiscalView().getPanelCabecalho().getComboCliente().getValor());
        if (!clienteSelecionado || getNotaFiscalView().utilizaOperacaoFiscal()) {
            return;
        }

        List<SaldoFiscalBaixa> baixasExistentes = new ArrayList<>();
        if (getTableProduto().getRowCount() > 0) {
            for (NotaFiscalItem it : getTableProduto().getFonteDados()) {
                if (it.getSaldoFiscalBaixa() != null) {
                    baixasExistentes.add(it.getSaldoFiscalBaixa());
                }
            }
        }

        JanelaBaixaSaldoFiscal dialog = new JanelaBaixaSaldoFiscal(
                getNotaFiscalView().getPanelCabecalho().getComboCliente().getValor(),
                baixasExistentes,
                getNotaFiscalView().getObjetoOriginal() != null ? getNotaFiscalView().getObjetoOriginal().getId() : null
        );
        dialog.setVisible(true);
        if (dialog.isOk()) {
            // Items from earlier fiscal balance write-offs are replaced by the new selection
            List<NotaFiscalItem> itensASeremRemovidos = new ArrayList();

            if (getTableProduto().getRowCount() > 0) {
                for (NotaFiscalItem item : getTableProduto().getFonteDados()) {
                    if (item.getSaldoFiscalBaixa() != null) {
                        itensASeremRemovidos.add(item);
                    }
                }
            }

            getTableProduto().getFonteDados().removeAll(itensASeremRemovidos);
            getTableProduto().fireTableDataChanged();

            List<SaldoFiscalBaixa> baixas = dialog.getBaixas();
            for (SaldoFiscalBaixa it : baixas) {
                Produto prod = CacheSistema.getInstance().getProduto(it.getIdProduto());
                if (prod != null) {

                    carregaDadosItem(prod, false, false, false);
                    SaldoFiscal saldoFiscal = SaldoFiscalRN.getInstance().buscarPorId(it.getIdSaldoFiscal());
                    NotaFiscalItem notaItem;
                    if (saldoFiscal != null && (notaItem = NotaFiscalItemRN.getInstance().buscarPorId(saldoFiscal.getIdNotaFiscalItemEntrada())) != null) {

                        itemAtual.setPrecoUnitario(notaItem.getPrecoUnitario());
                        if (notaItem.getPercentualDesconto() != null && notaItem.getPercentualDesconto().compareTo(BigDecimal.ZERO) > 0) {
                            itemAtual.setPercentualDesconto(notaItem.getPercentualDesconto());
                            itemAtual.setDesconto(Util.valorDesconto(notaItem.getPrecoUnitario().multiply(it.getQuantidadeBaixada()), notaItem.getPercentualDesconto(), 2));
                        }
                    }

                    itemAtual.setQuantidade(it.getQuantidadeBaixada());
                    itemAtual.setIdCfop((Long)getNotaFiscalView().getPanelCabecalho().getComboNaturezaOperacao().getValor());
                    String cfop = (String)getNotaFiscalView().getPanelCabecalho().getComboNaturezaOperacao().getValorFromColuna(1);
                    itemAtual.setCfop(cfop);
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRIBUTACAO_ESPECIAL) && cfop != null && cfop.startsWith(XorStringDecoderA.decryptWithFixedKey("")) && !getNotaFiscalView().utilizaOperacaoFiscal()) {
                        itemAtual.setTributacaoEspecial(cfop);
                    }

                    itemAtual.setSaldoFiscalBaixa(it);
                    calcularImpostos(TipoCalculoImposto.CST_IPI, itemAtual);
                    getTableProduto().adicionar(itemAtual);
                }

                limpaCamposProduto(true);
            }

            getNotaFiscalView().getPanelCabecalho().getComboCliente().setEnabled(baixas.size() == 0);
            getNotaFiscalView().getPanelCabecalho().getChkEmissao().setEnabled(baixas.size() == 0);
            getNotaFiscalView().getPanelSubTotal().totalizaValores();
            getNotaFiscalView().getPanelTransportadora().atualizarPesoVolumeNotaFiscal();
        }
    }

    public void importarDoColetorDeDados() throws UnicoMensagemUsuarioException {
        limpaCamposProduto(false);

        ParametrosNotaFiscalInterface parametrosNotaFiscalInterface = getNotaFiscalView().getParametrosNotaFiscal();
        if (parametrosNotaFiscalInterface == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), getNotaFiscalView().utilizaOperacaoFiscal() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
        }

        if (Util.longNullOuZero(getNotaFiscalView().getPanelCabecalho().getComboCliente().getValor())) {
        	throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), getNotaFiscalView().isTransferencia() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
        }

        JanelaImportaDadosColetor dialog = new JanelaImportaDadosColetor(
                NotaFiscalItem.class,
                getNotaFiscalView().getPanelCabecalho().getComboCondPagto().getValorLong(),
                getNotaFiscalView().getPanelCabecalho().getComboPautaPreco().getValor(),
                parametrosNotaFiscalInterface.getTipoValorPreco()
        );

        dialog.setVisible(true);
        if (dialog.isOk()) {
        	TipoContribuinteNotaFiscal comboTipoContribuinte = (TipoContribuinteNotaFiscal) getNotaFiscalView().getPanelCabecalho().getComboTipoContribuinte().getValor();
        	Entidade entidadeDestinatario = getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade();
            boolean transferencia = getNotaFiscalView().isTransferencia();
            LocalDate dataEmissao = getNotaFiscalView().getPanelCabecalho().getDataEmissao();
            String codigoEstado = "";
            Estado estado = null;
            if (!Util.longNullOuZero(getNotaFiscalView().getPanelCabecalho().getComboEstado().getValorLong())) {
                estado = CacheSistema.getInstance().getEstado(getNotaFiscalView().getPanelCabecalho().getComboEstado().getValorLong());
                if (estado != null) {
                    codigoEstado = estado.getCodigo();
                }
            }

            List<NotaFiscalItem> itens = NotaFiscalItemRN.getInstance().processarItensColetor(
                    Contexto.getInstance().getFilial(),
                    getNotaFiscalView().getTipoDocumento(),
                    parametrosNotaFiscalInterface,
                    getNotaFiscalView().utilizaOperacaoFiscal(),
                    dialog.getListaNotaFiscalItens(), comboTipoContribuinte != null ? comboTipoContribuinte.getTipoContribuinte() : null,
                    codigoEstado,
                    getNotaFiscalView().getTipoEmissaoNotaFiscal(),
                    getNotaFiscalView().getPanelCabecalho().getTxtCNPJ().getValorString(), entidadeDestinatario, transferencia, dataEmissao, getNotaFiscalView().getOrigemNotaImportada());

            for (NotaFiscalItem item : itens) {
                getTableProduto().adicionar(item);
            }

            getNotaFiscalView().getPanelSubTotal().totalizaValores();
            getNotaFiscalView().getPanelTransportadora().atualizarPesoVolumeNotaFiscal();
        }
    }

    public UnicoButton getBtnEditarKit() {
        if (btnEditarKit == null) {
            btnEditarKit = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            btnEditarKit.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnEditarKit.addActionListener(evento -> {
                try {
                    chamaJanelaEditorKit();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F7, 0, btnEditarKit.getActionPerformed());
        }
        return btnEditarKit;
    }
    private UnicoTextField txtNumeroRegistroExportacao;
    private UnicoTextField txtChaveNfeRecebidaExportacao;

	public UnicoNumberField getEditBaseIcmsEfetivo() {
		if (editBaseIcmsEfetivo == null) {
			editBaseIcmsEfetivo = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			editBaseIcmsEfetivo.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(final FocusEvent evento) {
					valor = editBaseIcmsEfetivo.getValor();
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					try {

						if (Util.isTemporary(evento) || valor.compareTo(editBaseIcmsEfetivo.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.ALIQUOTA_ICMS_EFETIVO);
						atualizarStatusComponentesItens();
					} catch (final UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return editBaseIcmsEfetivo;
	}

	public UnicoNumberField getEditAliquotaIcmsEfetivo() {
		if (editAliquotaIcmsEfetivo == null) {
			editAliquotaIcmsEfetivo = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			editAliquotaIcmsEfetivo.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(final FocusEvent evento) {
					valor = editAliquotaIcmsEfetivo.getValor();
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					try {
						if (Util.isTemporary(evento) || valor.compareTo(editAliquotaIcmsEfetivo.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.VALOR_ICMS_EFETIVO);
						atualizarStatusComponentesItens();
					} catch (final UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return editAliquotaIcmsEfetivo;
	}

	public UnicoNumberField getTxtBaseCofinsProduto() {
		if (txtBaseCofinsProduto == null) {
			txtBaseCofinsProduto = new UnicoNumberField("MOEDA", "");
			txtBaseCofinsProduto.setVisible(false);
			txtBaseCofinsProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(final FocusEvent evento) {
					valor = txtBaseCofinsProduto.getValor();
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					try {
						if (Util.isTemporary(evento) || valor.compareTo(txtBaseCofinsProduto.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.ALIQUOTA_COFINS);
						atualizarStatusComponentesItens();
					} catch (final UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return txtBaseCofinsProduto;
	}

	public UnicoTextField getTxtNumeroPedidoCompraProduto() {
		if (txtNumeroPedidoCompraProduto == null) {
			txtNumeroPedidoCompraProduto = new UnicoTextField(15, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtNumeroPedidoCompraProduto;
	}

	public UnicoTextField getTxtNumeroItemPedidoCompraProduto() {
		if (txtNumeroItemPedidoCompraProduto == null) {
			txtNumeroItemPedidoCompraProduto = new UnicoTextField(6, XorStringDecoderA.decryptWithFixedKey(""));
			txtNumeroItemPedidoCompraProduto.setApenasNumeros(true);
		}
		return txtNumeroItemPedidoCompraProduto;
	}

	public UnicoNumberField getTxtAliquotaIcmsDiferencialEntrada() {
		if (txtAliquotaIcmsDiferencialEntrada == null) {
			txtAliquotaIcmsDiferencialEntrada = new UnicoNumberField("PERCENTUAL",
					XorStringDecoderA.decryptWithFixedKey(""));
			txtAliquotaIcmsDiferencialEntrada.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(final FocusEvent evento) {
					valor = txtAliquotaIcmsDiferencialEntrada.getValor();
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					try {
						if (Util.isTemporary(evento)
								|| valor.compareTo(txtAliquotaIcmsDiferencialEntrada.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.VALOR_DIFERENCIAL_ICMS_ENTRADA);
						atualizarStatusComponentesItens();
					} catch (final UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return txtAliquotaIcmsDiferencialEntrada;
	}

	public UnicoTableComboBox getComboAjusteDiferencial() {
		if (comboAjusteDiferencial == null) {
			comboAjusteDiferencial = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1111);
			comboAjusteDiferencial.setGridControler(AjusteDocumentoFiscalRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
			comboAjusteDiferencial.setColunaPesquisa(2);
		}
		return comboAjusteDiferencial;
	}

	public UnicoTableComboBox getComboObservacaoLancamentoFiscalDiferencial() {
		if (comboObservacaoLancamentoFiscalDiferencial == null) {
			comboObservacaoLancamentoFiscalDiferencial = new UnicoTableComboBox(
					XorStringDecoderA.decryptWithFixedKey(""), 1310);
			comboObservacaoLancamentoFiscalDiferencial
					.setGridControler(ObservacaoLancamentoFiscalRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
			comboObservacaoLancamentoFiscalDiferencial.setColunaPesquisa(2);
		}
		return comboObservacaoLancamentoFiscalDiferencial;
	}
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedidaProdutoTributavel;

    public UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedidaProdutoTributavel() {
        if (comboUnidadeMedidaProdutoTributavel == null) {
            comboUnidadeMedidaProdutoTributavel = new UnicoUnidadeMedidaEmbalagemComboBox();
            comboUnidadeMedidaProdutoTributavel.setEnabled(false);

            if (getNotaFiscalView().isNotaEntrada()) {
                comboUnidadeMedidaProdutoTributavel.setTipoEmbalagem(TipoEmbalagem.COMPRA);
            } else {

                comboUnidadeMedidaProdutoTributavel.setTipoEmbalagem(TipoEmbalagem.VENDA);
            }
            comboUnidadeMedidaProdutoTributavel.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                int valor = 0;

                @Override
                public void focusGained(FocusEvent e) {
                    valor = comboUnidadeMedidaProdutoTributavel.getSelectedIndex();

                }

                @Override
                public void focusLost(FocusEvent e) {
                    if (itemAtual == null || valor == comboUnidadeMedidaProdutoTributavel.getSelectedIndex()) {
                        return;
                    }
                    executaTrocaDeUnidadeMedida();
                    try {
                        calcularImpostos();
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return comboUnidadeMedidaProdutoTributavel;
    }

    private void executaTrocaDeUnidadeMedida() {
        try {
            atualizarObjeto();
            setObjeto();
            atualizarStatusComponentesItens();
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }
    private UnicoQuantidadeField txtQtdeProdutoTributavel;

	public UnicoQuantidadeField getTxtQtdeProdutoTributavel() {
		if (txtQtdeProdutoTributavel == null) {
			txtQtdeProdutoTributavel = new UnicoQuantidadeField(15, 4, XorStringDecoderA.decode(""));
			txtQtdeProdutoTributavel.setEnabled(false);
			txtQtdeProdutoTributavel.setValidaComponenteAoGravar(false);
		}
		return txtQtdeProdutoTributavel;
	}

	public void carregaPrecoCFOP() {
		final Produto produtoSelecionado = getTxtProduto().getValor();
		if (produtoSelecionado == null) {
			return;
		}

		TipoValorPreco tipoValorPreco = getTipoValorPrecoItem();
		BigDecimal fatorConversao = BigDecimal.ONE;

		if (!Util.longNullOuZero(getComboUnidadeMedidaProduto().getValorLong())) {
			Embalagem emb = EmbalagemCommonRN.getInstance().buscarPorId(getComboUnidadeMedidaProduto().getValorLong());
			if (emb != null) {
				fatorConversao = emb.getFatorConversao();
			}
		}

		if (tipoValorPreco != null) {
			if (tipoValorPreco.isCusto()) {
                getTxtPrecoUnitProduto().setValor(getCustoProduto(produtoSelecionado).getValorPorTipo(tipoValorPreco).multiply(fatorConversao));
			} else {
				carregaPreco();
			}
		} else if (getNotaFiscalView().isTransferencia()) {
            getTxtPrecoUnitProduto().setValor(getCustoProduto(produtoSelecionado).getCusto().multiply(fatorConversao));
		} else if (getNotaFiscalView().isNotaSaida()) {
			carregaPreco();
		}
	}

	private TipoValorPreco getTipoValorPrecoItem() {
		TipoValorPreco tipoValorPreco = null;
		ParametrosNotaFiscalInterface parametrosNotaFiscal = getNotaFiscalView().getParametrosNotaFiscal();
		if (parametrosNotaFiscal != null) {
			tipoValorPreco = parametrosNotaFiscal.getTipoValorPreco();
		}
		return tipoValorPreco;
	}

	public void carregaPreco() {
		final Long idPauta = getNotaFiscalView().isHabilitadoPautaPrecoItem() ? getComboPautaPrecoItem().getValor() : getNotaFiscalView().getPanelCabecalho().getComboPautaPreco().getValor();

		ConsultaPrecoProduto configuracao = new ConsultaPrecoProduto(Contexto.getInstance().getFilial(), getTxtProduto().getValor().getId(), idPauta, itemAtual.getVariacoes(), getComboUnidadeMedidaProduto().getValorLong());
		configuracao.setTipoValorPreco(getTipoValorPrecoItem());
		ProdutoPreco precoProduto = ProdutoRN.getInstance().getPreco(configuracao);

		if (precoProduto != null) {
			BigDecimal preco = precoProduto.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0 ? precoProduto.getPrecoPromocao() : precoProduto.getPreco();

			if (getNotaFiscalView().possuiIntegracaoComFinanceiro()) {
				CondicaoPagamento condicaoPagamento = CacheSistema.getInstance().getCondicaoPagamento((Long) getNotaFiscalView().getPanelCabecalho().getComboCondPagto().getValor());
				if (condicaoPagamento != null) {
					preco = condicaoPagamento.getTipo() == 0 ? preco.multiply(condicaoPagamento.getFator()) : preco.subtract(preco.multiply(condicaoPagamento.getFator()));
				}
			}

			getTxtPrecoUnitProduto().setValor(preco);
		}
	}

 	public void atualizaDadosEmbalagemProduto() {
		
 		Long valorComboEmbalagemAtual = getComboUnidadeMedidaProduto().getValorLong();

 		if (getNotaFiscalView().isNotaEntrada()) {
			if ((itemAtual != null) && (valorComboEmbalagemAtual != null)) {
				if ((idxProduto != -1) && (valorComboEmbalagemAtual.equals(itemAtual.getIdEmbalagem()))) {
					return;
				}
				itemAtual.setIdUnidadeMedida(getComboUnidadeMedidaProduto().getIdUnidadeMedida());
				itemAtual.setIdEmbalagem(getComboUnidadeMedidaProduto().getValorLong());
			}
		} else {
			if ((getTxtProduto().getValor() != null) && (itemAtual != null)) {
				if (getNotaFiscalView().isNotaSaida() && !getNotaFiscalView().isNotaComplementarAjuste() && !getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms()) {
					carregaPrecoCFOP();
				}
			}
		}

	}

	protected CustoInterface getCustoProduto(Produto produtoSelecionado) {
		return CustoFactory.getCusto(produtoSelecionado.getId(), Contexto.getInstance().getSessao().getFilial());
	}	

	public UnicoNumberField getTxtSaldoProduto() {
		if (txtSaldoProduto == null) {
			txtSaldoProduto = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtSaldoProduto.setEnabled(false);
		}
		return txtSaldoProduto;
	}

	public UnicoNumberField getTxtSaldoPrevisto() {
		if (txtSaldoPrevisto == null) {
			txtSaldoPrevisto = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtSaldoPrevisto.setEnabled(false);
		}
		return txtSaldoPrevisto;
	}

	public UnicoButton getBotaoVisualizarSaldoEstoquePorLoja() {
		if (botaoVisualizarSaldoEstoquePorLoja == null) {
			botaoVisualizarSaldoEstoquePorLoja = new UnicoButton("", XorStringDecoderA.decode(""), IconesFactory.Botoes.GRADEPRODUTO);
			botaoVisualizarSaldoEstoquePorLoja.setNomeAcao(XorStringDecoderA.decode(""));
			botaoVisualizarSaldoEstoquePorLoja.setFocusable(false);
			botaoVisualizarSaldoEstoquePorLoja.addActionListener(evento -> {
				Long idProduto = txtProduto.getValor() != null ? txtProduto.getValor().getId() : null;
				
				if (idProduto != null) {
					ConsultaSaldoProdutoPorFilial saldoEstoqueProdutoPorFilial = new ConsultaSaldoProdutoPorFilial(idProduto, false);
					saldoEstoqueProdutoPorFilial.setVisible(true);
				}
			});
		}
		return botaoVisualizarSaldoEstoquePorLoja;
	}

	public UnicoTableComboBox getComboNaturezaOperacaoProduto() {

		if (comboNaturezaOperacaoProduto == null) {
			comboNaturezaOperacaoProduto = new UnicoTableComboBox(XorStringDecoderA.decode(""), 18);
			comboNaturezaOperacaoProduto.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(), (getNotaFiscalView().isNotaEntrada() ? TipoMovimento.ENTRADA : TipoMovimento.SAIDA), null, null));
			comboNaturezaOperacaoProduto.setColunaPesquisa(1);
			comboNaturezaOperacaoProduto.setSearchColumnIndices(1, 2);
			comboNaturezaOperacaoProduto.setAjustarTableConformeColunas(false);
			comboNaturezaOperacaoProduto.setAcaoSelecaoPromptListener((value, oldValue) -> {
				try {
					if (oldValue == null || oldValue.equals(value)) {
						return;
					}
					
					atualizarNaturezaOperacaoItem(null);
					calcularImpostos();
					atualizarStatusComponentesItens();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
				
			});
			
			comboNaturezaOperacaoProduto.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				Long valorAnterior = null;
				NotaFiscalItem item = null;
				
				@Override
				public void focusGained (FocusEvent evento) {
					valorAnterior = comboNaturezaOperacaoProduto.getValorLong();
					item = itemAtual;
				}
				
				@Override
				public void focusLost (FocusEvent evento) {
					try {
						if(Util.isTemporary(evento)) {
							return;
						}

						boolean mesmoItem = item != null && item.equals(itemAtual);
						Long valorAtual = comboNaturezaOperacaoProduto.getValorLong();
						boolean valorAlterado = valorAtual != null && !valorAtual.equals(valorAnterior);

						if (!mesmoItem || !valorAlterado) {
							return;
						}

						atualizarNaturezaOperacaoItem(evento);
						calcularImpostos();
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
			comboNaturezaOperacaoProduto.setFocusTraversalKeysEnabled(false);
		}

		return comboNaturezaOperacaoProduto;
	}

	public void atualizarNaturezaOperacaoItem(FocusEvent evento) {
		NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(getComboNaturezaOperacaoProduto().getValorLong());

		if (naturezaOperacao != null) {
			// Cliente nao contribuinte de ICMS usa a natureza alternativa configurada
			if (!getNotaFiscalView().utilizaOperacaoFiscal()
					&& EntidadeRN.getInstance().isNaoContribuinteICMS(getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade())
					&& !Util.longNullOuZero(naturezaOperacao.getIdNaturezaNaoContribuinte())) {
				naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(naturezaOperacao.getIdNaturezaNaoContribuinte());
			}

			if (itemAtual != null && !TipoKit.KIT_COMPONENTE.getId().equals(itemAtual.getTipoKit())) {
				if (evento != null) {
					if (!getTxtPrecoUnitProduto().isEnabled()) {
						getTxtPrecoUnitProduto().marcarValido();
						if (getTxtQtdeProduto().isEnabled()) {
							getTxtQtdeProduto().requestFocus();
						} else {
							getTxtDescontoProduto().requestFocus();
						}
					}
				}
			}

			ParametrosNotaFiscalInterface parametrosNotaFiscal = getNotaFiscalView().getParametrosNotaFiscal();
			if (parametrosNotaFiscal != null) {
				if (parametrosNotaFiscal.isDigitarImpostosItemNotaSaida() && naturezaOperacao.isPossuiIncentivosFiscais()) {
					String variavelSistema = parametrosNotaFiscal instanceof OperacaoFiscal ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("");
					MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + variavelSistema + XorStringDecoderA.decode(""));
				}
			}
		}
	}

    public NotaFiscalViewProduto(NotaFiscalView2 pNotaFiscalView) {
        notaFiscalView = pNotaFiscalView;
        initComponents();
        configuraAutoResizeTable();
    }

    private void configuraAutoResizeTable() {
        tableProduto.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (tableProduto.getPreferredSize().width < tableProduto.getParent().getWidth()) {
                    tableProduto.setColumnResizable(true);
                    tableProduto.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                } else {
                    tableProduto.setColumnResizable(false);
                    tableProduto.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                }
            }
        });
    }

    private void initComponents() {
        UnicoPanel panelProduto = new UnicoPanel(new BorderLayout());
        panelProduto.add(getPanelGeralProduto(), XorStringDecoderA.decode(""));
        panelProduto.add(getTableBotoesPanelProduto(), XorStringDecoderA.decode(""));
        add(XorStringDecoderA.decode(""), panelProduto, false);
    }

    public UnicoFormPanel getPanelGeralProduto() {
        if (panelGeralProduto == null) {
            panelGeralProduto = new UnicoFormPanel();
            panelGeralProduto.add(XorStringDecoderA.decode(""), getPanelProduto(), true);
        }

        return panelGeralProduto;
    }

    public UnicoForm getPanelProduto() {
        if (panelProduto == null) {
            panelProduto = new UnicoForm(XorStringDecoderA.decode(""));
            panelProduto.setNaoConfiguravelUsuario(true);
            montarPanelProduto();
        }

        return panelProduto;
    }

    public void remontaPainelProduto() {
        getPanelProduto().removeAll();
        getPanelProduto().getMapItens().clear();
        montarPanelProduto();

        getPanelProduto().atualizarQuebraDeLinhasDosImpostos();
        getPanelProduto().pack();
    }

    private void montarPanelProduto() {
        boolean isImportacao = getNotaFiscalView().isImportacao();

        adicionarCamposInfomacoesGeraisPanelProduto();

        if (isImportacao) {
            adicionarCamposImportacaoPanelProduto();
            adicionarCamposIPIPanelProduto();
            adicionarCamposPisCofinsPanelProduto();
            adicionarCamposTabelasSpedPisCofinsPanelProduto();
            adicionarCamposIcmsPanelProduto();
            adicionarCamposIcmsSTPanelProduto();
            adicionarCamposIcmsSTRepassePanelProduto();
            adicionarCamposExportacaoPanelProduto();
            adicionarCamposExtras();
        } else {
            adicionarCamposIPIPanelProduto();
            adicionarCamposIcmsPanelProduto();
            adicionarCamposIcmsSTPanelProduto();
            adicionarCamposIcmsSTRepassePanelProduto();
            adicionarCamposIcmsEfetivoPanelProduto();
            adicionarCamposIcmsDesoneradoProduto();
            adicionarCamposPisCofinsPanelProduto();
            adicionarCamposTabelasSpedPisCofinsPanelProduto();

            if (getNotaFiscalView().isExportacao()) {
                adicionarCamposExportacaoPanelProduto();
            }

            if (getNotaFiscalView().isNotaEntrada()) {
                adicionarCamposDiferencialAliquotaEntrada();
            }

            adicionarCamposExtras();
        }

        getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), null, getBtnGravaProduto(), 10, false, false);
    }

    private void adicionarCamposInfomacoesGeraisPanelProduto() {
        // 1ª linha
        getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemGeralPrimeiraLinha(), true);
        // 2ª linha
        getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemGeralSegundaLinha(), true);
    }

    public UnicoForm getFormItemGeralPrimeiraLinha() {
        if (formItemGeralPrimeiraLinha == null) {
            formItemGeralPrimeiraLinha = new UnicoForm();
            formItemGeralPrimeiraLinha.setMargem(0, 0, 0, 0);

            if (getNotaFiscalView().isHabilitadoPautaPrecoItem()) {
                formItemGeralPrimeiraLinha.addFormComponenteGnioPlus(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getComboPautaPrecoItem(), 25, false, true);
            }

            formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getTxtProduto(), 24, false, false);

            boolean isUtilizaDescricaoNFeMaxima = PropriedadeRN.getInstance().getPropriedadeBoolean(
                Contexto.getInstance().getFilial(), 37);

            if (isUtilizaDescricaoNFeMaxima) {
                formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), null,
                    getTxtDescricaoProduto(), 30, false, false);
                formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtInformacaoAdicionalProduto(), 25, false, false);
                formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), null, getBtnDetalhe(), 5,
                    false, false);
            } else {
                formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), null,
                    getTxtDescricaoProduto(), 40, false, false);
            }

            formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getComboUnidadeMedidaProduto(), 12, false, false);

            formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getComboUnidadeMedidaProdutoTributavel(), 10, false, false);

            ComponenteSaldoPreferencias prefs = ProdutoRN.getInstance().verificaTipoSaldoComponente(
                Contexto.getInstance().getSessao(), false);

            // names of the stock balance components added, the last one ends the line
            List<String> nameComponentSaldos = new ArrayList<String>();
            if (prefs.isAtual()) {
                formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtSaldoProduto(), 12, false, false);
                nameComponentSaldos.add(XorStringDecoderA.decode(""));
            }
            if (prefs.isPrevisto()) {
                formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""),
                    prefs.isAtual() ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""),
                    getTxtSaldoPrevisto(), 12, false, false);
                nameComponentSaldos.add(XorStringDecoderA.decode(""));
            }
            if (prefs.isSaldoFiliais()) {
                formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), null,
                    getBotaoVisualizarSaldoEstoquePorLoja(), 3, false);
                nameComponentSaldos.add(XorStringDecoderA.decode(""));
            }
            if (!Util.listNullOrEmpty(nameComponentSaldos)) {
                formItemGeralPrimeiraLinha.getFormItem(nameComponentSaldos.get(nameComponentSaldos.size() - 1))
                    .setPularLinha(true);
            }

        }

        return formItemGeralPrimeiraLinha;
    }

	private class FocusAdapterNumberFieldImpostoNF extends FocusAdapterNumberFieldImposto
	{
		
		public FocusAdapterNumberFieldImpostoNF(TipoCalculoImposto tipoCalculo, UnicoNumberField numberField)
		{
			super(tipoCalculo, numberField);
			
		}
		
		@Override
		public void calcularAtualizarImpostos(TipoCalculoImposto tipoCalculo) throws UnicoMensagemUsuarioException
		{
			NotaFiscalViewProduto.this.calcularImpostos(tipoCalculo);
			NotaFiscalViewProduto.this.atualizarStatusComponentesItens();
		}
		
	}

    // </editor-fold>

}
