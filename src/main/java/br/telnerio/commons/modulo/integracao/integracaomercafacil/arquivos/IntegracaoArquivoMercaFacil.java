/*
 * Extends IntegracaoArquivo with a helper for entity files that must list every entity once per
 * branch. getListaDadosIntregracao builds the cross product of branches and entities. It copies
 * each entity with copiar, so each row carries its own filial code and the input objects stay
 * unchanged.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.integracao.IntegracaoArquivo;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.EntidadeAuxMercaFacil;

import java.util.ArrayList;
import java.util.List;

/**
 * Arquivo de cadastro de entidades (fornecedores, profissionais) enviado à integração de BI: cada entidade vai uma vez
 * para cada filial integrada.
 */
public interface IntegracaoArquivoMercaFacil extends IntegracaoArquivo {

    /** As entidades repetidas para cada filial, com o código da filial em cada linha. */
    default List<EntidadeAuxMercaFacil> getListaDadosIntregracao(List<Filial> filiais, List<EntidadeAuxMercaFacil> entidades) {
        List<EntidadeAuxMercaFacil> lista = new ArrayList<>();
        // A null list on either side gives an empty result rather than an exception, and an empty
        // list gives the same result through the loops.
        if (filiais == null || entidades == null) {
            return lista;
        }
        // Branches form the outer loop, so rows are grouped by branch: branches A and B with
        // entities x and y give A-x, A-y, B-x, B-y.
        for (Filial filial : filiais) {
            for (EntidadeAuxMercaFacil entidade : entidades) {
                EntidadeAuxMercaFacil porFilial = entidade.copiar();
                // Setting filial on the copy, not on the input, is what lets one entity appear
                // under several branch codes; any filial the input had is replaced in each copy.
                porFilial.setFilial(filial.getCodigo());
                lista.add(porFilial);
            }
        }
        return lista;
    }
}
