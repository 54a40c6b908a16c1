package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoReferenciado;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import unnamed.IIiIIiiiiiiII;

public class NotaFiscalViewInformacaoComplementar extends UnicoFormPanel {
    private UnicoFormPanel panelDocumentosReferenciadosNfce;
    private UnicoFormPanel panelDocumentosReferenciadosSat;
    private UnicoButton botaoGravarOperacao;
    private UnicoTextField editNumeroNfce;
    private UnicoTextField editSerieNfce;
    private UnicoTable<NotaFiscalDocumentoReferenciado> tableNfce;
    private UnicoButton botaoIncluirNfce;
    private UnicoButton botaoExcluirNfce;
    private UnicoButton botaoGravarNfce;
    private UnicoTextField editNumeroSat;
    private UnicoButton botaoIncluirSat;
    private UnicoButton botaoExcluirSat;
    private UnicoButton botaoGravarSat;

    public UnicoButton getBotaoGravarOperacao() {
        if (botaoGravarOperacao == null) {
            botaoGravarOperacao = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarOperacao.addActionListener(evento -> gravarOperacao());
        }
        return botaoGravarOperacao;
    }

    public void gravarOperacao() {
        if (Util.bigDecimalNullOrZero(getEditNumeroPDV().getValor())) {
            getEditNumeroPDV().requestFocus();
            MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            return;
        }
        if (Util.bigDecimalNullOrZero(getEditNumeroCOO().getValor())) {
            getEditNumeroCOO().requestFocus();
            MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            return;
        }
        final Operacao operacao = OperacaoRN.getInstance().getObjetoPorPdvCooFilial(getEditNumeroPDV().getValor().intValue(),
                getEditNumeroCOO().getValor().intValue(),
                Contexto.getInstance().getFilial().getCodigo());
        if (operacao == null) {
            getEditNumeroCOO().requestFocus();
            MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            return;
        }

        final List<NotaFiscalDocumentoReferenciado> dados = getTableOperacoes().getFonteDados();
        if (dados != null) {
            for (final NotaFiscalDocumentoReferenciado documento : dados) {
                if (documento.getOrigem() == 1 && documento.getIdDocumentoReferenciado().equals(operacao.getId())) {
                    getEditNumeroCOO().requestFocus();
                    MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                            IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                    return;
                }
            }
        }
        final NotaFiscalDocumentoReferenciado documentoReferenciado = new NotaFiscalDocumentoReferenciado();
        documentoReferenciado.setIdDocumentoReferenciado(operacao.getId());
        documentoReferenciado.setNumeroDocumentoOperacao(operacao);
        documentoReferenciado.setOrigem(1);

        getTableOperacoes().getModelo().add(documentoReferenciado);
        getTableOperacoes().fireTableDataChanged();

        limparCamposOperacao();
    }

    public UnicoFormPanel getPanelDocumentosReferenciadosNfce() {
        if (panelDocumentosReferenciadosNfce == null) {
            UnicoTableBotoesPanel unicoTableBotoesPanel = new UnicoTableBotoesPanel();
            unicoTableBotoesPanel.setPreferredSize(new Dimension(180, 180));
            unicoTableBotoesPanel.setLarguraPadraoBotao(70);
            unicoTableBotoesPanel.setTable(getTableNfce());
            unicoTableBotoesPanel.addBotao(getBotaoIncluirNfce());
            unicoTableBotoesPanel.addBotao(getBotaoExcluirNfce());

            UnicoForm unicoForm = new UnicoForm(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            unicoForm.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getEditNumeroNfce(), 25, false, false);
            unicoForm.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getEditSerieNfce(), 25, false, false);
            unicoForm.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getBotaoGravarNfce(), 10, false, false);
            panelDocumentosReferenciadosNfce = new UnicoFormPanel();
            panelDocumentosReferenciadosNfce.setTitulo(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            panelDocumentosReferenciadosNfce.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), unicoForm, true);
            panelDocumentosReferenciadosNfce.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), unicoTableBotoesPanel, false);
        }
        return panelDocumentosReferenciadosNfce;
    }

    public UnicoTextField getEditNumeroNfce() {
        if (editNumeroNfce == null) {
            editNumeroNfce = new UnicoTextField(10, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return editNumeroNfce;
    }

    public UnicoTextField getEditSerieNfce() {
        if (editSerieNfce == null) {
            editSerieNfce = new UnicoTextField(10, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return editSerieNfce;
    }

    public UnicoTable<NotaFiscalDocumentoReferenciado> getTableNfce() {
        if (tableNfce == null) {
            tableNfce = new UnicoTable<>(getColunasTableNfce());
        }
        return tableNfce;
    }

    public List<UnicoTableModelTwoColuna> getColunasTableNfce() {
        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 50));
        lista.add(new UnicoTableModelTwoColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 250));
        return lista;
    }

    public UnicoButton getBotaoExcluirNfce() {
        if (botaoExcluirNfce == null) {
            botaoExcluirNfce = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirNfce.addActionListener(evento -> excluirNfcesSelecionadas());
        }
        return botaoExcluirNfce;
    }

    public void excluirNfcesSelecionadas() {
        // 2: resposta "cancelar" da pergunta de confirmação
        if (MensagemSistema.showMensagemPerguntaOKCANCEL(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                IIiIIiiiiiiII.iiiiIiiiIIiiI("")) == 2) {
            return;
        }
        int linhas[] = getTableNfce().getSelectedRows();
        if (linhas.length > 0) {
            List<NotaFiscalDocumentoReferenciado> lista = new ArrayList<>();
            for (int linha : linhas) {
                lista.add(getTableNfce().getFonteDados().get(linha));
            }
            for (NotaFiscalDocumentoReferenciado registro : lista) {
                getTableNfce().getFonteDados().remove(registro);
            }
        }
        getTableNfce().fireTableDataChanged();
        limparCamposNfce();
    }

    public void limparCamposNfce() {
        getEditNumeroNfce().setValor(null);
        getEditSerieNfce().setValor(null);
        getEditNumeroNfce().requestFocus();
    }

    public UnicoButton getBotaoGravarNfce() {
        if (botaoGravarNfce == null) {
            botaoGravarNfce = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarNfce.addActionListener(evento -> gravarNfce());
        }
        return botaoGravarNfce;
    }

    public void gravarNfce() {
        if (Util.stringNullOrEmpty(getEditNumeroNfce().getValorString())) {
            getEditNumeroNfce().requestFocus();
            MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            return;
        }
        if (Util.stringNullOrEmpty(getEditSerieNfce().getValorString())) {
            getEditSerieNfce().requestFocus();
            MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            return;
        }
        final Operacao operacao = OperacaoRN.getInstance().buscaNFCEAutorizada(Contexto.getInstance().getFilial().getCodigo(),
                ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId(),
                getEditSerieNfce().getValorString(), getEditNumeroNfce().getValorString());
        if (operacao == null) {
            getEditNumeroCOO().requestFocus();
            MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            return;
        }

        final List<NotaFiscalDocumentoReferenciado> dados = getTableNfce().getFonteDados();
        if (dados != null) {
            for (final NotaFiscalDocumentoReferenciado documento : dados) {
                if (documento.getOrigem() == 35 && documento.getIdDocumentoReferenciado().equals(operacao.getId())) {
                    getEditNumeroCOO().requestFocus();
                    MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                            IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                    return;
                }
            }
        }
        final NotaFiscalDocumentoReferenciado documentoReferenciado = new NotaFiscalDocumentoReferenciado();
        documentoReferenciado.setIdDocumentoReferenciado(operacao.getId());
        documentoReferenciado.setNumeroDocumentoOperacao(operacao);
        documentoReferenciado.setOrigem(35);

        getTableNfce().getModelo().add(documentoReferenciado);
        getTableNfce().fireTableDataChanged();

        limparCamposNfce();
    }

    public UnicoButton getBotaoIncluirNfce() {
        if (botaoIncluirNfce == null) {
            botaoIncluirNfce = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirNfce.addActionListener(evento -> limparCamposNfce());
        }
        return botaoIncluirNfce;
    }

    public UnicoFormPanel getPanelDocumentosReferenciadosSat() {
        if (panelDocumentosReferenciadosSat == null) {
            UnicoTableBotoesPanel unicoTableBotoesPanel = new UnicoTableBotoesPanel();
            unicoTableBotoesPanel.setPreferredSize(new Dimension(180, 180));
            unicoTableBotoesPanel.setLarguraPadraoBotao(70);
            unicoTableBotoesPanel.setTable(getTableSat());
            unicoTableBotoesPanel.addBotao(getBotaoIncluirSat());
            unicoTableBotoesPanel.addBotao(getBotaoExcluirSat());

            UnicoForm unicoForm = new UnicoForm(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            unicoForm.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getEditNumeroSat(), 25, false, false);
            unicoForm.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getEditSerieSat(), 25, false, false);
            unicoForm.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getBotaoGravarSat(), 10, false, false);
            panelDocumentosReferenciadosSat = new UnicoFormPanel();
            panelDocumentosReferenciadosSat.setTitulo(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            panelDocumentosReferenciadosSat.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), unicoForm, true);
            panelDocumentosReferenciadosSat.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), unicoTableBotoesPanel, false);
        }
        return panelDocumentosReferenciadosSat;
    }

    public UnicoButton getBotaoExcluirSat() {
        if (botaoExcluirSat == null) {
            botaoExcluirSat = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirSat.addActionListener(evento -> excluirSatsSelecionados());
        }
        return botaoExcluirSat;
    }

    public void excluirSatsSelecionados() {
        // 2: resposta "cancelar" da pergunta de confirmação
        if (MensagemSistema.showMensagemPerguntaOKCANCEL(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                IIiIIiiiiiiII.iiiiIiiiIIiiI("")) == 2) {
            return;
        }
        int linhas[] = getTableSat().getSelectedRows();
        if (linhas.length > 0) {
            List<NotaFiscalDocumentoReferenciado> lista = new ArrayList<>();
            for (int linha : linhas) {
                lista.add(getTableSat().getFonteDados().get(linha));
            }
            for (NotaFiscalDocumentoReferenciado registro : lista) {
                getTableSat().getFonteDados().remove(registro);
            }
        }
        getTableSat().fireTableDataChanged();
        limparCamposSat();
    }

    public void limparCamposSat() {
        getEditNumeroSat().setValor(null);
        getEditSerieSat().setValor(null);
        getEditNumeroSat().requestFocus();
    }

    public UnicoButton getBotaoGravarSat() {
        if (botaoGravarSat == null) {
            botaoGravarSat = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarSat.addActionListener(evento -> gravarSat());
        }
        return botaoGravarSat;
    }

    public void gravarSat() {
        if (Util.stringNullOrEmpty(getEditNumeroSat().getValorString())) {
            getEditNumeroSat().requestFocus();
            MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            return;
        }
        if (Util.stringNullOrEmpty(getEditSerieSat().getValorString())) {
            getEditSerieSat().requestFocus();
            MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            return;
        }
        final Operacao operacao = OperacaoRN.getInstance().buscaSatAutorizado(Contexto.getInstance().getFilial().getCodigo(),
                ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId(),
                getEditSerieSat().getValorString(), getEditNumeroSat().getValorString());
        if (operacao == null) {
            getEditNumeroCOO().requestFocus();
            MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            return;
        }

        final List<NotaFiscalDocumentoReferenciado> dados = getTableSat().getFonteDados();
        if (dados != null) {
            for (final NotaFiscalDocumentoReferenciado documento : dados) {
                if (documento.getOrigem() == 42 && documento.getIdDocumentoReferenciado().equals(operacao.getId())) {
                    getEditNumeroCOO().requestFocus();
                    MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                            IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                    return;
                }
            }
        }
        final NotaFiscalDocumentoReferenciado documentoReferenciado = new NotaFiscalDocumentoReferenciado();
        documentoReferenciado.setIdDocumentoReferenciado(operacao.getId());
        documentoReferenciado.setNumeroDocumentoOperacao(operacao);
        documentoReferenciado.setOrigem(42);

        getTableSat().getModelo().add(documentoReferenciado);
        getTableSat().fireTableDataChanged();

        limparCamposSat();
    }

    public UnicoButton getBotaoIncluirSat() {
        if (botaoIncluirSat == null) {
            botaoIncluirSat = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirSat.addActionListener(evento -> limparCamposSat());
        }
        return botaoIncluirSat;
    }

    public UnicoTextField getEditNumeroSat() {
        if (editNumeroSat == null) {
            editNumeroSat = new UnicoTextField(10, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return editNumeroSat;
    }
}
