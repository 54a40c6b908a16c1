package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.domain.regranegocio.EntidadeContatoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;
import java.util.stream.Collectors;

public class EntidadeContatoRN extends EntidadeContatoCommonRN {

    public static EntidadeContatoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeContatoRN.class);
    }

    public List<EntidadeContato> buscaListaEntidadesContatosCotacao(Long idEntidadesContatosCotacao) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidadesContatosCotacao));
    }

    public List<EntidadeContato> buscaListaPorEntidade(Long idEntidade) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
    }


    /** Contatos de cotacao do fornecedor que ainda nao estao na lista de contatos ja gravados. */
    public List<EntidadeContato> buscaListaEntidadesContatosCotacaoNaoGravados(Long idFornecedor, List<Long> idsContatosGravados) {
        return buscaListaEntidadesContatosCotacao(idFornecedor).stream()
                .filter(contato -> idsContatosGravados == null || !idsContatosGravados.contains(contato.getId()))
                .collect(Collectors.toList());
    }
}
