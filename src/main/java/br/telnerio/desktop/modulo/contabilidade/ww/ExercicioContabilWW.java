/*
 * Work-with window for accounting fiscal years: the constructor gives JanelaTrabalharCom a null
 * parent and a title, binds the shared ExercicioContabilRN instance, sets the description column
 * and only then calls montaJanela, so the window is assembled after rule and column exist.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.modulo.contabilidade.regranegocio.ExercicioContabilRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ExercicioContabilWW extends JanelaTrabalharCom<ExercicioContabilRN> {
    // VERSION
    public static final long serialVersionUID = -1706257931885209389L;

    public ExercicioContabilWW() {
        super(null, XorStringDecoderA.decrypt(""));
        setRegraNegocio(ExercicioContabilRN.getInstance());
        setColunaDescricao(XorStringDecoderA.decrypt(""));
        montaJanela();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // Each child transaction receives this window's id, tying the editing screen to this list.
        return new ExercicioContabilTransacao(getId(), XorStringDecoderA.decrypt(""));
    }
}
