package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoComponenteItemTributavel;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoSocialApurada;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoPromptTextFieldTipoCredito;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.edi.ww.JanelaImportaDadosColetor;
import br.telnerio.desktop.modulo.vendas.ww.LabelQuantidadePorUnidadeMedida;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.view.InformarDimensoesView;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.swing.JComponent;

import unnamed.StringDecoder;

// Item panel of an invoicing document view: its item forms, item table, buttons and the tax and pricing fields.
public abstract class AbstractFaturamentoViewItens<E extends AbstractFaturamentoItem, V extends AbstractFaturamentoView, RN extends AbstractFaturamentoItemRN> extends UnicoPanel {

    private UnicoForm formItensSemImpostos;
    private final V faturamentoView;
    private final TipoRegistroProduto tipo;
    private UnicoForm panelItemImpostos;
    private UnicoForm formItemGeralPrimeiraLinha;
    private UnicoForm formItemGeralSegundaLinha;
    private UnicoForm formItemGeralTerceiraLinha;
    private UnicoForm formItemIpi;
    private UnicoForm formItemIcms;
    private UnicoForm formItemIcmsST;
    private UnicoForm formItemPisCofins;
    private UnicoForm formItemTabelasSpedPisCofins;
    protected int idItem = -1;
    E item;
    protected List<E> itensExcluidos = new ArrayList<E>();
    protected int idItemAlteradoParaExclusao = -1;
    private UnicoButton btnAlterar;
    private UnicoButton btnDescontoItem;
    private UnicoButton btnExcluir;
    private UnicoButton btnGravaProduto;
    private UnicoButton btnInserir;
    private UnicoButton btnRepesar;
    private ActionListener listenerImportacao;
    private UnicoCheckBox chkBrinde;
    private UnicoTable<E> tableItens;
    private UnicoNumberField txtPrecoUnit;
    private UnicoNumberField txtPrecoUltimaVenda;
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoQuantidadeField txtQtde;
    private UnicoNumberField txtSaldo;
    private UnicoNumberField txtSaldoPrevisto;
    private UnicoNumberField txtTotal;
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedida;
    private UnicoTextField txtDescProduto;
    private UnicoTextField editNumeroPedidoCliente;
    private UnicoTextField txtInformacaoAdicionalProduto;
    private UnicoButton botaoVisualizarSaldoEstoquePorLoja;
    private UnicoComboBoxPautaPreco comboPautaPrecoItem;
    private UnicoEnumComboBox<TipoRetiradaEntregaItem> comboTipoRetiradaEntregaItem;
    private UnicoAutoCompletionComboBox comboFilialRetirada;
    UnicoLocalEstoqueComboBox comboLocalEstoqueRetirada;
    private UnicoNumberField txtDesconto;
    private KeyListener listenerCalcularDesconto;
    private UnicoButton btnDetalhe;
    private UnicoComboBox comboTipoValorDescontoProduto;
    private UnicoTextField txtNumeroPedidoCompraProduto;
    private UnicoTextField txtNumeroItemPedidoCompraProduto;
    private UnicoTextField txtChaveNfeRecebidaExportacao;
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedidaProdutoTributavel;
    private UnicoQuantidadeField txtQtdeProdutoTributavel;
    // fields IPI
    private UnicoTableComboBox comboNaturezaOperacaoProduto;
    private UnicoComboBox comboCstIpi;
    private UnicoTableComboBox comboEnquadramentoIPI;
    private UnicoNumberField txtBaseIPIItem;
    private UnicoComboBox comboTipoValorIpiProduto;
    private UnicoNumberField txtPercentualIPI;
    // fields ICMS
    private UnicoComboBox comboSituacaoTributariaProduto;
    private UnicoComboBox comboOrigemProduto;
    private UnicoNumberField txtPercentualReducaoIcmsItem;
    private UnicoNumberField txtBaseICMSItem;
    private UnicoNumberField txtAliquotaFcpInterno;
    private UnicoNumberField txtValorFcpInterno;
    private UnicoNumberField txtAliquotaFcpST;
    private UnicoNumberField txtValorFcpST;
    private UnicoComboBox comboTipoValorICMSProduto;
    private UnicoNumberField txtPercentualICMSDiferido;
    private UnicoNumberField txtPercentualICMS;
    // fields ICMS-ST
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeIcmsST;
    private UnicoNumberField txtValorMVAPauta;
    private UnicoNumberField txtAliquotaIcmsST;
    private UnicoNumberField txtValorBaseIcmsSTItem;
    private UnicoNumberField txtValorIcmsSTItem;
    private UnicoNumberField txtValorBaseIcmsSTItemRetidoAnteriormente;
    private UnicoNumberField txtValorIcmsSTItemRetidoAnteriormente;
    private UnicoNumberField editBaseIcmsMonoRetAnt;
    private UnicoNumberField editAliquotaIcmsMonoRetAnt;
    private UnicoNumberField editValorIcmsMonoRetAnt;
    private UnicoNumberField txtBaseSTUFDestino;
    private UnicoNumberField txtValorSTUFDestino;
    private UnicoNumberField txtValorFcpSTRetidoAnteriormente;
    private UnicoNumberField txtValorBaseFcpSTRetidoAnteriormente;
    // fields PIS e COFINS
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsProduto;
    private UnicoNumberField txtBasePisProduto;
    private UnicoNumberField txtBaseCofinsProduto;
    private UnicoNumberField editAliquotaPisProduto;
    private UnicoNumberField editAliquotaCofinsProduto;
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialProduto;
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialProdutoCofins;
    private UnicoPromptTextFieldTipoCredito editTipoCreditoProduto;
    private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicaoProduto;
    private HashMap<TipoComponenteItemTributavel, JComponent> componentes;

    private final boolean pauta1Ativa;
    private final boolean pauta2Ativa;
    private final boolean pauta3Ativa;
    private final boolean pauta4Ativa;

    
    
    public AbstractFaturamentoViewItens(V faturamentoView, TipoRegistroProduto tipo) {
        super(new BorderLayout());
        this.faturamentoView = faturamentoView;
        this.tipo = tipo;
        this.pauta1Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 6);
        this.pauta2Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 9);
        this.pauta3Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 12);
        this.pauta4Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 15);
        if (getFaturamentoView().isCalcularImpostos()) {
            this.add(getPanelItemImpostos(), StringDecoder.decode(""));
        } else {
            this.add(getFormItensSemImposto(), StringDecoder.decode(""));
        }
        this.add(getTableBotoesPanel(), StringDecoder.decode(""));

        this.add(getFormTotais(), StringDecoder.decode(""));
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, getBtnInserir().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, getBtnAlterar().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, getBtnExcluir().getActionPerformed());
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_COLETOR_DADOS)) {
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F5, 0, getListenerImportacao());
        }
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F9, 0, getBtnDescontoItem().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F6, 0, getBtnRepesagem().getActionPerformed());
    }
    
    public UnicoForm getFormTotais() {
        UnicoForm formTotais = new UnicoForm();
        formTotais.addFormComponente(StringDecoder.decode(""), (StringDecoder.decode("") + (TipoRegistroProduto.PRODUTO.equals(tipo) ? StringDecoder.decode("") : StringDecoder.decode(""))), getTxtTotalProdutos(), 25, false, false);
        if (TipoRegistroProduto.PRODUTO.equals(tipo)) {
            formTotais.addFormComponente(StringDecoder.decode(""), null, getLabelQuantidadePorUnidadeMedida(), 320, false, true);
        }
        return formTotais;
    }
    private UnicoNumberField txtTotalProdutos;
    private LabelQuantidadePorUnidadeMedida labelQuantidadePorUnidadeMedida;

    public UnicoNumberField getTxtTotalProdutos() {
        if (txtTotalProdutos == null) {
            txtTotalProdutos = new UnicoNumberField("", StringDecoder.decode(""));
            txtTotalProdutos.setEnabled(false);
        }
        return txtTotalProdutos;
    }

    public LabelQuantidadePorUnidadeMedida getLabelQuantidadePorUnidadeMedida() {
        if (labelQuantidadePorUnidadeMedida == null) {
            labelQuantidadePorUnidadeMedida = new LabelQuantidadePorUnidadeMedida();
            labelQuantidadePorUnidadeMedida.setFontLabel(this.getFont());
        }
        return labelQuantidadePorUnidadeMedida;
    }

    protected abstract RN getRegraNegocioItem();

    public abstract E getNovoObjeto();

    public abstract int getOrigemDocumento();

    public abstract List<E> getListaColetor(JanelaImportaDadosColetor<E> janela);

    public abstract JanelaImportaDadosColetor<E> getJanelaColetor(Long idEmpresa, Long idFilial, TipoValorPreco tipovalorpreco);

    private InformarDimensoesView viewInformarDimensoes;

    protected boolean isExpedicaoAtiva() {
        return ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO);
    }
}
