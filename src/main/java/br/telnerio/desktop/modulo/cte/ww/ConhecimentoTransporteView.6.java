package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteEntregaSimplificada;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.XorStringDecoderA;

public class ConhecimentoTransporteView extends UnicoFormPanel<ConhecimentoTransporte> {

    private UnicoTableBotoesPanel tablePanelEntrega;
    private UnicoTableBotoesPanel tablePanelNotas;
    private UnicoTableBotoesPanel tablePanelComponentes;
    private UnicoForm formIcms;
    private UnicoForm formIbsCbs;

    private UnicoButton botaoIncluirEntrega;
    private UnicoButton botaoAlterarEntrega;
    private UnicoTable<ConhecimentoTransporteEntregaSimplificada> tableEntrega;
    // Linha da entrega em edição; -1 quando nenhuma
    private int idxEntrega = -1;

    public UnicoForm getFormIcms() {
        if (formIcms == null) {
            formIcms = new UnicoForm("");
            formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstIcms(), 30, true);
            formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPercentualReducaoBaseIcms(), 15, true);
            formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorBaseIcms(), 15, true);
            formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaIcms(), 15, true);
            formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIcms(), 15, true);
            if (Contexto.getInstance().getFilial().getParametroCTE().isEnviarICMSDesoneSemDescCte()) {
                formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIcmsDesonerado(), 15, true);
            }
            formIcms.addFormComponente(XorStringDecoderA.decode(""), "", getCheckIcmsUFOrigem(), 80, true);
        }
        return formIcms;
    }

    public UnicoForm getFormIbsCbs() {
        if (formIbsCbs == null) {
            formIbsCbs = new UnicoForm("");
            formIbsCbs.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstIbsCbs(), 60, true);
            formIbsCbs.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditClassificacaoTributaria(), 15, false);
            formIbsCbs.addFormComponente(XorStringDecoderA.decode(""), null, getEditClassificacaoTributaria().getTextDisplay(), 44, false, true);
            formIbsCbs.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseCalculoIbsCbs(), 15, true);

            UnicoForm formIbsUf = new UnicoForm(XorStringDecoderA.decode(""));
            formIbsCbs.addFormComponente(XorStringDecoderA.decode(""), formIbsUf, true);
            formIbsUf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getAliquotaIbsUf(), 15, false);
            formIbsUf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditReducaoAliquotaIbsUf(), 15, false);
            formIbsUf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaEfetivaIbsUf(), 15, false);
            formIbsUf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIbsUf(), 15, true);

            UnicoForm formIbsMun = new UnicoForm(XorStringDecoderA.decode(""));
            formIbsCbs.addFormComponente(XorStringDecoderA.decode(""), formIbsMun, true);
            formIbsMun.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaIbsMun(), 15, false);
            formIbsMun.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditReducaoAliquotaIbsMun(), 15, false);
            formIbsMun.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaEfetivaIbsMun(), 15, false);
            formIbsMun.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIbsMun(), 15, true);

            UnicoForm formIbs = new UnicoForm(XorStringDecoderA.decode(""));
            formIbsCbs.addFormComponente(XorStringDecoderA.decode(""), formIbs, true);
            formIbs.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIbs(), 15, true);

            UnicoForm formCbs = new UnicoForm(XorStringDecoderA.decode(""));
            formIbsCbs.addFormComponente(XorStringDecoderA.decode(""), formCbs, true);
            formCbs.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaCbs(), 15, false);
            formCbs.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditReducaoAliquotaCbs(), 15, false);
            formCbs.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaEfetivaCbs(), 15, false);
            formCbs.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorCbs(), 15, true);

        }
        return formIbsCbs;
    }

    public UnicoTableBotoesPanel getTablePanelComponentes() {
        if (tablePanelComponentes == null) {
            tablePanelComponentes = new UnicoTableBotoesPanel();
            if (isSimplificado()) {
                tablePanelComponentes.setPreferredSize(new Dimension(1200, 150));
            } else {
                tablePanelComponentes.setPreferredSize(new Dimension(700, 230));
            }
            tablePanelComponentes.setLarguraPadraoBotao(70);
            tablePanelComponentes.setTable(getTableComponentes());
            tablePanelComponentes.addBotao(getBotaoIncluirComponente());
            tablePanelComponentes.addBotao(getBotaoAlterarComponente());
            tablePanelComponentes.addBotao(getBotaoExcluirComponente());
        }
        return tablePanelComponentes;
    }

    public UnicoTableBotoesPanel getTablePanelNotas() {
        if (tablePanelNotas == null) {
            tablePanelNotas = new UnicoTableBotoesPanel();
            if (isSimplificado()) {
                tablePanelNotas.setPreferredSize(new Dimension(1200, 180));
            } else {
                tablePanelNotas.setPreferredSize(new Dimension(850, 200));
            }
            tablePanelNotas.setLarguraPadraoBotao(80);
            tablePanelNotas.setTable(getTableNotas());
            tablePanelNotas.addBotao(getBotaoIncluirNotaManual());
            tablePanelNotas.addBotao(getBotaoIncluirNota());
            tablePanelNotas.addBotao(getBotaoAlterarNota());
            tablePanelNotas.addBotao(getBotaoExcluirNota());
        }
        return tablePanelNotas;
    }

    public UnicoTableBotoesPanel getTablePanelEntrega() {
        if (tablePanelEntrega == null) {
            tablePanelEntrega = new UnicoTableBotoesPanel();
            tablePanelEntrega.setPreferredSize(new Dimension(500, 130));
            tablePanelEntrega.setLarguraPadraoBotao(80);
            tablePanelEntrega.setTable(getTableEntrega());
            tablePanelEntrega.addBotao(getBotaoIncluirEntrega());
            tablePanelEntrega.addBotao(getBotaoIncluirEntrega());
            tablePanelEntrega.addBotao(getBotaoAlterarEntrega());
            tablePanelEntrega.addBotao(getBotaoExcluirEntrega());
        }
        return tablePanelEntrega;
    }

    public UnicoTable<ConhecimentoTransporteEntregaSimplificada> getTableEntrega() {
        if (tableEntrega == null) {
            tableEntrega = new UnicoTable<ConhecimentoTransporteEntregaSimplificada>(getColunasTableEntrega()) {
                // A tabela de entregas fica sempre habilitada
                @Override
                public void setEnabled(boolean newValue) {
                    super.setEnabled(true);
                }
            };
            tableEntrega.getColumnModel().getColumn(0).setPreferredWidth(20);
            tableEntrega.getColumnModel().getColumn(1).setPreferredWidth(200);
            tableEntrega.getColumnModel().getColumn(2).setPreferredWidth(30);
            tableEntrega.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        alterarEntregaSelecionada();
                    }
                }
            });

            tableEntrega.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    ConhecimentoTransporteEntregaSimplificada selecionado = tableEntrega.getObjetoSelecionado();
                    if (selecionado != null) {
                        limparCamposEntrega(false);

                        getTableNotas().setFonteDados(selecionado.getNotasFiscais());
                        getTableNotas().fireTableDataChanged();

                        getTableComponentes().setFonteDados(selecionado.getComponentes());
                        getTableComponentes().fireTableDataChanged();

                        getTableDocumentosAnterioresSimplificado().setFonteDados(selecionado.getDocumentosAnteriores());
                        getTableDocumentosAnterioresSimplificado().fireTableDataChanged();
                    }
                }
            });
        }
        return tableEntrega;
    }

    private void calcularTotalEntregas() {
        BigDecimal valorPrevio = getEditValorPrestacaoServico().getValor();
        if (valorPrevio == null) {
            valorPrevio = BigDecimal.ZERO;
        }
        BigDecimal valorPrestacaoServico = BigDecimal.ZERO;
        BigDecimal valorReceber = BigDecimal.ZERO;
        for (ConhecimentoTransporteEntregaSimplificada entrega : getTableEntrega().getFonteDados()) {
            valorPrestacaoServico = valorPrestacaoServico.add(entrega.getValorPrestacao());
            valorReceber = valorReceber.add(entrega.getValorReceber());
        }

        getComboPossuiFinanceiro().setValor(Util.bigDecimalNullOrZero(valorReceber) ? EnumSimNao.NAO : EnumSimNao.SIM);
        getEditValorPrestacaoServico().setValor(valorPrestacaoServico);
        getEditValorReceber().setValor(valorReceber);

        // Recalcula os impostos só quando o valor da prestação mudou
        if (valorPrevio.compareTo(valorPrestacaoServico) != 0) {
            try {
                calcularImpostos();
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
    }

    public List<UnicoTableModelTwoColuna> getColunasTableEntrega() {
        List<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna>();
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), null, 50));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), null, 50));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), null, 50));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), null, 50));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 22));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer()));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer()));
        return list;
    }

    private void alterarEntregaSelecionada() {
        if (getTableEntrega().getSelectedRow() >= 0) {
            idxEntrega = getTableEntrega().getSelectedRow();
            ConhecimentoTransporteEntregaSimplificada entrega = getTableEntrega().getObjetoSelecionado();
            getComboEstadoInicioEntrega().setValor(entrega.getIdEstadoInicio());
            getComboCidadeInicioEntrega().setValor(entrega.getIdCidadeInicio());
            getComboEstadoFimEntrega().setValor(entrega.getIdEstadoFim());
            getComboCidadeFimEntrega().setValor(entrega.getIdCidadeFim());
            getEditValorPrestacaoEntrega().setValor(entrega.getValorPrestacao());
            getEditValorReceberEntrega().setValor(entrega.getValorReceber());
            getComboTipoFreteRedespacho().setValor(entrega.getRedespacho());
            UtilDesktop.setFocoNoComponente(getComboEstadoInicioEntrega());
        }
    }

    public UnicoButton getBotaoIncluirEntrega() {
        if (botaoIncluirEntrega == null) {
            botaoIncluirEntrega = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirEntrega.addActionListener(evento -> limparCamposEntrega(true));
        }
        return botaoIncluirEntrega;
    }

    private void limparCamposEntrega(boolean colocarFoco) {
        idxEntrega = -1;
        getComboEstadoInicioEntrega().setValor(null);
        getComboCidadeInicioEntrega().setValor(null);
        getComboEstadoFimEntrega().setValor(null);
        getComboCidadeFimEntrega().setValor(null);
        getEditValorPrestacaoEntrega().setValor(BigDecimal.ZERO);
        getEditValorReceberEntrega().setValor(BigDecimal.ZERO);
        getComboTipoFreteRedespacho().setValor(null);
        if (colocarFoco) {
            UtilDesktop.setFocoNoComponente(getComboEstadoInicioEntrega());
        }
    }

    public UnicoButton getBotaoAlterarEntrega() {
        if (botaoAlterarEntrega == null) {
            botaoAlterarEntrega = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterarEntrega.addActionListener(evento -> alterarEntregaSelecionada());
        }
        return botaoAlterarEntrega;
    }
}
