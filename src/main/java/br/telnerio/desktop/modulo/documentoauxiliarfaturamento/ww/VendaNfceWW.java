/*
 * Provides the desktop list window for NFC-e sales on top of the generic billing window, which
 * supplies the grid, filters and standard actions while this class adds the NFC-e rules. Most
 * decisions reload the selected VendaNfce by id and check whether it already holds an NFC-e id:
 * without one the sale can still be edited and deleted, and with one the linked Operacao's
 * StatusNfce governs printing, notification and cancelation. Transmission and cancelation run
 * through JanelaProcessoNFCe, and the table is reloaded afterwards. The two extra buttons are
 * created lazily by their getters, so the toolbar setup and the row-selection logic share the same
 * instances.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ImpressaoAdicionalListener;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.VendaNfceItem;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusFiltroAbstractFaturamento;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoProcessoTransmissaoNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.modulo.pdv.ww.PendenciaNfceWW;
import br.telnerio.desktop.modulo.preco.ww.JanelaConsultaMarkup;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.IIiIIiiiiiiII;

/**
 * Binds the generic window to the NFC-e sale rule object, its item type and its item rule object;
 * getRegraNegocio and getRegraNegocioItem hand out the singletons of those rule classes.
 */
public class VendaNfceWW extends AbstractFaturamentoWW<VendaNfceRN, VendaNfceItem, VendaNfceItemRN> {

    /**
     * Both stay null until their getters first run, and are reused after that.
     */
    private UnicoButton btnTransmitir, btnPendencias;

    /**
     * Licensing is checked for the current branch first, and the constructor throws for a branch
     * whose state matches a fixed value; the extra print entry and the description column are
     * registered only after both checks pass.
     */
    public VendaNfceWW() throws UnicoMensagemUsuarioException {
        super(null, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        ClassificacaoTributariaIbsCbsRN.getInstance().validarLicenciamento(Contexto.getInstance().getFilial());
        if (Contexto.getInstance().getFilial().getEstado().equals(IIiIIiiiiiiII.iiiiIiiiIIiiI(""))) {
            throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        adicionarImpressao();
        setColunaDescricao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
    }

    @Override
    protected void configurarTable() {
        super.configurarTable();
        // Every cell is reset to white on black before any other coloring, so a reused renderer
        // component does not carry a status color into other columns.
        getTablePanel().setConfiguradorTableCellRenderer((celula, linha, coluna) -> {
            final Color CORFUNDOPADRAO = Color.white;
            final Color CORFONTEPADRAO = Color.black;

            Color corfundo = CORFUNDOPADRAO;
            Color corFonte = CORFONTEPADRAO;

            // Both column indices are looked up by name on each render call; the color comes from
            // the status-id column of the same row, not from the displayed status text.
            int indiceColunaStatus = getTable().getIndexColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            int indiceColunaIdStatus = getTable().getIndexColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            if (coluna == indiceColunaStatus) {

                Integer valorStatus = (Integer) getTable().getValueAt(linha, indiceColunaIdStatus);

                StatusNfce status = EnumUtils.getPorId(StatusNfce.class, valorStatus);

                // An id that matches no StatusNfce yields null here, and the cell keeps the
                // default colors.
                if (status != null) {
                    corfundo = status.getBackground().getCor();
                    corFonte = status.getForeground();
                }
            }

            celula.setBackground(corfundo);
            celula.setForeground(corFonte);
        });
    }

    @Override
    protected void configuraAcoesBotoesAoSelecionarLinha() {
        super.configuraAcoesBotoesAoSelecionarLinha();
        // A null or unknown id gives a null status, which the next rule treats as not yet
        // transmitted.
        Integer idGrid = getValorFromLinhaSelecionadaInt(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        StatusNfce statusNFCeGrid = EnumUtils.getPorId(StatusNfce.class, idGrid);

        // Transmission is enabled for a sale with no status, in edition, still authorizing or
        // rejected; for example, AUTORIZADA disables the button.
        boolean permiteTransmitir = statusNFCeGrid == null || statusNFCeGrid == StatusNfce.EM_EDICAO
                || statusNFCeGrid == StatusNfce.AUTORIZANDO || statusNFCeGrid == StatusNfce.REJEITADA;

        // The sale is reloaded on each selection, and counts as reversible only while it exists
        // and has no NFC-e id.
        VendaNfce vendaBaixada = VendaNfceRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
        boolean podeEstornar = vendaBaixada != null && Util.longNullOuZero(vendaBaixada.getIdNfce());

        // The prefix of the delete button's text depends on podeEstornar, and a fixed suffix
        // follows it.
        getBtnExcluir().setText((podeEstornar ? IIiIIiiiiiiII.iiiiIiiiIIiiI("") : IIiIIiiiiiiII.iiiiIiiiIIiiI(""))
                + IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        getBtnTransmitir().setEnabled(permiteTransmitir);
    }

    @Override
    protected void adicionarBotoes() {
        // The transmit and pendencies buttons are added before the inherited ones.
        addButtonAcao(getBtnTransmitir());
        addButtonAcao(getBtnPendencias());
        super.adicionarBotoes();
        // The DAV integration submenu gets only the import entry; gerarDav does nothing in this
        // window.
        getBtnMenu().add(getBtnMenuIntegracaoDav());
        getBtnMenuIntegracaoDav().add(getBtnImportarDav());
    }

    /**
     * This flag and the three below turn off merging, reopening canceled sales, signature and
     * custom columns for NFC-e sales.
     */
    @Override
    protected boolean isPodeMesclar() {
        return false;
    }

    @Override
    protected boolean isPodeReabrirCancelado() {
        return false;
    }

    @Override
    protected boolean isPossuiAssinatura() {
        return false;
    }

    @Override
    protected boolean podeConfigurarColunasCustomizaveis() {
        return false;
    }

    @Override
    protected GridControler getGridControlerConfigurada() {
        return VendaNfceRN.getInstance().getGridVendaNfce(Contexto.getInstance().getSessao());
    }

    @Override
    protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
        // Beyond the inherited checks, editing needs the reloaded sale to exist with no NFC-e id,
        // so a sale becomes read-only once an NFC-e is linked.
        boolean podeAlterar = super.podeAlterar();
        if (podeAlterar) {
            VendaNfce vendaNfce = VendaNfceRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
            podeAlterar = vendaNfce != null && Util.longNullOuZero(vendaNfce.getIdNfce());
        }

        return podeAlterar;
    }

    public String getTituloTransacao() {
        return IIiIIiiiiiiII.iiiiIiiiIIiiI("");
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // The child transaction window gets this window's id and its title.
        return new VendaNfceTransacao(getId(), getTituloTransacao());
    }

    @Override
    public VendaNfceRN getRegraNegocio() {
        return VendaNfceRN.getInstance();
    }

    @Override
    public VendaNfceItemRN getRegraNegocioItem() {
        return VendaNfceItemRN.getInstance();
    }

    @Override
    protected void gerarDav() {
        return;
    }

    @Override
    protected void importarDav() throws UnicoMensagemUsuarioException {
        // All selected DAVs are imported in one SQL transaction with the DAV type chosen in the
        // dialog, then committed together.
        JanelaSelecionarDavParaGerarVendaNfce janela = new JanelaSelecionarDavParaGerarVendaNfce();
        if (janela.isOk()) {

            try {
                ConnectionSql.inicioTransacao();

                // With no DAV selected the loop is skipped and the empty transaction is still
                // committed.
                for (Long idDav : janela.getDavsSelecionadas()) {
                    VendaNfceRN.getInstance().importarDav(Contexto.getInstance().getSessao(), idDav, (TipoDocumentoDAV) janela.getComboTipoDav().getValor());

                }

                ConnectionSql.commit();

                MensagemSistema.showMensagemInformacao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                        IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                atualizaTabela();
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
    }

    @Override
    protected boolean isRegistraProducao() {
        return false;
    }

    @Override
    public void reabrirFaturamentoCancelado(Long idFaturamento) throws UnicoMensagemUsuarioException {
        // Does nothing, in line with isPodeReabrirCancelado returning false.
        return;
    }

    @Override
    protected List<StatusFiltroAbstractFaturamento> getListaStatusParaFiltro() {
        // The status filter offers exactly four choices, in this order.
        List<StatusFiltroAbstractFaturamento> lista = new ArrayList<StatusFiltroAbstractFaturamento>();
        lista.add(StatusFiltroAbstractFaturamento.TODOS);
        lista.add(StatusFiltroAbstractFaturamento.EM_ABERTO);
        lista.add(StatusFiltroAbstractFaturamento.FATURADO);
        lista.add(StatusFiltroAbstractFaturamento.CANCELADO);
        return lista;
    }

    @Override
    protected void chamarJanelaMargemBruta() {
        // Opens the markup query with the items of the selected sale.
        new JanelaConsultaMarkup(VendaNfceItemRN.getInstance().buscarListaPorIdFaturamento(this.getValorFromLinhaSelecionadaLong("")));
    }

    @Override
    public void enviarNotificacao(TipoNotificacao tipoNotificacao) throws UnicoMensagemUsuarioException {
        // The notification dialog opens only for a selected sale with an NFC-e id whose Operacao
        // status permits e-mail; in every other case the call returns without any message.
        if (isLinhaSelecionada()) {
            VendaNfce vendaNfce = VendaNfceRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
            if (vendaNfce != null && !Util.longNullOuZero(vendaNfce.getIdNfce())) {
                Operacao operacao = OperacaoRN.getInstance().buscarPorId(vendaNfce.getIdNfce());
                if (operacao != null && operacao.getStatusNfce() != null && operacao.getStatusNfce().isPermiteEnvioEmail()) {
                    new JanelaEnviaNotificacaoNfce(Contexto.getInstance().getSessao(), vendaNfce, tipoNotificacao).setVisible(true);
                }
            }
        }
    }

    public UnicoButton getBtnTransmitir() {
        // Built once; the listener reads the selected row at click time, runs the AUTORIZAR
        // process before showing its dialog, and then reloads the table.
        if (btnTransmitir == null) {
            btnTransmitir = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.NFE);
            btnTransmitir.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnTransmitir.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    if (isLinhaSelecionada()) {
                        // The Long from the selected row is passed to the process as the operation
                        // id.
                        Long idOperacao = getValorFromLinhaSelecionadaLong("");
                        JanelaProcessoNFCe janela = new JanelaProcessoNFCe(Contexto.getInstance().getSessao(), TipoProcessoTransmissaoNfce.AUTORIZAR, idOperacao);
                        janela.doProcesso();
                        janela.setVisible(true);
                        atualizaTabela();
                    }
                }
            });
            // F9 runs the same action as a click.
            configuraTeclaAtalho(KeyEvent.VK_F9, btnTransmitir.getActionPerformed());
        }

        return btnTransmitir;
    }

    public UnicoButton getBtnPendencias() {
        if (btnPendencias == null) {
            // The pendencies window opens as a frame document inside tarefa, and closing it
            // reloads this table so changes made there appear.
            btnPendencias = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.NFE);
            btnPendencias.addActionListener(event -> tarefa(() -> TrabalharComFrame.addDocument(new PendenciaNfceWW()).addDocumentComponentListener(new DocumentComponentAdapter() {
                @Override
                public void documentComponentClosed(DocumentComponentEvent documentComponentEvent) {
                    atualizaTabela();
                }
            })));
            btnPendencias.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return btnPendencias;
    }

    private void adicionarImpressao() {
        // Registers an extra print entry with no icon that delegates to imprimirDANFE.
        addImpressaoAdicional(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), new ImpressaoAdicionalListener() {
            @Override
            public String getDescricao() {
                return IIiIIiiiiiiII.iiiiIiiiIIiiI("");
            }

            @Override
            public String getIcone() {
                return null;
            }

            @Override
            public void imprimir() throws UnicoMensagemUsuarioException {
                imprimirDANFE();
            }
        });
    }

    public void imprimirDANFE() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada()) {
            // Starts as EM_EDICAO and is replaced by the linked Operacao's status when one exists,
            // so a sale with no NFC-e id is judged as if still in edition.
            StatusNfce status = StatusNfce.EM_EDICAO;
            VendaNfce vendaNfce = VendaNfceRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
            if (vendaNfce != null && !Util.longNullOuZero(vendaNfce.getIdNfce())) {
                Operacao operacao = OperacaoRN.getInstance().buscarPorId(vendaNfce.getIdNfce());
                if (operacao != null && operacao.getStatusNfce() != null) {
                    status = operacao.getStatusNfce();
                }

                // Printing uses the NFC-e id of the sale, not the sale id.
                if (status.isPermiteImpressao()) {
                    new JanelaImpressaoDanfeNfce().imprimir(vendaNfce.getIdNfce());
                }
            }

            // Also reached when the sale is missing or has no NFC-e id; in those cases the message
            // ends with the EM_EDICAO description in lower case.
            if (!status.isPermiteImpressao()) {
                throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                        IIiIIiiiiiiII.iiiiIiiiIIiiI("") + status.getDescricao().toLowerCase());
            }
        }
    }

    @Override
    protected boolean podeExcluirAbstractFaturamento() {
        // A null status becomes 0, so the equals call below cannot fail and the status check
        // simply does not match.
        Integer statusDav = getStatusAbstractFaturamento();
        if (statusDav == null) {
            statusDav = 0;
        }
        // A sale whose status is NOTAFISCAL_GERADA can be deleted; otherwise the sale must exist
        // with no NFC-e id.
        boolean podeExcluir = statusDav.equals(StatusDAV.NOTAFISCAL_GERADA.getId());

        if (!podeExcluir) {
            VendaNfce vendaBaixada = VendaNfceRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
            podeExcluir = vendaBaixada != null && Util.longNullOuZero(vendaBaixada.getIdNfce());
        }

        return podeExcluir;
    }

    @Override
    protected void excluir() throws UnicoMensagemUsuarioException {
        // All three conditions must hold; otherwise nothing happens and no message is shown.
        if (isLinhaSelecionada() && !isApenasVisualizar() && podeExcluir()) {
            Long idVenda = getValorFromLinhaSelecionadaLong("");

            VendaNfce vendaNfce = VendaNfceRN.getInstance().buscarPorId(idVenda);
            if (vendaNfce != null) {

                // With an NFC-e id, only an AUTORIZADA operation leads to a CANCELAR process,
                // which gets the sale id and is followed by a table reload; any other status
                // leaves the call with no effect.
                if (!Util.longNullOuZero(vendaNfce.getIdNfce())) {
                    Operacao operacao = OperacaoRN.getInstance().buscarPorId(vendaNfce.getIdNfce());
                    if (operacao != null && StatusNfce.AUTORIZADA.equals(operacao.getStatusNfce())) {
                        JanelaProcessoNFCe janela = new JanelaProcessoNFCe(Contexto.getInstance().getSessao(), TipoProcessoTransmissaoNfce.CANCELAR, vendaNfce.getId());
                        janela.doProcesso();
                        janela.setVisible(true);
                        atualizaTabela();
                        return;
                    }
                } else {
                    // Only a sale with no NFC-e id reaches the inherited deletion.
                    super.excluir();
                }
            }
        }
    }

    @Override
    protected TipoDocumentoDAV getTipoDocumento() {
        return TipoDocumentoDAV.VENDA_NFCE;
    }

    @Override
    protected void montaJanela() {
        // The audit button is hidden before the inherited layout is built.
        setBtnAuditoriaVisible(false);
        super.montaJanela();
    }

    @Override
    protected void montarBarraFerramentas() {
        // The header shows the status, seller and date-range filters, each after its label, and
        // ends with the filter button.
        addComponenteCabecalho(new UnicoLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
        addComponenteCabecalho(getComboSituacaoFiltro());
        addComponenteCabecalho(new UnicoLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
        addComponenteCabecalho(getTxtVendedor());
        addComponenteCabecalho(new UnicoLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
        addComponenteCabecalho(getDataInicialFiltro());
        addComponenteCabecalho(new UnicoLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
        addComponenteCabecalho(getDataFinalFiltro());
        addComponenteCabecalho(getBtnFiltrar());
    }
}
