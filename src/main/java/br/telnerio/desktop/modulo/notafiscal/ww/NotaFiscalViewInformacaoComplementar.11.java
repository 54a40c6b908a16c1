package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCampoObsDocumentoFiscal;
import br.telnerio.commons.domain.pojo.fiscal.CampoObsContribuinteNota;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalObsContribuinte;
import br.telnerio.commons.domain.pojo.notafiscal.TipoDadosObraEnum;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CampoObsContribuinteNotaRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.swing.JTextField;

import unnamed.XorStringDecoderA;

/**
 * View de Informação Complementar da Nota Fiscal.
 */

public class NotaFiscalViewInformacaoComplementar extends UnicoFormPanel {

    private NotaFiscalObsContribuinte observacao;
    private int indexObservacao;


    //Contribuinte
    private UnicoAutoCompletionComboBox comboNomeCampoObservacao;
    private UnicoTextField editValorCampoTexto;
    private UnicoNumberField editValorCampoNumerico;



    private UnicoButton botaoOkObservacaoContribuinte;
    private UnicoButton botaoIncluirObservacaoContribuinte;
    private UnicoButton botaoAlterarObservacaoContribuinte;
    private UnicoButton botaoExcluirObservacaoContribuinte;

    private UnicoEnumComboBox<TipoDadosObraEnum> comboTipoDadosObra;

    private NotaFiscalViewDefensivosAgricolas formDefensivosAgricolas;

    private NotaFiscalViewGuiasTransito formGuiasTransito;




    /**
     * @return the comboNomeCampoObservacao
     */
    public UnicoAutoCompletionComboBox getComboNomeCampoObservacao() {
        if (comboNomeCampoObservacao == null) {
            comboNomeCampoObservacao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1391);
            comboNomeCampoObservacao.setRegraNegocio(CampoObsContribuinteNotaRN.getInstance());
            comboNomeCampoObservacao.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                
                private Long idCampoAnterior = null;
                
                @Override
                public void focusGained(FocusEvent e) {
                    idCampoAnterior = comboNomeCampoObservacao.getValorLong();
                    super.focusGained(e);
                }
                
                @Override
                public void focusLost(FocusEvent e) {
                    Long idCampoObs = null;
                    if (!Util.longNullOuZero(idCampoObs = comboNomeCampoObservacao.getValorLong())
                            && !idCampoObs.equals(idCampoAnterior)) {
                        CampoObsContribuinteNota campoObs = CampoObsContribuinteNotaRN.getInstance().buscarPorId(
                                idCampoObs);
                        atualizarComponentesObservacaoContribuinte(campoObs, true);
                    }
                    super.focusLost(e);
                }

            });
        }
        return comboNomeCampoObservacao;
    }

    /**
     * @return the formDefensivosAgricolas
     */
    public NotaFiscalViewDefensivosAgricolas getFormDefensivosAgricolas() {
        if (formDefensivosAgricolas == null) {
            formDefensivosAgricolas = new NotaFiscalViewDefensivosAgricolas();
        }
        return formDefensivosAgricolas;
    }
    
    public NotaFiscalViewGuiasTransito getFormGuiasTransito() {
        if (formGuiasTransito == null) {
            formGuiasTransito = new NotaFiscalViewGuiasTransito();
        }
        return formGuiasTransito;
    }

    /**
     * Mostra o campo de valor conforme o tipo do campo de observação.
     * 
     * @param campoObs
     * @param atualizarFoco
     */
    private void atualizarComponentesObservacaoContribuinte(CampoObsContribuinteNota campoObs, boolean atualizarFoco) {
        if (campoObs != null) {
            this.getEditValorCampoNumerico().setVisible(TipoCampoObsDocumentoFiscal.NUMERICO.equals(campoObs.getTipoCampo()));
            this.getEditValorCampoTexto().setVisible(TipoCampoObsDocumentoFiscal.TEXTO.equals(campoObs.getTipoCampo()));
            this.getFormObservacaoContribuinte().repack();
            if (atualizarFoco) {
                if (TipoCampoObsDocumentoFiscal.NUMERICO.equals(campoObs.getTipoCampo())) {
                    this.getEditValorCampoNumerico().requestFocus();
                } else {
                    this.getEditValorCampoTexto().requestFocus();
                }
            }
        }
    }

    /**
     * @return the editValorCampoTexto
     */
    public UnicoTextField getEditValorCampoTexto() {
        if (editValorCampoTexto == null) {
            editValorCampoTexto = new UnicoTextField(255, XorStringDecoderA.decode(""));
        }
        return editValorCampoTexto;
    }

    /**
     * @return the editValorCampoNumerico
     */
    public UnicoNumberField getEditValorCampoNumerico() {
        if (editValorCampoNumerico == null) {
            editValorCampoNumerico = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editValorCampoNumerico.setVisible(false);
        }

        return editValorCampoNumerico;
    }

    /**
     * @return the botaoOkObservacaoContribuinte
     */
    public UnicoButton getBotaoOkObservacaoContribuinte() {
        if (botaoOkObservacaoContribuinte == null) {
            botaoOkObservacaoContribuinte = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.GRAVAR);
            botaoOkObservacaoContribuinte.addActionListener(evento -> {
                try {
                    gravarObservacaoContribuinte();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                    limparCamposObservacoesContribuinte();
                }
            });
        }
        return botaoOkObservacaoContribuinte;
    }

    /**
     * @throws UnicoMensagemUsuarioException 
     */
    private void gravarObservacaoContribuinte() throws UnicoMensagemUsuarioException {
        boolean adicao = false;
        if (observacao == null) {
            observacao = new NotaFiscalObsContribuinte();
            adicao = true;
        }
        
        if (Util.longNullOuZero(getComboNomeCampoObservacao().getValorLong())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        
        if (campoObservacaoJaExiste(getComboNomeCampoObservacao().getValorLong(), indexObservacao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        
        observacao.setIdCampoObsContribuinte(getComboNomeCampoObservacao().getValorLong());
        CampoObsContribuinteNota campoObs = CampoObsContribuinteNotaRN.getInstance().buscarPorId(
                getComboNomeCampoObservacao().getValorLong());
        if (campoObs != null) {
            observacao.setCampoObs(campoObs);
            observacao.setNomeCampo(campoObs.getNomeCampo());
            if (campoObs.getTipoCampo().equals(TipoCampoObsDocumentoFiscal.NUMERICO)) {
                if (Util.bigDecimalNullOrZero(getEditValorCampoNumerico().getValor())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                }
                observacao.setValorCampo(String.valueOf(getEditValorCampoNumerico().getValor()));
            } else {
                if (Util.stringNullOrEmpty(getEditValorCampoTexto().getValorString())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                }
                observacao.setValorCampo(getEditValorCampoTexto().getValorString());
            }
        }

        if (adicao) {
            getTableObservacoesContribuinte().getFonteDados().add(observacao);
        }
        this.getTableObservacoesContribuinte().fireTableDataChanged();
        limparCamposObservacoesContribuinte();
    }

    /**
     * Verifica se o campo de observação já está na tabela em outra linha.
     * 
     * @param idCampoObsContribuinte
     * @param indice
     * @return
     */
    private boolean campoObservacaoJaExiste(Long idCampoObsContribuinte, int indice) {
        boolean temCampoNaGrid = false;
        int indiceAtual = -1;
        for (NotaFiscalObsContribuinte item : getTableObservacoesContribuinte().getFonteDados()) {
            indiceAtual++;
            if (item.getIdCampoObsContribuinte().equals(idCampoObsContribuinte) && indiceAtual != indice) {
                temCampoNaGrid = true;
                break;
            }
        }
        return temCampoNaGrid;
    }

    public UnicoButton getBotaoIncluirObservacaoContribuinte() {
        if (botaoIncluirObservacaoContribuinte == null) {
            botaoIncluirObservacaoContribuinte = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirObservacaoContribuinte.addActionListener(evento -> limparCamposObservacoesContribuinte());
        }
        return botaoIncluirObservacaoContribuinte;
    }

    public UnicoButton getBotaoAlterarObservacaoContribuinte() {
        if (botaoAlterarObservacaoContribuinte == null) {
            botaoAlterarObservacaoContribuinte = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterarObservacaoContribuinte.addActionListener(evento -> alterarObservacaoContribuinte());
        }
        return botaoAlterarObservacaoContribuinte;
    }

    public UnicoButton getBotaoExcluirObservacaoContribuinte() {
        if (botaoExcluirObservacaoContribuinte == null) {
            botaoExcluirObservacaoContribuinte = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirObservacaoContribuinte.addActionListener(evento -> excluirObservacoesContribuinteSelecionadas());
        }
        return botaoExcluirObservacaoContribuinte;
    }

    private void limparCamposObservacoesContribuinte() {
        indexObservacao = -1;
        observacao = null;
        getComboNomeCampoObservacao().setValor(null);
        getEditValorCampoNumerico().setValor(BigDecimal.ZERO);
        getEditValorCampoTexto().setValor("");
        getFormObservacaoContribuinte().setTitulo(XorStringDecoderA.decode(""));
        getComboNomeCampoObservacao().requestFocus();
    }

    public void alterarObservacaoContribuinte() {
        this.getFormObservacaoContribuinte().setTitulo(XorStringDecoderA.decode(""));
        indexObservacao = getTableObservacoesContribuinte().getSelectedRow();
        if (indexObservacao >= 0) {
            observacao = this.getTableObservacoesContribuinte().getModelo()
                    .get(this.getTableObservacoesContribuinte().getSelectedRow());
            getComboNomeCampoObservacao().setValor(observacao.getIdCampoObsContribuinte());
            if (observacao.getCampoObs().getTipoCampo().equals(TipoCampoObsDocumentoFiscal.NUMERICO)) {
                this.getEditValorCampoNumerico().setValor(new BigDecimal(observacao.getValorCampo()));
            } else {
                this.getEditValorCampoTexto().setValor(observacao.getValorCampo());
            }
            getComboNomeCampoObservacao().requestFocus();
            atualizarComponentesObservacaoContribuinte(observacao.getCampoObs(), false);
        }
    }

    public void excluirObservacoesContribuinteSelecionadas() {
        // 2 = cancelado pelo usuário
        if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode("")) == 2) {
            return;
        }
        int[] rows = this.getTableObservacoesContribuinte().getSelectedRows();
        if (rows.length > 0) {
            List<NotaFiscalObsContribuinte> listaApagar = new ArrayList<NotaFiscalObsContribuinte>();
            for (int row : rows) {
                listaApagar.add(this.getTableObservacoesContribuinte().getFonteDados().get(row));
            }
            for (Iterator<NotaFiscalObsContribuinte> it = listaApagar.iterator(); it.hasNext();) {
                NotaFiscalObsContribuinte item = it.next();
                this.getTableObservacoesContribuinte().getFonteDados().remove(item);
            }
        }
        this.getTableObservacoesContribuinte().fireTableDataChanged();
        limparCamposObservacoesContribuinte();
    }

    public UnicoEnumComboBox<TipoDadosObraEnum> getComboTipoDadosObra() {
        if (comboTipoDadosObra == null) {
            comboTipoDadosObra = new UnicoEnumComboBox<>(TipoDadosObraEnum.class, true, "");
            comboTipoDadosObra.addItemListener(new NotaFiscalViewInformacaoComplementarClosure21(this));
        }
        return comboTipoDadosObra;
    }

    final void formataComponente(UnicoFormComponent campo, boolean enable, boolean obrigatorio, boolean limpaCampo) {
        campo.setEditavel(enable);
        ((JTextField) campo).setEnabled(enable);
        campo.setObrigatorio(obrigatorio);
        if (!enable && limpaCampo) {
            campo.setValor(null);
            campo.marcarValido();
        }

    }

}
