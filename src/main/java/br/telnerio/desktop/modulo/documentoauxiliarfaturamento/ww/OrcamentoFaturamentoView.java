/*
 * Builds the OrcamentoFaturamento screen on the generic billing view: a header form and a tabbed
 * area holding product and service item grids, a subtotal panel, an optional transportadora tab
 * and a complementary-information tab. Child components are created on first request and cached in
 * fields, so each getter returns the same instance every time, and the transaction can reach the
 * product grid as soon as the view exists. License features decide which header rows and tabs are
 * laid out. The detailed financial form is turned off, and total profit shows only when a feature
 * and a user permission are both present.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamento;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.OrcamentoFaturamentoItemRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.enuns.AbaAbstractFaturamentoView;
import br.telnerio.desktop.modulo.notafiscal.ww.AbstractViewFinanceiro;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import unnamed.XorStringDecoderA;

public class OrcamentoFaturamentoView extends AbstractFaturamentoView<OrcamentoFaturamento, OrcamentoFaturamentoViewItens, AbstractViewFinanceiro, OrcamentoFaturamentoItem, OrcamentoFaturamentoItemRN> {
    /**
     * Products and services use the same item view class and differ only in the
     * TipoRegistroProduto given when each one is created.
     */
    private OrcamentoFaturamentoViewItens viewProdutos;
    private OrcamentoFaturamentoViewItens viewServicos;
    private UnicoDateField editDataValidade;
    private UnicoCheckBox chkAprovado;

    public OrcamentoFaturamentoView() {
        super(null);
    }

    @Override
    public OrcamentoFaturamentoViewItens getFormProdutos() {
        // The grid is created on first call and cached, so the transaction's import listener and
        // the products tab point to the same grid.
        if (viewProdutos == null) {
            viewProdutos = new OrcamentoFaturamentoViewItens(this, TipoRegistroProduto.PRODUTO);
        }
        return viewProdutos;
    }

    @Override
    public OrcamentoFaturamentoViewItens getFormServicos() {
        if (viewServicos == null) {
            viewServicos = new OrcamentoFaturamentoViewItens(this, TipoRegistroProduto.SERVICO);
        }
        return viewServicos;
    }

    @Override
    public UnicoForm getFormGeral() {
        // Unlike the tab panel, a new header form is built on every call, but the components it
        // places come from cached getters, so each form holds the same field instances.
        final UnicoForm formGeral = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDocumento(), 15, false);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataEmissao(), 13, false);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataValidade(), 13, false);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataEntrega(), 18, true);

        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCliente(), 50, false);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getLabelCnpjCpfCliente(), false);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtCnpjCpfCliente(), 22, false, false);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtInscricaoEstadualCliente(), 22, false, true);

        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtVendedor(), 50, true);
        // The second seller row is added only when SEGUNDO_COMISSIONADO is licensed.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {
            formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtVendedor2(), 50, true);
        }
        // This is true when any one of the three features is active. It decides whether the
        // document-type combo is added, and it is passed as the final flag of the operation combo
        // row.
        final boolean exibirDadosFinanceiros = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)
                || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)
                || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_DETALHADO_PEDIDO);

        // With calcularImpostos and utilizaOperacaoFiscal() both true, the operation combo is
        // added. With only calcularImpostos true, the natureza combo is added. With
        // calcularImpostos false and utilizaOperacaoFiscal() true, the operation combo is added.
        // With both false, neither combo is added.
        if (calcularImpostos) {
            if (utilizaOperacaoFiscal()) {
                formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboOperacaoFiscal(), 50, exibirDadosFinanceiros);
            } else {
                formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboNaturezaOperacao(), 50, exibirDadosFinanceiros);
            }
        } else {
            if (utilizaOperacaoFiscal()) {
                formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboOperacaoFiscal(), 50, exibirDadosFinanceiros);
            }
        }
        if (exibirDadosFinanceiros) {
            formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoDocumentoCabecalho(), 50, false);
        }

        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCondPagto(), 50, true);

        // The price-list combo is left out when ATACAREJO is active.
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
            formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPautaPreco(), 30, false);
        }

        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkAprovado(), 15, true);
        return formGeral;
    }

    @Override
    public AbstractViewFinanceiro getFormFinanceiroDetalhado() {
        // Together with isFinanceiroDetalhado() returning false, this view supplies no detailed
        // financial form.
        return null;
    }

    @Override
    public Boolean isFinanceiroDetalhado() {
        return false;
    }

    @Override
    public UnicoFormPanel getTabPanel() {
        // The panel is built once. Later calls return the cached panel, so a feature switched on
        // afterwards changes no tabs until a new view is created.
        if (tabPanel == null) {
            // Products are added first and services second. The focus listener below treats index
            // 0 as products and index 1 as services, so inserting a tab ahead of them would send
            // focus into the wrong grid.
            tabPanel = new UnicoFormPanel<>(AbaAbstractFaturamentoView.ABA_PRODUTOS.getId(), "");
            tabPanel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormProdutos(), false);
            tabPanel.addNovaTab(AbaAbstractFaturamentoView.ABA_SERVICOS.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            tabPanel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormServicos(), false);
            tabPanel.addNovaTab(AbaAbstractFaturamentoView.ABA_SUBTOTAL.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            tabPanel.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelSubtotal(), false);
            // The transportadora tab sits between subtotal and complementary information only when
            // TRANSPORTADORA_PEDIDO is active, so the indexes of the later tabs depend on that
            // feature.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRANSPORTADORA_PEDIDO)) {
                tabPanel.addNovaTab(AbaAbstractFaturamentoView.ABA_TRANSPORTADORA.getId(), XorStringDecoderA.decryptWithFixedKey(""));
                tabPanel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormTransportadora(), false);
            }
            tabPanel.addNovaTab(AbaAbstractFaturamentoView.ABA_INF_COMPLEMENTAR.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            // Observations and extra fields share the complementary-information tab.
            tabPanel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormObs(), true);
            tabPanel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormCamposExtras(), true);
            // When the tab strip gains focus on the products or services tab, focus is passed on
            // to that grid's product field. On any other tab the strip keeps focus.
            tabPanel.getTabbedPane().addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(final FocusEvent evento) {
                    if (tabPanel.getTabbedPane().getSelectedIndex() == 0) {
                        getFormProdutos().getTxtProduto().requestFocus();
                    } else if (tabPanel.getTabbedPane().getSelectedIndex() == 1) {
                        getFormServicos().getTxtProduto().requestFocus();
                    }
                }
            });
            tabPanel.getTabbedPane().addFocusListener(getFocusListenerTab());
            tabPanel.getTabbedPane().addChangeListener(getChangeListenerTab());
        }
        return tabPanel;
    }

    /**
     * The validity date field is created on first use and cached, and it is placed in the header
     * right after the emission date.
     */
    public UnicoDateField getEditDataValidade() {
        if (editDataValidade == null) {
            editDataValidade = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editDataValidade;
    }

    /**
     * The approval checkbox is cached like the other fields and is the last row of the header
     * form.
     */
    public UnicoCheckBox getChkAprovado() {
        if (chkAprovado == null) {
            chkAprovado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkAprovado;
    }

    @Override
    public Component getComponenteParaFocoNaAbaInformacaoComplementar() {
        return getTxtObs();
    }


    @Override
    protected OrcamentoFaturamentoItemRN getRegraNegocioItem() {
        // This is the same singleton that OrcamentoFaturamentoViewItens returns, so the header and
        // the item grids work through one rule instance.
        return OrcamentoFaturamentoItemRN.getInstance();
    }

    @Override
    public String getTabelaCamposExtras() {
        // The extra-fields table comes from the same ORCAMENTO_FATURAMENTO type that the
        // transaction stamps on the record.
        return TipoDocumentoDAV.ORCAMENTO_FATURAMENTO.getTabelaCamposExtra();
    }

    @Override
    protected boolean isExibirLucroTotal() {
        // Both the LUCRO_BRUTO_PEDIDOS feature and permission 146 for the current user are
        // required. If either one is missing, the result is false.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LUCRO_BRUTO_PEDIDOS)) {
            if (PermissaoAcaoRN.getInstance().possuiPermissao(Contexto.getInstance().getUsuario(), 146, XorStringDecoderA.decryptWithFixedKey(""))) {
                return true;
            }
        }
        return false;
    }
}
