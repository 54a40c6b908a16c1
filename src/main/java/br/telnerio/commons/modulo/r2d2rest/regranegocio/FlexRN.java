/*
 * Business rule for Flex records: finds one flex by an equality condition, reads the branch
 * property that allows a negative flex balance, sums a flex balance with a native SQL query, and
 * builds the per-vendor flex grid. Instances come from PoolRegraNegocio. buscarSaldoFlex and
 * isFlexNegativo are independent; this class never compares the balance with the property.
 */
package br.telnerio.commons.modulo.r2d2rest.regranegocio;

import java.util.List;
import java.util.ArrayList;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Flex;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.r2d2rest.dao.FlexDAO;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.domain.pojo.Filial;
import java.math.BigDecimal;

public class FlexRN extends AbstractRegraNegocio<Flex, FlexDAO> {

    public FlexRN() {
        super(new FlexDAO());
    }

    public FlexRN(FlexDAO dao) {
        super(dao);
    }

    public static FlexRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FlexRN.class);
    }

    @Override
    public FlexDAO getDao() {
        // The cast holds because both constructors pass a FlexDAO to super.
        return (FlexDAO) super.getDao();
    }

    public Flex buscarFlexValidoPorVendedor(Long idFlexValidoPorVendedor) {
        // Returns whatever buscarPor gives for one equality condition on the id; a null id goes
        // into the condition unchanged.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFlexValidoPorVendedor));
    }


    /** Se a filial deixa o vendedor usar flex alem do saldo (saldo negativo). */
    public boolean isFlexNegativo(Filial filial) {
        // The Filial argument decides which branch's setting PropriedadeRN reads.
        return PropriedadeRN.getInstance().getPropriedadeBoolean(filial, PropriedadeRN.UNIMOBILE_FLEX_NEGATIVO);
    }

    /** Soma do flex gerado (positivo) e consumido (negativo) nos documentos de venda ligados ao flex. */
    public BigDecimal buscarSaldoFlex(Long idFlex) {
        // A null id short-circuits to zero without touching the database.
        if (idFlex == null) {
            return BigDecimal.ZERO;
        }
        Object valor = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), idFlex);
        // A query that returns no value also yields zero, so no rows and a zero balance look the
        // same to callers.
        if (valor == null) {
            return BigDecimal.ZERO;
        }
        // The driver may return the sum as BigDecimal or another type; anything else goes through
        // its text, e.g. a Double 12.5 becomes new BigDecimal("12.5"), while non-numeric text
        // would throw NumberFormatException.
        return valor instanceof BigDecimal ? (BigDecimal) valor : new BigDecimal(valor.toString());
    }

    /** Movimentos do saldo flex do vendedor, do mais recente ao mais antigo. */
    public GridControler getGrid(Sessao sessao, long idVendedor) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // Same five-column layout as the CheckIn grid: a zero-width first column with the flag
        // off, then widths 120, 250, 100 and 100.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        GridControler grid = new GridControler(sessao, this, colunas);
        // idVendedor is a primitive long here, so unlike CheckInRN.getGrid with its Long, this
        // filter can never receive null.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendedor));
        grid.setOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        return grid;
    }
}
