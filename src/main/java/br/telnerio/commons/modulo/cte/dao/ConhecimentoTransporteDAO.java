/*
 * Queries on conhecimentos de transporte on top of ConhecimentoTransporteCommonDAO. Each method
 * turns its arguments into Condicao objects and calls an inherited buscarPor, buscarLista or
 * getQuantidadeRegistros. The MDF-e autocomplete builds a variable list of conditions, with
 * parenthesized OR groups, before one paged query.
 */
package br.telnerio.commons.modulo.cte.dao;

import br.telnerio.commons.domain.dao.ConhecimentoTransporteCommonDAO;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import unnamed.XorStringDecoderB;

public class ConhecimentoTransporteDAO extends ConhecimentoTransporteCommonDAO {

    public StatusConhecimento buscaStatusConhecimento(String numero, String serie, Long idFilial) {
        ConhecimentoTransporte conhecimento = buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numero), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        // Returns null when no row matches all three values.
        return conhecimento == null ? null : conhecimento.getStatus();
    }

    public List<ConhecimentoTransporte> buscarConhecimentosPorNfseGeradaDeComplementoViagem(Long idNfseGerada) {
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNfseGerada));
    }

    public ConhecimentoTransporte buscarPorIdConhecimentoOrigem(Long idConhecimentoOrigem, TipoCte... tipos) {
        // Asks for at most one row, sorted by one column, among the origin's rows whose type id is
        // in the given list; when tipos is empty, that CONTIDO_EM list is empty too.
        return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimentoOrigem),
                new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, Arrays.stream(tipos).map(TipoCte::getId).toArray()));
    }

    public ConhecimentoTransporte buscarPorChaveAcesso(String chaveAcesso) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveAcesso));
    }

    public Integer countConhecimentosComplementares(Long idConhecimento) {
        // Counts the rows pointing to the given conhecimento whose type is COMPLEMENTO_VALORES.
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoCte.COMPLEMENTO_VALORES.getId()));
    }

    /** Conhecimentos autorizados da filial cujo número ou destinatário começa com o filtro, fora os já ligados a outro manifesto. */
    public List<ConhecimentoTransporte> buscarConhecimentosAutoCompleteMDFEWeb(Long idFilial, int limite, String filtro, Long idMdfe) {
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusConhecimento.CTE_AUTORIZADA.getId()));
        // The parentheses make the OR bind only between the starts-with and contains tests, so it
        // cannot loosen the filial and status conditions; a null or empty filter skips the group.
        if (!Util.stringNullOrEmpty(filtro)) {
            condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, filtro));
            condicoes.add(new Condicao(OperadorLogico.OU));
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, filtro));
            condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
        // Same grouping for the manifest: rows whose column is null or equals idMdfe pass. A null
        // or zero idMdfe adds no condition, so that column then filters nothing.
        if (!Util.longNullOuZero(idMdfe)) {
            condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
            condicoes.add(new Condicao(OperadorLogico.OU));
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMdfe));
            condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
        // Starts at offset 0 and returns at most limite rows.
        return buscarLista(new Ordem(XorStringDecoderB.decode(""), true), 0, limite, condicoes.toArray(new Condicao[0]));
    }
}
