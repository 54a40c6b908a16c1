/*
 * Lists extra-points records in a work-with window that uses PontosExtraDotzRN as its business
 * rule and PontosExtraDotzTransacao as its child transaction. A header checkbox, selected by
 * default, drives filtrar, which rebuilds the grid conditions and refreshes the table each time
 * the box changes.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.modulo.pdv.regranegocio.PontosExtraDotzRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.time.LocalDate;

import unnamed.XorStringDecoderA;

public class PontosExtraDotzWW
    extends JanelaTrabalharCom<PontosExtraDotzRN> {

    private UnicoCheckBox checkApenasPontosAtivos;

    public PontosExtraDotzWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(PontosExtraDotzRN.getInstance());
        setColunaDescricao(XorStringDecoderA.decode(""));
        // The window is built first, then the checkbox is added to the header, then the initial
        // filter runs, so the table opens already filtered by the checkbox's default state.
        montaJanela();
        addComponenteCabecalho(getCheckApenasPontosAtivos());
        filtrar();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new PontosExtraDotzTransacao(getId(), XorStringDecoderA.decode(""));
    }

    public UnicoCheckBox getCheckApenasPontosAtivos() {
        if (checkApenasPontosAtivos == null) {
            checkApenasPontosAtivos = new UnicoCheckBox(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""));
            checkApenasPontosAtivos.setSelected(true);
            // Every change of the checkbox state, on or off, reruns the filter.
            checkApenasPontosAtivos.addItemListener(evento -> filtrar());
        }
        return checkApenasPontosAtivos;
    }

    private void filtrar() {
        // Conditions are cleared first so repeated calls do not stack. With the box unticked the
        // table is reloaded with no conditions at all.
        getTablePanel().getGridControler().limparCondicoes();
        if (getCheckApenasPontosAtivos().isSelected()) {
            // The date is read once and used for both bounds, so both range checks compare against
            // the same day. A record passes only if the first column is on or before that day, the
            // second is on or after it, and the third equals zero.
            LocalDate data = DataHoraFactory.getData();
            getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, data));
            getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, data));
            getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, 0));
        }
        atualizaTabela();
    }
}
