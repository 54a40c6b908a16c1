/*
 * Resolves the chart-of-accounts code for an entity in a company. It reads the entity's account
 * link, picks the supplier account for suppliers when one is set, and then fetches that account's
 * code.
 */
package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.EntidadeContaContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.pojo.EntidadeContaContabil;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ContaContabilRN;
import unnamed.XorStringDecoderB;

public class EntidadeContaContabilRN extends EntidadeContaContabilCommonRN {

    public static EntidadeContaContabilRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeContaContabilRN.class);
    }


    /** Codigo da conta contabil da entidade na empresa (a de fornecedor, para fornecedores). */
    public String buscaCodigoContabilEntidade(Long idEntidade, Long idEmpresa, TipoEntidade tipoEntidade) {
        // Null when the entity has no account link in this company.
        EntidadeContaContabil contaEntidade = buscarPorEntidade(idEntidade, idEmpresa);
        if (contaEntidade == null) {
            return null;
        }
        // A supplier with a supplier account uses it. Any other case, including a supplier without
        // one, falls back to the general account. So a supplier linked to accounts 12 and 30 gets
        // 30.
        Long idConta = TipoEntidade.FORNECEDOR.equals(tipoEntidade) && contaEntidade.getIdContaContabilFornecedor() != null
                ? contaEntidade.getIdContaContabilFornecedor() : contaEntidade.getIdContaContabil();
        if (idConta == null) {
            return null;
        }
        // Fetches a single field of the account by id. A null result gives null, and anything else
        // is turned into text.
        Object codigo = ContaContabilRN.getInstance().buscarValorPorID(idConta, XorStringDecoderB.decode(""));
        return codigo == null ? null : codigo.toString();
    }
}
