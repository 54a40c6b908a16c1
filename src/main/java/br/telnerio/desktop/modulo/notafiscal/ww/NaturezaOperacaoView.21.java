package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CfopEstado;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class NaturezaOperacaoView extends UnicoFormPanel<NaturezaOperacao> {

    private UnicoNumberField txtPercentualIcmsFundoPobreza;
    private UnicoNumberField txtPercentualIcmsFundoPobrezaSt;
    private UnicoNumberField txtPercentualReducaoIcms;
    private UnicoNumberField txtPercentualIcmsSt;
    private UnicoNumberField txtPercentualIcmsStPresumido;
    private UnicoNumberField txtPercentualMinimoIcmsSt;
    private UnicoNumberField txtPercentualReducaoIcmsSt;
    private UnicoComboBox comboCstIcmsEstado;
    private UnicoNumberField txtPercentualIcmsDestino;
    private UnicoNumberField txtPercentualReducaoIcmsDestino;
    private UnicoAutoCompletionComboBox comboEstado;
    private UnicoTableBotoesPanel panelTableEstado;
    private UnicoTable<CfopEstado> tableEstado;
    private UnicoButton btnIncluirEstado;
    private UnicoButton btnAlterarEstado;
    private UnicoButton btnExcluirEstado;
    private CfopEstado cfopEstado;

    public UnicoNumberField getTxtPercentualIcmsFundoPobreza() {
        if (txtPercentualIcmsFundoPobreza == null) {
            txtPercentualIcmsFundoPobreza = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercentualIcmsFundoPobreza;
    }

    public UnicoNumberField getTxtPercentualIcmsFundoPobrezaSt() {
        if (txtPercentualIcmsFundoPobrezaSt == null) {
            txtPercentualIcmsFundoPobrezaSt = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercentualIcmsFundoPobrezaSt;
    }

    public UnicoNumberField getTxtPercentualIcmsDestino() {
        if (txtPercentualIcmsDestino == null) {
            txtPercentualIcmsDestino = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercentualIcmsDestino;
    }

    public UnicoNumberField getTxtPercentualReducaoIcmsDestino() {
        if (txtPercentualReducaoIcmsDestino == null) {
            txtPercentualReducaoIcmsDestino = new UnicoNumberField(7, 4, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercentualReducaoIcmsDestino;
    }

    public UnicoNumberField getTxtPercentualReducaoIcms() {
        if (txtPercentualReducaoIcms == null) {
            txtPercentualReducaoIcms = new UnicoNumberField(7, 4, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercentualReducaoIcms;
    }

    public UnicoNumberField getTxtPercentualIcmsSt() {
        if (txtPercentualIcmsSt == null) {
            txtPercentualIcmsSt = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercentualIcmsSt;
    }

    public UnicoNumberField getTxtPercentualIcmsStPresumido() {
        if (txtPercentualIcmsStPresumido == null) {
            txtPercentualIcmsStPresumido = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercentualIcmsStPresumido;
    }

    public UnicoNumberField getTxtPercentualMinimoIcmsSt() {
        if (txtPercentualMinimoIcmsSt == null) {
            txtPercentualMinimoIcmsSt = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercentualMinimoIcmsSt;
    }

    public UnicoNumberField getTxtPercentualReducaoIcmsSt() {
        if (txtPercentualReducaoIcmsSt == null) {
            txtPercentualReducaoIcmsSt = new UnicoNumberField(9, 6, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercentualReducaoIcmsSt;
    }

    public UnicoComboBox getComboCstIcmsEstado() {
        if (comboCstIcmsEstado == null) {
            comboCstIcmsEstado = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            comboCstIcmsEstado.setValorDefault(-1);
            comboCstIcmsEstado.setModel(new DefaultComboBoxModel<>(this.getCST()));
            comboCstIcmsEstado.setRequestFocusEnabled(false);
            comboCstIcmsEstado.setVerifyInputWhenFocusTarget(false);
            comboCstIcmsEstado.addItemListener(itemEvent -> {
                CstICMS cstICMS = EnumUtils.getPorId(CstICMS.class, comboCstIcmsEstado.getValor());
                getComboMotivoDesoneracao().removeAllItems();
                if (cstICMS != null) {
                    getComboMotivoDesoneracao().insertItemAt(null, 0);
                    MotivoDesoneracaoIcms.getMotivoDesoneracaoPorCST(cstICMS).forEach(motivo -> {
                        getComboMotivoDesoneracao().addItem(motivo);
                    });
                }
                if (cstICMS != null && cstICMS.isMonofasicoCombustivel()) {
                    getTxtPercentualIcms().setCasasDecimais(4);
                } else {
                    getTxtPercentualIcms().setCasasDecimais(2);
                }
            });
        }
        return comboCstIcmsEstado;
    }

    public UnicoAutoCompletionComboBox getComboEstado() {
        if (comboEstado == null) {
            comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16);
            comboEstado.setRegraNegocio(EstadoRN.getInstance());
        }
        return comboEstado;
    }

    public UnicoTableBotoesPanel getPanelTableEstado() {
        if (panelTableEstado == null) {
            panelTableEstado = new UnicoTableBotoesPanel();
            panelTableEstado.setPreferredSize(new Dimension(950, 200));
            panelTableEstado.setTable(getTableEstado());
            addTableBinding(XorStringDecoderA.decryptWithFixedKey(""), getTableEstado());
            panelTableEstado.addBotao(getBtnIncluirEstado());
            panelTableEstado.addBotao(getBtnAlterarEstado());
            panelTableEstado.addBotao(getBtnExcluirEstado());
        }
        return panelTableEstado;
    }

    public UnicoTable<CfopEstado> getTableEstado() {
        if (tableEstado == null) {
            tableEstado = new UnicoTable<CfopEstado>(getColunasTableEstado()) {
                @Override
                public TableCellRenderer getCellRenderer(int row, int column) {
                    TableCellRenderer tabelCellRenderer = super.getCellRenderer(row, column);
                    if (column == 2 || column == 18) {
                        tabelCellRenderer = new BigDecimalCellRenderer(2) {
                            @Override
                            protected int getEscalaFixa(BigDecimal valor) {
                                return Util.getCasasDecimais(valor);
                            }
                        };
                    }
                    return tabelCellRenderer;
                }
            };
            tableEstado.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() >= 2) {
                        alterarEstado();
                    }
                }
            });
            tableEstado.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        return tableEstado;
    }

    private void alterarEstado() {
        cfopEstado = getTableEstado().getObjetoSelecionado();
        if (cfopEstado != null) {
            getComboEstado().setValor(cfopEstado.getIdEstado());
            getTxtPercentualIcms().setValor(cfopEstado.getPercIcms());
            getTxtPercentualIcmsDiferido().setValor(cfopEstado.getPercIcmsDiferido());
            getTxtPercentualIcmsImportado().setValor(cfopEstado.getPercIcmsImportado());
            getTxtPercentualReducaoIcms().setValor(cfopEstado.getPercRedicms());
            getTxtPercentualIcmsDestino().setValor(cfopEstado.getPercIcmsDestino());
            getTxtPercentualReducaoIcmsDestino().setValor(cfopEstado.getPercRedIcmsDestino());
            getTxtPercentualIcmsFundoPobreza().setValor(cfopEstado.getPercIcmsFundoPobrezaDestino());
            getTxtPercentualIcmsFundoPobrezaSt().setValor(cfopEstado.getPercIcmsFundoPobrezaST());
            getTxtPercentualIcmsSt().setValor(cfopEstado.getPercIcmsst());
            getTxtPercentualIcmsStPresumido().setValor(cfopEstado.getPercIcmsStPresumido());
            getTxtPercentualMinimoIcmsSt().setValor(cfopEstado.getPercMinimoIcmsst());
            getTxtPercentualReducaoIcmsSt().setValor(cfopEstado.getPercRedicmsst());
            getComboCstIcmsEstado().setValor(cfopEstado.getSt());
            getComboAjusteEstado().setValor(cfopEstado.getIdAjusteDocumentoFiscal());
            getComboModalidadeBaseDifalEstado().setValor(cfopEstado.getModalidadeBaseDifal());
            getComboBeneficioFiscalEstado().setValor(cfopEstado.getIdBeneficioFiscal());
            getComboBeneficioFiscalEstadoCst51().setValor(cfopEstado.getIdBeneficioFiscalRed51());
            getComboMotivoDesoneracao().setValor(cfopEstado.getMotivoDesoneracao());
            getComboObservacaoLancamentoFiscalEstado().setValor(cfopEstado.getIdObservacaoLancamentoFiscal());
            getComboBeneficioFiscalNfPresu().setValor(cfopEstado.getIdBeneficioFiscalNfPresu());
            getEditAliquotaBeneficioFiscalNfPresu().setValor(cfopEstado.getAliquotaIcmsNfPresu());
            getComboBeneficioFiscalNfPresuImportado().setValor(cfopEstado.getIdBeneficioFiscalNfPresuImport());
            getEditAliquotaBeneficioFiscalNfPresuImportado().setValor(cfopEstado.getAliquotaIcmsNfPresuImportacao());
            getComboEstado().requestFocus();
        }
    }

    private List<UnicoTableModelTwoColuna> getColunasTableEstado() {

        BigDecimalCellRenderer bigDecimalCellRenderer = new BigDecimalCellRenderer();

        List<UnicoTableModelTwoColuna> unicoTableModelColunas = new ArrayList<>();
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), Contexto.getInstance().getFilial().isSimplesNacional() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""), 50));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 110, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 110));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 200));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 170, bigDecimalCellRenderer));

        return unicoTableModelColunas;
    }

    public UnicoButton getBtnIncluirEstado() {
        if (btnIncluirEstado == null) {
            btnIncluirEstado = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            btnIncluirEstado.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnIncluirEstado.addActionListener(actionEvent -> {
                limparCamposEstado();
            });
        }
        return btnIncluirEstado;
    }

    public UnicoButton getBtnAlterarEstado() {
        if (btnAlterarEstado == null) {
            btnAlterarEstado = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            btnAlterarEstado.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnAlterarEstado.addActionListener(actionEvent -> {
                alterarEstado();
            });
        }
        return btnAlterarEstado;
    }

    public UnicoButton getBtnExcluirEstado() {
        if (btnExcluirEstado == null) {
            btnExcluirEstado = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluirEstado.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnExcluirEstado.addActionListener(actionEvent -> {
                getTableEstado().excluirItemSelecionado();
            });
        }
        return btnExcluirEstado;
    }
}
