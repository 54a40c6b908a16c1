package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import unnamed.XorStringDecoderA;

public class ConhecimentoTransporteView extends UnicoFormPanel<ConhecimentoTransporte> {
    private UnicoNumberField editValorReceber;
    private UnicoMaskField editCnpjCpfRemetente;
    private UnicoAutoCompletionComboBox comboEstadoRemetente;
    private UnicoAutoCompletionComboBox comboCidadeRemetente;
    private UnicoMaskField editCnpjCpfDestinatario;
    private UnicoAutoCompletionComboBox comboEstadoDestinatario;
    private UnicoAutoCompletionComboBox comboCidadeDestinatario;
    private UnicoMaskField editCnpjCpfExpedidor;
    private UnicoAutoCompletionComboBox comboEstadoExpedidor;
    private UnicoAutoCompletionComboBox comboCidadeExpedidor;
    private UnicoMaskField editCnpjCpfRecebedor;
    private UnicoAutoCompletionComboBox comboEstadoRecebedor;
    private UnicoAutoCompletionComboBox comboCidadeRecebedor;
    private UnicoAutoCompletionComboBox comboTipoDocumentoFinanceiro;
    private UnicoEnumComboBox<TomadorServico> comboTomador;
    private UnicoNumberField editValorAVista;
    private UnicoCheckBox editLotacao;
    private UnicoAutoCompletionComboBox comboCidadeOrigem;
    private UnicoAutoCompletionComboBox comboEstadoDestino;
    private UnicoAutoCompletionComboBox comboCidadeDestino;
    UnicoCheckBox checkInformarValoresManualmente;

    public UnicoCheckBox getCheckInformarValoresManualmente() {
        if (checkInformarValoresManualmente == null) {
            checkInformarValoresManualmente = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            checkInformarValoresManualmente.setText(XorStringDecoderA.decryptWithFixedKey(""));
            checkInformarValoresManualmente.addItemListener(evento -> {
                habilitaComponentesIcms(checkInformarValoresManualmente.isSelected(), (CstICMS) getComboCstIcms().getValor());
            });
        }
        return checkInformarValoresManualmente;
    }

    public void habilitaComponentesIcms(boolean checkInformarValores, CstICMS cstIcms) {
        if (getTransacao().getModo() != 4 && getTransacao().getModo() != 2) {
            boolean mustEnableIcms;
            if (checkInformarValores) {
                mustEnableIcms = cstIcms != null && cstIcms.isPossuiCalculoIcms() && !cstIcms.isPossuiCalculoIcmsVirtual() && !cstIcms.isIcmsStAnterior();
                getEditValorBaseIcms().setEnabled(mustEnableIcms);
                getEditAliquotaIcms().setEnabled(mustEnableIcms);
            } else {
                mustEnableIcms = false;
                getEditValorBaseIcms().setEnabled(mustEnableIcms);
                getEditAliquotaIcms().setEnabled(mustEnableIcms);
            }

            mustEnableIcms = cstIcms != null && cstIcms.isPossuiReducaoBaseIcms() && checkInformarValores;
            getEditPercentualReducaoBaseIcms().setEnabled(mustEnableIcms);
            getEditValorPrestacaoServico().requestFocus();
        }
    }

    public UnicoNumberField getEditValorReceber() {
        if (editValorReceber == null) {
            editValorReceber = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            if (isSimplificado()) {
                editValorReceber.setEnabled(false);
            }
            editValorReceber.addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        geraFinanceiro(false);
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return editValorReceber;
    }

    public void atualizaOrigemDestino() {
        Entidade remetente = null;
        Entidade destinatario = null;

        if (!Util.longNullOuZero(getEditRemetente().getValor())) {
            remetente = EntidadeRN.getInstance().buscarPorId(getEditRemetente().getValor());
        }
        if (!Util.longNullOuZero(getEditDestinatario().getValor())) {
            destinatario = EntidadeRN.getInstance().buscarPorId(getEditDestinatario().getValor());
        }

        atualizaOrigemDestino(remetente, destinatario);
    }

    public void atualizaOrigemDestino(Entidade remetente, Entidade destinatario) {
        Long idCidadeOrigem = null;
        Long idEstadoOrigem = null;
        Long idCidadeDestino = null;
        Long idEstadoDestino = null;

        if (remetente != null) {
            idCidadeOrigem = remetente.getEndereco().getIdCidade();
            idEstadoOrigem = remetente.getEndereco().getIdEstado();
        }

        if (destinatario != null) {
            idCidadeDestino = destinatario.getEndereco().getIdCidade();
            idEstadoDestino = destinatario.getEndereco().getIdEstado();
        }

        getComboEstadoOrigem().setValor(idEstadoOrigem);
        getComboEstadoDestino().setValor(idEstadoDestino);
        getComboCidadeOrigem().setValor(idCidadeOrigem);
        getComboCidadeDestino().setValor(idCidadeDestino);
    }

    public UnicoMaskField getEditCnpjCpfDestinatario() {
        if (editCnpjCpfDestinatario == null) {
            editCnpjCpfDestinatario = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            editCnpjCpfDestinatario.setEnabled(false);
        }
        return editCnpjCpfDestinatario;
    }

    public UnicoMaskField getEditCnpjCpfExpedidor() {
        if (editCnpjCpfExpedidor == null) {
            editCnpjCpfExpedidor = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            editCnpjCpfExpedidor.setEnabled(false);
        }
        return editCnpjCpfExpedidor;
    }

    public UnicoMaskField getEditCnpjCpfRecebedor() {
        if (editCnpjCpfRecebedor == null) {
            editCnpjCpfRecebedor = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            editCnpjCpfRecebedor.setEnabled(false);
        }
        return editCnpjCpfRecebedor;
    }

    public UnicoMaskField getEditCnpjCpfRemetente() {
        if (editCnpjCpfRemetente == null) {
            editCnpjCpfRemetente = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            editCnpjCpfRemetente.setEnabled(false);
        }
        return editCnpjCpfRemetente;
    }

    public UnicoAutoCompletionComboBox getComboTipoDocumentoFinanceiro() {
        if (comboTipoDocumentoFinanceiro == null) {
            comboTipoDocumentoFinanceiro = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            comboTipoDocumentoFinanceiro.setCarregarComboboxListener(() ->
                    TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoConhecimento(Contexto.getInstance().getSessao())
            );
            comboTipoDocumentoFinanceiro.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evento) {
                    ((ConhecimentoTransporteTransacao) getTransacao()).getBotaoProximo().requestFocus();
                }
            });
        }
        return comboTipoDocumentoFinanceiro;
    }

    public UnicoEnumComboBox<TomadorServico> getComboTomador() {
        if (comboTomador == null) {
            comboTomador = new UnicoEnumComboBox<>(TomadorServico.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboTomador.setObrigatorio(true);
            comboTomador.addFocusListener(new FocusAdapter() {
                TomadorServico tomadorAnterior = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    tomadorAnterior = (TomadorServico) comboTomador.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    boolean focusLastComponent = false;

                    if (!isSimplificado()) {
                        boolean mustEnableTomador = TomadorServico.OUTROS.equals(comboTomador.getValor()) || isSimplificado();
                        getEditTomador().setObrigatorio(mustEnableTomador);
                        getEditTomador().setEnabled(mustEnableTomador);
                        focusLastComponent = mustEnableTomador;
                        if (!mustEnableTomador) {
                            getEditTomador().marcarValido();
                            getEditTomador().setValor(null);
                        }
                    }

                    if ((tomadorAnterior == null) || !tomadorAnterior.equals(comboTomador.getValor())) {
                        try {
                            calcularImpostos();
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }
                    if (focusLastComponent) { // o campo Tomador foi habilitado e precisa ser preenchido, então recebe o foco
                        getEditTomador().requestFocus();
                    }
                }
            });
        }
        return comboTomador;
    }

    public UnicoNumberField getEditValorAVista() {
        if (editValorAVista == null) {
            editValorAVista = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
            editValorAVista.setComportamentoAtual(2);
            editValorAVista.addValidador((campo, valor) -> {
                if (editValorAVista.getValor().compareTo(getEditValorReceber().getValor()) > 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                }
            });

            editValorAVista.addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        geraFinanceiro(false);

                        if (possuiFinanceiro()) {
                            return;
                        }

                        ((ConhecimentoTransporteTransacao) getTransacao()).getBotaoProximo().requestFocus();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return editValorAVista;
    }

    public UnicoCheckBox getEditLotacao() {
        if (editLotacao == null) {
            editLotacao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        return editLotacao;
    }

    public UnicoAutoCompletionComboBox getComboCidadeDestinatario() {
        if (comboCidadeDestinatario == null) {
            comboCidadeDestinatario = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 15);
            comboCidadeDestinatario.setEnabled(false);
            comboCidadeDestinatario.setCarregarComboboxListener(() -> {
                Long idEstado = getComboEstadoDestinatario().getValorLong();
                if (!Util.longNullOuZero(idEstado)) {
                    return CidadeRN.getInstance().getComboPorEstado(idEstado);
                }
                return null;
            });
        }
        return comboCidadeDestinatario;
    }

    public UnicoAutoCompletionComboBox getComboCidadeRemetente() {
        if (comboCidadeRemetente == null) {
            comboCidadeRemetente = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 15);
            comboCidadeRemetente.setEnabled(false);
            comboCidadeRemetente.setCarregarComboboxListener(() -> {
                Long idEstado = getComboEstadoRemetente().getValorLong();
                if (!Util.longNullOuZero(idEstado)) {
                    return CidadeRN.getInstance().getComboPorEstado(idEstado);
                }
                return null;
            });
        }
        return comboCidadeRemetente;
    }

    public UnicoAutoCompletionComboBox getComboCidadeDestino() {
        if (comboCidadeDestino == null) {
            comboCidadeDestino = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 15);
            comboCidadeDestino.setObrigatorio(true);
            comboCidadeDestino.setCarregarComboboxListener(() -> {
                Long idEstado = getComboEstadoDestino().getValorLong();
                if (!Util.longNullOuZero(idEstado)) {
                    return CidadeRN.getInstance().getComboPorEstado(idEstado);
                }
                return null;
            });
        }
        return comboCidadeDestino;
    }

    public UnicoAutoCompletionComboBox getComboCidadeOrigem() {
        if (comboCidadeOrigem == null) {
            comboCidadeOrigem = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 15);
            comboCidadeOrigem.setObrigatorio(true);
            comboCidadeOrigem.setCarregarComboboxListener(() -> {
                Long idEstado = getComboEstadoOrigem().getValorLong();
                if (!Util.longNullOuZero(idEstado)) {
                    return CidadeRN.getInstance().getComboPorEstado(idEstado);
                }
                return null;
            });
        }
        return comboCidadeOrigem;
    }

    public UnicoAutoCompletionComboBox getComboCidadeExpedidor() {
        if (comboCidadeExpedidor == null) {
            comboCidadeExpedidor = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 15);
            comboCidadeExpedidor.setEnabled(false);
            comboCidadeExpedidor.setCarregarComboboxListener(() -> {
                Long idEstado = getComboEstadoExpedidor().getValorLong();
                if (!Util.longNullOuZero(idEstado)) {
                    return CidadeRN.getInstance().getComboPorEstado(idEstado);
                }
                return null;
            });
        }
        return comboCidadeExpedidor;
    }

    public UnicoAutoCompletionComboBox getComboCidadeRecebedor() {
        if (comboCidadeRecebedor == null) {
            comboCidadeRecebedor = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 15);
            comboCidadeRecebedor.setEnabled(false);
            comboCidadeRecebedor.setCarregarComboboxListener(() -> {
                Long idEstado = getComboEstadoRecebedor().getValorLong();
                if (!Util.longNullOuZero(idEstado)) {
                    return CidadeRN.getInstance().getComboPorEstado(idEstado);
                }
                return null;
            });
        }
        return comboCidadeRecebedor;
    }

    public UnicoAutoCompletionComboBox getComboEstadoDestinatario() {
        if (comboEstadoDestinatario == null) {
            comboEstadoDestinatario = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16);
            comboEstadoDestinatario.setEnabled(false);
            comboEstadoDestinatario.setRegraNegocio(EstadoRN.getInstance());
        }
        return comboEstadoDestinatario;
    }

    public UnicoAutoCompletionComboBox getComboEstadoRemetente() {
        if (comboEstadoRemetente == null) {
            comboEstadoRemetente = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16);
            comboEstadoRemetente.setEnabled(false);
            comboEstadoRemetente.setRegraNegocio(EstadoRN.getInstance());
        }
        return comboEstadoRemetente;
    }

    public UnicoAutoCompletionComboBox getComboEstadoDestino() {
        if (comboEstadoDestino == null) {

            comboEstadoDestino = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16) {

                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    carregaComboEstadoDestino();
                }

            };


            comboEstadoDestino.setRegraNegocio(EstadoRN.getInstance());
            comboEstadoDestino.setObrigatorio(true);
            comboEstadoDestino.getEditor().getEditorComponent().addFocusListener(new FocusListener() {

                private Object valorAntigo = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valorAntigo = comboEstadoDestino.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    Object valoratual = comboEstadoDestino.getValor();
                    if ((valorAntigo == null) || !valorAntigo.equals(valoratual)) {
                        carregaComboEstadoDestino();
                        try {
                            calcularImpostos();
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }

                }
            });

            comboEstadoDestino.setAcaoSelecaoPromptListener((eventoSelecionado, eventoNaoSelecionado) -> {
                if ((eventoNaoSelecionado != null) && !eventoNaoSelecionado.equals(eventoSelecionado)) {
                    try {

                        calcularImpostos();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }

            });
        }
        return comboEstadoDestino;
    }

    public UnicoAutoCompletionComboBox getComboEstadoExpedidor() {
        if (comboEstadoExpedidor == null) {
            comboEstadoExpedidor = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16);
            comboEstadoExpedidor.setEnabled(false);
            comboEstadoExpedidor.setRegraNegocio(EstadoRN.getInstance());
        }
        return comboEstadoExpedidor;
    }

    public UnicoAutoCompletionComboBox getComboEstadoRecebedor() {
        if (comboEstadoRecebedor == null) {
            comboEstadoRecebedor = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16);
            comboEstadoRecebedor.setEnabled(false);
            comboEstadoRecebedor.setRegraNegocio(EstadoRN.getInstance());
        }
        return comboEstadoRecebedor;
    }

    public void carregaComboEstadoDestino() {
        //Recarregar o combo de cidade a partir do estado deste combo
        getComboCidadeDestino().atualizaDados();

    }

}
