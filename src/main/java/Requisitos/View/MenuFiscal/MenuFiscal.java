/*
 * ECF fiscal menu: the constructor adds the items in four separated groups, and restaurant PDVs
 * also get two customer-account items. Each item is built lazily, and its listener takes one of
 * two routes. gerencial checks authorization, prints a management report on the fiscal printer and
 * then updates stock balances. execAcao closes the owning dialog, optionally checks authorization
 * and hands an Acao to PdvControl. The overridden hooks disable the items that need a working ECF.
 */
package Requisitos.View.MenuFiscal;

import Requisitos.Control.MenuFiscal.ArquivoAto1704MFDAcao;
import Requisitos.Control.MenuFiscal.EspelhoMfdAcao;
import Requisitos.Control.MenuFiscal.MFMFDBinarioAcao;
import Requisitos.Control.MenuFiscal.MemoriaFiscalAcao;
import Requisitos.Control.MenuFiscal.PafEcfRegistrosAcao;
import Requisitos.Control.MenuFiscal.TabIndTecProducaoAca;
import Requisitos.Control.MenuFiscal.VendasIdentificadaEcfAcao;
import Requisitos.RN.AtualizaSaldoEstoque;
import Requisitos.RN.PafEcfUtil;
import Requisitos.RN.RelatoriosGerenciaisPafEcf;

import Sistema.Control.Acao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import javax.swing.JDialog;
import javax.swing.JMenuItem;

public class MenuFiscal extends AbstractMenuFiscal {

    /**
     * Functional interface so report lambdas can throw the checked user-message exception, which
     * gerencial catches.
     */
    private interface ActionGerencial {

        /**
         * Retorna 'true' caso o relatório tenha sido impresso e 'false' caso
         * contrário.
         *
         * @return boolean
         */
        boolean action() throws UnicoMensagemUsuarioException;
    }

    private JMenuItem menuLx;
    private JMenuItem menuLMF;
    private JMenuItem menuArqMf;
    private JMenuItem menuArqMfd;
    private JMenuItem menuArqAc1704;
    private JMenuItem menuEspelhoMfd;
    private JMenuItem menuRegistrosPaf;
    private JMenuItem menuIdentificacaoPaf;
    private JMenuItem menuParametrosConfiguracao;
    private JMenuItem menuVendasIdentificadas;
    private JMenuItem menuIndiceTecnicoProducao;
    private JMenuItem menuTransfContas;
    private JMenuItem menuContasAbertas;

    public MenuFiscal(JDialog dialog, boolean restaurante) {
        super(dialog, restaurante);

        /* Sessão 1 */
        this.add(getMenuLx());
        this.addSeparator();
        this.add(getMenuLMF());
        this.add(getMenuArqMf());
        this.add(getMenuArqMfd());
        this.add(getMenuArqAc1704());
        this.add(getMenuEspelhoMfd());

        /* Sessão 2 */
        this.addSeparator();
        this.add(getMenuIdentificacaoPaf());
        this.add(getMenuParametrosConfiguracao());

        /* Sessão 3 */
        this.addSeparator();
        this.add(getMenuRegistrosPaf());
        this.add(getMenuVendasIdentificadas());
        this.add(getMenuIndiceTecnicoProducao());

        /* Sessão 4 */
        this.addSeparator();
        // The two customer-account items appear only on restaurant PDVs.
        if (restaurante) {
            this.addSeparator();
            this.add(getMenuTransfContas());
            this.add(getMenuContasAbertas());
        }
    }

    @Override
    public void desabilitaMenuIdentificacaoRegistrosTransferencia() {
        // The getters create the account items even when the constructor did not add them, so
        // these calls never meet null.
        getMenuIdentificacaoPaf().setEnabled(false);
        getMenuParametrosConfiguracao().setEnabled(false);
        getMenuTransfContas().setEnabled(false);
        getMenuContasAbertas().setEnabled(false);
    }

    @Override
    public void desabilitaItensMenuFiscalExigemEcf() {
        // Disables every item that goes through gerencial or that passes true to execAcao;
        // Registros do PAF, Vendas identificadas and Índice Técnico stay enabled, since those pass
        // false and skip the authorization check.
        getMenuLx().setEnabled(false);
        getMenuLMF().setEnabled(false);
        getMenuArqMf().setEnabled(false);
        getMenuArqMfd().setEnabled(false);
        getMenuArqAc1704().setEnabled(false);
        getMenuEspelhoMfd().setEnabled(false);

        getMenuIdentificacaoPaf().setEnabled(false);
        getMenuParametrosConfiguracao().setEnabled(false);

        getMenuTransfContas().setEnabled(false);
        getMenuContasAbertas().setEnabled(false);
    }

    private JMenuItem getMenuTransfContas() {
        if (menuTransfContas == null) {
            menuTransfContas = new JMenuItem("Trans. de contas de cliente");
            menuTransfContas.addActionListener(e -> {
                gerencial(() -> RelatoriosGerenciaisPafEcf.transferenciasContas(getPc()));
            });
        }
        return menuTransfContas;
    }

    private JMenuItem getMenuContasAbertas() {
        if (menuContasAbertas == null) {
            menuContasAbertas = new JMenuItem("Contas de cliente abertas");
            menuContasAbertas.addActionListener(e -> {
                gerencial(() -> RelatoriosGerenciaisPafEcf.relatorioContasEmAberta(getPc(), false));
            });
        }
        return menuContasAbertas;
    }

    private JMenuItem getMenuIndiceTecnicoProducao() {
        if (menuIndiceTecnicoProducao == null) {
            menuIndiceTecnicoProducao = new JMenuItem("Tab. Índice Técnico Produção");
            menuIndiceTecnicoProducao.addActionListener(e -> {
                execAcao(new TabIndTecProducaoAca(), false);
            });
        }
        return menuIndiceTecnicoProducao;
    }

    private JMenuItem getMenuParametrosConfiguracao() {
        if (menuParametrosConfiguracao == null) {
            menuParametrosConfiguracao = new JMenuItem("Parâmetros de Configuração");
            menuParametrosConfiguracao.addActionListener(e -> {
                gerencial(() -> RelatoriosGerenciaisPafEcf.parametrosConfiguracao(getPc()));
            });
        }
        return menuParametrosConfiguracao;
    }

    private JMenuItem getMenuRegistrosPaf() {
        if (menuRegistrosPaf == null) {
            menuRegistrosPaf = new JMenuItem("Registros do PAF-ECF");
            menuRegistrosPaf.addActionListener(e -> {
                execAcao(new PafEcfRegistrosAcao(), false);
            });
        }
        return menuRegistrosPaf;
    }

    private JMenuItem getMenuIdentificacaoPaf() {
        if (menuIdentificacaoPaf == null) {
            menuIdentificacaoPaf = new JMenuItem("Identificação do PAF-ECF");
            menuIdentificacaoPaf.addActionListener(e -> {
                gerencial(() -> RelatoriosGerenciaisPafEcf.identificacaoPafEcf(getPc()));
            });
        }
        return menuIdentificacaoPaf;
    }

    private JMenuItem getMenuArqMfd() {
        if (menuArqMfd == null) {
            menuArqMfd = new JMenuItem("Arq. MFD");
            menuArqMfd.addActionListener(e -> {
                // The same action class serves both binary files; true selects MFD here, and false
                // selects MF in the "Arq. MF" item.
                execAcao(new MFMFDBinarioAcao(true), true);
            });
        }
        return menuArqMfd;
    }

    private JMenuItem getMenuArqMf() {
        if (menuArqMf == null) {
            menuArqMf = new JMenuItem("Arq. MF");
            menuArqMf.addActionListener(e -> {
                execAcao(new MFMFDBinarioAcao(false), true);
            });
        }
        return menuArqMf;
    }

    private JMenuItem getMenuArqAc1704() {
        if (menuArqAc1704 == null) {
            menuArqAc1704 = new JMenuItem("Arq. AC 17/04");
            menuArqAc1704.addActionListener(e -> {
                execAcao(new ArquivoAto1704MFDAcao(), true);
            });
        }
        return menuArqAc1704;
    }

    private JMenuItem getMenuEspelhoMfd() {
        if (menuEspelhoMfd == null) {
            menuEspelhoMfd = new JMenuItem("Espelho MFD");
            menuEspelhoMfd.addActionListener(e -> {
                execAcao(new EspelhoMfdAcao(), true);
            });
        }
        return menuEspelhoMfd;
    }

    private JMenuItem getMenuLMF() {
        if (menuLMF == null) {
            menuLMF = new JMenuItem("LMF");
            menuLMF.addActionListener(e -> {
                execAcao(new MemoriaFiscalAcao(), true);
            });
        }
        return menuLMF;
    }

    private JMenuItem getMenuLx() {
        if (menuLx == null) {
            menuLx = new JMenuItem("LX");
            menuLx.addActionListener(e -> {
                gerencial(this::lx);
            });
        }
        return menuLx;
    }

    private JMenuItem getMenuVendasIdentificadas() {
        if (menuVendasIdentificadas == null) {
            menuVendasIdentificadas = new JMenuItem("Vendas identificadas pelo CPF/CNPJ");
            menuVendasIdentificadas.addActionListener(e -> {
                execAcao(new VendasIdentificadaEcfAcao(), false);
            });
        }
        return menuVendasIdentificadas;
    }

    /**
     * Unlike execAcao, this route leaves the owning dialog open. A false result from the report is
     * treated as a printer problem and skips the stock update.
     */
    private void gerencial(ActionGerencial actionGerencial) {
        try {
            // Without authorization the report is not run; message COM1722 is shown with the
            // printer's error text.
            if (!PafEcfUtil.isAutorizada()) {
                this.getPc().exibeMensagem("COM1722", getPc().getImpressoraFiscal().getMensagemErro());
                return;
            }
            boolean impressoraDesligada = !actionGerencial.action();
            if (impressoraDesligada) {
                this.getPc().exibeMensagem("COM23572", "Impressora fiscal desligada ou sem papel ou sem comunicação");
            } else {
                // Runs only after a report was printed.
                AtualizaSaldoEstoque.getInstance().atualizaSaldoEstoqueInicioOperacoes();
            }
        } catch (UnicoMensagemUsuarioException e) {
            // Exceptions from the report or the stock update end up here and are shown to the user
            // instead of propagating to the Swing listener.
            this.getPc().exibeMensagem(e);
        }
    }

    private void execAcao(Acao acao, boolean validarEcfProperties) {
        // The dialog is closed before the authorization check, so it closes even when the action
        // is refused.
        if (getDialog() != null) {
            this.getDialog().dispose();
        }

        // Only actions created with true need authorization; for example "LMF" is checked, while
        // "Registros do PAF-ECF" always runs.
        if(validarEcfProperties && !PafEcfUtil.isAutorizada()){
            this.getPc().exibeMensagem("COM1722", getPc().getImpressoraFiscal().getMensagemErro());
            return;
        }        

        this.getPc().executaAcao(acao);
    }

    /**
     * Returns the printer's result so gerencial can report failure; the document is registered
     * only after a successful print.
     */
    private boolean lx() {
        boolean ok = this.getPc().getImpressoraFiscal().imprimeLeituraX();
        if (ok) {
            // 5: documento do tipo leitura X
            this.getPc().getImpressoraFiscalUtil().registraDocumentoEmitidoEcf(5);
        }
        return ok;
    }
}
