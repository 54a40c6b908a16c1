/*
 * Builds the NFC-e sale screen on top of AbstractFaturamentoView by lazily creating and caching
 * the product, service, subtotal and detailed financial panels and arranging them as tabs.
 * carregaVendaNfceTemporario copies a stored temporary sale into the screen: it fills the header
 * through populaView, then fetches that sale's items, clears their ids and passes them to
 * carregaItensFaturamento. populaView adds to the parent's population by refreshing the detailed
 * financial form's installments and totals and, when a feature is active, the document-type combo.
 * Flags read from FuncionalidadeManager decide which header fields getFormGeral adds. Tax
 * calculation is turned off, and the detailed financial view is always reported as active.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.VendaNfceItem;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.vendas.VendaNfceTemporario;
import br.telnerio.commons.domain.pojo.vendas.VendaNfceTemporarioItem;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceTemporarioItemRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.enuns.AbaAbstractFaturamentoView;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class VendaNfceView extends AbstractFaturamentoView<VendaNfce, VendaNfceViewItens, VendaNfceViewFinanceiro, VendaNfceItem, VendaNfceItemRN> {

    /**
     * Set by carregaVendaNfceTemporario or the setter; its id selects which temporary items are
     * loaded.
     */
    private VendaNfceTemporario vendaNfceTemporario;
    /**
     * Products and services both use VendaNfceViewItens, told apart only by the
     * TipoRegistroProduto given on creation.
     */
    private VendaNfceViewItens formProdutos;
    private VendaNfceViewItens formServicos;
    private VendaNfceViewFinanceiro formFinanceiroDetalhado;    
    private UnicoFormPanel panelSubtotal;
    /**
     * The series and number fields are created disabled, so they only display values.
     */
    private UnicoTextField editSerieNfce;
    private UnicoTextField editNumeroNfce;
    
    public VendaNfceView() {
        super(null);
        // Set in the constructor, so the payment-condition combo is mandatory on every instance of
        // this screen.
        getComboCondPagto().setObrigatorio(true);
    }

    /**
     * vendaTemporaria must not be null: populaView may accept it, but getId on it would then throw
     * a NullPointerException before any items load.
     */
    public void carregaVendaNfceTemporario(VendaNfceTemporario vendaTemporaria) throws UnicoMensagemUsuarioException {
        // only loads while the transaction is in mode 0
        if (getTransacao().getModo() != 0) {
            return;
        }
        
        vendaNfceTemporario = vendaTemporaria;
        this.populaView(vendaTemporaria);
        
        List<VendaNfceTemporarioItem> itensTemporarios = VendaNfceTemporarioItemRN.getInstance().buscaListaPorIdVendaNfceTemporario(vendaNfceTemporario.getId());
        List<VendaNfceTemporarioItem> listaItem = new ArrayList<VendaNfceTemporarioItem>();
        // Each fetched item has its id nulled in place, so these are the same objects, not copies,
        // and they keep their fetched order; with no stored items an empty list is passed on.
        for (VendaNfceTemporarioItem vendaNfceTemporarioItem : itensTemporarios) {
            vendaNfceTemporarioItem.setId(null);
            listaItem.add(vendaNfceTemporarioItem);
        }        
        carregaItensFaturamento(listaItem);     
    }

    public VendaNfceTemporario getVendaNfceTemporario() {
        return this.vendaNfceTemporario;
    }

    public void setVendaNfceTemporario(VendaNfceTemporario vendaNfceTemporario) {
        this.vendaNfceTemporario = vendaNfceTemporario;
    }

	@Override
	public UnicoFormPanel getTabPanel() {
        // Built once and cached, and tab order is fixed: index 0 holds products and index 1 holds
        // services, followed by subtotal, financial and complementary information. The focus
        // listener below depends on those two indexes.
        if (tabPanel == null) {
            tabPanel = new UnicoFormPanel<>(AbaAbstractFaturamentoView.ABA_PRODUTOS.getId(), "");
            tabPanel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormProdutos(), false);
            tabPanel.addNovaTab(AbaAbstractFaturamentoView.ABA_SERVICOS.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            tabPanel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormServicos(), false);
            tabPanel.addNovaTab(AbaAbstractFaturamentoView.ABA_SUBTOTAL.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            tabPanel.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelSubtotal(), false);
            tabPanel.addNovaTab(AbaAbstractFaturamentoView.ABA_FINANCEIRO.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            tabPanel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormFinanceiroDetalhado(), false);
            tabPanel.addNovaTab(AbaAbstractFaturamentoView.ABA_INF_COMPLEMENTAR.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            tabPanel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormObs(), true);
            tabPanel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormCamposExtras(), true);
            // When the tab strip itself gains focus, focus moves on to the product field of the
            // products or services tab; on any other selected tab it stays on the strip.
            tabPanel.getTabbedPane().addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    if (tabPanel.getTabbedPane().getSelectedIndex() == 0) {
                        getFormProdutos().getTxtProduto().requestFocus();
                    } else if (tabPanel.getTabbedPane().getSelectedIndex() == 1) {
                        getFormServicos().getTxtProduto().requestFocus();
                    } 
                }
            });

            // The parent's focus and change listeners are added after the local one, so both focus
            // listeners run on the same event.
            tabPanel.getTabbedPane().addFocusListener(getFocusListenerTab());
            tabPanel.getTabbedPane().addChangeListener(getChangeListenerTab());
        }
        return tabPanel;
	}
	
  @Override
  public UnicoFormPanel getPanelSubtotal() {
      // Built once; its six fields all get width 15, and only the first three receive the extra
      // trailing true argument.
      if (panelSubtotal == null) {
          panelSubtotal = new UnicoFormPanel<>();
          UnicoForm formSubTotal = new UnicoForm(); 
          formSubTotal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditTotalQuantidadeItens(), 15, false, true);
          formSubTotal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtTotalProdutos(), 15, false, true);
          formSubTotal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBaseDescontoSubTotal(), 15, false, true);
          formSubTotal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercDescontoSubTotal(), 15, true);
          formSubTotal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDescontoSubTotal(), 15, true);
          formSubTotal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorLiquido(), 15, true);
          panelSubtotal.add(XorStringDecoderA.decryptWithFixedKey(""), formSubTotal, false);
      }
      return panelSubtotal;
  }

	@Override
    public VendaNfceViewFinanceiro getFormFinanceiroDetalhado() {
        if (formFinanceiroDetalhado == null) {
            // The form is given this view so it can work against the sale being edited.
            formFinanceiroDetalhado = new VendaNfceViewFinanceiro(this);
        }

        return formFinanceiroDetalhado;
    }

	@Override
	public VendaNfceViewItens getFormProdutos() {
        if (formProdutos == null) {
        		formProdutos = new VendaNfceViewItens(this, TipoRegistroProduto.PRODUTO);
        }

        return formProdutos;
	}
	
	@Override
    public VendaNfceViewItens getFormServicos() {
        if (formServicos == null) {
    		formServicos = new VendaNfceViewItens(this, TipoRegistroProduto.SERVICO);
        }

        return formServicos;
    }

	@Override
	public UnicoForm getFormGeral() {
        // Unlike the cached panels, a fresh header form is built on every call, so feature flags
        // are read again each time.
        UnicoForm formGeral = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataEmissao(), 15, false);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroNfce(), 20, false, false);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditSerieNfce(), 10, false, true);
        formGeral.addFormComponente( XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCliente(), 50, false);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getLabelCnpjCpfCliente(), false);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtCnpjCpfCliente(), 22, false, false);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtInscricaoEstadualCliente(), 22, false, true);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtVendedor(), 50, true);

        // The second salesperson field appears only while SEGUNDO_COMISSIONADO is active.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {
            formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtVendedor2(), 50, true);
        }

        // The document-type combo is shown if either of the two financial features is active.
        boolean exibirComboTipoDocumento = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)
                || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO);

        if (exibirComboTipoDocumento) {
            formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoDocumentoCabecalho(), 50, false, false);
        }

        boolean atacarejo = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO);
        // The flag passed with the payment condition is true when ATACAREJO is active or the
        // document-type combo is shown. For example, with neither active it is false, and the
        // price-list combo follows with true.
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCondPagto(), 50, atacarejo || exibirComboTipoDocumento);
        // This unbraced if guards only the next statement, so the price-list combo is left out
        // whenever ATACAREJO is active.
        if(!atacarejo)
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPautaPreco(), 30, true);
        return formGeral;
	}

    public UnicoTextField getEditNumeroNfce() {
        // Created once, disabled and limited to 50 characters; getEditSerieNfce below follows the
        // same pattern.
        if (editNumeroNfce == null) {
            editNumeroNfce = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            editNumeroNfce.setEnabled(false);
            editNumeroNfce.setTamanhoMaximo(50);
        }
        return editNumeroNfce;
    }

    public UnicoTextField getEditSerieNfce() {
        if (editSerieNfce == null) {
            editSerieNfce = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            editSerieNfce.setEnabled(false);
            editSerieNfce.setTamanhoMaximo(50);
        }
        return editSerieNfce;
    }	
	
	@Override
    public UnicoForm getFormObs() {
        // A new form is built on each call around the shared getTxtObs field, so the text itself
        // is kept across rebuilds.
        UnicoForm formObs = new UnicoForm();
        formObs.setTabela(XorStringDecoderA.decryptWithFixedKey(""));
        formObs.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtObs(), 105, 5, true );
        return formObs;
    }

    @Override
    public boolean isCalcularImpostos() {
        // Returning false means this screen never asks the parent to calculate taxes.
        return false;
    }

    @Override
    public Component getComponenteParaFocoNaAbaInformacaoComplementar() {
        // Focus on the complementary-information tab goes to the same observations field that
        // getFormObs places there.
        return getTxtObs();
    }

    @Override
    protected VendaNfceItemRN getRegraNegocioItem() {
        return VendaNfceItemRN.getInstance();
    }

    @Override
    public void populaView(VendaNfce value) throws UnicoMensagemUsuarioException {
        // The parent fills the common fields first; the financial form is refreshed after that.
        super.populaView(value);
        
        // the detailed financial data is not refreshed while the transaction is in mode 7
        if (isFinanceiroDetalhado().booleanValue() && getTransacao().getModo() != 7) {
            // Installments are populated even when value is null, but the financial total is set
            // only for a non-null sale, and atualizarFinanceiro(null) always runs last inside the
            // branch.
            getFormFinanceiroDetalhado().populaParcelas(value);
            if (value != null) {
                getFormFinanceiroDetalhado().setTotalFinanceiro(value.getValorTotalFinanceiro());
            }
            getFormFinanceiroDetalhado().atualizarFinanceiro(null);
        }

        // The combo is filled only under CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO. When only
        // LIMITE_CREDITO_FORMA_PGMTO is active, getFormGeral shows the combo but this method
        // leaves it as it was.
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)) {
            if (value != null) {
                this.getComboTipoDocumentoCabecalho().setValor(value.getIdTipoDocumentoFinanceiro());
            }
        }
    }
    
    @Override
    public Boolean isFinanceiroDetalhado() {
        // A constant true, which makes the detailed financial form the one populaView always uses.
        return true;
    }

    @Override
    public String getTabelaCamposExtras() {
        // Extra fields are stored in the table that TipoDocumentoDAV.VENDA_NFCE names.
        return TipoDocumentoDAV.VENDA_NFCE.getTabelaCamposExtra();
    }

}
