package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.nfe.SituacaoInutilizacaoNfce;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class InutilizacaoNfceDAO extends AbstractDAO<InutilizacaoNfce> {

    public InutilizacaoNfce buscarPorNumero(Operacao valor) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor));
    }

    public List<InutilizacaoNfce> buscarNumeracoesInutilizadasPorPeriodo(LocalDate data, LocalDate data1, String codigo) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data1), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }

    public List<InutilizacaoNfce> buscarInutilizacoesFaixaNumeroUtilizada() {
        return buscarLista(new Ordem(CAMPO_ID));
    }

    /**
     * Há inutilização concluída do número de NFC-e na série da filial, no ambiente informado.
     */
    public boolean numeracaoNFCeInutilizada(String filial, String serie, int numero, TipoAmbienteNfe ambiente) {
        return getQuantidadeRegistros(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, Util.zeroEsquerda(String.valueOf(numero), 8)),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ambiente.getId()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, SituacaoInutilizacaoNfce.CONCLUIDA.getId())) > 0;
    }
}
