/*
 * Provides the desktop "work with" window for vasilhame records: a filter header, a grid of
 * records, and action buttons for entry, write-off (baixa), reversal (estorno) and ticket
 * printing. Filter components feed VasilhameRN.getGrid, and every write action runs through
 * gravar, which wraps a VasilhameRN call in a SQL transaction and refreshes the grid on success.
 * Entry and write-off print a receipt after saving, choosing the printer from the configurations
 * registered for the VASILHAME model. Buttons and filter fields are built lazily by their getters
 * and reused, so listeners attach only once.
 */
package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscalFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoConsumerInterface;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.ConfiguracaoImpressora;
import br.telnerio.commons.domain.pojo.enuns.estoque.StatusVasilhame;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoImpressoraRN;
import br.telnerio.commons.modulo.estoque.regranegocio.VasilhameRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.impressao.ComprovanteVasilhame;
import br.telnerio.desktop.impressao.SelecaoImpressoraDialog;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class VasilhameWW extends JanelaTrabalharCom<VasilhameRN>
{
    /**
     * Session read once when the window is built; every grid query, write and receipt in this
     * window uses it.
     */
    private final Sessao sessao = Contexto.getInstance().getSessao();
    
    private UnicoButton btnFiltrar;
    private UnicoButton btnLimparFiltro;
    private UnicoPeriodoComponente txtPeriodo;
    private UnicoEnumComboBox<StatusVasilhame> cmbStatus;
    private UnicoTableComboBox cmbVasilhame;
    private UnicoButton btnEntrada;
    private UnicoButton btnBaixa;
    private UnicoButton btnEstorno;
    private UnicoButton btnImprimirTicket;
    
    public VasilhameWW()
    {
        super(null, XorStringDecoderA.decode(""));
        setBtnIncluirVisible(false);
        setBtnAlterarVisible(false);
        setBtnExcluirVisible(false);
        setBtnAuditoriaVisible(false);
        // Builds the grid controller from the default filters (current month, no status, no
        // product) and calls montaJanela instead of refreshing, because the window is still being
        // assembled.
        filtrar(false);
        setColunaDescricao(XorStringDecoderA.decode(""));
        // Baixa, estorno and ticket printing stay enabled only while the selected row's status
        // text equals the description of StatusVasilhame.ABERTO; any other status disables all
        // three.
        getTable().getSelectionModel().addListSelectionListener(e ->
        {
            boolean isNaoEstornado = getTablePanel().getValorFromLinhaSelecionadaString(XorStringDecoderA.decode("")).equals(StatusVasilhame.ABERTO.getDescricao());
            getBtnEstorno().setEnabled(isNaoEstornado);
            getBtnBaixa().setEnabled(isNaoEstornado);
            getBtnImprimirTicket().setEnabled(isNaoEstornado);
        });
        addButtonAcao(getBtnEntrada(), 1);
        addButtonAcao(getBtnBaixa(), 2);
        addButtonAcao(getBtnEstorno(), 3);
        addButtonAcao(getBtnImprimirTicket());
        addComponenteCabecalho(getPanelFiltro());

        // Keyboard shortcuts reuse the buttons' own actions, so F2, F3 and F4 behave exactly like
        // clicking entry, baixa and estorno.
        configuraTeclaAtalho(KeyEvent.VK_F2, getBtnEntrada().getActionPerformed());
        configuraTeclaAtalho(KeyEvent.VK_F3, getBtnBaixa().getActionPerformed());
        configuraTeclaAtalho(KeyEvent.VK_F4, getBtnEstorno().getActionPerformed());
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha()
    {
        // Child transaction windows are tied to this window through its id.
        return new VasilhameTransacao(getId(), XorStringDecoderA.decode(""));
    }

    /**
     * Created on the first call and cached afterwards; the constructor's first call is what
     * registers the single action listener.
     */
    private UnicoButton getBtnEntrada()
    {
        if(btnEntrada == null)
        {
            btnEntrada = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            
            btnEntrada.addActionListener(e ->
            {
                entradaVasilhame();
            });
        }
        
        return btnEntrada;
    }
    
    private UnicoButton getBtnBaixa()
    {
        if(btnBaixa == null)
        {
            btnBaixa = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR_SUBGRUPO);
            
            btnBaixa.addActionListener(e ->
            {
                baixarVasilhame();
            });
        }
        
        return btnBaixa;
    }
    
    private UnicoButton getBtnEstorno()
    {
        if(btnEstorno == null)
        {
            btnEstorno = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            
            btnEstorno.addActionListener(e ->
            {
                estornarVasilhame();
            });
        }
        
        return btnEstorno;
    }
    
    public UnicoButton getBtnImprimirTicket()
    {
        if(btnImprimirTicket == null)
        {
            btnImprimirTicket = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
            
            btnImprimirTicket.addActionListener(e ->
            {
                imprimirTicketSelecionado();
            });
        }
        
        return btnImprimirTicket;
    }
    
    private UnicoButton getBtnFiltrar()
    {
        if(btnFiltrar == null)
        {
            btnFiltrar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PESQUISAR);
            
            btnFiltrar.addActionListener(e ->
            {
                filtrar(true);
            });
        }
        
        return btnFiltrar;
    }
    
    private UnicoButton getBtnLimparFiltro()
    {
        if(btnLimparFiltro == null)
        {
            btnLimparFiltro = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
            
            btnLimparFiltro.addActionListener(e ->
            {
                limparFiltro();
            });
        }
        
        return btnLimparFiltro;
    }
    
    private UnicoPeriodoComponente getTxtPeriodo()
    {
        if(txtPeriodo == null)
        {
            txtPeriodo = new UnicoPeriodoComponente();
            // The default period runs from the first to the last day of the current month.
            txtPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            txtPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }
        
        return txtPeriodo;
    }
    
    private UnicoEnumComboBox<StatusVasilhame> getCmbStatus()
    {
        if(cmbStatus == null)
        {
            // The combo is built from every StatusVasilhame constant; the flag and empty string
            // are passed as given to UnicoEnumComboBox.
            cmbStatus = new UnicoEnumComboBox<>(StatusVasilhame.class, true, "");
        }
        
        return cmbStatus;
    }
    
    private UnicoTableComboBox getCmbVasilhame()
    {
        if(cmbVasilhame == null)
        {
            cmbVasilhame = new UnicoTableComboBox(XorStringDecoderA.decode(""), null);
            // Product choices come from ProdutoRN's vasilhame grid for the current session, and
            // the selected product id is later passed to the grid filter through getValorLong.
            cmbVasilhame.setGridControler(ProdutoRN.getInstance().getGridComboVasilhame(sessao));
            cmbVasilhame.setColunaPesquisa(2);
            cmbVasilhame.setSearchColumnIndices(1, 2);
        }
        
        return cmbVasilhame;
    }
    
    /**
     * A new form is built on each call, but the components placed in it are the cached ones, so
     * they keep their current values.
     */
    private JPanel getPanelFiltro()
    {
        UnicoForm panel = new UnicoForm();

        panel.setMargem(1, 1, 1, 1);
        panel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPeriodo(), 15, false, false);
        panel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbVasilhame(), 50, false, false);
        panel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbStatus(), 15, false, false);
        panel.addFormComponente(XorStringDecoderA.decode(""), null, getBtnFiltrar(), 13, false, false);
        panel.addFormComponente(XorStringDecoderA.decode(""), null, getBtnLimparFiltro(), 15, false, false);
        panel.pack();
        
        return panel;
    }
    
    /**
     * The entry dialog is modal in practice: code after setVisible runs once it closes, and isOk
     * reports whether the user confirmed.
     */
    private void entradaVasilhame()
    {
        final JanelaEntradaVasilhame transacao = new JanelaEntradaVasilhame();
        transacao.setVisible(true);
        
        if(transacao.isOk())
        {
            // The record gets only quantity and product id here; the same object is handed to
            // incluirVasilhame and then printed, so the receipt reflects whatever the business
            // layer set on it.
            Vasilhame vasilhame = new Vasilhame();
            vasilhame.setQuantidade(transacao.getTxtQuantidade().getValor());
            vasilhame.setIdProduto(transacao.getCmbVasilhame().getValorLong());

            gravar(() -> VasilhameRN.getInstance().incluirVasilhame(vasilhame, sessao));
            imprimirVasilhame(vasilhame);
        }
    }
    
    private void baixarVasilhame()
    {
        // The record is reloaded by id rather than built from grid cells; with no selected row
        // nothing happens.
        Vasilhame vasilhame = getVasilhameSelecionado();
        
        if(vasilhame == null)
        {
            return;
        }
        
        final JanelaBaixaVasilhame transacao = new JanelaBaixaVasilhame();
        // The false flag opens the dialog in write-off mode, unlike estornarVasilhame, which
        // passes true.
        transacao.setVasilhame(vasilhame, false);
        transacao.setVisible(true);
        
        if(!transacao.isOk())
        {
            return;
        }
        
        BigDecimal quantidade = transacao.getTxtQuantidade().getValor();
        String obs = transacao.getTxtObservacao().getValorSring();
        
        // A lambda cannot assign a local variable, so the record returned by baixarVasilhame is
        // carried out through this reference; if the call throws before set, the reference stays
        // null and no receipt is printed.
        AtomicReference<Vasilhame> ref = new AtomicReference<>();
        gravar(() -> ref.set(VasilhameRN.getInstance().baixarVasilhame(vasilhame.getId(), quantidade, obs, sessao)));
        
        if(ref.get() != null)
        {
            imprimirVasilhame(ref.get());
        }
    }
    
    private void estornarVasilhame()
    {
        Vasilhame vasilhame = getVasilhameSelecionado();

        if(vasilhame == null)
        {
            return;
        }

        final JanelaBaixaVasilhame transacao = new JanelaBaixaVasilhame();
        transacao.setVasilhame(vasilhame, true);
        transacao.setVisible(true);
        
        if(!transacao.isOk())
        {
            return;
        }
        
        // The observation typed in the dialog is copied onto the reloaded record, and the whole
        // object is handed to estornarVasilhame; no receipt is printed for a reversal.
        vasilhame.setObservacao(transacao.getTxtObservacao().getValorSring());
        
        gravar(() -> VasilhameRN.getInstance().estornarVasilhame(vasilhame, sessao));
    }
    
    /**
     * Returns null when no row is selected (the id lookup gives null); otherwise the current
     * database state for that id.
     */
    private Vasilhame getVasilhameSelecionado()
    {
        Long id = getTablePanel().getValorFromLinhaSelecionadaLong("");
        
        if(id == null)
        {
            return null;
        }
        
        return VasilhameRN.getInstance().buscarPorId(id);
    }
    
    /**
     * Opens a transaction, runs the action, commits and refreshes the grid, in that order; a
     * UnicoMensagemUsuarioException from the action skips the commit and refresh and is shown
     * through UnicoTratamentoExcecao.
     */
    private void gravar(UnicoConsumerInterface acao)
    {
        ConnectionSql.inicioTransacao();

        try
        {
            acao.consumir();
            ConnectionSql.commit();
            atualizaTabela();
        }
        
        catch (UnicoMensagemUsuarioException e)
        {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }
    
    private void imprimirTicketSelecionado()
    {
        Vasilhame vasilhame = getVasilhameSelecionado();
        
        if(vasilhame != null)
        {
            imprimirVasilhame(vasilhame);
        }
    }
    
    /**
     * With exactly one printer configured for VASILHAME the receipt goes straight to it; with two
     * or more the user picks one in a dialog and cancelling prints nothing; with none nothing is
     * printed.
     */
    private void imprimirVasilhame(Vasilhame vasilhame)
    {
        List<ConfiguracaoImpressora> impressoras = ConfiguracaoImpressoraRN.getInstance().buscarListaPorTipoModeloTipoImpressao(TipoModelo.VASILHAME);

        if (impressoras.size() == 1)
        {
            imprimir(vasilhame, impressoras.get(0));
        }
        
        else if (impressoras.size() > 1)
        {
            SelecaoImpressoraDialog selecao = new SelecaoImpressoraDialog(TipoModelo.VASILHAME, impressoras);
            selecao.setVisible(true);

            if (selecao.isOk())
            {
                imprimir(vasilhame, selecao.getImpressoraSelecionada());
            }
        }
    }
    
    private void imprimir(Vasilhame vasilhame, ConfiguracaoImpressora impressoraSelecionada)
    {
        // The driver class comes from the configured printer model; it is then initialised with
        // that configuration's driver and line-feed count before the receipt text is built with
        // the session branch and sent.
        ImpressoraNaoFiscal imp = ImpressoraNaoFiscalFactory.getImpressora(impressoraSelecionada.getModeloImpressora());
        
        try
        {
            imp.setArquivoBackup(XorStringDecoderA.decode(""));
            imp.inicializa(impressoraSelecionada.getDriver(), impressoraSelecionada.getLinhasAvanco(), "", true);
            String texto = new ComprovanteVasilhame(vasilhame, sessao.getFilial(), true).getComprovanteString();
            imp.imprimir(texto);
        }
        
        catch (UnicoMensagemUsuarioException e)
        {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }
    
    private void filtrar(boolean forcarPesquisa)
    {
        // Each call replaces the grid controller with one built from the current period, status
        // and product; a null status or product is passed through as is.
        getTablePanel().setGridControler(VasilhameRN.getInstance().getGrid(sessao, getTxtPeriodo().getPeriodoData(),
                (StatusVasilhame) getCmbStatus().getSelectedItem(), getCmbVasilhame().getValorLong()));

        // true re-runs the query on the existing table (button clicks, clearing filters); false
        // assembles the window for the first time.
        if (forcarPesquisa)
        {
            atualizaTabela();
        }
        
        else
        {
            montaJanela();
        }
    }
    
    /**
     * Clearing sets both dates, the status and the product to null, unlike the current-month
     * default, and then re-queries immediately.
     */
    private void limparFiltro()
    {
        getTxtPeriodo().setDataInicial(null);
        getTxtPeriodo().setDataFinal(null);
        getCmbStatus().setSelectedItem(null);
        getCmbVasilhame().setValor(null);
        filtrar(true);
    }
}
