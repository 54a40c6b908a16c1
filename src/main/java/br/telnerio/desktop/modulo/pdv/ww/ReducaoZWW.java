/*
 * Lists ReducaoZ records in a work-with window whose table shows a totals row, and opens a
 * ReducaoZTransacao as the child window for a single record. An extra action button runs
 * corrigirGt as a task. That task checks that the session has serial numbers, shows
 * ReducaoZCorrigitGTJanela, and refreshes the table only when that window reports success.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.pdv.regranegocio.ReducaoZRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import unnamed.XorStringDecoderA;

public class ReducaoZWW
extends JanelaTrabalharCom<ReducaoZRN> {
    private UnicoButton botaoCorrigirGt;

    public ReducaoZWW() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        this.setRegraNegocio(ReducaoZRN.getInstance());
        this.setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
        this.montaJanela();
        this.getTablePanel().doUseTotalizador(true);
        this.addButtonAcao(this.getBotaoCorrigirGt());
    }

    @Override
    protected JanelaTransacao<ReducaoZView> criaTransacaoFilha() {
        return new ReducaoZTransacao(this.getId(), XorStringDecoderA.decryptWithFixedKey(""));
    }

    public UnicoButton getBotaoCorrigirGt() {
        // The button is built on the first call only, so the listener is attached once even though
        // the constructor and any caller share this getter.
        if (this.botaoCorrigirGt == null) {
            this.botaoCorrigirGt = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.CALCULA_PRECO_VENDA);
            this.botaoCorrigirGt.addActionListener(event -> this.tarefa(this::corrigirGt));
        }
        return this.botaoCorrigirGt;
    }

    public void corrigirGt() {
        // A null or empty list of serial numbers from ReducaoZRN for the current session only
        // shows an information message, and no correction window opens.
        if (Util.listNullOrEmpty(ReducaoZRN.getInstance().buscarListaNumerosSerie(Contexto.getInstance().getSessao()))) {
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        } else {
            ReducaoZCorrigitGTJanela janela = new ReducaoZCorrigitGTJanela();
            janela.setVisible(true);
            // isOk is read right after setVisible returns, and the table is reloaded only when it
            // is true.
            if (janela.isOk()) {
                this.atualizaTabela();
            }
        }
    }
}
