/*
 * Business rule for CheckIn records over a CheckInDAO; shared access goes through getInstance and
 * PoolRegraNegocio, and the no-argument constructor builds its own DAO. getGrid builds a
 * GridControler for one order: five fixed columns, a default equality filter on the order id and a
 * default sort.
 */
package br.telnerio.commons.modulo.r2d2rest.regranegocio;

import unnamed.XorStringDecoderB;
import java.util.List;
import java.util.ArrayList;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.domain.pojo.CheckIn;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.r2d2rest.dao.CheckInDAO;

public class CheckInRN extends AbstractRegraNegocio<CheckIn, CheckInDAO> {

    public CheckInRN() {
        super(new CheckInDAO());
    }

    public CheckInRN(CheckInDAO dao) {
        super(dao);
    }

    /**
     * Asks PoolRegraNegocio for the instance registered under CheckInRN; the constructors are for
     * building one directly, e.g. with a given DAO.
     */
    public static CheckInRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CheckInRN.class);
    }

    @Override
    public CheckInDAO getDao() {
        // Narrows the inherited DAO to CheckInDAO; the cast holds because both constructors hand a
        // CheckInDAO to super.
        return (CheckInDAO) super.getDao();
    }

    /** Check-ins (visitas registradas pelo vendedor) do pedido, do mais recente ao mais antigo. */
    public GridControler getGrid(Sessao sessao, Long idPedido) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column has an empty label, zero width and the flag off; the next four get
        // widths 120, 250, 100 and 100 with the flag on.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        GridControler grid = new GridControler(sessao, this, colunas);
        // A null idPedido is put into the condition as is; nothing here rejects it.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedido));
        // The default order only sets the starting sort; it is given to the grid after the default
        // condition.
        grid.setOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        return grid;
    }
}
