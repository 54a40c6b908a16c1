/*
 * Looks up SAT-issued fiscal coupons (CF-e) of a branch. Every public finder delegates to one
 * private query builder. That builder turns the arguments that are not empty into conditions and
 * asks the DAO for at most one record, ordered by the id column. The constructor hands a new
 * OperacaoSatCommonDAO to the parent, and callers obtain the shared instance through
 * PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.dao.OperacaoSatCommonDAO;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.regranegocio.OperacaoSatCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Operações emitidas pelo SAT (CF-e): busca pelo número do cupom, pela série (número de série do SAT) e pelo
 * operador.
 */
public class OperacaoSatRN extends OperacaoSatCommonRN {

    public OperacaoSatRN() {
        super(new OperacaoSatCommonDAO());
    }

    /** CF-e da filial pelo número de série do SAT e número do cupom. */
    public Operacao buscarPorNumero(String filial, String serie, String numero) {
        // Serie and numero both filter, while user and date stay null, so they add no condition.
        return buscarUltima(filial, serie, numero, null, null);
    }

    /** CF-e da filial pelo número de série do SAT e número do cupom, emitido pelo usuário. */
    public Operacao buscarPorNumeroUsuario(String filial, String serie, String numero, String usuario) {
        return buscarUltima(filial, serie, numero, usuario, null);
    }

    /** Último CF-e emitido pelo usuário na filial, na data. */
    public Operacao buscarUltimaCfe(String filial, LocalDate data, String usuario) {
        // With a null serie, the query still requires the serial column to be set (IS_NOT_NULL),
        // so only coupons that carry a SAT serial match. Since no number is given, the id ordering
        // decides which of the user's coupons for that day comes back.
        return buscarUltima(filial, null, null, usuario, data);
    }

    /** CF-e da filial (com os XML) para o extrato, pelo número do cupom e número de série do SAT. */
    public Operacao buscarExtratoCfe(String filial, String numero, String satSerie) {
        return buscarUltima(filial, satSerie, numero, null, null);
    }

    /** CF-e da filial (com os XML) para o extrato, pelo número do cupom, de qualquer SAT. */
    public Operacao buscarExtratoCfe(String filial, String numero) {
        // Without a serial this falls into the IS_NOT_NULL branch. If two SAT devices of the
        // branch share a coupon number, only the one the id ordering puts first is returned.
        return buscarUltima(filial, null, numero, null, null);
    }

    /**
     * Conditions are built in a fixed order: the branch always, then the serial (equality when
     * given, otherwise a not-null check), then the optional number, user and date. Empty strings
     * count as absent. Example: buscarPorNumero("1", "", "123") yields three conditions: branch =
     * "1", serial IS NOT NULL, number = "123".
     */
    private Operacao buscarUltima(String filial, String serie, String numero, String usuario, LocalDate data) {
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial));
        if (Util.stringNullOrEmpty(serie)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
        } else {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie));
        }
        if (!Util.stringNullOrEmpty(numero)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numero));
        }
        if (!Util.stringNullOrEmpty(usuario)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, usuario));
        }
        if (data != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data));
        }
        // The argument 1 caps the result at one row. The list becomes an array to fit buscarPor's
        // condition parameter.
        return getDao().buscarPor(1, new Ordem(AbstractDAO.CAMPO_ID, true), condicoes.toArray(new Condicao[0]));
    }

    public static OperacaoSatRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OperacaoSatRN.class);
    }

    /** CF-e da filial no período, de todos os ambientes. */
    public GridControler<OperacaoSatCommonRN> getGrid(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal) {
        // Delegates to the inherited four-argument overload with null as its last argument.
        return getGrid(sessao, dataInicial, dataFinal, null);
    }
}
