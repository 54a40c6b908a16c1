/*
 * Business rules for entity contacts, built on EntidadeContatoCommonRN and reached through
 * PoolRegraNegocio. Every query goes through the inherited DAO with equality conditions. Contacts
 * listed per entity are filled with their product groups from EntidadeContatoCotacaoGrupoRN. The
 * not-yet-saved filter reuses the quotation query.
 */
package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.domain.regranegocio.EntidadeContatoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeContatoCotacaoGrupoRN;

import java.util.List;

import unnamed.XorStringDecoderB;
import java.util.stream.Collectors;

public class EntidadeContatoRN extends EntidadeContatoCommonRN {

    public static EntidadeContatoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeContatoRN.class);
    }

    public List<EntidadeContato> buscaListaEntidadesContatosCotacao(Long idEntidadesContatosCotacao) {
        // Both conditions must hold: the given id matches, and a second column equals the constant
        // 1.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidadesContatosCotacao),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
    }

    public List<EntidadeContato> buscaListaPorEntidade(Long idEntidade) {
        List<EntidadeContato> contatos = getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
        // Runs one group lookup per contact after the main query, so n contacts cost n extra
        // reads; the list from the DAO is changed in place and returned.
        contatos.forEach(contato -> contato.setGruposDeProdutosContato(EntidadeContatoCotacaoGrupoRN.getInstance().buscarPorIdEntidadeContato(contato.getId())));
        return contatos;
    }


    /** Contatos de cotacao do fornecedor que ainda nao estao na lista de contatos ja gravados. */
    public List<EntidadeContato> buscaListaEntidadesContatosCotacaoNaoGravados(Long idFornecedor, List<Long> idsContatosGravados) {
        // A null list of saved ids keeps every quotation contact. Otherwise contains() compares
        // Long ids by equality, so with saved ids [5, 7] a contact with id 7 is dropped and one
        // with id 9 is kept.
        return buscaListaEntidadesContatosCotacao(idFornecedor).stream()
                .filter(contato -> idsContatosGravados == null || !idsContatosGravados.contains(contato.getId()))
                .collect(Collectors.toList());
    }

    /** Combo dos contatos da entidade. */
    public UnicoComboboxControler getCombo(Long idEntidade) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return new UnicoComboboxControler(select);
    }

    /** Se a entidade ja tem um contato com esse nome. */
    public boolean isExisteContato(String nomeContato, Long idEntidade) {
        // A null entity, a null name or a name that is blank after trimming returns false without
        // querying; otherwise the trimmed name is compared.
        if (idEntidade == null || nomeContato == null || nomeContato.trim().isEmpty()) {
            return false;
        }
        return !getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nomeContato.trim())).isEmpty();
    }
}
