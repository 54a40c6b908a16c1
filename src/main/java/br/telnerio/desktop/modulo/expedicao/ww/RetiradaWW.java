/*
 * Lists withdrawal records in a work-with window, filtered by situation, a date range and the
 * current branch, and lets the user act on the marked or selected rows. The constructor hides the
 * generic buttons, seeds default filter conditions, builds the window and header, then registers
 * three action buttons with F2, F3 and F4 shortcuts. Each action turns the table selection into
 * RetiradaDocumento objects through getListaRetiradaDocumento and RetiradaRN. It then either opens
 * a RetiradaTransacao document for pending or withdrawn items, or runs a reversal inside a
 * database transaction. Buttons and filter fields are created lazily by their getters and shared
 * by the header, the filter and the actions.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaSituacao;
import br.telnerio.commons.domain.pojo.vendas.RetiradaDocumento;
import br.telnerio.commons.modulo.expedicao.regranegocio.RetiradaRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.google.api.client.util.ArrayMap;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

import unnamed.XorStringDecoderA;

public class RetiradaWW extends JanelaTrabalharCom<RetiradaRN> {

    /**
     * Each button and filter field below is created on the first call to its getter; code that
     * reads one of these fields directly relies on the constructor having already called that
     * getter.
     */
    private UnicoButton btnRetirada;

    private UnicoButton btnEstorno;

    private UnicoButton btnRecibo;

    private UnicoEnumComboBox<TipoRetiradaSituacao> comboSituacao;

    private UnicoDateField dataInicialFiltro;

    private UnicoDateField dataFinalFiltro;

    private UnicoButton btnFiltrar;

    public RetiradaWW() {
        // The parent is null and the generic include, alter, delete, view, audit and print buttons
        // are hidden, so row actions go through the three action buttons added at the end of the
        // constructor.
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        this.setBtnIncluirVisible(false);
        this.setBtnAlterarVisible(false);
        this.setBtnExcluirVisible(false);
        this.setBtnVisualizarVisible(false);
        this.setBtnAuditoriaVisible(false);
        this.setBtnImprimirVisible(false);
        this.setRegraNegocio(RetiradaRN.getInstance());

        // Defining Filter Dates
        this.getDataInicialFiltro().setValor(DataHoraFactory.getDateInicioMes());
        this.getDataFinalFiltro().setValor(DataHoraFactory.getDateFimMes());
        // The starting conditions match the default filter state: situation PENDENTE, the same
        // value the combo starts with, and the first and last day of the current month. The date
        // conditions read their values from the fields, so they must come after the two setValor
        // calls above.
        this.getTablePanel().getGridControler().addCondicao(
                new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, TipoRetiradaSituacao.PENDENTE.getId().intValue()));
        this.getTablePanel().getGridControler().addCondicao(
                new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, this.getDataInicialFiltro().getLocalDate()));
        this.getTablePanel().getGridControler().addCondicao(
                new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, this.getDataFinalFiltro().getLocalDate()));

        // The conditions and date fields must exist before the window and its header are
        // assembled, because montarBarraFerramentas places those same lazily built components into
        // the header.
        this.montaJanela();
        this.montarBarraFerramentas();

        // Action Buttons
        this.addButtonAcao(this.getBtnRetirada());
        // Each shortcut runs the same action as its button: F2 withdrawal, F3 reversal, F4
        // receipt.
        this.configuraTeclaAtalho(KeyEvent.VK_F2, this.getBtnRetirada().getActionPerformed());
        this.addButtonAcao(this.getBtnEstorno());
        this.configuraTeclaAtalho(KeyEvent.VK_F3, this.getBtnEstorno().getActionPerformed());
        this.addButtonAcao(this.getBtnRecibo());
        this.configuraTeclaAtalho(KeyEvent.VK_F4, this.getBtnRecibo().getActionPerformed());
    }

    /**
     * The header order is label, situation combo, label, start date, label, end date, then the
     * filter button.
     */
    private void montarBarraFerramentas() {

        this.addComponenteCabecalho(new JLabel(XorStringDecoderA.decryptWithFixedKey("")));
        this.addComponenteCabecalho(this.getComboSituacao());
        this.addComponenteCabecalho(new JLabel(XorStringDecoderA.decryptWithFixedKey("")));
        this.addComponenteCabecalho(this.getDataInicialFiltro());
        this.addComponenteCabecalho(new JLabel(XorStringDecoderA.decryptWithFixedKey("")));
        this.addComponenteCabecalho(this.getDataFinalFiltro());
        this.addComponenteCabecalho(this.getBtnFiltrar());
    }

    /**
     * Starts at PENDENTE so the combo agrees with the situation condition the constructor adds.
     */
    private UnicoEnumComboBox<TipoRetiradaSituacao> getComboSituacao() {
        if (comboSituacao == null) {
            comboSituacao = new UnicoEnumComboBox<>(TipoRetiradaSituacao.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboSituacao.setValor(TipoRetiradaSituacao.PENDENTE);
        }
        return comboSituacao;
    }

    private UnicoDateField getDataInicialFiltro() {
        if (dataInicialFiltro == null) {
            dataInicialFiltro = new UnicoDateField("");
        }
        return dataInicialFiltro;
    }

    private UnicoDateField getDataFinalFiltro() {
        if (dataFinalFiltro == null) {
            dataFinalFiltro = new UnicoDateField("");
        }
        return dataFinalFiltro;
    }

    private UnicoButton getBtnFiltrar() {
        if (btnFiltrar == null) {
            btnFiltrar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.FILTRO);
            btnFiltrar.addActionListener((evento) -> {
                filtrarDocumentos();
            });
        }
        return btnFiltrar;
    }

    private void filtrarDocumentos() {
        // Reads the fields directly; they are not null because the constructor created them
        // through their getters.
        LocalDate dataInicial = dataInicialFiltro.getLocalDate();
        LocalDate dataFinal = dataFinalFiltro.getLocalDate();

        List<Condicao> condicoes = new ArrayList<>();

        if (getComboSituacao().getSelectedItem() != null && !(((TipoRetiradaSituacao) getComboSituacao().getValor()).getId().equals((TipoRetiradaSituacao.TODOS.getId())))) {
            condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, ((TipoRetiradaSituacao) getComboSituacao().getSelectedItem()).getId().intValue()));
        }

        if (dataInicial != null) {
            condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }

        if (dataFinal != null) {
            condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, Contexto.getInstance().getFilial().getId()));

        this.getTablePanel().getGridControler().setCondicoes(condicoes);
        this.getTablePanel().atualizaTabela();
    }

    /**
     * Provides no child transaction; this window opens its transaction documents from the action
     * buttons instead.
     */
    @Override
    protected JanelaTransacao<?> criaTransacaoFilha() {
        return null;
    }

    private UnicoButton getBtnRetirada() {
        if (btnRetirada == null) {
            btnRetirada = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            btnRetirada.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnRetirada.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnRetirada.addActionListener((evento) -> {
                gerarRetirada();
            });
        }
        return btnRetirada;
    }

    private UnicoButton getBtnEstorno() {
        if (btnEstorno == null) {
            btnEstorno = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            btnEstorno.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnEstorno.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnEstorno.addActionListener((evento) -> {
                estornaRetirada();
            });
        }
        return btnEstorno;
    }

    private UnicoButton getBtnRecibo() {
        if (btnRecibo == null) {
            btnRecibo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DETALHAR);
            btnRecibo.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnRecibo.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnRecibo.addActionListener((evento) -> {
                imprimirReciboRetirada();
            });
        }
        return btnRecibo;
    }

    /**
     * Converts the table selection into documents of the given situation. When any row is marked,
     * only marked rows are used and the selected row is ignored; otherwise only the selected row
     * is used. Rows whose id is null or zero are skipped. Each row's sale number, id and document
     * number go to RetiradaRN.getDocumentoRetirada with one shared map, so anything it stores
     * under an existing Long key replaces the earlier entry. The result is a new list of the map's
     * values, empty when no usable row was found.
     */
    private List<RetiradaDocumento> getListaRetiradaDocumento(TipoRetiradaSituacao tipoRetirada) {
        Map<Long, RetiradaDocumento> retiradaDocumentoMap = new ArrayMap<>();

        List<Map<String, Object>> linhas = this.getTablePanel().getLinhasMarcadas();
        if (!Util.listNullOrEmpty(linhas)) {
            for (Map<String, Object> linha : linhas) {
                Long id = (Long) linha.get(XorStringDecoderA.decryptWithFixedKey(""));
                if (!Util.longNullOuZero(id)) {
                    Integer numDocumento = (Integer) linha.get(XorStringDecoderA.decryptWithFixedKey(""));
                    Long numVenda = (Long) linha.get(XorStringDecoderA.decryptWithFixedKey(""));
                    RetiradaRN.getInstance().getDocumentoRetirada(numVenda, id, numDocumento, tipoRetirada, retiradaDocumentoMap);
                }
            }
        } else {
            if (!Util.longNullOuZero(this.getValorFromLinhaSelecionadaLong(XorStringDecoderA.decryptWithFixedKey("")))) {
                Long id = this.getValorFromLinhaSelecionadaLong(XorStringDecoderA.decryptWithFixedKey(""));
                // In the single-row path a document number of zero or less is passed as null; the
                // marked-row path passes the cell value unchanged.
                Integer numDocumento = this.getValorFromLinhaSelecionadaInt(XorStringDecoderA.decryptWithFixedKey("")) > 0 ? this.getValorFromLinhaSelecionadaInt(XorStringDecoderA.decryptWithFixedKey("")) : null;
                Long numVenda = this.getValorFromLinhaSelecionadaLong(XorStringDecoderA.decryptWithFixedKey(""));
                RetiradaRN.getInstance().getDocumentoRetirada(numVenda, id, numDocumento, tipoRetirada, retiradaDocumentoMap);
            }
        }
        return new ArrayList<>(retiradaDocumentoMap.values());
    }

    public void gerarRetirada() {
        // Collects pending documents only; an empty list shows an information message instead of
        // opening a window.
        final List<RetiradaDocumento> linhasRetiradaDocumento = getListaRetiradaDocumento(TipoRetiradaSituacao.PENDENTE);
        if (!Util.listNullOrEmpty(linhasRetiradaDocumento)){
            RetiradaTransacao retiradaTransacao = new RetiradaTransacao(this.getId(), XorStringDecoderA.decryptWithFixedKey(""), linhasRetiradaDocumento,
                    TipoRetiradaSituacao.PENDENTE);
            try {
                // When the opened transaction document closes, the table is reloaded so the list
                // shows whatever the transaction changed.
                TrabalharComFrame.addDocument(retiradaTransacao).addDocumentComponentListener(new DocumentComponentAdapter() {
                    @Override
                    public void documentComponentClosed(DocumentComponentEvent evento) {
                        RetiradaWW.this.atualizaTabela();
                    }
                });
            } catch (UnicoMensagemUsuarioException e) {
                // A user-facing exception while opening the document is shown through the shared
                // error handler and no document is opened.
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
        else {
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    public void imprimirReciboRetirada() {
        // Collects withdrawn documents only; unlike gerarRetirada, no close listener is attached,
        // so closing the receipt document does not reload the table.
        final List<RetiradaDocumento> linhasRetiradaDocumento = getListaRetiradaDocumento(TipoRetiradaSituacao.RETIRADO);
        if (!Util.listNullOrEmpty(linhasRetiradaDocumento)){
            RetiradaTransacao retiradaTransacao = new RetiradaTransacao(this.getId(), XorStringDecoderA.decryptWithFixedKey(""), linhasRetiradaDocumento,
                    TipoRetiradaSituacao.RETIRADO);
            try {
                TrabalharComFrame.addDocument(retiradaTransacao);
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
        else {
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    /**
     * Reverses the withdrawal of the selected row only; marked rows play no part here.
     */
    private void estornaRetirada() {
        // Any answer other than 0 from the yes/no prompt cancels before a transaction is started.
        if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) != 0) {
            return;
        }
        try {
            // Reading the row values and the reversal run in one database transaction, committed
            // only when estornarRetirada returns normally.
            ConnectionSql.inicioTransacao();
            final Long numeroVenda = getValorFromLinhaSelecionadaLong(XorStringDecoderA.decryptWithFixedKey(""));
            final Long retiradaId = getValorFromLinhaSelecionadaLong(XorStringDecoderA.decryptWithFixedKey(""));
            final Integer numDocumento = this.getValorFromLinhaSelecionadaInt(XorStringDecoderA.decryptWithFixedKey("")) > 0 ? this.getValorFromLinhaSelecionadaInt(XorStringDecoderA.decryptWithFixedKey("")) : null;
            RetiradaRN.getInstance().estornarRetirada(Contexto.getInstance().getSessao(), numeroVenda, numDocumento, retiradaId);
            ConnectionSql.commit();
        } catch (UnicoMensagemUsuarioException e) {
            // On a user-facing exception the transaction is rolled back before the message is
            // shown.
            ConnectionSql.rollback();
            UnicoTratamentoExcecao.tratarErro(e);
        }
        // Runs after both the commit and the rollback path, so the table is reloaded either way.
        this.atualizaTabela();
    }
}
