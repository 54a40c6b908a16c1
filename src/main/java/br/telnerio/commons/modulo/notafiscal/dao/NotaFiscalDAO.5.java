package br.telnerio.commons.modulo.notafiscal.dao;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NotaFiscalCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavItemUltimaVendaREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavUltimaVendaREST;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class NotaFiscalDAO extends NotaFiscalCommonDAO{


        @SuppressWarnings("ConditionCoveredByFurtherCondition")
        public List<NotaFiscal> buscaNFeNaoTransmitidaRejeitadaPorEmissaoStatus(final LocalDate emissao, final Filial filial) {
            return buscarLista(
                    new Ordem(XorStringDecoderB.decode(""), true),
                    new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, emissao), new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, DataHoraFactory.getData()), new Condicao(OperadorLogico.E),
                    new Condicao(Separador.ABRE_PARENTESIS),
                    new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.NORMAL.getId().intValue()),
                    new Condicao(OperadorLogico.OU),
                    new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.NFE_REJEITADA.getId().intValue()),
                    new Condicao(Separador.FECHA_PARENTESIS),
                    new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId()),
                    new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEmissaoNotaFiscal.PROPRIA.getId()),
                    new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId())
            );
        }

        public Map<String, Object> buscarDadosNotaFiscalMovimentoEstoque(final Long idNotaFiscal) {
            USelect usql = new USelect(getTabela());
            usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
            usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            usql.add(new Referencia(""));
            usql.add(new Condicao("",Operador.IGUAL,idNotaFiscal));

            final Map<String, Object> returnMap = new HashMap<>();
            Sql sql = new Sql(usql);
            sql.executaQuery();
            if(sql.next()){
                returnMap.put(XorStringDecoderB.decode(""),sql.getString(XorStringDecoderB.decode("")));
                returnMap.put(XorStringDecoderB.decode(""),sql.getString(XorStringDecoderB.decode("")));
                returnMap.put(XorStringDecoderB.decode(""),sql.getString(XorStringDecoderB.decode("")));
            }

            sql.close();
            return returnMap;
        }

        public int getNumeroOcorrenciasNumeroConhecimentoPorFornecedor(final Long idFornecedor,final String numero,final String serie ,final String chave, final Long idNotaAtual) {
            USelect usql = new USelect(getTabela());
            usql.add(new ColunaSQL(""));
            usql.add(new Referencia(XorStringDecoderB.decode("")));
            usql.add(new Referencia(XorStringDecoderB.decode("")));
            usql.add(new Referencia(XorStringDecoderB.decode("")));
            usql.add(new Referencia(XorStringDecoderB.decode("")));
            usql.add(new Referencia(XorStringDecoderB.decode("")));
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie));
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave));
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFornecedor));
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numero));
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.getId()));
            if(!Util.longNullOuZero(idNotaAtual)){
                usql.add(new Referencia("", ""));
                usql.add(new Condicao("",Operador.DIFERENTE,idNotaAtual));
            }
            int numeroOcorrencias = 0;
            Sql sql = new Sql(usql);
            sql.executaQuery();
            if(sql.next()){
                numeroOcorrencias++;
            }
            sql.close();
            return numeroOcorrencias;
        }

        public boolean isStatusValidoParaAdicionarConhecimento(final Long idNotaFiscal) {
            boolean retorno = false;
            USelect usql = new USelect(getTabela());
            usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
            usql.add(new Referencia(""));
            usql.add(new Condicao("",Operador.IGUAL,idNotaFiscal));
            Sql sql = new Sql(usql);
            sql.executaQuery();

            if (sql.next()) {
                final int status = sql.getInt(XorStringDecoderB.decode(""));
                retorno = Util.intExistsIn(status,StatusNotaFiscal.NORMAL.getId(),StatusNotaFiscal.NFE_AUTORIZADA.getId(),StatusNotaFiscal.NFE_NEGADA.getId());
            }
            sql.close();
            return retorno;
        }

        public List<Long> buscaIdsNotasCanceladas(List<Filial> filiais, LocalDate dataInicioCertificado, LocalDate dataFim) {
            final List<Long> idsNotasCanceladas = new ArrayList<>();
            USelect usql = new USelect(getTabela());
            usql.add(new ColunaSQL(""));
            usql.add(new Referencia(XorStringDecoderB.decode("")));
            usql.add(new Referencia(XorStringDecoderB.decode("")));
            usql.add(new Referencia(XorStringDecoderB.decode("")));
            usql.add(new Referencia(XorStringDecoderB.decode("")));
            usql.add(new Condicao(XorStringDecoderB.decode(""),Operador.MAIOR_IGUAL_QUE,dataInicioCertificado));
            usql.add(new Condicao(XorStringDecoderB.decode(""),Operador.MENOR_IGUAL_QUE,dataFim));
            usql.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL,TipoNotaFiscal.SAIDA.getId()));
            usql.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL,StatusNotaFiscal.CANCELADA.getId().intValue()));
            usql.add(new Condicao(XorStringDecoderB.decode(""),Operador.CONTIDO_EM, filiais.toArray(new Filial[0])));

            Sql sql = new Sql(usql);
            sql.executaQuery();
            while (sql.next()){
                idsNotasCanceladas.add(sql.getLong(""));
            }
            sql.close();
            return idsNotasCanceladas;
        }

        public List<DavUltimaVendaREST> buscarUltimasVendasPorCliente(final Sessao sessao,final Long idVendedor,final int qtde, final Long[] idsProduto, final List<Long> idsCliente) {
            try {
                final boolean usarVendedorMaster = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(),759);
                Map<Long, Map<Long, DavUltimaVendaREST>> mapaAgente = new HashMap<>();
                // Usa o USQL para recuperar os últimos davs fechados.
                USelect usql = new USelect(XorStringDecoderB.decode(""));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(""));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, qtde));
                usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
                usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProduto));//ITENS DO DAV
                if(!Util.listNullOrEmpty(idsCliente)){
                    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsCliente.toArray(new Long[0])));
                } else {
                    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
                }

                if (usarVendedorMaster) {
                    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendedor));
                }
                try (Sql sql = new Sql(usql)) {
                    sql.executaQuery();
                    while(sql.next()){
                        Map<Long, DavUltimaVendaREST> mapaVenda = mapaAgente.computeIfAbsent(sql.getLong(XorStringDecoderB.decode("")), k -> new HashMap<>());
                        final Long idDav = sql.getLong(XorStringDecoderB.decode(""));
                        DavUltimaVendaREST ultimaVendaREST = mapaVenda.get(idDav);
                        if(ultimaVendaREST == null) {
                            ultimaVendaREST = getDavUltimaVendaREST(sql);
                            mapaVenda.put(idDav, ultimaVendaREST);
                        }
                        final DavItemUltimaVendaREST itemUltimaVendaREST = getDavItemUltimaVendaREST(sql);
                        ultimaVendaREST.getItens().add(itemUltimaVendaREST);
                    }
                }
                return mapaAgente.isEmpty()
                        ? Collections.emptyList()
                        : mapaAgente.values()
                        .stream()
                        .filter(Objects::nonNull)
                        .flatMap(classMap -> classMap.values().stream().filter(Objects::nonNull))
                        .collect(Collectors.toList());
            } catch (Throwable thrown) {
                // Repassa qualquer exceção sem precisar declará-la na assinatura.
                throw rethrow$(thrown);
            }
        }
}
