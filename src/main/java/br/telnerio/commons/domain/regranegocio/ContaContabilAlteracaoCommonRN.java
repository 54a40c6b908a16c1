/*
 * Keeps a change log for accounting accounts. gravarAlteracoes compares an edited account with the
 * copy returned by ContaContabilCommonRN for each field listed in CampoContaContabilAlteracao and
 * inserts one record per changed field. buscarDataUltimaAlteracao works out the date from which an
 * account's state holds for a given grouping date.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.dao.ContaContabilAlteracaoCommonDAO;
import br.telnerio.commons.domain.pojo.contabil.CampoContaContabilAlteracao;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.ContaContabilAlteracao;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.time.LocalDate;

public class ContaContabilAlteracaoCommonRN extends
        AbstractRegraNegocio<ContaContabilAlteracao, ContaContabilAlteracaoCommonDAO> {

    public ContaContabilAlteracaoCommonRN() {
        super(new ContaContabilAlteracaoCommonDAO());
    }

    public ContaContabilAlteracaoCommonRN(ContaContabilAlteracaoCommonDAO dao) {
        super(dao);
    }

    public static ContaContabilAlteracaoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContaContabilAlteracaoCommonRN.class);
    }

    public void excluirPorContaContabil(Sessao sessao, Long idContaContabil) {
        getDao().excluirPorContaContabil(sessao, idContaContabil);
    }

    /**
     * The comparison is against what buscarPorId returns, so this must run before the edited
     * account is saved; otherwise both sides match and nothing is logged. If no account exists for
     * the id, nothing is recorded.
     */
    public void gravarAlteracoes(Sessao sessao, ContaContabil contaContabilNova) throws UnicoMensagemUsuarioException {
        ContaContabil contaAtual;
        if ((contaAtual = ContaContabilCommonRN.getInstance().buscarPorId(contaContabilNova.getId())) != null) {
            for (CampoContaContabilAlteracao campo : CampoContaContabilAlteracao.values()) {
                Object valorNovo = BeanUtil.get(contaContabilNova, campo.getCampo());
                Object valorAnterior = BeanUtil.get(contaAtual, campo.getCampo());
                // This is true exactly when the values differ: one is null and the other is not,
                // or both are set and valorAnterior.equals(valorNovo) is false. Equality therefore
                // follows the stored value's type.
                if (((valorAnterior == null) && (valorNovo != null)) || ((valorAnterior != null) && (valorNovo == null)) || ((valorAnterior != null) && !valorAnterior.equals(valorNovo))) {
                    ContaContabilAlteracao alteracao = new ContaContabilAlteracao();
                    alteracao.setCampo(campo);
                    alteracao.setData(DataHoraFactory.getData());
                    alteracao.setIdContaContabil(contaContabilNova.getId());
                    if (valorAnterior != null) {
                        // Enum values are logged by their id text rather than toString, and a null
                        // side leaves that column unset. Example: a field going from null to "X"
                        // yields a record with only valorNovo "X".
                        if (valorAnterior instanceof AbstractEnum)
                            alteracao.setValorAnterior(((AbstractEnum) valorAnterior).getId().toString());
                        else
                            alteracao.setValorAnterior(valorAnterior.toString());
                    }
                    if (valorNovo != null) {
                        if (valorNovo instanceof AbstractEnum)
                            alteracao.setValorNovo(((AbstractEnum) valorNovo).getId().toString());
                        else
                            alteracao.setValorNovo(valorNovo.toString());
                    }
                    incluir(alteracao, sessao);
                }
            }
        }
    }

    /**
     * The DAO's last-change date is used first, falling back to the account's registration date.
     * The result is never later than dataAgrupamento: a null date or one after the grouping date
     * becomes dataAgrupamento. For example, an account registered after the grouping date with no
     * change record returns dataAgrupamento.
     */
    public LocalDate buscarDataUltimaAlteracao(LocalDate dataAgrupamento, ContaContabil contaContabil) {
        LocalDate dataTentativa = null;
        if ((dataTentativa = getDao().buscarDataUltimaAlteracao(dataAgrupamento, contaContabil)) == null)
            dataTentativa = contaContabil.getDataCadastro();
        if ((dataTentativa == null) || (dataTentativa.compareTo(dataAgrupamento)) > 0)
            dataTentativa = dataAgrupamento;
        return dataTentativa;
    }

}
