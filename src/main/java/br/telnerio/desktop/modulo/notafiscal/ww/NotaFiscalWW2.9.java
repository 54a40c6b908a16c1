package br.telnerio.desktop.modulo.notafiscal.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ImpressaoAdicionalListener;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.enuns.PendenciaRps;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.pojo.expedicao.DocumentoConferidoInterface;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.RotaCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.relatorio.EspelhoDaNotaRelatorio;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.modulo.cobrancaescritural.ww.GerarArquivoRemessa;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaIdentificacaoVenda;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaProduto;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaVolumeNota;
import br.telnerio.desktop.modulo.expedicao.componentes.ComponenteConferencia;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderA;

public class NotaFiscalWW2 extends JanelaTrabalharCom<NotaFiscalRN> {
    private final TipoNotaFiscal tipoDocumento;
    private ComponenteConferencia botaoMenuConferencia;
    private UnicoEnumComboBox<StatusConferencia> comboConferencia;
    private UnicoEnumComboBox<EnumSimNao> comboPrecoPendente;
    private UnicoEnumComboBox<PendenciaRps> comboPendenciaRps;
    private UnicoDateField txtDataDe;
    private UnicoDateField txtDataAte;
    private UnicoAutoCompletionComboBox comboRota;
    private UnicoAutoCompletionComboBox comboCidade;
    private UnicoAutoCompletionComboBox comboEstado;

    private void adicionarImpressaoEtiquetaVolume() {
        if (LicencaManager.getInstance().isPlus() && ModuloManager.getInstance().isAtivo(Modulo.ETIQUETA)
                && isNotaSaida()) {
            addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
                @Override
                public String getDescricao() {
                    return XorStringDecoderA.decode("");
                }

                @Override
                public String getIcone() {
                    return null;
                }

                @Override
                public void imprimir() {
                    if (isLinhaSelecionada()) {
                        new EmissaoEtiquetaVolumeNota(getIDNotafiscalSelecionada()).setVisible(true);
                    }
                }
            });
        }
    }

    private void adicionarImpressaoEtiquetaIdentificacaoVenda() {
        if (LicencaManager.getInstance().isPlus() && ModuloManager.getInstance().isAtivo(Modulo.ETIQUETA)
                && isNotaSaida()) {
            addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
                @Override
                public String getDescricao() {
                    return XorStringDecoderA.decode("");
                }

                @Override
                public String getIcone() {
                    return null;
                }

                @Override
                public void imprimir() {
                    if (isLinhaSelecionada()) {
                        new EmissaoEtiquetaIdentificacaoVenda(getIDNotafiscalSelecionada()).setVisible(true);
                    }
                }
            });
        }
    }

    private void adicionarImpressaoBoleto() {
        if (isNotaSaida() && LicencaManager.getInstance().isBoleto()) {
            addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
                @Override
                public String getDescricao() {
                    return XorStringDecoderA.decode("");
                }

                @Override
                public String getIcone() {
                    return null;
                }

                @Override
                public void imprimir() throws UnicoMensagemUsuarioException {
                    imprimirBoleto();
                }
            });
        }
    }

    private void imprimirBoleto() throws UnicoMensagemUsuarioException {
        List<Long> idSelecionados = null;
        if (getTablePanel().getGridControler().isUsarCheckbox()) {
            idSelecionados = getTablePanel().getIdsSelecionados("");
        }

        if (Util.listNullOrEmpty(idSelecionados)) {
            idSelecionados = Collections.singletonList(getIDNotafiscalSelecionada());
        }

        if (Util.listNullOrEmpty(idSelecionados)) {
            return;
        }

        List<FinanceiroDado> listaFinanceiroDado = FinanceiroDadoRN.getInstance().buscarBoletosNotasFiscais(idSelecionados);
        List<FinanceiroDado> listaFinanceiroDadoNaoGeravel = new ArrayList<>();

        //separa os documentos que não permitem gerar boletos a receber
        for (FinanceiroDado financeiroDado : listaFinanceiroDado) {
            if (!financeiroDado.getTipoDocumento().isPermiteGerarBoleto()
                    || !financeiroDado.getTipoDocumento().getAcao().equals(TipoAcaoFinanceiro.RECEBER)) {
                listaFinanceiroDadoNaoGeravel.add(financeiroDado);
            }
        }

        for (FinanceiroDado dado : listaFinanceiroDadoNaoGeravel) {
            listaFinanceiroDado.remove(dado);
        }

        if (Util.listNullOrEmpty(listaFinanceiroDado)) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            return;
        }

        if (!Util.listNullOrEmpty(listaFinanceiroDadoNaoGeravel)) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        }

        GerarArquivoRemessa gerarArquivoRemessa = new GerarArquivoRemessa();
        gerarArquivoRemessa.getView().carregarListaDocumentos(listaFinanceiroDado);
        TrabalharComFrame.addDocument(gerarArquivoRemessa);
    }

    private void adicionarImpressaoEtiquetaProduto() {
        if (ModuloManager.getInstance().isAtivo(Modulo.ETIQUETA) && isNotaEntrada()) {
            addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
                @Override
                public String getDescricao() {
                    return XorStringDecoderA.decode("");
                }

                @Override
                public String getIcone() {
                    return null;
                }

                @Override
                public void imprimir() throws UnicoMensagemUsuarioException {
                    if (isLinhaSelecionada()) {
                        TrabalharComFrame.addDocument(new EmissaoEtiquetaProduto(getIDNotafiscalSelecionada(), null));
                    }
                }
            });
        }
    }

    private void adicionarImpressaoPadraoNota() {
        addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
            @Override
            public String getDescricao() {
                return XorStringDecoderA.decode("");
            }

            @Override
            public String getIcone() {
                return null;
            }

            @Override
            public void imprimir() throws UnicoMensagemUsuarioException {
                if (isLinhaSelecionada() && !isApenasVisualizar()) {
                    if (isNfe()) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                        return;
                    }

                    Long idNotaFiscalSelecionada = getIDNotafiscalSelecionada();

                    if (isNotaEmitida()) {
                        ImprimirModeloConfigurado.imprimirNotaFiscal(Contexto.getInstance().getSessao(), idNotaFiscalSelecionada);

                        atualizaTabela();
                    } else {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    }
                }
            }
        });
    }

    private void adicionarImpressaoEspelhoNota() {
        if (isNotaEntrada()) {
            addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
                @Override
                public String getDescricao() {
                    return XorStringDecoderA.decode("");
                }

                @Override
                public String getIcone() {
                    return null;
                }

                @Override
                public void imprimir() throws UnicoMensagemUsuarioException {
                    if (isLinhaSelecionada() && !isApenasVisualizar()) {
                        if (!isNotaEmitida()) {
                            NotaFiscal nota = getNotaFiscalSelecionada();

                            Entidade entidade = null;
                            if (nota.getIdEntidade() != null) {
                                entidade = EntidadeRN.getInstance().buscarPorId(nota.getIdEntidade());
                            }

                            JanelaRelatorio.visualizar(new EspelhoDaNotaRelatorio().getRelatorio(Contexto.getInstance().getSessao(),
                                    new SaidaRelatorio(1, "", true),
                                    Contexto.getInstance().getFilial(),
                                    null,
                                    null,
                                    nota.getId(),
                                    entidade,
                                    TipoNotaFiscal.ENTRADA,
                                    nota.getNumeroNotaFiscal(),
                                    true));
                        } else {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode(""));
                        }
                    }
                }
            });
        }
    }

    public UnicoSplitButton getBotaoMenuConferencia() {
        if (botaoMenuConferencia == null) {
            botaoMenuConferencia = new ComponenteConferencia(getId(), TipoNotaFiscal.ENTRADA.equals(tipoDocumento)) {
                @Override
                public DocumentoConferidoInterface[] getDocumentoConferenciaSelecionado() {
                    try {
                        return Util.lista2Array(NotaFiscal.class, NotaFiscalWW2.this.getNotasSelecionadas(false));
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                        return null;
                    }
                }

                @Override
                public int getIdProgramaJanela() {
                    return NotaFiscalWW2.this.getIdPrograma();
                }
            };
        }
        return botaoMenuConferencia;
    }

    public UnicoEnumComboBox<StatusConferencia> getComboConferencia() {
        if (comboConferencia == null) {
            if (isNotaSaida() || !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
                comboConferencia = new UnicoEnumComboBox<>(StatusConferencia.class,
                        Arrays.asList(StatusConferencia.PENDENTE, StatusConferencia.CONFERIDO, StatusConferencia.CONFERIDO_COM_DIVERGENCIA), true, "");
            } else {
                comboConferencia = new UnicoEnumComboBox<>(StatusConferencia.class, true, "");
            }
        }
        return comboConferencia;
    }

    public UnicoAutoCompletionComboBox getComboRota() {
        if (comboRota == null) {
            comboRota = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1341);
            comboRota.setRegraNegocio(RotaCommonRN.getInstance());
        }
        return comboRota;
    }

    public UnicoAutoCompletionComboBox getComboCidade() {
        if (comboCidade == null) {
            comboCidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
            comboCidade.setCarregarComboboxListener(() -> {
                Long idEstado = getComboEstado().getValorLong();
                if (!Util.longNullOuZero(idEstado)) {
                    return CidadeRN.getInstance().getComboPorEstado(idEstado);
                }
                return null;
            });
            comboCidade.setLoadDataOnFocus(true);
        }
        return comboCidade;
    }

    public UnicoAutoCompletionComboBox getComboEstado() {
        if (comboEstado == null) {
            comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
                @Override
                public void setValor(Object object) {
                    super.setValor(object);
                    NotaFiscalWW2.this.carregaComboCidade();
                }
            };
            comboEstado.setRegraNegocio(EstadoRN.getInstance());
            comboEstado.setSelectedIndex(-1);
            comboEstado.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent event) {
                    carregaComboCidade();
                }
            });
        }
        return comboEstado;
    }

    private void carregaComboCidade() {
        if (getComboEstado().getSelectedItem() != null && getComboEstado().getValor() != null) {
            getComboCidade().atualizaDados();
        }
    }

    public void filtrarPorID(List<Long> ids, LocalDate de, LocalDate ate) {
        txtDataDe.setValor(de);
        txtDataAte.setValor(ate);
        comboPendenciaRps.setValor(null);
        comboPrecoPendente.setValor(null);
        getComboConferencia().setValor(null);
        getComboEstado().setValor(null);
        getComboCidade().setValor(null);
        getComboRota().setValor(null);
        // Limpando as condições cadastradas
        getTablePanel().getGridControler().limparCondicoes();
        getTablePanel().getGridControler().addReferencia(new Referencia("", XorStringDecoderA.decode("")));
        // Criando a condição para filtrar a grade pelos IDs
        getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.CONTIDO_EM, ids.toArray(new Long[0])));
        // Executando a pesquisa para atualizar o resultado
        atualizaTabela();
    }

    private void excluirDaSuperclasse() throws UnicoMensagemUsuarioException {
        super.excluir();
    }
}
