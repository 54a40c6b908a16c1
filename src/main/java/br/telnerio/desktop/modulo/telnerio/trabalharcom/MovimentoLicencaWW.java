/*
 * Read-only list of licence movements, showing either all of them or only those tied to one id.
 * With no id the table is driven directly by MovimentoLicencaRN. With an id it gets a grid from
 * the rule, with a default reference and an equality condition on that id added. Include, alter,
 * delete, audit and view buttons are hidden, and there is no child transaction.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.modulo.telnerio.regranegocio.MovimentoLicencaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class MovimentoLicencaWW
    extends JanelaTrabalharCom<MovimentoLicencaRN>
{

    public MovimentoLicencaWW(Long id, String titulo)
    {
        // The suffix, made of a text piece followed by titulo, is appended only when titulo is not
        // null, so the no-argument constructor produces just the base title.
        super(null, XorStringDecoderA.decode("") + ((titulo != null) ? XorStringDecoderA.decode("") + titulo : ""));
        if(id == null)
            getTablePanel().setRegraNegocio(MovimentoLicencaRN.getInstance());
        else
        {
            GridControler grid = MovimentoLicencaRN.getInstance().getGrid(
                Contexto.getInstance().getSessao());
            grid.addReferenciaDefault(new Referencia(XorStringDecoderA.decode("")));
            // The condition is a default on the grid, using Operador.IGUAL against id; for
            // example, id 42 keeps only rows whose filtered column equals 42.
            grid.addCodicaoDefault(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, id));
            getTablePanel().setGridControler(grid);
        }
        setBtnIncluirVisible(false);
        setBtnAlterarVisible(false);
        setBtnExcluirVisible(false);
        setBtnAuditoriaVisible(false);
        setBtnVisualizarVisible(false);
        montaJanela();
    }

    /**
     * Delegates with both values null, which takes the unfiltered branch and the bare title.
     */
    public MovimentoLicencaWW()
    {
        this(null, null);
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha()
    {
        return null;
    }
}
