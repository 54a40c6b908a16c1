package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.entidade.ListaEntidadeItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class RankingVendasLucratividadeRelatorio extends AbstractRelatorio {

    private LocalDate periodoInicial;
    private LocalDate periodoFinal;

    private void getDadosSQLPDV(Sessao sessao,
                                Map<Long, Map<Long, RegistroMestreAuxRelRankingVendas>> mapaRegistros,
                                List<Filial> filiais,
                                Entidade entidadeVendedor,
                                Entidade entidadeCliente,
                                Produto produto,
                                List<HierarquiaGrupoProduto> grupos,
                                Entidade entidadeFornecedor,
                                Long[] ids,
                                int tamanhoCodigo,
                                Promocao promocao,
                                int origem,
                                boolean detalhadoPorUnidade,
                                Long secaoId,
                                Long marcaId,
                                Long colecaoId,
                                Long familiaId,
                                Entidade representante,
                                Long vendedorId,
                                Long supervisorId,
                                Long situacaoId,
                                Long listaProdutoId,
                                Long listaEntidadeId) throws UnicoMensagemUsuarioException {

        USelect s = new USelect(XorStringDecoderB.decode(""));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        s.add(new ColunaSQL(XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode("")));
        s.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

        // custos buscados por filial quando o preco por filial estiver ativo
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            ProdutoRN.getInstance().addSubQueryCusto(s, filiais.get(0).getId(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            ProdutoRN.getInstance().addSubQueryCustoMedio(s, filiais.get(0).getId(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            ProdutoRN.getInstance().addSubQueryCustoAquisicao(s, filiais.get(0).getId(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            ProdutoRN.getInstance().addSubQueryCustomedioInicial(s, filiais.get(0).getId(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        } else {
            s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        }

        s.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        s.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        s.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        s.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        s.add(new ColunaSQL(new Formula(XorStringDecoderB.decode("")).mais(XorStringDecoderB.decode("")).mais(XorStringDecoderB.decode("")),
            XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(new Formula(XorStringDecoderB.decode("")).mais(XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));

        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        s.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(new Coalesce(XorStringDecoderB.decode(""), ""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia("", "", XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        s.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.VENDA_MANUAL.getId()));
        s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        s.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
        s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        s.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadasRelatorio()));

        if (periodoInicial != null) {
            s.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, periodoInicial));
        }

        if (periodoFinal != null) {
            s.add(new Condicao("", Operador.MENOR_IGUAL_QUE, periodoFinal));
        }

        if (entidadeVendedor != null) {
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidadeVendedor.getId()));
        }

        if (entidadeCliente != null) {
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidadeCliente.getCodigo()));
        }

        if (grupos != null) {
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, Util.getListaIds(grupos)));
        }

        if (ids != null) {
            s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ids));
        }

        if (produto != null) {
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getCodigo()));
        }

        if (filiais != null) {
            s.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
        }

        if (entidadeFornecedor != null) {
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidadeFornecedor.getCodigo()));
        }

        if (representante != null) {
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, representante.getId()));
        }

        if (origem == 1) {
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.getId()));
        } else if (origem == 2) {
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS.getId()));
        }

        if (!Util.longNullOuZero(marcaId)) {
            s.add(new Condicao(OperadorLogico.E));
            s.add(new Condicao(Separador.ABRE_PARENTESIS));
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
            s.add(new Condicao(OperadorLogico.E));
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, marcaId));
            s.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        if (!Util.longNullOuZero(colecaoId)) {
            s.add(new Condicao(OperadorLogico.E));
            s.add(new Condicao(Separador.ABRE_PARENTESIS));
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
            s.add(new Condicao(OperadorLogico.E));
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, colecaoId));
            s.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        if (!Util.longNullOuZero(familiaId)) {
            s.add(new Condicao(OperadorLogico.E));
            s.add(new Condicao(Separador.ABRE_PARENTESIS));
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
            s.add(new Condicao(OperadorLogico.E));
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, familiaId));
            s.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

        if (tamanhoCodigo > 0) {
            s.add(new Referencia(Funcao.LENGTH, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            if(tamanhoCodigo == 1) {
                s.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
            } else {
                s.add(new Condicao(OperadorLogico.E));
                s.add(new Condicao(Separador.ABRE_PARENTESIS));
                s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
                s.add(new Condicao(OperadorLogico.OU));
                s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
                s.add(new Condicao(Separador.FECHA_PARENTESIS));
            }
        }

        if (promocao != null) {
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, promocao.getCodigo()));
        }

        if (!Util.longNullOuZero(secaoId)) {
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, secaoId));
        }

        if (!Util.longNullOuZero(vendedorId)) {
            s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedorId));
        }

        if (!Util.longNullOuZero(supervisorId)) {
            s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, supervisorId));
        }

        if(situacaoId != null && !situacaoId.equals(-1L)) {
            s.add(new Condicao(OperadorLogico.E));
            s.add(new Condicao(Separador.ABRE_PARENTESIS));
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, situacaoId));
            // situacao 0 tambem aceita registros marcados com -1
            if(situacaoId.equals(0l)) {
                s.add(new Condicao(OperadorLogico.OU));
                s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, -1));
            }
            s.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        if (!Util.longNullOuZero(listaProdutoId)) {
            List<Long> idProdutos = ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(listaProdutoId);
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idProdutos.toArray(new Long[0])));
        }

        if (!Util.longNullOuZero(listaEntidadeId)) {
            List<Long> idEntidades = ListaEntidadeItemRN.getInstance().buscarIdsEntidades(listaEntidadeId);
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idEntidades.toArray(new Long[0])));
        }
        addQueryMargemContribuicao(s);

        s.add(new Ordem(XorStringDecoderB.decode("")));
        s.add(new Ordem("", true));
        Sql sql = new Sql(s);
        getDadosSQLAnalitico(sessao, 1, sql, mapaRegistros, filiais, detalhadoPorUnidade);
        sql.close();
    }

}
