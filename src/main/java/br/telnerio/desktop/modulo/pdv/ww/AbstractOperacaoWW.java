/*
 * Base for list windows of sales-point operations, with the include, alter, duplicate and audit
 * buttons hidden and the delete button relabelled. Filter controls and extra buttons are built
 * lazily on first access and then reused. The filter buttons call the abstract filtrar and
 * limparFiltro that subclasses supply. alterarMeioPagamento checks the selected operation's type
 * and NFC-e status before opening a payment-method change window as a document in the main frame,
 * and shows any refusal as a user message.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.modulo.vendas.ww.JanelaRastreabilidade;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderA;

public abstract class AbstractOperacaoWW<RN extends AbstractRegraNegocio> extends JanelaTrabalharCom<RN> {

    private UnicoFilialComboBox cmbFilial;
    private UnicoButton botaoFiltrar;
    private UnicoButton botaoLimparFiltro;
    private UnicoButton botaoRastreabilidade;
    protected abstract void filtrar();
    protected abstract void limparFiltro();

    private UnicoPeriodoComponente txtPeriodo;

    protected AbstractOperacaoWW(String titulo) {
        // The superclass gets null instead of a business rule object.
        super(null, titulo);
        setBtnAlterarVisible(false);
        setBtnDuplicarVisible(false);
        setBtnIncluirVisible(false);
        setBtnAuditoriaVisible(false);
        getBtnExcluir().setText(XorStringDecoderA.decode(""));
        getBtnExcluir().setToolTipText(XorStringDecoderA.decode(""));
    }

    public UnicoButton getBotaoFiltrar() {
        // Created on the first call only; later calls return the same button, so the listener is
        // attached once.
        if (botaoFiltrar == null) {
            botaoFiltrar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
            // The click delegates to the subclass's filtrar implementation.
            botaoFiltrar.addActionListener(e -> filtrar());
        }
        return botaoFiltrar;
    }

    public UnicoButton getBotaoLimparFiltro() {
        if (botaoLimparFiltro == null) {
            botaoLimparFiltro = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
            botaoLimparFiltro.addActionListener(e -> limparFiltro());
        }
        return botaoLimparFiltro;
    }

    public UnicoPeriodoComponente getTxtPeriodo() {
        if (txtPeriodo == null) {
            txtPeriodo = new UnicoPeriodoComponente();

            // Both ends default to the current date from DataHoraFactory, so the initial filter
            // covers a single day.
            LocalDate hoje = DataHoraFactory.getData();
            txtPeriodo.setDataInicial(hoje);
            txtPeriodo.setDataFinal(hoje);
        }
        return txtPeriodo;
    }

    public UnicoFilialComboBox getCmbFilial() {
        if (cmbFilial == null) {
            cmbFilial = new UnicoFilialComboBox(null, "", null, false);
            // Starts with only the current context filial selected, given as a one-element list of
            // its id.
            cmbFilial.setValor(Collections.singletonList(Contexto.getInstance().getFilial().getId()));
        }
        return cmbFilial;
    }

    public UnicoButton getBotaoRastreabilidade() {
        if (botaoRastreabilidade == null) {
            botaoRastreabilidade = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.NFE);
            botaoRastreabilidade.addActionListener(e -> {
                // Without a selected row the click does nothing; otherwise the traceability list
                // for the row's long value is loaded and shown in a new window.
                if (isLinhaSelecionada()) {
                    List rastreabilidadeList = OperacaoRN.getInstance().buscarListaRastreabilidade(getValorFromLinhaSelecionadaLong(""));
                    JanelaRastreabilidade janelaRastreabilidade = new JanelaRastreabilidade(rastreabilidadeList);
                    janelaRastreabilidade.setVisible(true);
                }
            });
        }
        return botaoRastreabilidade;
    }

    protected void alterarMeioPagamento() {
        Long id = getValorFromLinhaSelecionadaLong("");
        // With no selected value there is nothing to change, so the method returns silently.
        if (id == null) {
            return;
        }

        try {
            Operacao operacao = OperacaoRN.getInstance().buscarPorId(id);
            // Only sales qualify; other types raise a user message that the catch below shows.
            if (operacao.getTipo() != TipoOperacao.VENDA) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }

            // The status must be one of these three; any other value, including null, makes every
            // comparison true and is refused.
            if (operacao.getStatusNfce() != StatusNfce.AUTORIZADA && operacao.getStatusNfce() != StatusNfce.EMITIDA_EM_CONTIGENCIA && operacao.getStatusNfce() != StatusNfce.CONTIGENCIA_REJEITADA) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
            AlteraMeioPagamentoOperacaoTransacao janela = new AlteraMeioPagamentoOperacaoTransacao(operacao);
            // The window's own check can still throw before addDocument, so a refused change never
            // opens the window.
            janela.lancarExecaoSeNaoPossivelAlterar();
            TrabalharComFrame.addDocument(janela);
        } catch (UnicoMensagemUsuarioException e) {
            // Each user-message exception from these checks ends here and goes to the common error
            // handler instead of propagating.
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }
}
