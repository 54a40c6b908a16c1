package br.telnerio.desktop.modulo.cte.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.SerieConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.AbaConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoServico;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.modulo.cte.regranegocio.SerieConhecimentoTransporteRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import unnamed.XorStringDecoderA;

public class ConhecimentoTransporteView extends UnicoFormPanel<ConhecimentoTransporte> {

    private UnicoTableComboBox comboNaturezaOperacao;
    private UnicoEnumComboBox<TipoServico> comboTipoServico;
    private UnicoAutoCompletionComboBox comboSerie;
    private UnicoTextField editNumeroCFOP;
    private UnicoTextField editNumeroConhecimento;
    private UnicoEntidadeComponente editDestinatario;
    private UnicoEntidadeComponente editTomador;
    private UnicoEnumComboBox<TipoContribuinte> comboTipoContribuinte;
    private UnicoEntidadeComponente editExpedidor;
    private UnicoEntidadeComponente editRecebedor;
    private String naturezaOperacaoValida;
    private FocusListener focusListenerSerie;
    private final TipoCte tipoCte;

    /**
     * Table Combo de CFOP. Para CTEs de tipo Anulacao de Valores usa a grade de CFOP exclusiva de anulacao.
     *
     */
    public UnicoTableComboBox getComboNaturezaOperacao() {
        if (comboNaturezaOperacao == null) {
            comboNaturezaOperacao = new UnicoTableComboBox(XorStringDecoderA.decode(""), 18) {

                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance().buscarPorId((Long) valor);
                    atualizaDadosNaturezaOperacao(operacao);
                }
            };
            comboNaturezaOperacao.setObrigatorio(true);
            if (tipoCte != null && tipoCte.equals(TipoCte.ANULACAO_VALORES)) {
                comboNaturezaOperacao.setGridControler(
                        NaturezaOperacaoRN.getInstance()
                                .getGridCFOPCteAnulacao(Contexto.getInstance().getSessao()));
            } else {
                comboNaturezaOperacao.setGridControler(
                        NaturezaOperacaoRN.getInstance()
                                .getGridCFOP(Contexto.getInstance().getSessao(), TipoMovimento.SAIDA));
            }
            comboNaturezaOperacao.setColunaPesquisa(2);
            comboNaturezaOperacao.setSearchColumnIndices(1, 2);
            comboNaturezaOperacao.addValidador((valor1, valor2) -> {
                if (naturezaOperacaoValida != null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                            naturezaOperacaoValida);
                }
            });
            comboNaturezaOperacao.setAcaoSelecaoPromptListener((anterior, novo) -> {
                if ((novo != null) && (!novo.equals(anterior))) {
                    NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance().buscarPorId((Long) novo);
                    if (operacao != null) {
                        executaAcaoTrocaCfop(operacao);
                        atualizaDadosNaturezaOperacao(operacao);
                    }
                }
            });
            comboNaturezaOperacao.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                Long idCfop = 0L;

                @Override
                public void focusGained(FocusEvent evento) {
                    idCfop = comboNaturezaOperacao.getValorLong();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    NaturezaOperacao operacao = null;
                    if (!Util.longNullOuZero(comboNaturezaOperacao.getValorLong())) {
                        operacao = NaturezaOperacaoRN.getInstance().buscarPorId(comboNaturezaOperacao.getValorLong());
                    }
                    if (Util.longNullOuZero(idCfop) || !idCfop.equals(comboNaturezaOperacao.getValorLong())) {
                        executaAcaoTrocaCfop(operacao);
                    }
                    atualizaDadosNaturezaOperacao(operacao);
                }
            });
        }
        return comboNaturezaOperacao;
    }

    private void executaAcaoTrocaCfop(NaturezaOperacao operacao) {
        try {
            geraFinanceiro(true);
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
        atualizaObservacao(operacao);
        gerarObservacaoFixa();
        try {
            this.calcularImpostos();
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    public UnicoEnumComboBox<TipoServico> getComboTipoServico() {
        if (comboTipoServico == null) {
            comboTipoServico = new UnicoEnumComboBox<TipoServico>(TipoServico.class, XorStringDecoderA.decode(""));
            comboTipoServico.setObrigatorio(true);
            comboTipoServico.setValorDefault(TipoServico.NORMAL);
            if (isSimplificado()) {
                comboTipoServico.removeItem(TipoServico.REDESPACHO_INTERMEDIARIO);
            }
            comboTipoServico.addItemListener((e) -> {
                habilitarAbaDocumentosAnteriores((comboTipoServico.getValor() != null && ((TipoServico) getComboTipoServico().getValor()).isPossuiDocumetosAnteriores()));
            });
        }

        return comboTipoServico;
    }

    public void habilitarAbaDocumentosAnteriores(boolean ativo) {
        if (isSimplificado()) {
            getFormItensEntrega().getTabbedPane().setEnabledAt(2, ativo);
        } else {
            AbaConhecimentoTransporte aba = AbaConhecimentoTransporte.ABA_DOCUMENTOS_ANTERIORES;
            habilitarAba(aba, ativo);
        }
    }

    public void atualizaObservacao(NaturezaOperacao naturezaOperacao) {
        if (naturezaOperacao != null) {
            getEditObservacoesGerais().setValor(naturezaOperacao.getObservacaonotafiscal());
        }
    }

    private void atualizaDadosNaturezaOperacao(NaturezaOperacao naturezaOperacao) {
        if (naturezaOperacao != null) {
            getEditNumeroCFOP().setValor(naturezaOperacao.getCodigo());
        } else {
            getEditNumeroCFOP().setValor("");
        }
    }

    public UnicoTextField getEditNumeroCFOP() {
        if (editNumeroCFOP == null) {
            editNumeroCFOP = new UnicoTextField(Dominio.CODIGOCFOP.getTamanho(), "");
            editNumeroCFOP.setEnabled(false);
        }
        return editNumeroCFOP;
    }

    public UnicoAutoCompletionComboBox getComboSerie() {
        if (comboSerie == null) {
            comboSerie = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboSerie.setRegraNegocio(SerieConhecimentoTransporteRN.getInstance());
            comboSerie.getEditor().getEditorComponent().addFocusListener(getFocusListenerSerie());
            comboSerie.addFocusListener(getFocusListenerSerie());
            comboSerie.setObrigatorio(true);
            setComponentDefault(comboSerie);
        }
        return comboSerie;
    }

    public FocusListener getFocusListenerSerie() {
        if (focusListenerSerie == null) {
            focusListenerSerie = new FocusAdapter() {
                Long idSerieAnterior = 0L;

                @Override
                public void focusGained(java.awt.event.FocusEvent evt) {
                    idSerieAnterior = getComboSerie().getValorLong();
                }

                @Override
                public void focusLost(java.awt.event.FocusEvent evt) {
                    if (Util.stringNullOrEmpty(getEditNumeroConhecimento().getValorString()) || idSerieAnterior == null || idSerieAnterior.equals(0L) || !getComboSerie().getValorLong().equals(idSerieAnterior)) {
                        carregaNumeroConhecimento();
                    }
                }
            };
        }
        return focusListenerSerie;
    }

    public void carregaNumeroConhecimento() {
        if (Util.longNullOuZero(getComboSerie().getValorLong())) { // Não selecionou a serie
            getEditNumeroConhecimento().setValor("");
            getComboModeloNotaFiscal().setValor("");
        } else {
            SerieConhecimentoTransporte serie = SerieConhecimentoTransporteRN.getInstance().buscarPorId(getComboSerie().getValorLong());
            if (serie != null) {
                getEditNumeroConhecimento().setValor(serie.getProximoNumeroConhecimento().toString());
                getComboModeloNotaFiscal().setValor(serie.getModelo());
            } else {
                getEditNumeroConhecimento().setValor("");
                getComboModeloNotaFiscal().setValor("");
            }
        }
    }

    public UnicoTextField getEditNumeroConhecimento() {
        if (editNumeroConhecimento == null) {
            editNumeroConhecimento = new UnicoTextField(XorStringDecoderA.decode(""));
            editNumeroConhecimento.setObrigatorio(true);
        }
        return editNumeroConhecimento;
    }

    public UnicoEntidadeComponente getEditDestinatario() {
        if (editDestinatario == null) {
            editDestinatario = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
            editDestinatario.setObrigatorio(true);
            editDestinatario.getPromptTextFieldEntidade().setAcaoSelecaoPromptListener((anterior, novo) -> {
                if ((novo != null) && (!novo.equals(anterior))) {
                    if (novo instanceof Long) {
                        executaAcoesDaTrocaDeDestinatario((Long) novo);
                    } else if (novo instanceof Entidade) {
                        executaAcoesDaTrocaDeDestinatario(((Entidade) novo).getId());
                    }
                }
            });
            editDestinatario.getEntidadeTableComboBox().setAcaoSelecaoPromptListener((anterior, novo) -> {
                if ((novo != null) && (!novo.equals(anterior))) {
                    executaAcoesDaTrocaDeDestinatario((Long) novo);
                }
            });
            editDestinatario.addFocusListener(new FocusAdapter() {

                private Long idAnterior = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    idAnterior = editDestinatario.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    if (idAnterior == null || !idAnterior.equals(editDestinatario.getValor())) {
                        executaAcoesDaTrocaDeDestinatario(editDestinatario.getValor());
                    }
                }

            });
        }
        return editDestinatario;
    }

    private void executaAcoesDaTrocaDeDestinatario(Long idDestinatario) {
        atualizaDadosDestinatario(idDestinatario);
        atualizaOrigemDestino();
        try {
            calcularImpostos();
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    public UnicoEntidadeComponente getEditTomador() {
        if (editTomador == null) {
            editTomador = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
            if (!isSimplificado()) {
                editTomador.setEnabled(false);
            } else {
                editTomador.setObrigatorio(true);
            }
            editTomador.setDica(XorStringDecoderA.decode(""));
            editTomador.getPromptTextFieldEntidade().setAcaoSelecaoPromptListener((anterior, novo) -> {
                if ((novo != null) && (!novo.equals(anterior))) {
                    executaAcoesDaTrocaDeTomador();
                }
            });
            editTomador.getEntidadeTableComboBox().setAcaoSelecaoPromptListener((anterior, novo) -> {
                if ((novo != null) && (!novo.equals(anterior))) {
                    executaAcoesDaTrocaDeTomador();
                }
            });
            editTomador.addFocusListener(new FocusAdapter() {

                private Long idAnterior = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    idAnterior = editTomador.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    if (idAnterior == null || !idAnterior.equals(editTomador.getValor())) {
                        executaAcoesDaTrocaDeTomador();
                    }
                }

            });
        }
        return editTomador;
    }

    public UnicoEnumComboBox<TipoContribuinte> getComboTipoContribuinte() {
        if (comboTipoContribuinte == null) {
            comboTipoContribuinte = new UnicoEnumComboBox<TipoContribuinte>(TipoContribuinte.class, "");
            comboTipoContribuinte.setEnabled(false);
        }
        return comboTipoContribuinte;
    }

    private void executaAcoesDaTrocaDeTomador() {
        try {
            calcularImpostos();
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    public UnicoEntidadeComponente getEditExpedidor() {
        if (editExpedidor == null) {
            editExpedidor = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
            editExpedidor.getPromptTextFieldEntidade().setAcaoSelecaoPromptListener((anterior, novo) -> {
                if ((novo != null) && (!novo.equals(anterior))) {
                    if (novo instanceof Long) {
                        executaAcoesDaTrocaDeExpedidor((Long) novo);
                    } else if (novo instanceof Entidade) {
                        executaAcoesDaTrocaDeExpedidor(((Entidade) novo).getId());
                    }
                }
            });
            editExpedidor.getEntidadeTableComboBox().setAcaoSelecaoPromptListener((anterior, novo) -> {
                if ((novo != null) && (!novo.equals(anterior))) {
                    executaAcoesDaTrocaDeExpedidor((Long) novo);
                }
            });
            editExpedidor.addFocusListener(new FocusAdapter() {

                private Long idAnterior = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    idAnterior = editExpedidor.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    if (idAnterior == null || !idAnterior.equals(editExpedidor.getValor())) {
                        executaAcoesDaTrocaDeExpedidor(editExpedidor.getValor());
                    }
                }

            });
        }
        return editExpedidor;
    }

    private void executaAcoesDaTrocaDeExpedidor(Long idExpedidor) {
        atualizaDadosExpedidor(idExpedidor);
        try {
            calcularImpostos();
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    public UnicoEntidadeComponente getEditRecebedor() {
        if (editRecebedor == null) {
            editRecebedor = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
            editRecebedor.getPromptTextFieldEntidade().setAcaoSelecaoPromptListener((anterior, novo) -> {
                if ((novo != null) && (!novo.equals(anterior))) {
                    if (novo instanceof Long) {
                        executaAcoesDaTrocaDeRecebedor((Long) novo);
                    } else if (novo instanceof Entidade) {
                        executaAcoesDaTrocaDeRecebedor(((Entidade) novo).getId());
                    }
                }
            });
            editRecebedor.getEntidadeTableComboBox().setAcaoSelecaoPromptListener((anterior, novo) -> {
                if ((novo != null) && (!novo.equals(anterior))) {
                    executaAcoesDaTrocaDeRecebedor((Long) novo);
                }
            });
            editRecebedor.addFocusListener(new FocusAdapter() {

                private Long idAnterior = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    idAnterior = editRecebedor.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    if (idAnterior == null || !idAnterior.equals(editRecebedor.getValor())) {
                        executaAcoesDaTrocaDeRecebedor(editRecebedor.getValor());
                    }
                }

            });
        }
        return editRecebedor;
    }

    private void executaAcoesDaTrocaDeRecebedor(Long idRecebedor) {
        atualizaDadosRecebedor(idRecebedor);
        try {
            calcularImpostos();
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    public void atualizaDadosDestinatario(Long idEntidade) {
        Entidade entidade = EntidadeRN.getInstance().buscarPorId(idEntidade);

        atualizaDadosDestinatario(entidade);
    }

}
