/*
 * Defines the list window for ObservacaoLancamentoFiscal records. It binds the
 * ObservacaoLancamentoFiscalRN singleton before montaJanela builds the window, and sets the
 * description column afterwards. Each record opens in a new ObservacaoLancamentoFiscalTransacao
 * that receives this window's id.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.ObservacaoLancamentoFiscalRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ObservacaoLancamentoFiscalWW extends JanelaTrabalharCom<ObservacaoLancamentoFiscalRN> {

    public ObservacaoLancamentoFiscalWW() {
        super(null, XorStringDecoderA.decode(""));
        // Definindo a classe RN
        setRegraNegocio(ObservacaoLancamentoFiscalRN.getInstance());
        // Montando a janela
        montaJanela();
        setColunaDescricao(XorStringDecoderA.decode(""));
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new ObservacaoLancamentoFiscalTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
