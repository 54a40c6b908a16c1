package br.telnerio.desktop.modulo.producao.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaOperacao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdem;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacao;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaOperacaoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.FocusLostListener;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProducaoOperacao;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.StringEncryptor;

public class ProducaoOrdemView extends UnicoFormPanel<ProducaoOrdem> {

    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoNumberField txtQuantidade;
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedida;
    private UnicoDateField txtDataEmissao;
    private UnicoDateField txtDataNecessidade;
    private UnicoTextArea txtObservacao;

    private UnicoForm formOperacao;
    private UnicoPromptTextFieldProducaoOperacao txtOperacao;
    private UnicoPromptTextFieldProduto txtOperacaoProduzido;
    private UnicoUnidadeMedidaEmbalagemComboBox comboOperacaoUnidadeMedida;
    private UnicoMaskField txtOperacaoTempoPadrao;

    private final Sessao sessao;
    private final boolean isLote;
    private final boolean isNumeroSerie;

    private final List<ProducaoOrdemOperacao> listaOperacoesExcluir = new ArrayList<>();

    public UnicoNumberField getTxtQuantidade() {
        if (txtQuantidade == null) {
            txtQuantidade = new UnicoNumberField("", StringEncryptor.decrypt(""));
            txtQuantidade.setCasasDecimais(3);
            txtQuantidade.setObrigatorio(true);
            txtQuantidade.addFocusListener((FocusLostListener) evento -> {
                try {
                    ProducaoOrdemOperacaoRN.getInstance().atualizaQuantidadeOperacoes(getTxtProduto().getValor(), getTabelaOperacao().getFonteDados(), getComboUnidadeMedida().getValorLong(), txtQuantidade.getValor(), txtQuantidade.getCasasDecimais());
                    getTabelaInsumo().fireTableDataChanged();
                } catch (UnicoMensagemUsuarioException e) {
                    txtQuantidade.marcarInvalido(e.getMensagemSemCodigoDeErro());
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return txtQuantidade;
    }

    public UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedida() {
        if (comboUnidadeMedida == null) {
            comboUnidadeMedida = new UnicoUnidadeMedidaEmbalagemComboBox();
            comboUnidadeMedida.setObrigatorio(true);
            comboUnidadeMedida.addItemListener(evento -> {
                Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(getComboUnidadeMedida().getIdUnidadeMedida());
                if (unidademedida != null) {
                    getTxtQuantidade().setCasasDecimais(unidademedida.getCasasdecimais());
                }
            });
            comboUnidadeMedida.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                Long idUnidadeAnterior = 0L;

                @Override
                public void focusGained(FocusEvent evento) {
                    super.focusGained(evento);
                    idUnidadeAnterior = comboUnidadeMedida.getIdUnidadeMedida() != null ? comboUnidadeMedida.getIdUnidadeMedida() : 0L;
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    super.focusLost(evento);
                    Long l = comboUnidadeMedida.getIdUnidadeMedida() != null ? comboUnidadeMedida.getIdUnidadeMedida() : 0L;
                    if (!idUnidadeAnterior.equals(l)) {
                        if (!Util.bigDecimalNullOrZero(getTxtQuantidade().getValor())) {
                            try {
                                ProducaoOrdemOperacaoRN.getInstance().atualizaQuantidadeOperacoes(getTxtProduto().getValor(), getTabelaOperacao().getFonteDados(), comboUnidadeMedida.getValorLong(), getTxtQuantidade().getValor(), getTxtQuantidade().getCasasDecimais());
                                getTabelaInsumo().fireTableDataChanged();
                            } catch (UnicoMensagemUsuarioException e) {
                                getTxtQuantidade().marcarInvalido(e.getMensagemSemCodigoDeErro());
                            }
                        }
                    }
                }
            });
        }
        return comboUnidadeMedida;
    }

    private UnicoDateField getTxtDataEmissao() {
        if (txtDataEmissao == null) {
            txtDataEmissao = new UnicoDateField(StringEncryptor.decrypt(""));
            txtDataEmissao.setValorDefault(DataHoraFactory.getData());
            txtDataEmissao.setObrigatorio(true);
        }
        return txtDataEmissao;
    }

    private UnicoDateField getTxtDataNecessidade() {
        if (txtDataNecessidade == null) {
            txtDataNecessidade = new UnicoDateField(StringEncryptor.decrypt(""));
            txtDataNecessidade.setObrigatorio(true);
        }
        return txtDataNecessidade;
    }

    private UnicoTextArea getTxtObservacao() {
        if (txtObservacao == null) {
            txtObservacao = new UnicoTextArea(StringEncryptor.decrypt(""));
        }
        return txtObservacao;
    }

    private void carregaInformacaoProduto() {
        if (getTxtCodigo().getValor() != null) {
            Produto produto = getTxtProduto().getValor();
            if (produto.isInativo()) {
                getTxtProduto().setValor(null);
                UtilDesktop.setFocoNoComponente(getTxtProduto());
                MensagemSistema.showMensagemBalaoInformacao(txtProduto, StringEncryptor.decrypt(""));
            } else if (!IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(produto.getIppt())) {
                getTxtProduto().setValor(null);
                UtilDesktop.setFocoNoComponente(getTxtProduto());
                MensagemSistema.showMensagemBalaoInformacao(txtProduto, StringEncryptor.decrypt(""));
            } else {
                List<FichaTecnicaOperacao> listaFichaTecnicaOperacao = FichaTecnicaOperacaoRN.getInstance().buscarListaPorIdProdutoPai(produto.getId());
                if (Util.listNullOrEmpty(listaFichaTecnicaOperacao)) {
                    getTxtProduto().setValor(null);
                    UtilDesktop.setFocoNoComponente(getTxtProduto());
                    MensagemSistema.showMensagemBalaoInformacao(txtProduto, StringEncryptor.decrypt(""));
                }
            }
        }
    }

    private void carregaEmbalagemUnidadeMedida(boolean usarOperacaoPrincipal) {
        if (getTxtProduto().getValor() != null) {
            Produto produto = getTxtProduto().getValor();
            Long idUnidadeMedidaDefault = null;
            if (!usarOperacaoPrincipal) {
                idUnidadeMedidaDefault = getComboUnidadeMedida().getValorLong();
            } else {
                FichaTecnicaOperacao operacaoPrincipal = FichaTecnicaOperacaoRN.getInstance().buscarOperacaoPrincipalProdutoPai(produto.getId());
                if (operacaoPrincipal != null) {
                    idUnidadeMedidaDefault = operacaoPrincipal.getIdEmbalagem();
                }
            }
            getComboUnidadeMedida().setIdProduto(produto.getId(), idUnidadeMedidaDefault, new TipoEmbalagem[]{TipoEmbalagem.COMPRAVENDA, TipoEmbalagem.COMPRA, TipoEmbalagem.VENDA});
        }
    }

    private void carregaOperacao(boolean recarregar) throws UnicoMensagemUsuarioException {
        if (getTxtProduto().getValor() != null) {
            if (getTransacao().getModo() != 4 && getTransacao().getModo() != 1 || recarregar) {
                if (recarregar && !Util.listNullOrEmpty(getTabelaOperacao().getFonteDados())) {
                    List<ProducaoOrdemOperacao> listaExlcuir = getTabelaOperacao().getFonteDados().stream().filter(p -> {
                        if (!Util.longNullOuZero(p.getId())) {
                            return true;
                        }
                        return false;
                    }).collect(Collectors.toList());
                    listaOperacoesExcluir.addAll(listaExlcuir);
                }

                limpaTabelas();
                getTabelaOperacao().setFonteDados(ProducaoOrdemOperacaoRN.getInstance().buscarListaComDadosCompletosPorIdProdutoPai(sessao, getTxtProduto().getValor().getId()));
            } else {
                getTabelaOperacao().setFonteDados(ProducaoOrdemOperacaoRN.getInstance().buscarPorIdOrdemProducao(Contexto.getInstance().getSessao(), getObjeto().getId()));
            }
            ProducaoOrdemOperacaoRN.getInstance().atualizaQuantidadeOperacoes(getTxtProduto().getValor(), getTabelaOperacao().getFonteDados(), getComboUnidadeMedida().getValorLong(), getTxtQuantidade().getValor(), getTxtQuantidade().getCasasDecimais());

            getTabelaOperacao().fireTableDataChanged();

        }
    }

    private void limpaTabelas() {
        getTabelaOperacao().limpar();
        getTabelaInsumo().limpar();
        getTabelaMaquina().limpar();
        getTabelaMaoObra().limpar();
        getTabelaIndicador().limpar();
        getTabelaAnexo().limpar();
    }

    private void atualizaFilhosOperacao() {
        int linhaSelecionada = getTabelaOperacao().getSelectedRow();
        if (linhaSelecionada > -1) {
            ProducaoOrdemOperacao operacao = getTabelaOperacao().getObjeto(linhaSelecionada);
            if (operacao != null) {
                getTabelaInsumo().setFonteDados(operacao.getListaInsumo());
                getTabelaInsumo().fireTableDataChanged();

                getTabelaMaquina().setFonteDados(operacao.getListaMaquina());
                getTabelaMaquina().fireTableDataChanged();

                getTabelaMaoObra().setFonteDados(operacao.getListaMaoObra());
                getTabelaMaoObra().fireTableDataChanged();

                getTabelaIndicador().setFonteDados(operacao.getListaIndicador());
                getTabelaIndicador().fireTableDataChanged();

                getTabelaAnexo().setFonteDados(operacao.getListaArquivo());
                getTabelaAnexo().fireTableDataChanged();
            }
            limpaCampos();
        }
    }

    private UnicoForm getFormOperacao() {
        if (formOperacao == null) {
            formOperacao = new UnicoForm(StringEncryptor.decrypt(""));
            formOperacao.addFormComponente(StringEncryptor.decrypt(""), StringEncryptor.decrypt(""), getTxtOperacao(), 20, false, false);
            formOperacao.addFormComponente(StringEncryptor.decrypt(""), null, getTxtOperacao().getTextDisplay(), 70, false, true);
            formOperacao.addFormComponente(StringEncryptor.decrypt(""), StringEncryptor.decrypt(""), getTxtOperacaoProduzido(), 20, false, false);
            formOperacao.addFormComponente(StringEncryptor.decrypt(""), null, getTxtOperacaoProduzido().getTextDisplay(), 70, false, false);
            formOperacao.addFormComponente(StringEncryptor.decrypt(""), StringEncryptor.decrypt(""), getComboOperacaoUnidadeMedida(), 15, false, true);
            formOperacao.addFormComponente(StringEncryptor.decrypt(""), StringEncryptor.decrypt(""), getTxtOperacaoQuantidadeRendimento(), 20, false, false);
            formOperacao.addFormComponente(StringEncryptor.decrypt(""), StringEncryptor.decrypt(""), getTxtOperacaoTempoPadrao(), 12, false, false);
            formOperacao.addFormComponente(StringEncryptor.decrypt(""), StringEncryptor.decrypt(""), getTxtOperacaoLoteMinimo(), 17, false, !isNumeroSerie && !isLote);
            if (isNumeroSerie || isLote) {
                formOperacao.addFormComponente(StringEncryptor.decrypt(""), StringEncryptor.decrypt(""), getComboOperacaoMascara(), 51, false, true);
            }
            formOperacao.addFormComponente(StringEncryptor.decrypt(""), StringEncryptor.decrypt(""), getTxtOperacaoObservacao(), 131, false, false);
            formOperacao.addFormComponente(StringEncryptor.decrypt(""), null, getBtnOperacaoOk(), 10, false, true);
        }
        return formOperacao;
    }

    private UnicoPromptTextFieldProducaoOperacao getTxtOperacao() {
        if (txtOperacao == null) {
            txtOperacao = new UnicoPromptTextFieldProducaoOperacao();
        }
        return txtOperacao;
    }

    private UnicoPromptTextFieldProduto getTxtOperacaoProduzido() {
        if (txtOperacaoProduzido == null) {
            txtOperacaoProduzido = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            txtOperacaoProduzido.addPromptListener(evento -> carregaDadosProdutoProduzido());
            txtOperacaoProduzido.addFocusListener(new FocusAdapter() {
                Long idProdutoAntigo;

                @Override
                public void focusGained(FocusEvent evento) {
                    idProdutoAntigo = txtOperacaoProduzido.getValor() != null ? txtOperacaoProduzido.getValor().getId() : null;
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    Long l = txtOperacaoProduzido.getValor() != null ? txtOperacaoProduzido.getValor().getId() : null;
                    boolean alterou = idProdutoAntigo == null || !idProdutoAntigo.equals(l);
                    carregaOperacaoEmbalagemUnidadeMedida(alterou);
                }
            });
        }
        return txtOperacaoProduzido;
    }

    private UnicoUnidadeMedidaEmbalagemComboBox getComboOperacaoUnidadeMedida() {
        if (comboOperacaoUnidadeMedida == null) {
            comboOperacaoUnidadeMedida = new UnicoUnidadeMedidaEmbalagemComboBox();
            comboOperacaoUnidadeMedida.setObrigatorio(false);
            comboOperacaoUnidadeMedida.addItemListener(evento -> {
                int casasdecimais = EmbalagemRN.getInstance().getCasasDecimaisEmbalagemUnidadeMedida(comboOperacaoUnidadeMedida.getValorLong(), comboOperacaoUnidadeMedida.getIdUnidadeMedida());
                getTxtOperacaoQuantidadeRendimento().setCasasDecimais(casasdecimais);
                getTxtOperacaoLoteMinimo().setCasasDecimais(casasdecimais);
            });
        }
        return comboOperacaoUnidadeMedida;
    }

    private UnicoMaskField getTxtOperacaoTempoPadrao() {
        if (txtOperacaoTempoPadrao == null) {
            txtOperacaoTempoPadrao = new UnicoMaskField(TipoMascara.HORA_COM_SEGUNDOS.getId(), StringEncryptor.decrypt(""));
            txtOperacaoTempoPadrao.setValor(StringEncryptor.decrypt(""));
            txtOperacaoTempoPadrao.setValorDefault(StringEncryptor.decrypt(""));
            txtOperacaoTempoPadrao.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent evento) {
                    txtOperacaoTempoPadrao.setCaretPosition(0);
                }
            });
        }
        return txtOperacaoTempoPadrao;
    }

}
