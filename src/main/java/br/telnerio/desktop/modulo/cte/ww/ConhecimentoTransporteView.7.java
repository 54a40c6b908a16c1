package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteDocumentoAnteriorSimplificado;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteEntregaSimplificada;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.sped.fiscal.TipoFreteRedespacho;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ConhecimentoTransporteView extends UnicoFormPanel<ConhecimentoTransporte> {

    private UnicoButton botaoExcluirEntrega;

    private UnicoButton botaoGravarEntrega;

    private UnicoAutoCompletionComboBox comboEstadoInicioEntrega;

    private UnicoAutoCompletionComboBox comboCidadeInicioEntrega;

    private UnicoAutoCompletionComboBox comboEstadoFimEntrega;

    private UnicoAutoCompletionComboBox comboCidadeFimEntrega;

    private UnicoNumberField editValorPrestacaoEntrega;

    private UnicoNumberField editValorReceberEntrega;

    private UnicoEnumComboBox<TipoFreteRedespacho> comboTipoFreteRedespacho;

    private int idxEntrega = -1;


    private UnicoTableBotoesPanel tablePanelDocumentosAnterioresSimplificado;

    private UnicoTable<ConhecimentoTransporteDocumentoAnteriorSimplificado> tableDocumentosAnterioresSimplificado;

    private UnicoButton botaoIncluirDocumentoAnteriorSimplificado;

    private UnicoButton botaoAlterarDocumentoAnteriorSimplificado;

    private UnicoButton botaoExcluirDocumentoAnteriorSimplificado;

    private UnicoButton botaoGravarDocumentoAnteriorSimplificado;

    private int idxDocumentoAnteriorSimplificado = -1;

    private UnicoForm formDocumentosAnterioresSimplificado;

    public UnicoButton getBotaoExcluirEntrega() {
        if (botaoExcluirEntrega == null) {
            botaoExcluirEntrega = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirEntrega.addActionListener(e -> {
                if (getTableEntrega().getSelectedRow() > -1) {
                    getTableEntrega().excluirItemSelecionado();
                    getTableNotas().setFonteDados(new ArrayList<>());
                    getTableNotas().fireTableDataChanged();
                    getTableComponentes().setFonteDados(new ArrayList<>());
                    getTableComponentes().fireTableDataChanged();
                    getTableDocumentosAnteriores().setFonteDados(new ArrayList<>());
                    getTableDocumentosAnteriores().fireTableDataChanged();
                    limparCamposEntrega(true);
                    calcularTotalEntregas();
                }
            });
        }
        return botaoExcluirEntrega;
    }

    public UnicoButton getBotaoGravarEntrega() {
        if (botaoGravarEntrega == null) {
            botaoGravarEntrega = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarEntrega.addActionListener(e -> gravarEntrega());

            botaoGravarEntrega.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    botaoGravarEntrega.transferFocus();
                    super.mousePressed(e);
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    botaoGravarEntrega.transferFocus();
                    super.mouseEntered(e);
                }
            });

        }
        return botaoGravarEntrega;
    }

    private void gravarEntrega() {
        if (getComboEstadoInicioEntrega().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getComboEstadoInicioEntrega());
            return;
        } else if (getComboCidadeInicioEntrega().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getComboCidadeInicioEntrega());
            return;
        } else if (getComboEstadoFimEntrega().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getComboEstadoFimEntrega());
            return;
        } else if (getComboCidadeFimEntrega().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getComboCidadeFimEntrega());
            return;
        } else if (getComboTipoFreteRedespacho().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getComboTipoFreteRedespacho());
            return;
        } else if (Util.bigDecimalNullOrZero(getEditValorPrestacaoEntrega().getValor())) {
            UtilDesktop.setFocoNoComponente(getEditValorPrestacaoEntrega());
            return;
        } else if (Util.bigDecimalNullOrZero(getEditValorReceberEntrega().getValor())) {
            UtilDesktop.setFocoNoComponente(getEditValorReceberEntrega());
            return;
        }
        ConhecimentoTransporteEntregaSimplificada entrega = idxEntrega > -1 ? (ConhecimentoTransporteEntregaSimplificada) getTableEntrega().getObjeto(idxEntrega)
                : new ConhecimentoTransporteEntregaSimplificada();
        entrega.setIdEstadoInicio(getComboEstadoInicioEntrega().getValorLong());
        entrega.setIdCidadeInicio(getComboCidadeInicioEntrega().getValorLong());
        entrega.setCodigoEstadoInicio(EstadoRN.getInstance().buscarPorId(getComboEstadoInicioEntrega().getValorLong()).getCodigo());
        entrega.setNomeCidadeInicio(CidadeRN.getInstance().buscarPorId(getComboCidadeInicioEntrega().getValorLong()).getNome());
        entrega.setRedespacho((TipoFreteRedespacho) getComboTipoFreteRedespacho().getSelectedItem());
        entrega.setIdEstadoFim(getComboEstadoFimEntrega().getValorLong());
        entrega.setIdCidadeFim(getComboCidadeFimEntrega().getValorLong());
        entrega.setCodigoEstadoFim(EstadoRN.getInstance().buscarPorId(getComboEstadoFimEntrega().getValorLong()).getCodigo());
        entrega.setNomeCidadeFim(CidadeRN.getInstance().buscarPorId(getComboCidadeFimEntrega().getValorLong()).getNome());
        entrega.setValorPrestacao(getEditValorPrestacaoEntrega().getValor());
        entrega.setValorReceber(getEditValorReceberEntrega().getValor());
        if (idxEntrega == -1) {
            getTableEntrega().getFonteDados().add(entrega);
        }
        getTableEntrega().fireTableDataChanged();
        limparCamposEntrega(true);
        calcularTotalEntregas();
    }

    public UnicoAutoCompletionComboBox getComboEstadoInicioEntrega() {
        if (comboEstadoInicioEntrega == null) {
            comboEstadoInicioEntrega = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
                @Override
                public void setValor(Object objeto) {
                    super.setValor(objeto);
                    getComboCidadeInicioEntrega().atualizaDados();
                }
            };
            comboEstadoInicioEntrega.setRegraNegocio(EstadoRN.getInstance());
            comboEstadoInicioEntrega.getEditor().getEditorComponent().addFocusListener(new FocusListener() {
                private Object valorAntigo = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valorAntigo = comboEstadoInicioEntrega.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    Object vl;
                    if (((vl = comboEstadoInicioEntrega.getValor()) != null && valorAntigo != null && !vl.equals(valorAntigo)) || (vl != null && valorAntigo == null)) {
                        getComboCidadeInicioEntrega().atualizaDados();
                    }
                }
            });
        }
        return comboEstadoInicioEntrega;
    }

    public UnicoAutoCompletionComboBox getComboCidadeInicioEntrega() {
        if (comboCidadeInicioEntrega == null) {
            comboCidadeInicioEntrega = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
            comboCidadeInicioEntrega.setCarregarComboboxListener(() -> {
                Long id;
                if (!Util.longNullOuZero(id = getComboEstadoInicioEntrega().getValorLong())) {
                    return CidadeRN.getInstance().getComboPorEstado(id);
                }
                return null;
            });
        }
        return comboCidadeInicioEntrega;
    }

    public UnicoAutoCompletionComboBox getComboEstadoFimEntrega() {
        if (comboEstadoFimEntrega == null) {
            comboEstadoFimEntrega = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
                @Override
                public void setValor(Object objeto) {
                    super.setValor(objeto);
                    getComboCidadeFimEntrega().atualizaDados();
                }
            };
            comboEstadoFimEntrega.setRegraNegocio(EstadoRN.getInstance());
            comboEstadoFimEntrega.getEditor().getEditorComponent().addFocusListener(new FocusListener() {
                private Object valorAntigo = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valorAntigo = comboEstadoFimEntrega.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    Object vl;
                    if (((vl = comboEstadoFimEntrega.getValor()) != null && valorAntigo != null && !vl.equals(valorAntigo)) || (vl != null && valorAntigo == null)) {
                        getComboCidadeFimEntrega().atualizaDados();
                    }
                }
            });
        }
        return comboEstadoFimEntrega;
    }

    public UnicoAutoCompletionComboBox getComboCidadeFimEntrega() {
        if (comboCidadeFimEntrega == null) {
            comboCidadeFimEntrega = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
            comboCidadeFimEntrega.setCarregarComboboxListener(() -> {
                Long id;
                if (!Util.longNullOuZero(id = getComboEstadoFimEntrega().getValorLong())) {
                    return CidadeRN.getInstance().getComboPorEstado(id);
                }
                return null;
            });
        }
        return comboCidadeFimEntrega;
    }

    public UnicoNumberField getEditValorPrestacaoEntrega() {
        if (editValorPrestacaoEntrega == null) {
            editValorPrestacaoEntrega = new UnicoNumberField(12, 2, "");
        }
        return editValorPrestacaoEntrega;
    }

    public UnicoNumberField getEditValorReceberEntrega() {
        if (editValorReceberEntrega == null) {
            editValorReceberEntrega = new UnicoNumberField(12, 2, "");
        }
        return editValorReceberEntrega;
    }

    public UnicoEnumComboBox<TipoFreteRedespacho> getComboTipoFreteRedespacho() {
        if (comboTipoFreteRedespacho == null) {
            comboTipoFreteRedespacho = new UnicoEnumComboBox<TipoFreteRedespacho>(TipoFreteRedespacho.class, "");
        }
        return comboTipoFreteRedespacho;
    }

    public UnicoForm getFormDocumentosAnterioresSimplificado() {
        if (formDocumentosAnterioresSimplificado == null) {

            formDocumentosAnterioresSimplificado = new UnicoForm(XorStringDecoderA.decode(""));

            formDocumentosAnterioresSimplificado.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditChaveDocumentoAnteriorSimplificado(), 45, false, false);
            formDocumentosAnterioresSimplificado.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoPrestacaoDocumentoAnteriorSimplificado(), 15, false, false);
            formDocumentosAnterioresSimplificado.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarDocumentoAnteriorSimplificado(), 10, false, false);
        }
        return formDocumentosAnterioresSimplificado;
    }

    public UnicoTableBotoesPanel getTablePanelDocumentosAnterioresSimplificado() {
        if (tablePanelDocumentosAnterioresSimplificado == null) {
            tablePanelDocumentosAnterioresSimplificado = new UnicoTableBotoesPanel();
            tablePanelDocumentosAnterioresSimplificado.setPreferredSize(new Dimension(1200, 150));
            tablePanelDocumentosAnterioresSimplificado.setLarguraPadraoBotao(80);
            tablePanelDocumentosAnterioresSimplificado.setTable(getTableDocumentosAnterioresSimplificado());
            tablePanelDocumentosAnterioresSimplificado.addBotao(getBotaoIncluirDocumentoAnteriorSimplificado());
            tablePanelDocumentosAnterioresSimplificado.addBotao(getBotaoIncluirDocumentoAnteriorSimplificado());
            tablePanelDocumentosAnterioresSimplificado.addBotao(getBotaoAlterarDocumentoAnteriorSimplificado());
            tablePanelDocumentosAnterioresSimplificado.addBotao(getBotaoExcluirDocumentoAnteriorSimplificado());
        }
        return tablePanelDocumentosAnterioresSimplificado;
    }

    public UnicoTable<ConhecimentoTransporteDocumentoAnteriorSimplificado> getTableDocumentosAnterioresSimplificado() {
        if (tableDocumentosAnterioresSimplificado == null) {
            tableDocumentosAnterioresSimplificado = new UnicoTable<>(getColunasTableDocumentosAnterioresSimplificado());
            tableDocumentosAnterioresSimplificado.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evt) {
                    if (evt.getClickCount() == 2) {
                        alterarDocumentosAnterioresSimplificadoSelecionado();
                    }
                }
            });
        }
        return tableDocumentosAnterioresSimplificado;
    }

    private List<UnicoTableModelTwoColuna> getColunasTableDocumentosAnterioresSimplificado() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 5));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 400));

        return colunas;
    }

    private void alterarDocumentosAnterioresSimplificadoSelecionado() {
        if (getTableDocumentosAnterioresSimplificado().getSelectedRow() >= 0) {
            idxDocumentoAnteriorSimplificado = getTableDocumentosAnterioresSimplificado().getSelectedRow();
            ConhecimentoTransporteDocumentoAnteriorSimplificado objetoSelecionado = (ConhecimentoTransporteDocumentoAnteriorSimplificado) getTableDocumentosAnterioresSimplificado().getObjetoSelecionado();

            getEditChaveDocumentoAnteriorSimplificado().setValor(objetoSelecionado.getChaveAcesso());
            getComboTipoPrestacaoDocumentoAnteriorSimplificado().setValor(objetoSelecionado.getTipoPrestacao());

            getEditChaveDocumentoAnteriorSimplificado().requestFocus();
        }
    }

    public UnicoButton getBotaoIncluirDocumentoAnteriorSimplificado() {
        if (botaoIncluirDocumentoAnteriorSimplificado == null) {
            botaoIncluirDocumentoAnteriorSimplificado = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirDocumentoAnteriorSimplificado.addActionListener(e -> limparCamposDocumentoAnteriorSimplificado());
        }
        return botaoIncluirDocumentoAnteriorSimplificado;
    }

    private void limparCamposDocumentoAnteriorSimplificado() {
        idxDocumentoAnteriorSimplificado = -1;
        getEditChaveDocumentoAnteriorSimplificado().setValor(null);
        getComboTipoPrestacaoDocumentoAnteriorSimplificado().setValor(null);
        getEditChaveDocumentoAnteriorSimplificado().requestFocus();
    }

    public UnicoButton getBotaoAlterarDocumentoAnteriorSimplificado() {
        if (botaoAlterarDocumentoAnteriorSimplificado == null) {
            botaoAlterarDocumentoAnteriorSimplificado = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterarDocumentoAnteriorSimplificado.addActionListener(evt -> alterarDocumentosAnterioresSimplificadoSelecionado());
        }
        return botaoAlterarDocumentoAnteriorSimplificado;
    }

    public UnicoButton getBotaoExcluirDocumentoAnteriorSimplificado() {
        if (botaoExcluirDocumentoAnteriorSimplificado == null) {
            botaoExcluirDocumentoAnteriorSimplificado = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirDocumentoAnteriorSimplificado.addActionListener(evt -> getTableDocumentosAnterioresSimplificado().excluirItemSelecionado());
        }
        return botaoExcluirDocumentoAnteriorSimplificado;
    }

    public UnicoButton getBotaoGravarDocumentoAnteriorSimplificado() {
        if (botaoGravarDocumentoAnteriorSimplificado == null) {
            botaoGravarDocumentoAnteriorSimplificado = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarDocumentoAnteriorSimplificado.addActionListener(evt -> gravarDocumentoAnteriorSimplificado());
        }
        return botaoGravarDocumentoAnteriorSimplificado;
    }
}
