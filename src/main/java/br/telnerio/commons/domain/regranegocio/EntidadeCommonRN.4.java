package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Constante;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.EntidadeCommonDAO;
import br.telnerio.commons.domain.pojo.Contato;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidadeRevenda;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EntidadeCommonRN extends AbstractRegraNegocio<Entidade, EntidadeCommonDAO> {

    // Monta a consulta de entidades do combo web com os filtros informados e converte cada linha em Entidade
    @SuppressWarnings("unchecked")
    public List<Entidade> buscaDadosSelectComboWeb(Sessao sessao, boolean buscarAtivos, boolean excluirFilial, boolean todos, int limit, String query, List<Long> ids,
                                                   boolean transportadora, Long idBusca, boolean ignoraInativo, List<TipoEntidade> tipos, TipoEntidade... tipoVar) {
        List<Entidade> lstEntidade = new ArrayList<Entidade>();
        USelect select = getGridTableCombo(sessao, null, null, buscarAtivos, excluirFilial, todos, ignoraInativo, tipoVar).getSelect();

        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));

        if (excluirFilial) {
            select.add(new Condicao("", Operador.DIFERENTE, sessao.getFilial().getIdEntidade()));
        }

        if (!Util.stringNullOrEmpty(query)) {

            if (!select.getCondicoes().isEmpty()) {
                select.add(new Condicao(OperadorLogico.E));
            }

            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            if (UnicoSistema.isPossuiExtensaoUnaccent()) {
                ColunaSQL colunaCase = select.getColunaSQLPeloAlias(XorStringDecoderB.decode("")).clonar();
                colunaCase.setAlias(XorStringDecoderB.decode(""));
                colunaCase.setEscolha(new Escolha(
                        new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, query), new Constante(0)),
                        new Constante(1)));
                colunaCase.setFuncao(Funcao.REMOVER_ACENTO);

                ColunaSQL colunaNome = select.getColunaSQLPeloAlias(XorStringDecoderB.decode("")).clonar();
                colunaNome.setAlias(XorStringDecoderB.decode(""));
                colunaNome.setFuncao(Funcao.REMOVER_ACENTO);

                ColunaSQL colunaRazao = select.getColunaSQLPeloAlias(XorStringDecoderB.decode("")).clonar();
                colunaRazao.setAlias(XorStringDecoderB.decode(""));
                colunaRazao.setFuncao(Funcao.REMOVER_ACENTO);

                ColunaSQL colunaCpfCnpj;
                if (permiteBuscarPorCpfCnpj(query)) {
                    colunaCpfCnpj = select.getColunaSQLPeloAlias(XorStringDecoderB.decode("")).clonar();
                    colunaCpfCnpj.setAlias(XorStringDecoderB.decode(""));
                    colunaCpfCnpj.setFuncao(Funcao.REMOVER_CARACTERES_ESPECIAIS);
                    select.add(colunaCpfCnpj);
                }

                select.add(colunaCase);
                select.add(colunaNome);
                select.add(colunaRazao);

                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, Util.removerAcentos(query)));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, Util.removerAcentos(query)));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, Util.removerAcentos(query)));
                if (permiteBuscarPorCpfCnpj(query)) {
                    select.add(new Condicao(OperadorLogico.OU));
                    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, Util.apenasNumeros(query)));
                }

                select.getOrdens().clear();
                Ordem order = new Ordem(XorStringDecoderB.decode(""));
                order.setGerarAlias(true);
                order.setGerarEscolha(true);
                order.setGerarFuncao(false);
                select.add(order);

            } else {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, query));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, query));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, query));
                if (permiteBuscarPorCpfCnpj(query)) {
                    select.add(new Condicao(OperadorLogico.OU));
                    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, query));
                }
            }

            select.add(new Condicao(OperadorLogico.OU));
            if (codigoEntidadeContemAlfanumerico() || !Util.isApenasNumeros(query)) {
                select.add(new Condicao("", Operador.CONTEM, query));
            } else {
                ColunaSQL campo = select.getColunas().stream().filter(c -> c.getNome().equalsIgnoreCase("")).findFirst().orElse(null);
                if (campo != null) {
                    campo.setFuncao(Funcao.TO_NUMBER);
                    campo.setParametrosFuncao(new Object[]{""});
                    campo.setClasseValor(Long.class);
                    campo.setTipoDadoBase(TipoDadoBase.BIGINT);
                    select.add(new Condicao("", Operador.IGUAL, Util.string2Long(query)));
                }
            }
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, query));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        if (!Util.listNullOrEmpty(ids)) {
            select.add(new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[0])));
        }

        if (transportadora) {
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEntidadeRevenda.REVENDA.getId().intValue()));
        }

        if (!Util.listNullOrEmpty(tipos)) {
            for (TipoEntidade tipo : tipos) {
                select.add(new ColunaSQL(tipo.getCampo()));
                select.add(new Condicao(OperadorLogico.E));
                select.add(new Condicao(Separador.ABRE_PARENTESIS));
                select.add(new Condicao(tipo.getCampo(), Operador.IGUAL, 0));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao(tipo.getCampo(), Operador.IS_NULL));
                select.add(new Condicao(Separador.FECHA_PARENTESIS));
            }
        }

        if (!Util.longNullOuZero(idBusca)) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idBusca));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idBusca));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idBusca));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        if (limit != 0) {
            select.setLimit(limit);
        }

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            Entidade entidade = new Entidade();
            entidade.setId(sql.getLong(""));

            entidade.setCodigo(sql.getString(""));
            entidade.setInativo(sql.getInt(XorStringDecoderB.decode("")) == 1);
            entidade.setNome(sql.getString(XorStringDecoderB.decode("")));
            entidade.setRazaoSocial(sql.getString(XorStringDecoderB.decode("")));
            entidade.setCnpjCpf(sql.getString(XorStringDecoderB.decode("")));
            entidade.setCidade(sql.getString(XorStringDecoderB.decode("")));
            entidade.setEstado(sql.getString(XorStringDecoderB.decode("")));
            entidade.setCliente(sql.getInt(XorStringDecoderB.decode("")));
            entidade.setFornecedor(sql.getInt(XorStringDecoderB.decode("")));
            entidade.setIdRepresentante(sql.getLong(XorStringDecoderB.decode("")));
            entidade.setTipoPessoa(EnumUtils.getPorId(TipoPessoa.class, sql.getInt(XorStringDecoderB.decode(""))));
            entidade.setInscricaoEstadual(sql.getString(XorStringDecoderB.decode("")));
            entidade.setIdTransportadora(sql.getLong(XorStringDecoderB.decode("")));
            entidade.setIdPlanoContas(sql.getLong(XorStringDecoderB.decode("")));
            entidade.setIdRota(sql.getLong(XorStringDecoderB.decode("")));

            Object frete = sql.getObject(XorStringDecoderB.decode(""));
            if (frete != null) {
                entidade.setTipoFrete(EnumUtils.getPorId(TipoFrete.class, Integer.parseInt(frete.toString())));
            }

            entidade.setIdTipoDocumentoFinanceiro(sql.getLong(XorStringDecoderB.decode("")));
            entidade.setIdCondicaoPagamento(sql.getLong(XorStringDecoderB.decode("")));
            entidade.setPautaPreco(sql.getLong(XorStringDecoderB.decode("")));

            entidade.setTelefone(sql.getString(XorStringDecoderB.decode("")));
            entidade.setTelefone(sql.getString(XorStringDecoderB.decode("")));
            entidade.setTipoContribuinte(EnumUtils.getPorId(TipoContribuinte.class, sql.getInt(XorStringDecoderB.decode(""))));
            entidade.setEmail(sql.getString(XorStringDecoderB.decode("")));
            entidade.setEmailTecnico(sql.getString(XorStringDecoderB.decode("")));

            entidade.setInformacaoPdv(sql.getString(XorStringDecoderB.decode("")));

            Endereco endereco = new Endereco(sql.getString(XorStringDecoderB.decode("")),
                    sql.getString(XorStringDecoderB.decode("")),
                    sql.getString(XorStringDecoderB.decode("")),
                    sql.getString(XorStringDecoderB.decode("")),
                    sql.getString(XorStringDecoderB.decode("")),
                    sql.getLong(XorStringDecoderB.decode("")),
                    sql.getLong(XorStringDecoderB.decode("")),
                    sql.getLong(XorStringDecoderB.decode("")));

            entidade.setTelefone(sql.getString(XorStringDecoderB.decode("")));
            entidade.setCelular(sql.getString(XorStringDecoderB.decode("")));
            entidade.setEndereco(endereco);

            //localização entrega
            Endereco enderecoEntrega = new Endereco(sql.getString(XorStringDecoderB.decode("")),
                    sql.getString(XorStringDecoderB.decode("")),
                    sql.getString(XorStringDecoderB.decode("")),
                    sql.getString(XorStringDecoderB.decode("")),
                    sql.getString(XorStringDecoderB.decode("")),
                    sql.getLong(XorStringDecoderB.decode("")),
                    sql.getLong(XorStringDecoderB.decode("")), null);
            enderecoEntrega.setLatitude(sql.getBigDecimal(XorStringDecoderB.decode("")));
            enderecoEntrega.setLongitude(sql.getBigDecimal(XorStringDecoderB.decode("")));
            entidade.setEnderecoEntrega(enderecoEntrega);

            //contato entrega
            Contato contatoEntrega = new Contato();
            contatoEntrega.setNome(sql.getString(XorStringDecoderB.decode("")));
            contatoEntrega.setTipoPessoa(EnumUtils.getPorId(TipoPessoa.class, sql.getInt(XorStringDecoderB.decode(""))));
            contatoEntrega.setCnpjCpf(sql.getString(XorStringDecoderB.decode("")));
            contatoEntrega.setEmail(sql.getString(XorStringDecoderB.decode("")));
            contatoEntrega.setCelular(sql.getString(XorStringDecoderB.decode("")));
            contatoEntrega.setTelefone(sql.getString(XorStringDecoderB.decode("")));
            entidade.setContatoEntrega(contatoEntrega);

            entidade.setPlacaVeiculo(sql.getString(XorStringDecoderB.decode("")));
            entidade.setIdEstadoVeiculo(sql.getLong(XorStringDecoderB.decode("")));
            entidade.setIdClassificacaoCliente(sql.getLong(XorStringDecoderB.decode("")));
            entidade.setAverbacoes(sql.getString(XorStringDecoderB.decode("")));
            entidade.setNumeroApolice(sql.getString(XorStringDecoderB.decode("")));

            lstEntidade.add(entidade);
        }
        sql.close();

        return lstEntidade;
    }


}
