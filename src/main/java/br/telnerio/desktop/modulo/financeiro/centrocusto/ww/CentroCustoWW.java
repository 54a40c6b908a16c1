/*
 * Shows the cost centres of the current branch's company in a tree table, with buttons and keys to
 * add, edit, delete and print them. The constructor installs a tree controller from CentroCustoRN
 * and builds the window, then binds F2, F3, F4 and Ctrl+P to the actions of the lazily created
 * buttons. Add, edit and delete each load the selected row's cost centre by id and fetch the valid
 * configuration for the level involved. They then open a CentroCustoTransacao document whose
 * depoisGravar refreshes this table after a save. Printing reloads every row of the tree table by
 * id and writes a three-column report.
 */
package br.telnerio.desktop.modulo.financeiro.centrocusto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.TipoCentroCusto;
import br.telnerio.commons.domain.pojo.financeiro.CentroCusto;
import br.telnerio.commons.domain.pojo.financeiro.ConfiguracaoCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.ConfiguracaoCentroCustoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaTreeTrabalharCom;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.lowagie.text.Font;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class CentroCustoWW extends JanelaTreeTrabalharCom<CentroCustoRN> {
    private UnicoButton botaoIncluir;
    private UnicoButton botaoAlterar;
    private UnicoButton botaoExcluir;

    private UnicoButton botaoImprimirCentroCusto;

    /**
     * The tree controller is built for the session and the current branch's company and set before
     * montaJanela runs. The base print button is hidden because this window adds its own print
     * button. Each shortcut reuses the action of the same button instance that addButtonAcao
     * receives, since the getters create each button only once.
     */
    public CentroCustoWW() {
        super(null, XorStringDecoderA.decode(""));
        this.getTreeTablePanel().setTreeControler(CentroCustoRN.getInstance().getTreeControler(Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getIdEmpresa()));
        this.setBotaoImprimirVisivel(false);
        montaJanela();
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, this.getBotaoIncluir().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, getBotaoAlterar().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, getBotaoExcluir().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK, getBtnImprimirCentroCusto().getActionPerformed());
        this.addButtonAcao(getBotaoIncluir());
        this.addButtonAcao(getBotaoAlterar());
        this.addButtonAcao(getBotaoExcluir());
        this.addButtonAcao(getBtnImprimirCentroCusto());
    }

    /**
     * A new centre goes one level below the selected row, or at level 1 when nothing is selected.
     * For example, a selected centre at level 2 gives level 3, and the configuration for level 3
     * is fetched.
     */
    private void incluir() throws UnicoMensagemUsuarioException {
        CentroCusto ccPaiSelecionado = this.getCentroCustoSelecionado();
        int nivelCCSelecionado = 1;
        if (ccPaiSelecionado != null) {
            nivelCCSelecionado = (ccPaiSelecionado.getNivelCentro() + 1);
        }
        ConfiguracaoCentroCusto conf = ConfiguracaoCentroCustoRN.getInstance().getConfiguracaoValida(Contexto.getInstance().getSessao().getFilial(), nivelCCSelecionado);
        // Mode 0 receives the selected centre as the parent and null as the edited object. The
        // override refreshes the tree after the document saves.
        TrabalharComFrame.addDocument(new CentroCustoTransacao(0, ccPaiSelecionado, null, conf) {
            @Override
            protected void depoisGravar() throws UnicoMensagemUsuarioException {
                super.depoisGravar();
                CentroCustoWW.this.atualizaTabela();
            }
        });
    }

    /**
     * Does nothing when no row is selected. Mode 1 receives the parent loaded from
     * getIdCentroCustoPai, the selected centre, and the configuration for that centre's own level.
     */
    private void alterar() throws UnicoMensagemUsuarioException {
        CentroCusto ccSelecionado = this.getCentroCustoSelecionado();
        if (ccSelecionado != null) {
            ConfiguracaoCentroCusto conf = ConfiguracaoCentroCustoRN.getInstance().getConfiguracaoValida(Contexto.getInstance().getSessao().getFilial(), ccSelecionado.getNivelCentro());
            TrabalharComFrame.addDocument(new CentroCustoTransacao(1, 
                        CentroCustoRN.getInstance().buscarPorId(ccSelecionado.getIdCentroCustoPai()), ccSelecionado, conf) {
                @Override
                protected void depoisGravar() throws UnicoMensagemUsuarioException {
                    super.depoisGravar();
                    CentroCustoWW.this.atualizaTabela();
                }
            });
            // Runs as soon as the document is opened, before any save; depoisGravar refreshes the
            // tree again after saving.
            this.atualizaTabela();
        }
    }

    /**
     * Opens mode 2 with the same arguments as alterar, but here the tree is refreshed only from
     * depoisGravar after the document saves.
     */
    private void excluir() throws UnicoMensagemUsuarioException {
        CentroCusto ccSelecionado = this.getCentroCustoSelecionado();
        if (ccSelecionado != null) {
            ConfiguracaoCentroCusto conf = ConfiguracaoCentroCustoRN.getInstance().getConfiguracaoValida(Contexto.getInstance().getSessao().getFilial(), ccSelecionado.getNivelCentro());
            TrabalharComFrame.addDocument(new CentroCustoTransacao(2, 
                        CentroCustoRN.getInstance().buscarPorId(ccSelecionado.getIdCentroCustoPai()), ccSelecionado, conf) {
                @Override
                protected void depoisGravar() throws UnicoMensagemUsuarioException {
                    super.depoisGravar();
                    CentroCustoWW.this.atualizaTabela();
                }
            });
        }
    }

    /**
     * Any answer other than OK, including closing the dialog, returns without building the report.
     * Output preferences from the panel are stored only after the report was shown without an
     * exception.
     */
    private void imprimirCentroCusto() throws UnicoMensagemUsuarioException {
        SaidaImpressaoPanel panel = new SaidaImpressaoPanel(1);
        int result = JOptionPane.showConfirmDialog(Launcher.getLauncher().getJanelaPrincipal(), panel, XorStringDecoderA.decode(""), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (result != JOptionPane.OK_OPTION) {
            return;
        }
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            JanelaRelatorio2.visualizar(getRemessaImpressao(new SaidaRelatorio(panel.getSaida(), panel.getDelimitador())));
            panel.gravarPreferencias();
        } catch (UnicoMensagemUsuarioException exc) {
            throw exc;
        } finally {
            this.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Forwards to the base selection only when a row is selected, the row maps to a cost centre,
     * and that centre is not SINTETICO, so synthetic centres cannot be picked here.
     */
    @Override
    protected void selecionar() throws UnicoMensagemUsuarioException {
        if (!this.isLinhaSelecionada()) {
            return;
        }
        CentroCusto ccSelecionado = this.getCentroCustoSelecionado();
        if (ccSelecionado == null) {
            return;
        }
        if (ccSelecionado.getTipoCentroCusto().equals(TipoCentroCusto.SINTETICO)) {
            return;
        }
        super.selecionar();
    }

    /**
     * Built on the first call and reused afterwards. The listener passes
     * UnicoMensagemUsuarioException to UnicoTratamentoExcecao.tratarErro, so it does not leave the
     * event handler; the other three button getters follow the same pattern.
     */
    private UnicoButton getBotaoIncluir() {
        if (this.botaoIncluir == null) {
            this.botaoIncluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            this.botaoIncluir.setNomeAcao(XorStringDecoderA.decode(""));
            this.botaoIncluir.addActionListener((java.awt.event.ActionEvent evt) -> {
                try {
                    incluir();
                } catch (UnicoMensagemUsuarioException exc) {
                    UnicoTratamentoExcecao.tratarErro(exc);
                }
            });
        }
        return botaoIncluir;
    }

    private UnicoButton getBotaoAlterar() {
        if (this.botaoAlterar == null) {
            this.botaoAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            this.botaoAlterar.setNomeAcao(XorStringDecoderA.decode(""));
            this.botaoAlterar.addActionListener((java.awt.event.ActionEvent evt) -> {
                try {
                    alterar();
                } catch (UnicoMensagemUsuarioException exc) {
                    UnicoTratamentoExcecao.tratarErro(exc);
                }
            });
        }
        return botaoAlterar;
    }

    private UnicoButton getBotaoExcluir() {
        if (this.botaoExcluir == null) {
            this.botaoExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            this.botaoExcluir.setNomeAcao(XorStringDecoderA.decode(""));
            this.botaoExcluir.addActionListener((java.awt.event.ActionEvent evt) -> {
                try {
                    excluir();
                } catch (UnicoMensagemUsuarioException exc) {
                    UnicoTratamentoExcecao.tratarErro(exc);
                }
            });
        }
        return botaoExcluir;
    }

    private UnicoButton getBtnImprimirCentroCusto() {
        if (this.botaoImprimirCentroCusto == null) {
            this.botaoImprimirCentroCusto = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
            this.botaoImprimirCentroCusto.setNomeAcao(XorStringDecoderA.decode(""));
            this.botaoImprimirCentroCusto.addActionListener((java.awt.event.ActionEvent evt) -> {
                try {
                    imprimirCentroCusto();
                } catch (UnicoMensagemUsuarioException exc) {
                    UnicoTratamentoExcecao.tratarErro(exc);
                }
            });
        }
        return botaoImprimirCentroCusto;
    }

    /**
     * Returns null when no row is selected; otherwise it reads the id from the selected row and
     * loads a fresh copy through CentroCustoRN.
     */
    private CentroCusto getCentroCustoSelecionado() {
        if (this.isLinhaSelecionada()) {
            return CentroCustoRN.getInstance().buscarPorId(this.getValorFromLinhaSelecionadaLong(""));
        }
        return null;
    }

    /**
     * The three columns are the formatted extended code, the reduced code and the description,
     * with widths 70, 50 and 150, and the base font is 6-point Helvetica.
     */
    private Remessa getRemessaImpressao(SaidaRelatorio saida) throws UnicoMensagemUsuarioException {
        UViewer relatorio = new UViewer(saida, XorStringDecoderA.decode(""), new int[] {70, 50, 150});
        relatorio.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
        relatorio.inicioRelatorio();
        relatorio.inicioTitulo();
        relatorio.escreveTitulo(XorStringDecoderA.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderA.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderA.decode(""), false);
        relatorio.fimTitulo();
        List<CentroCusto> listaCentrosCusto = this.getListaCentrosCusto();
        Iterator<CentroCusto> iterator = listaCentrosCusto.iterator();
        while (iterator.hasNext()) {
            CentroCusto cc = iterator.next();
            relatorio.inicioLinha();
            // A level-1 row prints in 8-point bold and other synthetic rows in 7-point bold. For
            // example, a level-2 synthetic row gets 7-point bold, and a level-3 analytic row after
            // it gets 6-point normal.
            if (cc.getNivelCentro().equals(1)) {
                relatorio.setFonte(new Font(Font.HELVETICA, 8f, Font.BOLD));
            } else if (cc.getTipoCentroCusto().equals(TipoCentroCusto.SINTETICO)) {
                relatorio.setFonte(new Font(Font.HELVETICA, 7f, Font.BOLD));
            }
            relatorio.escreveColuna(cc.getCodigoExtensoFormatado());
            relatorio.escreveColuna(cc.getCodigoReduzido());
            relatorio.escreveColuna(cc.getDescricao());
            relatorio.fimLinha();
            // Switches back to the 6-point normal font after a synthetic row is written, so the
            // analytic rows that follow use the base font.
            if (cc.getTipoCentroCusto().equals(TipoCentroCusto.SINTETICO)) {
                relatorio.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
            }
        }
        relatorio.fimRelatorio();
        return relatorio.getRemessa();
    }

    /**
     * Walks the rows in the order the tree table reports them. It finds the id column through the
     * controller's SQL column index, casts each value to Long, and makes one buscarPorId call per
     * row.
     */
    private List<CentroCusto> getListaCentrosCusto() {
        int colSQL = this.getTreeTablePanel().getTreeControler().getIndexColunaSQL("");
        List<CentroCusto> retorno = new ArrayList<>();
        for (int i = 0; i < this.getTreeTablePanel().getTreeTable().getRowCount(); i++) {
            Long id = (Long) this.getTreeTablePanel().getTreeTable().getValueAt(i, colSQL);
            retorno.add(CentroCustoRN.getInstance().buscarPorId(id));
        }
        return retorno;
    }

}
