/*
 * Loads a product's history in the background for a PanelHistoricoProduto, reading that panel's
 * start and end date filters and its product id. Purchases, sales, prices and promotions are
 * always loaded. Transfers are loaded only for enterprise licenses, and supplier/client data only
 * when that feature is active. The worker writes each result straight into the panel's tables and
 * updates the progress window's title before each stage. done() then hides and disposes the
 * window.
 */
package br.telnerio.desktop.modulo.produto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoLogRN;
import br.telnerio.desktop.modulo.produto.ww.FornecedoresClientesPanel;
import br.telnerio.desktop.util.JanelaProgresso;

import java.util.List;

import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

class PanelHistoricoProdutoClosure extends SwingWorker<Void, Void> {

    /**
     * The worker keeps a reference to the panel and reads its date filters and product on every
     * query, so it sees the filter values in effect while it runs.
     */
    final PanelHistoricoProduto panel;
    /**
     * Progress window whose title marks each stage and which done() closes at the end.
     */
    final JanelaProgresso janelaProgresso;

    PanelHistoricoProdutoClosure(PanelHistoricoProduto panel, JanelaProgresso janelaProgresso) {
        this.panel = panel;
        this.janelaProgresso = janelaProgresso;
    }

    @Override
    protected Void doInBackground() throws UnicoMensagemUsuarioException {
        janelaProgresso.atualizaTitulo(XorStringDecoderA.alteracao(""));
        // Loads the product's purchase items between the two filter dates, with null as the last
        // argument.
        List listCompras = NotaFiscalItemRN.getInstance().buscarListaPorPeriodo(Contexto.getInstance().getSessao(), panel.getFiltroDataInicial().getLocalDate(), panel.getFiltroDataFinal().getLocalDate(), panel.produto.getId(), null);
        panel.getTableHistoricoCompras().setFonteDados(listCompras);
        panel.getTableHistoricoCompras().fireTableDataChanged();

        janelaProgresso.atualizaTitulo(XorStringDecoderA.alteracao(""));
        panel.carregaHistoricoVendas();

        janelaProgresso.atualizaTitulo(XorStringDecoderA.alteracao(""));

        // With cost/price management active, the dates are copied into the price panel's period
        // filter and its apply button is clicked programmatically, so that panel's own listener
        // runs the query. Otherwise the price change logs are queried and shown here directly.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            panel.getPrecoProdutoWW().getEditPeriodoFiltro().setDataInicial(panel.getFiltroDataInicial().getLocalDate());
            panel.getPrecoProdutoWW().getEditPeriodoFiltro().setDataFinal(panel.getFiltroDataFinal().getLocalDate());
            panel.getPrecoProdutoWW().getBotaoAplicarFiltro().doClick();
        } else {
            List listPreco = FormacaoPrecoLogRN.getInstance().buscarLogs(panel.produto.getId(), panel.getFiltroDataInicial().getLocalDate(), panel.getFiltroDataFinal().getLocalDate());
            panel.getTableHistoricoPreco().setFonteDados(listPreco);
            panel.getTableHistoricoPreco().fireTableDataChanged();
        }

        janelaProgresso.atualizaTitulo(XorStringDecoderA.alteracao(""));
        panel.setPopulaDadosPromocoes(panel.produto.getId());
        // The two transfer queries differ only in their last string argument, and their results
        // fill the entrada and saida tables respectively.
        if (LicencaManager.getInstance().isEnterprise()) {
            janelaProgresso.atualizaTitulo(XorStringDecoderA.alteracao(""));
            List listTransferenciaEntrada = NotaFiscalItemRN.getInstance().buscarTransferenciasPorPeriodo(Contexto.getInstance().getSessao(), panel.getFiltroDataInicial().getLocalDate(), panel.getFiltroDataFinal().getLocalDate(), panel.produto.getId(), XorStringDecoderA.alteracao(""));
            panel.getTableHistoricoTransferenciaEntrada().setFonteDados(listTransferenciaEntrada);
            panel.getTableHistoricoTransferenciaEntrada().fireTableDataChanged();

            List listTransferenciaSaida = NotaFiscalItemRN.getInstance().buscarTransferenciasPorPeriodo(Contexto.getInstance().getSessao(), panel.getFiltroDataInicial().getLocalDate(), panel.getFiltroDataFinal().getLocalDate(), panel.produto.getId(), XorStringDecoderA.alteracao(""));
            panel.getTableHistoricoTransferenciaSaida().setFonteDados(listTransferenciaSaida);
            panel.getTableHistoricoTransferenciaSaida().fireTableDataChanged();
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FORNECEDOR_CLIENTE)) {
            // The fornecedores tab is cast to FornecedoresClientesPanel, so any other component
            // there would throw ClassCastException.
            FornecedoresClientesPanel painelFornecedores = (FornecedoresClientesPanel) panel.getAbaFornecedores();
            painelFornecedores.atualizarDados(panel.produto, panel.getFiltroDataInicial().getLocalDate(), panel.getFiltroDataFinal().getLocalDate());
        }
        // The Void result carries nothing; the worker exists for the tables it fills.
        return null;
    }

    @Override
    protected void done() {
        // Called on the event thread after doInBackground ends, whether normally or by exception,
        // so the progress window closes in both cases.
        janelaProgresso.setVisible(false);
        janelaProgresso.dispose();
    }

}
