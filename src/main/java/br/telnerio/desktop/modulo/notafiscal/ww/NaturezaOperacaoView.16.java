package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CfopIncentivoFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseDifal;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.AjusteDocumentoFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.IncentivoFiscalRN;
import br.telnerio.commons.sped.regranegocio.ObservacaoLancamentoFiscalRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class NaturezaOperacaoView extends UnicoFormPanel<NaturezaOperacao> {

    private UnicoNumberField txtPercICMSSTIf;
    private UnicoNumberField txtPercICMSSTPresumidoIf;
    private UnicoNumberField txtPercMinimoICMSSTIf;
    private UnicoNumberField txtReducaoICMSSTIf;
    private UnicoComboBox comboSitTribIf;
    private UnicoAutoCompletionComboBox comboIncentivoFiscalIf;
    private UnicoTableBotoesPanel panelTableIncentivoFiscal;
    private UnicoTable<CfopIncentivoFiscal> tableIncentivoFiscal;
    private UnicoButton btnIncluirIf;
    private UnicoButton btnAlterarIf;
    private UnicoButton btnExcluirIf;
    private UnicoTableComboBox comboObservacaoLancamentoFiscalIf;
    private UnicoTableComboBox comboAjusteIf;
    private UnicoEnumComboBox<ModalidadeBaseDifal> comboModalidadeBaseDifalIf;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalIf;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalIfCst51;

    public UnicoNumberField getTxtPercICMSSTIf() {
        if (txtPercICMSSTIf == null) {
            txtPercICMSSTIf = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercICMSSTIf;
    }

    public UnicoNumberField getTxtPercICMSSTPresumidoIf() {
        if (txtPercICMSSTPresumidoIf == null) {
            txtPercICMSSTPresumidoIf = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercICMSSTPresumidoIf;
    }

    public UnicoNumberField getTxtPercMinimoICMSSTIf() {
        if (txtPercMinimoICMSSTIf == null) {
            txtPercMinimoICMSSTIf = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercMinimoICMSSTIf;
    }

    public UnicoNumberField getTxtReducaoICMSSTIf() {
        if (txtReducaoICMSSTIf == null) {
            txtReducaoICMSSTIf = new UnicoNumberField(9, 6, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtReducaoICMSSTIf;
    }

    public UnicoComboBox getComboSitTribIf() {
        if (comboSitTribIf == null) {
            comboSitTribIf = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            comboSitTribIf.setModel(new DefaultComboBoxModel<>(getCST()));
            comboSitTribIf.setRequestFocusEnabled(false);
            comboSitTribIf.setVerifyInputWhenFocusTarget(false);
            comboSitTribIf.setValorDefault(-1);
            comboSitTribIf.addItemListener(evento -> {
                CstICMS cstICMS = EnumUtils.getPorId(CstICMS.class, comboSitTribIf.getValor());
                getComboMotivoDesoneracaoIf().removeAllItems();
                if (cstICMS != null) {
                    getComboMotivoDesoneracaoIf().insertItemAt(null, 0);
                    MotivoDesoneracaoIcms.getMotivoDesoneracaoPorCST(cstICMS).forEach(motivoDesoneracaoIcms -> getComboMotivoDesoneracaoIf().addItem(motivoDesoneracaoIcms));
                }
                if (cstICMS != null && cstICMS.isMonofasicoCombustivel()) {
                    getTxtPercICMSIf().setCasasDecimais(4);
                } else {
                    getTxtPercICMSIf().setCasasDecimais(2);
                }
            });
        }
        return comboSitTribIf;
    }

    public UnicoAutoCompletionComboBox getComboIncentivoFiscalIf() {
        if (comboIncentivoFiscalIf == null) {
            comboIncentivoFiscalIf = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 225);
            comboIncentivoFiscalIf.setRegraNegocio(IncentivoFiscalRN.getInstance());
        }
        return comboIncentivoFiscalIf;
    }

    public UnicoTableComboBox getComboAjusteIf() {
        if (comboAjusteIf == null) {
            comboAjusteIf = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1111);
            comboAjusteIf.setGridControler(AjusteDocumentoFiscalRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
            comboAjusteIf.setColunaPesquisa(2);
        }
        return comboAjusteIf;
    }

    public UnicoEnumComboBox<ModalidadeBaseDifal> getComboModalidadeBaseDifalIf() {
        if (comboModalidadeBaseDifalIf == null) {
            comboModalidadeBaseDifalIf = new UnicoEnumComboBox<>(ModalidadeBaseDifal.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboModalidadeBaseDifalIf;
    }

    public UnicoAutoCompletionComboBox getComboBeneficioFiscalIf() {
        if (comboBeneficioFiscalIf == null) {
            comboBeneficioFiscalIf = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1000048);
            comboBeneficioFiscalIf.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }
        return comboBeneficioFiscalIf;
    }

    public UnicoAutoCompletionComboBox getComboBeneficioFiscalIfCst51() {
        if (comboBeneficioFiscalIfCst51 == null) {
            comboBeneficioFiscalIfCst51 = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1000048);
            comboBeneficioFiscalIfCst51.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }
        return comboBeneficioFiscalIfCst51;
    }

    public UnicoTableComboBox getComboObservacaoLancamentoFiscalIf() {
        if (comboObservacaoLancamentoFiscalIf == null) {
            comboObservacaoLancamentoFiscalIf = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1310);
            comboObservacaoLancamentoFiscalIf.setGridControler(ObservacaoLancamentoFiscalRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
            comboObservacaoLancamentoFiscalIf.setColunaPesquisa(2);
        }
        return comboObservacaoLancamentoFiscalIf;
    }

    public UnicoTableBotoesPanel getPanelTableIncentivoFiscal() {
        if (panelTableIncentivoFiscal == null) {
            panelTableIncentivoFiscal = new UnicoTableBotoesPanel();
            panelTableIncentivoFiscal.setPreferredSize(new Dimension(950, 200));
            panelTableIncentivoFiscal.setTable(getTableIncentivoFiscal());
            addTableBinding(XorStringDecoderA.decryptWithFixedKey(""), getTableIncentivoFiscal());
            panelTableIncentivoFiscal.addBotao(getBtnIncluirIf());
            panelTableIncentivoFiscal.addBotao(getBtnAlterarIf());
            panelTableIncentivoFiscal.addBotao(getBtnExcluirIf());
        }
        return panelTableIncentivoFiscal;
    }

    private UnicoButton getBtnIncluirIf() {
        if (btnIncluirIf == null) {
            btnIncluirIf = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            btnIncluirIf.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnIncluirIf.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnIncluirIf.setHorizontalTextPosition(SwingConstants.CENTER);
            btnIncluirIf.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnIncluirIf.addActionListener(evento -> limparCamposIncentivoFiscal());
        }
        return btnIncluirIf;
    }

    private UnicoButton getBtnAlterarIf() {
        if (btnAlterarIf == null) {
            btnAlterarIf = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            btnAlterarIf.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnAlterarIf.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnAlterarIf.setHorizontalTextPosition(SwingConstants.CENTER);
            btnAlterarIf.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnAlterarIf.addActionListener(evento -> alterarIncentivoFiscal());
        }
        return btnAlterarIf;
    }

    private UnicoButton getBtnExcluirIf() {
        if (btnExcluirIf == null) {
            btnExcluirIf = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluirIf.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnExcluirIf.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnExcluirIf.setHorizontalTextPosition(SwingConstants.CENTER);
            btnExcluirIf.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnExcluirIf.addActionListener(evento -> excluirIncentivoFiscal());
        }
        return btnExcluirIf;
    }

    public UnicoTable<CfopIncentivoFiscal> getTableIncentivoFiscal() {
        if (tableIncentivoFiscal == null) {
            tableIncentivoFiscal = new UnicoTable<CfopIncentivoFiscal>(getColunasTableIncentivoFiscal()) {
                @Override
                public TableCellRenderer getCellRenderer(int row, int coluna) {
                    TableCellRenderer bigDecimalCellRenderer = super.getCellRenderer(row, coluna);
                    // Columns 2 and 18 show each value with its own number of decimal places
                    if (coluna == 2 || coluna == 18) {
                        bigDecimalCellRenderer = new BigDecimalCellRenderer(2) {
                            @Override
                            protected int getEscalaFixa(BigDecimal bign) {
                                return Util.getCasasDecimais(bign);
                            }
                        };
                    }
                    return bigDecimalCellRenderer;
                }
            };
            tableIncentivoFiscal.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    if (evento.getClickCount() >= 2) {
                        alterarIncentivoFiscal();
                    }
                }
            });
            tableIncentivoFiscal.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        return tableIncentivoFiscal;
    }

    private List<UnicoTableModelTwoColuna> getColunasTableIncentivoFiscal() {
        BigDecimalCellRenderer bigDecimalCellRenderer = new BigDecimalCellRenderer();
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), Contexto.getInstance().getFilial().isSimplesNacional() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""), 50));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 110, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 110));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 200));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 170, bigDecimalCellRenderer));
        return colunas;
    }

}
