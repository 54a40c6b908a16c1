/*
 * Sets up the list screen for operations of the CUPOM_FISCAL_SAT note model. The constructor adds
 * the action button and sets the grid's description column. The status combo offers only
 * AUTORIZADA and CANCELADA. getGridControle loads rows through OperacaoSatRN for the session and a
 * date range. filtrar rebuilds the grid's conditions from the screen filters, using
 * getModeloNotaFiscal and the session branch, then refreshes the table. criaTransacaoFilha opens
 * an OperacaoSatTransacao for this screen's id.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoSatRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.time.LocalDate;

import unnamed.XorStringDecoderA;

public class OperacaoSatWW extends OperacaoDocumentoEletronicoWW<OperacaoSatRN> {

    public OperacaoSatWW() {
        super(XorStringDecoderA.decode(""));
        setColunaDescricao(XorStringDecoderA.decode(""));
        addButtonAcao(getBotaoAlteraMP());
    }

    @Override
    protected ModeloNotaFiscal getModeloNotaFiscal() {
        return ModeloNotaFiscal.CUPOM_FISCAL_SAT;
    }

    @Override
    protected void adicionarStatus() {
        getComboStatus().addItem(StatusNfce.AUTORIZADA);
        getComboStatus().addItem(StatusNfce.CANCELADA);
    }
    
    @Override
    public GridControler getGridControle(LocalDate dataInicial, LocalDate dataFinal) {
        return OperacaoSatRN.getInstance().getGrid(Contexto.getInstance().getSessao(), dataInicial, dataFinal);
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new OperacaoSatTransacao(this.getId(), XorStringDecoderA.decode(""));
    }

    @Override
    protected void filtrar() {
        // Drops the previous conditions first; without this, each filter run would stack new
        // conditions on top of the old ones.
        this.getTablePanel().getGridControler().limparCondicoes();

        // Keeps only rows whose first filtered column is greater than zero.
        this.getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_QUE, 0));

        this.getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, getModeloNotaFiscal().getId()));

        // Restricts rows to the branch code of the current session.
        this.getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, Contexto.getInstance().getSessao().getCodigoFilial()));

        // Each date bound is added only when it is set. If both are empty, no date limit applies;
        // if only the start is set, the range is open at the end.
        if (getTxtPeriodo().getDataInicial() != null) {
            this.getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, getTxtPeriodo().getDataInicial()));
        }
        if (getTxtPeriodo().getDataFinal() != null) {
            this.getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, getTxtPeriodo().getDataFinal()));
        }
        // The status is filtered only when the combo has a value. The selected item is cast to
        // StatusNfce, and its id is compared as an int.
        if (getComboStatus().getValor() != null) {
            final StatusNfce statusNFce = (StatusNfce) getComboStatus().getSelectedItem();
            this.getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, statusNFce.getId().intValue()));
        }

        // Refreshes the table so the conditions just built take effect.
        atualizaTabela();
    }
}
