/*
 * Business rule over SaldoEstoquePostoTrabalho records, which are stock balances kept per company,
 * workstation, product and variation order and reached through SaldoEstoquePostoTrabalhoDAO. Both
 * queries turn their ids into equality conditions for the DAO. One fetches a single record and
 * unwraps its quantity. The other fetches the ordered list for one workstation.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import unnamed.XorStringDecoderB;
import java.util.List;
import java.math.BigDecimal;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.producao.SaldoEstoquePostoTrabalho;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.SaldoEstoquePostoTrabalhoDAO;

public class SaldoEstoquePostoTrabalhoRN extends AbstractRegraNegocio<SaldoEstoquePostoTrabalho, SaldoEstoquePostoTrabalhoDAO> {

    public SaldoEstoquePostoTrabalhoRN() {
        super(new SaldoEstoquePostoTrabalhoDAO());
    }

    public SaldoEstoquePostoTrabalhoRN(SaldoEstoquePostoTrabalhoDAO dao) {
        super(dao);
    }

    public static SaldoEstoquePostoTrabalhoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(SaldoEstoquePostoTrabalhoRN.class);
    }

    @Override
    public SaldoEstoquePostoTrabalhoDAO getDao() {
        // The cast always holds, because both constructors pass a SaldoEstoquePostoTrabalhoDAO to
        // super.
        return (SaldoEstoquePostoTrabalhoDAO) super.getDao();
    }

    /** Saldo do produto (na variação) no posto de trabalho da empresa; nulo quando o posto não tem saldo do produto. */
    public BigDecimal getQuantidadeSaldo(Long idEmpresa, Long idPostoTrabalho, Long idProduto, int ordemVariacao) {
        // buscarPor returns one record for the four combined conditions. ordemVariacao is an int,
        // so it is autoboxed and can never be null, unlike the Long ids.
        SaldoEstoquePostoTrabalho saldo = getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPostoTrabalho),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ordemVariacao));
        // No zero is substituted for a missing record, so callers must check for null before doing
        // arithmetic with the result.
        return saldo == null ? null : saldo.getQuantidadeSaldo();
    }

    /** Saldos dos produtos no posto de trabalho da empresa. */
    public List<SaldoEstoquePostoTrabalho> buscaProdutosPorPostoTrabalho(Long idEmpresa, Long idPostoTrabalho) {
        // The ordering goes first, ahead of the conditions. Only company and workstation are
        // filtered, so every product and variation at that workstation is returned.
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPostoTrabalho));
    }
}
