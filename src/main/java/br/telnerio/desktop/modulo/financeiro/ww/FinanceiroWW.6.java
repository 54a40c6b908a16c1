package br.telnerio.desktop.modulo.financeiro.ww;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.StatusFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.FinanceiroDadoCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.DescontoDocumentoFinanceiroItemRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import com.jidesoft.utils.SwingWorker;
import java.util.List;
import java.util.concurrent.ExecutionException;

import unnamed.XorStringDecoderA;

public class FinanceiroWW extends JanelaTrabalharCom<FinanceiroDadoRN> {

    private TipoFinanceiro tipoFinanceiro;

    private UnicoMenuItem btnGerarRemessa;
    private UnicoMenuItem btnImprimirSegundaViaBoleto;

    private UnicoMenuItem btnAlterarCobranca;

    private UnicoMenuItem btnVerReferencias;

    private UnicoMenuItem btnAlterarPlanoContas;

    private UnicoMenuItem btnZerarNossoNumero;

    private UnicoMenuItem btnAlterarDadosCartao;

    private UnicoMenuItem btnLancamentoDesconto;
    private UnicoMenuItem btnLancamentoAcrescimo;

    private UnicoMenuItem btnProrrogacao;
    private UnicoMenuItem btnRecalculaTaxAdmCartao;

    private UnicoSplitButton btnOpcoesCobranca;
    private UnicoSplitButton btnMaisOpcoes;

    private UnicoSplitButton getBtnMaisOpcoes() {
        if (btnMaisOpcoes == null) {

            btnMaisOpcoes = new UnicoSplitButton(XorStringDecoderA.decode(""));
            btnMaisOpcoes.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));

            if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro))
                btnMaisOpcoes.add(getBtnAlterarDadosCartao());

            if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REABRIR_CHEQUE))
                btnMaisOpcoes.add(getBtnReabrir());

            if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.NEGOCIACAO))
                btnMaisOpcoes.add(getBtnNegociar());

            if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DESCONTO))
                btnMaisOpcoes.add(getBtnDesconto());

            if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro))
                btnMaisOpcoes.add(getBtnRecalculaTaxAdmCartao());

            btnMaisOpcoes.addSeparator();

            btnMaisOpcoes.add(getBtnAlterarCobranca());

            if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS))
                btnMaisOpcoes.add(getBtnAlterarPlanoContas());

            btnMaisOpcoes.addSeparator();

            if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.LANCA_DESCONTO_ACRESCIMO_FINANCEIRO)) {
                btnMaisOpcoes.add(getBtnLancamentoAcrescimo());
                btnMaisOpcoes.add(getBtnLancamentoDesconto());
            }

            if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro) && ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.PRORROGACAO_TITULO))
                btnMaisOpcoes.add(getBtnProrrogacao());

            btnMaisOpcoes.addSeparator();

            btnMaisOpcoes.add(getBtnRastreabilidade());

            if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONSULTAR_REFERENCIAS))
                btnMaisOpcoes.add(getBtnVerReferencias());

        }

        return btnMaisOpcoes;
    }

    private UnicoSplitButton getBtnOpcoesCobranca() {
        if (btnOpcoesCobranca == null) {
            btnOpcoesCobranca = new UnicoSplitButton(XorStringDecoderA.decode(""));
            btnOpcoesCobranca.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));

            if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)) {

                btnOpcoesCobranca.add(getBtnZerarNossoNumero());
                btnOpcoesCobranca.add(getBtnImprimirSegundaViaBoleto());
                btnOpcoesCobranca.add(getBtnGerarRemessa());
            }
        }

        return btnOpcoesCobranca;
    }

    private UnicoMenuItem getBtnGerarRemessa() {
        if (btnGerarRemessa == null) {
            btnGerarRemessa = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnGerarRemessa.setNomeAcao(XorStringDecoderA.decode(""));
            btnGerarRemessa.addActionListener(evento -> {
                try {
                    gerarBoleto();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnGerarRemessa;
    }

    private UnicoMenuItem getBtnImprimirSegundaViaBoleto() {
        if (btnImprimirSegundaViaBoleto == null) {
            btnImprimirSegundaViaBoleto = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnImprimirSegundaViaBoleto.setNomeAcao(XorStringDecoderA.decode(""));
            btnImprimirSegundaViaBoleto.addActionListener(evento -> {
                try {
                    if (!isEnviaBoletos())
                        return;

                    imprimir2ViaBoleto();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnImprimirSegundaViaBoleto;
    }

    private UnicoMenuItem getBtnAlterarCobranca() {
        if (btnAlterarCobranca == null) {
            btnAlterarCobranca = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnAlterarCobranca.setNomeAcao(XorStringDecoderA.decode(""));
            btnAlterarCobranca.addActionListener(evento -> {
                try {
                    alterarCobranca();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnAlterarCobranca;
    }

    private UnicoMenuItem getBtnVerReferencias() {
        if (btnVerReferencias == null) {
            btnVerReferencias = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnVerReferencias.setNomeAcao(XorStringDecoderA.decode(""));
            btnVerReferencias.addActionListener(evento -> {

                Long valorFromLinhaSelecionadaLong;
                FinanceiroDado dado;
                if ((valorFromLinhaSelecionadaLong = getValorFromLinhaSelecionadaLong("")) != null && (dado = FinanceiroDadoRN.getInstance().buscarPorId(valorFromLinhaSelecionadaLong)) != null)
                    try {
                        TrabalharComFrame.addDocument(new ConsultaEventoPorDocumentoTransacao(getId(), XorStringDecoderA.decode(""), dado));
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }

            });
        }

        return btnVerReferencias;
    }

    private UnicoMenuItem getBtnAlterarPlanoContas() {
        if (btnAlterarPlanoContas == null) {
            btnAlterarPlanoContas = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnAlterarPlanoContas.setNomeAcao(XorStringDecoderA.decode(""));
            btnAlterarPlanoContas.addActionListener(evento -> {
                try {
                    alterarContaContabil();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnAlterarPlanoContas;
    }

    private UnicoMenuItem getBtnZerarNossoNumero() {
        if (btnZerarNossoNumero == null) {
            btnZerarNossoNumero = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnZerarNossoNumero.setNomeAcao(XorStringDecoderA.decode(""));
            btnZerarNossoNumero.addActionListener(evento -> {
                try {
                    zerarNossoNumero();
                    atualizaTabela();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnZerarNossoNumero;
    }

    private UnicoMenuItem getBtnAlterarDadosCartao() {
        if (btnAlterarDadosCartao == null) {
            btnAlterarDadosCartao = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnAlterarDadosCartao.setNomeAcao(XorStringDecoderA.decode(""));
            btnAlterarDadosCartao.addActionListener(evento -> {
                try {
                    alterarDadosCartao();
                    atualizaTabela();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnAlterarDadosCartao;
    }

    private UnicoMenuItem getBtnRecalculaTaxAdmCartao() {
        if (btnRecalculaTaxAdmCartao == null) {
            btnRecalculaTaxAdmCartao = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnRecalculaTaxAdmCartao.setNomeAcao(XorStringDecoderA.decode(""));
            btnRecalculaTaxAdmCartao.addActionListener(evento -> {

                JanelaProgresso janelaProgresso = new JanelaProgresso();
                janelaProgresso.setTitle(XorStringDecoderA.decode(""));
                janelaProgresso.getProgressBar().setIndeterminate(true);

                new SwingWorker<Boolean, Void>() {

                    @Override
                    public Boolean doInBackground() {
                        boolean resultado = false;
                        try {
                            resultado = FinanceiroDadoCommonRN.getInstance().atualizaTaxaCartao(getListaDocumentosSelecionados(true, false), Contexto.getInstance().getSessao());
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                        return resultado;
                    }

                    @Override
                    public void done() {
                        try {

                            if (get()) {
                                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                                atualizaTabela();
                            }
                        } catch (ExecutionException | InterruptedException e) {
                            throw new UnicoException(XorStringDecoderA.decode(""), e);
                        }

                        janelaProgresso.setVisible(false);
                    }
                }.execute();
                janelaProgresso.setVisible(true);

            });
        }
        return btnRecalculaTaxAdmCartao;
    }

    private UnicoMenuItem getBtnProrrogacao() {
        if (btnProrrogacao == null) {
            btnProrrogacao = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnProrrogacao.setNomeAcao(XorStringDecoderA.decode(""));
            btnProrrogacao.addActionListener(evento -> {
                try {
                    List<FinanceiroDado> listaDocumentosSelecionados;
                    if (Util.listNullOrEmpty(listaDocumentosSelecionados = getListaDocumentosSelecionados(false, false)))
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    if (listaDocumentosSelecionados.size() > 1)
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    if (!StatusFinanceiro.ABERTO.getId().equals(listaDocumentosSelecionados.get(0).getStatus()))
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

                    if (listaDocumentosSelecionados.get(0).isRemessaGerada() && MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + listaDocumentosSelecionados.get(0).getDocumento() + XorStringDecoderA.decode(""), 1) == 1)
                        return;
                    TrabalharComFrame.addDocument(new FinanceiroProrrogacaoTransacao(getId(), XorStringDecoderA.decode(""), listaDocumentosSelecionados.get(0)));
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnProrrogacao;
    }

    private UnicoMenuItem getBtnLancamentoAcrescimo() {
        if (btnLancamentoAcrescimo == null) {
            btnLancamentoAcrescimo = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnLancamentoAcrescimo.setNomeAcao(XorStringDecoderA.decode(""));
            btnLancamentoAcrescimo.addActionListener(evento -> abreJanelaDescontoAcrescimo(TipoEventoFinanceiro.ACRESCIMO));
        }

        return btnLancamentoAcrescimo;
    }

    private UnicoMenuItem getBtnLancamentoDesconto() {
        if (btnLancamentoDesconto == null) {
            btnLancamentoDesconto = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnLancamentoDesconto.setNomeAcao(XorStringDecoderA.decode(""));
            btnLancamentoDesconto.addActionListener(evento -> abreJanelaDescontoAcrescimo(TipoEventoFinanceiro.DESCONTO));
        }

        return btnLancamentoDesconto;
    }

    private void abreJanelaDescontoAcrescimo(TipoEventoFinanceiro tipoEvento) {

        List<FinanceiroDado> listaDocumentosSelecionados;
        if (Util.listNullOrEmpty(listaDocumentosSelecionados = getListaDocumentosSelecionados(true, false))) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }

        for (FinanceiroDado dado : listaDocumentosSelecionados) {
            if (DescontoDocumentoFinanceiroItemRN.getInstance().isDocumentoExisteEmDescontoNaoEfetivado(null, dado.getId(), false)) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + dado.getDocumento() + XorStringDecoderA.decode(""));
                return;
            }
        }

        final JanelaDescontoAcrescimoFinanceiro janelaDeDesconto = new JanelaDescontoAcrescimoFinanceiro(tipoFinanceiro, tipoEvento,  listaDocumentosSelecionados);
        janelaDeDesconto.setVisible(true);
        if (janelaDeDesconto.isOk()) {
            atualizaTabela();

            for(FinanceiroDado dado : listaDocumentosSelecionados) {
                try {
                    FinanceiroDadoRN.getInstance().atualizarCobrancaParceiro(dado, Contexto.getInstance().getSessao(), null);
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            }

        }

    }

}
