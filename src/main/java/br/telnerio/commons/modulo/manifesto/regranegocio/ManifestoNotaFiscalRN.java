/*
 * Business rules for the NF-e entries of manifests. They cover a lookup by invoice id and a check
 * that none of a set of document keys is already in another manifest, answered as a message.
 */
package br.telnerio.commons.modulo.manifesto.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoNotaFiscal;
import br.telnerio.commons.domain.regranegocio.ManifestoNotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.util.Util;
import java.util.ArrayList;

public class ManifestoNotaFiscalRN extends ManifestoNotaFiscalCommonRN {

    public static ManifestoNotaFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ManifestoNotaFiscalRN.class);
    }

    public List<ManifestoNotaFiscal> buscarListaPorIdNotaFiscal(Long idNotaFiscal) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
    }


    /**
     * Chave de documento ja informada em outro manifesto (o de id informado e ignorado): devolve a mensagem de erro com a
     * chave, ou vazio quando nenhuma se repete.
     */
    public String verificaDocumentoInformado(List<String> chaves, Long idManifesto) {
        // No keys, or a null list, means nothing to check, and the empty message comes back
        // without a query.
        if (Util.listNullOrEmpty(chaves)) {
            return "";
        }
        List<Condicao> condicoes = new ArrayList<>();
        // CONTIDO_EM tests every key in a single query.
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, chaves.toArray()));
        // The exclusion of the manifest itself is added only for a non-null, non-zero id;
        // otherwise every stored record is searched.
        if (!Util.longNullOuZero(idManifesto)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, idManifesto));
        }
        // Only the first repeated record found is reported, even when more keys repeat.
        ManifestoNotaFiscal repetido = getDao().buscarPor(condicoes.toArray(new Condicao[0]));
        // The error text is a fixed prefix with the repeated key appended.
        return repetido == null ? "" : XorStringDecoderB.decode("") + repetido.getChave();
    }
}
