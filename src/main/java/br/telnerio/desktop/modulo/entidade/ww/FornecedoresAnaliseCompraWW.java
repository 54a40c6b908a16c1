/*
 * Lists Entidade rows from an EntidadeRN grid and filters them by a date period shown in the
 * window header. The constructor sets both ends of the period to today, builds the window and runs
 * filtrar once, so the grid first shows a single day. The filter button runs filtrar again with
 * whatever period is entered, and the clear button nulls both dates before filtering, so no
 * conditions are sent. criaTransacaoFilha returns null, so this window provides no child
 * transaction.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class FornecedoresAnaliseCompraWW extends JanelaTrabalharCom<EntidadeRN>
{

    private UnicoLabel labelProximaVisita;
    private UnicoPeriodoComponente editPeriodoProximaVisita;
    private UnicoButton botaoFiltrar;
    private UnicoButton botaoLimparFiltro;

    public FornecedoresAnaliseCompraWW()
    {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));

        this.getTablePanel().setGridControler(EntidadeRN.getInstance().getGridFornecedoresAnaliseCompra(Contexto.getInstance().getSessao()));

        // Both ends default to today; the first filtrar call therefore adds two conditions with
        // the same date.
        this.getEditPeriodoProximaVisita().setDataInicial(DataHoraFactory.getData());
        this.getEditPeriodoProximaVisita().setDataFinal(DataHoraFactory.getData());
        this.montaJanela();
        // filtrar runs before the header components are added; it only reads the period component,
        // which the getter has already created.
        this.filtrar();

        addComponenteCabecalho(this.getLabelProximaVisita());
        addComponenteCabecalho(this.getEditPeriodoProximaVisita());
        addComponenteCabecalho(this.getBotaoFiltrar());
        addComponenteCabecalho(this.getBotaoLimparFiltro());
    }

    @Override
    protected JanelaTransacao<?> criaTransacaoFilha()
    {
        return null;
    }

    public UnicoLabel getLabelProximaVisita()
    {
        if (labelProximaVisita == null)
        {
            labelProximaVisita = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return labelProximaVisita;
    }

    public UnicoPeriodoComponente getEditPeriodoProximaVisita()
    {
        if (editPeriodoProximaVisita == null)
            editPeriodoProximaVisita = new UnicoPeriodoComponente();
        return editPeriodoProximaVisita;
    }

    public UnicoButton getBotaoFiltrar()
    {
        if (botaoFiltrar == null)
        {
            botaoFiltrar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.FILTRO);
            // The listener reads the period when it is clicked, so the latest dates the user
            // entered are applied.
            botaoFiltrar.addActionListener(e -> filtrar());
        }
        return botaoFiltrar;
    }

    public UnicoButton getBotaoLimparFiltro()
    {
        if (botaoLimparFiltro == null)
        {
            botaoLimparFiltro = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.LIMPAR);
            botaoLimparFiltro.addActionListener(e -> limparFiltro());
        }
        return botaoLimparFiltro;
    }

    private void limparFiltro()
    {
        // With both ends null, filtrar adds no conditions and the grid is reloaded unfiltered.
        this.getEditPeriodoProximaVisita().setDataInicial(null);
        this.getEditPeriodoProximaVisita().setDataFinal(null);

        filtrar();
    }

    private void filtrar()
    {
        // Each non-null end adds one condition: the start date uses greater-or-equal and the end
        // date uses less-or-equal. For example, a start date alone gives one condition and a range
        // with no upper limit.
        List<Condicao> lista_sql = new ArrayList<Condicao>();
        List lista_ref = new ArrayList<>();

        if (this.getEditPeriodoProximaVisita().getDataInicial() != null)
        {
            lista_sql.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, this.getEditPeriodoProximaVisita().getDataInicial()));
        }

        if (this.getEditPeriodoProximaVisita().getDataFinal() != null)
        {
            lista_sql.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, this.getEditPeriodoProximaVisita().getDataFinal()));
        }

        // The new list replaces the controller's conditions, and the references are replaced by an
        // empty list on every call.
        this.getTablePanel().getGridControler().setCondicoes(lista_sql);
        this.getTablePanel().getGridControler().setReferencias(lista_ref);
        this.getTablePanel().atualizaTabela(false);
    }

}
